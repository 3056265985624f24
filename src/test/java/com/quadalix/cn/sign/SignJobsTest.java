package com.quadalix.cn.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.FieldJobs;
import com.quadalix.cn.OfficeJobs;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** O14-O16: check in and out, my sign calendar, the attendance manager's day. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		FieldJobs.reset();
	}

	private SignCalendarActivity openCalendar() {
		app = OfficeJobs.start();
		app.click(R.id.main_work_layout);
		app.click(R.id.sign_calendar_text);
		return app.waitFor(SignCalendarActivity.class);
	}

	/** O14: check in with place and photo; without a photo nothing is sent. */
	@Test
	public void checkIn() throws Exception {
		FieldJobs.position();
		SignCalendarActivity calendar = openCalendar();
		View slot = calendar.findViewById(R.id.sign_one_layout);
		app.until("the check-in button", () -> slot.findViewById(R.id.sign_in_text).isShown());
		slot.findViewById(R.id.sign_in_text).performClick();
		SignClockActivity clock = app.waitFor(SignClockActivity.class);
		TextView place = (TextView) clock.findViewById(R.id.location_text);
		app.until("the place", () -> FieldJobs.ADDRESS.contentEquals(place.getText()));

		app.click(R.id.submit_text);
		assertEquals(clock.getString(R.string.sign_no_loc_pic_tips), OfficeJobs.toast());
		assertNull(FieldJobs.signOf(1001));

		FieldJobs.takePhoto(app, clock.findViewById(R.id.pic_image));
		app.click(R.id.submit_text);
		app.until("the check-in kept", () -> FieldJobs.signOf(1001) != null);
		JSONObject row = FieldJobs.signOf(1001);
		assertEquals(FieldJobs.ADDRESS, row.getString("in_addr"));
		assertEquals(1, row.getJSONArray("in_pic_list").length());
		app.waitFor(SignCalendarActivity.class);
		app.until("my check-in shown", () -> FieldJobs.ADDRESS.contentEquals(
				((TextView) slot.findViewById(R.id.sign_in_location_text)).getText()));
	}

	/** O15 and O25: today's record in my calendar; its place opens on the map. */
	@Test
	public void calendarShowsPlace() throws Exception {
		FieldJobs.signedIn(1001, "Pier 7");
		SignCalendarActivity calendar = openCalendar();
		TextView place = (TextView) calendar.findViewById(R.id.sign_one_layout).findViewById(R.id.sign_in_location_text);
		app.until("the place of my check-in", () -> "Pier 7".contentEquals(place.getText()));
		place.performClick();
		MapActivity map = app.waitFor(MapActivity.class);
		com.amap.api.maps2d.MapView view = (com.amap.api.maps2d.MapView) map.findViewById(R.id.map);
		com.amap.api.maps2d.model.Marker pin = view.getMap().getMapScreenMarkers().get(0);
		assertEquals(FieldJobs.LAT, pin.getPosition().latitude, 1e-6);
		assertEquals("Pier 7", pin.getSnippet());
	}

	/** O16: the manager marks the staff's records of the day normal. */
	@Test
	public void managerMarksDay() throws Exception {
		JSONObject ben = FieldJobs.signedIn(1002, "Client site");
		app = OfficeJobs.start();
		SignManageActivity manage = OfficeJobs.openWorkItem(app, R.string.sign_manager_text, SignManageActivity.class);
		app.until("Ben's record", () -> OfficeJobs.shows(app, "Ben Cole"));
		app.click(R.id.select_all_text);
		app.click(R.id.flag_ok);
		app.until("marked normal", () -> ben.optInt("check_flag") == 1);
	}
}
