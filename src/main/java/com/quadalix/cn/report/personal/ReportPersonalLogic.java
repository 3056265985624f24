/*
 * Holds the reports of one reporter (userId) for the personal report screen. It fills its own
 * ReportDataManger from the local SQLite cache, then asks the server for whatever those cached
 * reports still lack, and pushes the results back to ReportPersonalActivity. loadReportData loads
 * a page from the database and passes the previous list size to getDataFromServer, so only ids
 * added by that load are checked. Two flags mark the server requests still pending.
 * getDataFromServer raises them, and setGetDataOver is how they are lowered once the matching
 * answers are handled.
 */
package com.quadalix.cn.report.personal;

import android.text.TextUtils;

import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.daily.DailyJsonManager;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class ReportPersonalLogic {

	private ReportPersonalActivity rpActivity = null;
	private ReportDataManger rdManger = null;
	private DailyJsonManager rJsonManager = null;
	private TeamApplication ta = null;
	
	private int userId = 0;
	
	protected ReportPersonalLogic (ReportPersonalActivity rpActivity, int userId) {
		this.rpActivity = rpActivity;
		this.userId = userId;
		rdManger = new ReportDataManger();
		ta = (TeamApplication) rpActivity.getApplication();
		rJsonManager = new DailyJsonManager(rpActivity);
		rdManger.getReportIdListByReporter(userId).clear();
	}
	
	/**
	 * flag[0] is raised while the request for missing report bodies is pending, and flag[1] while
	 * the request for newer replies is pending. These indices are the idx values that
	 * setGetDataOver takes.
	 */
	private boolean[] flag = new boolean[2];
	
	/**
	 * True only when neither request is pending, which includes the state before any request has
	 * been sent.
	 */
	protected boolean isGetDataOver() {
		return !flag[0] && !flag[1];
	}
	
	protected void setGetDataOver (int idx, boolean value) {
		flag[idx] = value;
	}
	
	/**
	 * The size is read before the database query appends more ids, and that old size becomes the
	 * start index on the server side. For example, with 20 ids cached and 10 more loaded, indices
	 * 20 to 29 are examined. A true result from queryDaily limits further footer loading.
	 */
	protected void loadReportData() {
		int myId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		int size = getReportSize();
		boolean isFinish = ta.getSQLiteHelper().queryDaily(rpActivity, teamId, myId, 0, userId, rdManger, size);
		if (isFinish) {
			rpActivity.setLimitFooterLoad();
		}
		getDataFromServer(size);
	}
	
	protected int getReportSize () {
		return rdManger.getReportIdListByReporter(userId).size();
	}
	
	protected int getReportId (int index) {
		return rdManger.getReportIdListByReporter(userId).get(index);
	}
	
	protected ArrayList<Integer> getReplyList (int reportId) {
		return rdManger.getReplyList(reportId);
	}

	protected ReportReplyItem getReplyItem (int replyId) {
		return rdManger.getReplyItem(replyId);
	}
	
	protected ReportItem getReportData (int reportId) {
		return rdManger.getReportItem(reportId);
	}
	
	protected boolean contains(int reportId) {
		return rdManger.getReportIdListByReporter(userId).contains(reportId);
	}
	
	/**
	 * Splits ids from idx to the end by whether their body text is empty. Empty bodies go into one
	 * request for the full reports. Filled ones go into one request for replies newer than the
	 * last cached reply. With nothing to request, the list is redrawn and header loading is
	 * limited at once. Otherwise each flag is raised just before its send, so isGetDataOver stays
	 * false until the answers are handled.
	 */
	private void getDataFromServer (int idx) {
		int size = getReportSize();
		ArrayList<Integer> report = new ArrayList<Integer>();
		ArrayList<Integer> reply = new ArrayList<Integer>();
		int i = 0;
		for (i = idx; i < size; i++) {
			int reportId = getReportId(i);
			String content = getReportData(reportId).getReportContent();
			if (TextUtils.isEmpty(content)) {
				report.add(reportId);
			} else {
				reply.add(reportId);
			}
		}
		if (report.size() == 0 && reply.size() == 0) {
			rpActivity.onNotifyDataSetChanged();
			rpActivity.setLimitHeaderLoad();
			return;
		}
		if (report.size() > 0) {
			int[] idArr = new int[report.size()];
			for (i = 0; i < idArr.length; i++) {
				idArr[i] = report.get(i);
			}
			flag[0] = true;
			byte[] reportData = rJsonManager.sendJsonGetReportListByIdArr(0, idArr);
			ta.getTcpManager().onAddSendData(true, reportData);
		}
		if (reply.size() > 0) {
			int[] idArr = new int[reply.size()];
			int[] uTime = new int[idArr.length];
			for (i = 0; i < idArr.length; i++) {
				idArr[i] = reply.get(i);
				ArrayList<Integer> rl = rdManger.getReplyList(idArr[i]);
				// A report with no cached replies sends time 0. Otherwise it sends the time of the
				// last reply in its list, so replies at 100 and 250 give 250.
				uTime[i] = 0;
				if (rl.size() > 0) {
					int replyId = rl.get(rl.size() - 1);
					uTime[i] = rdManger.getReplyItem(replyId).getReplyTime();
				}
			}
			flag[1] = true;
			byte[] reportData = rJsonManager.sendJsonGetReplyListByUTime(0, idArr, uTime);
			ta.getTcpManager().onAddSendData(true, reportData);
		}
	}
	
	/**
	 * The current time serves both as the client flag that keys the temporary reply and as its
	 * reply time. The temporary item comes from the application's shared ReportDataManger, not
	 * from this screen's rdManger. It is marked with status 1 and the sender's own user id before
	 * the packet is queued.
	 */
	protected void sendReplyDaily(int replyType, int reportId, String replyContent, int receiverId, String receiverName) {
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(reportId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(replyContent);
		rItem.setReplyTime(ta.getCurrSystermTime());
		rItem.setReplyType(replyType);
		rItem.setReplyStatus(1);
		byte[] data = rJsonManager.sendJsonReplyReport(reportId, rItem.getReplyRecverId(), replyContent, rItem.getReplyType(), client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * arr[0] is the report id and arr[1] its reporter. Only reports by the reporter shown here are
	 * loaded from the database into rdManger and redrawn.
	 */
	protected void onRecvDailyReportOnline(int[] arr) {
		if (userId == arr[1]) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(arr[0]);
			ta.getSQLiteHelper().queryDaily(ta, list, rdManger, true);
			rpActivity.onNotifyDataSetChanged();
		}
	}
	
	protected void queryDailyReply (int reportId) {
		ta.getSQLiteHelper().queryDailyReply(ta, ta.getUserInfo().getTeamId(), 
				ta.getUserInfo().getUserId(), reportId, rdManger);
	}
	
	/**
	 * Reads the old size before clearing and passes it as the query size, so a refresh keeps the
	 * page length. For example, 30 reports shown means 30 are reloaded.
	 */
	protected void loadData() {
		int oldSize = getReportSize();
		rdManger.getReportIdListByReporter(userId).clear();
		boolean isFinish = ta.getSQLiteHelper().queryDailySpecifySize(ta, 
				ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), 
				0, userId, rdManger, oldSize);
		rpActivity.onNotifyDataSetChanged();
		if (isFinish) {
			rpActivity.setLimitFooterLoad();
		}
	}
	
}
