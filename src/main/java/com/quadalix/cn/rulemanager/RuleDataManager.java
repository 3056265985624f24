/*
 * Keeps rules by id in a map alongside an ordered id list. addRuleData adds an id to the list once
 * but always replaces the stored object.
 */
package com.quadalix.cn.rulemanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RuleDataManager {

	/**
	 * Key 是 ruleId，value 是 RuleData
	 **/
	private LinkedHashMap<Integer, RuleData> ruleMap = null;
	
	/*** 规章Id列表 **/
	private ArrayList<Integer> ruleIdList = null;
	
	public RuleDataManager() {
		ruleIdList = new ArrayList<Integer>();
		ruleMap = new LinkedHashMap<Integer, RuleData>();
	}
	
	public void clearRuleIdList() {
		ruleIdList.clear();
	}
	
	public ArrayList<Integer> getRuleIdList() {
		return ruleIdList;
	}
	
	public void addRuleData(RuleData rData) {
		int ruleId = rData.getRuleId();
		if (!ruleIdList.contains(ruleId)) {
			ruleIdList.add(ruleId);
		}
		ruleMap.put(ruleId, rData);
	}
	
	/**
	 * An unknown id gets an empty RuleData stored and returned. Such lookups grow the map without
	 * adding to ruleIdList.
	 */
	public RuleData getRuleData(int ruleId) {
		if (!ruleMap.containsKey(ruleId)) {
			ruleMap.put(ruleId, new RuleData());
		}
		return ruleMap.get(ruleId);
	}
	
}
