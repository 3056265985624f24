/*
 * Checks the shared colleague picker as the new-notice form uses it. The test goes from the work
 * tab to the notice list and then to the create form, picks three names in a department, and
 * removes one pick with a second tap. It then checks the width of the strip of picks and confirms
 * that only the remaining colleague reaches the form.
 */
package com.quadalix.cn.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.depart.select.MoreUserSelectActivity;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** The shared colleague picker, as a new public notice uses it for its readers. */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void pickColleaguesForNotice() {
		app = App.start();
		app.click(R.id.main_work_layout);
		app.clickText(app.top().getString(R.string.administrator_notice_text));
		app.waitFor(App.appClass("com.quadalix.cn.pubnotice.NewsPublicNotice"));
		// The create button is polled until it is shown, because the notice list reveals it only
		// after it loads.
		app.until("the create button (a notice manager)", () -> app.top().findViewById(R.id.create_text).isShown());
		app.click(R.id.create_text);
		// Kept as a reference so the form can be read after the picker closes.
		Activity create = (Activity) app.waitFor(App.appClass("com.quadalix.cn.pubnotice.NoticeCreateActivity"));
		app.click(R.id.user_layout);
		MoreUserSelectActivity picker = app.waitFor(MoreUserSelectActivity.class);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.clickText("Cara Diaz");
		app.clickText("Ben Cole"); // picked twice: off again
		// The strip of picked people is as wide as the picker makes it (a column per name).
		View strip = picker.findViewById(R.id.pic_data_layout);
		// Widths are compared only after layout has finished; while a layout is pending, getWidth
		// can still hold the old value.
		app.until("the strip laid out", () -> !strip.isLayoutRequested());
		// The width after layout must equal the width the picker set in the layout params.
		assertEquals(strip.getLayoutParams().width, strip.getWidth());
		app.click(R.id.create_text);
		app.waitClosed(picker);
		// Ben was tapped twice and is no longer picked, so Cara is the only name passed back.
		assertEquals("Cara Diaz", ((TextView) create.findViewById(R.id.user_text)).getText().toString());
	}
}
