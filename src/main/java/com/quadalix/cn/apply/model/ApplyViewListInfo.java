/*
 * A reduced template holding only name, type and the ordered view items. It uses the same
 * order-plus-map scheme as ApplyViewInfo: a position keeps the slot of its first arrival, a
 * repeated position replaces its item, and getViewItem indexes by slot and returns null outside 0
 * to size-1.
 */
package com.quadalix.cn.apply.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class ApplyViewListInfo {

	private String template_name;

	private int template_type;

	private ArrayList<Integer> itemList;
	private LinkedHashMap<Integer, ApplyViewItem> itemMap;
	
	public ApplyViewListInfo() {
		
		template_name = "";

		template_type = 0;

		itemList = new ArrayList<Integer>();
		itemMap = new LinkedHashMap<Integer, ApplyViewItem>(4, 1.0f);

	}

	public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}

	public int getTemplate_type() {
		return template_type;
	}

	public void setTemplate_type(int template_type) {
		this.template_type = template_type;
	}
	
	public void addViewItem(ApplyViewItem itemInfo) {
		int pos = itemInfo.getPosition();
		if(!itemList.contains(pos)) {
			itemList.add(pos);
		}
		itemMap.put(pos, itemInfo);
	}
	
	public int getViewSize() {
		return itemList.size();
	}
	
	public ApplyViewItem getViewItem(int position) {
		if (position >=0 && position < getViewSize()) {
			int pos = itemList.get(position);
			if (itemMap.containsKey(pos)) {
				return itemMap.get(pos);
			}
		}
		return null;
	}
	
	/**
	 * Empties both collections together so that slot indexes and map entries cannot fall out of
	 * step.
	 */
	public void clearXmlList() {
		itemList.clear();
		itemMap.clear();
	}
	
}
