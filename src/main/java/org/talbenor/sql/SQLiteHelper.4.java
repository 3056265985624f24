package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.apply.data.ApplyReplyData;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.sign.SignInfo;
import com.quadalix.cn.sign.SignItem;
import com.quadalix.cn.track.TrackData;
import com.quadalix.cn.track.TrackItem;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class SQLiteHelper {
	
	/**
	 * Shared by every instance. Every call, reads included, holds it for its whole open, use and
	 * close cycle, so one call cannot close the helper from DataBaseHelper.getInstance() while
	 * another is still using it.
	 */
	private static final byte[] _writeLock = new byte[0];

	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	/**
	 * A single thread, so queued customer queries never run in parallel with each other.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
		
	public interface OnSqlHelperListener {

		public void onSqlHelper(Object response);
	}

	public void queryApprovalReply(Context mContext, long Apply_RowId, ApplyReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryApprovalReply(mHelper, Apply_RowId, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * If a reply already exists for this approval, mItem takes that row id before the update, so
	 * the update targets the existing row and no second row is inserted.
	 */
	public void insertApprovalReply(Context context, long Approval_RowId, ApplyReplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			long _id = mQuery.queryIsApprovalReplyIsExist(mHelper, Approval_RowId, mItem);
			if (_id == -1) {
				mInsert.insertApprovalReply(mHelper, Approval_RowId, mItem);
			} else {
				mItem.setRowId(_id);
				mUpDate.updateApprovalReply(mHelper, mItem);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void updateApprovalReply(Context mContext, ApplyReplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateApprovalReply(mHelper, mItem);
			mHelper.closeSqlHelper();
		}
	}

	public void queryDailySign(Context mContext, int teamId, int userId, long start_time, long end_time, SignInfo mSignInfo) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDailySign(mHelper, teamId, userId, start_time, end_time, mSignInfo);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Adds only sign records whose sign-in time is not already stored for this team and user
	 * between start_time and end_time. The time list is read once before the loop and never grows,
	 * so two items in mSignList with the same time both pass the check.
	 */
	public void insertDailySign(Context context, final int team_id, final int user_id, long start_time, long end_time, final ArrayList<SignItem> mSignList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mHelper.beginTransaction();
			try {
				ArrayList<Long> mTimeList = mQuery.queryDailySignTime(mHelper, team_id, user_id, start_time, end_time);
				SignItem item;
				StatementSQLite mInsertSignInfo = new StatementSQLite();
				mInsertSignInfo.onInit_InsertSignInfo(mHelper);
				for (int i = 0; i < mSignList.size(); i++) {
					item = mSignList.get(i);
					if (!mTimeList.contains(item.getSign_in_time())) {
						mInsertSignInfo.insertSignInfo(team_id, user_id, item);
					}
				}
				mInsertSignInfo.close();
			} catch (Exception e) {}
			// The transaction is ended and the helper closed whether or not the try block throws.
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void querySignManage(Context mContext, int teamId, int userId, int time, SignInfo mSignInfo) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.querySignManage(mHelper, teamId, userId, time, mSignInfo);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * A null or empty list returns before the database is opened. A row that matches on user id
	 * and sign id is updated through the row id stored in judgeMap; any other item is inserted
	 * with check_time.
	 */
	public void insertSignManage(Context context, int teamId, int userId, int check_time, ArrayList<SignItem> dataList) {
		synchronized (_writeLock) {
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			mHelper.openSqlHelper(context);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<String, Integer> judgeMap = mQuery.queryIsSignManage(mHelper, teamId, userId, check_time);
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_InsertSignManage(mHelper);
				StatementSQLite sql_update = new StatementSQLite();
				sql_update.onInit_UpdateSignManage(mHelper);
				SignItem mItem;
				String key;
				for (int i = 0; i < dataList.size(); i++) {
					mItem = dataList.get(i);
					// For user 7 and sign 42 the key is "7_42". It must match the keys that
					// queryIsSignManage puts in judgeMap, or every item is inserted.
					key = mItem.getUser_id() + "_" + mItem.getSign_id();
					if (judgeMap.containsKey(key)) {
						sql_update.updateSignManage(judgeMap.get(key), mItem);
					} else {
						sql_insert.insertSignManage(teamId, userId, mItem, check_time);
					}
				}
				sql_insert.close();
				sql_update.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void updateSignManageStatus(Context context, int teamId, int userId, int sign_id, int check_flag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mUpDate.updateSignManageStatus(mHelper, teamId, userId, sign_id, check_flag);
			mHelper.closeSqlHelper();
		}
	}
	public void updateSignManageStatus(Context context, int teamId, int userId, ArrayList<Integer> handle_id_list, int check_flag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mUpDate.updateSignManageStatus(mHelper, teamId, userId, handle_id_list, check_flag);
			mHelper.closeSqlHelper();
		}
	}

	public void querySignLogManageTime(Context mContext, int teamId, int userId, long time, ArrayList<Integer> mIntegers) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.querySignLogManageTime(mHelper, teamId, userId, time, mIntegers);
			mHelper.closeSqlHelper();
		}
	}

	public boolean queryIsSignLogManageTime(Context mContext, int teamId, int userId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean IsSignLog = mQuery.queryIsSignLogManageTime(mHelper, teamId, userId, time);
			mHelper.closeSqlHelper();
			return IsSignLog;
		}
	}

	/**
	 * A null or empty list returns before the database is opened. All times go through one
	 * prepared statement inside one transaction.
	 */
	public void insertSignLogManageTime(Context context, int teamId, int userId, int time, ArrayList<Integer> timeList) {
		synchronized (_writeLock) {
			if (timeList == null || timeList.size() <= 0) {
				return;
			}
			mHelper.openSqlHelper(context);
			mHelper.beginTransaction();
			try {
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_InsertSignLogManageTime(mHelper);
				for (int i = 0; i < timeList.size(); i++) {
					sql_insert.insertSignLogManageTime(teamId, userId, time, timeList.get(i));
				}
				sql_insert.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void insertSignLogManageTime(Context context, int teamId, int userId, int time, int sign_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mInsert.insertSignLogManageTime(mHelper, teamId, userId, time, sign_time);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteSignLogManageTime(Context context, int teamId, int userId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mDelete.deleteSignLogManageTime(mHelper, teamId, userId, time);
			mHelper.closeSqlHelper();
		}
	}

	public boolean querySignManageIsTime(Context mContext, int teamId, int userId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isTime = mQuery.querySignManageIsTime(mHelper, teamId, userId, time);
			mHelper.closeSqlHelper();
			return isTime;
		}
	}

	/**
	 * The check and the insert happen under one lock hold, so two callers going through this class
	 * cannot both insert the same time.
	 */
	public void insertSignManageTime(Context context, int teamId, int userId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			boolean isTime = mQuery.querySignManageIsTime(mHelper, teamId, userId, time);
			if (!isTime) {
				mInsert.insertSignManageTime(mHelper, teamId, userId, time);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the existing row id, or -1 when the label was missing and has just been inserted.
	 * The id of a newly inserted row is never returned.
	 */
	public long insertLebel(Context mContext, int teamId, int myUserId, int lebelType, String lebel) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long _id = mQuery.queryIsExistLebel(mHelper, teamId, myUserId, lebelType, lebel);
			if (_id == -1) {
				mInsert.insertLebel(mHelper, teamId, myUserId, lebelType, lebel);
			}
			mHelper.closeSqlHelper();
			return _id;
		}
	}

	public void queryLebel(Context mContext, int teamId, int myUserId, int lebelType, LebelManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryLebel(mHelper, teamId, myUserId, lebelType, manager);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteLebel(Context mContext, int userId, int teamId, int lebelType, String lebel) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLebel(mHelper, userId, teamId, lebelType, lebel);
			mHelper.closeSqlHelper();
		}
	}

	public long queryIsExistLebel(Context context, int teamId, int myUserId, int lebelType, String lebel) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			long _id = mQuery.queryIsExistLebel(mHelper, teamId, myUserId, lebelType, lebel);
			mHelper.closeSqlHelper();
			return _id;
		}
	}
	
	public void deteleNotAvailableMemorandum(TeamApplication ta, int teamId, int userId, String remind) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mDelete.deteleNotAvailableMemorandum(mHelper, teamId, userId, remind);
			mHelper.closeSqlHelper();
		}
	}
	
	public ArrayList<Long> queryMemorandumNoticeIds(TeamApplication ta, int teamId, int userId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			ArrayList<Long> idList = mQuery.queryMemorandumNotice(mHelper, teamId, userId, time);
			mHelper.closeSqlHelper();
			return idList;
		}
	}

	/**
	 * Inserts or updates the single config row for this team and year. Returns the existing row
	 * id, or the id returned by the insert.
	 */
	public long insertSignRestAdjustDayConfig(Context mContext, int teamId, int year, String json) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long _id = mQuery.queryIsExistSignRestAdjustDayConfig(mHelper, teamId, year);
			if (_id == -1) {
				_id = mInsert.insertSignRestAdjustDayConfig(mHelper, teamId, year, json);
			} else {
				mUpDate.updateSignRestAdjustDayConfig(mHelper, _id, json);
			}
			mHelper.closeSqlHelper();
			return _id;
		}
	}

	public String querySignRestAdjustDayConfig(Context mContext, int teamId, int year) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			String json = mQuery.querySignRestAdjustDayConfig(mHelper, teamId, year);
			mHelper.closeSqlHelper();
			return json;
		}
	}

	/**
	 * Inserts or updates the single config row for this team. Returns the existing row id, or the
	 * id returned by the insert.
	 */
	public long insertSignWorkDayConfig(Context mContext, int teamId, String json) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long _id = mQuery.queryIsExistSignWorkDayConfig(mHelper, teamId);
			if (_id == -1) {
				_id = mInsert.insertSignWorkDayConfig(mHelper, teamId, json);
			} else {
				mUpDate.updateSignWorkDayConfig(mHelper, _id, json);
			}
			mHelper.closeSqlHelper();
			return _id;
		}
	}

	public String querySignWorkDayConfig(Context mContext, int teamId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			String json = mQuery.querySignWorkDayConfig(mHelper, teamId);
			mHelper.closeSqlHelper();
			return json;
		}
	}

	public void deletWorkDayConfig(Context mContext, int teamId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletWorkDayConfig(mHelper, teamId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Reads the location rows and then updates them for the same team and user in one locked
	 * session, so this query also writes.
	 */
	public void queryLocation(Context mContext, int teamId, int UserId, TrackData mTrackData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryLocation(mHelper, teamId, UserId, mTrackData);
			mUpDate.updateLocation(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	public void insertLocation(Context mContext, int teamId, int UserId, TrackItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertLocation(mHelper, teamId, UserId, item);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteLocation(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLocation(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTrack(Context mContext, int teamId, int UserId, int StaffId, int start_time, int end_time, TrackData mTrackData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTrack(mHelper, teamId, UserId, StaffId, start_time, end_time, mTrackData);
			mHelper.closeSqlHelper();
		}
	}

	public void insertTrack(Context mContext, int teamId, int UserId, int StaffId, TrackItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertTrack(mHelper, teamId, UserId, StaffId, item);
			mHelper.closeSqlHelper();
		}
	}

	public boolean queryIsTrackTime(Context mContext, int teamId, int UserId, int StaffId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isTrack = mQuery.queryIsTrackTime(mHelper, teamId, UserId, StaffId, time);
			mHelper.closeSqlHelper();
			return isTrack;
		}
	}
	
	/**
	 * The check and the insert happen under one lock hold, so two callers going through this class
	 * cannot both insert the same time.
	 */
	public void insertTrackTime(Context mContext, int teamId, int UserId, int StaffId, int time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isTrack = mQuery.queryIsTrackTime(mHelper, teamId, UserId, StaffId, time);
			if (!isTrack) {
				mInsert.insertTrackTime(mHelper, teamId, UserId, StaffId, time);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryTrackInfo(Context mContext, int teamId, int UserId, int StaffId, int start_time, int end_time, TrackData mTrackData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTrackInfo(mHelper, teamId, UserId, StaffId, start_time, end_time, mTrackData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upsert keyed by team, user, staff and time. An existing row is updated by its row id with
	 * isTrack.
	 */
	public void insertTrackInfo(Context mContext, int teamId, int UserId, int StaffId, int time, int isTrack) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long RowId = mQuery.queryIsTrackInfo(mHelper, teamId, UserId, StaffId, time);
			if (RowId == -1) {
				mInsert.insertTrackInfo(mHelper, teamId, UserId, StaffId, time, isTrack);
			} else {
				mUpDate.updateTrackInfo(mHelper, RowId, isTrack);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Does nothing once the UserConfig flag is set; this method never sets it. Each label takes
	 * the lock on its own, and insertLebel skips labels that already exist, so a rerun adds no
	 * duplicates.
	 */
	public void initMemorandumLebel(Context mContext, int teamId, int userId) {
		if (UserConfig.getIntence(mContext, teamId, userId).isInitMemorandumLebel()) {
			return;
		}
		String[] lebels = mContext.getResources().getStringArray(R.array.memorandum_lebel);
		for (int i = 0; i < lebels.length; i++) {
			// 10: memorandum label type
			insertLebel(mContext, teamId, userId, 10, lebels[i]);
		}
	}
	
	private ArrayList<String> queryReportLebel(Context context, int teamId, int myUserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			ArrayList<String> list = mQuery.queryReportLebel(mHelper, teamId, myUserId);
			mHelper.closeSqlHelper();
			return list;
		}
	}
	
	private void deleteReportLebel(Context context, int teamId, int myUserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mDelete.deleteReportLebel(mHelper, teamId, myUserId);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Copies the report labels into the label table as type 20 and then deletes them from their
	 * source. An empty list changes nothing. The query, the inserts and the delete each take the
	 * lock separately, so other calls can run between them.
	 */
	public void initReporyLebel(Context mContext, int teamId, int userId) {
		ArrayList<String> list = queryReportLebel(mContext, teamId, userId);
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// 20: report label type
				insertLebel(mContext, teamId, userId, 20, list.get(i));
			}
			deleteReportLebel(mContext, teamId, userId);
			list.clear();
		}
	}
	
	/**
	 * Runs on this instance's single worker thread, so the caller returns at once and submitted
	 * queries finish in submit order. The task captures the application context, not the caller's.
	 * onSendSqlHelper is called on the worker thread while the lock is still held.
	 */
	public void queryCustomer(Context mContext, final int teamId, final int UserId, final CustomerData mCustomerData, final OnSqlHelperListener listener, final boolean isRevCtm) {
        final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryCustomer(mHelper, teamId, UserId, mCustomerData);
					mHelper.closeSqlHelper();
					onSendSqlHelper(listener, isRevCtm);
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	public CustomerItem queryCustomerList(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
            CustomerItem item = mQuery.queryCustomerList(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
            return item;
		}
	}

}
