/*
 * Drives the login screen's links through the running app and checks the results in the stub
 * server's stores. Each test starts at the login screen and steps through one job: registering a
 * team by SMS, asking to join a team until an admin agrees, a manager's trial, or a password reset
 * by SMS or by mail. Each test keeps its session in the shared field, and the teardown stops it.
 * Wrong input is tried first and must produce its toast before the right input is typed over it,
 * so a test covers both refusal and success.
 */
package com.quadalix.cn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.experience.RoleSelectActivity;
import com.quadalix.cn.experience.VerifyExperienceActivity;
import com.quadalix.cn.forgetpwd.FindPhonePwdActivity;
import com.quadalix.cn.forgetpwd.FindPwdActivity;
import com.quadalix.cn.forgetpwd.FindPwdSuccessActivity;
import com.quadalix.cn.forgetpwd.PhoneSetPwdActivity;
import com.quadalix.cn.register.AddTeamRegisterActivity;
import com.quadalix.cn.register.AddTeamRegisterInfoActivity;
import com.quadalix.cn.register.AddTeamRegisteredActivity;
import com.quadalix.cn.register.RegisterActivity;
import com.quadalix.cn.register.RegisterInfoActivity;
import com.quadalix.cn.register.RegisteredActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.AccountPart;
import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The jobs of the login screen's links: trial, register, join, password resets. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenJobsTest {
	/**
	 * Set by each test and replaced when a test logs in again, so the teardown always stops the
	 * session that is open last.
	 */
	private App app;

	@After
	public void tearDown() {
		// A test can fail before it assigns the field, so the teardown stops a session only when
		// one was started.
		if (app != null)
			app.stop();
	}

	/**
	 * Looked up by name through App.appClass instead of imported, and shared by the tests that
	 * must end on the main screen.
	 */
	private static final Class<?> MAIN = App.appClass("com.quadalix.cn.main.MainFragmentActivity");

	/** SMS code (a wrong one is refused), team data (the password emptied once), the new team's first login. */
	@Test
	public void registerTeamByPhone() {
		app = App.toLogin();
		app.click(R.id.register_text);
		app.waitFor(RegisterActivity.class);
		app.click(R.id.agreement_text);
		app.waitFor(com.quadalix.cn.register.RegisterXieyiActivity.class);
		// The agreement screen fills its text asynchronously, so the test polls until the text
		// starts with the expected words.
		app.until("the agreement text", () -> ((android.widget.TextView) app.top().findViewById(R.id.team_xieyi_text))
				.getText().toString().startsWith("Service agreement"));
		app.click(R.id.back_image);
		app.waitFor(RegisterActivity.class);
		// Seven digits is too short for a phone number, so asking for a code must show the phone
		// hint instead of sending one.
		app.type(R.id.phone_edit, "1390000");
		app.click(R.id.get_verify_code_text);
		app.toastIs(R.string.regist_info_phone_number_hint);
		app.type(R.id.phone_edit, "13900000001");
		app.click(R.id.get_verify_code_text);
		app.toastIs(R.string.regist_getcode_sended);
		// Reads the code the stub recorded for this number, so the test needs no real SMS.
		String code = AccountPart.lastCode("13900000001");
		// Picks a code that is sure to differ from the real one: if the sent code is "000000" it
		// types "111111", otherwise it types "000000".
		app.type(R.id.verify_edit, code.equals("000000") ? "111111" : "000000");
		app.click(R.id.register_text);
		app.toastIs(R.string.regist_verifycode_error);
		app.type(R.id.verify_edit, code);
		app.click(R.id.register_text);
		app.waitFor(RegisterInfoActivity.class);
		app.type(R.id.team_name_edit, "Lake Bakery");
		app.type(R.id.user_name_edit, "Lena Moss");
		app.type(R.id.pwd_edit, "lena");
		app.type(R.id.pwd_edit, ""); // an emptied password field leaves the form working
		app.type(R.id.pwd_edit, "lena12");
		app.click(R.id.register_text);
		RegisteredActivity done = app.waitFor(RegisteredActivity.class);
		// The new team's ID is known only from the success screen, so it is parsed from there and
		// then used to look up the team's store.
		int teamId = Integer.parseInt(((android.widget.TextView) done.findViewById(R.id.team_id_text)).getText().toString());
		Store team = Server.start().store(teamId);
		assertEquals("Lake Bakery", team.teamName);
		assertEquals("Lena Moss", team.userByAccount("13900000001").optString("nick_name"));
		app.click(R.id.login_text);
		app.waitFor(MAIN);
	}

	/** A join request (the password emptied once), refused twice while waiting; the admin agrees, the account logs in. */
	@Test
	public void joinTeamAndAdminAgrees() throws Exception {
		app = App.toLogin();
		app.click(R.id.add_team_text);
		app.waitFor(AddTeamRegisterActivity.class);
		app.type(R.id.team_id_edit, "99999");
		app.click(R.id.register_text);
		// Any non-empty toast counts as the refusal; its wording is not checked.
		app.until("the wrong team refused", () -> App.toast().length() > 0);
		app.type(R.id.team_id_edit, "10001");
		app.click(R.id.register_text);
		app.waitFor(AddTeamRegisterInfoActivity.class);
		// Team 10001's name must appear on the info form before the account fields are filled.
		app.waitText("Harbour Trading");
		app.type(R.id.account_edit, "13900000002");
		app.type(R.id.user_name_edit, "Ivo Hart");
		app.type(R.id.pwd_edit, "ivo");
		app.type(R.id.pwd_edit, "");
		app.type(R.id.pwd_edit, "ivo123");
		app.click(R.id.register_text);
		app.waitFor(AddTeamRegisteredActivity.class);
		JSONArray requests = Server.start().store(10001).table("join_requests");
		// Checks the last entry of join_requests, taken as the request just sent.
		assertEquals("Ivo Hart", requests.getJSONObject(requests.length() - 1).getString("user_name"));
		// The applicant's session must be stopped before the admin's session starts, because the
		// field holds only one session.
		app.stop();

		// The admin logs in, opens the request from the news tab and agrees.
		app = App.start();
		Class<?> tips = App.appClass("com.quadalix.cn.news.recent.JoinTipsActivity");
		Class<?> info = App.appClass("com.quadalix.cn.news.recent.JoinInfoActivity");
		// The join tips entry is found by its resource text, not by a view ID.
		app.clickText(app.top().getString(R.string.join_tips));
		app.waitFor(tips);
		app.clickText("Ivo Hart");
		app.waitFor(info);
		app.click(R.id.join_agree_text);
		// The test waits only until the request screen is no longer on top; it does not check
		// which screen follows.
		app.until("the request answered", () -> !info.isInstance(app.top()));
		JSONObject ivo = Server.start().store(10001).userByAccount("13900000002");
		assertNotNull(ivo);
		app.stop();
		// Logging in with the new account's password is the final check, and nothing is asserted
		// after it.
		app = App.start("13900000002", "ivo123");
	}

	/** A trial as manager: role, SMS code, the trial team's main screen. */
	@Test
	public void trialAsManager() {
		app = App.toLogin();
		app.click(R.id.fast_experience_text);
		app.waitFor(RoleSelectActivity.class);
		// With no role chosen, pressing login must keep the role screen on top; the next line
		// checks this.
		app.click(R.id.login_text);
		assertTrue(app.top() instanceof RoleSelectActivity);
		app.click(R.id.manage_layout);
		app.click(R.id.login_text);
		app.waitFor(VerifyExperienceActivity.class);
		app.type(R.id.phone_edit, "13900000003");
		app.click(R.id.get_verify_code_text);
		app.toastIs(R.string.regist_getcode_sended);
		app.type(R.id.verify_edit, AccountPart.lastCode("13900000003"));
		app.click(R.id.login_text);
		app.waitFor(MAIN);
		// The trial team is taken to be the last store the server holds.
		Store trial = Server.start().stores().get(Server.start().stores().size() - 1);
		assertEquals(1, trial.userByAccount("13900000003").optInt("is_system_admin"));
	}

	/** Reset by SMS (a wrong code is refused), then log in with the new password. */
	@Test
	public void resetPasswordBySms() {
		app = App.toLogin();
		app.click(R.id.forget_pwd_text);
		app.clickDialogText(app.top().getString(R.string.account_type_phone));
		app.waitFor(FindPhonePwdActivity.class);
		app.type(R.id.phone_edit, "13800000003");
		app.click(R.id.get_verify_code_text);
		app.toastIs(R.string.regist_getcode_sended);
		String code = AccountPart.lastCode("13800000003");
		app.type(R.id.verify_edit, code.equals("000000") ? "111111" : "000000");
		app.click(R.id.next_text);
		app.toastIs(R.string.regist_verifycode_error);
		app.type(R.id.verify_edit, code);
		app.click(R.id.next_text);
		app.waitFor(PhoneSetPwdActivity.class);
		app.type(R.id.pwd_edit, "cara-new1");
		app.click(R.id.save_text);
		// The save is asynchronous, so the test polls the seed account's stored password until the
		// new value appears.
		app.until("the password reset", () -> Server.start().store(10001).userByAccount("cara@harbour.example")
				.optString("password").equals("cara-new1"));
		app.stop();
		app = App.start("cara@harbour.example", "cara-new1");
	}

	/** Reset by e-mail: a bad address and an unknown one are refused, a known one gets the mail. */
	@Test
	public void resetPasswordByMail() {
		app = App.toLogin();
		app.click(R.id.forget_pwd_text);
		app.clickDialogText(app.top().getString(R.string.account_type_email));
		app.waitFor(FindPwdActivity.class);
		app.type(R.id.input_regist_emall, "not-a-mail");
		app.click(R.id.btn_send_emall);
		app.toastIs(R.string.register_email_failure_prompt);
		app.type(R.id.input_regist_emall, "nobody@harbour.example");
		app.click(R.id.btn_send_emall);
		app.toastIs(R.string.find_pwd_emall_no_regist);
		app.type(R.id.input_regist_emall, "dan@harbour.example");
		app.click(R.id.btn_send_emall);
		app.waitFor(FindPwdSuccessActivity.class);
		// Exactly one reset mail: the malformed address and the unknown address must not have
		// added any.
		assertEquals(1, Server.start().store(10001).table("reset_mails").length());
	}
}
