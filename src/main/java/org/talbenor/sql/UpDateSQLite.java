/*
 * Writes changes into the app's local database cache: each method fills a ContentValues with
 * column names and values taken from a data item or from plain arguments, then hands them with a
 * where clause to the helper's update, or in one case runs a raw UPDATE through execSQL. Rows are
 * found either by the local _id row id or by UserID and TeamId plus a record id, which keeps
 * copies stored for different accounts and teams apart. The class holds no fields, so no state
 * carries between calls and the methods can be called in any order.
 */
package org.talbenor.sql;

import android.content.ContentValues;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.customer.repay.RepayItemData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.locationsign.LocSignItem;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.news.recent.RecentNewsItem;
import com.quadalix.cn.pubnews.PubNewsData;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.rulemanager.RuleData;
import com.quadalix.cn.task.TaskItem;

import java.util.ArrayList;

/**
 * Every method changes only the columns it puts into its ContentValues; all other columns of the
 * matched rows keep their stored values, as in any SQL UPDATE. Keys are written into the where
 * clause as the decimal text of their int or long values, except in the few methods that bind them
 * through ? placeholders and a String array.
 */
class UpDateSQLite {
	
	
	/**
	 * Returns true when the helper's update reports a nonzero count, so a UserID with no LoginUser
	 * row yields false; only the Password column changes.
	 */
	protected boolean updateLoginPassword(DataBaseHelper mHelper, LoginItem item){

		ContentValues values = new ContentValues();
		values.clear();
		values.put("Password", item.getPassword());
		int num = mHelper.update("LoginUser", values, "UserID = " + item.getUserId(), null);

		return num != 0;
	}
	
