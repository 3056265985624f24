/*
 * Opens every customer screen once: one customer with one contact is seeded, the customer list is
 * opened so the app knows them, and each class in SCREENS is then started from the application
 * context with the same extras, waited for and finished. Failures are collected rather than
 * thrown, so one run reports every screen that does not open.
 */
package com.quadalix.cn.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;
import teamstub.Store;

/** Every screen of the customer part opens with its layout (no missing view or resource). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Names are relative to the com.quadalix.cn.customer package.
	 */
	private static final String[] SCREENS = { "CustomerActivity", "CustomerSelectActivity", "create.BusinessSelectActivity",
			"create.CreateBusinessActivity", "create.CreateCustomerActivity", "create.CustomerCreateFollow",
			"create.CustomerSelectedActivity", "info.CustomerDataActivity", "info.CustomerDataEditActivity",
			"info.CustomerInfoActivity", "info.JoinedUserActivity", "info.SelectedActivity", "manage.BusLeaderActivity",
			"manage.ClueLeaderActivity", "manage.ConLeaderActivity", "manage.CtmLeaderActivity", "manage.SearchDidManageActivity",
			"manage.SearchManageActivity", "pool.AllotUserActivity", "pool.CustomerPool", "check.CustomerCheck",
			"check.nbplus.NbPlusCtmCheckActivity", "check.nbplus.NbPlusCtmCheckAddActivity", "contacts.ContactsAcitvity", "contacts.ContactsDetailInfoActivity",
			"contacts.ContactsSelectActivity", "contacts.CreateContactsActivity", "ranking.RankingActivity",
			"dashboard.DashBoardActivity", "dashboard.trend.NewAddActivity", "dashboard.trend.PerActivity",
			"targetchart.BusniessSaleMyTargetActivity", "targetchart.TargetChartActivity" };
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void everyScreenOpens() throws Exception {
		app = App.start();
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Screen Kunde", 1001, 2);
		// The contact row is put straight into the contacters table with a fresh id, linked to the
		// customer by ctm_id.
		int cttId = Store.nextId();
		app.server.store().table("contacters").put(new JSONObject().put("ctt_id", cttId).put("ctm_id", c.getInt("ctm_id"))
				.put("contacter", "Sara Screen").put("update_time", Store.now()));
		// the customer and its contact are known to the app, as after browsing its list
		app.openWorkItem(R.string.crm_customer, "com.quadalix.cn.customer.CustomerActivity");
		app.until("the customer is listed", () -> app.shows("Screen Kunde"));
		List<String> failed = new ArrayList<String>();
		for (String name : SCREENS) {
			Class<?> cls = App.appClass("com.quadalix.cn.customer." + name);
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. The customer id
			// goes under both customer_id and Customer_id, and modify_type and type are the same
			// fixed values for every screen.
			Intent intent = new Intent(app.application, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("customer_id", c.getInt("ctm_id")).putExtra("Customer_id", c.getInt("ctm_id"))
					.putExtra("contacter_id", cttId).putExtra("modify_type", 10).putExtra("type", 1);
			try {
				app.application.startActivity(intent);
				Activity a = (Activity) app.waitFor(cls);
				a.finish();
				app.idle();
			} catch (Throwable e) {
				failed.add(name + ": " + e);
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
