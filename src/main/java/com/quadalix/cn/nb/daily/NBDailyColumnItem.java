/*
 * Parcels one before/after column pair as four strings in a fixed order: name, unit, old, new.
 * createFromParcel assigns the fields directly in that same order, so changing either side alone
 * mixes up the values.
 */
package com.quadalix.cn.nb.daily;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of a data change log entry: the column's name and unit, and its value before and
 * after the change.
 */
public class NBDailyColumnItem implements Parcelable{
	
	private String column_name = ""; // 列名
	private String column_unit = ""; // 单位
	private String old_value = ""; // 原值
	private String new_value = ""; // 新值
	
	public String getColumn_name() {
		return column_name;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	public String getColumn_unit() {
		return column_unit;
	}
	public void setColumn_unit(String column_unit) {
		this.column_unit = column_unit;
	}
	public String getOld_value() {
		return old_value;
	}
	public void setOld_value(String old_value) {
		this.old_value = old_value;
	}
	public String getNew_value() {
		return new_value;
	}
	public void setNew_value(String new_value) {
		this.new_value = new_value;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence must match createFromParcel exactly; swapping old and new here would
		// silently swap them on the reading side.
		dest.writeString(column_name);
		dest.writeString(column_unit);
		dest.writeString(old_value);
		dest.writeString(new_value);
	}
	
	public static final Parcelable.Creator<NBDailyColumnItem> CREATOR = new Parcelable.Creator<NBDailyColumnItem>() {

		@Override
		public NBDailyColumnItem createFromParcel(Parcel source) {
			NBDailyColumnItem item = new NBDailyColumnItem();
			// Direct field assignment skips the setters. Any field written as null comes back
			// null, replacing the empty default.
			item.column_name = source.readString();
			item.column_unit = source.readString();
			item.old_value = source.readString();
			item.new_value = source.readString();
			return item;
		}

		@Override
		public NBDailyColumnItem[] newArray(int size) {
			return new NBDailyColumnItem[size];
		}
	};
}
