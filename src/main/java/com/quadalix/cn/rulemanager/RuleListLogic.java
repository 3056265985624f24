/*
 * Keeps the ordered rule ids shown by RuleListActivity and maps list positions to RuleData held in
 * RuleDataManager. Ids are loaded from SQLite for the current user's team, and every reload or
 * delete ends by rebuilding the list and notifying the activity. A refresh sends a request over
 * the application's TCP manager. The reply comes back as a broadcast, which MyReceiver parses
 * before reloading from the database.
 */
package com.quadalix.cn.rulemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class RuleListLogic {
	
	private RuleListActivity rule;
	private TeamApplication ta;
	
	private MyReceiver receiver;
	private RuleJsonManager jsonManager;
	private RuleDataManager manager;
	
	private ArrayList<Integer> ruleList;
	/**
	 * True only while the initial load from initData runs; a reload triggered by a server reply
	 * sets it to false.
	 */
	private boolean isInit;
	
	public RuleListLogic(RuleListActivity rule) {
		this.rule = rule;
		this.ta = (TeamApplication) rule.getApplication();
		this.jsonManager = new RuleJsonManager(rule);
		this.manager = new RuleDataManager();
		this.ruleList = new ArrayList<Integer>();
	}
	
	public final boolean isInit() {
		return isInit;
	}
	
	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		rule.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver() {
		rule.unregisterReceiver(receiver);
	}
	
	public int getRuleListSize() {
		return ruleList.size();
	}
	
	public RuleData getRuleData(int position) {
		RuleData ruleData;
		// An out-of-range position yields a fresh empty RuleData instead of throwing.
		if (position >= 0 && position < ruleList.size()) {
			int ruleId = ruleList.get(position);
			ruleData = manager.getRuleData(ruleId);
		}else {
			ruleData = new RuleData();
		}
		return ruleData;
	}
	
	private void initRuleList() {
		ruleList.clear();
		ruleList.addAll(manager.getRuleIdList());
		rule.notifyAdapter();
	}
	
	public void initData() {
		queryRuleManagerList(true);
	}
	
	private void queryRuleManagerList(boolean isStart) {
		isInit = isStart;
		// The manager's id list is cleared before the query that receives the manager.
		// initRuleList then copies whatever id list the manager holds.
		manager.clearRuleIdList();
		ta.getSQLiteHelper().queryRuleManagerList(rule, ta.getUserInfo().getTeamId(), manager);
		initRuleList();
	}
	
	public void getRuleListFromServer() {
		int start_time = 0;
		// With an empty list the request uses 0. Otherwise it uses the create time of the first
		// listed rule; for example, a first rule with createTime 1500 sends 1500.
		if (ruleList.size() > 0) 
			start_time = manager.getRuleData(ruleList.get(0)).getCreateTime();
		byte[] data = jsonManager.getJsonGetRuleManagerList(start_time);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void deleteRuleManager(int ruleId, long rowId) {
		ta.getSQLiteHelper().deleteRuleManager(rule, rowId);
		// Integer.valueOf makes remove drop the matching id by value. An int argument would remove
		// by index instead.
		manager.getRuleIdList().remove(Integer.valueOf(ruleId));
		// Rebuilds the displayed list from the manager's in-memory ids without querying the
		// database again.
		initRuleList();
	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				case 317:
					// Only a parse result of 1 reloads the list and ends the refresh. Any other
					// result leaves the list and the refresh header untouched.
					if (jsonManager.paserJsonRuleManagerList(json) == 1) {
						queryRuleManagerList(false);
						rule.onRefreshComplete();
					}
					break;

				default:
					break;
				}
			}
		}
		
	}
}
