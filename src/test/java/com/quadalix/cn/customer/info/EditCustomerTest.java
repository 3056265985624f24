package com.quadalix.cn.customer.info;

import static org.junit.Assert.assertEquals;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** C4: on a customer's data tab, rename it (an empty name is refused), add a participant, change the owner. */
@RunWith(RobolectricTestRunner.class)
public class EditCustomerTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void editNameParticipantsAndOwner() throws Exception {
		app = CustomerJobs.start();
		JSONObject c = CustomerJobs.addCustomer(app, "Fjord Foods", 1001);
		CustomerJobs.openTile(app, R.string.crm_customer, "CustomerActivity");
		CustomerJobs.clickText(app, "Fjord Foods");
		CustomerJobs.screen(app, "info.CustomerInfoActivity");

		app.click(R.id.info_data_name_layout);
		CustomerJobs.screen(app, "info.CustomerDataEditActivity");
		CustomerJobs.type(app, R.id.content_edit, "");
		int sent = app.server.received(195).size();
		app.click(R.id.send_text);
		assertEquals("an empty name is not sent", sent, app.server.received(195).size());
		CustomerJobs.type(app, R.id.content_edit, "Fjord Foods Group");
		app.click(R.id.send_text);
		CustomerJobs.screen(app, "info.CustomerInfoActivity");
		assertEquals("Fjord Foods Group", c.getString("ctm_name"));

		app.click(R.id.info_data_joined_layout);
		CustomerJobs.screen(app, "info.JoinedUserActivity");
		CustomerJobs.clickText(app, "Sales");
		CustomerJobs.clickText(app, "Cara Diaz");
		app.click(R.id.create_group_text);
		CustomerJobs.screen(app, "info.CustomerInfoActivity");
		assertEquals("[1003]", c.getJSONArray("joined").toString());

		app.click(R.id.info_data_leader_layout);
		CustomerJobs.screen(app, "manage.CtmLeaderActivity");
		CustomerJobs.clickText(app, "Sales");
		CustomerJobs.clickText(app, "Ben Cole");
		app.click(R.id.create_group_text);
		CustomerJobs.screen(app, "info.CustomerInfoActivity");
		assertEquals(1002, c.getInt("leader_id"));
		assertEquals("Fjord Foods Group", c.getString("ctm_name"));
	}
}
