package com.quadalix.cn.location;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.quadalix.cn.FieldJobs;
import com.quadalix.cn.OfficeJobs;
import com.quadalix.cn.sign.SignClockActivity;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** O22: my position on the map, from the check-in screen's place. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		FieldJobs.reset();
	}

	@Test
	public void myPositionOnMap() {
		FieldJobs.position();
		app = OfficeJobs.start();
		app.click(R.id.main_work_layout);
		app.click(R.id.sign_clock_layout);
		app.waitFor(SignClockActivity.class);
		app.click(R.id.location_text);
		LocationActivity map = app.waitFor(LocationActivity.class);
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		app.until("my position marked", () -> aMap.getMapScreenMarkers().size() == 1);
		Marker me = aMap.getMapScreenMarkers().get(0);
		assertEquals(FieldJobs.LAT, me.getPosition().latitude, 1e-6);
		assertEquals(FieldJobs.ADDRESS, me.getTitle());
		assertEquals(FieldJobs.LON, aMap.getCameraPosition().target.longitude, 1e-6);
	}
}
