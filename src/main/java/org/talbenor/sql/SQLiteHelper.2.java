package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.memorandum.MemorandumData;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.news.recent.RecentNewsData;
import com.quadalix.cn.news.recent.RecentNewsItem;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.task.TaskData;
import com.quadalix.cn.task.TaskItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every method takes the static _writeLock and opens and closes the shared DataBaseHelper inside
 * it. Calls from any thread or any instance therefore never overlap on the database.
 */
public class SQLiteHelper {
	
	public interface OnSqlHelperListener {
		public void onSqlHelper(Object result);
	}

	/**
	 * Static, so the lock is shared by all instances, matching the single DataBaseHelper they all
	 * use.
	 */
	private static final byte[] _writeLock = new byte[0];

	private DataBaseHelper mHelper = DataBaseHelper.getInstance();

	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();

	/**
	 * One worker thread, so background jobs run one at a time in the order they were submitted.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

	public long insertNews(Context mContext, int team_id, int user_id, String session_id, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long rowid = mInsert.insertNews(mHelper, team_id, user_id, item);
			item.setRowId(rowid);

			// The rowid is set on the item before this step, so a recent-news row inserted or
			// updated from it carries the stored id.
			RecentNewsItem mItem = mQuery.queryRecentNewsItem(mContext, mHelper, team_id, user_id,
					item.getStaffId(), item.getGroupId());
			if (mItem == null) {
				mInsert.insertRecentNews(mHelper, team_id, user_id, session_id, item);
			} else if(item.getTime() > mItem.getItem().getTime()) {
				mItem.setTitle(session_id);
				// type 2 messages only refresh the title, not the shown item
				if(item.getType() != 2) {
					mItem.setItem(item);
				}
				mUpDate.updateRecentNews(mHelper, mItem, true);
			}

			mHelper.closeSqlHelper();
			return rowid;
		}
	}

	public void updateRecentNews(Context mContext, RecentNewsItem mItem, boolean isSame) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRecentNews(mHelper, mItem, isSame);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsRead(Context mContext, int team_id, int user_id, int staff_id, int group_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsRead(mHelper, team_id, user_id, staff_id, group_id);
			mHelper.closeSqlHelper();
		}
	}

	public void updateRecentNewsKey(Context mContext, int team_id, int user_id, int staff_id,
			int group_id, int type, String content) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRecentNewsKey(mHelper, team_id, user_id, staff_id, group_id, type, content);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsSend(Context mContext, long row_id, int send_status) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsSend(mHelper, row_id, send_status);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsSetRead(Context mContext, long row_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsSetRead(mHelper, row_id);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNews(Context mContext, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNews(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns at once; the outer lock only guards the submit. The query runs on the worker thread.
	 */
	public void queryRecentNews(final Context mContext, final int team_id, final int user_id,
			final RecentNewsData data, final OnSqlHelperListener mOnSqlHelper) {
		synchronized (_writeLock) {
			final Context context = mContext.getApplicationContext();
			Runnable mRunnable = new Runnable() {
				public void run() {
					synchronized (_writeLock) {
						mHelper.openSqlHelper(context);
						mQuery.queryRecentNews(context, mHelper, team_id, user_id, data);
						mHelper.closeSqlHelper();
					}
					// The listener is called after the lock is released, so it may start further
					// database calls without waiting.
					onSendSqlHelper(mOnSqlHelper, false);
				}
			};
			mExecutorService.submit(mRunnable);
		}
	}

	public void deleteNews(Context mContext, long rowid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteNewsItem(mHelper, rowid);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteRecentNews(Context mContext, int team_id, int user_id, int staff_id, int group_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRecentNews(mHelper, team_id, user_id, staff_id, group_id);
			// Picture urls are collected before deleteNews removes this staff/group conversation's
			// news rows.
			String[] urls = mQuery.queryNewsPics(mContext, mHelper, team_id, user_id, staff_id, group_id);
			mDelete.deleteUrlToPic(mHelper, team_id, user_id, urls);
			mDelete.deleteNews(mHelper, team_id, user_id, staff_id, group_id);
			mHelper.closeSqlHelper();
		}
	}

