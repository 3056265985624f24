package com.quadalix.cn.report;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.cn.OfficeJobs;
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

/** O5: write and send a work report from the Work tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportWriteTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** O5: a daily report to Ben; without a receiver nothing is sent; it shows under my reports. */
	@Test
	public void writeAndSend() throws Exception {
		app = OfficeJobs.start();
		DailyFragmentActivity daily = OfficeJobs.openWorkItem(app, R.string.work_daily_text, DailyFragmentActivity.class);
		app.click(R.id.create_text);
		CreateDailyActivity create = app.waitFor(CreateDailyActivity.class);
		app.type(R.id.create_daily_edit, "Visited three customers.");
		int before = app.server.store().table("reports").length();
		app.click(R.id.complete_text);
		assertEquals("请选择汇报对象", OfficeJobs.toast());
		assertEquals(before, app.server.store().table("reports").length());

		app.click(R.id.leder_name);
		DailyCreateUserActivity picker = app.waitFor(DailyCreateUserActivity.class);
		OfficeJobs.clickText(app, "Sales");
		OfficeJobs.clickText(app, "Ben Cole");
		app.click(R.id.create_group_text);
		OfficeJobs.deliver(app, create, picker);
		app.click(R.id.report_lebel_layout);
		OfficeJobs.clickText(app, "日报");
		app.click(R.id.complete_text);
		app.until("the report is stored", () -> app.server.store().table("reports").length() == before + 1);
		JSONObject rep = app.server.store().table("reports").getJSONObject(before);
		assertEquals("日报", rep.getString("title"));
		assertEquals("[1002]", rep.getJSONArray("receivers").toString());
		OfficeJobs.deliver(app, daily, create);
		app.waitFor(DailyFragmentActivity.class);
		app.click(R.id.my_mine_text);
		app.until("my report is listed", () -> OfficeJobs.shows(app, "Visited three customers."));
	}

	/** The list row (a direct child of a list) that shows text. */
	static View rowOf(App app, String text) {
		View v = OfficeJobs.find(app.top().getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	/** The shown view of this id under root. */
	static View visible(View root, int id) {
		if (root.getId() == id && root.isShown())
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View f = visible(((android.view.ViewGroup) root).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}
}
