/*
 * Creates a data-report form through the wizard: title and column row, then nodes, then a reporter
 * picked from the team tree. The first two "next" clicks are refused with toasts before the fields
 * are filled. The new form is read from nb_forms at the table's length before submit, so forms
 * seeded earlier do not shift it.
 */
package com.quadalix.cn.nb;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.quadalix.cn.nb.report.NBReportFragmentActivity;
import com.quadalix.cn.nb.report.create.CreateReportActivity;
import com.quadalix.cn.nb.report.create.CreateReportNodeActivity;
import com.quadalix.cn.nb.report.create.CreateReportSelectAdminUserActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Create a data-report form with a column and a node Ben reports for. */
@RunWith(RobolectricTestRunner.class)
public class NbCreateFormTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void createForm() throws Exception {
		// A team without an NB admin puts a new form in force at once.
		teamstub.Server.start().store().user(1001).remove("is_nb_admin");
		app = App.start();
		app.openWorkItem(R.string.data_report, NBReportFragmentActivity.class);
		app.click(R.id.create_text);
		CreateReportActivity create = app.waitFor(CreateReportActivity.class);
		app.click(R.id.next_text);
		assertEquals("标题不能为空", App.toast());

		app.type(R.id.form_name_edit, "Store visits");
		app.click(R.id.next_text);
		assertEquals("统计项名称及单位不能为空", App.toast());
		// Each column row repeats the ids item_name and item_unit, so the first row's fields are
		// reached through the container.
		LinearLayout rows = (LinearLayout) create.findViewById(R.id.form_container);
		((EditText) rows.getChildAt(0).findViewById(R.id.item_name)).setText("Visits");
		((EditText) rows.getChildAt(0).findViewById(R.id.item_unit)).setText("次");
		app.click(R.id.next_text);
		CreateReportNodeActivity nodes = app.waitFor(CreateReportNodeActivity.class);
		// The add button is clicked on the node screen itself, and the looper is idled before the
		// test waits for the picker.
		nodes.findViewById(R.id.add_btn).performClick();
		app.idle();
		CreateReportSelectAdminUserActivity picker = app.waitFor(CreateReportSelectAdminUserActivity.class);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.click(R.id.create_group_text);
		// The picker must close first so the chosen reporter is back on the node screen before
		// submit.
		app.waitClosed(picker);
		int before = app.server.store().table("nb_forms").length();
		app.click(R.id.submit_text);
		app.until("the form is stored", () -> app.server.store().table("nb_forms").length() == before + 1);
		JSONObject form = app.server.store().table("nb_forms").getJSONObject(before);
		assertEquals("Store visits", form.getString("title"));
		JSONArray cols = form.getJSONArray("columns");
		assertEquals("Visits", cols.getJSONObject(0).getString("column_name"));
		// Ben Cole, id 1002, becomes the first node's reporter.
		assertEquals(1002, form.getJSONArray("nodes").getJSONObject(0).getInt("report_uid"));
		assertEquals(1, form.getInt("check_flag"));
	}
}
