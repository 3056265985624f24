/*
 * Holds the state behind the kind-1 daily list: an id snapshot for the adapter and two flags for
 * outstanding server requests. loadData(boolean) fills the shared ReportDataManger from SQLite. It
 * then splits the newly loaded ids into reports still missing content and reports whose replies
 * need updating, and sends one TCP request per non-empty group, setting that group's flag. The
 * fragment's onGetDaily... methods clear a flag and call loadData(), which re-queries the previous
 * number of rows and always notifies the fragment. sendReplyDaily builds a temporary reply item
 * and sends it.
 */
package com.quadalix.cn.report.daily;

import android.text.TextUtils;

import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class CheckDailyLogic {

	private CheckDailyFragment mFragment;
	/**
	 * A copy refreshed only by initDataList, so the adapter's view of the ids changes only when
	 * the fragment notifies it.
	 */
	private ArrayList<Integer> reportIdList;
	// pending server requests: [0] report list by ids, [1] reply list by update time
	private boolean[] flag = new boolean[2];
	private TeamApplication ta;
	private DailyJsonManager mJsonManager;
	private ReportDataManger dataManger;
	
	public CheckDailyLogic(CheckDailyFragment mFragment) {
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
		// An out-of-range index gives 0 instead of throwing.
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
		reportIdList.addAll(dataManger.getReportIdList(1));
	}
	
	protected boolean isGetDataOver(){
		// True only when neither request is pending. Both flags start false.
		return !flag[0] && !flag[1];
	}
	
	protected void setGetDataOver(int idx, boolean value){
		flag[idx] = value;
	}

	protected void loadServerData(){
		// Only queues the request. No flag is set here, so isGetDataOver is unaffected until a
		// later load sends follow-up requests.
		byte[] drIdData = mJsonManager.sendJsonGetReportIDList(1, ta.getUserInfo().getUserId(), 0, 15);
		ta.getTcpManager().onAddSendData(true, drIdData);
	}
	
	/**
	 * For a load-more the current list size is passed as the query offset and returned. Otherwise
	 * the list is cleared and the offset is 0. For example, with 20 ids loaded, a load-more
	 * queries from 20 and returns 20, so getDataFromServer looks only at ids from index 20 on.
	 */
	private int queryDaily(boolean isLoadMore){

		int oldSize = 0;

		if(isLoadMore){
			oldSize = dataManger.getReportIdListSize(1);
		}else{
			dataManger.clearReportIdList(1);
		}

		boolean isFinish = ta.getSQLiteHelper().queryDaily(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo()
				.getUserId(), 1, 0, dataManger, oldSize);

		// A finished query locks the footer through the fragment, so no further page loads are
		// started.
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
	 * Only ids at or after idx are examined, so a load-more does not re-request pages already
	 * checked.
	 */
	private void getDataFromServer(int idx){
		
		int size = dataManger.getReportIdListSize(1);
		
		ArrayList<Integer> report = new ArrayList<>();
		ArrayList<Integer> reply = new ArrayList<>();
		for(int i=idx; i<size; i++){
			int reportId = dataManger.getReportId(1, i);
			ReportItem pi = dataManger.getReportItem(reportId);
			String content = pi.getReportContent();
			// A report with empty content and getIsGet of 0 goes to the content request. Every
			// other report goes to the reply-update request.
			if(TextUtils.isEmpty(content) && pi.getIsGet() == 0){
				report.add(reportId);
			}else{
				reply.add(reportId);
			}
		}
		
		// With nothing to request no response will trigger a refresh, so the fragment is notified
		// directly.
		if(report.size() == 0 && reply.size() == 0){
			mFragment.onNotifyDataSetChanged();
		}else{
			if(report.size()>0){
				int len = report.size();
				int[] idArr = new int[len];
				for(int i=0; i<len; i++){
					idArr[i] = report.get(i);
				}
				// The flag is set before the data is queued, so isGetDataOver is already false
				// when the send happens.
				flag[0] = true;
				byte[] reportData = mJsonManager.sendJsonGetReportListByIdArr(1, idArr);
				ta.getTcpManager().onAddSendData(true, reportData);
			}
			
			if(reply.size()>0){
				int len = reply.size();
				int[] idArr = new int[len];
				int[] uTime = new int[len];
				for(int i=0; i<len; i++){
					idArr[i] = reply.get(i);
					ArrayList<Integer> rl = dataManger.getReplyList(idArr[i]);
					// The time sent is 0 for a report with no replies. Otherwise it is the reply
					// time of the last id in its list; for replies [7, 9] it is reply 9's time.
					uTime[i] = 0;
					if(rl.size()>0){
						int replyId = rl.get(rl.size() -1);
						uTime[i] = dataManger.getReplyItem(replyId).getReplyTime();
					}
				}
				flag[1] = true;
				byte[] reportData = mJsonManager.sendJsonGetReplyListByUTime(1, idArr, uTime);
				ta.getTcpManager().onAddSendData(true, reportData);
			}
		}

	}
	
	protected void sendReplyDaily(int replyType, int reportId, String replyContent, int receiverId, String receiverName){
		
		// The same time value keys the temporary reply item and is sent as the client flag, which
		// lets the reply later be matched to this item.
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
	 * Clears the kind-1 list and re-queries with the previous count. With 30 ids shown, the call
	 * passes 30, so the list keeps its length after a response. Unlike loadData(boolean) it always
	 * notifies the fragment and sends no further requests.
	 */
	protected void loadData(){
		int oldSize = dataManger.getReportIdListSize(1);
		dataManger.clearReportIdList(1);
		boolean isFinish = ta.getSQLiteHelper().queryDailySpecifySize(ta,ta.getUserInfo().getTeamId(),
				ta.getUserInfo().getUserId(), 1, 0, dataManger,oldSize);
		if(isFinish){
			mFragment.setLimitFooterLoad();
		}
		mFragment.onNotifyDataSetChanged();
	}

}
