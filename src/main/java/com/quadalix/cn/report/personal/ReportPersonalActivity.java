/*
 * Shows one staff member's reports in a pull-to-refresh list, with a reply editor that
 * SendReplyLogic shows above a tapped item. A broadcast receiver for the JSON client action lives
 * from onCreate to onDestroy and is given this activity. Pulling the header or footer calls
 * loadReportData. When a report-list or reply-list response arrives, the matching flag is cleared
 * (0 or 1) and the data is reloaded. The spinner stops only once the logic reports all data is in.
 * Reply events for reports not in this list are ignored.
 */
package com.quadalix.cn.report.personal;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.data.TeamApplication;

public class ReportPersonalActivity extends MyActivity implements View.OnClickListener, View.OnTouchListener, OnRefreshListner, SendReplyLogic.OnProgressSendReplyListener {

	/**
	 * Intent extra keys read in init; a missing user id falls back to 0 and a missing name to a
	 * lookup.
	 */
	public static final String Key_UserId = "UserId";
	public static final String Key_UserName = "UserName";

	private ReportPersonalLogic mLogic;
	private ReportPersonalAdapter adapter;
	private ReportPersonalReceiver receiver;
	private SendReplyLogic mSendLogic;
	private CustomListView listView;
	private TeamApplication ta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new ReportPersonalReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receiver, filter);
		ta = (TeamApplication) getApplication();
		setContentView(R.layout.activity_report_personal);
		init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// While the reply editor is visible, Back only hides it and consumes the key instead of
		// leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSendLogic.isShowing()) {
			mSendLogic.onGoneEditText();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void init() {

		int userId = getIntent().getIntExtra(Key_UserId, 0);
		String userName = getIntent().getStringExtra(Key_UserName);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		listView = (CustomListView) findViewById(R.id.report_data_list);
		// A fully transparent selector, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		findViewById(R.id.back_image).setOnClickListener(this);
		listView.setOnTouchListener(this);
		listView.setOnRefreshListner(this);

		// mLogic must exist before the adapter, which takes it, and mSendLogic before its listener
		// is set.
		mLogic = new ReportPersonalLogic(this, userId);
		mSendLogic = new SendReplyLogic(this, (ResizeRelativeLayout) findViewById(R.id.resize_layout), listView);
		mSendLogic.setOnSendReplyListener(this);
		adapter = new ReportPersonalAdapter(this, mLogic, listView);
		listView.setAdapter(adapter);
		// Title name fallback: the intent name, then the staff map, then the id itself. For
		// example, userId 42 with no names gives "42".
		if (userName == null || userName.trim().length() == 0) {
			StaffItem si = ta.getDepartData().getStaffMap(userId);
			userName = si.getUserName();
			if(userName == null || userName.trim().length() == 0){
				userName = userId + "";
			}
		}
		title_text.setText(getString(R.string.report_check_list_daily, userName));
		listView.onRefreshHeadView(true);
	}

	protected void setLimitHeaderLoad() {
		listView.setHeaderLock(true);
	}

	protected void setLimitFooterLoad() {
		listView.setFooterLock(true);
	}

	/**
	 * Finishes the list's refresh only when the logic says every pending response has arrived;
	 * otherwise the loading view stays.
	 */
	protected void onRefreshComplete() {
		if (mLogic.isGetDataOver()) {
			listView.onRefreshComplete();
		}
	}

	protected void onNotifyDataSetChanged() {
		onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	protected void onShowEditText(int replyType, int reportId, View itemView, int receiverId, String receiverName) {
		mSendLogic.onShowEditText(replyType, reportId, itemView, receiverId, receiverName);
	}

	protected void onGoneEditText() {
		mSendLogic.onGoneEditText();
		mSendLogic.clearEditText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			onGoneEditText();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onFootComplete() {
		return false;
	}

	@Override
	public void onFootLoading() {
		mLogic.loadReportData();
	}

	@Override
	public void onHeadLoading(boolean flag) {
		mLogic.loadReportData();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list hides the editor; returning false still lets the list scroll.
		mSendLogic.onGoneEditText();
		return false;
	}

	@Override
	public void onSendMsg(int replyType, int reportId, String replyContent, int receiverId, String receiverName) {
		mLogic.sendReplyDaily(replyType, reportId, replyContent, receiverId, receiverName);
	}

	/**
	 * Maps the list position to a report id and that report's image urls, then opens the gallery
	 * at index.
	 */
	protected void onStartShowBig(int index, int position) {
		onGoneEditText();
		int reportId = mLogic.getReportId(position);
		ReportItem item = mLogic.getReportData(reportId);
		Intent intent = new Intent(this, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageUrls());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	protected void cancelReplyDialog() {
		mSendLogic.cancelReplyDialog();
	}

	protected void onRecvDailyReportOnline(int[] arr) {
		mLogic.onRecvDailyReportOnline(arr);
	}

	protected void onReplyDailyReport(int reportId) {
		// Reply changes for reports not shown here are skipped to avoid needless requery and
		// redraw.
		if (mLogic.contains(reportId)) {
			mLogic.queryDailyReply(reportId);
			onNotifyDataSetChanged();
		}
	}

	protected void onRecvDailyReplyOnline(int reportId) {
		if (mLogic.contains(reportId)) {
			mLogic.queryDailyReply(reportId);
			onNotifyDataSetChanged();
		}
	}

	protected void onGetDailyReportListByIdArr() {
		// Flag index 0 tracks the report-list response and index 1 the reply-list response; each
		// is cleared before reloading.
		mLogic.setGetDataOver(0, false);
		mLogic.loadData();
	}

	protected void onGetDailyReplyListByUTime() {
		mLogic.setGetDataOver(1, false);
		mLogic.loadData();
	}
}
