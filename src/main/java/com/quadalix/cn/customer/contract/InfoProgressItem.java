/*
 * Holds one progress record of a contract: ids, submitter details, label and text, location,
 * timestamps, read and detail flags, an optional voice clip, a list of image URL pairs and a list
 * of reply ids. Besides plain accessors, setPicJson and getPicJson turn the image list into and
 * out of a JSON object whose "pic_info_list" array holds "small_pic"/"big_pic" entries, decoding
 * URLs on read and encoding them on write through TextLogic. Both lists are handed out by
 * reference, so callers of getImageList and getReplyList share and can change the record's own
 * lists.
 */
package com.quadalix.cn.customer.contract;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class InfoProgressItem {

	private int pro_id = 0;

	private int con_id = 0;

	private int submit_id = 0;

	private String submit_name = "";

	private String submit_head = "";

	private String lebel = "";

	private String content = "";

	private int content_lines = 0;

	private String addr = "";

	private double longitude = 0;

	private double latitude = 0;

	private long create_time = 0;

	/**
	 * Set on its own through setCreateTime; nothing in this class derives it from create_time or
	 * keeps the two in step.
	 */
	private String createTime = "";

	private long update_time = 0;

	private int isRead = 0;

	/**
	 * InfoProgressLogic treats 1 as "detail already loaded" and shows such records; any other
	 * value sends the id out in a detail request instead.
	 */
	private int isGetDetail = 0;

	private String voice_url = "";

	private int vseconds = 0;

	/**
	 * Filled by setPicJson or addImageList; positions here are the indexes passed on to the
	 * big-picture gallery.
	 */
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();

	/**
	 * Order matters: InfoProgressLogic takes the last entry as the newest reply and reads its
	 * reply time when asking the server for later replies.
	 */
	private ArrayList<Integer> mReplyList = new ArrayList<Integer>();

	public int getPro_id() {
		return pro_id;
	}

	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	public int getCon_id() {
		return con_id;
	}

	public void setCon_id(int con_id) {
		this.con_id = con_id;
	}

	public int getSubmit_id() {
		return submit_id;
	}

	public void setSubmit_id(int submit_id) {
		this.submit_id = submit_id;
	}

	public String getSubmit_name() {
		return submit_name;
	}

	public void setSubmit_name(String submit_name) {
		this.submit_name = submit_name;
	}

	public String getSubmit_head() {
		return submit_head;
	}

	public void setSubmit_head(String submit_head) {
		this.submit_head = submit_head;
	}

	public String getLebel() {
		return lebel;
	}

	public void setLebel(String lebel) {
		this.lebel = lebel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContent_lines() {
		return content_lines;
	}

	public void setContent_lines(int content_lines) {
		this.content_lines = content_lines;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsGetDetail() {
		return isGetDetail;
	}

	public void setIsGetDetail(int isGetDetail) {
		this.isGetDetail = isGetDetail;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public int getVseconds() {
		return vseconds;
	}

	public void setVseconds(int vseconds) {
		this.vseconds = vseconds;
	}

	/**
	 * Clears the list before parsing, so input that fails partway leaves only the entries added
	 * before the failure; every exception, including a ClassCastException when the top-level value
	 * is not an object, is swallowed.
	 */
	public void setPicJson(String json) {

		try {
			mImageList.clear();
			JSONTokener tokener = new JSONTokener(json);
			JSONObject object = (JSONObject) tokener.nextValue();
			if (!object.isNull("pic_info_list")) {
				JSONArray picArray = object.getJSONArray("pic_info_list");
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject picItem = picArray.getJSONObject(j);
					ImageUrlItem iui = new ImageUrlItem();
					// A missing or null key leaves that URL at ImageUrlItem's default, but the
					// item is still added so list positions match the array positions.
					if (!picItem.isNull("small_pic")) {
						String samllPic = TextLogic.getIntent().deCodeUrl(picItem.getString("small_pic"));
						iui.setSmall_pic_url(samllPic);
					}
					if (!picItem.isNull("big_pic")) {
						String bigPic = TextLogic.getIntent().deCodeUrl(picItem.getString("big_pic"));
						iui.setBig_pic_url(bigPic);
					}
					mImageList.add(iui);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds {"pic_info_list":[{"small_pic":...,"big_pic":...},...]} in list order; an empty list
	 * gives an empty array, and null is returned if any step throws.
	 */
	public String getPicJson() {

		try {
			JSONObject person = new JSONObject();
			JSONArray pic_info_list = new JSONArray();
			JSONObject pic_info_list_item;
			ImageUrlItem item;
			for (int i = 0; i < mImageList.size(); i++) {
				pic_info_list_item = new JSONObject();
				item = mImageList.get(i);
				pic_info_list_item.put("small_pic", TextLogic.getIntent().enCodeUrl(item.getSmall_pic_url()));
				pic_info_list_item.put("big_pic", TextLogic.getIntent().enCodeUrl(item.getBig_pic_url()));
				pic_info_list.put(pic_info_list_item);
			}
			person.put("pic_info_list", pic_info_list);
			return person.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public ArrayList<ImageUrlItem> getImageList() {
		return mImageList;
	}

	public int getImageListSize() {
		return mImageList.size();
	}

	public ImageUrlItem getImageListItem(int index) {
		return mImageList.get(index);
	}

	public void addImageList(ImageUrlItem item) {
		mImageList.add(item);
	}

	public void clearImageList() {
		mImageList.clear();
	}

	public ArrayList<Integer> getReplyList() {
		return mReplyList;
	}

	public int getReplyListSize() {
		return mReplyList.size();
	}

	/**
	 * Unboxes the stored Integer; an index outside 0..size-1 throws as ArrayList.get does.
	 */
	public int getReplyListItem(int index) {
		return mReplyList.get(index);
	}

	public void addReplyList(int reply_id) {
		mReplyList.add(reply_id);
	}

	public void clearReplyList() {
		mReplyList.clear();
	}
}
