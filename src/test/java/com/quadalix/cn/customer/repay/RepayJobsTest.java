/*
 * Seeds the server's store with a customer, a business, a contract and one unconfirmed repayment
 * for user 1001 to check, then starts the app and goes from the work tips through the repayment
 * list to the repayment's detail screen to confirm it. The JSONObject put into the table is the
 * same object the server later updates, so the test reads the outcome straight from log after the
 * confirm dialog.
 */
package com.quadalix.cn.customer.repay;

import static org.junit.Assert.assertEquals;

import com.quadalix.cn.news.recent.ActivityWorkTips;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;

import teamstub.SalesPart;
import teamstub.CustomerPart;
import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The finance checker is told at login of a repayment to check (work tips), reviews it and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class RepayJobsTest {
	private App app;

	/**
	 * Runs after every test; app is still null when a step failed before the app started.
	 */
	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void confirmRepayment() throws Exception {
		Store st = Server.start().store();
		// Each later row points at the ids returned here, so the customer, business and contract
		// must be added in this order.
		int ctm = CustomerPart.addCustomer(st, "Acme Ltd", 1001, 0).getInt("ctm_id");
		int bus = SalesPart.addBusiness(st, ctm, "Harbour cranes");
		int con = SalesPart.addContract(st, ctm, bus, "Crane supply 2027");
		// Ben recorded 30000 on the contract and named Anna as the finance checker.
		JSONObject log = new JSONObject().put("repay_id", Store.nextId()).put("con_id", con).put("ctm_id", ctm).put("bus_id", bus)
				.put("plan_id", 0).put("repay_time", 1801008000L).put("repay_money", "30000.00").put("is_open_invoice", 0)
				.put("pay_type", 2).put("checker_id", 1001).put("creator_id", 1002).put("repay_status", 0)
				.put("creator_read_flag", 1).put("checker_read_flag", 0).put("create_time", Store.now()).put("note", "")
				.put("invoice_title", "").put("invoice_money", "").put("invoice_num", "");
		// Stored before App.start because the app learns of the repayment only from what the
		// server sends at login.
		st.table("repay_logs").put(log);

		app = App.start();
		// The unread count the server sends at login (220) puts the repayments among the work tips.
		UserInfo me = ((TeamApplication) app.application).getUserInfo();
		// Polled, because the count is set only once the login reply has been handled; opening the
		// work tips earlier could show an empty list.
		app.until("one repayment to check", () -> me.getUnread_repay_count() == 1);
		app.clickText(app.top().getString(R.string.work_tips));
		app.waitFor(ActivityWorkTips.class);
		app.clickText(app.top().getString(R.string.contract_payment_title));
		app.waitFor(RepayActivity.class);
		app.clickText("Crane supply 2027回款");
		RepayInfoActivity info = app.waitFor(RepayInfoActivity.class);
		// The confirm tap only opens a dialog, and the confirmation goes out only after the
		// dialog's OK.
		app.click(R.id.confirm_text);
		app.clickDialogText(info.getString(R.string.ok_text));
		// Polled, because the server changes repay_status from 0 to 1 in the stored object some
		// time after the tap.
		app.until("the repayment is confirmed", () -> log.optInt("repay_status") == 1);
		// After confirming, the flags are swapped: the checker's flag goes from 0 to 1 and the
		// creator's from 1 to 0.
		assertEquals(1, log.getInt("checker_read_flag"));
		assertEquals(0, log.getInt("creator_read_flag"));
	}
}