	public void queryMemorandum(Context mContext, int team_id, int user_id, MemorandumData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMemorandum(mHelper, team_id, user_id, data);
			mHelper.closeSqlHelper();
		}
	}

	public void queryMemorandumData(Context mContext, MemorandumItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMemorandumData(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void insertMemorandum(Context mContext, int team_id, int user_id, MemorandumItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// A rowId of 0 means the memo has not been stored yet.
			if (item.getRowId() == 0) {
				mInsert.insertMemorandum(mHelper, team_id, user_id, item);
			} else {
				mUpDate.updateMemorandum(mHelper, team_id, user_id, item);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * An existing note_id among the rows picked by sql_select is updated; any other note is
	 * inserted. A null or empty list does nothing and never opens the database.
	 */
	public void insertMemorandum(Context mContext, int team_id, int user_id, ArrayList<MemorandumItem> dataList, String sql_select) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					ArrayList<Integer> judgeList = mQuery.queryMemorandumDataIsExist(mHelper, team_id, user_id, sql_select);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertMemorandum(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdateMemorandum(mHelper);
					for (int i = 0; i < dataList.size(); i++) {
						MemorandumItem item = dataList.get(i);
						int note_id = item.getNoteId();
						if (judgeList.contains(note_id)) {
							sql_update.updateMemorandum(team_id, user_id, item);
						} else {
							sql_insert.insertMemorandum(team_id, user_id, item);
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
	}

	public void deleteMemorandum(Context mContext, long rowid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteMemorandum(mHelper, rowid);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteMemorandum(Context mContext, int team_id, int user_id, int note_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteMemorandum(mHelper, team_id, user_id, note_id);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTask(Context mContext, int team_id, int user_id, TaskData mTaskData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTask(mHelper, team_id, user_id, mTaskData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * A result of -1 means no row exists, and callers get 0 instead.
	 */
	public int queryFristTime(Context mContext, int team_id, int user_id, int key) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryFristTime(mHelper, team_id, user_id, key);
			mHelper.closeSqlHelper();
			if (time == -1) {
				time = 0;
			}
			return time;
		}
	}

	/**
	 * Upsert keyed by key: -1 from the query means no row, so one is inserted; otherwise
	 * finish_time is updated.
	 */
	public void insertFristTime(Context mContext, int team_id, int user_id, int finish_time, int key) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryFristTime(mHelper, team_id, user_id, key);
			if (time == -1) {
				mInsert.insertFristTime(mHelper, team_id, user_id, finish_time, key);
			} else {
				mUpDate.updateFinishTime(mHelper, team_id, user_id, finish_time, key);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void updateTaskRead(Context mContext, boolean isReaded, long rowid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateTaskRead(mHelper, isReaded, rowid);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upsert: -1 means no row for this type, so one is inserted; otherwise the status is updated.
	 */
	public void insertFinish(Context mContext, int team_id, int user_id, int status, int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int num = mQuery.queryFinish(mHelper, team_id, user_id, type);
			if (num == -1) {
				mInsert.insertFinish(mHelper, team_id, user_id, status, type);
			} else {
				mUpDate.updateFinish(mHelper, team_id, user_id, status, type);
			}
			mHelper.closeSqlHelper();
		}
	}

	public boolean queryFinish(Context mContext, int team_id, int user_id, int type) {
		synchronized (_writeLock) {
			boolean isFinish = false;
			mHelper.openSqlHelper(mContext);
			int  status = mQuery.queryFinish(mHelper, team_id, user_id, type);
			mHelper.closeSqlHelper();
			// Only a stored status of 1 counts as finished; a missing row (-1) or any other value
			// gives false.
			if(status == 1){
				isFinish = true;
			}
			return isFinish;
		}
	}

	/**
	 * Asynchronous. The list row and the info row are written on the worker thread, in that order.
	 */
	public void insertTask(Context mContext, final int team_id, final int user_id, final TaskItem mTaskItem) {
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mInsert.insertTaskList(mHelper, team_id, user_id, mTaskItem);
					mInsert.insertTaskInfo(mHelper, team_id, user_id, mTaskItem);
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
	}

	/**
	 * Receivers and mIntegers are paired by index: receiver i gets task id i. If the sizes differ,
	 * nothing is written.
	 */
	public void insertCreateTask(Context mContext, final int team_id, final int user_id, final TaskItem item,
			final ArrayList<StaffItem> mReceivers, final ArrayList<Integer> mIntegers) {
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				synchronized (_writeLock) {
					if (mIntegers.size() == mReceivers.size()) {
						mHelper.openSqlHelper(context);
						mHelper.beginTransaction();
						try {
							StatementSQLite mInsertTaskList = new StatementSQLite();
							mInsertTaskList.onInit_InsertTaskList(mHelper);
							StatementSQLite mInsertTaskInfo = new StatementSQLite();
							mInsertTaskInfo.onInit_InsertTaskInfo(mHelper);
							for (int i = 0; i < mReceivers.size(); i++) {
								// The same item is reused for every receiver. After the loop it
								// holds the last receiver's id and name.
								item.setTaskId(mIntegers.get(i));
								StaffItem mItem = mReceivers.get(i);
								item.setExecutorId(mItem.getUserId());
								item.setExecutorName(mItem.getUserName());
								mInsertTaskList.insertTaskList(team_id, user_id, item.getTaskId());
								mInsertTaskInfo.insertTaskInfo(team_id, user_id, item);
							}
						} catch (Exception e) {
						}
						mHelper.endTransaction();
						mHelper.closeSqlHelper();
					}
				}
			}
		};
		mExecutorService.submit(runnable);
	}

	public void queryTaskInfoByTaskId(Context mContext, final int team_id, final int user_id,
			final TaskItem mTaskItem, final OnSqlHelperListener listener) {
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryTaskInfoByTaskId(mHelper, team_id, user_id, mTaskItem);
					mHelper.closeSqlHelper();
					// Unlike queryRecentNews, the listener here is called while the lock is still
					// held.
					onSendSqlHelper(listener, false);
				}
			}
		};
		mExecutorService.submit(runnable);
	}

	public void deleteTaskListByTaskId(Context mContext, final int team_id, final int user_id, final int task_id) {
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mDelete.deleteTaskListByTaskId(mHelper, team_id, user_id, task_id);
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
	}

	/**
	 * Merges one packet of the task list. mTaskList is an output: it collects ids whose info is
	 * new or newer on the incoming side.
	 */
	public void insertTaskList(Context mContext, int team_id, int user_id, ArrayList<TaskItem> mList,
			String sql, int is_first_pkt, ArrayList<Integer> mTaskList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// The first packet clears the stored list. This happens even when mList is empty.
				if(is_first_pkt == 1){
					mDelete.deleteTaskList(mHelper, team_id, user_id);
				}
				if (mList.size() > 0) {
					ArrayList<Integer> mTaskIdList = mQuery.queryTaskList(mHelper, team_id, user_id, sql);
					LinkedHashMap<Integer, TaskItem> mTaskInfoMap = mQuery
							.queryTaskInfo(mHelper, team_id, user_id, sql);
					StatementSQLite mInsertTaskList = new StatementSQLite();
					mInsertTaskList.onInit_InsertTaskList(mHelper);
					StatementSQLite mInsertTaskInfo = new StatementSQLite();
					mInsertTaskInfo.onInit_InsertTaskInfo(mHelper);
					StatementSQLite mUpdateTaskInfo = new StatementSQLite();
					mUpdateTaskInfo.onInit_UpdateTaskInfo(mHelper);
					for (int i = 0; i < mList.size(); i++) {
						TaskItem item = mList.get(i);
						if (!mTaskIdList.contains(item.getTaskId())) {
							mInsertTaskList.insertTaskList(team_id, user_id, item.getTaskId());
						}
						if (!mTaskInfoMap.containsKey(item.getTaskId())) {
							mTaskList.add(item.getTaskId());
							// New info rows are stored with update 0. A later packet with a real
							// update value then still compares as newer and is reported again in
							// mTaskList.
							item.setUpdate(0L);
							mInsertTaskInfo.insertTaskInfo(team_id, user_id, item);
						} else {
							TaskItem mItem = mTaskInfoMap.get(item.getTaskId());
							// A newer incoming update is only reported; the stored row is not
							// rewritten here.
							if(mItem.getUpdate() < item.getUpdate()){
								mTaskList.add(item.getTaskId());
							}
							// Of an existing row, only is_open is refreshed from the incoming
							// item.
							if(mItem.getIs_open() != item.getIs_open()){
								mItem.setIs_open(item.getIs_open());
								mUpdateTaskInfo.updateTaskInfo(team_id, user_id, mItem);
							}
						}
					}
					mInsertTaskList.close();
					mInsertTaskInfo.close();
					mUpdateTaskInfo.close();
				}
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Rows already selected by sql are updated and the rest inserted. Their stored is_open always
	 * wins over the incoming value.
	 */
	public void insertTaskInfo(Context mContext, int team_id, int user_id, ArrayList<TaskItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if(mList.size() > 0){
					LinkedHashMap<Integer, TaskItem> mTaskInfoMap = mQuery.queryTaskInfo(mHelper, team_id, user_id, sql);
					StatementSQLite mInsertTaskInfo = new StatementSQLite();
					mInsertTaskInfo.onInit_InsertTaskInfo(mHelper);
					StatementSQLite mUpdateTaskInfo = new StatementSQLite();
					mUpdateTaskInfo.onInit_UpdateTaskInfo(mHelper);
					for(int i = 0; i < mList.size(); i++){
						TaskItem item = mList.get(i);
						if (!mTaskInfoMap.containsKey(item.getTaskId())) {
							mInsertTaskInfo.insertTaskInfo(team_id, user_id, item);
						} else {
							TaskItem mItem = mTaskInfoMap.get(item.getTaskId());
							item.setIs_open(mItem.getIs_open());
							mUpdateTaskInfo.updateTaskInfo(team_id, user_id, item);
						}
					}
					mInsertTaskInfo.close();
					mUpdateTaskInfo.close();
				}
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void updateTask(Context mContext, int team_id, int user_id, TaskItem mTaskItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateTask(mHelper, team_id, user_id, mTaskItem);
			mHelper.closeSqlHelper();
		}
	}

	public void updateTaskStatusTime(Context mContext, int team_id, int user_id, TaskItem mTaskItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateTaskStatusTime(mHelper, team_id, user_id, mTaskItem);
			mHelper.closeSqlHelper();
		}
	}

	public int[] queryReadTask(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int[] ReadSize = mQuery.queryReadTask(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			return ReadSize;
		}
	}

	/**
	 * Report ids already selected by sql are updated; all others are inserted.
	 */
	public void insertDailyList(Context mContext, int team_id, int user_id, ArrayList<ReportItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mDailyList = mQuery.queryDailyId(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertDaily = new StatementSQLite();
				mInsertDaily.onInit_InsertDailyList(mHelper);
				StatementSQLite mUpdateDaily = new StatementSQLite();
				mUpdateDaily.onInit_UpdateDailyList(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					ReportItem mItem = mList.get(i);
					if (!mDailyList.contains(mItem.getReportId())) {
						mInsertDaily.insertDailyList(team_id, user_id, mItem);
					} else {
						mUpdateDaily.updateDailyList(team_id, user_id, mItem);
					}
				}
				mInsertDaily.close();
				mUpdateDaily.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

}
