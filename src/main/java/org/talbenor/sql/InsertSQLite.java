/*
 * Turns in-memory records into single-row inserts into named local tables through
 * DataBaseHelper.insert. The records cover logins, departments, staff, messages, tasks, reports,
 * approvals, sign-in and tracking points, customers, contacts, deals, contracts, repayments, forum
 * posts, clues, forms and collaboration threads. Each method builds a fresh ContentValues and
 * copies in the scoping ids, which are usually TeamId and UserID. It then adds the item's getter
 * results under fixed column names and passes the table name, the "_id" column and the values to
 * the helper. The class has no fields, so calls share no state. Links between tables exist only
 * through ids that callers pass in, such as an Apply row id reused as ApplyRowID for replies.
 */
package org.talbenor.sql;

import android.content.ContentValues;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.community.ReplyItemData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.repay.RepayItemData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.locationsign.LocSignItem;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.task.TaskItem;
import com.quadalix.cn.track.TrackItem;

/**
 * Package-private, so only code in org.talbenor.sql can call these methods, each time with an
 * already-built DataBaseHelper. None of the methods checks its item for null, so a null item fails
 * on the first getter call. A null String from a getter is stored as a null column value, because
 * ContentValues.put keeps nulls.
 */
class InsertSQLite {
	
	/**
	 * Stores one login row in LoginUser. The account is stored under the Email column and the
	 * department id under DepartId. The password is stored as the item returns it; nothing here
	 * transforms it.
	 */
	protected boolean insertLoginInfo(DataBaseHelper mHelper, LoginItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("Password", item.getPassword());
		values.put("Email", item.getAccount());
		values.put("UserID", item.getUserId());
		values.put("TeamId", item.getTeamId());
		values.put("Time", item.getTime());
		values.put("DepartId", item.getDepartment_id());
		values.put("TeamName", item.getTeam_name());
		// The helper's returned row id is the only signal of success, and it is reduced to a
		// boolean just below.
		long id = mHelper.insert("LoginUser", "_id", values);
		boolean flag = false;
		// Only a strictly positive id counts as success. A return of 5 gives true, while 0 or any
		// negative value gives false.
		if(id > 0)
			flag = true;
		return flag;
	}
	
	/**
	 * Writes one department node. The group_id argument goes to DepartId and parent_id to
	 * DepartUpId, so callers must pass the parent's department id for the tree to link up. The
	 * result of the insert is discarded, so callers cannot detect a failed row.
	 */
	protected void insertDepart(DataBaseHelper mHelper, int team_id, int user_id, int group_id, String name, int parent_id, int staff_id){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("DepartId", group_id);
		values.put("DepartName", name);
		values.put("StaffId", staff_id);
		values.put("DepartUpId", parent_id);
		mHelper.insert("Depart", "_id", values);
	}
	
	/**
	 * Writes one staff member under the given team and user. The staff member's own id comes from
	 * item.getUserId(), not from the user_id argument, which only scopes the row to the viewing
	 * account.
	 */
	protected void insertStaff(DataBaseHelper mHelper, int team_id, int user_id, StaffItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("StaffId", item.getUserId());
		values.put("StaffName", item.getUserName());
		values.put("StaffUrl", item.getUserUrl());
		values.put("StaffPosition", item.getUserPosition());
		// Two name-derived getters feed two columns: getSprll2 goes to initial and getSprll1 goes
		// to Screen. Customer, contact, deal, contract and clue rows use the same pairing, so any
		// change here should stay in line with those.
		values.put("initial", item.getSprll2());
		values.put("Screen", item.getSprll1());
		values.put("tele_phone", item.getTelephone());
		values.put("moblie_phone", item.getPhone());
		values.put("Email", item.getEmail());
		values.put("account", item.getAccount());
		mHelper.insert("Staff", "_id", values);
	}
	
	/**
	 * Links a staff member to a department in Depart_Staff. The initial is passed in directly
	 * rather than read from a StaffItem, so it should match the value stored for that staff member
	 * in the Staff table.
	 */
	protected void insertDepartStaff(DataBaseHelper mHelper, int team_id, int user_id, int group_id, int staff_id, String initial){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("StaffId", staff_id);
		values.put("DepartId", group_id);
		values.put("initial", initial);
		mHelper.insert("Depart_Staff", "_id", values);
	}
	
	/**
	 * Records only that group_id belongs to this team and user. The group's name and other details
	 * are written separately by insertGroupInfo into Group_Info.
	 */
	protected void insertGroupList(DataBaseHelper mHelper, int team_id, int user_id, int group_id){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", group_id);
		mHelper.insert("Group_List", "_id", values);
	}
	
	/**
	 * Stores a group's descriptive fields keyed by GroupId. The system_group_flag and creater_id
	 * values are copied exactly as the item holds them.
	 */
	protected void insertGroupInfo(DataBaseHelper mHelper, int team_id, int user_id, GroupItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", item.getGroupId());
		values.put("GroupName", item.getGroupName());
		values.put("update_time", item.getUpdate_time());
		values.put("creater_id", item.getCreater_id());
		values.put("system_group_flag", item.getSystem_group_flag());
		mHelper.insert("Group_Info", "_id", values);
	}
	
	/**
	 * Adds one membership row pairing group_id with staff_id. A group with N members therefore
	 * takes N calls, and nothing here stops a duplicate pair from being inserted twice.
	 */
	protected void insertGroupStaff(DataBaseHelper mHelper, int team_id, int user_id, int group_id, int staff_id){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", group_id);
		values.put("StaffId", staff_id);
		mHelper.insert("Group_Staff", "_id", values);
	}
	
