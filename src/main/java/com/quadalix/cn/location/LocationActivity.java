/*
 * Shows a map and drops a pin on the device's current location once a fix arrives. The map's
 * location source asks the application's shared location manager to start one location run. The
 * result comes back as an in-app broadcast that the inner receiver handles, so the receiver is
 * registered during setup and unregistered on destroy. Each received item replaces any earlier pin
 * and centres the camera on it at zoom 16.1. The activity forwards its lifecycle calls to the
 * MapView so the map keeps its own state in step.
 */
package com.quadalix.cn.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import org.talbenor.data.TeamApplication;

public class LocationActivity extends MyActivity{
	
	private TeamApplication mApplication;
	
	private LocationReceiver mReceiver;
	
	private MapView mapView;
	
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		mapView = (MapView)findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		
		init();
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
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the single registration made in init, and it runs before
		// super.onDestroy while the context is still valid.
		this.onUnRegisterReceiver();
		super.onDestroy();
		mapView.onDestroy();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.Location.Action");
		// On API 33 and later a runtime receiver must declare whether it is exported, so it is
		// marked not exported; older levels take no such flag.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		this.unregisterReceiver(mReceiver);
	}
	
	private void init(){
		MapLisrtener listener =  new MapLisrtener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		
		mApplication = (TeamApplication) this.getApplication();
		
		this.onRegisterReceiver();
		
		// The map and its UI settings are set up only while aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(true);// 显示定位按钮
		}
		
		aMap.setOnMarkerClickListener(listener);
		aMap.setInfoWindowAdapter(listener);
		aMap.setLocationSource(listener);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}
	
	class MapLisrtener implements View.OnClickListener , AMap.OnMarkerClickListener ,AMap.InfoWindowAdapter, LocationSource{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// The info window is hidden first, and returning false leaves the rest of the click to
			// the map's default handling.
			if(marker.isInfoWindowShown()){
				marker.hideInfoWindow();
			}
			return false;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// This only starts the shared location run and does not keep the listener, so the
			// map's location layer is not fed here; the pin comes from LocationReceiver instead.
			mApplication.getLocationManager().onStartLocation();
		}

		@Override
		public void deactivate() {
			
		}


	}
	
	class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent data) {
			if("org.work.data.Location.Action".equals(data.getAction())){
				LocationItem mItem =  data.getParcelableExtra("org.work.data.Location.item");	
				// A timed-out run broadcasts without an item, so the null check skips it and
				// leaves the map unchanged.
				if(mItem != null){
					// Clearing first keeps at most one pin on the map, even when several fixes
					// arrive.
					aMap.clear();
					aMap.addMarker(new MarkerOptions().
							position(new LatLng(mItem.getLatitude(),mItem.getLongitude())).
							title(mItem.getAddress()).snippet("").
							icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo)));
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mItem.getLatitude(),mItem.getLongitude()), 16.1f));
				}
			}
		}
	}
	
}
