/*
 * Shows the daily-report list of kind 1 in a pull-to-refresh list with an inline reply editor.
 * init builds the views, a CheckDailyLogic and a SendReplyLogic, then asks the logic for a first
 * local load. The logic calls back into onNotifyDataSetChanged and setLimitFooterLoad as it works.
 * One inner listener takes touch, refresh and send events: a touch hides the editor, a footer load
 * asks for the next page, a pull-down sends a server id request, and a send goes to the logic. The
 * onGetDaily... methods clear one pending-request flag and re-read the database, so the refresh
 * header stops only once both flags are clear.
 */
package com.quadalix.cn.report.daily;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.ResizeRelativeLayout;

public class CheckDailyFragment extends Fragment {

	private CustomListView listView;
	private CheckDailyAdapter mAdapter;
	private CheckDailyLogic mLogic;
	private DailyCheckListener listener;
	private TextView report_no_ret;
	private SendReplyLogic mSendLogic;

	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// mView is kept so the protected entry points can return early while it is still null,
		// which makes callbacks that arrive before onCreateView do nothing.
		mView = inflater.inflate(R.layout.fragment_daily_check, container, false);
		init();
		return mView;
	}

	private void init(){
		listView = (CustomListView) mView.findViewById(R.id.daily_data_list);
		report_no_ret = (TextView) mView.findViewById(R.id.report_no_ret);
		listener = new DailyCheckListener();
		// onTouch returns false, so hiding the editor never consumes the event and the list still
		// scrolls.
		listView.setOnTouchListener(listener);
		listView.setOnRefreshListner(listener);
		mLogic = new CheckDailyLogic(this);
		mSendLogic = new SendReplyLogic(getActivity(), (ResizeRelativeLayout) mView.findViewById(R.id.resize_layout), listView);
		mSendLogic.setOnSendReplyListener(listener);
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		// The adapter is created after mLogic because it is given the logic to read ids and items
		// through.
		mAdapter = new CheckDailyAdapter(this, mLogic, listView);
		listView.setAdapter(mAdapter);
		listView.onRefreshHeadView(false);
		// A first load with isLoadMore false clears the kind-1 id list before querying, so nothing
		// from an earlier fragment instance is kept.
		mLogic.loadData(false);
	}
	
	/**
	 * Called by the logic after each database re-read, or when a load needs no server request. It
	 * ends the refresh animation only when no request is pending, then rebuilds the id snapshot
	 * and toggles the no-result text.
	 */
	protected void onNotifyDataSetChanged(){
		if(mView == null){
			return;
		}
		
		if(mLogic.isGetDataOver()){
			listView.onRefreshComplete();
		}
		
		notifyDataSetChanged();
		
		// A count of 0 or 1 shows the no-result text. Any larger count hides it.
		if(mAdapter.getCount() <=1 ){
			report_no_ret.setVisibility(View.VISIBLE);
		}else{
			report_no_ret.setVisibility(View.GONE);
		}
	}
	
	private void notifyDataSetChanged(){
		// The logic's id snapshot is refreshed before the adapter is told, so getView reads the
		// new ids.
		mLogic.initDataList();
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowEditText(int replyType,int reportId,View itemView, int receiverId, String receiverName){
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}
	
	protected void setLimitFooterLoad(){
		// Set when a local query reports it is finished, which stops footer loading until
		// onLoadServerData unlocks it.
		listView.setFooterLock(true);
	}
	
	protected void onGoneEditText(){
		
		if(mView == null){
			return;
		}
		
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}
	
	protected void onLoadServerData(){

		if(mView == null){
			return;
		}

		// The footer is unlocked before reloading from the start. loadData(false) clears the stored
		// ids and queries from row 0.
		listView.setFooterLock(false);
		mLogic.loadData(false);
	};
	
	protected void cancelReplyDialog(){
		if(mView == null){
			return;
		}
		
		mSendLogic.cancelReplyDialog();
	}
	
	protected boolean isReplyInputShowing(){
		
		return mView == null ? false : mSendLogic.isShowing();
	}
	
	/**
	 * Clears the report-request flag, then re-reads as many rows as were loaded, so the list keeps
	 * its length.
	 */
	protected void onGetDailyReportListByIdArr() {

		if(mView == null){
			return;
		}
		
		// Index 0 is the report-list-by-ids flag and index 1 the reply-list-by-time flag; both
		// must be false before isGetDataOver lets the header finish.
		mLogic.setGetDataOver(0, false);
		mLogic.loadData();
	}

	protected void onGetDailyReplyListByUTime() {
		
		if(mView == null){
			return;
		}
		
		mLogic.setGetDataOver(1, false);
		mLogic.loadData();
	}
	
	private class DailyCheckListener implements View.OnTouchListener, OnRefreshListner, SendReplyLogic.OnProgressSendReplyListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mSendLogic.onGoneEditText();
			return false;
		}

		@Override
		public void onSendMsg(int replyType, int reportId, String replyContent, 
				int receiverId, String receiverName) {
			mLogic.sendReplyDaily(replyType, reportId, replyContent, receiverId, receiverName);
		}

		@Override
		public boolean onFootComplete() {
			// Returning false reports that footer loading has not completed.
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.loadData(true);
		}

		@Override
		public void onHeadLoading(boolean pullDown) {
			// Only a pull-down sends the kind-1 id request. The header stays in its refreshing
			// state until onNotifyDataSetChanged finds no pending request.
			if(pullDown){
				mLogic.loadServerData();
			}
		}
		
	}
}