	/**
	 * Stores one chat message and returns the helper's row id for the new Message row, so the
	 * caller can keep it. The isPlay column is filled from getAudioPaly, and location, picture and
	 * file fields are included even for plain text messages.
	 */
	protected long insertNews(DataBaseHelper mHelper, int team_id, int user_id, NewsItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", item.getGroupId());
		values.put("StaffId", item.getStaffId());
		values.put("sendId", item.getSendId());
		values.put("Time", item.getTime());
		values.put("isRead", item.getIsRead());
		values.put("isSend", item.getIsSend());
		values.put("type", item.getType());
		values.put("content", item.getContent());
		values.put("audioTime", item.getAudioTime());
		values.put("isPlay", item.getAudioPaly());
		values.put("latitude", item.getLatitude());
		values.put("longitude", item.getLongitude());
		values.put("small_pic", item.getSmall_pic());
		values.put("big_pic", item.getBig_pic());
		values.put("Title", item.getTitle());
		values.put("file_size", item.getFile_size());
		values.put("file_type", item.getFile_type());
		long id = mHelper.insert("Message", "_id", values);
		return id;
	}
	
	/**
	 * Writes a RecentMessage entry whose Title comes from the title argument, not from the item.
	 * The item's own title is ignored here.
	 */
	protected void insertRecentNews(DataBaseHelper mHelper, int team_id, int user_id, String title, NewsItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		// Msg_id is read from item.getRowId() and is not produced by any insert in this method. To
		// point at a Message row, the item must already carry that row's id, for example the value
		// returned by insertNews.
		values.put("Msg_id", item.getRowId());
		values.put("GroupId", item.getGroupId());
		values.put("StaffId", item.getStaffId());
		values.put("Time", item.getTime());
		values.put("Title", title);
		mHelper.insert("RecentMessage", "_id", values);
	}
	
	/**
	 * Stores a memo and returns its row id. Several columns are renamed on the way: getUpdateTime
	 * goes to Time, getNoticeTime to clock_time and getPicJson to reportPicJson.
	 */
	protected long insertMemorandum(DataBaseHelper mHelper, int team_id, int user_id, MemorandumItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("Time", item.getUpdateTime());
		values.put("content", item.getContent());
		values.put("note_id", item.getNoteId());
		values.put("clock_time", item.getNoticeTime());
		values.put("is_remind", item.getIsRemind());
		// The memo label, read through getLebel, is stored in the Title column.
		values.put("Title", item.getLebel());
		values.put("longitude", item.getLongitude());
		values.put("latitude", item.getLatitude());
		values.put("location", item.getLocation());
		values.put("reportPicJson", item.getPicJson());
		long id = mHelper.insert("Memorandum", "_id", values);
		return id;
	}
	
	/**
	 * Adds a Finish row carrying update_time for the given finish_Type. insertFinish writes to the
	 * same table with is_finished instead. A row created here leaves is_finished unset, and a row
	 * from insertFinish leaves update_time unset.
	 */
	protected void insertFristTime(DataBaseHelper mHelper, int team_id, int user_id, int time, int type){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("update_time", time);
		values.put("finish_Type", type);
		mHelper.insert("Finish", "_id", values);
	}
	
	/**
	 * Adds a Finish row holding the is_finished value for a finish_Type. Calling both this and
	 * insertFristTime for one type produces two separate rows, not one combined row.
	 */
	protected void insertFinish(DataBaseHelper mHelper, int team_id, int user_id, int finish, int type){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("is_finished", finish);
		values.put("finish_Type", type);
		mHelper.insert("Finish", "_id", values);
	}
	
	/**
	 * Records only the task id under this team and user, and returns the new row id. The task's
	 * full details are written by insertTaskInfo into TaskInfo.
	 */
	protected long insertTaskList(DataBaseHelper mHelper, int team_id, int user_id, TaskItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TaskId", item.getTaskId());
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		return mHelper.insert("TaskList", "_id", values);
	}
	
	/**
	 * Stores a task's full details in TaskInfo and returns the row id. Initiator fields are
	 * written to sender and sender_name, and executor fields to receiver and receiver_name.
	 */
	protected long insertTaskInfo(DataBaseHelper mHelper, int team_id, int user_id, TaskItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TaskId", item.getTaskId());
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("update_time", item.getUpdate_time());
		values.put("update_type", item.getUpdate());
		values.put("sender", item.getInitiatorId());
		values.put("sender_name", item.getInitiatorName());
		values.put("receiver", item.getExecutorId());
		values.put("receiver_name", item.getExecutorName());
		values.put("Title", item.getTitle());
		values.put("end_time", item.getEndTime());
		// The boolean isAcute is stored as an int. For example, true becomes 1 and false becomes
		// 0, so queries on isUrgent must compare against integers.
		values.put("isUrgent", item.isAcute() ? 1 : 0);
		values.put("content", item.getContent());
		values.put("complete_status", item.getTaskStatus());
		values.put("close_mission_state", item.getTaskCloseState());
		// isRead gets the same boolean-to-int mapping, storing 1 for read and 0 for unread.
		values.put("isRead", item.isRead() ? 1 : 0);
		values.put("picJson", item.getPicJson());
		values.put("FileJson", item.getFileJson());
		values.put("is_open", item.getIs_open());
		return mHelper.insert("TaskInfo", "_id", values);
	}
	
	/**
	 * Stores one daily report and returns the row id. The reporter's display name goes to
	 * sender_name, and getCopyJson goes to CopyUserJson alongside UserJson and FileJson.
	 */
	protected long insertDaily(DataBaseHelper mHelper, int team_id, int user_id, ReportItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("reportId", item.getReportId());
		values.put("reporterId", item.getReporterId());
		values.put("reportContent", item.getReportContent());
		values.put("reportPicJson", item.getReportPicJson());
		values.put("reportTime", item.getReportTime());
		values.put("isRead", item.getIsRead());
		values.put("reportLebel", item.getReportLebel());
		values.put("isGet", item.getIsGet());
		values.put("sender_name", item.getReporterName());
		values.put("UserType", item.getUserType());
		values.put("UserJson", item.getUserJson());
		values.put("CopyUserJson", item.getCopyJson());
		values.put("FileJson", item.getFileJson());
		return mHelper.insert("Daily", "_id", values);
	}
	
