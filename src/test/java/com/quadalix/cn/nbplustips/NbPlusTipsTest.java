package com.quadalix.cn.nbplustips;

import static org.junit.Assert.assertEquals;

import com.quadalix.cn.OfficeJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;

/** O12: as NB admin, pass a new form from the NB+ reminders of the news tab. */
@RunWith(RobolectricTestRunner.class)
public class NbPlusTipsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		Server.start().store().user(1001).remove("is_nb_admin");
	}

	@Test
	public void passNewForm() throws Exception {
		Server.start().store().user(1001).put("is_nb_admin", 1);
		JSONObject form = OfficeJobs.seedForm("Quarter targets", 1002).put("check_flag", 0);
		app = OfficeJobs.start();
		app.click(R.id.main_news_layout);
		OfficeJobs.clickText(app, app.top().getString(R.string.nb_plus_tips));
		app.waitFor(NbPlusTipsActivity.class);
		OfficeJobs.clickText(app, "Quarter targets");
		app.waitFor(NbPlusFormApprovalActivity.class);
		app.until("the form is shown", () -> OfficeJobs.shows(app, "Quarter targets"));
		app.click(R.id.form_agree_text);
		OfficeJobs.confirm(app);
		app.until("the form is in force", () -> form.optInt("check_flag") == 1);
		assertEquals(1, form.getInt("check_flag"));
	}
}
