/* Stand-in for the AMap 2D map SDK (outside code): a line kept by the map. Not the real SDK. */
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.width = options.getWidth();
		this.color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public void remove() {
		map.removePolyline(this);
	}
}
