/*
 * Opens a seeded customer's file, stars it, and checks the star reached the stored row. It then
 * returns the customer to the pool through the menu's delete entry, which changes the stored owner
 * and pool. Finally it checks the list drops the customer and the server received a code-290
 * message.
 */
package com.quadalix.cn.customer.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;

/** Open a customer's file from the list, star it, then give it back to the department pool. */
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
		app = App.start();
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Nordvik AB", 1001, 2);
		app.openWorkItem(R.string.crm_customer, "com.quadalix.cn.customer.CustomerActivity");
		app.clickText("Nordvik AB");
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");

		app.click(R.id.info_menu_image);
		app.clickPopupText(app.top().getString(R.string.add_attention_text));
		// The customer's marks array must hold only user 1001, compared as JSON text.
		app.until("the star is stored", () -> c.optJSONArray("marks").toString().equals("[1001]"));

		app.click(R.id.info_menu_image);
		// After the confirm dialog, the row stays in the store: pool_id becomes 1, leader_id drops
		// to 0, and the list stops showing the customer.
		app.clickPopupText(app.top().getString(R.string.crm_customer_menu_delete));
		app.clickDialogText(app.top().getString(R.string.ok_text));
		app.waitFor("com.quadalix.cn.customer.CustomerActivity");
		assertEquals(1, c.getInt("pool_id"));
		assertEquals(0, c.getInt("leader_id"));
		app.until("the list drops the customer", () -> !app.shows("Nordvik AB"));
		assertFalse(app.shows("Nordvik AB"));
		assertTrue(app.server.received(290).size() > 0);
	}
}
