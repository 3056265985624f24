package com.quadalix.cn.customer.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckActivity;
import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckAddActivity;
import com.quadalix.oa.R;

import java.net.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Packets;
import teamstub.Server;
import teamstub.Store;

/**
 * C16: look a customer name up in the team (owned and pool customers); an empty name is not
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
		app = CustomerJobs.start();
		CustomerJobs.addCustomer(app, "Saga Marin", 1002);
		CustomerJobs.addCustomer(app, "Saga Timber", 0).put("pool_id", 2);
		CustomerJobs.openTile(app, R.string.crm_check, "check.CustomerCheck");

		int sent = app.server.received(380).size();
		app.click(R.id.cancel_text);
		assertEquals(sent, app.server.received(380).size());

		CustomerJobs.type(app, R.id.search_edit, "saga");
		app.click(R.id.cancel_text);
		app.until("the team's matches are listed", () -> CustomerJobs.shows(app, "Saga Marin") && CustomerJobs.shows(app, "Saga Timber"));
		app.until("under the team", () -> CustomerJobs.shows(app, "Harbour Trading") && CustomerJobs.shows(app, "2 matching customers"));
		assertFalse(CustomerJobs.shows(app, "Saga Works"));

		app.click(R.id.nb_plus_text);
		app.waitFor(NbPlusCtmCheckActivity.class);
		app.click(R.id.add_text);
		app.waitFor(NbPlusCtmCheckAddActivity.class);
		CustomerJobs.clickText(app, "Ben's Workshop");
		app.click(R.id.create_text);
		app.waitFor(NbPlusCtmCheckActivity.class);
		// The teams as the server keeps them: Ben's Workshop is invited.
		app.click(R.id.back_image);
		app.waitFor(CustomerCheck.class);
		app.click(R.id.nb_plus_text);
		app.waitFor(NbPlusCtmCheckActivity.class);
		app.until("the invited team waits", () -> CustomerJobs.shows(app, "Ben's Workshop") && CustomerJobs.shows(app, "Invited, waiting for an answer"));
		try (Socket ben = App.loginElsewhere(10002, "ben@harbour.example", "ben-pass")) {
			ben.getOutputStream().write(Packets.request(378, null, "{\"t_team_id\":10001,\"handle_type\":2}"));
			app.until("Ben's Workshop agreed", () -> !CustomerJobs.shows(app, "Invited, waiting for an answer")
					&& CustomerJobs.shows(app, app.top().getString(R.string.delete_text)));
		}
		app.click(R.id.back_image);
		app.waitFor(CustomerCheck.class);
		app.click(R.id.cancel_text);
		System.out.println("DBG380 " + app.server.received(380)); CustomerJobs.dump(app.top().getWindow().getDecorView(), "DBG ");
		app.until("the partner's customer is found", () -> CustomerJobs.shows(app, "Saga Works") && CustomerJobs.shows(app, "Ben's Workshop"));
	}
}
