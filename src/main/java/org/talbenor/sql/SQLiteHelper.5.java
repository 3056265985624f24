package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.depart.StaffItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point for the local customer, contact and business tables. Every method opens the shared
 * helper, works on it and closes it again while holding _writeLock, so only one thread touches the
 * connection at a time.
 */
public class SQLiteHelper {
	
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	
	/**
	 * Static, so the lock is shared by every SQLiteHelper instance and not just this one.
	 */
	private static final byte[] _writeLock = new byte[0];
	
	/**
	 * One worker thread, so queued queries run one at a time in the order they were submitted.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
	
	public interface OnSqlHelperListener{
		void onSqlHelper(Object object);
	}	

	/**
	 * Merges one packet of customers into the list and info tables inside a single transaction.
	 * Ids that are new to the info table, or whose update value is newer than the stored one, are
	 * appended to mCustomerList. The caller's list is added to and never cleared.
	 */
	public void updateCustomerList(Context mContext, int teamId, int UserId,ArrayList<CustomerItem> mList, ArrayList<Integer> mCustomerList,
			String sql, int is_first_pkt){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// The first packet of a sync clears this user's list rows, so the rest of the
				// packets rebuild the list.
				if (is_first_pkt == 1) {
					mDelete.deleteCustomerList(mHelper, teamId, UserId);
				}
				// An empty packet still gets the delete above. The transaction is ended and the
				// helper closed here because this return skips the code at the bottom.
				if (mList.size() == 0) {
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return;
				}

				// These maps are read once, before the loop, and are not updated inside it.
				// Lookups therefore reflect rows already stored and not earlier items in mList.
				LinkedHashMap<Integer, Integer> mHashMap = mQuery.queryCustomerProReplyNewlySize(mHelper, UserId, teamId, 0);
				LinkedHashMap<Integer, CustomerItem> mCtmListMap = mQuery.queryCustomerList(mHelper, teamId, UserId, sql);
				LinkedHashMap<Integer, CustomerItem> mCtmInfoMap = mQuery.queryCustomerInfo(mHelper, teamId, UserId, sql);

				StatementSQLite mInsertCtmList = new StatementSQLite();
				mInsertCtmList.onInit_InsertCtmList(mHelper);
				StatementSQLite mUpdateCtmList = new StatementSQLite();
				mUpdateCtmList.onInit_UpdateCtmList(mHelper);
				StatementSQLite mInsertCtmInfo = new StatementSQLite();
				mInsertCtmInfo.onInit_InsertCtmInfo(mHelper);
				StatementSQLite mUpdateCtmInfo = new StatementSQLite();
				mUpdateCtmInfo.onInit_UpdateCtmInfo(mHelper);

				for (int i = 0; i < mList.size(); i++) {
					CustomerItem mItem = mList.get(i);
					if(!mCtmListMap.containsKey(mItem.getCustomer_id())){
						mInsertCtmList.insertCtmList(teamId, UserId, mItem);
					}else{
						CustomerItem item = mCtmListMap.get(mItem.getCustomer_id());

						// Responsible, joined and under are copied only when their matching _type
						// is 1. With any other type the stored value is kept, and isList is always
						// overwritten.
						if(mItem.getResponsible_type() == 1 ){
							if(mItem.getResponsible() != item.getResponsible()){
								item.setResponsible(mItem.getResponsible());
							}
						}

						if(mItem.getJoined_type() == 1){
							if(mItem.getJoined() != item.getJoined()){
								item.setJoined(mItem.getJoined());
							}
						}

						if(mItem.getUnder_type() == 1) {
							if(mItem.getUnder() != item.getUnder()){
								item.setUnder(mItem.getUnder());
							}
						}
						item.setIsList(mItem.getIsList());
						mUpdateCtmList.updateCtmList(teamId, UserId, item);
					}
					if(!mCtmInfoMap.containsKey(mItem.getCustomer_id())){
						mCustomerList.add(mItem.getCustomer_id());
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					}else{
						CustomerItem item = mCtmInfoMap.get(mItem.getCustomer_id());
						// Stays 0 when the customer has no entry in mHashMap.
						int size = 0;
						if(mHashMap.containsKey(mItem.getCustomer_id()))
							size = mHashMap.get(mItem.getCustomer_id());

						// The stored unread count becomes the incoming count plus the count from
						// mHashMap. For example, 3 incoming and 2 from the map gives 5.
						item.setUnread(mItem.getUnread() + size);
						item.setMark_flag(mItem.getMark_flag());

						if(mItem.getUpdate() > item.getUpdate())
							mCustomerList.add(mItem.getCustomer_id());

						mUpdateCtmInfo.updateCtmInfo(teamId, UserId, item);
					}
				}
				mInsertCtmList.close();
				mUpdateCtmList.close();
				mInsertCtmInfo.close();
				mUpdateCtmInfo.close();
			} catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void updateCustomerUnReadNum(Context mContext, int teamId, int UserId,	int ctm_id, int unReadNum) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateCustomerUnReadNum(mHelper, teamId, UserId, ctm_id, unReadNum);
			mHelper.closeSqlHelper();
		}
	}
	
	public CustomerItem queryCustomerInfo(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			CustomerItem mItem = mQuery.queryCustomerInfo(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}
	
	/**
	 * The query returns -1 when no info row matches.
	 */
	public boolean queryIsCustomerInfo(Context mContext,int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			long RowId = -1;
			mHelper.openSqlHelper(mContext);
			RowId = mQuery.queryIsCustomerInfo(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
			return RowId != -1;
		}
	}
	
	public void insertCustomerList(Context mContext, int teamId, int UserId, CustomerItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertCustomerList(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertCustomerInfo(Context mContext, int teamId, int UserId, CustomerItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertCustomerInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Inserts or updates the info row, then adds a list row only if none exists. An existing list
	 * row is left unchanged.
	 */
	public void insertCustomerName(Context mContext, int teamId, int UserId, CustomerItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long RowId = mQuery.queryIsCustomerInfo(mHelper, teamId, UserId, mItem.getCustomer_id());
			if(RowId == -1){
				mInsert.insertCustomerInfo(mHelper, teamId, UserId, mItem);
			}else{
				mUpDate.updateCustomerName(mHelper, teamId, UserId, mItem);
			}
			CustomerItem item = mQuery.queryCustomerList(mHelper, teamId, UserId, mItem.getCustomer_id());
			if(item == null){
				mInsert.insertCustomerList(mHelper, teamId, UserId, mItem);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateCustomerList(Context mContext, int teamId, int UserId, CustomerItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateCustomerList(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateCustomerMark(Context mContext, int teamId, int UserId, int ctm_id, int mark_flag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateCustomerMark(mHelper, teamId, UserId, ctm_id, mark_flag);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateBusinessMark(Context mContext, int teamId, int UserId, int bus_id, int mark_flag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBusinessMark(mHelper, teamId, UserId, bus_id, mark_flag);
			mHelper.closeSqlHelper();
		}
	}

	public void updateCustomerInfo(Context mContext, int teamId, int UserId, CustomerItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateCustomerInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Updates the listed fields on existing info rows. Fields not set here, such as unread and
	 * mark_flag, keep their stored values. New customers are inserted whole.
	 */
	public void updateCustomerInfo(Context mContext, int teamId, int UserId,ArrayList<CustomerItem> mList,String ctmId_sql,
								   ArrayList<StaffItem> mStaffList, String leaderId_sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, CustomerItem> mMap = mQuery.queryCustomerInfo(mHelper, teamId, UserId, ctmId_sql);

				StatementSQLite mInsertCtmInfo = new StatementSQLite();
				mInsertCtmInfo.onInit_InsertCtmInfo(mHelper);
				StatementSQLite mUpdateCtmInfo = new StatementSQLite();
				mUpdateCtmInfo.onInit_UpdateCtmInfo(mHelper);

				CustomerItem item;
				for (CustomerItem mItem : mList){
					if(!mMap.containsKey(mItem.getCustomer_id())){
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					} else {
						item = mMap.get(mItem.getCustomer_id());
						item.setSprll1(mItem.getSprll1());
						item.setSprll2(mItem.getSprll2());

						item.setCustomer_name(mItem.getCustomer_name());
						item.setLeader_id(mItem.getLeader_id());
						item.setLeader_name(mItem.getLeader_name());
						item.setCreate_time(mItem.getCreate_time());
						item.setCtm_status(mItem.getCtm_status());
						item.setCtm_type(mItem.getCtm_type());
						item.setLevel(mItem.getLevel());

						item.setUpdate_time(mItem.getUpdate_time());
						item.setUpdate(mItem.getUpdate());

						mUpdateCtmInfo.updateCtmInfo(teamId, UserId, item);
					}
				}
				mInsertCtmInfo.close();
				mUpdateCtmInfo.close();

				// Only staff whose user id is not already stored are inserted. mStaList is not
				// updated inside the loop, so the same new id appearing twice in mStaffList is
				// inserted twice.
				ArrayList<Integer> mStaList = mQuery.queryStaffId(mHelper, teamId, UserId, leaderId_sql);
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				for (StaffItem mStaffItem : mStaffList){
					if (!mStaList.contains(mStaffItem.getUserId()) ){
						mInsertStaff.insertStaff(teamId, UserId, mStaffItem);
					}
				}
				mInsertStaff.close();

			}catch (Exception e) {}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void deleteCustomerList(Context mContext, int teamId, int UserId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCustomerList(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteCustomerListItem(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCustomerListItem(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Runs on the worker thread and returns immediately. The listener is called after the lock is
	 * released, on the worker thread.
	 */
	public void queryContacter(final Context mContext,final int teamId,final int UserId,final int ctm_id,
							   final CustomerData mCustomerData, final OnSqlHelperListener listener){
		// The queued task holds the application context rather than the caller's context.
		final Context context = mContext.getApplicationContext();
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryContacter(mHelper, teamId, UserId, ctm_id, mCustomerData);
					mHelper.closeSqlHelper();
				}
				onSendSqlHelper(listener, false);
			}
		};
		mExecutorService.submit(mRunnable);
	}
	
	public void deleteContacterList(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteContacterList(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Removes the contact's link to the customer first, then the contact's own info row.
	 */
	public void deleteContacterInfo(Context mContext, int teamId, int UserId, int ctm_id, int ctt_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteContacterItem(mHelper, teamId, UserId, ctm_id, ctt_id);
			mDelete.deleteContacterInfo(mHelper, teamId, UserId, ctt_id);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertContacterList(Context mContext, int teamId, int UserId, int ctm_id, int ctt_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContacterList(mHelper, teamId, UserId, ctm_id, ctt_id);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertContacterInfo(Context mContext, int teamId, int UserId, ContacterItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContacterInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public ContacterItem queryContacterInfo(Context mContext, int teamId, int UserId, int ctt_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ContacterItem mItem = mQuery.queryContacterInfo(mHelper, teamId, UserId, ctt_id);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}
	
	public void updateContacterInfo(Context mContext, int teamId, int UserId, ContacterItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateContacterItem(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Asynchronous like queryContacter. Here the listener is called while the outer lock is still
	 * held, so other threads wait on _writeLock until it returns.
	 */
	public void queryBusinessAllList(Context mContext, int teamId, int UserId, 
			CustomerData mCustomerData, OnSqlHelperListener listener, boolean isRevBus){
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				synchronized (_writeLock) {
					// The inner synchronized block re-enters the lock this thread already holds.
					synchronized (_writeLock) {
						mHelper.openSqlHelper(context);
						mQuery.queryBusinessAllList(mHelper, teamId, UserId, mCustomerData);
						mHelper.closeSqlHelper();
					}
					onSendSqlHelper(listener, isRevBus);
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	public void queryBusiness(Context mContext, int teamId, int UserId, 
			int ctm_id, CustomerData mCustomerData, OnSqlHelperListener listener, boolean isRevBus){
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				synchronized (_writeLock) {
					synchronized (_writeLock) {
						mHelper.openSqlHelper(context);
						mQuery.queryBusiness(mHelper, teamId, UserId, ctm_id, mCustomerData);
						mHelper.closeSqlHelper();
					}
					onSendSqlHelper(listener, isRevBus);
				}
			}
		};
		mExecutorService.submit(runnable);
	}
	
	public void deleteBusinessList(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCMTBusinessList(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Removes the business from both the list table and the info table.
	 */
	public void deleteBusiness(Context mContext, int teamId, int UserId, int business_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteBusinessList(mHelper, teamId, UserId, business_id);
			mDelete.deleteBusinessInfo(mHelper, teamId, UserId, business_id);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteBusinessList(Context mContext, int teamId, int UserId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteBusinessList(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Writes the list row, which ties the business to ctm_id, and then the info row.
	 */
	public void insertBusiness(Context mContext,int teamId, int UserId, int ctm_id, BusinessItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBusinessList(mHelper, teamId, UserId, ctm_id, mItem);
			mInsert.insertBusinessInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertBusinessList(Context mContext,int teamId, int UserId, int ctm_id, BusinessItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBusinessList(mHelper, teamId, UserId, ctm_id, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertBusinessInfo(Context mContext,int teamId, int UserId, BusinessItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBusinessInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Inserts or updates the info row, then adds a list row only if none exists. The list row is
	 * tied to the item's own customer id.
	 */
	public void insertBusinessName(Context mContext,int teamId, int UserId, BusinessItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			BusinessItem item = mQuery.queryBusinessInfo(mHelper, teamId, UserId, mItem.getBusiness_id());
			if (item == null) {
				mInsert.insertBusinessInfo(mHelper, teamId, UserId, mItem);
			} else {
				mUpDate.updateBusinessName(mHelper, teamId, UserId, mItem);
			}
			BusinessItem bItem = mQuery.queryBusinessListItem(mHelper, teamId, UserId, mItem.getBusiness_id());
			if(bItem == null){
				mInsert.insertBusinessList(mHelper, teamId, UserId, mItem.getCustomer_id(), mItem);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public BusinessItem queryBusinessListItem(Context mContext, int teamId, int UserId, int business_id){
		synchronized (_writeLock) {
			BusinessItem mItem = null;
			mHelper.openSqlHelper(mContext);
			mItem = mQuery.queryBusinessListItem(mHelper, teamId, UserId, business_id);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}
	
	public BusinessItem queryBusinessInfo(Context mContext, int teamId, int UserId, int business_id){
		synchronized (_writeLock) {
			BusinessItem mItem = null;
			mHelper.openSqlHelper(mContext);
			mItem = mQuery.queryBusinessInfo(mHelper, teamId, UserId, business_id);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}
	
	public void updateBusinessList(Context mContext, int teamId, int UserId, BusinessItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBusinessList(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateBusinessInfo(Context mContext, int teamId, int UserId, BusinessItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBusinessItem(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
}
