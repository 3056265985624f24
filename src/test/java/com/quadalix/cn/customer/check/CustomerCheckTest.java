package com.quadalix.cn.customer.check;

import static org.junit.Assert.assertEquals;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** C16: look a customer name up in the team (owned and pool customers); an empty name is not searched. */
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
	}
}
