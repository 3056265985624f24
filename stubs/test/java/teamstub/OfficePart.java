/* Stand-in server (test code): the answers to the office part's requests. */
package teamstub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Approvals (tables "applies"), work reports ("reports", "report_unread") and NB data reports.
 * Text is stored decoded and sent URL-encoded. NB forms, their values and change logs and the NB
 * partnerships between teams span teams, so they are server-wide lists: a form belongs to the
 * team that created it (parent_team_id) and may invite other teams to report.
 */
public class OfficePart implements Part {

	/** The approval templates the app has assets for (src/main/assets/ApplyModel/<type>.xml). */
	static final String[] TEMPLATES = { "通用申请", "请假申请", "报销申请", "出差申请", "采购申请", "转正申请" };

	/** All teams' NB forms (server-wide; kept in the first team's store, table "nb_forms"). */
	private static JSONArray forms() {
		return server().stores().get(0).table("nb_forms");
	}

	/** The change logs of all forms' data (table "nb_form_logs" of the first team's store). */
	private static JSONArray formLogs() {
		return server().stores().get(0).table("nb_form_logs");
	}

	/**
	 * NB partnerships between teams (table "nb_partners" of the first team's store): sponsor_gid
	 * invited t_gid; status 0 invited, 1 agreed.
	 */
	private static JSONArray partners() {
		return server().stores().get(0).table("nb_partners");
	}

	@Override
	public void register(Dispatch d) {
		// approvals
		d.on(156, this::templates);
		d.on(157, this::submitApply);
		d.on(159, this::replyApply);
		d.on(161, this::applyList);
		d.on(162, this::applyInfo);
		d.on(365, this::deleteApply);
		// work reports
		d.on(129, this::createReport);
		d.on(131, this::replyReport);
		d.on(133, this::reportIdList);
		d.on(134, this::reportsById);
		d.on(135, this::repliesByTime);
		d.on(136, this::unreadReplies);
		// NB data reports
		d.on(381, this::createForm);
		d.on(383, this::formInfo);
		d.on(384, this::checkForm);
		d.on(387, this::needForms);
		d.on(388, this::manageForms);
		d.on(389, this::deleteForm);
		d.on(390, this::changeAdmins);
		d.on(391, this::deleteNode);
		d.on(392, this::formNodesAndTeams);
		d.on(393, this::removeTeam);
		d.on(394, this::inviteTeams);
		d.on(396, this::unhandledFormInvites);
		d.on(397, this::handleFormInvite);
		d.on(399, this::cancelFormInvite);
		d.on(401, this::myNodes);
		d.on(402, this::dayValues);
		d.on(403, this::uploadValues);
		d.on(404, this::updateValues);
		d.on(405, this::monthValues);
		d.on(406, this::changeLog);
		d.on(407, this::statistics);
		d.on(408, this::formsToCheck);
		d.on(410, this::changeLogInfo);
		d.on(411, this::formsWithoutAdmin);
		d.on(414, this::addNodes);
		d.on(415, this::updateNode);
		// NB partner teams
		d.on(370, this::invitePartner);
		d.on(372, this::partnerList);
		d.on(373, this::handlePartner);
		d.on(412, this::partnerInvites);
	}

