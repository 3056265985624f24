/*
 * Plain holder for one note's fields: server note id, local row id, title, body, reminder time,
 * location and attached pictures. MemorandumJsonManager fills it from server responses and builds
 * picJson from the image list. MemorandumLogic looks items up by row id but sends their note id to
 * the server.
 */
package com.quadalix.cn.memorandum;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class MemorandumItem {
	
	/**
	 * Holds seconds, because MemorandumDateLogic multiplies this value by 1000 before formatting
	 * it.
	 */
	private int updateTime = 0;
	private String content = "";
	/**
	 * Local row key, kept apart from the server note id stored in id.
	 */
	private long RowId = 0;
	/**
	 * Integer flag; the info-list parser always sets it to 0.
	 */
	private int isRemind = 0;
	private long noticeTime = 0;
	/**
	 * Holds the note title; the info-list parser fills it from "title".
	 */
	private String lebel = "";
	/**
	 * Free-text address, filled from "detailed_address".
	 */
	private String location = "";
	/**
	 * Coordinates are kept as the URL-decoded strings the server sends, not as numbers.
	 */
	private String longitude = "";
	private String latitude = "";
	private int id = 0;
	/**
	 * The capacity of 9 only sizes the initial list; nothing here limits how many images are
	 * added.
	 */
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>(9);
	private String picJson = "";
	private int lineCount = 0;
	
	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	/**
	 * Returns the live list, so a caller's changes show up in this item.
	 */
	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}
	
	public void addImageUrls(ImageUrlItem item) {
		this.imageUrls.add(item);
	}
	
	public void addImageUrls(ArrayList<ImageUrlItem> list){
		this.imageUrls.addAll(list);
	}
	
	public void clearImageUrls(){
		this.imageUrls.clear();
	}
	
	public int getNoteId() {
		return id;
	}

	public void setNoteId(int id) {
		this.id = id;
	}

	public int getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(int time) {
		updateTime = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getRowId() {
		return RowId;
	}

	public void setRowId(long rowId) {
		RowId = rowId;
	}

	public int getIsRemind() {
		return isRemind;
	}

	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}

	public long getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(long noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getLebel() {
		return lebel;
	}

	public void setLebel(String lebel) {
		this.lebel = lebel;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getPicJson() {
		return picJson;
	}

	public void setPicJson(String picJson) {
		this.picJson = picJson;
	}
	
}
