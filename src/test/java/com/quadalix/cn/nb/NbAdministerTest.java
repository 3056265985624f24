/*
 * Seeds a form that user 1002 reports for, then reaches its statistics screen through the
 * data-report work item and the manager list; settings and the node list are opened from there.
 * The first test plants today's value so the statistics show a figure, then deletes the only node.
 * The second test only opens the node's rename screen. Results are checked on screen or by polling
 * the seeded form object itself.
 */
package com.quadalix.cn.nb;

import static org.junit.Assert.assertEquals;

import com.quadalix.cn.formstatistics.FormStatisticsActivity;
import com.quadalix.cn.nb.report.NBReportFragmentActivity;
import com.quadalix.cn.nb.report.info.MyNBManagerSetActivity;
import com.quadalix.cn.nb.report.info.NBManagerNodeActivity;
import com.quadalix.cn.nb.report.info.NBNodeEditActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.OfficePart;
import teamstub.App;

/** Administer a form: its statistics, its settings and its nodes. */
@RunWith(RobolectricTestRunner.class)
public class NbAdministerTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void statisticsSettingsAndNodes() throws Exception {
		JSONObject form = OfficePart.seedForm("Branch sales", 1002);
		int node = form.getJSONArray("nodes").getJSONObject(0).getInt("node_id");
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Values are keyed by day, node id and column id joined with "|": for node 5 that is
		// today's date followed by "|5|1".
		form.getJSONObject("values").put(today + "|" + node + "|1", "870");
		app = App.start();
		app.openWorkItem(R.string.data_report, NBReportFragmentActivity.class);
		app.click(R.id.my_manager_layout);
		app.clickText("Branch sales");
		app.waitFor(FormStatisticsActivity.class);
		app.until("today's figure in the statistics", () -> app.shows("870"));

		app.click(R.id.form_set_text);
		app.waitFor(MyNBManagerSetActivity.class);
		app.until("the settings show the form", () -> app.shows("Branch sales"));
		// Finishing the settings screen returns to statistics, where the node button is clicked
		// next.
		app.top().finish();
		app.waitFor(FormStatisticsActivity.class);

		app.click(R.id.node_set_text);
		app.waitFor(NBManagerNodeActivity.class);
		app.until("the node is listed", () -> app.shows("Head office"));
		app.clickInRow("Head office", R.id.item_delete_btn);
		app.confirm();
		// The delete counts as done once the seeded form's nodes array is empty.
		app.until("the node is removed", () -> form.optJSONArray("nodes").length() == 0);
	}

	/** A node's name (here longer than a new name may be) opens for editing from the node list. */
	@Test
	public void nodeNameOpensForEditing() throws Exception {
		OfficePart.seedForm("Branch sales", 1002);
		app = App.start();
		app.openWorkItem(R.string.data_report, NBReportFragmentActivity.class);
		app.click(R.id.my_manager_layout);
		app.clickText("Branch sales");
		app.waitFor(FormStatisticsActivity.class);
		app.click(R.id.node_set_text);
		app.waitFor(NBManagerNodeActivity.class);
		app.clickText("Head office");
		// The rename entry is matched by the app's own string resource, not by literal text.
		app.clickDialogText(app.top().getString(R.string.nb_report_set_node_name));
		app.waitFor(NBNodeEditActivity.class);
		app.until("the name is shown for editing", () -> app.shows("Head office"));
	}
}
