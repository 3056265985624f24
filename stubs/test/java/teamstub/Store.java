/* Stand-in server (test code): the data of one team, loaded from stubs/seed.json. */
package teamstub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One team's data. Staff rows: user_id, account, password, nick_name, department_id,
 * job_position, mobile, telephone, email, is_system_admin, is_leader, head_pic, big_pic.
 * Department rows: depart_id, depart_name, parent_id, manager_id. Parts keep their own records
 * in named tables (table("customers") ...). Handlers run one at a time (the server holds one
 * lock while a handler runs), so parts need no locking of their own.
 */
public class Store {
	public final int teamId;
	public String teamName;
	/** team_pay_type: 10/20/60/80 universal, 50 sales, 30 office. */
	public int payType;
	public int isEnabled;
	/** Time (seconds) of the last change of departments or staff; reply 104's update_team_time. */
	public int updateTime;
	private final List<JSONObject> staff = new ArrayList<JSONObject>();
	private final List<JSONObject> departments = new ArrayList<JSONObject>();
	private final List<Integer> managers = new ArrayList<Integer>();
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private static int lastId = 100000;

	Store(JSONObject seed) {
		teamId = seed.optInt("team_id");
		load(seed);
	}

	/** (Re)fills this team from its seed entry; parts' tables are emptied. */
	synchronized void load(JSONObject seed) {
		staff.clear();
		departments.clear();
		managers.clear();
		tables.clear();
		teamName = seed.optString("team_name");
		payType = seed.optInt("pay_type", 20);
		isEnabled = seed.optInt("is_enabled", 1);
		JSONArray a = seed.optJSONArray("staff");
		for (int i = 0; i < a.length(); i++)
			staff.add(a.optJSONObject(i));
		a = seed.optJSONArray("departments");
		for (int i = 0; i < a.length(); i++)
			departments.add(a.optJSONObject(i));
		a = seed.optJSONArray("managers");
		for (int i = 0; a != null && i < a.length(); i++)
			managers.add(a.optInt(i));
		updateTime = now();
	}

	/** Server time in seconds. */
	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** A fresh id, unique across the server (for new records of any kind). */
	public static synchronized int nextId() {
		return ++lastId;
	}

	public List<JSONObject> staff() {
		return staff;
	}

	public JSONObject user(int userId) {
		for (JSONObject u : staff)
			if (u.optInt("user_id") == userId)
				return u;
		return null;
	}

	public JSONObject userByAccount(String account) {
		for (JSONObject u : staff)
			if (u.optString("account").equalsIgnoreCase(account))
				return u;
		return null;
	}

	/** Display name of a user, "" if unknown. */
	public String userName(int userId) {
		JSONObject u = user(userId);
		return u == null ? "" : u.optString("nick_name");
	}

	public List<JSONObject> departments() {
		return departments;
	}

	public JSONObject department(int departId) {
		for (JSONObject d : departments)
			if (d.optInt("depart_id") == departId)
				return d;
		return null;
	}

	/** Users who may manage the team (reply 245). */
	public List<Integer> managers() {
		return managers;
	}

	/** Marks departments or staff as changed, so the app fetches them again (104 -> 102/260). */
	public void touch() {
		updateTime = Math.max(updateTime + 1, now());
	}

	/** A part's named list of records, created empty on first use; kept while the server runs. */
	public synchronized JSONArray table(String name) {
		JSONArray t = tables.get(name);
		if (t == null) {
			t = new JSONArray();
			tables.put(name, t);
		}
		return t;
	}

	/** URL-encodes text as the app's TextLogic.deCodeUrl expects it in replies. */
	public static String enc(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Decodes text the app URL-encoded with TextLogic.enCodeUrl. */
	public static String dec(String text) {
		try {
			return URLDecoder.decode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** The row of a table whose key has this value (compared as text), or null. */
	public synchronized JSONObject row(String table, String key, Object value) {
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.optJSONObject(i);
			if (o != null && String.valueOf(value).equals(String.valueOf(o.opt(key))))
				return o;
		}
		return null;
	}
}
