package com.quadalix.cn.customer.dashboard;

import android.app.Activity;

import com.quadalix.oa.R;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;
import teamstub.Store;

/** The dashboard sums the month's objective, won and repaid money of the company; its trend chart opens. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void monthFigures() throws Exception {
		app = App.start();
		Calendar month = Calendar.getInstance();
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		app.server.store().table("objectives").put(new JSONObject().put("user_id", 1001)
				.put("set_obj_time", month.getTimeInMillis() / 1000).put("objective", 8000));
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Board Kunde", 1002, 2);
		int conId = Store.nextId();
		app.server.store().table("contracts").put(new JSONObject().put("con_id", conId).put("ctm_id", c.getInt("ctm_id"))
				.put("leader", 1002).put("total_money", "6300").put("deal_date", Store.now()).put("create_time", Store.now()));
		app.server.store().table("repay_logs").put(new JSONObject().put("repay_id", Store.nextId()).put("con_id", conId)
				.put("repay_money", "1200").put("repay_time", Store.now()).put("repay_status", 1));

		app.openWorkItem(R.string.crm_sale_dashboard, "com.quadalix.cn.customer.dashboard.DashBoardActivity");
		app.until("the month's objective, sales and repayments", () -> app.shows("8,000")
				&& app.shows("6,300") && app.shows("1,200"));
		app.click(R.id.newadd_layout);
		app.waitFor("com.quadalix.cn.customer.dashboard.trend.NewAddActivity");
	}

	/** Closing the performance trend screen ends its worker thread. */
	@Test
	public void trendScreenLeavesNoWorker() throws Exception {
		app = App.start();
		app.openWorkItem(R.string.crm_sale_dashboard, "com.quadalix.cn.customer.dashboard.DashBoardActivity");
		app.click(R.id.objective_trend_text);
		Activity per = app.waitFor("com.quadalix.cn.customer.dashboard.trend.PerActivity");
		ExecutorService worker = (ExecutorService) App.field(App.field(per, "mLogic"), "mExecutorService");
		app.back();
		app.waitClosed(per);
		app.until("the worker ends", worker::isTerminated);
	}
}
