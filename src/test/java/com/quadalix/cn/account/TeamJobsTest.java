package com.quadalix.cn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.UserInfoActivity;
import com.quadalix.cn.depart.UserPhoneActivity;
import com.quadalix.cn.group.CreateGroupActivity;
import com.quadalix.cn.group.GroupActivity;
import com.quadalix.cn.group.GroupInfoActivity;
import com.quadalix.cn.group.GroupNameActivity;
import com.quadalix.cn.teammanager.CreataDepartActivity;
import com.quadalix.cn.teammanager.CreataEmpActivity;
import com.quadalix.cn.teammanager.DepartEditActivity;
import com.quadalix.cn.teammanager.DepartInfoActivity;
import com.quadalix.cn.teammanager.EmpEditActivity;
import com.quadalix.cn.teammanager.EmpInfoActivity;
import com.quadalix.cn.teammanager.TeamManagerActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The team tab's jobs: tree and search, a colleague's card, own profile, groups, team admin. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/** Into a department, a colleague's card, then search by name and open a chat. */
	@Test
	public void browseSearchAndContact() {
		app = App.start();
		app.click(R.id.main_team_layout);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		StaffInfoActivity card = app.waitFor(StaffInfoActivity.class);
		app.until("the card filled by 106", () -> "13800000002".contentEquals(((TextView) card.findViewById(R.id.phone_text)).getText()));
		app.back();

		app.click(R.id.search_layout);
		app.type(R.id.search_edit, "Cara");
		app.clickText("Cara Diaz");
		app.waitFor(StaffInfoActivity.class);
		app.click(R.id.send_msg_text);
		app.waitFor(App.appClass("com.quadalix.cn.news.StaffNewsActivity"));
	}

	/** The own mobile number, changed on the profile, reaches the server and the screen. */
	@Test
	public void editOwnPhone() {
		app = App.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.user_data_layout);
		UserInfoActivity info = app.waitFor(UserInfoActivity.class);
		// Each field is saved on its own screen: the profile shows no save action of its own.
		assertFalse(info.findViewById(R.id.save_text).isShown());
		app.click(R.id.phone_text);
		UserPhoneActivity phone = app.waitFor(UserPhoneActivity.class);
		app.type(R.id.group_edit, "13811112222");
		app.click(R.id.group_save_text);
		app.until("the profile saved", () -> "13811112222".equals(Server.start().store().user(1001).optString("mobile")));
		app.waitClosed(phone);
		app.until("the number shown", () -> "13811112222".contentEquals(((TextView) info.findViewById(R.id.phone_text)).getText()));
	}

	/** An email address kept longer than the field's limit opens for editing and is replaced. */
	@Test
	public void editOverlongOwnEmail() throws Exception {
		String kept = "anna.berg.director.of.harbour.operations@harbour-logistics.example";
		Server.start().store().user(1001).put("email", kept);
		app = App.start();
		app.until("the own card loaded", () -> kept.equals(((TeamApplication) app.application).getUserInfo().getEmail()));
		app.click(R.id.main_set_layout);
		app.click(R.id.user_data_layout);
		app.waitFor(UserInfoActivity.class);
		app.click(R.id.email_text);
		UserPhoneActivity email = app.waitFor(UserPhoneActivity.class);
		assertEquals(kept, ((TextView) email.findViewById(R.id.group_edit)).getText().toString());
		app.type(R.id.group_edit, "anna.berg@harbour.example");
		app.click(R.id.group_save_text);
		app.until("the profile saved", () -> "anna.berg@harbour.example".equals(Server.start().store().user(1001).optString("email")));
	}

	/** Create a group with two colleagues, rename it, remove one, quit. */
	@Test
	public void groupChatLifecycle() throws Exception {
		app = App.start();
		app.click(R.id.main_team_layout);
		app.click(R.id.group_chat_layout);
		app.waitFor(GroupActivity.class);
		app.click(R.id.create_group_text);
		app.waitFor(CreateGroupActivity.class);
		int before = Server.start().store().table("groups").length();
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.clickText("Cara Diaz");
		app.click(R.id.create_group_text);
		app.waitFor(App.appClass("com.quadalix.cn.news.GroupNewsActivity"));
		JSONArray groups = Server.start().store().table("groups");
		assertEquals(before + 1, groups.length());
		JSONObject g = groups.getJSONObject(before);
		assertEquals(3, g.getJSONArray("members").length());

		app.click(R.id.user_info_text);
		app.waitFor(GroupInfoActivity.class);
		app.click(R.id.group_name_layout);
		app.waitFor(GroupNameActivity.class);
		app.type(R.id.group_edit, "Sellers");
		app.click(R.id.group_save_text);
		app.until("the group renamed", () -> "Sellers".equals(g.optString("group_name")));
		app.waitFor(GroupInfoActivity.class);
		app.clickItem(R.id.data_grid, 4); // the creator's delete cell after 3 members and "add"
		int cara = g.getJSONArray("members").getInt(2);
		app.clickItem(R.id.data_grid, 2);
		app.until("the member removed", () -> g.optJSONArray("members").length() == 2);
		assertEquals(1003, cara);
		app.click(R.id.drop_out_text);
		app.until("the group left", () -> g.optJSONArray("members").length() == 1);
	}

	/** The admin adds a department and an employee (an account of the wrong length is refused), then removes him. */
	@Test
	public void adminManagesTeam() {
		app = App.start();
		app.click(R.id.main_team_layout);
		app.click(R.id.team_manager_layout);
		app.waitFor(TeamManagerActivity.class);
		app.click(R.id.menu_image);
		app.clickPopupText(app.top().getString(R.string.team_create_depart));
		app.waitFor(CreataDepartActivity.class);
		app.click(R.id.upper_text);
		app.waitFor(com.quadalix.cn.teammanager.SelectedDepartActivity.class);
		app.click(R.id.back_image);
		app.waitFor(CreataDepartActivity.class);
		app.type(R.id.name_edit, "Support");
		app.click(R.id.save_text);
		app.waitFor(TeamManagerActivity.class);
		Store st = Server.start().store();
		app.until("the department stored", () -> st.departments().size() == 4);

		app.click(R.id.menu_image);
		app.clickPopupText(app.top().getString(R.string.team_create_pepole));
		app.waitFor(CreataEmpActivity.class);
		app.type(R.id.name_edit, "Eva Fox");
		app.type(R.id.account_edit, "1380000");
		app.type(R.id.pwd_edit, "eva-pass1");
		app.type(R.id.position_edit, "Support");
		app.type(R.id.email_edit, "eva@harbour.example");
		app.type(R.id.tel_edit, "13800000009");
		app.click(R.id.save_text);
		app.toastIs(R.string.team_create_pepole_tips_input_account);
		app.type(R.id.account_edit, "13800000009");
		app.click(R.id.save_text);
		app.waitFor(TeamManagerActivity.class);
		app.until("the employee stored", () -> st.userByAccount("13800000009") != null);
		assertNotNull(st.userByAccount("13800000009"));

		app.clickText("Eva Fox");
		app.waitFor(EmpInfoActivity.class);
		app.click(R.id.delete_text);
		app.clickDialogText(app.top().getString(R.string.ok_text));
		app.until("the employee removed", () -> st.userByAccount("13800000009") == null);
		assertNull(st.userByAccount("13800000009"));
	}

	/** The admin renames a department, dissolves it (its staff go up), and edits an employee. */
	@Test
	public void adminEditsTeam() {
		app = App.start();
		app.click(R.id.main_team_layout);
		app.click(R.id.team_manager_layout);
		app.waitFor(TeamManagerActivity.class);
		android.view.View row = App.find(app.top().getWindow().getDecorView(), "Accounts");
		while (!(row.getParent() instanceof android.widget.AdapterView))
			row = (android.view.View) row.getParent();
		row.findViewById(R.id.item_detail_image).performClick();
		app.idle();
		app.waitFor(DepartInfoActivity.class);
		app.clickText("Accounts");
		app.waitFor(DepartEditActivity.class);
		app.type(R.id.content_edit, "Finance");
		app.click(R.id.send_text);
		Store st = Server.start().store();
		app.until("the department renamed", () -> "Finance".equals(st.department(3).optString("depart_name")));
		app.waitFor(DepartInfoActivity.class);
		app.click(R.id.dismiss_btn);
		app.clickDialogText(app.top().getString(R.string.ok_text));
		app.until("the department dissolved", () -> st.department(3) == null);
		assertEquals(1, st.user(1004).optInt("department_id"));

		app.waitFor(TeamManagerActivity.class);
		app.clickText("Dan Eke");
		app.waitFor(EmpInfoActivity.class);
		app.click(R.id.position_text);
		app.waitFor(EmpEditActivity.class);
		app.type(R.id.content_edit, "Controller");
		app.click(R.id.send_text);
		app.until("the position saved", () -> "Controller".equals(st.user(1004).optString("job_position")));
	}
}
