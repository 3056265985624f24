/* Stand-in for the AMap 2D map SDK (outside code): Web Mercator pixels of 256-pixel tiles. Not the real SDK. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

final class Projection {
	private Projection() {
	}

	static double worldX(double longitude, float zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, float zoom) {
		double lat = Math.max(-85, Math.min(85, latitude)) * Math.PI / 180;
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * 256 * Math.pow(2, zoom);
	}

	/** The screen point of a position, the camera target being the centre of a w x h view. */
	static float[] toScreen(CameraPosition camera, LatLng point, int w, int h) {
		double x = worldX(point.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + w / 2.0;
		double y = worldY(point.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + h / 2.0;
		return new float[] { (float) x, (float) y };
	}

	static LatLng fromScreen(CameraPosition camera, float x, float y, int w, int h) {
		double size = 256 * Math.pow(2, camera.zoom);
		double wx = worldX(camera.target.longitude, camera.zoom) + x - w / 2.0;
		double wy = worldY(camera.target.latitude, camera.zoom) + y - h / 2.0;
		double longitude = wx / size * 360 - 180;
		double n = Math.PI - 2 * Math.PI * wy / size;
		double latitude = 180 / Math.PI * Math.atan(Math.sinh(n));
		return new LatLng(latitude, longitude);
	}
}
