/*
 * Decodes JsonClient broadcasts by their type extra and calls the matching DailyFragmentActivity
 * method. Results whose extras are missing or carry a failure marker are dropped. Reply results
 * (type 131) also choose a toast from the returned report id.
 */
package com.quadalix.cn.report.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;

public class DailyReceiver extends BroadcastReceiver {

	private DailyFragmentActivity fActivity;

	public DailyReceiver(DailyFragmentActivity activity){
		this.fActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

	
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 133:
				int loadType = intent.getIntExtra("org.work.data.JsonClient.UserType", -1);
				if(loadType != -1){
					fActivity.onLoadServerData(loadType);
				}
				break;
			case 134:
				int[] arr = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
				// Forwarded only when the status in arr[1] is 1; arr[0] is the user type the
				// adapter routes on.
				if(arr != null && arr.length >= 2 && arr[1] == 1){
					fActivity.onGetDailyReportListByIdArr(arr[0]);
				}
				break;
			case 130:
				int[] result = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
				// result[0] is the new report's id, and -1 means there is nothing to load.
				if(result != null && result.length >= 1 && result[0] != -1){
					fActivity.onRecvDailyReportOnline(result);
				}
				break;
			case 131:
				// The reply dialog closes whatever the outcome. Ids -1, -2 and -3 select the
				// failed, space-limit and deleted-report messages; any other id is treated as the
				// replied report.
				fActivity.cancelReplyDialog();
				int reportId = intent.getIntExtra("org.work.data.JsonClient.ReportId", -1);
				if(reportId == -1){
					TeamToast.getToast(fActivity).showToast(R.string.reply_ret_failed);
				}else if(reportId == -2){
					TeamToast.getToast(fActivity).showToast(R.string.team_space_limit);
				}else if(reportId == -3){
					TeamToast.getToast(fActivity).showToast(R.string.report_deleted);
				}else{
					fActivity.onReplyDailyReport(reportId);
					fActivity.onGoneEditText();
					TeamToast.getToast(fActivity).showToast(R.string.reply_ret_success);
				}
				break;
			case 132:
				int reportIdTwo = intent.getIntExtra("org.work.data.JsonClient.ReportId", 0);
				// 0 is the default when the extra is missing. The unread count is refreshed before
				// the replies are reloaded.
				if(reportIdTwo != 0){
					fActivity.showNewMsgTips();
					fActivity.onRecvDailyReplyOnline(reportIdTwo);
				}
				break;
			case 135:
				int flag = intent.getIntExtra("org.work.data.JsonClient.flag", -1);
				// A missing flag passes -1, which the adapter ignores.
				fActivity.onGetDailyReplyListByUTime(flag);
				break;
			default:
				break;
			}
		}

	}

}
