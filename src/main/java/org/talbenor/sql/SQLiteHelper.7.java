package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.locationsign.LocSignData;
import com.quadalix.cn.locationsign.LocSignItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.talbenor.logic.TextLogic;

/*
 * Database access methods for location sign, customer progress, contract and
 * approval records, each run under a shared write lock.
 */
public class SQLiteHelper {

	/**
	 * Static so every instance shares one lock: each method opens, uses and closes the shared
	 * helper inside it, so no thread can close the database while another is still using it.
	 */
	private static final byte[] _writeLock = new byte[0];
	
	/**
	 * Callback for the async contract queries; it is invoked on the executor thread, not the
	 * caller's thread.
	 */
	public interface OnSqlHelperListener{
		
		void onSqlHelper(Object object);
	}
	
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	
	/**
	 * One worker thread, so the async contract queries run one at a time, in the order they were
	 * submitted.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
	
	public void insertLocSignTime(Context mContext, int teamId, int UserId, int staffId, int time){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			// The check and the insert run under the same lock, so two threads cannot both find
			// the time missing and insert it twice.
			boolean isExits = mQuery.queryIsLocSignTime(mHelper, teamId, UserId, staffId, time);
			if(!isExits){
				mInsert.insertLocSignTime(mHelper, teamId, UserId, staffId, time);
			}
			
			mHelper.closeSqlHelper();
		}
	}
	
	public boolean queryIsLocSignTime(Context mContext, int teamId, int UserId, int StaffId, long time){
		synchronized (_writeLock) {
			boolean isTrack = false;
			
			mHelper.openSqlHelper(mContext);
			
			isTrack = mQuery.queryIsLocSignTime(mHelper, teamId, UserId, StaffId, time);
			
			mHelper.closeSqlHelper();
			
			return isTrack;
		}
	}
	
	public long queryLocSignMaxTime(Context mContext, int teamId, int UserId, int StaffId, long start_time, long end_time){
		synchronized (_writeLock) {
			long time = 0;
			mHelper.openSqlHelper(mContext);
			
			time = mQuery.queryLocSignMaxTime(mHelper, teamId, UserId, StaffId, start_time, end_time);
			
			mHelper.closeSqlHelper();
			return time;
		}
	}
	
	public void insertLocSignData(Context mContext, int teamId, int UserId, int StaffId, LocSignItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			// Rows are keyed by sign log id: an existing row is updated in place, otherwise a new
			// row is inserted.
			boolean isExits = mQuery.queryIsLocSignData(mHelper, teamId, UserId, StaffId, item.getSignLogId());
			if(isExits){
				mUpDate.updateLocSignData(mHelper, teamId, UserId, StaffId, item);
			}else{
				mInsert.insertLocSignData(mHelper, teamId, UserId, StaffId, item);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertLocSignData(Context mContext, int team_id, int user_id, int staff_id, long time, ArrayList<LocSignItem> mList, String sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			
			try {
				// Ids already stored for this query are fetched once, before the loop; duplicate
				// ids within mList therefore both take the insert path.
				ArrayList<Integer> mSignList = mQuery.queryLocSignId(mHelper, team_id, user_id, staff_id, sql);

				StatementSQLite mInsertSign = new StatementSQLite();
				mInsertSign.onInit_InsertSignLog(mHelper);
				
				StatementSQLite mUpdateSign = new StatementSQLite();
				mUpdateSign.onInit_UpdateSignLog(mHelper);
				
				for (int i = 0; i < mList.size(); i++) {
					LocSignItem item = mList.get(i);
					
					if(!mSignList.contains(item.getSignLogId())){
						mInsertSign.insertSignLog(team_id, user_id, staff_id, item);
					}else{
						mUpdateSign.updateSignLog(team_id, user_id, staff_id, item);
					}
				}
				
				// The statements are closed before the sign time is written through the separate
				// insert helper.
				mInsertSign.close();
				mUpdateSign.close();
				
				// A time of 0 means no sign time is recorded with this batch.
				if(time != 0)
				mInsert.insertLocSignTime(mHelper, team_id, user_id, staff_id, time);
			} catch (Exception e) {
			}
			
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryLocSignData(Context mContext, int teamId, int UserId, int StaffId, long start_time, long end_time, LocSignData manager){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mQuery.queryLocSignData(mHelper, teamId, UserId, StaffId, start_time, end_time, manager);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryCustomerProgressReply(Context mContext, int userId, int teamId, int proId, CustomerProgressDataManager dataManager){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mQuery.queryCustomerProgressReply(mHelper, userId, teamId, proId, dataManager);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public int queryCustomerUnread(Context mContext, int userId, int teamId){
		synchronized (_writeLock) {
			int num = 0;
			mHelper.openSqlHelper(mContext);
			
			num = mQuery.queryCustomerUnread(mHelper, teamId, userId);
			
			mHelper.closeSqlHelper();
			return num;
		}
	}
	
	public void updateBusinessUnReadNum(Context mContext, int teamId, int userId, int businessId, int num){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mUpDate.updateBusinessUnReadNum(mHelper, teamId, userId, businessId, num);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public byte[] queryUrlToPic(Context mContext, int userId, int teamId, String url){
		synchronized (_writeLock) {
			byte[] data = null;
			
			mHelper.openSqlHelper(mContext);
			
			// The url is encoded the same way in the query, insert and delete methods, so all
			// three match the same stored key.
			data = mQuery.queryUrlToPic(mHelper, teamId, userId, TextLogic.getIntent().enCodeUrl(url));
			
			mHelper.closeSqlHelper();
			return data;
		}
	}
	
	public void insertUrlToPic(Context mContext, int teamId, int userId, String url, byte[] data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			boolean isExits = mQuery.queryIsUrlToPic(mHelper, teamId, userId, TextLogic.getIntent().enCodeUrl(url));
			// An existing entry is kept; its picture data is not replaced by data.
			if(!isExits){
				mInsert.insertUrlToPic(mHelper, teamId, userId, TextLogic.getIntent().enCodeUrl(url), data);
			}
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteUrlToPic(Context mContext, int teamId, int userId, String url){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mDelete.deleteUrlToPic(mHelper, teamId, userId, new String[]{TextLogic.getIntent().enCodeUrl(url)});
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteWorkReport(Context mContext, int teamId, int userId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mDelete.deleteWorkReport(mHelper, teamId, userId);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteApply(Context mContext, int teamId, int userId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			ArrayList<Long> rowIdList = mQuery.queryApprovalRowIdList(mHelper, teamId, userId);
			
			// With no stored rows, the delete is skipped and no empty "()" list is built.
			if(rowIdList.size() > 0){
				// Builds a parenthesised id list, e.g. row ids 4, 9, 12 give "(4,9,12)"; the comma
				// is omitted after the last id.
				StringBuffer buffer = new StringBuffer("(");
				
				for (int i = 0; i < rowIdList.size(); i++) {
					buffer.append(rowIdList.get(i));
					
					buffer.append(i == rowIdList.size() - 1 ? "" : ",");
				}
				
				mDelete.deleteApply(mHelper, teamId, userId, buffer.toString());
			}
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteApply(Context mContext, long rowId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mDelete.deleteApply(mHelper, rowId);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryContract(final Context mContext, final int userId, final int teamId, final CustomerData mCustomerData, final OnSqlHelperListener mOnSqlHelper, final boolean isRevContract){
		// The runnable keeps the application context rather than the caller's, so a queued task
		// does not hold on to a short-lived context such as an activity.
		final Context context = mContext.getApplicationContext();
		Runnable mRunnable = new Runnable(){

			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);

					mQuery.queryContract(mHelper, userId, teamId, mCustomerData);

					mHelper.closeSqlHelper();
				}

				// Called after the lock is released, so listener work does not block other
				// database calls.
				onSendSqlHelper(mOnSqlHelper, isRevContract);
			}
		};

		mExecutorService.submit(mRunnable);
	}
	
	public int queryContractUnreadSize(Context mContext, int userId, int teamId){
		synchronized (_writeLock) {
			int size = 0;
			
			mHelper.openSqlHelper(mContext);
			
			size = mQuery.queryContractUnreadSize(mHelper, userId, teamId);
			
			mHelper.closeSqlHelper();
			return size;
		}
	}
	
	public void queryCustomerContract(final Context mContext, final int userId, final int teamId, final int ctm_id, final CustomerData mCustomerData, final OnSqlHelperListener listener){
		final Context context = mContext.getApplicationContext();
		Runnable mRunnable = new Runnable(){

			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);

					mQuery.queryCustomerContract(mHelper, userId, teamId, ctm_id, mCustomerData);

					mHelper.closeSqlHelper();
				}

				onSendSqlHelper(listener, false);
			}
		};

		mExecutorService.submit(mRunnable);
	}
	
	/**
	 * Runs synchronously on the calling thread, unlike the two contract queries that go through
	 * the executor.
	 */
	public void queryBusinessContract(Context mContext, int userId, int teamId, int ctm_id, int bus_id, CustomerData mCustomerData){

		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			mQuery.queryBusinessContract(mHelper, userId, teamId, ctm_id, bus_id, mCustomerData);

			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteContract(Context mContext, int teamId, int userId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mDelete.deleteContract(mHelper, teamId, userId);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteCustomerContract(Context mContext, int teamId, int userId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			mDelete.deleteCustomerContract(mHelper, teamId, userId, ctm_id);

			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteBusinessContract(Context mContext, int teamId, int userId, int ctm_id, int bus_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			mDelete.deleteBusinessContract(mHelper, teamId, userId, ctm_id, bus_id);

			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteContractItem(Context mContext, int teamId, int userId, int con_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			mDelete.deleteContractItem(mHelper, teamId, userId, con_id);

			mHelper.closeSqlHelper();
		}
	}
	
	public ContractItem queryContractListItem(Context mContext, int teamId, int userId, int con_id){
		synchronized (_writeLock) {
			ContractItem item = null;
			mHelper.openSqlHelper(mContext);

			item = mQuery.queryContractListItem(mHelper, teamId, userId, con_id);

			mHelper.closeSqlHelper();
			return item;
		}
	}
	
	public void insertContractList(Context mContext, int teamId, int userId, ContractItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			boolean isExits = mQuery.queryIsContractList(mHelper, teamId, userId, item.getCon_id());
			if(!isExits){
				mInsert.insertContractList(mHelper, teamId, userId, item);
			}

			mHelper.closeSqlHelper();
		}
	}
	
	public void updateContractList(Context mContext, int teamId, int userId, ContractItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			mUpDate.updateContractList(mHelper, teamId, userId, item);

			mHelper.closeSqlHelper();
		}
	}
	
	public void updateContractList(Context mContext, int teamId, int UserId, ArrayList<Integer> mContractList, ArrayList<ContractItem> mList, String sql, int is_first_pkt){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			
			try {
				// The first packet clears the stored contracts, so later packets merge into the
				// fresh set rather than into old data.
				if(is_first_pkt == 1){
					mDelete.deleteContract(mHelper, teamId, UserId);
				}
				
				// The delete above has already run by the time an empty list returns here.
				if(mList.size() == 0){
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return ;
				}
				
				// Both maps are read once, before any writes; items repeated within mList are not
				// found in them and go to the insert path each time.
				LinkedHashMap<Integer, ContractItem> mConListMap = mQuery.queryContractList(mHelper, teamId, UserId, sql);
				LinkedHashMap<Integer, ContractItem> mConInfoMap = mQuery.queryContractInfo(mHelper, teamId, UserId, sql);

				StatementSQLite mInsertConList = new StatementSQLite();
				mInsertConList.onInit_InsertConList(mHelper);

				StatementSQLite mUpdateConList = new StatementSQLite();
				mUpdateConList.onInit_UpdateConList(mHelper);

				StatementSQLite mInsertConInfo = new StatementSQLite();
				mInsertConInfo.onInit_InsertConInfo(mHelper);

				StatementSQLite mUpdateConInfo = new StatementSQLite();
				mUpdateConInfo.onInit_UpdateConInfo(mHelper);

				for (int i = 0; i < mList.size(); i++) {
					ContractItem mItem = mList.get(i);

					if(!mConListMap.containsKey(mItem.getCon_id())){
						mInsertConList.insertConList(teamId, UserId, mItem);

					}else{
						// The stored row is updated, not the incoming item: responsible and under
						// change only when the incoming type flag is 1, otherwise the stored
						// values stay.
						ContractItem item = mConListMap.get(mItem.getCon_id());
						
						if(mItem.getResponsible_type() == 1){
							if(mItem.getResponsible() != item.getResponsible()){
								item.setResponsible(mItem.getResponsible());
							}
						}
						
						if(mItem.getUnder_type() == 1){
							if(mItem.getUnder() != item.getUnder()){
								item.setUnder(mItem.getUnder());
							}
						}
						
						mUpdateConList.updateConList(teamId, UserId, item);
					}

					// mContractList collects the ids whose info is new, or whose incoming update
					// time is later than the stored one; equal or older times are not added.
					if(!mConInfoMap.containsKey(mItem.getCon_id())){
						mContractList.add(mItem.getCon_id());
						mInsertConInfo.insertConInfo(teamId, UserId, mItem);
					}else{
						ContractItem item = mConInfoMap.get(mItem.getCon_id());
						if(mItem.getUpdate_time() > item.getUpdate_time()){
							mContractList.add(mItem.getCon_id());
						}						
						// The stored info item is written back without taking the incoming fields.
						mUpdateConInfo.updateConInfo(teamId, UserId, item);

					}
				}

				mInsertConList.close();
				mUpdateConList.close();
				mInsertConInfo.close();
				mUpdateConInfo.close();
			} catch (Exception e) {
			}
			
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateContractInfo(Context mContext, int teamId, int UserId, ArrayList<ContractItem> mList, String sql, 
			ArrayList<CustomerItem> mCtmList, String ctm_sql, ArrayList<StaffItem> mStaffList, String staff_sql){

		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();

			try {
				LinkedHashMap<Integer, ContractItem> mConInfoMap = mQuery.queryContractInfo(mHelper, teamId, UserId, sql);
				LinkedHashMap<Integer, CustomerItem> mCtmListMap = mQuery.queryCustomerList(mHelper, teamId, UserId, ctm_sql);
				LinkedHashMap<Integer, CustomerItem> mCtmInfoMap = mQuery.queryCustomerInfo(mHelper, teamId, UserId, ctm_sql);
				
				StatementSQLite mInsertConInfo = new StatementSQLite();
				mInsertConInfo.onInit_InsertConInfo(mHelper);

				StatementSQLite mUpdateConInfo = new StatementSQLite();
				mUpdateConInfo.onInit_UpdateConInfo(mHelper);

				for (int i = 0; i < mList.size(); i++) {
					ContractItem mItem = mList.get(i);

					// Unlike updateContractList, an existing info row here takes every listed
					// field from the incoming item before it is written back.
					if(!mConInfoMap.containsKey(mItem.getCon_id())){
						mInsertConInfo.insertConInfo(teamId, UserId, mItem);

					}else{
						ContractItem item = mConInfoMap.get(mItem.getCon_id());
						
						item.setCon_name(mItem.getCon_name());
						item.setSprll1(mItem.getSprll1());
						item.setSprll2(mItem.getSprll2());
						item.setCtm_id(mItem.getCtm_id());
						item.setUpdate_time(mItem.getUpdate_time());
						item.setUpdate(mItem.getUpdate());
						item.setCreate_time(mItem.getCreate_time());
						item.setCon_status(mItem.getCon_status());
						item.setRepay_status(mItem.getRepay_status());
						item.setLeader(mItem.getLeader());
						item.setExecutor(mItem.getExecutor());
						item.setTotal_money(mItem.getTotal_money());
						item.setCon_num(mItem.getCon_num());

						mUpdateConInfo.updateConInfo(teamId, UserId, item);
					}

				}
				
				StatementSQLite mInsertCtmList = new StatementSQLite();
				mInsertCtmList.onInit_InsertCtmList(mHelper);
				
				StatementSQLite mInsertCtmInfo = new StatementSQLite();
				mInsertCtmInfo.onInit_InsertCtmInfo(mHelper);

				StatementSQLite mUpdateCtmInfo = new StatementSQLite();
				mUpdateCtmInfo.onInit_UpdateCtmInfo(mHelper);
				
				for (int i = 0; i < mCtmList.size(); i++) {
					CustomerItem mItem = mCtmList.get(i);
					
					// Customer list rows are only inserted when missing and never updated; only
					// the info rows get the new name and sprll fields.
					if(!mCtmListMap.containsKey(mItem.getCustomer_id())){
						mInsertCtmList.insertCtmList(teamId, UserId, mItem);
					}

					if(!mCtmInfoMap.containsKey(mItem.getCustomer_id())){
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					}else{
						CustomerItem item = mCtmInfoMap.get(mItem.getCustomer_id());
						item.setSprll1(mItem.getSprll1());
						item.setSprll2(mItem.getSprll2());
						item.setCustomer_name(mItem.getCustomer_name());

						mUpdateCtmInfo.updateCtmInfo(teamId, UserId, item);
					}
				}
				
				// Staff are only inserted when their user id is not already stored; existing staff
				// rows are left unchanged.
				ArrayList<Integer> mStaList = mQuery.queryStaffId(mHelper, teamId, UserId, staff_sql);

				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);

				for (int i = 0; i < mStaffList.size(); i++) {
					StaffItem item = mStaffList.get(i);
					if(!mStaList.contains(item.getUserId())){
						mInsertStaff.insertStaff(teamId, UserId, item);
					}
				}
				
				mInsertStaff.close();
				mInsertCtmList.close();
				mInsertCtmInfo.close();
				mUpdateCtmInfo.close();
				mInsertConInfo.close();
				mUpdateConInfo.close();
			} catch (Exception e) {
			}

			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateCustomerContractInfo(Context mContext, int teamId, int userId, int con_id, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mUpDate.updateCustomerContractInfo(mHelper, teamId, userId, con_id, ctm_id);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateBusContractInfo(Context mContext, int teamId, int userId, int con_id, int ctm_id, int bus_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mUpDate.updateBusContractInfo(mHelper, teamId, userId, con_id, ctm_id, bus_id);
			
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Returns the helper's result for whether the contract info was found; mContractItem is passed
	 * through to the query.
	 */
	public boolean queryContractInfoItem(Context mContext, int teamId, int userId, ContractItem mContractItem){
		synchronized (_writeLock) {
			boolean hasFlag = false;
			
			mHelper.openSqlHelper(mContext);
			
			hasFlag = mQuery.queryContractInfoItem(mHelper, teamId, userId, mContractItem);
			
			mHelper.closeSqlHelper();
			return hasFlag;
		}
	}
	
	public void insertContractInfo(Context mContext, int teamId, int userId, ContractItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			mInsert.insertContractInfo(mHelper, teamId, userId, item);
			
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateContractInfo(Context mContext, int teamId, int userId, ContractItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);

			mUpDate.updateContractInfo(mHelper, teamId, userId, item);

			mHelper.closeSqlHelper();
		}
	}

}
