/*
 * Holds one daily log entry (id, handler, type, report time, node name, creation time) plus an
 * ordered list of NBDailyColumnItem columns, and makes it Parcelable so it can travel in Intents
 * and Bundles. writeToParcel and CREATOR.createFromParcel must stay in lockstep: both walk the
 * same fixed order of int, String, int, String, String, long and then a typed list. Adding,
 * removing or reordering a field in one without the other shifts every later read.
 */
package com.quadalix.cn.nb.daily;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NBDailyItem implements Parcelable{
	
	private int log_id = 0; // 日志编号
	private String handle_user = ""; // 处理人
	private int handle_type = 0; // 类型
	private String report_time = ""; // 报告时间
	private String node_name = ""; // 节点名称
	private long create_time = 0; // 生成时间
	/**
	 * Created once and never reassigned, so getColumnList hands out the live list and callers'
	 * edits change this item directly; createFromParcel also depends on it being non-null.
	 */
	protected ArrayList<NBDailyColumnItem> mColumnList = new ArrayList<NBDailyColumnItem>();
	
	public int getLog_id() {
		return log_id;
	}
	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}
	public String getHandle_user() {
		return handle_user;
	}
	public void setHandle_user(String handle_user) {
		this.handle_user = handle_user;
	}
	public int getHandle_type() {
		return handle_type;
	}
	public void setHandle_type(int handle_type) {
		this.handle_type = handle_type;
	}
	public String getReport_time() {
		return report_time;
	}
	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}
	public String getNode_name() {
		return node_name;
	}
	public void setNode_name(String node_name) {
		this.node_name = node_name;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	
	
	public ArrayList<NBDailyColumnItem> getColumnList() {
		return mColumnList;
	}
	/**
	 * No bounds check: a position outside 0 to size minus 1 throws IndexOutOfBoundsException from
	 * the ArrayList.
	 */
	public NBDailyColumnItem getColumnListItem(int position){
		return mColumnList.get(position);
	}
	public int getColumnListSize(){
		return mColumnList.size();
	}
	public void addColumnList(NBDailyColumnItem mColumnItem) {
		mColumnList.add(mColumnItem);
	}
	public void clearColumnList(){
		mColumnList.clear();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(log_id);
		dest.writeString(handle_user);
		dest.writeInt(handle_type);
		dest.writeString(report_time);
		dest.writeString(node_name);
		dest.writeLong(create_time);
		// writeTypedList needs NBDailyColumnItem to be Parcelable, and the read side must use its
		// matching CREATOR.
		dest.writeTypedList(mColumnList);
	}
	
	public static final Parcelable.Creator<NBDailyItem> CREATOR = new Parcelable.Creator<NBDailyItem>() {

		@Override
		public NBDailyItem createFromParcel(Parcel source) {
			NBDailyItem item = new NBDailyItem();
			item.log_id = source.readInt();
			item.handle_user = source.readString();
			item.handle_type = source.readInt();
			item.report_time = source.readString();
			item.node_name = source.readString();
			item.create_time = source.readLong();
			// Fills the existing empty list in place instead of assigning a new one, which is why
			// mColumnList must already exist.
			source.readTypedList(item.mColumnList, NBDailyColumnItem.CREATOR);
			return item;
		}

		@Override
		public NBDailyItem[] newArray(int size) {
			return new NBDailyItem[size];
		}
	};
}
