/* Stand-in server (test code): the answers to the collab part's requests (chat, community board,
 * company news, public notices, knowledge base, micro-collaboration, memos, tasks, star
 * employees, company rules). */
package teamstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each team keeps its records in Store tables (rows are JSONObjects, text stored as the app sent
 * it, i.e. URL-encoded): coops {coop_id, creator, title, content, user_list, pic_info_list,
 * added_file_list, members:[uid], create_time, update_time}; coop_replies {reply_id, coop_id,
 * creator, content, user_list, pic_info_list, added_file_list, longitude, latitude, detail_addr,
 * create_time}; coop_new {user_id, coop_id} (topics new to a user); coop_relate {user_id, coop_id,
 * reply_id} (replies naming a user, not yet fetched); notices {msg_id, creator, title,
 * content_url, receivers:[uid], read:[uid], added_file_list, create_time}. The company's news,
 * rules and star employees are published outside the app: the first request of a team seeds a
 * few of them.
 */
public class CollabPart implements Part {

	@Override
	public void register(Dispatch d) {
		// micro-collaboration
		d.on(422, CollabPart::createCoop);
		d.on(423, CollabPart::replyCoop);
		d.on(424, CollabPart::coopList);
		d.on(425, CollabPart::coopInfo);
		d.on(426, CollabPart::coopReplies);
		d.on(427, CollabPart::coopRelateReplies);
		d.on(428, CollabPart::coopNewCount);
		d.on(429, CollabPart::coopRelateCount);
		d.on(430, CollabPart::quitCoop);
		// public notices
		d.on(298, CollabPart::noticeUnreadCount);
		d.on(299, CollabPart::noticeUnreadIds);
		d.on(300, (s, r) -> noticeList(s, r, false));
		d.on(453, (s, r) -> noticeList(s, r, true));
		d.on(302, CollabPart::noticeInfo);
		d.on(303, CollabPart::noticeReaders);
		d.on(451, CollabPart::deleteNotice);
		d.on(452, CollabPart::createNotice);
		d.on(454, (s, r) -> new JSONObject().put("user_list", new JSONArray(s.store().managers())));
		// chat
		d.on(109, CollabPart::sendMessage);
		d.on(118, CollabPart::sendGroupMessage);
		d.on(166, (s, r) -> null);
		// community board
		d.on(304, CollabPart::bbsTypes);
		d.on(305, CollabPart::bbsList);
		d.on(307, CollabPart::bbsInfo);
		d.on(308, CollabPart::bbsReplies);
		d.on(309, CollabPart::bbsTop);
		d.on(311, CollabPart::bbsDelete);
		d.on(312, CollabPart::bbsCreate);
		d.on(313, CollabPart::bbsReply);
		d.on(314, (s, r) -> {
			JSONArray list = new JSONArray();
			for (int id : s.store().managers())
				list.put(new JSONObject().put("manager", id));
			return ok().put("manager_id_list", list);
		});
		// company news, rules, star employees
		d.on(315, CollabPart::newsList);
		d.on(316, CollabPart::newsInfo);
		d.on(317, CollabPart::ruleList);
		d.on(318, CollabPart::ruleInfo);
		d.on(319, CollabPart::starClasses);
		d.on(320, CollabPart::starsByClass);
		// knowledge base
		d.on(431, CollabPart::createFolder);
		d.on(432, CollabPart::deleteFolder);
		d.on(433, CollabPart::folderList);
		d.on(434, CollabPart::fileList);
		d.on(435, CollabPart::deleteFile);
		d.on(436, CollabPart::uploadFiles);
		// memos
		d.on(170, CollabPart::submitNote);
		d.on(171, CollabPart::deleteNote);
		d.on(172, CollabPart::noteIds);
		d.on(173, CollabPart::noteList);
		// tasks
		d.on(123, CollabPart::createTask);
		d.on(125, CollabPart::replyTask);
		d.on(128, CollabPart::taskInfo);
		d.on(364, CollabPart::deleteTask);
		d.on(366, CollabPart::taskIds);
		d.on(367, CollabPart::tasksById);
		d.on(368, CollabPart::unreadTaskCount);
	}

