/* Stand-in for the AMap search SDK (outside code). Not the real SDK. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private RegeocodeQuery query;
	private RegeocodeAddress address;

	public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
