package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.cn.task.CreateTaskActivity;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.data.TeamApplication;

import teamstub.App;

/**
 * A10: after login the main screen has its four tabs (news, team, work, settings), the news tab
 * shows the unread messages as a badge, and the "+" menu creates a task.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private App app;

	@After
	public void stop() {
		if (app != null)
			app.stop();
	}

	@Test
	public void tabsBadgeAndCreateMenu() {
		app = App.launch();
		MainFragmentActivity main = app.login();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		TextView title = (TextView) main.findViewById(R.id.team_title_text);

		app.click(R.id.main_team_layout);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getString(R.string.team_text), title.getText().toString());
		app.click(R.id.main_work_layout);
		assertEquals(2, pager.getCurrentItem());
		app.click(R.id.main_set_layout);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(main.getString(R.string.set_text), title.getText().toString());
		app.click(R.id.main_news_layout);
		assertEquals(0, pager.getCurrentItem());

		// The badge counts the unread messages (a first login leaves a welcome message).
		final TeamApplication ta = (TeamApplication) main.getApplication();
		final TextView badge = (TextView) main.findViewById(R.id.news_size_text);
		final int unread = ta.getSQLiteHelper().queryReadNews(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId());
		assertTrue(unread > 0);
		app.until("the badge", () -> badge.getVisibility() == View.VISIBLE
				&& String.valueOf(unread).equals(badge.getText().toString()));

		app.click(R.id.main_menu_show_image);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.menu_create_task_layout).performClick();
		app.waitFor(CreateTaskActivity.class);
		assertTrue(!menu.isShowing());
	}
}
