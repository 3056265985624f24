/* Stand-in for the AMap search SDK (outside code): a route as the line through its points. Not the real SDK. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Path {
	private final List<LatLonPoint> polyline;
	private final float distance;
	private final long duration;

	Path(List<LatLonPoint> polyline, double metresPerSecond) {
		this.polyline = new ArrayList<LatLonPoint>(polyline);
		double d = 0;
		for (int i = 1; i < polyline.size(); i++) {
			d += RouteSearch.distance(polyline.get(i - 1), polyline.get(i));
		}
		this.distance = (float) d;
		this.duration = Math.round(d / metresPerSecond);
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}

	/** Seconds. */
	public long getDuration() {
		return duration;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
