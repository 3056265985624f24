package org.talbenor.sql;

import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;

import java.util.ArrayList;
import org.talbenor.logic.TransToSpellLogic;

// Queries that read contacter and business records from the local database into item objects.
class QuerySQLite {

	/**
	 * Returns null when no Contacter_Info row matches; when several match, only the first row is
	 * read. The contacter id is taken from the ctt_id argument, not from the row.
	 */
	protected ContacterItem queryContacterInfo(DataBaseHelper mHelper, int teamId, int userId, int ctt_id){
		Cursor cursor = mHelper.getCursor("Contacter_Info", null, "TeamId = "+teamId+" AND UserID = "+userId+" AND ctt_id = "+ctt_id, null, null, null, null);
		ContacterItem item = null;
		// Retrieve the first matching record
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {

			// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
			// every column named below must exist in Contacter_Info.
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int ctm_id = (CTM_ID != -1) ? cursor.getInt(CTM_ID) : 0;

			int CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			String contacter = (CONTACTER != -1) ? cursor.getString(CONTACTER) : "";

			int JOB = cursor.getColumnIndexOrThrow("ctt_job");
			String job = (JOB != -1) ? cursor.getString(JOB) : "";

			int TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			String tele = (TELE != -1) ? cursor.getString(TELE) : "";

			int MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			String mobile = (MOBILE != -1) ? cursor.getString(MOBILE) : "";

			int EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			String email = (EMAIL != -1) ? cursor.getString(EMAIL) : "";


			int BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			String birthday = (BIRTHDAY != -1) ? cursor.getString(BIRTHDAY) : "";


			int HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			String hobby = (HOBBY != -1) ? cursor.getString(HOBBY) : "";


			int NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			String note = (NOTE != -1) ? cursor.getString(NOTE) : "";


			int ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			String addr = (ADDR != -1) ? cursor.getString(ADDR) : "";

			int SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			int sex = (SEX != -1) ? cursor.getInt(SEX) : 0;

			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int updateTime = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;

			item = new ContacterItem();
			item.setContacter_id(ctt_id);
			item.setContacter_name(contacter);
			item.setJob(job);
			item.setTele(tele);
			item.setMobile(mobile);
			item.setEmail(email);
			item.setBirthday(birthday);
			item.setHobby(hobby);
			item.setNote(note);
			item.setAddress(addr);
			item.setSex(sex);
			item.setCustomer_id(ctm_id);
			item.setUpdate_time(updateTime);

			// The cursor is closed on both branches before returning, so the caller gets only the
			// item and never the cursor.
			cursor.close();

		} else {
			cursor.close();
		}
		return item;

	}

