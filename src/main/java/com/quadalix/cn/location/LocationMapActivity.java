/*
 * Lets the user pick a point on a map and returns its coordinates and address to the caller. The
 * starting point comes either from latitude and longitude string extras or, when those are missing
 * or bad, from one fix delivered by LocationManager's broadcast into the map's location layer.
 * Both paths set isLoaction. After that, each finished camera move takes the camera centre, moves
 * the single marker there and starts a reverse geocode, whose result sets addressName. The OK
 * button returns the point only once addressName is non-empty. The inner listener object handles
 * clicks, map, location-source and geocoder callbacks, and all of them share the activity's
 * fields.
 */
package com.quadalix.cn.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class LocationMapActivity extends MyActivity {
	
	/**
	 * This value is passed as the result code to setResult when the user confirms a point with an
	 * address.
	 */
	public static final int RESULTCODE_STRING = 200;
	
	public static final String LATITUDE_STRING = "latitude";
	
	public static final String LONGITUDE_STRING = "longitude";
	
	public static final String ADDRESSNAME_STRING = "addressName";

	private TeamApplication mApplication;
	
	private LocationReceiver mReceiver;
	
	private LocationMapListener listener;
	
	private MapView mapView;
	
	private AMap aMap;
	
	private Marker marker;
	
	private MarkerOptions markerOption;

	private GeocodeSearch geocoderSearch;
	
	private LocationSource.OnLocationChangedListener mListener;
	
	private TeamToast mToast;
	
	/**
	 * It is false until a starting point is known and gates onCameraChangeFinish, so the map's
	 * first camera moves do not pick a point.
	 */
	private boolean isLoaction;
	
	/**
	 * It is cleared at each camera stop and set only by a successful reverse geocode, so a
	 * non-empty value means the address belongs to the marker's point.
	 */
	private String addressName;
	
	private double latitude;
	
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		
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
		// Clearing mListener on pause makes LocationReceiver ignore fixes that arrive while the
		// activity is in the background.
		listener.deactivate();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		this.onUnRegisterReceiver();
		super.onDestroy();
		marker.destroy();
		mapView.onDestroy();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.Location.Action");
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
		mApplication = (TeamApplication) this.getApplication();
		listener = new LocationMapListener();
		
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.ok_text).setOnClickListener(listener);
		mToast = TeamToast.getToast(this);
		
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(true);// 显示定位按钮
		}
		
		markerOption = new MarkerOptions();
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo));
		marker = aMap.addMarker(markerOption);
		marker.setTitle("当前位置");
		
		this.onRegisterReceiver();
		aMap.setLocationSource(listener);
		aMap.setOnMarkerClickListener(listener);
		aMap.setInfoWindowAdapter(listener);
		aMap.setOnCameraChangeListener(listener);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(listener);

		aMap.animateCamera(CameraUpdateFactory.zoomTo(16.1f));
		// The my-location layer, which triggers activate and a location run, is enabled only when
		// the intent gave no usable point.
		if(!initLocation()){
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		}
	}
		
	/**
	 * Returns true and centres the camera only when both extras parse as doubles. A missing, empty
	 * or unparsable value returns false.
	 */
	private boolean initLocation(){
		String laStr = getIntent().getStringExtra(LATITUDE_STRING);
		String loStr = getIntent().getStringExtra(LONGITUDE_STRING);
		
		if(!TextUtils.isEmpty(laStr) && !TextUtils.isEmpty(loStr)){
			try {
				latitude = Double.parseDouble(laStr);
				longitude = Double.parseDouble(loStr);
				
				LatLng mLatLng  = new LatLng(latitude,longitude);
				
				isLoaction = true;
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.1f));
        		return true;
        	} catch (NumberFormatException e) {
        		// A parse failure can leave latitude already set, so both fields are reset to 0.
        		latitude = 0;
        		longitude = 0;
        	}
		}
		
		return false;
	}
	
	class LocationMapListener implements View.OnClickListener, 
	LocationSource ,AMap.OnMarkerClickListener ,AMap.InfoWindowAdapter , 
	AMap.OnCameraChangeListener ,GeocodeSearch.OnGeocodeSearchListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.ok_text:
				// Without an address the user gets a prompt instead of a result, which also blocks
				// returning before any reverse geocode has finished.
				if(TextUtils.isEmpty(addressName)){
					mToast.showToast(R.string.get_address_prompt);
				}else{
					Intent intent = new Intent();
					// The point is returned as double extras, while it arrives as string extras
					// under the same keys.
					intent.putExtra(LATITUDE_STRING, latitude);
					intent.putExtra(LONGITUDE_STRING, longitude);
					intent.putExtra(ADDRESSNAME_STRING, addressName);
					LocationMapActivity.this.setResult(RESULTCODE_STRING,intent);
					LocationMapActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// The callback kept here is what LocationReceiver feeds, and deactivate or the
			// receiver itself clears it.
			mListener = listener;
			mApplication.getLocationManager().onStartLocation();
		}

		@Override
		public void deactivate() {
			mListener = null;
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
		public boolean onMarkerClick(Marker marker) {
			if(marker.isInfoWindowShown()){
				marker.hideInfoWindow();
			}
			return false;
		}

		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			
			// Hiding the info window while the camera moves keeps the old address off the screen
			// until a new one arrives.
			if(marker != null){
				marker.hideInfoWindow();
			}
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			// Camera moves pick a point only after a fix has arrived through LocationReceiver
			// or a point was given in the intent.
			if(isLoaction){	
				LatLng mTarget = aMap.getCameraPosition().target;
				
				latitude = mTarget.latitude;
				longitude = mTarget.longitude;
				// Clearing the address here disables OK until the reverse geocode for this new
				// point returns.
				addressName = "";

				marker.setPosition(mTarget);
				marker.setDraggable(true);
				marker.setSnippet(getString(R.string.get_address_prompt));

				LatLonPoint latLonPoint = new LatLonPoint(mTarget.latitude, mTarget.longitude);
				// 200 is the search radius passed to the reverse geocode query, and the result
				// arrives in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,"autonavi");
				geocoderSearch.getFromLocationAsyn(query);
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// Only rCode 0 is handled. Moving the camera to the first result then ends in
			// onCameraChangeFinish, which places the marker and reverse geocodes that point.
			if(rCode == 0){
				if(result != null && result.getGeocodeAddressList() != null 
						&& result.getGeocodeAddressList().size() > 0){
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					LatLng mLatLng  = new LatLng(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude());
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16.1f));
				}
			}
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if(rCode == 0){
				if(result != null && result.getRegeocodeAddress() != null 
						&& result.getRegeocodeAddress().getFormatAddress() != null){
					// A successful lookup fills the field that enables OK and shows the address on
					// the marker.
					addressName = result.getRegeocodeAddress().getFormatAddress();
					if(marker != null){
						try {
							marker.setSnippet(addressName);
							marker.showInfoWindow();
						} catch (Exception e) {
						}
					}
				}
			}
		}

	}

	class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent data) {
			if("org.work.data.Location.Action".equals(data.getAction())){
				LocationItem mItem =  data.getParcelableExtra("org.work.data.Location.item");	
				// Without a stored callback the fix is dropped, for example after a pause or after
				// an earlier fix.
				if(mItem != null && mListener != null){
					
					isLoaction = true;
					
					// The item is wrapped in an AMapLocation so the map's location layer can show
					// it through the callback it gave to activate.
					AMapLocation mapLocation = new AMapLocation("");
					mapLocation.setLatitude(mItem.getLatitude());
					mapLocation.setLongitude(mItem.getLongitude());
					
					mListener.onLocationChanged(mapLocation);
					
					// Deactivating after the first fix makes later broadcasts skip the callback,
					// so the layer stops moving and camera moves alone choose the point.
					listener.deactivate();
				}
			}
		}
	}
	
}
