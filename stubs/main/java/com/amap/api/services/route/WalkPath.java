/* Stand-in for the AMap search SDK (outside code). Not the real SDK. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath extends Path {
	WalkPath(List<LatLonPoint> polyline, double metresPerSecond) {
		super(polyline, metresPerSecond);
	}
}
