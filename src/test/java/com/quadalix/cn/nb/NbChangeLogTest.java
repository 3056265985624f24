/*
 * Seeds three change-log rows for one form straight into the stub server's nb_form_logs table,
 * opens the form's change log from its statistics screen, and counts the rows over every group of
 * the expandable list. The count must be 2, which shows the day's upload is left out. Opening Head
 * office then shows that change's old and new figures.
 */
package com.quadalix.cn.nb;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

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

/**
 * A form's data change log: the month's re-reports and make-up reports (not the day's upload),
 * then one change's old and new figures.
 */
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
		// The day's upload (handle_type 0), its re-report (1), and a make-up report (2).
		String[][] logs = { { "Head office", "", "40" }, { "Head office", "40", "44" }, { "Depot east", "", "12" } };
		// The loop index is also the handle_type, so type 1 stores the Head office change from 40
		// to 44.
		for (int type = 0; type < 3; type++)
			Server.start().store().table("nb_form_logs").put(new JSONObject().put("log_id", Store.nextId())
					.put("form_id", form.getInt("form_id")).put("uid", 1002).put("handle_type", type).put("node_name", logs[type][0])
					.put("report_time", today).put("create_time", Store.now()).put("changes", new JSONArray()
							.put(new JSONObject().put("cid", 1).put("old_value", logs[type][1]).put("new_value", logs[type][2]))));
		app = App.start();
		app.openWorkItem(R.string.data_report, NBReportFragmentActivity.class);
		app.click(R.id.my_manager_layout);
		app.clickText("Depot stock");
		app.waitFor(FormStatisticsActivity.class);
		app.click(R.id.form_record_text);
		app.waitFor(DailyReportActivity.class);
		// Waits for the last seeded node so the list has loaded before its rows are counted.
		app.waitText("Depot east");
		ExpandableListAdapter list = ((ExpandableListView) app.top().findViewById(R.id.data_list)).getExpandableListAdapter();
		int rows = 0;
		// Summing the children of every group keeps the count independent of how the rows are
		// grouped.
		for (int g = 0; g < list.getGroupCount(); g++)
			rows += list.getChildrenCount(g);
		assertEquals(2, rows);
		// With the upload left out, Head office's only entry is the re-report, so its details hold
		// 40 and 44.
		app.clickText("Head office");
		app.waitFor(DailyReportInfoActivity.class);
		app.until("the new figure", () -> app.shows("44"));
		app.until("the old figure", () -> app.shows("40"));
	}
}
