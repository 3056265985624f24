/* Stand-in for the AMap 2D map SDK (outside code): what feeds the my-location layer. Not the real SDK. */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
