/*
 * Provides the delete routines for the app's local tables, each building a WHERE clause (mostly
 * scoped by UserID and TeamId) and passing it to DataBaseHelper.delete or execSQL. Integer filters
 * are concatenated straight into the SQL text, while string values (login email, label text,
 * picture URLs) are bound as arguments. Several methods take a prebuilt id list as a string, and
 * callers must match each method's format: some expect the parentheses included and
 * deleteGroupStaff adds its own. Methods that touch several tables issue separate deletes, so
 * callers wanting them atomic must bracket them with the helper's beginTransaction and
 * endTransaction. The helper passed in must already have been opened.
 */
package org.talbenor.sql;

import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;

import java.util.ArrayList;

class DeleteSQLite {

	protected void deleteLoginInfo(DataBaseHelper mHelper,LoginItem item){
		// Account and team id are bound to the two placeholders; the int team id becomes a string
		// by concatenation with an empty string.
		mHelper.delete("LoginUser", "Email = ? AND TeamId =? ", new String[]{item.getAccount(),item.getTeamId()+""});
	}
	
	protected void deleteDepart(DataBaseHelper mHelper,int teamId,int userId){
		mHelper.delete("Depart", "UserID = "+userId+" and TeamId = "+teamId, null);
	}
	protected void deleteDepartItem(DataBaseHelper mHelper,int teamId,int userId,int departId){
		mHelper.delete("Depart", "UserID = "+userId+" and TeamId = "+teamId+" and DepartId = " + departId, null);
	}
	
	protected void deleteDepartStaff(DataBaseHelper mHelper,int teamId,int userId){
		mHelper.delete("Depart_Staff", "UserID = "+userId+" and TeamId = "+teamId, null);
	}
	
	protected void deleteDepartStaff(DataBaseHelper mHelper,int teamId,int userId,int staffId){
		mHelper.delete("Depart_Staff", "UserID = "+userId+" and TeamId = "+teamId+" and StaffId = "+staffId, null);
	}
	
	protected void deleteGroupList(DataBaseHelper mHelper,int teamId, int userId){
		mHelper.delete("Group_List", "UserID = " + userId + " and TeamId = " + teamId, null);
	}
	
	/**
	 * Removes the group row, its info and its staff with three separate deletes sharing the same
	 * UserID, TeamId and GroupId filter.
	 */
	public void deleteGroup(DataBaseHelper mHelper, int teamId, int userId, int groupId){
		mHelper.delete("Group_List", "UserID = " + userId + " AND TeamId = " + teamId + " AND GroupId = "+groupId, null);
		mHelper.delete("Group_Info", "UserID = "+userId+" AND TeamId = "+teamId+" AND GroupId = "+groupId, null);
		mHelper.delete("Group_Staff", "UserID = "+userId+" AND TeamId = "+teamId+" AND GroupId = "+groupId, null);
	}
	
	/**
	 * The caller passes the list contents without parentheses, for example "5,6" giving "GroupId
	 * IN (5,6)"; the text is spliced in unchanged, so a subquery also works.
	 */
	protected void deleteGroupStaff(DataBaseHelper mHelper,int teamId, int userId, String where){
		String sql = "DELETE FROM Group_Staff WHERE UserID = "+userId+" AND TeamId = "+teamId+" AND GroupId IN ("+where+")";
		mHelper.execSQL(sql);
	}
	
	protected void deleteNewsItem(DataBaseHelper mHelper,long rowId){
		mHelper.delete("Message", "_id = "+rowId, null);
	}
	
	protected void deleteRecentNews(DataBaseHelper mHelper,int teamId,int myId, int staffId, int groupId){
		mHelper.delete("RecentMessage", "UserID = "+myId+" AND TeamId = "+teamId
				+" AND StaffId = "+staffId+" AND GroupId = "+groupId, null);
	}
	
	protected void deleteNews(DataBaseHelper mHelper,int teamId,int myId, int staffId, int groupId){
		mHelper.delete("Message", "UserID = "+myId+" AND TeamId = "+teamId
				+" AND StaffId = "+staffId+" AND GroupId = "+groupId, null);
	}
	
