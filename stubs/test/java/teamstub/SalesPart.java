/* Stand-in server (test code): the answers to the requests of opportunities, clues, contracts and repayments. */
package teamstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opportunities ("businesses"), clues, contracts with their follow-ups, repayment plans and
 * repayments, kept in the team's store: tables "businesses", "clues", "contracts",
 * "con_progress", "repay_plans", "repay_logs". Text is stored decoded and sent URL-encoded.
 * Customers and contacters are the customer part's tables ("customers", "contacters"), follow-ups
 * of customers and opportunities its "ctm_progress". The follow-up ids 201/208/209/210/212 are
 * shared with that part: a request with a contract_id (201/208/212) or client_flag 1 (209/210)
 * is answered here, any other by the handler registered for the id before (or after) this part.
 */
public class SalesPart implements Part {

	@Override
	public void register(Dispatch d) {
		// opportunities
		d.on(202, this::createBusiness);
		d.on(203, this::businessInfo);
		d.on(204, this::updateBusiness);
		d.on(205, this::updateBusinessContacters);
		d.on(206, this::businessContacters);
		d.on(216, this::deleteBusiness);
		d.on(221, this::businessIdList);
		d.on(222, this::businessInfoByIdList);
		d.on(223, this::markBusiness);
		d.on(347, this::saleFunnel);
		d.on(447, this::repayChart);
		d.on(449, this::businessProgressIdList);
		d.on(220, this::unreadCounts);
		d.on(450, this::unreadBusinessReplies);
		// clues
		d.on(325, this::createClue);
		d.on(326, this::updateClue);
		d.on(327, this::updateClueContacter);
		d.on(328, this::clueInfo);
		d.on(329, this::deleteClue);
		d.on(330, this::clueToCustomer);
		d.on(331, this::clueIdList);
		d.on(332, this::clueInfoByIdList);
		// contracts
		d.on(264, this::createContract);
		d.on(265, this::contractInfo);
		d.on(266, this::contractIdList);
		d.on(267, this::contractInfoByIdList);
		d.on(268, this::updateContract);
		d.on(269, this::updateContractContacters);
		d.on(270, this::deleteContract);
		d.on(271, this::customerContractList);
		shared(d, 201, false, this::createContractProgress);
		shared(d, 208, false, this::contractProgressIdList);
		shared(d, 209, true, this::contractProgressInfo);
		shared(d, 210, true, this::contractNewReplies);
		shared(d, 212, false, this::replyContractProgress);
		// repayment plans and repayments
		d.on(272, this::createPlan);
		d.on(273, this::updatePlan);
		d.on(274, this::planList);
		d.on(275, this::createRepay);
		d.on(277, this::deleteRepay);
		d.on(448, this::contractRepayList);
		d.on(440, this::repayIdList);
		d.on(441, this::repayInfoByIdList);
		d.on(442, this::repayInfo);
		d.on(443, this::checkRepay);
	}

	/** Contract requests of a follow-up id come here; the others go to the customer part's handler. */
	private void shared(Dispatch d, int msgId, boolean byFlag, Handler mine) {
		final Handler other = d.get(msgId);
		d.on(msgId, (s, r) -> {
			boolean isContract = byFlag ? r.optInt("client_flag") == 1 : r.optInt("contract_id") != 0;
			if (isContract)
				return mine.handle(s, r);
			return other == null ? null : other.handle(s, r);
		});
	}

