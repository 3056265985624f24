/*
 * Seeds the server with a past login, one offline chat message and one join request, then logs in.
 * It checks the news badge and the join tip, the four pager tabs with their titles, and the create
 * menu popup opening the task screen. Tab indexes are news 0, team 1, work 2 and settings 3, and
 * each tab click moves the pager and sets the title.
 */
package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.cn.task.CreateTaskActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The main screen with its four tabs, its badges and its create menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
	private App app;

	@After
	public void stop() {
		if (app != null)
			app.stop();
	}

	@Test
	public void tabsBadgesAndCreateMenu() throws Exception {
		// Anna has logged in before (no welcome message); waiting for her: a chat message from
		// Ben, and a request to join the team.
		Store team = Server.start().store();
		// Everything is seeded before launch, because the offline message and the join request are
		// handed out at login.
		team.user(1001).put("last_login", Store.now());
		// Text fields are URL-encoded: %20 is a space and %3F a question mark.
		team.table("offline_messages").put(new JSONObject().put("to", 1001).put("sid", 1002).put("sname", "Ben%20Cole")
				.put("mtype", 10).put("scontent", "Lunch%20at%20one%3F").put("sdate", Store.now()).put("mid", Store.nextId()));
		team.table("join_requests").put(new JSONObject().put("join_id", Store.nextId())
				.put("login_account", "eve@outside.example").put("user_name", "Eve Fox").put("state", 0));

		app = App.launch();
		MainFragmentActivity main = app.login();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		TextView badge = (TextView) main.findViewById(R.id.news_size_text);
		// Polled, because the badge reads 1 only after the offline message from login has been
		// stored.
		app.until("the unread badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
		app.until("the join request tip", () -> main.getJoinNewlySize() == 1);
		// The badge is the app's own count of unread messages.
		TeamApplication ta = (TeamApplication) main.getApplication();
		// The count stored in SQLite must equal the badge's number.
		assertEquals(1, ta.getSQLiteHelper().queryReadNews(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId()));

		assertEquals(4, pager.getAdapter().getCount());
		TextView title = (TextView) main.findViewById(R.id.team_title_text);
		app.click(R.id.main_team_layout);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getString(R.string.team_text), title.getText().toString());
		app.click(R.id.main_work_layout);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(main.getString(R.string.work_text), title.getText().toString());
		app.click(R.id.main_set_layout);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(main.getString(R.string.set_text), title.getText().toString());
		// Going back to index 0 checks that the tab mapping also works in the other direction.
		app.click(R.id.main_news_layout);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Harbour Trading", ((TextView) main.findViewById(R.id.team_name_text)).getText().toString());

		app.click(R.id.main_menu_show_image);
		// The latest popup is the menu opened by the click just before.
		PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertEquals(true, menu.isShowing());
		menu.getContentView().findViewById(R.id.menu_create_task_layout).performClick();
		app.waitFor(CreateTaskActivity.class);
		// The menu closes once one of its entries is used.
		assertFalse(menu.isShowing());
	}
}
