/*
 * Edits a seeded customer from its data tab, and each change is checked on the stored row object
 * after returning to the info screen. The rename is first tried empty, which is shown to send
 * nothing. A participant is then added and the owner changed, each through a
 * department-then-person selector.
 */
package com.quadalix.cn.customer.info;

import static org.junit.Assert.assertEquals;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;

/** On a customer's data tab, rename it (an empty name is refused), add a participant, change the owner. */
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
		app = App.start();
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Fjord Foods", 1001, 2);
		app.openWorkItem(R.string.crm_customer, "com.quadalix.cn.customer.CustomerActivity");
		app.clickText("Fjord Foods");
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");

		app.click(R.id.info_data_name_layout);
		app.waitFor("com.quadalix.cn.customer.info.CustomerDataEditActivity");
		// Typing an empty string clears the name field.
		app.type(R.id.content_edit, "");
		// An unchanged count of code-195 messages proves the empty name was refused before
		// sending.
		int sent = app.server.received(195).size();
		app.click(R.id.send_text);
		assertEquals("an empty name is not sent", sent, app.server.received(195).size());
		app.type(R.id.content_edit, "Fjord Foods Group");
		app.click(R.id.send_text);
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");
		assertEquals("Fjord Foods Group", c.getString("ctm_name"));

		app.click(R.id.info_data_joined_layout);
		app.waitFor("com.quadalix.cn.customer.info.JoinedUserActivity");
		app.clickText("Sales");
		app.clickText("Cara Diaz");
		app.click(R.id.create_group_text);
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");
		// joined holds only the participant just chosen, user 1003.
		assertEquals("[1003]", c.getJSONArray("joined").toString());

		app.click(R.id.info_data_leader_layout);
		app.waitFor("com.quadalix.cn.customer.manage.CtmLeaderActivity");
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.click(R.id.create_group_text);
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");
		// The owner becomes user 1002, and the later rename is still in place after the owner
		// change.
		assertEquals(1002, c.getInt("leader_id"));
		assertEquals("Fjord Foods Group", c.getString("ctm_name"));
	}
}
