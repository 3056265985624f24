/* Stand-in for the AMap 2D map SDK (outside code): a marker kept by the map. Not the real SDK. */
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class Marker {
	private final AMap map;
	private LatLng position;
	private String title;
	private String snippet;
	/**
	 * Kept but never drawn: MapView paints every marker as a plain circle, where the SDK shows
	 * this bitmap.
	 */
	private BitmapDescriptor icon;
	private boolean draggable;
	private boolean infoWindowShown;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
		this.draggable = options.isDraggable();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/** Only a marker with a position can show its window. */
	public void showInfoWindow() {
		if (position != null) {
			infoWindowShown = true;
			map.onShowInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		map.invalidate();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void destroy() {
		remove();
	}
}
