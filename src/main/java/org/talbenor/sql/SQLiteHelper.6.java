package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.talbenor.logic.DateLogic;

/**
 * Wraps the query, insert, update and delete helpers so that every call opens the shared
 * DataBaseHelper, does its work and closes it again, all while holding one lock.
 */
public class SQLiteHelper {
	
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	/**
	 * The lock is static, so every SQLiteHelper instance serializes on it. Reads take it too,
	 * because each method opens and closes mHelper and must not interleave with another call doing
	 * the same.
	 */
	private final static byte[] _writeLock = new byte[0];
	
	/**
	 * Merges one page of businesses into the list and info tables. It appends to mBusinessList,
	 * never clears it, the ids whose details still have to be fetched.
	 */
	public void updateBusinessList(Context mContext, int teamId, int UserId, ArrayList<BusinessItem> mList, ArrayList<Integer> mBusinessList, String sql, int is_first_pkt){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try{
				// On the first page, this user's stored business list is cleared, so later pages
				// merge into a fresh list.
				if(is_first_pkt == 1){
					mDelete.deleteBusinessList(mHelper, teamId, UserId);
				}
				// This return skips the shared end of the method, so it must end the transaction
				// and close the helper itself. The delete above still happens before it.
				if(mList.size() == 0){
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return;
				}
				BusinessItem mBusItem;
				BusinessItem mItem;
				LinkedHashMap<Integer, BusinessItem> mBusListMap;
				LinkedHashMap<Integer, BusinessItem> mBusInfoMap;
				// Holds a count per business id, used below to add to the unread total. A missing
				// id counts as 0.
				LinkedHashMap<Integer, Integer> mHashMap = mQuery.queryBusProReplyNewlySize(mHelper, UserId, teamId, 0);
				mBusListMap = mQuery.queryBusinessList(mHelper, teamId, UserId, sql);
				mBusInfoMap = mQuery.queryBusinessInfo(mHelper, teamId, UserId, sql);
				StatementSQLite mInsertBusList = new StatementSQLite();
				mInsertBusList.onInit_InsertBusList(mHelper);
				StatementSQLite mUpdateBusList = new StatementSQLite();
				mUpdateBusList.onInit_UpdateBusList(mHelper);
				StatementSQLite mInsertBusInfo = new StatementSQLite();
				mInsertBusInfo.onInit_InsertBusInfo(mHelper);
				StatementSQLite mUpdateBusInfo = new StatementSQLite();
				mUpdateBusInfo.onInit_UpdateBusInfo(mHelper);
				for(int i = 0; i < mList.size(); i++){
					mItem = mList.get(i);
					if(!mBusListMap.containsKey(mItem.getBusiness_id())){
						mInsertBusList.insertBusList(teamId, UserId, mItem);
					}else{
						mBusItem = mBusListMap.get(mItem.getBusiness_id());
						// The stored responsible and under values change only when the matching
						// type flag is 1. Otherwise the stored value is kept.
						if(mItem.getResponsible_type() == 1 && mItem.getResponsible() != mBusItem.getResponsible()){
							mBusItem.setResponsible(mItem.getResponsible());
						}
						if(mItem.getUnder_type() == 1 && mItem.getUnder() != mBusItem.getUnder()){
							mBusItem.setUnder(mItem.getUnder());
						}
						mUpdateBusList.updateBusList(teamId, UserId, mBusItem);
					}
					
					if(!mBusInfoMap.containsKey(mItem.getBusiness_id())){
						// A business with no info row yet always needs its details fetched.
						mBusinessList.add(mItem.getBusiness_id());
						mInsertBusInfo.insertBusInfo(teamId, UserId, mItem);
					}else{
						mBusItem = mBusInfoMap.get(mItem.getBusiness_id());
						int size = 0;
						if(mHashMap.containsKey(mItem.getBusiness_id())){
							size = mHashMap.get(mItem.getBusiness_id());
						}
						// The unread count adds the incoming unread to the stored count from
						// mHashMap. For example, 2 incoming plus 3 stored gives 5.
						mBusItem.setUnread(mItem.getUnread() + size);
						mBusItem.setMark_flag(mItem.getMark_flag());
						mBusItem.setUpdate_time(mItem.getUpdate_time());
						mUpdateBusInfo.updateBusInfo(teamId, UserId, mBusItem);
						// setUpdate is not called in this branch, so this compares the incoming
						// value against the stored one.
						if(mItem.getUpdate() > mBusItem.getUpdate()){
							mBusinessList.add(mItem.getBusiness_id());
						}
					}
				}
				mInsertBusList.close();
				mUpdateBusList.close();
				mInsertBusInfo.close();
				mUpdateBusInfo.close();
			}catch (Exception e) {
				
			}
			// Any exception above is swallowed and skips the remaining rows. The transaction is
			// still ended and the helper closed here.
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Writes business details, then customer list and info rows, then staff, all in one
	 * transaction.
	 */
	public void updateBusinessInfo(Context mContext, int teamId, int UserId, ArrayList<BusinessItem> mBusDetailList, String sql,
			ArrayList<CustomerItem> mCtmDetailList, String ctm_sql, ArrayList<StaffItem> mStaffList, String staff_sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try{
				LinkedHashMap<Integer, BusinessItem> mBusInfoMap;
				LinkedHashMap<Integer, CustomerItem> mCtmListMap;
				LinkedHashMap<Integer, CustomerItem> mCtmInfoMap;
				mBusInfoMap = mQuery.queryBusinessInfo(mHelper, teamId, UserId, sql);
				mCtmListMap = mQuery.queryCustomerList(mHelper, teamId, UserId, ctm_sql);
				mCtmInfoMap = mQuery.queryCustomerInfo(mHelper, teamId, UserId, ctm_sql);
				
				StatementSQLite mInsertBusInfo = new StatementSQLite();
				mInsertBusInfo.onInit_InsertBusInfo(mHelper);
				StatementSQLite mUpdateBusInfo = new StatementSQLite();
				mUpdateBusInfo.onInit_UpdateBusInfo(mHelper);
				
				for(int i = 0; i < mBusDetailList.size(); i++){
					BusinessItem mItem = mBusDetailList.get(i);
					if(!mBusInfoMap.containsKey(mItem.getBusiness_id())){
						mInsertBusInfo.insertBusInfo(teamId, UserId, mItem);
					}else{
						BusinessItem mBItem = mBusInfoMap.get(mItem.getBusiness_id());
						mBItem.setBusiness_name(mItem.getBusiness_name());
						mBItem.setSprll1(mItem.getSprll1());
						mBItem.setSprll2(mItem.getSprll2());
						mBItem.setCustomer_id(mItem.getCustomer_id());
						mBItem.setLeader(mItem.getLeader());
						mBItem.setLeader_name(mItem.getLeader_name());
						mBItem.setUpdate_time(mItem.getUpdate_time());
						mBItem.setCreate_time(mItem.getCreate_time());
						mBItem.setUpdate(mItem.getUpdate());
						mBItem.setDeal_date(mItem.getDeal_date());
						mBItem.setSell_step(mItem.getSell_step());
						mBItem.setPresell(mItem.getPresell());
						mUpdateBusInfo.updateBusInfo(teamId, UserId, mBItem);
					}
				}
				StatementSQLite mInsertCtmList = new StatementSQLite();
				mInsertCtmList.onInit_InsertCtmList(mHelper);
				StatementSQLite mInsertCtmInfo = new StatementSQLite();
				mInsertCtmInfo.onInit_InsertCtmInfo(mHelper);
				StatementSQLite mUpdateCtmInfo = new StatementSQLite();
				mUpdateCtmInfo.onInit_UpdateCtmInfo(mHelper);
				for(int i = 0; i < mCtmDetailList.size(); i++){
					CustomerItem mItem = mCtmDetailList.get(i);
					// Customer list rows are only added, never updated. Existing info rows take
					// just the name and the two sprll fields.
					if(!mCtmListMap.containsKey(mItem.getCustomer_id())){
						mInsertCtmList.insertCtmList(teamId, UserId, mItem);
					}
					
					if(!mCtmInfoMap.containsKey(mItem.getCustomer_id())){
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					}else{
						CustomerItem mCItem = mCtmInfoMap.get(mItem.getCustomer_id());
						mCItem.setSprll1(mItem.getSprll1());
						mCItem.setSprll2(mItem.getSprll2());
						mCItem.setCustomer_name(mItem.getCustomer_name());
						mUpdateCtmInfo.updateCtmInfo(teamId, UserId, mCItem);
					}
				}
				ArrayList<Integer> mStaList = mQuery.queryStaffId(mHelper, teamId, UserId, staff_sql);
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				for(int i = 0; i < mStaffList.size(); i++){
					StaffItem item = mStaffList.get(i);
					// Staff already stored under this team and user are left untouched. Only
					// unseen user ids are inserted.
					if(!mStaList.contains(item.getUserId())){
						mInsertStaff.insertStaff(teamId, UserId, item);
					}
				}
				mInsertStaff.close();
				mInsertBusInfo.close();
				mUpdateBusInfo.close();
				mInsertCtmList.close();
				mInsertCtmInfo.close();
				mUpdateCtmInfo.close();
			}catch (Exception e) {
				
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertBusinessContacter(Context mContext, int teamId, int UserId, int business_id, int ctt_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBusinessContacter(mHelper, teamId, UserId, business_id, ctt_id);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteBusinessContacter(Context mContext, int teamId, int UserId, int business_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteBusinessContacter(mHelper, teamId, UserId, business_id);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Loads one page of progress entries and their replies into dataManager.
	 */
	public boolean queryCustomerProgress( Context mContext, int teamId, int userId, int customerId, int businessId,
			 CustomerProgressDataManager dataManager, int startIdx, int limit){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ArrayList<Integer> array = mQuery.queryCustomerProgress(mHelper, userId, teamId, customerId, businessId, dataManager, startIdx, limit);
			// Replies are looked up only when the page returned progress ids.
			if (array.size() > 0) {
				mQuery.queryCustomerProgressReply(mHelper, userId, teamId, array, dataManager);
			}
			mHelper.closeSqlHelper();
			boolean isFinish;
			// A short page means there is nothing left to load. For example, with a limit of 20, a
			// page of 13 rows returns true.
			if (array.size() < limit) {
				isFinish = true;
			} else {
				isFinish = false;
			}
			array.clear();
			return isFinish;
		}
	}
	
	public void queryCustomerProgressByProId(Context mContext, int teamId, int userId, int customerId, int busId, int proId,
			 CustomerProgressDataManager dataManager){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int count = mQuery.queryCustomerProgressByProId(mHelper, userId, teamId, customerId, busId, proId, dataManager);
			if (count > 0) {
				mQuery.queryCustomerProgressReply(mHelper, userId, teamId, proId, dataManager);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteCustomerProgress( Context mContext, int teamId, int userId, int customerId){
		
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ArrayList<Integer> array = mQuery.queryCustomerProIds(mHelper, userId, teamId, customerId);
			// With no ids, nothing is deleted, so an empty "()" list is never built.
			if (array.size() > 0) {
				// builds an id list of the form "(id1,id2,...)"
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < array.size(); i++) {
					if (i == 0) {
						buffer.append("(");
					}
					buffer.append(array.get(i));
					if (i == (array.size() - 1)) {
						buffer.append(")");
					} else {
						buffer.append(",");
					}
				}
				// Replies are deleted before the progress rows, and both use the same id list.
				mDelete.delteCustomerProgressReply(mHelper, buffer.toString());
				mDelete.delteCustomerProgress(mHelper, buffer.toString());
			}
			mHelper.closeSqlHelper();
			array.clear();
		}
		
	}
	
	public int queryBusProgressReplyNewlyNUM(Context mContext, int userId, int teamId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int num = mQuery.queryBusProgressReplyNewlyNUM(mHelper, userId, teamId);
			mHelper.closeSqlHelper();
			return num;
		}
	}
	
	public int[] queryBusProgressReplyNewly(Context mContext, int userId, int teamId, int isRead ){
		
		synchronized (_writeLock) { 
			mHelper.openSqlHelper(mContext);
			int[] arr = mQuery.queryBusProgressReplyNewly(mHelper, userId, teamId, isRead);
			mHelper.closeSqlHelper();
			return arr;
		}
	}
	
	public boolean queryBusProgressReplyNewly(Context mContext, int userId, int teamId, int isRead, CustomerProgressNewlyManager manager){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isFinish = mQuery.queryBusProgressReplyNewly(mHelper, userId, teamId, isRead, manager);
			mHelper.closeSqlHelper();
			return isFinish; 
		}
		
	}
	
	public void updateBusProgressReplyNewlyReadFlag(Context mContext, int userId, int teamId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateBusProgressReplyNewlyReadFlag(mHelper, userId, teamId);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Inserts only progress ids that are not already stored. Existing rows are not updated, unlike
	 * insertBusProgressIdList.
	 */
	public void insertCustomerProgressIdList(Context mContext, int userId, int teamId, int ctm_id, ArrayList<CustomerProgressData> mList, String sqlBuffer){
		synchronized (_writeLock) {
			if(mList != null && mList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try{
					ArrayList<Integer> Idlist = mQuery.queryCustomerProgressIsExits(mHelper, userId, teamId, ctm_id, sqlBuffer);
					StatementSQLite mInsertCtmIdList = new StatementSQLite();
					mInsertCtmIdList.onInit_InsertCtmProIdList(mHelper);
					DateLogic dateLogic = new DateLogic(mContext);
					// Every item in mList gets its display date set, including items that are
					// already stored.
					for(CustomerProgressData mItem : mList){
						// creation time is in seconds, converted to milliseconds
						mItem.setProCreateDate(dateLogic.getDateAndWeek(mItem.getProCreateTime() * 1000L));
						if(!Idlist.contains(mItem.getProId())){
							mInsertCtmIdList.insertCtmProIdList(teamId, userId, mItem);
						}
					}
					mInsertCtmIdList.close();
					Idlist.clear();
				}catch (Exception e) {
					
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	public void insertBusProgressIdList(Context mContext, int userId, int teamId, ArrayList<CustomerProgressData> mList, String sqlBuffer){
		synchronized (_writeLock) {
			if(mList != null && mList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try{
					// Passing 0 as the customer id makes the same existence query serve the
					// business progress list.
					ArrayList<Integer> Idlist = mQuery.queryCustomerProgressIsExits(mHelper, userId, teamId, 0, sqlBuffer);
					StatementSQLite mInsertCtmIdList = new StatementSQLite();
					mInsertCtmIdList.onInit_InsertBusProIdList(mHelper);
					StatementSQLite mUpdateCtmProIdList = new StatementSQLite();
					mUpdateCtmProIdList.onInit_UpdateBusProIdList(mHelper);
					DateLogic dateLogic = new DateLogic(mContext);
					for(CustomerProgressData mItem : mList){
						// The 1000L keeps the product a long. For example, 1,700,000,000 seconds
						// times 1000 would overflow an int.
						mItem.setProCreateDate(dateLogic.getDateAndWeek(mItem.getProCreateTime() * 1000L));
						// Ids that are already stored are updated, and new ones are inserted.
						if(Idlist.contains(mItem.getProId())){
							mUpdateCtmProIdList.updateBusProIdList(userId, teamId, mItem);
						}else{
							mInsertCtmIdList.insertBusProIdList(teamId, userId, mItem);
						}
					}
					mInsertCtmIdList.close();
					mUpdateCtmProIdList.close();
					Idlist.clear();
				}catch (Exception e) {
					
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	public void insertCustomerProgress(Context mContext, int userId, int teamId, CustomerProgressData mItem){
		synchronized (_writeLock) {
			DateLogic dateLogic = new DateLogic(mContext);
			mItem.setProCreateDate(dateLogic.getDateAndWeek(mItem.getProCreateTime() * 1000L));
			mHelper.openSqlHelper(mContext);
			mInsert.insertCustomerProgress(mHelper, teamId, userId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Replies are written only when proList has entries, so an empty proList skips replyList as
	 * well.
	 */
	public void updateCustomerProgressAndInsertReply(Context mContext, int userId, int teamId, ArrayList<CustomerProgressData> proList, ArrayList<ReportReplyItem> replyList){
		synchronized (_writeLock) {
			if(proList != null && proList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try{
					StatementSQLite mUpdateProInfo = new StatementSQLite();
					mUpdateProInfo.onInit_UpdateCtmProInfo(mHelper);
					StatementSQLite mInsertProReply = new StatementSQLite();
					mInsertProReply.onInit_InsertCtmProReply(mHelper);
					DateLogic dateLogic = new DateLogic(mContext);
					for(int i = 0; i < proList.size(); i++){
						CustomerProgressData mItem = proList.get(i);
						mItem.setProCreateDate(dateLogic.getDateAndWeek(mItem.getProCreateTime() * 1000L));
						mUpdateProInfo.updateCtmProInfo(teamId, userId, mItem);
					}
					// replyList must not be null here; otherwise the exception is swallowed below
					// after the progress updates.
					for(int i = 0; i < replyList.size(); i++){
						mInsertProReply.insertCtmProReply(userId, teamId, replyList.get(i));
					}
					mUpdateProInfo.close();
					mInsertProReply.close();
				}catch (Exception e) {
					
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	public void insertCustomerProgressReply(Context mContext, int userId, int teamId, ArrayList<ReportReplyItem> replyList){
		synchronized (_writeLock) {
			if(replyList != null && replyList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try{
					StatementSQLite mInsertProReply = new StatementSQLite();
					mInsertProReply.onInit_InsertCtmProReply(mHelper);
					for(int i = 0; i < replyList.size(); i++){
						mInsertProReply.insertCtmProReply(userId, teamId, replyList.get(i));
					}
					mInsertProReply.close();
				}catch (Exception e) {
					
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	/**
	 * This single-row variant runs without a transaction.
	 */
	public void insertCustomerProgressReply(Context mContext, int userId, int teamId, ReportReplyItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertCustomerProgressReply(mHelper, userId, teamId, mItem);
				mHelper.closeSqlHelper();
		}
	}
	
	public int queryCustomerProgressLastCreateTime(Context mContext, int userId, int teamId, int customerId, int businessId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryCustomerProgressLastCreateTime(mHelper, userId, teamId, customerId, businessId);
			mHelper.closeSqlHelper();
			return time;
		}
	}
	
	public void insertBusProgressNewlyReply(Context mContext, int userId, int teamId, ArrayList<ReportReplyItem> replyList){
		synchronized (_writeLock) {
			if(replyList != null && replyList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try{
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_insertBusProNewlyReply(mHelper);
					for(ReportReplyItem mItem: replyList){
						sql_insert.insertBusProNewlyReply(userId, teamId, mItem);
					}
					sql_insert.close();
				}catch (Exception e) {
					
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	public void insertBusProgressNewlyReply(Context mContext, int userId, int teamId, ReportReplyItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertBusProgressNewlyReply(mHelper, userId, teamId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public int queryCustomerProgressReplyLastTime(Context mContext, int userId, int teamId, int proId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryCustomerProgressReplyLastTime(mHelper, userId, teamId, proId);
			mHelper.closeSqlHelper();
			return time;
		}
	}
	
	/**
	 * Keeps at most one row per staff and time. An existing row is updated by its row id with the
	 * new isTrack value.
	 */
	public void insertLocSignTimeList(Context mContext, int teamId, int userId, int staffId, int time, int isTrack){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long RowId = mQuery.queryIsLocSignTimeList(mHelper, teamId, userId, staffId, time);
			
			// -1 means no row exists yet for this staff and time
			if(RowId == -1){
				mInsert.insertLocSignTimeList(mHelper, teamId, userId, staffId, time, isTrack);
			}else{
				mUpDate.updateLocSignTimeList(mHelper, RowId, isTrack);
			}
			mHelper.closeSqlHelper();
		}
	}
}
