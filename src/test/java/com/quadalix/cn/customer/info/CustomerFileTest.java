package com.quadalix.cn.customer.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** C3: open a customer's file from the list, star it, then give it back to the department pool. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFileTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void starAndBackToPool() throws Exception {
		app = CustomerJobs.start();
		JSONObject c = CustomerJobs.addCustomer(app, "Nordvik AB", 1001);
		CustomerJobs.openTile(app, R.string.crm_customer, "CustomerActivity");
		CustomerJobs.clickText(app, "Nordvik AB");
		CustomerJobs.screen(app, "info.CustomerInfoActivity");

		app.click(R.id.info_menu_image);
		CustomerJobs.clickPopupText(app, app.top().getString(R.string.add_attention_text));
		app.until("the star is stored", () -> c.optJSONArray("marks").toString().equals("[1001]"));

		app.click(R.id.info_menu_image);
		CustomerJobs.clickPopupText(app, app.top().getString(R.string.crm_customer_menu_delete));
		CustomerJobs.clickDialogText(app, app.top().getString(R.string.ok_text));
		CustomerJobs.screen(app, "CustomerActivity");
		assertEquals(1, c.getInt("pool_id"));
		assertEquals(0, c.getInt("leader_id"));
		app.until("the list drops the customer", () -> !CustomerJobs.shows(app, "Nordvik AB"));
		assertFalse(CustomerJobs.shows(app, "Nordvik AB"));
		assertTrue(app.server.received(290).size() > 0);
	}
}
