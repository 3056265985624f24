package com.quadalix.cn.nb;

import com.quadalix.cn.formstatistics.FormStatisticsActivity;
import com.quadalix.cn.nb.daily.DailyReportActivity;
import com.quadalix.cn.nb.daily.DailyReportInfoActivity;
import com.quadalix.cn.nb.report.NBReportFragmentActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.OfficePart;
import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** O11: a form's data change log: the month's changes, then one change's old and new figures. */
@RunWith(RobolectricTestRunner.class)
public class NbChangeLogTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void monthAndOneChange() throws Exception {
		JSONObject form = OfficePart.seedForm("Depot stock", 1002);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		Server.start().store().table("nb_form_logs").put(new JSONObject().put("log_id", Store.nextId())
				.put("form_id", form.getInt("form_id")).put("uid", 1002).put("handle_type", 1).put("node_name", "Head office")
				.put("report_time", today).put("create_time", Store.now())
				.put("changes", new JSONArray().put(new JSONObject().put("cid", 1).put("old_value", "40").put("new_value", "44"))));
		app = App.start();
		app.openWorkItem(R.string.data_report, NBReportFragmentActivity.class);
		app.click(R.id.my_manager_layout);
		app.clickText("Depot stock");
		app.waitFor(FormStatisticsActivity.class);
		app.click(R.id.form_record_text);
		app.waitFor(DailyReportActivity.class);
		app.clickText("Head office");
		app.waitFor(DailyReportInfoActivity.class);
		app.until("the new figure", () -> app.shows("44"));
		app.until("the old figure", () -> app.shows("40"));
	}
}
