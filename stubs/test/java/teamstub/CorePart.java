/* Stand-in server (test code): the answers to the core part's requests: login server (15, 11),
 * login (100), heartbeat (1), time (97), logout (101), and the sync requests login queues for the
 * core and team (104, 102, 260, 106, 108, 114, 163, 120, 261, 245, 294, 153, 416, 323, 324, 263).
 * Sign-outs by the server: 99 (same account logged in on another device: kick_type 1), kick() for the
 * others (99 kick_type 2, 96 type 1, 105 change_info_type 1030). */
package teamstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables this part reads, filled by other parts (rows are JSONObjects):
 * groups {group_id, group_name, creator_id, update_time, members:[uid], system_group_flag};
 * offline_messages {to, ...one entry of reply 108's message_list};
 * offline_group_messages {to, group_id, ...one entry of reply 120's message_list};
 * group_logs {to, group_id, group_name, content, date}; relations {owner, ...one entry of
 * reply 153's related_user_list}; join_requests {join_id, login_account, user_name, state
 * (0 waiting)}; sign_managers {user_id}.
 */
public class CorePart implements Part {
	@Override
	public void register(Dispatch d) {
		d.on(15, (s, r) -> teams(r));
		d.on(11, (s, r) -> logicAddress(r));
		d.on(100, CorePart::login);
		d.on(1, (s, r) -> ok());
		d.on(97, (s, r) -> ok().put("system_time", Store.now()));
		d.on(101, (s, r) -> {
			((Server.Conn) s).login(null, 0);
			return null;
		});
		d.on(104, CorePart::miscInfo);
		d.on(102, (s, r) -> organisation(s.store()));
		d.on(260, (s, r) -> employees(s.store()));
		d.on(106, (s, r) -> employee(s.store(), r.optInt("user_id")));
		d.on(245, (s, r) -> idList(s.store().managers(), "manager_id_list", "manager"));
		d.on(294, CorePart::signManagers);
		d.on(323, (s, r) -> managedDepartments(s));
		d.on(324, (s, r) -> managedDepartments(s));
		d.on(263, (s, r) -> ok().put("result", 12012));
		d.on(108, (s, r) -> offline(s, "offline_messages", 0, r.optInt("get_num", 20)));
		d.on(120, (s, r) -> offline(s, "offline_group_messages", r.optInt("group_id"), r.optInt("get_num", 20))
				.put("group_id", r.optInt("group_id")));
		d.on(114, CorePart::groupIds);
		d.on(261, CorePart::groupInfo);
		d.on(163, (s, r) -> ok().put("message_list", take(s.store().table("group_logs"), s.userId(), -1, 1000)));
		d.on(153, CorePart::relations);
		d.on(416, CorePart::joinRequests);
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 1);
	}

	static JSONObject fail(int code) throws Exception {
		return new JSONObject().put("result", code);
	}

	private static List<Store> teamsOf(String account) {
		List<Store> out = new ArrayList<Store>();
		for (Store st : Server.start().stores())
			if (st.userByAccount(account) != null)
				out.add(st);
		return out;
	}

	/** 15: the teams an account belongs to, with their logic server. */
	static JSONObject teams(JSONObject r) throws Exception {
		List<Store> teams = teamsOf(Store.dec(r.optString("login_email")));
		if (teams.isEmpty())
			return fail(20036);
		JSONArray list = new JSONArray();
		for (Store st : teams)
			list.put(new JSONObject().put("group_id", st.teamId).put("group_name", Store.enc(st.teamName))
					.put("logic_server_ip", Store.enc(Server.LOGIC_HOST)).put("logic_server_port", Server.PORT)
					.put("is_enabled", st.isEnabled));
		return ok().put("group_info_list", list);
	}

	/** 11: the logic server of a team. */
	static JSONObject logicAddress(JSONObject r) throws Exception {
		Store st = Server.start().store(r.optInt("team_id"));
		if (st == null)
			return fail(20036).put("client_flag", r.optInt("client_flag"));
		return ok().put("logic_server_ip", Store.enc(Server.LOGIC_HOST)).put("logic_server_port", Server.PORT)
				.put("team_name", Store.enc(st.teamName)).put("client_flag", r.optInt("client_flag"));
	}

	/** 100: checks account and password in the team; another live login of the user gets 99. */
	static JSONObject login(Session s, JSONObject r) throws Exception {
		Server server = Server.start();
		Store st = server.store(r.optInt("team_id"));
		JSONObject u = st == null ? null : st.userByAccount(Store.dec(r.optString("login_user_name")));
		if (u == null)
			return fail(20036);
		if (!u.optString("password").equals(r.optString("login_passwd")))
			return fail(20023);
		if (st.isEnabled != 1)
			return fail(20058);
		int userId = u.optInt("user_id");
		// A login from another device signs the older one out (99, kick_type 1); an older
		// connection of the same device is just dropped.
		String device = Store.dec(r.optString("mac_str"));
		for (Server.Conn other : server.connsOf(st, userId)) {
			if (other != s) {
				if (!device.equals(other.device))
					other.send(99, new JSONObject().put("kick_type", 1));
				other.login(null, 0);
			}
		}
		((Server.Conn) s).login(st, userId);
		((Server.Conn) s).device = device;
		int first = u.optInt("last_login") == 0 ? 1 : 0;
		u.put("last_login", Store.now());
		JSONObject dep = st.department(u.optInt("department_id"));
		return ok().put("person_role_type", u.optInt("is_system_admin") == 1 ? 1 : 2).put("user_id", userId)
				.put("department_id", u.optInt("department_id")).put("create_user_time", u.optInt("create_time", Store.now()))
				.put("department_name", Store.enc(dep == null ? "" : dep.optString("depart_name")))
				.put("nick_name", Store.enc(u.optString("nick_name"))).put("head_pic_url", Store.enc(u.optString("head_pic")))
				.put("team_name", Store.enc(st.teamName)).put("system_time", Store.now()).put("push_type", 1)
				.put("is_system_admin", u.optInt("is_system_admin")).put("team_pay_type", st.payType)
				.put("is_nb_admin", u.optInt("is_nb_admin")).put("is_first_login", first);
	}

	/**
	 * Signs a user out from the server side: kind 99 with kick_type 1 (password cleared) or 2
	 * (account removed); kind 96 (logged out, notice shown); kind 105 (left the team, 1030).
	 */
	public static void kick(Store st, int userId, int kind, int type, String notice) throws Exception {
		Server server = Server.start();
		JSONObject msg;
		if (kind == 99)
			msg = new JSONObject().put("kick_type", type);
		else if (kind == 96)
			msg = new JSONObject().put("type", type).put("notice", Store.enc(notice));
		else
			msg = new JSONObject().put("change_info_type", 1030).put("user_id", userId);
		for (Server.Conn c : server.connsOf(st, userId)) {
			c.send(kind, msg);
			c.login(null, 0);
		}
	}

	/**
	 * 104: help, the published update (Server.update(); none: the version the client sent),
	 * upload/download URLs and the team's last change time.
	 */
	static JSONObject miscInfo(Session s, JSONObject r) throws Exception {
		JSONObject update = Server.start().update();
		return ok().put("readme_update_time", 0).put("readme_download_url", "")
				.put("last_version", update.optInt("last_version", r.optInt("version")))
				.put("last_version_url", Store.enc(Server.downloadUrl() + update.optString("file")))
				.put("version_notice", Store.enc(update.optString("version_notice")))
				.put("http_server_upload_url", Store.enc(Server.uploadUrl()))
				.put("http_server_download_url", Store.enc(Server.downloadUrl()))
				.put("locked_notice_url", Store.enc(Server.HTTP_BASE + "/download/locked.html"))
				.put("update_team_time", s.store().updateTime);
	}

	/** 102: departments with their managers. */
	static JSONObject organisation(Store st) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject d : st.departments()) {
			int mid = d.optInt("manager_id");
			list.put(new JSONObject().put("did", d.optInt("depart_id")).put("dname", Store.enc(d.optString("depart_name")))
					.put("pdid", d.optInt("parent_id")).put("mid", mid).put("mname", Store.enc(st.userName(mid))));
		}
		return ok().put("team_depart_list", list);
	}

	/** 260: all staff, in one packet. */
	static JSONObject employees(Store st) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject u : st.staff())
			list.put(new JSONObject().put("did", u.optInt("department_id")).put("employee_id", u.optInt("user_id"))
					.put("employee_name", Store.enc(u.optString("nick_name"))).put("is_leader", u.optInt("is_leader"))
					.put("head_pic", Store.enc(u.optString("head_pic"))).put("job_position", Store.enc(u.optString("job_position")))
					.put("tele_phone", Store.enc(u.optString("telephone"))).put("moblie_phone", Store.enc(u.optString("mobile")))
					.put("email_addr", Store.enc(u.optString("account"))).put("user_email", Store.enc(u.optString("email"))));
		return ok().put("team_employee_list", list).put("is_finish_pkt", 1);
	}

	/** 106: one employee's card. */
	static JSONObject employee(Store st, int userId) throws Exception {
		JSONObject u = st.user(userId);
		if (u == null)
			return fail(20036);
		JSONObject dep = st.department(u.optInt("department_id"));
		return ok().put("user_id", userId).put("depart_name", Store.enc(dep == null ? "" : dep.optString("depart_name")))
				.put("user_name", Store.enc(u.optString("nick_name"))).put("small_pic", Store.enc(u.optString("head_pic")))
				.put("big_pic", Store.enc(u.optString("big_pic"))).put("job_position", Store.enc(u.optString("job_position")))
				.put("tele_phone", Store.enc(u.optString("telephone"))).put("moblie_phone", Store.enc(u.optString("mobile")))
				.put("login_account", Store.enc(u.optString("account"))).put("user_email", Store.enc(u.optString("email")));
	}

	static JSONObject idList(List<Integer> ids, String listName, String key) throws Exception {
		JSONArray list = new JSONArray();
		for (int id : ids)
			list.put(new JSONObject().put(key, id));
		return ok().put(listName, list);
	}

	/** 294: sign-in managers: system admins and those in table sign_managers. */
	static JSONObject signManagers(Session s, JSONObject r) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject u : s.store().staff())
			if (u.optInt("is_system_admin") == 1)
				ids.add(u.optInt("user_id"));
		JSONArray t = s.store().table("sign_managers");
		for (int i = 0; i < t.length(); i++)
			if (!ids.contains(t.optJSONObject(i).optInt("user_id")))
				ids.add(t.optJSONObject(i).optInt("user_id"));
		return idList(ids, "manager_id_list", "manager");
	}

	/** 323/324: the departments the user manages, with those below them (all for admins). */
	static JSONObject managedDepartments(Session s) throws Exception {
		Store st = s.store();
		JSONObject me = st.user(s.userId());
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject d : st.departments())
			if (d.optInt("manager_id") == s.userId() || (me != null && me.optInt("is_system_admin") == 1))
				ids.add(d.optInt("depart_id"));
		for (int i = 0; i < ids.size(); i++)
			for (JSONObject d : st.departments())
				if (d.optInt("parent_id") == ids.get(i) && !ids.contains(d.optInt("depart_id")))
					ids.add(d.optInt("depart_id"));
		return idList(ids, "depart_id_list", "depart_id");
	}

	/** Removes and returns up to max rows of a table addressed to the user (and group, if >= 0). */
	static JSONArray take(JSONArray table, int userId, int groupId, int max) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < table.length() && out.length() < max;) {
			JSONObject row = table.optJSONObject(i);
			if (row.optInt("to") == userId && (groupId < 0 || row.optInt("group_id") == groupId)) {
				out.put(row);
				table.remove(i);
			} else {
				i++;
			}
		}
		return out;
	}

	static int count(JSONArray table, int userId, int groupId) {
		int n = 0;
		for (int i = 0; i < table.length(); i++) {
			JSONObject row = table.optJSONObject(i);
			n += row.optInt("to") == userId && (groupId < 0 || row.optInt("group_id") == groupId) ? 1 : 0;
		}
		return n;
	}

	/** 108/120: offline messages of the user (of one group for 120), get_num at a time. */
	static JSONObject offline(Session s, String table, int groupId, int max) throws Exception {
		JSONArray t = s.store().table(table);
		JSONArray list = take(t, s.userId(), table.equals("offline_messages") ? -1 : groupId, max);
		int left = count(t, s.userId(), table.equals("offline_messages") ? -1 : groupId);
		return ok().put("message_list", list).put("is_finished", left == 0 ? 1 : 0);
	}

	static boolean member(JSONObject group, int userId) {
		JSONArray m = group.optJSONArray("members");
		for (int i = 0; m != null && i < m.length(); i++)
			if (m.optInt(i) == userId)
				return true;
		return false;
	}

	/** 114: the user's group chats. */
	static JSONObject groupIds(Session s, JSONObject r) throws Exception {
		JSONArray groups = s.store().table("groups"), list = new JSONArray();
		JSONArray msgs = s.store().table("offline_group_messages");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.optJSONObject(i);
			if (member(g, s.userId()))
				list.put(new JSONObject().put("gid", g.optInt("group_id")).put("gname", Store.enc(g.optString("group_name")))
						.put("unread_msg_count", count(msgs, s.userId(), g.optInt("group_id")))
						.put("system_group_flag", g.optInt("system_group_flag")).put("update_time", g.optInt("update_time")));
		}
		return ok().put("group_list", list);
	}

	/** 261: the asked groups with their members. */
	static JSONObject groupInfo(Session s, JSONObject r) throws Exception {
		JSONArray ask = r.optJSONArray("group_id_list"), groups = s.store().table("groups"), list = new JSONArray();
		for (int i = 0; ask != null && i < ask.length(); i++) {
			Object a = ask.opt(i);
			int gid = a instanceof JSONObject ? ((JSONObject) a).optInt("group_id", ((JSONObject) a).optInt("gid")) : ask.optInt(i);
			for (int j = 0; j < groups.length(); j++) {
				JSONObject g = groups.optJSONObject(j);
				if (g.optInt("group_id") != gid)
					continue;
				JSONArray users = new JSONArray(), m = g.optJSONArray("members");
				for (int k = 0; m != null && k < m.length(); k++)
					users.put(new JSONObject().put("uid", m.optInt(k)));
				list.put(new JSONObject().put("group_id", gid).put("creator_id", g.optInt("creator_id"))
						.put("update_time", g.optInt("update_time")).put("group_name", Store.enc(g.optString("group_name")))
						.put("user_list", users));
			}
		}
		return ok().put("group_id_list", list);
	}

	/** 153: the user's linked accounts. */
	static JSONObject relations(Session s, JSONObject r) throws Exception {
		JSONArray t = s.store().table("relations"), list = new JSONArray();
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optInt("owner") == s.userId())
				list.put(t.optJSONObject(i));
		return ok().put("related_user_list", list);
	}

	/** 416: requests to join the team that wait for an answer. */
	static JSONObject joinRequests(Session s, JSONObject r) throws Exception {
		JSONArray t = s.store().table("join_requests"), list = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			JSONObject j = t.optJSONObject(i);
			if (j.optInt("state") == 0)
				list.put(new JSONObject().put("join_id", j.optInt("join_id")).put("login_account", Store.enc(j.optString("login_account")))
						.put("user_name", Store.enc(j.optString("user_name"))));
		}
		return ok().put("is_first_pkt", 1).put("join_info_list", list);
	}
}
