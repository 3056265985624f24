/* Stand-in for the AMap 2D map SDK (outside code): a change of the camera. Not the real SDK. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
	final LatLng target;
	final Float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this update, on a view of the given size in pixels. */
	CameraPosition apply(CameraPosition from, int width, int height) {
		if (bounds != null) {
			LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			double w = Math.max(1, width - 2 * padding);
			double h = Math.max(1, height - 2 * padding);
			double dx = Math.abs(Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0));
			double dy = Math.abs(Projection.worldY(bounds.northeast.latitude, 0) - Projection.worldY(bounds.southwest.latitude, 0));
			float z = AMap.MAX_ZOOM;
			if (dx > 0 || dy > 0) {
				double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
				z = (float) (Math.log(scale) / Math.log(2));
			}
			return new CameraPosition(center, AMap.clampZoom(z));
		}
		return new CameraPosition(target != null ? target : from.target,
				zoom != null ? AMap.clampZoom(zoom) : from.zoom);
	}
}
