/*
 * Holds one reply or approval step of an apply as plain fields with a getter and setter each.
 * Strings start empty and numbers at 0, so an unfilled item reads as blanks rather than null.
 */
package com.quadalix.cn.apply.data;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

/**
 * One step in an apply's progress: a reply, approval, rejection or CC, as kept in the ApplyReply
 * table. RowId is the local row of the reply.
 */
public class ApplyReplyItem {

	private long RowId = 0;
	private int replyId = 0;			//回复ID
	private int replyUserId = 0;		//回复人ID
	private String replyUserName = "";	//回复人姓名
	private String replyContent = "";	//回复内容
	private int replyTime = 0;			//回复时间
	private int replyStatus = 0;		//回复状态
	/**
	 * Pictures are kept twice: as raw JSON text here and as parsed items in replyImgs. The setters
	 * do not keep the two in step, so whoever fills one must also fill the other.
	 */
	private String picJson = "";		//图片数据JSON
	private ArrayList<ImageUrlItem> replyImgs = new ArrayList<ImageUrlItem>();	//图片数据
	private String sign_spic = "";		//签名图片

	public long getRowId() {
		return RowId;
	}

	public void setRowId(long rowId) {
		RowId = rowId;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(int replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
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

	public int getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
	}

	public String getPicJson() {
		return picJson;
	}

	public void setPicJson(String picJson) {
		this.picJson = picJson;
	}

	/**
	 * Returns the held list itself, so changes made through it change this item.
	 */
	public ArrayList<ImageUrlItem> getReplyImgs() {
		return replyImgs;
	}

	/**
	 * Accepts null, which replaces the empty list the field starts with.
	 */
	public void setReplyImgs(ArrayList<ImageUrlItem> replyImgs) {
		this.replyImgs = replyImgs;
	}

	public String getSign_spic() {
		return sign_spic;
	}

	public void setSign_spic(String sign_spic) {
		this.sign_spic = sign_spic;
	}
}
