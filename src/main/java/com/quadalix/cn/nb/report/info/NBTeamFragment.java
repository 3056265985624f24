/*
 * Shows the teams that the current team has invited to report under a form, with an add button and
 * a confirm dialog for removing a team. onCreateView inflates the layout, and init wires up the
 * logic, the adapter and one listener that serves both the button and the dialog. Results from
 * outside arrive through the onRev* methods. Each of these does nothing until mView exists, then
 * hands off to NBTeamFragmentLogic, which calls back into onNotifyDataSetChanged. The dialog's tag
 * carries a team id as text, and the confirm button passes it on for removal.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

public class NBTeamFragment extends Fragment {

	private View mView;

	private NBTeamFragmentAdapter mAdapter;

	private PromptDialog mPromptDialog;

	private NBTeamFragmentLogic mLogic;

	private TextView no_tips_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_nb_create_form_nodeset, null);
		init();
		return mView;
	}

	private void init() {
		no_tips_text = (TextView)mView.findViewById(R.id.no_tips_text);
		ListView list_view = (ListView)mView.findViewById(R.id.list_view);
		// A colour of 0 is fully transparent, so pressed rows get no highlight.
		list_view.setSelector(new ColorDrawable(0));
		TextView add_btn = (TextView)mView.findViewById(R.id.add_btn);
		add_btn.setText(R.string.nb_select_title);
		no_tips_text.setText("邀请NB+团队作为下一层级参与上报，由对方设置该团队的上报节点");
		NBTeamListener listener = new NBTeamListener();
		add_btn.setOnClickListener(listener);
		mPromptDialog = new PromptDialog(getActivity(), listener);
		// The logic is built before the adapter because the adapter reads the logic's team list.
		mLogic = new NBTeamFragmentLogic(this);
		mAdapter = new NBTeamFragmentAdapter(this, mLogic);
		list_view.setAdapter(mAdapter);
	}

	protected ArrayList<Integer> getTeamList() {
		return mLogic.getTeamList();
	}

	/**
	 * After a refresh, the empty hint is shown only when the list has no rows.
	 */
	protected void onNotifyDataSetChanged() {
		if (mView != null) {
			mAdapter.notifyDataSetChanged();
			if (mAdapter.getCount() > 0) {
				no_tips_text.setVisibility(View.GONE);
			} else {
				no_tips_text.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void onRevRemoveTeamFromReportList(int sub_team_id) {
		if (mView != null) {
			mLogic.onRevRemoveTeamFromReportList(sub_team_id);
		}
	}

	protected void onRevGetFormAllReportTeams() {
		if (mView != null) {
			mLogic.onRevGetFormAllReportTeams();
		}
	}

    protected void onRevOnlineRecvHandleInviteForForm(String json) {
		if (mView != null) {
			mLogic.onRevOnlineRecvHandleInviteForForm(json);
		}
	}

    /**
     * The tag tells the right-button handler which team this confirmation is for.
     */
    protected void onShowDialog(String tag, int prompt) {
        mPromptDialog.showDialog(tag, prompt, R.string.cancel_text, R.string.ok_text);
    }

	/**
	 * One instance serves both the add button click and the two dialog buttons.
	 */
	class NBTeamListener implements View.OnClickListener, PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_btn:
				mLogic.onAddTeam();
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			// The left button only closes the dialog; nothing is removed.
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// The tag is the team id as a string, which the logic parses back into an int.
			mLogic.onRemoveTeamFromReportList(tag);
		}

	}

}
