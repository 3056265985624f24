/*
 * Acts as the model behind ActivityWorkTips. showNewlyTips clears the list and the map, reads each
 * count from the SQLite helper, the user info or RelationData, adds one tip for each module whose
 * count is positive, and then calls workTips.onUpdateUI. The list fixes the display order and the
 * map holds each tip; addTips always changes both together. unregisterReceiver passes the stored
 * receiver, so it needs a prior registerReceiver.
 */
package com.quadalix.cn.news.recent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.main.WorkItemManger;
import com.quadalix.cn.main.WorkModulDataManger;
import com.quadalix.cn.relation.RelationData;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;

/**
 * Collects the work modules that have something new for the user (unread report replies,
 * approvals, collaborations, tasks, notices, follow-up replies, repayments to check, messages in
 * linked accounts), one tip each, and refreshes them when a count-changing reply arrives.
 */
public class ActivityWorkTipsLogic {

	/** One row: icon and name of the module, its count and (reports only) the latest reporter. */
	public class TipsData {
		private int drawable;
		private int text;
		private int num;
		/**
		 * Only the report tip gets a nonzero reporter; every other addTips call passes 0.
		 */
		private int reporter;

		TipsData(int drawable, int text, int num, int reporter) {
			this.drawable = drawable;
			this.text = text;
			this.num = num;
			this.reporter = reporter;
		}

		public int getDrawable() {
			return drawable;
		}

		public int getText() {
			return text;
		}

		public int getNum() {
			return num;
		}

		public int getReporter() {
			return reporter;
		}
	}

	private ActivityWorkTips workTips;
	private TeamApplication ta;
	private WorkModulDataManger itemDataManager;
	/**
	 * Order of addition, which is the fixed order of the checks in showNewlyTips.
	 */
	private ArrayList<WorkItemManger.ItemId> tipsList = new ArrayList<WorkItemManger.ItemId>();
	private LinkedHashMap<WorkItemManger.ItemId, TipsData> tipsMap = new LinkedHashMap<WorkItemManger.ItemId, TipsData>();
	private TipsReceiver receiver;

	public ActivityWorkTipsLogic(ActivityWorkTips workTips) {
		this.workTips = workTips;
		this.ta = (TeamApplication) workTips.getApplication();
		this.itemDataManager = new WorkModulDataManger();
	}

	public void registerReceiver() {
		receiver = new TipsReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 the overload that takes a flag is used, and RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			workTips.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			workTips.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		// Must follow a registerReceiver call, once for each registration, since it hands the
		// stored receiver back.
		workTips.unregisterReceiver(receiver);
	}

	public int getTipsListSize() {
		return tipsList.size();
	}

	public WorkItemManger.ItemId getTipsItemId(int position) {
		// An out-of-range position returns ItemId.None rather than throwing.
		return position >= 0 && position < tipsList.size() ? tipsList.get(position) : WorkItemManger.ItemId.None;
	}

	public TipsData getTipsData(WorkItemManger.ItemId itemId) {
		TipsData data = tipsMap.get(itemId);
		// An unknown id gets a zeroed tip that is not stored, so callers never receive null.
		return data != null ? data : new TipsData(0, 0, 0, 0);
	}

	private void addTips(WorkItemManger.ItemId itemId, int num, int reporter) {
		// Any id without ItemData falls back to a fixed icon and text instead of being dropped.
		WorkModulDataManger.ItemData item = itemDataManager.getItemData(itemId);
		TipsData data;
		if (item != null) {
			data = new TipsData(item.getDrawable(), item.getText(), num, reporter);
		} else {
			data = new TipsData(R.drawable.acc_relation_add, R.string.account_switch, num, reporter);
		}
		// There is no duplicate check here. showNewlyTips clears both collections first and adds
		// each id at most once, which keeps the list free of repeats.
		tipsList.add(itemId);
		tipsMap.put(itemId, data);
	}

	/** Rebuilds the tips from the current counts and shows them. */
	public void showNewlyTips() {
		// Clearing first means a repeated call from the receiver rebuilds the tips rather than
		// appending to them.
		tipsList.clear();
		tipsMap.clear();
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();

		int replyNum = ta.getSQLiteHelper().queryNewlyDailyReplyNum(ta, 0);
		int reporter = ta.getSQLiteHelper().queryNewlyDailyReporter(ta);
		// Either value alone is enough. For example, replyNum 0 with reporter 5 still adds the
		// report tip, carrying num 0.
		if (replyNum > 0 || reporter > 0) {
			addTips(WorkItemManger.ItemId.MobileWorkReport, replyNum, reporter);
		}

		int approvalNum = 0;
		int[] approval = ta.getSQLiteHelper().queryApprovalNotRead(workTips, teamId, userId);
		// The approval counts are summed; for example, {2, 0, 3} gives 5. A null array leaves 0,
		// so no tip is added.
		for (int i = 0; approval != null && i < approval.length; i++) {
			approvalNum += approval[i];
		}
		if (approvalNum > 0) {
			addTips(WorkItemManger.ItemId.MobileWorkApply, approvalNum, 0);
		}
		if (ta.getUserInfo().getUnread_cooperation_count() > 0) {
			addTips(WorkItemManger.ItemId.MicroCollaboration, ta.getUserInfo().getUnread_cooperation_count(), 0);
		}
		if (ta.getUserInfo().getTask_count() > 0) {
			addTips(WorkItemManger.ItemId.MobileWorkTask, ta.getUserInfo().getTask_count(), 0);
		}
		if (ta.getUserInfo().getUnread_pubnotice_count() > 0) {
			addTips(WorkItemManger.ItemId.MobileWorkNotice, ta.getUserInfo().getUnread_pubnotice_count(), 0);
		}
		int progressNum = ta.getSQLiteHelper().queryBusProgressReplyNewlyNUM(workTips, userId, teamId);
		if (progressNum > 0) {
			addTips(WorkItemManger.ItemId.CrmSaleChanceDynamic, progressNum, 0);
		}
		if (ta.getUserInfo().getUnread_repay_count() > 0) {
			addTips(WorkItemManger.ItemId.CrmPaymentsReceived, ta.getUserInfo().getUnread_repay_count(), 0);
		}
		// Linked accounts supply only a flag, not a count, so the tip carries a fixed 1.
		if (RelationData.getIntence().isNewlyFlag()) {
			addTips(WorkItemManger.ItemId.RelateAccount, 1, 0);
		}
		// Called even when no tip was added, so an empty list also refreshes the screen.
		workTips.onUpdateUI();
	}

	class TipsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				// A missing extra defaults to 0, which matches no case. Only the listed reply
				// types rebuild the tips; every other type is ignored.
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 124:
				case 126:
				case 298:
				case 301:
				case 368:
				case 428:
				case 437:
				case 438:
				case 444:
				case 445:
					showNewlyTips();
					break;
				default:
					break;
				}
			}
		}
	}
}
