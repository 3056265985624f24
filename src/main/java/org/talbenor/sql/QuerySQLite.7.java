package org.talbenor.sql;

import android.database.Cursor;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import java.util.LinkedHashMap;

/**
 * Reads customer and contacter rows from the local SQLite database into model objects.
 */
class QuerySQLite {

	/**
	 * Returns the CustomerList flags for one customer, or null when no row matches. Only the first
	 * row is read if several match.
	 */
	protected CustomerItem queryCustomerList(DataBaseHelper mHelper,int team_id,int user_id,int ctm_id){
		String selection = "TeamId = " + team_id + 
				" AND UserID = " + user_id + 
				" AND ctm_id = " + ctm_id;
		Cursor cursor = mHelper.getCursor("CustomerList", null, selection, null, null, null, null);
		CustomerItem item = null;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			// Column indexes are resolved only after moveToNext succeeds, so they are never looked
			// up on an empty cursor.
			final int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			final int JOINED = cursor.getColumnIndexOrThrow("joined");
			final int UNDER = cursor.getColumnIndexOrThrow("under");
			final int CTM_LIST = cursor.getColumnIndexOrThrow("ctm_list");
			item = new CustomerItem();
			int responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
			int joined = JOINED != -1 ? cursor.getInt(JOINED) : 0;
			int under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
			int is_list = CTM_LIST != -1 ? cursor.getInt(CTM_LIST) : 0;
			// The id comes from the argument rather than the row, which matches because the query
			// filters on ctm_id.
			item.setCustomer_id(ctm_id);
			item.setResponsible(responsible);
			item.setJoined(joined);
			item.setUnder(under);
			item.setIsList(is_list);
			// The cursor is closed on both branches so it is released whether or not a row was
			// found.
			cursor.close();
		}else{
			cursor.close();
		}
		return item;
	}

	/**
	 * Builds the rows for several customers of one team and user, keyed by ctm_id. mSelection goes
	 * into the IN clause exactly as given, so it must already be a comma-separated list of ids,
	 * such as "12,15,40".
	 */
	protected LinkedHashMap<Integer, CustomerItem> queryCustomerList(DataBaseHelper mHelper,int teamID,int my_id,String mSelection){
		final String sql = "SELECT * FROM CustomerList" +
				" WHERE TeamId = " + teamID + 
				" AND UserID = " + my_id + 
				" AND ctm_id in (" + mSelection + ")";
		Cursor cursor = mHelper.getCursor(sql);
		// Never returns null; with no matching rows the map stays empty. Entries keep cursor
		// order, and if a ctm_id repeats, the later row replaces the value but keeps the first
		// position.
		LinkedHashMap<Integer, CustomerItem> mCtmMap = new LinkedHashMap<Integer, CustomerItem>();
		if(cursor.getCount() > 0){
			final int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			final int JOINED = cursor.getColumnIndexOrThrow("joined");
			final int UNDER = cursor.getColumnIndexOrThrow("under");
			final int CTM_LIST = cursor.getColumnIndexOrThrow("ctm_list");
			final int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			while(cursor.moveToNext()){
				CustomerItem item = new CustomerItem();
				int responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
				int joined = JOINED != -1 ? cursor.getInt(JOINED) : 0;
				int under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
				int is_list = CTM_LIST != -1 ? cursor.getInt(CTM_LIST) : 0;
				int customer_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
				item.setCustomer_id(customer_id);
				item.setResponsible(responsible);
				item.setJoined(joined);
				item.setUnder(under);
				item.setIsList(is_list);
				mCtmMap.put(customer_id, item);
			}
		}
		// Closed after the loop in every case, including when the cursor held no rows.
		cursor.close();
		return mCtmMap;
	}

	/**
	 * Loads the full Customer_Info rows for the ids in mSelection, keyed by ctm_id. The same rules
	 * as the CustomerList overload apply: the id list is spliced in verbatim, the map is never
	 * null, and a repeated id keeps its first position but takes the last row's values.
	 */
	protected LinkedHashMap<Integer, CustomerItem> queryCustomerInfo(DataBaseHelper mHelper,int teamID,int my_id,String mSelection){
		String sql = new StringBuilder().append("SELECT * FROM ").append("Customer_Info")
				.append(" WHERE ").append("TeamId").append(" = ").append(teamID).append(" AND ")
				.append("UserID").append(" = ").append(my_id).append(" AND ")
				.append("ctm_id").append(" in (").append(mSelection).append(")")
				.toString();
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, CustomerItem> mCtmMap = new LinkedHashMap<Integer, CustomerItem>();
		if(cursor.getCount() > 0){
			final int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			final int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			final int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			final int TIME = cursor.getColumnIndexOrThrow("Time");
			final int ASSIGN_TIME = cursor.getColumnIndexOrThrow("assign_time");
			final int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			final int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			final int INITIAL = cursor.getColumnIndexOrThrow("initial");
			final int CTM_TYPE = cursor.getColumnIndexOrThrow("ctm_type");
			final int CTM_BUSINESS = cursor.getColumnIndexOrThrow("ctm_business");
			final int CTM_PROVINCE = cursor.getColumnIndexOrThrow("ctm_province");
			final int CTM_CITY = cursor.getColumnIndexOrThrow("ctm_city");
			final int CTM_ADDR = cursor.getColumnIndexOrThrow("ctm_addr");
			final int CTM_NOTE = cursor.getColumnIndexOrThrow("ctm_note");
			final int CTM_LEVEL = cursor.getColumnIndexOrThrow("ctm_level");
			final int JSON = cursor.getColumnIndexOrThrow("joined_user_list");
			final int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			final int UNREAD = cursor.getColumnIndexOrThrow("unread");
			final int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			final int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			while(cursor.moveToNext()){
				CustomerItem item = new CustomerItem();
				int customer_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
				int leader_id = LEADER_ID != -1 ? cursor.getInt(LEADER_ID) : 0;
				String leader_name = LEADER_NAME != -1 ? cursor.getString(LEADER_NAME) : "";
				// Time is read as an int and assign_time as a long. Both end up in setAssign_time,
				// for example a stored assign_time of 0 with Time 1500 gives an assign time of
				// 1500.
				int create_time = TIME != -1 ? cursor.getInt(TIME) : 0;
				long assign_time = ASSIGN_TIME != -1 ? cursor.getLong(ASSIGN_TIME) : 0l;
				String customer_name = CTM_NAME != -1 ? cursor.getString(CTM_NAME) : "";
				String sprll_1 = SCREEN != -1 ? cursor.getString(SCREEN) : "";
				String sprll_2 = INITIAL != -1 ? cursor.getString(INITIAL) : "";
				int ctm_type = CTM_TYPE != -1 ? cursor.getInt(CTM_TYPE) : 0;
				String business = CTM_BUSINESS != -1 ? cursor.getString(CTM_BUSINESS) : "";
				String province = CTM_PROVINCE != -1 ? cursor.getString(CTM_PROVINCE) : "";
				String city = CTM_CITY != -1 ? cursor.getString(CTM_CITY) : "";
				String address = CTM_ADDR != -1 ? cursor.getString(CTM_ADDR) : "";
				String note = CTM_NOTE != -1 ? cursor.getString(CTM_NOTE) : "";
				int level = CTM_LEVEL != -1 ? cursor.getInt(CTM_LEVEL) : 0;
				String joined_json = JSON != -1 ? cursor.getString(JSON) : "";
				int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
				int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;
				int mark_flag = MARK_FLAG != -1 ? cursor.getInt(MARK_FLAG) : 0;
				int update_flag = UPDATE != -1 ? cursor.getInt(UPDATE) : 0;
				item.setCustomer_id(customer_id);
				item.setLeader_id(leader_id);
				item.setLeader_name(leader_name);
				item.setCreate_time(create_time);
				// Fall back to the creation time when no assign time is stored
				if(assign_time == 0){
					item.setAssign_time(create_time);
				}else{
					item.setAssign_time(assign_time);
				}
				item.setCustomer_name(customer_name);
				item.setSprll1(sprll_1);
				item.setSprll2(sprll_2);
				item.setCtm_type(ctm_type);
				item.setBusiness(business);
				item.setProvince(province);
				item.setCity(city);
				item.setAddress(address);
				item.setNote(note);
				item.setLevel(level);
				item.setJoinedJson(joined_json);
				item.setUpdate_time(update_time);
				item.setUnread(unread);
				item.setMark_flag(mark_flag);
				item.setUpdate(update_flag);
				mCtmMap.put(customer_id, item);
			}
		}
		cursor.close();
		return mCtmMap;
	}

	/**
	 * Returns one customer's Customer_Info row, or null when none matches. The ids are passed as
	 * bound string arguments instead of being concatenated into the selection.
	 */
	protected CustomerItem queryCustomerInfo(DataBaseHelper mHelper,int teamID,int my_id,int ctm_id){
		String selection = "TeamId = ? AND "
				+ "UserID = ? AND "
				+ "ctm_id = ?";
		String[] selectionArgs = {teamID + "",my_id + "",ctm_id + ""};
		Cursor cursor = mHelper.getCursor("Customer_Info",
				null, selection, selectionArgs, null, null, null);
		CustomerItem item = null;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			final int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			final int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			final int TIME = cursor.getColumnIndexOrThrow("Time");
			final int ASSIGN_TIME = cursor.getColumnIndexOrThrow("assign_time");
			final int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			final int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			final int INITIAL = cursor.getColumnIndexOrThrow("initial");
			final int CTM_TYPE = cursor.getColumnIndexOrThrow("ctm_type");
			final int CTM_BUSINESS = cursor.getColumnIndexOrThrow("ctm_business");
			final int CTM_PROVINCE = cursor.getColumnIndexOrThrow("ctm_province");
			final int CTM_CITY = cursor.getColumnIndexOrThrow("ctm_city");
			final int CTM_ADDR = cursor.getColumnIndexOrThrow("ctm_addr");
			final int CTM_NOTE = cursor.getColumnIndexOrThrow("ctm_note");
			final int CTM_LEVEL = cursor.getColumnIndexOrThrow("ctm_level");
			final int JSON = cursor.getColumnIndexOrThrow("joined_user_list");
			final int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			final int UNREAD = cursor.getColumnIndexOrThrow("unread");
			final int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			final int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			item = new CustomerItem();
			int leader_id = LEADER_ID != -1 ? cursor.getInt(LEADER_ID) : 0;
			String leader_name = LEADER_NAME != -1 ? cursor.getString(LEADER_NAME) : "";
			int create_time = TIME != -1 ? cursor.getInt(TIME) : 0;
			long assign_time = ASSIGN_TIME != -1 ? cursor.getLong(ASSIGN_TIME) : 0l;
			String customer_name = CTM_NAME != -1 ? cursor.getString(CTM_NAME) : "";
			String sprll_1 = SCREEN != -1 ? cursor.getString(SCREEN) : "";
			String sprll_2 = INITIAL != -1 ? cursor.getString(INITIAL) : "";
			int ctm_type = CTM_TYPE != -1 ? cursor.getInt(CTM_TYPE) : 0;
			String business = CTM_BUSINESS != -1 ? cursor.getString(CTM_BUSINESS) : "";
			String province = CTM_PROVINCE != -1 ? cursor.getString(CTM_PROVINCE) : "";
			String city = CTM_CITY != -1 ? cursor.getString(CTM_CITY) : "";
			String address = CTM_ADDR != -1 ? cursor.getString(CTM_ADDR) : "";
			String note = CTM_NOTE != -1 ? cursor.getString(CTM_NOTE) : "";
			int level = CTM_LEVEL != -1 ? cursor.getInt(CTM_LEVEL) : 0;
			String joined_json = JSON != -1 ? cursor.getString(JSON) : "";
			int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
			int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;
			int mark_flag = MARK_FLAG != -1 ? cursor.getInt(MARK_FLAG) : 0;
			int update_flag = UPDATE != -1 ? cursor.getInt(UPDATE) : 0;
			// The id is taken from the argument; the selection guarantees the row has the same
			// ctm_id.
			item.setCustomer_id(ctm_id);
			item.setLeader_id(leader_id);
			item.setLeader_name(leader_name);
			item.setCreate_time(create_time);
			// Fall back to the creation time when no assign time is stored
			if(assign_time == 0){
				item.setAssign_time(create_time);
			}else{
				item.setAssign_time(assign_time);
			}
			item.setCustomer_name(customer_name);
			item.setSprll1(sprll_1);
			item.setSprll2(sprll_2);
			item.setCtm_type(ctm_type);
			item.setBusiness(business);
			item.setProvince(province);
			item.setCity(city);
			item.setAddress(address);
			item.setNote(note);
			item.setLevel(level);
			item.setJoinedJson(joined_json);
			item.setUpdate_time(update_time);
			item.setUnread(unread);
			item.setMark_flag(mark_flag);
			item.setUpdate(update_flag);
			// Closed in both branches so a missing row also releases the cursor.
			cursor.close();
		}else{
			cursor.close();
		}
		return item;
	}

	/**
	 * Rebuilds one customer's contacter list from the join of Customer_Contacter_Info and
	 * Contacter_Info on ctt_id. Both tables are filtered to the same user and team so links from
	 * other accounts are not joined in.
	 */
	protected void queryContacter(DataBaseHelper mHelper,int team_id,int user_id,int ctm_id,CustomerData mCustomerData){
		String sql = new StringBuilder().append("SELECT * FROM ").append("Customer_Contacter_Info")
				.append(" a,").append("Contacter_Info")
				.append(" b").append(" WHERE a.").append("ctm_id").append(" = ")
				.append(ctm_id).append(" AND a.").append("UserID")
				.append(" = ").append(user_id).append(" AND a.").append("TeamId")
				.append(" = ").append(team_id).append(" AND b.").append("UserID")
				.append(" = ").append(user_id).append(" AND b.").append("TeamId")
				.append(" = ").append(team_id).append(" AND a.").append("ctt_id")
				.append(" = b.").append("ctt_id").append(" ORDER BY ")
				.append("update_time").append(" DESC")
				.toString();
		Cursor cursor = mHelper.getCursor(sql);
		// The list is cleared before the query result is checked, so a customer with no linked
		// rows ends up with an empty list, not the previous one.
		mCustomerData.getCustomerMap(ctm_id).clearContacterList();
		if(cursor.getCount() > 0){
			final int CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			final int CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			final int JOB = cursor.getColumnIndexOrThrow("ctt_job");
			final int TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			final int MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			final int EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			final int BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			final int HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			final int NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			final int ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			final int SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			// Rows arrive newest update_time first, and addContacterList is called in that order,
			// so the list is ordered by descending update_time.
			while(cursor.moveToNext()){
				int contacter_id = CTT_ID != -1 ? cursor.getInt(CTT_ID) : 0;
				String contacter_name = CONTACTER != -1 ? cursor.getString(CONTACTER) : "";
				String job = JOB != -1 ? cursor.getString(JOB) : "";
				String tele = TELE != -1 ? cursor.getString(TELE) : "";
				String mobile = MOBILE != -1 ? cursor.getString(MOBILE) : "";
				String email = EMAIL != -1 ? cursor.getString(EMAIL) : "";
				String birthday = BIRTHDAY != -1 ? cursor.getString(BIRTHDAY) : "";
				String hobby = HOBBY != -1 ? cursor.getString(HOBBY) : "";
				String note = NOTE != -1 ? cursor.getString(NOTE) : "";
				String address = ADDR != -1 ? cursor.getString(ADDR) : "";
				int sex = SEX != -1 ? cursor.getInt(SEX) : 0;
				// The fields are written onto the object returned by getContacterMap rather than a
				// new one. Its customer id is overwritten with this ctm_id on every read.
				ContacterItem item = mCustomerData.getContacterMap(contacter_id);
				item.setContacter_name(contacter_name);
				item.setJob(job);
				item.setTele(tele);
				item.setMobile(mobile);
				item.setEmail(email);
				item.setBirthday(birthday);
				item.setHobby(hobby);
				item.setNote(note);
				item.setAddress(address);
				item.setSex(sex);
				item.setCustomer_id(ctm_id);
				mCustomerData.getCustomerMap(ctm_id).addContacterList(contacter_id);
			}
		}
		cursor.close();
	}

}
