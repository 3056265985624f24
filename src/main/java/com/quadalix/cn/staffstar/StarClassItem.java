package com.quadalix.cn.staffstar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One class of star employees. last_time is when this class's stars were last fetched; a class
 * whose update_time is later has its stars fetched again.
 */
public class StarClassItem implements Parcelable {

	private int class_id = 0;
	private String class_name = "";
	private long create_time = 0;
	private long update_time = 0;
	private long last_time = 0;

	public int getClass_id() {
		return class_id;
	}
	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getLast_time() {
		return last_time;
	}
	public void setLast_time(long last_time) {
		this.last_time = last_time;
	}

	public static final Creator<StarClassItem> CREATOR = new Creator<StarClassItem>() {

		@Override
		public StarClassItem createFromParcel(Parcel source) {
			StarClassItem item = new StarClassItem();
			item.class_id = source.readInt();
			item.class_name = source.readString();
			item.create_time = source.readLong();
			item.update_time = source.readLong();
			item.last_time = source.readLong();
			return item;
		}

		@Override
		public StarClassItem[] newArray(int size) {
			return new StarClassItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(class_id);
		dest.writeString(class_name);
		dest.writeLong(create_time);
		dest.writeLong(update_time);
		dest.writeLong(last_time);
	}
}
