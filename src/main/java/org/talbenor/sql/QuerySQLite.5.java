package org.talbenor.sql;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyData;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.data.ApplyReplyData;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.sign.SignInfo;
import com.quadalix.cn.sign.SignItem;

import java.util.ArrayList;

class QuerySQLite {

	protected void queryApprovalList(DataBaseHelper mHelper, int teamId, int userId, ApplyData mData, int userType, String modelStr){

		mData.clearListData(userType);

		String[] clus = {"_id", "ApplyID", "ApplyModelType", "applyerName", "approvalName", "ApprovalStatus", "CloserStatus",
				"update_time", "isRead", "ApprovalID", "CloserID", "closerName", "ApplyUserID"};
		Cursor cursor;
		if(userType == 2){//审批人
			//待审核
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 0  " +
					"AND ApprovalID = " + userId + " AND UserType = " + userType
					+ " AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//待结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 1" +
					" AND CloserStatus = 0 AND CloserID <> 0 AND CloserID = " + userId +
					" AND UserType != 3 AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 0  " +
					"AND ApprovalID <> " + userId + " AND UserType = " + userType
					+ " AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 1" +
					" AND CloserStatus = 0 AND CloserID <> 0 AND CloserID <> " + userId +
					" AND UserType = " + userType+" AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//已结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ((UserType = 2 " +
					"AND (ApprovalStatus = 2 OR (ApprovalStatus = 1 AND CloserID = 0 ) " +
					"OR CloserStatus != 0 )) OR " +
					"(UserType = 1 AND CloserStatus != 0 AND CloserID = " + userId +"))  AND " +
					"ApplyModelType IN "+modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
		}else{
			//待审核
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND " +
					"ApprovalStatus = 0  AND UserType = " + userType + " AND ApplyModelType IN " + modelStr,
					null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//待结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
							+ " AND TeamId = " + teamId + " AND " +
							"ApprovalStatus = 1  AND CloserStatus = 0  " +
							"AND CloserID != 0  AND UserType = " + userType + " AND ApplyModelType IN " + modelStr,
					null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//已结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
							+ " AND TeamId = " + teamId + " AND ((ApprovalStatus = 2 OR CloserStatus <> 0) OR " +
							"(CloserID = 0 AND ApprovalStatus = 1)) AND UserType = " + userType + " AND ApplyModelType IN " + modelStr,
					null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();

		}
	}

	private void queryCursorApprovalList(Cursor c, int userType, ApplyData mData){
		int _id = 0, ApplyID = 1, ApplyModelType = 2, applyerName = 3, ApprovalName = 4, ApprovalStatus = 5,
				CloserStatus = 6, UpdateTime = 7, IsRead = 8, ApprovalID = 9, CloserID = 10, CloserName = 11, ApplyUserID = 12;
		while(c.moveToNext()){

			long rowId = c.getLong(_id);

			int applyId = c.getInt(ApplyID);
			int modelType = c.getInt(ApplyModelType);
			String applyUserName = c.getString(applyerName);
			String approvalName = c.getString(ApprovalName);
			int approvalStatus = c.getInt(ApprovalStatus);
			int closerStatus = c.getInt(CloserStatus);
			int updateTime = c.getInt(UpdateTime);

			int isRead = c.getInt(IsRead);
			int approvalId = c.getInt(ApprovalID);
			int closerId = c.getInt(CloserID);
			String closerName = c.getString(CloserName);
			int applyerId = c.getInt(ApplyUserID);

			ApplyItem mItem = mData.getItemMap(rowId);
			mItem.setRowId(rowId);
			mItem.setApplyId(applyId);
			mItem.setApplyerId(applyerId);
			mItem.setApplyerName(applyUserName);
			mItem.setModelType(modelType);
			mItem.setApprovalId(approvalId);
			mItem.setApprovalName(approvalName);
			mItem.setApprovalStatus(approvalStatus);
			mItem.setCloserId(closerId);
			mItem.setCloserName(closerName);
			mItem.setCloserStatus(closerStatus);
			mItem.setUpdate_time(updateTime);
			// 添加isRead，用于改变小红点提示的状态
			mItem.setIsRead(isRead);

			mData.addDataList(userType, modelType, rowId);
		}
	}

