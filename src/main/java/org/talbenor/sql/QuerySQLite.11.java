package org.talbenor.sql;
import android.database.Cursor;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.group.GroupItem;
import java.util.LinkedHashMap;

class QuerySQLite {
	
	/**
	 * groupids is pasted verbatim inside IN (...), so it must already be a comma-separated id
	 * list.
	 */
	protected LinkedHashMap<Integer, GroupItem> queryGroupInfo(DataBaseHelper mHelper,int teamid,int userid,String groupids){
		String selection = "SELECT * FROM " + "Group_Info" + " WHERE " + "TeamId" 
				+ " = " + teamid + " AND " + "UserID" + " = " + userid + " AND " + "GroupId" + " in ("+groupids+")";
		Cursor cursor = mHelper.getCursor(selection);
		// LinkedHashMap keeps the cursor's row order. If the same GroupId appears twice, the later
		// row replaces the value but keeps the first row's position.
		LinkedHashMap<Integer, GroupItem> mHashMap = new LinkedHashMap<Integer, GroupItem>();
		if(cursor.getCount() > 0){
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
			int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");
			while(cursor.moveToNext()){
				int groupid = GROUPID != -1 ? cursor.getInt(GROUPID) : 0;
				int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
				int system_group_flag = SYSTEM_GROUP_FLAG != -1 ? cursor.getInt(SYSTEM_GROUP_FLAG) : 0;
				int creater_id = CREATER_ID != -1 ? cursor.getInt(CREATER_ID) : 0;
				String groupname = GROUPNAME != -1 ? cursor.getString(GROUPNAME) : "";
				GroupItem mGroupItem = new GroupItem();
				mGroupItem.setGroupId(groupid);
				mGroupItem.setGroupName(groupname);
				mGroupItem.setCreater_id(creater_id);
				mGroupItem.setUpdate_time(update_time);
				mGroupItem.setSystem_group_flag(system_group_flag);
				mHashMap.put(groupid, mGroupItem);
			}
		}
		// The cursor is closed on every path, including when no rows come back.
		cursor.close();
		return mHashMap;
	}
	
	
	/**
	 * Appends to mItem's staff list without clearing it, so calling this twice on one item repeats
	 * entries. The creator id must already be set on mItem, for example by queryGroupInfo, or the
	 * creator is not moved to the front.
	 */
	protected void queryGroupIdToStaff(DataBaseHelper mHelper,int teamid,int userid,int groupid,GroupItem mItem){
		Cursor cursor = mHelper.getCursor("Group_Staff", null, "UserID" + " = " + userid +" AND " + "TeamId" + " = " + teamid +" AND "
									+ "GroupId" + " = " + groupid, null, null, null, null);
		if(cursor.getCount() > 0){
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			while(cursor.moveToNext()){
				int staffid = STAFFID != -1 ? cursor.getInt(STAFFID) : 0;
				// the creator is put at the head of the staff list
				if(mItem.getCreater_id() == staffid){
					// Index 0 places the creator first even when the creator's row comes after
					// other staff rows.
					mItem.addStaffList(0,staffid);
				}else{
					mItem.addStaffList(staffid);
				}
			}
		}
		cursor.close();
	}
	
