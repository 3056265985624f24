package org.talbenor.sql;

import android.database.Cursor;
import com.quadalix.cn.community.ReplyDataManager;
import com.quadalix.cn.community.ReplyItemData;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.clue.ClueItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class QuerySQLite {

	public void queryBBSReplyInfo(DataBaseHelper mHelper, int team_id, int post_id, int reply_id,
								  ReplyDataManager mManager) {
		Cursor cursor = mHelper.getCursor("BBSReply", new String[]{"replyId", "replyerId", "replyerName",
				"receiver", "receiver_name", "replyType", "replyTime", "replyContent"}, "TeamId = " + team_id +
				" and postsId = " + post_id + " and replyId = " + reply_id, null, null, null, null);
		// The filter pins replyId, so only the first row is read. With no match, nothing is added
		// to mManager.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			addReplyData(cursor, post_id, mManager);
		}
		cursor.close();
	}

	/**
	 * The indexes 0 to 7 follow the projection order in queryBBSReplyInfo. Reordering or adding
	 * columns there shifts every value read here.
	 */
	private void addReplyData(Cursor mCursor, int post_id, ReplyDataManager mManager){
		int reply_id = mCursor.getInt(0);
		int reply_uid = mCursor.getInt(1);
		String reply_uname = mCursor.getString(2);
		int receiver_id = mCursor.getInt(3);
		String receiver_name = mCursor.getString(4);
		int reply_type = mCursor.getInt(5);
		int reply_time = mCursor.getInt(6);
		String reply_content = mCursor.getString(7);

		ReplyItemData mData = new ReplyItemData();
		mData.setPost_id(post_id);
		mData.setReply_id(reply_id);
		mData.setReply_uid(reply_uid);
		mData.setReply_uname(reply_uname);
		mData.setReceiver_id(receiver_id);
		mData.setReceiver_name(receiver_name);
		mData.setReply_type(reply_type);
		mData.setReply_time(reply_time);
		mData.setReply_content(reply_content);
		mManager.addReplyData(mData);
	}

	/**
	 * Returns the Msg_id values from KeyId that already exist in pubNews for this team. Ids with
	 * no row are left out, so an empty list means none are stored.
	 */
	public ArrayList<Integer> queryPubNewsIsExits(DataBaseHelper mHelper, int team_id, String KeyId) {
		Cursor cursor = mHelper.getCursor("pubNews",
				new String[]{"Msg_id"}, "TeamId = " + team_id + " and Msg_id in (" + idList(KeyId) + ")", null, null, null, null);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			// A fresh cursor starts before the first row, so moveToNext alone visits every row.
			while (cursor.moveToNext()) {
				mList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return mList;
	}

	/**
	 * Turns a comma-separated id string into a bare numeric list for an SQL IN clause. Optional
	 * outer parentheses and single quotes around each id are removed, empty parts are skipped, and
	 * each id goes through Long.parseLong, so only parsed numbers reach the SQL text. For example,
	 * "('12', 34,,)" becomes "12,34". A part that is not a number throws NumberFormatException,
	 * and null input throws at trim().
	 */
	private static String idList(String ids) {
		String list = ids.trim();
		if (list.startsWith("(") && list.endsWith(")")) {
			list = list.substring(1, list.length() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : list.split(",")) {
			String id = part.trim();
			// The length check keeps a lone "'" from being cut to a negative range.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).trim();
			}
			// Skipping empty parts lets trailing or doubled commas through. If every part is
			// empty, the result is "" and the IN list is empty.
			if (id.length() == 0) {
				continue;
			}
			// The comma goes in only between kept ids, so skipped parts never leave a leading or
			// doubled comma.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(Long.parseLong(id));
		}
		return sb.toString();
	}


	/**
	 * Returns only the ids from clueId that have a ClueList row for this team and user. Ids with
	 * no row are simply absent from the map.
	 */
	protected LinkedHashMap<Integer, ClueItem> queryClueList(DataBaseHelper mHelper, int team_id, int user_id,
															 String clueId) {
		String sql = "SELECT * FROM ClueList WHERE "
				+ "TeamId = " + team_id + " AND UserID = " + user_id + " AND " +
				"clue_id in (" + idList(clueId) + ")";
		Cursor cursor = mHelper.getCursor(sql);
		// LinkedHashMap keeps the cursor's row order. A repeated clue_id replaces the value but
		// keeps the position where the key first appeared.
		LinkedHashMap<Integer, ClueItem> mClueMap = new LinkedHashMap<Integer, ClueItem>();

		int RESPONSIBLE, UNDER, CLUE_ID;
		// Column indexes are looked up only when there are rows, and only once per cursor rather
		// than once per row.
		if (cursor.getCount() > 0) {
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			CLUE_ID = cursor.getColumnIndexOrThrow("clue_id");
			while (cursor.moveToNext()) {
				// A column index of -1 falls back to 0 for numbers and "" for text, so the item
				// never takes a value from a wrong column.
				int responsible = RESPONSIBLE != -1?cursor.getInt(RESPONSIBLE):0;
				int under = UNDER != -1?cursor.getInt(UNDER):0;
				int clueID = CLUE_ID != -1?cursor.getInt(CLUE_ID):0;
				ClueItem mClueItem = new ClueItem();
				mClueItem.setClue_id(clueID);
				mClueItem.setResponsible(responsible);
				mClueItem.setUnder(under);
				mClueMap.put(clueID, mClueItem);
			}
		}
		cursor.close();
		return mClueMap;
	}

	/**
	 * Builds a fresh ClueItem per ClueInfo row, keyed by clue_id. Responsible and under are not
	 * set here; queryClueList reads those from ClueList.
	 */
	protected LinkedHashMap<Integer, ClueItem> queryClueInfo(DataBaseHelper mHelper, int team_id, int user_id,
															 String mKeyId) {
		String sql = "SELECT * FROM ClueInfo WHERE "
				+ "TeamId = " + team_id + " AND UserID = " + user_id + " AND " +
				"clue_id in (" + idList(mKeyId) + ")";
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, ClueItem> mClueMap = new LinkedHashMap<Integer, ClueItem>();

		int CLUE_ID, UPDATE_TIME, UNREAD, CREATE_TIME, CLUE_NAME, SCREEN,
			INITIAL, STATUS, BUSINESS, PROVINCE, CITY, ADDR, NOTE, LEADER_ID, UPDATE;

		if (cursor.getCount() > 0) {
			CLUE_ID = cursor.getColumnIndexOrThrow("clue_id");
			UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			UPDATE = cursor.getColumnIndexOrThrow("update_type");
			UNREAD = cursor.getColumnIndexOrThrow("unread");
			CREATE_TIME = cursor.getColumnIndexOrThrow("Time");
			CLUE_NAME = cursor.getColumnIndexOrThrow("clue_name");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			STATUS = cursor.getColumnIndexOrThrow("clue_status");
			BUSINESS = cursor.getColumnIndexOrThrow("clue_busi");
			PROVINCE = cursor.getColumnIndexOrThrow("clue_province");
			CITY = cursor.getColumnIndexOrThrow("clue_city");
			ADDR = cursor.getColumnIndexOrThrow("clue_addr");
			NOTE = cursor.getColumnIndexOrThrow("clue_note");
			while (cursor.moveToNext()) {
				int clue_id = CLUE_ID != -1?cursor.getInt(CLUE_ID):0;
				int leader_id = LEADER_ID != -1?cursor.getInt(LEADER_ID):0;
				int create_time = CREATE_TIME != -1?cursor.getInt(CREATE_TIME):0;
				String clue_name = CLUE_NAME != -1?cursor.getString(CLUE_NAME):"";
				String sprl_1 = SCREEN != -1?cursor.getString(SCREEN):"";
				String sprl_2 = INITIAL != -1?cursor.getString(INITIAL):"";
				int status = STATUS != -1?cursor.getInt(STATUS):0;
				String busi = BUSINESS != -1?cursor.getString(BUSINESS):"";
				String province = PROVINCE != -1?cursor.getString(PROVINCE):"";
				String city = CITY != -1?cursor.getString(CITY):"";
				String addr = ADDR != -1?cursor.getString(ADDR):"";
				String note = NOTE != -1?cursor.getString(NOTE):"";
				int update_time = UPDATE_TIME != -1?cursor.getInt(UPDATE_TIME):0;
				int unread = UNREAD != -1?cursor.getInt(UNREAD):0;
				int update = UPDATE != -1?cursor.getInt(UPDATE):0;
				ClueItem mClueItem = new ClueItem();

				mClueItem.setClue_id(clue_id);
				mClueItem.setLeader_id(leader_id);
				mClueItem.setCreate_time(create_time);
				mClueItem.setClue_name(clue_name);
				mClueItem.setSprll1(sprl_1);
				mClueItem.setSprll2(sprl_2);
				mClueItem.setStatus(status);
				mClueItem.setBusiness(busi);
				mClueItem.setProvince(province);
				mClueItem.setCity(city);
				mClueItem.setAddress(addr);
				mClueItem.setNote(note);
				mClueItem.setUpdate_time(update_time);
				mClueItem.setUnread(unread);
				mClueItem.setUpdate(update);
				mClueMap.put(clue_id, mClueItem);
			}
		}
		cursor.close();
		return mClueMap;
	}

	protected void queryClue(DataBaseHelper mHelper, int team_id, int user_id, CustomerData mCustomerData) {
		// SELECT * over the join returns clue_id, UserID and TeamId from both tables. The join
		// condition makes the two clue_id values equal, so either copy gives the same id.
		String sql = "SELECT * FROM ClueList a,ClueInfo b WHERE "
				+ "a.clue_id = b.clue_id AND a.UserID = " + user_id + " AND a." +
				"TeamId = " + team_id + " AND b.UserID = " +  user_id + " AND b." +
				"TeamId = " + team_id + " ORDER BY Time DESC";
		Cursor cursor = mHelper.getCursor(sql);

		// The list is cleared before reading, so ids from an earlier call never survive into this
		// result, even when the join returns no rows.
		mCustomerData.clearClueList();
		int CLUE_ID, UPDATE_TIME, UNREAD, CREATE_TIME, CTM_NAME, SCREEN,
				INITIAL, CLUE_STATUS, CLUE_BUSINESS, CLUE_ADDR, CLUE_NOTE, RESPONSIBLE, UNDER,
				LEADER_ID, CLUE_PROVINCE, CLUE_CITY, UPDATE;

		if (cursor.getCount() > 0) {
			CLUE_ID = cursor.getColumnIndexOrThrow("clue_id");
			LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			UNREAD = cursor.getColumnIndexOrThrow("unread");
			UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			CREATE_TIME = cursor.getColumnIndexOrThrow("Time");
			CTM_NAME = cursor.getColumnIndexOrThrow("clue_name");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			CLUE_STATUS = cursor.getColumnIndexOrThrow("clue_status");
			CLUE_BUSINESS = cursor.getColumnIndexOrThrow("clue_busi");
			CLUE_PROVINCE = cursor.getColumnIndexOrThrow("clue_province");
			CLUE_CITY = cursor.getColumnIndexOrThrow("clue_city");
			CLUE_ADDR = cursor.getColumnIndexOrThrow("clue_addr");
			CLUE_NOTE = cursor.getColumnIndexOrThrow("clue_note");
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			UPDATE = cursor.getColumnIndexOrThrow("update_type");
			while(cursor.moveToNext()) {
				int clue_id = CLUE_ID != -1?cursor.getInt(CLUE_ID):0;
				int leader_id = LEADER_ID != -1?cursor.getInt(LEADER_ID):0;
				int unread = UNREAD != -1?cursor.getInt(UNREAD):0;
				int update_time = UPDATE_TIME != -1?cursor.getInt(UPDATE_TIME):0;
				int create_time = CREATE_TIME != -1?cursor.getInt(CREATE_TIME):0;
				String clue_name = CTM_NAME != -1?cursor.getString(CTM_NAME):"";
				String sprl_1 = SCREEN != -1?cursor.getString(SCREEN):"";
				String sprl_2 = INITIAL != -1?cursor.getString(INITIAL):"";
				int status = CLUE_STATUS != -1?cursor.getInt(CLUE_STATUS):0;
				String busi = CLUE_BUSINESS != -1?cursor.getString(CLUE_BUSINESS):"";
				String province = CLUE_PROVINCE != -1?cursor.getString(CLUE_PROVINCE):"";
				String city = CLUE_CITY != -1?cursor.getString(CLUE_CITY):"";
				String addr = CLUE_ADDR != -1?cursor.getString(CLUE_ADDR):"";
				String note = CLUE_NOTE != -1?cursor.getString(CLUE_NOTE):"";
				int responsible = RESPONSIBLE != -1?cursor.getInt(RESPONSIBLE):0;
				int under = UNDER != -1?cursor.getInt(UNDER):0;
				int update = UPDATE != -1?cursor.getInt(UPDATE):0;

				// The item from getClueMap is updated in place rather than replaced. Fields not
				// set here keep whatever they held before.
				ClueItem mClueItem = mCustomerData.getClueMap(clue_id);
				mClueItem.setLeader_id(leader_id);
				mClueItem.setUnread(unread);
				mClueItem.setUpdate_time(update_time);
				mClueItem.setCreate_time(create_time);
				mClueItem.setClue_name(clue_name);
				mClueItem.setSprll1(sprl_1);
				mClueItem.setSprll2(sprl_2);
				mClueItem.setStatus(status);
				mClueItem.setBusiness(busi);
				mClueItem.setProvince(province);
				mClueItem.setCity(city);
				mClueItem.setAddress(addr);
				mClueItem.setNote(note);
				mClueItem.setResponsible(responsible);
				mClueItem.setUnder(under);
				mClueItem.setUpdate(update);

				// Ids are appended in the query's Time DESC order, so the list order is newest
				// creation first.
				mCustomerData.addClueList(clue_id);
			}
		}
		cursor.close();
	}

	protected void queryClueInfoItem(DataBaseHelper mHelper, int team_id, int user_id, ClueItem mClueItem) {
		String sql = "SELECT * FROM ClueInfo WHERE "
				+ "TeamId = " + team_id + " AND UserID = " +  user_id + " AND " +
				"clue_id = " + mClueItem.getClue_id();
		Cursor cursor = mHelper.getCursor(sql);

		int UPDATE_TIME, UNREAD, CREATE_TIME, CLUE_NAME, SCREEN,
				INITIAL, STATUS, BUSINESS, PROVINCE, CITY, ADDR, NOTE, LEADER_ID, UPDATE;
		if (cursor.getCount() > 0) {
			UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			UPDATE = cursor.getColumnIndexOrThrow("update_type");
			UNREAD = cursor.getColumnIndexOrThrow("unread");
			CREATE_TIME = cursor.getColumnIndexOrThrow("Time");
			CLUE_NAME = cursor.getColumnIndexOrThrow("clue_name");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			STATUS = cursor.getColumnIndexOrThrow("clue_status");
			BUSINESS = cursor.getColumnIndexOrThrow("clue_busi");
			PROVINCE = cursor.getColumnIndexOrThrow("clue_province");
			CITY = cursor.getColumnIndexOrThrow("clue_city");
			ADDR = cursor.getColumnIndexOrThrow("clue_addr");
			NOTE = cursor.getColumnIndexOrThrow("clue_note");
			// Each matching row overwrites the same item, so the last row wins. With no row,
			// mClueItem keeps all its previous values, including clue_id, which is never set here.
			while (cursor.moveToNext()) {
				int leader_id = LEADER_ID != -1?cursor.getInt(LEADER_ID):0;
				int create_time = CREATE_TIME != -1?cursor.getInt(CREATE_TIME):0;
				String clue_name = CLUE_NAME != -1?cursor.getString(CLUE_NAME):"";
				String sprl_1 = SCREEN != -1?cursor.getString(SCREEN):"";
				String sprl_2 = INITIAL != -1?cursor.getString(INITIAL):"";
				int status = STATUS != -1?cursor.getInt(STATUS):0;
				String busi = BUSINESS != -1?cursor.getString(BUSINESS):"";
				String province = PROVINCE != -1?cursor.getString(PROVINCE):"";
				String city = CITY != -1?cursor.getString(CITY):"";
				String addr = ADDR != -1?cursor.getString(ADDR):"";
				String note = NOTE != -1?cursor.getString(NOTE):"";
				int update_time = UPDATE_TIME != -1?cursor.getInt(UPDATE_TIME):0;
				int unread = UNREAD != -1?cursor.getInt(UNREAD):0;
				int update = UPDATE != -1?cursor.getInt(UPDATE):0;

				mClueItem.setLeader_id(leader_id);
				mClueItem.setCreate_time(create_time);
				mClueItem.setClue_name(clue_name);
				mClueItem.setSprll1(sprl_1);
				mClueItem.setSprll2(sprl_2);
				mClueItem.setStatus(status);
				mClueItem.setBusiness(busi);
				mClueItem.setProvince(province);
				mClueItem.setCity(city);
				mClueItem.setAddress(addr);
				mClueItem.setNote(note);
				mClueItem.setUpdate_time(update_time);
				mClueItem.setUnread(unread);
				mClueItem.setUpdate(update);
			}
		}
		cursor.close();
	}

	protected void queryClueContacter(DataBaseHelper mHelper, int team_id, int user_id,
									  ClueItem mClueItem) {
		// Contacts are limited to this clue and this user and team on both sides of the join,
		// matched by ctt_id.
		String sql = "SELECT * FROM ClueContacterList a," +
				"Contacter_Info b WHERE a.clue_id" +
				" = " + mClueItem.getClue_id() +
				" AND a.UserID = " + user_id + " AND a.TeamId = " + team_id +
				" AND b.UserID = " + user_id + " AND b.TeamId = " + team_id +
				" AND a.ctt_id = b.ctt_id" +
				" ORDER BY update_time DESC";
		Cursor cursor = mHelper.getCursor(sql);

		int CTT_ID, TELE, MOBILE, CONTACTER, JOB, EMAIL, BIRTHDAY,
				HOBBY, ADDR, NOTE, SEX;

		if (cursor.getCount() > 0) {
			CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			JOB = cursor.getColumnIndexOrThrow("ctt_job");
			TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			while (cursor.moveToNext()) {
				int ctt_id = CTT_ID != -1?cursor.getInt(CTT_ID):0;
				String contacter = CONTACTER != -1?cursor.getString(CONTACTER):"";
				String job = JOB != -1?cursor.getString(JOB):"";
				String tele = TELE != -1?cursor.getString(TELE):"";
				String mobile = MOBILE != -1?cursor.getString(MOBILE):"";
				String email = EMAIL != -1?cursor.getString(EMAIL):"";
				String birthday = BIRTHDAY != -1?cursor.getString(BIRTHDAY):"";
				String hobby = HOBBY != -1?cursor.getString(HOBBY):"";
				String note = NOTE != -1?cursor.getString(NOTE):"";
				String addr = ADDR != -1?cursor.getString(ADDR):"";
				int sex = SEX != -1?cursor.getInt(SEX):0;

				// Every row writes into the same contact item, so after the loop it holds the last
				// row read. Under update_time DESC, that is the oldest contact. With no rows, the
				// item is left as it was.
				mClueItem.getConItem().setContacter_id(ctt_id);
				mClueItem.getConItem().setContacter_name(contacter);
				mClueItem.getConItem().setJob(job);
				mClueItem.getConItem().setTele(tele);
				mClueItem.getConItem().setMobile(mobile);
				mClueItem.getConItem().setEmail(email);
				mClueItem.getConItem().setBirthday(birthday);
				mClueItem.getConItem().setHobby(hobby);
				mClueItem.getConItem().setNote(note);
				mClueItem.getConItem().setAddress(addr);
				mClueItem.getConItem().setSex(sex);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the form_ids from strKey that exist in NeedFormList for this team and user, in
	 * cursor order. Unmatched ids are dropped.
	 */
	protected ArrayList<Integer> queryReportList(DataBaseHelper mHelper, int team_id, int user_id, String strKey) {
		String sql = "SELECT * FROM NeedFormList WHERE "
				+ "TeamId = " + team_id + " AND UserID = " + user_id + " AND " +
				"form_id in (" + idList(strKey) + ")";
		ArrayList<Integer> mFormList = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor(sql);

		int FORM_ID;
		if (cursor.getCount() > 0) {
			FORM_ID = cursor.getColumnIndexOrThrow("form_id");
			while (cursor.moveToNext()) {
				int form_id = FORM_ID != -1?cursor.getInt(FORM_ID):0;
				mFormList.add(form_id);
			}
		}
		cursor.close();
		return mFormList;
	}
}
