/*
 * Holds one parsed template: its name, type, version, picture and file limits, note settings, and
 * an ordered set of view items keyed by their declared position. itemList keeps the order in which
 * positions first arrive, and itemMap holds the current item for each position. Callers therefore
 * index views from 0 to getViewSize()-1 and get them back in insertion order, not sorted by
 * position.
 */
package com.quadalix.cn.apply.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class ApplyViewInfo {

	private String template_name;
	private String noteHint;

	private int template_type;
	private int template_version;
	private int picMaxNum;

	private int fileMaxNum;
	private int fileMaxSize;

	private int noteVisiable;
	private int noteIsTopPadding;
	private int noteMaxLen;

	private CustomerViewEnum.EnumViewNotNullFalg noteIsNotNull;
	
	/**
	 * itemList and itemMap must change together; addViewItem and clearXmlList are the only methods
	 * that touch them.
	 */
	private ArrayList<Integer> itemList;
	private LinkedHashMap<Integer, ApplyViewItem> itemMap;
	
	public ApplyViewInfo() {
		
		template_name = "";
		noteHint = "";

		template_type = 0;
		template_version = 1;
		picMaxNum = 0;

		itemList = new ArrayList<Integer>();
		// Initial capacity is 4 with load factor 1.0, so the table resizes only when a fifth entry
		// arrives.
		itemMap = new LinkedHashMap<Integer, ApplyViewItem>(4, 1.0f);
		noteIsNotNull = CustomerViewEnum.EnumViewNotNullFalg.Flag_CanNull;
		
		// A new template starts with a visible, top-padded, optional note capped at 200, version
		// 1, and zero picture and file limits.
		noteMaxLen = 200;
		noteIsTopPadding = 1;
		noteVisiable = 1;

		fileMaxNum = 0;
		fileMaxSize = 0;
	}

	public int getFileMaxNum() {
		return fileMaxNum;
	}

	public void setFileMaxNum(int fileMaxNum) {
		this.fileMaxNum = fileMaxNum;
	}

	public int getFileMaxSize() {
		return fileMaxSize;
	}

	public void setFileMaxSize(int fileMaxSize) {
		this.fileMaxSize = fileMaxSize;
	}

	public int getNoteVisiable() {
		return noteVisiable;
	}

	public void setNoteVisiable(int noteVisiable) {
		this.noteVisiable = noteVisiable;
	}

	public int getNoteIsTopPadding() {
		return noteIsTopPadding;
	}

	public void setNoteIsTopPadding(int noteIsTopPadding) {
		this.noteIsTopPadding = noteIsTopPadding;
	}

	public int getNoteMaxLen() {
		return noteMaxLen;
	}

	public void setNoteMaxLen(int noteMaxLen) {
		this.noteMaxLen = noteMaxLen;
	}

	public String getNoteHint() {
		return noteHint;
	}

	public void setNoteHint(String noteHint) {
		this.noteHint = noteHint;
	}

	public CustomerViewEnum.EnumViewNotNullFalg getNoteIsNotNull() {
		return noteIsNotNull;
	}

	public void setNoteIsNotNull(CustomerViewEnum.EnumViewNotNullFalg noteIsNotNull) {
		this.noteIsNotNull = noteIsNotNull;
	}

	public int getTemplate_version() {
		return template_version;
	}

	public void setTemplate_version(int template_version) {
		this.template_version = template_version;
	}

	public int getPicMaxNum() {
		return picMaxNum;
	}

	public void setPicMaxNum(int picMaxNum) {
		this.picMaxNum = picMaxNum;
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
	
	/**
	 * A repeated position replaces the stored item but keeps its original slot. Adding positions
	 * 3, 1, 3 leaves itemList as [3, 1] with size 2, and index 0 returns the second item added for
	 * position 3.
	 */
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
	
	/**
	 * The argument is an order slot, not a position value; outside 0 to size-1 this returns null.
	 */
	public ApplyViewItem getViewItem(int position) {
		if (position >=0 && position < getViewSize()) {
			int pos = itemList.get(position);
			if (itemMap.containsKey(pos)) {
				return itemMap.get(pos);
			}
		}
		return null;
	}
	
	public void clearXmlList() {
		itemList.clear();
		itemMap.clear();
	}
}
