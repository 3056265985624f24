package com.quadalix.cn.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.OfficeJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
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
		System.clearProperty("amap.location.latitude");
		System.clearProperty("amap.location.longitude");
		System.clearProperty("amap.location.address");
	}

	/** Ben (1002) signed in today with tracking on, as the server keeps it. */
	static void benOnDuty() throws Exception {
		Store st = Server.start().store();
		st.user(1002).put("app_type", 100);
		int now = Store.now();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		st.table("signs").put(new JSONObject().put("sign_id", Store.nextId()).put("user_id", 1002)
				.put("day", (int) (c.getTimeInMillis() / 1000)).put("config_id", 1).put("check_sort", 1)
				.put("in_time", now).put("in_longitude", "121.47").put("in_latitude", "31.23").put("in_addr", "Office"));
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
}
