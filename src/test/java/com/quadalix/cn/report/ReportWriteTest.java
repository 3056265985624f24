/*
 * Writes a daily report from the Work tab. A first submit without a receiver must show a toast and
 * leave the reports table unchanged. A receiver is then picked by group and name, and the title is
 * chosen. The test then checks the new stored row and that the report is listed under the user's
 * own reports.
 */
package com.quadalix.cn.report;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.cn.report.daily.CreateDailyActivity;
import com.quadalix.cn.report.daily.DailyFragmentActivity;
import com.quadalix.cn.report.daily.user.DailyCreateUserActivity;
import com.quadalix.cn.report.newlyreply.NewlyReplyActivity;
import com.quadalix.cn.report.newlyreply.NewlyReplyInfoActivity;
import com.quadalix.cn.report.personal.ReportPersonalActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** Write and send a work report from the Work tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportWriteTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** A daily report to Ben; without a receiver nothing is sent; it shows under my reports. */
	@Test
	public void writeAndSend() throws Exception {
		app = App.start();
		DailyFragmentActivity daily = app.openWorkItem(R.string.work_daily_text, DailyFragmentActivity.class);
		app.click(R.id.create_text);
		CreateDailyActivity create = app.waitFor(CreateDailyActivity.class);
		app.type(R.id.create_daily_edit, "Visited three customers.");
		// The row count before submitting lets the test detect a new row and find it at that
		// index.
		int before = app.server.store().table("reports").length();
		app.click(R.id.complete_text);
		// The toast means "please choose who to report to".
		assertEquals("请选择汇报对象", App.toast());
		assertEquals(before, app.server.store().table("reports").length());

		app.click(R.id.leder_name);
		DailyCreateUserActivity picker = app.waitFor(DailyCreateUserActivity.class);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.click(R.id.create_group_text);
		// The picker must close before the next click, which goes to the create screen.
		app.waitClosed(picker);
		app.click(R.id.report_content_layout);
		// The chosen report type 日报 (daily report) becomes the stored title.
		app.clickText("日报");
		app.click(R.id.complete_text);
		app.until("the report is stored", () -> app.server.store().table("reports").length() == before + 1);
		// Rows are appended, so the new report sits at the old row count.
		JSONObject rep = app.server.store().table("reports").getJSONObject(before);
		assertEquals("日报", rep.getString("title"));
		assertEquals("[1002]", rep.getJSONArray("receivers").toString());
		app.waitClosed(create);
		app.waitFor(DailyFragmentActivity.class);
		app.click(R.id.my_mine_text);
		app.until("my report is listed", () -> app.shows("Visited three customers."));
	}
}