	// ---- helpers --------------------------------------------------------------------------

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 0);
	}

	static JSONObject fail() throws JSONException {
		return new JSONObject().put("result", 20001);
	}

	static JSONObject find(JSONArray table, String key, int id) throws JSONException {
		for (int i = 0; i < table.length(); i++)
			if (table.getJSONObject(i).optInt(key) == id)
				return table.getJSONObject(i);
		return null;
	}

	static void remove(JSONArray table, JSONObject row) throws JSONException {
		for (int i = 0; i < table.length(); i++)
			if (table.get(i) == row) {
				table.remove(i);
				return;
			}
	}

	static boolean contains(JSONArray a, int v) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getInt(i) == v)
				return true;
		return false;
	}

	static JSONArray without(JSONArray a, int v) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getInt(i) != v)
				out.put(a.getInt(i));
		return out;
	}

	private static JSONArray t(Session s, String name) throws JSONException {
		return s.store().table(name);
	}

	/** Decoded text of a request field. */
	private static String text(JSONObject r, String key) {
		return Store.dec(r.optString(key));
	}

	/** Marks a record changed, its update time never going back. */
	private static void touch(JSONObject row) throws JSONException {
		row.put("update_time", Math.max(row.optInt("update_time") + 1, Store.now()));
	}

	private static JSONObject customer(Session s, int ctmId) throws JSONException {
		return find(t(s, "customers"), "ctm_id", ctmId);
	}

	private static String customerName(Session s, int ctmId) throws JSONException {
		JSONObject c = customer(s, ctmId);
		return c == null ? "" : c.optString("ctm_name");
	}

	private static int depOf(Session s, int userId) throws JSONException {
		JSONObject u = s.store().user(userId);
		return u == null ? 0 : u.optInt("department_id");
	}

	/** Whether userId works in a department (or one below it) that the session's user manages. */
	private static boolean isUnder(Session s, int userId) throws JSONException {
		if (userId == s.userId())
			return false;
		int dep = depOf(s, userId);
		for (int guard = 0; dep != 0 && guard < 50; guard++) {
			JSONObject d = s.store().department(dep);
			if (d == null)
				return false;
			if (d.optInt("manager_id") == s.userId())
				return true;
			dep = d.optInt("parent_id");
		}
		return false;
	}

	/** A list reply's row lists: the user's own records and those of the staff under them. */
	private static JSONObject idLists(Session s, JSONArray table, String idKey, String outKey, String leaderKey, boolean marks) throws JSONException {
		JSONArray resp = new JSONArray(), under = new JSONArray();
		for (int i = 0; i < table.length(); i++) {
			JSONObject b = table.getJSONObject(i);
			JSONObject row = new JSONObject().put(outKey, b.getInt(idKey)).put("update_time", b.getInt("update_time")).put("unread", 0);
			if (marks)
				row.put("mark_flag", contains(b.optJSONArray("marks"), s.userId()) ? 1 : 0);
			int leader = b.optInt(leaderKey);
			if (leader == s.userId())
				resp.put(row);
			else if (isUnder(s, leader))
				under.put(row);
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("my_responsible_list", resp).put("my_under_list", under);
	}

	private static JSONArray intList(JSONArray a, String key) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			Object o = a.get(i);
			out.put(o instanceof JSONObject ? ((JSONObject) o).optInt(key) : a.getInt(i));
		}
		return out;
	}

	private JSONArray contacterRows(Session s, JSONArray ids) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = find(t(s, "contacters"), "ctt_id", ids.getInt(i));
			if (c != null)
				out.put(new JSONObject().put("ctt_id", c.getInt("ctt_id")).put("contacter", Store.enc(c.optString("contacter")))
						.put("ctt_job", Store.enc(c.optString("ctt_job"))).put("ctt_mobile", Store.enc(c.optString("ctt_mobile")))
						.put("ctt_tele", Store.enc(c.optString("ctt_tele"))));
		}
		return out;
	}

	// ---- opportunities --------------------------------------------------------------------

	private JSONObject business(Session s, int busId) throws JSONException {
		return find(t(s, "businesses"), "business_id", busId);
	}

	private static final String[] BUS_TEXT = { "business_name", "presell", "business_note" };

	/** 202: a new opportunity of a customer. */
	private JSONObject createBusiness(Session s, JSONObject r) throws JSONException {
		String name = text(r, "business_name");
		if (name.trim().isEmpty() || customer(s, r.optInt("ctm_id")) == null)
			return fail();
		int now = Store.now();
		int id = Store.nextId();
		JSONObject b = new JSONObject().put("business_id", id).put("ctm_id", r.optInt("ctm_id"))
				.put("leader", r.optInt("leader") == 0 ? s.userId() : r.optInt("leader")).put("deal_date", r.optLong("deal_date"))
				.put("sell_step", r.optInt("sell_step")).put("create_time", now).put("update_time", now).put("marks", new JSONArray())
				.put("contacters", new JSONArray());
		for (String k : BUS_TEXT)
			b.put(k, text(r, k));
		t(s, "businesses").put(b);
		return ok().put("business_id", id).put("ctm_id", b.getInt("ctm_id"));
	}

	/** 203: one opportunity; 20047 when it was deleted. */
	private JSONObject businessInfo(Session s, JSONObject r) throws JSONException {
		JSONObject b = business(s, r.optInt("business_id"));
		if (b == null)
			return new JSONObject().put("result", 20047).put("business_id", r.optInt("business_id"));
		int leader = b.getInt("leader");
		JSONObject o = ok().put("ctm_id", b.getInt("ctm_id")).put("business_id", b.getInt("business_id"))
				.put("ctm_name", Store.enc(customerName(s, b.getInt("ctm_id")))).put("leader", leader)
				.put("lname", Store.enc(s.store().userName(leader))).put("ldepid", depOf(s, leader))
				.put("deal_date", b.getLong("deal_date")).put("sell_step", b.getInt("sell_step"))
				.put("mark_flag", contains(b.optJSONArray("marks"), s.userId()) ? 1 : 0).put("create_time", b.getInt("create_time"));
		for (String k : BUS_TEXT)
			o.put(k, Store.enc(b.optString(k)));
		return o;
	}

	/** 204: changes an opportunity (data, sales step or owner). */
	private JSONObject updateBusiness(Session s, JSONObject r) throws JSONException {
		JSONObject b = business(s, r.optInt("business_id"));
		if (b == null)
			return new JSONObject().put("result", 20047).put("business_id", r.optInt("business_id"));
		if (r.has("business_name") && text(r, "business_name").trim().isEmpty())
			return fail().put("business_id", b.getInt("business_id"));
		for (String k : BUS_TEXT)
			if (r.has(k))
				b.put(k, text(r, k));
		if (r.optInt("leader") != 0)
			b.put("leader", r.getInt("leader"));
		if (r.has("deal_date"))
			b.put("deal_date", r.getLong("deal_date"));
		if (r.has("sell_step"))
			b.put("sell_step", r.getInt("sell_step"));
		touch(b);
		return ok().put("business_id", b.getInt("business_id")).put("ctm_id", b.getInt("ctm_id"));
	}

	/** 205: the contacters linked to an opportunity (the list sent replaces the old one). */
	private JSONObject updateBusinessContacters(Session s, JSONObject r) throws JSONException {
		JSONObject b = business(s, r.optInt("business_id"));
		if (b == null)
			return fail();
		b.put("contacters", intList(r.optJSONArray("contacter_info_list"), "ctt_id"));
		touch(b);
		return ok().put("business_id", b.getInt("business_id")).put("ctm_id", b.getInt("ctm_id"));
	}

	/** 206: an opportunity's contacters. */
	private JSONObject businessContacters(Session s, JSONObject r) throws JSONException {
		JSONObject b = business(s, r.optInt("business_id"));
		JSONArray list = b == null ? new JSONArray() : contacterRows(s, b.optJSONArray("contacters"));
		return ok().put("business_id", r.optInt("business_id")).put("ctm_id", r.optInt("ctm_id")).put("is_first_pkt", 1)
				.put("is_finish_pkt", 1).put("contacter_info_list", list);
	}

	/** 216: deletes an opportunity. */
	private JSONObject deleteBusiness(Session s, JSONObject r) throws JSONException {
		JSONObject b = business(s, r.optInt("business_id"));
		if (b == null)
			return fail().put("business_id", r.optInt("business_id")).put("ctm_id", r.optInt("ctm_id"));
		remove(t(s, "businesses"), b);
		return ok().put("business_id", b.getInt("business_id")).put("ctm_id", b.getInt("ctm_id"));
	}

	/** 221: the user's opportunities and those of the staff under them. */
	private JSONObject businessIdList(Session s, JSONObject r) throws JSONException {
		return idLists(s, t(s, "businesses"), "business_id", "bus_id", "leader", true);
	}

	/** 222: the rows of the asked opportunities. */
	private JSONObject businessInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("business_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject b = business(s, ids.getJSONObject(i).optInt("bus_id"));
			if (b == null)
				continue;
			int leader = b.getInt("leader");
			out.put(new JSONObject().put("bus_id", b.getInt("business_id")).put("bus_name", Store.enc(b.optString("business_name")))
					.put("ctm_id", b.getInt("ctm_id")).put("ctm_name", Store.enc(customerName(s, b.getInt("ctm_id"))))
					.put("leader_id", leader).put("lname", Store.enc(s.store().userName(leader)))
					.put("update_time", b.getInt("update_time")).put("create_time", b.getInt("create_time"))
					.put("deal_date", b.getLong("deal_date")).put("sell_step", b.getInt("sell_step"))
					.put("presell", Store.enc(b.optString("presell"))));
		}
		return ok().put("business_info_list", out);
	}

	/** 223: star (1) or unstar (0) an opportunity for this user. */
	private JSONObject markBusiness(Session s, JSONObject r) throws JSONException {
		JSONObject b = business(s, r.optInt("bus_id"));
		int flag = r.optInt("mark_flag");
		if (b == null)
			return fail().put("bus_id", r.optInt("bus_id")).put("mark_flag", flag);
		JSONArray marks = without(b.optJSONArray("marks"), s.userId());
		if (flag == 1)
			marks.put(s.userId());
		b.put("marks", marks);
		return ok().put("bus_id", b.getInt("business_id")).put("mark_flag", flag);
	}

	/** 449: the follow-ups of the team's customers and opportunities since start_time, newest first. */
	private JSONObject businessProgressIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray p = t(s, "ctm_progress");
		long start = r.optLong("start_time");
		for (int i = p.length() - 1; i >= 0; i--) {
			JSONObject e = p.getJSONObject(i);
			// clue follow-ups carry the clue id as ctm_id; they are not customer follow-ups
			if (e.optInt("create_time") < start || customer(s, e.optInt("ctm_id")) == null)
				continue;
			out.put(new JSONObject().put("pro_log_id", e.getInt("pro_log_id")).put("ctm_id", e.getInt("ctm_id"))
					.put("creator", e.getInt("creator")).put("create_time", e.getInt("create_time")));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("progress_info_list", out);
	}

	/**
	 * 450: replies by others to the user's follow-ups (or addressed to the user) not fetched
	 * before; each is handed out once.
	 */
	private JSONObject unreadBusinessReplies(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray p = t(s, "ctm_progress");
		for (int i = 0; i < p.length(); i++) {
			JSONObject e = p.getJSONObject(i);
			JSONArray rs = e.optJSONArray("replies");
			for (int j = 0; rs != null && j < rs.length(); j++) {
				JSONObject rp = rs.getJSONObject(j);
				int from = rp.optInt("reply_uid");
				JSONArray seen = rp.optJSONArray("fetched_by");
				if (!unreadReply(s, e, rp))
					continue;
				rp.put("fetched_by", (seen == null ? new JSONArray() : seen).put(s.userId()));
				out.put(new JSONObject().put("ctm_id", e.getInt("ctm_id")).put("bus_id", e.optInt("business_id"))
						.put("log_id", e.getInt("pro_log_id")).put("rid", rp.getInt("reply_id")).put("reply_uid", from)
						.put("reply_uname", Store.enc(s.store().userName(from))).put("reply_time", rp.getInt("reply_time"))
						.put("reply_content", Store.enc(rp.optString("reply_content"))));
			}
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("unread_msg_list", out);
	}

	/** Whether a reply is one the user has not fetched yet (by 450): by another user, to the user's follow-up or to the user. */
	private static boolean unreadReply(Session s, JSONObject progress, JSONObject reply) throws JSONException {
		int to = reply.optInt("receiver_id") != 0 ? reply.optInt("receiver_id") : progress.optInt("creator");
		return reply.optInt("reply_uid") != s.userId() && to == s.userId() && !contains(reply.optJSONArray("fetched_by"), s.userId());
	}

	/**
	 * 220: the user's unread follow-up replies and repayments (to check, or checked and not yet
	 * read by their creator).
	 */
	private JSONObject unreadCounts(Session s, JSONObject r) throws JSONException {
		int ctm = 0, repay = 0;
		JSONArray p = t(s, "ctm_progress");
		for (int i = 0; i < p.length(); i++) {
			JSONArray rs = p.getJSONObject(i).optJSONArray("replies");
			for (int j = 0; rs != null && j < rs.length(); j++)
				if (unreadReply(s, p.getJSONObject(i), rs.getJSONObject(j)))
					ctm++;
		}
		JSONArray logs = t(s, "repay_logs");
		for (int i = 0; i < logs.length(); i++) {
			JSONObject l = logs.getJSONObject(i);
			if ((l.getInt("checker_id") == s.userId() && l.getInt("checker_read_flag") == 0)
					|| (l.getInt("creator_id") == s.userId() && l.getInt("creator_read_flag") == 0))
				repay++;
		}
		return ok().put("unread_ctm_count", ctm).put("unread_repay_count", repay);
	}

	private static long secs(long t) {
		return t > 100000000000L ? t / 1000 : t;
	}

	/**
	 * 347: the sales funnel: per user, the money and number of opportunities at each sales step
	 * (steps 1-4, won, lost) whose deal date falls in the period.
	 */
	private JSONObject saleFunnel(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		String[] keys = { "first_step", "second_step", "third_step", "fourth_step", "complete", "failed" };
		JSONArray list = new JSONArray();
		JSONArray t = t(s, "businesses");
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			double[] money = new double[6];
			int[] count = new int[6];
			for (int i = 0; i < t.length(); i++) {
				JSONObject b = t.getJSONObject(i);
				long deal = b.optLong("deal_date") != 0 ? secs(b.optLong("deal_date")) : b.optLong("create_time");
				if (b.optInt("leader") != id || deal < start || deal > end)
					continue;
				int k = Math.min(Math.max(b.optInt("sell_step"), 1), 6) - 1;
				money[k] += money(b.optString("presell"));
				count[k]++;
			}
			JSONObject o = new JSONObject().put("user_id", id).put("dep_id", u.optInt("department_id"));
			for (int k = 0; k < 6; k++)
				o.put(keys[k], money[k]).put(keys[k].replace("_step", "") + "_count", count[k]);
			list.put(o);
		}
		return ok().put("start_time", start).put("end_time", end).put("is_first_pkt", 1).put("is_finish_pkt", 1)
				.put("business_info_list", list);
	}

	/** 447: per user (the contract's owner), the confirmed repayments of the period by repayment day. */
	private JSONObject repayChart(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		JSONArray list = new JSONArray();
		JSONArray logs = t(s, "repay_logs");
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			java.util.TreeMap<Long, Double> byTime = new java.util.TreeMap<Long, Double>();
			for (int i = 0; i < logs.length(); i++) {
				JSONObject l = logs.getJSONObject(i);
				JSONObject c = contract(s, l.getInt("con_id"));
				long time = secs(l.optLong("repay_time"));
				if (l.optInt("repay_status") != 1 || c == null || c.optInt("leader") != id || time < start || time > end)
					continue;
				byTime.put(time, (byTime.containsKey(time) ? byTime.get(time) : 0) + money(l.optString("repay_money")));
			}
			JSONArray repays = new JSONArray();
			for (java.util.Map.Entry<Long, Double> e : byTime.entrySet())
				repays.put(new JSONObject().put("rtime", e.getKey()).put("rmoney", e.getValue()));
			list.put(new JSONObject().put("user_id", id).put("dep_id", u.optInt("department_id")).put("repay_list", repays));
		}
		return ok().put("start_time", start).put("end_time", end).put("group_by_type", r.optInt("group_by_type"))
				.put("is_first_pkt", 1).put("is_finish_pkt", 1).put("repay_info_list", list);
	}

	// ---- clues ----------------------------------------------------------------------------

	private JSONObject clue(Session s, int clueId) throws JSONException {
		return find(t(s, "clues"), "clue_id", clueId);
	}

	private static final String[] CLUE_TEXT = { "clue_name", "clue_busi", "clue_province", "clue_city", "clue_addr", "clue_note" };
	private static final String[] CTT_TEXT = { "contacter", "ctt_tele", "ctt_mobile", "ctt_job" };

	/** 325: a new clue with its contact. */
	private JSONObject createClue(Session s, JSONObject r) throws JSONException {
		if (text(r, "clue_name").trim().isEmpty())
			return fail();
		int now = Store.now();
		int id = Store.nextId();
		JSONObject c = new JSONObject().put("clue_id", id).put("leader", r.optInt("leader") == 0 ? s.userId() : r.optInt("leader"))
				.put("clue_status", r.optInt("clue_status")).put("ctt_id", Store.nextId()).put("create_time", now).put("update_time", now);
		for (String k : CLUE_TEXT)
			c.put(k, text(r, k));
		for (String k : CTT_TEXT)
			c.put(k, text(r, k));
		t(s, "clues").put(c);
		return ok().put("clue_id", id);
	}

	/** 326: changes a clue's data, status or owner. */
	private JSONObject updateClue(Session s, JSONObject r) throws JSONException {
		JSONObject c = clue(s, r.optInt("clue_id"));
		if (c == null)
			return fail().put("clue_id", r.optInt("clue_id"));
		if (r.has("clue_name") && text(r, "clue_name").trim().isEmpty())
			return fail().put("clue_id", c.getInt("clue_id"));
		for (String k : CLUE_TEXT)
			if (r.has(k))
				c.put(k, text(r, k));
		if (r.has("clue_status"))
			c.put("clue_status", r.getInt("clue_status"));
		if (r.optInt("leader") != 0)
			c.put("leader", r.getInt("leader"));
		touch(c);
		return ok().put("clue_id", c.getInt("clue_id")).put("change_type", r.optInt("change_type"));
	}

	/** 327: changes a clue's contact. */
	private JSONObject updateClueContacter(Session s, JSONObject r) throws JSONException {
		JSONObject c = clue(s, r.optInt("clue_id"));
		if (c == null)
			return fail().put("clue_id", r.optInt("clue_id"));
		for (String k : CTT_TEXT)
			if (r.has(k))
				c.put(k, text(r, k));
		touch(c);
		return ok().put("clue_id", c.getInt("clue_id"));
	}

	/** 328: one clue with its contact. */
	private JSONObject clueInfo(Session s, JSONObject r) throws JSONException {
		JSONObject c = clue(s, r.optInt("clue_id"));
		if (c == null)
			return fail().put("clue_id", r.optInt("clue_id"));
		int leader = c.getInt("leader");
		JSONObject o = ok().put("clue_id", c.getInt("clue_id")).put("leader", leader)
				.put("leader_name", Store.enc(s.store().userName(leader))).put("ldepid", depOf(s, leader))
				.put("clue_status", c.getInt("clue_status"));
		for (String k : CLUE_TEXT)
			o.put(k, Store.enc(c.optString(k)));
		JSONObject ctt = new JSONObject().put("ctt_id", c.getInt("ctt_id"));
		for (String k : CTT_TEXT)
			ctt.put(k, Store.enc(c.optString(k)));
		return o.put("contacter_info_list", new JSONArray().put(ctt));
	}

	/** 329: deletes a clue. */
	private JSONObject deleteClue(Session s, JSONObject r) throws JSONException {
		JSONObject c = clue(s, r.optInt("clue_id"));
		if (c == null)
			return fail().put("clue_id", r.optInt("clue_id"));
		remove(t(s, "clues"), c);
		return ok().put("clue_id", c.getInt("clue_id"));
	}

	/** 330: turns a clue into a customer (owned by the clue's owner) with the clue's contact; 20046 if the name is taken. */
	private JSONObject clueToCustomer(Session s, JSONObject r) throws JSONException {
		JSONObject c = clue(s, r.optInt("clue_id"));
		if (c == null)
			return fail().put("clue_id", r.optInt("clue_id"));
		JSONArray customers = t(s, "customers");
		for (int i = 0; i < customers.length(); i++)
			if (customers.getJSONObject(i).optString("ctm_name").equals(c.optString("clue_name")))
				return new JSONObject().put("result", 20046).put("clue_id", c.getInt("clue_id"));
		int now = Store.now();
		int ctmId = Store.nextId();
		customers.put(new JSONObject().put("ctm_id", ctmId).put("ctm_name", c.optString("clue_name")).put("ctm_status", 0)
				.put("ctm_type", 0).put("ctm_level", 1).put("leader_id", c.getInt("leader")).put("pool_id", 0)
				.put("ctm_business", c.optString("clue_busi")).put("ctm_province", c.optString("clue_province"))
				.put("ctm_city", c.optString("clue_city")).put("ctm_addr", c.optString("clue_addr")).put("ctm_note", c.optString("clue_note"))
				.put("create_time", now).put("update_time", now).put("joined", new JSONArray()).put("marks", new JSONArray()));
		if (!c.optString("contacter").isEmpty())
			t(s, "contacters").put(new JSONObject().put("ctt_id", c.getInt("ctt_id")).put("ctm_id", ctmId)
					.put("contacter", c.optString("contacter")).put("ctt_tele", c.optString("ctt_tele"))
					.put("ctt_mobile", c.optString("ctt_mobile")).put("ctt_job", c.optString("ctt_job")).put("update_time", now));
		remove(t(s, "clues"), c);
		return ok().put("clue_id", c.getInt("clue_id")).put("ctm_id", ctmId);
	}

	/** 331: the user's clues and those of the staff under them. */
	private JSONObject clueIdList(Session s, JSONObject r) throws JSONException {
		return idLists(s, t(s, "clues"), "clue_id", "clue_id", "leader", false);
	}

	/** 332: the rows of the asked clues. */
	private JSONObject clueInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("clue_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = clue(s, ids.getJSONObject(i).optInt("clue_id"));
			if (c == null)
				continue;
			int leader = c.getInt("leader");
			out.put(new JSONObject().put("clue_id", c.getInt("clue_id")).put("clue_name", Store.enc(c.optString("clue_name")))
					.put("leader", leader).put("leader_name", Store.enc(s.store().userName(leader)))
					.put("create_time", c.getInt("create_time")).put("clue_status", c.getInt("clue_status"))
					.put("update_time", c.getInt("update_time")));
		}
		return ok().put("clue_info_list", out);
	}

	// ---- contracts ------------------------------------------------------------------------

	private JSONObject contract(Session s, int conId) throws JSONException {
		return find(t(s, "contracts"), "con_id", conId);
	}

	private static final String[] CON_TEXT = { "contract_name", "con_num", "total_money", "cus_signer", "our_signer", "con_note" };

	/** Copies the contract fields a create or update request carries. */
	private static void conFields(JSONObject c, JSONObject r) throws JSONException {
		for (String k : CON_TEXT)
			if (r.has(k))
				c.put(k, text(r, k));
		for (String k : new String[] { "leader", "executor", "con_status", "repay_status", "bus_id", "ctm_id" })
			if (r.has(k))
				c.put(k, r.getInt(k));
		for (String k : new String[] { "start_time", "end_time", "deal_date" })
			if (r.has(k))
				c.put(k, r.getLong(k));
		// the app sends every picture and file the contract keeps, and leaves an empty list out
		c.put("pic_info_list", r.has("pic_info_list") ? r.getJSONArray("pic_info_list") : new JSONArray());
		c.put("added_file_list", r.has("added_file_list") ? r.getJSONArray("added_file_list") : new JSONArray());
	}

	/** The money repaid on a contract: all recorded, and confirmed by the checker. */
	private double[] repaid(Session s, int conId) throws JSONException {
		double all = 0, checked = 0;
		JSONArray logs = t(s, "repay_logs");
		for (int i = 0; i < logs.length(); i++) {
			JSONObject l = logs.getJSONObject(i);
			if (l.getInt("con_id") != conId)
				continue;
			double m = money(l.optString("repay_money"));
			all += m;
			if (l.getInt("repay_status") == 1)
				checked += m;
		}
		return new double[] { all, checked };
	}

	static double money(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	/** 264: a new contract of a customer (and opportunity). */
	private JSONObject createContract(Session s, JSONObject r) throws JSONException {
		if (text(r, "contract_name").trim().isEmpty() || customer(s, r.optInt("ctm_id")) == null)
			return fail();
		int now = Store.now();
		int id = Store.nextId();
		JSONObject c = new JSONObject().put("con_id", id).put("leader", s.userId()).put("executor", s.userId())
				.put("create_time", now).put("update_time", now).put("contacters", new JSONArray());
		conFields(c, r);
		if (c.optInt("leader") == 0)
			c.put("leader", s.userId());
		t(s, "contracts").put(c);
		return ok().put("con_id", id).put("ctm_id", c.getInt("ctm_id")).put("bus_id", c.optInt("bus_id"));
	}

	/** 265: one contract. */
	private JSONObject contractInfo(Session s, JSONObject r) throws JSONException {
		JSONObject c = contract(s, r.optInt("con_id"));
		if (c == null)
			return fail().put("con_id", r.optInt("con_id"));
		int leader = c.getInt("leader");
		JSONObject b = business(s, c.optInt("bus_id"));
		JSONObject o = ok().put("con_id", c.getInt("con_id")).put("ctm_id", c.getInt("ctm_id"))
				.put("ctm_name", Store.enc(customerName(s, c.getInt("ctm_id")))).put("bus_id", c.optInt("bus_id"))
				.put("bus_name", Store.enc(b == null ? "" : b.optString("business_name"))).put("leader", leader)
				.put("lname", Store.enc(s.store().userName(leader))).put("ldepid", depOf(s, leader))
				.put("executor", c.optInt("executor")).put("con_name", Store.enc(c.optString("contract_name")))
				.put("repay_status", c.optInt("repay_status")).put("con_status", c.optInt("con_status"))
				.put("con_num", Store.enc(c.optString("con_num"))).put("total_money", c.optString("total_money"))
				.put("start_time", c.optLong("start_time")).put("end_time", c.optLong("end_time"))
				.put("deal_date", c.optLong("deal_date")).put("our_signer", Store.enc(c.optString("our_signer")))
				.put("cus_signer", Store.enc(c.optString("cus_signer"))).put("con_note", Store.enc(c.optString("con_note")))
				.put("create_time", c.getInt("create_time"));
		if (c.has("pic_info_list"))
			o.put("pic_info_list", c.getJSONArray("pic_info_list"));
		if (c.has("added_file_list"))
			o.put("added_file_list", c.getJSONArray("added_file_list"));
		return o;
	}

	/** The contract fields each change_type of 268 changes (the leader, signer and date pickers, the edit screens). */
	private static final java.util.Map<Integer, String[]> CHANGE = new java.util.HashMap<Integer, String[]>();
	static {
		CHANGE.put(3, new String[] { "leader" });
		CHANGE.put(5, new String[] { "contract_name" });
		CHANGE.put(7, new String[] { "con_num" });
		CHANGE.put(8, new String[] { "total_money" });
		CHANGE.put(9, new String[] { "start_time" });
		CHANGE.put(10, new String[] { "end_time" });
		CHANGE.put(11, new String[] { "deal_date" });
		CHANGE.put(12, new String[] { "our_signer" });
		CHANGE.put(13, new String[] { "cus_signer" });
		CHANGE.put(14, new String[] { "con_note" });
		CHANGE.put(16, new String[] { "pic_info_list", "added_file_list" });
		CHANGE.put(17, new String[] { "repay_status" });
	}

	private static boolean contains(String[] a, String v) {
		return java.util.Arrays.asList(a).contains(v);
	}

	/** 266: the user's contracts and those of the staff under them. */
	private JSONObject contractIdList(Session s, JSONObject r) throws JSONException {
		return idLists(s, t(s, "contracts"), "con_id", "con_id", "leader", false);
	}

	private JSONObject contractRow(Session s, JSONObject c) throws JSONException {
		int leader = c.getInt("leader");
		return new JSONObject().put("con_id", c.getInt("con_id")).put("con_name", Store.enc(c.optString("contract_name")))
				.put("ctm_id", c.getInt("ctm_id")).put("ctm_name", Store.enc(customerName(s, c.getInt("ctm_id"))))
				.put("update_time", c.getInt("update_time")).put("create_time", c.getInt("create_time"))
				.put("con_num", Store.enc(c.optString("con_num"))).put("repay_status", c.optInt("repay_status"))
				.put("con_status", c.optInt("con_status")).put("leader", leader).put("lname", Store.enc(s.store().userName(leader)))
				.put("executor", c.optInt("executor")).put("total_money", c.optString("total_money"));
	}

	/** 267: the rows of the asked contracts. */
	private JSONObject contractInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("contract_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = contract(s, ids.getJSONObject(i).optInt("con_id"));
			if (c != null)
				out.put(contractRow(s, c));
		}
		return ok().put("contract_info_list", out);
	}

	/** 268: changes the fields sent of a contract. */
	private JSONObject updateContract(Session s, JSONObject r) throws JSONException {
		JSONObject c = contract(s, r.optInt("con_id"));
		if (c == null)
			return fail().put("con_id", r.optInt("con_id"));
		// Screens that change one field send an item holding just that field: change_type names it.
		String[] keys = CHANGE.get(r.optInt("change_type"));
		if (keys == null) {
			if (text(r, "contract_name").trim().isEmpty())
				return fail().put("con_id", c.getInt("con_id"));
			conFields(c, r);
		} else {
			JSONObject part = new JSONObject();
			for (String k : keys)
				if (r.has(k))
					part.put(k, r.get(k));
			if (part.has("contract_name") && text(part, "contract_name").trim().isEmpty())
				return fail().put("con_id", c.getInt("con_id"));
			JSONArray pics = c.optJSONArray("pic_info_list"), files = c.optJSONArray("added_file_list");
			conFields(c, part);
			if (!contains(keys, "pic_info_list")) {
				c.put("pic_info_list", pics == null ? new JSONArray() : pics);
				c.put("added_file_list", files == null ? new JSONArray() : files);
			}
		}
		touch(c);
		return ok().put("con_id", c.getInt("con_id")).put("change_type", r.optInt("change_type"));
	}

	/** 269: the contacters linked to a contract. */
	private JSONObject updateContractContacters(Session s, JSONObject r) throws JSONException {
		JSONObject c = contract(s, r.optInt("con_id"));
		if (c == null)
			return fail().put("con_id", r.optInt("con_id"));
		c.put("contacters", intList(r.optJSONArray("contacter_info_list"), "ctt_id"));
		touch(c);
		return ok().put("con_id", c.getInt("con_id"));
	}

	/** 270: deletes a contract with its plans, repayments and follow-ups. */
	private JSONObject deleteContract(Session s, JSONObject r) throws JSONException {
		JSONObject c = contract(s, r.optInt("con_id"));
		if (c == null)
			return fail().put("con_id", r.optInt("con_id"));
		remove(t(s, "contracts"), c);
		for (String table : new String[] { "repay_plans", "repay_logs", "con_progress" }) {
			JSONArray a = t(s, table);
			for (int i = a.length() - 1; i >= 0; i--)
				if (a.getJSONObject(i).optInt("con_id") == c.getInt("con_id"))
					a.remove(i);
		}
		return ok().put("con_id", c.getInt("con_id"));
	}

	/** 271: a customer's (or one opportunity's) contracts with the money repaid on each. */
	private JSONObject customerContractList(Session s, JSONObject r) throws JSONException {
		int ctmId = r.optInt("ctm_id"), busId = r.optInt("bus_id");
		JSONArray out = new JSONArray();
		JSONArray a = t(s, "contracts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject c = a.getJSONObject(i);
			if (c.getInt("ctm_id") != ctmId || (busId != 0 && c.optInt("bus_id") != busId))
				continue;
			double[] m = repaid(s, c.getInt("con_id"));
			out.put(new JSONObject().put("con_id", c.getInt("con_id")).put("update_time", c.getInt("update_time"))
					.put("total_repay_money", money(m[0])).put("checked_repay_money", money(m[1])));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("ctm_id", ctmId).put("bus_id", busId)
				.put("contacter_info_list", out);
	}

	// ---- contract follow-ups ---------------------------------------------------------------

	private static final String[] PRO_TEXT = { "title", "content", "longitude", "latitude", "detailed_address", "voice_url" };

	/** 201 with a contract_id: a follow-up on a contract. */
	private JSONObject createContractProgress(Session s, JSONObject r) throws JSONException {
		int conId = r.optInt("contract_id");
		if (contract(s, conId) == null)
			return fail().put("contract_id", conId).put("progress_id", 0);
		int id = Store.nextId();
		JSONObject p = new JSONObject().put("pro_log_id", id).put("con_id", conId).put("ctm_id", r.optInt("ctm_id"))
				.put("business_id", r.optInt("business_id")).put("creator", s.userId()).put("create_time", Store.now())
				.put("vseconds", r.optInt("vseconds")).put("replies", new JSONArray());
		for (String k : PRO_TEXT)
			p.put(k, text(r, k));
		if (r.has("pic_info_list"))
			p.put("pic_info_list", r.getJSONArray("pic_info_list"));
		t(s, "con_progress").put(p);
		return ok().put("progress_id", id).put("contract_id", conId).put("ctm_id", p.getInt("ctm_id"))
				.put("business_id", p.getInt("business_id"));
	}

	/** 208 with a contract_id: the ids of its follow-ups since start_time. */
	private JSONObject contractProgressIdList(Session s, JSONObject r) throws JSONException {
		int conId = r.optInt("contract_id");
		long start = r.optLong("start_time");
		JSONArray out = new JSONArray();
		JSONArray a = t(s, "con_progress");
		for (int i = 0; i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			if (p.getInt("con_id") == conId && p.getInt("create_time") >= start)
				out.put(new JSONObject().put("pro_log_id", p.getInt("pro_log_id")).put("create_time", p.getInt("create_time")));
		}
		return ok().put("contract_id", conId).put("ctm_id", r.optInt("ctm_id")).put("business_id", r.optInt("business_id"))
				.put("is_first_pkt", 1).put("is_finish_pkt", 1).put("progress_info_list", out);
	}

	private JSONObject replyRow(Session s, JSONObject rp) throws JSONException {
		return new JSONObject().put("reply_id", rp.getInt("reply_id")).put("reply_uid", rp.getInt("reply_uid"))
				.put("reply_uname", Store.enc(s.store().userName(rp.getInt("reply_uid")))).put("receiver_id", rp.optInt("receiver_id"))
				.put("receiver_name", Store.enc(s.store().userName(rp.optInt("receiver_id")))).put("reply_type", rp.optInt("reply_type"))
				.put("reply_time", rp.getInt("reply_time")).put("reply_content", Store.enc(rp.optString("reply_content")));
	}

	/** 209 with client_flag 1: the asked contract follow-ups with their replies. */
	private JSONObject contractProgressInfo(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("progress_info_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject p = find(t(s, "con_progress"), "pro_log_id", ids.getJSONObject(i).optInt("pro_log_id"));
			if (p == null)
				continue;
			JSONObject u = s.store().user(p.getInt("creator"));
			JSONObject o = new JSONObject().put("pro_log_id", p.getInt("pro_log_id")).put("contract_id", p.getInt("con_id"))
					.put("creator", p.getInt("creator")).put("creator_name", Store.enc(s.store().userName(p.getInt("creator"))))
					.put("creator_head", u == null ? "" : u.optString("head_pic")).put("vseconds", p.optInt("vseconds"))
					.put("create_time", p.getInt("create_time"));
			for (String k : PRO_TEXT)
				o.put(k, Store.enc(p.optString(k)));
			if (p.has("pic_info_list"))
				o.put("pic_info_list", p.getJSONArray("pic_info_list"));
			JSONArray replies = new JSONArray();
			JSONArray rs = p.getJSONArray("replies");
			for (int j = 0; j < rs.length(); j++)
				replies.put(replyRow(s, rs.getJSONObject(j)));
			out.put(o.put("reply_info_list", replies));
		}
		return ok().put("client_flag", 1).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("progress_info_list", out);
	}

	/** 210 with client_flag 1: the replies newer than the time sent for each contract follow-up. */
	private JSONObject contractNewReplies(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("progress_info_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject q = ids.getJSONObject(i);
			JSONObject p = find(t(s, "con_progress"), "pro_log_id", q.optInt("pro_log_id"));
			if (p == null)
				continue;
			JSONArray replies = new JSONArray();
			JSONArray rs = p.getJSONArray("replies");
			for (int j = 0; j < rs.length(); j++)
				if (rs.getJSONObject(j).getInt("reply_time") > q.optLong("utime"))
					replies.put(replyRow(s, rs.getJSONObject(j)));
			out.put(new JSONObject().put("pro_log_id", p.getInt("pro_log_id")).put("reply_info_list", replies));
		}
		return ok().put("client_flag", 1).put("progress_info_list", out);
	}

	/** 212 with a contract_id: a reply to a contract follow-up, pushed to its creator as 213. */
	private JSONObject replyContractProgress(Session s, JSONObject r) throws JSONException {
		JSONObject p = find(t(s, "con_progress"), "pro_log_id", r.optInt("pro_log_id"));
		JSONObject out = new JSONObject().put("client_flag", r.optInt("client_flag")).put("ctm_id", r.optInt("ctm_id"))
				.put("business_id", r.optInt("business_id")).put("contract_id", r.optInt("contract_id"))
				.put("pro_log_id", r.optInt("pro_log_id"));
		if (p == null)
			return out.put("result", 20047).put("reply_id", 0);
		JSONArray rs = p.getJSONArray("replies");
		int last = rs.length() == 0 ? 0 : rs.getJSONObject(rs.length() - 1).getInt("reply_time");
		int time = Math.max(Store.now(), last + 1);
		int replyId = Store.nextId();
		String content = text(r, "reply_content");
		rs.put(new JSONObject().put("reply_id", replyId).put("reply_uid", s.userId()).put("receiver_id", r.optInt("receiver"))
				.put("reply_type", r.optInt("reply_type")).put("reply_time", time).put("reply_content", content));
		int to = r.optInt("receiver") != 0 ? r.optInt("receiver") : p.getInt("creator");
		if (to != s.userId())
			s.sendToUser(to, 213, new JSONObject().put("ctm_id", p.getInt("ctm_id")).put("business_id", p.getInt("business_id"))
					.put("contract_id", p.getInt("con_id")).put("pro_log_id", p.getInt("pro_log_id")).put("reply_id", replyId)
					.put("sender_id", s.userId()).put("sender_name", Store.enc(s.store().userName(s.userId())))
					.put("update_time", time).put("last_reply_time", time).put("reply_content", Store.enc(content))
					.put("reply_type", r.optInt("reply_type")));
		return out.put("result", 0).put("reply_id", replyId).put("last_reply_time", time);
	}

	// ---- repayment plans --------------------------------------------------------------------

	/** 272: a new repayment plan entry of a contract, numbered after the last one. */
	private JSONObject createPlan(Session s, JSONObject r) throws JSONException {
		int conId = r.optInt("con_id");
		if (contract(s, conId) == null || money(r.optString("repay_money")) <= 0)
			return fail().put("con_id", conId);
		int times = 0;
		JSONArray a = t(s, "repay_plans");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getInt("con_id") == conId)
				times = Math.max(times, a.getJSONObject(i).getInt("plan_times"));
		int id = Store.nextId();
		a.put(new JSONObject().put("plan_id", id).put("con_id", conId).put("plan_times", times + 1)
				.put("repay_time", r.optLong("repay_time")).put("repay_money", r.optString("repay_money"))
				.put("is_repay", r.optInt("is_repay")).put("note", text(r, "note")));
		return ok().put("con_id", conId).put("plan_id", id).put("plan_times", times + 1);
	}

	/** 273: changes a plan entry. */
	private JSONObject updatePlan(Session s, JSONObject r) throws JSONException {
		JSONObject p = find(t(s, "repay_plans"), "plan_id", r.optInt("plan_id"));
		if (p == null || (r.has("repay_money") && money(r.optString("repay_money")) <= 0))
			return fail().put("plan_id", r.optInt("plan_id"));
		if (r.has("repay_time"))
			p.put("repay_time", r.getLong("repay_time"));
		if (r.has("repay_money"))
			p.put("repay_money", r.getString("repay_money"));
		if (r.has("is_repay"))
			p.put("is_repay", r.getInt("is_repay"));
		if (r.has("note"))
			p.put("note", text(r, "note"));
		return ok().put("con_id", p.getInt("con_id")).put("plan_id", p.getInt("plan_id"));
	}

	/** 274: a contract's plan. */
	private JSONObject planList(Session s, JSONObject r) throws JSONException {
		int conId = r.optInt("con_id");
		JSONArray out = new JSONArray();
		JSONArray a = t(s, "repay_plans");
		for (int i = 0; i < a.length(); i++) {
			JSONObject p = a.getJSONObject(i);
			if (p.getInt("con_id") == conId)
				out.put(new JSONObject().put("plan_id", p.getInt("plan_id")).put("plan_times", p.getInt("plan_times"))
						.put("repay_time", p.getLong("repay_time")).put("repay_money", p.optString("repay_money"))
						.put("is_repay", p.optInt("is_repay")).put("note", Store.enc(p.optString("note"))));
		}
		return ok().put("con_id", conId).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("plan_info_list", out);
	}

	// ---- repayments -------------------------------------------------------------------------

	private JSONObject repay(Session s, int id) throws JSONException {
		return find(t(s, "repay_logs"), "repay_id", id);
	}

	private static final String[] REPAY_TEXT = { "note", "invoice_title", "invoice_money", "invoice_num" };

	/** 275: records a repayment on a contract; the finance checker gets it pushed as 444. */
	private JSONObject createRepay(Session s, JSONObject r) throws JSONException {
		JSONObject c = contract(s, r.optInt("con_id"));
		if (c == null || money(r.optString("repay_money")) <= 0 || s.store().user(r.optInt("checker_id")) == null)
			return fail().put("con_id", r.optInt("con_id"));
		int id = Store.nextId();
		JSONObject l = new JSONObject().put("repay_id", id).put("con_id", c.getInt("con_id")).put("ctm_id", c.getInt("ctm_id"))
				.put("bus_id", c.optInt("bus_id")).put("plan_id", r.optInt("plan_id")).put("repay_time", r.optLong("repay_time"))
				.put("repay_money", r.optString("repay_money")).put("is_open_invoice", r.optInt("is_open_invoice"))
				.put("pay_type", r.optInt("pay_type")).put("checker_id", r.getInt("checker_id")).put("creator_id", s.userId())
				.put("repay_status", 0).put("creator_read_flag", 1).put("checker_read_flag", 0).put("create_time", Store.now());
		for (String k : REPAY_TEXT)
			l.put(k, text(r, k));
		t(s, "repay_logs").put(l);
		if (l.getInt("checker_id") != s.userId())
			s.sendToUser(l.getInt("checker_id"), 444, new JSONObject().put("repay_id", id).put("creator_id", s.userId())
					.put("creator_name", Store.enc(s.store().userName(s.userId())))
					.put("con_name", Store.enc(c.optString("contract_name"))).put("repay_time", l.getLong("repay_time"))
					.put("repay_money", l.getString("repay_money")));
		return ok().put("repay_log_id", id).put("con_id", c.getInt("con_id"));
	}

	/** 277: deletes a repayment. */
	private JSONObject deleteRepay(Session s, JSONObject r) throws JSONException {
		JSONObject l = repay(s, r.optInt("repay_log_id"));
		if (l == null)
			return fail().put("repay_log_id", r.optInt("repay_log_id"));
		remove(t(s, "repay_logs"), l);
		return ok().put("repay_log_id", l.getInt("repay_id")).put("con_id", l.getInt("con_id"));
	}

	/** 448: a contract's repayments. */
	private JSONObject contractRepayList(Session s, JSONObject r) throws JSONException {
		int conId = r.optInt("con_id");
		JSONArray out = new JSONArray();
		JSONArray a = t(s, "repay_logs");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			if (l.getInt("con_id") == conId)
				out.put(new JSONObject().put("repay_id", l.getInt("repay_id")).put("repay_time", l.getLong("repay_time"))
						.put("repay_money", l.optString("repay_money"))
						.put("creator_name", Store.enc(s.store().userName(l.getInt("creator_id"))))
						.put("repay_status", l.getInt("repay_status")));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("contract_id", conId).put("all_repay_list", out);
	}

	/** 440: the repayments the user recorded or is to check, and those of the staff under them. */
	private JSONObject repayIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray a = t(s, "repay_logs");
		for (int i = 0; i < a.length(); i++) {
			JSONObject l = a.getJSONObject(i);
			int creator = l.getInt("creator_id"), checker = l.getInt("checker_id");
			if (creator != s.userId() && checker != s.userId() && !isUnder(s, creator))
				continue;
			JSONObject c = contract(s, l.getInt("con_id"));
			out.put(new JSONObject().put("repay_id", l.getInt("repay_id")).put("creator_id", creator)
					.put("creator_read_flag", l.getInt("creator_read_flag")).put("checker_id", checker)
					.put("checker_read_flag", l.getInt("checker_read_flag")).put("repay_status", l.getInt("repay_status"))
					.put("con_name", Store.enc(c == null ? "" : c.optString("contract_name"))));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("all_repay_list", out);
	}

	/** 441: the rows of the asked repayments. */
	private JSONObject repayInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("repay_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Object o = ids.get(i);
			JSONObject l = repay(s, o instanceof JSONObject ? ((JSONObject) o).optInt("repay_id") : ids.getInt(i));
			if (l != null)
				out.put(new JSONObject().put("repay_id", l.getInt("repay_id")).put("repay_time", l.getLong("repay_time"))
						.put("repay_money", l.optString("repay_money")).put("creator_id", l.getInt("creator_id"))
						.put("creator_name", Store.enc(s.store().userName(l.getInt("creator_id")))));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("repay_info_list", out);
	}

	/** 442: one repayment; reading it marks it read for its creator or checker. */
	private JSONObject repayInfo(Session s, JSONObject r) throws JSONException {
		JSONObject l = repay(s, r.optInt("repay_id"));
		if (l == null)
			return fail().put("repay_id", r.optInt("repay_id"));
		if (l.getInt("creator_id") == s.userId())
			l.put("creator_read_flag", 1);
		if (l.getInt("checker_id") == s.userId())
			l.put("checker_read_flag", 1);
		JSONObject c = contract(s, l.getInt("con_id"));
		JSONObject o = ok().put("repay_id", l.getInt("repay_id")).put("creator_id", l.getInt("creator_id"))
				.put("creator_name", Store.enc(s.store().userName(l.getInt("creator_id")))).put("checker_id", l.getInt("checker_id"))
				.put("checker_name", Store.enc(s.store().userName(l.getInt("checker_id")))).put("con_id", l.getInt("con_id"))
				.put("con_name", Store.enc(c == null ? "" : c.optString("contract_name"))).put("repay_time", l.getLong("repay_time"))
				.put("repay_money", l.optString("repay_money")).put("repay_status", l.getInt("repay_status"))
				.put("is_open_invoice", l.getInt("is_open_invoice")).put("pay_type", l.getInt("pay_type"));
		for (String k : REPAY_TEXT)
			o.put(k, Store.enc(l.optString(k)));
		return o;
	}

	/**
	 * 443: the checker confirms (type 1) or refuses (type 2) a repayment still waiting; the
	 * creator gets the result pushed as 445.
	 */
	private JSONObject checkRepay(Session s, JSONObject r) throws JSONException {
		JSONObject l = repay(s, r.optInt("repay_id"));
		int type = r.optInt("type");
		JSONObject out = new JSONObject().put("repay_id", r.optInt("repay_id")).put("type", type);
		if (l == null || l.getInt("checker_id") != s.userId() || l.getInt("repay_status") != 0 || (type != 1 && type != 2))
			return out.put("result", 20001);
		l.put("repay_status", type).put("checker_read_flag", 1).put("creator_read_flag", 0);
		if (l.getInt("creator_id") != s.userId())
			s.sendToUser(l.getInt("creator_id"), 445, new JSONObject().put("repay_id", l.getInt("repay_id")).put("type", type));
		if (type == 1 && l.optInt("plan_id") != 0) {
			JSONObject p = find(t(s, "repay_plans"), "plan_id", l.getInt("plan_id"));
			if (p != null)
				p.put("is_repay", 1);
		}
		return out.put("result", 0);
	}

	/** For tests: an opportunity of a customer owned by Anna (1001), kept as if created earlier. */
	public static int addBusiness(Store st, int ctmId, String name) throws JSONException {
		int now = Store.now();
		int id = Store.nextId();
		st.table("businesses").put(new JSONObject().put("business_id", id).put("ctm_id", ctmId).put("leader", 1001)
				.put("business_name", name).put("presell", "5000").put("business_note", "").put("deal_date", 1799971200L)
				.put("sell_step", 1).put("create_time", now).put("update_time", now).put("marks", new JSONArray())
				.put("contacters", new JSONArray()));
		return id;
	}

	/** For tests: a contract of a customer's opportunity owned by Anna (1001), kept as if created earlier. */
	public static int addContract(Store st, int ctmId, int busId, String name) throws JSONException {
		int now = Store.now();
		int id = Store.nextId();
		st.table("contracts").put(new JSONObject().put("con_id", id).put("ctm_id", ctmId).put("bus_id", busId)
				.put("leader", 1001).put("executor", 1001).put("contract_name", name).put("con_status", 0).put("repay_status", 0)
				.put("con_num", "C-" + id).put("total_money", "120000.00").put("start_time", 1798761600L).put("end_time", 1830297600L)
				.put("deal_date", 1798761600L).put("cus_signer", "").put("our_signer", "").put("con_note", "Two cranes")
				.put("create_time", now).put("update_time", now).put("contacters", new JSONArray())
				.put("pic_info_list", new JSONArray()).put("added_file_list", new JSONArray()));
		return id;
	}
}
