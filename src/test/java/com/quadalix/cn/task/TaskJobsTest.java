/*
 * Drives the task screens against the server's store. A task seeded into the tasks table is
 * opened, answered and marked complete. Then a new task is filled in and given to staff member
 * 1003. Titles and texts are kept encoded with Store.enc, so lookups decode them with Store.dec
 * before comparing. Each step waits either on the requests the server received, by number, or on
 * the rows the store kept.
 */
package com.quadalix.cn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** Mark a task given to me as done, and give a task to a colleague. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	private static final String PKG = "com.quadalix.cn.task.";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/**
	 * Looks for the task given in the second half by decoding each stored title. It returns null
	 * until that row is stored, and the wait at the end polls on this.
	 */
	static JSONObject given(Store st) {
		JSONArray t = st.table("tasks");
		for (int i = 0; i < t.length(); i++)
			if ("Order paper".equals(Store.dec(t.optJSONObject(i).optString("title"))))
				return t.optJSONObject(i);
		return null;
	}

	@Test
	public void finishTaskAndGiveOne() throws Exception {
		Store st = Server.start().store();
		int id = Store.nextId();
		int now = Store.now();
		// The seeded row is sent by 1002 to 1001, the user this app runs as. It is due 86400 s
		// (one day) after now and starts with complete_status 0, which the test later expects to
		// read 1.
		st.table("tasks").put(new JSONObject().put("mission_id", id).put("sender", 1002).put("receiver", 1001)
				.put("title", Store.enc("Count stock")).put("content", Store.enc("Shelf A")).put("end_time", now + 86400)
				.put("level", 0).put("create_time", now).put("update_time", now).put("complete_status", 0)
				.put("close_mission_state", 0).put("opened", 0).put("read", new JSONArray().put(1002))
				.put("progress", new JSONArray()));
		app = CollabJobs.start();
		Activity tasks = CollabJobs.openWorkItem(app, R.string.task_manager_text, PKG + "TaskFragmentActivity");

		// To do: open the task and report it done.
		CollabJobs.clickText(app, "Count stock");
		Activity info = CollabJobs.waitFor(app, PKG + "TaskInfoActivity");
		app.click(R.id.success_layout);
		CollabJobs.waitFor(app, PKG + "ReplyTaskActivity");
		app.type(R.id.task_content_edit, "Counted");
		app.click(R.id.complete_text);
		// Exactly one request 125 is expected, so a second send from the same press would fail the
		// test.
		app.until("the task is reported done", () -> app.server.received(125).size() == 1);
		app.until("the reply is stored", () -> st.table("tasks").toString().contains("Counted"));
		JSONObject task = CollabJobs.find(st.table("tasks"), id);
		assertEquals(1, task.getInt("complete_status"));
		app.until("back on the task", () -> app.top() == info);
		CollabJobs.back(app);
		app.until("back on the list", () -> app.top() == tasks);

		// Give a task to Cara: title, text, person and a deadline tomorrow are needed.
		app.click(R.id.create_text);
		Activity create = CollabJobs.waitFor(app, PKG + "CreateTaskActivity");
		// Pressing create on the empty form must send nothing: no request 123 may reach the server
		// yet.
		app.click(R.id.create_text);
		assertTrue(app.server.received(123).isEmpty());
		app.type(R.id.task_title_text, "Order paper");
		app.type(R.id.task_content_edit, "Ten boxes");
		app.click(R.id.executors_text);
		CollabJobs.waitFor(app, PKG + "CreateTaskUserActivity");
		// Delivers the result of request 101 straight to CreateTaskActivity, carrying 1003 as the
		// only STAFF id, in place of a choice made in CreateTaskUserActivity.
		CollabJobs.answer(app, create, 101, new Intent().putExtra("STAFF", new int[] { 1003 }));
		app.click(R.id.end_time_text);
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View dayAdd = menu.getContentView().findViewById(R.id.date_day_add_image);
		long t = SystemClock.uptimeMillis();
		// The day-add image is driven by raw touch events, not a click. The down event is held for
		// 150 ms of wall-clock time, which is waited out below, before the up event stamped t +
		// 150 is sent.
		dayAdd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long end = System.currentTimeMillis() + 150;
		app.until("the day moves on", () -> System.currentTimeMillis() > end);
		dayAdd.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 0, 0, 0));
		app.idle();
		menu.getContentView().findViewById(R.id.menu_ok_text).performClick();
		app.idle();
		app.click(R.id.create_text);
		app.until("the task is given", () -> given(st) != null);
		JSONObject given = given(st);
		assertEquals(1003, given.getInt("receiver"));
		assertTrue(given.getLong("end_time") > now);
	}
}
