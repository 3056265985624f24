/*
 * Holds one comment or reply on a report as a plain mutable record: ids tying it to a report row,
 * who wrote it and to whom, the raw text and time, plus a type, a send status and cached display
 * text. Every field is read and written through getters and setters with no checks.
 * SendReplyLogic.getReplyShowName reads replyType to choose the header layout, and it writes
 * resolved names back into replyerName and replyRecverName.
 */
package com.quadalix.cn.report;

public class ReportReplyItem {
	
	/**
	 * Values for replyType; getReplyShowName renders only type_reply as "name 回复 name" and treats
	 * every other value, the default 0 included, like a comment.
	 */
	public static final int type_comment = 1;
	public static final int type_reply = 2;
	
	/**
	 * Values for replyStatus; the default 0 is the same as status_success.
	 */
	public static final int status_success = 0;
	public static final int status_sending = 1;
	public static final int status_failed = 2;
	
	private int ctm_id = 0;
	private int bus_id = 0;
	
	private int reportId = 0;
	private int reportRowId = 0;
	private int replyId = 0;
	
	private int replyerId = 0;
	/**
	 * Null by default; getReplyShowName treats null or blank as missing, looks the name up by
	 * replyerId and stores the result here, so the lookup runs once per item.
	 */
	private String replyerName;
	private int replyRecverId = 0;
	/**
	 * Filled the same way as replyerName, from replyRecverId, but only for type_reply items.
	 */
	private String replyRecverName;
	private String replyContent = "";
	private int replyTime = 0;
	
	private String replyTimeStr = "";
	private int replyType = 0;
	private int replyStatus = 0;
	/**
	 * Cached display forms, null until a caller sets them; nothing here derives them from the
	 * plain fields.
	 */
	private CharSequence replyNameCS = null;
	private CharSequence replyContentCS = null;

	public int getCtm_id() {
		return ctm_id;
	}

	public void setCtm_id(int ctm_id) {
		this.ctm_id = ctm_id;
	}

	public int getBus_id() {
		return bus_id;
	}

	public void setBus_id(int bus_id) {
		this.bus_id = bus_id;
	}

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public int getReportRowId() {
		return reportRowId;
	}

	public void setReportRowId(int reportRowId) {
		this.reportRowId = reportRowId;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName;
	}

	public int getReplyRecverId() {
		return replyRecverId;
	}

	public void setReplyRecverId(int replyRecverId) {
		this.replyRecverId = replyRecverId;
	}

	public String getReplyRecverName() {
		return replyRecverName;
	}

	public void setReplyRecverName(String replyRecverName) {
		this.replyRecverName = replyRecverName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyTimeStr() {
		return replyTimeStr;
	}

	public void setReplyTimeStr(String replyTimeStr) {
		this.replyTimeStr = replyTimeStr;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public int getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public CharSequence getReplyNameCS() {
		return replyNameCS;
	}

	public void setReplyNameCS(CharSequence replyNameCS) {
		this.replyNameCS = replyNameCS;
	}

	public CharSequence getReplyContentCS() {
		return replyContentCS;
	}

	public void setReplyContentCS(CharSequence replyContentCS) {
		this.replyContentCS = replyContentCS;
	}
}
