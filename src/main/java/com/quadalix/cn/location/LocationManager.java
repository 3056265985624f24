/*
 * Runs one-shot location requests through the AMap location proxy for the whole application.
 * onStartLocation starts updates and arms a 30-second timeout. Whichever comes first, the first
 * non-null fix or the timeout, stops the proxy and sends an in-app broadcast with the location
 * action. A fix sends a LocationItem, while the timeout sends no item. The proxy field being null
 * marks an idle manager.
 */
package com.quadalix.cn.location;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import org.talbenor.data.TeamApplication;

public class LocationManager {

	private TeamApplication mApplication;

	private LocationManagerProxy mAMapLocManager = null;
	
	private LocationListener listener;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this manager, so the
	 * timeout runs on that thread.
	 */
	private Handler handler = new Handler();
	
	public LocationManager(TeamApplication mApplication) {
		super();
		this.mApplication = mApplication;
		listener = new LocationListener();
	}
	
	public void onStartLocation(){
		// While a run is active this call does nothing. stopLocation resets the field to null, so
		// the next call starts a new run.
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(mApplication);

			 mAMapLocManager.setGpsEnable(true);
			
			mAMapLocManager.requestLocationUpdates("lbs",
					 60*1000, 10, listener);
			
			// 超时后停止定位并发送不带位置的广播
			handler.postDelayed(listener, 30*1000);
		}
	}
	
	private void stopLocation(){
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(listener);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	class LocationListener implements AMapLocationListener, Runnable{

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			
			if (aMapLocation != null) {
				
				// Removing the pending timeout first stops it from also firing and sending a
				// second broadcast after this one.
				handler.removeCallbacks(this);
				
				LocationItem item = new LocationItem();
				String address = "";
				Bundle locBundle = aMapLocation.getExtras();
				// If an extras bundle exists its "desc" value is used even when it is null. The
				// province is tried only when there is no bundle, and an empty result falls back
				// to the placeholder.
				if (locBundle != null) {
					address = locBundle.getString("desc");
				} else if (!TextUtils.isEmpty(aMapLocation.getProvince())) {
					address += aMapLocation.getProvince();
				}
				
				if(TextUtils.isEmpty(address)){
					address = "未知路段";
				}
				
				String provider = aMapLocation.getProvider();
				// Coordinates are rounded to six decimals, for example 116.4073969 becomes
				// 116407396.9, rounds to 116407397, and gives 116.407397.
				item.setLongitude(Math.round(aMapLocation.getLongitude() * 1000000) / 1000000.0);
				item.setLatitude(Math.round(aMapLocation.getLatitude() * 1000000) / 1000000.0);
				// A "gps" provider is recorded as type 2 and any other provider as type 1.
				item.setReal_type(provider.equals("gps") ? 2 : 1);
				item.setAddress(address);
				
				
				// The proxy is torn down before broadcasting, so receivers that call
				// onStartLocation again start a fresh run.
				stopLocation();
				
				Intent intent = new Intent("org.work.data.Location.Action");
				// Setting the package keeps the broadcast inside this application.
				intent.setPackage(mApplication.getPackageName());
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("org.work.data.Location.item", item);
				intent.putExtras(mBundle);
				mApplication.sendBroadcast(intent);
			}
		}

		@Override
		public void run() {
			// This is the timeout path. It stops the run and broadcasts without an item extra, and
			// receivers treat that as no result.
			stopLocation();
			
			Intent intent = new Intent("org.work.data.Location.Action");
			intent.setPackage(mApplication.getPackageName());
			mApplication.sendBroadcast(intent);
		}
	}

}
