/*
 * Holds one reply to a post: the post, reply, author and target ids and names, the reply type, the
 * like count and state, the time and the content. It also holds an update time and a display
 * CharSequence. A new instance has 0 in its number fields and empty strings, not null, in its
 * string fields.
 */
package com.quadalix.cn.community;

public class ReplyItemData {

	private int post_id = 0;	//int 是 帖子id
	private int reply_id = 0;	//int 是 回复id
	private int reply_uid = 0;	//int 是 回复人id
	private String reply_uname = ""; //string 是 回复人姓名
	private int receiver_id = 0; //int 是 回复对象id
	/**
	 * Name for receiver_id; it starts empty.
	 */
	private String receiver_name = "";
	private int reply_type = 0; //int 是 回复类型(0:回复主题，1:楼中楼回复，2:楼中楼回复楼中楼)
	private int up_num = 0; //int 是 点赞数
	private int is_uped = 0; //int 是 是否点过赞(0:否;1:是)
	private int reply_time = 0; //int 是 回复时间戳
	private String reply_content = ""; //string 是 回复内容
	
	/**
	 * Sits outside the described reply fields and is read and written only through its own
	 * accessors; it starts at 0.
	 */
	private int reply_updateTime = 0;
	/**
	 * Starts null, unlike the string fields; nothing in this class builds it, so it stays null
	 * until setReplySequence is called.
	 */
	private CharSequence replySequence = null;
	
	public ReplyItemData() {
		
	}
    
	public CharSequence getReplySequence() {
		return replySequence;
	}

	public void setReplySequence(CharSequence replySequence) {
		this.replySequence = replySequence;
	}

	public int getReply_updateTime() {
		return reply_updateTime;
	}

	public void setReply_updateTime(int reply_updateTime) {
		this.reply_updateTime = reply_updateTime;
	}

	/**
	 * The accessors of the described reply fields are final, so subclasses cannot override them;
	 * the accessors of the two extra fields are not.
	 */
	public final int getPost_id() {
		return post_id;
	}

	public final void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	public final int getReply_id() {
		return reply_id;
	}

	public final void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public final int getReply_uid() {
		return reply_uid;
	}

	public final void setReply_uid(int reply_uid) {
		this.reply_uid = reply_uid;
	}
	
	public final String getReply_uname() {
		return reply_uname;
	}

	public final void setReply_uname(String reply_uname) {
		this.reply_uname = reply_uname;
	}
	
	public final int getReceiver_id() {
		return receiver_id;
	}

	public final void setReceiver_id(int receiver_id) {
		this.receiver_id = receiver_id;
	}
	
	public final String getReceiver_name() {
		return receiver_name;
	}

	public final void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public final int getReply_type() {
		return reply_type;
	}

	public final void setReply_type(int reply_type) {
		this.reply_type = reply_type;
	}

	public final int getUp_num() {
		return up_num;
	}

	public final void setUp_num(int up_num) {
		this.up_num = up_num;
	}

	public final int getIs_uped() {
		return is_uped;
	}

	public final void setIs_uped(int is_uped) {
		this.is_uped = is_uped;
	}

	public final int getReply_time() {
		return reply_time;
	}

	public final void setReply_time(int reply_time) {
		this.reply_time = reply_time;
	}

	public final String getReply_content() {
		return reply_content;
	}

	public final void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	
	
	
}