	/**
	 * Stores one reply to a report in DailyReply and returns its row id. Both ends of the reply
	 * are kept: replyerId with sender_name, and replyRecverId with receiver_name.
	 */
	protected long insertDailyReply(DataBaseHelper mHelper, int team_id, int user_id, ReportReplyItem mItem){
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("TeamId", team_id);
		cv.put("UserID", user_id);
		cv.put("reportId", mItem.getReportId());
		cv.put("replyId", mItem.getReplyId());
		cv.put("replyerId", mItem.getReplyerId());
		cv.put("replyRecverId", mItem.getReplyRecverId());
		cv.put("replyContent", mItem.getReplyContent());
		cv.put("replyTime", mItem.getReplyTime());
		cv.put("replyType", mItem.getReplyType());
		cv.put("replyStatus", mItem.getReplyStatus());
		cv.put("sender_name", mItem.getReplyerName());
		cv.put("receiver_name", mItem.getReplyRecverName());
		long _id = mHelper.insert("DailyReply", "_id", cv);
		return _id;
	}
	
	/**
	 * Adds a reply notice to NewReply under the given reportType. It keeps fewer fields than
	 * insertDailyReply: the reply id and the receiver are not stored here.
	 */
	protected long insertNewlyReply(DataBaseHelper mHelper, int team_id, int user_id, int reportType, ReportReplyItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("reportType", reportType);
		values.put("reportId", item.getReportId());
		values.put("replyerId", item.getReplyerId());
		values.put("replyContent", item.getReplyContent());
		values.put("replyTime", item.getReplyTime());
		// A new notice always starts unread, whatever the reply item holds.
		values.put("isRead", 0);
		return mHelper.insert("NewReply", "_id", values);
	}
	
	/**
	 * Caches draft report text under ReportCache.
	 */
	protected void intsertDailyCache(DataBaseHelper mHelper, int team_id, int user_id, String content){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("cacheContent", content);
		// The report type is fixed at 1 here, so this method cannot cache a draft for any other
		// report type.
		values.put("reportType", 1);
		mHelper.insert("ReportCache", "_id", values);
	}
	
	/**
	 * Caches draft task text in CacheTask, scoped only by team and user, with no task id.
	 */
	protected void intsertTaskCache(DataBaseHelper mHelper, int team_id, int user_id, String content){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("content", content);
		mHelper.insert("CacheTask", "_id", values);
	}
	
	/**
	 * Caches draft reply text for a specific task, keyed by TaskId in CacheTaskReply.
	 */
	protected void intsertTaskReplyCache(DataBaseHelper mHelper, int team_id, int user_id, int taskId, String content){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("TaskId", taskId);
		values.put("content", content);
		mHelper.insert("CacheTaskReply", "_id", values);
	}
	
	/**
	 * Stores one label string under a numeric Lebel_Type and returns the row id. Two calls with
	 * the same type and string create two rows.
	 */
	protected long insertLebel(DataBaseHelper mHelper, int team_id, int user_id, int lebel_type, String lebel_str){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("Lebel_Type", lebel_type);
		values.put("Lebel_Str", lebel_str);
		return mHelper.insert("Lebel", "_id", values);
	}
	
	/**
	 * Stores an approval request in Apply and returns its row id. The request content is stored as
	 * JSON from getApplyContentJson. The copy-to and approver user lists are stored as separate
	 * JSON strings.
	 */
	protected long insertApproval(DataBaseHelper mHelper, int team_id, int user_id, ApplyItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("ApplyID", item.getApplyId());
		values.put("ApplyModelType", item.getModelType());
		values.put("update_time", item.getUpdate_time());
		values.put("ApplyUserID", item.getApplyerId());
		values.put("applyerName", item.getApplyerName());
		values.put("ApprovalID", item.getApprovalId());
		values.put("approvalName", item.getApprovalName());
		values.put("ApprovalStatus", item.getApprovalStatus());
		values.put("CloserID", item.getCloserId());
		values.put("closerName", item.getCloserName());
		values.put("CloserStatus", item.getCloserStatus());
		values.put("isRead", item.getIsRead());
		values.put("content", item.getApplyContentJson());
		values.put("reportPicJson", item.getPicJson());
		values.put("FileJson", item.getFileJson());
		values.put("UserType", item.getUserType());
		values.put("copy_user_json", item.getCopyUserListJson());
		values.put("approval_user_json", item.getApproverUserListJson());
		return mHelper.insert("Apply", "_id", values);
	}
	
	/**
	 * Stores one reply on an approval. Instead of TeamId and UserID, it carries only
	 * Approval_RowId, so that argument is the sole link back to the Apply row.
	 */
	protected long insertApprovalReply(DataBaseHelper mHelper, long Approval_RowId, ApplyReplyItem item){
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("replyId", item.getReplyId());
		// ApplyRowID expects the local row id of the parent approval, such as the long returned by
		// insertApproval, not the server-side ApplyID.
		cv.put("ApplyRowID", Approval_RowId);
		cv.put("replyerId", item.getReplyUserId());
		cv.put("replyerName", item.getReplyUserName());
		cv.put("replyContent", item.getReplyContent());
		cv.put("replyStatus", item.getReplyStatus());
		cv.put("reportPicJson", item.getPicJson());
		cv.put("replyTime", item.getReplyTime());
		cv.put("sign_spic", item.getSign_spic());
		return mHelper.insert("ApplyReply", "_id", cv);
	}
	
	/**
	 * Records a sign-in log time pair, Time and sign_time, for a team and user, and returns the
	 * row id.
	 */
	public long insertSignLogManageTime(DataBaseHelper mDataBaseHelper, int team_id, int userId, int time, int sign_time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("Time", time);
		values.put("sign_time", sign_time);
		return mDataBaseHelper.insert("Sign_log_manage_time", "_id", values);
	}
	
	/**
	 * Records a single management Time for a team and user in Sign_manage_time, and returns the
	 * row id.
	 */
	public long insertSignManageTime(DataBaseHelper mDataBaseHelper, int team_id, int userId, int time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("Time", time);
		return mDataBaseHelper.insert("Sign_manage_time", "_id", values);
	}
	
