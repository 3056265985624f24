/*
 * Data side of the newly-replies screen. It keeps replies in a CustomerProgressNewlyManager filled
 * from SQLite and answers the activity and adapter from it. Building it loads unread replies,
 * caches the earlier-record count and marks new replies read, in that order.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.Intent;

import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;
import com.quadalix.cn.report.ReportReplyItem;

import org.talbenor.data.TeamApplication;

class BusProgressNewlyReplyLogic {

	private CustomerProgressNewlyManager manager;
	
	private BusProgressNewlyReply reply;
	private TeamApplication ta;
	
	protected BusProgressNewlyReplyLogic(BusProgressNewlyReply reply){
		this.reply = reply;
		ta = (TeamApplication)reply.getApplication();
		manager = new CustomerProgressNewlyManager();
		/** 首先拉取本地回复信息 **/
		getLocalReplyData(0);
		/** 获取新增回复的数量 **/
		getEarlyRecordNum();
		/** 更新未读回复为已读 **/
		updateReplyStatus();
	}
	
	private void updateReplyStatus() {
		int my_id = ta.getUserInfo().getUserId();
		int team_id = ta.getUserInfo().getTeamId();
		ta.getSQLiteHelper().updateBusProgressReplyNewlyReadFlag(reply, my_id, team_id);
	}
	
	protected void getLocalReplyData(int isRead) {
		int my_id = ta.getUserInfo().getUserId();
		int team_id = ta.getUserInfo().getTeamId();
		boolean isFinish = ta.getSQLiteHelper().queryBusProgressReplyNewly(reply, my_id, team_id, isRead, manager);
		// The query's flag for whether every record is loaded is passed on to lock or unlock the
		// footer.
		reply.onRefreshComplete(isFinish);
	}
	
	protected int getEarlyRecordNum(){
		// -1 marks a count not yet fetched. Once the query sets it, it is cached, and arr[1] is
		// stored as the newly-reply user id.
		if(manager.getNewlyReplyNum() == -1){
			int my_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			int[] arr = ta.getSQLiteHelper().queryBusProgressReplyNewly(reply, my_id, team_id, 1);
			manager.setNewlyReplyNum(arr[0]);
			manager.setNewlyReplyUserId(arr[1]);
		}
		return manager.getNewlyReplyNum();
	}
	
	protected int getNewlyMsgSize(){
		return manager.getReplyListSize();
	}
	
	protected void onItemClick(int position){
		ReportReplyItem item = getReplyItem(position);
		// Opens the detail screen with the three extras its logic reads back: customer, business
		// and progress ids.
		Intent intent = new Intent(reply, BusProgressNewlyInfoReply.class);
		intent.putExtra("customer_id", item.getCtm_id());
		intent.putExtra("business_id", item.getBus_id());
		intent.putExtra("progress_Id", item.getReportId());
		reply.startActivity(intent);
	}
	
	protected ReportReplyItem getReplyItem(int position){
		// The position maps to a reply id first, then the id maps to the item.
		int replyId = manager.getReplyId(position);
		return manager.getReplyItem(replyId);
	}
	
}