	protected void deleteMemorandum(DataBaseHelper mHelper,long rowId){
		mHelper.delete("Memorandum", "_id = "+rowId, null);
	}
	
	protected void deleteMemorandum(DataBaseHelper mHelper,int teamId,int userId,int noteId){
		mHelper.delete("Memorandum", "TeamId = "+teamId +" AND UserID = "+userId + " AND note_id = " + noteId, null);
	}
	
	/**
	 * Unlike deleteGroupStaff, ids must carry its own parentheses: "(1,2)" yields "note_id NOT IN
	 * (1,2)", keeping only those notes for this user and team.
	 */
	protected void deteleNotAvailableMemorandum(DataBaseHelper mHelper,int teamId,int userId, String ids){
		String sqlStr = "DELETE FROM Memorandum WHERE UserID = "+userId+" AND TeamId = "+teamId + " AND note_id NOT IN "+ids;
		mHelper.execSQL(sqlStr);
	}
	
	protected void deleteDailyCache(DataBaseHelper mHelper,int teamId,int userId){
		// Only rows with reportType 1 are removed; other cached report types for the same user and
		// team stay.
		mHelper.delete("ReportCache", "UserID = "+userId+" and TeamId = "+teamId+" and reportType = 1", null);
	}
	
	protected void deleteTaskList(DataBaseHelper mHelper, int teamId, int userId) {
		mHelper.delete("TaskList", "UserID = "+userId+" and TeamId = "+teamId, null);
    }
	
	protected void deleteTaskListByTaskId(DataBaseHelper mHelper, int team_id, int user_id, int task_id) {
		mHelper.delete("TaskList", "UserID = "+ user_id+" and TeamId = "+team_id + " and TaskId = " + task_id, null);
	}
	
	protected void deleteTaskCache(DataBaseHelper mHelper, int teamId, int userId) {
		mHelper.delete("CacheTask", "UserID = "+userId+" and TeamId = "+teamId, null);
	}
	
	protected void deleteTaskReplyCache(DataBaseHelper mHelper, int teamId, int userId, int TaskId){
		mHelper.delete("CacheTaskReply", "UserID = "+userId+" AND TeamId = "+teamId +" AND TaskId = "+TaskId, null);
	}
	
	protected void deleteSignLogManageTime(DataBaseHelper mHelper, int teamId, int userId, int time) {
        mHelper.delete("Sign_log_manage_time", "UserID = "+userId+" AND TeamId = "+teamId +" AND Time = "+time, null);
    }
	
	protected void deleteReportLebel(DataBaseHelper mHelper, int teamId, int myUserId) {
		mHelper.delete("ReportLebel", "UserID = "+myUserId+" AND TeamId = "+teamId, null);
    }
	
	protected void deleteLebel(DataBaseHelper mHelper, int userId, int teamId, int lebelType, String lebel) {
        // Numeric filters are inline but the label text is bound to the placeholder, so any
        // characters in it are matched literally.
        mHelper.delete("Lebel", "UserID = "+userId+" and TeamId = "+teamId+" and Lebel_Type = "+ lebelType + " and Lebel_Str = ?" , new String[]{lebel});
    }
	
	/**
	 * Filters on team only, clearing both rest-adjustment and workday configuration for every user
	 * of that team.
	 */
	protected void deletWorkDayConfig(DataBaseHelper mHelper, int teamId) {
		mHelper.delete("sign_restadjustday_config", "TeamId = "+teamId, null);
		mHelper.delete("sign_workday_config", "TeamId = "+teamId, null);
	}
	
	protected void deleteLocation(DataBaseHelper mDataBaseHelper, int teamId, int userId) {
		// Only rows with real_send_status 1 are removed, leaving rows with any other status in
		// place.
		mDataBaseHelper.delete("Location", "TeamId = " + teamId + " AND UserID = " + userId  + " AND real_send_status = 1", null);
		
	}
	
