/*
 * Shows a pull-to-refresh list of daily reports with an inline reply box. MyDailyLogic loads and
 * holds the list data, MyDailyAdapter draws it, and SendReplyLogic owns the reply input.
 * DailyPagerAdapter drives the fragment through its protected methods. Most of these do nothing
 * until onCreateView has built the view, because the fields are only set in init.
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

public class MyDailyFragment extends Fragment {

	private View mView;

	private CustomListView listView;
	private TextView report_no_ret;

	private DailyCheckListener listener;

	private SendReplyLogic mSendLogic;

	private MyDailyAdapter mAdapter;
	private MyDailyLogic mLogic;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_daily_check, container, false);
		init();
		return mView;
	}

	private void init() {

		listView = (CustomListView) mView.findViewById(R.id.daily_data_list);
		report_no_ret = (TextView) mView.findViewById(R.id.report_no_ret);

		// One listener handles touches, header and footer refreshes, and reply sending for this
		// list.
		listener = new DailyCheckListener();
		listView.setOnTouchListener(listener);
		listView.setOnRefreshListner(listener);
		listView.setSelector(new ColorDrawable(0));

		mLogic = new MyDailyLogic(this);
		mSendLogic = new SendReplyLogic(getActivity(), (ResizeRelativeLayout) mView.findViewById(R.id.resize_layout),listView);
		mSendLogic.setOnSendReplyListener(listener);

		mAdapter = new MyDailyAdapter(this,mLogic,listView);
		listView.setAdapter(mAdapter);

		listView.onRefreshHeadView(false);
		// The first load runs as soon as the view is built, with the header refresh indicator
		// turned off.
		mLogic.loadData(false);
	}

	protected void onNotifyDataSetChanged() {
		if(mView!=null){
			onRefreshComplete();
			notifyDataSetChanged();
			// A count of 0 or 1 shows the no-result text.
			if(mAdapter.getCount() <= 1){
				report_no_ret.setVisibility(View.VISIBLE);
			}else{
				report_no_ret.setVisibility(View.GONE);
			}
		}
	}

	private void notifyDataSetChanged() {
		// The data list is rebuilt before the adapter is notified, so the redraw uses the new
		// rows.
		mLogic.initDataList();
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowEditText(int replyType, int reportId, View itemView, int receiverId, String receiverName) {
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}

	protected void setLimitFooterLoad(){
		listView.setFooterLock(true);
	}
	
	protected void onRefreshComplete(){
		// The refresh indicator stops only once MyDailyLogic reports that loading is over.
		if(mLogic.isGetDataOver()){
			listView.onRefreshComplete();
		}
	}

	protected void onGoneEditText() {
		if(mView!=null){
			mSendLogic.onGoneEditText();
			mSendLogic.clearEditText();
		}
	}

	protected void onLoadServerData() {
		if(mView!=null){
			// Unlocks the footer that setLimitFooterLoad locks, so paging can resume after the
			// reload.
			listView.setFooterLock(false);
			mLogic.loadData(false);
		}
	}

	protected void onSelectionFirst() {
		if(mView!=null){
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(2);
				}
			}, 100);
		}
	}
	
	protected void cancelReplyDialog() {
		if(mView!=null){
			mSendLogic.cancelReplyDialog();
		}
	}
	
	protected boolean isReplyInputShowing() {
		return mView!=null?mSendLogic.isShowing():false;
	}

	protected void onGetDailyReportListByIdArr() {
		if(mView!=null){
			// Clears get-data-over flag 0 before loading again; the reply variant below clears
			// flag 1 instead.
			mLogic.setGetDataOver(0, false);
			mLogic.loadData();
		}
	}

	protected void onGetDailyReplyListByUTime() {
		if(mView!=null){
			mLogic.setGetDataOver(1, false);
			mLogic.loadData();
		}
	}

	private class DailyCheckListener implements View.OnTouchListener,OnRefreshListner,SendReplyLogic.OnProgressSendReplyListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the list hides the reply input; returning false leaves the touch to the
			// list, so it still scrolls.
			mSendLogic.onGoneEditText();
			return false;
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			mLogic.loadData(true);
		}

		/**
		 * Only a head refresh with flag true goes to the server; footer loading reads more with
		 * loadData(true).
		 */
		@Override
		public void onHeadLoading(boolean flag) {
			if(flag){
				mLogic.loadServerData();
			}
		}

		@Override
		public void onSendMsg(int replyType, int reportId, String replyContent, int receiverId, String receiverName) {
			mLogic.sendReplyDaily(replyType, reportId, replyContent, receiverId, receiverName);
		}

	}

	protected void onCreateReportSuccess() {
		if(mView!=null){
			mLogic.queryDaily(false);
			onNotifyDataSetChanged();
		}
	}


}
