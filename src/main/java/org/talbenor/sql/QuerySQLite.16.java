package org.talbenor.sql;
import android.database.Cursor;
import com.quadalix.cn.customer.contract.repayplan.RepayData;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.micro_collaboration.CollaboratioReplyDataManager;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.micro_collaboration.CollaborationDataManager;
import com.quadalix.cn.nb.NBReportData;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Read-side helpers over the local database. Every query is scoped to one TeamId and UserID, and
 * each method closes its cursor before returning.
 */
class QuerySQLite {


	/**
	 * selection is pasted verbatim as the IN list, so it must already be a comma-separated list of
	 * form ids, e.g. "3,7,12".
	 */
	protected ArrayList<Integer> queryManageList(DataBaseHelper mHelper, int team_id, int user_id,
												 String selection) {
		String sql = "SELECT * FROM " + "ManageFormList"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id
				+ " AND " + "form_id" + " in (" + selection + ")";
		ArrayList<Integer> mFormList = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor(sql);
		// Column indexes are looked up only when rows exist, so an empty result returns an empty
		// list without touching the columns.
		if (cursor.getCount() > 0) {
			int FORM_ID = cursor.getColumnIndexOrThrow("form_id");
			while (cursor.moveToNext()) {
				int form_id = (FORM_ID != -1) ? cursor.getInt(FORM_ID) : 0;
				mFormList.add(form_id);
			}
		}
		cursor.close();
		return mFormList;
	}

	/**
	 * selection follows the same comma-separated id rule as queryManageList.
	 */
	protected LinkedHashMap<Integer, NBReportItem> queryReportInfo(DataBaseHelper mHelper, int team_id,
																   int user_id, String selection) {
		String sql = "SELECT * FROM " + "FormInfo"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id
				+ " AND " + "form_id" + " in (" + selection + ")";
		// LinkedHashMap keeps cursor order. A repeated form_id replaces the earlier item but keeps
		// its original position.
		LinkedHashMap<Integer, NBReportItem> mHashMap = new LinkedHashMap<Integer, NBReportItem>();
		Cursor cursor = mHelper.getCursor(sql);
		if (cursor.getCount() > 0) {
			int FORM_ID 			= cursor.getColumnIndexOrThrow("form_id");
			int TITLE 				= cursor.getColumnIndexOrThrow("Title");
			int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
			int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
			int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
			int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
			int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");

			while (cursor.moveToNext()) {
				int form_id 			= (FORM_ID != -1)  ? cursor.getInt(FORM_ID) 		: 0;
				String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 		: "";
				long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)	: 0;
				int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)	: 0;
				String creator_name 	= (CREATOR_NAME != -1) ? cursor.getString(CREATOR_NAME) : "";
				String report_time 	= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) : "";
				long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;