	/**
	 * True when at least one Group_List row matches the user, team and group.
	 */
	protected boolean queryIsGroupList(DataBaseHelper mHelper,int teamid,int userid,int groupid){
		Cursor cursor = mHelper.getCursor("Group_List", null, "UserID" + " = " + userid +" AND " + "TeamId" + " = " + teamid + " AND "
				+ "GroupId" + " = " + groupid, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	/**
	 * True when at least one Group_Staff row links this staff member to the group for the user and
	 * team.
	 */
	protected boolean queryIsGroupStaff(DataBaseHelper mHelper,int teamid,int userid,int groupid,int staffid){
		Cursor cursor = mHelper.getCursor("Group_Staff", null, "UserID" + " = " + userid +" AND " + "TeamId" + " = " + teamid
				+ " AND " + "StaffId" + " = "+staffid +" AND " + "GroupId" + " = " + groupid, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	/**
	 * Clears the contract list, then fills it in two passes: contracts with repay_status 0 first,
	 * then all others, each newest by create_time first. The list therefore keeps every status-0
	 * contract ahead of the rest, whatever their dates.
	 */
	protected void queryContract(DataBaseHelper mHelper,int userid,int teamid,CustomerData mCustomerData){
		mCustomerData.clearContractList();
		StringBuffer buffer = new StringBuffer("SELECT * FROM ");
		buffer.append("ContractList").append(" a,").append("ContractInfo").append(" b");
		buffer.append(" WHERE ").append("a.").append("UserID").append(" = ").append(userid);
		buffer.append(" AND b.").append("UserID").append(" = ").append(userid).append(" AND a.").append("TeamId").append(" = ").append(teamid);
		buffer.append(" AND b.").append("TeamId").append(" = ").append(teamid).append(" AND a.").append("con_id").append(" = b.").append("con_id");
		buffer.append(" AND (a.responsible = 1 OR a.under = 1)");
		// The base clauses are copied into two separate buffers so each pass adds its own filter
		// and ordering without changing the other.
		StringBuffer sql_1 = new StringBuffer(buffer);
		sql_1.append(" and repay_status = 0");
		sql_1.append(" order by create_time DESC");
		Cursor cursor = mHelper.getCursor(sql_1.toString());
		// paserContract closes the cursor it is given, so neither cursor from this method needs
		// closing here.
		paserContract(cursor, mCustomerData);
		StringBuffer sql_2 = new StringBuffer(buffer);
		sql_2.append(" and repay_status != 0");
		sql_2.append(" order by create_time DESC");
		cursor = mHelper.getCursor(sql_2.toString());
		paserContract(cursor, mCustomerData);
	}
	
	/**
	 * Fills one ContractItem per row and appends its con_id to the contract list. It always closes
	 * the cursor, even when no rows come back.
	 */
	private void paserContract(Cursor cursor,CustomerData mCustomerData){
		if(cursor.getCount() > 0){

			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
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
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int HANDLE = cursor.getColumnIndexOrThrow("handle");
			while(cursor.moveToNext()){
				int con_id = CON_ID != -1 ? cursor.getInt(CON_ID) : 0;
				int ctm_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
				int business_id = BUS_ID != -1 ? cursor.getInt(BUS_ID) : 0;
				int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;
				int ctm_responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
				int ctm_under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
				int isHandle = HANDLE != -1 ? cursor.getInt(HANDLE) : 0;
				long update_time = UPDATE_TIME != -1 ? cursor.getLong(UPDATE_TIME) : 0;
				long update = UPDATE != -1 ? cursor.getLong(UPDATE) : 0;
				long create_time = CREATE_TIME != -1 ? cursor.getLong(CREATE_TIME) : 0;
				int leader_id = LEADER != -1 ? cursor.getInt(LEADER) : 0;
				int executor = EXECUTOR != -1 ? cursor.getInt(EXECUTOR) : 0;
				String con_name = CON_NAME != -1 ? cursor.getString(CON_NAME) : "";
				String screen = SCREEN != -1 ? cursor.getString(SCREEN) : "";
				String initial = INITIAL != -1 ? cursor.getString(INITIAL) : "";
				int repay_status = REPAY_STATUS != -1 ? cursor.getInt(REPAY_STATUS) : 0;
				String con_num = CON_NUM != -1 ? cursor.getString(CON_NUM) : "";
				double total_money = MONEY != -1 ? cursor.getDouble(MONEY) : 0;
				long start_time = START_TIME != -1 ? cursor.getLong(START_TIME) : 0;
				long end_time = END_TIME != -1 ? cursor.getLong(END_TIME) : 0;
				long deal_date = DEAL_DATE != -1 ? cursor.getLong(DEAL_DATE) : 0;
				String our_signer = OUR_SIGNER != -1 ? cursor.getString(OUR_SIGNER) : "";
				String cus_signer = CUS_SIGNER != -1 ? cursor.getString(CUS_SIGNER) : "";
				String content = CONTENT != -1 ? cursor.getString(CONTENT) : "";
				String picJson = Pic_Json != -1 ? cursor.getString(Pic_Json) : "";
				String fileJson = FileJson != -1 ? cursor.getString(FileJson) : "";
				
				// The id is added before the item is fetched, so the list order follows the order
				// of the cursor rows.
				mCustomerData.addContractList(con_id);
				ContractItem mItem = mCustomerData.getContractMap(con_id);
				mItem.setCtm_id(ctm_id);
				mItem.setBus_id(business_id);
				mItem.setUnread(unread);
				mItem.setUpdate_time(update_time);
				mItem.setUpdate(update);
				mItem.setCreate_time(create_time);
				mItem.setSprll1(screen);
				mItem.setSprll2(initial);
				mItem.setLeader(leader_id);
				mItem.setExecutor(executor);
				mItem.setCon_name(con_name);
				mItem.setRepay_status(repay_status);
				mItem.setCon_num(con_num);
				mItem.setTotal_money(total_money);
				mItem.setStart_time(start_time);
				mItem.setEnd_time(end_time);
				mItem.setDeal_date(deal_date);
				mItem.setOur_signer(our_signer);
				mItem.setCus_signer(cus_signer);
				mItem.setNote(content);
				mItem.setPicJson(picJson);
				mItem.setFileJson(fileJson);
				mItem.setResponsible(ctm_responsible);
				mItem.setUnder(ctm_under);
				mItem.setHandle(isHandle);
			}
		}
		cursor.close();
	}
	
	/**
	 * Counts joined rows with unread above 0, not the total of the unread values. The
	 * responsible/under filter matches queryContract, so the count covers the same set of
	 * contracts that method lists.
	 */
	protected int queryContractUnreadSize(DataBaseHelper mHelper,int userid,int teamid){
		StringBuffer buffer = new StringBuffer("SELECT * FROM ");
		buffer.append("ContractList").append(" a,").append("ContractInfo").append(" b");
		buffer.append(" WHERE ").append("a.").append("UserID").append(" = ").append(userid);
		buffer.append(" AND b.").append("UserID").append(" = ").append(userid).append(" AND a.").append("TeamId").append(" = ").append(teamid);
		buffer.append(" AND b.").append("TeamId").append(" = ").append(teamid).append(" AND a.").append("con_id").append(" = b.").append("con_id");
		buffer.append(" AND (a.responsible = 1 OR a.under = 1)");
		buffer.append(" AND b.").append("unread").append(" > ").append(0);
		Cursor cursor = mHelper.getCursor(buffer.toString());
		int size = cursor.getCount();
		cursor.close();
		return size;
	}
	
	/**
	 * Rebuilds only this customer's contract list, ordered by update_time, newest first. Unlike
	 * queryContract there is no responsible/under filter, so every joined contract of this
	 * customer is listed. The shared contract list is not cleared. Only the fields set below are
	 * written; unread, responsible, under and handle keep whatever values they already had.
	 */
	protected void queryCustomerContract(DataBaseHelper mHelper,int userid,int teamid,int ctmid, CustomerData mCustomerData){
		StringBuilder sb = new StringBuilder("SELECT * FROM ");
		sb.append("ContractList").append(" a,").append("ContractInfo").append(" b");
		sb.append(" WHERE ").append("a.").append("UserID").append(" = ").append(userid);
		sb.append(" AND b.").append("UserID").append(" = ").append(userid);
		sb.append(" AND a.").append("TeamId").append(" = ").append(teamid);
		sb.append(" AND b.").append("TeamId").append(" = ").append(teamid);
		sb.append(" AND a.").append("con_id").append(" = b.").append("con_id");
		sb.append(" AND b.").append("ctm_id").append(" = ").append(ctmid);
		sb.append(" ORDER BY ").append("update_time").append(" DESC");
		Cursor cursor = mHelper.getCursor(sb.toString());
		CustomerItem mItem = mCustomerData.getCustomerMap(ctmid);
		mItem.clearContractList();
		if(cursor.getCount() > 0){
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			while(cursor.moveToNext()){
				int con_id = CON_ID != -1 ? cursor.getInt(CON_ID) : 0;
				int business_id = BUS_ID != -1 ? cursor.getInt(BUS_ID) : 0;
				int leader_id = LEADER != -1 ? cursor.getInt(LEADER) : 0;
				int executor = EXECUTOR != -1 ? cursor.getInt(EXECUTOR) : 0;
				String con_name = CON_NAME != -1 ? cursor.getString(CON_NAME) : "";
				int repay_status = REPAY_STATUS != -1 ? cursor.getInt(REPAY_STATUS) : 0;
				String con_num = CON_NUM != -1 ? cursor.getString(CON_NUM) : "";
				double total_money = MONEY != -1 ? cursor.getDouble(MONEY) : 0;
				long start_time = START_TIME != -1 ? cursor.getLong(START_TIME) : 0;
				long update_time = UPDATE_TIME != -1 ? cursor.getLong(UPDATE_TIME) : 0;
				long end_time = END_TIME != -1 ? cursor.getLong(END_TIME) : 0;
				long deal_date = DEAL_DATE != -1 ? cursor.getLong(DEAL_DATE) : 0;
				String our_signer = OUR_SIGNER != -1 ? cursor.getString(OUR_SIGNER) : "";
				String cus_signer = CUS_SIGNER != -1 ? cursor.getString(CUS_SIGNER) : "";
				String content = CONTENT != -1 ? cursor.getString(CONTENT) : "";
				String pic_json = Pic_Json != -1 ? cursor.getString(Pic_Json) : "";
				String file_json = FileJson != -1 ? cursor.getString(FileJson) : "";
				long create_time = CREATE_TIME != -1 ? cursor.getLong(CREATE_TIME) : 0L;
				
				ContractItem mContractItem = mCustomerData.getContractMap(con_id);

				mContractItem.setCreate_time(create_time);
				// Takes the id from the parameter rather than the row; the WHERE clause makes them
				// equal.
				mContractItem.setCtm_id(ctmid);
				mContractItem.setBus_id(business_id);
				mContractItem.setLeader(leader_id);
				mContractItem.setExecutor(executor);
				mContractItem.setCon_name(con_name);
				mContractItem.setRepay_status(repay_status);
				mContractItem.setCon_num(con_num);
				mContractItem.setTotal_money(total_money);
				mContractItem.setStart_time(start_time);
				mContractItem.setUpdate_time(update_time);
				mContractItem.setEnd_time(end_time);
				mContractItem.setDeal_date(deal_date);
				mContractItem.setOur_signer(our_signer);
				mContractItem.setCus_signer(cus_signer);
				mContractItem.setNote(content);
				mContractItem.setPicJson(pic_json);
				mContractItem.setFileJson(file_json);
				
				mItem.addContractList(con_id);
			}
		}
		cursor.close();
	}
}
