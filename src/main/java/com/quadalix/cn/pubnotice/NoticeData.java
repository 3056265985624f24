/*
 * Holds one public notice, extending FileDataManager: its ids, creation time, creator, read flag,
 * title, send and read counts, and content URL. Every field is reached through a plain getter or
 * setter that does no checking.
 */
package com.quadalix.cn.pubnotice;

import com.quadalix.file.FileDataManager;

public class NoticeData extends FileDataManager {
	
	private long rowId;
	private int msgId;
	private int createTime;
	private int creatorId;
	private String creatorUserName;
	private int readFlag;
	private String title;
	/**
	 * sendNum and readNum change only through their setters, and nothing here keeps readNum at or
	 * below sendNum.
	 */
	private int sendNum;
	private int readNum;
	private String contentUrl;
	
	/**
	 * A new notice starts with zeros and empty strings, except readFlag, which starts at 1. A
	 * notice built in onRevCreatePublicNotice therefore keeps 1 unless the parser sets it.
	 */
	public NoticeData() {
		this.rowId = 0;
		this.msgId = 0;
		this.createTime = 0;
		this.creatorId = 0;
		this.creatorUserName = "";
		this.readFlag = 1;
		this.title = "";
		this.sendNum = 0;
		this.readNum = 0;
		this.contentUrl = "";
	}

	/**
	 * The accessors are final, so a subclass cannot change how these fields are read or written.
	 */
	public final long getRowId() {
		return rowId;
	}

	public final void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public final int getMsgId() {
		return msgId;
	}

	public final void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public final int getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public final int getCreatorId() {
		return creatorId;
	}

	public final void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public final String getCreatorUserName() {
		return creatorUserName;
	}

	public final void setCreatorUserName(String creatorUserName) {
		this.creatorUserName = creatorUserName;
	}

	public final int getReadFlag() {
		return readFlag;
	}

	public final void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getSendNum() {
		return sendNum;
	}

	public final void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}

	public final int getReadNum() {
		return readNum;
	}

	public final void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	
	
	
}
