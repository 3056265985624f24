/*
 * Shows the daily-report list of kind 3 with pull-to-refresh, paged footer loading and an inline
 * reply editor. init wires one listener object to the list and to SendReplyLogic, creates the
 * CopyDailyLogic and adapter, then starts a first local load. The logic reports back through
 * onNotifyDataSetChanged and setLimitFooterLoad. Server responses arrive through
 * onGetDailyReportListByIdArr and onGetDailyReplyListByUTime, which clear one pending flag each
 * and re-read the database. The header animation only stops once both flags are clear.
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

public class CopyDailyFragment extends Fragment  {

	private CustomListView listView;
	private CopyDailyAdapter mAdapter;
	private CopyDailyLogic mLogic;
	private MyListener listener;
	private TextView report_no_ret;
	private SendReplyLogic mSendLogic;

	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// It reuses the check layout. mView stays null until here, and the guarded methods below
		// ignore calls until then.
		mView = inflater.inflate(R.layout.fragment_daily_check, container, false);
		init();
		return mView;
	}

	private void init(){
		listView = (CustomListView) mView.findViewById(R.id.daily_data_list);
		report_no_ret = (TextView) mView.findViewById(R.id.report_no_ret);
		listener = new MyListener();
		// onTouch returns false, so the list still receives the touch after the editor is hidden.
		listView.setOnTouchListener(listener);
		listView.setOnRefreshListner(listener);
		mLogic = new CopyDailyLogic(this);		
		mSendLogic = new SendReplyLogic(getActivity(), (ResizeRelativeLayout) mView.findViewById(R.id.resize_layout), listView);
		mSendLogic.setOnSendReplyListener(listener);
		// A ColorDrawable of 0 is transparent, so rows show no press highlight.
		listView.setSelector(new ColorDrawable(0));
		// Created after mLogic because the adapter reads ids and items through it.
		mAdapter = new CopyDailyAdapter(this, mLogic, listView);
		listView.setAdapter(mAdapter);
		listView.onRefreshHeadView(false);
		// isLoadMore false clears list 3 first, so the first page starts from row 0.
		mLogic.loadData(false);
	}
	
	private void notifyDataSetChanged(){
		// The snapshot is copied from the data manager before notifying, so the adapter sees the
		// current ids.
		mLogic.initDataList();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The header stops only when neither the report-list nor the reply-list request is still
	 * pending.
	 */
	protected void onRefreshComplete(){
		if(mLogic.isGetDataOver()){
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * Called after every database re-read, and when a load needed no server request. It ends the
	 * refresh if possible, rebuilds the id snapshot and shows or hides the no-result text.
	 */
	protected void onNotifyDataSetChanged(){
		if(mView == null){
			return;
		}
		
		onRefreshComplete();
		notifyDataSetChanged();
		
		// An adapter count of 0 or 1 shows the no-result text. Any larger count hides it.
		if(mAdapter.getCount() <=1 ){
			report_no_ret.setVisibility(View.VISIBLE);
		}else{
			report_no_ret.setVisibility(View.GONE);
		}
	}
	
	protected void onLoadServerData(){

		if(mView == null){
			return;
		}

		// The footer is unlocked before a full reload. loadData(false) clears list 3 and queries
		// from row 0.
		listView.setFooterLock(false);
		mLogic.loadData(false);
	}

	protected void cancelReplyDialog(){
		if(mView == null){
			return;
		}
		
		mSendLogic.cancelReplyDialog();
	}

	protected boolean isReplyInputShowing(){
		
		return mView == null ? false : mSendLogic.isShowing();
	}
	
	protected void onGoneEditText(){
		
		if(mView == null){
			return;
		}
		
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}

	protected void onGetDailyReportListByIdArr() {

		if(mView == null){
			return;
		}
		
		// Clears flag 0, the report-list request, and re-reads as many rows as were loaded so the
		// visible length is kept.
		mLogic.setGetDataOver(0, false);
		mLogic.loadData();
	}

	protected void onGetDailyReplyListByUTime() {
		
		if(mView == null){
			return;
		}

		// Clears flag 1, the reply-list request. The same re-read then ends the refresh if flag 0
		// is also clear.
		mLogic.setGetDataOver(1, false);
		mLogic.loadData();
	}
	
	protected void setLimitFooterLoad(){
		// Set when a local query reports it is finished. It stays locked until onLoadServerData
		// unlocks it.
		listView.setFooterLock(true);
	}
	
	protected void onShowEditText(int replyType, int reportId, View itemView,int receiverId, String receiverName ) {
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}
	
	private class MyListener implements View.OnTouchListener, OnRefreshListner, SendReplyLogic.OnProgressSendReplyListener{

		@Override
		public void onSendMsg(int replyType, int reportId, String replyContent, 
				int receiverId,	String receiverName) {
			mLogic.sendReplyDaily(replyType, reportId, replyContent, receiverId, receiverName);
		}

		@Override
		public boolean onFootComplete() {
			// Returning false reports that the footer load has not completed.
			return false;
		}

		@Override
		public void onFootLoading() {
			// Appends the next page; the logic uses the current list size as the query offset.
			mLogic.loadData(true);
		}

		@Override
		public void onHeadLoading(boolean pullDown) {
			if(pullDown){
				// Only a pull-down sends the kind-3 id request. The header keeps refreshing until
				// a later notify finds no pending flag.
				mLogic.loadServerData();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mSendLogic.onGoneEditText();
			return false;
		}
	}
}
