/*
 * Keeps the state for the kind-3 daily list: an adapter-facing id snapshot and two flags for
 * server requests still outstanding. loadData(boolean) queries SQLite into the shared
 * ReportDataManger. For the newly loaded ids it sends a content request for reports not yet
 * fetched and a reply-update request for the rest, setting a flag for each request sent. After a
 * response the fragment clears a flag and calls loadData(), which re-reads the previous row count
 * and notifies the fragment. sendReplyDaily stores a temporary reply and queues it over TCP.
 */
package com.quadalix.cn.report.daily;

import android.text.TextUtils;

import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class CopyDailyLogic {

	private CopyDailyFragment mFragment;
	/**
	 * Refreshed only in initDataList, so it can lag the data manager until the fragment notifies.
	 */
	private ArrayList<Integer> reportIdList;
	// pending server requests: [0] report list by ids, [1] reply list by update time
	private boolean[] flag = new boolean[2];
	private TeamApplication ta;
	private DailyJsonManager mJsonManager;
	private ReportDataManger dataManger;

	protected CopyDailyLogic(CopyDailyFragment mFragment) {
		this.mFragment = mFragment;
		reportIdList = new ArrayList<>();
		ta = (TeamApplication) mFragment.getActivity().getApplication();
		mJsonManager = new DailyJsonManager(mFragment.getActivity());
		dataManger = ((DailyFragmentActivity)mFragment.getActivity()).getReportDataManger();
	}

	protected int getReportIdsListSize(){
		return reportIdList.size();
	}

	protected int getReportId(int idx){
		// Indexes outside the snapshot return 0 rather than throwing.
		return idx >= 0 && idx < getReportIdsListSize() ? reportIdList.get(idx) : 0;
	}

	protected ReportItem getReportItem(int reportId){
		return dataManger.getReportItem(reportId);
	}

	protected ArrayList<Integer> getReplyList(int reportId){
		return dataManger.getReplyList(reportId);
	}

	protected ReportReplyItem getReplyItem(int replyId){
		return dataManger.getReplyItem(replyId);
	}

	protected void initDataList(){
		reportIdList.clear();
		reportIdList.addAll(dataManger.getReportIdList(3));
	}

	protected boolean isGetDataOver(){
		// True only while neither request flag is set. Both start false.
		return !flag[0] && !flag[1];
	}

	protected void setGetDataOver(int idx, boolean value){
		flag[idx] = value;
	}

	protected void loadServerData(){
		// Only queues the id request. No flag is set here.
		byte[] drIdData = mJsonManager.sendJsonGetReportIDList(3, ta.getUserInfo().getUserId(), 0, 15);
		ta.getTcpManager().onAddSendData(true, drIdData);
	}

	/**
	 * A load-more keeps the current size as the query offset. Otherwise list 3 is cleared and the
	 * offset is 0. The offset is returned; with 15 ids loaded it is 15, and only ids from index 15
	 * on are checked for server requests.
	 */
	private int queryDaily(boolean isLoadMore){
		int oldSize = 0;

		if(isLoadMore){
			oldSize = dataManger.getReportIdListSize(3);
		}else{
			dataManger.clearReportIdList(3);
		}

		boolean isFinish = ta.getSQLiteHelper().queryDaily(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo()
				.getUserId(), 3, 0, dataManger, oldSize);
		// A finished query locks the footer, so no further pages are requested.
		if(isFinish){
			mFragment.setLimitFooterLoad();
		}
		return oldSize;
	}

	protected void loadData(boolean isLoadMore){
		int size = queryDaily(isLoadMore);
		getDataFromServer(size);
	}

	/**
	 * Scans ids from idx to the end of list 3, so pages checked by an earlier load are not
	 * requested again.
	 */
	private void getDataFromServer(int idx){

		int size = dataManger.getReportIdListSize(3);

		ArrayList<Integer> report = new ArrayList<>();
		ArrayList<Integer> reply = new ArrayList<>();
		for(int i=idx; i<size; i++){
			int reportId = dataManger.getReportId(3, i);
			ReportItem pi = dataManger.getReportItem(reportId);
			String content = pi.getReportContent();
			// Empty content with getIsGet of 0 means the report body is requested. Every other id
			// asks only for newer replies.
			if(TextUtils.isEmpty(content) && pi.getIsGet() == 0){
				report.add(reportId);
			}else{
				reply.add(reportId);
			}
		}

		// No request means no response callback, so the fragment is notified here instead.
		if(report.size() == 0 && reply.size() == 0){
			mFragment.onNotifyDataSetChanged();
		}else{
			if(report.size()>0){
				int len = report.size();
				int[] idArr = new int[len];
				for(int i=0; i<len; i++){
					idArr[i] = report.get(i);
				}
				// Set before queuing, so isGetDataOver is false from the moment the request
				// exists.
				flag[0] = true;
				byte[] reportData = mJsonManager.sendJsonGetReportListByIdArr(3, idArr);
				ta.getTcpManager().onAddSendData(true, reportData);
			}

			if(reply.size()>0){
				int len = reply.size();
				int[] idArr = new int[len];
				int[] uTime = new int[len];
				for(int i=0; i<len; i++){
					idArr[i] = reply.get(i);
					ArrayList<Integer> rl = dataManger.getReplyList(idArr[i]);
					// The time stays 0 when the report has no replies. Otherwise it is the time of
					// the last reply id; for replies [4, 11] it is reply 11's time.
					uTime[i] = 0;
					if(rl.size()>0){
						int replyId = rl.get(rl.size() -1);
						uTime[i] = dataManger.getReplyItem(replyId).getReplyTime();
					}
				}
				flag[1] = true;
				byte[] reportData = mJsonManager.sendJsonGetReplyListByUTime(3, idArr, uTime);
				ta.getTcpManager().onAddSendData(true, reportData);
			}
		}
	}

	protected void sendReplyDaily(int replyType, int reportId, String replyContent, int receiverId, String receiverName){

		// This time value is both the key of the temporary reply item and the client flag sent
		// with it, which lets the item be matched to the request.
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem replyItem = ta.getReportDataManger().getTempReplyData(client_flag);
		replyItem.setReportId(reportId);
		replyItem.setReplyerId(ta.getUserInfo().getUserId());
		replyItem.setReplyerName(ta.getUserInfo().getNick_name());
		replyItem.setReplyRecverId(receiverId);
		replyItem.setReplyRecverName(receiverName);
		replyItem.setReplyContent(replyContent);
		replyItem.setReplyTime(ta.getCurrSystermTime());
		replyItem.setReplyType(replyType);
		replyItem.setReplyStatus(1);

		byte [] data = mJsonManager.sendJsonReplyReport(reportId, replyItem.getReplyRecverId(), replyContent, replyItem.getReplyType(), client_flag);
		ta.getTcpManager().onAddSendData(true, data);

	}

	/**
	 * Clears list 3 and re-queries with the previous count. With 45 ids loaded the call passes 45,
	 * keeping the list length after a response. It always notifies the fragment and sends no
	 * further requests.
	 */
	protected void loadData(){
		int oldSize = dataManger.getReportIdListSize(3);
		dataManger.clearReportIdList(3);
		boolean isFinish = ta.getSQLiteHelper().queryDailySpecifySize(ta,ta.getUserInfo().getTeamId(),
				ta.getUserInfo().getUserId(), 3, 0, dataManger,oldSize);
		if(isFinish){
			mFragment.setLimitFooterLoad();
		}
		mFragment.onNotifyDataSetChanged();
	}
}
