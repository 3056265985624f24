package com.quadalix.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.talbenor.logic.FileLogic;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/**
 * Test support of the field jobs (attendance, field check-in, tracking, maps): the phone's
 * position, its camera, and sign records the server keeps.
 */
public final class FieldJobs {
	public static final double LAT = 31.2304, LON = 121.4737;
	public static final String ADDRESS = "Harbour Road 1";

	private FieldJobs() {
	}

	/** The location device's position (the AMap stand-in reads these settings). */
	public static void position() {
		System.setProperty("amap.location.latitude", String.valueOf(LAT));
		System.setProperty("amap.location.longitude", String.valueOf(LON));
		System.setProperty("amap.location.address", ADDRESS);
	}

	/** Forgets the field records the server keeps and the phone's position (after each test). */
	public static void reset() {
		noPosition();
		Store st = Server.start().store();
		for (String t : new String[] { "signs", "loc_signs", "track_points" })
			while (st.table(t).length() > 0)
				st.table(t).remove(0);
		for (JSONObject u : st.staff())
			u.remove("app_type");
	}

	public static void noPosition() {
		System.clearProperty("amap.location.latitude");
		System.clearProperty("amap.location.longitude");
		System.clearProperty("amap.location.address");
	}

	public static int today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}

	/** A check-in of the user today, kept by the server. */
	public static JSONObject signedIn(int userId, String address) throws Exception {
		JSONObject row = new JSONObject().put("sign_id", Store.nextId()).put("user_id", userId).put("day", today())
				.put("config_id", 1).put("check_sort", 1).put("check_flag", 0).put("is_work_day", 1)
				.put("in_time", Store.now() - 60).put("in_longitude", String.valueOf(LON))
				.put("in_latitude", String.valueOf(LAT)).put("in_addr", address);
		Server.start().store().table("signs").put(row);
		return row;
	}

	/** The server's sign row of the user today, or null. */
	public static JSONObject signOf(int userId) {
		org.json.JSONArray t = Server.start().store().table("signs");
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optInt("user_id") == userId && t.optJSONObject(i).optInt("day") == today())
				return t.optJSONObject(i);
		return null;
	}

	/**
	 * Taps a view that opens the camera, and answers as the camera does: a photo in the file the
	 * app named, then RESULT_OK.
	 */
	public static void takePhoto(App app, View button) throws Exception {
		Activity a = app.top();
		button.performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera is outside the app: its start is not one of the app's screens.
		while (shadowOf(app.application).getNextStartedActivity() != null)
			;
		File f = new File(FileLogic.PIC_FILE_TEMP);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(0x40, 0x80, 0xc0));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		app.idle();
	}
}