	/**
	 * 修改我的部门信息
	 * */
	protected void updateDepart(DataBaseHelper mHelper, int teamId, int userId, int departId, String dname, int upDepartId, int mid){
		// Rewrites name, StaffId and parent id of one department row, which must match all three
		// of UserID, TeamId and DepartId, so a department cached under another user or team is
		// untouched. The mid argument goes into StaffId.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartName", dname);
		values.put("StaffId", mid);
		values.put("DepartUpId", upDepartId);
		mHelper.update("Depart", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND DepartId = " + departId, null);
	}

	
	/**
	 * 更改我的部门父id
	 * */
	protected void updateDepartItem(DataBaseHelper mHelper, int teamId, int userId, int departId, int upDepartId){
		// Reparents the children of a department rather than the department itself, because the
		// where clause matches DepartUpId against departId. For example departId 5 and upDepartId
		// 2 moves every row whose parent was 5 under parent 2.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartUpId", upDepartId);
		mHelper.update("Depart", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND DepartUpId = " + departId, null);
	}
	
	/**
	 * 更改部门是否是空
	 * */
	protected void updateDepartFinished(DataBaseHelper mHelper, int teamId, int userId, int departId, int is_finished){
		// Sets the is_finished flag of one department row, matched by UserID, TeamId and DepartId.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_finished", is_finished);
		mHelper.update("Depart", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND DepartId = " + departId, null);
	}
	
	/**
	 * 修改员工信息
	 * */
	protected void updateStaff(DataBaseHelper mHelper, int teamId, int userId, StaffItem item){
		// Copies the contact and display fields of a StaffItem into the Staff row whose StaffId
		// equals the item's getUserId. Screen takes getSprll1 and initial takes getSprll2, the
		// same mapping used for customers, businesses, contracts and contacters in this class.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("StaffName", item.getUserName());
		values.put("initial", item.getSprll2());
		values.put("Screen", item.getSprll1());
		values.put("StaffUrl", item.getUserUrl());
		values.put("StaffPosition", item.getUserPosition());
		values.put("initial", item.getSprll2());
		values.put("Screen", item.getSprll1());
		values.put("tele_phone", item.getTelephone());
		values.put("moblie_phone", item.getPhone());
		values.put("Email", item.getEmail());
		values.put("account", item.getAccount());
		mHelper.update("Staff", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND StaffId = " + item.getUserId(), null);
	}
	
	/**
	 * Moves one staff member to another department in the Depart_Staff link table; every link row
	 * for that StaffId under this user and team gets the new DepartId.
	 */
	protected void updateDepartStaffStaffId(DataBaseHelper mHelper, int teamId, int userId, int departId, int StaffId){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartId", departId);
		mHelper.update("Depart_Staff", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND StaffId = " + StaffId, null);
	}
	
	/**
	 * Updates only the initial column of the Depart_Staff rows for one StaffId; the other link
	 * columns stay as they are.
	 */
	protected void updateDepartStaff(DataBaseHelper mHelper, int teamId, int userId, int StaffId, String initial){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("initial", initial);
		mHelper.update("Depart_Staff", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND StaffId = " + StaffId, null);
	}
	
	/**
	 * Moves every staff link from one department to another: rows matching DepartId = departId
	 * receive DepartId = departUpId. For example departId 7 and departUpId 3 turns all members of
	 * 7 into members of 3. Combined with updateDepartItem, which reparents sub-departments, a
	 * department can be emptied of both children and staff.
	 */
	protected void updateDepartStaffDepartId(DataBaseHelper mHelper, int teamId, int userId, int departId, int departUpId){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("DepartId", departUpId);
		mHelper.update("Depart_Staff", values, "UserID = " + userId + " AND TeamId = " + teamId
				+ " AND DepartId = " + departId, null);
	}
	
	/**
	 * 修改群信息
	 * */
	protected void updateGroupInfo(DataBaseHelper mHelper, int teamId, int userId, GroupItem mItem){
		// Rewrites the name, update time, creator and system flag of one Group_Info row found by
		// UserID, TeamId and the item's GroupId.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("GroupName", mItem.getGroupName());
		values.put("update_time", mItem.getUpdate_time());
		values.put("creater_id", mItem.getCreater_id());
		values.put("system_group_flag", mItem.getSystem_group_flag());
		mHelper.update("Group_Info", values, "UserID = " + userId + " AND TeamId = " + teamId 
				+ " AND GroupId = " + mItem.getGroupId(), null);
	}
	
	/**
	 * 更新近联系人信息
	 * */
	protected void updateRecentNews(DataBaseHelper mHelper, RecentNewsItem mItem, boolean isUpdateTime){
		// Points a RecentMessage row at its latest message: Msg_id takes the row id of the wrapped
		// message item, Title takes the recent item's title, and the row is found by the recent
		// item's own _id. Time is copied from the wrapped message only when isUpdateTime is true;
		// with false the stored Time is left unchanged.
		ContentValues values = new ContentValues();
		values.clear();
		if(isUpdateTime){
			values.put("Time", mItem.getItem().getTime());
		}
		values.put("Msg_id", mItem.getItem().getRowId());
		values.put("Title", mItem.getTitle());
		mHelper.update("RecentMessage", values, "_id = " + mItem.getRowId(), null);
	}

	/**
	 * 修改本地新消息数据
	 * */
	protected void updateNews(DataBaseHelper mHelper, NewsItem mItem){
		
		// Rewrites the send state, audio, content, picture, title and file fields of one Message
		// row located by the item's local row id; sender, team and read columns are not put and so
		// keep their stored values.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isSend", mItem.getIsSend());				
		values.put("isPlay", mItem.getAudioPaly());
		values.put("audioTime", mItem.getAudioTime());
		values.put("content", mItem.getContent());
		values.put("small_pic", mItem.getSmall_pic());
		values.put("big_pic", mItem.getBig_pic());
		values.put("Title", mItem.getTitle());
		values.put("file_size", mItem.getFile_size());
		values.put("file_type", mItem.getFile_type());
		mHelper.update("Message", values, "_id = " + mItem.getRowId(), null);
	}
	
	/**
	 * 修改本地新消息为已读状态
	 * */
	protected void updateNewsSetRead(DataBaseHelper mHelper, long RowId){
		// Writes isRead = 0 to a single Message row by _id, while updateNewsRead writes 1 to the
		// same column for a whole conversation, so the two methods store opposite values of one
		// flag.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 0);
		mHelper.update("Message", values, "_id = " + RowId, null);
	}
	
	/**
	 * Sets the isSend value of one Message row by _id; updateNewsSendFailedAll selects only rows
	 * holding 0 and turns them into 2, so passing 0 here puts a row back into the set that method
	 * can later change.
	 */
	protected void updateNewsSend(DataBaseHelper mHelper, long rowId, int isSend){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isSend", isSend);
		mHelper.update("Message", values, "_id = " + rowId, null);
	}
	
	/**
	 * 修改本地新消息为已阅状态
	 * */
	protected void updateNewsRead(DataBaseHelper mHelper, int teamId, int userId, int StaffId, int GroupId){
		
		// Marks a whole conversation at once: every Message row of this user and team whose
		// GroupId and StaffId both equal the arguments gets isRead = 1.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 1);
		mHelper.update("Message", values, "UserID = " + userId + " AND " 
				+ "TeamId = " + teamId + " AND GroupId = " + GroupId 
				+ " AND StaffId = " + StaffId, null);
	}

	/**
	 * 修改近联系人数据
	 * */
	protected void updateRecentNewsKey(DataBaseHelper mHelper, int teamId, int userId, int StaffId, int GroupId, int type, String content){
	
		// Sets type and content on the RecentMessage rows of one conversation, found by the same
		// UserID, TeamId, GroupId and StaffId combination that updateNewsRead uses for Message
		// rows.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("type", type);
		values.put("content", content);
		mHelper.update("RecentMessage", values, "UserID = " + userId + " AND " 
				+ "TeamId = " + teamId + " AND GroupId = " + GroupId 
				+ " AND StaffId = " + StaffId, null);
	}
      
	/**
	 * Stores a new update_time for every Finish row of the given finish_Type and in the same write
	 * puts is_finished back to false, so a fresh time always comes with a cleared flag;
	 * updateFinish changes the flag alone.
	 */
	protected void updateFinishTime(DataBaseHelper mHelper, int teamId, int userId, int update_time, int type){
        ContentValues values = new ContentValues();
		values.clear();
		values.put("update_time", update_time);
		values.put("is_finished", false);
		mHelper.update("Finish", values, "UserID = " + userId + " AND " 
				+ "TeamId = " + teamId + " AND finish_Type = " + type, null);
	}
	
	/**
	 * 更新交办信息是否已读
	 * */
	protected void updateTaskRead(DataBaseHelper mHelper, boolean isRead, long rowId){
		
		// Converts the boolean to 1 or 0 because the isRead column is written as an integer; the
		// row is found by its local _id.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", isRead ? 1 : 0);
		mHelper.update("TaskInfo", values, "_id = " + rowId, null);
	}
	
	/**
	 * 修改是否是空标签
	 * */
	protected void updateFinish(DataBaseHelper mHelper, int teamId, int userId, int is_finished, int type){
		// Sets is_finished for all Finish rows of one type under this user and team without
		// touching update_time.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_finished", is_finished);
		mHelper.update("Finish", values, "UserID = " + userId + " AND " 
				+ "TeamId = " + teamId + " AND finish_Type = " + type, null);
	}
	
	/**
	 * 更新交办信息
	 * */
	protected void updateTask(DataBaseHelper mHelper, int teamId, int UserId, TaskItem item){
		// Overwrites the editable fields of one TaskInfo row found by UserID, TeamId and TaskId.
		// The boolean getters isAcute and isRead are stored as 1 or 0, so an urgent, unread task
		// is saved with isUrgent 1 and isRead 0. update_time is not written here;
		// updateTaskStatusTime writes it.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("sender", item.getInitiatorId());
		values.put("sender_name", item.getInitiatorName());
		values.put("receiver", item.getExecutorId());
		values.put("receiver_name", item.getExecutorName());
		values.put("Title", item.getTitle());
		values.put("end_time", item.getEndTime());
		values.put("isUrgent", item.isAcute() ? 1 : 0);
		values.put("content", item.getContent());
		values.put("complete_status", item.getTaskStatus());
		values.put("close_mission_state", item.getTaskCloseState());
		values.put("isRead", item.isRead() ? 1 : 0);
		values.put("picJson", item.getPicJson());
		values.put("FileJson", item.getFileJson());
		values.put("is_open", item.getIs_open());
		mHelper.update("TaskInfo", values, "UserID = " + UserId + " AND " 
				+ "TeamId = " + teamId + " AND TaskId = " + item.getTaskId(), null);
	}
	
	/**
	 * 更新交办状态和时间信息
	 * */
	protected void updateTaskStatusTime(DataBaseHelper mHelper, int teamId, int UserId, TaskItem item){
		// Writes only the status part of a task, namely update_time, complete_status,
		// close_mission_state and isRead, matched by UserID, TeamId and TaskId, so content, people
		// and attachments stay as stored.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("update_time", item.getUpdate_time());
		values.put("complete_status", item.getTaskStatus());
		values.put("close_mission_state", item.getTaskCloseState());
		values.put("isRead", item.isRead() ? 1 : 0);
		mHelper.update("TaskInfo", values, "UserID = " + UserId + " AND " 
				+ "TeamId = " + teamId + " AND TaskId = " + item.getTaskId(), null);
	}
	
	/**
	 * 修改日报内容
	 * */
	protected void updateDaily(DataBaseHelper mHelper, int teamId, int userId, ReportItem item){
		// Rewrites a whole Daily row. TeamId, UserID and reportId are also put, with the same
		// values the where clause matches on, so the key columns stay equal and the row remains
		// findable by the same key afterwards.
		ContentValues values = new ContentValues();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("reporterId", item.getReporterId());
		values.put("reportId", item.getReportId());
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
		mHelper.update("Daily", values, "UserID = " + userId + " and TeamId = " + teamId + " and reportId = " + item.getReportId(), null);
	}
	
	/**
	 *批量更改日报阅读状态
	 * */
	protected void updateDailyReadStatus(DataBaseHelper mHelper, int teamId, int userId, String reportIdListStr, int readStatus){
		// reportIdListStr is placed directly after "in", so it must already be a parenthesized SQL
		// list; for example "(12,15)" yields the clause reportId in (12,15), and every matched
		// Daily row of this user and team gets the given isRead value.
		ContentValues values = new ContentValues();
	    values.put("isRead", readStatus);
	    mHelper.update("Daily", values, "UserID = " + userId + " and TeamId = " + teamId + " and reportId in " + reportIdListStr, null);
	}
	
	/**
	 * Rewrites one DailyReply row found by the item's report id and reply id plus team and user;
	 * here the team argument comes before the user argument.
	 */
	protected void updateDailyReply(DataBaseHelper mHelper,int team_id , int user_id , ReportReplyItem mItem){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyRecverId", mItem.getReplyRecverId());
		values.put("replyContent", mItem.getReplyContent());
		values.put("replyTime", mItem.getReplyTime());
		values.put("replyType", mItem.getReplyType());
		values.put("replyStatus", mItem.getReplyStatus());
		values.put("sender_name", mItem.getReplyerName());
		values.put("receiver_name", mItem.getReplyRecverName());
		mHelper.update("DailyReply", values,
				"reportId = " + mItem.getReportId() + " and replyId = " + mItem.getReplyId()
				+ " and TeamId = " + team_id + " and UserID = " + user_id, null);
	}
	
	/**
	 * 改变点评状态
	 * */
	protected void updateNewlyReplyStatus(DataBaseHelper mHelper, int teamId, int userId, int isRead, int type){
		// Sets isRead on every NewReply row of the given reportType for this user and team, so one
		// call changes the whole group at once.
		ContentValues values = new ContentValues();
		values.put("isRead", isRead);
		mHelper.update("NewReply", values, "UserID = " + userId + " and TeamId = " + teamId + " and reportType = " + type, null);
	}
	
	/**
	 * 更改所有信息为发送失败
	 * */
	protected void updateNewsSendFailedAll(DataBaseHelper dbHelper, int teamId, int userId){
		// Only rows with isSend 0 whose sendId equals userId are changed to 2, so messages from
		// other senders and messages already in another send state keep their value.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isSend", 2);
		dbHelper.update("Message", values, "UserID = " + userId + " and " 
				+ "TeamId = " + teamId + " and isSend = 0 and "
		        + "sendId = " + userId, null);
	}
	
	/**
	 * 更改语音播放状态
	 * */
	protected void updateNewsAudioPlay(DataBaseHelper mHelper, long rowId, int audioPaly){
		// Sets the isPlay column of one Message row by _id; the same column is also written by
		// updateNews from getAudioPaly.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isPlay", audioPaly);
		mHelper.update("Message", values, "_id = " + rowId, null);
	}
	
	/**
	 *更改日报缓存
	 * */
	protected void updateDailyCache(DataBaseHelper mHelper, int teamId, int userId, String content){
		// The reportType is fixed to 1 in the where clause, so this replaces cacheContent only on
		// the type-1 ReportCache rows of this user and team; other report types are not reached
		// through this method.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("cacheContent", content);
		mHelper.update("ReportCache", values, "UserID = " + userId + " and " 
				+ "TeamId = " + teamId + " and reportType = 1", null);
	}
	
	/**
	 * 修改交办缓存
	 * */
	protected void updateTaskCache(DataBaseHelper mHelper, int teamId, int userId, String content){
		// The where clause has no task id, so the content of every CacheTask row of this user and
		// team is replaced with the same text.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("content", content);
		mHelper.update("CacheTask", values, "UserID = " + userId + " and " 
				+ "TeamId = " + teamId, null);
	}

	/**
	 * Replaces the cached text for one task's reply, keyed by UserID, TeamId and TaskId in
	 * CacheTaskReply; it is the per-task counterpart of updateTaskCache.
	 */
	protected void updateTaskReplyCache(DataBaseHelper mHelper, int teamId, int userId, int TaskId, String content){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("content", content);
		mHelper.update("CacheTaskReply", values,
				"UserID = " + userId + " AND TeamId = " + teamId + " AND TaskId"
				+ " = " + TaskId, null);
	}

	/**
	 * Writes the list-level columns of an Apply row: ids, names, statuses, update time, isRead and
	 * UserType. The content JSON, pictures, files and user lists are not put, so this refresh
	 * keeps detail data already stored; updateApproval writes those as well.
	 */
	protected void updateApprovalList(DataBaseHelper mHelper, ApplyItem item) {
		ContentValues values = new ContentValues();
		values.clear();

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
		values.put("UserType", item.getUserType());

		mHelper.update("Apply", values, "_id = " + item.getRowId(), null);
	}

	/**
	 * Writes the same summary columns as updateApprovalList plus content, reportPicJson, FileJson,
	 * copy_user_json and approval_user_json, all on the row whose _id is the item's row id.
	 */
	protected void updateApproval(DataBaseHelper mHelper, ApplyItem item) {
		ContentValues values = new ContentValues();
		values.clear();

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

		mHelper.update("Apply", values, "_id = " + item.getRowId(), null);
	}

	/**
	 * Rewrites one ApplyReply row located by its local _id, including the replyId column itself
	 * and the signature picture in sign_spic.
	 */
	protected void updateApprovalReply(DataBaseHelper mHelper, ApplyReplyItem item) {
		ContentValues values = new ContentValues();
		values.clear();

		values.put("replyId", item.getReplyId());
		values.put("replyerId", item.getReplyUserId());
		values.put("replyerName", item.getReplyUserName());
		values.put("replyContent", item.getReplyContent());
		values.put("replyStatus", item.getReplyStatus());
		values.put("reportPicJson", item.getPicJson());
		values.put("replyTime", item.getReplyTime());
		values.put("sign_spic", item.getSign_spic());

		mHelper.update("ApplyReply", values, "_id = " + item.getRowId(), null);
	}

	/**
	 * Runs a single raw UPDATE on Memorandum for all given row ids instead of one update per id.
	 * An empty list sends nothing; a null list throws a NullPointerException at size.
	 */
	protected void updateMemorandumNoticeReadStatus(DataBaseHelper mHelper, ArrayList<Long> idList, int readFlag) {

		if (idList.size() > 0) {

			StringBuffer buffer = new StringBuffer();

			// Builds the parenthesized id list. For [4, 7] the first pass appends "(", "4" and
			// ",", the last pass "7" and ")", giving (4,7); for a single id [9] both the i == 0
			// branch and the last-index branch fire on the same pass, giving (9).
			for (int i = 0; i < idList.size(); i++) {

				if (i == 0) {
					buffer.append("(");
				}

				buffer.append(idList.get(i));

				if (i == idList.size() - 1) {
					buffer.append(")");
				} else {
					buffer.append(",");
				}
			}

			// readFlag and the ids are turned into decimal text, so the statement reads, for
			// example, UPDATE Memorandum SET isRead = 1 WHERE _id IN (4,7).
			String sqlStr = "UPDATE Memorandum SET isRead"
					+ " = " + readFlag + " WHERE " + "_id" + " IN " + buffer.toString();
			mHelper.execSQL(sqlStr);
		}
	}

	/**
	 * Sets the audit_status of one Sign_manage row matched by team, user and sign_id; the list
	 * overload below does the same for many ids in one call.
	 */
	protected void updateSignManageStatus(DataBaseHelper mHelper, int teamId, int userId, int sign_id, int check_flag) {

		ContentValues values = new ContentValues();
		values.clear();
		values.put("audit_status", check_flag);

		mHelper.update("Sign_manage", values, "TeamId = " + teamId + " AND "
				+ "UserID = " + userId + " AND sign_id = " + sign_id, null);
	}
	
	/**
	 * A null or empty list changes nothing, because the IN list needs at least one element for the
	 * closing parenthesis to be appended.
	 */
	protected void updateSignManageStatus(DataBaseHelper mHelper, int teamId, int userId, ArrayList<Integer> handle_id_list, int check_flag){
		
		if (handle_id_list != null && handle_id_list.size() > 0) {
			
			// The buffer starts with "(" and each pass appends an id followed by "," or, on the
			// last id, ")"; ids 3, 8 and 11 give (3,8,11).
			StringBuffer buffer = new StringBuffer("(");
			for (int i = 0; i< handle_id_list.size(); i++) {
				buffer.append(handle_id_list.get(i));
				if (i == handle_id_list.size() -1 ) {
					buffer.append(")");
				}else {
					buffer.append(",");
				}
			}
			
			ContentValues values = new ContentValues();
			values.clear();
			values.put("audit_status", check_flag);
			
			mHelper.update("Sign_manage", values, "TeamId = " + teamId + 
					" AND UserID = " + userId + " AND sign_id IN " + buffer.toString(), null);
		}
	}
	
	/**
	 * Replaces the whole config_json text of one sign_restadjustday_config row by _id; the JSON is
	 * stored as given, with no merge into the old value.
	 */
	protected void updateSignRestAdjustDayConfig(DataBaseHelper mDataBaseHelper, long _id , String json) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("config_json", json);
		mDataBaseHelper.update("sign_restadjustday_config", values, "_id = " + _id, null);
	}
	
	/**
	 * 修改工作日配置信息
	 * */
	protected void updateSignWorkDayConfig(DataBaseHelper mDataBaseHelper, long _id , String json) {
		
		// Performs the same whole-text replacement as updateSignRestAdjustDayConfig but on the
		// sign_workday_config table.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("config_json", json);
		mDataBaseHelper.update("sign_workday_config", values, "_id = " + _id, null);
	}	
	
	/**
	 * Sets real_send_status to 1 on every Location row of this team and user, so all cached
	 * positions of the account are flagged together rather than one row at a time.
	 */
	protected void updateLocation(DataBaseHelper mDataBaseHelper, int teamId, int userId) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("real_send_status", 1);
		mDataBaseHelper.update("Location", values, "TeamId = " + teamId + " AND "
				+ "UserID = " + userId, null);
	}
	
	/**
	 * Sets is_track on one Track_Info row by _id.
	 */
	protected void updateTrackInfo(DataBaseHelper mDataBaseHelper, long rowId, int isTrack){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_track", isTrack);
		mDataBaseHelper.update("Track_Info", values, "_id = " + rowId, null);
	}
	
	/**
	 * Updates the list-membership flags of one CustomerList row. Keys go through ? placeholders,
	 * each int turned into a String by appending an empty string, and the ctm_list column takes
	 * getIsList.
	 */
	protected void updateCustomerList(DataBaseHelper mDataBaseHelper, int teamId, int userId, CustomerItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("responsible", mItem.getResponsible());
		values.put("joined", mItem.getJoined());
		values.put("under", mItem.getUnder());
		values.put("ctm_list", mItem.getIsList());
		mDataBaseHelper.update("CustomerList", values, "TeamId =? AND " + 
				"UserID =? AND ctm_id =?", new String[]{teamId+"" , userId + "" , mItem.getCustomer_id() + ""});
	}
	
	/**
	 * Sets mark_flag on one Customer_Info row matched by team, user and ctm_id; updateBusinessMark
	 * does the same for Business_Info.
	 */
	protected void updateCustomerMark(DataBaseHelper mDataBaseHelper, int teamId, int userId, int ctm_id, int mark_flag) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("mark_flag", mark_flag);
		mDataBaseHelper.update("Customer_Info", values, "TeamId" + 
				" = " + teamId + " AND UserID = " + userId + " AND " 
				+ "ctm_id = " + ctm_id,null);
		
	}
	
	/**
	 * Sets mark_flag on one Business_Info row matched by team, user and business_id.
	 */
	protected void updateBusinessMark(DataBaseHelper mDataBaseHelper,int teamId, int userId, int bus_id, int mark_flag) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("mark_flag", mark_flag);
		mDataBaseHelper.update("Business_Info", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND "
				+ "business_id = " + bus_id,null);
	}

	/**
	 * Rewrites the full customer record and returns the count from the helper's update, which a
	 * caller can test for 0 to tell that no row with this ctm_id exists for this user and team.
	 * update_type takes getUpdate and Time takes getCreate_time.
	 */
	protected int updateCustomerInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, CustomerItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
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
		values.put("joined_user_list", mItem.getJoinedJson());
        values.put("update_type", mItem.getUpdate());
		// Placeholders are bound in order: teamId to TeamId, userId to UserID and the customer id
		// to ctm_id.
		String whereClause = "TeamId = ? AND UserID = ? AND ctm_id = ?";
		String[] whereArgs = {teamId + "",userId + "",mItem.getCustomer_id() + ""};
		int ret = mDataBaseHelper.update("Customer_Info", values, whereClause, whereArgs);
		return ret;	
	}
	
	/**
	 * 修改客户名和两个拼音
	 * */
	protected void updateCustomerName(DataBaseHelper mDataBaseHelper, int teamId, int userId, CustomerItem mItem){
		// Screen gets getSprll1 and initial gets getSprll2, matching updateCustomerInfo, so both
		// stored keys follow the new name the same way a full update would.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ctm_name", mItem.getCustomer_name());
		values.put("Screen", mItem.getSprll1());
		values.put("initial", mItem.getSprll2());
		mDataBaseHelper.update("Customer_Info", values, "TeamId = " + teamId + " AND "
				+ "UserID = " + userId + " AND ctm_id = " + mItem.getCustomer_id(), null);
	}

	/**
	 * Rewrites one Contacter_Info row found by team, user and ctt_id, including ctm_id, so the
	 * same call can move a contact to another customer.
	 */
	protected void updateContacterItem(DataBaseHelper mDataBaseHelper, int teamId, int userId, ContacterItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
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
		mDataBaseHelper.update("Contacter_Info", values, "TeamId = " + teamId + " AND "
				+ "UserID = " + userId + " AND ctt_id = " + mItem.getContacter_id(), null);
	}
	
	/**
	 * Writes into Customer_Business_Info, matched by business_id through ? placeholders; ctm_id is
	 * put as well, so the row's customer link follows the item.
	 */
	protected void updateBusinessList(DataBaseHelper mDataBaseHelper, int teamId, int userId, BusinessItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ctm_id", mItem.getCustomer_id());
        values.put("business_id", mItem.getBusiness_id());
		values.put("responsible", mItem.getResponsible());
		values.put("under", mItem.getUnder());
		values.put("joined", mItem.getJoined());
        String whereClause = "TeamId = ? AND UserID = ? AND business_id =? ";
        String[] whereArgs = new String[]{teamId + "",userId + "",mItem.getBusiness_id() + ""};
		mDataBaseHelper.update("Customer_Business_Info", values, whereClause , whereArgs);
	}
	
	/**
	 * Rewrites a Business_Info row, including mark_flag, unread and update_type; leader_id takes
	 * getLeader, and the key is bound through ? placeholders in the order team, user, business id.
	 */
	protected void updateBusinessItem(DataBaseHelper mHelper, int teamId, int userId, BusinessItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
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
        String whereClause = "TeamId = ? AND UserID = ? AND business_id = ?";
        String[] whereArgs = new String[]{teamId +"" , userId +"" , mItem.getBusiness_id() +""};
		mHelper.update("Business_Info", values, whereClause , whereArgs);
	}
	
	/**
	 * 修改商机名称和拼音
	 * */
	protected void updateBusinessName(DataBaseHelper mDataBaseHelper, int teamId, int userId, BusinessItem mItem){
		// Screen and initial use the same getSprll1 and getSprll2 mapping as updateBusinessItem,
		// so a rename leaves both columns consistent with a full rewrite.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("business_name", mItem.getBusiness_name());
		values.put("Screen", mItem.getSprll1());
		values.put("initial", mItem.getSprll2());
		mDataBaseHelper.update("Business_Info", values, "TeamId = " + teamId + " AND "
				+ "UserID = " + userId + " AND business_id = " + mItem.getBusiness_id(), null);
	}
    
	/**
	 * Takes userId before teamId, unlike most methods here. The reply is matched by progressId,
	 * filled from the item's getReportId because ReportReplyItem is reused for progress replies,
	 * and by replyId.
	 */
	protected void updateCustomerProgressReply(DataBaseHelper mHelper, int userId, int teamId, ReportReplyItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyerName", mItem.getReplyerName());
		values.put("receiverId", mItem.getReplyRecverId());
		values.put("receiverName", mItem.getReplyRecverName());
		values.put("content", mItem.getReplyContent());
		values.put("status", mItem.getReplyStatus());
		values.put("type", mItem.getReplyType());
		values.put("time", mItem.getReplyTime());

        String whereClause = "UserID = " + userId + " AND TeamId = " + teamId + " AND "
        		           + "progressId = " + mItem.getReportId() + " AND replyId = " + mItem.getReplyId() ;
		mHelper.update("CustomerProgressReply", values, whereClause , null);
	}
	
	/**
	 * 批量更新客户进展阅读状态
	 * */
	protected void updateBusProgressReplyNewlyReadFlag(DataBaseHelper mHelper, int userId, int teamId){
		
		// The StringBuffer only holds the fixed where clause; every CustomerProgressReplyNewly row
		// of this user and team gets isRead 1. Arguments come as userId then teamId.
		StringBuffer buffer = new StringBuffer("UserID = " + userId + " AND "
                + "TeamId = " + teamId);
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", 1);
		mHelper.update("CustomerProgressReplyNewly", values, buffer.toString(), null);
	}
	
	/**
	 * Sets is_track on one locSignTimeList row by _id, the same shape as updateTrackInfo on
	 * another table.
	 */
	protected void updateLocSignTimeList(DataBaseHelper mDataBaseHelper, long rowId, int isTrack){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_track", isTrack);
		mDataBaseHelper.update("locSignTimeList", values, "_id = " + rowId, null);
	}
	
	/**
	 * 修改定位签到表
	 * */
	protected void updateLocSignData(DataBaseHelper mHelper, int teamId, int userId, int staffId, LocSignItem item){
		// Updates one locSignData row matched by team, user, StaffId and log id. Latitude and
		// longitude are appended to an empty string before storing, so those columns receive text
		// forms of whatever numbers the getters return.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("sign_time", item.getSignTime());
        values.put("latitude", item.getSignLatitude() + "");
        values.put("longitude", item.getSignLongitude() + "");
        values.put("address", item.getSignAddress());
		values.put("audioUrl", item.getSignAudioUrl());
		values.put("audioTime", item.getSignAudioTime());
		values.put("picJson", item.getSignPicJson());
		mHelper.update("locSignData", values, "TeamId = " + teamId + " AND "
				+ "UserID = " + userId + " AND StaffId = " + staffId + " AND "
				+ "logId = " + item.getSignLogId(), null);
	}

	/**
	 * Stores an unread count on one Customer_Info row; the number is written as given, not added
	 * to the stored value.
	 */
	protected void updateCustomerUnReadNum(DataBaseHelper mDataBaseHelper, int teamId, int userId, int ctm_id, int unReadNum) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("unread", unReadNum);
		mDataBaseHelper.update("Customer_Info", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND ctm_id = " + ctm_id, null);
		
	}
	
	/**
	 * Stores an unread count on one Business_Info row, written as given rather than added to the
	 * stored value.
	 */
	protected void updateBusinessUnReadNum(DataBaseHelper mDataBaseHelper, int teamId, int userId, int businessId, int num) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("unread", num);
		mDataBaseHelper.update("Business_Info", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND business_id = " + businessId, null);	
	}
	
	/**
	 * 修改合同列表
	 * */
	protected void updateContractList(DataBaseHelper mDataBaseHelper, int teamId, int userId, ContractItem item) {
		
		// Updates the responsible, handle and under flags of one ContractList row by con_id.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("responsible", item.getResponsible());
		values.put("handle", item.getHandle());
		values.put("under", item.getUnder());
		mDataBaseHelper.update("ContractList", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + item.getCon_id(), null);
	}
	
	/**
	 * 修改合同所属的客户
	 * */
	protected void updateCustomerContractInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, int con_id, int ctm_id) {
		
		// Moves a contract to another customer by setting ctm_id only; business_id is left as
		// stored, unlike updateBusContractInfo which sets both.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ctm_id", ctm_id);
		mDataBaseHelper.update("ContractInfo", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + con_id, null);		
	}
	
