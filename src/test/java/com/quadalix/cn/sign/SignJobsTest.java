/*
 * Covers field check-in, the user's sign calendar and the attendance manager's day through the
 * FieldPart helper, which fixes the device position and reads or seeds sign records. A check-in
 * without a photo must be refused with a toast. The camera is simulated by writing a PNG into the
 * app's temporary picture file and answering the captured intent with RESULT_OK. The calendar must
 * show the seeded place, and tapping it must open a map with a marker there. The manager selects
 * all staff whose records have arrived and marks them, and the seeded record's check_flag must
 * become 1.
 */
package com.quadalix.cn.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.location.MapActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.FieldPart;
import teamstub.App;

/** Check in and out, my sign calendar, the attendance manager's day. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// The position is cleared after every test, so a position fixed by one test does not carry
		// into the next.
		App.noPosition();
	}

	/** Taps the view that opens the camera; the camera puts a photo in the file the app named. */
	private void takePhoto(View button) throws Exception {
		// The screen is taken before the click, because the camera result has to be answered to
		// the screen that asked for it.
		android.app.Activity screen = app.top();
		button.performClick();
		// outside returns the intent that was sent outside the app, here the camera request.
		android.content.Intent camera = app.outside();
		java.io.File f = new java.io.File(org.talbenor.logic.FileLogic.PIC_FILE_TEMP);
		f.getParentFile().mkdirs();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(android.graphics.Color.rgb(0x40, 0x80, 0xc0));
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries no data; the photo is the file already written at PIC_FILE_TEMP.
		app.answer(screen, camera, android.app.Activity.RESULT_OK, null);
	}

	private SignCalendarActivity openCalendar() {
		// Each test that uses this helper starts the app here, so tearDown stops it.
		app = App.start();
		app.click(R.id.main_work_layout);
		app.click(R.id.sign_calendar_text);
		return app.waitFor(SignCalendarActivity.class);
	}

	/** Check in with place and photo; without a photo nothing is sent. */
	@Test
	public void checkIn() throws Exception {
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		SignCalendarActivity calendar = openCalendar();
		View slot = calendar.findViewById(R.id.sign_one_layout);
		app.until("the check-in button", () -> slot.findViewById(R.id.sign_in_text).isShown());
		slot.findViewById(R.id.sign_in_text).performClick();
		SignClockActivity clock = app.waitFor(SignClockActivity.class);
		TextView place = (TextView) clock.findViewById(R.id.location_text);
		app.until("the place", () -> FieldPart.ADDRESS.contentEquals(place.getText()));

		app.click(R.id.submit_text);
		// The first submit has a place but no photo, so the refusal toast is expected and no sign
		// record may exist for 1001.
		assertEquals(clock.getString(R.string.sign_no_loc_pic_tips), App.toast());
		assertNull(FieldPart.signOf(1001));

		takePhoto(clock.findViewById(R.id.pic_image));
		app.click(R.id.submit_text);
		// The record is written asynchronously after submit, so the test polls for it before
		// reading its fields.
		app.until("the check-in kept", () -> FieldPart.signOf(1001) != null);
		JSONObject row = FieldPart.signOf(1001);
		assertEquals(FieldPart.ADDRESS, row.getString("in_addr"));
		assertEquals(1, row.getJSONArray("in_pic_list").length());
		app.waitFor(SignCalendarActivity.class);
		app.until("my check-in shown", () -> FieldPart.ADDRESS.contentEquals(
				((TextView) slot.findViewById(R.id.sign_in_location_text)).getText()));
	}

	/** Today's record in my calendar; its place opens on the map. */
	@Test
	public void calendarShowsPlace() throws Exception {
		FieldPart.signedIn(1001, "Pier 7");
		SignCalendarActivity calendar = openCalendar();
		TextView place = (TextView) calendar.findViewById(R.id.sign_one_layout).findViewById(R.id.sign_in_location_text);
		app.until("the place of my check-in", () -> "Pier 7".contentEquals(place.getText()));
		// The month's counts and the check-out column beside the check-in take room.
		assertTrue(calendar.findViewById(R.id.normal_text).getHeight() > 0);
		assertTrue(calendar.findViewById(R.id.sign_one_layout).findViewById(R.id.sign_out_time_text).getWidth() > 0);
		place.performClick();
		MapActivity map = app.waitFor(MapActivity.class);
		com.amap.api.maps2d.MapView view = (com.amap.api.maps2d.MapView) map.findViewById(R.id.map);
		// The first marker on the map screen must sit at FieldPart.LAT within 1e-6 and carry the
		// record's place as its snippet.
		com.amap.api.maps2d.model.Marker pin = view.getMap().getMapScreenMarkers().get(0);
		assertEquals(FieldPart.LAT, pin.getPosition().latitude, 1e-6);
		assertEquals("Pier 7", pin.getSnippet());
	}

	/** The manager marks the staff's records of the day normal. */
	@Test
	public void managerMarksDay() throws Exception {
		JSONObject ben = FieldPart.signedIn(1002, "Client site");
		app = App.start();
		SignManageActivity manage = app.openWorkItem(R.string.sign_manager_text, SignManageActivity.class);
		// His name comes from the local staff list at once; his record only with the server's
		// reply (his row is last: scroll down). Select-all takes only staff whose records have arrived.
		android.widget.ListView rows = (android.widget.ListView) manage.findViewById(R.id.listView);
		// The list is scrolled to its last row on every poll, because the row loads only with the
		// server's reply and would otherwise stay off-screen.
		app.until("Ben's record", () -> {
			rows.setSelection(rows.getCount() - 1);
			return app.shows("Ben Cole") && app.shows("Client site");
		});
		assertTrue(app.find("Ben Cole").getHeight() > 0);
		app.click(R.id.select_all_text);
		app.click(R.id.flag_ok);
		// The test polls the seeded object itself until the manager's marking sets check_flag to
		// 1.
		app.until("marked normal", () -> ben.optInt("check_flag") == 1);
	}
}
