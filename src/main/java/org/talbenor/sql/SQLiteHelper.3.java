package org.talbenor.sql;

import android.content.Context;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyData;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

/**
 * Each public method opens the helper, delegates to one of the query, update, insert or delete
 * objects, and closes the helper again, all under _writeLock.
 */
public class SQLiteHelper {

	/**
	 * The lock is static, so every SQLiteHelper instance shares it. Every method, reads included,
	 * opens and closes mHelper while holding it, so one thread's open/close pair never interleaves
	 * with another's.
	 */
	private static final byte[] _writeLock = new byte[0];

	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();

	public void insertDaily(Context mContext, int teamId,
			int userId, ArrayList<ReportItem> mList, String sql,
			ArrayList<ReportReplyItem> mReplyList, String reply_sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (mList.size() > 0) {
					// Existing ids are read once, before the loop. Each item's id then picks the
					// insert or the update statement, so no per-item query is needed.
					ArrayList<Integer> mDailyList = mQuery.queryDailyId(mHelper,
							teamId, userId, sql);
					StatementSQLite mInsertDaily = new StatementSQLite();
					mInsertDaily.onInit_InsertDailyInfo(mHelper);
					StatementSQLite mUpdateDaily = new StatementSQLite();
					mUpdateDaily.onInit_UpdateDailyInfo(mHelper);
					for (int i = 0; i < mList.size(); i++) {
						ReportItem mItem = mList.get(i);
						if (!mDailyList.contains(mItem.getReportId())) {
							mInsertDaily.insertDailyInfo(teamId, userId, mItem);
						} else {
							mUpdateDaily.updateDailyInfo(teamId, userId, mItem);
						}
					}
					mInsertDaily.close();
					mUpdateDaily.close();
				}
				// Replies are handled independently of the report list, and either list may be
				// empty.
				if (mReplyList.size() > 0) {
					ArrayList<Integer> mDailyReplyList = mQuery
							.queryDailyReplyId(mHelper, teamId, userId,
									reply_sql);
					StatementSQLite mInsertDailyReply = new StatementSQLite();
					mInsertDailyReply.onInit_InsertDailyReply(mHelper);
					StatementSQLite mUpdateDailyReply = new StatementSQLite();
					mUpdateDailyReply.onInit_UpdateDailyReply(mHelper);
					for (int i = 0; i < mReplyList.size(); i++) {
						ReportReplyItem mItem = mReplyList.get(i);
						if (!mDailyReplyList.contains(mItem.getReplyId())) {
							mInsertDailyReply.insertDailyReply(teamId, userId,
									mItem);
						} else {
							mUpdateDailyReply.updateDailyReply(teamId, userId,
									mItem);
						}
					}
					mInsertDailyReply.close();
					mUpdateDailyReply.close();
				}
			} catch (Exception e) {
			}
			// The end and close calls sit outside the try, so they run even when a step inside
			// throws an Exception.
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Single-item upsert without a transaction: an existence check followed by one insert or
	 * update.
	 */
	public void insertDaily(Context mContext, int teamId, int userId,
			ReportItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long exist = mQuery.queryIsDailyExist(mHelper, teamId, userId,
					item.getReportId());
			// A result of -1 means no row matches, so the item is inserted; any other value means
			// the row is updated.
			if (exist == -1) {
				mInsert.insertDaily(mHelper, teamId, userId, item);
			} else {
				mUpDate.updateDaily(mHelper, teamId, userId, item);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void updateDaily(Context mContext, int teamId, int userId,
			ReportItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDaily(mHelper, teamId, userId, item);
			mHelper.closeSqlHelper();
		}
	}

	public void updateDailyReadStatus(Context mContext, int team_id,
			int user_id, ArrayList<Integer> reportList, int readStatus) {
		synchronized (_writeLock) {
			if (reportList != null && reportList.size() > 0) {
				// Builds a parenthesised id list, so [5, 9, 12] becomes "(5,9,12)" and [7] becomes
				// "(7)". The guard above means an empty or null list never reaches the update and
				// nothing is opened.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < reportList.size(); i++) {
					if (i == 0) {
						buffer.append("(");
					}
					buffer.append(reportList.get(i));
					if (i == (reportList.size() - 1)) {
						buffer.append(")");
					} else {
						buffer.append(",");
					}
				}
				mHelper.openSqlHelper(mContext);
				mUpDate.updateDailyReadStatus(mHelper, team_id, user_id,
						buffer.toString(), readStatus);
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * 保存日报回复列表
	 */
	public void insertDailyReply(Context mContext, int team_id, int user_id,
			LinkedHashMap<Integer, ArrayList<ReportReplyItem>> replyList) {
		synchronized (_writeLock) {
			if (replyList != null && replyList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					// Existing reply keys are read once for this team and user, before the loop.
					ArrayList<String> judgeList = mQuery.queryIsDailyReplyExist(mHelper,
							team_id, user_id);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertDailyReply(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdateDailyReply(mHelper);
					Iterator<Map.Entry<Integer, ArrayList<ReportReplyItem>>> iter = replyList.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, ArrayList<ReportReplyItem>> entry = iter.next();
						int reportId = entry.getKey();
						ArrayList<ReportReplyItem> list = entry.getValue();
						// A null or empty reply list is skipped, so a map key with no replies
						// writes nothing.
						if ( null != list && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								ReportReplyItem mItem = list.get(i);
								// The lookup key joins the map key and the reply id with an
								// underscore, so report 12 with reply 3 gives "12_3". judgeList
								// entries are compared as strings, so only an exact match in that
								// form takes the update path.
								if (judgeList.contains(reportId+"_"+mItem.getReplyId()))
								{
									sql_update.updateDailyReply(team_id, user_id, mItem);
								}else{
									sql_insert.insertDailyReply(team_id, user_id, mItem);
								}
							}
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

	/**
	 * 仅保存一条日报回复
	 */
	public void insertDailyReply(Context mContext, int team_id,
			int user_id, ReportReplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Existence is keyed by both the report id and the reply id of the item.
			long rowId = mQuery.queryIsDailyReplyExist(mHelper, team_id,
					user_id, mItem.getReportId(), mItem.getReplyId());
			if (rowId == -1) {
				mInsert.insertDailyReply(mHelper, team_id, user_id, mItem);
			} else {
				mUpDate.updateDailyReply(mHelper, team_id, user_id, mItem);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * userId comes before teamId in this parameter list but is passed after it to
	 * insertNewlyReply, so callers must follow this order.
	 */
	public void insertDailyNewlyReply(Context context, int userId, int teamId,
			ReportReplyItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			// The literal 1 here matches the 1 passed by every other newly-reply read and write in
			// this class.
			mInsert.insertNewlyReply(mHelper, teamId, userId, 1, item);
			mHelper.closeSqlHelper();
		}
	}

	public void insertDailyNewlyReply(Context context, int userId, int teamId,
			ArrayList<ReportReplyItem> dataList) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
					// One prepared statement is reused for every item inside a single transaction;
					// an empty or null list opens nothing.
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertNewlyReply(mHelper);
					for (int i = 0; i < dataList.size(); i++) {
						ReportReplyItem item = dataList.get(i);
						sql_insert.insertNewlyReply(teamId, userId, 1, item);
					}
					sql_insert.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * Reads also take the write lock, so they never overlap an open or close from another thread.
	 */
	public int queryDailyMaxId(Context mContext, int teamId, int userId,
			int userType) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int maxId = mQuery.queryDailyMaxId(mHelper, teamId, userId,
					userType);
			mHelper.closeSqlHelper();
			return maxId;
		}
	}

	public int[] queryDailyMaxReplyTime(Context mContext, int team_id,
			int user_id, int reportId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int[] arr = mQuery.queryDailyMaxReplyTime(mHelper, team_id,
					user_id, reportId);
			mHelper.closeSqlHelper();
			return arr;
		}
	}

	public boolean queryDaily(Context mContext, int teamId, int userId,
			int userType, int reporterId, ReportDataManger rdManger, int idx) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isFinish = mQuery.queryDaily(mHelper, teamId, userId,
					userType, reporterId, rdManger, idx);
			mHelper.closeSqlHelper();
			return isFinish;
		}
	}

	public boolean queryDailySpecifySize(Context mContext, int teamId,
			int userId, int userType, int reporterId,
			ReportDataManger rdManger, int size) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isFinish = mQuery.queryDailySpecifySize(mHelper, teamId,
					userId, userType, reporterId, rdManger, size);
			mHelper.closeSqlHelper();
			return isFinish;
		}
	}

	public int queryNewlyDailyReplyNum(TeamApplication ta, int isRead) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			int[] data = mQuery.queryNewlyReplyNum(mHelper, ta.getUserInfo()
					.getTeamId(), ta.getUserInfo().getUserId(), isRead, 1);
			mHelper.closeSqlHelper();
			// App state is updated only for an unread query (isRead 0) that finds at least one
			// reply. data[0] is the count and data[1] is stored as the replyer id. A zero count
			// leaves earlier values in place, but the count is still returned.
			if (data[0] > 0 && isRead == 0) {
				ta.getNewReportReplayData().setDailyNotReadNum(data[0]);
				ta.getNewReportReplayData().setDailyReplyerId(data[1]);
			}
			return data[0];
		}
	}

	public boolean queryNewlyDailyReply(TeamApplication ta, int isRead,
			int size) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			boolean isFinish = mQuery.queryNewlyReply(mHelper,
					ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
					ta.getNewReportReplayData(), isRead, 1, size);
			mHelper.closeSqlHelper();
			return isFinish;
		}
	}

	public void updateNewlyReplyDailyStatus(TeamApplication ta, int isRead) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mUpDate.updateNewlyReplyStatus(mHelper, ta.getUserInfo()
					.getTeamId(), ta.getUserInfo().getUserId(), isRead, 1);
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsSendFailedAll(TeamApplication mApplication) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mApplication);
			mUpDate.updateNewsSendFailedAll(mHelper, mApplication.getUserInfo()
					.getTeamId(), mApplication.getUserInfo().getUserId());
			mHelper.closeSqlHelper();
		}
	}

	public void updateNewsAudioPlay(Context mContext, long rowId, int audioPaly) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsAudioPlay(mHelper, rowId, audioPaly);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Keeps at most one cache row per team and user: an existing row is updated, otherwise a new
	 * one is inserted.
	 */
	public void insertDailyCache(TeamApplication ta, String content) {
		synchronized (_writeLock) {
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			if (mQuery.queryDailyCacheIsExist(mHelper, teamId, userId) == -1) {
				mInsert.intsertDailyCache(mHelper, teamId, userId, content);
			} else {
				mUpDate.updateDailyCache(mHelper, teamId, userId, content);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void deleteDailyCache(TeamApplication ta) {
		synchronized (_writeLock) {
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			mDelete.deleteDailyCache(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
		}
	}

	public String queryDailyCache(TeamApplication ta) {
		synchronized (_writeLock) {
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			String str = mQuery.queryDailyCache(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
			return str;
		}
	}

	public String queryTaskCache(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			String str = mQuery.queryTaskCache(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
			return str;
		}
	}

	public String queryTaskReplyCache(Context mContext, int teamId, int UserId,
			int TeskId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			String str = mQuery.queryTaskReplyCache(mHelper, teamId, UserId,
					TeskId);
			mHelper.closeSqlHelper();
			return str;
		}
	}

	public void insertTaskCache(Context mContext, int teamId, int UserId,
			String content) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Same upsert rule as the daily cache, keyed by team and user.
			if (mQuery.queryTaskCacheIsExist(mHelper, teamId, UserId) == -1) {
				mInsert.intsertTaskCache(mHelper, teamId, UserId, content);
			} else {
				mUpDate.updateTaskCache(mHelper, teamId, UserId, content);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void insertTaskReplyCache(Context mContext, int teamId, int UserId,
			int TeskId, String content) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Task reply cache rows are additionally keyed by TeskId, so each task keeps its own
			// cached content.
			if (mQuery.queryTaskReplyCacheIsExist(mHelper, teamId, UserId,
					TeskId) == -1) {
				mInsert.intsertTaskReplyCache(mHelper, teamId, UserId, TeskId,
						content);
			} else {
				mUpDate.updateTaskReplyCache(mHelper, teamId, UserId, TeskId,
						content);
			}
			mHelper.closeSqlHelper();
		}
	}

	public void deleteTaskCache(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteTaskCache(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteTaskReplyCache(Context mContext, int teamId, int UserId,
			int TeskId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteTaskReplyCache(mHelper, teamId, UserId, TeskId);
			mHelper.closeSqlHelper();
		}
	}

	/************************************* 新增日报未读 **************************************************/

	public int queryNewlyDailyReporter(TeamApplication ta) {
		synchronized (_writeLock) {
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			mHelper.openSqlHelper(ta);
			int reporter = mQuery.queryNewlyDailyReporter(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
			return reporter;
		}
	}

	public void queryDaily(TeamApplication ta, ArrayList<Integer> reportIds,
			ReportDataManger dataManger, boolean isPutFirst) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mQuery.queryDaily(mHelper, reportIds, ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), dataManger, isPutFirst);
			mHelper.closeSqlHelper();
		}
	}

	public void queryDailyReply(TeamApplication ta, int team_id, int user_id,
			int reportId, ReportDataManger dataManger) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mQuery.queryDailyReply(mHelper, team_id, user_id, reportId, dataManger);
			mHelper.closeSqlHelper();
		}
	}

	/************************************** 审批 **************************************************************************/

	/** 查询审批列表 */
	public void queryApprovalList(Context mContext, int teamId, int userId,
			ApplyData mApplyData) {
		synchronized (_writeLock) {
			// The model list is parsed from the stored JSON only when it is still empty, so the id
			// list read below comes from loaded models.
			if (ApplyModel.getIntence().getModelClassListSize() == 0) {
				ApplyJsonManager mJsonManager = new ApplyJsonManager(mContext);
				mJsonManager.parseJsonApplyModelList(SystemConfig
						.getIntence(mContext).getApplyModelJson());
			}
			ArrayList<Integer> modelTypeList = ApplyModel.getIntence()
					.getModelIdList();
			if (modelTypeList.size() != 0) {
				// Same list format as in updateDailyReadStatus: model ids [2, 4] become "(2,4)".
				// If the model id list is empty, no query runs and mApplyData is left untouched.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < modelTypeList.size(); i++) {
					if (i == 0) {
						buffer.append("(");
					}
					buffer.append(modelTypeList.get(i));
					if (i == (modelTypeList.size() - 1)) {
						buffer.append(")");
					} else {
						buffer.append(",");
					}
				}
				mHelper.openSqlHelper(mContext);
				// The same filter string is queried three times, with 1, 2 and 3 passed as the
				// fourth argument, and all three results go into the same mApplyData.
				mQuery.queryApprovalList(mHelper, teamId, userId, mApplyData, 1,
						buffer.toString());
				mQuery.queryApprovalList(mHelper, teamId, userId, mApplyData, 2,
						buffer.toString());
				mQuery.queryApprovalList(mHelper, teamId, userId, mApplyData, 3,
						buffer.toString());
				mHelper.closeSqlHelper();
			}
		}
	}

	/** 审批详细信息 */
	public void queryApprovalDetailInfo(Context mContext, int teamId,
			int userId, ApplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryApprovalDetailInfo(mHelper, teamId, userId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	public int[] queryApprovalNotRead(Context mContext, int teamId, int userId) {
		synchronized (_writeLock) {
			// The model list is loaded the same lazy way before the not-read counts are queried.
			if (ApplyModel.getIntence().getModelClassListSize() == 0) {
				ApplyJsonManager mJsonManager = new ApplyJsonManager(mContext);
				mJsonManager.parseJsonApplyModelList(SystemConfig
						.getIntence(mContext).getApplyModelJson());
			}
			mHelper.openSqlHelper(mContext);
			int[] num = mQuery.queryApprovalNotRead(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
			return num;
		}
	}

	/**
	 * Returns -1 when no approval matches the apply id and model type, otherwise the row id.
	 */
	public long queryIsApprovalIsExsit(Context mContext, int teamId,
			int userId, int applyId, int modelType) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long rowId = mQuery.queryIsApprovalIsExsit(mHelper, teamId, userId,
					applyId, modelType);
			mHelper.closeSqlHelper();
			return rowId;
		}
	}

	public long insertApprovalList(Context context, int teamId, int userId,
			ApplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			long rowId = mQuery.queryIsApprovalIsExsit(mHelper, teamId, userId,
					mItem.getApplyId(), mItem.getModelType());
			if (rowId == -1) {
				rowId = mInsert.insertApproval(mHelper, teamId, userId, mItem);
			} else {
				// The row id that was found is stored on the item and returned. On a new insert,
				// the value returned by insertApproval is returned instead.
				mItem.setRowId(rowId);
				mUpDate.updateApprovalList(mHelper, mItem);
			}
			mHelper.closeSqlHelper();
			return rowId;
		}
	}

	public void insertApprovalList(Context context, int teamId, int userId,
			ArrayList<ApplyItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mApplyList = mQuery.queryApprovalId(
						mHelper, teamId, userId, sql);
				StatementSQLite mInsertApply = new StatementSQLite();
				mInsertApply.onInit_InsertApply(mHelper);
				StatementSQLite mUpdateApply = new StatementSQLite();
				mUpdateApply.onInit_UpdateApply(mHelper);
				// Item ids are checked against the ids read before the loop to choose between the
				// insert and update statements.
				for (int i = 0; i < mList.size(); i++) {
					ApplyItem mItem = mList.get(i);
					if (!mApplyList.contains(mItem.getApplyId())) {
						mInsertApply.insertApply(teamId, userId, mItem);
					} else {
						mUpdateApply.updateApply(teamId, userId, mItem);
					}
				}
				mInsertApply.close();
				mUpdateApply.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Always inserts, with no existence check, unlike the single-item insertApprovalList above.
	 */
	public long insertApproval(Context context, int teamId, int userId,
			ApplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			long rowId = mInsert.insertApproval(mHelper, teamId, userId, mItem);
			mHelper.closeSqlHelper();
			return rowId;
		}
	}

	public void updateApproval(Context mContext, ApplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateApproval(mHelper, mItem);
			mHelper.closeSqlHelper();
		}
	}
}
