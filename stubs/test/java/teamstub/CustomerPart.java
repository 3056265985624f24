/* Stand-in server (test code): the answers to the customer part's requests. */
package teamstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customers, their contacters and their follow-ups (progress and replies), kept in the team's
 * store: tables "customers", "contacters", "ctm_progress". Customers hold their joined users and
 * the users who starred them. The follow-up ids 201/208/209/210/212 are shared with contract
 * progress: a request with a contract_id (201/208/212) or client_flag 1 (209/210) goes to the
 * handler that was registered for the id before this part (the sales part's).
 */
public class CustomerPart implements Part {

	@Override
	public void register(Dispatch dispatch) {
		dispatch.on(192, this::customerIdList);
		dispatch.on(193, this::customerInfoByIdList);
		dispatch.on(194, this::createCustomer);
		dispatch.on(195, this::updateCustomer);
		dispatch.on(196, this::customerInfo);
		dispatch.on(199, this::customerContacters);
		dispatch.on(214, this::markCustomer);
		dispatch.on(197, this::createContacter);
		dispatch.on(198, this::updateContacter);
		dispatch.on(200, this::contacterInfo);
		dispatch.on(217, this::deleteContacter);
		dispatch.on(291, this::contacterIdList);
		dispatch.on(292, this::contacterInfoByIdList);
		dispatch.on(290, this::customerToPool);
		dispatch.on(284, this::poolList);
		dispatch.on(285, this::poolCustomers);
		dispatch.on(286, this::assignPoolCustomers);
		dispatch.on(287, this::removePoolCustomers);
		dispatch.on(288, this::poolCustomersEnabled);
		dispatch.on(218, this::setObjectives);
		dispatch.on(219, this::objectiveList);
		dispatch.on(375, this::inviteRecheck);
		dispatch.on(377, this::recheckTeams);
		dispatch.on(378, this::handleRecheck);
		dispatch.on(413, this::recheckInvites);
		dispatch.on(380, this::searchRelated);
		dispatch.on(344, this::performanceTrend);
		dispatch.on(345, this::addedTrend);
		dispatch.on(346, this::objectiveChart);
		dispatch.on(349, this::ranking);
		dispatch.on(446, this::dashboard);
		dispatch.on(207, this::customerBusinessList);
		shared(dispatch, 201, false, this::createProgress);
		shared(dispatch, 208, false, this::progressIdList);
		shared(dispatch, 209, true, this::progressInfoByIdList);
		shared(dispatch, 210, true, this::newReplies);
		shared(dispatch, 212, false, this::replyProgress);
	}

	private void shared(Dispatch dispatch, int msgId, boolean byFlag, Handler mine) {
		final Handler contract = dispatch.get(msgId);
		dispatch.on(msgId, (s, r) -> {
			boolean isContract = byFlag ? r.optInt("client_flag") == 1 : r.optInt("contract_id") != 0;
			if (isContract)
				return contract == null ? null : contract.handle(s, r);
			return mine.handle(s, r);
		});
	}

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

	static boolean contains(JSONArray a, int v) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getInt(i) == v)
				return true;
		return false;
	}

	private static JSONObject customer(Session s, int ctmId) throws JSONException {
		return find(s.store().table("customers"), "ctm_id", ctmId);
	}

	/** 192: the user's customers as responsible and as joined user. */
	private JSONObject customerIdList(Session s, JSONObject r) throws JSONException {
		JSONArray resp = new JSONArray(), joined = new JSONArray(), under = new JSONArray();
		java.util.List<Integer> staff = usersOf(s, s.userId(), true);
		JSONArray t = s.store().table("customers");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			if (c.optInt("pool_id") != 0)
				continue;
			JSONObject row = new JSONObject().put("ctm_id", c.getInt("ctm_id")).put("update_time", c.getInt("update_time"))
					.put("mark_flag", contains(c.optJSONArray("marks"), s.userId()) ? 1 : 0).put("unread", 0);
			if (c.getInt("leader_id") == s.userId())
				resp.put(row);
			else if (contains(c.optJSONArray("joined"), s.userId()))
				joined.put(row);
			else if (staff.contains(c.getInt("leader_id")))
				under.put(row);
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("my_responsible_list", resp)
				.put("my_joined_list", joined).put("my_under_list", under);
	}

	private JSONArray contacters(Session s, int ctmId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray t = s.store().table("contacters");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			if (c.getInt("ctm_id") == ctmId)
				out.put(new JSONObject().put("ctt_id", c.getInt("ctt_id")).put("contacter", Store.enc(c.optString("contacter")))
						.put("ctt_job", Store.enc(c.optString("ctt_job"))).put("ctt_mobile", Store.enc(c.optString("ctt_mobile"))));
		}
		return out;
	}

	private JSONObject brief(Session s, JSONObject c) throws JSONException {
		int leader = c.getInt("leader_id");
		JSONObject u = s.store().user(leader);
		return new JSONObject().put("ctm_id", c.getInt("ctm_id")).put("ctm_name", Store.enc(c.optString("ctm_name")))
				.put("ctm_status", c.optInt("ctm_status")).put("ctm_type", c.optInt("ctm_type")).put("ctm_level", c.optInt("ctm_level"))
				.put("leader_id", leader).put("lname", Store.enc(s.store().userName(leader)))
				.put("ldepid", u == null ? 0 : u.optInt("department_id")).put("create_time", c.getInt("create_time"))
				.put("update_time", c.getInt("update_time"));
	}

	/** 193: the rows of the asked customers with their contacters. */
	private JSONObject customerInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("customer_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = customer(s, ids.getJSONObject(i).getInt("ctm_id"));
			if (c != null)
				out.put(brief(s, c).put("contacter_info_list", contacters(s, c.getInt("ctm_id"))));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("customer_info_list", out);
	}

	/** 194: a new customer (in a pool when pool_id is set) with its first contacter. */
	private JSONObject createCustomer(Session s, JSONObject r) throws JSONException {
		String name = Store.dec(r.optString("ctm_name"));
		if (name.trim().isEmpty())
			return fail();
		JSONArray all = s.store().table("customers");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optString("ctm_name").equalsIgnoreCase(name.trim()))
				return new JSONObject().put("result", 20017);
		int now = Store.now();
		int ctmId = Store.nextId();
		int leader = r.optInt("leader_id", s.userId());
		JSONObject c = new JSONObject().put("ctm_id", ctmId).put("ctm_name", name).put("ctm_status", r.optInt("ctm_status"))
				.put("ctm_type", r.optInt("ctm_type")).put("ctm_level", r.optInt("ctm_level", 1))
				.put("leader_id", r.optInt("pool_id") != 0 ? 0 : (leader == 0 ? s.userId() : leader))
				.put("pool_id", r.optInt("pool_id")).put("create_time", now).put("update_time", now)
				.put("joined", new JSONArray()).put("marks", new JSONArray());
		s.store().table("customers").put(c);
		JSONObject reply = ok().put("ctm_id", ctmId);
		String contacter = Store.dec(r.optString("contacter"));
		if (!contacter.isEmpty()) {
			int cttId = Store.nextId();
			s.store().table("contacters").put(new JSONObject().put("ctt_id", cttId).put("ctm_id", ctmId).put("contacter", contacter)
					.put("ctt_tele", Store.dec(r.optString("ctt_tele"))).put("ctt_mobile", Store.dec(r.optString("ctt_mobile")))
					.put("ctt_job", Store.dec(r.optString("ctt_job"))).put("update_time", now));
			reply.put("ctt_id", cttId);
		}
		return reply;
	}

	/**
	 * 195: changes the one field the change_type names (the app sends every field, only that one
	 * filled): 1 owner, 2 name, 4 level, 5 industry, 6 province and city, 7 address, 8 note,
	 * 9 joined users, 10 type.
	 */
	private JSONObject updateCustomer(Session s, JSONObject r) throws JSONException {
		JSONObject c = customer(s, r.optInt("ctm_id"));
		int type = r.optInt("change_type");
		JSONObject reply = new JSONObject().put("ctm_id", r.optInt("ctm_id")).put("change_type", type);
		if (c == null)
			return reply.put("result", 20001);
		switch (type) {
		case 1:
			if (s.store().user(r.optInt("leader_id")) == null)
				return reply.put("result", 20001);
			c.put("leader_id", r.getInt("leader_id")).put("assign_time", Store.now());
			break;
		case 2:
			String name = Store.dec(r.optString("ctm_name")).trim();
			if (name.isEmpty())
				return reply.put("result", 20001);
			c.put("ctm_name", name);
			break;
		case 4:
			c.put("ctm_level", r.optInt("ctm_level"));
			break;
		case 5:
			c.put("ctm_business", Store.dec(r.optString("ctm_business")));
			break;
		case 6:
			c.put("ctm_province", Store.dec(r.optString("ctm_province"))).put("ctm_city", Store.dec(r.optString("ctm_city")));
			break;
		case 7:
			c.put("ctm_addr", Store.dec(r.optString("ctm_addr")));
			break;
		case 8:
			c.put("ctm_note", Store.dec(r.optString("ctm_note")));
			break;
		case 9:
			// the joined list is left out when nobody is joined
			JSONArray joined = new JSONArray();
			JSONArray a = r.optJSONArray("joined_user_list");
			for (int i = 0; a != null && i < a.length(); i++)
				joined.put(a.getJSONObject(i).getInt("user_id"));
			c.put("joined", joined);
			break;
		case 10:
			c.put("ctm_type", r.optInt("ctm_type"));
			break;
		default:
			return reply.put("result", 20001);
		}
		c.put("update_time", Math.max(c.getInt("update_time") + 1, Store.now()));
		return reply.put("result", 0);
	}

	/** 196: one customer's data. */
	private JSONObject customerInfo(Session s, JSONObject r) throws JSONException {
		JSONObject c = customer(s, r.optInt("ctm_id"));
		if (c == null)
			return fail().put("ctm_id", r.optInt("ctm_id"));
		JSONArray joined = new JSONArray();
		JSONArray j = c.optJSONArray("joined");
		for (int i = 0; j != null && i < j.length(); i++)
			joined.put(new JSONObject().put("user_id", j.getInt(i)));
		JSONObject o = brief(s, c);
		for (String k : new String[] { "ctm_business", "ctm_province", "ctm_city", "ctm_addr", "ctm_note" })
			o.put(k, Store.enc(c.optString(k)));
		return o.put("result", 0).put("mark_flag", contains(c.optJSONArray("marks"), s.userId()) ? 1 : 0)
				.put("assign_time", c.optLong("assign_time", c.getInt("create_time"))).put("joined_user_list", joined);
	}

	/** 199: a customer's contacters. */
	private JSONObject customerContacters(Session s, JSONObject r) throws JSONException {
		int ctmId = r.optInt("ctm_id");
		return ok().put("ctm_id", ctmId).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("contacter_info_list", contacters(s, ctmId));
	}

	/** 214: star (1) or unstar (0) a customer for this user. */
	private JSONObject markCustomer(Session s, JSONObject r) throws JSONException {
		JSONObject c = customer(s, r.optInt("ctm_id"));
		int flag = r.optInt("mark_flag");
		if (c == null)
			return fail().put("mark_flag", flag);
		JSONArray marks = new JSONArray();
		JSONArray old = c.optJSONArray("marks");
		for (int i = 0; old != null && i < old.length(); i++)
			if (old.getInt(i) != s.userId())
				marks.put(old.getInt(i));
		if (flag == 1)
			marks.put(s.userId());
		c.put("marks", marks);
		return ok().put("ctm_id", c.getInt("ctm_id")).put("mark_flag", flag);
	}

	private JSONArray progress(Session s) throws JSONException {
		return s.store().table("ctm_progress");
	}

	/** 201: a follow-up on a customer (or business, or clue: its id comes as ctm_id). */
	private JSONObject createProgress(Session s, JSONObject r) throws JSONException {
		int now = Store.now();
		int id = Store.nextId();
		JSONObject p = new JSONObject().put("pro_log_id", id).put("ctm_id", r.optInt("ctm_id")).put("business_id", r.optInt("business_id"))
				.put("creator", s.userId()).put("create_time", now).put("replies", new JSONArray());
		for (String k : new String[] { "title", "content", "longitude", "latitude", "detailed_address", "voice_url" })
			p.put(k, Store.dec(r.optString(k)));
		p.put("vseconds", r.optInt("vseconds"));
		if (r.has("pic_info_list"))
			p.put("pic_info_list", r.getJSONArray("pic_info_list"));
		progress(s).put(p);
		return ok().put("progress_id", id).put("ctm_id", p.getInt("ctm_id")).put("business_id", p.getInt("business_id")).put("contract_id", 0);
	}

	/** 208: the ids of a customer's (or one business's) follow-ups since start_time. */
	private JSONObject progressIdList(Session s, JSONObject r) throws JSONException {
		int ctmId = r.optInt("ctm_id"), busId = r.optInt("business_id");
		long start = r.optLong("start_time");
		JSONArray out = new JSONArray();
		JSONArray t = progress(s);
		for (int i = 0; i < t.length(); i++) {
			JSONObject p = t.getJSONObject(i);
			if (p.getInt("ctm_id") == ctmId && (busId == 0 || p.getInt("business_id") == busId) && p.getInt("create_time") >= start)
				out.put(new JSONObject().put("pro_log_id", p.getInt("pro_log_id")).put("create_time", p.getInt("create_time"))
						.put("business_id", p.getInt("business_id")));
		}
		return ok().put("ctm_id", ctmId).put("business_id", busId).put("contract_id", 0).put("is_first_pkt", 1)
				.put("is_finish_pkt", 1).put("progress_info_list", out);
	}

	private JSONObject reply(Session s, JSONObject rp) throws JSONException {
		return new JSONObject().put("reply_id", rp.getInt("reply_id")).put("reply_uid", rp.getInt("reply_uid"))
				.put("reply_uname", Store.enc(s.store().userName(rp.getInt("reply_uid")))).put("receiver_id", rp.optInt("receiver_id"))
				.put("receiver_name", Store.enc(s.store().userName(rp.optInt("receiver_id")))).put("reply_type", rp.optInt("reply_type"))
				.put("reply_time", rp.getInt("reply_time")).put("reply_content", Store.enc(rp.optString("reply_content")));
	}

	/** 209: the follow-ups asked for, with their replies. */
	private JSONObject progressInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("progress_info_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject p = find(progress(s), "pro_log_id", ids.getJSONObject(i).getInt("pro_log_id"));
			if (p == null)
				continue;
			JSONObject o = new JSONObject().put("pro_log_id", p.getInt("pro_log_id")).put("ctm_id", p.getInt("ctm_id"))
					.put("business_id", p.getInt("business_id")).put("creator", p.getInt("creator"))
					.put("creator_name", Store.enc(s.store().userName(p.getInt("creator")))).put("create_time", p.getInt("create_time"))
					.put("vseconds", p.optInt("vseconds"));
			JSONObject c = customer(s, p.getInt("ctm_id"));
			if (c != null)
				o.put("ctm_name", Store.enc(c.optString("ctm_name")));
			for (String k : new String[] { "title", "content", "longitude", "latitude", "detailed_address", "voice_url" })
				o.put(k, Store.enc(p.optString(k)));
			if (p.has("pic_info_list"))
				o.put("pic_info_list", p.getJSONArray("pic_info_list"));
			JSONArray replies = new JSONArray();
			JSONArray rs = p.getJSONArray("replies");
			for (int j = 0; j < rs.length(); j++)
				replies.put(reply(s, rs.getJSONObject(j)));
			out.put(o.put("reply_info_list", replies));
		}
		return ok().put("client_flag", 0).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("progress_info_list", out);
	}

	/** 210: the replies newer than the time sent for each follow-up. */
	private JSONObject newReplies(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("progress_info_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject q = ids.getJSONObject(i);
			JSONObject p = find(progress(s), "pro_log_id", q.getInt("pro_log_id"));
			if (p == null)
				continue;
			JSONArray replies = new JSONArray();
			JSONArray rs = p.getJSONArray("replies");
			for (int j = 0; j < rs.length(); j++)
				if (rs.getJSONObject(j).getInt("reply_time") > q.optLong("utime"))
					replies.put(reply(s, rs.getJSONObject(j)));
			out.put(new JSONObject().put("pro_log_id", p.getInt("pro_log_id")).put("reply_info_list", replies));
		}
		return ok().put("client_flag", 0).put("progress_info_list", out);
	}

	/** 212: a reply to a follow-up; the creator (or the one replied to) gets it pushed as 213. */
	private JSONObject replyProgress(Session s, JSONObject r) throws JSONException {
		JSONObject p = find(progress(s), "pro_log_id", r.optInt("pro_log_id"));
		JSONObject out = new JSONObject().put("client_flag", r.optInt("client_flag")).put("ctm_id", r.optInt("ctm_id"))
				.put("business_id", r.optInt("business_id")).put("contract_id", 0).put("pro_log_id", r.optInt("pro_log_id"));
		if (p == null)
			return out.put("result", 20047).put("reply_id", 0);
		int now = Store.now();
		JSONArray rs = p.getJSONArray("replies");
		int last = rs.length() == 0 ? 0 : rs.getJSONObject(rs.length() - 1).getInt("reply_time");
		int time = Math.max(now, last + 1);
		int replyId = Store.nextId();
		String content = Store.dec(r.optString("reply_content"));
		rs.put(new JSONObject().put("reply_id", replyId).put("reply_uid", s.userId()).put("receiver_id", r.optInt("receiver"))
				.put("reply_type", r.optInt("reply_type")).put("reply_time", time).put("reply_content", content));
		int to = r.optInt("receiver") != 0 ? r.optInt("receiver") : p.getInt("creator");
		if (to != s.userId())
			s.sendToUser(to, 213, new JSONObject().put("ctm_id", p.getInt("ctm_id")).put("business_id", p.getInt("business_id"))
					.put("contract_id", 0).put("pro_log_id", p.getInt("pro_log_id")).put("reply_id", replyId)
					.put("sender_id", s.userId()).put("sender_name", Store.enc(s.store().userName(s.userId())))
					.put("update_time", time).put("last_reply_time", time).put("reply_content", Store.enc(content))
					.put("reply_type", r.optInt("reply_type")));
		return out.put("result", 0).put("reply_id", replyId).put("last_reply_time", time).put("reply_type", r.optInt("reply_type"))
				.put("receiver", r.optInt("receiver"));
	}

	// ---- contacters ----

	private static final String[] CTT_TEXT = { "contacter", "ctt_tele", "ctt_mobile", "ctt_job", "ctt_mail", "ctt_addr",
			"ctt_birthday", "ctt_hobby", "ctt_note" };

	private static void fillContacter(JSONObject c, JSONObject r) throws JSONException {
		for (String k : CTT_TEXT)
			if (r.has(k))
				c.put(k, Store.dec(r.getString(k)));
		if (r.has("ctt_sex"))
			c.put("ctt_sex", r.getInt("ctt_sex"));
		c.put("update_time", Math.max(c.optInt("update_time") + 1, Store.now()));
	}

	/** Whether the user sees the customer: its owner or a joined user. */
	private static boolean sees(Session s, JSONObject c) throws JSONException {
		return c.optInt("leader_id") == s.userId() || contains(c.optJSONArray("joined"), s.userId());
	}

	/** 197: a new contacter of a customer. */
	private JSONObject createContacter(Session s, JSONObject r) throws JSONException {
		int ctmId = r.optInt("ctm_id");
		if (customer(s, ctmId) == null || Store.dec(r.optString("contacter")).trim().isEmpty())
			return fail().put("ctm_id", ctmId);
		int cttId = Store.nextId();
		JSONObject c = new JSONObject().put("ctt_id", cttId).put("ctm_id", ctmId);
		fillContacter(c, r);
		s.store().table("contacters").put(c);
		return ok().put("ctm_id", ctmId).put("ctt_id", cttId);
	}

	/** 198: changes a contacter's data. */
	private JSONObject updateContacter(Session s, JSONObject r) throws JSONException {
		JSONObject c = find(s.store().table("contacters"), "ctt_id", r.optInt("ctt_id"));
		if (c == null)
			return fail();
		fillContacter(c, r);
		return ok().put("ctm_id", c.getInt("ctm_id")).put("ctt_id", c.getInt("ctt_id"));
	}

	/** 200: one contacter's data. */
	private JSONObject contacterInfo(Session s, JSONObject r) throws JSONException {
		JSONObject c = find(s.store().table("contacters"), "ctt_id", r.optInt("ctt_id"));
		if (c == null)
			return fail().put("ctt_id", r.optInt("ctt_id"));
		JSONObject o = ok().put("ctt_id", c.getInt("ctt_id")).put("ctm_id", c.getInt("ctm_id")).put("ctt_sex", c.optInt("ctt_sex"));
		for (String k : CTT_TEXT)
			o.put(k, Store.enc(c.optString(k)));
		return o;
	}

	/** 217: deletes a contacter. */
	private JSONObject deleteContacter(Session s, JSONObject r) throws JSONException {
		JSONArray t = s.store().table("contacters");
		for (int i = 0; i < t.length(); i++)
			if (t.getJSONObject(i).getInt("ctt_id") == r.optInt("ctt_id")) {
				t.remove(i);
				return ok().put("ctm_id", r.optInt("ctm_id")).put("ctt_id", r.optInt("ctt_id"));
			}
		return fail();
	}

	/** 291: the contacters of the customers the user is responsible for or joined. */
	private JSONObject contacterIdList(Session s, JSONObject r) throws JSONException {
		JSONArray resp = new JSONArray(), joined = new JSONArray();
		JSONArray t = s.store().table("contacters");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			JSONObject ctm = customer(s, c.getInt("ctm_id"));
			if (ctm == null || ctm.optInt("pool_id") != 0 || !sees(s, ctm))
				continue;
			JSONObject row = new JSONObject().put("ctt_id", c.getInt("ctt_id")).put("update_time", c.optInt("update_time"));
			(ctm.getInt("leader_id") == s.userId() ? resp : joined).put(row);
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("my_responsible_list", resp).put("my_joined_list", joined)
				.put("my_under_list", new JSONArray());
	}

	/** 292: the rows of the asked contacters. */
	private JSONObject contacterInfoByIdList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = r.optJSONArray("contact_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = find(s.store().table("contacters"), "ctt_id", ids.getJSONObject(i).getInt("ctt_id"));
			if (c == null)
				continue;
			JSONObject ctm = customer(s, c.getInt("ctm_id"));
			out.put(new JSONObject().put("ctt_id", c.getInt("ctt_id")).put("contacter", Store.enc(c.optString("contacter")))
					.put("ctt_job", Store.enc(c.optString("ctt_job"))).put("update_time", c.optInt("update_time"))
					.put("ctm_id", c.getInt("ctm_id")).put("ctm_leader", ctm == null ? 0 : ctm.optInt("leader_id"))
					.put("ctm_name", Store.enc(ctm == null ? "" : ctm.optString("ctm_name"))));
		}
		return ok().put("contact_info_list", out);
	}

	// ---- department pools: one pool per department, pool_id = department id ----

	/** 290: the owner gives a customer back to the pool of a department. */
	private JSONObject customerToPool(Session s, JSONObject r) throws JSONException {
		JSONObject c = customer(s, r.optInt("ctm_id"));
		int did = r.optInt("did");
		if (c == null || s.store().department(did) == null)
			return fail().put("ctm_id", r.optInt("ctm_id"));
		c.put("pool_id", did).put("leader_id", 0).put("joined", new JSONArray()).put("enabled", 1)
				.put("update_time", Math.max(c.getInt("update_time") + 1, Store.now()));
		return ok().put("ctm_id", c.getInt("ctm_id"));
	}

	/** 284: the department pools and how many customers each holds. */
	private JSONObject poolList(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject d : s.store().departments()) {
			int did = d.getInt("depart_id");
			int num = 0, time = 0;
			JSONArray t = s.store().table("customers");
			for (int i = 0; i < t.length(); i++)
				if (t.getJSONObject(i).optInt("pool_id") == did) {
					num++;
					time = Math.max(time, t.getJSONObject(i).getInt("update_time"));
				}
			out.put(new JSONObject().put("pool_id", did).put("did", did).put("pdid", d.optInt("parent_id"))
					.put("pname", Store.enc(d.optString("depart_name"))).put("cus_num", num).put("update_time", time));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("customer_pool_list", out);
	}

	/** 285: the customers of one pool. */
	private JSONObject poolCustomers(Session s, JSONObject r) throws JSONException {
		int poolId = r.optInt("pool_id");
		JSONArray out = new JSONArray();
		JSONArray t = s.store().table("customers");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			if (c.optInt("pool_id") == poolId)
				out.put(new JSONObject().put("ctm_id", c.getInt("ctm_id")).put("ctm_name", Store.enc(c.optString("ctm_name")))
						.put("update_time", c.getInt("update_time")).put("ctm_type", c.optInt("ctm_type"))
						.put("ctm_level", c.optInt("ctm_level")).put("enabled", c.optInt("enabled", 1))
						.put("invalid_expire_time", c.optInt("invalid_expire_time")));
		}
		return ok().put("pool_id", poolId).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("customer_id_list", out);
	}

	private static java.util.List<JSONObject> listed(Session s, JSONObject r) throws JSONException {
		java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		JSONArray ids = r.optJSONArray("customer_id_list");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = customer(s, ids.getJSONObject(i).getInt("ctm_id"));
			if (c != null && c.optInt("pool_id") != 0)
				out.add(c);
		}
		return out;
	}

	/** 286: a pool manager gives pool customers to an owner. */
	private JSONObject assignPoolCustomers(Session s, JSONObject r) throws JSONException {
		int leader = r.optInt("leader");
		if (s.store().user(leader) == null)
			return fail();
		int now = Store.now();
		for (JSONObject c : listed(s, r))
			c.put("pool_id", 0).put("leader_id", leader).put("assign_time", now).put("update_time", Math.max(c.getInt("update_time") + 1, now));
		return ok().put("leader", leader);
	}

	/** 287: pool customers go up to the parent department's pool, or out of a top pool. */
	private JSONObject removePoolCustomers(Session s, JSONObject r) throws JSONException {
		JSONObject d = s.store().department(r.optInt("did"));
		int parent = d == null ? 0 : d.optInt("parent_id");
		JSONArray t = s.store().table("customers");
		for (JSONObject c : listed(s, r)) {
			if (parent != 0 && s.store().department(parent) != null) {
				c.put("pool_id", parent).put("update_time", Math.max(c.getInt("update_time") + 1, Store.now()));
			} else {
				for (int i = 0; i < t.length(); i++)
					if (t.getJSONObject(i) == c)
						t.remove(i);
			}
		}
		return ok().put("did", r.optInt("did"));
	}

	/** 288: marks pool customers valid (1) or invalid (0); an invalid one is kept 30 days. */
	private JSONObject poolCustomersEnabled(Session s, JSONObject r) throws JSONException {
		int enabled = r.optInt("enabled");
		int expire = enabled == 0 ? Store.now() + 30 * 24 * 3600 : 0;
		for (JSONObject c : listed(s, r))
			c.put("enabled", enabled).put("invalid_expire_time", expire).put("update_time", Math.max(c.getInt("update_time") + 1, Store.now()));
		return ok().put("enabled", enabled).put("valid_time", expire);
	}

	// ---- sales objectives ----

	/** 218: the user's monthly objectives of a year. */
	private JSONObject setObjectives(Session s, JSONObject r) throws JSONException {
		JSONArray t = s.store().table("objectives");
		JSONArray list = r.optJSONArray("objective_info_list");
		if (list == null || list.length() != 12)
			return fail();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			long time = o.getLong("set_obj_time");
			int value;
			try {
				value = Integer.parseInt(Store.dec(o.getString("objective")).trim());
			} catch (NumberFormatException e) {
				return fail();
			}
			JSONObject row = null;
			for (int j = 0; j < t.length(); j++)
				if (t.getJSONObject(j).getInt("user_id") == s.userId() && t.getJSONObject(j).getLong("set_obj_time") == time)
					row = t.getJSONObject(j);
			if (row == null)
				t.put(row = new JSONObject().put("user_id", s.userId()).put("set_obj_time", time));
			row.put("objective", value);
		}
		return ok().put("year", r.optInt("year"));
	}

	/** Users whose objectives a request covers: the user, and with is_include_under the staff of departments the user leads. */
	private java.util.List<Integer> usersOf(Session s, int userId, boolean under) throws JSONException {
		java.util.List<Integer> out = new java.util.ArrayList<Integer>();
		out.add(userId);
		if (under)
			for (JSONObject d : s.store().departments())
				if (d.optInt("manager_id") == userId)
					for (JSONObject u : s.store().staff())
						if (u.optInt("department_id") == d.getInt("depart_id") && !out.contains(u.getInt("user_id")))
							out.add(u.getInt("user_id"));
		return out;
	}

	/** 219: objectives set between start_time and end_time. */
	private JSONObject objectiveList(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		int userId = r.optInt("user_id", s.userId());
		java.util.List<Integer> users = usersOf(s, userId == 0 ? s.userId() : userId, r.optInt("is_include_under") == 1);
		JSONArray out = new JSONArray();
		JSONArray t = s.store().table("objectives");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			long time = o.getLong("set_obj_time");
			if (users.contains(o.getInt("user_id")) && time >= start && time <= end)
				out.put(new JSONObject().put("user_id", o.getInt("user_id")).put("set_obj_time", time)
						.put("objective", Store.enc(String.valueOf(o.getInt("objective"))))
						.put("user_name", Store.enc(s.store().userName(o.getInt("user_id")))));
		}
		return ok().put("start_time", start).put("end_time", end).put("is_include_under", r.optInt("is_include_under"))
				.put("is_first_pkt", 1).put("is_finish_pkt", 1).put("objective_info_list", out);
	}

	// ---- customer checks across related teams ----

	/**
	 * Check partnerships between teams (server-wide: table "nb_rechecks" of the first team's
	 * store): sponsor_gid invited t_gid at create_time; status 0 invited, 1 agreed.
	 */
	private static JSONArray rechecks() {
		return server().stores().get(0).table("nb_rechecks");
	}

	private static Server server() {
		return Server.start();
	}

	private JSONObject recheck(int a, int b) throws JSONException {
		for (int i = 0; i < rechecks().length(); i++) {
			JSONObject o = rechecks().getJSONObject(i);
			if ((o.getInt("sponsor_gid") == a && o.getInt("t_gid") == b) || (o.getInt("sponsor_gid") == b && o.getInt("t_gid") == a))
				return o;
		}
		return null;
	}

	/** 375: invites teams to check customers together; each invited team is told with 376. */
	private JSONObject inviteRecheck(Session s, JSONObject r) throws JSONException {
		JSONArray list = r.optJSONArray("invite_team_list");
		int me = s.store().teamId;
		for (int i = 0; list != null && i < list.length(); i++) {
			int team = list.getJSONObject(i).getInt("team_id");
			Store other = server().store(team);
			if (other == null || team == me || recheck(me, team) != null)
				continue;
			rechecks().put(new JSONObject().put("sponsor_gid", me).put("t_gid", team).put("status", 0)
					.put("create_time", Store.now()));
			server().sendToUser(other, 0, 376, new JSONObject().put("t_team_id", me).put("t_team_name", Store.enc(s.store().teamName)));
		}
		return ok();
	}

	/** 413: invitations to this team not yet answered (the NB admin's re-check tips). */
	private JSONObject recheckInvites(Session s, JSONObject r) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < rechecks().length(); i++) {
			JSONObject o = rechecks().getJSONObject(i);
			Store st = server().store(o.getInt("sponsor_gid"));
			if (o.getInt("t_gid") == s.store().teamId && o.getInt("status") == 0 && st != null)
				out.put(new JSONObject().put("t_team_id", st.teamId).put("create_time", o.getInt("create_time"))
						.put("t_team_name", Store.enc(st.teamName)));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("nb_team_list", out);
	}

	/** 377: the teams this team checks with, or has invited or been invited by. */
	private JSONObject recheckTeams(Session s, JSONObject r) throws JSONException {
		int me = s.store().teamId;
		JSONArray out = new JSONArray();
		for (int i = 0; i < rechecks().length(); i++) {
			JSONObject o = rechecks().getJSONObject(i);
			int other = o.getInt("sponsor_gid") == me ? o.getInt("t_gid") : o.getInt("t_gid") == me ? o.getInt("sponsor_gid") : 0;
			Store st = server().store(other);
			if (st != null)
				out.put(new JSONObject().put("sponsor_gid", o.getInt("sponsor_gid")).put("status", o.getInt("status"))
						.put("t_team_id", other).put("t_team_name", Store.enc(st.teamName)));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("nb_team_list", out);
	}

	/** 378: 1 cancel an invitation, 2 agree, 3 refuse, 4 end the partnership; the other team gets 379. */
	private JSONObject handleRecheck(Session s, JSONObject r) throws JSONException {
		int me = s.store().teamId, team = r.optInt("t_team_id"), type = r.optInt("handle_type");
		JSONObject o = recheck(me, team);
		if (o == null || type < 1 || type > 4 || (type == 2 && o.getInt("t_gid") != me))
			return fail().put("t_team_id", team).put("handle_type", type);
		if (type == 2) {
			o.put("status", 1);
		} else {
			for (int i = 0; i < rechecks().length(); i++)
				if (rechecks().getJSONObject(i) == o)
					rechecks().remove(i);
		}
		Store other = server().store(team);
		if (other != null)
			server().sendToUser(other, 0, 379, new JSONObject().put("t_team_id", me).put("t_team_name", Store.enc(s.store().teamName))
					.put("handle_type", type));
		return ok().put("t_team_id", team).put("handle_type", type);
	}

	/** 380: customers whose name holds the key words, in this team and the agreed partner teams. */
	private JSONObject searchRelated(Session s, JSONObject r) throws JSONException {
		String key = Store.dec(r.optString("key_words")).trim().toLowerCase();
		JSONArray out = new JSONArray();
		java.util.List<Store> teams = new java.util.ArrayList<Store>();
		teams.add(s.store());
		for (Store st : server().stores()) {
			JSONObject o = recheck(s.store().teamId, st.teamId);
			if (st != s.store() && o != null && o.getInt("status") == 1)
				teams.add(st);
		}
		for (Store st : teams) {
			JSONArray list = new JSONArray();
			JSONArray t = st.table("customers");
			for (int i = 0; i < t.length() && !key.isEmpty(); i++) {
				JSONObject c = t.getJSONObject(i);
				if (!c.optString("ctm_name").toLowerCase().contains(key))
					continue;
				JSONObject d = st.department(c.optInt("pool_id"));
				list.put(new JSONObject().put("ctm_name", Store.enc(c.optString("ctm_name"))).put("leader", c.optInt("leader_id"))
						.put("leader_name", Store.enc(st.userName(c.optInt("leader_id"))))
						.put("pname", Store.enc(d == null ? "" : d.optString("depart_name"))).put("update_time", c.getInt("update_time"))
						.put("ctm_type", c.optInt("ctm_type")));
			}
			if (list.length() > 0)
				out.put(new JSONObject().put("team_name", Store.enc(st.teamName)).put("cus_count", list.length()).put("customer_info_list", list));
		}
		return ok().put("is_first_pkt", 1).put("is_finish_pkt", 1).put("nbusiness_cus_list", out);
	}

	// ---- sales figures (dashboard and charts, ranking), from the sales part's tables ----

	/** A stored time in seconds (a value in milliseconds is scaled down). */
	private static long secs(long t) {
		return t > 100000000000L ? t / 1000 : t;
	}

	private static double num(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static int depOf(Session s, int userId) {
		JSONObject u = s.store().user(userId);
		return u == null ? 0 : u.optInt("department_id");
	}

	/** Won money: the user's contracts by their deal date (their creation time when none). */
	private static java.util.List<long[]> contractsOf(Session s, int userId) throws JSONException {
		java.util.List<long[]> out = new java.util.ArrayList<long[]>();
		JSONArray t = s.store().table("contracts");
		for (int i = 0; i < t.length(); i++) {
			JSONObject c = t.getJSONObject(i);
			if (c.optInt("leader") != userId)
				continue;
			long time = c.optLong("deal_date") != 0 ? secs(c.optLong("deal_date")) : c.optLong("create_time");
			out.add(new long[] { time, Math.round(num(c.optString("total_money")) * 100) });
		}
		return out;
	}

	/** Repaid money: confirmed repayments of the user's contracts by their repayment time. */
	private static java.util.List<long[]> repaysOf(Session s, int userId) throws JSONException {
		java.util.List<long[]> out = new java.util.ArrayList<long[]>();
		JSONArray t = s.store().table("repay_logs");
		for (int i = 0; i < t.length(); i++) {
			JSONObject l = t.getJSONObject(i);
			JSONObject c = find(s.store().table("contracts"), "con_id", l.optInt("con_id"));
			if (l.optInt("repay_status") != 1 || c == null || c.optInt("leader") != userId)
				continue;
			out.add(new long[] { secs(l.optLong("repay_time")), Math.round(num(l.optString("repay_money")) * 100) });
		}
		return out;
	}

	private static double sum(java.util.List<long[]> rows, long start, long end) {
		long cents = 0;
		for (long[] r : rows)
			if (r[0] >= start && r[0] <= end)
				cents += r[1];
		return cents / 100.0;
	}

	private static double objectiveOf(Session s, int userId, long start, long end) throws JSONException {
		double v = 0;
		JSONArray t = s.store().table("objectives");
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			if (o.getInt("user_id") == userId && o.getLong("set_obj_time") >= start && o.getLong("set_obj_time") <= end)
				v += o.getInt("objective");
		}
		return v;
	}

	/** Rows created in the period of a table, by the user ("leader" or "leader_id" column). */
	private static java.util.List<long[]> createdBy(Session s, String table, String leaderKey, int userId) throws JSONException {
		java.util.List<long[]> out = new java.util.ArrayList<long[]>();
		JSONArray t = s.store().table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.getJSONObject(i);
			if (o.optInt(leaderKey) == userId)
				out.add(new long[] { o.optLong("create_time"), 100 });
		}
		return out;
	}

	private static JSONObject period(JSONObject r) throws JSONException {
		return ok().put("start_time", r.optLong("start_time")).put("end_time", r.optLong("end_time")).put("is_first_pkt", 1)
				.put("is_finish_pkt", 1);
	}

	/** 349: each user's won money in the period. */
	private JSONObject ranking(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		JSONArray list = new JSONArray();
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			list.put(new JSONObject().put("user_id", id).put("user_name", Store.enc(u.optString("nick_name")))
					.put("complete", sum(contractsOf(s, id), start, end)));
		}
		return period(r).put("ranking_list", list);
	}

	/** 346: each user's objective and won money in the period. */
	private JSONObject objectiveChart(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		JSONArray objectives = new JSONArray(), completes = new JSONArray();
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			JSONObject base = new JSONObject().put("user_id", id).put("dep_id", u.optInt("department_id"))
					.put("user_name", Store.enc(u.optString("nick_name")));
			objectives.put(new JSONObject(base.toString()).put("objective", objectiveOf(s, id, start, end)));
			completes.put(new JSONObject(base.toString()).put("complete", sum(contractsOf(s, id), start, end)));
		}
		return period(r).put("objective_list", objectives).put("complete_list", completes);
	}

	/** 446: per user, objective, open opportunity money by sales step, won and repaid money, new opportunities. */
	private JSONObject dashboard(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		JSONArray list = new JSONArray();
		String[] steps = { "first_step", "second_step", "third_step", "fourth_step" };
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			double[] step = new double[4];
			int added = 0;
			JSONArray t = s.store().table("businesses");
			for (int i = 0; i < t.length(); i++) {
				JSONObject b = t.getJSONObject(i);
				if (b.optInt("leader") != id)
					continue;
				long created = b.optLong("create_time");
				if (created >= start && created <= end)
					added++;
				long deal = b.optLong("deal_date") != 0 ? secs(b.optLong("deal_date")) : created;
				int k = Math.max(b.optInt("sell_step"), 1) - 1;
				if (k < 4 && deal >= start && deal <= end)
					step[k] += num(b.optString("presell"));
			}
			JSONObject o = new JSONObject().put("user_id", id).put("dep_id", u.optInt("department_id"))
					.put("objective", objectiveOf(s, id, start, end)).put("complete", sum(contractsOf(s, id), start, end))
					.put("repay", sum(repaysOf(s, id), start, end)).put("added_busi", added);
			for (int k = 0; k < 4; k++)
				o.put(steps[k], step[k]);
			list.put(o);
		}
		return period(r).put("meter_info_list", list);
	}

	/** Per-day sums: the day of a time is the period's start plus whole days. */
	private static JSONArray daily(java.util.List<long[]> rows, long start, long end, String timeKey, String valueKey, boolean count)
			throws JSONException {
		java.util.TreeMap<Long, Long> days = new java.util.TreeMap<Long, Long>();
		for (long[] row : rows)
			if (row[0] >= start && row[0] <= end) {
				long day = start + (row[0] - start) / 86400 * 86400;
				days.put(day, (days.containsKey(day) ? days.get(day) : 0) + row[1]);
			}
		JSONArray out = new JSONArray();
		for (java.util.Map.Entry<Long, Long> e : days.entrySet())
			out.put(new JSONObject().put(timeKey, e.getKey()).put(valueKey, count ? e.getValue() / 100 : e.getValue() / 100.0));
		return out;
	}

	/** 344: each user's won and repaid money per day. */
	private JSONObject performanceTrend(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		JSONArray list = new JSONArray();
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			list.put(new JSONObject().put("user_id", id).put("dep_id", u.optInt("department_id"))
					.put("complete_list", daily(contractsOf(s, id), start, end, "ctime", "cmoney", false))
					.put("repay_list", daily(repaysOf(s, id), start, end, "rtime", "rmoney", false)));
		}
		return period(r).put("sale_trend_list", list);
	}

	/** 345: each user's new customers, opportunities, contracts and clues per day. */
	private JSONObject addedTrend(Session s, JSONObject r) throws JSONException {
		long start = r.optLong("start_time"), end = r.optLong("end_time");
		JSONArray list = new JSONArray();
		for (JSONObject u : s.store().staff()) {
			int id = u.getInt("user_id");
			list.put(new JSONObject().put("user_id", id).put("dep_id", u.optInt("department_id"))
					.put("added_cus_list", daily(createdBy(s, "customers", "leader_id", id), start, end, "atime", "actm", true))
					.put("added_busi_list", daily(createdBy(s, "businesses", "leader", id), start, end, "atime", "abusi", true))
					.put("added_con_list", daily(createdBy(s, "contracts", "leader", id), start, end, "atime", "acon", true))
					.put("added_clue_list", daily(createdBy(s, "clues", "leader", id), start, end, "atime", "aclue", true)));
		}
		return period(r).put("added_trend_list", list);
	}

	/** 207: the ids of a customer's opportunities (the sales part's "businesses"); their rows follow with 222. */
	private JSONObject customerBusinessList(Session s, JSONObject r) throws JSONException {
		int ctmId = r.optInt("ctm_id");
		JSONArray out = new JSONArray();
		JSONArray t = s.store().table("businesses");
		for (int i = 0; i < t.length(); i++) {
			JSONObject b = t.getJSONObject(i);
			if (b.optInt("ctm_id") == ctmId)
				out.put(new JSONObject().put("business_id", b.getInt("business_id")).put("update_time", b.optInt("update_time")));
		}
		return ok().put("ctm_id", ctmId).put("is_first_pkt", 1).put("is_finish_pkt", 1).put("business_info_list", out);
	}

	/** For tests: a customer kept as if an earlier request had created it. */
	public static JSONObject addCustomer(Store st, String name, int leader, int status) throws JSONException {
		int now = Store.now();
		JSONObject c = new JSONObject().put("ctm_id", Store.nextId()).put("ctm_name", name).put("ctm_status", status)
				.put("ctm_type", 0).put("ctm_level", 1).put("leader_id", leader).put("pool_id", 0).put("create_time", now)
				.put("update_time", now).put("joined", new JSONArray()).put("marks", new JSONArray());
		st.table("customers").put(c);
		return c;
	}
}
