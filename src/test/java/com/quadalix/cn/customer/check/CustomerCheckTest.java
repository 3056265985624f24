/*
 * Seeds two teams before login and then drives the customer check screens. A search in my team
 * lists owned and pool matches but not the other team's customer. Inviting that team through the
 * NB plus screens stores an invitation, a second session for the other team answers it over a raw
 * socket, and afterwards the same kind of search also returns the partner's customer.
 */
package com.quadalix.cn.customer.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckActivity;
import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckAddActivity;
import com.quadalix.oa.R;

import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;
import teamstub.Packets;
import teamstub.Server;
import teamstub.Store;

/**
 * Look a customer name up in the team (owned and pool customers); an empty name is not
 * searched. As NB admin, invite the NB partner Ben's Workshop to check customers together: once
 * it agrees, its customers are found too.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerCheckTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void checkCustomerName() throws Exception {
		Server.start().store().user(1001).put("is_nb_admin", 1);
		Server.start().store().table("nb_partners").put(new JSONObject().put("sponsor_gid", 10001).put("t_gid", 10002)
				.put("status", 1).put("create_time", Store.now()));
		Server.start().store(10002).table("customers").put(new JSONObject().put("ctm_name", "Saga Works").put("leader_id", 2001)
				.put("update_time", Store.now()));
		app = App.start();
		CustomerPart.addCustomer(app.server.store(), "Saga Marin", 1002, 2);
		CustomerPart.addCustomer(app.server.store(), "Saga Timber", 0, 2).put("pool_id", 2);
		app.openWorkItem(R.string.crm_check, "com.quadalix.cn.customer.check.CustomerCheck");

		// The count of requests with code 380 is taken before pressing search with an empty field
		// and must not change.
		int sent = app.server.received(380).size();
		app.click(R.id.cancel_text);
		assertEquals(sent, app.server.received(380).size());

		// The lower-case query still matches names beginning with "Saga", so the search ignores
		// case.
		app.type(R.id.search_edit, "saga");
		app.click(R.id.cancel_text);
		app.until("the team's matches are listed", () -> app.shows("Saga Marin") && app.shows("Saga Timber"));
		app.until("under the team", () -> app.shows("Harbour Trading") && app.shows("2 matching customers"));
		assertFalse(app.shows("Saga Works"));

		app.click(R.id.nb_plus_text);
		app.waitFor(NbPlusCtmCheckActivity.class);
		app.click(R.id.add_text);
		app.waitFor(NbPlusCtmCheckAddActivity.class);
		app.clickText("Ben's Workshop");
		app.click(R.id.create_text);
		app.waitFor(NbPlusCtmCheckActivity.class);
		// The teams as the server keeps them: Ben's Workshop is invited.
		app.click(R.id.back_image);
		app.waitFor(CustomerCheck.class);
		app.click(R.id.nb_plus_text);
		app.waitFor(NbPlusCtmCheckActivity.class);
		app.until("the invited team waits", () -> app.shows("Ben's Workshop") && app.shows("Invited, waiting for an answer"));
		// The second session logs in as team 10002 and sends code 378 naming this team, 10001, in
		// t_team_id; the socket is closed when the block ends, after the wait has seen the change.
		try (Socket ben = App.loginElsewhere(10002, "ben@harbour.example", "benpass")) {
			ben.getOutputStream().write(Packets.request(378, null, "{\"t_team_id\":10001,\"handle_type\":2}"));
			// Agreement shows as the waiting text going away and a delete action appearing.
			app.until("Ben's Workshop agreed", () -> !app.shows("Invited, waiting for an answer")
					&& app.shows(app.top().getString(R.string.delete_text)));
		}
		app.click(R.id.back_image);
		app.waitFor(CustomerCheck.class);
		app.type(R.id.search_edit, "works");
		app.click(R.id.cancel_text);
		app.until("the partner's customer is found", () -> app.shows("Saga Works") && app.shows("Ben's Workshop"));
	}
}
