package com.quadalix.cn.apply;

import android.view.View;

import com.quadalix.cn.OfficeJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

@RunWith(RobolectricTestRunner.class)
public class OfficeScratchTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void scratch() throws Exception {
		com.quadalix.cn.report.ReportReadTest.benReport("日报", "Closed the Lee deal.");
		app = OfficeJobs.start();
		OfficeJobs.openWorkItem(app, R.string.work_daily_text, com.quadalix.cn.report.daily.DailyFragmentActivity.class);
		app.click(R.id.my_one_text);
		long end = System.currentTimeMillis() + 4000;
		app.until("wait", () -> System.currentTimeMillis() > end);
		for (int id : new int[] { 133, 134, 135, 136 })
			System.out.println("OFFICE recv " + id + " " + app.server.received(id));
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) app.top().findViewById(R.id.viewpager);
		System.out.println("OFFICE page " + vp.getCurrentItem());
		dump(app.top().getWindow().getDecorView(), "");
	}

	static void dump(View v, String ind) {
		String txt = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
		System.out.println("OFFICE " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + txt
				+ (v instanceof android.widget.ListView ? " count=" + ((android.widget.ListView) v).getCount() : ""));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
