/*
 * Shows the report form's nodes as a list, with an add button, an empty-list hint, a delete prompt
 * and a per-node menu. Every user event goes to one NodeListener, which hands it to
 * NBNodeFragmentLogic; that logic owns the node-id list the adapter reads. Server results arrive
 * through the onRev methods and reach the logic only once the view exists. The logic then calls
 * onNotifyDataSetChanged to redraw the list.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

public class NBNodeFragment extends Fragment {

	private View mView;

	private NBNodeFragmentAdapter mAdapter;

	private LongClickDialog mLongClickDialog;
	private NBNodeFragmentLogic mLogic;
	private PromptDialog mPromptDialog;

	private TextView no_tips_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_nb_create_form_nodeset, null);
		init();
		return mView;
	}

	private void init() {

		no_tips_text = (TextView) mView.findViewById(R.id.no_tips_text);
		ListView list_view = (ListView) mView.findViewById(R.id.list_view);

		// A transparent selector, so a tapped row draws no highlight.
		list_view.setSelector(new ColorDrawable(0));
		NodeListener listener = new NodeListener();

		mView.findViewById(R.id.add_btn).setOnClickListener(listener);

		list_view.setOnItemClickListener(listener);

		mPromptDialog = new PromptDialog(getActivity(), listener);
		mLongClickDialog = new LongClickDialog(getActivity(), listener);

		// The logic must exist before the adapter, since getCount reads its node list.
		mLogic = new NBNodeFragmentLogic(this);
		mAdapter = new NBNodeFragmentAdapter(this, mLogic, list_view);
		list_view.setAdapter(mAdapter);
	}

	/**
	 * Does nothing before onCreateView; after that it redraws the rows and shows the hint only
	 * when no node is left.
	 */
	protected void onNotifyDataSetChanged() {
		if (mView != null) {
			mAdapter.notifyDataSetChanged();
			if( mAdapter.getCount() > 0){
				no_tips_text.setVisibility(View.GONE);
			}else{
				no_tips_text.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The tag is the node id as text; it returns through the prompt callbacks, so the delete step
	 * knows which node to remove.
	 */
	protected void onShowDialog(String tag) {
		mPromptDialog.showDialog(tag, R.string.nb_report_node_detele_prompt, R.string.cancel_text, R.string.ok_text);
	}

	/**
	 * The view check also protects mLogic, which init creates, so it stays null until onCreateView
	 * has run.
	 */
	protected void onRevDeleteReportFormNode(int node_id) {
		if (mView != null) {
			mLogic.onRevDeleteReportFormNode(node_id);
		}
	}

	protected void onRevGetReportFormNodesInfoList() {
		if (mView != null) {
			mLogic.onRevGetReportFormNodesInfoList();
		}
	}

	protected void onShowDialog(long RowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(RowId, data);
	}

	class NodeListener implements View.OnClickListener, PromptDialog.OnPromptListener,
			LongClickDialog.OnListItemDialogListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_btn:
				mLogic.onAddUser();
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		/**
		 * The right button confirms: the prompt closes and the tagged node is sent for deletion.
		 * The list itself changes only when onRevDeleteReportFormNode reports back.
		 */
		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onDeleteReportFormNode(tag);
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			mLogic.onListItemDialog(RowId, type);
		}

		/**
		 * The position is mapped to a node id through the logic's list, and that id is passed to
		 * the menu as its row id.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int node_id = mLogic.getNodeList().get(position);
			mLogic.onEditData(node_id);
		}

	}

}
