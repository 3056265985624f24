/*
 * Makes user 1001 an NB admin, empties the partner table, and adds teams from the NB settings
 * screen through the input dialog. An unknown id must raise the refusal toast; a known id stores
 * one invitation and lists the team.
 */
package com.quadalix.cn.nb.set;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.quadalix.oa.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import teamstub.App;
import teamstub.Server;

/** As NB admin, invite a partner team by its id from the settings; an unknown id is refused. */
@RunWith(RobolectricTestRunner.class)
public class NbPartnerTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// Removes the admin flag that the test sets, so the flag does not stay in the store.
		Server.start().store().user(1001).remove("is_nb_admin");
	}

	/**
	 * Opens the add dialog, writes the id and confirms, then idles so the request runs.
	 */
	private void addTeam(String id) {
		app.click(R.id.nb_add_text);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_input_edit)).setText(id);
		d.findViewById(R.id.dialog_ok_text).performClick();
		app.idle();
	}

	@Test
	public void invitePartnerTeam() throws Exception {
		Server.start().store().user(1001).put("is_nb_admin", 1);
		JSONArray partners = Server.start().store().table("nb_partners");
		// Emptied first so that a length of 1 later counts only this test's invitation, and row 0
		// is that invitation.
		while (partners.length() > 0)
			partners.remove(0);
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.nb_plus_set_layout);
		app.waitFor(NBSetActivity.class);
		addTeam("99999");
		app.until("the unknown team is refused", () -> app.top().getString(R.string.nb_add_failure_not_team_prompt).equals(App.toast()));
		addTeam("10002");
		app.until("the invitation is stored", () -> partners.length() == 1);
		assertEquals(10002, partners.getJSONObject(0).getInt("t_gid"));
		app.until("the team is listed", () -> app.shows("Ben's Workshop"));
	}
}
