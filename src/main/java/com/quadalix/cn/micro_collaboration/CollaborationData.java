/*
 * A plain bean with no logic. Every field starts at a non-null default (empty strings, zero
 * numbers, empty lists) except contentCs, which stays null until it is set. Each JSON string and
 * its parsed list are stored side by side and are never synchronised here, so whoever sets one
 * must also set the other to keep them matching. The list getters hand out the live lists, not
 * copies, so adding to a returned list changes this object.
 */
package com.quadalix.cn.micro_collaboration;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import java.util.ArrayList;

/**
 * One collaboration topic or one reply to it: creator, text, the people, pictures and files it
 * names (each kept as JSON and as a parsed list), place, times and the unread flag. row_id is the
 * local SQLite row.
 */
public class CollaborationData {

	/**
	 * Zero means no local row yet. The server-side id below is a separate value with its own
	 * default of 0.
	 */
	private long row_id = 0;
	private int id = 0;
	private int userId = 0;
	private String userName = "";
	private String title = "";
	private String content = "";
	/**
	 * Null by default, unlike the String fields, so a caller must null-check it before showing it
	 * in place of content.
	 */
	private CharSequence contentCs = null;
	/**
	 * createTime and updateTime are plain ints kept apart from createDateStr, which nothing here
	 * derives from them.
	 */
	private int createTime = 0;
	private int updateTime = 0;
	private String createDateStr = "";
	private int readFlag = 0;
	private String userJson = "";
	/**
	 * setUserList replaces this instance outright, and passing null makes getUserList return null
	 * from then on.
	 */
	private ArrayList<UserItem> userList = new ArrayList<UserItem>();
	private String picJson = "";
	private ArrayList<ImageUrlItem> picList = new ArrayList<ImageUrlItem>();
	private String fileJson = "";
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();
	/**
	 * Coordinates are held as strings and stay empty when no place is attached.
	 */
	private String longitude = "";
	private String latitude = "";
	private String detail_addr = "";
	/**
	 * Only stored; nothing in this class computes it from content.
	 */
	private int lineCount = 0;

	public long getRow_id() {
		return row_id;
	}
	public void setRow_id(long row_id) {
		this.row_id = row_id;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public CharSequence getContentCs() {
		return contentCs;
	}
	public void setContentCs(CharSequence contentCs) {
		this.contentCs = contentCs;
	}

	public int getCreateTime() {
		return createTime;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public int getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public String getUserJson() {
		return userJson;
	}
	public void setUserJson(String userJson) {
		this.userJson = userJson;
	}

	public ArrayList<UserItem> getUserList() {
		return userList;
	}
	public void setUserList(ArrayList<UserItem> userList) {
		this.userList = userList;
	}

	public String getPicJson() {
		return picJson;
	}
	public void setPicJson(String picJson) {
		this.picJson = picJson;
	}

	public ArrayList<ImageUrlItem> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<ImageUrlItem> picList) {
		this.picList = picList;
	}

	public String getFileJson() {
		return fileJson;
	}
	public void setFileJson(String fileJson) {
		this.fileJson = fileJson;
	}

	public ArrayList<FileItemData> getFileList() {
		return fileList;
	}
	public void setFileList(ArrayList<FileItemData> fileList) {
		this.fileList = fileList;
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

	public String getDetail_addr() {
		return detail_addr;
	}
	public void setDetail_addr(String detail_addr) {
		this.detail_addr = detail_addr;
	}

	public int getLineCount() {
		return lineCount;
	}
	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
}
