/*
 * Covers the app's login paths against teamstub's Server: automatic login on a second launch with
 * the stored account, choosing between two teams in a dialog, removal of locally stored approvals
 * at first login, the refusal toast for a wrong password, and staying on the main screen after a
 * network change without mobile data. Server.start().received(code) lists the requests with that
 * code that the server has seen, and the tests count them before and after an action.
 */
package com.quadalix.cn.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyData;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.talbenor.data.TeamApplication;

import teamstub.App;
import teamstub.Server;

/** Logging in from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private App app;

	@After
	public void stop() {
		if (app != null)
			app.stop();
	}

	/** Once logged in, the next start logs in by itself with the stored account (11, 100). */
	@Test
	public void startLogsInWithStoredAccount() throws Exception {
		app = App.launch();
		app.login();
		app.close();
		// Counted after the first session, so the automatic login of the next launch is found at
		// index logins. If one login was seen, logins is 1 and the new one is
		// received(100).get(1).
		int logins = Server.start().received(100).size();

		app = App.launch();
		MainFragmentActivity main = app.waitFor(MainFragmentActivity.class);
		app.until("the automatic login", () -> Server.start().received(100).size() > logins);
		JSONObject login = Server.start().received(100).get(logins);
		assertEquals(10001, login.getInt("team_id"));
		// The account name is sent URL-encoded, so '@' becomes %40.
		assertEquals("anna%40harbour.example", login.getString("login_user_name"));
		assertEquals(App.PASSWORD, login.getString("login_passwd"));
		TeamApplication ta = (TeamApplication) main.getApplication();
		// Polled, because the user info is filled in only when the server's reply arrives.
		app.until("the login reply", () -> ta.getUserInfo().getNick_name().equals("Anna Berg"));
		assertEquals(1001, ta.getUserInfo().getUserId());
	}

	/** An account in two teams picks one from the menu and lands in that team. */
	@Test
	public void logInChoosingTeam() throws Exception {
		app = App.launch();
		// The guide can be passed only once the Welcome screen has gone.
		app.until("the login screen", () -> !app.top().getClass().getSimpleName().equals("Welcome"));
		app.passGuide();
		app.waitFor(LoginActivity.class);
		app.type(R.id.login_account_edit, "ben@harbour.example");
		app.type(R.id.login_password_edit, "benpass");
		app.click(R.id.login_text);
		app.until("the team menu", () -> teamMenu() != null);
		ListView teams = teamMenu();
		// Two rows, one for each team of this account.
		assertEquals(2, teams.getAdapter().getCount());
		// Picks the second team at position 1; getView builds the row view that performItemClick
		// needs.
		teams.performItemClick(teams.getAdapter().getView(1, null, teams), 1, 1);

		MainFragmentActivity main = app.waitFor(MainFragmentActivity.class);
		TeamApplication ta = (TeamApplication) main.getApplication();
		// 2001 is this account's user id in the team it picked.
		app.until("the login reply", () -> ta.getUserInfo().getUserId() == 2001);
		assertEquals(10002, ta.getLoginItem().getTeamId());
		assertEquals("Ben's Workshop", ta.getUserInfo().getTeam_name());
	}

	/**
	 * Dialogs that were dismissed stay in getShownDialogs, so only a dialog that is still showing
	 * and has a data_list counts.
	 */
	private static ListView teamMenu() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.data_list) != null)
				return (ListView) d.findViewById(R.id.data_list);
		return null;
	}

	/** Approvals an earlier version stored go, with their replies, at the user's first login. */
	@Test
	public void firstLoginClearsStoredApprovals() {
		app = App.launch();
		// The rows are inserted before login through the app's own SQLite helper, for team 10001
		// and user 1001, the team and user that the default login uses.
		TeamApplication ta = (TeamApplication) app.application;
		ApplyItem apply = new ApplyItem();
		apply.setApplyId(501);
		// The returned row id links the reply to this approval.
		long rowId = ta.getSQLiteHelper().insertApproval(ta, 10001, 1001, apply);
		ApplyReplyItem reply = new ApplyReplyItem();
		reply.setReplyId(601);
		reply.setReplyContent("agreed");
		ta.getSQLiteHelper().insertApprovalReply(ta, rowId, reply);

		app.login();
		ApplyReplyData replies = new ApplyReplyData();
		// Polled: each pass fills replies from the database, and an empty list means the reply row
		// is gone.
		app.until("the stored replies cleared", () -> {
			ta.getSQLiteHelper().queryApprovalReply(ta, rowId, replies);
			return replies.getReplyList().isEmpty();
		});
	}

	/** A wrong password is refused with its message and the login screen stays. */
	@Test
	public void wrongPasswordIsRefused() {
		app = App.launch();
		app.until("the login screen", () -> !app.top().getClass().getSimpleName().equals("Welcome"));
		app.passGuide();
		LoginActivity login = app.waitFor(LoginActivity.class);
		app.type(R.id.login_account_edit, App.ACCOUNT);
		app.type(R.id.login_password_edit, "not-the-password");
		app.click(R.id.login_text);
		// Read from the login screen's resources, so the comparison uses the app's own text.
		String refused = login.getString(R.string.set_user_passwd_failure_prompt);
		app.until("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(app.top() instanceof LoginActivity);
	}

	/** On a tablet without mobile data, a change of network leaves the app logged in. */
	@Test
	public void networkChangeWithoutMobileData() {
		app = App.launch();
		app.login();
		ConnectivityManager cm = (ConnectivityManager) app.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo for TYPE_MOBILE models a device that has no mobile network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs whatever the broadcast triggered before the screen is checked.
		app.idle();
		assertTrue(app.top() instanceof MainFragmentActivity);
	}
}
