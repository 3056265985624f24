/*
 * Plain holder for one rule: its database row id, rule id, serial number, title, intro, creation
 * time and content URL. File attachments come from FileDataManager. Fields start at 0 or empty
 * strings, so an unfilled object reads without null checks.
 */
package com.quadalix.cn.rulemanager;

import com.quadalix.file.FileDataManager;

public class RuleData extends FileDataManager {

	private long rowId = 0;
	private int ruleId = 0;
	private int serialId = 0;
	private String title = "";
	private String intro = "";
	/**
	 * Seconds, not milliseconds; RuleInfoLogic multiplies the value by 1000 before formatting it.
	 */
	private int createTime = 0;
	private String contentUrl = "";
	
	public final long getRowId() {
		return rowId;
	}
	public final void setRowId(long rowId) {
		this.rowId = rowId;
	}
	public final int getRuleId() {
		return ruleId;
	}
	public final void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}
	public final int getSerialId() {
		return serialId;
	}
	public final void setSerialId(int serialId) {
		this.serialId = serialId;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getIntro() {
		return intro;
	}
	public final void setIntro(String intro) {
		this.intro = intro;
	}
	public final int getCreateTime() {
		return createTime;
	}
	public final void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	public final String getContentUrl() {
		return contentUrl;
	}
	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	
}