	protected void queryApprovalDetailInfo(DataBaseHelper mHelper, int teamId, int userId, ApplyItem mItem){
		String[] clus = {"ApplyID","ApplyModelType","ApplyUserID","ApprovalID","CloserID","isRead","reportPicJson",
				"content", "UserType", "applyerName", "approvalName", "closerName", "approval_user_json", "FileJson"};
		Cursor cursor = mHelper.getCursor("Apply", clus, "_id = " + mItem.getRowId(),
				null, null, null, null);
		if(cursor.getCount() > 0 && cursor.moveToFirst()){

			int applyId = cursor.getInt(0);
			int modelType = cursor.getInt(1);
			int applyerId = cursor.getInt(2);
			int approvalId = cursor.getInt(3);
			int closerId = cursor.getInt(4);
			int isRead = cursor.getInt(5);

			String picJson = cursor.getString(6);
			String jsonContent = cursor.getString(7);
			int userType = cursor.getInt(8);

			String applyerName = cursor.getString(9);
			String approvalName = cursor.getString(10);
			String closerName = cursor.getString(11);
			String approverUserJson = cursor.getString(12);
			String fileJson = cursor.getString(13);

			mItem.setApplyerName(applyerName);
			mItem.setApprovalName(approvalName);
			mItem.setCloserName(closerName);
			mItem.setUserType(userType);
			mItem.setApplyId(applyId);
			mItem.setApplyerId(applyerId);
			mItem.setModelType(modelType);
			mItem.setApprovalId(approvalId);
			mItem.setCloserId(closerId);
			mItem.setIsRead(isRead);

			mItem.clearApplyPicList();
			PicJsonManager picJM = new PicJsonManager();
			//图片集合
			mItem.clearApplyPicList();
			if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0){
				mItem.setPicJson(picJson);
				mItem.addApplyPicList(picJM.parseJsonImageUrl(picJson));
			}

			mItem.clearFileList();
			if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0){
				mItem.setFileJson(fileJson);
				mItem.addFileData(picJM.parseJsonFileUrl(fileJson));
			}

