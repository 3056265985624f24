/* Stand-in server (test code): the answers to the requests of attendance, field check-in, location
 * and tracking: work-day config (360), check in/out (361), today's signs (362), my signs of a span
 * (363), a department's day (369), its audit states (187), days with unaudited signs (179), audit
 * (178); field check-ins: post (243), a month (350), who manages my check-ins (240); tracking:
 * staff status (180), my positions (181), one day's track (182), days with a track (190), asking a
 * position (183 -> 184 to the staff member, whose 185 goes on to the asker as 186), who tracks me
 * (191). The tracking switch (263, answered by the core part) is remembered as the staff row's
 * app_type. */
package teamstub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables: signs {sign_id, user_id, day, config_id, check_sort, is_work_day, in_time, in_longitude,
 * in_latitude, in_addr, in_pic_list, out_*, check_flag (0 unaudited, 1 normal, 2 abnormal)};
 * loc_signs {log_id, user_id, signed_time, longitude, latitude, address, voice_url, vseconds,
 * pic_info_list} (text plain, encoded on the way out); track_points {user_id, real_time,
 * longitude, latitude, detailed_address, real_type}.
 */
public class FieldPart implements Part {

	/** The one attendance slot of the team: 09:00-18:00, 30 minutes' grace, a fix every 5 minutes. */
	static final int CONFIG_ID = 1;
	static final String IN_TIME = "09:00", OUT_TIME = "18:00";
	static final int LATE_LENGTH = 30, LEAVE_LENGTH = 30, LBS_GAP = 5;

	@Override
	public void register(Dispatch d) {
		d.on(360, (s, r) -> workDayConfig(r.optInt("get_year")));
		d.on(361, FieldPart::sign);
		d.on(362, (s, r) -> CorePart.ok().put("sign_info_list", signsOf(s, s.userId(), dayStart(Store.now()), dayStart(Store.now()) + 1, false)));
		d.on(363, FieldPart::mySigns);
		d.on(369, FieldPart::departDay);
		d.on(187, FieldPart::departStatus);
		d.on(179, FieldPart::unaudited);
		d.on(178, FieldPart::audit);
		d.on(243, FieldPart::locSign);
		d.on(350, FieldPart::locSignList);
		d.on(240, (s, r) -> managersOf(s, "manager_id_list", "manager"));
		d.on(191, (s, r) -> managersOf(s, "manager_id_list", "manager"));
		d.on(180, FieldPart::trackStatus);
		d.on(181, FieldPart::trackPoints);
		d.on(182, FieldPart::trackLog);
		d.on(190, FieldPart::trackDays);
		d.on(183, FieldPart::askPosition);
		d.on(185, FieldPart::answerPosition);
		final Handler appType = d.get(263);
		d.on(263, (s, r) -> {
			JSONObject me = s.store() == null ? null : s.store().user(s.userId());
			if (me != null && r.has("app_type"))
				me.put("app_type", r.optInt("app_type"));
			return appType != null ? appType.handle(s, r) : CorePart.ok();
		});
	}

	// ---- attendance ---------------------------------------------------------------------------

