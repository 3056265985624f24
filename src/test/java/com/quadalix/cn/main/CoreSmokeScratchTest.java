package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

@RunWith(RobolectricTestRunner.class)
public class CoreSmokeScratchTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null) app.stop();
	}

	@Test
	public void startsToMain() {
		app = App.launch();
		com.quadalix.WelcomeActivity w = app.waitFor(com.quadalix.WelcomeActivity.class);
		((ViewPager) w.findViewById(R.id.showwelom_page)).setCurrentItem(3);
		app.idle();
		app.click(R.id.btn_img);
		app.idle();
		MainFragmentActivity main = app.login();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		app.click(R.id.main_work_layout);
		app.idle();
		assertEquals(2, pager.getCurrentItem());
		app.click(R.id.main_set_layout);
		app.idle();
		app.click(R.id.main_news_layout);
		app.idle();
		app.click(R.id.main_menu_show_image);
		app.idle();
	}
}