	/**
	 * Stores the rest and adjusted-day configuration JSON for one config_year. It is scoped by
	 * team only, with no UserID, so every user in the team shares it.
	 */
	protected long insertSignRestAdjustDayConfig(DataBaseHelper mDataBaseHelper, int team_id, int config_year, String config_json) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("config_year", config_year);
		values.put("config_json", config_json);
		return mDataBaseHelper.insert("sign_restadjustday_config", "_id", values);
	}
	
	/**
	 * Stores the team's workday configuration JSON, again with no UserID and no year column.
	 */
	protected long insertSignWorkDayConfig(DataBaseHelper mDataBaseHelper, int team_id, String config_json) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("config_json", config_json);
		return mDataBaseHelper.insert("sign_workday_config", "_id", values);
	}
	
	/**
	 * Queues one location point for the current user. The point's real time is stored as Time.
	 */
	protected long insertLocation(DataBaseHelper mDataBaseHelper, int team_id, int userId, TrackItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("Time", item.getReal_time());
		values.put("latitude", item.getLatitude());
		values.put("longitude", item.getLongitude());
		values.put("address", item.getAddress());
		values.put("real_type", item.getReal_type());
		// real_send_status is always 0 for a new point. Any later change of this column happens
		// outside this class.
		values.put("real_send_status", 0);
		return mDataBaseHelper.insert("Location", "_id", values);
	}
	
	/**
	 * Stores one track point for a given staff member. It mirrors insertLocation's fields but adds
	 * StaffId and has no real_send_status column.
	 */
	protected long insertTrack(DataBaseHelper mDataBaseHelper, int team_id, int userId, int staffId, TrackItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("StaffId", staffId);
		values.put("Time", item.getReal_time());
		values.put("latitude", item.getLatitude());
		values.put("longitude", item.getLongitude());
		values.put("address", item.getAddress());
		values.put("real_type", item.getReal_type());
		return mDataBaseHelper.insert("Track", "_id", values);
	}

	/**
	 * Records a Time entry for a staff member's track in TrackTime and returns the row id.
	 */
	protected long insertTrackTime(DataBaseHelper mDataBaseHelper, int team_id, int userId, int staffId, int time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("StaffId", staffId);
		values.put("Time", time);
		return mDataBaseHelper.insert("TrackTime", "_id", values);
	}
	
	/**
	 * Stores whether tracking is on for a staff member at a time, and returns the row id.
	 */
	protected long insertTrackInfo(DataBaseHelper mDataBaseHelper, int team_id, int userId, int staffId, int field, int is_track) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("StaffId", staffId);
		// The argument named field is what fills the Time column.
		values.put("Time", field);
		values.put("is_track", is_track);
		return mDataBaseHelper.insert("Track_Info", "_id", values);
	}
	
	/**
	 * Records the current user's relationship to a customer id: the responsible, joined, under and
	 * ctm_list values. The customer's details live in Customer_Info, written by
	 * insertCustomerInfo.
	 */
	protected long insertCustomerList(DataBaseHelper mDataBaseHelper, int team_id, int userId, CustomerItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctm_id", mItem.getCustomer_id());
		values.put("responsible", mItem.getResponsible());
		values.put("joined", mItem.getJoined());
		values.put("under", mItem.getUnder());
		values.put("ctm_list", mItem.getIsList());
		return mDataBaseHelper.insert("CustomerList", "_id", values);
	}
	
	/**
	 * Stores a customer's full details and returns the row id. Creation time goes to Time and
	 * assignment time to assign_time. getBusiness, getProvince, getCity, getAddress, getNote and
	 * getLevel map to ctm_-prefixed columns.
	 */
	protected long insertCustomerInfo(DataBaseHelper mDataBaseHelper, int team_id, int userId, CustomerItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctm_id", mItem.getCustomer_id());
		values.put("Time", mItem.getCreate_time());
		values.put("assign_time", mItem.getAssign_time());
		values.put("ctm_name", mItem.getCustomer_name());
		values.put("Screen", mItem.getSprll1());
		values.put("initial", mItem.getSprll2());
		values.put("update_time", mItem.getUpdate_time());
		values.put("unread", mItem.getUnread());
		values.put("leader_id", mItem.getLeader_id());
		values.put("leader_name", mItem.getLeader_name());
		values.put("ctm_status", mItem.getCtm_status());
		values.put("ctm_type", mItem.getCtm_type());
		values.put("ctm_business", mItem.getBusiness());
		values.put("ctm_province", mItem.getProvince());
		values.put("ctm_city", mItem.getCity());
		values.put("ctm_addr", mItem.getAddress());
		values.put("ctm_note", mItem.getNote());
		values.put("ctm_level", mItem.getLevel());
		values.put("mark_flag", mItem.getMark_flag());
		// The joined users are stored as one JSON string from getJoinedJson, not as separate rows.
		values.put("joined_user_list", mItem.getJoinedJson());
		values.put("update_type", mItem.getUpdate());
		return mDataBaseHelper.insert("Customer_Info", "_id", values);
	}
	
	/**
	 * Despite its name, this method writes a customer-to-contact link (ctm_id, ctt_id) into
	 * Customer_Contacter_Info. The contact's details go through insertContacterInfo instead.
	 */
	protected long insertContacterList(DataBaseHelper mDataBaseHelper, int team_id, int userId, int ctm_id, int ctt_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctm_id", ctm_id);
		values.put("ctt_id", ctt_id);
		return mDataBaseHelper.insert("Customer_Contacter_Info", "_id", values);
	}
	
	/**
	 * Stores a contact's details in Contacter_Info, keyed by ctt_id and also carrying the owning
	 * ctm_id. Initial and Screen come from the same getter pair used for staff.
	 */
	protected long insertContacterInfo(DataBaseHelper mDataBaseHelper, int team_id, int userId, ContacterItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctt_id", mItem.getContacter_id());
		values.put("ctm_id", mItem.getCustomer_id());
		values.put("update_time", mItem.getUpdate_time());
		values.put("contacter", mItem.getContacter_name());
		values.put("initial", mItem.getSprll2());
		values.put("Screen", mItem.getSprll1());
		values.put("ctt_job", mItem.getJob());
		values.put("ctt_tele", mItem.getTele());
		values.put("ctt_mobile", mItem.getMobile());
		values.put("ctt_email", mItem.getEmail());
		values.put("ctt_birthday", mItem.getBirthday());
		values.put("ctt_hobby", mItem.getHobby());
		values.put("ctt_note", mItem.getNote());
		values.put("ctt_addr", mItem.getAddress());
		values.put("ctt_sex", mItem.getSex());
		return mDataBaseHelper.insert("Contacter_Info", "_id", values);
	}
	
	/**
	 * Links a deal to a customer and records the user's role flags for it. ctm_id comes from the
	 * argument, not from the item, so the two can disagree.
	 */
	protected long insertBusinessList(DataBaseHelper mDataBaseHelper, int team_id, int userId, int ctm_id, BusinessItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctm_id", ctm_id);
		values.put("business_id", mItem.getBusiness_id());
		values.put("responsible", mItem.getResponsible());
		values.put("under", mItem.getUnder());
		values.put("joined", mItem.getJoined());
		return mDataBaseHelper.insert("Customer_Business_Info", "_id", values);
	}
	
	/**
	 * Stores a deal's details and returns the row id. getLeader goes to leader_id, creation time
	 * to Time, and the customer id is taken from the item itself.
	 */
	protected long insertBusinessInfo(DataBaseHelper mDataBaseHelper, int team_id, int userId, BusinessItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("business_id", mItem.getBusiness_id());
		values.put("business_name", mItem.getBusiness_name());
		values.put("presell", mItem.getPresell());
		values.put("deal_date", mItem.getDeal_date());
		values.put("sell_step", mItem.getSell_step());
		values.put("leader_id", mItem.getLeader());
		values.put("leader_name", mItem.getLeader_name());
		values.put("business_note", mItem.getBusiness_note());
		values.put("update_time", mItem.getUpdate_time());
		values.put("ctm_id", mItem.getCustomer_id());
		values.put("Screen", mItem.getSprll1());
		values.put("initial", mItem.getSprll2());
		values.put("mark_flag", mItem.getMark_flag());
		values.put("Time", mItem.getCreate_time());
		values.put("update_type", mItem.getUpdate());
		values.put("unread", mItem.getUnread());
		return mDataBaseHelper.insert("Business_Info", "_id", values);
	}
	
	/**
	 * Links a deal to a contact in Business_Contacter_Info. One row is added per pair.
	 */
	protected long insertBusinessContacter(DataBaseHelper mDataBaseHelper, int team_id, int userId, int business_id, int ctt_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("business_id", business_id);
		values.put("ctt_id", ctt_id);
		return mDataBaseHelper.insert("Business_Contacter_Info", "_id", values);
	}
	
	/**
	 * Stores one customer progress entry. Its submitter, label, optional deal, pictures, location
	 * and audio fields are copied under shortened column names.
	 */
	protected void insertCustomerProgress(DataBaseHelper mHelper, int team_id, int user_id, CustomerProgressData mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", user_id);
		values.put("TeamId", team_id);
		values.put("ctm_id", mItem.getCustomerId());
		values.put("ctm_name", mItem.getCustomerName());
		values.put("isRead", mItem.getIsRead());
		values.put("isGet", mItem.getIsGetDetail());
		values.put("progressId", mItem.getProId());
		values.put("sbmitterId", mItem.getProSubmitterId());
		values.put("sbmitterName", mItem.getProSubmitterName());
		values.put("sbmitterHead", mItem.getProSubmitterHead());
		values.put("lebel", mItem.getProLebel());
		// The businessId and businessName columns are filled even when the entry has no deal; they
		// take whatever values the item holds.
		values.put("businessId", mItem.getProBusinessId());
		values.put("businessName", mItem.getProBusinessName());
		values.put("content", mItem.getProContent());
		values.put("picJson", mItem.getProPicJson());
		values.put("location", mItem.getProLocationStr());
		values.put("longitude", mItem.getProLongitude());
		values.put("latitude", mItem.getProLatitude());
		values.put("createTime", mItem.getProCreateTime());
		values.put("createDate", mItem.getProCreateDate());
		values.put("updateTime", mItem.getProUpdateTime());
		values.put("msgType", mItem.getProMsgType());
		values.put("audioPath", mItem.getProAudioPath());
		values.put("audioTime", mItem.getProAudioTimeLen());
		mHelper.insert("CustomerProgress", "_id", values);
	}
	
	/**
	 * Stores a reply on a customer progress entry. Note the argument order: user_id comes before
	 * team_id here, unlike most methods above.
	 */
	protected void insertCustomerProgressReply(DataBaseHelper mHelper, int user_id, int team_id, ReportReplyItem mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", user_id);
		values.put("TeamId", team_id);
		// The progress entry's id is read through getReportId, because the reply reuses the
		// report-reply item type.
		values.put("progressId", mItem.getReportId());
		values.put("replyId", mItem.getReplyId());
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyerName", mItem.getReplyerName());
		values.put("receiverId", mItem.getReplyRecverId());
		values.put("receiverName", mItem.getReplyRecverName());
		values.put("content", mItem.getReplyContent());
		values.put("status", mItem.getReplyStatus());
		values.put("type", mItem.getReplyType());
		values.put("time", mItem.getReplyTime());
		mHelper.insert("CustomerProgressReply", "_id", values);
	}
	
	/**
	 * Adds a newly-arrived reply on a deal's progress, scoped by customer and deal. It also takes
	 * user_id before team_id.
	 */
	protected void insertBusProgressNewlyReply(DataBaseHelper mHelper, int user_id, int team_id, ReportReplyItem mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", user_id);
		values.put("TeamId", team_id);
		values.put("ctm_id", mItem.getCtm_id());
		values.put("businessId", mItem.getBus_id());
		values.put("progressId", mItem.getReportId());
		values.put("replyId", mItem.getReplyId());
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyerName", mItem.getReplyerName());
		values.put("time", mItem.getReplyTime());
		values.put("content", mItem.getReplyContent());
		// New entries start unread, and ctm_show is set to 0 as well.
		values.put("isRead", 0);
		values.put("ctm_show", 0);
		mHelper.insert("CustomerProgressReplyNewly", "_id", values);
	}
	
	/**
	 * Stores one location sign-in record for a staff member and returns the row id.
	 */
	protected long insertLocSignData(DataBaseHelper mHelper, int team_id, int userId, int staffId, LocSignItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("StaffId", staffId);
		values.put("logId", item.getSignLogId());
		values.put("sign_time", item.getSignTime());
		// Concatenating with an empty string turns each coordinate into its text form before
		// storing. Callers that read these columns back get strings, not numbers.
		values.put("latitude", item.getSignLatitude() + "");
		values.put("longitude", item.getSignLongitude() + "");
		values.put("address", item.getSignAddress());
		values.put("audioUrl", item.getSignAudioUrl());
		values.put("audioTime", item.getSignAudioTime());
		values.put("picJson", item.getSignPicJson());
		return mHelper.insert("locSignData", "_id", values);
	}
	
	/**
	 * Stores a sign-in time for a staff member. It takes a long, while insertLocSignTimeList takes
	 * an int for the same sign_time column.
	 */
	protected long insertLocSignTime(DataBaseHelper mDataBaseHelper, int team_id, int userId, int staffId, long time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("StaffId", staffId);
		values.put("sign_time", time);
		return mDataBaseHelper.insert("locSignTime", "_id", values);
	}
	
	/**
	 * Stores a sign-in time together with that staff member's is_track flag, and returns the row
	 * id.
	 */
	protected long insertLocSignTimeList(DataBaseHelper mDataBaseHelper, int team_id, int userId, int staffId, int time, int is_track) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("StaffId", staffId);
		values.put("sign_time", time);
		values.put("is_track", is_track);
		return mDataBaseHelper.insert("locSignTimeList", "_id", values);
	}
	
	/**
	 * Caches picture bytes keyed by their URL, which is stored in small_pic.
	 */
	protected void insertUrlToPic(DataBaseHelper mDataBaseHelper, int team_id, int userId, String url, byte[] data) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("small_pic", url);
		// The raw byte array is stored as binary in the data column. Its size is not checked here,
		// so an empty or very large array is written as given.
		values.put("data", data);
		mDataBaseHelper.insert("SmallPic", "_id", values);
	}
	
	/**
	 * Records the current user's role flags (responsible, handle, under) for one contract id.
	 */
	protected void insertContractList(DataBaseHelper mDataBaseHelper, int team_id, int userId, ContractItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("con_id", item.getCon_id());
		values.put("responsible", item.getResponsible());
		values.put("handle", item.getHandle());
		values.put("under", item.getUnder());
		mDataBaseHelper.insert("ContractList", "_id", values);
	}
	
	/**
	 * Stores a contract's full details. getBus_id goes to business_id, getLeader to leader_id, and
	 * the note to content; both party signers and the money fields are kept as the item holds
	 * them.
	 */
	protected void insertContractInfo(DataBaseHelper mDataBaseHelper, int team_id, int userId, ContractItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("con_id", item.getCon_id());
		values.put("ctm_id", item.getCtm_id());
		values.put("business_id", item.getBus_id());
		values.put("unread", item.getUnread());
		values.put("update_time", item.getUpdate_time());
		values.put("update_type", item.getUpdate());
		values.put("create_time", item.getCreate_time());
		values.put("leader_id", item.getLeader());
		values.put("executor", item.getExecutor());
		values.put("con_name", item.getCon_name());
		values.put("Screen", item.getSprll1());
		values.put("initial", item.getSprll2());
		values.put("con_status", item.getCon_status());
		values.put("repay_status", item.getRepay_status());
		values.put("con_num", item.getCon_num());
		values.put("total_money", item.getTotal_money());
		values.put("start_time", item.getStart_time());
		values.put("end_time", item.getEnd_time());
		values.put("deal_date", item.getDeal_date());
		values.put("our_signer", item.getOur_signer());
		values.put("cus_signer", item.getCus_signer());
		values.put("content", item.getNote());
		values.put("picJson", item.getPic_Json());
		values.put("FileJson", item.getFileJson());
		mDataBaseHelper.insert("ContractInfo", "_id", values);
	}
	
	/**
	 * Stores one planned repayment stage for a contract, identified by plan_id and ordered by
	 * plan_times.
	 */
	protected void insertRepayPlan(DataBaseHelper mDataBaseHelper, int team_id, int userId, PlanItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("con_id", item.getCon_id());
		values.put("plan_id", item.getPlan_id());
		values.put("plan_times", item.getPlan_times());
		values.put("plan_time", item.getPlan_time());
		values.put("plan_money", item.getPlan_money());
		// The amount already paid back, from getBack_money, is stored in repay_money, next to the
		// planned amount in plan_money.
		values.put("repay_money", item.getBack_money());
		values.put("invoice_money", item.getInvoice_money());
		values.put("is_repay", item.getIs_repay());
		values.put("content", item.getNote());
		mDataBaseHelper.insert("RepayPlan", "_id", values);
	}
	
	/**
	 * Stores one actual repayment against a contract and plan. The payer's name goes to
	 * repay_user, and the note goes to content.
	 */
	public void insertRepayLog(DataBaseHelper mDataBaseHelper, int team_id, int userId, RepayItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("con_id", item.getCon_id());
		values.put("plan_id", item.getPlan_id());
		values.put("repay_id", item.getRepay_id());
		values.put("repay_user", item.getRepay_userName());
		values.put("repay_time", item.getRepay_time());
		values.put("repay_money", item.getRepay_money());
		values.put("is_open_invoice", item.getIs_open_invoice());
		values.put("pay_type", item.getPay_type());
		values.put("content", item.getRepay_note());
		mDataBaseHelper.insert("RepayLog", "_id", values);
	}
	
	/**
	 * Links a contract to a contact in ContractContacterList and returns the row id.
	 */
	protected long insertContractContacter(DataBaseHelper mDataBaseHelper, int team_id, int userId, int con_id, int ctt_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("con_id", con_id);
		values.put("ctt_id", ctt_id);
		return mDataBaseHelper.insert("ContractContacterList", "_id", values);
	}
	
	/**
	 * Records the user's role flags for one contact in ContacterList. The contact's details are
	 * written separately by insertContacterInfo into Contacter_Info.
	 */
	protected long insertContacter(DataBaseHelper mDataBaseHelper, int team_id, int userId, ContacterItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctt_id", mItem.getContacter_id());
		values.put("responsible", mItem.getResponsible());
		values.put("under", mItem.getUnder());
		values.put("joined", mItem.getJoined());
		return mDataBaseHelper.insert("ContacterList", "_id", values);
	}
	
	/**
	 * Stores a forum post summary, scoped by team only, so every user in the team shares it. The
	 * creator's head picture goes to small_pic and getType_id goes to classId.
	 */
	public void insertBBSInfo(DataBaseHelper mHelper, int team_id, BBSInfoData infoData) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("classId", infoData.getType_id());
		values.put("postsId", infoData.getPost_id());
		values.put("creater_id", infoData.getCreator_id());
		values.put("creator_name", infoData.getCreator_name());
		values.put("small_pic", infoData.getHead_pic());
		values.put("Title", infoData.getTitle());
		values.put("create_time", infoData.getCreate_time());
		values.put("update_time", infoData.getUpdate_time());
		values.put("top", infoData.getTop());
		values.put("read_num", infoData.getRead_num());
		values.put("replyNum", infoData.getReply_num());
		values.put("FileJson", infoData.getFileJson());
		mHelper.insert("BBSInfo", "_id", values);
	}

	/**
	 * Stores one forum reply under its post, again with no UserID. The like count and whether the
	 * viewer has liked it are kept in upNum and isUp.
	 */
	public void insertBBSReply(DataBaseHelper mHelper, int team_id, ReplyItemData replyData) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("postsId", replyData.getPost_id());
		values.put("replyId", replyData.getReply_id());
		values.put("replyerId", replyData.getReply_uid());
		values.put("replyerName", replyData.getReply_uname());
		values.put("receiver", replyData.getReceiver_id());
		values.put("receiver_name", replyData.getReceiver_name());
		values.put("replyType", replyData.getReply_type());
		values.put("replyTime", replyData.getReply_time());
		values.put("replyContent", replyData.getReply_content());
		values.put("upNum", replyData.getUp_num());
		values.put("isUp", replyData.getIs_uped());
		mHelper.insert("BBSReply", "_id", values);
	}
	
	/**
	 * Links a contact to a clue. clue_id comes from the argument and only the contact id is taken
	 * from the item.
	 */
	protected void insertClueContacterList(DataBaseHelper mHelper, int team_id, int userId, int clue_id, ContacterItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("ctt_id", mItem.getContacter_id());
		values.put("clue_id", clue_id);
		mHelper.insert("ClueContacterList", "_id", values);
	}
	
	/**
	 * Stores a clue's details and returns nothing. Unlike customer rows, it keeps leader_id with
	 * no leader_name and no level.
	 */
	protected void insertClueInfo(DataBaseHelper mHelper, int team_id, int userId, ClueItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("clue_id", mItem.getClue_id());
		values.put("Time", mItem.getCreate_time());
		values.put("clue_name", mItem.getClue_name());
		values.put("Screen", mItem.getSprll1());
		values.put("initial", mItem.getSprll2());
		values.put("update_time", mItem.getUpdate_time());
		values.put("update_type", mItem.getUpdate());
		values.put("unread", mItem.getUnread());
		values.put("leader_id", mItem.getLeader_id());
		values.put("clue_status", mItem.getStatus());
		values.put("clue_busi", mItem.getBusiness());
		values.put("clue_province", mItem.getProvince());
		values.put("clue_city", mItem.getCity());
		values.put("clue_addr", mItem.getAddress());
		values.put("clue_note", mItem.getNote());
		mHelper.insert("ClueInfo", "_id", values);
	}
	
	/**
	 * Records the user's responsible and under flags for one clue id.
	 */
	protected void insertClueList(DataBaseHelper mHelper, int team_id, int userId, ClueItem mItem) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", userId);
		values.put("clue_id", mItem.getClue_id());
		values.put("responsible", mItem.getResponsible());
		values.put("under", mItem.getUnder());
		mHelper.insert("ClueList", "_id", values);
	}
	
	/**
	 * Adds one form id to NeedFormList for the team and user.
	 */
	protected void insertNeed(DataBaseHelper mHelper, int team_id, int user_id, int form_id){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("form_id", form_id);
		mHelper.insert("NeedFormList", "_id", values);
	}
	
	/**
	 * Adds one form id to ManageFormList. Only getForm_id is read from the report item.
	 */
	protected void insertManage(DataBaseHelper mHelper, int team_id, int user_id, NBReportItem mReportItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("form_id", mReportItem.getForm_id());
		mHelper.insert("ManageFormList", "_id", values);
	}
	
	/**
	 * Stores a form's title, creator and report-time window in FormInfo, keyed by form_id.
	 */
	protected void insertReportInfo(DataBaseHelper mHelper, int team_id, int user_id, NBReportItem mReportItem){
		ContentValues values= new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("form_id", mReportItem.getForm_id());
		values.put("Title", mReportItem.getTitle());
		values.put("create_time", mReportItem.getCreate_time());
		values.put("check_flag", mReportItem.getCheck_flag());
		values.put("creator_name", mReportItem.getCreator());
		values.put("report_time", mReportItem.getReport_time());
		values.put("max_report_time", mReportItem.getMax_report_time());
		mHelper.insert("FormInfo", "_id", values);
	}

	/**
	 * Adds a collaboration thread summary and returns its row id. The argument order is user_id
	 * before team_id here.
	 */
	public long insertMicroCollaborationList(DataBaseHelper mHelper, int user_id, int team_id, CollaborationData data) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("micro_id", data.getId());
		values.put("creater_id", data.getUserId());
		values.put("creator_name", data.getUserName());
		values.put("Title", data.getTitle());
		// The read flag from getReadFlag is stored in the is_newFalg column.
		values.put("is_newFalg", data.getReadFlag());
		values.put("update_time", data.getUpdateTime());
		long id_ = mHelper.insert("MicroCollaboration", "_id", values);
		return id_;
	}

	/**
	 * Stores one reply in a collaboration thread. mic_id links it to the parent thread and
	 * data.getId() becomes replyId. It also takes user_id before team_id.
	 */
	public long insertMicroCollaborationReply(DataBaseHelper mHelper, int mic_id, int user_id, int team_id, CollaborationData data) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("micro_id", mic_id);
		values.put("replyId", data.getId());
		values.put("creater_id", data.getUserId());
		values.put("creator_name", data.getUserName());
		values.put("Title", data.getTitle());
		values.put("content", data.getContent());
		values.put("UserJson", data.getUserJson());
		values.put("picJson", data.getPicJson());
		values.put("FileJson", data.getFileJson());
		values.put("longitude", data.getLongitude());
		values.put("latitude", data.getLatitude());
		values.put("address", data.getDetail_addr());
		values.put("create_time", data.getCreateTime());
		values.put("create_date", data.getCreateDateStr());
		long id_ = mHelper.insert("MicroCollaborationReply", "_id", values);
		return id_;
	}

	/**
	 * Also inserts into MicroCollaboration, like insertMicroCollaborationList, but with content,
	 * creation time and JSON attachments added. Here team_id comes first. Calling both methods for
	 * one thread leaves two rows with the same micro_id.
	 */
	public long insertMicroCollaborationInfo(DataBaseHelper mHelper, int team_id, int user_id, CollaborationData data) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("micro_id", data.getId());
		values.put("creater_id", data.getUserId());
		values.put("creator_name", data.getUserName());
		values.put("Title", data.getTitle());
		values.put("content", data.getContent());
		values.put("is_newFalg", data.getReadFlag());
		values.put("update_time", data.getUpdateTime());
		values.put("create_time", data.getCreateTime());
		values.put("UserJson", data.getUserJson());
		values.put("picJson", data.getPicJson());
		values.put("FileJson", data.getFileJson());
		long id_ = mHelper.insert("MicroCollaboration", "_id", values);
		return id_;
	}
	
	/**
	 * Stores a reply on a contract progress entry, with the same columns as
	 * insertCustomerProgressReply but in ContractProgressReply. user_id comes before team_id.
	 */
	protected void insertContractProgressReply(DataBaseHelper mHelper, int user_id, int team_id, ReportReplyItem mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", user_id);
		values.put("TeamId", team_id);
		values.put("progressId", mItem.getReportId());
		values.put("replyId", mItem.getReplyId());
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyerName", mItem.getReplyerName());
		values.put("receiverId", mItem.getReplyRecverId());
		values.put("receiverName", mItem.getReplyRecverName());
		values.put("content", mItem.getReplyContent());
		values.put("status", mItem.getReplyStatus());
		values.put("type", mItem.getReplyType());
		values.put("time", mItem.getReplyTime());
		mHelper.insert("ContractProgressReply", "_id", values);
	}
	
	/**
	 * Stores one contract progress entry keyed by con_id. getAddr goes to location, getVoice_url
	 * to audioPath and getVseconds to audioTime. There is no createDate or msgType column, unlike
	 * the customer version.
	 */
	protected void insertContractProgress(DataBaseHelper mHelper, int user_id, int team_id, InfoProgressItem mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", user_id);
		values.put("TeamId", team_id);
		values.put("con_id", mItem.getCon_id());
		values.put("isRead", mItem.getIsRead());
		values.put("isGet", mItem.getIsGetDetail());
		values.put("progressId", mItem.getPro_id());
		values.put("sbmitterId", mItem.getSubmit_id());
		values.put("sbmitterName", mItem.getSubmit_name());
		values.put("sbmitterHead", mItem.getSubmit_head());
		values.put("lebel", mItem.getLebel());
		values.put("content", mItem.getContent());
		values.put("picJson", mItem.getPicJson());
		values.put("location", mItem.getAddr());
		values.put("longitude", mItem.getLongitude());
		values.put("latitude", mItem.getLatitude());
		values.put("createTime", mItem.getCreate_time());
		values.put("updateTime", mItem.getUpdate_time());
		values.put("audioPath", mItem.getVoice_url());
		values.put("audioTime", mItem.getVseconds());
		mHelper.insert("ContractProgress", "_id", values);
	}
	
	/**
	 * Adds a newly-arrived reply on a contract's progress. con_id comes from the argument, and
	 * isRead and ctm_show both start at 0.
	 */
	protected void insertContractProgressNewlyReply(DataBaseHelper mDataBaseHelper, int user_id, int team_id, int con_id, ReportReplyItem mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", user_id);
		values.put("TeamId", team_id);
		values.put("con_id", con_id);
		values.put("progressId", mItem.getReportId());
		values.put("replyId", mItem.getReplyId());
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyerName", mItem.getReplyerName());
		values.put("time", mItem.getReplyTime());
		values.put("content", mItem.getReplyContent());
		values.put("isRead", 0);
		values.put("ctm_show", 0);
		mDataBaseHelper.insert("ContractProgressReplyNewly", "_id", values);
	}
	
	/**
	 * Stores a repayment awaiting or holding review in the repay table. It keeps the creator and
	 * checker ids, the status, and the contract name with its initial and spelling forms for
	 * lookup.
	 */
	protected void insertRepayLogInfo(DataBaseHelper mHelper, int team_id, int user_id, RepayItemData data){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("repay_id", data.getRepay_id());
		values.put("creater_id", data.getCreator_id());
		values.put("checker_id", data.getChecker_id());
		values.put("repay_status", data.getRepay_status());
		values.put("isRead", data.getIs_read());
		values.put("con_name", data.getCon_name());
		values.put("con_name_initial", data.getCon_name_initial());
		values.put("con_name_spelling", data.getCon_name_spelling());
		values.put("repay_time", data.getRepay_time());
		values.put("repay_money", data.getRepay_money());
		values.put("creator_name", data.getCreator_name());
		mHelper.insert("repay", "_id", values);
	}
	
}
