/* Stand-in for the AMap 2D map SDK (outside code): a marker icon by resource id. Not the real SDK. */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