	/**
	 * Query the business opportunities attached to a single customer.
	 */
	protected void queryBusiness(DataBaseHelper mHelper, int teamId, int userId, int ctm_id, CustomerData mCustomerData) {
		// Build the SQL statement
		StringBuilder sb = new StringBuilder();
		// Joins Customer_Business_Info (a) with Business_Info (b) on business_id. Both sides are
		// limited to the same user and team, and the customer filter applies to b.ctm_id.
		sb.append("SELECT * FROM ");
		sb.append("Customer_Business_Info");
		sb.append(" a,");
		sb.append("Business_Info");
		sb.append(" b WHERE b.ctm_id = ");
		sb.append(ctm_id);
		sb.append(" AND a.");
		sb.append("UserID");
		sb.append(" = ");
		sb.append(userId);
		sb.append(" AND a.");
		sb.append("TeamId");
		sb.append(" = ");
		sb.append(teamId);
		sb.append(" AND b.");
		sb.append("UserID");
		sb.append(" = ");
		sb.append(userId);
		sb.append(" AND b.");
		sb.append("TeamId");
		sb.append(" = ");
		sb.append(teamId);
		sb.append(" AND a.");
		sb.append("business_id");
		sb.append(" = b.");
		sb.append("business_id");
		// Rows come back newest first. Ids are appended to the customer's list in this order, so
		// the list ends up newest first.
		sb.append(" ORDER BY ");
		sb.append("update_time");
		sb.append(" DESC");

		Cursor cursor = mHelper.getCursor(sb.toString());

		// Clear the customer's business opportunity list
		mCustomerData.getCustomerMap(ctm_id).clearBusinessList();
		// The customer's list was emptied just above, so a query with no rows leaves it empty
		// rather than stale.
		if (cursor.getCount() > 0) {
			// Every column listed here must be present in the joined result, or
			// getColumnIndexOrThrow throws before any row is read.
			int BUSINESS_ID = cursor.getColumnIndexOrThrow("business_id");
			int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
			int PRESELL = cursor.getColumnIndexOrThrow("presell");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
			int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int JOINED = cursor.getColumnIndexOrThrow("joined");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");

			// A fresh cursor sits before the first row, so moveToNext visits the first row on the
			// first pass.
			while (cursor.moveToNext()) {
				int business_id = (BUSINESS_ID != -1) ? cursor.getInt(BUSINESS_ID) : 0;
				String business_name = (BUSINESS_NAME != -1) ? cursor.getString(BUSINESS_NAME) : "";
				String presell = (PRESELL != -1) ? cursor.getString(PRESELL) : "";
				long deal_date = (DEAL_DATE != -1) ? cursor.getLong(DEAL_DATE) : 0;
				int sell_step = (SELL_STEP != -1) ? cursor.getInt(SELL_STEP) : 0;
				int leader = (LEADER_ID != -1) ? cursor.getInt(LEADER_ID) : 0;
				String leaderName = (LEADER_NAME != -1) ? cursor.getString(LEADER_NAME) : "";
				String business_note = (BUSINESS_NOTE != -1) ? cursor.getString(BUSINESS_NOTE) : "";
				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int mark_flag = (MARK_FLAG != -1) ? cursor.getInt(MARK_FLAG) : 0;
				int under = (UNDER != -1) ? cursor.getInt(UNDER) : 0;
				int joined = (JOINED != -1) ? cursor.getInt(JOINED) : 0;
				int responsible = (RESPONSIBLE != -1) ? cursor.getInt(RESPONSIBLE) : 0;
				String ctm_name = (CTM_NAME != -1) ? cursor.getString(CTM_NAME) : "";
				String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
				String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
				int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
				int update = (UPDATE != -1) ? cursor.getInt(UPDATE) : 0;
				int unread = (UNREAD != -1) ? cursor.getInt(UNREAD) : 0;

				// Get the business opportunity item
				BusinessItem item = mCustomerData.getBusinessMap(business_id);
				// Fields are set on whatever item getBusinessMap returns for this id. Running the
				// query again overwrites them with the current row values.
				item.setBusiness_name(business_name);
				item.setUnread(unread);
				item.setPresell(presell);
				item.setDeal_date(deal_date);
				item.setSell_step(sell_step);
				item.setLeader(leader);
				item.setLeader_name(leaderName);
				item.setBusiness_note(business_note);
				item.setUpdate_time(update_time);
				item.setMark_flag(mark_flag);
				item.setUnder(under);
				item.setJoined(joined);
				item.setResponsible(responsible);

				// If the customer data is not cached, store it and its spellings
				if (!mCustomerData.containsCustomerMap(ctm_id)&&!TextUtils.isEmpty(ctm_name)) {
					// The name and spellings are written only the first time this customer id is
					// seen with a non-empty name. Later rows leave an existing entry as it is.
					CustomerItem mCustomerItem = mCustomerData.getCustomerMap(ctm_id);
					// getSpells must return at least two elements, because index 0 and index 1 are
					// both read.
					String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
					mCustomerItem.setCustomer_name(ctm_name);
					mCustomerItem.setSprll1(sprll[0]);
					mCustomerItem.setSprll2(sprll[1]);
				}
				item.setCustomer_id(ctm_id);
				// The business item's spellings come from the stored Screen and initial columns.
				// They are not computed from the name here.
				item.setSprll1(Screen);
				item.setSprll2(initial);
				item.setCreate_time(time);
				item.setUpdate(update);

				// Add the item to the attached business opportunity list
				mCustomerData.getCustomerMap(ctm_id).addBusinessList(business_id);
			}
		}
		cursor.close();
	}

