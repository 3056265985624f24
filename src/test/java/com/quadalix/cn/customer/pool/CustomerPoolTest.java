package com.quadalix.cn.customer.pool;

import static org.junit.Assert.assertEquals;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** C15: a pool manager opens a department's pool and assigns one of its customers to a salesman. */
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
		app = CustomerJobs.start();
		JSONObject c = CustomerJobs.addCustomer(app, "Kvist Bygg", 0).put("pool_id", 2);
		CustomerJobs.openTile(app, R.string.crm_seas_client, "pool.CustomerPool");
		CustomerJobs.clickText(app, "Sales");
		CustomerJobs.screen(app, "pool.CustomerDepartPool");
		app.until("the pool lists the customer", () -> CustomerJobs.shows(app, "Kvist Bygg"));

		// The manager opens the pool customer's file, then goes back to the pool.
		CustomerJobs.clickText(app, "Kvist Bygg");
		CustomerJobs.screen(app, "pool.ctminfo.PoolCtmInfoActivity");
		app.click(R.id.back_image);
		CustomerJobs.screen(app, "pool.CustomerDepartPool");

		// Nothing chosen: assigning is refused.
		app.click(R.id.menu_image);
		CustomerJobs.clickPopupText(app, app.top().getString(R.string.edit_text));
		app.click(R.id.allot_btn);
		assertEquals("CustomerDepartPool", app.top().getClass().getSimpleName());

		CustomerJobs.clickText(app, "Kvist Bygg");
		app.click(R.id.allot_btn);
		CustomerJobs.screen(app, "pool.AllotUserActivity");
		CustomerJobs.clickText(app, "Sales");
		CustomerJobs.clickText(app, "Ben Cole");
		app.click(R.id.create_group_text);
		app.until("the customer is assigned", () -> c.optInt("pool_id") == 0);
		assertEquals(1002, c.getInt("leader_id"));
	}
}
