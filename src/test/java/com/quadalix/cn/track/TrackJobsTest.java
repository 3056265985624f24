/*
 * Checks tracking against the server's store in three ways: the manager's list of tracked staff
 * together with the user's own switch in SetTrackActivity, today's points drawn as one polyline
 * together with the on-demand position, and the periodic position reports while tracked. Each test
 * seeds its state before the app starts: a sign-in through FieldPart and app_type 100 on the
 * server record, plus the same value through SystemInfo for the user's own phone. App.position
 * gives the app a fix, and tearDown clears it with App.noPosition.
 */
package com.quadalix.cn.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.quadalix.cn.set.SetTrackActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.system.SystemInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.FieldPart;
import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** Tracked staff, one staff member's track, my position while tracked. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// This runs even when app is null, so a position set by one test never carries into the
		// next.
		App.noPosition();
	}

	/** Ben (1002) signed in today with tracking on, as the server keeps it. */
	static void benOnDuty() throws Exception {
		FieldPart.signedIn(1002, "Office");
		// app_type 100 on the server record marks tracking as on, the same value trackedStaff
		// later reads back for 1001.
		Server.start().store().user(1002).put("app_type", 100);
	}

	/** The tracking screen from the Work tab's full list (its tile is hidden at first). */
	private TrackActivity openTracking() {
		app = App.start();
		app.click(R.id.main_work_layout);
		app.click(R.id.more_text);
		app.clickText(app.top().getString(R.string.location_check));
		return app.waitFor(TrackActivity.class);
	}

	/** The staff of the departments I manage, each with his tracking state; my tracking switch. */
	@Test
	public void trackedStaff() throws Exception {
		benOnDuty();
		TrackActivity track = openTracking();
		app.clickText("Sales");
		app.until("Ben's state", () -> app.shows(track.getString(R.string.track_status_close_failed)));
		// Both the close_failed and the sign_failed texts must appear once Sales is open. The wait
		// covers the load, and the second check only requires that the other state arrived along
		// with the first.
		assertTrue(app.shows(track.getString(R.string.track_status_sign_failed)));

		// My own tracking is off: the settings entry turns it on (263), which the server keeps.
		assertTrue(track.findViewById(R.id.set_text).isShown());
		app.click(R.id.set_text);
		SetTrackActivity set = app.waitFor(SetTrackActivity.class);
		View slip = set.findViewById(R.id.track_send_slip);
		app.touch(slip);
		// The switch is touched rather than clicked, and the result is read from the server store,
		// not from the screen.
		app.until("tracking on at the server", () -> Server.start().store().user(1001).optInt("app_type") == 100);
		app.click(R.id.back_image);
		app.waitClosed(set);
		// Back on TrackActivity, the settings entry is gone now that the user's own tracking is
		// on.
		assertEquals(View.GONE, track.findViewById(R.id.set_text).getVisibility());
	}

	/** Anna (1001, me) on duty with tracking on: the server's record and this phone's switch. */
	private void meOnDuty() throws Exception {
		FieldPart.signedIn(1001, "Head office");
		Server.start().store().user(1001).put("app_type", 100);
		new SystemInfo().setAppType(RuntimeEnvironment.getApplication(), 100);
	}

	/** My own track of today on the map, and my position now asked through the server. */
	@Test
	public void dayTrackAndPositionNow() throws Exception {
		meOnDuty();
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		JSONArray points = Server.start().store().table("track_points");
		// Both seeded points fall on today: the first 9 × 3600 s after FieldPart.today() and the
		// second 600 s later.
		int t = FieldPart.today() + 9 * 3600;
		points.put(new JSONObject().put("user_id", 1001).put("real_time", t).put("longitude", "121.40")
				.put("latitude", "31.20").put("detailed_address", "Gate A").put("real_type", 1));
		points.put(new JSONObject().put("user_id", 1001).put("real_time", t + 600).put("longitude", "121.45")
				.put("latitude", "31.21").put("detailed_address", "Gate B").put("real_type", 1));
		TrackActivity track = openTracking();
		app.clickText("Head office");
		// My screen offers "position now" only once the app knows me on duty and tracked, which
		// my row tells (tracking, or tracked without a position yet).
		String tracking = track.getString(R.string.track_status_success), noFix = track.getString(R.string.track_status_close_failed);
		app.until("my state on duty", () -> app.shows("Anna Berg")
				&& (App.find(app.rowOf("Anna Berg"), tracking) != null || App.find(app.rowOf("Anna Berg"), noFix) != null));
		app.clickText("Anna Berg");
		TrackInfoActivity info = app.waitFor(TrackInfoActivity.class);
		// The window-focus callback is called by hand before the map is read. The height checks
		// below expect the map and date views to have a height above zero.
		info.onWindowFocusChanged(true);
		AMap map = ((MapView) info.findViewById(R.id.map)).getMap();
		// The two points kept for today, and any my own tracking has sent since I logged in.
		app.until("the day's track", () -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() >= 2);
		assertTrue(info.findViewById(R.id.map).getHeight() > 0);
		assertTrue(info.findViewById(R.id.track_date_text).getHeight() > 0);

		View now = info.findViewById(R.id.current_position_text);
		app.until("the position button", now::isShown);
		// Counts the 185 answers that came in before the click, so the final assertion sees
		// exactly one new answer.
		int answers = Server.start().received(185).size();
		now.performClick();
		// Asked (183), the server asks my phone (184), which answers (185), handed back as 186.
		String current = info.getString(R.string.current_position_text);
		// Polls the screen markers for the one titled with the current-position text and showing
		// its info window. Its snippet must then be the address given to App.position.
		app.until("my position now", () -> {
			for (Marker m : map.getMapScreenMarkers())
				if (current.equals(m.getTitle()) && m.isInfoWindowShown())
					return FieldPart.ADDRESS.equals(m.getSnippet());
			return false;
		});
		assertEquals(answers + 1, Server.start().received(185).size());
	}

	/** On duty, my position goes to the server at login and again on the tick after the gap. */
	@Test
	public void reportsPositionWhileTracked() throws Exception {
		meOnDuty();
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		app = App.start();
		JSONArray points = Server.start().store().table("track_points");
		// The position checks start only once TrackManage counts the user on duty at the current
		// store time.
		app.until("today's check-in read", () -> TrackManage.getIntent(app.application).isOnDuty(Store.now()));
		app.until("my position sent", () -> points.length() == 1);
		// The latitude is kept as a string in the store, so it is parsed and compared within 1e-6.
		assertEquals(FieldPart.LAT, Double.parseDouble(points.getJSONObject(0).getString("latitude")), 1e-6);
		assertEquals(1001, points.getJSONObject(0).getInt("user_id"));

		// A tick within the 5-minute gap sends nothing; one after it sends the next position.
		app.application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.idle();
		assertEquals(1, points.length());
		// Sets the last send time 360 s back, past the 300 s gap, so the next tick must send a
		// second point.
		TrackManage.getIntent(app.application).updateLocTime(Store.now() - 6 * 60);
		app.application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.until("the next position sent", () -> points.length() == 2);
	}
}
