/*
 * Carries one position through Intents and Bundles as a Parcelable: writeToParcel writes latitude,
 * longitude, address and real_type, and the private Parcel constructor, which CREATOR calls, reads
 * them back in the same order.
 */
package com.quadalix.cn.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One position fix as LocationManager broadcasts it (extra "org.work.data.Location.item").
 * real_type: 2 from gps, 1 from any other provider.
 */
public class LocationItem implements Parcelable {

	private double latitude = 0;
	private double longitude = 0;
	private String address = "";
	private int real_type = 0;

	public LocationItem() {
	}

	/**
	 * These reads must match writeToParcel field by field and in order; swapping latitude and
	 * longitude in only one of the two methods would silently exchange the coordinates.
	 */
	private LocationItem(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		address = in.readString();
		real_type = in.readInt();
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getReal_type() {
		return real_type;
	}

	public void setReal_type(int real_type) {
		this.real_type = real_type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(address);
		dest.writeInt(real_type);
	}

	/**
	 * Android finds this field by the exact name CREATOR when unparcelling, so it has to stay
	 * public, static and final.
	 */
	public static final Parcelable.Creator<LocationItem> CREATOR = new Parcelable.Creator<LocationItem>() {
		@Override
		public LocationItem createFromParcel(Parcel in) {
			return new LocationItem(in);
		}

		@Override
		public LocationItem[] newArray(int size) {
			return new LocationItem[size];
		}
	};
}
