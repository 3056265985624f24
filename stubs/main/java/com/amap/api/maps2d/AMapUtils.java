/* Stand-in for the AMap 2D map SDK (outside code). Not the real SDK. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class AMapUtils {
	private AMapUtils() {
	}

	/** Great-circle distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double r = 6371000;
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (float) (2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
