/*
 * Seeds one task sent by user 1002 to user 1001, opens the work tips screen, follows its task
 * entry and checks that the task screen shows the seeded title. Title and content are stored
 * through Store.enc while the test looks for plain text, so the app must show them decoded.
 */
package com.quadalix.cn.news.recent;

import com.quadalix.cn.CollabJobs;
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

/** What is new in the work modules (here a task given to me), and the jump to it. */
@RunWith(RobolectricTestRunner.class)
public class WorkTipsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void newTaskIsTippedAndOpened() throws Exception {
		Store st = Server.start().store();
		int now = Store.now();
		// The read list holds only the sender 1002 and not the receiver 1001, and end_time lies
		// 86400 after now.
		st.table("tasks").put(new JSONObject().put("mission_id", Store.nextId()).put("sender", 1002).put("receiver", 1001)
				.put("title", Store.enc("Check the van")).put("content", Store.enc("Tyres")).put("end_time", now + 86400)
				.put("level", 0).put("create_time", now).put("update_time", now).put("complete_status", 0)
				.put("close_mission_state", 0).put("opened", 0).put("read", new JSONArray().put(1002))
				.put("progress", new JSONArray()));
		app = CollabJobs.start();
		CollabJobs.clickText(app, app.top().getString(R.string.work_tips));
		CollabJobs.waitFor(app, "com.quadalix.cn.news.recent.ActivityWorkTips");
		// The entry is found by the app's own string resource, so the test follows whatever label
		// that resource holds.
		String task = app.top().getString(R.string.task_manager_text);
		CollabJobs.clickText(app, task);
		CollabJobs.waitFor(app, "com.quadalix.cn.task.TaskFragmentActivity");
		CollabJobs.shows(app, "Check the van");
	}
}
