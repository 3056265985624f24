/*
 * Writes LoginItem rows through SQLiteHelper and reads them back into LoginData to check how rows
 * are merged, ordered, updated and removed.
 */
package org.talbenor.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The stored logins the automatic login (Welcome) rests on: one row per account and team, the
 * account logged in last comes first, and a logout that clears the password or a removal by the
 * server is seen at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginStoreTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SQLiteHelper helper = new SQLiteHelper();

	@Test
	public void lastLoginFirstAndOneRowPerAccountAndTeam() {
		helper.insertLoginInfo(context, login("anna@harbour.example", 1, 11, "old", 100));
		// The same account and team are stored again, so the row is replaced rather than added:
		// two accounts remain, and anna's password is "new".
		helper.insertLoginInfo(context, login("anna@harbour.example", 1, 11, "new", 200));
		helper.insertLoginInfo(context, login("ben@harbour.example", 1, 12, "ben", 300));

		LoginData data = new LoginData();
		helper.queryLoginInfo(context, data);
		assertEquals(2, data.getEmailListSize());
		// Ben was stored with time 300, the highest, so his account comes first.
		assertEquals("ben@harbour.example", data.getEmailListItem(0));
		assertEquals("new", data.getEmailMap("anna@harbour.example").getPassword());

		LoginItem ben = login("ben@harbour.example", 1, 12, "", 300);
		helper.updateLoginPassword(context, ben);
		// The delete passes an empty password and time 0, yet anna's row goes, so neither field
		// has to match the stored row.
		helper.deleteLoginInfo(context, login("anna@harbour.example", 1, 11, "", 0));
		data = new LoginData();
		helper.queryLoginInfo(context, data);
		assertEquals(1, data.getEmailListSize());
		// Ben's row stays, with its password cleared as after a logout.
		assertEquals("", data.getEmailMap("ben@harbour.example").getPassword());
	}

	private static LoginItem login(String account, int teamId, int userId, String password, int time) {
		LoginItem item = new LoginItem();
		item.setAccount(account);
		item.setTeamId(teamId);
		item.setUserId(userId);
		item.setPassword(password);
		item.setTime(time);
		// Every row carries the same team name; only the account, team id, user id, password and
		// time vary.
		item.setTeam_name("Harbour");
		return item;
	}
}
