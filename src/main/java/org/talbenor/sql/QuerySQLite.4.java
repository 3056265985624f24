package org.talbenor.sql;

import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.newlyreply.NewlyReplyData;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

/**
 * Reads data from the local SQLite database: daily reports, their replies, newly received replies,
 * cached report and task content, and labels.
 */
class QuerySQLite {

	// Query one page of daily reports; returns false while a full page was read
	private boolean queryDaily(DataBaseHelper mHelper,int team_id, int user_id, int user_type,int reporter_id, ReportDataManger rdManger,int currentNum,int dataNum){
		boolean isFinish = true;
		// UserID and TeamId always filter the rows. user_type and reporter_id narrow the query
		// only when they are above 0, so 0 or a negative value matches any.
		StringBuffer buffer = new StringBuffer("UserID = " + user_id + " and TeamId = "+ team_id);
		if (user_type > 0) {
			buffer.append(" and ");
			buffer.append("UserType = " + user_type);
		}
		if (reporter_id > 0) {
			buffer.append(" and ");
			buffer.append("reporterId = " + reporter_id);
		}
		Cursor cursor = mHelper.getCursor("Daily", new String[]{"reportId","reporterId", "sender_name","reportContent","reportPicJson","reportTime","isRead","reportLebel","isGet","UserType","UserJson","CopyUserJson","FileJson"},
				buffer.toString(), null, null, null, "reportTime DESC",currentNum+", "+dataNum);
		int count = cursor.getCount();
		// A page counts as unfinished only when exactly dataNum rows came back. A last page that
		// is exactly full therefore reports false, and the next call then gets 0 rows and returns
		// true.
		if(count == dataNum){
			isFinish = false;
		}
		if(count > 0){
			while(cursor.moveToNext()){
				int report_id= cursor.getInt(0);
				int reporter= cursor.getInt(1);
				String reporter_name= cursor.getString(2);
				String content= cursor.getString(3);
				String report_pic_json = cursor.getString(4);
				int report_time= cursor.getInt(5);
				int is_read= cursor.getInt(6);
				String report_lebel= cursor.getString(7);
				int is_get = cursor.getInt(8);
				int userType = cursor.getInt(9);
				String userJson = cursor.getString(10);
				String copyJson = cursor.getString(11);
				String fileJson = cursor.getString(12);
				// The setters below overwrite the fields of whatever item rdManger returns for
				// this report id.
				ReportItem item = rdManger.getReportItem(report_id);
				item.setUserType(userType);
				item.setIsRead(is_read);
				item.setReportId(report_id);
				item.setReporterId(reporter);
				item.setReporterName(reporter_name);
				// Null columns become "" so the stored fields are never null and the isEmpty
				// checks below behave the same for both.
				if(content == null){
					content = "";
				}
				item.setReportContent(content);
				if(report_pic_json == null){
					report_pic_json = "";
				}
				item.setReportPicJson(report_pic_json);
				item.setReportTime(report_time);
				item.setReportLebel(report_lebel);
				item.setIsGet(is_get);
				if(userJson == null){
					userJson = "";
				}
				item.setUserJson(userJson);
				if(fileJson == null){
					fileJson = "";
				}
				item.setFileJson(fileJson);
				PicJsonManager picJM = new PicJsonManager();
				// Each list is cleared before it is refilled so that reloading a report does not
				// duplicate its images, files or users.
				item.clearImageUrls();
				if(!TextUtils.isEmpty(report_pic_json) && report_pic_json.trim().length() > 0){
					item.addImageUrls(picJM.parseJsonImageUrl(report_pic_json));
				}
				item.clearFileList();
				if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0){
					item.addFileData(picJM.parseJsonFileUrl(fileJson));
				}
				UserJsonManager userJM = new UserJsonManager();
				item.clearUserList();
				if(!TextUtils.isEmpty(userJson) && userJson.trim().length() > 0){
					item.addUserList(userJM.parseJsonReportRecvUserList(userJson));
				}
				// This moves the current user's entry to the front of the receiver list. The break
				// is needed because the list changes inside an index loop, and only the first
				// match moves.
				for (int i = 0; i < item.getUserList().size(); i++) {
					if(item.getUserList().get(i).getUserId()==user_id){
						UserItem item1 = item.getUserList().remove(i);
						item.addUserList(0, item1);
						break;
					}
				}
				item.clearCopyList();
				if(!TextUtils.isEmpty(copyJson) && copyJson.trim().length() > 0){
					item.addCopyList(userJM.parseJsonReportCopyUserList(copyJson));
				}
				// The same reordering is applied to the copy list.
				for (int i = 0; i < item.getCopyList().size(); i++) {
					if(item.getCopyList().get(i).getUserId()==user_id){
						UserItem item1 = item.getCopyList().remove(i);
						item.addCopyUser(0, item1);
						break;
					}
				}
				// Replies are loaded with one extra query per report row.
				queryDailyReply(mHelper,team_id, user_id, report_id, rdManger);
				rdManger.addReportIdToList(userType, report_id);
				rdManger.addReportIdToReporterList(reporter, report_id);
			}
		}
		cursor.close();
		return isFinish;
	}

	// Query daily reports
	protected boolean queryDaily(DataBaseHelper mHelper,int team_id, int user_id, int user_type,int reporter_id, ReportDataManger rdManger,int currentNum){
		// The default page size is 15 rows.
		return queryDaily(mHelper, team_id, user_id, user_type, reporter_id, rdManger, currentNum, 15);
	}

	// Query daily reports by data size
	protected boolean queryDailySpecifySize(DataBaseHelper mHelper,int team_id, int user_id, int user_type,int reporter_id, ReportDataManger rdManger,int dataNum){
		// This reads the newest dataNum rows, starting at offset 0.
		return queryDaily(mHelper, team_id, user_id, user_type, reporter_id, rdManger, 0, dataNum);
	}

	// Query daily replies
	protected void queryDailyReply(DataBaseHelper mHelper,int team_id,int user_id,int reportId,ReportDataManger rdManger){
		Cursor c = mHelper.getCursor("DailyReply", 
				new String[]{"replyId", "replyerId", "sender_name","replyRecverId","receiver_name","replyContent","replyType","replyTime","replyStatus"},
				"reportId = " + reportId + " and TeamId = " + team_id + " and UserID = "+user_id,null, null, null, "replyTime ASC");
		// The reply id list is cleared first so that repeated calls do not stack duplicate ids.
		rdManger.getReplyList(reportId).clear();
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				int reply_id= c.getInt(0);
				int replyer_id= c.getInt(1);
				String replyer_name= c.getString(2);
				int reply_recver_id= c.getInt(3);
				String reply_recver_name= c.getString(4);
				String reply_content= c.getString(5);
				int reply_type= c.getInt(6);
				int reply_time= c.getInt(7);
				int reply_status= c.getInt(8);
				rdManger.addReplyIdToList(reportId, reply_id);
				ReportReplyItem mItem = rdManger.getReplyItem(reply_id);
				mItem.setReplyId(reply_id);
				mItem.setReplyerId(replyer_id);
				mItem.setReplyerName(replyer_name);
				mItem.setReplyRecverId(reply_recver_id);
				mItem.setReplyRecverName(reply_recver_name);
				mItem.setReplyContent(reply_content);
				mItem.setReplyType(reply_type);
				mItem.setReplyTime(reply_time);
				// A stored status of 1 is handed on as 2; every other value passes through
				// unchanged.
				if(reply_status == 1){
					reply_status = 2;
				}
				mItem.setReplyStatus(reply_status);
			}
		}
		c.close();
	}

	// Count newly list data
	protected int [] queryNewlyReplyNum(DataBaseHelper mHelper,int team_id, int user_id,int isRead, int type){
		Cursor c = mHelper.getCursor("NewReply", new String[]{"replyerId"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND isRead = " + isRead + " AND reportType = " + type,
				null, null, null, "replyTime DESC");
		// arr[0] holds the matching row count, and arr[1] the replyerId of the newest row, or 0
		// when there are no rows.
		int arr[] = new int[2];
		arr[0] = c.getCount();
		if(arr[0] > 0){
			c.moveToFirst();
			int idx=c.getColumnIndexOrThrow("replyerId");
			arr[1]=c.getInt(idx);
		}
		c.close();
		return arr;
	}
	
	// Query newly list data
	protected boolean queryNewlyReply(DataBaseHelper mHelper,int team_id, int user_id, NewlyReplyData data,
			   int isRead, int type,int currentNum){
		boolean isFinish = true;
		String[] column = {"_id", "reportId", "replyerId", "replyContent", "replyTime"};
		String selection = "UserID = " + user_id + " AND TeamId = " + team_id + " AND isRead = "
				+ isRead + " AND reportType = " + type;
		Cursor c;
		// Unread rows (isRead 0) are all read at once and currentNum is ignored. Read rows are
		// paged 15 at a time.
		if(isRead == 0){
			c = mHelper.getCursor("NewReply", column, selection, null, null, null,
                                  "replyTime DESC");
		}else{
			c = mHelper.getCursor("NewReply", column, selection, null, null, null,
					"replyTime DESC",currentNum+", 15");
		}
		int count = c.getCount();
		if(count == 15){
			isFinish = false;
		}
		if(count > 0){
			while (c.moveToNext()) {
				int _id= c.getInt(0);
				int reportId= c.getInt(1);
				int replyerId= c.getInt(2);
				String replyContent= c.getString(3);
				int replyTime= c.getInt(4);
				ReportReplyItem item = new ReportReplyItem();
				// The table's own _id is used as the reply id here.
				item.setReplyId(_id);
				item.setReportId(reportId);
				item.setReplyerId(replyerId);
				item.setReplyContent(replyContent);
				item.setReplyTime(replyTime);
				// Only type 1 rows go into data; rows of other types are read and dropped.
				if(type == 1){
					data.addDailyReplyData(item);
				}
			}
		}
		c.close();
		return isFinish;
	}

	// Query whether daily report exist by report id
	protected long queryIsDailyExist(DataBaseHelper mHelper,int team_id,int user_id, int report_id){
		// Returns -1 when no row matches, otherwise the row's _id.
		long result = -1;
		Cursor cursor = mHelper.getCursor("Daily", new String[]{"_id"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND reportId = " + report_id,
				null, null, null, null);
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	// Query daily report id list
	protected ArrayList<Integer> queryDailyId(DataBaseHelper mHelper, int team_id, int user_id,String reportIds){
		// reportIds is placed inside IN (...) unchanged, so it must already be a comma-separated
		// list of integers such as "3,7,9". Only ids already stored for this team and user are
		// returned.
		String string = "SELECT reportId FROM Daily WHERE TeamId = " + team_id
				+ " AND UserID = " + user_id + " AND reportId in (" + reportIds + ")";
		Cursor cursor = mHelper.getCursor(string);
		ArrayList<Integer> mDailyIdList = new ArrayList<Integer>();
		
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				int report_id = cursor.getInt(0);
				mDailyIdList.add(report_id);
			}
		}
		
		cursor.close();
		return mDailyIdList;
	}

	// Query whether daily replies is exist
	protected ArrayList<String> queryIsDailyReplyExist(DataBaseHelper mHelper,int team_id,int user_id){
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = mHelper.getCursor("DailyReply", new String[]{"reportId","replyId"},
				"TeamId = " + team_id + " and UserID = " + user_id, null, null, null, null);
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				// Each entry has the form "reportId_replyId"; report 12 with reply 5 gives "12_5".
				String str = c.getInt(0) +"_"+c.getInt(1);
				list.add(str);
			}
		}
		c.close();
		return list;
	}
	
	// Query whether daily replies is exist by report id and reply id
	protected long queryIsDailyReplyExist(DataBaseHelper mHelper,int team_id,int user_id, int reportId,int replyId){
		long result = -1;
		Cursor c = mHelper.getCursor("DailyReply", new String[]{"_id"}, 
				"reportId = " + reportId + " AND replyId = " + replyId + " and TeamId = " + team_id+" and UserID = "+user_id,
				null, null, null, null);
		// From the position before the first row, moveToNext lands on the first row.
		if(c.getCount() > 0 && c.moveToNext()){
			result = c.getInt(0);
		}
		c.close();
		return result;
	}

	// Query daily reply id list
	protected ArrayList<Integer> queryDailyReplyId(DataBaseHelper mHelper, int team_id, int user_id,String replyIds){
		String string = "SELECT replyId FROM DailyReply WHERE TeamId = " + team_id
				+ " AND UserID = " + user_id + " AND replyId in (" + replyIds + ")";
		Cursor cursor = mHelper.getCursor(string);
		ArrayList<Integer> mDailyReplyIdList = new ArrayList<Integer>();
		
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				int reply_id = cursor.getInt(0);
				mDailyReplyIdList.add(reply_id);
			}
		}
		
		cursor.close();
		return mDailyReplyIdList;
	}
	
	// Query daily cache exist
	protected int queryDailyCacheIsExist(DataBaseHelper mHelper,int team_id,int user_id){
		int result = -1;
		Cursor c = mHelper.getCursor("ReportCache", new String[]{"_id"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and reportType = 1", null, null, null, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			result = c.getInt(0);
		}
		c.close();
		return result;
	}

	// Query daily cache
	protected String queryDailyCache(DataBaseHelper mHelper,int team_id,int user_id){
		// Returns "" when no row exists. A row whose column is null can still yield null.
		String str = "";
		Cursor c = mHelper.getCursor("ReportCache", new String[]{"cacheContent"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and reportType = 1", null, null, null, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			str = c.getString(0);
		}
		c.close();
		
		return str;
	}

	// Query task cache
	protected String queryTaskCache(DataBaseHelper mHelper,int team_id,int user_id){
		String str = "";
		Cursor c = mHelper.getCursor("CacheTask", new String[]{"content"}, 
				"UserID = " + user_id + " and TeamId = " + team_id, null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			str = c.getString(0);
		}
		c.close();
		
		return str;
	}

	// Query task reply cache
	protected String queryTaskReplyCache(DataBaseHelper mHelper,int team_id,int user_id, int TaskId) {
		String str = "";
		Cursor c = mHelper.getCursor("CacheTaskReply", new String[]{"content"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND TaskId = " + TaskId,
				null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			str = c.getString(0);
		}
		c.close();
		
		return str;
	}

	// Query task reply cache exist
	protected int queryTaskReplyCacheIsExist(DataBaseHelper mHelper,int team_id,int user_id, int TaskId) {
		int result = -1;
		Cursor c = mHelper.getCursor("CacheTaskReply", new String[]{"_id"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND TaskId = " + TaskId,
				null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			result = c.getInt(0);
		}
		c.close();
		return result;
	}

	// Query task cache exist
	protected int queryTaskCacheIsExist(DataBaseHelper mHelper,int team_id,int user_id){
		int result = -1;
		Cursor c = mHelper.getCursor("CacheTask", new String[]{"_id"}, 
				"UserID = " + user_id + " and TeamId = " + team_id, null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			result = c.getInt(0);
		}
		c.close();
		
		return result;
	}
	
	// Query the reporter of the newest unread daily report
	protected int queryNewlyDailyReporter(DataBaseHelper mHelper,int team_id,int user_id){
		int result = -1;
		Cursor cursor = mHelper.getCursor("Daily", new String[]{"reporterId"}, 
				"UserID = " + user_id + " and TeamId = "+ team_id 
				+ " and UserType IN (1, 3) and isRead = 0", 
				null, null, null, "reportTime desc");
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
	
	// Query daily report info
	protected void queryDaily(DataBaseHelper mHelper,ArrayList<Integer> reportIds,int team_id, int user_id, ReportDataManger rdManger,boolean reflush){
		// An empty id list does nothing.
		if(reportIds.size() > 0){
			StringBuffer buffer = new StringBuffer();
			// This builds the list in brackets; for example, [4, 9] gives "(4,9)".
			for(int i = 0;i<reportIds.size();i++){
				if(i == 0){
					buffer.append("(");
				}
				buffer.append(reportIds.get(i));
				if(i == reportIds.size()-1){
					buffer.append(")");
				}else{
					buffer.append(",");
				}
			}
			Cursor c = mHelper.getCursor("Daily", new String[]{"reporterId", "sender_name","reportContent","reportPicJson",
							"reportTime","reportLebel","isGet","UserType","reportId","UserJson","CopyUserJson","FileJson"},
					"reportId IN " + buffer.toString(), null, null, null, "reportTime"+(reflush?" ASC":" DESC"));
			// Only the row at the first cursor position is loaded: the oldest when reflush is
			// true, the newest otherwise.
			if(c.getCount() > 0){
				c.moveToFirst();
				int reporter= c.getInt(0);
				String reporter_name= c.getString(1);
				String content= c.getString(2);
				String report_pic_json = c.getString(3);
				int report_time= c.getInt(4);
				String report_lebel= c.getString(5);
				int is_get= c.getInt(6);
				int userType = c.getInt(7);
				int report_id = c.getInt(8);
				String userJson = c.getString(9);
				String copyJson = c.getString(10);
				String fileJson = c.getString(11);
				ReportItem item = rdManger.getReportItem(report_id);
				item.setUserType(userType);
				item.setReportId(report_id);
				item.setReporterId(reporter);
				item.setReporterName(reporter_name);
				if(content == null){
					content = "";
				}
				item.setReportContent(content);
				if(report_pic_json == null){
					report_pic_json = "";
				}
				item.setReportPicJson(report_pic_json);
				item.setReportTime(report_time);
				item.setReportLebel(report_lebel);
				item.setIsGet(is_get);
				if(userJson == null){
					userJson = "";
				}
				item.setUserJson(userJson);
				// copyJson is normalised and stored on the item here as well as parsed.
				if(copyJson == null){
					copyJson = "";
				}
				item.setCopyJson(copyJson);
				if(fileJson == null){
					fileJson = "";
				}
				item.setFileJson(fileJson);
				PicJsonManager picJM = new PicJsonManager();
				item.clearImageUrls();
				if(!TextUtils.isEmpty(report_pic_json) && report_pic_json.trim().length() > 0){
					item.addImageUrls(picJM.parseJsonImageUrl(report_pic_json));
				}
				item.clearFileList();
				if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0){
					item.addFileData(picJM.parseJsonFileUrl(fileJson));
				}
				UserJsonManager userJM = new UserJsonManager();
				item.clearUserList();
				if(!TextUtils.isEmpty(userJson) && userJson.trim().length() > 0){
					item.addUserList(userJM.parseJsonReportRecvUserList(userJson));
				}
				item.clearCopyList();
				if(!TextUtils.isEmpty(copyJson) && copyJson.trim().length() > 0){
					item.addCopyList(userJM.parseJsonReportCopyUserList(copyJson));
				}
				queryDailyReply(mHelper,team_id, user_id, report_id, rdManger);
				// When reflush is true, position 0 is passed to addReportIdToList; otherwise the
				// two-argument overload is used.
				if(reflush){
					rdManger.addReportIdToList(userType, 0,report_id);
				}else{
					rdManger.addReportIdToList(userType, report_id);
				}
				rdManger.addReportIdToReporterList(reporter, report_id);
			}
			c.close();
		}
	}

	// Query daily label
	protected ArrayList<String> queryReportLebel(DataBaseHelper mHelper,int team_id, int user_id){
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = mHelper.getCursor("ReportLebel", new String[]{"reportLebel"},
				"UserID = " + user_id + " and TeamId = " + team_id, null, null, null, null);
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				String lebel=c.getString(0);
				list.add(lebel);
			}
		}
		c.close();
		return list;
	}

	// Query labels of the given type
	protected void queryLebel(DataBaseHelper mHelper,int team_id, int user_id,int type,LebelManager manager) {
		Cursor c = mHelper.getCursor("Lebel", new String[]{"Lebel_Str"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and Lebel_Type = " + type,
				null, null, null, null);
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				String lebel_str= c.getString(0);
				manager.addLebel(lebel_str);
			}
		}
		c.close();
	}

	// Query whether a label of the given type is exist
	protected long queryIsExistLebel(DataBaseHelper mHelper,int team_id, int user_id,int type,String str){
		long result = -1;
		Cursor c = mHelper.getCursor("Lebel", new String[]{"_id"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and Lebel_Type = " + type + " and Lebel_Str = ?",
				new String[]{str}, null, null, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			// Returns the matching _id as a long, or -1 when the label is absent.
			long id = c.getLong(0);
			result = id;
		}
		c.close();
		return result;
	}

}
