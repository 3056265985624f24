/*
 * Opens the create-memo screen from the main menu popup and reaches the label editor through the
 * last entry of the memo's label list. It adds a label through the editor's dialog, goes back, and
 * picks the new label from the reopened list, after which the memo shows that label.
 */
package com.quadalix.cn.lebelmanager;

import static org.junit.Assert.assertEquals;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import teamstub.App;

/** Add my own label from a memo's label list, then pick it. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
	/** The last entry of the label list, which opens the label editor. */
	private static final String CUSTOM = "\u81ea\u5b9a\u4e49";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void addAndPickLabel() {
		app = CollabJobs.start();
		app.click(R.id.main_menu_show_image);
		// The popup's views are not part of the activity, so the menu row is found through the
		// latest popup window and clicked directly.
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_create_memorandum_layout).performClick();
		// Lets the memo screen start before the test waits for it.
		app.idle();
		CollabJobs.waitFor(app, "com.quadalix.cn.memorandum.CreateMemorandumActivity");
		app.click(R.id.memorandum_type_layout);
		CollabJobs.clickText(app, CUSTOM);
		CollabJobs.waitFor(app, "com.quadalix.cn.lebelmanager.LebelCustomActivity");
		app.click(R.id.lebel_add);
		CollabJobs.dialogType(R.id.lebel_input, "Bank");
		CollabJobs.dialogClick(app, R.id.lebel_ok_btn);
		CollabJobs.shows(app, "Bank");
		// Going back from the editor returns to the memo screen, where the list is opened again so
		// it includes the new label.
		CollabJobs.back(app);
		CollabJobs.waitFor(app, "com.quadalix.cn.memorandum.CreateMemorandumActivity");
		app.click(R.id.memorandum_type_layout);
		CollabJobs.clickText(app, "Bank");
		assertEquals("Bank", ((TextView) app.top().findViewById(R.id.memorandum_type)).getText().toString());
	}
}
