/* Stand-in server (test code): the answers to the account part's requests: SMS codes (16, 18),
 * registering a team (19), trial accounts (17, 189), joining a team (22, 23) and the admin's
 * answer (417), password resets (12, 20, 21, 98), profile (107), feedback (145), push setting
 * (147), group chats (111, 113, 116, 117, 121), team management (246-251) and linked accounts
 * (149, 165, 151, 164). */
package teamstub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables it writes (rows are JSONObjects): groups, join_requests, relations (see CorePart),
 * feedback {user_id, content}, reset_mails {login_email}. SMS codes are kept per phone number; a
 * test reads the last one sent with {@link #lastCode(String)}.
 */
public class AccountPart implements Part {
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Set<String> verified = new HashSet<String>();
	private static final Map<String, String> trialKeys = new HashMap<String, String>();
	private static final Random random = new Random();
	/** Most accounts one user may link (reply 25012 beyond it). */
	static final int MAX_RELATIONS = 5;

	@Override
	public void register(Dispatch d) {
		d.on(16, (s, r) -> sendCode(Store.dec(r.optString("phone"))));
		d.on(18, (s, r) -> checkCode(Store.dec(r.optString("phone")), Store.dec(r.optString("verify_code")), true));
		d.on(19, (s, r) -> registerTeam(r));
		d.on(17, (s, r) -> trial(r));
		d.on(189, AccountPart::trialLogin);
		d.on(22, (s, r) -> teamInfo(r.optInt("group_id")));
		d.on(23, (s, r) -> askToJoin(r));
		d.on(417, AccountPart::answerJoin);
		d.on(12, (s, r) -> resetByMail(Store.dec(r.optString("login_email"))));
		d.on(20, (s, r) -> teamsOfPhone(r));
		d.on(21, (s, r) -> resetByPhone(r));
		d.on(98, AccountPart::changePassword);
		d.on(107, AccountPart::updateProfile);
		d.on(145, (s, r) -> {
			s.store().table("feedback").put(new JSONObject().put("user_id", s.userId()).put("content", Store.dec(r.optString("content"))));
			return CorePart.ok();
		});
		d.on(147, (s, r) -> {
			JSONObject u = s.store().user(s.userId());
			if (u != null)
				u.put("push_type", r.optInt("push_type"));
			return CorePart.ok();
		});
		d.on(111, AccountPart::createGroup);
		d.on(113, AccountPart::addMembers);
		d.on(116, AccountPart::quitGroup);
		d.on(117, AccountPart::removeMembers);
		d.on(121, AccountPart::renameGroup);
		d.on(246, AccountPart::createDepartment);
		d.on(247, AccountPart::createEmployee);
		d.on(248, AccountPart::updateDepartment);
		d.on(249, AccountPart::updateEmployee);
		d.on(250, AccountPart::deleteEmployee);
		d.on(251, AccountPart::deleteDepartment);
		d.on(149, (s, r) -> link(s, r, false));
		d.on(165, (s, r) -> link(s, r, true));
		d.on(151, AccountPart::unlink);
		d.on(164, AccountPart::switchLogin);
	}

	/** The last SMS code sent to a phone number, null if none. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	// ---- SMS codes --------------------------------------------------------------------------

	static synchronized JSONObject sendCode(String phone) throws Exception {
		if (phone.length() != 11)
			return CorePart.fail(20036);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		verified.remove(phone);
		return CorePart.ok();
	}

	static synchronized JSONObject checkCode(String phone, String code, boolean keep) throws Exception {
		if (code.isEmpty() || !code.equals(codes.get(phone)))
			return CorePart.fail(20049);
		if (keep)
			verified.add(phone);
		else
			codes.remove(phone);
		return CorePart.ok();
	}

	// ---- new teams and trial accounts -------------------------------------------------------

	private static synchronized int nextTeamId() {
		int id = 10000;
		for (Store st : Server.start().stores())
			id = Math.max(id, st.teamId);
		return id + 1;
	}

	private static JSONObject staffRow(int userId, String account, String password, String name, int departId,
			String position, String mobile, String telephone, String email, int admin, int leader) throws Exception {
		return new JSONObject().put("user_id", userId).put("account", account).put("password", password)
				.put("nick_name", name).put("department_id", departId).put("job_position", position)
				.put("mobile", mobile).put("telephone", telephone).put("email", email)
				.put("is_system_admin", admin).put("is_leader", leader).put("create_time", Store.now());
	}

	private static Store newTeam(String teamName, int payType, JSONArray departments, JSONArray staff, int manager)
			throws Exception {
		JSONObject seed = new JSONObject().put("team_id", nextTeamId()).put("team_name", teamName)
				.put("pay_type", payType).put("is_enabled", 1).put("departments", departments).put("staff", staff)
				.put("managers", new JSONArray().put(manager));
		Store st = new Store(seed);
		Server.start().stores().add(st);
		return st;
	}

	/** 19: a new team with one department and its admin, whose account is the verified phone. */
	static JSONObject registerTeam(JSONObject r) throws Exception {
		String phone = Store.dec(r.optString("mobile_phone"));
		synchronized (AccountPart.class) {
			if (!verified.remove(phone))
				return CorePart.fail(20049);
			codes.remove(phone);
		}
		String teamName = Store.dec(r.optString("group_name"));
		int departId = Store.nextId(), userId = Store.nextId();
		JSONArray deps = new JSONArray().put(new JSONObject().put("depart_id", departId).put("depart_name", teamName)
				.put("parent_id", 0).put("manager_id", userId));
		JSONArray staff = new JSONArray().put(staffRow(userId, phone, Store.dec(r.optString("passwd")),
				Store.dec(r.optString("admin_name")), departId, "", phone, "", "", 1, 1));
		Store st = newTeam(teamName, 20, deps, staff, userId);
		return CorePart.ok().put("team_id", st.teamId);
	}

	/** 17: a trial team; user_type 1 makes the caller its manager, 2 an employee of it. */
	static JSONObject trial(JSONObject r) throws Exception {
		String phone = Store.dec(r.optString("phone"));
		JSONObject check = checkCode(phone, Store.dec(r.optString("verify_code")), false);
		if (check.optInt("result") >= 20000)
			return check;
		int userType = r.optInt("user_type") == 1 ? 1 : 2;
		int head = Store.nextId(), sales = Store.nextId();
		int me = Store.nextId(), other = Store.nextId();
		JSONArray deps = new JSONArray()
				.put(new JSONObject().put("depart_id", head).put("depart_name", "Trial team").put("parent_id", 0)
						.put("manager_id", userType == 1 ? me : other))
				.put(new JSONObject().put("depart_id", sales).put("depart_name", "Sales").put("parent_id", head)
						.put("manager_id", 0));
		JSONArray staff = new JSONArray()
				.put(staffRow(me, phone, "", "Trial user", userType == 1 ? head : sales, userType == 1 ? "Manager" : "Employee",
						phone, "", "", userType == 1 ? 1 : 0, userType == 1 ? 1 : 0))
				.put(staffRow(other, "trial" + other + "@trial.example", "", "Sample colleague", userType == 1 ? sales : head,
						userType == 1 ? "Employee" : "Manager", "", "", "", userType == 1 ? 0 : 1, userType == 1 ? 0 : 1));
		Store st = newTeam("Trial team", 20, deps, staff, userType == 1 ? me : other);
		String key = Long.toHexString(random.nextLong());
		synchronized (AccountPart.class) {
			trialKeys.put(st.teamId + "/" + me, key);
		}
		return CorePart.ok().put("user_type", userType).put("team_id", st.teamId).put("user_id", me)
				.put("server_ip", Store.enc(Server.LOGIC_HOST)).put("server_port", Server.PORT).put("login_key", Store.enc(key));
	}

	/** The fields of a login reply (100, 164, 189) for a user of a team. */
	static JSONObject loginReply(Store st, JSONObject u) throws Exception {
		JSONObject dep = st.department(u.optInt("department_id"));
		int first = u.optInt("last_login") == 0 ? 1 : 0;
		u.put("last_login", Store.now());
		return CorePart.ok().put("person_role_type", u.optInt("is_system_admin") == 1 ? 1 : 2)
				.put("user_id", u.optInt("user_id")).put("department_id", u.optInt("department_id"))
				.put("create_user_time", u.optInt("create_time", Store.now()))
				.put("department_name", Store.enc(dep == null ? "" : dep.optString("depart_name")))
				.put("nick_name", Store.enc(u.optString("nick_name"))).put("head_pic_url", Store.enc(u.optString("head_pic")))
				.put("team_name", Store.enc(st.teamName)).put("system_time", Store.now())
				.put("push_type", u.optInt("push_type", 1)).put("is_system_admin", u.optInt("is_system_admin"))
				.put("team_pay_type", st.payType).put("is_nb_admin", u.optInt("is_nb_admin")).put("is_first_login", first);
	}

	/** 189: logs a trial user in with the key from 17. */
	static JSONObject trialLogin(Session s, JSONObject r) throws Exception {
		Store st = Server.start().store(r.optInt("team_id"));
		String key;
		synchronized (AccountPart.class) {
			key = trialKeys.get(r.optInt("team_id") + "/" + r.optInt("user_id"));
		}
		JSONObject u = st == null ? null : st.user(r.optInt("user_id"));
		if (u == null || key == null || !key.equals(Store.dec(r.optString("login_key"))))
			return CorePart.fail(20036);
		((Server.Conn) s).login(st, u.optInt("user_id"));
		return loginReply(st, u);
	}

	// ---- joining a team ---------------------------------------------------------------------

	/** 22: a team's name by its id. */
	static JSONObject teamInfo(int teamId) throws Exception {
		Store st = Server.start().store(teamId);
		if (st == null)
			return CorePart.fail(20036).put("group_id", teamId);
		return CorePart.ok().put("group_id", teamId).put("group_name", Store.enc(st.teamName));
	}

	/** The requests that wait for an answer, as reply 416 lists them. */
	static JSONObject joinList(Store st) throws Exception {
		JSONArray t = st.table("join_requests"), list = new JSONArray();
		for (int i = 0; i < t.length(); i++) {
			JSONObject j = t.optJSONObject(i);
			if (j.optInt("state") == 0)
				list.put(new JSONObject().put("join_id", j.optInt("join_id"))
						.put("login_account", Store.enc(j.optString("login_account"))).put("user_name", Store.enc(j.optString("user_name"))));
		}
		return CorePart.ok().put("is_first_pkt", 1).put("join_info_list", list);
	}

	/** 23: stores a request to join; the team's admins online get the new list (416). */
	static JSONObject askToJoin(JSONObject r) throws Exception {
		int teamId = r.optInt("group_id");
		Store st = Server.start().store(teamId);
		if (st == null)
			return CorePart.fail(20036).put("group_id", teamId);
		String account = Store.dec(r.optString("login_account"));
		if (st.userByAccount(account) != null)
			return CorePart.fail(20017).put("group_id", teamId);
		JSONArray t = st.table("join_requests");
		for (int i = 0; i < t.length(); i++) {
			JSONObject j = t.optJSONObject(i);
			if (j.optInt("state") == 0 && j.optString("login_account").equalsIgnoreCase(account))
				return CorePart.fail(20046).put("group_id", teamId);
		}
		t.put(new JSONObject().put("join_id", Store.nextId()).put("login_account", account)
				.put("user_name", Store.dec(r.optString("user_name"))).put("passwd", Store.dec(r.optString("passwd")))
				.put("state", 0));
		JSONObject list = joinList(st);
		for (JSONObject u : st.staff())
			if (u.optInt("is_system_admin") == 1)
				Server.start().sendToUser(st, u.optInt("user_id"), 416, list);
		return CorePart.ok().put("group_id", teamId);
	}

	/** 417: the admin agrees (1: the account joins the chosen department) or refuses (2). */
	static JSONObject answerJoin(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		JSONObject me = st.user(s.userId());
		if (me == null || me.optInt("is_system_admin") != 1)
			return CorePart.fail(20058);
		JSONArray t = st.table("join_requests");
		JSONObject req = null;
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optInt("join_id") == r.optInt("join_id") && t.optJSONObject(i).optInt("state") == 0)
				req = t.optJSONObject(i);
		if (req == null)
			return CorePart.fail(20036);
		int type = r.optInt("handle_type");
		req.put("state", type);
		JSONObject reply = CorePart.ok().put("handle_type", type).put("join_id", req.optInt("join_id"));
		if (type == 1) {
			int departId = st.department(r.optInt("dep_id")) != null ? r.optInt("dep_id") : me.optInt("department_id");
			int userId = Store.nextId();
			st.staff().add(staffRow(userId, req.optString("login_account"), req.optString("passwd"),
					req.optString("user_name"), departId, Store.dec(r.optString("job_position")),
					Store.dec(r.optString("mobliephone")), Store.dec(r.optString("telephone")), Store.dec(r.optString("email")), 0, 0));
			st.touch();
			reply.put("emp_id", userId);
		}
		return reply;
	}

	// ---- passwords --------------------------------------------------------------------------

	/** 12: a reset mail to an account's address (kept in table reset_mails of its team). */
	static JSONObject resetByMail(String mail) throws Exception {
		for (Store st : Server.start().stores())
			for (JSONObject u : st.staff())
				if (u.optString("account").equalsIgnoreCase(mail) || u.optString("email").equalsIgnoreCase(mail)) {
					st.table("reset_mails").put(new JSONObject().put("login_email", mail).put("user_id", u.optInt("user_id")));
					return CorePart.ok();
				}
		return CorePart.fail(20036);
	}

	private static JSONObject userOfPhone(Store st, String phone) {
		for (JSONObject u : st.staff())
			if (u.optString("mobile").equals(phone) || u.optString("account").equals(phone))
				return u;
		return null;
	}

	/** 20: checks the code and lists the teams with an account of that phone. */
	static JSONObject teamsOfPhone(JSONObject r) throws Exception {
		String phone = Store.dec(r.optString("mobile_phone"));
		JSONObject check = checkCode(phone, Store.dec(r.optString("verify_code")), true);
		if (check.optInt("result") >= 20000)
			return check;
		JSONArray list = new JSONArray();
		for (Store st : Server.start().stores())
			if (userOfPhone(st, phone) != null)
				list.put(new JSONObject().put("group_id", st.teamId).put("group_name", Store.enc(st.teamName)));
		if (list.length() == 0)
			return CorePart.fail(20036);
		return CorePart.ok().put("group_info_list", list);
	}

	/** 21: sets the password of the phone's account in one team (after a checked code). */
	static JSONObject resetByPhone(JSONObject r) throws Exception {
		String phone = Store.dec(r.optString("mobile_phone"));
		synchronized (AccountPart.class) {
			if (!verified.contains(phone))
				return CorePart.fail(20049);
		}
		Store st = Server.start().store(r.optInt("group_id"));
		JSONObject u = st == null ? null : userOfPhone(st, phone);
		if (u == null)
			return CorePart.fail(20036);
		u.put("password", Store.dec(r.optString("password")));
		return CorePart.ok();
	}

	/** 98: changes the own password after checking the old one. */
	static JSONObject changePassword(Session s, JSONObject r) throws Exception {
		JSONObject u = s.store().user(s.userId());
		if (u == null)
			return CorePart.fail(20036);
		if (!u.optString("password").equals(Store.dec(r.optString("old_passwd"))))
			return CorePart.fail(20023);
		u.put("password", Store.dec(r.optString("new_passwd")));
		return CorePart.ok();
	}

	/** 107: the own photo, phones and e-mail. */
	static JSONObject updateProfile(Session s, JSONObject r) throws Exception {
		JSONObject u = s.store().user(s.userId());
		if (u == null)
			return CorePart.fail(20036);
		if (r.has("small_pic"))
			u.put("head_pic", Store.dec(r.optString("small_pic")));
		if (r.has("big_pic"))
			u.put("big_pic", Store.dec(r.optString("big_pic")));
		if (r.has("tele_phone"))
			u.put("telephone", Store.dec(r.optString("tele_phone")));
		if (r.has("moblie_phone"))
			u.put("mobile", Store.dec(r.optString("moblie_phone")));
		if (r.has("user_email"))
			u.put("email", Store.dec(r.optString("user_email")));
		s.store().touch();
		return CorePart.ok();
	}

	// ---- group chats ------------------------------------------------------------------------

	static JSONObject group(Store st, int groupId) {
		JSONArray t = st.table("groups");
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optInt("group_id") == groupId)
				return t.optJSONObject(i);
		return null;
	}

	static List<Integer> members(JSONObject g) {
		List<Integer> out = new ArrayList<Integer>();
		JSONArray m = g.optJSONArray("members");
		for (int i = 0; m != null && i < m.length(); i++)
			out.add(m.optInt(i));
		return out;
	}

	static List<Integer> uids(JSONObject r) {
		List<Integer> out = new ArrayList<Integer>();
		JSONArray a = r.optJSONArray("group_uid_list");
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(a.optJSONObject(i).optInt("guid"));
		return out;
	}

	private static JSONArray named(Store st, List<Integer> ids) throws Exception {
		JSONArray a = new JSONArray();
		for (int id : ids)
			a.put(new JSONObject().put("guid", id).put("guname", Store.enc(st.userName(id))));
		return a;
	}

	/** Tells members (but the one who acted) of a change: 112 with change_type 10/20/30/40. */
	private static void changed(Session s, JSONObject g, List<Integer> to, int type, List<Integer> who) throws Exception {
		JSONObject msg = new JSONObject().put("group_id", g.optInt("group_id")).put("change_type", type)
				.put("hander_id", s.userId()).put("group_uid_list", named(s.store(), who));
		for (int id : to)
			if (id != s.userId())
				s.sendToUser(id, 112, msg);
	}

	/** 111: a new group of the caller and the chosen colleagues. */
	static JSONObject createGroup(Session s, JSONObject r) throws Exception {
		List<Integer> m = new ArrayList<Integer>();
		m.add(s.userId());
		for (int id : uids(r))
			if (!m.contains(id) && s.store().user(id) != null)
				m.add(id);
		if (m.size() < 2)
			return CorePart.fail(20036);
		int gid = Store.nextId();
		JSONObject g = new JSONObject().put("group_id", gid).put("group_name", Store.dec(r.optString("group_name")))
				.put("creator_id", s.userId()).put("update_time", Store.now()).put("members", new JSONArray(m))
				.put("system_group_flag", 0);
		s.store().table("groups").put(g);
		changed(s, g, m, 10, m);
		return CorePart.ok().put("group_id", gid);
	}

	/** 113: adds colleagues to a group the caller is in. */
	static JSONObject addMembers(Session s, JSONObject r) throws Exception {
		JSONObject g = group(s.store(), r.optInt("group_id"));
		if (g == null || !members(g).contains(s.userId()))
			return CorePart.fail(20036).put("group_id", r.optInt("group_id"));
		List<Integer> m = members(g), added = new ArrayList<Integer>();
		for (int id : uids(r))
			if (!m.contains(id) && s.store().user(id) != null) {
				m.add(id);
				added.add(id);
			}
		g.put("members", new JSONArray(m)).put("update_time", Store.now());
		changed(s, g, m, 10, added);
		return CorePart.ok().put("group_id", g.optInt("group_id"));
	}

	/** 116: the caller leaves; the last one out removes the group. */
	static JSONObject quitGroup(Session s, JSONObject r) throws Exception {
		JSONObject g = group(s.store(), r.optInt("group_id"));
		if (g == null || !members(g).contains(s.userId()))
			return CorePart.fail(20036).put("group_id", r.optInt("group_id"));
		List<Integer> m = members(g);
		m.remove(Integer.valueOf(s.userId()));
		g.put("members", new JSONArray(m)).put("update_time", Store.now());
		if (m.isEmpty()) {
			JSONArray t = s.store().table("groups");
			for (int i = 0; i < t.length(); i++)
				if (t.optJSONObject(i) == g)
					t.remove(i);
		} else {
			List<Integer> me = new ArrayList<Integer>();
			me.add(s.userId());
			changed(s, g, m, 20, me);
		}
		return CorePart.ok().put("group_id", g.optInt("group_id"));
	}

	/** 117: the creator removes members; they get 146, the others 112 (type 40). */
	static JSONObject removeMembers(Session s, JSONObject r) throws Exception {
		JSONObject g = group(s.store(), r.optInt("group_id"));
		if (g == null || g.optInt("creator_id") != s.userId())
			return CorePart.fail(20036).put("group_id", r.optInt("group_id"));
		List<Integer> m = members(g), gone = new ArrayList<Integer>();
		for (int id : uids(r))
			if (id != s.userId() && m.remove(Integer.valueOf(id)))
				gone.add(id);
		g.put("members", new JSONArray(m)).put("update_time", Store.now());
		for (int id : gone)
			s.sendToUser(id, 146, new JSONObject().put("group_id", g.optInt("group_id")));
		changed(s, g, m, 40, gone);
		return CorePart.ok().put("group_id", g.optInt("group_id"));
	}

	/** 121: renames a group; the other members get 122. */
	static JSONObject renameGroup(Session s, JSONObject r) throws Exception {
		JSONObject g = group(s.store(), r.optInt("group_id"));
		String name = Store.dec(r.optString("group_name"));
		if (g == null || !members(g).contains(s.userId()) || name.trim().isEmpty())
			return CorePart.fail(20036).put("group_id", r.optInt("group_id"));
		g.put("group_name", name).put("update_time", Store.now());
		JSONObject msg = new JSONObject().put("group_id", g.optInt("group_id")).put("group_name", Store.enc(name))
				.put("user_id", s.userId());
		for (int id : members(g))
			if (id != s.userId())
				s.sendToUser(id, 122, msg);
		return CorePart.ok().put("group_id", g.optInt("group_id")).put("group_name", Store.enc(name));
	}

	// ---- team management --------------------------------------------------------------------

	private static boolean manager(Session s) {
		JSONObject me = s.store().user(s.userId());
		return me != null && (me.optInt("is_system_admin") == 1 || s.store().managers().contains(s.userId()));
	}

	/** 246: a new department under parent_id. */
	static JSONObject createDepartment(Session s, JSONObject r) throws Exception {
		if (!manager(s))
			return CorePart.fail(20058);
		String name = Store.dec(r.optString("depart_name")).trim();
		int parent = r.optInt("parent_id");
		if (name.isEmpty() || (parent != 0 && s.store().department(parent) == null))
			return CorePart.fail(20036);
		int id = Store.nextId();
		s.store().departments().add(new JSONObject().put("depart_id", id).put("depart_name", name).put("parent_id", parent)
				.put("manager_id", 0));
		s.store().touch();
		return CorePart.ok().put("depart_id", id);
	}

	/** 247: a new employee with his own account (20017 if the account is taken). */
	static JSONObject createEmployee(Session s, JSONObject r) throws Exception {
		if (!manager(s))
			return CorePart.fail(20058);
		String account = Store.dec(r.optString("login_email")).trim();
		if (account.isEmpty() || s.store().department(r.optInt("depart_id")) == null)
			return CorePart.fail(20036);
		if (s.store().userByAccount(account) != null)
			return CorePart.fail(20017);
		int id = Store.nextId();
		s.store().staff().add(staffRow(id, account, Store.dec(r.optString("passwd")), Store.dec(r.optString("emp_name")),
				r.optInt("depart_id"), Store.dec(r.optString("job_position")), Store.dec(r.optString("moblie_phone")),
				Store.dec(r.optString("tele_phone")), Store.dec(r.optString("user_email")), 0, 0));
		s.store().touch();
		return CorePart.ok().put("emp_id", id);
	}

	private static boolean below(Store st, int departId, int ancestor) {
		for (JSONObject d = st.department(departId); d != null; d = st.department(d.optInt("parent_id")))
			if (d.optInt("depart_id") == ancestor)
				return true;
		return false;
	}

	private static void setLeader(Store st, int userId, int leader) throws Exception {
		JSONObject u = st.user(userId);
		if (u != null)
			u.put("is_leader", leader);
	}

	/** 248: renames a department, moves it under parent_id and sets its leader. */
	static JSONObject updateDepartment(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		JSONObject d = st.department(r.optInt("depart_id"));
		if (!manager(s))
			return CorePart.fail(20058).put("depart_id", r.optInt("depart_id"));
		int parent = r.optInt("parent_id");
		String name = Store.dec(r.optString("depart_name")).trim();
		if (d == null || name.isEmpty() || (parent != 0 && (st.department(parent) == null || below(st, parent, d.optInt("depart_id")))))
			return CorePart.fail(20036).put("depart_id", r.optInt("depart_id"));
		d.put("depart_name", name).put("parent_id", parent);
		int leader = r.optInt("new_leader_id");
		if (leader != d.optInt("manager_id")) {
			setLeader(st, d.optInt("manager_id"), 0);
			d.put("manager_id", leader);
			setLeader(st, leader, 1);
		}
		st.touch();
		return CorePart.ok().put("depart_id", d.optInt("depart_id"));
	}

	/** The leader a department keeps once userId left it. */
	private static int leaderWithout(JSONObject d, int userId) throws Exception {
		if (d == null)
			return 0;
		if (d.optInt("manager_id") == userId)
			d.put("manager_id", 0);
		return d.optInt("manager_id");
	}

	/** 249: an employee's data and department. */
	static JSONObject updateEmployee(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int id = r.optInt("emp_id");
		JSONObject u = st.user(id);
		if (!manager(s))
			return CorePart.fail(20058).put("emp_id", id);
		int to = r.optInt("new_depart_id");
		if (u == null || st.department(to) == null)
			return CorePart.fail(20036).put("emp_id", id);
		int old = u.optInt("department_id");
		int oldLeader = st.department(old) == null ? 0 : st.department(old).optInt("manager_id");
		if (old != to) {
			oldLeader = leaderWithout(st.department(old), id);
			u.put("is_leader", 0);
		}
		u.put("nick_name", Store.dec(r.optString("emp_name"))).put("department_id", to)
				.put("job_position", Store.dec(r.optString("job_position"))).put("telephone", Store.dec(r.optString("tele_phone")))
				.put("mobile", Store.dec(r.optString("moblie_phone"))).put("email", Store.dec(r.optString("user_email")));
		st.touch();
		return CorePart.ok().put("emp_id", id).put("old_depart_leader", oldLeader);
	}

	/** 250: removes an employee (a system admin can't be removed: 20055). */
	static JSONObject deleteEmployee(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int id = r.optInt("emp_id");
		JSONObject u = st.user(id);
		if (!manager(s))
			return CorePart.fail(20058).put("emp_id", id);
		if (u == null)
			return CorePart.fail(20036).put("emp_id", id);
		if (u.optInt("is_system_admin") == 1)
			return CorePart.fail(20055).put("emp_id", id);
		int leader = leaderWithout(st.department(u.optInt("department_id")), id);
		st.staff().remove(u);
		st.managers().remove(Integer.valueOf(id));
		st.touch();
		CorePart.kick(st, id, 105, 1030, "");
		return CorePart.ok().put("emp_id", id).put("old_depart_leader", leader);
	}

	/** 251: removes a department; its staff and sub-departments move to its parent. */
	static JSONObject deleteDepartment(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		JSONObject d = st.department(r.optInt("depart_id"));
		if (!manager(s))
			return CorePart.fail(20058).put("depart_id", r.optInt("depart_id"));
		if (d == null || d.optInt("parent_id") == 0)
			return CorePart.fail(20036).put("depart_id", r.optInt("depart_id"));
		int id = d.optInt("depart_id"), parent = d.optInt("parent_id");
		for (JSONObject u : st.staff())
			if (u.optInt("department_id") == id) {
				u.put("department_id", parent);
				JSONObject p = st.department(parent);
				if (p.optInt("manager_id") == 0 && u.optInt("user_id") == d.optInt("manager_id"))
					p.put("manager_id", u.optInt("user_id"));
				else
					u.put("is_leader", 0);
			}
		for (JSONObject c : st.departments())
			if (c.optInt("parent_id") == id)
				c.put("parent_id", parent);
		st.departments().remove(d);
		st.touch();
		return CorePart.ok().put("depart_id", id);
	}

	// ---- linked accounts --------------------------------------------------------------------

	private static JSONObject relation(Store st, int owner, int userId) {
		JSONArray t = st.table("relations");
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row.optInt("owner") == owner && row.optInt("user_id") == userId)
				return row;
		}
		return null;
	}

	private static int relationCount(Store st, int owner) {
		int n = 0;
		JSONArray t = st.table("relations");
		for (int i = 0; i < t.length(); i++)
			n += t.optJSONObject(i).optInt("owner") == owner ? 1 : 0;
		return n;
	}

	/** A row of reply 153 that lets owner switch to user u of team st. */
	private static JSONObject relationRow(int owner, Store st, JSONObject u, String key) throws Exception {
		return new JSONObject().put("owner", owner).put("user_id", u.optInt("user_id")).put("team_id", st.teamId)
				.put("team_name", Store.enc(st.teamName)).put("login_name", Store.enc(u.optString("account")))
				.put("user_name", Store.enc(u.optString("nick_name"))).put("user_head_pic", Store.enc(u.optString("head_pic")))
				.put("message_flag", 0).put("login_key", Store.enc(key)).put("active_flag", 1);
	}

	/**
	 * 149 (165: renew an expired link): links the caller's account with another team's account
	 * after checking both passwords; both sides get a row, the other side a 150 notice.
	 */
	static JSONObject link(Session s, JSONObject r, boolean renew) throws Exception {
		Store mine = s.store(), other = Server.start().store(r.optInt("related_team_id"));
		JSONObject me = mine.user(s.userId());
		if (me == null || !me.optString("password").equals(Store.dec(r.optString("peer_passwd"))))
			return CorePart.fail(20023);
		JSONObject u = other == null ? null : other.userByAccount(Store.dec(r.optString("related_login_name")));
		if (u == null)
			return CorePart.fail(20036);
		if (!u.optString("password").equals(Store.dec(r.optString("related_password"))))
			return CorePart.fail(20023);
		if (other == mine && u.optInt("user_id") == s.userId())
			return CorePart.fail(25014);
		JSONObject row = relation(mine, s.userId(), u.optInt("user_id"));
		if (row != null && !renew)
			return CorePart.fail(20017);
		if (row == null && renew)
			return CorePart.fail(20036);
		if (row == null && (relationCount(mine, s.userId()) >= MAX_RELATIONS || relationCount(other, u.optInt("user_id")) >= MAX_RELATIONS))
			return CorePart.fail(renew ? 25013 : 25012);
		String key = Long.toHexString(random.nextLong()), back = Long.toHexString(random.nextLong());
		JSONObject mineRow = relationRow(s.userId(), other, u, key), otherRow = relationRow(u.optInt("user_id"), mine, me, back);
		replace(mine, s.userId(), u.optInt("user_id"), mineRow);
		replace(other, u.optInt("user_id"), s.userId(), otherRow);
		Server.start().sendToUser(other, u.optInt("user_id"), 150, new JSONObject().put("related_team_id", mine.teamId)
				.put("related_user_id", s.userId()).put("related_name", Store.enc(me.optString("nick_name")))
				.put("related_head_pic", Store.enc(me.optString("head_pic"))).put("related_team_name", Store.enc(mine.teamName))
				.put("related_login_key", Store.enc(back)).put("related_login_name", Store.enc(me.optString("account"))));
		return CorePart.ok().put("related_name", Store.enc(u.optString("nick_name")))
				.put("related_head_pic", Store.enc(u.optString("head_pic"))).put("related_team_name", Store.enc(other.teamName))
				.put("related_user_id", u.optInt("user_id")).put("related_login_key", Store.enc(key));
	}

	private static void replace(Store st, int owner, int userId, JSONObject row) throws Exception {
		JSONArray t = st.table("relations");
		for (int i = 0; i < t.length(); i++) {
			JSONObject old = t.optJSONObject(i);
			if (old.optInt("owner") == owner && old.optInt("user_id") == userId) {
				t.put(i, row);
				return;
			}
		}
		t.put(row);
	}

	private static void removeRelation(Store st, int owner, int userId) {
		JSONArray t = st.table("relations");
		for (int i = t.length() - 1; i >= 0; i--)
			if (t.optJSONObject(i).optInt("owner") == owner && t.optJSONObject(i).optInt("user_id") == userId)
				t.remove(i);
	}

	/** 151: unlinks both sides; the other side gets 152. */
	static JSONObject unlink(Session s, JSONObject r) throws Exception {
		int team = r.optInt("related_team_id"), user = r.optInt("related_user_id");
		Store other = Server.start().store(team);
		if (relation(s.store(), s.userId(), user) == null)
			return CorePart.fail(20036).put("related_team_id", team).put("related_user_id", user);
		removeRelation(s.store(), s.userId(), user);
		if (other != null) {
			removeRelation(other, user, s.userId());
			Server.start().sendToUser(other, user, 152, new JSONObject().put("related_team_id", s.store().teamId)
					.put("related_user_id", s.userId()));
		}
		return CorePart.ok().put("related_team_id", team).put("related_user_id", user);
	}

	/** 164: logs in as a linked account with the key of the link (from peer_user_id's row). */
	static JSONObject switchLogin(Session s, JSONObject r) throws Exception {
		Store st = Server.start().store(r.optInt("related_team_id")), peer = Server.start().store(r.optInt("peer_team_id"));
		JSONObject row = peer == null ? null : relation(peer, r.optInt("peer_user_id"), r.optInt("related_user_id"));
		JSONObject u = st == null ? null : st.user(r.optInt("related_user_id"));
		if (row == null || u == null)
			return CorePart.fail(20036);
		if (!Store.dec(row.optString("login_key")).equals(Store.dec(r.optString("related_login_key"))))
			return CorePart.fail(20023);
		if (st.isEnabled != 1)
			return CorePart.fail(20058);
		((Server.Conn) s).login(st, u.optInt("user_id"));
		return loginReply(st, u).put("related_team_id", st.teamId).put("related_user_id", u.optInt("user_id"));
	}
}
