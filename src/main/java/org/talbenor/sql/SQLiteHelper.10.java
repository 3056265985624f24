package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.nb.NBReportData;
import com.quadalix.cn.nb.NBReportItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps the data classes behind a single-thread executor, so queued tasks run one at a time in
 * submission order. Each task opens the shared helper, does its work and closes it again.
 */
public class SQLiteHelper {

    private DataBaseHelper mHelper = DataBaseHelper.getInstance();
    private QuerySQLite mQuery = new QuerySQLite();
    private UpDateSQLite mUpDate = new UpDateSQLite();
    private InsertSQLite mInsert = new InsertSQLite();
    private DeleteSQLite mDelete = new DeleteSQLite();
    
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    
    public interface OnSqlHelperListener {
        void onSqlHelper(Object object);
    }
    
    public void queryClue(final Context mContext,final int teamId, final int userId,
                          final CustomerData mCustomerData,final OnSqlHelperListener listener,final boolean isRevCtm)
    {
        // The application context outlives an Activity. The task may run after the calling screen
        // is gone.
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryClue(mHelper, teamId, userId, mCustomerData);
					mHelper.closeSqlHelper();
					// The listener is notified after the database is closed but while _writeLock
					// is still held. isRevCtm is passed through unchanged.
					onSendSqlHelper(listener, isRevCtm);
				}
			}
		};
		mExecutorService.submit(runnable);
    }

    public void updateClueList(final Context mContext,final int teamId,
                               final int userId,final ClueItem mItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mUpDate.updateClueList(mHelper, teamId, userId, mItem);
					mHelper.closeSqlHelper();
					onSendSqlHelper(null, false);
				}
			}
		};
		mExecutorService.submit(runnable);
    }

    public void deleteClueListToId(final Context mContext,final int teamId,
                                   final int userId,final int clue_id)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mDelete.deleteClueListToId(mHelper, teamId, userId, clue_id);
					mHelper.closeSqlHelper();
					onSendSqlHelper(null, false);
				}
			}
		};
		mExecutorService.submit(runnable);
    }
    
    public void updateClueInfo(final Context mContext,final int teamId,
            final int userId,final ClueItem mItem)
    {
        final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mUpDate.updateClueInfo(mHelper, teamId, userId, mItem);
					mHelper.closeSqlHelper();
					onSendSqlHelper(null, false);
				}
			}
		};
		mExecutorService.submit(runnable);
    }

    public void insertClue(final Context mContext,final int teamId,
                           final int userId,final ClueItem mItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					// Order of writes: clue list row, clue info, contacter link for this clue_id,
					// then contacter info. mItem.getConItem() is used for both of the last two
					// steps.
					mInsert.insertClueList(mHelper, teamId, userId, mItem);
					mInsert.insertClueInfo(mHelper, teamId, userId, mItem);
					mInsert.insertClueContacterList(mHelper, teamId, userId, mItem.getClue_id(), mItem.getConItem());
					mInsert.insertContacterInfo(mHelper, teamId, userId, mItem.getConItem());
					mHelper.closeSqlHelper();
					onSendSqlHelper(null, false);
				}
			}
		};
		mExecutorService.submit(runnable);
    }

    public void updateClueContacterList(final Context mContext, final int teamId, final int userId,
                                        final int clue_id, final ContacterItem mItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					// The link row is deleted and re-inserted, which replaces the clue's contacter
					// link. Contacter info is inserted if it is absent and updated if it exists.
					mDelete.deleteClueContacterList(mHelper, teamId, userId, clue_id);
					mInsert.insertClueContacterList(mHelper, teamId, userId, clue_id, mItem);
					ContacterItem item = mQuery.queryContacterInfo(mHelper, teamId, userId, mItem.getContacter_id());
					if(item == null) {
						mInsert.insertContacterInfo(mHelper, teamId, userId, mItem);
					}else{
						mUpDate.updateContacterItem(mHelper, teamId, userId, mItem);
					}
					mHelper.closeSqlHelper();
					onSendSqlHelper(null, false);
				}
			}
		};
		mExecutorService.submit(runnable);
    }
    
    public void queryClueInfoItem(final Context mContext,final int teamId, final int userId,
                                  final ClueItem mItem,final OnSqlHelperListener mOnSqlHelper,final boolean isRevContract)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryClueInfoItem(mHelper, teamId, userId, mItem);
					// Info fields and contacters are loaded into the same mItem before the
					// listener is told.
					mQuery.queryClueContacter(mHelper, teamId, userId, mItem);
					mHelper.closeSqlHelper();
					onSendSqlHelper(mOnSqlHelper, isRevContract);
				}
			}
		};
		mExecutorService.submit(runnable);
    }
    
    public void insertReportList(final Context context,final int team_id,final int user_id,
			final int is_first_pkt,final ArrayList<NBReportItem> mList,final String sql)
	{
		// Runs on the caller's thread, not on the executor. It still takes _writeLock, so it waits
		// for any queued task that is running.
		synchronized (_writeLock) {
		mHelper.openSqlHelper(context);
		mHelper.beginTransaction();
		try {
		    // A first packet (is_first_pkt == 1) clears the stored list before merging. A first
		    // packet with an empty mList just leaves the list empty.
		    if(is_first_pkt == 1){
		        mDelete.deleteReportList(mHelper, team_id, user_id);
		    }
		    if(mList.size() > 0){
            // Both lookups use the same sql filter, so they only see forms that filter selects.
            ArrayList<Integer> mFromList = mQuery.queryReportList(mHelper, team_id, user_id, sql);
		    LinkedHashMap<Integer, NBReportItem> mReportInfoMap = mQuery.queryReportInfo(mHelper, team_id, user_id, sql);

	        // Each prepared statement is built once, reused for every row in the loop and closed
	        // after it.
	        StatementSQLite mInsertNeedList = new StatementSQLite();
			mInsertNeedList.onInit_InsertNeedList(mHelper);
			StatementSQLite mInsertFormInfo = new StatementSQLite();
			mInsertFormInfo.onInit_InsertFormInfo(mHelper);
			StatementSQLite mUpdateFormInfo = new StatementSQLite();
			mUpdateFormInfo.onInit_UpdateFormInfo(mHelper);
			NBReportItem mItem;
			for(int i = 0; i < mList.size(); i++)
			{
			    NBReportItem item = mList.get(i);
			    if(!mFromList.contains(item.getForm_id())){
			        mInsertNeedList.insertNeedList(team_id, user_id, item.getForm_id());
			    }
			    
			    if(!mReportInfoMap.containsKey(item.getForm_id())) {
			        mInsertFormInfo.insertFormInfo(team_id, user_id, item);
			    }else{
			        // The stored check_flag is copied onto the incoming item, so a refresh keeps
			        // the local flag instead of the server's.
			        mItem = mReportInfoMap.get(item.getForm_id());
			        item.setCheck_flag(mItem.getCheck_flag());
			        mUpdateFormInfo.updateFormInfo(team_id, user_id, item);
			    }
			}	
			mInsertNeedList.close();
			mInsertFormInfo.close();
			mUpdateFormInfo.close();
		    }
		}catch (Exception e) {
		}
        // endTransaction and closeSqlHelper run on every path, because exceptions stop at the
        // catch above.
        mHelper.endTransaction();
	    mHelper.closeSqlHelper();
		}
	}    

	public void insertManageList(final Context context,final int team_id,final int user_id,
			final int is_first_pkt,final ArrayList<NBReportItem> mList,final String sql)
	{
		// Same merge as insertReportList, but for the manage list. It also runs on the caller's
		// thread.
		synchronized (_writeLock) {
		mHelper.openSqlHelper(context);
		mHelper.beginTransaction();
		try {
		    if(is_first_pkt == 1){
		        mDelete.deleteManageList(mHelper, team_id, user_id);
		    }
		    if(mList.size() > 0){
            ArrayList<Integer> mFromList = mQuery.queryManageList(mHelper, team_id, user_id, sql);
            LinkedHashMap<Integer, NBReportItem> mReportInfoMap = mQuery.queryReportInfo(mHelper, team_id, user_id, sql);
            
	        StatementSQLite mInsertManageList = new StatementSQLite();
			mInsertManageList.onInit_InsertManageList(mHelper);
			StatementSQLite mInsertFormInfo = new StatementSQLite();
			mInsertFormInfo.onInit_InsertFormInfo(mHelper);
			StatementSQLite mUpdateFormInfo = new StatementSQLite();
			mUpdateFormInfo.onInit_UpdateFormInfo(mHelper);
			NBReportItem mItem;
			for(int i = 0; i < mList.size(); i++)
			{
			    NBReportItem item = mList.get(i);
			    if(!mFromList.contains(item.getForm_id())) {
			        mInsertManageList.insertManageList(team_id, user_id, item.getForm_id());
			    }
			    
			    if(!mReportInfoMap.containsKey(item.getForm_id())) {
			        mInsertFormInfo.insertFormInfo(team_id, user_id, item);
			    }else{
			        // This keeps the stored max_report_time and report_time. Other fields come
			        // from the incoming item.
			        mItem = mReportInfoMap.get(item.getForm_id());
			        item.setMax_report_time(mItem.getMax_report_time());
			        item.setReport_time(mItem.getReport_time());
			        mUpdateFormInfo.updateFormInfo(team_id, user_id, item);
			    }
			}	
			mInsertManageList.close();
			mInsertFormInfo.close();
			mUpdateFormInfo.close();
		    }
		}catch (Exception e) {
		}
        mHelper.endTransaction();
	    mHelper.closeSqlHelper();
		}
	}    
	
	public void queryNeedList(final Context mContext,final int team_id,final int user_id,
			  final NBReportData mNbReportData,final OnSqlHelperListener mOnSqlHelper,final String type)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryNeedList(mHelper, team_id, user_id, mNbReportData);
					mHelper.closeSqlHelper();
					// type is handed back so the listener can tell which list was refreshed.
					onSendSqlHelper(mOnSqlHelper, type);
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	public void queryManageList(final Context mContext,final int team_id,final int user_id,
				final NBReportData mNbReportData,final OnSqlHelperListener mOnSqlHelper,final String type)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryManageList(mHelper, team_id, user_id, mNbReportData);
					mHelper.closeSqlHelper();
					onSendSqlHelper(mOnSqlHelper, type);
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	
	/**
	 * Writes the manage row and the report info. No listener is notified.
	 */
	public void insertReport(final Context mContext,final int team_id,final int user_id,final NBReportItem mReportItem)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mInsert.insertManage(mHelper, team_id, user_id, mReportItem);
					mInsert.insertReportInfo(mHelper, team_id, user_id, mReportItem);
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	/**
	 * Runs on the caller's thread.
	 */
	public void updateReportStatus(final Context context,final int team_id,
			      final int user_id,final int form_id,final int check_flag)
	{
	    mHelper.openSqlHelper(context);
	    mUpDate.updateReportStatus(mHelper, team_id, user_id, form_id, check_flag);
	    mHelper.closeSqlHelper();
	}
	
	public void insertNodeList(final Context mContext,final int team_id,final int user_id,final int form_id)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
				    mHelper.openSqlHelper(context);
				    // form_id is passed as the filter string. The need row is inserted only when
				    // no row for this form exists, so repeated calls do not add duplicates.
				    ArrayList<Integer> mFromList = mQuery.queryReportList(mHelper, team_id, user_id, form_id+"");
					if(mFromList.size() == 0) {
					    mInsert.insertNeed(mHelper, team_id, user_id, form_id);
	                }
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	public void deleteNeedItem(final Context mContext,final int team_id,final int user_id,final int form_id)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mDelete.deleteNeedItem(mHelper, team_id, user_id, form_id);
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
    public void deleteManageItem(final Context mContext,final int team_id,final int user_id,final int form_id)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mDelete.deleteManageItem(mHelper, team_id, user_id, form_id);
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
    }
    
    
    public void updateManageFlag(final Context mContext,final int team_id,final int user_id,
            final NBReportItem mReportItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					// The manage row is added only when the form is not already listed.
					ArrayList<Integer> mFromList = mQuery.queryManageList(mHelper, team_id, user_id, mReportItem.getForm_id()+"");
					if(mFromList.size() == 0){
						mInsert.insertManage(mHelper, team_id, user_id, mReportItem);
					}
					NBReportItem item = mQuery.queryReportInfoItem(mHelper, team_id, user_id, mReportItem.getForm_id());
					if(item == null) {
					    mInsert.insertReportInfo(mHelper, team_id, user_id, mReportItem);
	                }else{
	                    // An existing info row is written only when node_flag differs. Other
	                    // stored fields stay as they are.
	                    if(item.getNode_flag() != mReportItem.getNode_flag()){
	                        mUpDate.updateManageFlag(mHelper, team_id, user_id, mReportItem.getForm_id(), mReportItem.getNode_flag());
	                    }
	                }
					mHelper.closeSqlHelper();
				}
			}
		};
		mExecutorService.submit(runnable);
    }
    
    public void queryReportSize(final Context mContext,final int team_id,final int user_id,
                                NBReportData mNbReportData,final OnSqlHelperListener mOnSqlHelper)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					int[] Sizes = mQuery.queryReportSize(mHelper, team_id, user_id);
					mHelper.closeSqlHelper();
					// The int array from queryReportSize is passed to the listener as is.
					onSendSqlHelper(mOnSqlHelper, Sizes);
				}
			}
		};
		mExecutorService.submit(runnable);
	}

    /**
     * This takes the instance monitor first and then _writeLock. The executor tasks take only
     * _writeLock, so lock order stays the same everywhere. Keep it that way when adding methods.
     */
    public synchronized void insertMicroCollaborationList(Context mContext, int userId, int teamId,
            ArrayList<CollaborationData> list)
    {
        synchronized (_writeLock) {
            // An empty list returns without opening the database.
            if(list.size() > 0) {
                mHelper.openSqlHelper(mContext);
                mHelper.beginTransaction();
                try {
                    // existing ids are updated, new ones inserted
                    ArrayList<Integer> checkList = mQuery.queryMicroCollaborationListId(mHelper, teamId, userId);
                    StatementSQLite mInsert_sql = new StatementSQLite();
                    mInsert_sql.onInit_InsertMicroCollaborationList(mHelper);
                    StatementSQLite mUpdate_sql = new StatementSQLite();
                    mUpdate_sql.onInit_UpdateMicroCollaborationList(mHelper);
                    for(int i = 0; i < list.size(); i++)
                    {
                        CollaborationData data = list.get(i);
                        // Ids already stored are updated. Ids not yet stored are inserted, so
                        // repeated syncs do not duplicate rows.
                        if(!checkList.contains(data.getId())) {
                            mInsert_sql.insertMicroCollaborationList(teamId, userId, data);
                        }else{
                            mUpdate_sql.updateMicroCollaborationList(teamId, userId, data);
                        }
                    }
                    mInsert_sql.close();
                    mUpdate_sql.close();
                }catch (Exception e) {
                }
                // As in insertReportList, the transaction is ended and the helper closed even if
                // the loop threw.
                mHelper.endTransaction();
                mHelper.closeSqlHelper();
            }
        }
    }

    public synchronized long insertMicroCollaborationList(Context mContext, int userId, int teamId,
            CollaborationData data)
    {
        // The long that mInsert returns is passed back to the caller unchanged.
        long id_;
        synchronized (_writeLock) {
            mHelper.openSqlHelper(mContext);
            id_ = mInsert.insertMicroCollaborationList(mHelper, userId, teamId, data);
            mHelper.closeSqlHelper();
        }
        return id_;
    }

    public synchronized long insertMicroCollaborationInfo(Context mContext, int userId, int teamId,
            CollaborationData data)
    {
        long id_;
        synchronized (_writeLock) {
            mHelper.openSqlHelper(mContext);
            id_ = mInsert.insertMicroCollaborationInfo(mHelper, teamId, userId, data);
            mHelper.closeSqlHelper();
        }
        return id_;
    }

    public synchronized void updateMicroCollaborationInfo(Context mContext, int userId, int teamId,
            CollaborationData data)
    {
        synchronized (_writeLock) {
            mHelper.openSqlHelper(mContext);
            mUpDate.updateMicroCollaborationInfo(mHelper, teamId, userId, data);
            mHelper.closeSqlHelper();
        }
    }

    /**
     * Static, so every SQLiteHelper instance shares this one monitor. Any code that opens or
     * closes mHelper must hold it, or one caller could close the database while another is still
     * using it.
     */
    private static final byte[] _writeLock = new byte[0];
	
}
