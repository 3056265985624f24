/*
 * Opens the company rules list from the Work tab, opens one rule and checks that its attachment
 * name is shown and that the page the web view loaded holds the rule text. It takes the file name
 * from that page's URL and reads the file from the test server.
 */
package com.quadalix.cn.rulemanager;

import static org.junit.Assert.assertTrue;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Open a company rule and its attachment list. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void readRuleWithAttachment() {
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.institution_text, "com.quadalix.cn.rulemanager.RuleListActivity");
		CollabJobs.clickText(app, "Working hours");
		CollabJobs.waitFor(app, "com.quadalix.cn.rulemanager.RuleInfoActivity");
		String url = CollabJobs.pageLoaded(app, R.id.info_webView);
		CollabJobs.shows(app, "hours.pdf");
		// The name after the final slash of the loaded URL is the server's file name.
		assertTrue(new String(app.server.file(url.substring(url.lastIndexOf('/') + 1))).contains("Nine to six"));
	}
}
