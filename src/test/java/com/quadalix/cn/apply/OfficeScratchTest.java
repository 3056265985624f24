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
		app = OfficeJobs.start();
		app.click(R.id.main_work_layout);
		String t = app.top().getString(R.string.work_apply_text);
		View v = OfficeJobs.find(app.top().getWindow().getDecorView(), t);
		System.out.println("OFFICE found " + v);
		while (v != null) {
			System.out.println("OFFICE  " + v.getClass().getName() + " id=" + (v.getId() > 0 ? app.top().getResources().getResourceEntryName(v.getId()) : "-") + " shown=" + v.isShown() + " clickable=" + v.isClickable());
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		OfficeJobs.clickText(app, t);
		app.idle();
		System.out.println("OFFICE top " + app.activities());
	}
}
