package com.quadalix.cn.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.quadalix.cn.FieldJobs;

import com.quadalix.cn.OfficeJobs;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.system.SystemInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** O19-O21: tracked staff, one staff member's track, my position while tracked. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		FieldJobs.reset();
	}

	/** Ben (1002) signed in today with tracking on, as the server keeps it. */
	static void benOnDuty() throws Exception {
		FieldJobs.signedIn(1002, "Office");
		Server.start().store().user(1002).put("app_type", 100);
	}

	/** The tracking screen from the Work tab's full list (its tile is hidden at first). */
	private TrackActivity openTracking() {
		app = OfficeJobs.start();
		app.click(R.id.main_work_layout);
		app.click(R.id.more_text);
		OfficeJobs.clickText(app, app.top().getString(R.string.location_check));
		return app.waitFor(TrackActivity.class);
	}

	/** O19: the staff of the departments I manage, each with his tracking state from the server. */
	@Test
	public void trackedStaff() throws Exception {
		benOnDuty();
		TrackActivity track = openTracking();
		OfficeJobs.clickText(app, "Sales");
		app.until("Ben's state", () -> OfficeJobs.shows(app, track.getString(R.string.track_status_close_failed)));
		assertTrue(OfficeJobs.shows(app, track.getString(R.string.track_status_sign_failed)));
	}

	/** Anna (1001, me) on duty with tracking on: the server's record and this phone's switch. */
	private void meOnDuty() throws Exception {
		FieldJobs.signedIn(1001, "Head office");
		Server.start().store().user(1001).put("app_type", 100);
		new SystemInfo().setAppType(RuntimeEnvironment.getApplication(), 100);
	}

	/** O20: my own track of today on the map, and my position now asked through the server. */
	@Test
	public void dayTrackAndPositionNow() throws Exception {
		meOnDuty();
		FieldJobs.position();
		JSONArray points = Server.start().store().table("track_points");
		int t = FieldJobs.today() + 9 * 3600;
		points.put(new JSONObject().put("user_id", 1001).put("real_time", t).put("longitude", "121.40")
				.put("latitude", "31.20").put("detailed_address", "Gate A").put("real_type", 1));
		points.put(new JSONObject().put("user_id", 1001).put("real_time", t + 600).put("longitude", "121.45")
				.put("latitude", "31.21").put("detailed_address", "Gate B").put("real_type", 1));
		TrackActivity track = openTracking();
		OfficeJobs.clickText(app, "Head office");
		OfficeJobs.clickText(app, "Anna Berg");
		TrackInfoActivity info = app.waitFor(TrackInfoActivity.class);
		AMap map = ((MapView) info.findViewById(R.id.map)).getMap();
		app.until("the day's track", () -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 2);

		View now = info.findViewById(R.id.current_position_text);
		app.until("the position button", now::isShown);
		now.performClick();
		app.until("my position now", () -> {
			for (Marker m : map.getMapScreenMarkers())
				if (FieldJobs.ADDRESS.equals(m.getSnippet()))
					return Math.abs(m.getPosition().latitude - FieldJobs.LAT) < 1e-6;
			return false;
		});
	}

	/** O21: on the minute tick while on duty, my position goes to the server. */
	@Test
	public void reportsPositionWhileTracked() throws Exception {
		meOnDuty();
		FieldJobs.position();
		app = OfficeJobs.start();
		JSONArray points = Server.start().store().table("track_points");
		app.until("today's sign read", () -> Server.start().received(362).size() > 0);
		app.idle();
		app.application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.until("my position sent", () -> points.length() == 1);
		assertEquals(FieldJobs.LAT, Double.parseDouble(points.getJSONObject(0).getString("latitude")), 1e-6);
		assertEquals(1001, points.getJSONObject(0).getInt("user_id"));
	}
}
