/*
 * Drives the carbon-copy flow end to end: a seeded business-trip apply is opened from my applies
 * list, a colleague is picked on the copy screen, and the seeded JSON record is then read back to
 * check the stored copy list and the first progress entry.
 */
package com.quadalix.cn.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.apply.info.InfoApplyActivity;
import com.quadalix.cn.apply.selectuser.CopySelectUserActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.OfficePart;
import teamstub.App;

/** CC my apply to a colleague from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCopyTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void copyToColleague() throws Exception {
		// The note is seeded percent-encoded, so the wait below only passes if the detail screen
		// shows it decoded, with spaces.
		JSONObject trip = OfficePart.seedApply(4, 1001, 1002, 0, "{\"note\":\"Fair%20in%20Essen\"}");
		app = App.start();
		app.openWorkItem(R.string.work_apply_text, ApplyFragmentActivity.class);
		app.click(R.id.apply_i_apply_layout);
		app.clickText("出差申请");
		app.waitFor(InfoApplyActivity.class);
		app.until("the apply is loaded", () -> app.shows("Fair in Essen"));
		app.click(R.id.cc_layout);
		app.waitFor(CopySelectUserActivity.class);
		app.clickText("Accounts");
		app.clickText("Dan Eke");
		app.click(R.id.create_group_text);
		// The app's server side writes into the same JSON object the seed returned, so polling it
		// sees the copy once the request is handled; the picked colleague is expected as id 1004.
		app.until("the CC is stored", () -> trip.optJSONArray("copy_user_list").length() == 1);
		assertEquals(1004, trip.getJSONArray("copy_user_list").getInt(0));
		assertTrue(trip.getJSONArray("progress").getJSONObject(0).getString("reply_content").startsWith("将申请抄送给:Dan Eke"));
	}
}