	/**
	 * Query all business opportunities the user is responsible for or is under
	 */
	protected void queryBusinessAllList(DataBaseHelper mHelper, int teamId, int userId, CustomerData mCustomerData) {
		// Build the SQL statement
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ");
		sb.append("Customer_Business_Info");
		sb.append(" a,");
		sb.append("Business_Info");
		sb.append(" b WHERE a.");
		sb.append("UserID");
		sb.append(" = ");
		sb.append(userId);
		sb.append(" AND a.");
		sb.append("UserID");
		sb.append(" = b.");
		sb.append("UserID");
		sb.append(" AND a.");
		sb.append("TeamId");
		sb.append(" = ");
		sb.append(teamId);
		sb.append(" AND a.");
		sb.append("TeamId");
		sb.append(" = b.");
		sb.append("TeamId");
		sb.append(" AND a.");
		sb.append("business_id");
		sb.append(" = b.");
		sb.append("business_id");
		// A row qualifies when either flag equals 1. Any other value in both columns excludes the
		// row.
		sb.append(" AND (a.");
		sb.append("responsible");
		sb.append(" = 1");
		sb.append(" OR a.");
		sb.append("under");
		sb.append(" = 1)");
		sb.append(" ORDER BY ");
		sb.append("update_time");
		sb.append(" DESC");

		Cursor cursor = mHelper.getCursor(sb.toString());

		// Clear the business opportunity list
		mCustomerData.clearBusinessList();
		// The shared list was cleared just above, so no matching rows leaves it empty.
		if (cursor.getCount() > 0) {
			int BUSINESS_ID = cursor.getColumnIndexOrThrow("business_id");
			int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
			int PRESELL = cursor.getColumnIndexOrThrow("presell");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
			int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int JOINED = cursor.getColumnIndexOrThrow("joined");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			// Unlike queryBusiness, ctm_id comes from each row, so one call can touch many
			// customers.
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");

			while (cursor.moveToNext()) {
				int business_id = (BUSINESS_ID != -1) ? cursor.getInt(BUSINESS_ID) : 0;
				String business_name = (BUSINESS_NAME != -1) ? cursor.getString(BUSINESS_NAME) : "";
				String presell = (PRESELL != -1) ? cursor.getString(PRESELL) : "";
				long deal_date = (DEAL_DATE != -1) ? cursor.getLong(DEAL_DATE) : 0;
				int sell_step = (SELL_STEP != -1) ? cursor.getInt(SELL_STEP) : 0;
				int leader = (LEADER_ID != -1) ? cursor.getInt(LEADER_ID) : 0;
				String leaderName = (LEADER_NAME != -1) ? cursor.getString(LEADER_NAME) : "";
				String business_note = (BUSINESS_NOTE != -1) ? cursor.getString(BUSINESS_NOTE) : "";
				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int mark_flag = (MARK_FLAG != -1) ? cursor.getInt(MARK_FLAG) : 0;
				int under = (UNDER != -1) ? cursor.getInt(UNDER) : 0;
				int joined = (JOINED != -1) ? cursor.getInt(JOINED) : 0;
				int responsible = (RESPONSIBLE != -1) ? cursor.getInt(RESPONSIBLE) : 0;
				// A row whose ctm_id column reads 0 is stored under customer id 0.
				int ctm_id = (CTM_ID != -1) ? cursor.getInt(CTM_ID) : 0;
				int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
				String ctm_name = (CTM_NAME != -1) ? cursor.getString(CTM_NAME) : "";
				String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
				String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
				int update = (UPDATE != -1) ? cursor.getInt(UPDATE) : 0;
				int unread = (UNREAD != -1) ? cursor.getInt(UNREAD) : 0;

				// Get the business opportunity item
				BusinessItem item = mCustomerData.getBusinessMap(business_id);
				item.setBusiness_name(business_name);
				item.setUnread(unread);
				item.setPresell(presell);
				item.setDeal_date(deal_date);
				item.setSell_step(sell_step);
				item.setLeader(leader);
				item.setLeader_name(leaderName);
				item.setBusiness_note(business_note);
				item.setUpdate_time(update_time);
				item.setMark_flag(mark_flag);
				item.setUnder(under);
				item.setJoined(joined);
				item.setResponsible(responsible);

				// If the customer item is not cached, store it and its spellings
				if (!mCustomerData.containsCustomerMap(ctm_id)&&!TextUtils.isEmpty(ctm_name)) {
					CustomerItem mCustomerItem = mCustomerData.getCustomerMap(ctm_id);
					String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
					mCustomerItem.setCustomer_name(ctm_name);
					mCustomerItem.setSprll1(sprll[0]);
					mCustomerItem.setSprll2(sprll[1]);
				}
				item.setCustomer_id(ctm_id);
				item.setSprll1(Screen);
				item.setSprll2(initial);
				item.setCreate_time(time);
				item.setUpdate(update);

				// Add the item to the business opportunity list
				mCustomerData.addBusinessList(business_id);
			}
		}
		cursor.close();
	}

