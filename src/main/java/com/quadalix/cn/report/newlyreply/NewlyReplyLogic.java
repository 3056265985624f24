/*
 * Drives the list of newly received replies. It works on the reply container shared through the
 * application, pages rows into it from SQLite, and tells the activity whether loading finished.
 * initData resets the container, loads from the start, then clears the unread count and updates
 * the stored status. Tapping a row opens the detail screen of that reply's report.
 */
package com.quadalix.cn.report.newlyreply;

import android.content.Intent;

import com.quadalix.cn.report.ReportReplyItem;

import org.talbenor.data.TeamApplication;

class NewlyReplyLogic {

	private NewlyReplyData mReplyData;
	private NewlyReplyActivity mNewDaily;
	private TeamApplication ta;
	/**
	 * Counted once in the constructor; afterwards it changes only through setEarlyRecordNum.
	 */
	private int earlyRecordNum = 0;

	public NewlyReplyLogic(NewlyReplyActivity mNewDaily) {
		super();
		this.mNewDaily = mNewDaily;
		ta = (TeamApplication) mNewDaily.getApplication();
		mReplyData = ta.getNewReportReplayData();
		earlyRecordNum = ta.getSQLiteHelper().queryNewlyDailyReplyNum(ta, 1);
	}

	/**
	 * The order matters: clearing first makes the size passed by getLocalReplyData start at 0, and
	 * the status update runs only after that load.
	 */
	protected void initData() {
		mReplyData.clearData();
		getLocalReplyData(0);
		updateNewlyReplyStatus();
	}

	/**
	 * Passes the number of rows already held to the query, and forwards the returned flag so the
	 * list knows whether loading is finished.
	 */
	protected void getLocalReplyData(int read) {
		int size = getNewlyMsgSize();
		boolean isFinish = ta.getSQLiteHelper().queryNewlyDailyReply(ta, read, size);
		mNewDaily.onRefreshComplete(isFinish);
	}

	private void updateNewlyReplyStatus() {
		ta.getNewReportReplayData().setDailyNotReadNum(0);
		ta.getSQLiteHelper().updateNewlyReplyDailyStatus(ta, 1);
	}

	protected int getEarlyRecordNum() {
		return earlyRecordNum;
	}

	public void setEarlyRecordNum(int earlyRecordNum) {
		this.earlyRecordNum = earlyRecordNum;
	}

	protected int getNewlyMsgSize() {
		return mReplyData.getDailyReplySize();
	}

	protected ReportReplyItem getReplyItem(int position) {
		return mReplyData.getDailyReplyItem(position);
	}

	/**
	 * Looks up the tapped reply's report and opens NewlyReplyInfoActivity with it under the
	 * "reportId" extra.
	 */
	protected void onItemClick(int position) {
		int reportId = getReplyItem(position).getReportId();
		Intent intent = new Intent(mNewDaily, NewlyReplyInfoActivity.class);
		intent.putExtra("reportId", reportId);
		mNewDaily.startActivity(intent);
	}
}
