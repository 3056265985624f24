/*
 * Seeds user 1001's own report with one reply from 1002 and a matching row in report_unread, then
 * follows the unread tip from the user's own reports to the reply list and the report details.
 * Tapping the reply's row opens the reply bar, and the answer is sent. The test polls the seeded
 * object until it holds a second reply addressed to 1002.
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

/** Unread replies to my reports, and answering them. */
@RunWith(RobolectricTestRunner.class)
public class ReportUnreadTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** A reply to my report waits as unread; I open it from the report list and answer it. */
	@Test
	public void unreadRepliesAndAnswer() throws Exception {
		int now = Store.now();
		// read_by lists both users, and the reply already sits in replies; the title 周报 means
		// weekly report.
		JSONObject mine = new JSONObject().put("rid", Store.nextId()).put("uid", 1001).put("title", "周报").put("content", "Week 50 done.")
				.put("pic_info_list", new JSONArray()).put("added_file_list", new JSONArray())
				.put("receivers", new JSONArray().put(1002)).put("copies", new JSONArray()).put("ctime", now - 60)
				.put("replies", new JSONArray().put(new JSONObject().put("reply_id", Store.nextId()).put("reply_uid", 1002)
						.put("receiver_id", 1001).put("reply_type", 1).put("reply_time", now).put("reply_content", "What about Lee?")))
				.put("read_by", new JSONArray().put(1001).put(1002));
		Store store = Server.start().store();
		store.table("reports").put(mine);
		// daily_id links the unread row to the report through its rid.
		store.table("report_unread").put(new JSONObject().put("uid", 1001).put("daily_id", mine.getInt("rid")).put("reply_uid", 1002)
				.put("reply_time", now).put("reply_content", "What about Lee?"));
		app = App.start();
		app.openWorkItem(R.string.work_daily_text, DailyFragmentActivity.class);
		app.click(R.id.my_mine_text);
		// The tip text is the resource formatted with the count 1, matching the one unread row.
		String tip = app.top().getString(R.string.newlymsg_num_tips, 1);
		app.clickText(tip);
		app.waitFor(NewlyReplyActivity.class);
		app.clickText("What about Lee?");
		NewlyReplyInfoActivity info = app.waitFor(NewlyReplyInfoActivity.class);
		app.until("the report is shown", () -> app.shows("Week 50 done."));
		View replyRow = App.find(info.getWindow().getDecorView(), "What about Lee?");
		// The reply's text view sits inside its row, so the row (its parent) is tapped to start an
		// answer to that reply.
		app.tap((View) replyRow.getParent());
		EditText edit = (EditText) App.visible(info.getWindow().getDecorView(), R.id.msg_content_edit);
		edit.setText("Signed today.");
		info.findViewById(R.id.send_text).performClick();
		app.until("the answer is stored", () -> mine.optJSONArray("replies").length() == 2);
		// The second reply is the answer and must be addressed to 1002, who wrote the first.
		assertEquals(1002, mine.getJSONArray("replies").getJSONObject(1).getInt("receiver_id"));
	}
}