	protected void deleteCustomerList(DataBaseHelper mDataBaseHelper,int teamId, int userId){
		// Restricted to rows flagged ctm_list = 1; per-customer rows removed by
		// deleteCustomerListItem need no such flag.
		mDataBaseHelper.delete("CustomerList", "TeamId = " + teamId + " AND UserID = " + userId  + " AND ctm_list = 1", null);
	}
	
	protected void deleteCustomerListItem(DataBaseHelper mDataBaseHelper,int teamId, int userId, int ctm_id){
		mDataBaseHelper.delete("CustomerList", "TeamId = " + teamId + " AND UserID = " + userId  + " AND ctm_id = " + ctm_id, null);
	}
	
	protected void deleteContacterList(DataBaseHelper mDataBaseHelper,int teamId, int userId, int ctm_id){
		mDataBaseHelper.delete("Customer_Contacter_Info", "TeamId = " + teamId + " AND UserID = " + userId  + " AND ctm_id = "+ctm_id, null);
	}
	
	protected void deleteContacterItem(DataBaseHelper mDataBaseHelper, int teamId, int userId, int ctm_id, int ctt_id) {
		mDataBaseHelper.delete("Customer_Contacter_Info", "TeamId = " + teamId + " AND UserID = " + userId  
				+ " AND ctm_id = "+ctm_id +" AND ctt_id = "+ctt_id, null);
	}
	
