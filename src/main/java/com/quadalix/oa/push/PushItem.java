/*
 * Push message that Android can flatten into a Parcel, which is how it travels as an Intent extra.
 * writeToParcel writes message, time, id, type and group in that order, and the Parcel constructor
 * reads them back in the same order. Parcel keeps no field names, so the two lists must stay
 * aligned or every later value shifts.
 */
package com.quadalix.oa.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message: its text, time (seconds), id, type and group; carried in the notification's
 * intent as "Notification_Data".
 */
public class PushItem implements Parcelable {

	private String message = "";
	/**
	 * Seconds, not milliseconds, so it must be multiplied by 1000 before use with Android time
	 * APIs that take milliseconds.
	 */
	private long push_time;
	private int message_id;
	private int message_type;
	private int groupId;

	public PushItem() {
	}

	protected PushItem(Parcel in) {
		message = in.readString();
		push_time = in.readLong();
		message_id = in.readInt();
		message_type = in.readInt();
		groupId = in.readInt();
	}

	public static final Creator<PushItem> CREATOR = new Creator<PushItem>() {
		@Override
		public PushItem createFromParcel(Parcel in) {
			return new PushItem(in);
		}

		@Override
		public PushItem[] newArray(int size) {
			return new PushItem[size];
		}
	};

	@Override
	public int describeContents() {
		// 0: none of the fields holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeLong(push_time);
		dest.writeInt(message_id);
		dest.writeInt(message_type);
		dest.writeInt(groupId);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getPush_time() {
		return push_time;
	}

	public void setPush_time(long push_time) {
		this.push_time = push_time;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