	/**
	 * Returns the ids among busIdSqlStr whose business records are stored
	 * in the local database.
	 */
	protected ArrayList<Integer> queryBusinessIsExits(DataBaseHelper mHelper, int teamId, int userId,
			String busIdSqlStr) {

		// busIdSqlStr is placed directly after "in", so it must already be a parenthesised list.
		// For example, "(3,7,9)" gives "business_id in (3,7,9)".
		Cursor cursor = mHelper.getCursor("Business_Info", new String[] { "business_id" },
				"TeamId = " + teamId + " AND UserID = " + userId + " AND business_id in " + busIdSqlStr, null,
				null, null, null);
		// An empty list, never null, is returned when none of the ids are stored.
		ArrayList<Integer> busIdList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int bus_id = cursor.getInt(0);
				// Skips an id already collected, so each id appears once even if several rows
				// share it. Ids keep the order the cursor returns them in.
				if(!busIdList.contains(bus_id)){
					busIdList.add(bus_id);
				}
			}
		}
		cursor.close();
		return busIdList;
	}

	/**
	 * Query the information of a single business opportunity
	 */
	protected BusinessItem queryBusinessInfo(DataBaseHelper mHelper, int teamId, int userId, int business_id) {

		// Unlike the other queries, the values here are passed as bound arguments converted to
		// strings.
		Cursor cursor = mHelper.getCursor("Business_Info", null, "TeamId = ? AND UserID = ? AND business_id = ?",
				new String[]{teamId + "", userId + "", business_id + ""}, null, null, null);
		BusinessItem item = null;
		// Only the first matching row is read. The result is null when there is none.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
			int PRESELL = cursor.getColumnIndexOrThrow("presell");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
			int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			// Every column listed must exist in Business_Info, or getColumnIndexOrThrow throws.
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");

			String business_name = (BUSINESS_NAME != -1) ? cursor.getString(BUSINESS_NAME) : "";
			String presell = (PRESELL != -1) ? cursor.getString(PRESELL) : "";
			long deal_date = (DEAL_DATE != -1) ? cursor.getLong(DEAL_DATE) : 0;
			int sell_step = (SELL_STEP != -1) ? cursor.getInt(SELL_STEP) : 0;
			int leader = (LEADER_ID != -1) ? cursor.getInt(LEADER_ID) : 0;
			String leaderName = (LEADER_NAME != -1) ? cursor.getString(LEADER_NAME) : "";
			String business_note = (BUSINESS_NOTE != -1) ? cursor.getString(BUSINESS_NOTE) : "";
			int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
			int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
			int ctm_id = (CTM_ID != -1) ? cursor.getInt(CTM_ID) : 0;
			int mark_flag = (MARK_FLAG != -1) ? cursor.getInt(MARK_FLAG) : 0;
			String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
			String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
			int update = (UPDATE != -1) ? cursor.getInt(UPDATE) : 0;
			int unread = (UNREAD != -1) ? cursor.getInt(UNREAD) : 0;

			// Create the business opportunity item
			item = new BusinessItem();
			item.setUnread(unread);
			// The id comes from the business_id argument rather than from a column.
			item.setBusiness_id(business_id);
			item.setBusiness_name(business_name);
			item.setPresell(presell);
			item.setDeal_date(deal_date);
			item.setSell_step(sell_step);
			item.setLeader(leader);
			item.setLeader_name(leaderName);
			item.setBusiness_note(business_note);
			item.setUpdate_time(update_time);
			item.setCustomer_id(ctm_id);
			item.setSprll1(Screen);
			item.setSprll2(initial);
			item.setMark_flag(mark_flag);
			item.setCreate_time(time);
			item.setUpdate(update);
			cursor.close();

		} else {
			cursor.close();
		}

		// Null means no stored row for this team, user and business id.
		return item;
	}
}
