package org.talbenor.sql;
import android.database.Cursor;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.locationsign.LocSignData;
import com.quadalix.cn.locationsign.LocSignItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class QuerySQLite {
	
	
	
	/**
	 * 查询选中项目下的所有跟进回复数据；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param proList		项目ID；
	 * @param dataManager	项目回复管理类；
	 */
	protected void queryCustomerProgressReply(DataBaseHelper mHelper,int userId,int teamId,
			ArrayList<Integer> proList,CustomerProgressDataManager dataManager){
		// Joins the ids into the IN list, for example [3, 7, 9] becomes "3,7,9".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < proList.size(); i++) {
			buffer.append(proList.get(i));
			if (i != proList.size()-1) {
				buffer.append(",");
			}
			// Each project's reply data is cleared before the query, so a project with no stored
			// replies ends up empty instead of keeping earlier data.
			dataManager.clearReplyData(proList.get(i));
		}
		String[] clus = {"replyId","replyerId","replyerName","receiverId",
				"receiverName","content","status","type","time","progressId"};
		Cursor cursor = mHelper.getCursor("CustomerProgressReply", clus, 
				"UserID = "+userId + " AND TeamId = "+teamId + " AND progressId IN ("+buffer.toString()+")", null, null, null, "time ASC ");
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				int reciverId = cursor.getInt(3);
				String reciverName = cursor.getString(4);
				String content = cursor.getString(5);
				int status = cursor.getInt(6);
				int type = cursor.getInt(7);
				int time = cursor.getInt(8);
				int proId = cursor.getInt(9);
				ReportReplyItem mItem = new ReportReplyItem();
				// The query spans several projects, so the report id comes from each row's
				// progressId column. The single-project overload uses proId directly.
				mItem.setReportId(proId);
				mItem.setReplyId(replyId);
				mItem.setReplyerId(replyerId);
				mItem.setReplyerName(replyerName);
				mItem.setReplyRecverId(reciverId);
				mItem.setReplyRecverName(reciverName);
				mItem.setReplyContent(content);
				mItem.setReplyStatus(status);
				mItem.setReplyType(type);
				mItem.setReplyTime(time);
				
				// The id goes into the project's ordered list, and the item is stored under its
				// reply id; both are needed for a reply to be found and shown.
				dataManager.addReplyIdToList(proId, replyId);
				dataManager.addReplyItem(replyId, mItem);
			}
		}
		cursor.close();
	}
	
	/**
	 * 查询选中项目下的所有跟进回复数据；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param proId 	项目ID；
	 * @param dataManager	项目回复管理类；
	 */
	protected void queryCustomerProgressReply(DataBaseHelper mHelper,int userId,int teamId,
			int proId,CustomerProgressDataManager dataManager){
		String[] clus = {"replyId","replyerId","replyerName","receiverId",
				"receiverName","content","status","type","time"};
		Cursor cursor = mHelper.getCursor(true, "CustomerProgressReply", clus, "UserID = "+userId + " AND TeamId = "+teamId + " AND progressId = "+proId, null, null, null, "time ASC ", null);
		// Cleared before reading, so an empty result leaves this project with no replies.
		dataManager.clearReplyData(proId);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				int reciverId = cursor.getInt(3);
				String reciverName = cursor.getString(4);
				String content = cursor.getString(5);
				int status = cursor.getInt(6);
				int type = cursor.getInt(7);
				int time = cursor.getInt(8);
				ReportReplyItem mItem = new ReportReplyItem();
				mItem.setReportId(proId);
				mItem.setReplyId(replyId);
				mItem.setReplyerId(replyerId);
				mItem.setReplyerName(replyerName);
				mItem.setReplyRecverId(reciverId);
				mItem.setReplyRecverName(reciverName);
				mItem.setReplyContent(content);
				mItem.setReplyStatus(status);
				mItem.setReplyType(type);
				mItem.setReplyTime(time);
				
				dataManager.addReplyIdToList(proId, replyId);
				dataManager.addReplyItem(replyId, mItem);
			}
		}
		cursor.close();
	}
	
	/**
	 * 根据客户ID查询该客户下的所有项目ID ；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param customerId 客户ID；
	 * @return
	 */
	protected ArrayList<Integer> queryCustomerProIds(DataBaseHelper mHelper,int userId,int teamId,int customerId){
		// Returns an empty list, never null, when the customer has no projects.
		ArrayList<Integer> list = new ArrayList<Integer>();
		String[] clus = {"progressId"};
		Cursor cursor = mHelper.getCursor("CustomerProgress", clus, "TeamId = "
				+ teamId + " AND UserID = " + userId+" AND ctm_id = "+customerId, null, null, null, null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				// Despite the variable name, this holds progressId, one per project of the
				// customer.
				int rowId = cursor.getInt(0);
				list.add(rowId);
			}
		}
		cursor.close();
		return list;
	}
	
		
	/**
	 * 查询业务跟进新回复数目；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @return
	 */
	protected int queryBusProgressReplyNewlyNUM(DataBaseHelper mHelper,int userId,int teamId){
		// Counts every unread row for the user and team; unlike the list queries, ctm_show is not
		// filtered here.
		Cursor cursor = mHelper.getCursor("CustomerProgressReplyNewly", new String[]{"_id"}, "TeamId = "+ teamId + " AND UserID = "
				+userId+" and isRead = 0 ", null, null, null, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}
	
	/**
	 * 查询业务跟进回复消息列表状态；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param isRead
	 * @return 数组[0]为消息条数，[1]为最新一条的回复人ID；
	 */
	protected int[] queryBusProgressReplyNewly(DataBaseHelper mHelper,int userId,int teamId,int isRead){
		String[]clus = {"replyerId"};
		Cursor cursor = mHelper.getCursor("CustomerProgressReplyNewly", clus, 
				new StringBuffer()
				.append("TeamId = "+ teamId )
				.append(" AND UserID = "+userId)
				.append(" AND isRead = "+ isRead)
				.append(" AND ctm_show = "+0).toString(), null, null, null, "time DESC");
		// arr[1] stays 0 when there are no rows; otherwise it is the replier of the newest
		// message, since rows are sorted by time descending.
		int[] arr = new int[2];
		arr[0] = cursor.getCount();
		int replyerId= 0;
		if (arr[0] > 0) {
			cursor.moveToFirst();
			replyerId = cursor.getInt(0);
		}
		arr[1] = replyerId;
		cursor.close();
		return arr;
	}
	
	/**
	 * 查询新跟进回复消息属于哪个客户
	 * @param mHelper
	 * @param userId 用户ID；
	 * @param teamId 工作组ID；
	 * @param isRead 查询条件，表示是否已读；非0,是已读；0 ，是未读；
	 * @return 客户ID及消息条目；
	 */
	protected LinkedHashMap<Integer, Integer>  queryCustomerProReplyNewlySize(DataBaseHelper mHelper,int userId,int teamId,int isRead){
		StringBuffer buffer = new StringBuffer()
		.append("TeamId = "+ teamId )
		.append(" AND UserID = "+userId)
		.append(" AND isRead = "+ isRead)
		.append(" AND ctm_show = "+0);
		// One row per customer with its message count; the map key is ctm_id, and LinkedHashMap
		// keeps the cursor's row order.
		String sql = "SELECT ctm_id,COUNT(1) FROM CustomerProgressReplyNewly WHERE "+ buffer.toString() +" GROUP BY ctm_id";
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, Integer>  mHashMap = new LinkedHashMap<Integer, Integer>();
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyerId = cursor.getInt(0);
				int  num= cursor.getInt(1);
				mHashMap.put(replyerId, num);
			}
		}
		cursor.close();
		return mHashMap;
	}
	
	/**
	 * 查询新跟进回复消息属于哪个业务
	 * @param mHelper
	 * @param userId 用户ID；
	 * @param teamId 工作组ID；
	 * @param isRead 查询条件，表示是否已读；非0,是已读；0 ，是未读；
	 * @return 业务ID及消息条目；
	 */
	protected LinkedHashMap<Integer, Integer>  queryBusProReplyNewlySize(DataBaseHelper mHelper,int userId,int teamId,int isRead){
		StringBuffer buffer = new StringBuffer()
		.append("TeamId = "+ teamId )
		.append(" AND UserID = "+userId)
		.append(" AND isRead = "+ isRead)
		.append(" AND ctm_show = "+0)
		.append(" AND businessId <> "+0);
		String sql = "SELECT businessId,COUNT(1) FROM CustomerProgressReplyNewly WHERE "+ buffer.toString() +" GROUP BY businessId";
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, Integer>  mHashMap = new LinkedHashMap<Integer, Integer>();
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyerId = cursor.getInt(0);
				int  num= cursor.getInt(1);
				mHashMap.put(replyerId, num);
			}
		}
		cursor.close();
		return mHashMap;
	}
	
	/**
	 * 
	 * 查询业务跟进回复消息并放入回复管理类；已全部取完返回true,还有更多返回false;
	 * 已读消息每次分页取15条；
	 * @param mHelper
	 * @param userId 用户ID；
	 * @param teamId 工作组ID；
	 * @param isRead 查询条件，表示是否已读；非0,是已读；0 ，是未读；
	 * @param manager 业务回复管理类；
	 * 
	 */
	protected boolean queryBusProgressReplyNewly(DataBaseHelper mHelper,int userId,int teamId,int isRead,CustomerProgressNewlyManager manager){
		// With no rows at all, the result stays true.
		boolean isFinish=true;
		// Column order must match the index reads in the loop below.
		String[] columns = {"progressId","replyerId","replyerName","content","time","replyId","ctm_id","businessId"};
		String selection = 
				"TeamId = "+ teamId 
				+ " AND UserID = "+userId
				+ " and isRead = "+ isRead
				+ " AND ctm_show = "+0;
		Cursor cursor = mHelper.getCursor("CustomerProgressReplyNewly", 
				columns, selection, null, null, null, "time desc ",
				isRead == 0 ?  "" : manager.getReplyListSize()+", 15");
		int c = cursor.getCount();
		if (c > 0) {
			// Unread always reports "not finished" so the caller goes on to the read pages. For
			// read rows, a full page of 15 means more may follow. If exactly 15 remained, the next
			// call returns no rows and reports finished.
			if(isRead == 0 || c == 15 ){
				isFinish = false;
			}else{
				isFinish = true;
			}
			while (cursor.moveToNext()) {
				int progressId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				String content = cursor.getString(3);
				int time= cursor.getInt(4);
				int replyId = cursor.getInt(5);
				int ctmId= cursor.getInt(6);
				int busId= cursor.getInt(7);
				ReportReplyItem item = new ReportReplyItem();
				item.setReportId(progressId);
				item.setReplyId(replyId);
				item.setReplyerId(replyerId);
				item.setReplyerName(replyerName);
				item.setReplyContent(content);
				item.setReplyTime(time);
				item.setCtm_id( ctmId);
				item.setBus_id(busId);
				manager.addReportReplyItem(item );
			}
			cursor.close();
			return isFinish;
		}
		cursor.close();
		return isFinish;
	}
	
	/**
	 * 查询项目最后一条跟进回复的时间；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param proId
	 * @return 没有记录时返回0；
	 */
	protected int queryCustomerProgressReplyLastTime(DataBaseHelper mHelper,int userId,int teamId,int proId){
		StringBuffer buffer = new StringBuffer();
		buffer.append("select ");
		buffer.append("max(time)");
		buffer.append(" from ");
		buffer.append("CustomerProgressReply");
		buffer.append(" where ");
		buffer.append("TeamId = "+teamId);
		buffer.append(" and ");
		buffer.append("UserID = "+userId);
		buffer.append(" and ");
		buffer.append("progressId = "+proId);

		int time = 0;
		Cursor cursor = mHelper.getCursor(buffer.toString());
		int c = cursor.getCount();
		// max(time) also returns a single NULL row when the project has no replies, which reads as
		// 0, matching the documented return value.
		if (c > 0) {
			cursor.moveToFirst();
			time = cursor.getInt(0);
		}
		cursor.close();
		return time;
	}
	
	/**
	 * 查询指定员工在时间范围内的定位签到数据；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param start_time
	 * @param end_time
	 * @param manager
	 */
	protected void queryLocSignData(DataBaseHelper mHelper,int teamId,int userId,int staffId,long start_time,long end_time,LocSignData manager){
		String[] clus = {"logId","sign_time","address","longitude","latitude","audioUrl","audioTime","picJson"};
		Cursor cursor = mHelper.getCursor("locSignData", clus, 
				"TeamId = "+teamId + " AND UserID = "+ userId 
				+ " AND StaffId = "+staffId 
				+ " AND sign_time >= "+ start_time
				+ " AND sign_time <= "+ end_time,
				null, null, null, "sign_time DESC");
		// The list is rebuilt from scratch on every call, newest sign-in first.
		manager.clearLocSignList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int signLogId = cursor.getInt(0);
				int signTime = cursor.getInt(1);
				String addr = cursor.getString(2);
				String longitude = cursor.getString(3);
				String latitude = cursor.getString(4);
				String audioUrl = cursor.getString(5);
				int audioTime = cursor.getInt(6);
				String picJson = cursor.getString(7);
				// The item comes from the manager by log id and is then refilled from the row.
				LocSignItem item = manager.getLocSignMap(signLogId);
				item.setSignLogId(signLogId);
				item.setSignTime(signTime);
				item.setSignAddress(addr);
				// Double.valueOf throws on null or non-numeric text, and the exception is
				// swallowed. If longitude parses but latitude does not, only longitude is updated;
				// the item otherwise keeps the coordinates it already had.
				try {
					item.setSignLongitude(Double.valueOf(longitude));
					item.setSignLatitude(Double.valueOf(latitude));
				} catch (Exception e) {
				}
				item.setSignAudioUrl(audioUrl);
				item.setSignAudioTime(audioTime);
				item.setSignPicJson(picJson);
				manager.addLocSignList(signLogId);
			}
		}
		cursor.close();
	}
	
	/**
	 * 判定签到时间是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param time
	 * @return
	 */
	protected boolean queryIsLocSignTime(DataBaseHelper mHelper,int teamId,int userId,int staffId,long time){
		// Matches sign_time exactly, so only a record at that precise time counts.
		Cursor cursor = mHelper.getCursor("locSignTime", new String[]{"_id"}, "TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = "+staffId + " AND sign_time = "+ time,
				null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	
	/**
	 * 查询所查找的位置信息最大时间；max 排序后第一个值；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param start_time
	 * @param end_time
	 * @return 没有记录时返回start_time；
	 */
	protected long queryLocSignMaxTime(DataBaseHelper mHelper,int teamId,int userId,int staffId,long start_time,long end_time){
		String sql =
		"SELECT MAX(sign_time) FROM locSignTime"
		+ " WHERE TeamId = "+ teamId
		+ " AND UserID = " + userId 
		+ " AND StaffId = "+ staffId 
		+ " AND sign_time > "+ start_time
		+ " AND sign_time <= " + end_time;
		Cursor cursor = mHelper.getCursor(sql);
		// Returned unchanged when no later sign time exists in the range.
		long time = start_time;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			long max_time = cursor.getLong(0);
			// MAX over no matching rows still yields one row holding NULL, which getLong reads as
			// 0. So 0 means "no record" and start_time is returned. Because the filter is
			// sign_time > start_time, any real result is later than start_time.
			if (max_time != 0) {
				time = max_time;
			}
		}
		cursor.close();
		return time;
	}
	
	/**
	 * 判定签到时间列表中该时间是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param time
	 * @return 签到记录id，没有记录则返回，-1；
	 */
	protected long queryIsLocSignTimeList(DataBaseHelper mHelper,int teamId,int userId,int staffId,int time){
		Cursor cursor = mHelper.getCursor("locSignTimeList", new String[]{"_id"}, "TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = "+staffId + " AND sign_time = "+ time,
				null, null, null, null);
		// Stays -1 when no row matches; otherwise it is the _id of the first match.
		long RowId = -1;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				RowId = cursor.getLong(0);
			}
		}
		cursor.close();
		return RowId;
	}
	
	/**
	 * 根据 logId 判定定位签到记录是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param signLogId
	 * @return
	 */
	protected boolean queryIsLocSignData(DataBaseHelper mHelper,int teamId,int userId,int staffId,int signLogId){
		String[] clus = {"_id"};
		Cursor cursor = mHelper.getCursor("locSignData", clus, "TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = " + staffId+ " AND logId = "+ signLogId,
				null, null, null, null);
		int c = cursor.getCount();
		cursor.close();
		return c > 0;
	}
	
	/**
	 * 查询指定员工指定范围内的定位签到记录id；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param selection
	 * @return != null;
	 */
	protected ArrayList<Integer> queryLocSignId(DataBaseHelper mHelper,int teamId,int userId,int staffId,String selection){
		// selection is placed inside IN (...) as given, so it must be a comma-separated list of
		// log ids.
		String sql = "SELECT * FROM locSignData WHERE TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = "+staffId + " AND logId in ("+ selection+")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			int Sign_Log_Id = cursor.getColumnIndexOrThrow("logId");	
			while(cursor.moveToNext()){
				mList.add(Sign_Log_Id != -1 ? cursor.getInt(Sign_Log_Id) : 0);
			}
		}
		cursor.close();
		return mList;
	}
	
	
	/**
	 * 查询客户ID列表；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param ctmIds
	 */
	protected void queryCustomerIdList(DataBaseHelper mHelper,int teamId,int userId,ArrayList<Integer> ctmIds){
		Cursor cursor = mHelper.getCursor("CustomerList",
				new String[]{"ctm_id"}, "TeamId = "+teamId + " AND UserID = "+userId,
				null, null, null, null); 
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int ctmId = cursor.getInt(0);
				ctmIds.add(ctmId);
			}
		}
		cursor.close();
	}
	
	/**
	 * 查询客户未读数量；
     * 联合查询CustomerList客户列表表与Customer_Info客户详细信息表，
     * 统计未读条目数大于0（unread 字段）的客户；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @return 有未读信息的客户数量；
	 */
	protected int queryCustomerUnread(DataBaseHelper mHelper,int teamId,int userId){
		int count = 0;
		String sql = "SELECT * FROM CustomerList a,Customer_Info b "
				+ "WHERE a.ctm_id = b.ctm_id "
				+ "AND a.UserID = "+ userId 
				+ " AND a.TeamId = "+teamId 
				+ " AND b.UserID = "+userId
				+ " AND b.TeamId = "+teamId
				+ " AND b.unread > 0";
		Cursor cursor = mHelper.getCursor(sql);
		// The result is the number of joined rows, which equals the number of customers when each
		// ctm_id appears once in each table.
		count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * 从数据库中取出缩略图；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param url			图片URL地址；
	 * @return				返回一个byte数组；
	 */
	protected byte[] queryUrlToPic(DataBaseHelper mHelper,int teamId,int userId,String url){
		// Values are bound as arguments, so the url text is matched exactly, quotes included.
		Cursor cursor = mHelper.getCursor("SmallPic",
				new String[]{"data"}, 
				"TeamId =? AND UserID =? AND small_pic =? ",
				new String[]{teamId+"",userId+"",url},
				null, null, null);
		// Stays null when no thumbnail is stored for this url.
		byte[] data = null;
		if (cursor.getCount() > 0 ) {
			if (cursor.moveToNext()) {
				data = cursor.getBlob(0);
			}
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 判断缩略图是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param url			图片URL地址；
	 * @return				返回true表示存在，否则不存在；
	 */
	protected boolean queryIsUrlToPic(DataBaseHelper mHelper,int teamId,int userId,String url){
		Cursor cursor = mHelper.getCursor("SmallPic",
				null,"TeamId =? AND UserID =? AND small_pic =? ",
				new String[]{teamId+"",userId+"",url},
				null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	/**
	 * 查询群组列表及群组信息，并取出各群组成员；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param data
	 */
	protected void queryGroup(DataBaseHelper mHelper,int teamId,int userId,GroupData data){
		String sql = "SELECT * FROM Group_List a,Group_Info b "
				+"WHERE a.UserID = "+userId+" AND b.UserID = "+userId
				+ " AND a.TeamId = "+teamId+" AND b.TeamId = "+teamId
				+ " AND a.GroupId = b.GroupId";
		Cursor cursor = mHelper.getCursor(sql);
		if(cursor.getCount()>0){
			//GroupId GroupName update_time system_group_flag creater_id
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
			int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");
			while (cursor.moveToNext()) {
				int GroupId  = 0;
				int update_time  = 0;
				int system_group_flag  = 0;
				int creater_id  = 0;
				String s  = "";
				if(GROUPID!=-1)GroupId = cursor.getInt(GROUPID);
				if(UPDATE_TIME!=-1) update_time = cursor.getInt(UPDATE_TIME);
				if(SYSTEM_GROUP_FLAG!=-1) system_group_flag = cursor.getInt(SYSTEM_GROUP_FLAG);
				if(CREATER_ID!=-1) creater_id = cursor.getInt(CREATER_ID);
				if(GROUPNAME!=-1) s = cursor.getString(GROUPNAME);
				data.addGroupList(GroupId);
				// The id is added to the group list before the item is fetched and filled from the
				// row.
				GroupItem item = data.getGroupMap(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);
				//取出群组员；
				queryGroupIdToStaff(mHelper, teamId, userId, GroupId, item);
			}
		}
		cursor.close(); 
	}
	
	/**
	 * 查询指定工作组，指定用户的指定群组GroupId群组信息；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param GroupId
	 * @return  null,没有该群组；
	 */
	protected GroupItem queryGroupInfo(DataBaseHelper mHelper,int teamId,int userId,int GroupId){
		Cursor cursor = mHelper.getCursor("Group_Info", null, "UserID = "+userId+" AND TeamId = "+teamId+" AND GroupId = "+GroupId, null, null, null, null);
		int UPDATE_TIME ;
		int SYSTEM_GROUP_FLAG ;
		int CREATER_ID ;
		// Stays null when no Group_Info row matches.
		GroupItem item = null;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				// UserID TeamId GroupId GroupName update_time system_group_flag creater_id
				int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
				UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
				SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
				CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");
				
				int update_time  = 0;
				int system_group_flag  = 0;
				int creater_id  = 0;
				String s  = "";
				if(UPDATE_TIME!=-1) update_time = cursor.getInt(UPDATE_TIME);
				if(SYSTEM_GROUP_FLAG!=-1) system_group_flag = cursor.getInt(SYSTEM_GROUP_FLAG);
				if(CREATER_ID!=-1) creater_id = cursor.getInt(CREATER_ID);
				if(GROUPNAME!=-1) s = cursor.getString(GROUPNAME);
				
				item = new GroupItem();
				item.setGroupId(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);
			}
		}
		cursor.close();
		return item;
	}
}
