/*
 * Builds and runs parameterized SQLite insert and update statements that copy app model objects
 * into local tables; every insert writes a TeamId and most also a UserID. One SQLiteStatement
 * field holds whichever statement was compiled last. An onInit_ method compiles the SQL, either
 * from a literal string or from column arrays through the two private builders. The matching
 * insert or update method then binds every placeholder by position from the item's getters and
 * executes it. Each pair must run in that order, and bind indices must line up one to one with the
 * compiled column order, because nothing checks column names.
 */
package org.talbenor.sql;

import android.database.sqlite.SQLiteStatement;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.community.ReplyItemData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.repay.RepayItemData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.locationsign.LocSignItem;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.pubnews.PubNewsData;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.rulemanager.RuleData;
import com.quadalix.cn.sign.SignItem;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarItem;
import com.quadalix.cn.task.TaskItem;

/**
 * Package-private helper whose methods come in pairs: an onInit_ compiler and a binder that can be
 * called many times against the compiled statement. Only one statement is live at a time, so a
 * caller finishes one table's batch before calling the next onInit_ method, then calls close().
 */
class StatementSQLite {

	/**
	 * The statement compiled by the most recent onInit_ call. Every binder dereferences it without
	 * a check, so calling a binder before any onInit_ throws NullPointerException, and calling one
	 * after the wrong onInit_ binds values into the wrong table's columns.
	 */
	private SQLiteStatement mStatement;
	
	/**
	 * Releases only the statement currently held in mStatement; any statement an earlier onInit_
	 * call replaced is not reached here. Calling it before any onInit_ throws
	 * NullPointerException.
	 */
	protected void close(){
		mStatement.close();
	}
	
	/**
	 * Compiles "update table set c1 = ?, ... WHERE w1 = ? AND ...". Placeholders are numbered set
	 * columns first, then where columns, so a caller with n set columns binds its keys at n+1
	 * onward. Example: table "pubNews", clus {"top"}, where {"TeamId","Msg_id"} gives "update
	 * pubNews set top = ? WHERE TeamId = ? AND Msg_id = ?" with indices 1, 2, 3. Column names are
	 * concatenated unescaped; every caller passes a literal array. Both arrays must be non-empty,
	 * or the text ends in a dangling "set" or "WHERE" and will not compile.
	 */
	private void onSQLiteInit_Update(DataBaseHelper mHelper, String table, String[] clus, String[] where){
		StringBuffer buffer = new StringBuffer("update ");
		buffer.append(table);
		buffer.append(" set ");
		// The separator is appended only between columns, never after the last, so a single column
		// yields "top = ?" with no trailing comma.
		for (int i = 0; i < clus.length; i++) {
			buffer.append(clus[i]);
			buffer.append(" = ?");
			if (i != clus.length - 1) {
				buffer.append(" , ");
			}
		}
		// The WHERE is appended unconditionally, which is why an empty where array is not allowed.
		buffer.append(" WHERE ");
		for (int i = 0; i < where.length; i++) {
			buffer.append(where[i]);
			buffer.append(" = ?");
			if (i != where.length - 1) {
				buffer.append(" AND ");
			}
		}
		// The compiled statement replaces the shared field; no earlier statement is closed at this
		// point.
		mStatement = mHelper.compileStatement(buffer.toString());
	}
	
	/**
	 * Compiles "insert into table(c1,...,cn) values(?,...,?)" with one placeholder per column, in
	 * array order, so bind index i matches clus[i-1]. Example: "TaskList" with
	 * {"TeamId","UserID","TaskId"} gives "insert into TaskList(TeamId,UserID,TaskId)
	 * values(?,?,?)". An empty array yields "()" lists and a statement SQLite rejects.
	 */
	private void onSQLiteInit_Insert(DataBaseHelper mHelper, String table, String[] clus){
		StringBuffer values = new StringBuffer("values(");
		StringBuffer buffer = new StringBuffer("insert into ");
		buffer.append(table);
		buffer.append("(");
		// The column list and the placeholder list grow in the same loop, so their counts always
		// match.
		for (int i = 0; i < clus.length; i++) {
			buffer.append(clus[i]);
			values.append("?");
			if (i != clus.length - 1) {
				buffer.append(",");
				values.append(",");
			}
		}
		buffer.append(") ");
		values.append(")");
		// The values clause is appended after the closing ") " of the column list, producing the
		// space before "values".
		buffer.append(values);
		mStatement = mHelper.compileStatement(buffer.toString());
	}
	
	/**
	 * Literal SQL for the Depart table with six placeholders, bound in the order TeamId, UserID,
	 * DepartId, DepartName, StaffId, DepartUpId.
	 */
	protected void onInit_InsertDepart(DataBaseHelper mHelper){
		String sql = "insert into Depart(TeamId,UserID,DepartId,DepartName,StaffId,DepartUpId) values(?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds one department row against the statement from onInit_InsertDepart. The caller's team
	 * and user ids fill the first two slots, and the item supplies the rest. bindString with a
	 * null name throws IllegalArgumentException.
	 */
	protected long insertDepart(int team_id,int user_id,DepartItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getDepartId());
		mStatement.bindString(4, item.getDepartName());
		mStatement.bindLong(5, item.getStaffId());
		mStatement.bindLong(6, item.getDepartUpId());
		// executeInsert returns the new row id, or -1 if SQLite did not insert the row.
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates a department's name, manager staff id and parent id, matched by team, user and
	 * department id together.
	 */
	protected void onInit_UpdateDepart(DataBaseHelper mHelper){
		String sql = "update Depart set DepartName = ?,StaffId = ?,DepartUpId = ? WHERE TeamId = ? AND UserID = ? AND DepartId = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * The three changed values take indices 1 to 3 and the three keys take 4 to 6, mirroring the
	 * literal SQL order.
	 */
	protected long updateDepart(int team_id,int user_id,DepartItem item){
		
		mStatement.bindString(1, item.getDepartName());
		mStatement.bindLong(2, item.getStaffId());
		mStatement.bindLong(3, item.getDepartUpId());
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, item.getDepartId());
		mStatement.execute();
		
		// Returns the constant 1 after execute; execute reports no row count, so the value says
		// nothing about whether any row matched.
		return 1;
	}
	
	/**
	 * Twelve columns for the Staff table; the order here fixes the bind indices in insertStaff.
	 */
	protected void onInit_InsertStaff(DataBaseHelper mHelper){
		String[] clus={"TeamId", "UserID", "StaffId", "StaffName", "StaffUrl", "StaffPosition", "initial", "Screen", 
				"tele_phone", "moblie_phone", "Email", "account"};
		onSQLiteInit_Insert(mHelper, "Staff", clus);
	}
	
	/**
	 * Binds a staff member. The StaffId column takes the item's getUserId, and the caller's
	 * user_id goes to UserID, so the two ids differ in role.
	 */
	protected long insertStaff(int team_id,int user_id,StaffItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getUserId());
		mStatement.bindString(4, item.getUserName());
		mStatement.bindString(5, item.getUserUrl());
		mStatement.bindString(6, item.getUserPosition());
		// The initial column takes getSprll2 and the Screen column takes getSprll1, following the
		// column order in onInit_InsertStaff.
		mStatement.bindString(7, item.getSprll2());
		mStatement.bindString(8, item.getSprll1());
		mStatement.bindString(9, item.getTelephone());
		mStatement.bindString(10, item.getPhone());
		mStatement.bindString(11, item.getEmail());
		mStatement.bindString(12, item.getAccount());
		return mStatement.executeInsert();
	}
	
	/**
	 * Nine set columns and three key columns, so updateStaff binds values at 1 to 9 and keys at 10
	 * to 12.
	 */
	protected void onInit_UpdateStaff(DataBaseHelper mHelper){
		String[] clus={"StaffName", "StaffUrl", "StaffPosition", "initial", "Screen", 
				"tele_phone", "moblie_phone", "Email", "account"};
		String[] where = {"TeamId", "UserID", "StaffId"};
		onSQLiteInit_Update(mHelper, "Staff", clus, where);
	}
	
	/**
	 * Rewrites every non-key Staff column from the item, with the same getter-to-column mapping as
	 * insertStaff, including initial from getSprll2 and Screen from getSprll1.
	 */
	protected long updateStaff(int team_id,int user_id,StaffItem item){
		
		mStatement.bindString(1, item.getUserName());
		mStatement.bindString(2, item.getUserUrl());
		mStatement.bindString(3, item.getUserPosition());
		mStatement.bindString(4, item.getSprll2());
		mStatement.bindString(5, item.getSprll1());
		mStatement.bindString(6, item.getTelephone());
		mStatement.bindString(7, item.getPhone());
		mStatement.bindString(8, item.getEmail());
		mStatement.bindString(9, item.getAccount());
		// The key binds follow the where array order TeamId, UserID, StaffId; the staff id again
		// comes from getUserId.
		mStatement.bindLong(10, team_id);
		mStatement.bindLong(11, user_id);
		mStatement.bindLong(12, item.getUserId());
		mStatement.execute();
		
		// Constant return; execute gives no matched-row count.
		return 1;
	}
	
	/**
	 * Link table between staff and departments, with five literal placeholders.
	 */
	protected void onInit_InsertDepartStaff(DataBaseHelper mHelper){
		String sql = "insert into Depart_Staff(TeamId,UserID,StaffId,DepartId,initial) values(?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Inserts the link for one staff member: StaffId from getUserId and DepartId from
	 * getDepart_Id.
	 */
	protected long insertDepartStaff(int team_id,int user_id,StaffItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getUserId());
		mStatement.bindLong(4, item.getDepart_Id());
		// In this table the initial column is filled from getSprll1, unlike the Staff table, where
		// initial takes getSprll2.
		mStatement.bindString(5, item.getSprll1());
		return mStatement.executeInsert();
	}
	
	/**
	 * Moves a staff member to another department and refreshes initial, keyed by team, user and
	 * staff id.
	 */
	protected void onInit_UpdateDepartStaff(DataBaseHelper mHelper){
		String sql = "update Depart_Staff set DepartId = ?,initial = ? WHERE TeamId = ? AND UserID = ? AND StaffId = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Set values sit at 1 and 2, then the three keys at 3 to 5.
	 */
	protected long updateDepartStaff(int team_id,int user_id,StaffItem item){
		mStatement.bindLong(1, item.getDepart_Id());
		mStatement.bindString(2, item.getSprll1());
		mStatement.bindLong(3, team_id);
		mStatement.bindLong(4, user_id);
		mStatement.bindLong(5, item.getUserId());
		mStatement.execute();
		
		// Constant return, independent of whether a row matched.
		return 1;
	}
	
	/**
	 * Three-column id list for tasks, built through the generic insert builder.
	 */
	protected void onInit_InsertTaskList(DataBaseHelper mHelper){
		String[] clus={"TeamId", "UserID", "TaskId"};
		onSQLiteInit_Insert(mHelper, "TaskList", clus);
	}
	
	/**
	 * Stores just the task id under the team and user, with no item object; the full task data
	 * goes in TaskInfo.
	 */
	protected long insertTaskList(int team_id,int user_id,int task_id){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, task_id);
		return mStatement.executeInsert();
	}
	
