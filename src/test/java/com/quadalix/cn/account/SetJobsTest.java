/*
 * Tests the settings tab's jobs against the stub server. These are password change, linking and
 * switching accounts, notification switches, help and feedback, clearing the cache, update checks,
 * and the work tab's module list with tracking settings. Each test logs in, opens a screen from
 * the settings or work tab, and then polls the server's received requests or stored tables until
 * the change shows. openLinkForm is the shared path to the form that links an account, used by
 * both linking tests.
 */
package com.quadalix.cn.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quadalix.cn.help.SetFeedBackActivity;
import com.quadalix.cn.help.SetHelpActivity;
import com.quadalix.cn.password.SetPasswordActivity;
import com.quadalix.cn.relation.AddRelationActivity;
import com.quadalix.cn.relation.RelationActivity;
import com.quadalix.cn.set.AboutActivity;
import com.quadalix.cn.set.SetMsgWarnActivity;
import com.quadalix.cn.set.SetTrackActivity;
import com.quadalix.cn.work.more.ActivityWorkMore;
import com.quadalix.oa.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The settings tab's jobs and the work tab's module choice with tracking. */
@RunWith(RobolectricTestRunner.class)
public class SetJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** A seed user's change: the checks of the form, a wrong old password, then the change. */
	@Test
	public void changePassword() throws Exception {
		// The store is taken before login, and its stored password is checked at the end.
		Store st = Server.start().store();
		app = App.start("cara@harbour.example", "carapass");
		app.click(R.id.main_set_layout);
		app.click(R.id.change_password_text);
		app.waitFor(SetPasswordActivity.class);
		app.type(R.id.original_password_edit, "carapass");
		app.type(R.id.new_password_edit, "cara5678");
		// The confirmation differs from the new password by one character, so the form stops at
		// the mismatch hint.
		app.type(R.id.confirm_password_edit, "cara5679");
		app.click(R.id.save_text);
		app.toastIs(R.string.passwd_new_prompt);
		// The new password field still holds "cara5678", and the confirmation now matches it, so
		// only the old password is wrong.
		app.type(R.id.original_password_edit, "cara0000");
		app.type(R.id.confirm_password_edit, "cara5678");
		app.click(R.id.save_text);
		app.toastIs(R.string.set_old_passwd_failure_prompt);
		// With the old password corrected, every field is valid and the change goes through.
		app.type(R.id.original_password_edit, "carapass");
		app.click(R.id.save_text);
		app.toastIs(R.string.set_passwd_success_prompt);
		// User 1003 is the account this test logged in with.
		assertEquals("cara5678", st.user(1003).optString("password"));
	}

	/** Link an account of another team, switch to it, then unlink from there. */
	@Test
	public void linkSwitchUnlink() throws Exception {
		openLinkForm();
		app.type(R.id.login_team_edit, "10002");
		app.type(R.id.login_account_edit, "ben@harbour.example");
		app.type(R.id.login_password_edit, "wrong");
		// First a wrong password for team 10002's account, which must be refused with the password
		// toast.
		app.click(R.id.login_text);
		app.toastIs(R.string.set_user_passwd_failure_prompt);
		app.type(R.id.login_password_edit, "benpass");
		app.click(R.id.login_text);
		app.waitFor(RelationActivity.class);
		app.clickText("Ben Cole");
		// Switching is done when the session's user is 2001 and the main screen is on top again.
		app.until("switched to the linked account", () -> app.userId() == 2001
				&& App.appClass("com.quadalix.cn.main.MainFragmentActivity").isInstance(app.top()));

		app.click(R.id.main_set_layout);
		app.click(R.id.change_acc_text);
		app.waitFor(RelationActivity.class);
		app.waitText("Anna Berg");
		// Edit mode lets the rows be acted on; the remove flag on the second row is clicked
		// directly because it is a child view inside the list.
		app.click(R.id.edit_text);
		ListView list = (ListView) app.top().findViewById(R.id.acc_listview);
		app.clickRow(R.id.acc_listview, 0);
		list.getChildAt(1).findViewById(R.id.acc_flagimg).performClick();
		// Lets the click run so that its confirmation dialog is showing before the dialog's text
		// is clicked.
		app.idle();
		app.clickDialogText(app.top().getString(R.string.ok_text));
		// The link is stored on both teams, so the test waits until both relations tables are
		// empty.
		app.until("unlinked on the server", () -> Server.start().store(10002).table("relations").length() == 0
				&& Server.start().store(10001).table("relations").length() == 0);
	}

	/** Settings, then the accounts list, then its add button: the form that links an account. */
	private void openLinkForm() throws Exception {
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.change_acc_text);
		app.waitFor(RelationActivity.class);
		app.click(R.id.acc_add);
		app.waitFor(AddRelationActivity.class);
	}

	/** A team ID with too many digits gets the team ID hint, and the form stays open. */
	@Test
	public void linkWithOverlongTeamId() throws Exception {
		openLinkForm();
		// Twelve digits, which is longer than a team ID may be.
		app.type(R.id.login_team_edit, "100020000000");
		app.type(R.id.login_account_edit, "ben@harbour.example");
		app.type(R.id.login_password_edit, "benpass");
		app.click(R.id.login_text);
		app.toastIs(R.string.login_team_hint);
		// After the refusal the form must still be on top, so the typed values can be corrected.
		assertTrue(app.top() instanceof AddRelationActivity);
	}

	/** The push switch reaches the server; the sound switch is kept on the phone. */
	@Test
	public void notificationSettings() throws Exception {
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.msg_notification_text);
		app.waitFor(SetMsgWarnActivity.class);
		// Counts the requests received under 147 before the toggle, so the new one can be found by
		// index.
		int before = Server.start().received(147).size();
		app.touch(app.top().findViewById(R.id.msg_push_slip));
		app.until("147 sent", () -> Server.start().received(147).size() == before + 1);
		// Reads the value the toggle actually sent, since the starting state is not fixed by the
		// test.
		int pushType = Server.start().received(147).get(before).optInt("push_type");
		// The stored value defaults to 1 when absent; the wait ends when it matches what was sent.
		app.until("the setting stored", () -> Server.start().store().user(1001).optInt("push_type", 1) == pushType);
		app.touch(app.top().findViewById(R.id.msg_push_slip));
		app.until("147 sent again", () -> Server.start().received(147).size() == before + 2);
		// The second toggle must send the other value: if the first sent 0, the second sends 1.
		assertEquals(1 - pushType, Server.start().received(147).get(before + 1).optInt("push_type"));
	}

	/** Help pages from the asset, and feedback (an empty one is not sent). */
	@Test
	public void helpAndFeedback() throws Exception {
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.about_text);
		app.waitFor(AboutActivity.class);
		app.click(R.id.help_text);
		SetHelpActivity help = app.waitFor(SetHelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.help_list);
		// Seven help entries are expected from the bundled asset.
		assertEquals(7, list.getAdapter().getCount());
		app.back();
		app.click(R.id.feedback_text);
		app.waitFor(SetFeedBackActivity.class);
		// Sending with no content comes first; the single feedback row checked below shows that
		// this empty send added nothing.
		app.click(R.id.send_text);
		app.type(R.id.content_edit, "The team list could show phone numbers.");
		app.click(R.id.send_text);
		app.toastIs(R.string.feed_success_prompt);
		assertEquals(1, Server.start().store().table("feedback").length());
		assertEquals("The team list could show phone numbers.",
				Server.start().store().table("feedback").getJSONObject(0).getString("content"));
	}

	/** Clearing the cache removes the stored pictures. */
	@Test
	public void clearCache() throws Exception {
		app = App.start();
		// The picture folder path is read from FileLogic's static PIC_FILE field by reflection,
		// with a null target because the field is static.
		File pics = new File((String) Class.forName("org.talbenor.logic.FileLogic").getField("PIC_FILE").get(null));
		pics.mkdirs();
		File pic = new File(pics, "cached.png");
		// Writes 2048 zero bytes so the cache holds a file for the clear to remove.
		java.nio.file.Files.write(pic.toPath(), new byte[2048]);
		app.click(R.id.main_set_layout);
		app.click(R.id.clear_cache_layout);
		app.clickDialogText(app.top().getString(R.string.ok_text));
		app.until("the pictures deleted", () -> !pic.exists());
		// After clearing, the settings row must show a cache size of "0KB".
		app.waitText("0KB");
	}

	/** Show the tracking module on the work tab, open it, switch position reports on. */
	@Test
	public void workModulesAndTracking() throws Exception {
		app = App.start();
		app.click(R.id.main_work_layout);
		String track = app.top().getString(R.string.location_check);
		// The tracking module must be absent from the work tab before it is switched on.
		assertTrue(App.find(app.top().getWindow().getDecorView(), track) == null);
		app.click(R.id.more_text);
		app.waitFor(ActivityWorkMore.class);
		View row = App.find(app.top().getWindow().getDecorView(), track);
		// Climbs from the label to the row view that sits directly in the list, so that the row's
		// own switch can be found.
		while (!(row.getParent() instanceof android.widget.AdapterView))
			row = (View) row.getParent();
		app.touch(row.findViewById(R.id.slip_btn));
		app.click(R.id.back_image);
		app.until("the module shown on the work tab", () -> !(app.top() instanceof ActivityWorkMore)
				&& App.find(app.top().getWindow().getDecorView(), track) != null);
		app.clickText(track);
		app.waitFor(App.appClass("com.quadalix.cn.track.TrackActivity"));
		app.click(R.id.set_text);
		app.waitFor(SetTrackActivity.class);
		int before = Server.start().received(263).size();
		app.touch(app.top().findViewById(R.id.track_send_slip));
		// Any increase in the count of requests received under 263 shows that the switch reached
		// the server.
		app.until("263 sent", () -> Server.start().received(263).size() > before);
		// The settings screen must stay open after the switch.
		assertFalse(app.top().isFinishing());
	}

	/**
	 * The server publishes a newer version (stubs/seed.json): Settings fetches its package
	 * from its URL, byte for byte, for installing; at the next login the update tip refuses it (not
	 * signed as the app); with none newer, none is offered.
	 */
	@Test
	public void checkForUpdate() throws Exception {
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.detection_updates_layout);
		File apk = new File(org.talbenor.logic.FileLogic.PIC_TEMP_FILE, "Update.apk");
		// Removes any earlier download so the byte comparison reflects only this one.
		apk.delete();
		app.clickDialogText(app.top().getString(R.string.ok_text));
		// The download runs on its own thread, then asks the phone to install the file.
		android.content.Intent install = app.outside();
		// The downloaded file must match, byte for byte, the server file named by the published
		// update.
		assertArrayEquals(app.server.file(app.server.update().getString("file")), java.nio.file.Files.readAllBytes(apk.toPath()));
		assertEquals(android.net.Uri.fromFile(apk), install.getData());
		assertEquals(android.content.Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		app.stop();
		// Logged in again: the tip at login offers it, and its signature check refuses the placeholder.
		app = App.start();
		app.clickDialogText(app.top().getString(R.string.update_now_text));
		app.toastIs(R.string.update_version_failure_hint);
		// After the signature refusal, no install request may have been sent outside the app.
		assertTrue(app.outsideRequests().isEmpty());
		app.stop();
		// Setting last_version to 1 means no newer version is offered, so the check shows the
		// up-to-date hint.
		app.server.update().put("last_version", 1);
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.detection_updates_layout);
		app.toastIs(R.string.update_version_hint);
	}
}