			//内容解析
			if(!TextUtils.isEmpty(jsonContent) && jsonContent.trim().length() > 0){
				mItem.setApplyContentJson(jsonContent);
				new ApplyJsonManager().parserApplyJsonContent(mItem, jsonContent);
			}
			//审批人集合
			mItem.clearApproverUserList();
			if(!TextUtils.isEmpty(approverUserJson) && approverUserJson.trim().length() > 0){
				mItem.setApproverUserListJson(approverUserJson);
				mItem.addApproverUserList(new UserJsonManager().parseJsonApplyApproverUserList(approverUserJson));
			}
		}
		cursor.close();
	}

	protected long queryIsApprovalIsExsit(DataBaseHelper mHelper, int teamId, int userId, int applyId, int modelType){
		Cursor cursor = mHelper.getCursor("Apply", new String[]{"_id"}, "UserID = " + userId +
				" AND TeamId = " + teamId + " AND ApplyID = " + applyId + " AND ApplyModelType = " + modelType,
				null, null, null, null);
		long rowId = -1L;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			rowId = cursor.getInt(0);
		}
		cursor.close();
		return rowId;
	}

	protected ArrayList<Integer> queryApprovalId(DataBaseHelper mHelper, int teamId, int userId, String selection){

		String sql = "SELECT ApplyID FROM Apply WHERE TeamId = " + teamId +
				" AND UserID = " + userId + " AND ApplyID in ("+ selection + ")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mApplyIdList = new ArrayList<>();
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				int apply_id = cursor.getInt(0);
				mApplyIdList.add(apply_id);
			}
		}
		cursor.close();
		return mApplyIdList;
	}

	protected ArrayList<Long> queryApprovalRowIdList(DataBaseHelper mHelper, int teamId, int userId){
		Cursor cursor = mHelper.getCursor("Apply", new String[]{"_id"}, "TeamId = " + teamId + " AND UserID = " + userId,
				null, null, null, null);
		ArrayList<Long> rowIdList = new ArrayList<>();
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				long id_ = cursor.getLong(0);
				rowIdList.add(id_);
			}
		}
		cursor.close();
		return rowIdList;
	}

	/**
	 * 查询审批消息的小红点
	 * mHelper 		数据库操作对象
	 * teamId 		工作圈id
	 * userId 		操作用的id
	 * return int[]	返回长度为3的数组，0：我创建的，1：我审批的，2：抄送我的
	 * */
	protected int[] queryApprovalNotRead(DataBaseHelper mHelper, int teamId, int userId){

		int[] arr = new int[3];

		ArrayList<Integer> modelTypeList = ApplyModel.getIntence().getModelIdList();
		if(modelTypeList.size() != 0){

			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i < modelTypeList.size(); i ++){

				if(i == 0){
					buffer.append("(");
				}

				buffer.append(modelTypeList.get(i));

				if(i == modelTypeList.size() - 1){
					buffer.append(")");
				}else{
					buffer.append(",");
				}
			}
			// 我创建的  我审批的  抄送我的
			String selection = "isRead = 0 AND UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApplyModelType IN " + buffer.toString();

			Cursor c = mHelper.getCursor("Apply", new String[]{"_id"}, selection + " AND " + "UserType" + " = 1", null, null, null, null);
			arr[0] = c.getCount();
			c.close();

			c = mHelper.getCursor("Apply", new String[]{"_id"}, selection + " AND (" + "UserType" + " = 2 OR (" +
					"CloserID" + " = " + userId + " AND " + "ApprovalStatus" + " = 1))", null, null, null, null);
			arr[1] = c.getCount();
			c.close();

			c = mHelper.getCursor("Apply", new String[]{"_id"}, selection + " AND " + "UserType" + " = 3", null, null, null, null);
			arr[2] = c.getCount();
			c.close();
		}

		return arr;
	}

	protected void queryApprovalReply(DataBaseHelper mHelper, long approval_RowId, ApplyReplyData mReplyData){

		mReplyData.clearReplyList();

		String[] clu = {"_id", "replyId", "replyerName", "replyContent", "replyTime", "replyerId", "sign_spic"};
		Cursor cursor = mHelper.getCursor("ApplyReply", clu, "ApplyRowID = " + approval_RowId, null, null, null, "replyTime ASC");
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				long rowId = cursor.getLong(0);
				int replyId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				String content = cursor.getString(3);
				int replyTime = cursor.getInt(4);
				int replyerId = cursor.getInt(5);
				String sign_spic = cursor.getString(6);

				ApplyReplyItem item = mReplyData.getReplyMap(rowId);
				item.setReplyId(replyId);
				item.setReplyUserId(replyerId);
				item.setReplyUserName(replyerName);
				item.setReplyContent(content);
				item.setReplyTime(replyTime);
				item.setSign_spic(sign_spic);

				mReplyData.addReplyList(rowId);
			}
		}
		cursor.close();
	}

	protected long queryIsApprovalReplyIsExist(DataBaseHelper mHelper, long Approval_RowId, ApplyReplyItem mItem){
		Cursor cursor = mHelper.getCursor("ApplyReply", new String[]{"_id"}, "ApplyRowID = " + Approval_RowId
				+ " AND replyId = " + mItem.getReplyId(), null, null, null, null);
		long RowId = -1L;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			RowId = cursor.getLong(0);
		}
		cursor.close();
		return RowId;
	}

	/**
	 * 获取员工签到数据
	 * @param mHelper 数据库对象
	 * @param teamId 工作圈ID
	 * @param UserId 员工ID
	 * @param start_time 开始时间
	 * @param end_time 结束时间
	 * */
	protected void queryDailySign(DataBaseHelper mHelper, int teamId, int UserId, long start_time, long end_time, SignInfo mSignInfo){

		Cursor cursor = mHelper.getCursor("SignInfo", null, "UserID = "
				+ UserId + " AND TeamId = " + teamId + " AND sign_in_time >= "
				+ start_time + " AND sign_in_time <= " + end_time, null, null, null, "sign_in_time ASC");

		mSignInfo.clearSignDayMap();

		if(cursor.getCount() > 0){

			int CHECK_SORT =  cursor.getColumnIndexOrThrow("check_sort");
			int SIGN_IN_TIME =  cursor.getColumnIndexOrThrow("sign_in_time");
			int SYSTEM_IN_TIME =  cursor.getColumnIndexOrThrow("system_in_time");
			int LATE_TIME =  cursor.getColumnIndexOrThrow("late_time");
			int SIGN_IN_LONGITUDE =  cursor.getColumnIndexOrThrow("sign_in_longitude");
			int SIGN_IN_LATITUDE =  cursor.getColumnIndexOrThrow("sign_in_latitude");
			int SIGN_IN_ADDR =  cursor.getColumnIndexOrThrow("sign_in_addr");
			int SIGN_IN_PIC =  cursor.getColumnIndexOrThrow("sign_in_pic");
			int SIGN_OUT_TIME =  cursor.getColumnIndexOrThrow("sign_out_time");
			int SYSTEM_OUT_TIME =  cursor.getColumnIndexOrThrow("system_out_time");
			int LEAVE_TIME =  cursor.getColumnIndexOrThrow("leave_time");
			int SIGN_OUT_LONGITUDE =  cursor.getColumnIndexOrThrow("sign_out_longitude");
			int SIGN_OUT_LATITUDE =  cursor.getColumnIndexOrThrow("sign_out_latitude");
			int SIGN_OUT_ADDR =  cursor.getColumnIndexOrThrow("sign_out_addr");
			int SIGN_OUT_PIC =  cursor.getColumnIndexOrThrow("sign_out_pic");

			while(cursor.moveToNext()){

				int check_sort = 0;
				if(CHECK_SORT != -1){
					check_sort = cursor.getInt(CHECK_SORT);
				}
				long sign_in_time = 0;
				if(SIGN_IN_TIME != -1){
					sign_in_time = cursor.getLong(SIGN_IN_TIME);
				}
				long system_in_time = 0;
				if(SYSTEM_IN_TIME != -1){
					system_in_time = cursor.getLong(SYSTEM_IN_TIME);
				}
				int late_time = 0;
				if(LATE_TIME != -1){
					late_time = cursor.getInt(LATE_TIME);
				}

				double sign_in_longitude = 0;
				if(SIGN_IN_LONGITUDE != -1){
					sign_in_longitude = cursor.getDouble(SIGN_IN_LONGITUDE);
				}
				double sign_in_latitude = 0;
				if(SIGN_IN_LATITUDE != -1){
					sign_in_latitude = cursor.getDouble(SIGN_IN_LATITUDE);
				}
				String sign_in_addr  = "";
				if(SIGN_IN_ADDR != -1){
					sign_in_addr = cursor.getString(SIGN_IN_ADDR);
				}
				String sign_in_pic = "";
				if(SIGN_IN_PIC != -1){
					sign_in_pic = cursor.getString(SIGN_IN_PIC);
				}
				int sign_out_time = 0;
				if(SIGN_OUT_TIME != -1){
					sign_out_time = cursor.getInt(SIGN_OUT_TIME);
				}
				long system_out_time = 0;
				if(SYSTEM_OUT_TIME != -1){
					system_out_time = cursor.getLong(SYSTEM_OUT_TIME);
				}
				int leave_time = 0;
				if(LEAVE_TIME != -1){
					leave_time = cursor.getInt(LEAVE_TIME);
				}

				double sign_out_longitude = 0;
				if(SIGN_OUT_LONGITUDE != -1){
					sign_out_longitude = cursor.getDouble(SIGN_OUT_LONGITUDE);
				}
				double sign_out_latitude = 0;
				if(SIGN_OUT_LATITUDE != -1){
					sign_out_latitude = cursor.getDouble(SIGN_OUT_LATITUDE);
				}
				String sign_out_addr  = "";
				if(SIGN_OUT_ADDR != -1){
					sign_out_addr = cursor.getString(SIGN_OUT_ADDR);
				}
				String sign_out_pic = "";
				if(SIGN_OUT_PIC != -1){
					sign_out_pic = cursor.getString(SIGN_OUT_PIC);
				}

				SignItem item = new SignItem();
				item.setCheck_sort(check_sort);
				item.setSign_in_time(sign_in_time);
				item.setSystem_in_time(system_in_time);
				item.setLate_time(late_time);
				item.setSign_in_longitude(sign_in_longitude);
				item.setSign_in_latitude(sign_in_latitude);
				item.setSign_in_addr(sign_in_addr);
				item.setSign_in_pic(sign_in_pic);
				item.setSign_out_time(sign_out_time);
				item.setSystem_out_time(system_out_time);
				item.setLeave_time(leave_time);
				item.setSign_out_longitude(sign_out_longitude);
				item.setSign_out_latitude(sign_out_latitude);
				item.setSign_out_addr(sign_out_addr);
				item.setSign_out_pic(sign_out_pic);

				mSignInfo.addSignDayMap(item);
			}
		}
		cursor.close();
	}
	/**
	 * 获取员工签到时间
	 * @param mHelper 数据库对象
	 * @param teamId 工作圈ID
	 * @param UserId 员工ID
	 * @param start_time 开始时间
	 * @param end_time 结束时间
	 * */
	protected ArrayList<Long> queryDailySignTime(DataBaseHelper mHelper, int teamId, int UserId, long start_time, long end_time){

		Cursor cursor = mHelper.getCursor("SignInfo", null, "UserID = "
				+ UserId + " AND TeamId = " + teamId + " AND sign_in_time >= "
				+ start_time + " AND sign_in_time <= " + end_time, null, null, null, null);

		ArrayList<Long> mList = new ArrayList<>();
		if (cursor.getCount() > 0) {

			int SIGN_IN_TIME = cursor.getColumnIndexOrThrow("sign_in_time");

			while(cursor.moveToNext()){

				long sign_in_time = 0;
				if(SIGN_IN_TIME != -1){
					sign_in_time = cursor.getLong(SIGN_IN_TIME);
				}

				mList.add(sign_in_time);
			}
		}
		cursor.close();
		return mList;
	}
}
