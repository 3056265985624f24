package com.quadalix.cn.customer.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** C2 and C1: create a customer with its first contact from the customer list; the list shows it. */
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
		app = CustomerJobs.start();
		CustomerJobs.openTile(app, R.string.crm_customer, "CustomerActivity");
		app.click(R.id.menu_image);
		CustomerJobs.screen(app, "create.CreateCustomerActivity");

		// Without a contact the customer is not sent.
		CustomerJobs.type(app, R.id.customer_name_edit, "Lindqvist Ltd");
		app.click(R.id.save_text);
		assertNull(CustomerJobs.row(app, "customers", "ctm_name", "Lindqvist Ltd"));

		CustomerJobs.type(app, R.id.customer_contacter_edit, "Eva Lind");
		CustomerJobs.type(app, R.id.customer_contacter_phone_edit, "13900000001");
		app.click(R.id.save_text);
		CustomerJobs.screen(app, "CustomerActivity");
		JSONObject c = CustomerJobs.row(app, "customers", "ctm_name", "Lindqvist Ltd");
		assertNotNull(c);
		assertEquals(1001, c.getInt("leader_id"));
		JSONObject contact = CustomerJobs.row(app, "contacters", "ctm_id", c.getInt("ctm_id"));
		assertEquals("Eva Lind", contact.getString("contacter"));
		assertEquals("13900000001", contact.getString("ctt_mobile"));
		app.until("the list shows the customer", () -> CustomerJobs.shows(app, "Lindqvist Ltd"));
		assertTrue(CustomerJobs.shows(app, "Lindqvist Ltd"));
	}
}