	// ---- helpers ------------------------------------------------------------------------------

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 0);
	}

	static JSONObject result(int code) throws JSONException {
		return new JSONObject().put("result", code);
	}

	static JSONObject find(JSONArray table, String key, int id) {
		for (int i = 0; i < table.length(); i++) {
			JSONObject o = table.optJSONObject(i);
			if (o != null && o.optInt(key) == id)
				return o;
		}
		return null;
	}

	static List<JSONObject> rows(JSONArray table) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < table.length(); i++)
			out.add(table.optJSONObject(i));
		return out;
	}

	/** Removes every row for which keep is false. */
	static void removeIf(JSONArray table, java.util.function.Predicate<JSONObject> drop) {
		for (int i = table.length() - 1; i >= 0; i--)
			if (drop.test(table.optJSONObject(i)))
				table.remove(i);
	}

	static boolean contains(JSONArray ids, int id) {
		for (int i = 0; ids != null && i < ids.length(); i++)
			if (ids.optInt(i) == id)
				return true;
		return false;
	}

	static JSONArray copy(JSONArray a) throws JSONException {
		return a == null ? new JSONArray() : new JSONArray(a.toString());
	}

	/** Copies the named members of from into to when present. */
	static JSONObject copyKeys(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys)
			if (from.has(k))
				to.put(k, from.get(k));
		return to;
	}

	/** A time after the given one: now, or one second later if now is not later. */
	static int after(int time) {
		return Math.max(Store.now(), time + 1);
	}

	// ---- micro-collaboration (422-430, pushes 437/438) ---------------------------------------

	private static final String[] COOP_KEYS = { "title", "content", "user_list", "pic_info_list", "added_file_list" };
	private static final String[] REPLY_KEYS = { "content", "user_list", "pic_info_list", "added_file_list",
			"longitude", "latitude", "detail_addr" };

	/** A topic as the app reads it (list row, detail and push 437). */
	static JSONObject coopOut(Store st, JSONObject c, int userId) throws JSONException {
		JSONObject o = new JSONObject().put("coop_id", c.optInt("coop_id")).put("creator", c.optInt("creator"))
				.put("creator_name", Store.enc(st.userName(c.optInt("creator"))))
				.put("create_time", c.optInt("create_time")).put("update_time", c.optInt("update_time"));
		copyKeys(c, o, COOP_KEYS);
		o.put("is_new", isNewCoop(st, userId, c.optInt("coop_id")) ? 1 : 0);
		return o;
	}

	static JSONObject replyOut(Store st, JSONObject rp) throws JSONException {
		JSONObject o = new JSONObject().put("coop_id", rp.optInt("coop_id")).put("reply_id", rp.optInt("reply_id"))
				.put("creator", rp.optInt("creator")).put("creator_name", Store.enc(st.userName(rp.optInt("creator"))))
				.put("create_time", rp.optInt("create_time"));
		return copyKeys(rp, o, REPLY_KEYS);
	}

	static boolean isNewCoop(Store st, int userId, int coopId) {
		for (JSONObject n : rows(st.table("coop_new")))
			if (n.optInt("user_id") == userId && n.optInt("coop_id") == coopId)
				return true;
		return false;
	}

	/** The topic if the user takes part in it, else null. */
	static JSONObject coopOf(Session s, int coopId) {
		JSONObject c = find(s.store().table("coops"), "coop_id", coopId);
		return c != null && contains(c.optJSONArray("members"), s.userId()) ? c : null;
	}

	static JSONObject createCoop(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		if (Store.dec(r.optString("title")).trim().isEmpty())
			return result(20000);
		int id = Store.nextId();
		int now = Store.now();
		JSONObject c = new JSONObject().put("coop_id", id).put("creator", s.userId()).put("create_time", now)
				.put("update_time", now);
		copyKeys(r, c, COOP_KEYS);
		JSONArray members = new JSONArray().put(s.userId());
		JSONArray users = r.optJSONArray("user_list");
		for (int i = 0; users != null && i < users.length(); i++) {
			int uid = users.getJSONObject(i).optInt("uid");
			if (!contains(members, uid) && st.user(uid) != null)
				members.put(uid);
		}
		c.put("members", members);
		st.table("coops").put(c);
		for (int i = 1; i < members.length(); i++) {
			int uid = members.getInt(i);
			st.table("coop_new").put(new JSONObject().put("user_id", uid).put("coop_id", id));
			s.sendToUser(uid, 437, coopOut(st, c, uid));
		}
		return ok().put("coop_id", id);
	}

	static JSONObject replyCoop(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int coopId = r.optInt("coop_id");
		JSONObject c = coopOf(s, coopId);
		if (c == null)
			return result(20047).put("coop_id", coopId);
		int prev = 0;
		for (JSONObject rp : rows(st.table("coop_replies")))
			if (rp.optInt("coop_id") == coopId)
				prev = Math.max(prev, rp.optInt("create_time"));
		int time = after(prev);
		int id = Store.nextId();
		JSONObject rp = new JSONObject().put("reply_id", id).put("coop_id", coopId).put("creator", s.userId())
				.put("create_time", time);
		copyKeys(r, rp, REPLY_KEYS);
		st.table("coop_replies").put(rp);
		c.put("update_time", time);
		JSONArray named = r.optJSONArray("user_list");
		for (int i = 0; named != null && i < named.length(); i++) {
			int uid = named.getJSONObject(i).optInt("uid");
			if (uid != s.userId() && contains(c.optJSONArray("members"), uid))
				st.table("coop_relate").put(new JSONObject().put("user_id", uid).put("coop_id", coopId).put("reply_id", id));
		}
		JSONArray members = c.optJSONArray("members");
		for (int i = 0; i < members.length(); i++)
			if (members.getInt(i) != s.userId())
				s.sendToUser(members.getInt(i), 438, replyOut(st, rp));
		return ok().put("coop_id", coopId).put("reply_id", id).put("prev_time", prev).put("create_time", time);
	}

	static JSONObject coopList(Session s, JSONObject r) throws Exception {
		int since = r.optInt("update_time");
		JSONArray list = new JSONArray();
		for (JSONObject c : rows(s.store().table("coops")))
			if (contains(c.optJSONArray("members"), s.userId()) && c.optInt("update_time") > since)
				list.put(coopOut(s.store(), c, s.userId()));
		return ok().put("is_finish_pkt", 1).put("coop_list", list);
	}

	static JSONObject coopInfo(Session s, JSONObject r) throws Exception {
		int coopId = r.optInt("coop_id");
		JSONObject c = coopOf(s, coopId);
		if (c == null)
			return result(20047).put("coop_id", coopId);
		return coopOut(s.store(), c, s.userId()).put("result", 0);
	}

	static JSONObject coopReplies(Session s, JSONObject r) throws Exception {
		int coopId = r.optInt("coop_id");
		int since = r.optInt("start_time");
		JSONArray list = new JSONArray();
		if (coopOf(s, coopId) != null)
			for (JSONObject rp : rows(s.store().table("coop_replies")))
				if (rp.optInt("coop_id") == coopId && rp.optInt("create_time") > since)
					list.put(replyOut(s.store(), rp));
		return ok().put("coop_id", coopId).put("is_finish_pkt", 1).put("reply_list", list);
	}

	/** The replies naming the user in this topic, once; the topic stops being new to him. */
	static JSONObject coopRelateReplies(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int coopId = r.optInt("coop_id");
		boolean isNew = isNewCoop(st, s.userId(), coopId);
		JSONArray list = new JSONArray();
		for (JSONObject n : rows(st.table("coop_relate")))
			if (n.optInt("user_id") == s.userId() && n.optInt("coop_id") == coopId) {
				JSONObject rp = find(st.table("coop_replies"), "reply_id", n.optInt("reply_id"));
				if (rp != null)
					list.put(replyOut(st, rp));
			}
		final int uid = s.userId();
		removeIf(st.table("coop_relate"), n -> n.optInt("user_id") == uid && n.optInt("coop_id") == coopId);
		removeIf(st.table("coop_new"), n -> n.optInt("user_id") == uid && n.optInt("coop_id") == coopId);
		return ok().put("coop_id", coopId).put("is_finish_pkt", 1).put("is_new_coop", isNew ? 1 : 0)
				.put("reply_list", list);
	}

	/** Topics with something new for the user: new to him, or with replies naming him. */
	static JSONObject coopNewCount(Session s, JSONObject r) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		for (String t : new String[] { "coop_new", "coop_relate" })
			for (JSONObject n : rows(s.store().table(t)))
				if (n.optInt("user_id") == s.userId() && !ids.contains(n.optInt("coop_id")))
					ids.add(n.optInt("coop_id"));
		return ok().put("count", ids.size());
	}

	static JSONObject coopRelateCount(Session s, JSONObject r) throws Exception {
		int coopId = r.optInt("coop_id");
		int count = 0;
		for (JSONObject n : rows(s.store().table("coop_relate")))
			if (n.optInt("user_id") == s.userId() && n.optInt("coop_id") == coopId)
				count++;
		return ok().put("coop_id", coopId).put("count", count);
	}

	/** quit_type 1: the creator deletes the topic; 2: a member leaves it. */
	static JSONObject quitCoop(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int coopId = r.optInt("coop_id");
		JSONObject c = coopOf(s, coopId);
		if (c == null)
			return result(20047).put("coop_id", coopId);
		final int uid = s.userId();
		if (r.optInt("quit_type") == 1 && c.optInt("creator") == uid) {
			removeIf(st.table("coops"), o -> o.optInt("coop_id") == coopId);
			removeIf(st.table("coop_replies"), o -> o.optInt("coop_id") == coopId);
			removeIf(st.table("coop_new"), o -> o.optInt("coop_id") == coopId);
			removeIf(st.table("coop_relate"), o -> o.optInt("coop_id") == coopId);
		} else {
			JSONArray members = c.optJSONArray("members");
			for (int i = members.length() - 1; i >= 0; i--)
				if (members.getInt(i) == uid)
					members.remove(i);
			removeIf(st.table("coop_new"), o -> o.optInt("coop_id") == coopId && o.optInt("user_id") == uid);
			removeIf(st.table("coop_relate"), o -> o.optInt("coop_id") == coopId && o.optInt("user_id") == uid);
		}
		return ok().put("coop_id", coopId);
	}

	// ---- public notices (298-303, 451-454, push 301) ------------------------------------------

	static boolean isNoticeManager(Session s) {
		return s.store().managers().contains(s.userId());
	}

	static boolean canSee(Session s, JSONObject n) {
		return n.optInt("creator") == s.userId() || contains(n.optJSONArray("receivers"), s.userId());
	}

	static boolean isUnread(Session s, JSONObject n) {
		return contains(n.optJSONArray("receivers"), s.userId()) && !contains(n.optJSONArray("read"), s.userId());
	}

	static JSONObject noticeOut(Session s, JSONObject n) throws JSONException {
		return new JSONObject().put("msg_id", n.optInt("msg_id")).put("creator", n.optInt("creator"))
				.put("creator_name", Store.enc(s.store().userName(n.optInt("creator")))).put("title", n.optString("title"))
				.put("create_time", n.optInt("create_time")).put("is_read", isUnread(s, n) ? 0 : 1);
	}

	static JSONObject noticeUnreadCount(Session s, JSONObject r) throws Exception {
		int count = 0;
		for (JSONObject n : rows(s.store().table("notices")))
			if (isUnread(s, n))
				count++;
		return ok().put("count", count);
	}

	static JSONObject noticeUnreadIds(Session s, JSONObject r) throws Exception {
		JSONArray ids = new JSONArray();
		for (JSONObject n : rows(s.store().table("notices")))
			if (isUnread(s, n))
				ids.put(n.optInt("msg_id"));
		return ok().put("is_finish_pkt", 1).put("msg_id_list", ids);
	}

	/** Notices created after create_time: the user's own (300) or all of the team (453, managers). */
	static JSONObject noticeList(Session s, JSONObject r, boolean all) throws Exception {
		int since = r.optInt("create_time");
		JSONArray list = new JSONArray();
		if (!all || isNoticeManager(s))
			for (JSONObject n : rows(s.store().table("notices")))
				if ((all || canSee(s, n)) && n.optInt("create_time") > since)
					list.put(noticeOut(s, n));
		return ok().put("is_finish_pkt", 1).put("notice_list", list);
	}

	static JSONObject noticeInfo(Session s, JSONObject r) throws Exception {
		int msgId = r.optInt("msg_id");
		JSONObject n = find(s.store().table("notices"), "msg_id", msgId);
		if (n == null || !(canSee(s, n) || isNoticeManager(s)))
			return result(20047).put("msg_id", msgId);
		if (isUnread(s, n))
			n.getJSONArray("read").put(s.userId());
		JSONObject out = noticeOut(s, n).put("result", 0).put("content_url", n.optString("content_url"))
				.put("send_num", n.getJSONArray("receivers").length()).put("read_num", n.getJSONArray("read").length());
		return copyKeys(n, out, "added_file_list");
	}

	static JSONObject noticeReaders(Session s, JSONObject r) throws Exception {
		int msgId = r.optInt("msg_id");
		JSONObject n = find(s.store().table("notices"), "msg_id", msgId);
		JSONArray read = new JSONArray(), unread = new JSONArray();
		if (n != null) {
			JSONArray receivers = n.getJSONArray("receivers");
			for (int i = 0; i < receivers.length(); i++)
				(contains(n.getJSONArray("read"), receivers.getInt(i)) ? read : unread).put(receivers.getInt(i));
		}
		return ok().put("msg_id", msgId).put("read_list", read).put("unread_list", unread);
	}

	static JSONObject deleteNotice(Session s, JSONObject r) throws Exception {
		int msgId = r.optInt("msg_id");
		JSONObject n = find(s.store().table("notices"), "msg_id", msgId);
		if (n == null)
			return result(20047).put("msg_id", msgId);
		if (!isNoticeManager(s))
			return result(20000).put("msg_id", msgId);
		removeIf(s.store().table("notices"), o -> o.optInt("msg_id") == msgId);
		return ok().put("msg_id", msgId);
	}

	static JSONObject createNotice(Session s, JSONObject r) throws Exception {
		if (!isNoticeManager(s))
			return result(20000);
		JSONArray receivers = new JSONArray();
		JSONArray users = r.optJSONArray("user_list");
		for (int i = 0; users != null && i < users.length(); i++)
			if (s.store().user(users.optInt(i)) != null && !contains(receivers, users.optInt(i)))
				receivers.put(users.optInt(i));
		if (receivers.length() == 0 || Store.dec(r.optString("title")).trim().isEmpty())
			return result(20000);
		int id = Store.nextId();
		int now = Store.now();
		JSONObject n = new JSONObject().put("msg_id", id).put("creator", s.userId()).put("create_time", now)
				.put("receivers", receivers).put("read", new JSONArray());
		copyKeys(r, n, "title", "content_url", "added_file_list", "pic_info_list");
		s.store().table("notices").put(n);
		for (int i = 0; i < receivers.length(); i++)
			if (receivers.getInt(i) != s.userId())
				s.sendToUser(receivers.getInt(i), 301, noticeOut(s, n).put("is_read", 0));
		return ok().put("msg_id", id).put("create_time", now);
	}

	// ---- chat (109, 118, 166; pushes 110, 119) -----------------------------------------------

	private static final String[] MSG_KEYS = { "content", "message_type", "voice_sec", "small_pic", "big_pic",
			"latitude", "longitude", "title", "file_size" };

	/** One message as replies 110/119 and 108/120 carry it. */
	static JSONObject messageOut(Session s, JSONObject r, int mid) throws JSONException {
		JSONObject u = s.store().user(s.userId());
		JSONObject m = new JSONObject().put("sid", s.userId()).put("sname", Store.enc(s.store().userName(s.userId())))
				.put("spic", Store.enc(u == null ? "" : u.optString("head_pic"))).put("mtype", r.optInt("message_type"))
				.put("scontent", r.optString("content")).put("sdate", Store.now()).put("mid", mid);
		for (String k : new String[] { "small_pic", "big_pic", "latitude", "longitude", "title", "file_size" })
			m.put(k, r.has(k) ? r.get(k) : "");
		m.put("voice_sec", r.optInt("voice_sec"));
		return m;
	}

	static boolean online(Session s, int userId) {
		return !Server.start().connsOf(s.store(), userId).isEmpty();
	}

	static JSONObject sendMessage(Session s, JSONObject r) throws Exception {
		int to = r.optInt("recv_id");
		JSONObject reply = ok().put("client_flag", r.opt("client_flag")).put("recv_id", to);
		if (s.store().user(to) == null)
			return reply.put("result", 20000);
		JSONObject m = messageOut(s, r, Store.nextId());
		if (online(s, to))
			s.sendToUser(to, 110, m);
		else
			s.store().table("offline_messages").put(new JSONObject(m.toString()).put("to", to));
		return reply;
	}

	static JSONObject sendGroupMessage(Session s, JSONObject r) throws Exception {
		int groupId = r.optInt("group_id");
		JSONObject g = find(s.store().table("groups"), "group_id", groupId);
		JSONObject reply = ok().put("client_flag", r.opt("client_flag")).put("group_id", groupId);
		if (g == null || !contains(g.optJSONArray("members"), s.userId()))
			return reply.put("result", 20000);
		JSONObject m = messageOut(s, r, Store.nextId()).put("group_id", groupId);
		JSONArray members = g.optJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			int uid = members.getInt(i);
			if (uid == s.userId())
				continue;
			if (online(s, uid))
				s.sendToUser(uid, 119, m);
			else
				s.store().table("offline_group_messages").put(new JSONObject(m.toString()).put("to", uid));
		}
		return reply;
	}

	// ---- community board (304-314) ------------------------------------------------------------

	static JSONArray bbsTypesOf(Store st) throws JSONException {
		JSONArray t = st.table("bbs_types");
		if (t.length() == 0) {
			t.put(new JSONObject().put("type_id", 1).put("type_name", "Notice board"));
			t.put(new JSONObject().put("type_id", 2).put("type_name", "Ideas"));
		}
		return t;
	}

	static JSONObject bbsTypes(Session s, JSONObject r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject t : rows(bbsTypesOf(s.store())))
			list.put(new JSONObject().put("type_id", t.optInt("type_id")).put("type_name", Store.enc(t.optString("type_name"))));
		return ok().put("bbs_type_list", list);
	}

	static JSONObject postOut(Store st, JSONObject p) throws JSONException {
		int replies = 0;
		for (JSONObject rp : rows(st.table("bbs_replies")))
			if (rp.optInt("post_id") == p.optInt("post_id"))
				replies++;
		JSONObject u = st.user(p.optInt("creator"));
		return new JSONObject().put("post_id", p.optInt("post_id")).put("type_id", p.optInt("type_id"))
				.put("creator", p.optInt("creator")).put("creator_name", Store.enc(st.userName(p.optInt("creator"))))
				.put("head_pic", Store.enc(u == null ? "" : u.optString("head_pic"))).put("title", p.optString("title"))
				.put("create_time", p.optInt("create_time")).put("update_time", p.optInt("update_time"))
				.put("top", p.optInt("top")).put("reply_num", replies).put("read_num", p.optInt("read_num"));
	}

	static JSONObject bbsList(Session s, JSONObject r) throws Exception {
		int type = r.optInt("type_id");
		int since = r.optInt("update_time");
		JSONArray list = new JSONArray();
		for (JSONObject p : rows(s.store().table("bbs_posts")))
			if (p.optInt("type_id") == type && p.optInt("update_time") > since)
				list.put(postOut(s.store(), p));
		return ok().put("type_id", type).put("is_finish_pkt", 1).put("bbs_info_list", list);
	}

	static JSONObject bbsInfo(Session s, JSONObject r) throws Exception {
		JSONObject p = find(s.store().table("bbs_posts"), "post_id", r.optInt("post_id"));
		if (p == null)
			return result(20047).put("post_id", r.optInt("post_id")).put("type_id", r.optInt("type_id"));
		p.put("read_num", p.optInt("read_num") + 1);
		JSONObject out = postOut(s.store(), p).put("result", 0).put("content_url", p.optString("content_url"));
		return copyKeys(p, out, "pic_info_list", "added_file_list");
	}

	static JSONObject replyOutBbs(Store st, JSONObject rp) throws JSONException {
		return new JSONObject().put("reply_id", rp.optInt("reply_id")).put("reply_uid", rp.optInt("reply_uid"))
				.put("reply_uname", Store.enc(st.userName(rp.optInt("reply_uid")))).put("receiver_id", rp.optInt("receiver"))
				.put("receiver_name", Store.enc(st.userName(rp.optInt("receiver")))).put("reply_type", rp.optInt("reply_type"))
				.put("up_num", 0).put("is_uped", 0).put("reply_time", rp.optInt("reply_time"))
				.put("reply_content", rp.optString("reply_content"));
	}

	static JSONObject bbsReplies(Session s, JSONObject r) throws Exception {
		int postId = r.optInt("post_id");
		int since = r.optInt("rtime");
		JSONArray list = new JSONArray();
		for (JSONObject rp : rows(s.store().table("bbs_replies")))
			if (rp.optInt("post_id") == postId && rp.optInt("reply_time") > since)
				list.put(replyOutBbs(s.store(), rp));
		return ok().put("post_id", postId).put("is_finish_pkt", 1).put("progress_list", list);
	}

	static JSONObject bbsTop(Session s, JSONObject r) throws Exception {
		int postId = r.optInt("post_id");
		JSONObject p = find(s.store().table("bbs_posts"), "post_id", postId);
		if (p == null)
			return result(20047).put("post_id", postId);
		if (!s.store().managers().contains(s.userId()))
			return result(20000).put("post_id", postId);
		p.put("top", r.optInt("top"));
		p.put("update_time", after(p.optInt("update_time")));
		return ok().put("post_id", postId).put("top", r.optInt("top"));
	}

	static JSONObject bbsDelete(Session s, JSONObject r) throws Exception {
		int postId = r.optInt("post_id");
		JSONObject p = find(s.store().table("bbs_posts"), "post_id", postId);
		if (p == null)
			return result(20047).put("post_id", postId);
		if (!s.store().managers().contains(s.userId()) && p.optInt("creator") != s.userId())
			return result(20000).put("post_id", postId);
		removeIf(s.store().table("bbs_posts"), o -> o.optInt("post_id") == postId);
		removeIf(s.store().table("bbs_replies"), o -> o.optInt("post_id") == postId);
		return ok().put("post_id", postId);
	}

	static JSONObject bbsCreate(Session s, JSONObject r) throws Exception {
		int type = r.optInt("type_id");
		if (find(bbsTypesOf(s.store()), "type_id", type) == null || Store.dec(r.optString("title")).trim().isEmpty())
			return result(20000).put("type_id", type);
		int id = Store.nextId();
		int now = Store.now();
		JSONObject p = new JSONObject().put("post_id", id).put("type_id", type).put("creator", s.userId())
				.put("create_time", now).put("update_time", now).put("top", 0).put("read_num", 0);
		copyKeys(r, p, "title", "content_url", "pic_info_list", "added_file_list");
		s.store().table("bbs_posts").put(p);
		return ok().put("type_id", type).put("post_id", id).put("create_time", now);
	}

	static JSONObject bbsReply(Session s, JSONObject r) throws Exception {
		int postId = r.optInt("post_id");
		JSONObject reply = result(0).put("type_id", r.optInt("type_id")).put("post_id", postId)
				.put("client_flag", r.opt("client_flag"));
		JSONObject p = find(s.store().table("bbs_posts"), "post_id", postId);
		if (p == null)
			return reply.put("result", 20047);
		int last = 0;
		for (JSONObject rp : rows(s.store().table("bbs_replies")))
			if (rp.optInt("post_id") == postId)
				last = Math.max(last, rp.optInt("reply_time"));
		int time = after(last);
		int id = Store.nextId();
		s.store().table("bbs_replies").put(new JSONObject().put("reply_id", id).put("post_id", postId)
				.put("reply_uid", s.userId()).put("receiver", r.optInt("receiver")).put("reply_type", r.optInt("reply_type"))
				.put("reply_content", r.optString("reply_content")).put("reply_time", time));
		p.put("update_time", time);
		return reply.put("last_reply_time", last).put("reply_id", id).put("reply_time", time);
	}

	// ---- company news, rules, star employees (315-320) ----------------------------------------

	/** The company's own publications, seeded once per team. */
	static void seedPublications(Store st) throws JSONException {
		if (st.table("news").length() > 0)
			return;
		int now = Store.now();
		st.table("news").put(new JSONObject().put("news_id", 1).put("title", "New office opens").put("intro", "We move in May.")
				.put("content_url", page("New office opens", "We move in May to the harbour building."))
				.put("creator", st.managers().isEmpty() ? 0 : st.managers().get(0)).put("create_time", now - 7200).put("top", 1));
		st.table("news").put(new JSONObject().put("news_id", 2).put("title", "Summer party").put("intro", "Friday at six.")
				.put("content_url", page("Summer party", "Friday at six on the roof."))
				.put("creator", st.managers().isEmpty() ? 0 : st.managers().get(0)).put("create_time", now - 3600).put("top", 0));
		st.table("rules").put(new JSONObject().put("rule_id", 1).put("serial_num", 1).put("title", "Working hours")
				.put("intro", "Nine to six.").put("create_time", now - 7200)
				.put("content_url", page("Working hours", "Nine to six, lunch at noon."))
				.put("added_file_list", new JSONArray().put(new JSONObject().put("file_name", Store.enc("hours.pdf"))
						.put("file_url", Store.enc(putFile("hours.pdf", "%PDF-1.4 working hours".getBytes())))
						.put("file_size", Store.enc("23")))));
		st.table("rules").put(new JSONObject().put("rule_id", 2).put("serial_num", 2).put("title", "Travel expenses")
				.put("intro", "Keep every receipt.").put("create_time", now - 3600)
				.put("content_url", page("Travel expenses", "Keep every receipt.")));
		st.table("star_classes").put(new JSONObject().put("class_id", 1).put("class_name", "Seller of the month")
				.put("create_time", now - 7200).put("update_time", now - 7200));
		JSONArray stars = new JSONArray();
		int n = 0;
		for (JSONObject u : st.staff())
			if (n++ < 2)
				stars.put(new JSONObject().put("star_id", u.optInt("user_id")).put("user_name", u.optString("nick_name"))
						.put("tag_name", "Top " + n).put("note", "Well done").put("small_pic", "").put("big_pic", ""));
		st.table("star_classes").getJSONObject(0).put("stars", stars);
	}

	/** Stores a file on the stand-in's HTTP server as an upload does; returns its download URL. */
	static String putFile(String name, byte[] data) {
		try {
			String boundary = "teamstub" + Store.nextId();
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Server.uploadUrl()).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(data);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			c.getOutputStream().write(body.toByteArray());
			String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
			c.disconnect();
			return Server.downloadUrl() + new JSONObject(reply).getString("file1");
		} catch (Exception e) {
			throw new IllegalStateException("upload of " + name + " failed", e);
		}
	}

	static String page(String title, String text) {
		return putFile(title.replace(' ', '-') + ".html", ("<html><body><h1>" + title + "</h1><p>" + text
				+ "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	static JSONObject newsList(Session s, JSONObject r) throws Exception {
		seedPublications(s.store());
		int since = r.optInt("update_time");
		JSONArray list = new JSONArray();
		for (JSONObject n : rows(s.store().table("news")))
			if (n.optInt("create_time") > since)
				list.put(new JSONObject().put("news_id", n.optInt("news_id")).put("title", Store.enc(n.optString("title")))
						.put("intro", Store.enc(n.optString("intro"))).put("create_time", n.optInt("create_time"))
						.put("top", n.optInt("top")));
		return ok().put("is_finish_pkt", 1).put("news_info_list", list);
	}

	static JSONObject newsInfo(Session s, JSONObject r) throws Exception {
		seedPublications(s.store());
		JSONObject n = find(s.store().table("news"), "news_id", r.optInt("news_id"));
		if (n == null)
			return result(20047).put("news_id", r.optInt("news_id"));
		return ok().put("news_id", n.optInt("news_id")).put("creator_name", Store.enc(s.store().userName(n.optInt("creator"))))
				.put("title", Store.enc(n.optString("title"))).put("content_url", Store.enc(n.optString("content_url")))
				.put("create_time", n.optInt("create_time")).put("update_time", n.optInt("create_time")).put("top", n.optInt("top"));
	}

	static JSONObject ruleList(Session s, JSONObject r) throws Exception {
		seedPublications(s.store());
		int since = r.optInt("start_time");
		JSONArray list = new JSONArray();
		for (JSONObject n : rows(s.store().table("rules")))
			if (n.optInt("create_time") > since)
				list.put(new JSONObject().put("rule_id", n.optInt("rule_id")).put("serial_num", n.optInt("serial_num"))
						.put("title", Store.enc(n.optString("title"))).put("intro", Store.enc(n.optString("intro")))
						.put("create_time", n.optInt("create_time")));
		return ok().put("is_finish_pkt", 1).put("rules_info_list", list);
	}

	static JSONObject ruleInfo(Session s, JSONObject r) throws Exception {
		seedPublications(s.store());
		JSONObject n = find(s.store().table("rules"), "rule_id", r.optInt("rule_id"));
		if (n == null)
			return result(20047).put("rule_id", r.optInt("rule_id"));
		JSONObject out = ok().put("rule_id", n.optInt("rule_id")).put("title", Store.enc(n.optString("title")))
				.put("intro", Store.enc(n.optString("intro"))).put("create_time", n.optInt("create_time"))
				.put("content_url", Store.enc(n.optString("content_url")));
		return copyKeys(n, out, "added_file_list");
	}

	static JSONObject starClasses(Session s, JSONObject r) throws Exception {
		seedPublications(s.store());
		JSONArray list = new JSONArray();
		for (JSONObject c : rows(s.store().table("star_classes")))
			list.put(new JSONObject().put("class_id", c.optInt("class_id")).put("class_name", Store.enc(c.optString("class_name")))
					.put("create_time", c.optInt("create_time")).put("update_time", c.optInt("update_time")));
		return ok().put("is_first_pkt", 1).put("stars_class_list", list);
	}

	static JSONObject starsByClass(Session s, JSONObject r) throws Exception {
		seedPublications(s.store());
		JSONArray ids = r.optJSONArray("stars_id_list");
		JSONArray list = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = find(s.store().table("star_classes"), "class_id", ids.getJSONObject(i).optInt("class_id"));
			if (c == null)
				continue;
			JSONArray users = new JSONArray();
			JSONArray stars = c.optJSONArray("stars");
			for (int k = 0; stars != null && k < stars.length(); k++) {
				JSONObject st = stars.getJSONObject(k);
				users.put(new JSONObject().put("star_id", st.optInt("star_id")).put("tag_name", Store.enc(st.optString("tag_name")))
						.put("user_name", Store.enc(st.optString("user_name"))).put("small_pic", Store.enc(st.optString("small_pic")))
						.put("big_pic", Store.enc(st.optString("big_pic"))).put("note", Store.enc(st.optString("note"))));
			}
			list.put(new JSONObject().put("class_id", c.optInt("class_id")).put("star_user_list", users));
		}
		return ok().put("is_first_pkt", 1).put("stars_info_list", list);
	}

	// ---- knowledge base (431-436) -------------------------------------------------------------

	/** The owner of a library: 0 for the company's (type 0), the user for his own (type 1). */
	static int libraryOwner(Session s, int type) {
		return type == 0 ? 0 : s.userId();
	}

	/** The root folder of a library, made on first use. */
	static JSONObject rootFolder(Session s, int type) throws JSONException {
		int owner = libraryOwner(s, type);
		for (JSONObject f : rows(s.store().table("kfolders")))
			if (f.optInt("type") == type && f.optInt("owner") == owner && f.optInt("parent_fid") == 0)
				return f;
		JSONObject f = new JSONObject().put("folder_id", Store.nextId()).put("type", type).put("owner", owner)
				.put("parent_fid", 0).put("fname", Store.enc(type == 0 ? "Company library" : "My library"));
		s.store().table("kfolders").put(f);
		return f;
	}

	/** The folder if the user may see it, else null. */
	static JSONObject folderOf(Session s, int folderId) {
		JSONObject f = find(s.store().table("kfolders"), "folder_id", folderId);
		if (f == null)
			return null;
		return f.optInt("type") == 0 || f.optInt("owner") == s.userId() ? f : null;
	}

	/** Company folders change only by system admins; personal ones by their owner. */
	static boolean mayEdit(Session s, JSONObject folder) {
		if (folder.optInt("type") == 0) {
			JSONObject u = s.store().user(s.userId());
			return u != null && u.optInt("is_system_admin") == 1;
		}
		return folder.optInt("owner") == s.userId();
	}

	static JSONObject folderList(Session s, JSONObject r) throws Exception {
		int type = r.optInt("type");
		rootFolder(s, type);
		int owner = libraryOwner(s, type);
		JSONArray list = new JSONArray();
		for (JSONObject f : rows(s.store().table("kfolders")))
			if (f.optInt("type") == type && f.optInt("owner") == owner)
				list.put(new JSONObject().put("folder_id", f.optInt("folder_id")).put("fname", f.optString("fname"))
						.put("parent_fid", f.optInt("parent_fid")));
		return ok().put("type", type).put("is_first_pkt", 1).put("folder_info_list", list);
	}

	static JSONObject fileList(Session s, JSONObject r) throws Exception {
		int folderId = r.optInt("folder_id");
		JSONArray list = new JSONArray();
		if (folderOf(s, folderId) != null)
			for (JSONObject f : rows(s.store().table("kfiles")))
				if (f.optInt("folder_id") == folderId)
					list.put(new JSONObject().put("file_id", f.optInt("file_id")).put("fname", f.optString("fname"))
							.put("furl", f.optString("furl")).put("fsize", f.optString("fsize"))
							.put("uname", Store.enc(s.store().userName(f.optInt("creator"))))
							.put("create_time", f.optInt("create_time")));
		return ok().put("folder_id", folderId).put("is_first_pkt", 1).put("file_info_list", list);
	}

	static JSONObject createFolder(Session s, JSONObject r) throws Exception {
		int parent = r.optInt("parent_fid");
		JSONObject out = ok().put("parent_fid", parent);
		JSONObject p = folderOf(s, parent);
		if (p == null || !mayEdit(s, p) || Store.dec(r.optString("folder_name")).trim().isEmpty())
			return out.put("result", 20000);
		int id = Store.nextId();
		s.store().table("kfolders").put(new JSONObject().put("folder_id", id).put("type", p.optInt("type"))
				.put("owner", p.optInt("owner")).put("parent_fid", parent).put("fname", r.optString("folder_name")));
		return out.put("folder_id", id);
	}

	static void deleteFolderTree(Store st, int folderId) {
		for (JSONObject f : rows(st.table("kfolders")))
			if (f.optInt("parent_fid") == folderId)
				deleteFolderTree(st, f.optInt("folder_id"));
		removeIf(st.table("kfiles"), o -> o.optInt("folder_id") == folderId);
		removeIf(st.table("kfolders"), o -> o.optInt("folder_id") == folderId);
	}

	static JSONObject deleteFolder(Session s, JSONObject r) throws Exception {
		int folderId = r.optInt("folder_id");
		JSONObject f = folderOf(s, folderId);
		if (f == null || f.optInt("parent_fid") == 0 || !mayEdit(s, f))
			return result(20000).put("folder_id", folderId);
		deleteFolderTree(s.store(), folderId);
		return ok().put("folder_id", folderId);
	}

	static JSONObject deleteFile(Session s, JSONObject r) throws Exception {
		int fileId = r.optInt("file_id");
		JSONObject file = find(s.store().table("kfiles"), "file_id", fileId);
		JSONObject f = file == null ? null : folderOf(s, file.optInt("folder_id"));
		if (f == null || !mayEdit(s, f))
			return result(20000).put("file_id", fileId);
		removeIf(s.store().table("kfiles"), o -> o.optInt("file_id") == fileId);
		return ok().put("file_id", fileId);
	}

	static JSONObject uploadFiles(Session s, JSONObject r) throws Exception {
		int folderId = r.optInt("folder_id");
		JSONObject f = folderOf(s, folderId);
		if (f == null || !mayEdit(s, f))
			return result(20000).put("folder_id", folderId);
		JSONArray files = r.optJSONArray("added_file_list");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject in = files.getJSONObject(i);
			s.store().table("kfiles").put(new JSONObject().put("file_id", Store.nextId()).put("folder_id", folderId)
					.put("fname", in.optString("file_name")).put("furl", in.optString("file_url"))
					.put("fsize", in.optString("file_size")).put("creator", s.userId()).put("create_time", Store.now()));
		}
		return ok().put("folder_id", folderId);
	}

	// ---- memos (170-173) ----------------------------------------------------------------------

	private static final String[] NOTE_KEYS = { "clock_time", "is_remind", "title", "content", "longitude", "latitude",
			"detailed_address", "pic_info_list" };

	static JSONObject noteOf(Session s, int noteId) {
		JSONObject n = find(s.store().table("notes"), "note_id", noteId);
		return n != null && n.optInt("owner") == s.userId() ? n : null;
	}

	static JSONObject submitNote(Session s, JSONObject r) throws Exception {
		int noteId = r.optInt("note_id");
		JSONObject n;
		if (noteId == 0) {
			noteId = Store.nextId();
			n = new JSONObject().put("note_id", noteId).put("owner", s.userId());
			s.store().table("notes").put(n);
		} else {
			n = noteOf(s, noteId);
			if (n == null)
				return result(20047).put("note_id", noteId);
		}
		copyKeys(r, n, NOTE_KEYS);
		int now = after(n.optInt("update_time"));
		n.put("update_time", now);
		return ok().put("note_id", noteId).put("system_time", now);
	}

	static JSONObject deleteNote(Session s, JSONObject r) throws Exception {
		int noteId = r.optInt("note_id");
		if (noteOf(s, noteId) == null)
			return result(20047).put("note_id", noteId);
		removeIf(s.store().table("notes"), o -> o.optInt("note_id") == noteId);
		return ok().put("note_id", noteId);
	}

	static JSONObject noteIds(Session s, JSONObject r) throws Exception {
		JSONArray ids = new JSONArray();
		for (JSONObject n : rows(s.store().table("notes")))
			if (n.optInt("owner") == s.userId())
				ids.put(new JSONObject().put("note_id", n.optInt("note_id")));
		return ok().put("cloud_note_id_list", ids);
	}

	/** Memos changed after start_time, oldest first, get_num at a time. */
	static JSONObject noteList(Session s, JSONObject r) throws Exception {
		int since = r.optInt("start_time");
		int max = Math.max(1, r.optInt("get_num", 10));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject n : rows(s.store().table("notes")))
			if (n.optInt("owner") == s.userId() && n.optInt("update_time") > since)
				mine.add(n);
		mine.sort((a, b) -> a.optInt("update_time") - b.optInt("update_time"));
		JSONArray list = new JSONArray();
		int last = since;
		for (int i = 0; i < mine.size() && i < max; i++) {
			JSONObject n = mine.get(i);
			list.put(copyKeys(n, new JSONObject().put("note_id", n.optInt("note_id")).put("update_time", n.optInt("update_time")),
					NOTE_KEYS));
			last = n.optInt("update_time");
		}
		return ok().put("start_time", last).put("get_num", max).put("is_finished", mine.size() > max ? 0 : 1)
				.put("notes_info_list", list);
	}

	// ---- tasks (123, 125, 128, 364, 366-368; pushes 124, 126) ---------------------------------

	static JSONObject taskOf(Session s, int id) {
		JSONObject t = find(s.store().table("tasks"), "mission_id", id);
		return t != null && (t.optInt("sender") == s.userId() || t.optInt("receiver") == s.userId()) ? t : null;
	}

	static boolean taskRead(JSONObject t, int userId) {
		return contains(t.optJSONArray("read"), userId);
	}

	static void markRead(JSONObject t, int userId) {
		if (!taskRead(t, userId))
			t.optJSONArray("read").put(userId);
	}

	static JSONObject createTask(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		JSONArray receivers = r.optJSONArray("receiver_list_info");
		JSONArray status = new JSONArray();
		int now = Store.now();
		for (int i = 0; receivers != null && i < receivers.length(); i++) {
			int to = receivers.getJSONObject(i).optInt("receiver");
			if (st.user(to) == null) {
				status.put(new JSONObject().put("mission_id", 0).put("receiver", to).put("mission_result", 20000));
				continue;
			}
			int id = Store.nextId();
			JSONObject t = new JSONObject().put("mission_id", id).put("sender", s.userId()).put("receiver", to)
					.put("title", r.optString("mis_title")).put("content", r.optString("mis_content"))
					.put("end_time", r.optLong("end_time")).put("level", r.optInt("mis_level")).put("create_time", now)
					.put("update_time", now).put("complete_status", 0).put("close_mission_state", 0).put("opened", 0)
					.put("read", new JSONArray().put(s.userId())).put("progress", new JSONArray());
			copyKeys(r, t, "pic_info_list", "added_file_list");
			st.table("tasks").put(t);
			status.put(new JSONObject().put("mission_id", id).put("receiver", to).put("mission_result", 0));
			if (to != s.userId())
				s.sendToUser(to, 124, new JSONObject().put("mission_id", id).put("sender_id", s.userId())
						.put("sender_name", Store.enc(st.userName(s.userId()))).put("create_time", now)
						.put("end_time", r.optLong("end_time")).put("mission_title", r.optString("mis_title"))
						.put("mission_content", r.optString("mis_content")).put("mission_level", r.optInt("mis_level")));
		}
		return ok().put("mission_status_list", status);
	}

	static JSONObject replyTask(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int id = r.optInt("mission_id");
		JSONObject t = taskOf(s, id);
		if (t == null)
			return result(20047).put("mission_id", id);
		int time = after(t.optInt("update_time"));
		int replyId = Store.nextId();
		JSONObject p = new JSONObject().put("reply_id", replyId).put("reply_uid", s.userId()).put("reply_time", time)
				.put("reply_content", r.optString("reply_content")).put("reply_status", r.optInt("complete_status"));
		copyKeys(r, p, "pic_info_list");
		t.getJSONArray("progress").put(p);
		t.put("complete_status", r.optInt("complete_status")).put("close_mission_state", r.optInt("close_mission_state"))
				.put("update_time", time).put("read", new JSONArray().put(s.userId()));
		int other = t.optInt("sender") == s.userId() ? t.optInt("receiver") : t.optInt("sender");
		JSONObject push = new JSONObject().put("mission_id", id).put("reply_id", replyId).put("update_time", time)
				.put("sender_id", s.userId()).put("sender_name", Store.enc(st.userName(s.userId())))
				.put("reply_content", r.optString("reply_content")).put("complete_status", t.optInt("complete_status"))
				.put("close_mission_state", t.optInt("close_mission_state"));
		copyKeys(r, push, "pic_info_list");
		if (other != s.userId())
			s.sendToUser(other, 126, push);
		return ok().put("mission_id", id).put("reply_id", replyId).put("update_time", time);
	}

	static JSONObject taskInfo(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int id = r.optInt("mission_id");
		JSONObject t = taskOf(s, id);
		if (t == null)
			return result(20047).put("mission_id", id);
		markRead(t, s.userId());
		if (t.optInt("receiver") == s.userId())
			t.put("opened", 1);
		JSONArray progress = new JSONArray();
		JSONArray ps = t.getJSONArray("progress");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.getJSONObject(i);
			progress.put(copyKeys(p, new JSONObject().put("reply_uid", p.optInt("reply_uid"))
					.put("reply_uname", Store.enc(st.userName(p.optInt("reply_uid")))).put("reply_time", p.optInt("reply_time"))
					.put("reply_content", p.optString("reply_content")).put("reply_status", p.optInt("reply_status")), "pic_info_list"));
		}
		JSONObject out = ok().put("mission_id", id).put("sender", t.optInt("sender"))
				.put("sender_name", Store.enc(st.userName(t.optInt("sender")))).put("receiver", t.optInt("receiver"))
				.put("receiver_name", Store.enc(st.userName(t.optInt("receiver")))).put("mission_title", t.optString("title"))
				.put("mission_content", t.optString("content")).put("mission_level", t.optInt("level"))
				.put("complete_status", t.optInt("complete_status")).put("close_mission_state", t.optInt("close_mission_state"))
				.put("end_time", t.optLong("end_time")).put("create_time", t.optInt("create_time"))
				.put("hander_is_open", t.optInt("opened")).put("progress_list", progress);
		return copyKeys(t, out, "pic_info_list", "added_file_list");
	}

	static JSONObject deleteTask(Session s, JSONObject r) throws Exception {
		int id = r.optInt("mission_id");
		JSONObject t = taskOf(s, id);
		if (t == null)
			return result(20047).put("mission_id", id);
		if (t.optInt("sender") != s.userId())
			return result(20000).put("mission_id", id);
		removeIf(s.store().table("tasks"), o -> o.optInt("mission_id") == id);
		return ok().put("mission_id", id);
	}

	static JSONObject taskIds(Session s, JSONObject r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject t : rows(s.store().table("tasks")))
			if (t.optInt("sender") == s.userId() || t.optInt("receiver") == s.userId())
				list.put(new JSONObject().put("mission_id", t.optInt("mission_id")).put("update_time", t.optInt("update_time"))
						.put("hander_is_open", t.optInt("opened")));
		return ok().put("is_first_pkt", 1).put("mission_id_list", list);
	}

	static JSONObject tasksById(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		JSONArray ids = r.optJSONArray("mission_id_list");
		JSONArray list = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject t = taskOf(s, ids.getJSONObject(i).optInt("mission_id"));
			if (t == null)
				continue;
			list.put(new JSONObject().put("mission_id", t.optInt("mission_id")).put("handler_id", t.optInt("receiver"))
					.put("creator_id", t.optInt("sender")).put("end_time", t.optLong("end_time"))
					.put("update_time", t.optInt("update_time")).put("is_read", taskRead(t, s.userId()) ? 1 : 0)
					.put("mis_level", t.optInt("level")).put("mis_title", t.optString("title"))
					.put("close_mission_state", t.optInt("close_mission_state")).put("complete_status", t.optInt("complete_status"))
					.put("handler_name", Store.enc(st.userName(t.optInt("receiver"))))
					.put("creator_name", Store.enc(st.userName(t.optInt("sender")))));
		}
		return ok().put("mission_id_list", list);
	}

	static JSONObject unreadTaskCount(Session s, JSONObject r) throws Exception {
		int count = 0;
		for (JSONObject t : rows(s.store().table("tasks")))
			if ((t.optInt("sender") == s.userId() || t.optInt("receiver") == s.userId()) && !taskRead(t, s.userId()))
				count++;
		return ok().put("mission_count", count);
	}
}
