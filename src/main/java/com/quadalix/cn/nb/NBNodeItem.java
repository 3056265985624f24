/*
 * Parcelable node holding an id, a name, a user name, a user id, and column values keyed by column
 * id in insertion order.
 */
package com.quadalix.cn.nb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class NBNodeItem implements Parcelable {

	private int node_id = 0;// 节点   id
	private String node_name = "";// 节点   名称
	private String user_name = "";
	private int report_uid = 0;//汇报人 id || 抄送人 id
	private LinkedHashMap<Integer, String> mValueMap = new LinkedHashMap<Integer, String> ();// 节点内容

	public int getNode_id() {
		return node_id;
	}

	public void setNode_id(int node_id) {
		this.node_id = node_id;
	}

	public String getNode_name() {
		return node_name;
	}

	public void setNode_name(String node_name) {
		this.node_name = node_name;
	}

	public int getReport_uid() {
		return report_uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setReport_uid(int report_uid) {
		this.report_uid = report_uid;
	}

	/**
	 * Returns "" for a missing column and for a stored null or empty value, so callers never get
	 * null.
	 */
	public String getValueMap(int column_id){
		String value;
		if(!mValueMap.containsKey(column_id)){
			value = "";
		}else{
			value = mValueMap.get(column_id);
			if(TextUtils.isEmpty(value)){
				value = "";
			}
		}
		return value;
	}

	public LinkedHashMap<Integer, String> getValueMap(){
		return mValueMap;
	}

	public int getValueMapSize(){
		return mValueMap.size();
	}

	public void putValueMap(int column_id , String value){
		mValueMap.put(column_id, value);
	}

	/**
	 * Replaces the contents rather than merging; passing null leaves the map empty.
	 */
	public void putAllValueMap(LinkedHashMap<Integer, String> mValueMap){
		this.mValueMap.clear();
		if(mValueMap != null){
			this.mValueMap.putAll(mValueMap);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * createFromParcel reads the fields in the same order that writeToParcel writes them. Changing
	 * either order without the other misreads the parcel.
	 */
	public static final Creator<NBNodeItem> CREATOR = new Creator<NBNodeItem>() {
		public NBNodeItem createFromParcel(Parcel source) {
			NBNodeItem item = new NBNodeItem();
			item.node_id = source.readInt();
			item.node_name = source.readString();
			item.user_name = source.readString();
			item.report_uid = source.readInt();
			// Reads into the item's own map instead of replacing it, so the entries keep the order
			// they were written in.
			source.readMap(item.mValueMap, LinkedHashMap.class.getClassLoader());
			return item;
		}

		public NBNodeItem[] newArray(int size) {
			return new NBNodeItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(node_id);
		dest.writeString(node_name);
		dest.writeString(user_name);
		dest.writeInt(report_uid);
		dest.writeMap(mValueMap);
	}

}
