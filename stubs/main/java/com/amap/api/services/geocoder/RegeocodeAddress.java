/* Stand-in for the AMap search SDK (outside code): the name found for a point. Not the real SDK. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