				NBReportItem item = new NBReportItem();
				item.setForm_id(form_id);
				item.setTitle(title);
				item.setCreate_time(create_time);
				item.setCheck_flag(check_flag);
				item.setCreator(creator_name);
				item.setReport_time(report_time);
				item.setMax_report_time(max_report_time);
				mHashMap.put(form_id, item);
			}
		}
		cursor.close();

		return mHashMap;
	}

	protected NBReportItem queryReportInfoItem(DataBaseHelper mHelper, int team_id, int user_id,
											   int form_id) {
		String sql = "SELECT * FROM " + "FormInfo"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id
				+ " AND " + "form_id" + " = " + form_id;
		Cursor cursor = mHelper.getCursor(sql);
		// Stays null when no row matches, so callers must handle a null return.
		NBReportItem item = null;
		if (cursor.getCount() > 0) {
			// Only the first matching row is read, and node_flag and manage_flag are filled only
			// on this single-item path.
			if (cursor.moveToNext()){
				int TITLE 				= cursor.getColumnIndexOrThrow("Title");
				int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
				int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
				int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
				int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
				int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");
				int NODE_FLAG			= cursor.getColumnIndexOrThrow("node_flag");
				int MANAGE_FLAG			= cursor.getColumnIndexOrThrow("manage_flag");

				String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 			: "";
				long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)		: 0;
				int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)		: 0;
				String creator_name 	= (CREATOR_NAME != -1)? cursor.getString(CREATOR_NAME) 	: "";
				String report_time 		= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) 	: "";
				long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;
				int node_flag			= (NODE_FLAG != -1)    ? cursor.getInt(NODE_FLAG)   	: 0;
				int manage_flag			= (MANAGE_FLAG != -1)  ? cursor.getInt(MANAGE_FLAG) 	: 0;

				item = new NBReportItem();
				item.setTitle(title);
				item.setCreate_time(create_time);
				item.setCheck_flag(check_flag);
				item.setCreator(creator_name);
				item.setReport_time(report_time);
				item.setMax_report_time(max_report_time);
				item.setNode_flag(node_flag);
				item.setManage_flag(manage_flag);
				cursor.close();
			}else {
				cursor.close();
			}
		}else {
			cursor.close();
		}
		return item;
	}

	protected void queryNeedList(DataBaseHelper mHelper, int team_id, int user_id, NBReportData mNbReportData) {
		// The join returns form_id from both tables. The join condition makes the two equal, so
		// either column index gives the same value.
		String sql = "SELECT * FROM " + "NeedFormList" + " a,"
				+ "FormInfo" + " b" + " WHERE a." + "UserID"
				+ " = " + user_id + " AND a." + "TeamId" + " = " + team_id
				+ " AND b." + "UserID" + " = " + user_id
				+ " AND b." + "TeamId" + " = " + team_id
				+ " AND a." + "form_id" + " = b." + "form_id"
				+ " ORDER BY " + "create_time" + " DESC";
		Cursor cursor = mHelper.getCursor(sql);
		NBReportItem item;
		// The list is emptied first, so it holds only this query's rows, newest create_time first.
		mNbReportData.clearMyNBReportList();
		if (cursor.getCount() > 0) {
			int FORM_ID 			= cursor.getColumnIndexOrThrow("form_id");
			int TITLE 				= cursor.getColumnIndexOrThrow("Title");
			int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
			int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
			int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
			int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
			int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");
			while (cursor.moveToNext()) {
				int form_id 			= (FORM_ID != -1)  ? cursor.getInt(FORM_ID) 		: 0;
				String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 		: "";
				long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)	: 0;
				int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)	: 0;
				String creator_name 	= (CREATOR_NAME != -1) ? cursor.getString(CREATOR_NAME) : "";
				String report_time 	= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) : "";
				long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;

				// The returned item is filled in place and dereferenced without a check, so
				// getNBReportMap must return a non-null item for every form_id.
				item = mNbReportData.getNBReportMap(form_id);
				item.setForm_id(form_id);
				item.setTitle(title);
				item.setCreate_time(create_time);
				item.setCheck_flag(check_flag);
				item.setCreator(creator_name);
				item.setReport_time(report_time);
				item.setMax_report_time(max_report_time);
				mNbReportData.addMyNBReportList(form_id);
			}
		}
		cursor.close();
	}

    /**
     * Same shape as queryNeedList but over ManageFormList, and it rebuilds the manager list
     * instead of the need list.
     */
    protected void queryManageList(DataBaseHelper mHelper, int team_id, int user_id, NBReportData mNbReportData) {
        String sql = "SELECT * FROM " + "ManageFormList" + " a,"
                + "FormInfo" + " b" + " WHERE a." + "UserID"
                + " = " + user_id + " AND a." + "TeamId" + " = " + team_id
                + " AND b." + "UserID" + " = " + user_id
                + " AND b." + "TeamId" + " = " + team_id
                + " AND a." + "form_id" + " = b." + "form_id"
                + " ORDER BY " + "create_time" + " DESC";
        Cursor cursor = mHelper.getCursor(sql);
        NBReportItem item;
        mNbReportData.clearMyNBManagerList();
        if (cursor.getCount() > 0) {
            int FORM_ID 			= cursor.getColumnIndexOrThrow("form_id");
            int TITLE 				= cursor.getColumnIndexOrThrow("Title");
            int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
            int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
            int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
            int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
            int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");
            while (cursor.moveToNext()) {
                int form_id 			= (FORM_ID != -1)  ? cursor.getInt(FORM_ID) 		: 0;
                String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 		: "";
                long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)	: 0;
                int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)	: 0;
                String creator_name 	= (CREATOR_NAME != -1) ? cursor.getString(CREATOR_NAME) : "";
                String report_time 	= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) : "";
                long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;

                item = mNbReportData.getNBReportMap(form_id);
                item.setForm_id(form_id);
                item.setTitle(title);
                item.setCreate_time(create_time);
                item.setCheck_flag(check_flag);
                item.setCreator(creator_name);
                item.setReport_time(report_time);
                item.setMax_report_time(max_report_time);
                mNbReportData.addMyNBManagerList(form_id);
            }
        }
        cursor.close();
    }

	/**
	 * Returns two counts. Index 0 counts need forms with node_flag = 1, and index 1 counts managed
	 * forms with manage_flag = 1.
	 */
	protected int[] queryReportSize(DataBaseHelper mHelper, int team_id, int user_id) {
		String sql = "SELECT * FROM " + "NeedFormList" + " a,"
				+ "FormInfo" + " b" + " WHERE a." + "UserID"
				+ " = " + user_id + " AND a." + "TeamId" + " = " + team_id
				+ " AND b." + "UserID" + " = " + user_id
				+ " AND b." + "TeamId" + " = " + team_id
				+ " AND a." + "form_id" + " = b." + "form_id"
				+ " AND b." + "node_flag" + " = 1";
		int[] mLengs = new int[2];
		Cursor cursor = mHelper.getCursor(sql);
		mLengs[0] = cursor.getCount();
		cursor.close();

		sql = "SELECT * FROM " + "ManageFormList" + " a,"
				+ "FormInfo" + " b" + " WHERE a." + "UserID"
				+ " = " + user_id + " AND a." + "TeamId" + " = " + team_id
				+ " AND b." + "UserID" + " = " + user_id
				+ " AND b." + "TeamId" + " = " + team_id
				+ " AND a." + "form_id" + " = b." + "form_id"
				+ " AND b." + "manage_flag" + " = 1";
		cursor = mHelper.getCursor(sql);
		mLengs[1] = cursor.getCount();
		cursor.close();

		return mLengs;
	}

	protected ArrayList<Integer> queryMicroCollaborationListId(DataBaseHelper mHelper, int teamId, int userId){
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor("MicroCollaboration", new String[]{
					"micro_id"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId,
				null, null, null, null);

		if (cursor.getCount() > 0) {
			// The projection has a single column, so every value sits at index 0.
			int index = 0;
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(index));
			}
		}
		cursor.close();

		return list;
	}

	public ArrayList<Integer> queryMicroCollaborationReplyListId(DataBaseHelper mHelper, int teamId, int userId, int mic_id){
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					"replyId"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + mic_id,
				null, null, null, null);

		if (cursor.getCount() > 0) {
			int index = 0;
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(index));
			}
		}
		cursor.close();

		return list;
	}

	public int queryMicroCollaborationListInfo(DataBaseHelper mHelper, int teamId, int userId, CollaborationDataManager dataManager){
		Cursor cursor = mHelper.getCursor("MicroCollaboration", new String[]{
					"_id",
					"micro_id",
					"creater_id",
					"creator_name",
					"Title",
					"is_newFalg",
					"update_time"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId,
				null, null, null, "update_time" + " desc");
		// The row count is returned even when it is 0, so callers can tell an empty table from a
		// filled one.
		int count = cursor.getCount();
		if (count > 0) {

			while (cursor.moveToNext()) {
				// Indexes follow the projection order above. Reordering or inserting a column
				// there shifts every setter below.
				int index = 0;
				CollaborationData data = new CollaborationData();
				data.setRow_id(cursor.getLong(index ++));
				data.setId(cursor.getInt(index ++));
				data.setUserId(cursor.getInt(index ++));
				data.setUserName(cursor.getString(index ++));
				data.setTitle(cursor.getString(index ++));

				data.setReadFlag(cursor.getInt(index ++));
				// update_time is read with getInt, so stored values must fit in 32 bits.
				data.setUpdateTime(cursor.getInt(index ++));

				// The second argument is true only when the creator is the current user.
				dataManager.addData(data, (userId == data.getUserId()));
			}
		}
		cursor.close();
		return count;
	}

	public void queryMicroCollaborationInfo(DataBaseHelper mHelper, int teamId, int userId, CollaborationData infoData){
		Cursor cursor = mHelper.getCursor("MicroCollaboration", new String[]{
					/*0*/"creater_id",
					/*1*/"creator_name",
					/*2*/"Title",
					/*3*/"content",
					/*4*/"UserJson",
					/*5*/"picJson",
					/*6*/"FileJson",
					/*7*/"create_time"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + infoData.getId(),
				null, null, null, null);

		// When no row matches, infoData is left untouched. Otherwise only the first row is used.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = 0;
			infoData.setUserId(cursor.getInt(index ++));
			infoData.setUserName(cursor.getString(index ++));
			infoData.setTitle(cursor.getString(index ++));
			infoData.setContent(cursor.getString(index ++));

			String userjson = cursor.getString(index ++);
			String picjson = cursor.getString(index ++);
			String filejson = cursor.getString(index ++);
			infoData.setCreateTime(cursor.getInt(index ++));

			// Old lists are cleared before parsing, so a row with no JSON leaves them empty. Null
			// JSON is stored as "" instead of null.
			infoData.getUserList().clear();
			if (userjson != null && userjson.length() > 0) {
				infoData.setUserJson(userjson);
				UserJsonManager userJM = new UserJsonManager();
				infoData.setUserList(userJM.parseJsonUserList(userjson));
			}else {
				infoData.setUserJson("");
			}

			// One PicJsonManager parses both the image JSON and the file JSON.
			PicJsonManager picJM  = new PicJsonManager();
			infoData.getPicList().clear();
			if (picjson != null && picjson.length() > 0) {
				infoData.setPicJson(picjson);
				infoData.setPicList(picJM.parseJsonImageUrl(picjson));
			}else {
				infoData.setPicJson("");
			}

			infoData.getFileList().clear();
			if (filejson != null && filejson.length() > 0) {
				infoData.setFileJson(filejson);
				infoData.setFileList(picJM.parseJsonFileUrl(filejson));
			}else {
				infoData.setFileJson("");
			}

		}
		cursor.close();
	}

	public int queryMicroCollaborationReplyList(DataBaseHelper mHelper, int teamId, int userId, int mic_id,
												int start, int limit, CollaboratioReplyDataManager dataManager){
		// start 0 is the first page, so earlier replies are dropped. Later pages append to what is
		// already loaded.
		if (start == 0) {
			dataManager.clearData();
		}
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					/*0*/"replyId",
					/*1*/"creater_id",
					/*2*/"creator_name",
					/*3*/"Title",
					/*4*/"content",
					/*5*/"UserJson",
					/*6*/"picJson",
					/*7*/"FileJson",
					/*8*/"create_time",
					/*9*/"longitude",
					/*10*/"latitude",
					/*11*/"address",
					/*12*/"create_date"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + mic_id,
				null, null, null, "create_time" + " desc",
				start + ", " + limit);
		// This is the row count for this page only. A value of 0 means no replies exist past
		// start.
		int count = cursor.getCount();
		if (count > 0) {
			paserCursorMicroCollaborationReplyList(cursor, dataManager);
		}
		cursor.close();

		return count;
	}

	/**
	 * sql_in_str must be a comma-separated list of replyIds. Unlike the paged variant, this one
	 * always clears the manager first.
	 */
	public int queryMicroCollaborationReplyList(DataBaseHelper mHelper, int teamId, int userId, int mic_id,
												String sql_in_str, CollaboratioReplyDataManager dataManager){
		dataManager.clearData();
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					/*0*/"replyId",
					/*1*/"creater_id",
					/*2*/"creator_name",
					/*3*/"Title",
					/*4*/"content",
					/*5*/"UserJson",
					/*6*/"picJson",
					/*7*/"FileJson",
					/*8*/"create_time",
					/*9*/"longitude",
					/*10*/"latitude",
					/*11*/"address",
					/*12*/"create_date"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + mic_id
						+ " and " + "replyId" + " in (" + sql_in_str + ")",
				null, null, null, "create_time" + " desc");
		int count = cursor.getCount();
		if (count > 0) {
			paserCursorMicroCollaborationReplyList(cursor, dataManager);
		}
		cursor.close();

		return count;
	}

	/**
	 * Both callers project the same 13 columns in the same order, and the indexes below depend on
	 * that order. The cursor must still sit before its first row, because reading starts with
	 * moveToNext.
	 */
	private void paserCursorMicroCollaborationReplyList(Cursor cursor, CollaboratioReplyDataManager dataManager){
		// The parsers are created once per call and reused for every row.
		UserJsonManager userJM = new UserJsonManager();
		PicJsonManager picJM = new PicJsonManager();
		while (cursor.moveToNext()) {
			int index = 0;
			CollaborationData data = new CollaborationData();
			data.setId(cursor.getInt(index ++));
			data.setUserId(cursor.getInt(index ++));
			data.setUserName(cursor.getString(index ++));
			data.setTitle(cursor.getString(index ++));
			data.setContent(cursor.getString(index ++));

			String userjson = cursor.getString(index ++);
			String picjson = cursor.getString(index ++);
			String filejson = cursor.getString(index ++);

			data.setCreateTime(cursor.getInt(index ++));
			data.setLongitude(cursor.getString(index ++));
			data.setLatitude(cursor.getString(index ++));
			data.setDetail_addr(cursor.getString(index ++));
			data.setCreateDateStr(cursor.getString(index ++));

			// Lists are reset per row, so a reply with empty JSON never carries parsed entries.
			// Its JSON string is stored as "".
			data.getUserList().clear();
			if (userjson != null && userjson.length() > 0) {
				data.setUserJson(userjson);
				data.setUserList(userJM.parseJsonUserList(userjson));
			}else {
				data.setUserJson("");
			}

			data.getPicList().clear();
			if (picjson != null && picjson.length() > 0) {
				data.setPicJson(picjson);
				data.setPicList(picJM.parseJsonImageUrl(picjson));
			}else {
				data.setPicJson("");
			}

			data.getFileList().clear();
			if (filejson != null && filejson.length() > 0) {
				data.setFileJson(filejson);
				data.setFileList(picJM.parseJsonFileUrl(filejson));
			}else {
				data.setFileJson("");
			}

			dataManager.addData(data);
		}
	}

	public int queryMicroCollaborationLastReplyTime(DataBaseHelper mHelper, int teamId,
													int userId, int micro_id){
		// Sorted by create_time descending, so the first row is the latest reply.
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					"create_time"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + micro_id,
				null, null, null, "create_time" + " Desc");

		// Returns 0 when the collaboration has no replies.
		int time = 0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			time = cursor.getInt(0);
		}

		cursor.close();
		return time;
	}

	public void queryRepayLogList(DataBaseHelper mHelper, int teamId, int userId, int con_id, RepayData repayData) {
		String[] clus = {
				"repay_id",
				"repay_time",
				"repay_money",
				"repay_status",
				"repay_user"
		};
		// No ORDER BY is given, so entries arrive in whatever order SQLite returns.
		String selection = "UserID" + " = " + userId
				+ " AND " + "TeamId" + " = " + teamId
				+ " AND " + "con_id" + " = " + con_id;
		Cursor cursor = mHelper.getCursor("RepayLog", clus, selection, null, null, null, null);
		RepayItem mRepayItem = null;
		// Cleared before the query, so a contract with no rows leaves repayData empty.
		repayData.clearData();
		if (cursor.getCount() > 0) {
			int index = 0;
			while (cursor.moveToNext()) {
				index = 0;
				mRepayItem = new RepayItem();
				// con_id is not in the projection, so it comes from the argument.
				mRepayItem.setCon_id(con_id);
				// Indexes follow the order of clus, so changing clus means changing these reads.
				mRepayItem.setRepay_id(cursor.getInt(index++));
				mRepayItem.setRepay_time(cursor.getInt(index++));
				// repay_money is read as a double, while the other numeric columns are read as
				// ints.
				mRepayItem.setRepay_money(cursor.getDouble(index ++));
				mRepayItem.setRepay_status(cursor.getInt(index++));
				mRepayItem.setRepay_userName(cursor.getString(index++));

				repayData.addData(mRepayItem);
			}
		}

		cursor.close();
	}


}
