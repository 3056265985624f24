/*
 * A pool manager opens the pool listed under Sales and views a pool customer's file, then returns.
 * Assigning is tried with nothing chosen and refused. The test then chooses the customer and
 * assigns it to a user picked from Sales. Success is judged on the stored customer row: it leaves
 * the pool and gets its new owner.
 */
package com.quadalix.cn.customer.pool;

import static org.junit.Assert.assertEquals;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;

/** A pool manager opens a department's pool and assigns one of its customers to a salesman. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPoolTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void assignFromPool() throws Exception {
		app = App.start();
		// Owner 0 and pool_id 2 put the customer in the pool that choosing Sales opens.
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Kvist Bygg", 0, 2).put("pool_id", 2);
		app.openWorkItem(R.string.crm_seas_client, "com.quadalix.cn.customer.pool.CustomerPool");
		app.clickText("Sales");
		app.waitFor("com.quadalix.cn.customer.pool.CustomerDepartPool");
		app.until("the pool lists the customer", () -> app.shows("Kvist Bygg"));

		// The manager opens the pool customer's file, then goes back to the pool.
		app.clickText("Kvist Bygg");
		app.waitFor("com.quadalix.cn.customer.pool.ctminfo.PoolCtmInfoActivity");
		app.click(R.id.back_image);
		app.waitFor("com.quadalix.cn.customer.pool.CustomerDepartPool");

		// Nothing chosen: assigning is refused.
		app.click(R.id.menu_image);
		// The edit entry lets customers be chosen, which the allot button acts on.
		app.clickPopupText(app.top().getString(R.string.edit_text));
		app.click(R.id.allot_btn);
		// With nothing chosen the allot click leaves the pool screen on top.
		assertEquals("CustomerDepartPool", app.top().getClass().getSimpleName());

		app.clickText("Kvist Bygg");
		app.click(R.id.allot_btn);
		app.waitFor("com.quadalix.cn.customer.pool.AllotUserActivity");
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.click(R.id.create_group_text);
		// The assignment clears pool_id to 0 and sets leader_id to the chosen user, 1002.
		app.until("the customer is assigned", () -> c.optInt("pool_id") == 0);
		assertEquals(1002, c.getInt("leader_id"));
	}
}
