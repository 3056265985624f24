/*
 * Holds one position reading: coordinates, a time, an address and a type value, with zero and
 * empty-string defaults until set.
 */
package com.quadalix.cn.track;

public class TrackItem {
	/**
	 * TrackInfoLogic keeps one instance, exposed by getItem(), that is passed along when a
	 * real-time position reply is handled.
	 */
	private double longitude = 0;
	private double latitude = 0;
	
	private long real_time = 0;
	private String address = "";
	
	private int real_type = 0;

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

	public long getReal_time() {
		return real_time;
	}

	public void setReal_time(long real_time) {
		this.real_time = real_time;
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
}
