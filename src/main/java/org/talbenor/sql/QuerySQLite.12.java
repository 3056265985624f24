package org.talbenor.sql;

import android.database.Cursor;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contract.ContractItem;
import java.util.LinkedHashMap;

/**
 * Read helpers for the contract tables. Every query is limited by both UserID and TeamId, so rows
 * stored for another account or team are never returned. Each method closes its cursor before it
 * returns.
 */
class QuerySQLite {

	/**
	 * Rebuilds the contract list of one business from the join of ContractList and ContractInfo.
	 * Contract details go into the shared CustomerData items, and the business item keeps only the
	 * contract ids.
	 */
	protected void queryBusinessContract(DataBaseHelper mHelper, int uid, int team_id, int ctm_id, int bus_id, CustomerData mCustomerData) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM");
		// Both tables are filtered by uid and team_id on their own, and then paired on con_id. A
		// contract only appears when it has a row in each table.
		sql.append(" ContractList a,ContractInfo b");
		sql.append(" WHERE");
		sql.append(" a.");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND b.");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND a.");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND b.");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND a.");
		sql.append("con_id");
		sql.append(" = b.");
		sql.append("con_id");
		sql.append(" AND b.");
		sql.append("ctm_id");
		sql.append(" = ");
		sql.append(ctm_id);
		sql.append(" AND b.");
		sql.append("business_id");
		sql.append(" = ");
		sql.append(bus_id);
		Cursor cursor = mHelper.getCursor(sql.toString());
		BusinessItem mItem = mCustomerData.getBusinessMap(bus_id);
		// The list is cleared before the cursor is read, so it ends up holding exactly the rows of
		// this query. When nothing matches, the business is left with an empty contract list.
		mItem.clearContractList();
		if (cursor.getCount() > 0) {
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			while (cursor.moveToNext()) {
				// Defaults are reset on every row, so a column that is not read keeps 0 or ""
				// rather than the previous row's value.
				int con_id = 0, leader = 0, executor = 0, repay_status = 0;
				String con_name = "", con_num = "", our_signer = "", cus_signer = "", content = "", pic_json = "", file_json = "";
				long start_time = 0, end_time = 0, deal_date = 0, update_time = 0;
				double total_money = 0;
				if (CON_ID != -1) {
					con_id = cursor.getInt(CON_ID);
				}
				if (LEADER != -1) {
					leader = cursor.getInt(LEADER);
				}
				if (EXECUTOR != -1) {
					executor = cursor.getInt(EXECUTOR);
				}
				if (CON_NAME != -1) {
					con_name = cursor.getString(CON_NAME);
				}
				if (REPAY_STATUS != -1) {
					repay_status = cursor.getInt(REPAY_STATUS);
				}
				if (CON_NUM != -1) {
					con_num = cursor.getString(CON_NUM);
				}
				if (MONEY != -1) {
					total_money = cursor.getDouble(MONEY);
				}
				if (START_TIME != -1) {
					start_time = cursor.getLong(START_TIME);
				}
				if (END_TIME != -1) {
					end_time = cursor.getLong(END_TIME);
				}
				if (DEAL_DATE != -1) {
					deal_date = cursor.getLong(DEAL_DATE);
				}
				if (UPDATE_TIME != -1) {
					update_time = cursor.getLong(UPDATE_TIME);
				}
				if (OUR_SIGNER != -1) {
					our_signer = cursor.getString(OUR_SIGNER);
				}
				if (CUS_SIGNER != -1) {
					cus_signer = cursor.getString(CUS_SIGNER);
				}
				if (CONTENT != -1) {
					content = cursor.getString(CONTENT);
				}
				if (Pic_Json != -1) {
					pic_json = cursor.getString(Pic_Json);
				}
				if (FileJson != -1)
					file_json = cursor.getString(FileJson);
				// ctm_id and bus_id come from the arguments, not from the row. The WHERE clause
				// already limits b.ctm_id and b.business_id to those values.
				ContractItem item = mCustomerData.getContractMap(con_id);
				item.setCtm_id(ctm_id);
				item.setBus_id(bus_id);
				item.setLeader(leader);
				item.setExecutor(executor);
				item.setCon_name(con_name);
				item.setRepay_status(repay_status);
				item.setCon_num(con_num);
				item.setTotal_money(total_money);
				item.setStart_time(start_time);
				item.setEnd_time(end_time);
				item.setDeal_date(deal_date);
				item.setUpdate_time(update_time);
				item.setOur_signer(our_signer);
				item.setCus_signer(cus_signer);
				item.setNote(content);
				item.setPicJson(pic_json);
				item.setFileJson(file_json);
				// Ids are added in cursor order, so the business list follows the row order
				// returned by the join.
				mItem.addContractList(con_id);
			}
		}
		cursor.close();
	}

	/**
	 * Returns true when at least one ContractList row matches the user, team and contract. The
	 * count is taken before the cursor is closed, because it cannot be read afterwards.
	 */
	protected boolean queryIsContractList(DataBaseHelper mHelper, int team_id, int uid, int con_id) {
		StringBuilder str = new StringBuilder();
		str.append("UserID");
		str.append(" = ");
		str.append(uid);
		str.append(" AND ");
		str.append("TeamId");
		str.append(" = ");
		str.append(team_id);
		str.append(" AND ");
		str.append("con_id");
		str.append(" = ");
		str.append(con_id);
		Cursor cursor = mHelper.getCursor("ContractList", null, str.toString(), null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a new item that holds only con_id, responsible, handle and under. Returns null when
	 * no row matches.
	 */
	protected ContractItem queryContractListItem(DataBaseHelper mHelper, int team_id, int uid, int con_id) {
		StringBuilder str = new StringBuilder();
		str.append("UserID");
		str.append(" = ");
		str.append(uid);
		str.append(" AND ");
		str.append("TeamId");
		str.append(" = ");
		str.append(team_id);
		str.append(" AND ");
		str.append("con_id");
		str.append(" = ");
		str.append(con_id);
		Cursor cursor = mHelper.getCursor("ContractList", null, str.toString(), null, null, null, null);
		ContractItem item = null;
		// Only the first matching row is used. con_id is taken from the argument, since the filter
		// pins it.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int HANDLE = cursor.getColumnIndexOrThrow("handle");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int responsible = 0, handle = 0, under = 0;
			if (RESPONSIBLE != -1) {
				responsible = cursor.getInt(RESPONSIBLE);
			}
			if (HANDLE != -1) {
				handle = cursor.getInt(HANDLE);
			}
			if (UNDER != -1) {
				under = cursor.getInt(UNDER);
			}
			item = new ContractItem();
			item.setCon_id(con_id);
			item.setResponsible(responsible);
			item.setHandle(handle);
			item.setUnder(under);
			// The cursor is closed on both branches, so the single return below never leaves it
			// open.
			cursor.close();
		} else {
			cursor.close();
		}
		return item;
	}

	/**
	 * Loads the ContractList fields for several contracts at once, keyed by con_id. The map is
	 * empty, never null, when nothing matches.
	 */
	protected LinkedHashMap<Integer, ContractItem> queryContractList(DataBaseHelper mHelper, int team_id, int uid, String str) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append("ContractList");
		sql.append(" WHERE ");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND ");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND ");
		sql.append("con_id");
		sql.append(" in (");
		// str is placed inside "in (...)" exactly as given, so it must already be a
		// comma-separated id list, for example "3,7,12".
		sql.append(str);
		sql.append(")");
		Cursor cursor = mHelper.getCursor(sql.toString());
		// LinkedHashMap keeps the cursor order. If a con_id occurs twice, the later row replaces
		// the value but keeps the first row's position.
		LinkedHashMap<Integer, ContractItem> mConMap = new LinkedHashMap<Integer, ContractItem>();
		if (cursor.getCount() > 0) {
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int HANDLE = cursor.getColumnIndexOrThrow("handle");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			while (cursor.moveToNext()) {
				int con_id = 0, responsible = 0, handle = 0, under = 0;
				if (RESPONSIBLE != -1) {
					responsible = cursor.getInt(RESPONSIBLE);
				}
				if (HANDLE != -1) {
					handle = cursor.getInt(HANDLE);
				}
				if (UNDER != -1) {
					under = cursor.getInt(UNDER);
				}
				if (CON_ID != -1) {
					con_id = cursor.getInt(CON_ID);
				}
				ContractItem item = new ContractItem();
				item.setCon_id(con_id);
				item.setResponsible(responsible);
				item.setHandle(handle);
				item.setUnder(under);
				mConMap.put(con_id, item);
			}
		}
		cursor.close();
		return mConMap;
	}

	/**
	 * Same id-list rules as queryContractList, but it reads ContractInfo into new, fully filled
	 * items keyed by con_id.
	 */
	protected LinkedHashMap<Integer, ContractItem> queryContractInfo(DataBaseHelper mHelper, int team_id, int uid,  String str) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append("ContractInfo");
		sql.append(" WHERE ");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND ");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND ");
		sql.append("con_id");
		sql.append(" in (");
		sql.append(str);
		sql.append(")");
		Cursor cursor = mHelper.getCursor(sql.toString());
		LinkedHashMap<Integer, ContractItem> mConMap = new LinkedHashMap<Integer, ContractItem>();
		if (cursor.getCount() > 0) {
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			while (cursor.moveToNext()) {
				int con_id = 0, ctm_id = 0, bus_id = 0, leader = 0, 
						executor = 0, repay_status = 0, unread = 0, 
						update_time = 0, update = 0, create_time = 0;
				String con_name = "", con_num = "", our_signer = "", initial = "", Screen = "",
						cus_signer = "", content = "", pic_json = "", file_json = "";
				long start_time = 0, end_time = 0, deal_date = 0;
				double total_money = 0;
				if (CTM_ID != -1) {
					ctm_id = cursor.getInt(CTM_ID);
				}
				if (CON_ID != -1) {
					con_id = cursor.getInt(CON_ID);
				}
				if (BUS_ID != -1) {
					bus_id = cursor.getInt(BUS_ID);
				}
				if (UNREAD != -1) {
					unread = cursor.getInt(UNREAD);
				}
				if (UPDATE_TIME != -1) {
					update_time = cursor.getInt(UPDATE_TIME);
				}
				if (UPDATE != -1) {
					update = cursor.getInt(UPDATE);
				}
				if (CREATE_TIME != -1) {
					create_time = cursor.getInt(CREATE_TIME);
				}
				if (LEADER != -1) {
					leader = cursor.getInt(LEADER);
				}
				if (EXECUTOR != -1) {
					executor = cursor.getInt(EXECUTOR);
				}
				if (CON_NAME != -1) {
					con_name = cursor.getString(CON_NAME);
				}
				if (INITIAL != -1) {
					initial = cursor.getString(INITIAL);
				}
				if (SCREEN != -1) {
					Screen = cursor.getString(SCREEN);
				}
				if (REPAY_STATUS != -1) {
					repay_status = cursor.getInt(REPAY_STATUS);
				}
				if (CON_NUM != -1) {
					con_num = cursor.getString(CON_NUM);
				}
				if (MONEY != -1) {
					total_money = cursor.getDouble(MONEY);
				}
				if (START_TIME != -1) {
					start_time = cursor.getLong(START_TIME);
				}
				if (END_TIME != -1) {
					end_time = cursor.getLong(END_TIME);
				}
				if (DEAL_DATE != -1) {
					deal_date = cursor.getLong(DEAL_DATE);
				}
				if (OUR_SIGNER != -1) {
					our_signer = cursor.getString(OUR_SIGNER);
				}
				if (CUS_SIGNER != -1) {
					cus_signer = cursor.getString(CUS_SIGNER);
				}
				if (CONTENT != -1) {
					content = cursor.getString(CONTENT);
				}
				if (Pic_Json != -1) {
					pic_json = cursor.getString(Pic_Json);
				}
				if (FileJson != -1) {
					file_json = cursor.getString(FileJson);
				}
				ContractItem item = new ContractItem();
				item.setCtm_id(ctm_id);
				item.setBus_id(bus_id);
				item.setCon_id(con_id);
				item.setUnread(unread);
				item.setUpdate_time(update_time);
				item.setUpdate(update);
				item.setCreate_time(create_time);
				item.setLeader(leader);
				item.setExecutor(executor);
				item.setCon_name(con_name);
				// The column "initial" goes to Sprll2 and "Screen" goes to Sprll1. Keep this
				// pairing identical in queryContractInfoItem.
				item.setSprll2(initial);
				item.setSprll1(Screen);
				item.setRepay_status(repay_status);
				item.setCon_num(con_num);
				item.setTotal_money(total_money);
				item.setStart_time(start_time);
				item.setEnd_time(end_time);
				item.setDeal_date(deal_date);
				item.setOur_signer(our_signer);
				item.setCus_signer(cus_signer);
				item.setNote(content);
				item.setPicJson(pic_json);
				item.setFileJson(file_json);
				// A repeated con_id replaces the earlier item but keeps its place in the map.
				mConMap.put(con_id, item);
			}
		}
		cursor.close();
		return mConMap;
	}

	/**
	 * Fills conItem in place from its ContractInfo row, matched by conItem's con_id, which must
	 * already be set. Returns false and leaves conItem unchanged when no row matches.
	 */
	protected boolean queryContractInfoItem(DataBaseHelper mHelper, int team_id, int uid, ContractItem conItem) {
		StringBuilder str = new StringBuilder();
		str.append("UserID");
		str.append(" = ");
		str.append(uid);
		str.append(" AND ");
		str.append("TeamId");
		str.append(" = ");
		str.append(team_id);
		str.append(" AND ");
		str.append("con_id");
		str.append(" = ");
		str.append(conItem.getCon_id());
		Cursor cursor = mHelper.getCursor("ContractInfo", null, str.toString(), null, null, null, null);
		boolean hasFlag = false;
		// Only the first matching row is read. Column indexes are looked up only after a row
		// exists.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			int ctm_id = 0, bus_id = 0, leader = 0, 
					executor = 0, repay_status = 0, unread = 0, 
					update_time = 0, update = 0, create_time = 0;
			String con_name = "", con_num = "", our_signer = "", initial = "", Screen = "",
					cus_signer = "", content = "", pic_json = "", file_json = "";
			long start_time = 0, end_time = 0, deal_date = 0;
			double total_money = 0;
			if (CTM_ID != -1) {
				ctm_id = cursor.getInt(CTM_ID);
			}
			if (BUS_ID != -1) {
				bus_id = cursor.getInt(BUS_ID);
			}
			if (UNREAD != -1) {
				unread = cursor.getInt(UNREAD);
			}
			if (UPDATE_TIME != -1) {
				update_time = cursor.getInt(UPDATE_TIME);
			}
			if (UPDATE != -1) {
				update = cursor.getInt(UPDATE);
			}
			if (CREATE_TIME != -1) {
				create_time = cursor.getInt(CREATE_TIME);
			}
			if (LEADER != -1) {
				leader = cursor.getInt(LEADER);
			}
			if (EXECUTOR != -1) {
				executor = cursor.getInt(EXECUTOR);
			}
			if (CON_NAME != -1) {
				con_name = cursor.getString(CON_NAME);
			}
			if (INITIAL != -1) {
				initial = cursor.getString(INITIAL);
			}
			if (SCREEN != -1) {
				Screen = cursor.getString(SCREEN);
			}
			if (REPAY_STATUS != -1) {
				repay_status = cursor.getInt(REPAY_STATUS);
			}
			if (CON_NUM != -1) {
				con_num = cursor.getString(CON_NUM);
			}
			if (MONEY != -1) {
				total_money = cursor.getDouble(MONEY);
			}
			if (START_TIME != -1) {
				start_time = cursor.getLong(START_TIME);
			}
			if (END_TIME != -1) {
				end_time = cursor.getLong(END_TIME);
			}
			if (DEAL_DATE != -1) {
				deal_date = cursor.getLong(DEAL_DATE);
			}
			if (OUR_SIGNER != -1) {
				our_signer = cursor.getString(OUR_SIGNER);
			}
			if (CUS_SIGNER != -1) {
				cus_signer = cursor.getString(CUS_SIGNER);
			}
			if (CONTENT != -1) {
				content = cursor.getString(CONTENT);
			}
			if (Pic_Json != -1) {
				pic_json = cursor.getString(Pic_Json);
			}
			if (FileJson != -1) {
				file_json = cursor.getString(FileJson);
			}
			// con_id is not set again here, because it is the key this item was looked up by.
			conItem.setCtm_id(ctm_id);
			conItem.setBus_id(bus_id);
			conItem.setUnread(unread);
			conItem.setUpdate_time(update_time);
			conItem.setUpdate(update);
			conItem.setCreate_time(create_time);
			conItem.setLeader(leader);
			conItem.setExecutor(executor);
			conItem.setCon_name(con_name);
			conItem.setSprll2(initial);
			conItem.setSprll1(Screen);
			conItem.setRepay_status(repay_status);
			conItem.setCon_num(con_num);
			conItem.setTotal_money(total_money);
			conItem.setStart_time(start_time);
			conItem.setEnd_time(end_time);
			conItem.setDeal_date(deal_date);
			conItem.setOur_signer(our_signer);
			conItem.setCus_signer(cus_signer);
			conItem.setNote(content);
			conItem.setPicJson(pic_json);
			conItem.setFileJson(file_json);
			// Set only after every field is copied, so true means conItem now mirrors the stored
			// row.
			hasFlag = true;
			
		}
		cursor.close();
		return hasFlag;
	}

}
