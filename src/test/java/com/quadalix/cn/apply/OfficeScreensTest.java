/*
 * Opens every approval template's create screen and a set of office screens with hand-built
 * extras, checking that each starts and that forms build views. Screens are started from whichever
 * activity is on top, the looper is run idle, and each is finished before the next so the activity
 * stack does not grow.
 */
package com.quadalix.cn.apply;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.quadalix.cn.apply.create.CreateApplyActivity;
import com.quadalix.cn.apply.model.ViewListCreate;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nbplustips.NbPlusTipsActivity;
import com.quadalix.cn.nbplustips.NbPulsTipsData;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/**
 * Every approval template of the assets builds its form, and the office screens no job test
 * passes through open with their views and resources.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeScreensTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/**
	 * The top activity is the context for the start, so some activity must already be open; the
	 * given intent keeps its extras and only gets its target class set.
	 */
	private Activity open(Class<? extends Activity> cls, Intent extras) {
		Activity from = app.top();
		from.startActivity(extras.setClass(from, cls));
		app.idle();
		return app.waitFor(cls);
	}

	private void close(Activity a) {
		a.finish();
		app.idle();
	}

	@Test
	public void templatesAndScreensOpen() throws Exception {
		app = App.start();
		// Types run from 1 through COUNT inclusive; a template that builds no views fails with its
		// number in the message.
		for (int type = 1; type <= OfficeJobsTemplates.COUNT; type++) {
			Activity create = open(CreateApplyActivity.class, new Intent().putExtra("template_type", type));
			LinearLayout form = (LinearLayout) create.findViewById(R.id.container);
			assertTrue("template " + type + " builds fields", form.getChildCount() > 0);
			close(create);
		}
		// The list-item model "3_item.xml" must produce exactly two child views in the container.
		Activity item = open(ViewListCreate.class, new Intent().putExtra(ViewListCreate.Key_ListItemModel, "3_item.xml")
				.putExtra(ViewListCreate.Key_ListItemTitle, "报销明细"));
		assertTrue(((LinearLayout) item.findViewById(R.id.container)).getChildCount() == 2);
		close(item);

		NBReportItem form = new NBReportItem();
		form.setForm_id(1);
		form.setTitle("Any form");
		NbPulsTipsData tip = new NbPulsTipsData();
		tip.setType(2);
		tip.setForm_id(1);
		tip.setTeam_id(10002);
		// Each row pairs a screen class with the extras it is started with; the loop below only
		// opens and closes them, so a screen passes if it starts without throwing.
		Object[][] screens = {
				{ com.quadalix.cn.report.daily.user.DailyCopyUserActivity.class, new Intent() },
				{ com.quadalix.cn.nb.report.info.MyNBManagerInfoActivity.class, new Intent().putExtra("nb_report_item", form) },
				{ com.quadalix.cn.nb.report.info.NBNodeAddUserActivity.class, new Intent().putExtra("nb_report_form_id", 1) },
				{ com.quadalix.cn.nb.report.info.NBTeamAddActivity.class, new Intent().putExtra("nb_report_form_id", 1) },
				{ com.quadalix.cn.nb.report.create.CreateReportSelectTimeActivity.class, new Intent().putExtra("report_time", "18:00") },
				{ com.quadalix.cn.nbplustips.NbPlusReportInviteActivity.class, new Intent().putExtra(NbPlusTipsActivity.key_tips_data, tip) },
				{ com.quadalix.cn.nbplustips.NbPlusApprovalInviteActivity.class, new Intent().putExtra("key_team_id", tip) },
		};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) s[0];
			close(open(cls, (Intent) s[1]));
		}
	}

	/** The number of approval templates the stand-in server offers. */
	static final class OfficeJobsTemplates {
		/**
		 * Inclusive upper bound of the template loop above.
		 */
		static final int COUNT = 6;
	}
}
