/*
 * Fetches and holds one rule for RuleInfoActivity. The constructor takes the rule and row ids from
 * the launching intent, and onInitData queues the info request. MyReceiver parses the answer into
 * rData and then either loads the content URL or closes the screen. onLoadComplete later pushes
 * the title, time, intro and file count to the activity. It also serves the activity's file list
 * from rData.
 */
package com.quadalix.cn.rulemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class RuleInfoLogic implements FileInfoListInfo.FileInfoInterface {

	private RuleInfoActivity rule = null;
	private RuleJsonManager jsonManager = null;
	private TeamApplication ta = null;
	private TeamToast toast = null;
	private MyReceiver receiver = null;
	private RuleData rData = null;
	private final int msgId;

	public RuleInfoLogic(RuleInfoActivity rule) {
		this.rule = rule;
		ta = (TeamApplication) rule.getApplication();
		jsonManager = new RuleJsonManager(rule);
		rData = new RuleData();
		toast = TeamToast.getToast(rule);
		Intent intent = rule.getIntent();
		// Missing extras default to 0 for both ids.
		msgId = intent.getIntExtra(RuleInfoActivity.Value_RuleId, 0);
		long rowId = intent.getLongExtra(RuleInfoActivity.Value_RowId, 0);
		rData.setRowId(rowId);
		rData.setRuleId(msgId);
	}

	@Override
	public int getFileSize() {
		return rData.getFileList().size();
	}

	@Override
	public FileItemData getFileItem(int position) {
		return rData.getFileData(position);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				case 318:
					int ret = jsonManager.paserJsonGetRuleManagerInfo(json, rData);
					// 20047: the rule has been deleted on the server
					if (ret == 20047) {
						Intent data = new Intent();
						data.putExtra(RuleInfoActivity.Value_RuleId, rData.getRuleId());
						data.putExtra(RuleInfoActivity.Value_RowId, rData.getRowId());
						// Sends the rule and row ids back with result_Code so the launching screen
						// can find the deleted entry.
						rule.setResult(RuleInfoActivity.result_Code, data);
						toast.showToast(R.string.data_deleted);
						rule.finish();
					} else if (ret < 20000) {
						// Even on success, the body is loaded only if the URL contains non-blank
						// text. A blank or empty URL closes the screen with the load error.
						String url = rData.getContentUrl();
						if (!TextUtils.isEmpty(url) && url.trim().length() > 0) {
							rule.loadUrl(url);
						} else {
							toast.showToast(R.string.data_load_error);
							rule.finish();
						}
					} else {
						// Reached for any code of 20000 or above other than 20047. That includes
						// the parser's default of 20000 when the result is missing or parsing
						// fails.
						toast.showToast(R.string.data_load_error);
						rule.finish();
					}
					break;

				}
			}
		}

	}

	public int getMsgId() {
		return msgId;
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 (TIRAMISU) a receiver registered at runtime must say whether it is exported.
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			rule.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			rule.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		rule.unregisterReceiver(receiver);
	}

	public void onInitData() {
		byte[] data = jsonManager.getJsonGetRuleManagerInfo(msgId);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onLoadComplete() {
		rule.showInfoTitle(rData.getTitle());
		int time = rData.getCreateTime();
		// Converts seconds to milliseconds. The cast to long happens before the multiply, because
		// 1,700,000,000 times 1000 would overflow an int.
		String timeStr = new DateLogic(rule).getTimeYMDHM(((long)time) * 1000L);
		rule.showInfoTime(timeStr);
		rule.showInfoIntro(rData.getIntro());
		rule.showFileLayout(getFileSize());
	}
}
