/*
 * Listens for the JSON client broadcast and dispatches on its integer type to
 * ReportPersonalActivity. It handles new reports, the result of a reply sent by the user, new
 * reply notices, and the answers to the report and reply list requests. Unknown types are ignored.
 */
package com.quadalix.cn.report.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;

public class ReportPersonalReceiver extends BroadcastReceiver {

	private ReportPersonalActivity rpActivity = null;
	
	protected ReportPersonalReceiver(ReportPersonalActivity rpActivity) {
		this.rpActivity = rpActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 130:
				int[] arr = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
				// Drops an arr[0] of -1. Any other value passes on the whole array, whose second
				// entry is matched against the shown reporter.
				if (arr[0] != -1) {
					rpActivity.onRecvDailyReportOnline(arr);
				}
				break;
			case 131:
				// The reply dialog is closed before the outcome is checked, so it closes on
				// failure as well.
				rpActivity.cancelReplyDialog();
				// A missing extra defaults to -1 and shows the failure toast. The values -2 and -3
				// map to their own messages, and any other value is taken as the id of the replied
				// report.
				int reportId = intent.getIntExtra("org.work.data.JsonClient.ReportId", -1);
				if (reportId == -1) {
					TeamToast.getToast(rpActivity).showToast(R.string.reply_ret_failed);
				} else if (reportId == -2) {
					TeamToast.getToast(rpActivity).showToast(R.string.team_space_limit);
				} else if (reportId == -3) {
					TeamToast.getToast(rpActivity).showToast(R.string.report_deleted);
				} else {
					rpActivity.onReplyDailyReport(reportId);
					rpActivity.onGoneEditText();
					TeamToast.getToast(rpActivity).showToast(R.string.reply_ret_success);
				}
				break;
			case 132://新的回复通知
				reportId = intent.getIntExtra("org.work.data.JsonClient.ReportId", 0);
				if (reportId != 0) {
					rpActivity.onRecvDailyReplyOnline(reportId);
				}
				break;
			case 134://获取汇报列表
				arr = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
				// The activity is notified only when arr[1] equals 1.
				if (arr[1] == 1) {
					rpActivity.onGetDailyReportListByIdArr();
				}
				break;
			case 135://获取回复列表
				rpActivity.onGetDailyReplyListByUTime();
				break;
			}
		}
	}

}
