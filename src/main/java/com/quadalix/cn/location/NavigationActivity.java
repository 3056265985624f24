/*
 * Shows a destination pin, taken from the intent's latitude, longitude and address extras, on a 2D
 * AMap, and plans a route to it from the device's current fix when the ok text is tapped. The
 * inner LocationMapListener serves as the map's location source and as its click, marker,
 * info-window and route-search callback. LocationReceiver feeds broadcast location fixes into the
 * map. startSearch needs mapLocation: if it is absent, startSearch sets isStartSearch and asks for
 * a fix, and the receiver calls it again once a fix arrives. A route type with no paths falls back
 * from bus to driving to walking, and each success clears mapLocation, so the next search waits
 * for a fresh fix.
 */
package com.quadalix.cn.location;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import org.talbenor.data.TeamApplication;

public class NavigationActivity extends MyActivity {
	
	public static final String LATITUDE_STRING = "latitude";
	public static final String LONGITUDE_STRING = "longitude";
	public static final String ADDRESSNAME_STRING = "addressName";
	public static final int RESULTCODE_STRING = 200;
	
	private MapView mapView;
	private TeamApplication mApplication;
	private LocationReceiver mReceiver;
	private LocationMapListener listener;
	private LocationSource.OnLocationChangedListener mListener;
	private ProgressDialog progDialog = null;
	private AMapLocation mapLocation;
	private AMap aMap;
	private double latitude;
	private double longitude;
	private String addressName;
	private TextView ok_text;
	private BitmapDescriptor mDescriptor;
	/**
	 * True while a location fix is wanted; the receiver forwards one fix to the map and then
	 * clears it.
	 */
	private boolean isLocation;
	private RouteSearch routeSearch;
	/**
	 * Marks a route search waiting for a fix; it is cleared only when a route is drawn.
	 */
	private boolean isStartSearch;
	/**
	 * 1 is bus, 2 is driving and 3 is walking, as dispatched in searchRouteResult; this class
	 * never resets it to 1, so later searches start from the last type used.
	 */
	private int routeType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter();
		// The action must match the one checked in LocationReceiver.onReceive, or no fix is ever
		// delivered.
		filter.addAction("org.work.data.Location.Action");
		registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Nulls mListener, so broadcasts are ignored until the map activates the location source
		// again.
		listener.deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registration made in init; without it the receiver would outlive the
		// activity.
		onUnRegisterReceiver();
		super.onDestroy();
		mapView.onDestroy();
	}
	
	private void init(){
		mApplication = (TeamApplication) getApplication();
		listener = new LocationMapListener();
		ok_text = (TextView) findViewById(R.id.ok_text);
		findViewById(R.id.back_image).setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		ok_text.setText(R.string.navigation_text);
		// A missing extra defaults to 0, which puts the pin and camera at latitude 0, longitude 0.
		latitude = getIntent().getDoubleExtra(LATITUDE_STRING, 0);
		longitude = getIntent().getDoubleExtra(LONGITUDE_STRING, 0);
		addressName = getIntent().getStringExtra(ADDRESSNAME_STRING);
		if(aMap == null){
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
		}
		onRegisterReceiver();
		progDialog = new ProgressDialog(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(listener);
		aMap.setOnMarkerClickListener(listener);
		aMap.setInfoWindowAdapter(listener);
		// Once my-location is enabled, the map calls activate on this source, which starts
		// location updates.
		aMap.setLocationSource(listener);
		mDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.map_pin_logo);
		// The marker has an empty title and the address as its snippet, and its info window is
		// opened at once.
		aMap.addMarker(new MarkerOptions().position(
				new LatLng(latitude, longitude)).title("")
				.snippet(addressName).icon(mDescriptor)).showInfoWindow();
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(latitude, longitude), 16.1f));
	}
	
	/**
	 * Either searches from the stored fix to the destination or requests a fix and retries from
	 * LocationReceiver.
	 */
	private void startSearch(){
		if(mapLocation != null){
			LatLonPoint startPoint = new LatLonPoint(mapLocation.getLatitude(),
					mapLocation.getLongitude());
			LatLonPoint endPoint = new LatLonPoint(latitude, longitude);
			float distance = AMapUtils.calculateLineDistance(new LatLng(mapLocation.getLatitude(),
					mapLocation.getLongitude()), new LatLng(latitude, longitude));
			// Closer than 500 m forces walking. For example, 320 m sets routeType to 3, while
			// exactly 500 m keeps the current type.
			if(distance < 500){
				routeType = 3;
			}
			searchRouteResult(startPoint, endPoint, mapLocation.getCity());
		}else{
			isStartSearch = true;
			// With no active location source, enabling my-location makes the map call activate;
			// that sets isLocation and starts location, and the receiver sees isStartSearch and
			// calls back here.
			if (mListener == null) {
				aMap.setMyLocationEnabled(true);
				return;
			}
			// The source is already active, so a single further fix is requested directly.
			isLocation = true;
			mApplication.getLocationManager().onStartLocation();
		}
	}
	
	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, String city) {
		// The dialog stays up across the fallback chain, because showProgressDialog does nothing
		// while it is showing.
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {// bus route
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, 0, city, 0);
			routeSearch.calculateBusRouteAsyn(query);
		} else if (routeType == 2) {// driving route
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, null, null, "");
			routeSearch.calculateDriveRouteAsyn(query);
		} else if (routeType == 3) {// walking route
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, 0);
			routeSearch.calculateWalkRouteAsyn(query);
		}
	}
	
	private void onBusRoute(BusRouteResult result,int rCode){
		// Codes 0 and 33 count as success; any other code only closes the dialog and leaves the
		// map as it was.
		if(rCode == 33 ||  rCode == 0){
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				dissmissProgressDialog();
				BusPath busPath = result.getPaths().get(0);
				// Clearing the map also removes the destination pin added in init.
				aMap.clear();
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this,
						aMap, busPath, result.getStartPos(),
						result.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
				// Dropping the fix means the next tap must wait for a new location before
				// searching.
				mapLocation = null;
				isStartSearch = false;
			} else {
				// An empty bus result retries as driving, reusing the same mapLocation.
				routeType = 2;
				startSearch();
			}
		}else{
			dissmissProgressDialog();
		}
	}
	
	private void onDriveRoute(DriveRouteResult result,int rCode){
		if(rCode == 33 || rCode == 0){
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				dissmissProgressDialog();
				DrivePath drivePath = result.getPaths()
						.get(0);
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						result.getStartPos(),
						result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
				mapLocation = null;
				isStartSearch = false;
			} else {
				// An empty driving result retries as walking, the last type in the chain.
				routeType = 3;
				startSearch();
			}
		}else{
			dissmissProgressDialog();
		}
	}
	
	private void onWalkRoute(WalkRouteResult result,int rCode){
		// Walking has no fallback, so the dialog is closed before the result is inspected; an
		// empty result leaves the map unchanged.
		dissmissProgressDialog();
		if(rCode == 33 || rCode == 0){
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						this, aMap, walkPath,
						result.getStartPos(),
						result.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
				mapLocation = null;
				isStartSearch = false;
			}
		}
	}
	
	/**
	 * Turns location broadcasts into AMapLocation updates for the map, and resumes a pending route
	 * search.
	 */
	class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("org.work.data.Location.Action".equals(intent.getAction())){
				LocationItem mItem = intent.getParcelableExtra("org.work.data.Location.item");
				// Fixes are dropped while the location source is inactive, for example after
				// onPause.
				if(mItem == null || mListener == null){ return; }
				// Only the first fix after activate() or a search request is passed to the map.
				if(isLocation){
					isLocation = false;
					mapLocation = new AMapLocation("");
					mapLocation.setLatitude(mItem.getLatitude());
					mapLocation.setLongitude(mItem.getLongitude());
					mListener.onLocationChanged(mapLocation);
					if(isStartSearch){
						startSearch();
					}
				}
			}
		}
		
	}
	
	/**
	 * A single object handles every map, view and route-search callback, so they all share the
	 * activity's fields.
	 */
	class LocationMapListener implements LocationSource,View.OnClickListener,
		RouteSearch.OnRouteSearchListener,AMap.OnMarkerClickListener, AMap.InfoWindowAdapter{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.ok_text:
				startSearch();
				break;
			default:
				break;
			}
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Returning null from both methods leaves the map's default info window in use.
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
			// Returning false lets the map's default marker handling still run after a shown
			// window is hidden.
			return false;
		}

		@Override
		public void activate(OnLocationChangedListener listener) {
			mListener = listener;
			isLocation = true;
			mApplication.getLocationManager().onStartLocation();
		}

		@Override
		public void deactivate() {
			mListener = null;
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			onBusRoute(result, rCode);
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			onDriveRoute(result, rCode);
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			onWalkRoute(result, rCode);
		}

	}
	
	private void showProgressDialog() {
		// Configures and shows the dialog only when it isn't already visible, so repeated searches
		// don't re-show it.
		if (!progDialog.isShowing()) {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正在搜索");
			progDialog.show();
		}
	}
	
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
}
