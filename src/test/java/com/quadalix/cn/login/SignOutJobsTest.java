/*
 * Covers two ways a session ends: signing out from the settings tab after confirming its dialog,
 * and being signed out when the same account logs in over another connection while the app is in
 * the background. Both end on the login screen with the account kept and the password field empty.
 * prompt finds the dialog shown to the user by its prompt text.
 */
package com.quadalix.cn.login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import teamstub.App;
import teamstub.Server;

/** Log out, and signed out by the server. */
@RunWith(RobolectricTestRunner.class)
public class SignOutJobsTest {
	private App app;

	@After
	public void stop() {
		if (app != null)
			app.stop();
	}

	/** The showing dialog whose prompt reads text, null if none. */
	private static Dialog prompt(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.dialog_prompt_text);
			// Dismissed dialogs stay in the list and other dialogs may have no prompt view, so
			// both cases are filtered out.
			if (d.isShowing() && t != null && text.equals(t.getText().toString()))
				return d;
		}
		return null;
	}

	/** Settings, sign out, confirm: back on the login screen, the password forgotten. */
	@Test
	public void logOut() {
		app = App.launch();
		app.login();
		app.click(R.id.main_set_layout);
		app.click(R.id.sign_out_text);
		// prompt returns null if the dialog is not showing yet, so this line relies on the click
		// having shown it at once.
		prompt(app.top().getString(R.string.log_out_prompt)).findViewById(R.id.dialog_right_text).performClick();
		LoginActivity login = app.waitFor(LoginActivity.class);
		// Polled until the server no longer counts user 1001 as online.
		app.until("the server to see the logout", () -> !Server.start().online(Server.start().store(), 1001));
		assertEquals(App.ACCOUNT, ((EditText) login.findViewById(R.id.login_account_edit)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.login_password_edit)).getText().toString());
	}

	/** The account logs in on another phone while the app is in the background. */
	@Test
	public void signedOutByLoginElsewhere() throws Exception {
		app = App.launch();
		app.login();
		// The app goes to the background before the other login, because that is the case under
		// test.
		app.background();
		// try-with-resources keeps the other connection open while the checks run and closes it
		// afterwards.
		try (Socket other = App.loginElsewhere(10001, App.ACCOUNT, App.PASSWORD)) {
			LoginActivity login = app.waitFor(LoginActivity.class);
			String notice = login.getString(R.string.exist_prompt);
			app.until("the signed-out notice", () -> prompt(notice) != null);
			assertEquals("", ((EditText) login.findViewById(R.id.login_password_edit)).getText().toString());
		}
	}
}