	static int dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000L);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000L);
	}

	static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	static boolean isWorkDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time * 1000L);
		int w = c.get(Calendar.DAY_OF_WEEK);
		return w != Calendar.SATURDAY && w != Calendar.SUNDAY;
	}

	/** 360: the year's work-time slots and working weekdays (Monday..Friday), no holidays. */
	static JSONObject workDayConfig(int year) throws Exception {
		JSONObject config = new JSONObject().put("config_id", CONFIG_ID).put("check_sort", 1)
				.put("late_length", LATE_LENGTH).put("leave_length", LEAVE_LENGTH).put("locate_lbs_gap", LBS_GAP)
				.put("system_in_time", Store.enc(IN_TIME)).put("system_out_time", Store.enc(OUT_TIME));
		JSONArray week = new JSONArray();
		for (int day = 1; day <= 7; day++)
			week.put(new JSONObject().put("weekday", day).put("type", day <= 5 ? 1 : 0));
		return CorePart.ok().put("get_year", year).put("checking_config_list", new JSONArray().put(config))
				.put("weekday_config_list", week).put("holidays_list", new JSONArray())
				.put("adjust_work_list", new JSONArray());
	}

	static JSONObject findSign(Store st, int userId, int day, int configId) {
		JSONArray t = st.table("signs");
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row.optInt("user_id") == userId && row.optInt("day") == day && row.optInt("config_id") == configId)
				return row;
		}
		return null;
	}

	/** 361: check in (signed_type 1) or out (2) with place and photo. */
	static JSONObject sign(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int type = r.optInt("signed_type");
		int configId = r.optInt("config_id");
		String lon = Store.dec(r.optString("longitude")), lat = Store.dec(r.optString("latitude"));
		if (configId != CONFIG_ID || (type != 1 && type != 2) || lon.isEmpty() || lat.isEmpty())
			return CorePart.fail(20000);
		int now = Store.now();
		int day = dayStart(now);
		JSONObject row = findSign(st, s.userId(), day, configId);
		if (type == 1 && row != null && row.optInt("in_time") > 0)
			return CorePart.fail(20052);
		if (type == 2 && (row == null || row.optInt("in_time") == 0))
			return CorePart.fail(20050);
		if (type == 2 && row.optInt("out_time") > 0)
			return CorePart.fail(20053);
		if (row == null) {
			row = new JSONObject().put("sign_id", Store.nextId()).put("user_id", s.userId()).put("day", day)
					.put("config_id", configId).put("check_sort", 1).put("check_flag", 0)
					.put("is_work_day", r.optInt("is_work_day", isWorkDay(now) ? 1 : 0));
			st.table("signs").put(row);
		}
		String p = type == 1 ? "in_" : "out_";
		JSONArray pics = new JSONArray();
		JSONArray sent = r.optJSONArray("pic_info_list");
		for (int i = 0; sent != null && i < sent.length(); i++)
			pics.put(new JSONObject().put("small_pic", Store.dec(sent.optJSONObject(i).optString("small_pic")))
					.put("big_pic", Store.dec(sent.optJSONObject(i).optString("big_pic"))));
		row.put(p + "time", now).put(p + "longitude", lon).put(p + "latitude", lat)
				.put(p + "addr", Store.dec(r.optString("detailed_address"))).put(p + "pic_list", pics);
		return CorePart.ok().put("signed_type", type).put("system_time", now).put("config_id", configId);
	}

	/** One sign row as the app's onSetSignInfo reads it (text URL-encoded). */
	static JSONObject signOut(JSONObject row, boolean withIds) throws Exception {
		int day = row.optInt("day");
		JSONObject o = new JSONObject().put("check_sort", row.optInt("check_sort"));
		if (withIds)
			o.put("sign_id", row.optInt("sign_id")).put("user_id", row.optInt("user_id"))
					.put("check_flag", row.optInt("check_flag")).put("is_work_day", row.optInt("is_work_day"));
		for (String p : new String[] { "in_", "out_" }) {
			if (row.optInt(p + "time") == 0)
				continue;
			o.put(p + "time", row.optInt(p + "time"))
					.put("system_" + p + "time", day + 60 * minutes(p.equals("in_") ? IN_TIME : OUT_TIME))
					.put(p.equals("in_") ? "late_time" : "leave_time", p.equals("in_") ? LATE_LENGTH : LEAVE_LENGTH)
					.put(p + "longitude", Store.enc(row.optString(p + "longitude")))
					.put(p + "latitude", Store.enc(row.optString(p + "latitude")))
					.put(p + "addr", Store.enc(row.optString(p + "addr")));
			JSONArray pics = new JSONArray();
			JSONArray kept = row.optJSONArray(p + "pic_list");
			for (int i = 0; kept != null && i < kept.length(); i++)
				pics.put(new JSONObject().put("small_pic", Store.enc(kept.optJSONObject(i).optString("small_pic")))
						.put("big_pic", Store.enc(kept.optJSONObject(i).optString("big_pic"))));
			o.put(p + "pic_list", pics);
		}
		return o;
	}

	/** The sign rows of a user (0: any) whose day lies in [from, to). */
	static JSONArray signsOf(Session s, int userId, long from, long to, boolean withIds) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray t = s.store().table("signs");
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if ((userId == 0 || row.optInt("user_id") == userId) && row.optInt("day") >= from && row.optInt("day") < to)
				out.put(signOut(row, withIds));
		}
		return out;
	}

	/** 363: my signs between start_time and end_time. */
	static JSONObject mySigns(Session s, JSONObject r) throws Exception {
		long from = r.optLong("start_time"), to = r.optLong("end_time");
		return CorePart.ok().put("start_time", from).put("end_time", to)
				.put("check_work_list", signsOf(s, s.userId(), from, to + 1, false));
	}

	/** The users whose records the session's user may see: those of the departments he manages (all for admins), and himself. */
	static List<Integer> managedUsers(Session s) throws Exception {
		JSONArray ids = CorePart.managedDepartments(s).optJSONArray("depart_id_list");
		List<Integer> departs = new ArrayList<Integer>();
		for (int i = 0; ids != null && i < ids.length(); i++)
			departs.add(ids.optJSONObject(i).optInt("depart_id"));
		List<Integer> users = new ArrayList<Integer>();
		users.add(s.userId());
		for (JSONObject u : s.store().staff())
			if (departs.contains(u.optInt("department_id")) && !users.contains(u.optInt("user_id")))
				users.add(u.optInt("user_id"));
		return users;
	}

	/** 369: the day's signs of the staff I manage. */
	static JSONObject departDay(Session s, JSONObject r) throws Exception {
		int day = dayStart(r.optLong("check_time"));
		List<Integer> users = managedUsers(s);
		JSONArray list = new JSONArray();
		JSONArray all = signsOf(s, 0, day, day + 1, true);
		for (int i = 0; i < all.length(); i++)
			if (users.contains(all.optJSONObject(i).optInt("user_id")))
				list.put(all.optJSONObject(i));
		return CorePart.ok().put("check_time", r.optInt("check_time")).put("is_finish_pkt", 1).put("check_work_info", list);
	}

	/** 187: the audit state of that day's signs. */
	static JSONObject departStatus(Session s, JSONObject r) throws Exception {
		JSONArray day = departDay(s, r).optJSONArray("check_work_info");
		JSONArray list = new JSONArray();
		for (int i = 0; i < day.length(); i++)
			list.put(new JSONObject().put("sign_id", day.optJSONObject(i).optInt("sign_id"))
					.put("check_flag", day.optJSONObject(i).optInt("check_flag")));
		return CorePart.ok().put("check_time", r.optInt("check_time")).put("check_work_info", list);
	}

	/** 179: the sign times of unaudited signs in the month of check_time, of the staff I manage. */
	static JSONObject unaudited(Session s, JSONObject r) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(r.optLong("check_time") * 1000L);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		long from = c.getTimeInMillis() / 1000L;
		c.add(Calendar.MONTH, 1);
		long to = c.getTimeInMillis() / 1000L;
		List<Integer> users = managedUsers(s);
		JSONArray list = new JSONArray();
		JSONArray t = s.store().table("signs");
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (users.contains(row.optInt("user_id")) && row.optInt("check_flag") == 0 && row.optInt("day") >= from
					&& row.optInt("day") < to)
				list.put(new JSONObject().put("sign_time", row.optInt("in_time", row.optInt("day"))));
		}
		JSONObject out = CorePart.ok().put("check_time", r.optInt("check_time"));
		if (list.length() > 0)
			out.put("check_work_info", list);
		return out;
	}

	/** 178: marks signs normal (1) or abnormal (2). */
	static JSONObject audit(Session s, JSONObject r) throws Exception {
		int type = r.optInt("handle_type");
		if (type != 1 && type != 2)
			return CorePart.fail(20000);
		List<Integer> users = managedUsers(s);
		JSONArray ids = r.optJSONArray("handle_id_list");
		JSONArray t = s.store().table("signs");
		for (int i = 0; ids != null && i < ids.length(); i++)
			for (int j = 0; j < t.length(); j++) {
				JSONObject row = t.optJSONObject(j);
				if (row.optInt("sign_id") == ids.optJSONObject(i).optInt("sign_id") && users.contains(row.optInt("user_id")))
					row.put("check_flag", type);
			}
		return CorePart.ok().put("handle_type", type);
	}

	// ---- field check-in -----------------------------------------------------------------------

	/** 243: a field check-in with place, voice and pictures. */
	static JSONObject locSign(Session s, JSONObject r) throws Exception {
		String lon = Store.dec(r.optString("longitude")), lat = Store.dec(r.optString("latitude"));
		if (lon.isEmpty() || lat.isEmpty())
			return CorePart.fail(20000).put("log_id", 0);
		JSONArray pics = new JSONArray();
		JSONArray sent = r.optJSONArray("pic_info_list");
		for (int i = 0; sent != null && i < sent.length(); i++)
			pics.put(new JSONObject().put("small_pic", Store.dec(sent.optJSONObject(i).optString("small_pic")))
					.put("big_pic", Store.dec(sent.optJSONObject(i).optString("big_pic"))));
		int id = Store.nextId();
		s.store().table("loc_signs").put(new JSONObject().put("log_id", id).put("user_id", s.userId())
				.put("signed_time", Store.now()).put("longitude", lon).put("latitude", lat)
				.put("address", Store.dec(r.optString("detailed_address"))).put("voice_url", Store.dec(r.optString("voice_url")))
				.put("vseconds", r.optInt("vseconds")).put("pic_info_list", pics));
		return CorePart.ok().put("log_id", id);
	}

	/** 350: a user's field check-ins between start_time and end_time (mine, or of staff I manage). */
	static JSONObject locSignList(Session s, JSONObject r) throws Exception {
		int userId = r.optInt("user_id");
		long from = r.optLong("start_time"), to = r.optLong("end_time");
		if (!managedUsers(s).contains(userId))
			return CorePart.fail(20000);
		JSONArray list = new JSONArray();
		JSONArray t = s.store().table("loc_signs");
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.optJSONObject(i);
			if (row.optInt("user_id") != userId || row.optLong("signed_time") < from || row.optLong("signed_time") > to)
				continue;
			JSONArray pics = new JSONArray();
			JSONArray kept = row.optJSONArray("pic_info_list");
			for (int j = 0; kept != null && j < kept.length(); j++)
				pics.put(new JSONObject().put("small_pic", Store.enc(kept.optJSONObject(j).optString("small_pic")))
						.put("big_pic", Store.enc(kept.optJSONObject(j).optString("big_pic"))));
			list.put(new JSONObject().put("log_id", row.optInt("log_id")).put("signed_time", row.optInt("signed_time"))
					.put("longitude", Store.enc(row.optString("longitude"))).put("latitude", Store.enc(row.optString("latitude")))
					.put("address", Store.enc(row.optString("address"))).put("voice_url", Store.enc(row.optString("voice_url")))
					.put("vseconds", row.optInt("vseconds")).put("pic_info_list", pics));
		}
		return CorePart.ok().put("is_finish_pkt", 1).put("user_id", userId).put("start_time", from).put("end_time", to)
				.put("signed_log_list", list);
	}

	/** 240/191: the managers of my department and of the departments above it, and the admins. */
	static JSONObject managersOf(Session s, String listName, String key) throws Exception {
		Store st = s.store();
		List<Integer> ids = new ArrayList<Integer>();
		JSONObject me = st.user(s.userId());
		JSONObject d = me == null ? null : st.department(me.optInt("department_id"));
		while (d != null) {
			int m = d.optInt("manager_id");
			if (m != 0 && m != s.userId() && !ids.contains(m))
				ids.add(m);
			d = d.optInt("parent_id") == 0 ? null : st.department(d.optInt("parent_id"));
		}
		for (JSONObject u : st.staff())
			if (u.optInt("is_system_admin") == 1 && u.optInt("user_id") != s.userId() && !ids.contains(u.optInt("user_id")))
				ids.add(u.optInt("user_id"));
		JSONArray list = new JSONArray();
		for (int id : ids)
			list.put(new JSONObject().put(key, id));
		return CorePart.ok().put(listName, list);
	}

	// ---- tracking -----------------------------------------------------------------------------

	/** 180: for each asked user: signed in now (work_status), tracking on (app_type 100), online. */
	static JSONObject trackStatus(Session s, JSONObject r) throws Exception {
		Store st = s.store();
		int today = dayStart(Store.now());
		JSONArray asked = r.optJSONArray("user_id_list");
		JSONArray list = new JSONArray();
		for (int i = 0; asked != null && i < asked.length(); i++) {
			int uid = asked.optJSONObject(i).optInt("user_id");
			JSONObject u = st.user(uid);
			if (u == null)
				continue;
			JSONObject row = findSign(st, uid, today, CONFIG_ID);
			int working = row != null && row.optInt("in_time") > 0 && row.optInt("out_time") == 0 ? 1 : 0;
			int online = Server.start().connsOf(st, uid).isEmpty() ? 0 : 1;
			list.put(new JSONObject().put("user_id", uid).put("work_status", working)
					.put("app_type", u.optInt("app_type")).put("is_online", online));
		}
		return CorePart.ok().put("user_status_list", list);
	}

	/** 181: my positions while tracked. */
	static JSONObject trackPoints(Session s, JSONObject r) throws Exception {
		JSONArray sent = r.optJSONArray("location_info");
		JSONArray t = s.store().table("track_points");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			JSONObject p = sent.optJSONObject(i);
			t.put(new JSONObject().put("user_id", s.userId()).put("real_time", p.optInt("real_time"))
					.put("longitude", Store.dec(p.optString("longitude"))).put("latitude", Store.dec(p.optString("latitude")))
					.put("detailed_address", Store.dec(p.optString("detailed_address"))).put("real_type", p.optInt("real_type")));
		}
		return CorePart.ok();
	}

	/** 182: one user's track on the day of check_time. */
	static JSONObject trackLog(Session s, JSONObject r) throws Exception {
		int uid = r.optInt("user_id");
		int check = r.optInt("check_time");
		if (!managedUsers(s).contains(uid))
			return CorePart.fail(20000);
		int day = dayStart(check);
		JSONArray list = new JSONArray();
		JSONArray t = s.store().table("track_points");
		for (int i = 0; i < t.length(); i++) {
			JSONObject p = t.optJSONObject(i);
			if (p.optInt("user_id") == uid && p.optInt("real_time") >= day && p.optInt("real_time") < day + 86400)
				list.put(new JSONObject().put("real_time", p.optInt("real_time"))
						.put("longitude", Store.enc(p.optString("longitude"))).put("latitude", Store.enc(p.optString("latitude")))
						.put("detailed_address", Store.enc(p.optString("detailed_address"))));
		}
		return CorePart.ok().put("user_id", uid).put("check_time", check).put("track_log_list", list);
	}

	/** 190: the days between start_time and end_time on which a user has a track. */
	static JSONObject trackDays(Session s, JSONObject r) throws Exception {
		int uid = r.optInt("user_id");
		long from = r.optLong("start_time"), to = r.optLong("end_time");
		List<Integer> days = new ArrayList<Integer>();
		JSONArray t = s.store().table("track_points");
		for (int i = 0; i < t.length(); i++) {
			JSONObject p = t.optJSONObject(i);
			int time = p.optInt("real_time");
			if (p.optInt("user_id") == uid && time >= from && time <= to + 86399 && !days.contains(dayStart(time)))
				days.add(dayStart(time));
		}
		JSONArray list = new JSONArray();
		for (int day : days)
			list.put(new JSONObject().put("track_time", day));
		return CorePart.ok().put("user_id", uid).put("end_time", r.optInt("end_time")).put("track_time_list", list);
	}

	/** 183: ask a staff member on duty for his position now; he gets 184 with the asker (20027 offline, 20053 not on duty). */
	static JSONObject askPosition(Session s, JSONObject r) throws Exception {
		int uid = r.optInt("user_id");
		if (!managedUsers(s).contains(uid))
			return CorePart.fail(20000);
		if (Server.start().connsOf(s.store(), uid).isEmpty())
			return CorePart.fail(20027).put("user_id", uid);
		JSONObject row = findSign(s.store(), uid, dayStart(Store.now()), CONFIG_ID);
		if (row == null || row.optInt("in_time") == 0 || row.optInt("out_time") > 0)
			return CorePart.fail(20053).put("user_id", uid);
		s.sendToUser(uid, 184, CorePart.ok().put("source_user_id", s.userId()));
		return CorePart.ok().put("user_id", uid);
	}

	/** 185: the asked staff member's answer, handed on to the asker as 186 (target_id: the staff member). */
	static JSONObject answerPosition(Session s, JSONObject r) throws Exception {
		int asker = r.optInt("target_id");
		s.sendToUser(asker, 186, CorePart.ok().put("target_id", s.userId()).put("longitude", r.optString("longitude"))
				.put("latitude", r.optString("latitude")).put("detailed_address", r.optString("detailed_address")));
		return CorePart.ok();
	}

	/** For tests: the phone's position where the seed's office stands (App.position). */
	public static final double LAT = 31.2304, LON = 121.4737;
	public static final String ADDRESS = "Harbour Road 1";

	/** For tests: today's start, in seconds (the "day" of sign rows). */
	public static int today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}

	/** For tests: a check-in of the user today, kept as if made earlier. */
	public static JSONObject signedIn(int userId, String address) throws Exception {
		JSONObject row = new JSONObject().put("sign_id", Store.nextId()).put("user_id", userId).put("day", today())
				.put("config_id", 1).put("check_sort", 1).put("check_flag", 0).put("is_work_day", 1)
				.put("in_time", Store.now() - 60).put("in_longitude", String.valueOf(LON))
				.put("in_latitude", String.valueOf(LAT)).put("in_addr", address);
		Server.start().store().table("signs").put(row);
		return row;
	}

	/** For tests: the kept sign row of the user today, or null. */
	public static JSONObject signOf(int userId) {
		JSONArray t = Server.start().store().table("signs");
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optInt("user_id") == userId && t.optJSONObject(i).optInt("day") == today())
				return t.optJSONObject(i);
		return null;
	}
}
