/* Stand-in for the AMap 2D map SDK (outside code): draws a route's line and its two ends on the map. Not the real SDK. */
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private final AMap map;
	private final LatLng start;
	private final LatLng end;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final int color;
	private Marker startMarker;
	private Marker endMarker;
	private Polyline line;

	RouteOverlay(Context context, AMap map, Path path, LatLonPoint start, LatLonPoint end, int color) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
		this.color = color;
		for (LatLonPoint p : path.getPolyline()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().addAll(points).width(6).color(color));
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			line = null;
		}
		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}
		if (endMarker != null) {
			endMarker.remove();
			endMarker = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder().include(start).include(end);
		for (LatLng p : points) {
			builder.include(p);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
	}

}
