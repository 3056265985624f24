/*
 * Carries one progress reply (id, read status, time, replier name and id, content and image URLs)
 * and can be passed between components as a Parcelable. writeToParcel and CREATOR must handle the
 * fields in the same order.
 */
package com.quadalix.cn.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class ProgressItem implements Parcelable {
	private int progressId;// 进度回复唯一标识
	private int reply_status;// 回复已读的状态
	private int time;// 回复的时间
	private String replyer;// 回复人
	private CharSequence replyContent;// 回复内容
	private int replyerId;// 回复人的id
	private ArrayList<ImageUrlItem> imageUrls;
	/**
	 * The defaults keep the text fields non-null, and the image list starts empty.
	 */
	public ProgressItem() {
		progressId = 0;
		reply_status = 0;
		time = 0;
		replyer = "";
		replyContent = "";
		replyerId = 0;
		imageUrls = new ArrayList<ImageUrlItem>(4);
	}

	public int getProgressId() {
		return progressId;
	}

	public void setProgressId(int progressId) {
		this.progressId = progressId;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getReplyer() {
		return replyer;
	}

	public void setReplyer(String replyer) {
		this.replyer = replyer;
	}

	public CharSequence getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(CharSequence replyContent) {
		this.replyContent = replyContent;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this item.
	 */
	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}
	public void addImageUrls(ImageUrlItem item){
		imageUrls.add(item);
	}
	public void setImageUrls(ArrayList<ImageUrlItem> imageUrls) {
		this.imageUrls = imageUrls;
	}
	public void clearImageUrls(){
		imageUrls.clear();
	}
	public int getReplyerId() {
		return replyerId;
	}

	public void setReplyerId(int replyerId) {
		this.replyerId = replyerId;
	}

	public int getReply_status() {
		return reply_status;
	}

	public void setReply_status(int reply_status) {
		this.reply_status = reply_status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(progressId);
		dest.writeInt(time);
		dest.writeInt(replyerId);
		dest.writeInt(reply_status);
		dest.writeString(replyer);
		// Content is flattened to a String, so any text styling is lost and it comes back as a
		// plain String.
		dest.writeString(replyContent.toString());
		dest.writeTypedList(imageUrls);
	}

	/**
	 * Reads back in exactly the write order: four ints, two strings, then the image list. Changing
	 * one side alone would shift every later field.
	 */
	public static final Parcelable.Creator<ProgressItem> CREATOR = new Parcelable.Creator<ProgressItem>() {

		@Override
		public ProgressItem createFromParcel(Parcel source) {
			ProgressItem item = new ProgressItem();
			item.progressId = source.readInt();
			item.time = source.readInt();
			item.replyerId = source.readInt();
			item.reply_status = source.readInt();
			item.replyer = source.readString();
			item.replyContent = source.readString();
			// Fills the empty list that the constructor created, using ImageUrlItem's creator.
			source.readTypedList(item.imageUrls, ImageUrlItem.CREATOR);
			return item;
		}

		@Override
		public ProgressItem[] newArray(int size) {
			return new ProgressItem[size];
		}
	};
}
