package com.quadalix.cn.staffstar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One star employee of a class: the staff member's name, pictures, tag and note.
 */
public class StarItem implements Parcelable {

	private int class_id = 0;
	private int star_id = 0;
	private String user_name = "";
	private String tag_name = "";
	private String small_pic = "";
	private String big_pic = "";
	private String note = "";

	public int getClass_id() {
		return class_id;
	}
	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public int getStar_id() {
		return star_id;
	}
	public void setStar_id(int star_id) {
		this.star_id = star_id;
	}

	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTag_name() {
		return tag_name;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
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

	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

	public static final Creator<StarItem> CREATOR = new Creator<StarItem>() {

		@Override
		public StarItem createFromParcel(Parcel source) {
			StarItem item = new StarItem();
			item.class_id = source.readInt();
			item.star_id = source.readInt();
			item.user_name = source.readString();
			item.tag_name = source.readString();
			item.small_pic = source.readString();
			item.big_pic = source.readString();
			item.note = source.readString();
			return item;
		}

		@Override
		public StarItem[] newArray(int size) {
			return new StarItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(class_id);
		dest.writeInt(star_id);
		dest.writeString(user_name);
		dest.writeString(tag_name);
		dest.writeString(small_pic);
		dest.writeString(big_pic);
		dest.writeString(note);
	}
}
