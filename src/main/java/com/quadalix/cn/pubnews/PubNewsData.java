/*
 * Holds one news item's fields, filled from the database and from JSON replies. The constructor
 * sets numbers to 0 and strings to empty. A new item, such as the blank one PubNewsDataManager
 * returns for an unknown id, therefore reads as blank rather than null.
 */
package com.quadalix.cn.pubnews;

public class PubNewsData {
	
	private long rowId;
	private int newsId;
	private String title;
	private String intro;
	/**
	 * Callers multiply createTime by 1000L before date conversion. updateTime is sent back as the
	 * update_time of the list request.
	 */
	private int createTime;
	private int topFlag;
	private String creatorName;
	private String contentUrl;
	private int updateTime;
	
	public PubNewsData() {
		rowId = 0;
		newsId = 0;
		title = "";
		intro = "";
		createTime = 0;
		topFlag = 0;
		creatorName = "";
		contentUrl = "";
		updateTime = 0;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public final long getRowId() {
		return rowId;
	}

	public final void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public final int getNewsId() {
		return newsId;
	}

	public final void setNewsId(int newsId) {
		this.newsId = newsId;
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

	public final int getTopFlag() {
		return topFlag;
	}

	public final void setTopFlag(int topFlag) {
		this.topFlag = topFlag;
	}

	public final String getCreatorName() {
		return creatorName;
	}

	public final void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public final String getContentUrl() {
		return contentUrl;
	}

	public final void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	
	
	
}
