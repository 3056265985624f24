/*
 * Holds one row of the recent-conversation list: the underlying NewsItem, its unread count, its
 * key in the recent-news map, a type, text content, a styled text sequence and a title.
 */
package com.quadalix.cn.news.recent;

import com.quadalix.cn.news.NewsItem;

public class RecentNewsItem {
	
	/**
	 * Every field starts non-null or zero, so a getter returns null only after a setter has been
	 * given null.
	 */
	private NewsItem item = new NewsItem();
	/**
	 * Unread count. RecentNewsLogic sets it to 0 when a conversation is marked read and to 1 when
	 * it is marked unread.
	 */
	private int readSzie = 0;
	private long RowId = 0;
	private int type = 0;
	private String content = "";
	private CharSequence mSequence = "";
	
	private String Title = "";

	public RecentNewsItem() {
		super();
	}

	public NewsItem getItem() {
		return item;
	}

	public void setItem(NewsItem item) {
		this.item = item;
	}

	public int getReadSzie() {
		return readSzie;
	}

	public void setReadSzie(int readSzie) {
		this.readSzie = readSzie;
	}

	public long getRowId() {
		return RowId;
	}

	public void setRowId(long rowId) {
		RowId = rowId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CharSequence getSequence() {
		return mSequence;
	}

	public void setSequence(CharSequence mSequence) {
		this.mSequence = mSequence;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

}
