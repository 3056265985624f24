/*
 * Loads the reports kept under key 2 in the shared ReportDataManger. queryDaily fills that manager
 * from the local SQLite store. getDataFromServer then asks the server, over the TCP manager, for
 * report bodies not yet fetched and for replies newer than the last cached one. The two entries of
 * flag mark those outstanding requests: they are set here, cleared through setGetDataOver, and
 * isGetDataOver reports when both are done. initDataList copies the manager's id list into
 * reportIdList, which the getters read.
 */
package com.quadalix.cn.report.daily;

import android.text.TextUtils;

import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class MyDailyLogic {
	
	private TeamApplication ta;
	private MyDailyFragment mFragment;
	private DailyJsonManager mJsonManager;
	/**
	 * Local copy of the manager's ids, changed only by initDataList, so it can lag behind the
	 * manager until that is called again.
	 */
	private ArrayList<Integer> reportIdList;
	private ReportDataManger dataManger;
	
	// pending server requests: [0] report contents, [1] replies
	private boolean[] flag = new boolean[2];
	
	public MyDailyLogic(MyDailyFragment mFragment) {
		this.mFragment = mFragment;
		reportIdList = new ArrayList<Integer>();
		ta = (TeamApplication) mFragment.getActivity().getApplication();
		mJsonManager = new DailyJsonManager(mFragment.getActivity());
		dataManger = ((DailyFragmentActivity)mFragment.getActivity()).getReportDataManger();
	}
	
	protected int getReportIdsListSize(){
		return reportIdList.size();
	}
	
	/**
	 * Out-of-range indexes, negative ones included, yield 0 instead of throwing.
	 */
	protected int getReportId(int idx){
		if(idx >= 0 && idx < getReportIdsListSize()){
			return reportIdList.get(idx);
		}else{
			return 0;
		}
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
		reportIdList.addAll(dataManger.getReportIdList(2));
	}
	
	protected boolean isGetDataOver(){
		return !flag[0] && !flag[1];
	}
	
	protected void setGetDataOver(int idx, boolean value){
		flag[idx] = value;
	}
	
	protected void loadServerData(){
		byte[] drIdData = mJsonManager.sendJsonGetReportIDList(2, ta.getUserInfo().getUserId(), 0, 15);
		ta.getTcpManager().onAddSendData(true, drIdData);
	}
	
	/**
	 * Returns the index from which new ids start. With isLoadMore and 15 ids already held it
	 * returns 15; a fresh load clears the list and returns 0, so getDataFromServer then checks
	 * every id.
	 */
	protected int queryDaily(boolean isLoadMore){
		
		int rCount = 0;
		if(isLoadMore){
			rCount = dataManger.getReportIdListSize(2);
		}else{
			dataManger.clearReportIdList(2);
		}

		int myId = ta.getUserInfo().getUserId();
		boolean isFinish = ta.getSQLiteHelper().queryDaily(ta, ta.getUserInfo().getTeamId(), myId, 2, myId, dataManger, rCount);
		// A true result from the query switches the fragment's footer to its limited state.
		if(isFinish){
			mFragment.setLimitFooterLoad();
		}

		return rCount;
	}
	
	protected void loadData(boolean isLoadMore){
		int size = queryDaily(isLoadMore);
		getDataFromServer(size);
	}
	
	private void getDataFromServer(int idx){
		int size = dataManger.getReportIdListSize(2);
		ArrayList<Integer> report = new ArrayList<Integer>();
		ArrayList<Integer> reply = new ArrayList<Integer>();
		// Only ids from idx to the end are examined, so entries held before a load-more are not
		// requested twice.
		for(int i = idx; i < size; i++){
			int reportId = dataManger.getReportId(2, i);
			ReportItem pi = dataManger.getReportItem(reportId);
			String content = pi.getReportContent();
			// An id with empty content that is not marked fetched (getIsGet() of 0) needs its
			// body; every other id only needs a reply refresh.
			if(TextUtils.isEmpty(content) && pi.getIsGet() == 0){
				report.add(reportId);
			}else {
				reply.add(reportId);
			}
		}
		// With nothing to request no flag is set and no response is awaited, so the fragment is
		// refreshed here directly.
		if(report.size() == 0 && reply.size() == 0){
			mFragment.onNotifyDataSetChanged();
		}else {
			if(report.size() > 0){
				int len = report.size();
				int[] idArr = new int[len];
				for(int i = 0; i < len; i++){
					idArr[i] = report.get(i);
				}
				// The flag is raised before the send, so isGetDataOver already reads false once
				// the request is queued.
				flag[0] = true;
				byte[] data = mJsonManager.sendJsonGetReportListByIdArr(2, idArr);
				ta.getTcpManager().onAddSendData(true, data);
			}
			
			if(reply.size() > 0){
				int len = reply.size();
				int[] idArr = new int[len];
				int[] uTime = new int[len];
				for(int i = 0; i < len; i++){
					idArr[i] = reply.get(i);
					ArrayList<Integer> rl = dataManger.getReplyList(idArr[i]);
					// With no cached replies the time stays 0; otherwise it is the reply time of
					// the last entry in that report's reply list.
					uTime[i] = 0;
					if(rl.size() > 0){
						int replyId = rl.get(rl.size() - 1);
						ReportReplyItem ri = dataManger.getReplyItem(replyId);
						uTime[i] = ri.getReplyTime();
					}
				}

				flag[1] = true;
				byte[] data = mJsonManager.sendJsonGetReplyListByUTime(2, idArr, uTime);
				ta.getTcpManager().onAddSendData(true, data);
			}
		}
	}
	
	protected void sendReplyDaily(int replyType, int reportId, String replyContent,
			int receiverId, String receiverName) {
		// One time value serves both as the key of the temporary reply item and as the client flag
		// sent in the request.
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
		byte[] data = mJsonManager.sendJsonReplyReport(reportId, replyItem.getReplyRecverId(), replyContent, replyItem.getReplyType(), client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void loadData(){
		// Clears the list and re-reads it, passing the count that was held (e.g. 30), then
		// refreshes the fragment whatever the query returned.
		int size = dataManger.getReportIdListSize(2);
		dataManger.clearReportIdList(2);
		boolean isFinish = ta.getSQLiteHelper().queryDailySpecifySize(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), 2, 0, dataManger, size);
		if(isFinish){
			mFragment.setLimitFooterLoad();
		}
		mFragment.onNotifyDataSetChanged();
	}
}
