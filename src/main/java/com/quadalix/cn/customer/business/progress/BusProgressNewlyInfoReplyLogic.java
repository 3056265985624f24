/*
 * Drives one customer progress entry's detail-and-reply screen. It loads the entry from the local
 * SQLite store, asks the server over TCP for either the entry's detail or its newer replies, and
 * sends new replies. Server answers arrive as broadcasts on the JsonClient action, and the
 * receiver sorts them by type. For each answer it reloads the local store and then tells the
 * activity to redraw. The customer, business and progress ids are read once from the launching
 * intent and reused by every query. The receiver is registered in the constructor, so onDestroy
 * must run to unregister it.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class BusProgressNewlyInfoReplyLogic {
	
	/**
	 * Ids taken from the launching intent; each defaults to 0 when its extra is missing.
	 */
	private int ctmId, busId, proId;
	
	private TeamToast toast;
	
	private TeamApplication ta;
	
	private CustomerProgressDataManager dataManager;
	private CustomerProgressJsonManager jsonManager;
	
	private BusProgressNewlyInfoReply reply;
	
	private MyReceiver receiver;
	private ProgressDialog dialog;
	
	protected BusProgressNewlyInfoReplyLogic(BusProgressNewlyInfoReply reply){
		this.reply = reply;
		this.toast = TeamToast.getToast(reply);
		
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		reply.registerReceiver(receiver, filter);
		ta = (TeamApplication)reply.getApplication();
		dataManager = new CustomerProgressDataManager();
		jsonManager = new CustomerProgressJsonManager(reply);
		
		ctmId = reply.getIntent().getIntExtra("customer_id", 0);
		busId = reply.getIntent().getIntExtra("business_id", 0);
		proId = reply.getIntent().getIntExtra("progress_Id", 0);
		
		dialog = new ProgressDialog(reply, new ProgressDialog.CancelListener() {
			
			@Override
			public void onCancel(String tag) {
				dialog.cancelDialog();
			}
		});
		
		// Fills dataManager from the local database right away, so getCustomerProgressData can
		// return the stored entry before any server call is made.
		queryProgress();
	}
	
	protected void onDestroy(){
		reply.unregisterReceiver(receiver);
	}
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				// A missing type reads as 0 and falls to the default, doing nothing. Types 209 and
				// 210 close the loading dialog and reload the entry. Type 212 is the outcome of
				// this user's reply and also hides the input box. Type 213 refreshes replies
				// without touching the input.
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 209:
				case 210:
					dialog.cancel();
					onRevGetDataProgressByID();
					break;
				case 212:
					onRevGetReplyProgressRet(intent.getIntArrayExtra("org.work.data.JsonClient.Result"), true);
					break;
				case 213:
					onRevGetReplyProgress(intent.getIntArrayExtra("org.work.data.JsonClient.array"), false);
					break;
				default:
					break;
				}
			}
		}
	}
	
	protected void queryProgress(){
		int my_id = ta.getUserInfo().getUserId();
		int team_id = ta.getUserInfo().getTeamId();
		ta.getSQLiteHelper().queryCustomerProgressByProId(reply, team_id, my_id, ctmId, busId, proId, dataManager);
	}
	
	protected void updateDataFromServer(){
		
		dialog.showDialog("", R.string.get_processing_prompt);
		
		CustomerProgressData proData = getCustomerProgressData();
		String content = proData.getProContent();
		// Detail is fetched when no content is stored yet or the detail flag is 0; replies are
		// only requested once both are present.
		if(TextUtils.isEmpty(content) || proData.getIsGetDetail() == 0){//获取进展详情
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(proId);
			byte[] reportData = jsonManager.getJsonGetProgressInfoByIDList(list);
			ta.getTcpManager().onAddSendData(true, reportData);
		}else{//获取回复
			
			reply.showData();
			
			ArrayList<int[]> list = new ArrayList<int[]>();
			ArrayList<Integer> rl = dataManager.getReplyList(proId);
			// lastTime is the reply time of the last id in the stored reply list, or 0 when there
			// are none. For example, replies [5, 9] with reply 9 at time 1000 send {proId, 1000},
			// so the server is asked only for what is newer.
			int lastTime = 0;
			if (rl.size() > 0) {
				int replyId = rl.get(rl.size() - 1);
				lastTime = dataManager.getReplyItem(replyId).getReplyTime();
			}
			int[] arr = new int[] { proId, lastTime };
			list.add(arr);
			byte[] reportData = jsonManager.getJsonGetNewReplyProgressByIDList(list);
			ta.getTcpManager().onAddSendData(true, reportData);
		}
		
	}
	
	protected ReportReplyItem getReplyItem(int replyId) {
		return dataManager.getReplyItem(replyId);
	}
	
	protected CustomerProgressData getCustomerProgressData(){
		return dataManager.getCustomerProgressData(proId);
	}
	
	protected ArrayList<Integer> getReplyList(){
		return dataManager.getReplyList(proId);
	}
	
	protected void onSendReplyMsg(int replyType, String replyContent, int receiverId, String receiverName){
		// The current system time doubles as a client flag: it keys the temporary reply item held
		// by the report data manager and is also sent with the request.
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(proId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(replyContent);
		rItem.setReplyTime(ta.getCurrSystermTime());
		rItem.setReplyType(replyType);
		rItem.setReplyStatus(1);
		
		byte[] data = jsonManager.getJsonReplyProgress(ctmId, busId, proId, receiverId, replyContent, replyType, client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	private void onRevGetReplyProgress(int[] arr, boolean isGoneInputEdit) {
		// arr[1] must equal this screen's customer id, otherwise the broadcast is ignored; arr[0]
		// is used as the progress id whose replies are reloaded.
		if (ctmId == arr[1]) {
			if (isGoneInputEdit) {
				reply.onGoneEditText();
			}
			onUpdateProgressReply(arr[0]);
		}
	}

	private void onRevGetReplyProgressRet(int[] arr, boolean isGoneInputEdit) {
		if (ctmId == arr[1]) {
			if (isGoneInputEdit) {
				reply.onGoneEditText();
			}
			cancelReplyDialog();
			// Negative codes only show a failure message. Any other value counts as success and is
			// used as the progress id whose replies are reloaded.
			if (arr[0] == -2) {
				toast.showToast(R.string.team_space_limit);
			}else if(arr[0] == -3){
				toast.showToast(R.string.progress_deleted);
			}else if (arr[0] == -1) {
				toast.showToast(R.string.reply_ret_failed);
			} else {
				toast.showToast(R.string.reply_ret_success);
				onUpdateProgressReply(arr[0]);
			}
		}
	}

	private void onUpdateProgressReply(int proId) {
		
		int team_id = ta.getUserInfo().getTeamId();
		int my_id = ta.getUserInfo().getUserId();
		// Replies are reloaded into dataManager before the activity is told to redraw them.
		ta.getSQLiteHelper().queryCustomerProgressReply(reply, my_id, team_id, proId, dataManager);
		reply.onShowReply();
	}
	
	private void onRevGetDataProgressByID() {
		// After a detail answer the entry is re-read from SQLite so the fresh content is shown,
		// followed by its replies.
		queryProgress();
		reply.showData();
		reply.onShowReply();
	}
	
	protected void cancelReplyDialog(){
		reply.cancelReplyDialog();
	}

}
