/*
 * Launches the app twice to check that the guide pages appear only on the first run. The first
 * launch swipes to the last of the four pages and presses its button, which leads to the login
 * screen. The second launch waits for the splash to pass and asserts that the guide is not shown.
 */
package com.quadalix.cn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;

import com.quadalix.WelcomeActivity;
import com.quadalix.cn.login.LoginActivity;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** The first run shows the guide pages, whose last button leads to login; later runs skip them. */
@RunWith(RobolectricTestRunner.class)
public class StartGuideTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void firstRunGuideLeadsToLoginOnce() {
		app = App.launch();
		WelcomeActivity guide = app.waitFor(WelcomeActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.showwelom_page);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages, where the button that leads to login appears.
		pager.setCurrentItem(3);
		// Lets the page change settle before the button on that page is clicked.
		app.idle();
		app.click(R.id.btn_img);
		app.waitFor(LoginActivity.class);
		app.stop();

		app = App.launch();
		// Waits for the splash screen to pass first, so that the check below sees the screen that
		// follows it.
		app.until("the splash to pass", () -> !(app.top() instanceof com.quadalix.Welcome));
		assertFalse("the guide shows once", app.top() instanceof WelcomeActivity);
	}
}
