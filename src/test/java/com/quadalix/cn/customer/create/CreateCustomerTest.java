/*
 * Creates a customer from the customer list's menu and checks that a save without a contact sends
 * nothing. With a contact and phone added, it checks that the store holds the customer, owned by
 * user 1001, and a contacters row linked by ctm_id. Finally it checks that the refreshed list
 * shows the new name.
 */
package com.quadalix.cn.customer.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Create a customer with its first contact from the customer list; the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class CreateCustomerTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void createCustomerWithContact() throws Exception {
		app = App.start();
		app.openWorkItem(R.string.crm_customer, "com.quadalix.cn.customer.CustomerActivity");
		app.click(R.id.menu_image);
		app.waitFor("com.quadalix.cn.customer.create.CreateCustomerActivity");

		// Without a contact the customer is not sent.
		app.type(R.id.customer_name_edit, "Lindqvist Ltd");
		app.click(R.id.save_text);
		// No row under this name means the first save never reached the server's store.
		assertNull(app.server.store().row("customers", "ctm_name", "Lindqvist Ltd"));

		app.type(R.id.customer_contacter_edit, "Eva Lind");
		app.type(R.id.customer_contacter_phone_edit, "13900000001");
		app.click(R.id.save_text);
		app.waitFor("com.quadalix.cn.customer.CustomerActivity");
		JSONObject c = app.server.store().row("customers", "ctm_name", "Lindqvist Ltd");
		assertNotNull(c);
		// The new customer's owner is user 1001, the account the app is started with.
		assertEquals(1001, c.getInt("leader_id"));
		JSONObject contact = app.server.store().row("contacters", "ctm_id", c.getInt("ctm_id"));
		assertEquals("Eva Lind", contact.getString("contacter"));
		assertEquals("13900000001", contact.getString("ctt_mobile"));
		// The list fills in after returning, so the name is polled before the final check.
		app.until("the list shows the customer", () -> app.shows("Lindqvist Ltd"));
		assertTrue(app.shows("Lindqvist Ltd"));
	}
}
