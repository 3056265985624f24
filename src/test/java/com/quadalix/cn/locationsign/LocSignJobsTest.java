/*
 * Checks field check-ins. A check-in made at the position set by App.position must show up in the
 * server's loc_signs table and in the list. Picking a managed staff member must show that person's
 * seeded check-in. The parser of the server's reply to a sent check-in is tested directly.
 * openFieldSigns starts the app and returns the list screen, so seeding has to happen before it is
 * called.
 */
package com.quadalix.cn.locationsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quadalix.cn.track.manage.TrackManageActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teamstub.FieldPart;
import teamstub.App;
import teamstub.Store;

/** A field check-in at my place; a month of check-ins, mine or a staff member's. */
@RunWith(RobolectricTestRunner.class)
public class LocSignJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// Clears the position after each test so it does not carry over.
		App.noPosition();
	}

	private LocSignActivity openFieldSigns() {
		app = App.start();
		return app.openWorkItem(R.string.location_sign, LocSignActivity.class);
	}

	/** A check-in at the place the phone reports is kept by the server and listed. */
	@Test
	public void checkInAtPlace() throws Exception {
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		LocSignActivity list = openFieldSigns();
		app.click(R.id.create_text);
		CreateLocSignActivity create = app.waitFor(CreateLocSignActivity.class);
		TextView place = (TextView) create.findViewById(R.id.locsign_location_text);
		// Polled, because the address arrives after the screen has opened.
		app.until("the place", () -> FieldPart.ADDRESS.contentEquals(place.getText()));
		// A non-zero height means the time row is laid out and takes up space.
		assertTrue(create.findViewById(R.id.locsign_record_time).getHeight() > 0);
		app.click(R.id.submit_text);
		JSONArray kept = app.server.store().table("loc_signs");
		// The table starts empty, so exactly one row is the new check-in.
		app.until("the check-in kept", () -> kept.length() == 1);
		assertEquals(FieldPart.ADDRESS, kept.getJSONObject(0).getString("address"));
		// The create screen closes only after its submit is done, and then the list is expected to
		// show the address.
		app.waitClosed(create);
		app.until("listed", () -> app.shows(FieldPart.ADDRESS));
	}

	/** Ben's check-ins of this month, picked from the staff I manage. */
	@Test
	public void staffMonth() throws Exception {
		// Seeded for user 1002, an hour before now, which falls in the current month except during
		// a month's first hour.
		app_store_sign(1002, "Dock 4");
		LocSignActivity list = openFieldSigns();
		app.click(R.id.name_layout);
		TrackManageActivity picker = app.waitFor(TrackManageActivity.class);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.waitClosed(picker);
		app.until("Ben's check-in", () -> app.shows("Dock 4"));
		// The header shows the chosen staff member instead of the logged-in user.
		assertEquals("Ben Cole", ((TextView) list.findViewById(R.id.name_text)).getText().toString());
	}

	/** A full team space (20048) is told apart from other refusals, which get -1. */
	@Test
	public void fullSpaceRefusal() {
		// Needs only the application context, not a running app.
		LocationSignJsonManager json = new LocationSignJsonManager(RuntimeEnvironment.getApplication());
		assertEquals(-2, json.parserJsonSendUserLocSign("{\"result\":20048,\"log_id\":0}"));
		assertEquals(-1, json.parserJsonSendUserLocSign("{\"result\":20000,\"log_id\":0}"));
		// With result 1 the method returns log_id, here 7; in both refusals log_id is 0 and is not
		// returned.
		assertEquals(7, json.parserJsonSendUserLocSign("{\"result\":1,\"log_id\":7}"));
	}

	/**
	 * Writes through Server.start().store(), the store whose data the app reads; the coordinates
	 * are strings, with no voice and no pictures.
	 */
	private static void app_store_sign(int userId, String address) throws Exception {
		teamstub.Server.start().store().table("loc_signs").put(new JSONObject().put("log_id", Store.nextId())
				.put("user_id", userId).put("signed_time", Store.now() - 3600).put("longitude", "121.48")
				.put("latitude", "31.22").put("address", address).put("voice_url", "").put("vseconds", 0)
				.put("pic_info_list", new JSONArray()));
	}
}
