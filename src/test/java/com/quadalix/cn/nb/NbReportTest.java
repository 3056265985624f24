/*
 * Seeds a form that the signed-in user 1001 reports for, fills today's cell, re-reports it, and
 * finds the figure in the month's history. Fields are built at run time, so they are found by a
 * tag made from node id and column id. Each stored figure is checked in the seeded form's values
 * under the same day, node and column key, so the re-report replaces the first figure.
 */
package com.quadalix.cn.nb;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.quadalix.cn.nb.history.HistoryReportActivity;
import com.quadalix.cn.nb.quote.QuoteReportActivity;
import com.quadalix.cn.nb.report.NBReportFragmentActivity;
import com.quadalix.cn.nb.report.info.MyNBReportInfoActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.OfficePart;
import teamstub.App;

/** Fill in today's figures of a data-report form, re-report the day, see the month's history. */
@RunWith(RobolectricTestRunner.class)
public class NbReportTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void fillReReportAndHistory() throws Exception {
		JSONObject form = OfficePart.seedForm("Daily sales", 1001);
		int node = form.getJSONArray("nodes").getJSONObject(0).getInt("node_id");
		app = App.start();
		app.openWorkItem(R.string.data_report, NBReportFragmentActivity.class);
		app.clickText("Daily sales");
		MyNBReportInfoActivity info = app.waitFor(MyNBReportInfoActivity.class);
		// For node 7 the tag is "node_id_7_column_id_1"; the re-report screen uses the same tag.
		String tag = "node_id_" + node + "_column_id_1";
		app.until("the form's fields", () -> info.getWindow().getDecorView().findViewWithTag(tag) != null);
		// The app settles after the field appears and is idled after the write, so the value is in
		// place before submit.
		app.settle();
		((EditText) info.getWindow().getDecorView().findViewWithTag(tag)).setText("1200");
		app.idle();
		app.click(R.id.nb_report_submit_text);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Polls until the key exists, then compares its value.
		app.until("today's figures are stored", () -> form.optJSONObject("values").has(today + "|" + node + "|1"));
		assertEquals("1200", form.getJSONObject("values").getString(today + "|" + node + "|1"));

		// Re-report the day for the node.
		app.until("the re-report action", () -> App.find(info.getWindow().getDecorView(), "Head office") != null
				&& info.getWindow().getDecorView().findViewById(R.id.item_report_text) != null);
		View rowButton = info.getWindow().getDecorView().findViewById(R.id.item_report_text);
		rowButton.performClick();
		app.idle();
		QuoteReportActivity quote = app.waitFor(QuoteReportActivity.class);
		app.until("the day's fields", () -> quote.getWindow().getDecorView().findViewWithTag(tag) != null);
		app.settle();
		((EditText) quote.getWindow().getDecorView().findViewWithTag(tag)).setText("1350");
		app.idle();
		app.click(R.id.nb_report_submit_text);
		// The re-report submit asks for confirmation before it stores.
		app.confirm();
		app.until("the new figure is stored", () -> "1350".equals(form.optJSONObject("values").optString(today + "|" + node + "|1")));
		app.waitClosed(quote);

		// The month's history lists the day's figure.
		if (!(app.top() instanceof MyNBReportInfoActivity)) {
			app.waitFor(NBReportFragmentActivity.class);
			app.clickText("Daily sales");
			app.waitFor(MyNBReportInfoActivity.class);
		}
		// The history opens only once the screen's two replies are in (its node rows then show).
		app.until("the report is loaded", () -> app.shows("Head office"));
		app.click(R.id.nb_report_history_text);
		app.waitFor(HistoryReportActivity.class);
		// The history has one row per day of the month, so today is row day minus one: on the
		// 12th, row 11.
		int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
		android.widget.ListView table = (android.widget.ListView) app.top().findViewById(R.id.data_list);
		// getView builds that row on demand, so it is checked even when it is off screen.
		app.until("the history shows the figure", () -> table.getAdapter() != null && table.getAdapter().getCount() >= day
				&& App.find(table.getAdapter().getView(day - 1, null, table), "1350") != null);
	}
}
