/*
 * Opens the sales dashboard's target chart, switches it to the user's own view and edits the
 * monthly targets of the current year. It checks that a non-numeric entry leaves 0 and that the
 * saved January and December values reach the server's objectives table. Each month's row there is
 * keyed by user_id and by the Unix second at which that month begins in the JVM's default time
 * zone.
 */
package com.quadalix.cn.customer.targetchart;

import static org.junit.Assert.assertEquals;

import com.quadalix.oa.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** From the dashboard's target chart, set my monthly sales targets of the year (a non-number is refused). */
@RunWith(RobolectricTestRunner.class)
public class MyTargetTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void setMonthlyTargets() throws Exception {
		app = App.start();
		app.openWorkItem(R.string.crm_sale_dashboard, "com.quadalix.cn.customer.dashboard.DashBoardActivity");
		app.click(R.id.objective_layout);
		app.waitFor("com.quadalix.cn.customer.targetchart.TargetChartActivity");
		// my own chart has the button to set my targets
		app.click(R.id.title_layout);
		app.clickPopupText("Mine");
		app.until("the set button", () -> app.top().findViewById(R.id.set_text) != null);
		app.top().findViewById(R.id.set_text).performClick();
		app.idle();
		app.waitFor("com.quadalix.cn.customer.targetchart.BusniessSaleMyTargetActivity");

		// The same button toggles editing: this tap opens the fields, and the later tap saves
		// them.
		app.click(R.id.edit_text);
		app.type(R.id.target_month_1_edit, "12x");
		// "12x" leaves "0" rather than "12", so the field rejects the whole entry instead of
		// keeping its digits.
		assertEquals("0", ((android.widget.EditText) app.top().findViewById(R.id.target_month_1_edit)).getText().toString());
		app.type(R.id.target_month_1_edit, "1000");
		app.type(R.id.target_month_12_edit, "2500");
		app.click(R.id.edit_text);
		JSONArray t = app.server.store().table("objectives");
		// One row per month is expected, so fewer than 12 rows means the save has not finished.
		app.until("the targets are stored", () -> t.length() >= 12);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar jan = Calendar.getInstance();
		// Calendar months count from 0. MILLISECOND keeps its current value, but the division by
		// 1000 drops it, so a leftover 731 ms still gives the exact second.
		jan.set(year, 0, 1, 0, 0, 0);
		Calendar dec = Calendar.getInstance();
		dec.set(year, 11, 1, 0, 0, 0);
		// -1 marks a month that was not found, so a missing row fails the assertion instead of
		// passing as 0.
		int janValue = -1, decValue = -1;
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			// Only rows of user 1001, the logged-in user, count.
			if (o.getInt("user_id") != 1001)
				continue;
			if (o.getLong("set_obj_time") == jan.getTimeInMillis() / 1000)
				janValue = o.getInt("objective");
			if (o.getLong("set_obj_time") == dec.getTimeInMillis() / 1000)
				decValue = o.getInt("objective");
		}
		assertEquals(1000, janValue);
		assertEquals(2500, decValue);
	}
}