	protected void deleteContacterInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, int ctt_id) {
		mDataBaseHelper.delete("Contacter_Info", "TeamId = " + teamId + " AND UserID = " + userId  
				+ " AND ctt_id = "+ctt_id, null);
	}
	
	protected void deleteCMTBusinessList(DataBaseHelper mDataBaseHelper,int teamId, int userId, int ctm_id){
		mDataBaseHelper.delete("Customer_Business_Info", "TeamId = " + teamId + " AND UserID = " + userId  + " AND ctm_id = " + ctm_id, null);
	}
	
	protected void deleteBusinessList(DataBaseHelper mDataBaseHelper, int teamId, int userId){
		mDataBaseHelper.delete("Customer_Business_Info", "TeamId = " + teamId + " AND UserID = " + userId, null);
	}
	protected void deleteBusinessList(DataBaseHelper mDataBaseHelper, int teamId, int userId, int business_id){
		mDataBaseHelper.delete("Customer_Business_Info", "TeamId = " + teamId + " AND UserID = " + userId  + " AND business_id = " + business_id, null);
	}
	protected void deleteBusinessInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, int business_id) {
		mDataBaseHelper.delete("Business_Info", "TeamId = " + teamId + " AND UserID = " + userId + " AND business_id = " + business_id , null);
	}
	
	protected void deleteBusinessContacter(DataBaseHelper mDataBaseHelper, int teamId, int userId, int business_id) {
		mDataBaseHelper.delete("Business_Contacter_Info", "TeamId = " + teamId + " AND UserID = " + userId  + " AND business_id = " + business_id, null);
	}
	
	
	/**
	 * progressIds must include the parentheses, for example "(4,8)"; no user or team filter is
	 * applied.
	 */
	protected void delteCustomerProgress(DataBaseHelper mHelper,String progressIds){
		mHelper.delete("CustomerProgress", "progressId IN "+progressIds, null);
	}
	
	protected void delteCustomerProgressReply(DataBaseHelper mHelper,String progressIds){
		mHelper.delete("CustomerProgressReply", "progressId IN "+progressIds, null);
	}
	
	/**
	 * Builds one placeholder per non-empty URL and binds the URLs in the same order. For {"a", "",
	 * "b"} the loop skips the empty entry, giving "(?,?)" with args ["a","b"]. An empty array, or
	 * one holding only empty strings, deletes nothing.
	 */
	protected void deleteUrlToPic(DataBaseHelper mDataBaseHelper, int teamId, int userId, String[] url){
		String str = "(";
		if(url.length > 0){
			int size = 0;
			// urls are bound as arguments, one placeholder each
			ArrayList<String> args = new ArrayList<String>();
			for(int i = 0; i < url.length; i++){
				if(!TextUtils.isEmpty(url[i])){
					// The first placeholder has no leading comma; later ones do, so the list never
					// starts or ends with a separator.
					if(size > 0){
						str += ",?";
					}else{
						str += "?";
					}
					args.add(url[i]);
					size++;
				}
			}
			str += ")";
			// Without this check an all-empty input would produce "IN ()", so the delete is
			// skipped.
			if(size > 0){
				mDataBaseHelper.delete("SmallPic", "TeamId = " + teamId + " AND UserID = " + userId  
						+ " AND small_pic IN " + str, args.toArray(new String[args.size()]));
			}
		}
	}
	
	protected void deleteWorkReport(DataBaseHelper mHelper,int teamId,int userId){
		mHelper.delete("Daily", "TeamId = "+teamId+" AND UserID = "+userId, null);
	}
	
	/**
	 * The Apply delete uses only team and user; whereClause limits just the replies and must be a
	 * parenthesized row-id list such as "(12,13)".
	 */
	protected void deleteApply(DataBaseHelper mHelper,int teamId,int userId, String whereClause){
		mHelper.delete("Apply", "TeamId = "+teamId+" AND UserID = "+userId, null);
		mHelper.delete("ApplyReply", "ApplyRowID IN " + whereClause, null);
	}
	
	/**
	 * Deletes one application by row id and every reply whose ApplyRowID points at it.
	 */
	protected void deleteApply(DataBaseHelper mHelper,long rowId){
		mHelper.delete("Apply", "_id = "+rowId, null);
		mHelper.delete("ApplyReply", "ApplyRowID = " + rowId, null);
	}
	
	protected void deleteContract(DataBaseHelper mDataBaseHelper,int teamId,int userId){
		mDataBaseHelper.delete("ContractList", "TeamId = " + teamId + " AND UserID = " + userId, null);
	}
	
	/**
	 * The subquery joins ContractList and ContractInfo on con_id, both scoped to this user and
	 * team, and picks the contracts of customer ctm_id. The outer delete matches on con_id alone,
	 * so every ContractList row with a selected con_id is removed.
	 */
	protected void deleteCustomerContract(DataBaseHelper mDataBaseHelper,int teamId,int userId, int ctm_id){
		String sql = "DELETE FROM ContractList WHERE con_id In "
				+ "( SELECT a.con_id FROM ContractList a,ContractInfo b WHERE a.UserID = " + userId
				+ " AND b.UserID = " + userId
				+ " AND a.TeamId = " + teamId
				+ " AND b.TeamId = " + teamId
				+ " AND b.ctm_id = " + ctm_id
				+ " AND a.con_id = b.con_id)";
		mDataBaseHelper.execSQL(sql);
	}
	/**
	 * Same as deleteCustomerContract but the subquery also requires ContractInfo.business_id to
	 * equal bus_id.
	 */
	protected void deleteBusinessContract(DataBaseHelper mDataBaseHelper,int teamId,int userId, int ctm_id, int bus_id){
		String sql = "DELETE FROM ContractList WHERE con_id In "
				+ "( SELECT a.con_id FROM ContractList a,ContractInfo b WHERE a.UserID = " + userId
				+ " AND b.UserID = " + userId
				+ " AND a.TeamId = " + teamId
				+ " AND b.TeamId = " + teamId
				+ " AND b.ctm_id = " + ctm_id
				+ " AND b.business_id = " + bus_id
				+ " AND a.con_id = b.con_id)";
		mDataBaseHelper.execSQL(sql);
	}
	
	protected void deleteContractItem(DataBaseHelper mDataBaseHelper, int teamId,	int userId, int con_id) {
		mDataBaseHelper.delete("ContractList", "TeamId = " + teamId + " AND UserID = " + userId + " AND con_id = " + con_id, null);
	}
	
	/**
	 * A repay-log row is identified by contract, plan and repay id together within the user and
	 * team.
	 */
	protected void deleteRepayLogItem(DataBaseHelper mDataBaseHelper, int teamId,	int userId, int con_id, int plan_id, int repay_id) {
		mDataBaseHelper.delete("RepayLog", "TeamId = " + teamId + " AND UserID = " + userId + " AND con_id = " + con_id
				+ " AND plan_id = " + plan_id
				+ " AND repay_id = " + repay_id, null);
	}
	
	protected void deleteContractContacter(DataBaseHelper mDataBaseHelper, int teamId, int userId, int con_id) {
		mDataBaseHelper.delete("ContractContacterList", "TeamId = " + teamId + " AND UserID = " + userId + " AND con_id = " + con_id, null);
	}
	
	protected void deleteContacter(DataBaseHelper mDataBaseHelper, int teamId, int userId) {
		mDataBaseHelper.delete("ContacterList", "TeamId = " + teamId + " AND UserID = " + userId, null);
	}
	
	/**
	 * Team-only filter: clears every class row for the team; the overload below narrows to one
	 * classId.
	 */
	public void deleteStarClassList(DataBaseHelper mHelper,int teamId) {
		mHelper.delete("star_class_list", "TeamId = " + teamId , null);
	}
	
	public void deleteStarClassList(DataBaseHelper mHelper,int teamId, int classId) {
		mHelper.delete("star_class_list", "TeamId = " + teamId + " and classId = " + classId, null);
	}
	
	public void deleteStarInfoList(DataBaseHelper mHelper, int teamId, int cls_id) {
		String whereClause = "TeamId = " + teamId + " and classId = " + cls_id;
		mHelper.delete("star_info", whereClause,null);
	}
	
	public void deleteStaffStarInfo(DataBaseHelper mHelper, int teamId, int cls_id, int staffId) {
		mHelper.delete("star_info", "TeamId = " + teamId + " and classId = " + cls_id + " and StaffId = " + staffId,null);
	}
	
	/**
	 * Removes the post and all its replies by the same team and postsId filter, with no user
	 * filter.
	 */
	public void deleteBBSInfo(DataBaseHelper mHelper,int team_Id,int post_id){
		mHelper.delete("BBSInfo", "TeamId = "+team_Id+" and postsId = "+post_id, null);
		mHelper.delete("BBSReply","TeamId = "+team_Id+" and postsId = "+post_id,null);
	}
	
	public void deletePubNewsData(DataBaseHelper mHelper,long row_id){
		mHelper.delete("pubNews", "_id = "+row_id, null);
	}
	
	public void deletePubNotice(DataBaseHelper mHelper,long row_id){
		mHelper.delete("MsgPubNotice", "_id = "+row_id,null);
	}
	
	public void deletePubNoticeList(DataBaseHelper mHelper,int team_id,int user_id){
		mHelper.delete("MsgPubNotice", "TeamId = "+team_id + " AND UserID = " + user_id,null);
	}
	
	public void deleteRuleManager(DataBaseHelper mHelper,long row_id){
		mHelper.delete("rule", "_id = " + row_id,null);
	}
	
	protected void deleteClueList(DataBaseHelper mDataBaseHelper,int teamId, int userId){
		mDataBaseHelper.delete("ClueList", "TeamId = " + teamId + " AND UserID = " + userId, null);
	}
	
	protected void deleteClueListToId(DataBaseHelper mHelper,int teamId, int userId,int clue_id ){
		mHelper.delete("ClueList", "TeamId = " + teamId + " AND UserID = " + userId + " AND clue_id = " + clue_id, null);
	}
	
	protected void deleteClueContacterList(DataBaseHelper mHelper,int teamId, int userId,int clue_id ){
		mHelper.delete("ClueContacterList", "TeamId = " + teamId + " AND UserID = " + userId + " AND clue_id = " + clue_id, null);
	}
	
	protected void deleteReportList(DataBaseHelper mHelper,int team_id,int user_id){
		mHelper.delete("NeedFormList", "TeamId = "+team_id+" AND UserID = "+user_id, null);
	}
	
	protected void deleteManageList(DataBaseHelper mHelper,int team_id,int user_id){
		mHelper.delete("ManageFormList", "TeamId = "+team_id+" AND UserID = "+user_id, null);
	}
	
	protected void deleteNeedItem(DataBaseHelper mHelper,int team_id,int user_id,int form_id){
		mHelper.delete("NeedFormList", "TeamId = "+team_id+" AND UserID = "+user_id+" AND form_id = "+form_id, null);
	}
	
	protected void deleteManageItem(DataBaseHelper mHelper,int team_id,int user_id,int form_id){
		mHelper.delete("ManageFormList", "TeamId = "+team_id+" AND UserID = "+user_id+" AND form_id = "+form_id, null);
	}
	
	
	public void deleteMicroCollaborationList(DataBaseHelper mHelper,int teamId, int userId, int mic_id){
		mHelper.delete("MicroCollaboration", "TeamId = " + teamId + " AND UserID = " + userId + " AND micro_id = " + mic_id, null);
	}
	
	public void deleteMicroCollaborationReply(DataBaseHelper mHelper,int teamId, int userId, int mic_id){
		mHelper.delete("MicroCollaborationReply", "TeamId = " + teamId + " AND UserID = " + userId + " AND micro_id = "+mic_id, null);
	}
	
	/**
	 * Keeps only the listed repay records of this contract. For [3,7] the clause ends " AND
	 * repay_id NOT IN (3,7)".
	 */
	public void deleteContractRepayLog(DataBaseHelper mHelper, int teamId, int userId, int con_id, ArrayList<Integer> payRecordList) {
		StringBuffer buffer = new StringBuffer();
		// An empty list leaves the buffer empty, so no NOT IN is appended and every RepayLog row
		// of the contract for this user and team is deleted.
		if(payRecordList.size() > 0){
			buffer.append("(");
			for(int i = 0; i < payRecordList.size(); i++){
				buffer.append(payRecordList.get(i));
				if(i != payRecordList.size()-1){
					buffer.append(",");
				}
			}
			buffer.append(")");
		}
		mHelper.delete("RepayLog", "UserID = "+userId + " AND TeamId = "+teamId + " AND con_id = "+con_id+ (buffer.length()>0?" AND repay_id NOT IN "+buffer.toString():""), null);
	}
	
	/**
	 * Works on the repay table, not RepayLog. An empty list clears all of the user's repay rows in
	 * the team and returns early; otherwise [4,9] gives "repay_id NOT IN( 4,9)".
	 */
	public void deleteRepayLog(DataBaseHelper mHelper, int teamId, int userId, ArrayList<Integer> repayIdList) {
		if(repayIdList.size() == 0) {
			mHelper.delete("repay", "UserID = "+userId + " AND TeamId = "+teamId, null);
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < repayIdList.size(); i++){
			buffer.append(repayIdList.get(i));
			// The comma is skipped after the last id, so the list never ends in a separator.
			if(i != repayIdList.size() - 1){
				buffer.append(",");
			}
		}
		mHelper.delete("repay", "UserID = "+userId + " AND TeamId = "+teamId + " AND repay_id NOT IN( "+buffer.toString()+")", null);
	}
	
	/**
	 * Removes a single repay row by its repay_id within the user and team.
	 */
	public void deleteRepayLog(DataBaseHelper mHelper, int teamId, int userId, int repayId) {
		mHelper.delete("repay", "UserID = "+userId + " AND TeamId = "+teamId + " AND repay_id = "+repayId, null);
	}
	
	/**
	 * Clears every business progress row for this user and team, with no per-business filter.
	 */
	public void deleteBusProgressList(DataBaseHelper mHelper,int teamId,int user_id){
		mHelper.delete("busProgress", "UserID = "+ user_id +" AND TeamId = " + teamId,null);
	}

}