	// ---- helpers --------------------------------------------------------------------------

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 0);
	}

	static JSONObject result(int code) throws JSONException {
		return new JSONObject().put("result", code);
	}

	private static Server server() {
		return Server.start();
	}

	static JSONObject find(JSONArray table, String key, int id) throws JSONException {
		for (int i = 0; i < table.length(); i++) {
			JSONObject o = table.getJSONObject(i);
			if (o.optInt(key) == id)
				return o;
		}
		return null;
	}

	static boolean contains(JSONArray ids, int id) {
		for (int i = 0; ids != null && i < ids.length(); i++)
			if (ids.optInt(i) == id)
				return true;
		return false;
	}

	static void remove(JSONArray table, JSONObject o) {
		for (int i = 0; i < table.length(); i++)
			if (table.opt(i) == o) {
				table.remove(i);
				return;
			}
	}

	/** The user ids of a list of objects under key. */
	static JSONArray ids(JSONArray list, String key) {
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && o.has(key))
				out.put(o.optInt(key));
		}
		return out;
	}

	/** Copies the request's members into the reply (the app matches replies by them). */
	static JSONObject echo(JSONObject r, int code) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : names(r))
			out.put(k, r.get(k));
		return out.put("result", code);
	}

	/** Re-encodes a list of attachments the app sent (its texts are already URL-encoded). */
	static JSONArray copyList(JSONArray a) throws JSONException {
		return a == null ? new JSONArray() : new JSONArray(a.toString());
	}

	static List<String> names(JSONObject o) {
		List<String> out = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();)
			out.add(it.next());
		return out;
	}

	// ---- approvals ------------------------------------------------------------------------

	/** The user who confirms (closes) an approved apply: the team's first manager (0: none). */
	static int closer(Store st) {
		return st.managers().isEmpty() ? 0 : st.managers().get(0);
	}

	/** 156: the template list, one class; approve_id is the closer each template's applies go to. */
	private JSONObject templates(Session s, JSONObject r) throws JSONException {
		int approver = closer(s.store());
		JSONArray list = new JSONArray();
		for (int i = 0; i < TEMPLATES.length; i++)
			list.put(new JSONObject().put("temp_type", i + 1).put("temp_name", Store.enc(TEMPLATES[i])).put("enabled", 1)
					.put("approve_id", approver));
		return new JSONObject().put("template_class_list",
				new JSONArray().put(new JSONObject().put("class_name", Store.enc("常用审批")).put("template_info_list", list)));
	}

	private JSONArray applies(Session s) {
		return s.store().table("applies");
	}

	/** 157: a new apply to an approver, closed by the template's closer; the approver gets it with 158. */
	private JSONObject submitApply(Session s, JSONObject r) throws JSONException {
		int type = r.optInt("template_type"), approver = r.optInt("approver");
		if (type < 1 || type > TEMPLATES.length || s.store().user(approver) == null)
			return result(20001);
		int now = Store.now(), id = Store.nextId();
		JSONObject a = new JSONObject().put("apply_id", id).put("template_type", type).put("claimer", s.userId())
				.put("approver", approver).put("approver_status", 0).put("closer", closer(s.store())).put("closer_status", 0)
				.put("content", Store.dec(r.optString("content"))).put("pic_info_list", copyList(r.optJSONArray("pic_info_list")))
				.put("added_file_list", copyList(r.optJSONArray("added_file_list"))).put("create_time", now).put("update_time", now)
				.put("approver_list", new JSONArray().put(approver)).put("copy_user_list", new JSONArray())
				.put("progress", new JSONArray()).put("read_by", new JSONArray().put(s.userId()));
		applies(s).put(a);
		if (approver != s.userId())
			s.sendToUser(approver, 158, new JSONObject().put("apply_id", id).put("claimer", s.userId()).put("template_type", type)
					.put("update_time", now).put("content", Store.enc(a.getString("content")))
					.put("pic_info_list", copyList(a.getJSONArray("pic_info_list")))
					.put("added_file_list", copyList(a.getJSONArray("added_file_list"))));
		return ok().put("apply_id", id);
	}

	/** The apply as the list (161), detail (162) and online reply (160) carry it. */
	private JSONObject applyHead(Session s, JSONObject a) throws JSONException {
		Store st = s.store();
		JSONObject o = new JSONObject().put("apply_id", a.getInt("apply_id")).put("template_type", a.getInt("template_type"))
				.put("claimer", a.getInt("claimer")).put("claimer_name", Store.enc(st.userName(a.getInt("claimer"))))
				.put("approver_status", a.getInt("approver_status")).put("closer", a.getInt("closer"))
				.put("closer_name", Store.enc(st.userName(a.getInt("closer")))).put("closer_status", a.getInt("closer_status"))
				.put("approver_name", Store.enc(st.userName(a.getInt("approver"))));
		JSONArray approvers = new JSONArray(), copies = new JSONArray();
		JSONArray al = a.getJSONArray("approver_list"), cl = a.getJSONArray("copy_user_list");
		for (int i = 0; i < al.length(); i++)
			approvers.put(new JSONObject().put("approver", al.getInt(i)).put("approver_name", Store.enc(st.userName(al.getInt(i)))));
		for (int i = 0; i < cl.length(); i++)
			copies.put(new JSONObject().put("user_id", cl.getInt(i)).put("user_name", Store.enc(st.userName(cl.getInt(i)))));
		return o.put("approver_list", approvers).put("copy_user_list", copies);
	}

	/** Whether the apply is in the user's list: 1 mine, 2 to approve (or approved by me), 3 CC'd. */
	static boolean inList(JSONObject a, int userType, int uid) {
		switch (userType) {
		case 1:
			return a.optInt("claimer") == uid;
		case 2:
			return a.optInt("claimer") != uid && (contains(a.optJSONArray("approver_list"), uid)
					|| (a.optInt("approver_status") == 1 && a.optInt("closer") == uid));
		case 3:
			return contains(a.optJSONArray("copy_user_list"), uid);
		default:
			return false;
		}
	}

	/** 161: the applies of one list changed after start_time, oldest first, get_num at a time. */
	private JSONObject applyList(Session s, JSONObject r) throws JSONException {
		int type = r.optInt("template_type"), userType = r.optInt("user_type"), start = r.optInt("start_time");
		int num = Math.max(1, r.optInt("get_num", 20));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray all = applies(s);
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (!a.optBoolean("deleted") && a.getInt("update_time") > start && (type == 0 || a.getInt("template_type") == type)
					&& inList(a, userType, s.userId()))
				hits.add(a);
		}
		hits.sort((x, y) -> Integer.compare(x.optInt("update_time"), y.optInt("update_time")));
		JSONArray list = new JSONArray();
		for (int i = 0; i < hits.size() && i < num; i++) {
			JSONObject a = hits.get(i);
			list.put(applyHead(s, a).put("approver_id", a.getInt("approver")).put("update_time", a.getInt("update_time"))
					.put("is_read", contains(a.getJSONArray("read_by"), s.userId()) ? 1 : 0));
		}
		return ok().put("template_type", type).put("user_type", userType).put("start_time", start).put("get_num", num)
				.put("is_finished", hits.size() > num ? 0 : 1).put("template_list", list);
	}

	private JSONArray progressOut(Session s, JSONObject a) throws JSONException {
		JSONArray out = new JSONArray(), p = a.getJSONArray("progress");
		for (int i = 0; i < p.length(); i++) {
			JSONObject x = p.getJSONObject(i);
			out.put(new JSONObject().put("reply_id", x.getInt("reply_id")).put("reply_uid", x.getInt("reply_uid"))
					.put("reply_uname", Store.enc(s.store().userName(x.getInt("reply_uid")))).put("reply_time", x.getInt("reply_time"))
					.put("reply_content", Store.enc(x.getString("reply_content"))).put("sign_pic", Store.enc(x.optString("sign_pic")))
					.put("reply_status", x.getInt("reply_status")));
		}
		return out;
	}

	/** 162: one apply with its progress; a deleted one answers 20047. */
	private JSONObject applyInfo(Session s, JSONObject r) throws JSONException {
		JSONObject a = find(applies(s), "apply_id", r.optInt("apply_id"));
		if (a == null || a.optBoolean("deleted"))
			return result(20047).put("apply_id", r.optInt("apply_id")).put("template_type", r.optInt("template_type"));
		JSONArray read = a.getJSONArray("read_by");
		if (!contains(read, s.userId()))
			read.put(s.userId());
		return applyHead(s, a).put("result", 0).put("approver", a.getInt("approver")).put("content", Store.enc(a.getString("content")))
				.put("create_time", a.getInt("create_time")).put("pic_info_list", copyList(a.getJSONArray("pic_info_list")))
				.put("added_file_list", copyList(a.getJSONArray("added_file_list"))).put("progress_list", progressOut(s, a));
	}

	/**
	 * 159: approve (1), reject (2), pass on to next_approver, or CC (copy_user_list) an apply; the
	 * other people of the apply get the step with 160 (handle_status 2 for the CC'd users).
	 */
	private JSONObject replyApply(Session s, JSONObject r) throws JSONException {
		JSONObject a = find(applies(s), "apply_id", r.optInt("apply_id"));
		if (a == null || a.optBoolean("deleted"))
			return result(20047).put("apply_id", r.optInt("apply_id"));
		int me = s.userId(), now = Store.now();
		JSONArray copies = ids(r.optJSONArray("copy_user_list"), "user_id");
		List<Integer> newCopies = new ArrayList<Integer>();
		int status = 0;
		if (copies.length() > 0) {
			for (int i = 0; i < copies.length(); i++) {
				int u = copies.getInt(i);
				if (s.store().user(u) != null && !contains(a.getJSONArray("copy_user_list"), u)) {
					a.getJSONArray("copy_user_list").put(u);
					newCopies.add(u);
				}
			}
		} else {
			int as = r.optInt("approver_status"), cs = r.optInt("closer_status"), next = r.optInt("next_approver");
			if (a.getInt("approver_status") == 0 && as != 0) {
				if (me != a.getInt("approver"))
					return result(20001).put("apply_id", a.getInt("apply_id"));
				if (as == 1 && next > 0 && s.store().user(next) != null) {
					a.put("approver", next);
					if (!contains(a.getJSONArray("approver_list"), next))
						a.getJSONArray("approver_list").put(next);
				} else {
					a.put("approver_status", as);
				}
				status = as;
			} else if (a.getInt("approver_status") == 1 && a.getInt("closer") == me && cs != 0) {
				a.put("closer_status", cs);
				status = cs;
			}
		}
		int replyId = Store.nextId();
		String content = Store.dec(r.optString("content"));
		a.getJSONArray("progress").put(new JSONObject().put("reply_id", replyId).put("reply_uid", me).put("reply_time", now)
				.put("reply_content", content).put("sign_pic", Store.dec(r.optString("sign_pic"))).put("reply_status", status));
		a.put("update_time", now);
		a.put("read_by", new JSONArray().put(me));
		JSONObject note = applyHead(s, a).put("reply_id", replyId).put("handler_id", me).put("approver", a.getInt("approver"))
				.put("content", Store.enc(content)).put("sign_pic", r.optString("sign_pic")).put("update_time", now);
		List<Integer> tell = new ArrayList<Integer>();
		tell.add(a.getInt("claimer"));
		JSONArray al = a.getJSONArray("approver_list");
		for (int i = 0; i < al.length(); i++)
			tell.add(al.getInt(i));
		if (a.getInt("closer") != 0)
			tell.add(a.getInt("closer"));
		List<Integer> done = new ArrayList<Integer>();
		for (int u : tell)
			if (u != me && !done.contains(u)) {
				done.add(u);
				s.sendToUser(u, 160, new JSONObject(note.toString()).put("handle_status", 1));
			}
		for (int u : newCopies)
			if (u != me && !done.contains(u))
				s.sendToUser(u, 160, new JSONObject(note.toString()).put("handle_status", 2));
		return ok().put("reply_id", replyId).put("apply_id", a.getInt("apply_id")).put("template_type", a.getInt("template_type"));
	}

	/** 365: the claimer deletes an apply. */
	private JSONObject deleteApply(Session s, JSONObject r) throws JSONException {
		JSONObject a = find(applies(s), "apply_id", r.optInt("apply_id"));
		if (a == null || a.getInt("claimer") != s.userId())
			return result(20001).put("apply_id", r.optInt("apply_id"));
		a.put("deleted", true);
		return ok().put("apply_id", a.getInt("apply_id"));
	}

	// ---- work reports ---------------------------------------------------------------------

	private JSONArray reports(Session s) {
		return s.store().table("reports");
	}

	private JSONArray users(Session s, JSONArray ids, String idKey, String nameKey) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ids.length(); i++)
			out.put(new JSONObject().put(idKey, ids.getInt(i)).put(nameKey, Store.enc(s.store().userName(ids.getInt(i)))));
		return out;
	}

	/** 129: a new report; its receivers and CC'd users get it with 130. */
	private JSONObject createReport(Session s, JSONObject r) throws JSONException {
		JSONArray receivers = ids(r.optJSONArray("receiver_list_info"), "receiver");
		JSONArray copies = ids(r.optJSONArray("copy_user_list"), "user_id");
		if (receivers.length() == 0)
			return result(20001);
		int now = Store.now(), id = Store.nextId(), me = s.userId();
		JSONObject rep = new JSONObject().put("rid", id).put("uid", me).put("title", Store.dec(r.optString("title")))
				.put("content", Store.dec(r.optString("content"))).put("pic_info_list", copyList(r.optJSONArray("pic_info_list")))
				.put("added_file_list", copyList(r.optJSONArray("added_file_list"))).put("receivers", receivers).put("copies", copies)
				.put("ctime", now).put("replies", new JSONArray()).put("read_by", new JSONArray().put(me));
		reports(s).put(rep);
		JSONObject note = new JSONObject().put("daily_report_id", id).put("sender_id", me)
				.put("sender_name", Store.enc(s.store().userName(me))).put("title", Store.enc(rep.getString("title")))
				.put("content", Store.enc(rep.getString("content"))).put("update_time", now)
				.put("pic_info_list", copyList(rep.getJSONArray("pic_info_list")))
				.put("added_file_list", copyList(rep.getJSONArray("added_file_list")))
				.put("receiver_user_list", users(s, receivers, "uid", "uname")).put("copy_user_list", users(s, copies, "uid", "uname"));
		List<Integer> done = new ArrayList<Integer>();
		for (JSONArray list : new JSONArray[] { receivers, copies })
			for (int i = 0; i < list.length(); i++)
				if (list.getInt(i) != me && !done.contains(list.getInt(i))) {
					done.add(list.getInt(i));
					s.sendToUser(list.getInt(i), 130, note);
				}
		return ok().put("report_status_list", new JSONArray().put(new JSONObject().put("daily_report_id", id).put("create_time", now)));
	}

	/** Whether the report is in a user's list: 1 sent to them, 2 theirs, 3 CC'd to them. */
	static boolean inReportList(JSONObject rep, int userType, int uid) {
		switch (userType) {
		case 1:
			return contains(rep.optJSONArray("receivers"), uid);
		case 2:
			return rep.optInt("uid") == uid;
		case 3:
			return contains(rep.optJSONArray("copies"), uid);
		default:
			return rep.optInt("uid") == uid;
		}
	}

	/** 133: ids of one list, newest first, from start_idx. */
	private JSONObject reportIdList(Session s, JSONObject r) throws JSONException {
		int userType = r.optInt("user_type"), uid = r.optInt("user_id", s.userId()), start = Math.max(0, r.optInt("start_idx"));
		int num = Math.max(1, r.optInt("get_num", 10));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray all = reports(s);
		for (int i = all.length() - 1; i >= 0; i--)
			if (inReportList(all.getJSONObject(i), userType, uid))
				hits.add(all.getJSONObject(i));
		JSONArray list = new JSONArray();
		for (int i = start; i < hits.size() && i < start + num; i++) {
			JSONObject rep = hits.get(i);
			list.put(new JSONObject().put("rid", rep.getInt("rid")).put("ctime", rep.getInt("ctime")).put("create_uid", rep.getInt("uid"))
					.put("is_read", contains(rep.getJSONArray("read_by"), s.userId()) ? 1 : 0));
		}
		return ok().put("user_type", userType).put("user_id", uid).put("start_idx", start).put("get_num", num)
				.put("is_finished", hits.size() > start + num ? 0 : 1).put("daily_id_list", list);
	}

	private JSONArray repliesOut(Session s, JSONObject rep, int after) throws JSONException {
		JSONArray out = new JSONArray(), all = rep.getJSONArray("replies");
		for (int i = 0; i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i);
			if (x.getInt("reply_time") <= after)
				continue;
			out.put(new JSONObject().put("reply_id", x.getInt("reply_id")).put("reply_uid", x.getInt("reply_uid"))
					.put("reply_uname", Store.enc(s.store().userName(x.getInt("reply_uid")))).put("receiver_id", x.getInt("receiver_id"))
					.put("receiver_name", Store.enc(s.store().userName(x.getInt("receiver_id")))).put("reply_type", x.getInt("reply_type"))
					.put("reply_time", x.getInt("reply_time")).put("reply_content", Store.enc(x.getString("reply_content"))));
		}
		return out;
	}

	/** Marks a report and its replies read for the user. */
	private void markRead(Session s, JSONObject rep) throws JSONException {
		if (!contains(rep.getJSONArray("read_by"), s.userId()))
			rep.getJSONArray("read_by").put(s.userId());
		JSONArray unread = s.store().table("report_unread");
		for (int i = unread.length() - 1; i >= 0; i--) {
			JSONObject u = unread.getJSONObject(i);
			if (u.getInt("uid") == s.userId() && u.getInt("daily_id") == rep.getInt("rid"))
				unread.remove(i);
		}
	}

	/** 134: the reports of the given ids with their replies. */
	private JSONObject reportsById(Session s, JSONObject r) throws JSONException {
		JSONArray idList = ids(r.optJSONArray("daily_id_list"), "rid"), out = new JSONArray();
		for (int i = 0; i < idList.length(); i++) {
			JSONObject rep = find(reports(s), "rid", idList.getInt(i));
			if (rep == null)
				continue;
			markRead(s, rep);
			out.put(new JSONObject().put("uid", rep.getInt("uid")).put("rid", rep.getInt("rid"))
					.put("send_name", Store.enc(s.store().userName(rep.getInt("uid")))).put("rtime", rep.getInt("ctime"))
					.put("content", Store.enc(rep.getString("content"))).put("title", Store.enc(rep.getString("title")))
					.put("pic_info_list", copyList(rep.getJSONArray("pic_info_list")))
					.put("added_file_list", copyList(rep.getJSONArray("added_file_list")))
					.put("receiver_user_list", users(s, rep.getJSONArray("receivers"), "uid", "uname"))
					.put("copy_user_list", users(s, rep.getJSONArray("copies"), "uid", "uname")).put("progress_list", repliesOut(s, rep, 0)));
		}
		return ok().put("client_flag", r.optInt("client_flag")).put("is_finish_pkt", 1).put("daily_report_list", out);
	}

	/** 135: the replies of the given reports newer than their utime. */
	private JSONObject repliesByTime(Session s, JSONObject r) throws JSONException {
		JSONArray list = r.optJSONArray("daily_id_list"), out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject q = list.getJSONObject(i);
			JSONObject rep = find(reports(s), "rid", q.optInt("rid"));
			if (rep == null)
				continue;
			markRead(s, rep);
			out.put(new JSONObject().put("rid", rep.getInt("rid")).put("progress_list", repliesOut(s, rep, q.optInt("utime"))));
		}
		return ok().put("client_flag", r.optInt("client_flag")).put("daily_report_list", out);
	}

	/** 131: a reply to a report; the reporter and the one replied to get it with 132. */
	private JSONObject replyReport(Session s, JSONObject r) throws JSONException {
		JSONObject rep = find(reports(s), "rid", r.optInt("daily_report_id"));
		int flag = r.optInt("client_flag");
		if (rep == null)
			return result(20047).put("client_flag", flag).put("daily_report_id", r.optInt("daily_report_id")).put("reply_id", 0);
		String content = Store.dec(r.optString("reply_content"));
		int me = s.userId(), now = Store.now(), id = Store.nextId(), receiver = r.optInt("receiver"), type = r.optInt("reply_type");
		if (receiver == 0)
			receiver = rep.getInt("uid");
		rep.getJSONArray("replies").put(new JSONObject().put("reply_id", id).put("reply_uid", me).put("receiver_id", receiver)
				.put("reply_type", type).put("reply_time", now).put("reply_content", content));
		JSONObject note = new JSONObject().put("daily_report_id", rep.getInt("rid")).put("last_reply_time", now).put("reply_id", id)
				.put("sender_id", me).put("sender_name", Store.enc(s.store().userName(me))).put("update_time", now)
				.put("reply_content", Store.enc(content)).put("reply_type", type);
		List<Integer> done = new ArrayList<Integer>();
		for (int u : new int[] { rep.getInt("uid"), receiver })
			if (u != me && !done.contains(u)) {
				done.add(u);
				s.store().table("report_unread").put(new JSONObject().put("uid", u).put("daily_id", rep.getInt("rid"))
						.put("reply_uid", me).put("reply_time", now).put("reply_content", content));
				s.sendToUser(u, 132, note);
			}
		return ok().put("client_flag", flag).put("daily_report_id", rep.getInt("rid")).put("reply_id", id).put("reply_type", type)
				.put("receiver", receiver).put("last_reply_time", now);
	}

	/** 136: the replies to the user not yet read (they stay until the report is fetched). */
	private JSONObject unreadReplies(Session s, JSONObject r) throws JSONException {
		JSONArray unread = s.store().table("report_unread"), out = new JSONArray();
		for (int i = 0; i < unread.length(); i++) {
			JSONObject u = unread.getJSONObject(i);
			if (u.getInt("uid") == s.userId())
				out.put(new JSONObject().put("daily_id", u.getInt("daily_id")).put("reply_uid", u.getInt("reply_uid"))
						.put("reply_time", u.getInt("reply_time")).put("reply_content", Store.enc(u.getString("reply_content"))));
		}
		return ok().put("unread_msg_list", out);
	}

	// ---- NB forms -------------------------------------------------------------------------

	private JSONObject form(int id) throws JSONException {
		JSONObject f = find(forms(), "form_id", id);
		return f == null || f.optBoolean("deleted") ? null : f;
	}

	/** NB admins of a team (staff with is_nb_admin 1). */
	static List<Integer> nbAdmins(Store st) {
		List<Integer> out = new ArrayList<Integer>();
		for (JSONObject u : st.staff())
			if (u.optInt("is_nb_admin") == 1)
				out.add(u.optInt("user_id"));
		return out;
	}

	private void tellNbAdmins(Store st, int msgId, JSONObject json) {
		for (int u : nbAdmins(st))
			server().sendToUser(st, u, msgId, json);
	}

	static String teamName(int teamId) {
		Store st = server().store(teamId);
		return st == null ? "" : st.teamName;
	}

	/**
	 * 381: a new form. It waits for the team's NB admin's check (check_flag 0, 382 to the NB
	 * admins) when the team has one, else it is in force at once (check_flag 1). Invited teams get
	 * 395.
	 */
	private JSONObject createForm(Session s, JSONObject r) throws JSONException {
		String title = Store.dec(r.optString("title")).trim();
		JSONArray cols = r.optJSONArray("column_info_list"), nodes = r.optJSONArray("node_info_list");
		if (title.isEmpty() || cols == null || cols.length() == 0 || nodes == null || nodes.length() == 0)
			return result(20001);
		int id = Store.nextId(), me = s.userId();
		Store st = s.store();
		JSONArray columns = new JSONArray(), nodeList = new JSONArray(), teams = new JSONArray();
		for (int i = 0; i < cols.length(); i++) {
			JSONObject c = cols.getJSONObject(i);
			columns.put(new JSONObject().put("column_id", i + 1).put("column_name", Store.dec(c.optString("column_name")))
					.put("column_unit", Store.dec(c.optString("column_unit"))));
		}
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			nodeList.put(new JSONObject().put("node_id", Store.nextId()).put("node_name", Store.dec(n.optString("node_name")))
					.put("report_uid", n.optInt("report_uid")));
		}
		JSONArray teamIds = ids(r.optJSONArray("report_team_list"), "team_id");
		for (int i = 0; i < teamIds.length(); i++)
			if (server().store(teamIds.getInt(i)) != null && teamIds.getInt(i) != st.teamId)
				teams.put(new JSONObject().put("team_id", teamIds.getInt(i)).put("status", 0).put("admins", new JSONArray()));
		int check = nbAdmins(st).isEmpty() ? 1 : 0;
		JSONObject f = new JSONObject().put("form_id", id).put("parent_team_id", st.teamId).put("title", title)
				.put("report_time", Store.dec(r.optString("report_time"))).put("creator", me).put("create_time", Store.now())
				.put("check_flag", check).put("columns", columns).put("admins", ids(r.optJSONArray("admin_user_list"), "user_id"))
				.put("nodes", nodeList).put("teams", teams).put("values", new JSONObject());
		forms().put(f);
		if (check == 0)
			tellNbAdmins(st, 382, new JSONObject().put("form_id", id).put("title", Store.enc(title)));
		else
			inviteFormTeams(st, f);
		return ok().put("form_id", id);
	}

	private void inviteFormTeams(Store st, JSONObject f) throws JSONException {
		JSONArray teams = f.getJSONArray("teams");
		for (int i = 0; i < teams.length(); i++) {
			JSONObject t = teams.getJSONObject(i);
			Store other = server().store(t.getInt("team_id"));
			if (other != null && t.getInt("status") == 0)
				tellNbAdmins(other, 395, new JSONObject().put("t_team_id", st.teamId).put("t_team_name", Store.enc(st.teamName))
						.put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title"))));
		}
	}

	private JSONArray columnsOut(JSONObject f) throws JSONException {
		JSONArray out = new JSONArray(), cols = f.getJSONArray("columns");
		for (int i = 0; i < cols.length(); i++) {
			JSONObject c = cols.getJSONObject(i);
			out.put(new JSONObject().put("column_id", c.getInt("column_id")).put("column_name", Store.enc(c.getString("column_name")))
					.put("column_unit", Store.enc(c.getString("column_unit"))));
		}
		return out;
	}

	private JSONArray nodesOut(JSONObject f, int onlyUid) throws JSONException {
		JSONArray out = new JSONArray(), nodes = f.getJSONArray("nodes");
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			if (onlyUid == 0 || n.getInt("report_uid") == onlyUid)
				out.put(new JSONObject().put("node_id", n.getInt("node_id")).put("node_name", Store.enc(n.getString("node_name")))
						.put("report_uid", n.getInt("report_uid")));
		}
		return out;
	}

	private JSONArray teamsOut(JSONObject f) throws JSONException {
		JSONArray out = new JSONArray(), teams = f.getJSONArray("teams");
		for (int i = 0; i < teams.length(); i++) {
			JSONObject t = teams.getJSONObject(i);
			out.put(new JSONObject().put("team_id", t.getInt("team_id")).put("team_name", Store.enc(teamName(t.getInt("team_id"))))
					.put("parent_team_id", f.getInt("parent_team_id")).put("status", t.getInt("status")));
		}
		return out;
	}

	private JSONArray adminsOut(JSONObject f) throws JSONException {
		JSONArray out = new JSONArray(), a = f.getJSONArray("admins");
		for (int i = 0; i < a.length(); i++)
			out.put(new JSONObject().put("user_id", a.getInt(i)));
		return out;
	}

	/** 383: one form: columns, administrators, nodes and teams. */
	private JSONObject formInfo(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null)
			return result(20047).put("form_id", r.optInt("form_id"));
		return ok().put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title")))
				.put("creator_str", Store.enc(s.store().userName(f.getInt("creator")))).put("report_time", Store.enc(f.getString("report_time")))
				.put("parent_team_id", f.getInt("parent_team_id")).put("column_info_list", columnsOut(f))
				.put("admin_user_list", adminsOut(f)).put("node_info_list", nodesOut(f, 0)).put("report_team_list", teamsOut(f));
	}

	/** 384: the NB admin passes (1) or returns (2) a new form; its creator gets 385. */
	private JSONObject checkForm(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		int type = r.optInt("type");
		if (f == null || f.getInt("check_flag") != 0 || !nbAdmins(s.store()).contains(s.userId()) || (type != 1 && type != 2))
			return echo(r, 20001);
		f.put("check_flag", type == 1 ? 1 : 2);
		s.sendToUser(f.getInt("creator"), 385, new JSONObject().put("form_id", f.getInt("form_id"))
				.put("form_name", Store.enc(f.getString("title"))).put("type", type));
		if (type == 1)
			inviteFormTeams(s.store(), f);
		return echo(r, 0);
	}

	private boolean reporterOf(JSONObject f, int uid) throws JSONException {
		JSONArray nodes = f.getJSONArray("nodes");
		for (int i = 0; i < nodes.length(); i++)
			if (nodes.getJSONObject(i).getInt("report_uid") == uid)
				return true;
		return false;
	}

	/** Time (seconds) of the user's last upload for a form, 0 if none. */
	private int lastReport(JSONObject f, int uid) throws JSONException {
		int t = 0;
		for (int i = 0; i < formLogs().length(); i++) {
			JSONObject l = formLogs().getJSONObject(i);
			if (l.getInt("form_id") == f.getInt("form_id") && l.getInt("uid") == uid && l.getInt("handle_type") == 0)
				t = Math.max(t, l.getInt("create_time"));
		}
		return t;
	}

	/** 387: the forms in force the user reports to. */
	private JSONObject needForms(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < forms().length(); i++) {
			JSONObject f = forms().getJSONObject(i);
			if (f.optBoolean("deleted") || f.getInt("check_flag") != 1 || f.getInt("parent_team_id") != s.store().teamId
					|| !reporterOf(f, s.userId()))
				continue;
			out.put(new JSONObject().put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title")))
					.put("report_time", Store.enc(f.getString("report_time"))).put("creator_str", Store.enc(s.store().userName(f.getInt("creator"))))
					.put("create_time", f.getInt("create_time")).put("max_report_time", lastReport(f, s.userId())));
		}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("form_info_list", out);
	}

	private boolean manages(JSONObject f, Session s) throws JSONException {
		int teamId = s.store().teamId, uid = s.userId();
		if (f.getInt("parent_team_id") == teamId)
			return f.getInt("creator") == uid || contains(f.getJSONArray("admins"), uid);
		JSONArray teams = f.getJSONArray("teams");
		for (int i = 0; i < teams.length(); i++) {
			JSONObject t = teams.getJSONObject(i);
			if (t.getInt("team_id") == teamId && t.getInt("status") == 1 && contains(t.optJSONArray("admins"), uid))
				return true;
		}
		return false;
	}

	/** 388: the forms the user created or administers (check_flag 0 waiting, 1 in force, 2 returned). */
	private JSONObject manageForms(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < forms().length(); i++) {
			JSONObject f = forms().getJSONObject(i);
			if (f.optBoolean("deleted") || !manages(f, s))
				continue;
			out.put(new JSONObject().put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title")))
					.put("creator_str", Store.enc(teamUserName(f, f.getInt("creator")))).put("create_time", f.getInt("create_time"))
					.put("check_flag", f.getInt("check_flag")));
		}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("form_info_list", out);
	}

	static String teamUserName(JSONObject f, int uid) {
		Store st = server().store(f.optInt("parent_team_id"));
		return st == null ? "" : st.userName(uid);
	}

	/** 389: the creator or an administrator deletes a form. */
	private JSONObject deleteForm(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null || f.getInt("parent_team_id") != s.store().teamId || !manages(f, s))
			return echo(r, 20001);
		f.put("deleted", true);
		return echo(r, 0);
	}

	/** 390: sets a form's administrators (flag 1 new, 0 kept); new ones get 409. */
	private JSONObject changeAdmins(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONArray list = r.optJSONArray("admin_user_list");
		if (f == null || list == null || list.length() == 0)
			return echo(r, 20001);
		JSONArray admins = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			int uid = a.optInt("user_id");
			if (s.store().user(uid) == null)
				continue;
			admins.put(uid);
			if (!contains(f.getJSONArray("admins"), uid) && uid != s.userId())
				s.sendToUser(uid, 409, new JSONObject().put("form_id", f.getInt("form_id")).put("form_name", Store.enc(f.getString("title"))));
		}
		if (admins.length() == 0)
			return echo(r, 20001);
		f.put("admins", admins);
		return echo(r, 0);
	}

	/** 391: removes a node of a form. */
	private JSONObject deleteNode(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONObject n = f == null ? null : find(f.getJSONArray("nodes"), "node_id", r.optInt("node_id"));
		if (n == null || !manages(f, s))
			return echo(r, 20001);
		remove(f.getJSONArray("nodes"), n);
		return echo(r, 0);
	}

	/** 392: a form's nodes and teams. */
	private JSONObject formNodesAndTeams(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null)
			return echo(r, 20047);
		return echo(r, 0).put("node_info_list", nodesOut(f, 0)).put("report_team_list", teamsOut(f));
	}

	/** 393: takes a team that reports off a form. */
	private JSONObject removeTeam(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONObject t = f == null ? null : find(f.getJSONArray("teams"), "team_id", r.optInt("sub_team_id"));
		if (t == null || !manages(f, s))
			return echo(r, 20001);
		remove(f.getJSONArray("teams"), t);
		return echo(r, 0);
	}

	/** 394: invites partner teams to report to a form; their NB admins get 395. */
	private JSONObject inviteTeams(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONArray add = ids(r.optJSONArray("add_team_list"), "team_id");
		if (f == null || add.length() == 0 || !manages(f, s))
			return echo(r, 20001);
		for (int i = 0; i < add.length(); i++) {
			int team = add.getInt(i);
			if (server().store(team) == null || team == f.getInt("parent_team_id") || find(f.getJSONArray("teams"), "team_id", team) != null)
				continue;
			f.getJSONArray("teams").put(new JSONObject().put("team_id", team).put("status", 0).put("admins", new JSONArray()));
		}
		if (f.getInt("check_flag") == 1)
			inviteFormTeams(s.store(), f);
		return echo(r, 0);
	}

	/** 396: invitations of other teams' forms this team has not answered. */
	private JSONObject unhandledFormInvites(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < forms().length(); i++) {
			JSONObject f = forms().getJSONObject(i);
			if (f.optBoolean("deleted") || f.getInt("check_flag") != 1)
				continue;
			JSONObject t = find(f.getJSONArray("teams"), "team_id", s.store().teamId);
			if (t != null && t.getInt("status") == 0)
				out.put(new JSONObject().put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title")))
						.put("t_team_id", f.getInt("parent_team_id")).put("t_team_name", Store.enc(teamName(f.getInt("parent_team_id")))));
		}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("forms_invite_list", out);
	}

	/** 397: the invited team takes part (1, with its administrators) or declines (2); the form's team gets 398. */
	private JSONObject handleFormInvite(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		int type = r.optInt("handle_type");
		JSONObject t = f == null ? null : find(f.getJSONArray("teams"), "team_id", s.store().teamId);
		if (t == null || t.getInt("status") != 0 || (type != 1 && type != 2))
			return echo(r, 20047);
		if (type == 1) {
			JSONArray admins = ids(r.optJSONArray("admin_user_list"), "user_id");
			if (admins.length() == 0)
				return echo(r, 20001);
			t.put("status", 1).put("admins", admins);
		} else {
			remove(f.getJSONArray("teams"), t);
		}
		Store parent = server().store(f.getInt("parent_team_id"));
		if (parent != null)
			server().sendToUser(parent, f.getInt("creator"), 398, new JSONObject().put("t_team_id", s.store().teamId)
					.put("t_team_name", Store.enc(s.store().teamName)).put("handle_type", type).put("form_id", f.getInt("form_id"))
					.put("form_name", Store.enc(f.getString("title"))));
		return echo(r, 0);
	}

	/** 399: withdraws a form's invitation to a team; that team gets 400. */
	private JSONObject cancelFormInvite(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONObject t = f == null ? null : find(f.getJSONArray("teams"), "team_id", r.optInt("t_team_id"));
		if (t == null || t.getInt("status") != 0 || !manages(f, s))
			return echo(r, 20001);
		remove(f.getJSONArray("teams"), t);
		Store other = server().store(r.optInt("t_team_id"));
		if (other != null)
			tellNbAdmins(other, 400, new JSONObject().put("t_team_id", s.store().teamId).put("t_team_name", Store.enc(s.store().teamName))
					.put("form_id", f.getInt("form_id")).put("form_name", Store.enc(f.getString("title"))));
		return echo(r, 0);
	}

	/** 401: the nodes of a form the user reports for, and its columns. */
	private JSONObject myNodes(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null)
			return echo(r, 20047);
		return echo(r, 0).put("node_info_list", nodesOut(f, s.userId())).put("column_info_list", columnsOut(f));
	}

	private static String key(String day, int node, int column) {
		return day + "|" + node + "|" + column;
	}

	/** 402: the user's values of a form for one day. */
	private JSONObject dayValues(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null)
			return echo(r, 20047);
		String day = Store.dec(r.optString("report_time"));
		JSONArray out = new JSONArray(), nodes = f.getJSONArray("nodes"), cols = f.getJSONArray("columns");
		JSONObject values = f.getJSONObject("values");
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			if (n.getInt("report_uid") != s.userId())
				continue;
			for (int j = 0; j < cols.length(); j++) {
				String k = key(day, n.getInt("node_id"), cols.getJSONObject(j).getInt("column_id"));
				if (values.has(k))
					out.put(new JSONObject().put("node_id", n.getInt("node_id")).put("column_id", cols.getJSONObject(j).getInt("column_id"))
							.put("value", Store.enc(values.getString(k))));
			}
		}
		return echo(r, 0).put("value_info_list", out);
	}

	/** Stores one node's values of a day and logs the change (handle_type 0 upload, 1 re-report, 2 make-up). */
	private void putValues(Session s, JSONObject f, String day, int nodeId, JSONObject byColumn, int handleType) throws JSONException {
		JSONObject values = f.getJSONObject("values");
		JSONArray cols = f.getJSONArray("columns"), changes = new JSONArray();
		for (int j = 0; j < cols.length(); j++) {
			int cid = cols.getJSONObject(j).getInt("column_id");
			if (!byColumn.has("" + cid))
				continue;
			String k = key(day, nodeId, cid), nv = byColumn.getString("" + cid);
			changes.put(new JSONObject().put("cid", cid).put("old_value", values.optString(k, "")).put("new_value", nv));
			values.put(k, nv);
		}
		JSONObject n = find(f.getJSONArray("nodes"), "node_id", nodeId);
		formLogs().put(new JSONObject().put("log_id", Store.nextId()).put("form_id", f.getInt("form_id")).put("uid", s.userId())
				.put("handle_type", handleType).put("node_name", n == null ? "" : n.getString("node_name")).put("report_time", day)
				.put("create_time", Store.now()).put("changes", changes));
	}

	private boolean nodeOf(JSONObject f, int nodeId, int uid) throws JSONException {
		JSONObject n = find(f.getJSONArray("nodes"), "node_id", nodeId);
		return n != null && n.getInt("report_uid") == uid;
	}

	/** 403: uploads (type 1) or updates (type 2) today's values of the user's nodes. */
	private JSONObject uploadValues(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONArray list = r.optJSONArray("value_info_list");
		if (f == null || f.getInt("check_flag") != 1)
			return echo(r, 20047);
		if (list == null || list.length() == 0)
			return echo(r, 20001);
		String day = Store.dec(r.optString("report_time"));
		java.util.LinkedHashMap<Integer, JSONObject> byNode = new java.util.LinkedHashMap<Integer, JSONObject>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject v = list.getJSONObject(i);
			int nid = v.optInt("nid");
			if (!nodeOf(f, nid, s.userId()))
				return echo(r, 20001);
			if (!byNode.containsKey(nid))
				byNode.put(nid, new JSONObject());
			byNode.get(nid).put("" + v.optInt("cid"), Store.dec(v.optString("value")));
		}
		for (java.util.Map.Entry<Integer, JSONObject> e : byNode.entrySet())
			putValues(s, f, day, e.getKey(), e.getValue(), 0);
		return echo(r, 0);
	}

	/** 404: re-reports (type 1) or makes up (type 2) one node's values of a past day. */
	private JSONObject updateValues(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONArray list = r.optJSONArray("column_info_list");
		int type = r.optInt("type"), nid = r.optInt("node_id");
		if (f == null)
			return echo(r, 20047);
		if (list == null || list.length() == 0 || (type != 1 && type != 2) || !(nodeOf(f, nid, s.userId()) || manages(f, s)))
			return echo(r, 20001);
		JSONObject byColumn = new JSONObject();
		for (int i = 0; i < list.length(); i++)
			byColumn.put("" + list.getJSONObject(i).optInt("cid"), list.getJSONObject(i).optString("value"));
		putValues(s, f, Store.dec(r.optString("report_time")), nid, byColumn, type);
		return echo(r, 0);
	}

	/** The month ("yyyy-MM") of a date the app sends ("yyyy-MM-dd"). */
	static String month(String date) {
		return date.length() > 7 ? date.substring(0, 7) : date;
	}

	/** 405: one node's values of the month of get_time, day by day. */
	private JSONObject monthValues(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null)
			return echo(r, 20047);
		String month = month(Store.dec(r.optString("get_time")));
		int nid = r.optInt("node_id");
		JSONArray out = new JSONArray();
		JSONObject values = f.getJSONObject("values");
		for (String k : names(values)) {
			String[] p = k.split("\\|");
			if (p[0].startsWith(month) && Integer.parseInt(p[1]) == nid)
				out.put(new JSONObject().put("column_id", Integer.parseInt(p[2])).put("value", Store.enc(values.getString(k)))
						.put("report_time", Store.enc(p[0])));
		}
		return echo(r, 0).put("value_info_list", out);
	}

	/** 406: a form's re-reports and make-up reports of the month of get_time, all or the user's own only. */
	private JSONObject changeLog(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		if (f == null)
			return echo(r, 20047);
		String month = month(Store.dec(r.optString("get_time")));
		boolean self = r.optInt("is_only_self") == 1;
		JSONArray out = new JSONArray();
		for (int i = 0; i < formLogs().length(); i++) {
			JSONObject l = formLogs().getJSONObject(i);
			if (l.getInt("form_id") != f.getInt("form_id") || !l.getString("report_time").startsWith(month)
					|| (self && l.getInt("uid") != s.userId()) || l.getInt("handle_type") == 0)
				continue;
			out.put(logHead(f, l));
		}
		return echo(r, 0).put("log_info_list", out);
	}

	private JSONObject logHead(JSONObject f, JSONObject l) throws JSONException {
		return new JSONObject().put("log_id", l.getInt("log_id")).put("report_time", Store.enc(l.getString("report_time")))
				.put("handle_user", Store.enc(teamUserName(f, l.getInt("uid")))).put("handle_type", l.getInt("handle_type"))
				.put("node_name", Store.enc(l.getString("node_name"))).put("create_time", l.getInt("create_time"));
	}

	/** 410: one change with each column's old and new value. */
	private JSONObject changeLogInfo(Session s, JSONObject r) throws JSONException {
		JSONObject l = find(formLogs(), "log_id", r.optInt("log_id"));
		JSONObject f = l == null ? null : find(forms(), "form_id", l.getInt("form_id"));
		if (f == null)
			return echo(r, 20047);
		JSONArray out = new JSONArray(), ch = l.getJSONArray("changes");
		for (int i = 0; i < ch.length(); i++) {
			JSONObject c = ch.getJSONObject(i);
			JSONObject col = find(f.getJSONArray("columns"), "column_id", c.getInt("cid"));
			out.put(new JSONObject().put("cname", Store.enc(col == null ? "" : col.getString("column_name")))
					.put("cunit", Store.enc(col == null ? "" : col.getString("column_unit"))).put("old_value", Store.enc(c.getString("old_value")))
					.put("new_value", Store.enc(c.getString("new_value"))));
		}
		return logHead(f, l).put("result", 0).put("column_info_list", out);
	}

	/**
	 * 407: a form's figures of one day (type 1) or month (type 2) around get_time (seconds, the
	 * server's local time zone), per team and node; months add up their days.
	 */
	private JSONObject statistics(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		int type = r.optInt("type"), time = r.optInt("get_time");
		JSONObject out = new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("form_id", r.optInt("form_id"))
				.put("type", type).put("get_time", time);
		if (f == null)
			return out.put("result", 20047);
		java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(type == 2 ? "yyyy-MM" : "yyyy-MM-dd");
		String prefix = fmt.format(new java.util.Date(time * 1000L));
		JSONArray cols = new JSONArray(), fc = f.getJSONArray("columns");
		for (int i = 0; i < fc.length(); i++) {
			JSONObject c = fc.getJSONObject(i);
			cols.put(new JSONObject().put("cid", c.getInt("column_id")).put("cname", Store.enc(c.getString("column_name")))
					.put("cunit", Store.enc(c.getString("column_unit"))));
		}
		JSONObject values = f.getJSONObject("values");
		JSONArray nodeValues = new JSONArray(), nodes = f.getJSONArray("nodes");
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			JSONArray cv = new JSONArray();
			for (int j = 0; j < fc.length(); j++) {
				int cid = fc.getJSONObject(j).getInt("column_id");
				double sum = 0;
				boolean any = false;
				for (String k : names(values)) {
					String[] p = k.split("\\|");
					if (p[0].startsWith(prefix) && Integer.parseInt(p[1]) == n.getInt("node_id") && Integer.parseInt(p[2]) == cid) {
						try {
							sum += Double.parseDouble(values.getString(k));
							any = true;
						} catch (NumberFormatException e) {
						}
					}
				}
				if (any)
					cv.put(new JSONObject().put("cid", cid).put("value", Store.enc(new java.math.BigDecimal(sum).stripTrailingZeros().toPlainString())));
			}
			nodeValues.put(new JSONObject().put("nid", n.getInt("node_id")).put("nname", Store.enc(n.getString("node_name")))
					.put("column_info_list", cv));
		}
		JSONArray teams = new JSONArray().put(new JSONObject().put("ptid", f.getInt("parent_team_id")).put("stid", f.getInt("parent_team_id"))
				.put("stname", Store.enc(teamName(f.getInt("parent_team_id")))).put("value_info_list", nodeValues));
		return out.put("result", 0).put("column_info_list", cols).put("forms_info_list", teams);
	}

	/** 408: the team's new forms waiting for the NB admin's check. */
	private JSONObject formsToCheck(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		if (nbAdmins(s.store()).contains(s.userId()))
			for (int i = 0; i < forms().length(); i++) {
				JSONObject f = forms().getJSONObject(i);
				if (!f.optBoolean("deleted") && f.getInt("check_flag") == 0 && f.getInt("parent_team_id") == s.store().teamId)
					out.put(new JSONObject().put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title"))));
			}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("forms_invite_list", out);
	}

	/** 411: the team's forms that have no administrator. */
	private JSONObject formsWithoutAdmin(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < forms().length(); i++) {
			JSONObject f = forms().getJSONObject(i);
			if (!f.optBoolean("deleted") && f.getInt("parent_team_id") == s.store().teamId && f.getJSONArray("admins").length() == 0)
				out.put(new JSONObject().put("form_id", f.getInt("form_id")).put("title", Store.enc(f.getString("title"))));
		}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("forms_info_list", out);
	}

	/** 414: adds nodes (one per reporter) to a form. */
	private JSONObject addNodes(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONArray add = r.optJSONArray("add_node_list");
		if (f == null || add == null || add.length() == 0 || !manages(f, s))
			return echo(r, 20001);
		for (int i = 0; i < add.length(); i++) {
			JSONObject n = add.getJSONObject(i);
			f.getJSONArray("nodes").put(new JSONObject().put("node_id", Store.nextId()).put("node_name", Store.dec(n.optString("node_name")))
					.put("report_uid", n.optInt("report_uid")));
		}
		return echo(r, 0);
	}

	/** 415: renames a node or (is_change_ruid 1) gives it another reporter. */
	private JSONObject updateNode(Session s, JSONObject r) throws JSONException {
		JSONObject f = form(r.optInt("form_id"));
		JSONObject n = f == null ? null : find(f.getJSONArray("nodes"), "node_id", r.optInt("node_id"));
		if (n == null || !manages(f, s))
			return echo(r, 20001);
		String name = Store.dec(r.optString("node_name")).trim();
		if (name.isEmpty())
			return echo(r, 20001);
		n.put("node_name", name);
		if (r.optInt("is_change_ruid") == 1 && s.store().user(r.optInt("report_uid")) != null)
			n.put("report_uid", r.optInt("report_uid"));
		return echo(r, 0);
	}

	// ---- NB partner teams -----------------------------------------------------------------

	private JSONObject partner(int a, int b) throws JSONException {
		for (int i = 0; i < partners().length(); i++) {
			JSONObject o = partners().getJSONObject(i);
			if ((o.getInt("sponsor_gid") == a && o.getInt("t_gid") == b) || (o.getInt("sponsor_gid") == b && o.getInt("t_gid") == a))
				return o;
		}
		return null;
	}

	/** 370: invites a team by its id; 20054 no such team, 20046 already partners or invited, 20047 own team. */
	private JSONObject invitePartner(Session s, JSONObject r) throws JSONException {
		int me = s.store().teamId, team = r.optInt("t_team_id");
		Store other = server().store(team);
		if (other == null)
			return result(20054).put("t_team_id", team);
		if (team == me)
			return result(20047).put("t_team_id", team);
		if (partner(me, team) != null)
			return result(20046).put("t_team_id", team);
		partners().put(new JSONObject().put("sponsor_gid", me).put("t_gid", team).put("status", 0).put("create_time", Store.now()));
		tellNbAdmins(other, 371, new JSONObject().put("t_team_id", me).put("t_team_name", Store.enc(s.store().teamName)));
		return ok().put("t_team_id", team).put("t_team_name", Store.enc(other.teamName));
	}

	/** 372: the team's partners and invitations either way. */
	private JSONObject partnerList(Session s, JSONObject r) throws JSONException {
		int me = s.store().teamId;
		JSONArray out = new JSONArray();
		for (int i = 0; i < partners().length(); i++) {
			JSONObject o = partners().getJSONObject(i);
			int other = o.getInt("sponsor_gid") == me ? o.getInt("t_gid") : o.getInt("t_gid") == me ? o.getInt("sponsor_gid") : 0;
			if (other != 0)
				out.put(new JSONObject().put("t_team_id", other).put("t_team_name", Store.enc(teamName(other)))
						.put("sponsor_gid", o.getInt("sponsor_gid")).put("status", o.getInt("status")));
		}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("nb_team_list", out);
	}

	/** 373: 1 withdraw an invitation, 2 agree, 3 decline, 4 end the partnership; the other team gets 374. */
	private JSONObject handlePartner(Session s, JSONObject r) throws JSONException {
		int me = s.store().teamId, team = r.optInt("t_team_id"), type = r.optInt("handle_type");
		JSONObject o = partner(me, team);
		if (o == null || type < 1 || type > 4 || ((type == 2 || type == 3) && o.getInt("t_gid") != me)
				|| (type == 1 && (o.getInt("sponsor_gid") != me || o.getInt("status") != 0)))
			return result(20001).put("t_team_id", team).put("handle_type", type);
		if (type == 2)
			o.put("status", 1);
		else
			remove(partners(), o);
		Store other = server().store(team);
		if (other != null)
			tellNbAdmins(other, 374, new JSONObject().put("t_team_id", me).put("t_team_name", Store.enc(s.store().teamName))
					.put("handle_type", type));
		return ok().put("t_team_id", team).put("handle_type", type);
	}

	/** 412: invitations to this team not yet answered. */
	private JSONObject partnerInvites(Session s, JSONObject r) throws JSONException {
		int me = s.store().teamId;
		JSONArray out = new JSONArray();
		for (int i = 0; i < partners().length(); i++) {
			JSONObject o = partners().getJSONObject(i);
			if (o.getInt("t_gid") == me && o.getInt("status") == 0)
				out.put(new JSONObject().put("t_team_id", o.getInt("sponsor_gid")).put("create_time", o.getInt("create_time"))
						.put("t_team_name", Store.enc(teamName(o.getInt("sponsor_gid")))));
		}
		return new JSONObject().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("nb_team_list", out);
	}

	/**
	 * For tests: an apply kept as if the claimer had submitted it (content: the form's JSON with
	 * URL-encoded values, as the app sends it); the team's first manager (Anna) closes it.
	 */
	public static JSONObject seedApply(int type, int claimer, int approver, int approverStatus, String content)
			throws JSONException {
		int now = Store.now();
		JSONObject a = new JSONObject().put("apply_id", Store.nextId()).put("template_type", type)
				.put("claimer", claimer).put("approver", approver).put("approver_status", approverStatus).put("closer", 1001)
				.put("closer_status", 0).put("content", content).put("pic_info_list", new JSONArray())
				.put("added_file_list", new JSONArray()).put("create_time", now).put("update_time", now)
				.put("approver_list", new JSONArray().put(approver)).put("copy_user_list", new JSONArray())
				.put("progress", new JSONArray()).put("read_by", new JSONArray().put(claimer));
		Server.start().store().table("applies").put(a);
		return a;
	}

	/**
	 * For tests: a data-report form of Anna's team in force, with columns Sales (元) and Visits (次)
	 * and one node "Head office" that reporter reports for; Anna administers it.
	 */
	public static JSONObject seedForm(String title, int reporter) throws JSONException {
		JSONArray cols = new JSONArray()
				.put(new JSONObject().put("column_id", 1).put("column_name", "Sales").put("column_unit", "元"))
				.put(new JSONObject().put("column_id", 2).put("column_name", "Visits").put("column_unit", "次"));
		JSONArray nodes = new JSONArray().put(new JSONObject().put("node_id", Store.nextId())
				.put("node_name", "Head office").put("report_uid", reporter));
		JSONObject f = new JSONObject().put("form_id", Store.nextId()).put("parent_team_id", 10001)
				.put("title", title).put("report_time", "24:00").put("creator", 1001).put("create_time", Store.now())
				.put("check_flag", 1).put("columns", cols).put("admins", new JSONArray().put(1001)).put("nodes", nodes)
				.put("teams", new JSONArray()).put("values", new JSONObject());
		Server.start().store().table("nb_forms").put(f);
		return f;
	}
}
