/*
 * Stand-in for the AMap location SDK (outside code): the location device. Its position is a
 * setting, read at each fix from system properties:
 *   amap.location.latitude, amap.location.longitude (degrees; without both there is no fix),
 *   amap.location.address (the "desc" extra), amap.location.province, amap.location.city,
 *   amap.location.provider ("lbs" unless set; "gps" for a satellite fix).
 * A request delivers a fix on the main thread at once and again every minTime milliseconds
 * until its listener is removed. Not the real SDK.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	public static final String KEY_LATITUDE = "amap.location.latitude";
	public static final String KEY_LONGITUDE = "amap.location.longitude";
	public static final String KEY_ADDRESS = "amap.location.address";
	public static final String KEY_PROVINCE = "amap.location.province";
	public static final String KEY_CITY = "amap.location.city";
	public static final String KEY_PROVIDER = "amap.location.provider";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * Provider and minDistance are ignored here: a property decides the provider, and every tick
	 * delivers a fix whether or not the position moved, while the SDK locates by the provider it
	 * is asked for.
	 */
	public void requestLocationUpdates(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (requests.get(listener) != this) {
					return;
				}
				AMapLocation location = readLocation();
				if (location != null) {
					listener.onLocationChanged(location);
				}
				if (requests.get(listener) == this && minTime > 0) {
					handler.postDelayed(this, minTime);
				}
			}
		};
		requests.put(listener, task);
		handler.post(task);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable task = requests.remove(listener);
		if (task != null) {
			handler.removeCallbacks(task);
		}
	}

	public void destory() {
		for (Runnable task : requests.values()) {
			handler.removeCallbacks(task);
		}
		requests.clear();
	}

	/** The configured position, or null when none is set. */
	AMapLocation readLocation() {
		String lat = System.getProperty(KEY_LATITUDE);
		String lon = System.getProperty(KEY_LONGITUDE);
		if (lat == null || lon == null) {
			return null;
		}
		String provider = System.getProperty(KEY_PROVIDER, "lbs");
		if ("gps".equals(provider) && !gpsEnable) {
			provider = "lbs";
		}
		AMapLocation location = new AMapLocation(provider);
		try {
			location.setLatitude(Double.parseDouble(lat.trim()));
			location.setLongitude(Double.parseDouble(lon.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		location.setTime(System.currentTimeMillis());
		location.setProvince(System.getProperty(KEY_PROVINCE));
		location.setCity(System.getProperty(KEY_CITY));
		String address = System.getProperty(KEY_ADDRESS);
		location.setAddress(address);
		if (address != null) {
			Bundle extras = new Bundle();
			extras.putString("desc", address);
			location.setExtras(extras);
		}
		return location;
	}
}
