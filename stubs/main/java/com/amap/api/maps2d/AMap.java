/*
 * Stand-in for the AMap 2D map SDK (outside code): keeps the camera, markers, lines and the
 * my-location point of one MapView, and calls the app's listeners as the real map would (camera
 * changes, taps on markers and on the map, the location source). It draws nothing itself; MapView
 * draws what it keeps on a plain background. Not the real SDK.
 */
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private LatLng myLocation;

	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null || !myLocationEnabled) {
				return;
			}
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			moveCamera(CameraUpdateFactory.newLatLng(myLocation));
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, width(), height());
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
		invalidate();
	}

	/**
	 * Jumps straight to the new camera through moveCamera, with no animation, unlike the SDK's
	 * animateCamera, which moves the view over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		invalidate();
		return polyline;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		invalidate();
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning the layer on activates the location source; turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
				myLocation = null;
			}
		}
		invalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Location getMyLocation() {
		if (myLocation == null) {
			return null;
		}
		Location location = new Location("lbs");
		location.setLatitude(myLocation.latitude);
		location.setLongitude(myLocation.longitude);
		return location;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A tap at a screen point: the nearest marker within reach, else the map itself. */
	void onTap(float x, float y, float reach) {
		Marker hit = null;
		float best = reach * reach;
		for (Marker marker : markers) {
			if (marker.getPosition() == null) {
				continue;
			}
			float[] p = Projection.toScreen(camera, marker.getPosition(), width(), height());
			float d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
			if (d <= best) {
				best = d;
				hit = marker;
			}
		}
		if (hit != null) {
			boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
			if (!consumed) {
				hit.showInfoWindow();
			}
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(Projection.fromScreen(camera, x, y, width(), height()));
		}
	}

	/** One info window at a time, as on the real map. */
	public void onShowInfoWindow(Marker shown) {
		for (Marker marker : markers) {
			if (marker != shown && marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
		}
		// The adapter is asked for a view, but the view it returns is never shown: MapView draws
		// only the title and snippet as text, unlike the SDK, which displays the adapter's view as
		// the info window.
		if (infoWindowAdapter != null) {
			View window = infoWindowAdapter.getInfoWindow(shown);
			if (window == null) {
				infoWindowAdapter.getInfoContents(shown);
			}
		}
		invalidate();
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		invalidate();
	}

	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
		invalidate();
	}

	public void invalidate() {
		view.postInvalidate();
	}

	LatLng myLocation() {
		return myLocation;
	}

	private int width() {
		return view.getWidth() > 0 ? view.getWidth() : 480;
	}

	private int height() {
		return view.getHeight() > 0 ? view.getHeight() : 800;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