	/**
	 * Sixteen TaskInfo columns; the first three form the identity and the rest mirror TaskItem
	 * fields.
	 */
	protected void onInit_InsertTaskInfo(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "TaskId", "sender", "sender_name", "receiver", 
				"receiver_name", "update_time", "update_type", "isRead", "isUrgent", "Title", "complete_status",
				"close_mission_state", "end_time", "is_open" };
		onSQLiteInit_Insert(mHelper, "TaskInfo", clus);
	}
	
	/**
	 * Binds a full task row. Sender columns come from the initiator getters, receiver columns from
	 * the executor getters, and complete_status from getTaskStatus.
	 */
	protected long insertTaskInfo(int team_id,int user_id,TaskItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getTaskId());
		mStatement.bindLong(4, item.getInitiatorId());
		mStatement.bindString(5, item.getInitiatorName());
		mStatement.bindLong(6, item.getExecutorId());
		mStatement.bindString(7, item.getExecutorName());
		mStatement.bindLong(8, item.getUpdate_time());
		mStatement.bindLong(9, item.getUpdate());
		// Booleans are stored as integers, 1 for true and 0 for false, because SQLiteStatement has
		// no boolean bind.
		mStatement.bindLong(10, item.isRead()?1:0);
		mStatement.bindLong(11, item.isAcute()?1:0);
		mStatement.bindString(12, item.getTitle());
		mStatement.bindLong(13, item.getTaskStatus());
		mStatement.bindLong(14, item.getTaskCloseState());
		mStatement.bindLong(15, item.getEndTime());
		mStatement.bindLong(16, item.getIs_open());
		return mStatement.executeInsert();
	}
	
	/**
	 * Thirteen set columns and three keys, so updateTaskInfo places keys at 14 to 16.
	 */
	protected void onInit_UpdateTaskInfo(DataBaseHelper mHelper){
		String[] clus = { "sender", "sender_name", "receiver", "receiver_name", "update_time", "update_type", 
				"isRead", "isUrgent", "Title", "complete_status", "close_mission_state", "end_time", "is_open" };
		String[] where = {"TeamId", "UserID", "TaskId"};
		onSQLiteInit_Update(mHelper, "TaskInfo", clus, where);
	}
	
	/**
	 * Rewrites every non-key TaskInfo column. The bind order matches the set list exactly,
	 * including read and urgent as 1 or 0.
	 */
	protected void updateTaskInfo(int team_id,int user_id,TaskItem item){
		mStatement.bindLong(1, item.getInitiatorId());
		mStatement.bindString(2, item.getInitiatorName());
		mStatement.bindLong(3, item.getExecutorId());
		mStatement.bindString(4, item.getExecutorName());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getUpdate());
		mStatement.bindLong(7, item.isRead()?1:0);
		mStatement.bindLong(8, item.isAcute()?1:0);
		mStatement.bindString(9, item.getTitle());
		mStatement.bindLong(10, item.getTaskStatus());
		mStatement.bindLong(11, item.getTaskCloseState());
		mStatement.bindLong(12, item.getEndTime());
		mStatement.bindLong(13, item.getIs_open());
		mStatement.bindLong(14, team_id);
		mStatement.bindLong(15, user_id);
		mStatement.bindLong(16, item.getTaskId());
		mStatement.execute();
	}
	
	/**
	 * Twenty columns for the Apply table, including four JSON text columns and a file JSON column.
	 */
	protected void onInit_InsertApply(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "ApplyID", "ApplyModelType", "update_time", "ApplyUserID", "applyerName",
				"ApprovalID", "approvalName", "ApprovalStatus", "CloserID", "closerName", "CloserStatus", "isRead",
				"content", "reportPicJson", "UserType", "copy_user_json", "approval_user_json", "FileJson" };
		onSQLiteInit_Insert(mHelper, "Apply", clus);
	}
	
	/**
	 * Binds an application row. The JSON strings are stored as text unchanged, and any null JSON
	 * getter makes bindString throw.
	 */
	protected long insertApply(int team_id,int user_id,ApplyItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getApplyId());
		mStatement.bindLong(4, item.getModelType());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getApplyerId());
		mStatement.bindString(7, item.getApplyerName());
		mStatement.bindLong(8, item.getApprovalId());
		mStatement.bindString(9, item.getApprovalName());
		mStatement.bindLong(10, item.getApprovalStatus());
		mStatement.bindLong(11, item.getCloserId());
		mStatement.bindString(12, item.getCloserName());
		mStatement.bindLong(13, item.getCloserStatus());
		mStatement.bindLong(14, item.getIsRead());
		mStatement.bindString(15, item.getApplyContentJson());
		mStatement.bindString(16, item.getPicJson());
		mStatement.bindLong(17, item.getUserType());
		mStatement.bindString(18, item.getCopyUserListJson());
		mStatement.bindString(19, item.getApproverUserListJson());
		mStatement.bindString(20, item.getFileJson());
		return mStatement.executeInsert();
	}
	
	/**
	 * The update list leaves out content, reportPicJson, copy_user_json, approval_user_json and
	 * FileJson, so those keep their inserted values.
	 */
	protected void onInit_UpdateApply(DataBaseHelper mHelper){
		String[] clus = {"ApplyModelType", "update_time", "ApplyUserID", "applyerName",
				"ApprovalID", "approvalName", "ApprovalStatus", "CloserID", "closerName", "CloserStatus", "isRead", "UserType"};
		String[] where = {"TeamId", "UserID", "ApplyID"};
		onSQLiteInit_Update(mHelper, "Apply", clus, where);
	}
	
	/**
	 * Twelve set values at 1 to 12, then TeamId, UserID and ApplyID at 13 to 15.
	 */
	protected void updateApply(int team_id,int user_id,ApplyItem item){
		mStatement.bindLong(1, item.getModelType());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, item.getApplyerId());
		mStatement.bindString(4, item.getApplyerName());
		mStatement.bindLong(5, item.getApprovalId());
		mStatement.bindString(6, item.getApprovalName());
		mStatement.bindLong(7, item.getApprovalStatus());
		mStatement.bindLong(8, item.getCloserId());
		mStatement.bindString(9, item.getCloserName());
		mStatement.bindLong(10, item.getCloserStatus());
		mStatement.bindLong(11, item.getIsRead());
		mStatement.bindLong(12, item.getUserType());
		mStatement.bindLong(13, team_id);
		mStatement.bindLong(14, user_id);
		mStatement.bindLong(15, item.getApplyId());
		mStatement.execute();
	}
	
	/**
	 * Inserts a short Daily row with seven columns. It targets the same Daily table as
	 * onInit_InsertDailyInfo, so the columns it omits get their table defaults.
	 */
	protected void onInit_InsertDailyList(DataBaseHelper mHelper){
		String sql = "insert into Daily(TeamId,UserID,reportId,reporterId,reportTime,isRead,UserType) values(?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds only list-level report fields; content, pictures and JSON are not written here.
	 */
	protected long insertDailyList(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getReportId());
		mStatement.bindLong(4, item.getReporterId());
		mStatement.bindLong(5, item.getReportTime());
		mStatement.bindLong(6, item.getIsRead());
		mStatement.bindLong(7, item.getUserType());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates only UserType for a report, keyed by team, user and report id.
	 */
	protected void onInit_UpdateDailyList(DataBaseHelper mHelper){
		String sql = "update Daily set UserType = ? WHERE TeamId = ? AND UserID = ? AND reportId = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * One value and three keys; the constant return gives no matched-row count.
	 */
	protected long updateDailyList(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, item.getUserType());
		mStatement.bindLong(2, team_id);
		mStatement.bindLong(3, user_id);
		mStatement.bindLong(4, item.getReportId());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Full Daily insert with fifteen placeholders in literal order. The sender_name column
	 * receives the reporter's name.
	 */
	protected void onInit_InsertDailyInfo(DataBaseHelper mHelper){
		String sql = "insert into Daily(TeamId,UserID,reportId,reporterId,reportContent,reportPicJson,reportTime,isRead,reportLebel,isGet,sender_name,UserType,UserJson,CopyUserJson,FileJson) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds every report field. Index 11, sender_name, takes getReporterName; the user and copy
	 * JSON go in as text.
	 */
	protected long insertDailyInfo(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getReportId());
		mStatement.bindLong(4, item.getReporterId());
		mStatement.bindString(5, item.getReportContent());
		mStatement.bindString(6, item.getReportPicJson());
		mStatement.bindLong(7, item.getReportTime());
		mStatement.bindLong(8, item.getIsRead());
		mStatement.bindString(9, item.getReportLebel());
		mStatement.bindLong(10, item.getIsGet());
		mStatement.bindString(11, item.getReporterName());
		mStatement.bindLong(12, item.getUserType());
		mStatement.bindString(13, item.getUserJson());
		mStatement.bindString(14, item.getCopyJson());
		mStatement.bindString(15, item.getFileJson());
		return mStatement.executeInsert();
	}
	
	/**
	 * Rewrites all twelve non-key Daily columns, matched by team, user and report id.
	 */
	protected void onInit_UpdateDailyInfo(DataBaseHelper mHelper){
		String sql = "update Daily set reporterId = ?,reportContent = ?,reportPicJson = ?,reportTime = ?,isRead = ?,reportLebel = ?,isGet = ?,sender_name = ?,UserType = ?,UserJson = ?,CopyUserJson = ?,FileJson = ? WHERE TeamId = ? AND UserID = ? AND reportId = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds in the same order as the literal SQL: values at 1 to 12, keys at 13 to 15.
	 */
	protected long updateDailyInfo(int team_id,int user_id,ReportItem item){
		mStatement.bindLong(1, item.getReporterId());
		mStatement.bindString(2, item.getReportContent());
		mStatement.bindString(3, item.getReportPicJson());
		mStatement.bindLong(4, item.getReportTime());
		mStatement.bindLong(5, item.getIsRead());
		mStatement.bindString(6, item.getReportLebel());
		mStatement.bindLong(7, item.getIsGet());
		mStatement.bindString(8, item.getReporterName());
		mStatement.bindLong(9, item.getUserType());
		mStatement.bindString(10, item.getUserJson());
		mStatement.bindString(11, item.getCopyJson());
		mStatement.bindString(12, item.getFileJson());
		mStatement.bindLong(13, team_id);
		mStatement.bindLong(14, user_id);
		mStatement.bindLong(15, item.getReportId());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Twelve columns for report replies. sender_name and receiver_name hold the replier's and the
	 * receiver's names.
	 */
	protected void onInit_InsertDailyReply(DataBaseHelper mHelper){
		String[] clus={"TeamId", "UserID", "reportId", "replyId", "replyerId", "replyRecverId", "replyContent", 
				"replyTime", "replyType", "replyStatus", "sender_name", "receiver_name"};
		onSQLiteInit_Insert(mHelper, "DailyReply", clus);
	}
	
	/**
	 * Binds one reply. The report id ties it to its parent report, and the reply id is its own
	 * key.
	 */
	protected long insertDailyReply(int team_id,int user_id,ReportReplyItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getReportId());
		mStatement.bindLong(4, item.getReplyId());
		mStatement.bindLong(5, item.getReplyerId());
		mStatement.bindLong(6, item.getReplyRecverId());
		mStatement.bindString(7, item.getReplyContent());
		mStatement.bindLong(8, item.getReplyTime());
		mStatement.bindLong(9, item.getReplyType());
		mStatement.bindLong(10, item.getReplyStatus());
		mStatement.bindString(11, item.getReplyerName());
		mStatement.bindString(12, item.getReplyRecverName());
		return mStatement.executeInsert();
	}
	
	/**
	 * Keyed by reply id rather than report id; reportId sits in the set list, so an update can
	 * re-parent a reply.
	 */
	protected void onInit_UpdateDailyReply(DataBaseHelper mHelper){
		String[] clus={"reportId", "replyerId", "replyRecverId", "replyContent", "replyTime", "replyType", 
				"replyStatus", "sender_name", "receiver_name"};
		String[] where = {"TeamId", "UserID", "replyId"};
		onSQLiteInit_Update(mHelper, "DailyReply", clus, where);
	}
	
	/**
	 * Nine set values, then TeamId, UserID and replyId at 10 to 12.
	 */
	protected long updateDailyReply(int team_id,int user_id,ReportReplyItem item){
		
		mStatement.bindLong(1, item.getReportId());
		mStatement.bindLong(2, item.getReplyerId());
		mStatement.bindLong(3, item.getReplyRecverId());
		mStatement.bindString(4, item.getReplyContent());
		mStatement.bindLong(5, item.getReplyTime());
		mStatement.bindLong(6, item.getReplyType());
		mStatement.bindLong(7, item.getReplyStatus());
		mStatement.bindString(8, item.getReplyerName());
		mStatement.bindString(9, item.getReplyRecverName());
		mStatement.bindLong(10, team_id);
		mStatement.bindLong(11, user_id);
		mStatement.bindLong(12, item.getReplyId());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Group id list under a team and user, with three literal placeholders.
	 */
	protected void onInit_InsertGroupList(DataBaseHelper mHelper){
		String sql = "insert into Group_List(TeamId,UserID,GroupId) values(?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Only getGroupId is read from the item.
	 */
	protected long insertGroupList(int team_id,int user_id,GroupItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getGroupId());
		return mStatement.executeInsert();
	}
	
	/**
	 * Full group row with name, update time, creator id and system group flag.
	 */
	protected void onInit_InsertGroup(DataBaseHelper mHelper){
		String sql = "insert into Group_Info(TeamId,UserID,GroupId,GroupName,update_time,creater_id,system_group_flag) values(?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds the seven columns in literal order; the flag is stored as a long.
	 */
	protected long insertGroup(int team_id,int user_id,GroupItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getGroupId());
		mStatement.bindString(4, item.getGroupName());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getCreater_id());
		mStatement.bindLong(7, item.getSystem_group_flag());
		return mStatement.executeInsert();
	}
	
	/**
	 * Refreshes the four mutable group fields, matched by team, user and group id.
	 */
	protected void onInit_UpdateGroup(DataBaseHelper mHelper){
		String sql = "update Group_Info set GroupName = ?,update_time = ?,creater_id = ?,system_group_flag = ? WHERE TeamId = ? AND UserID = ? AND GroupId = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Values at 1 to 4 and keys at 5 to 7; the return is the constant 1.
	 */
	protected long updateGroup(int team_id,int user_id,GroupItem item){
		
		mStatement.bindString(1, item.getGroupName());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, item.getCreater_id());
		mStatement.bindLong(4, item.getSystem_group_flag());
		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, item.getGroupId());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Staff membership of a group, one row per staff id.
	 */
	protected void onInit_InsertGroupStaff(DataBaseHelper mHelper){
		String sql = "insert into Group_Staff(TeamId,UserID,GroupId,StaffId) values(?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Takes raw ids instead of an item, so the caller iterates a group's members and calls this
	 * once per staff id.
	 */
	protected long insertGroupStaff(int team_id,int user_id,int groupId,int staffId){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, groupId);
		mStatement.bindLong(4, staffId);
		return mStatement.executeInsert();
	}
	
	/**
	 * Customer id list with the responsible, under, joined and ctm_list integer columns.
	 */
	protected void onInit_InsertCtmList(DataBaseHelper mHelper){
		String sql = "insert into CustomerList(TeamId,UserID,ctm_id,responsible,under,joined,ctm_list) values(?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds one list entry. The ctm_list column takes getIsList.
	 */
	protected long insertCtmList(int team_id,int user_id,CustomerItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCustomer_id());
		mStatement.bindLong(4, item.getResponsible());
		mStatement.bindLong(5, item.getUnder());
		mStatement.bindLong(6, item.getJoined());
		mStatement.bindLong(7, item.getIsList());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the four list columns for one customer, keyed by team, user and customer id.
	 */
	protected void onInit_UpdateCtmList(DataBaseHelper mHelper){
		String sql = "update CustomerList set responsible = ?,under = ?,joined = ?,ctm_list = ? WHERE TeamId = ? AND UserID = ? AND ctm_id = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Values at 1 to 4 and keys at 5 to 7, following the literal SQL.
	 */
	protected long updateCtmList(int team_id,int user_id,CustomerItem item){
		
		mStatement.bindLong(1, item.getResponsible());
		mStatement.bindLong(2, item.getUnder());
		mStatement.bindLong(3, item.getJoined());
		mStatement.bindLong(4, item.getIsList());
		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, item.getCustomer_id());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Twenty-three Customer_Info columns. Time holds the creation time, and joined_user_list holds
	 * a JSON string.
	 */
	protected void onInit_InsertCtmInfo(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "ctm_id", "Time", "assign_time", "ctm_name", "Screen", 
						 "initial", "update_time", "unread", "leader_id", "ctm_type", "ctm_business",
						 "ctm_province", "ctm_city", "ctm_addr", "ctm_note", "ctm_level", "mark_flag",
						 "joined_user_list", "update_type", "ctm_status", "leader_name"};
		onSQLiteInit_Insert(mHelper, "Customer_Info", clus);
	}
	
	/**
	 * Binds a customer row. Time comes from getCreate_time, Screen from getSprll1 and initial from
	 * getSprll2.
	 */
	protected long insertCtmInfo(int team_id,int user_id,CustomerItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCustomer_id());
		mStatement.bindLong(4, item.getCreate_time());
		mStatement.bindLong(5, item.getAssign_time());
		mStatement.bindString(6, item.getCustomer_name());
		mStatement.bindString(7, item.getSprll1());
		mStatement.bindString(8, item.getSprll2());
		mStatement.bindLong(9, item.getUpdate_time());
		mStatement.bindLong(10, item.getUnread());
		mStatement.bindLong(11, item.getLeader_id());
		mStatement.bindLong(12, item.getCtm_type());
		mStatement.bindString(13, item.getBusiness());
		mStatement.bindString(14, item.getProvince());
		mStatement.bindString(15, item.getCity());
		mStatement.bindString(16, item.getAddress());
		mStatement.bindString(17, item.getNote());
		mStatement.bindLong(18, item.getLevel());
		mStatement.bindLong(19, item.getMark_flag());
		mStatement.bindString(20, item.getJoinedJson());
		mStatement.bindLong(21, item.getUpdate());
		mStatement.bindLong(22, item.getCtm_status());
		mStatement.bindString(23, item.getLeader_name());
		return mStatement.executeInsert();
	}
	
	/**
	 * The same columns as the insert minus the three keys, leaving twenty set columns and keys at
	 * 21 to 23.
	 */
	protected void onInit_UpdateCtmInfo(DataBaseHelper mHelper){
		String[] clus = {"Time", "assign_time", "ctm_name", "Screen", "initial", "update_time", 
				 "unread", "leader_id", "ctm_type", "ctm_business", "ctm_province", "ctm_city",
				 "ctm_addr", "ctm_note", "ctm_level", "mark_flag", "joined_user_list", 
				 "update_type", "ctm_status", "leader_name"};
		String[] where = {"TeamId", "UserID", "ctm_id"};
		onSQLiteInit_Update(mHelper, "Customer_Info", clus, where);
	}
	
	/**
	 * Rewrites every non-key customer column. Each binding follows the set list, so Screen still
	 * takes getSprll1 and initial getSprll2.
	 */
	protected void updateCtmInfo(int team_id,int user_id,CustomerItem item){
		
		mStatement.bindLong(1, item.getCreate_time());
		mStatement.bindLong(2, item.getAssign_time());
		mStatement.bindString(3, item.getCustomer_name());
		mStatement.bindString(4, item.getSprll1());
		mStatement.bindString(5, item.getSprll2());
		mStatement.bindLong(6, item.getUpdate_time());
		mStatement.bindLong(7, item.getUnread());
		mStatement.bindLong(8, item.getLeader_id());
		mStatement.bindLong(9, item.getCtm_type());
		mStatement.bindString(10, item.getBusiness());
		mStatement.bindString(11, item.getProvince());
		mStatement.bindString(12, item.getCity());
		mStatement.bindString(13, item.getAddress());
		mStatement.bindString(14, item.getNote());
		mStatement.bindLong(15, item.getLevel());
		mStatement.bindLong(16, item.getMark_flag());
		mStatement.bindString(17, item.getJoinedJson());
		mStatement.bindLong(18, item.getUpdate());
		mStatement.bindLong(19, item.getCtm_status());
		mStatement.bindString(20, item.getLeader_name());
		mStatement.bindLong(21, team_id);
		mStatement.bindLong(22, user_id);
		mStatement.bindLong(23, item.getCustomer_id());
		mStatement.execute();
	}
	
	/**
	 * Business list rows carry both the customer id and the business id.
	 */
	protected void onInit_InsertBusList(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "ctm_id", "business_id", "responsible", "under", "joined"};
		onSQLiteInit_Insert(mHelper, "Customer_Business_Info", clus);
	}
	
	/**
	 * Binds one business list entry with its responsible, under and joined values.
	 */
	protected long insertBusList(int team_id,int user_id,BusinessItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCustomer_id());
		mStatement.bindLong(4, item.getBusiness_id());
		mStatement.bindLong(5, item.getResponsible());
		mStatement.bindLong(6, item.getUnder());
		mStatement.bindLong(7, item.getJoined());
		return mStatement.executeInsert();
	}
	
	/**
	 * Keyed by business id alone, with no customer id, so a business id is treated as unique
	 * within team and user.
	 */
	protected void onInit_UpdateBusList(DataBaseHelper mHelper){
		String[] clus = {"responsible", "under", "joined"};
		String[] where = {"TeamId", "UserID", "business_id"};
		onSQLiteInit_Update(mHelper, "Customer_Business_Info", clus, where);
	}
	
	/**
	 * Values at 1 to 3, then TeamId, UserID and business_id at 4 to 6.
	 */
	protected void updateBusList(int team_id,int user_id,BusinessItem item){
		mStatement.bindLong(1, item.getResponsible());
		mStatement.bindLong(2, item.getUnder());
		mStatement.bindLong(3, item.getJoined());
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, item.getBusiness_id());
		mStatement.execute();
	}
	
	/**
	 * Eighteen Business_Info columns; Time again holds the creation time.
	 */
	protected void onInit_InsertBusInfo(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "ctm_id", "business_id", "business_name", "presell",
						 "deal_date", "sell_step", "leader_id", "business_note", "update_time",
						 "Screen", "initial", "mark_flag", "Time", "update_type", "unread", "leader_name"};
		onSQLiteInit_Insert(mHelper, "Business_Info", clus);
	}
	
	/**
	 * Binds a business row. presell is written as a string, and deal_date and sell_step as longs.
	 */
	protected long insertBusInfo(int team_id,int user_id,BusinessItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCustomer_id());
		mStatement.bindLong(4, item.getBusiness_id());
		mStatement.bindString(5, item.getBusiness_name());
		mStatement.bindString(6, item.getPresell());
		mStatement.bindLong(7, item.getDeal_date());
		mStatement.bindLong(8, item.getSell_step());
		// The leader_id column takes getLeader.
		mStatement.bindLong(9, item.getLeader());
		mStatement.bindString(10, item.getBusiness_note());
		mStatement.bindLong(11, item.getUpdate_time());
		mStatement.bindString(12, item.getSprll1());
		mStatement.bindString(13, item.getSprll2());
		mStatement.bindLong(14, item.getMark_flag());
		mStatement.bindLong(15, item.getCreate_time());
		mStatement.bindLong(16, item.getUpdate());
		mStatement.bindLong(17, item.getUnread());
		mStatement.bindString(18, item.getLeader_name());
		return mStatement.executeInsert();
	}
	
	/**
	 * ctm_id is in the set list, so updating a business can move it to a different customer.
	 */
	protected void onInit_UpdateBusInfo(DataBaseHelper mHelper){
		String[] clus = { "ctm_id", "business_name", "presell", "deal_date", "sell_step", "leader_id", "business_note", "update_time",
							 "Screen", "initial", "mark_flag", "Time", "update_type", "unread", "leader_name"};
		String[] where = {"TeamId", "UserID", "business_id"};
		onSQLiteInit_Update(mHelper, "Business_Info", clus, where);
	}
	
	/**
	 * Fifteen set values, then the three keys at 16 to 18, in the same order as
	 * onInit_UpdateBusInfo.
	 */
	protected void updateBusInfo(int team_id,int user_id,BusinessItem item){
		
		mStatement.bindLong(1, item.getCustomer_id());
		mStatement.bindString(2, item.getBusiness_name());
		mStatement.bindString(3, item.getPresell());
		mStatement.bindLong(4, item.getDeal_date());
		mStatement.bindLong(5, item.getSell_step());
		mStatement.bindLong(6, item.getLeader());
		mStatement.bindString(7, item.getBusiness_note());
		mStatement.bindLong(8, item.getUpdate_time());
		mStatement.bindString(9, item.getSprll1());
		mStatement.bindString(10, item.getSprll2());
		mStatement.bindLong(11, item.getMark_flag());
		mStatement.bindLong(12, item.getCreate_time());
		mStatement.bindLong(13, item.getUpdate());
		mStatement.bindLong(14, item.getUnread());
		mStatement.bindString(15, item.getLeader_name());
		mStatement.bindLong(16, team_id);
		mStatement.bindLong(17, user_id);
		mStatement.bindLong(18, item.getBusiness_id());
		mStatement.execute();
	}
	
	/**
	 * Contract id list with the responsible and under columns only.
	 */
	protected void onInit_InsertConList(DataBaseHelper mHelper){
		String sql = "insert into ContractList(TeamId,UserID,con_id,responsible,under) values(?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds one contract list entry from the contract id and two integer fields.
	 */
	protected long insertConList(int team_id,int user_id,ContractItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCon_id());
		mStatement.bindLong(4, item.getResponsible());
		mStatement.bindLong(5, item.getUnder());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates responsible and under for a contract, keyed by team, user and contract id.
	 */
	protected void onInit_UpdateConList(DataBaseHelper mHelper){
		String sql = "update ContractList set responsible = ?,under = ? WHERE TeamId = ? AND UserID = ? AND con_id = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Values at 1 and 2, keys at 3 to 5; the constant return gives no matched-row count.
	 */
	protected long updateConList(int team_id,int user_id,ContractItem item){
		
		mStatement.bindLong(1, item.getResponsible());
		mStatement.bindLong(2, item.getUnder());
		mStatement.bindLong(3, team_id);
		mStatement.bindLong(4, user_id);
		mStatement.bindLong(5, item.getCon_id());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Twenty-six ContractInfo columns, linking the contract to a customer and a business.
	 */
	protected void onInit_InsertConInfo(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "ctm_id", "con_id", "business_id", "unread", "update_time", 
						 "update_type", "create_time", "leader_id", "executor", "con_name", "Screen", 
						 "initial", "repay_status", "con_num", "total_money", "start_time", "end_time",
						 "deal_date", "our_signer", "cus_signer", "content", "picJson", "FileJson", "con_status"};
		onSQLiteInit_Insert(mHelper, "ContractInfo", clus);
	}
	
	/**
	 * Binds a full contract. ctm_id, con_id and business_id come from separate getters, so all
	 * three links are written.
	 */
	protected long insertConInfo(int team_id,int user_id,ContractItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCtm_id());
		mStatement.bindLong(4, item.getCon_id());
		mStatement.bindLong(5, item.getBus_id());
		mStatement.bindLong(6, item.getUnread());
		mStatement.bindLong(7, item.getUpdate_time());
		mStatement.bindLong(8, item.getUpdate());
		mStatement.bindLong(9, item.getCreate_time());
		mStatement.bindLong(10, item.getLeader());
		mStatement.bindLong(11, item.getExecutor());
		mStatement.bindString(12, item.getCon_name());
		mStatement.bindString(13, item.getSprll1());
		mStatement.bindString(14, item.getSprll2());
		mStatement.bindLong(15, item.getRepay_status());
		mStatement.bindString(16, item.getCon_num());
		// total_money is bound as a double and keeps its fractional part.
		mStatement.bindDouble(17, item.getTotal_money());
		mStatement.bindLong(18, item.getStart_time());
		mStatement.bindLong(19, item.getEnd_time());
		mStatement.bindLong(20, item.getDeal_date());
		mStatement.bindString(21, item.getOur_signer());
		mStatement.bindString(22, item.getCus_signer());
		// The content column takes getNote.
		mStatement.bindString(23, item.getNote());
		mStatement.bindString(24, item.getPic_Json());
		mStatement.bindString(25, item.getFileJson());
		mStatement.bindLong(26, item.getCon_status());
		return mStatement.executeInsert();
	}
	
	/**
	 * Twenty-three set columns, including ctm_id and business_id, with con_id as the last key.
	 */
	protected void onInit_UpdateConInfo(DataBaseHelper mHelper){
		String[] clus = {"ctm_id", "business_id", "unread", "update_time", 
						 "update_type", "create_time", "leader_id", "executor", "con_name", "Screen", 
						 "initial", "repay_status", "con_num", "total_money", "start_time", "end_time",
						 "deal_date", "our_signer", "cus_signer", "content", "picJson", "FileJson", "con_status"};
		String[] where = {"TeamId", "UserID", "con_id"};
		onSQLiteInit_Update(mHelper, "ContractInfo", clus, where);
	}
	
	/**
	 * Rewrites every non-key contract column. Keys bind at 24 to 26.
	 */
	protected long updateConInfo(int team_id,int user_id,ContractItem item){
		
		mStatement.bindLong(1, item.getCtm_id());
		mStatement.bindLong(2, item.getBus_id());
		mStatement.bindLong(3, item.getUnread());
		mStatement.bindLong(4, item.getUpdate_time());
		mStatement.bindLong(5, item.getUpdate());
		mStatement.bindLong(6, item.getCreate_time());
		mStatement.bindLong(7, item.getLeader());
		mStatement.bindLong(8, item.getExecutor());
		mStatement.bindString(9, item.getCon_name());
		mStatement.bindString(10, item.getSprll1());
		mStatement.bindString(11, item.getSprll2());
		mStatement.bindLong(12, item.getRepay_status());
		mStatement.bindString(13, item.getCon_num());
		mStatement.bindDouble(14, item.getTotal_money());
		mStatement.bindLong(15, item.getStart_time());
		mStatement.bindLong(16, item.getEnd_time());
		mStatement.bindLong(17, item.getDeal_date());
		mStatement.bindString(18, item.getOur_signer());
		mStatement.bindString(19, item.getCus_signer());
		mStatement.bindString(20, item.getNote());
		mStatement.bindString(21, item.getPic_Json());
		mStatement.bindString(22, item.getFileJson());
		mStatement.bindLong(23, item.getCon_status());
		mStatement.bindLong(24, team_id);
		mStatement.bindLong(25, user_id);
		mStatement.bindLong(26, item.getCon_id());
		mStatement.execute();
		
		// Returns the constant 0, unlike most other update methods here, which return 1; neither
		// value reflects the rows matched.
		return 0;
	}
	
	/**
	 * Contact id list with responsible, under and joined, as six literal placeholders.
	 */
	protected void onInit_InsertCttList(DataBaseHelper mHelper){
		String sql = "insert into ContacterList(TeamId,UserID,ctt_id,responsible,under,joined) values(?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds one contact list entry keyed by the contact id.
	 */
	protected long insertCttList(int team_id,int user_id,ContacterItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getContacter_id());
		mStatement.bindLong(4, item.getResponsible());
		mStatement.bindLong(5, item.getUnder());
		mStatement.bindLong(6, item.getJoined());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the three list columns for one contact.
	 */
	protected void onInit_UpdateCttList(DataBaseHelper mHelper){
		String sql = "update ContacterList set responsible = ?,under = ?,joined = ? WHERE TeamId = ? AND UserID = ? AND ctt_id = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Values at 1 to 3, then TeamId, UserID and ctt_id at 4 to 6.
	 */
	protected long updateCttList(int team_id,int user_id,ContacterItem item){
		
		mStatement.bindLong(1, item.getResponsible());
		mStatement.bindLong(2, item.getUnder());
		mStatement.bindLong(3, item.getJoined());
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, item.getContacter_id());
		mStatement.execute();
		
		return 1;
	}
	
	/**
	 * Seventeen Contacter_Info columns given as one literal SQL string. The column named contacter
	 * holds the contact's name.
	 */
	protected void onInit_InsertCttInfo(DataBaseHelper mHelper){
		String sql = "insert into Contacter_Info(TeamId,UserID,ctm_id,ctt_id,update_time,contacter,"
				+ "initial,Screen,ctt_job,ctt_tele,ctt_mobile,ctt_email,ctt_birthday,ctt_hobby,"
				+ "ctt_note,ctt_addr,ctt_sex) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Binds a contact. initial takes getSprll2 and Screen getSprll1; birthday is stored as text
	 * and sex as a long.
	 */
	protected long insertCttInfo(int team_id,int user_id,ContacterItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCustomer_id());
		mStatement.bindLong(4, item.getContacter_id());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindString(6, item.getContacter_name());
		mStatement.bindString(7, item.getSprll2());
		mStatement.bindString(8, item.getSprll1());
		mStatement.bindString(9, item.getJob());
		mStatement.bindString(10, item.getTele());
		mStatement.bindString(11, item.getMobile());
		mStatement.bindString(12, item.getEmail());
		mStatement.bindString(13, item.getBirthday());
		mStatement.bindString(14, item.getHobby());
		mStatement.bindString(15, item.getNote());
		mStatement.bindString(16, item.getAddress());
		mStatement.bindLong(17, item.getSex());
		return mStatement.executeInsert();
	}
	
	/**
	 * Literal update of fourteen contact fields. ctm_id is among them, so a contact can move to
	 * another customer.
	 */
	protected void onInit_UpdateCttInfo(DataBaseHelper mHelper){
		String sql = "update Contacter_Info set ctm_id = ?,update_time = ?,contacter = ?,"
				+ "initial = ?,Screen = ?,ctt_job = ?,ctt_tele = ?,ctt_mobile = ?,"
				+ "ctt_email = ?,ctt_birthday = ?,ctt_hobby = ?,ctt_note = ?,"
				+ "ctt_addr = ?,ctt_sex = ? WHERE TeamId = ? AND UserID = ? AND ctt_id = ?";
		mStatement = mHelper.compileStatement(sql);
	}
	
	/**
	 * Bind order mirrors the literal SQL, with the three keys at 15 to 17.
	 */
	protected long updateCttInfo(int team_id,int user_id,ContacterItem item){
		
		mStatement.bindLong(1, item.getCustomer_id());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindString(3, item.getContacter_name());
		mStatement.bindString(4, item.getSprll2());
		mStatement.bindString(5, item.getSprll1());
		mStatement.bindString(6, item.getJob());
		mStatement.bindString(7, item.getTele());
		mStatement.bindString(8, item.getMobile());
		mStatement.bindString(9, item.getEmail());
		mStatement.bindString(10, item.getBirthday());
		mStatement.bindString(11, item.getHobby());
		mStatement.bindString(12, item.getNote());
		mStatement.bindString(13, item.getAddress());
		mStatement.bindLong(14, item.getSex());
		mStatement.bindLong(15, team_id);
		mStatement.bindLong(16, user_id);
		mStatement.bindLong(17, item.getContacter_id());
		mStatement.execute();
		
		// Constant 0 return, unrelated to how many rows changed.
		return 0;
	}
	
	/**
	 * Compiles an insert of progress id rows into CustomerProgress, each carrying both the
	 * customer and business ids.
	 */
	public void onInit_InsertCtmProIdList(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "ctm_id", "businessId", "progressId", "createTime", "createDate"};
		onSQLiteInit_Insert(mHelper, "CustomerProgress", clus);
	}
	
	/**
	 * Binds the seven id and time columns. createDate is text and createTime a long.
	 */
	public long insertCtmProIdList(int teamId,int userId,CustomerProgressData mItem){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, mItem.getCustomerId());
		mStatement.bindLong(4, mItem.getProBusinessId());
		mStatement.bindLong(5, mItem.getProId());
		mStatement.bindLong(6, mItem.getProCreateTime());
		mStatement.bindString(7, mItem.getProCreateDate());
		return mStatement.executeInsert();
	}
	
	/**
	 * A second insert shape for the same CustomerProgress table. It writes sbmitterId but no
	 * businessId, so that column gets its table default.
	 */
	public void onInit_InsertBusProIdList(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "progressId", "sbmitterId","createTime", "createDate", "ctm_id"};
		onSQLiteInit_Insert(mHelper, "CustomerProgress", clus);
	}
	
	/**
	 * The bind order differs from insertCtmProIdList: progressId comes third and ctm_id last,
	 * matching this method's own column array.
	 */
	public long insertBusProIdList(int teamId,int userId,CustomerProgressData mItem){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, mItem.getProId());
		mStatement.bindLong(4, mItem.getProSubmitterId());
		mStatement.bindLong(5, mItem.getProCreateTime());
		mStatement.bindString(6, mItem.getProCreateDate());
		mStatement.bindLong(7, mItem.getCustomerId());
		return mStatement.executeInsert();
	}
	
	/**
	 * Refreshes only the creation time and date of a progress row, matched by four keys, including
	 * the customer id.
	 */
	public void onInit_UpdateBusProIdList(DataBaseHelper mHelper){
		String[] clus = {"createTime", "createDate"};
		String[] where = {"TeamId", "UserID", "progressId", "ctm_id"};
		onSQLiteInit_Update(mHelper, "CustomerProgress", clus, where);
	}
	
	/**
	 * The parameters are ordered userId then teamId, unlike most siblings, and teamId binds to
	 * TeamId at index 3. Callers must pass arguments in this order.
	 */
	public void updateBusProIdList(int userId,int teamId,CustomerProgressData mItem){
		mStatement.bindLong(1, mItem.getProCreateTime());
		mStatement.bindString(2, mItem.getProCreateDate());
		mStatement.bindLong(3, teamId);
		mStatement.bindLong(4, userId);
		mStatement.bindLong(5, mItem.getProId());
		mStatement.bindLong(6, mItem.getCustomerId());
		mStatement.execute();
	}
	
	/**
	 * Twenty set columns covering the full progress detail, keyed by team, user, progress id and
	 * customer id.
	 */
	public void onInit_UpdateCtmProInfo(DataBaseHelper mHelper){
		String[] clus = {"isRead", "isGet", "sbmitterId","sbmitterName", "sbmitterHead", "lebel", 
				"businessId","businessName", "content", "picJson", "location", "longitude", "latitude",
				"updateTime", "createTime", "msgType", "audioPath", "audioTime", "createDate", "ctm_name"};
		String[] where = {"TeamId", "UserID", "progressId", "ctm_id"};
		onSQLiteInit_Update(mHelper, "CustomerProgress", clus, where);
	}
	
	/**
	 * Binds every detail field; longitude and latitude go in as strings. Keys bind at 21 to 24 in
	 * where-array order.
	 */
	public void updateCtmProInfo(int teamId,int userId,CustomerProgressData mItem){
		mStatement.bindLong(1, mItem.getIsRead());
		mStatement.bindLong(2, mItem.getIsGetDetail());
		mStatement.bindLong(3, mItem.getProSubmitterId());
		mStatement.bindString(4, mItem.getProSubmitterName());
		mStatement.bindString(5, mItem.getProSubmitterHead());
		mStatement.bindString(6, mItem.getProLebel());
		mStatement.bindLong(7, mItem.getProBusinessId());
		mStatement.bindString(8, mItem.getProBusinessName());
		mStatement.bindString(9, mItem.getProContent());
		mStatement.bindString(10, mItem.getProPicJson());
		mStatement.bindString(11, mItem.getProLocationStr());
		mStatement.bindString(12, mItem.getProLongitude());
		mStatement.bindString(13, mItem.getProLatitude());
		mStatement.bindLong(14, mItem.getProUpdateTime());
		mStatement.bindLong(15, mItem.getProCreateTime());
		mStatement.bindLong(16, mItem.getProMsgType());
		mStatement.bindString(17, mItem.getProAudioPath());
		mStatement.bindLong(18, mItem.getProAudioTimeLen());
		mStatement.bindString(19, mItem.getProCreateDate());
		mStatement.bindString(20, mItem.getCustomerName());
		mStatement.bindLong(21, teamId);
		mStatement.bindLong(22, userId);
		mStatement.bindLong(23, mItem.getProId());
		mStatement.bindLong(24, mItem.getCustomerId());
		mStatement.execute();
	}
	
	/**
	 * The column array starts with UserID before TeamId, and the binder follows that order.
	 */
	public void onInit_InsertCtmProReply(DataBaseHelper mHelper){
		String[] clus = {"UserID", "TeamId", "progressId", "replyId", "replyerId", "replyerName",
				"receiverId", "receiverName", "content", "status", "type", "time"};
		onSQLiteInit_Insert(mHelper, "CustomerProgressReply",clus);
	}
	
	/**
	 * Binds a progress reply. The progressId column takes getReportId, so ReportReplyItem serves
	 * both report and progress replies.
	 */
	public long insertCtmProReply(int userId,int teamId,ReportReplyItem mItem){
		mStatement.bindLong(1, userId);
		mStatement.bindLong(2, teamId);
		mStatement.bindLong(3, mItem.getReportId());
		mStatement.bindLong(4, mItem.getReplyId());
		mStatement.bindLong(5, mItem.getReplyerId());
		mStatement.bindString(6, mItem.getReplyerName());
		mStatement.bindLong(7, mItem.getReplyRecverId());
		mStatement.bindString(8, mItem.getReplyRecverName());
		mStatement.bindString(9, mItem.getReplyContent());
		mStatement.bindLong(10, mItem.getReplyStatus());
		mStatement.bindLong(11, mItem.getReplyType());
		mStatement.bindLong(12, mItem.getReplyTime());
		return mStatement.executeInsert();
	}
	
	/**
	 * Records a newly arrived progress reply together with its customer and business ids.
	 */
	public void onInit_insertBusProNewlyReply(DataBaseHelper mHelper){
		String[] clus = {"UserID","TeamId","progressId","replyId","replyerId","replyerName","time",
				"content","isRead","ctm_show","ctm_id","businessId"};
		onSQLiteInit_Insert(mHelper, "CustomerProgressReplyNewly",clus);
	}
	
	/**
	 * As in insertCtmProReply, the user id is bound first because UserID leads the column array.
	 */
	public long insertBusProNewlyReply(int userId,int teamId,ReportReplyItem mItem){
		mStatement.bindLong(1, userId);
		mStatement.bindLong(2, teamId);
		mStatement.bindLong(3, mItem.getReportId());
		mStatement.bindLong(4, mItem.getReplyId());
		mStatement.bindLong(5, mItem.getReplyerId());
		mStatement.bindString(6, mItem.getReplyerName());
		mStatement.bindLong(7, mItem.getReplyTime());
		mStatement.bindString(8, mItem.getReplyContent());
		// isRead and ctm_show always start at 0 for a new row; nothing in this method takes them
		// from the item.
		mStatement.bindLong(9, 0);
		mStatement.bindLong(10, 0);
		mStatement.bindLong(11, mItem.getCtm_id());
		mStatement.bindLong(12, mItem.getBus_id());
		return mStatement.executeInsert();
	}
	
	/**
	 * Notice list rows. UserID comes before TeamId in the column array.
	 */
	public void onInit_InsertPubNoticeList(DataBaseHelper mHelper){
		String[] clus = {"UserID","TeamId","Msg_id","create_time","creater_id","creator_name","isRead","Title"};
		onSQLiteInit_Insert(mHelper, "MsgPubNotice",clus);
	}
	
	/**
	 * The parameters are teamId then userId, but userId binds at 1 and teamId at 2 to match the
	 * column order.
	 */
	public long insertPubNoticeList(int teamId,int userId,NoticeData mData){
		mStatement.bindLong(1, userId);
		mStatement.bindLong(2, teamId);
		mStatement.bindLong(3, mData.getMsgId());
		mStatement.bindLong(4, mData.getCreateTime());
		mStatement.bindLong(5, mData.getCreatorId());
		mStatement.bindString(6, mData.getCreatorUserName());
		mStatement.bindLong(7, mData.getReadFlag());
		mStatement.bindString(8, mData.getTitle());
		return mStatement.executeInsert();
	}
	
	/**
	 * News rows carry no UserID, so they are shared by every user of a team.
	 */
	public void onInit_InsertPubNewsList(DataBaseHelper mHelper){
		String[] clus = {"TeamId","Msg_id","Title","intro","create_time","update_time","top"};
		onSQLiteInit_Insert(mHelper, "pubNews",clus);
	}
	
	/**
	 * Binds one news entry. The top flag is stored as a long.
	 */
	public long insertPubNewsList(int teamId,PubNewsData mData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, mData.getNewsId());
		mStatement.bindString(3, mData.getTitle());
		mStatement.bindString(4, mData.getIntro());
		mStatement.bindLong(5, mData.getCreateTime());
		mStatement.bindLong(6, mData.getUpdateTime());
		mStatement.bindLong(7, mData.getTopFlag());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates only the top flag, keyed by team and news id.
	 */
	public void onInit_UpdatePubNewsList(DataBaseHelper mHelper){
		String[] clus = {"top"};
		String[] where = {"TeamId","Msg_id"};
		onSQLiteInit_Update(mHelper, "pubNews", clus, where);
	}
	
	/**
	 * Flag at index 1, then TeamId and Msg_id at 2 and 3.
	 */
	public void updatePubNewsList(int teamId,PubNewsData mData){
		mStatement.bindLong(1, mData.getTopFlag());
		mStatement.bindLong(2, teamId);
		mStatement.bindLong(3, mData.getNewsId());
		mStatement.execute();
	}
	
	/**
	 * Rule rows are team-wide with no UserID; serial holds getSerialId.
	 */
	public void onInit_InsertRuleManagerList(DataBaseHelper mHelper){
		String[] clus = {"TeamId","ruleId","serial","Title","intro","create_time"};
		onSQLiteInit_Insert(mHelper, "rule", clus);
	}
	
	/**
	 * Binds one rule in column order, with title and intro as text.
	 */
	public long insertRuleManagerList(int teamId,RuleData rData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, rData.getRuleId());
		mStatement.bindLong(3, rData.getSerialId());
		mStatement.bindString(4, rData.getTitle());
		mStatement.bindString(5, rData.getIntro());
		mStatement.bindLong(6, rData.getCreateTime());
		return mStatement.executeInsert();
	}
	
	/**
	 * Team-wide list of star class ids.
	 */
	public void onInit_InsertStarClassList(DataBaseHelper mHelper) {
		String[] clus = { "TeamId", "classId" };
		onSQLiteInit_Insert(mHelper, "star_class_list", clus);
	}
	
	/**
	 * Binds the two ids; the helper argument is not read here.
	 */
	public long insertStarClassList(DataBaseHelper mHelper, int teamId,int class_id) {
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, class_id);
		return mStatement.executeInsert();
	}
	
	/**
	 * Star class details: id, name and timestamps.
	 */
	public void onInit_InsertStarClassInfo(DataBaseHelper mHelper) {
		String[] clus = { "TeamId", "classId", "className", "create_time", "update_time" };
		onSQLiteInit_Insert(mHelper, "star_class_info", clus);
	}
	
	/**
	 * Binds one class from the item; the helper argument is not read.
	 */
	public long insertStarClassInfo(DataBaseHelper mHelper, int teamId,StarClassItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, item.getClass_id());
		mStatement.bindString(3, item.getClass_name());
		mStatement.bindLong(4, item.getCreate_time());
		mStatement.bindLong(5, item.getUpdate_time());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates a class's name and update time, keyed by team and class id.
	 */
	public void onInit_UpdateStarClassInfo(DataBaseHelper mHelper){
		String[] clus = {"className", "update_time"};
		String[] where = {"TeamId","classId"};
		onSQLiteInit_Update(mHelper, "star_class_info", clus, where);
	}
	
	/**
	 * Values at 1 and 2, keys at 3 and 4.
	 */
	public void updateStarClassInfo(DataBaseHelper mHelper, int teamId,StarClassItem item){
		mStatement.bindString(1, item.getClass_name());
		mStatement.bindLong(2, item.getUpdate_time());
		mStatement.bindLong(3, teamId);
		mStatement.bindLong(4, item.getClass_id());
		mStatement.execute();
	}
	
	/**
	 * Star entries per class. StaffId holds the star id, and staffTag the tag name.
	 */
	public void onInit_InsertStaffStarInfo(DataBaseHelper mHelper){
		String[] clus = {"TeamId","classId","StaffId","StaffName","small_pic","staffTag","big_pic","staffNote"};
		onSQLiteInit_Insert(mHelper, "star_info", clus);
	}
	
	/**
	 * Binds one star entry. StaffId is filled from getStar_id, and staffTag from getTag_name.
	 */
	public long insertStaffStarInfo(int teamId,StarItem starData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, starData.getClass_id());
		mStatement.bindLong(3, starData.getStar_id());
		mStatement.bindString(4, starData.getUser_name());
		mStatement.bindString(5, starData.getSmall_pic());
		mStatement.bindString(6, starData.getTag_name());
		mStatement.bindString(7, starData.getBig_pic());
		mStatement.bindString(8, starData.getNote());
		return mStatement.executeInsert();
	}
	
	/**
	 * Rewrites the five display fields of a star, matched by team, class and star id.
	 */
	public void onInit_UpdateStaffStarInfo(DataBaseHelper mHelper){
		String[] clus = {"StaffName","small_pic","staffTag","big_pic","staffNote"};
		String[] where = {"TeamId","classId","StaffId"};
		onSQLiteInit_Update(mHelper, "star_info", clus, where);
	}
	
	/**
	 * Values at 1 to 5, then TeamId, classId and StaffId at 6 to 8.
	 */
	public void updateStaffStarInfo(int teamId,StarItem starData){
		mStatement.bindString(1, starData.getUser_name());
		mStatement.bindString(2, starData.getSmall_pic());
		mStatement.bindString(3, starData.getTag_name());
		mStatement.bindString(4, starData.getBig_pic());
		mStatement.bindString(5, starData.getNote());
		mStatement.bindLong(6, teamId);
		mStatement.bindLong(7, starData.getClass_id());
		mStatement.bindLong(8, starData.getStar_id());
		mStatement.execute();
	}
	
	/**
	 * Forum post list rows. classId holds the post type, and small_pic the author's head picture.
	 */
	public void onInit_InsertBBSInfoList(DataBaseHelper mHelper){
		String[] clus = {"TeamId","classId","postsId","creater_id","creator_name","small_pic",
				"Title","create_time","update_time","top","read_num","replyNum"};
		onSQLiteInit_Insert(mHelper, "BBSInfo", clus);
	}
	
	/**
	 * Binds one post. classId takes getType_id, and small_pic takes getHead_pic.
	 */
	public long insertBBSInfoList(DataBaseHelper mHelper, int teamId,BBSInfoData infoData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, infoData.getType_id());
		mStatement.bindLong(3, infoData.getPost_id());
		mStatement.bindLong(4, infoData.getCreator_id());
		mStatement.bindString(5, infoData.getCreator_name());
		mStatement.bindString(6, infoData.getHead_pic());
		mStatement.bindString(7, infoData.getTitle());
		mStatement.bindLong(8, infoData.getCreate_time());
		mStatement.bindLong(9, infoData.getUpdate_time());
		mStatement.bindLong(10, infoData.getTop());
		mStatement.bindLong(11, infoData.getRead_num());
		mStatement.bindLong(12, infoData.getReply_num());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the top flag and the two counters; replyNum is listed before read_num here, the
	 * reverse of the insert order.
	 */
	public void onInit_UpdateBBSInfoList(DataBaseHelper mHelper){
		String[] clus = {"top","replyNum","read_num"};
		String[] where = {"TeamId","classId","postsId"};
		onSQLiteInit_Update(mHelper, "BBSInfo", clus, where);
	}
	
	/**
	 * The bind order follows the update's set list: top, reply count, then read count. The keys
	 * bind at 4 to 6.
	 */
	public void updateBBSInfoList(DataBaseHelper mHelper, int teamId,BBSInfoData infoData){
		mStatement.bindLong(1, infoData.getTop());
		mStatement.bindLong(2, infoData.getReply_num());
		mStatement.bindLong(3, infoData.getRead_num());
		mStatement.bindLong(4, teamId);
		mStatement.bindLong(5, infoData.getType_id());
		mStatement.bindLong(6, infoData.getPost_id());
		mStatement.execute();
	}
	
	/**
	 * Forum reply rows: replier, receiver, type, time, text and up-vote state.
	 */
	public void onInit_InsertBBSReply(DataBaseHelper mHelper){
		String[] clus = {"TeamId","postsId","replyId","replyerId","replyerName","receiver",
				"receiver_name","replyType","replyTime","replyContent","upNum","isUp"};
		onSQLiteInit_Insert(mHelper, "BBSReply", clus);
	}
	
	/**
	 * Binds one reply. isUp takes getIs_uped, and upNum the vote count.
	 */
	public long insertBBSReply(DataBaseHelper mHelper, int teamId,ReplyItemData replyData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, replyData.getPost_id());
		mStatement.bindLong(3, replyData.getReply_id());
		mStatement.bindLong(4, replyData.getReply_uid());
		mStatement.bindString(5, replyData.getReply_uname());
		mStatement.bindLong(6, replyData.getReceiver_id());
		mStatement.bindString(7, replyData.getReceiver_name());
		mStatement.bindLong(8, replyData.getReply_type());
		mStatement.bindLong(9, replyData.getReply_time());
		mStatement.bindString(10, replyData.getReply_content());
		mStatement.bindLong(11, replyData.getUp_num());
		mStatement.bindLong(12, replyData.getIs_uped());
		return mStatement.executeInsert();
	}
	
	/**
	 * Unread-reply notifications, with reportType telling which kind of item was replied to.
	 */
	public void onInit_InsertNewlyReply(DataBaseHelper mHelper){
		String[] clus = {"TeamId","UserID","reportType","reportId","replyerId","replyContent","replyTime","isRead"};
		onSQLiteInit_Insert(mHelper, "NewReply", clus);
	}
	
	/**
	 * The type comes from the caller, not the item. The row always starts unread, with isRead
	 * bound to 0.
	 */
	public long insertNewlyReply(int teamId, int userId, int type, ReportReplyItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, type);
		mStatement.bindLong(4, item.getReportId());
		mStatement.bindLong(5, item.getReplyerId());
		mStatement.bindString(6, item.getReplyContent());
		mStatement.bindLong(7, item.getReplyTime());
		mStatement.bindLong(8, 0);
		return mStatement.executeInsert();
	}
	
	/**
	 * Memo rows. Time holds the memo's update time, and Title its label.
	 */
	public void onInit_InsertMemorandum(DataBaseHelper mHelper){
		String[] clus = {"TeamId","UserID","Time","content","note_id","clock_time","is_remind",
				"Title","longitude","latitude","location","reportPicJson"};
		onSQLiteInit_Insert(mHelper, "Memorandum", clus);
	}
	
	/**
	 * Binds a memo. Title takes getLebel, clock_time getNoticeTime, and the coordinates are stored
	 * as strings.
	 */
	public long insertMemorandum(int teamId, int userId, MemorandumItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, item.getUpdateTime());
		mStatement.bindString(4, item.getContent());
		mStatement.bindLong(5, item.getNoteId());
		mStatement.bindLong(6, item.getNoticeTime());
		mStatement.bindLong(7, item.getIsRemind());
		mStatement.bindString(8, item.getLebel());
		mStatement.bindString(9, item.getLongitude());
		mStatement.bindString(10, item.getLatitude());
		mStatement.bindString(11, item.getLocation());
		mStatement.bindString(12, item.getPicJson());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates every memo field except the keys, matched by team, user and note id.
	 */
	public void onInit_UpdateMemorandum(DataBaseHelper mHelper){
		String[] clus = {"Time","content","clock_time","is_remind",
				"Title","longitude","latitude","location","reportPicJson"};
		String[] where = {"TeamId","UserID","note_id"};
		onSQLiteInit_Update(mHelper, "Memorandum", clus, where);
	}
	
	/**
	 * Nine values, then TeamId, UserID and note_id at 10 to 12.
	 */
	public void updateMemorandum(int teamId, int userId, MemorandumItem item){
		mStatement.bindLong(1, item.getUpdateTime());
		mStatement.bindString(2, item.getContent());
		mStatement.bindLong(3, item.getNoticeTime());
		mStatement.bindLong(4, item.getIsRemind());
		mStatement.bindString(5, item.getLebel());
		mStatement.bindString(6, item.getLongitude());
		mStatement.bindString(7, item.getLatitude());
		mStatement.bindString(8, item.getLocation());
		mStatement.bindString(9, item.getPicJson());
		mStatement.bindLong(10, teamId);
		mStatement.bindLong(11, userId);
		mStatement.bindLong(12, item.getNoteId());
		mStatement.execute();
	}
	
	/**
	 * Twenty-two Sign_manage columns covering sign-in and sign-out time, place, picture and
	 * attendance flags.
	 */
	public void onInit_InsertSignManage(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "StaffId", "audit_status", "sign_id", "sign_in_time", 
				"system_in_time", "sign_in_longitude", "sign_in_latitude", "sign_in_addr", "sign_in_pic", 
				"sign_out_time", "sign_out_longitude", "sign_out_latitude", "sign_out_addr", "sign_out_pic", 
				"system_out_time", "late_time", "leave_time", "Time", "sign_is_workday", "sign_soft" };
		onSQLiteInit_Insert(mHelper, "Sign_manage", clus);
	}
	
	/**
	 * Binds one sign record. StaffId takes the item's getUser_id, and coordinates are bound as
	 * doubles.
	 */
	public long insertSignManage(int teamId, int userId, SignItem mItem,int check_time){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, mItem.getUser_id());
		mStatement.bindLong(4, mItem.getAudit_status());
		mStatement.bindLong(5, mItem.getSign_id());
		mStatement.bindLong(6, mItem.getSign_in_time());
		mStatement.bindLong(7, mItem.getSystem_in_time());
		mStatement.bindDouble(8, mItem.getSign_in_longitude());
		mStatement.bindDouble(9, mItem.getSign_in_latitude());
		mStatement.bindString(10, mItem.getSign_in_addr());
		mStatement.bindString(11, mItem.getSign_in_pic());
		mStatement.bindLong(12, mItem.getSign_out_time());
		mStatement.bindDouble(13, mItem.getSign_out_longitude());
		mStatement.bindDouble(14, mItem.getSign_out_latitude());
		mStatement.bindString(15, mItem.getSign_out_addr());
		mStatement.bindString(16, mItem.getSign_out_pic());
		mStatement.bindLong(17, mItem.getSystem_out_time());
		mStatement.bindLong(18, mItem.getLate_time());
		mStatement.bindLong(19, mItem.getLeave_time());
		// The Time column takes the caller's check_time argument, not a field of the item.
		mStatement.bindLong(20, check_time);
		mStatement.bindLong(21, mItem.getSign_is_workday());
		mStatement.bindLong(22, mItem.getSign_soft());
		return mStatement.executeInsert();
	}
	
	/**
	 * Keyed only by the table's _id row id rather than team and user ids. In this list
	 * system_out_time comes before the sign-out coordinates, unlike the insert.
	 */
	public void onInit_UpdateSignManage(DataBaseHelper mHelper){
		String[] clus = { "audit_status", "sign_in_time", "system_in_time", "sign_in_longitude", "sign_in_latitude", 
				"sign_in_addr", "sign_in_pic", "sign_out_time", "system_out_time","sign_out_longitude", "sign_out_latitude", 
				"sign_out_addr","sign_out_pic", "late_time", "leave_time", "sign_is_workday", "sign_soft" };
		String[] where = { "_id" };
		onSQLiteInit_Update(mHelper, "Sign_manage", clus, where);
	}
	
	/**
	 * Binds the seventeen set values in this update's own column order, so index 9 is
	 * system_out_time. row_id goes last at 18.
	 */
	public void updateSignManage(int row_id,SignItem mItem){
		mStatement.bindLong(1, mItem.getAudit_status());
		mStatement.bindLong(2, mItem.getSign_in_time());
		mStatement.bindLong(3, mItem.getSystem_in_time());
		mStatement.bindDouble(4, mItem.getSign_in_longitude());
		mStatement.bindDouble(5, mItem.getSign_in_latitude());
		mStatement.bindString(6, mItem.getSign_in_addr());
		mStatement.bindString(7, mItem.getSign_in_pic());
		mStatement.bindLong(8, mItem.getSign_out_time());
		mStatement.bindLong(9, mItem.getSystem_out_time());
		mStatement.bindDouble(10, mItem.getSign_out_longitude());
		mStatement.bindDouble(11, mItem.getSign_out_latitude());
		mStatement.bindString(12, mItem.getSign_out_addr());
		mStatement.bindString(13, mItem.getSign_out_pic());
		mStatement.bindLong(14, mItem.getLate_time());
		mStatement.bindLong(15, mItem.getLeave_time());
		mStatement.bindLong(16, mItem.getSign_is_workday());
		mStatement.bindLong(17, mItem.getSign_soft());
		mStatement.bindLong(18, row_id);
		mStatement.execute();
	}
	
	/**
	 * Records a sign time under a team, user and Time value.
	 */
	public void onInit_InsertSignLogManageTime(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "Time", "sign_time" };
		onSQLiteInit_Insert(mHelper, "Sign_log_manage_time", clus);
	}
	
	/**
	 * Binds four raw integers; no item is involved.
	 */
	public long insertSignLogManageTime(int teamId, int userId,int time,int sign_time){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, time);
		mStatement.bindLong(4, sign_time);
		return mStatement.executeInsert();
	}
	
	/**
	 * Clue id list with responsible and under.
	 */
	protected void onInit_InsertClueList(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "clue_id", "responsible", "under"};
		onSQLiteInit_Insert(mHelper, "ClueList", clus);
	}
	
	/**
	 * Binds one clue list entry.
	 */
	protected long insertClueList(int team_id,int user_id,ClueItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getClue_id());
		mStatement.bindLong(4, item.getResponsible());
		mStatement.bindLong(5, item.getUnder());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates responsible and under for one clue.
	 */
	protected void onInit_UpdateClueList(DataBaseHelper mHelper){
		String[] clus = {"responsible", "under"};
		String[] where = {"TeamId", "UserID", "clue_id"};
		onSQLiteInit_Update(mHelper, "ClueList", clus, where);
	}
	
	/**
	 * Values at 1 and 2, keys at 3 to 5. The constant 1 is returned after execute.
	 */
	protected long updateClueList(int team_id,int user_id,ClueItem item){
		mStatement.bindLong(1, item.getResponsible());
		mStatement.bindLong(2, item.getUnder());
		mStatement.bindLong(3, team_id);
		mStatement.bindLong(4, user_id);
		mStatement.bindLong(5, item.getClue_id());
		mStatement.execute();
		return 1;
	}
	
	/**
	 * Seventeen ClueInfo columns; Time holds the creation time and clue_busi the business text.
	 */
	protected void onInit_InsertClueInfo(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "clue_id", "Time", "clue_name","Screen", "initial", 
				 "update_time", "update_type","unread", "leader_id", "clue_status", "clue_busi", 
				 "clue_province", "clue_city", "clue_addr", "clue_note"};
		onSQLiteInit_Insert(mHelper, "ClueInfo", clus);
	}
	
	/**
	 * Binds a clue. Screen takes getSprll1 and initial getSprll2, and clue_status takes getStatus.
	 */
	protected long insertClueInfo(int team_id,int user_id,ClueItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getClue_id());
		mStatement.bindLong(4, item.getCreate_time());
		mStatement.bindString(5, item.getClue_name());
		mStatement.bindString(6, item.getSprll1());
		mStatement.bindString(7, item.getSprll2());
		mStatement.bindLong(8, item.getUpdate_time());
		mStatement.bindLong(9, item.getUpdate());
		mStatement.bindLong(10, item.getUnread());
		mStatement.bindLong(11, item.getLeader_id());
		mStatement.bindLong(12, item.getStatus());
		mStatement.bindString(13, item.getBusiness());
		mStatement.bindString(14, item.getProvince());
		mStatement.bindString(15, item.getCity());
		mStatement.bindString(16, item.getAddress());
		mStatement.bindString(17, item.getNote());
		return mStatement.executeInsert();
	}
	
	/**
	 * Fourteen set columns and the usual three keys.
	 */
	protected void onInit_UpdateClueInfo(DataBaseHelper mHelper){
		String[] clus = {"Time", "clue_name", "Screen", "initial", 
				 "update_time", "update_type", "unread", "leader_id", 
				 "clue_status", "clue_busi", "clue_province", "clue_city", "clue_addr", "clue_note"};
		String[] where = {"TeamId", "UserID", "clue_id"};
		onSQLiteInit_Update(mHelper, "ClueInfo", clus, where);
	}
	
	/**
	 * Keys bind at 15 to 17. The constant 0 is returned, unrelated to the rows matched.
	 */
	protected long updateClueInfo(int team_id,int user_id,ClueItem item){
		mStatement.bindLong(1, item.getCreate_time());
		mStatement.bindString(2, item.getClue_name());
		mStatement.bindString(3, item.getSprll1());
		mStatement.bindString(4, item.getSprll2());
		mStatement.bindLong(5, item.getUpdate_time());
		mStatement.bindLong(6, item.getUpdate());
		mStatement.bindLong(7, item.getUnread());
		mStatement.bindLong(8, item.getLeader_id());
		mStatement.bindLong(9, item.getStatus());
		mStatement.bindString(10, item.getBusiness());
		mStatement.bindString(11, item.getProvince());
		mStatement.bindString(12, item.getCity());
		mStatement.bindString(13, item.getAddress());
		mStatement.bindString(14, item.getNote());
		mStatement.bindLong(15, team_id);
		mStatement.bindLong(16, user_id);
		mStatement.bindLong(17, item.getClue_id());
		mStatement.execute();
		
		return 0;
	}
	
	/**
	 * Location sign-in log rows, keyed by team, user, staff and log id.
	 */
	protected void onInit_InsertSignLog(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "StaffId", "logId", "sign_time", 
				"latitude", "longitude", "address", "audioUrl","audioTime", "picJson" };
		onSQLiteInit_Insert(mHelper, "locSignData", clus);
	}
	
	/**
	 * The staff id is a separate argument from the caller's own user id, so one user can store
	 * logs for other staff.
	 */
	protected long insertSignLog(int team_id,int user_id,int staff_id,LocSignItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, staff_id);
		mStatement.bindLong(4, item.getSignLogId());
		mStatement.bindLong(5, item.getSignTime());
		// Latitude and longitude are turned into text by string concatenation, so the column holds
		// their Java string form.
		mStatement.bindString(6, item.getSignLatitude()+"");
		mStatement.bindString(7, item.getSignLongitude()+"");
		mStatement.bindString(8, item.getSignAddress());
		mStatement.bindString(9, item.getSignAudioUrl());
		mStatement.bindLong(10, item.getSignAudioTime());
		mStatement.bindString(11, item.getSignPicJson());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the seven log fields, matched by four keys.
	 */
	protected void onInit_UpdateSignLog(DataBaseHelper mHelper){
		String[] clus = { "sign_time", "latitude", "longitude", "address", "audioUrl","audioTime", "picJson" };
		String[] where = {"TeamId", "UserID", "StaffId", "logId"};
		onSQLiteInit_Update(mHelper, "locSignData", clus, where);
	}
	
	/**
	 * Values at 1 to 7, with coordinates converted to strings as in the insert. Keys bind at 8 to
	 * 11.
	 */
	protected void updateSignLog(int team_id,int user_id,int staff_id,LocSignItem item){
		mStatement.bindLong(1, item.getSignTime());
		mStatement.bindString(2, item.getSignLatitude()+"");
		mStatement.bindString(3, item.getSignLongitude()+"");
		mStatement.bindString(4, item.getSignAddress());
		mStatement.bindString(5, item.getSignAudioUrl());
		mStatement.bindLong(6, item.getSignAudioTime());
		mStatement.bindString(7, item.getSignPicJson());
		mStatement.bindLong(8, team_id);
		mStatement.bindLong(9, user_id);
		mStatement.bindLong(10, staff_id);
		mStatement.bindLong(11, item.getSignLogId());
		mStatement.execute();
	}
	
	/**
	 * SignInfo lists latitude before longitude, the reverse of Sign_manage, and the binder follows
	 * this array.
	 */
	protected void onInit_InsertSignInfo(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "check_sort", "sign_in_time", "system_in_time", 
				"late_time", "sign_in_latitude", "sign_in_longitude", "sign_in_addr","sign_in_pic",
				"sign_out_time","system_out_time","leave_time","sign_out_latitude","sign_out_longitude",
				"sign_out_addr","sign_out_pic"};
		onSQLiteInit_Insert(mHelper, "SignInfo", clus);
	}
	
	/**
	 * Binds one sign summary. check_sort takes getCheck_sort; coordinates are doubles bound
	 * latitude first.
	 */
	protected long insertSignInfo(int team_id,int user_id,SignItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getCheck_sort());
		mStatement.bindLong(4, item.getSign_in_time());
		mStatement.bindLong(5, item.getSystem_in_time());
		mStatement.bindLong(6, item.getLate_time());
		mStatement.bindDouble(7, item.getSign_in_latitude());
		mStatement.bindDouble(8, item.getSign_in_longitude());
		mStatement.bindString(9, item.getSign_in_addr());
		mStatement.bindString(10, item.getSign_in_pic());
		mStatement.bindLong(11, item.getSign_out_time());
		mStatement.bindLong(12, item.getSystem_out_time());
		mStatement.bindLong(13, item.getLeave_time());
		mStatement.bindDouble(14, item.getSign_out_latitude());
		mStatement.bindDouble(15, item.getSign_out_longitude());
		mStatement.bindString(16, item.getSign_out_addr());
		mStatement.bindString(17, item.getSign_out_pic());
		return mStatement.executeInsert();
	}
	
	/**
	 * Id list of forms under a team and user.
	 */
	protected void onInit_InsertNeedList(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "form_id"};
		onSQLiteInit_Insert(mHelper, "NeedFormList", clus);
	}
	
	/**
	 * Binds the three ids; the caller supplies the form id directly.
	 */
	protected long insertNeedList(int team_id,int user_id,int form_id){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, form_id);
		return mStatement.executeInsert();
	}
	
	/**
	 * Same shape as NeedFormList, but in ManageFormList.
	 */
	protected void onInit_InsertManageList(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "form_id"};
		onSQLiteInit_Insert(mHelper, "ManageFormList", clus);
	}
	
	/**
	 * Binds the three ids in column order.
	 */
	protected long insertManageList(int team_id,int user_id,int form_id){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, form_id);
		return mStatement.executeInsert();
	}
	
	/**
	 * Nine FormInfo columns. report_time is text, and max_report_time a long.
	 */
	protected void onInit_InsertFormInfo(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "form_id", "Title","create_time",
				"check_flag","creator_name","report_time","max_report_time"};
		onSQLiteInit_Insert(mHelper, "FormInfo", clus);
	}
	
	/**
	 * Binds one form. creator_name takes getCreator, and report_time is bound with bindString.
	 */
	protected long insertFormInfo(int team_id,int user_id,NBReportItem item){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, item.getForm_id());
		mStatement.bindString(4, item.getTitle());
		mStatement.bindLong(5, item.getCreate_time());
		mStatement.bindLong(6, item.getCheck_flag());
		mStatement.bindString(7, item.getCreator());
		mStatement.bindString(8, item.getReport_time());
		mStatement.bindLong(9, item.getMax_report_time());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the six non-key form fields.
	 */
	protected void onInit_UpdateFormInfo(DataBaseHelper mHelper){
		String[] clus = { "Title","create_time",
				"check_flag","creator_name","report_time","max_report_time"};
		String[] where = { "TeamId", "UserID", "form_id"};
		onSQLiteInit_Update(mHelper, "FormInfo", clus, where);
	}
	
	/**
	 * Values at 1 to 6, then TeamId, UserID and form_id at 7 to 9.
	 */
	protected void updateFormInfo(int team_id,int user_id,NBReportItem item){
		mStatement.bindString(1, item.getTitle());
		mStatement.bindLong(2, item.getCreate_time());
		mStatement.bindLong(3, item.getCheck_flag());
		mStatement.bindString(4, item.getCreator());
		mStatement.bindString(5, item.getReport_time());
		mStatement.bindLong(6, item.getMax_report_time());
		mStatement.bindLong(7, team_id);
		mStatement.bindLong(8, user_id);
		mStatement.bindLong(9, item.getForm_id());
		mStatement.execute();
	}
	
	/**
	 * Collaboration list rows. is_newFalg holds the read flag.
	 */
	public void onInit_InsertMicroCollaborationList(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "micro_id","creater_id","creator_name",
				"Title","is_newFalg","update_time"};
		onSQLiteInit_Insert(mHelper, "MicroCollaboration", clus);
	}
	
	/**
	 * Binds one collaboration. micro_id takes getId, and creater_id takes getUserId.
	 */
	public long insertMicroCollaborationList(int team_id,int user_id,CollaborationData data){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, data.getId());
		mStatement.bindLong(4, data.getUserId());
		mStatement.bindString(5, data.getUserName());
		mStatement.bindString(6, data.getTitle());
		mStatement.bindLong(7, data.getReadFlag());
		mStatement.bindLong(8, data.getUpdateTime());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates only the read flag and the update time.
	 */
	public void onInit_UpdateMicroCollaborationList(DataBaseHelper mHelper){
		String[] clus = { "is_newFalg","update_time"};
		String[] where = { "TeamId", "UserID", "micro_id"};
		onSQLiteInit_Update(mHelper, "MicroCollaboration", clus, where);
	}
	
	/**
	 * Values at 1 and 2, keys at 3 to 5.
	 */
	public void updateMicroCollaborationList(int team_id,int user_id,CollaborationData data){
		mStatement.bindLong(1, data.getReadFlag());
		mStatement.bindLong(2, data.getUpdateTime());
		mStatement.bindLong(3, team_id);
		mStatement.bindLong(4, user_id);
		mStatement.bindLong(5, data.getId());
		mStatement.execute();
	}
	
	/**
	 * Replies under a collaboration with text, JSON attachments, coordinates as text and a date
	 * string.
	 */
	public void onInit_InsertMicroCollaborationReplyList(DataBaseHelper mHelper){
		String[] clus = { "TeamId", "UserID", "micro_id", "replyId","creater_id","creator_name",
				"Title","content","UserJson","picJson","FileJson","create_time","longitude",
				"latitude","address","create_date"};
		onSQLiteInit_Insert(mHelper, "MicroCollaborationReply", clus);
	}
	
	/**
	 * The parent id comes from the mic_id argument, while the reply id comes from the item's
	 * getId.
	 */
	public long insertMicroCollaborationReplyList(int teamId,int userId,int mic_id, CollaborationData data){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, mic_id);
		mStatement.bindLong(4, data.getId());
		mStatement.bindLong(5, data.getUserId());
		mStatement.bindString(6, data.getUserName());
		mStatement.bindString(7, data.getTitle());
		mStatement.bindString(8, data.getContent());
		mStatement.bindString(9, data.getUserJson());
		mStatement.bindString(10, data.getPicJson());
		mStatement.bindString(11, data.getFileJson());
		mStatement.bindLong(12, data.getCreateTime());
		mStatement.bindString(13, data.getLongitude());
		mStatement.bindString(14, data.getLatitude());
		mStatement.bindString(15, data.getDetail_addr());
		mStatement.bindString(16, data.getCreateDateStr());
		return mStatement.executeInsert();
	}
	
	/**
	 * Repayment plan rows per contract, keyed by contract and plan id.
	 */
	public void onInit_insertRepayPlan(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "con_id", "plan_id", "plan_times", 
				"plan_time", "plan_money", "is_repay", "content"};
		onSQLiteInit_Insert(mHelper, "RepayPlan", clus);
	}
	
	/**
	 * The contract id is a separate argument, and plan_money is bound as a double.
	 */
	public long insertRepayPlan(DataBaseHelper mHelper, int teamId, int userId, int con_id,PlanItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, con_id);
		mStatement.bindLong(4, item.getPlan_id());
		mStatement.bindLong(5, item.getPlan_times());
		mStatement.bindLong(6, item.getPlan_time());
		mStatement.bindDouble(7, item.getPlan_money());
		mStatement.bindLong(8, item.getIs_repay());
		mStatement.bindString(9, item.getNote());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the amount, repaid flag and note of a plan, matched by four keys.
	 */
	public void onInit_updateRepayPlan(DataBaseHelper mHelper){
		String[] clus = {"plan_money", "is_repay", "content"};
		String[] where = {"TeamId", "UserID", "con_id", "plan_id"};
		onSQLiteInit_Update(mHelper, "RepayPlan", clus, where);
	}
	
	/**
	 * Values at 1 to 3, then TeamId, UserID, con_id and plan_id at 4 to 7.
	 */
	public void updateRepayPlan(DataBaseHelper mHelper, int teamId, int userId, int con_id,PlanItem item){
		mStatement.bindDouble(1, item.getPlan_money());
		mStatement.bindLong(2, item.getIs_repay());
		mStatement.bindString(3, item.getNote());
		mStatement.bindLong(4, teamId);
		mStatement.bindLong(5, userId);
		mStatement.bindLong(6, con_id);
		mStatement.bindLong(7, item.getPlan_id());
		mStatement.execute();
	}
	
	/**
	 * Repayment log rows per contract; repay_user holds the user's name.
	 */
	public void onInit_insertConRepayLog(DataBaseHelper mHelper){
		String[] clus = {"TeamId", "UserID", "con_id", "repay_id", "repay_time", 
				"repay_money", "repay_status", "repay_user"};
		onSQLiteInit_Insert(mHelper, "RepayLog", clus);
	}
	
	/**
	 * Binds one repayment. repay_money is a double, and repay_user takes getRepay_userName.
	 */
	public long insertConRepayLog(DataBaseHelper mHelper, int teamId, int userId, int con_id,RepayItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, con_id);
		mStatement.bindLong(4, item.getRepay_id());
		mStatement.bindLong(5, item.getRepay_time());
		mStatement.bindDouble(6, item.getRepay_money());
		mStatement.bindLong(7, item.getRepay_status());
		mStatement.bindString(8, item.getRepay_userName());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates the four log fields, keyed by team, user, contract and repayment id.
	 */
	public void onInit_updateConRepayLog(DataBaseHelper mHelper){
		String[] clus = {"repay_time", "repay_money", "repay_status", "repay_user"};
		String[] where = {"TeamId", "UserID", "con_id", "repay_id"};
		onSQLiteInit_Update(mHelper, "RepayLog", clus, where);
	}
	
	/**
	 * Values at 1 to 4, keys at 5 to 8.
	 */
	public void updateConRepayLog(DataBaseHelper mHelper, int teamId, int userId, int con_id,RepayItem item){
		mStatement.bindLong(1, item.getRepay_time());
		mStatement.bindDouble(2, item.getRepay_money());
		mStatement.bindLong(3, item.getRepay_status());
		mStatement.bindString(4, item.getRepay_userName());
		mStatement.bindLong(5, teamId);
		mStatement.bindLong(6, userId);
		mStatement.bindLong(7, con_id);
		mStatement.bindLong(8, item.getRepay_id());
		mStatement.execute();
	}
	
	/**
	 * Rows for the repay table, storing the contract name along with its initial and spelling
	 * forms.
	 */
	public void onInit_insertRepayLog(DataBaseHelper mHelper){
		String[] clus = {"TeamId","UserID","repay_id","creater_id","checker_id","repay_status",
				"isRead","con_name","con_name_initial","con_name_spelling"};
		onSQLiteInit_Insert(mHelper, "repay", clus);
	}
	
	/**
	 * Binds one repayment item. isRead takes getIs_read.
	 */
	public long insertRepayLog(DataBaseHelper mHelper, int teamId, int userId,RepayItemData item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, item.getRepay_id());
		mStatement.bindLong(4, item.getCreator_id());
		mStatement.bindLong(5, item.getChecker_id());
		mStatement.bindLong(6, item.getRepay_status());
		mStatement.bindLong(7, item.getIs_read());
		mStatement.bindString(8, item.getCon_name());
		mStatement.bindString(9, item.getCon_name_initial());
		mStatement.bindString(10, item.getCon_name_spelling());
		return mStatement.executeInsert();
	}
	
	/**
	 * Updates status, read flag and the three name columns, keyed by repay id.
	 */
	public void onInit_updateRepayLog(DataBaseHelper mHelper){
		String[] clus = {"repay_status", "isRead", "con_name", "con_name_initial", "con_name_spelling"};
		String[] where = {"TeamId", "UserID", "repay_id"};
		onSQLiteInit_Update(mHelper, "repay", clus, where);
	}
	
	/**
	 * Values at 1 to 5, keys at 6 to 8.
	 */
	public void updateRepayLog(DataBaseHelper mHelper, int teamId, int userId,RepayItemData item){
		mStatement.bindLong(1, item.getRepay_status());
		mStatement.bindLong(2, item.getIs_read());
		mStatement.bindString(3, item.getCon_name());
		mStatement.bindString(4, item.getCon_name_initial());
		mStatement.bindString(5, item.getCon_name_spelling());
		mStatement.bindLong(6, teamId);
		mStatement.bindLong(7, userId);
		mStatement.bindLong(8, item.getRepay_id());
		mStatement.execute();
	}
	
	/**
	 * A second update on the repay table that touches only time, money and creator name, with the
	 * same three keys.
	 */
	public void onInit_updateRepayLogList(DataBaseHelper mHelper){
		String[] clus = {"repay_time", "repay_money","creator_name"};
		String[] where = {"TeamId","UserID","repay_id"};
		onSQLiteInit_Update(mHelper, "repay", clus, where);
	}
	
	/**
	 * Money is bound as a double. The keys sit at 4 to 6, matching this method's own column list.
	 */
	public void updateRepayLogList(DataBaseHelper mHelper, int teamId, int userId,RepayItemData item){
		mStatement.bindLong(1, item.getRepay_time());
		mStatement.bindDouble(2, item.getRepay_money());
		mStatement.bindString(3, item.getCreator_name());
		mStatement.bindLong(4, teamId);
		mStatement.bindLong(5, userId);
		mStatement.bindLong(6, item.getRepay_id());
		mStatement.execute();
	}
	
	/**
	 * Business progress rows: progress id, submitter id and creation time.
	 */
	public void onInit_insertBusProgressList(DataBaseHelper mHelper){
		String[] clus = {"TeamId","UserID","progressId","sbmitterId","createTime"};
		onSQLiteInit_Insert(mHelper, "busProgress", clus);
	}
	
	/**
	 * Binds the five columns; the helper argument is not read.
	 */
	public long insertBusProgressList(DataBaseHelper mHelper, int teamId,int userId,CustomerProgressData proData){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, proData.getProId());
		mStatement.bindLong(4, proData.getProSubmitterId());
		mStatement.bindLong(5, proData.getProCreateTime());
		return mStatement.executeInsert();
	}
	
}
