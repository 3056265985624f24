/*
 * Stand-in for the AMap search SDK (outside code): names a point without a map database. A point
 * within the query's radius of the location device's set position (see LocationManagerProxy)
 * gets that setting's address (amap.location.address); any other point is named by its
 * coordinates. A name is found only when it is that address. Answers arrive on the main thread
 * with code 0. Not the real SDK.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	/**
	 * The context is ignored and no query ever leaves the device, unlike the SDK, which asks the
	 * AMap web service.
	 */
	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(nameOf(query)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		LatLonPoint set = setPoint();
		String address = System.getProperty("amap.location.address");
		if (set != null && address != null && address.equals(query.getLocationName())) {
			list.add(new GeocodeAddress(address, set));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(query, list), 0);
				}
			}
		});
	}

	private static String nameOf(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		LatLonPoint set = setPoint();
		String address = System.getProperty("amap.location.address");
		if (set != null && address != null && distance(p, set) <= query.getRadius()) {
			return address;
		}
		return String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
	}

	private static LatLonPoint setPoint() {
		try {
			return new LatLonPoint(Double.parseDouble(System.getProperty("amap.location.latitude")),
					Double.parseDouble(System.getProperty("amap.location.longitude")));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
