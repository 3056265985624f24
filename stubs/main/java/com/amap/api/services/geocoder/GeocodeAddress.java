/* Stand-in for the AMap search SDK (outside code): a point found for a name. Not the real SDK. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private String formatAddress;
	private LatLonPoint latLonPoint;

	public GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
		this.formatAddress = formatAddress;
		this.latLonPoint = latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
