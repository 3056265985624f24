/*
 * Seeds a report by user 1002 addressed to user 1001, lists it from the daily report screen and
 * sends an inline reply through the reply bar. The test polls the seeded JSON object until one
 * reply appears and checks its sender, receiver and text. Tapping the author's name on the row
 * then opens the personal report screen, which must list the same report.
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

/** Read reports sent to me, reply inline, open one colleague's reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportReadTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** A report by Ben (1002) sent to Anna (1001), as the server keeps what Ben sent. */
	public static JSONObject benReport(String title, String content) throws Exception {
		int now = Store.now();
		// read_by holds only the author, and replies starts empty so the test can count the
		// replies the app adds.
		JSONObject rep = new JSONObject().put("rid", Store.nextId()).put("uid", 1002).put("title", title).put("content", content)
				.put("pic_info_list", new JSONArray()).put("added_file_list", new JSONArray())
				.put("receivers", new JSONArray().put(1001)).put("copies", new JSONArray()).put("ctime", now)
				.put("replies", new JSONArray()).put("read_by", new JSONArray().put(1002));
		Server.start().store().table("reports").put(rep);
		// The test polls this returned object's replies, so it only passes if replies are added to
		// the object put into the table here.
		return rep;
	}

	/** Ben's report to me is listed; I reply inline and open Ben's own reports. */
	@Test
	public void readReplyAndOpenColleague() throws Exception {
		// The title 日报 means daily report.
		JSONObject rep = benReport("日报", "Closed the Lee deal.");
		app = App.start();
		DailyFragmentActivity daily = app.openWorkItem(R.string.work_daily_text, DailyFragmentActivity.class);
		app.click(R.id.my_one_text);
		app.until("Ben's report is listed", () -> app.shows("Closed the Lee deal."));
		View row = app.rowOf("Closed the Lee deal.");
		row.findViewById(R.id.handle_image).performClick();
		// The reply bar appears only after the handle is tapped, so the edit is looked up through
		// the whole window until it is visible.
		app.until("the reply bar shows", () -> App.visible(app.top().getWindow().getDecorView(), R.id.msg_content_edit) != null);
		EditText edit = (EditText) App.visible(app.top().getWindow().getDecorView(), R.id.msg_content_edit);
		edit.setText("Well done!");
		((View) edit.getParent()).findViewById(R.id.send_text).performClick();
		app.until("the reply is stored", () -> rep.optJSONArray("replies").length() == 1);
		JSONObject reply = rep.getJSONArray("replies").getJSONObject(0);
		assertEquals(1001, reply.getInt("reply_uid"));
		// The reply runs from the reader 1001 to the author 1002.
		assertEquals(1002, reply.getInt("receiver_id"));
		assertEquals("Well done!", reply.getString("reply_content"));
		app.until("the reply is shown", () -> app.shows("Well done!"));

		// The row is looked up again, since the list may have been redrawn after the reply was
		// shown.
		app.rowOf("Closed the Lee deal.").findViewById(R.id.item_name_text).performClick();
		app.idle();
		app.waitFor(ReportPersonalActivity.class);
		app.until("Ben's reports are listed", () -> app.shows("Closed the Lee deal."));
	}
}
