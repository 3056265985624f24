/*
 * Carries a column's id, name and unit across a Parcel. writeToParcel writes an int and two
 * strings, and CREATOR reads them back in the same order. A field added to one side must be added
 * to the other at the same position.
 */
package com.quadalix.cn.nb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of a report form: its id, name and unit.
 */
public class NBColumnItem implements Parcelable{

    private int column_id = 0;
    private String column_name = "";
    private String column_unit = "";

    public int getColumn_id() {
        return column_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
    }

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

    @Override
    public int describeContents() {
        // Returns 0 because none of the three fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write order is the only layout the Creator relies on, since a Parcel stores no
        // field names.
        dest.writeInt(column_id);
        dest.writeString(column_name);
        dest.writeString(column_unit);
    }

    public static final Creator<NBColumnItem> CREATOR = new Creator<NBColumnItem>() {

        @Override
        public NBColumnItem createFromParcel(Parcel source) {

            NBColumnItem item = new NBColumnItem();
            item.setColumn_id(source.readInt());
            // If a null was written, readString returns null, so after a round trip the
            // empty-string default no longer holds.
            item.setColumn_name(source.readString());
            item.setColumn_unit(source.readString());
            return item;
        }

        @Override
        public NBColumnItem[] newArray(int size) {
            return new NBColumnItem[size];
        }
    };
}
