/*
 * Covers sales opportunities from the Work tab: one test creates an opportunity through the form
 * and moves it to a later sales step from its detail screen, the other seeds an opportunity and
 * checks the leader name in its list row. Both seed a customer first, which the create form needs
 * for its customer picker.
 */
package com.quadalix.cn.customer.business;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quadalix.cn.customer.CustomerSelectActivity;
import com.quadalix.cn.customer.create.CreateBusinessActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;
import teamstub.SalesPart;

/** Record a sales opportunity from the Work tab and move it through the sales steps. */
@RunWith(RobolectricTestRunner.class)
public class SaleBusinessJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void createOpportunityAndMoveStep() throws Exception {
		app = App.start();
		CustomerPart.addCustomer(app.server.store(), "Acme Ltd", 1001, 0).getInt("ctm_id");
		app.openWorkItem(R.string.crm_sale_chance, SaleBusinessActivity.class);

		app.click(R.id.create_image);
		CreateBusinessActivity create = app.waitFor(CreateBusinessActivity.class);
		// Without a name nothing is sent.
		app.click(R.id.submit_text);
		// An empty name is refused with a toast and nothing is created.
		assertEquals(create.getString(R.string.crm_business_name_input_tips), App.toast());
		app.type(R.id.business_name_edit, "Harbour cranes");
		app.type(R.id.business_money_edit, "5000");
		app.click(R.id.business_belong_layout);
		CustomerSelectActivity picker = app.waitFor(CustomerSelectActivity.class);
		app.clickText("Acme Ltd");
		app.waitClosed(picker);
		// The date is set by calling onDate on the screen's mLogic field through reflection
		// instead of going through a date picker.
		App.call(App.field(create, "mLogic"), "onDate", 2027, 0, 15);
		app.click(R.id.submit_text);
		app.until("the opportunity is stored", () -> app.server.store().table("businesses").length() == 1);
		JSONObject stored = app.server.store().table("businesses").getJSONObject(0);
		assertEquals("Harbour cranes", stored.getString("business_name"));

		// The list shows it, and its detail moves it to the fourth step.
		app.waitFor(SaleBusinessActivity.class);
		app.clickText("Harbour cranes");
		BusinessDetailActivity detail = app.waitFor(BusinessDetailActivity.class);
		// The header view may not exist right after the screen opens, so the test waits before
		// clicking it.
		app.until("the detail header", () -> detail.findViewById(R.id.bus_status_layout) != null);
		detail.findViewById(R.id.bus_status_layout).performClick();
		app.idle();
		SellStepSelectedActivity step = app.waitFor(SellStepSelectedActivity.class);
		String[] steps = step.getResources().getStringArray(R.array.sale_chance_level);
		// The fourth entry of sale_chance_level, index 3, is stored as sell_step 4, so steps are
		// saved one-based.
		app.clickText(steps[3]);
		app.click(R.id.send_text);
		app.until("the step is stored", () -> stored.optInt("sell_step") == 4);
	}

	/** Each row of the opportunity list names the opportunity's leader. */
	@Test
	public void listRowShowsLeader() throws Exception {
		app = App.start();
		int ctm = CustomerPart.addCustomer(app.server.store(), "Acme Ltd", 1001, 0).getInt("ctm_id");
		SalesPart.addBusiness(app.server.store(), ctm, "Harbour cranes");
		app.openWorkItem(R.string.crm_sale_chance, SaleBusinessActivity.class);
		app.waitText("Harbour cranes");
		// rowOf finds the list row showing this text, so the leader is read from the same row as
		// the opportunity name.
		TextView leader = (TextView) app.rowOf("Harbour cranes").findViewById(R.id.leader_name_text);
		assertEquals("Anna Berg", leader.getText().toString());
	}
}
