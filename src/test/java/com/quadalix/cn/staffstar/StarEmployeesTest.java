/*
 * Starts the app through CollabJobs, opens the work item labelled R.string.star_text and expects
 * UserStarListActivity, then checks that Ben Cole, listed there, opens UserStarInfoActivity that
 * shows his name again.
 */
package com.quadalix.cn.staffstar;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Star employees of a class, then one star's profile. */
@RunWith(RobolectricTestRunner.class)
public class StarEmployeesTest {
	private App app;

	@After
	public void tearDown() {
		// app stays null when the start fails, so stop is called only on an app that was started.
		if (app != null)
			app.stop();
	}

	@Test
	public void browseStars() {
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.star_text, "com.quadalix.cn.staffstar.UserStarListActivity");
		CollabJobs.shows(app, "Ben Cole");
		CollabJobs.clickText(app, "Ben Cole");
		CollabJobs.waitFor(app, "com.quadalix.cn.staffstar.UserStarInfoActivity");
		CollabJobs.shows(app, "Ben Cole");
	}
}
