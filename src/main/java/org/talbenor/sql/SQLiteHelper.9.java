package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.community.BBSDataManager;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.community.ReplyDataManager;
import com.quadalix.cn.community.ReplyItemData;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pubnews.PubNewsData;
import com.quadalix.cn.pubnews.PubNewsDataManager;
import com.quadalix.cn.rulemanager.RuleData;
import com.quadalix.cn.rulemanager.RuleDataManager;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarData;
import com.quadalix.cn.staffstar.StarItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Facade over the local database: every public method opens the shared helper, runs one query,
 * update, insert or delete step, and closes it again. The whole cycle runs under one lock.
 */
public class SQLiteHelper {

	/**
	 * Static, so every SQLiteHelper instance shares it. Reads take it too, because each method
	 * opens and closes the one helper from getInstance(), and another thread must not close it
	 * mid-call.
	 */
	private static final byte[] _writeLock = new byte[0];

	private DataBaseHelper mHelper = DataBaseHelper.getInstance();

	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();

	private DeleteSQLite mDelete = new DeleteSQLite();

	public void updateRuleManagerInfo(Context mContext, RuleData rData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRuleManagerInfo(mHelper, rData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryRuleManagerList(Context mContext, int teamId,
			RuleDataManager rManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRuleManagerList(mHelper, teamId, rManager);
			mHelper.closeSqlHelper();
		}
	}

	public void queryRuleManagerInfo(Context mContext, RuleData rData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRuleManagerInfo(mHelper, rData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteRuleManager(Context mContext, long rowId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRuleManager(mHelper, rowId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upserts a page of news items in one transaction. A null or empty list returns without
	 * opening the helper.
	 */
	public void insertPubNewsList(Context mContext, int teamId,
			ArrayList<PubNewsData> dataList, String string) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {

					// Existing ids are read once, before the loop, and are not refreshed inside
					// it. An id that is absent beforehand and appears twice in dataList reaches
					// the insert statement twice.
					ArrayList<Integer> judgeList = mQuery
							.queryPubNewsIsExits(mHelper, teamId, string);

					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertPubNewsList(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdatePubNewsList(mHelper);
					for (int i = 0; i < dataList.size(); i++) {
						PubNewsData mData = dataList.get(i);
						if (judgeList.contains(mData.getNewsId())) {
							sql_update.updatePubNewsList(teamId, mData);
						} else {
							sql_insert.insertPubNewsList(teamId, mData);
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

	public void queryPubNewsList(Context mContext, int teamId,
			PubNewsDataManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPubNewsList(mHelper, teamId, manager);
			mHelper.closeSqlHelper();
		}
	}

	public void updatePubNewInfo(Context mContext, PubNewsData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updatePubNewInfo(mHelper, mData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryPubNewsInfo(Context mContext, PubNewsData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPubNewsInfo(mHelper, mData);
			mHelper.closeSqlHelper();
		}
	}

	public void deletePubNewsData(Context mContext, long row_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNewsData(mHelper, row_id);
			mHelper.closeSqlHelper();
		}
	}

	public void insertStarClass(Context mContext, int teamId,
			int is_first_pkt, ArrayList<StarClassItem> dataList, String clsIdStr) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {

					if (is_first_pkt == 1) {
						mDelete.deleteStarClassList(mHelper, teamId);
					}

					// This existence query runs after the first-packet delete, so it reads
					// whatever that delete left.
					ArrayList<Integer> clsIdList = mQuery
							.queryStarClassInfoIsExits(mHelper, teamId,
									clsIdStr);

					StatementSQLite mSQL_update = new StatementSQLite();
					mSQL_update.onInit_UpdateStarClassInfo(mHelper);
					StatementSQLite mSQL_insert = new StatementSQLite();
					mSQL_insert.onInit_InsertStarClassInfo(mHelper);
					StatementSQLite mSQL_intserList = new StatementSQLite();
					mSQL_intserList.onInit_InsertStarClassList(mHelper);

					for (int i = 0; i < dataList.size(); i++) {
						StarClassItem Item = dataList.get(i);

						// Every item goes into the class list. The existence check only decides
						// whether its info row is updated or inserted.
						mSQL_intserList.insertStarClassList(mHelper, teamId,
								Item.getClass_id());

						if (clsIdList.contains(Item.getClass_id())) {
							mSQL_update.updateStarClassInfo(mHelper, teamId,
									Item);
						} else {
							mSQL_insert.insertStarClassInfo(mHelper, teamId,
									Item);
						}
					}

					mSQL_update.close();
					mSQL_insert.close();

				} catch (Exception e) {
				}

				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}

		}
	}

	/**
	 * The helper is opened before the list check so the first-packet delete and the last-time
	 * update still run when mList is null or empty. Those two steps run outside the transaction.
	 */
	public void insertStarInfoList(Context mContext, int team_id, int class_id,
			int is_first_pkt, ArrayList<StarItem> mList, int sys_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			if (is_first_pkt == 1) {
				mDelete.deleteStarInfoList(mHelper, team_id, class_id);

				mUpDate.updateStarClassLastTime(mHelper, team_id, class_id,
						sys_time);
			}


			if (mList != null && mList.size() > 0) {
				mHelper.beginTransaction();
				try {
					ArrayList<Integer> mIntegers = mQuery.queryStarInfoIsExits(
							mHelper, team_id, class_id);

					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertStaffStarInfo(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdateStaffStarInfo(mHelper);

					for (int i = 0; i < mList.size(); i++) {
						StarItem item = mList.get(i);

						if (mIntegers.contains(item.getStar_id())) {
							sql_update.updateStaffStarInfo(team_id, item);

						} else {
							sql_insert.insertStaffStarInfo(team_id, item);

						}
					}
					sql_insert.close();
					sql_update.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
			}

			mHelper.closeSqlHelper();
		}
	}

	public void deleteStaffStarClass(Context mContext, int teamId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteStarClassList(mHelper, teamId);
			mHelper.closeSqlHelper();
		}
	}

	public void queryStarClass(Context mContext, int teamId,
			StarData mStarData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStarClass(mHelper, teamId, mStarData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryStarInfoList(Context mContext, int teamId, int class_id,
			StarData mStarData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStarInfoList(mHelper, teamId, class_id, mStarData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteStarInfoList(Context mContext, int teamId, int class_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteStarInfoList(mHelper, teamId, class_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Same upsert pattern as insertPubNewsList. Existing post ids are looked up once, scoped by
	 * team, type and buffer.
	 */
	public void insertBBSInfoList(Context mContext, int teamId, int type_id,
			ArrayList<BBSInfoData> dataList, String buffer) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					ArrayList<Integer> postIdList = mQuery.queryBBSInfoIsExist(
							mHelper, teamId, type_id, buffer);

					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertBBSInfoList(mHelper);

					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_UpdateBBSInfoList(mHelper);

					for (int i = 0; i < dataList.size(); i++) {
						BBSInfoData infoData = dataList.get(i);
						if (postIdList.contains(infoData.getPost_id())) {
							sql_update.updateBBSInfoList(mHelper, teamId,
									infoData);
						} else {
							sql_insert.insertBBSInfoList(mHelper, teamId,
									infoData);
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

	public void insertBBSInfo(Context mContext, int teamId, BBSInfoData infoData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBBSInfo(mHelper, teamId, infoData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryBBSInfoList(Context mContext, int teamId, int type_id,
			int myUserId, BBSDataManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryBBSInfoList(mHelper, teamId, type_id, myUserId, manager);
			mHelper.closeSqlHelper();
		}
	}

	public void queryBBSInfo(Context mContext, int teamId, BBSInfoData infoData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryBBSInfo(mHelper, teamId, infoData);
			mHelper.closeSqlHelper();
		}
	}

	public void updateBBSInfo(Context mContext, BBSInfoData infoData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBBSInfo(mHelper, infoData);
			mHelper.closeSqlHelper();
		}
	}

	public int queryBBSInfoListLastUpdateTime(Context mContext, int teamId,
			int type_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The value is read while the helper is open and returned only after it is closed.
			int update_time = mQuery.queryBBSInfoListLastUpdateTime(mHelper,
					teamId, type_id);
			mHelper.closeSqlHelper();
			return update_time;
		}
	}

	/**
	 * No existence check is made here: every reply in the list goes through the insert statement.
	 */
	public void insertBBSReply(Context mContext, int teamId,
			ArrayList<ReplyItemData> dataList) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertBBSReply(mHelper);

					for (int i = 0; i < dataList.size(); i++) {
						ReplyItemData replyData = dataList.get(i);
						sql_insert.insertBBSReply(mHelper, teamId, replyData);
					}
					sql_insert.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	public void insertBBSReply(Context mContext, int teamId,
			ReplyItemData replyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBBSReply(mHelper, teamId, replyData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryBBSReplyInfo(Context mContext, int teamId, int post_id,
			ReplyDataManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryBBSReplyInfo(mHelper, teamId, post_id, manager);
			mHelper.closeSqlHelper();
		}
	}

	public int queryBBSReplyLastTime(Context mContext, int teamId, int post_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryBBSReplyLastTime(mHelper, teamId, post_id);
			mHelper.closeSqlHelper();
			return time;
		}
	}

	public void queryBBSReplyInfo(Context mContext, int teamId, int post_id,
			int reply_id, ReplyDataManager replyManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryBBSReplyInfo(mHelper, teamId, post_id, reply_id,
					replyManager);
			mHelper.closeSqlHelper();
		}
	}

	public void updateBBSInfoTopFlag(Context mContext, int teamId, int post_id,
			int top) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBBSInfoTopFlag(mHelper, teamId, post_id,top);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteBBSInfo(Context mContext, int teamId, int post_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteBBSInfo(mHelper, teamId, post_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * When arr[0] is 1 and arr[1] equals star_id, the class entry for class_id is removed as well
	 * as the star. arr must hold at least two values.
	 */
	public void deleteStaffStarInfo(Context mContext, int teamId, int class_id,
			int star_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int[] arr = mQuery.queryStaffStarInfoListNumByClsId(mHelper,
					teamId, class_id);
			if (arr[0] == 1 && arr[1] == star_id) {
				mDelete.deleteStarClassList(mHelper, teamId, class_id);
			}
			mDelete.deleteStaffStarInfo(mHelper, teamId, class_id, star_id);
			mHelper.closeSqlHelper();
		}
	}

	public void updateBBSReplyNum(Context mContext, int teamId, int type_id,
			int post_id, int size) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBBSReplyNum(mHelper, teamId, type_id, post_id, size);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Merges a page of clues into both the clue list rows and the clue info rows. mList must be
	 * non-null. mClueList is appended to and never cleared; it receives the ids that are new to
	 * the info rows or carry a newer update value.
	 */
	public void updateClueList(Context mContext, int teamId, int UserId,
			ArrayList<ClueItem> mList, String sql,
			ArrayList<Integer> mClueList, int is_first_pkt) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// This delete runs inside the transaction before the empty check, so it is already
				// issued when an empty page returns early.
				if (is_first_pkt == 1) {
					mDelete.deleteClueList(mHelper, teamId, UserId);
				}
				if (mList.size() == 0) {
					// The early return skips the common endTransaction and close at the end, so
					// this path has to do both itself.
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return;
				}
				LinkedHashMap<Integer, Integer> mHashMap = mQuery
						.queryCustomerProReplyNewlySize(mHelper, UserId,
								teamId, 0);

				LinkedHashMap<Integer, ClueItem> mClueListMap = mQuery
						.queryClueList(mHelper, teamId, UserId, sql);

				LinkedHashMap<Integer, ClueItem> mClueInfoMap = mQuery
						.queryClueInfo(mHelper, teamId, UserId, sql);

				StatementSQLite mInsertClueList = new StatementSQLite();
				mInsertClueList.onInit_InsertClueList(mHelper);

				StatementSQLite mUpdateClueList = new StatementSQLite();
				mUpdateClueList.onInit_UpdateClueList(mHelper);

				StatementSQLite mInsertClueInfo = new StatementSQLite();
				mInsertClueInfo.onInit_InsertClueInfo(mHelper);

				StatementSQLite mUpdateClueInfo = new StatementSQLite();
				mUpdateClueInfo.onInit_UpdateClueInfo(mHelper);

				for (int i = 0; i < mList.size(); i++) {
					ClueItem mItem = mList.get(i);
					if (!mClueListMap.containsKey(mItem.getClue_id())) {
						mInsertClueList.insertClueList(teamId, UserId, mItem);
					} else {
						// The stored copy is written back, not the incoming one. Only responsible
						// and under can change, and only when their type flag is 1. Otherwise the
						// stored values stay.
						ClueItem item = mClueListMap.get(mItem.getClue_id());
						if (mItem.getResponsible_type() == 1
								&& mItem.getResponsible() != item
										.getResponsible()) {
							item.setResponsible(mItem.getResponsible());
						}
						if (mItem.getUnder_type() == 1
								&& mItem.getUnder() != item.getUnder()) {
							item.setUnder(mItem.getUnder());
						}
						mUpdateClueList.updateClueList(teamId, UserId, item);
					}

					if (!mClueInfoMap.containsKey(mItem.getClue_id())) {
						mClueList.add(mItem.getClue_id());
						mInsertClueInfo.insertClueInfo(teamId, UserId, mItem);
					} else {
						ClueItem item = mClueInfoMap.get(mItem.getClue_id());

						// Counts from mHashMap are added to the incoming unread count, with 0 for
						// a missing clue. For example, 2 unread incoming plus 3 in the map stores
						// 5.
						int size;
						if (mHashMap.containsKey(mItem.getClue_id())) {
							size = mHashMap.get(mItem.getClue_id());
						} else {
							size = 0;
						}

						item.setUnread(mItem.getUnread() + size);

						// The stored update value is only compared here, never replaced. An equal
						// or older value does not add the id to mClueList.
						if (mItem.getUpdate() > item.getUpdate()) {
							mClueList.add(mItem.getClue_id());
						}

						mUpdateClueInfo.updateClueInfo(teamId, UserId, item);
					}
				}

				mInsertClueList.close();
				mUpdateClueList.close();

				mInsertClueInfo.close();
				mUpdateClueInfo.close();
			} catch (Exception e) {
			}

			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Refreshes the clue info rows and adds any staff that are not already stored. Both lists must
	 * be non-null. A null one raises inside the try and ends the pass early.
	 */
	public void updateClueInfo(Context mContext, int teamId, int UserId,
			ArrayList<ClueItem> mList, String sql,
			ArrayList<StaffItem> mStaffList, String staff_sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {

				LinkedHashMap<Integer, ClueItem> mClueInfoMap = mQuery
						.queryClueInfo(mHelper, teamId, UserId, sql);

				StatementSQLite mInsertClueInfo = new StatementSQLite();
				mInsertClueInfo.onInit_InsertClueInfo(mHelper);

				StatementSQLite mUpdateClueInfo = new StatementSQLite();
				mUpdateClueInfo.onInit_UpdateClueInfo(mHelper);

				for (int i = 0; i < mList.size(); i++) {
					ClueItem mItem = mList.get(i);
					if (!mClueInfoMap.containsKey(mItem.getClue_id())) {
						mInsertClueInfo.insertClueInfo(teamId, UserId, mItem);
					} else {
						// Only these fields are taken from the incoming item. Everything else,
						// including unread, keeps its stored value.
						ClueItem item = mClueInfoMap.get(mItem.getClue_id());
						item.setClue_name(mItem.getClue_name());
						item.setSprll1(mItem.getSprll1());
						item.setSprll2(mItem.getSprll2());
						item.setUpdate_time(mItem.getUpdate_time());
						item.setUpdate(mItem.getUpdate());
						item.setStatus(mItem.getStatus());
						item.setCreate_time(mItem.getCreate_time());
						item.setLeader_id(mItem.getLeader_id());
						mUpdateClueInfo.updateClueInfo(teamId, UserId, item);
					}
				}

				ArrayList<Integer> mStaList = mQuery.queryStaffId(mHelper,
						teamId, UserId, staff_sql);
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				for (int i = 0; i < mStaffList.size(); i++) {
					StaffItem item = mStaffList.get(i);
					// Only ids already in the table are skipped. A user id repeated within
					// mStaffList is inserted once for each occurrence.
					if (!mStaList.contains(item.getUserId())) {
						mInsertStaff.insertStaff(teamId, UserId, item);
					}
				}
				mInsertStaff.close();

				mInsertClueInfo.close();
				mUpdateClueInfo.close();

			} catch (Exception e) {
			}

			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
}
