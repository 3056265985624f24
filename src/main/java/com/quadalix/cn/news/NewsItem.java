/*
 * A bean holding one message. Every field has a default, so a freshly made item, such as the one
 * NewsData.getNewsMap creates for an unknown id, reads as sent, unread and type 0, with empty text
 * and zero coordinates. Only the fields that belong to the message's type carry meaning; the rest
 * keep their defaults.
 */
package com.quadalix.cn.news;

/**
 * One chat message (a row of the Message table): sender, conversation (staff or group), its type
 * (20 picture, 30 voice, 40 location, 50 file, others text or notices) and the values of that type.
 */
public class NewsItem {

	private long rowId = 0;
	private int staffId = 0;
	private int groupId = 0;
	private int sendId = 0;
	/** 0 sending, 1 sent, 2 failed; the send methods set 0, a received message is already there. */
	private int isSend = 1;
	/**
	 * Defaults to 0; this class gives no meaning to any value.
	 */
	private int isRead = 0;
	/**
	 * Stored as an int, like the times in CollaborationData.
	 */
	private int time = 0;
	private int type = 0;
	private String content = "";
	/**
	 * A display form kept apart from content. Set separately, the two can differ.
	 */
	private CharSequence sequence = "";
	/**
	 * The two picture strings are independent; setting one leaves the other unchanged.
	 */
	private String small_pic = "";
	private String big_pic = "";
	/**
	 * The three audio ints are stored independently; nothing here relates audioTime, audioPaly and
	 * audioLen to one another.
	 */
	private int audioTime = 0;
	private int audioPaly = 0;
	private int audioLen = 0;
	/**
	 * Both coordinates default to 0, which is itself a valid position, so the type tells whether a
	 * location is present, not these values.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private String title = "";
	/**
	 * Held as a long so that sizes above Integer.MAX_VALUE (about 2.1 billion bytes) still fit.
	 */
	private long file_size = 0;
	private int file_type = 0;

	public long getRowId() {
		return rowId;
	}
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getSendId() {
		return sendId;
	}
	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public int getIsSend() {
		return isSend;
	}
	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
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
		return sequence;
	}
	public void setSequence(CharSequence sequence) {
		this.sequence = sequence;
	}

	public String getSmall_pic() {
		return small_pic;
	}
	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getBig_pic() {
		return big_pic;
	}
	public void setBig_pic(String big_pic) {
		this.big_pic = big_pic;
	}

	public int getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public int getAudioPaly() {
		return audioPaly;
	}
	public void setAudioPaly(int audioPaly) {
		this.audioPaly = audioPaly;
	}

	public int getAudioLen() {
		return audioLen;
	}
	public void setAudioLen(int audioLen) {
		this.audioLen = audioLen;
	}

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public int getFile_type() {
		return file_type;
	}
	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}
}
