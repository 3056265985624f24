/*
 * Seeds three reminders for admin user 1001: a form from user 1002 waiting for approval
 * (check_flag 0), a partner invitation from team 10002, and a joint customer check with the same
 * fields. Each reminder is handled from the NB+ tips screen and checked by polling the seeded
 * object itself. Once the check is agreed, its reminder must no longer show.
 */
package com.quadalix.cn.nbplustips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.OfficePart;
import teamstub.App;
import teamstub.Server;

/**
 * As NB admin, handle the NB+ reminders of the news tab: pass a new form, agree to check
 * customers with a partner team, accept a partner team.
 */
@RunWith(RobolectricTestRunner.class)
public class NbPlusTipsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		Server.start().store().user(1001).remove("is_nb_admin");
	}

	@Test
	public void passNewForm() throws Exception {
		Server.start().store().user(1001).put("is_nb_admin", 1);
		JSONObject form = OfficePart.seedForm("Quarter targets", 1002).put("check_flag", 0);
		JSONObject invite = new JSONObject().put("sponsor_gid", 10002).put("t_gid", 10001).put("status", 0)
				.put("create_time", teamstub.Store.now());
		Server.start().store().table("nb_partners").put(invite);
		// Parsed from the invite's text, so recheck is a separate object whose status changes
		// apart from the invite's.
		JSONObject recheck = new JSONObject(invite.toString());
		Server.start().store().table("nb_rechecks").put(recheck);
		app = App.start();
		app.click(R.id.main_news_layout);
		app.clickText(app.top().getString(R.string.nb_plus_tips));
		NbPlusTipsActivity tips = app.waitFor(NbPlusTipsActivity.class);
		app.clickText("Quarter targets");
		NbPlusFormApprovalActivity approval = app.waitFor(NbPlusFormApprovalActivity.class);
		app.until("the form is shown", () -> app.shows("Quarter targets"));
		app.click(R.id.form_agree_text);
		app.confirm();
		app.until("the form is in force", () -> form.optInt("check_flag") == 1);
		assertEquals(1, form.getInt("check_flag"));
		// Approving closes the approval screen and returns to the tips list for the next reminder.
		app.waitClosed(approval);

		// Ben's Workshop asked to check customers together: I agree.
		app.clickText("联合查重");
		app.waitFor(NbPlusApprovalCtmCheckActivity.class);
		app.until("the asking team is shown", () -> app.shows("Ben's Workshop"));
		app.click(R.id.agree_text);
		app.confirm();
		app.until("the check is agreed", () -> recheck.optInt("status") == 1);
		app.waitFor(NbPlusTipsActivity.class);
		// Checked without waiting, right after the tips screen is back on top.
		assertFalse(app.shows("联合查重"));

		// Ben's Workshop asked to be a partner team: I agree.
		app.clickText("Ben's Workshop");
		app.waitFor(NbPlusApprovalInviteActivity.class);
		app.click(R.id.agree_text);
		app.confirm();
		app.until("the partnership is agreed", () -> invite.optInt("status") == 1);
	}
}
