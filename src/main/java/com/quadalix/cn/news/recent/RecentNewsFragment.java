/*
 * Shows the recent-conversation list, with tip rows placed above the conversation rows, and turns
 * list taps, long-presses and pull-to-refresh into calls on RecentNewsLogic. init, run from
 * onCreateView, builds the list, the dialog, the logic and the adapter, so every other method
 * needs that view to exist first. The onRev* methods are entry points for incoming data: each one
 * is ignored until the view exists, and otherwise asks the logic to reload or redraw. A choice in
 * the long-press dialog is sent back through the shared listener to
 * RecentNewsLogic.onListItemDialog.
 */
package com.quadalix.cn.news.recent;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.cn.nbplustips.NbPlusTipsActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class RecentNewsFragment extends Fragment {

	/**
	 * Set in onCreateView; the onRev* methods and onNotifyDataSetChanged use its null check as the
	 * sign that init has already created the adapter and the logic.
	 */
	private View mView;
	private CustomListView recent_news_list;
	private RecentNewsAdapter mAdapter;
	private RecentNewsLogic mLogic;
	private LongClickDialog mLongClickDialog;

	public RecentNewsFragment() {
		super();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_recent_news, container,
				false);
		// Must run before onResume, because onResume uses mLogic, which is created here.
		init();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mLogic.onResume();
	}

	private void init() {
		RecentNewsListener listener = new RecentNewsListener();
		recent_news_list = (CustomListView) mView.findViewById(R.id.recent_news_list);
		// A colour value of 0 is fully transparent, so a pressed row shows no selector highlight.
		recent_news_list.setSelector(new ColorDrawable(0));
		recent_news_list.setOnItemClickListener(listener);
		recent_news_list.setOnItemLongClickListener(listener);
		recent_news_list.setOnRefreshListner(listener);
		// One listener object serves as the click handler, the long-click handler, the
		// dialog-choice handler and the refresh handler.
		mLongClickDialog = new LongClickDialog(getActivity(), listener);
		// The logic casts getActivity() to MainFragmentActivity in its constructor, so the
		// fragment must already be attached at this point.
		mLogic = new RecentNewsLogic(this);
		mAdapter = new RecentNewsAdapter((MainFragmentActivity)getActivity(),mLogic,recent_news_list);
		recent_news_list.setAdapter(mAdapter);
	}

	public void onNotifyDataSetChanged(){
		if(mView != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void onShowDialog(long RowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(RowId, data);
	}

	/**
	 * Called when the offline-message list arrives. It reloads the conversations and ends any
	 * pull-to-refresh that is running.
	 */
	public void onRevOfflineMessageList(String json){
		if(mView != null){
			mLogic.onRevTeamEmployeeList(json);
			recent_news_list.onRefreshComplete();
		}
	}

	public void onRevOfflineMessage(String json){
		if(mView != null){
			mLogic.onRevOfflineMessage();
		}
	}

	public void onRevGroupChatInfo(String json){
		if(mView != null){
			mLogic.onRevOfflineMessage();
		}
	}

	public void onRevGetHandleGroupChatLogList(String json){
		if(mView != null){
			mLogic.onRevGetHandleGroupChatLogList();
		}
	}

	/**
	 * Does not query again; it only redraws, since the join-request count changes how many tip
	 * rows appear in getNewlySize.
	 */
	public void onRevGetUserJoinTeamRequestList(){
		if(mView != null){
			mLogic.onRevGetUserJoinTeamRequestList();
		}
	}

	class RecentNewsListener implements AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener, LongClickDialog.OnListItemDialogListener,OnRefreshListner {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Turns the list position into an index among conversation rows. Example: when both
			// the nb and join counts are non-zero, getNewlySize is 3, so position 4 gives index 0,
			// and positions 1 to 3 are tip rows.
			int index = position - 1 - mLogic.getNewlySize();
			if(index >= 0){
				mLogic.onItemClick(index);
			}else{
				// Position 1 is always the work-tips row. The NbPlus row and the join row appear
				// only when their counts are above zero, and each one moves up when the rows
				// before it are missing.
				if(position == 1){
					startActivity(new Intent(getActivity(), ActivityWorkTips.class));
				}else{
					int nbPlusSize = ((MainFragmentActivity) getActivity()).getNbNewlySize();
					int joinNewlySize = ((MainFragmentActivity) getActivity()).getJoinNewlySize();
					if (nbPlusSize > 0) {
						if (position == 2) {
							startActivity(new Intent(getActivity(), NbPlusTipsActivity.class));
						} else {
							if (joinNewlySize > 0) {
								if (position == 3) {
									startActivity(new Intent(getActivity(), JoinTipsActivity.class));
								}
							}
						}
					} else {
						// With no NbPlus row, the join row takes position 2. Example: nb=0 and
						// join=2 give newlySize 2, so position 2 opens JoinTipsActivity.
						if (joinNewlySize > 0) {
							if (position == 2) {
								startActivity(new Intent(getActivity(), JoinTipsActivity.class));
							}
						}
					}
				}
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   int position, long id) {
			// Uses the same offset as onItemClick. A long-press on a tip row does nothing.
			int index = position - 1 - mLogic.getNewlySize();
			if(index >= 0){
				mLogic.onItemLongClick(index);
			}
			// Returning true consumes the long-press, so a normal click does not also fire.
			return true;
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			mLogic.onListItemDialog(RowId, type);
		}

		@Override
		public void onHeadLoading(boolean isEdit) {
			// Pull-to-refresh sends a server request. onRevOfflineMessageList later reloads the
			// list and stops the refresh.
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

	}

}