	/**
	 * Sets both the customer and business links of one ContractInfo row, matched by team, user and
	 * con_id.
	 */
	protected void updateBusContractInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, int con_id, int ctm_id, int bus_id) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("ctm_id", ctm_id);
		values.put("business_id", bus_id);
		mDataBaseHelper.update("ContractInfo", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + con_id, null);	
	}
	
	/**
	 * 修改合同信息
	 * */
	protected void updateContractInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, ContractItem item) {
		
		// Rewrites a ContractInfo row from a ContractItem. Some column names differ from getter
		// names: leader_id takes getLeader, business_id takes getBus_id, content takes getNote and
		// picJson takes getPic_Json; Screen and initial follow the getSprll1 and getSprll2
		// mapping.
		ContentValues values = new ContentValues();
		values.clear();		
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
		mDataBaseHelper.update("ContractInfo", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + item.getCon_id(), null);
	}
	
	/**
	 * 修改合同已读状态
	 * */
	protected void updateContractInfoRead(DataBaseHelper mDataBaseHelper, int teamId, int userId, ContractItem item) {
				
		// Writes only the unread value carried in the item, on the row matched by team, user and
		// the item's con_id.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("unread", item.getUnread());
		mDataBaseHelper.update("ContractInfo", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + item.getCon_id(), null);
	}
	
	/**
	 * Writes the same unread column as updateContractInfoRead, but the value comes as a plain int
	 * instead of from a ContractItem.
	 */
	protected void updateContractInfoSize(DataBaseHelper mDataBaseHelper, int teamId, int userId, int con_id, int unread) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("unread", unread);
		mDataBaseHelper.update("ContractInfo", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + con_id, null);
	}

	/**
	 * 修改回款计划信息
	 * */
	protected void updateRepayPlan(DataBaseHelper mDataBaseHelper, int teamId, int userId, PlanItem item) {
		
		// Rewrites one repayment plan row matched by team, user, con_id and plan_id; TeamId and
		// UserID are also put with the values matched on. repay_money takes getBack_money and
		// content takes getNote.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", teamId);
		values.put("UserID", userId);
		values.put("plan_times", item.getPlan_times());
		values.put("plan_time", item.getPlan_time());
		values.put("plan_money", item.getPlan_money());
		values.put("repay_money", item.getBack_money());
		values.put("invoice_money", item.getInvoice_money());
		values.put("is_repay", item.getIs_repay());
		values.put("content", item.getNote());
		mDataBaseHelper.update("RepayPlan", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + item.getCon_id() + " AND plan_id = " + item.getPlan_id(), null);	
	}
	
	/**
	 * Writes only the three money columns of the plan, leaving plan_times, dates, is_repay and the
	 * note unchanged.
	 */
	protected void updateRepayPlanMoney(DataBaseHelper mDataBaseHelper, int teamId, int userId, PlanItem item) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("plan_money", item.getPlan_money());
		values.put("repay_money", item.getBack_money());
		values.put("invoice_money", item.getInvoice_money());
		mDataBaseHelper.update("RepayPlan", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + item.getCon_id() + " AND plan_id = " + item.getPlan_id(), null);	
	}

	/**
	 * 修改还款信息
	 * */
	protected void updateConRepayLog(DataBaseHelper mHelper, int teamId, int userId, RepayItem item) {
		
		// Rewrites one RepayLog row matched by team, user, contract, plan and repay id; content
		// takes getRepay_note.
		ContentValues values = new ContentValues();
		values.clear();
		values.put("repay_time", item.getRepay_time());
		values.put("repay_money", item.getRepay_money());
		values.put("is_open_invoice", item.getIs_open_invoice());
		values.put("pay_type", item.getPay_type());
		values.put("content", item.getRepay_note());
		mHelper.update("RepayLog", values, "TeamId" 
				+ " = " + teamId + " AND UserID = " + userId + " AND con_id" 
				+ " = " + item.getCon_id() + " AND plan_id = " + item.getPlan_id() + " AND "
				+ "repay_id = " + item.getRepay_id(), null);
	}

	/**
	 * Updates the list-membership flags of one ContacterList row by ctt_id, the contact
	 * counterpart of updateCustomerList.
	 */
	protected void updateContacter(DataBaseHelper mHelper, int teamId, int userId, ContacterItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();		
		values.put("responsible", mItem.getResponsible());
		values.put("under", mItem.getUnder());
		values.put("joined", mItem.getJoined());
		mHelper.update("ContacterList", values, "TeamId = " 
				+ teamId + " AND UserID = " + userId + " AND ctt_id"
				+ " = " + mItem.getContacter_id(), null);
	}

	/**
	 * Writes read flag, send and read counts, content and file JSON of one MsgPubNotice row by its
	 * local _id; content takes getContentUrl.
	 */
	protected void updateMsgPubNotice(DataBaseHelper mHelper, NoticeData mData) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", mData.getReadFlag());
		values.put("send_num", mData.getSendNum());
		values.put("read_num", mData.getReadNum());
		values.put("content", mData.getContentUrl());
		values.put("FileJson", mData.getFileJson());
		mHelper.update("MsgPubNotice", values, "_id" + " = " + mData.getRowId(), null);
	}
	
	/**
	 * Sets only isRead of one MsgPubNotice row by _id.
	 */
	protected void updateMsgPubNoticeReadFlag(DataBaseHelper mHelper, long rowId, int readFlag){
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", readFlag);
		mHelper.update("MsgPubNotice", values, "_id" + " = " + rowId, null);
	}

	/**
	 * Makes the read flags of all notices of this user and team follow the given unread list, with
	 * userId passed before teamId. With an empty list every notice gets isRead 1; a null list
	 * throws at size.
	 */
	public void updatePublicNoticeUnreadFlag(DataBaseHelper mHelper, int userId, int teamId, ArrayList<Integer> unreadList) {

		String whereClause = "UserID = " + userId + " and TeamId = " + teamId;
		if (unreadList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			// Builds the IN list the same way as updateMemorandumNoticeReadStatus, so [3, 5]
			// becomes (3,5).
			for (int i = 0; i < unreadList.size(); i++) {
				if (i == 0) {
					buffer.append("(");
				}

				buffer.append(unreadList.get(i));

				if (i == unreadList.size() - 1) {
					buffer.append(")");
				} else {
					buffer.append(",");
				}
			}

			// First every notice whose Msg_id is not in the list is set to 1, then the same
			// ContentValues is cleared and reused to set 0 on those in the list; the two where
			// clauses pick disjoint rows. With list (3,5), notice 4 ends at 1 and notices 3 and 5
			// at 0.
			ContentValues values = new ContentValues();
			values.clear();
			values.put("isRead", 1);
			mHelper.update("MsgPubNotice", values, whereClause + " and " + "Msg_id"
					+ " not in " + buffer.toString(), null);

			values.clear();
			values.put("isRead", 0);
			mHelper.update("MsgPubNotice", values, whereClause + " and " + "Msg_id" 
			+ " in " + buffer.toString(), null);
		} else {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("isRead", 1);
			mHelper.update("MsgPubNotice", values, whereClause, null);
		}
	}

	/**
	 * Writes content and FileJson of one rule row by _id; content takes getContentUrl.
	 */
	public void updateRuleManagerInfo(DataBaseHelper mHelper, RuleData rData) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("content", rData.getContentUrl());
		values.put("FileJson", rData.getFileJson());
		mHelper.update("rule", values, "_id = " + rData.getRowId(), null);
	}

	/**
	 * Writes creator name, content, update time and top flag of one pubNews row by _id.
	 */
	public void updatePubNewInfo(DataBaseHelper mHelper, PubNewsData mData){
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("creator_name", mData.getCreatorName());
		values.put("content", mData.getContentUrl());
		values.put("update_time", mData.getUpdateTime());
		values.put("top", mData.getTopFlag());
		mHelper.update("pubNews", values, "_id = " + mData.getRowId(), null);
	}

	/**
	 * Not scoped by UserID: every star_class_info row with this TeamId and classId gets the new
	 * lastGetTime, so the value is shared by all users of the team stored on the device.
	 */
	public void updateStarClassLastTime(DataBaseHelper mHelper, int team_id, int class_id, long last_time) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("lastGetTime", last_time);
		mHelper.update("star_class_info", values, "TeamId" + 
				" = " + team_id + " AND classId = " + class_id, null);
	}

	/**
	 * Writes content, top flag, reply and read counts and file JSON of one BBSInfo row by _id;
	 * content takes getContent_url.
	 */
	public void updateBBSInfo(DataBaseHelper mHelper, BBSInfoData infoData){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("content", infoData.getContent_url());
		values.put("top", infoData.getTop());
		values.put("replyNum", infoData.getReply_num());
		values.put("read_num", infoData.getRead_num());
		values.put("FileJson", infoData.getFileJson());
		mHelper.update("BBSInfo", values, "_id" + " = " + infoData.getRow_id(), null);
	}
	
	/**
	 * Sets top on BBSInfo rows by TeamId and postsId only, so it reaches the post under whichever
	 * class it is stored.
	 */
	public void updateBBSInfoTopFlag(DataBaseHelper mHelper, int teamId, int post_id, int top) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("top", top);
		mHelper.update("BBSInfo", values, "TeamId = " + teamId + " and postsId" 
				+ " = " + post_id, null);
	}
	
	/**
	 * Rewrites one Memorandum row by _id; Time takes getUpdateTime, clock_time takes getNoticeTime
	 * and Title takes getLebel.
	 */
	public void updateMemorandum(DataBaseHelper mHelper, int teamId, int userId, MemorandumItem item) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("Time", item.getUpdateTime());
		values.put("content", item.getContent());
		values.put("clock_time", item.getNoticeTime());
		values.put("is_remind", item.getIsRemind());
		values.put("Title", item.getLebel());
		values.put("longitude", item.getLongitude());
		values.put("latitude", item.getLatitude());
		values.put("location", item.getLocation());
		values.put("reportPicJson", item.getPicJson());
		mHelper.update("Memorandum", values, "_id = " + item.getRowId(), null);
	}
	
	/**
	 * Stores a reply count as given on the BBSInfo row matched by team, classId and postsId;
	 * unlike updateBBSInfoTopFlag the class id is part of the match.
	 */
	public void updateBBSReplyNum(DataBaseHelper mHelper, int teamId, int type_id, int post_id, int size) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("replyNum", size);
		mHelper.update("BBSInfo", values, "TeamId = " + teamId + " and "
                + "classId = " + type_id + " and postsId = " + post_id, null);
	}

	/**
	 * Rewrites one ClueInfo row through ? placeholders and returns the helper's count, which is 0
	 * when no row matches team, user and clue_id. clue_status takes getStatus and clue_busi takes
	 * getBusiness.
	 */
	protected int updateClueInfo(DataBaseHelper mDataBaseHelper, int teamId, int userId, ClueItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("Time", mItem.getCreate_time());
		values.put("Screen", mItem.getSprll1());
		values.put("initial", mItem.getSprll2());
		values.put("update_time", mItem.getUpdate_time());
		values.put("unread", mItem.getUnread());
		values.put("leader_id", mItem.getLeader_id());
		values.put("clue_status", mItem.getStatus());
		values.put("clue_busi", mItem.getBusiness());
		values.put("clue_province", mItem.getProvince());
		values.put("clue_city", mItem.getCity());
		values.put("clue_addr", mItem.getAddress());
		values.put("clue_note", mItem.getNote());
        values.put("update_type", mItem.getUpdate());
        String whereClause = "TeamId = ? AND UserID = ? AND clue_id = ?";
        String[] whereArgs = new String[] {teamId + "",userId + "",mItem.getClue_id() + ""}; 
		int ret = mDataBaseHelper.update("ClueInfo", values, whereClause, whereArgs);
		return ret;
	}
	
	/**
	 * Writes responsible and under for a clue, matched the same way as updateClueInfo and in the
	 * same ClueInfo table, and returns the helper's count.
	 */
	protected int updateClueList(DataBaseHelper mDataBaseHelper, int teamId, int userId, ClueItem mItem) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("responsible", mItem.getResponsible());
		values.put("under", mItem.getUnder());
		String whereClause = "TeamId = ? AND UserID = ? AND clue_id = ?";
		String[] whereArgs = new String[] {teamId + "",userId + "",mItem.getClue_id() + ""};
		int ret = mDataBaseHelper.update("ClueInfo", values, whereClause, whereArgs);
		return ret;
	}

	/**
	 * Sets check_flag of one FormInfo row by team, user and form_id.
	 */
	public void updateReportStatus(DataBaseHelper mHelper, int team_id, int user_id, int form_id, int check_flag) {

		ContentValues values = new ContentValues();
		values.clear();
		values.put("check_flag", check_flag);
		mHelper.update("FormInfo", values, "TeamId = " + team_id + " and UserID"
				+ " = " + user_id + " and form_id = " + form_id, null);
	}

	/**
	 * Sets node_flag on the same FormInfo key as updateReportStatus.
	 */
	protected void updateNodeFlag(DataBaseHelper mHelper, int team_id, int user_id, int form_id, int node_flag) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("node_flag", node_flag);
		mHelper.update("FormInfo", values, "TeamId = " + team_id + " and UserID"
				+ " = " + user_id + " and form_id = " + form_id, null);
	}

	/**
	 * Sets manage_flag on the same FormInfo key; each of the three FormInfo setters changes a
	 * single column, so they can be called independently and in any order.
	 */
	protected void updateManageFlag(DataBaseHelper mHelper, int team_id, int user_id, int form_id, int manage_flag) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("manage_flag", manage_flag);
		mHelper.update("FormInfo", values, "TeamId = " + team_id + " and UserID"
				+ " = " + user_id + " and form_id = " + form_id, null);
	}

	/**
	 * Rewrites create_time, content and the user, picture and file JSON of one MicroCollaboration
	 * row by team, user and micro_id.
	 */
	public void updateMicroCollaborationInfo(DataBaseHelper mHelper, int teamId, int userId, CollaborationData data) {

		ContentValues values = new ContentValues();

		values.clear();
		values.put("create_time", data.getCreateTime());
		values.put("content", data.getContent());
		values.put("UserJson", data.getUserJson());
		values.put("picJson", data.getPicJson());
		values.put("FileJson", data.getFileJson());
		mHelper.update("MicroCollaboration", values,
				"TeamId = " + teamId + " and UserID = "
						+ userId + " and micro_id = " + data.getId(), null);
	}

	/**
	 * Writes update_time and the is_newFalg read flag together and reports whether any row
	 * matched: a count above 0 gives true, so a micro_id not stored for this team and user returns
	 * false.
	 */
	public boolean updateMicroCollaborationListData(DataBaseHelper mHelper, int teamId, int userId, int mic_id,
			int updateTime, int readFlag) {
		
		boolean isSuccess = false;
		ContentValues values = new ContentValues();
		values.clear();
		values.put("update_time", updateTime);
		values.put("is_newFalg", readFlag);

		int num = mHelper.update("MicroCollaboration", values,
				"TeamId = " + teamId + " and UserID"
						+ " = " + userId + " and micro_id = " + mic_id, null);
		if (num > 0) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Changes only is_newFalg, leaving update_time as stored.
	 */
	public void updateMicroCollaborationListDataReadFlag(DataBaseHelper mHelper, int teamId, int userId, int mic_id, int readFlag) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("is_newFalg", readFlag);
		mHelper.update("MicroCollaboration", values, "TeamId" 
				+ " = " + teamId + " and UserID = " + userId + " and " 
				+ "micro_id = " + mic_id, null);
	}

	/**
	 * Changes only update_time; together with the method above it covers the two columns
	 * updateMicroCollaborationListData writes in one call, without the matched-row result.
	 */
	public void updateMicroCollaborationListDataUpdateTime(DataBaseHelper mHelper, int teamId, int userId, int mic_id,
			int updateTime) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("update_time", updateTime);
		mHelper.update("MicroCollaboration", values,
				"TeamId = " + teamId + " and UserID"
						+ " = " + userId + " and micro_id = " + mic_id, null);
	}

	/**
	 * Rewrites one ContractProgress row by team, user and progressId, with userId passed before
	 * teamId. Column names differ from getters in places: sbmitterId takes getSubmit_id, location
	 * takes getAddr, audioPath takes getVoice_url and audioTime takes getVseconds.
	 */
	protected void updateContractProgress(DataBaseHelper mHelper, int userId, int teamId, InfoProgressItem item){
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("isRead", item.getIsRead());
		values.put("isGet", item.getIsGetDetail());
		values.put("sbmitterId", item.getSubmit_id());
		values.put("sbmitterName", item.getSubmit_name());
		values.put("sbmitterHead", item.getSubmit_head());
		values.put("lebel", item.getLebel());
		
		values.put("content", item.getContent());
		values.put("picJson", item.getPicJson());	
		values.put("location", item.getAddr());
		values.put("longitude", item.getLongitude());
		values.put("latitude", item.getLatitude());
		
		values.put("updateTime", item.getUpdate_time());
		values.put("createTime", item.getCreate_time());
		values.put("audioPath", item.getVoice_url());
		values.put("audioTime", item.getVseconds());
		mHelper.update("ContractProgress", values,
				"TeamId = " + teamId + " AND UserID = " + userId
						+ " AND progressId = " + item.getPro_id(), null);
	}
	
	/**
	 * Matches the reply by team, user and replyId only and writes progressId from getReportId, so
	 * the progress link is set from the item instead of being part of the match. userId comes
	 * before teamId.
	 */
	protected void updateContractProgressReply(DataBaseHelper mHelper, int userId, int teamId, ReportReplyItem mItem){
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("progressId", mItem.getReportId());
		values.put("replyerId", mItem.getReplyerId());
		values.put("replyerName", mItem.getReplyerName());
		values.put("receiverId", mItem.getReplyRecverId());
		values.put("receiverName", mItem.getReplyRecverName());	
		values.put("content", mItem.getReplyContent());
		values.put("status", mItem.getReplyStatus());
		values.put("type", mItem.getReplyType());
		values.put("time", mItem.getReplyTime());
		
		String whereClause = "TeamId = " + teamId + " AND UserID" 
				+ " = " + userId + " AND replyId = " + mItem.getReplyId();
		mHelper.update("ContractProgressReply", values, whereClause , null);
	}

	/**
	 * Rewrites one repay row by team, user and repay_id, including names, status, pay type, note
	 * and read flag.
	 */
	public void updateRepayLogInfo(DataBaseHelper mHelper, int teamId, int userId, RepayItemData data) {
		
		ContentValues values = new ContentValues();
		values.clear();
		values.put("creator_name", data.getCreator_name());
		values.put("checker_name", data.getChecker_name());
		values.put("con_name", data.getCon_name());
		values.put("con_name_initial", data.getCon_name_initial());
		values.put("con_name_spelling", data.getCon_name_spelling());
		values.put("repay_status", data.getRepay_status());
		values.put("pay_type", data.getPay_type());
		values.put("repay_note", data.getRepay_note());
		values.put("is_open_invoice", data.getIs_invoice());
		
		// Invoice details are taken from the data only when is_invoice equals 1; any other value
		// clears them to an empty title, money 0 and an empty number, so a row switched off
		// invoicing keeps no earlier invoice values.
		if (data.getIs_invoice() == 1) {
			values.put("invoice_title", data.getInvoice_title());
			values.put("invoice_money", data.getInvoice_money());
			values.put("invoice_num", data.getInvoice_num());
		}else {
			values.put("invoice_title", "");
			values.put("invoice_money", 0);
			values.put("invoice_num", "");
		}
		values.put("isRead", data.getIs_read());
		
		String whereClause = "TeamId" + 
				" = " + teamId + " AND UserID = " + userId + " AND repay_id"
				+ " = " + data.getRepay_id() ;
		mHelper.update("repay", values, whereClause, null);
	}

	/**
	 * Sets only repay_status of one repay row by team, user and repay_id.
	 */
	public void updateRepayLogStatus(DataBaseHelper mHelper, int teamId, int userId, int repay_id, int repay_status) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("repay_status", repay_status);

		String whereClause = "TeamId = " + teamId + " AND UserID = "
				+ userId + " AND repay_id = " + repay_id;
		mHelper.update("repay", values, whereClause, null);
	}
	
	/**
	 * Renames the business on CustomerProgress rows that link to both this customer and this
	 * business; rows of other customers are not matched even when their businessId is the same.
	 */
	public void updateBusProBusName(DataBaseHelper mHelper, int teamId, int userId, int customer_id, int business_id, String business_name) {

		ContentValues values = new ContentValues();
		values.clear();
		values.put("businessName", business_name);

		String whereClause = "TeamId = " + teamId + " AND UserID = "
				+ userId + " AND ctm_id = " + customer_id + " AND businessId = " + business_id;
		mHelper.update("CustomerProgress", values, whereClause, null);
	}
	
}
