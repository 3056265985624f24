package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.repayplan.PlanData;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.rulemanager.RuleData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Each public method takes _writeLock, opens mHelper, delegates one operation to the query,
 * update, insert or delete object, then closes the helper. The list methods wrap their work in a
 * transaction and reuse prepared statements.
 */
public class SQLiteHelper{
	
	/**
	 * The zero-length array is used only as a monitor. It is static, so every SQLiteHelper
	 * instance shares it, and reads also hold it. A thread never opens or closes mHelper while
	 * another thread is using it.
	 */
	private final static byte[] _writeLock = new byte[0];
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	
	public void updateContractInfoRead(Context mContext, int teamId, int userId, ContractItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateContractInfo(mHelper,  teamId,  userId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateContractInfoSize(Context mContext, int teamId, int userId, int con_id,int unread){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateContractInfoSize(mHelper, teamId, userId, con_id, unread);
			mHelper.closeSqlHelper();
		}
	}
	
	
	
	/**
	 * Results are delivered through mData and nothing is returned.
	 */
	public void queryRepayPlanList(Context mContext, int teamId, int userId, int con_id,PlanData mData){
		synchronized (_writeLock) {	
			mHelper.openSqlHelper(mContext);
			mQuery.queryRepayPlanList(mHelper, teamId, userId, con_id, mData);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * The item is read before closeSqlHelper, and the return happens while the lock is still held.
	 */
	public PlanItem queryRepayPlanItem(Context mContext,int teamId,int userId,int con_id,int plan_id ){
		synchronized ( _writeLock) {
			mHelper.openSqlHelper(mContext);
			PlanItem item = mQuery.queryRepayPlanItem(mHelper, teamId, userId, con_id, plan_id);
			mHelper.closeSqlHelper();
			return  item ; 
		}
		
	}
	public void insertConRepayPlan(Context mContext, int teamId, int userId, PlanItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
		    mInsert.insertRepayPlan(mHelper, teamId, userId, item);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertConRepayPlanList(Context mContext, int teamId, int userId, int con_id,ArrayList<PlanItem> plans,String planIdStr) {
		synchronized (_writeLock) {
			// An empty list returns before the database is opened. plans must not be null.
			if(plans.size() <= 0){
				return ;
			}
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// idList holds the plan ids from planIdStr that are already stored for this
				// contract. It is read once before the loop. If two items in plans share a new
				// plan_id, both take the insert branch.
				ArrayList<Integer> idList = mQuery.queryRepayPlanItem(mHelper, teamId, userId, con_id, planIdStr);
				
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_insertRepayPlan(mHelper);
				
				StatementSQLite sql_update = new StatementSQLite();
				sql_update.onInit_updateRepayPlan(mHelper);
				
				// Rows that already exist are updated in place and all others are inserted, so a
				// repeated sync does not add duplicate plans.
				for (PlanItem item : plans) {
					int plan_id = item.getPlan_id();
					// plan_id is boxed to Integer here, so contains compares by value.
					if(idList.contains(plan_id)){
						sql_update.updateRepayPlan(mHelper, teamId, userId, con_id, item);
					}else{
						sql_insert.insertRepayPlan(mHelper, teamId, userId, con_id, item);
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
	
	
	public void updateRepayPlan(Context mContext, int teamId, int userId, PlanItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRepayPlan( mHelper, teamId,  userId,  item);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateRepayPlanMoney(Context mContext, int teamId, int userId, PlanItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRepayPlanMoney(mHelper, teamId, userId, item);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 *  查询 还款日志 
	 * @param mContext	Context
	 * @param teamId
	 * @param userId
	 * @param mItem
	 */ 
	
	public void queryConRepayLog(Context mContext , int teamId, int userId ,  PlanItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRepayLog(mHelper, teamId, userId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * The item is read before closeSqlHelper, and the return happens while the lock is still held.
	 */
	public RepayItem queryConRepayLogItem(Context mContext , int teamId, int userId ,int con_id , int plan_id ,int repay_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			RepayItem item= mQuery.queryRepayLogItem(mHelper, teamId, userId, con_id,plan_id,repay_id);
			mHelper.closeSqlHelper();	
			return item ; 
		}
	}
	
	public void insertConRepayLog(Context mContext , int teamId, int userId , RepayItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertRepayLog(mHelper, teamId, userId, item);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertConRepayLogList(Context mContext , int teamId, int userId  ,int con_id ,ArrayList<RepayItem> repayList ,String repayIdStr ){
		synchronized (_writeLock) {
			// An empty list returns before the database is opened. repayList must not be null.
			if(repayList.size() <= 0){
				return ;
			}
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// The existing repay ids are read once before the loop, so duplicates within
				// repayList that are not yet stored are both inserted.
				ArrayList<Integer> idList = mQuery.queryConRepayLogExistsList(mHelper, teamId, userId, con_id, repayIdStr);
				
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_insertConRepayLog(mHelper);
				
				StatementSQLite sql_update = new StatementSQLite();
				sql_update.onInit_updateConRepayLog(mHelper);
				
				for (RepayItem item : repayList) {
					int repayId = item.getRepay_id();
					if(idList.contains(repayId)){
						sql_update.updateConRepayLog(mHelper, teamId, userId, con_id, item);
					}else{
						sql_insert.insertConRepayLog(mHelper, teamId, userId, con_id, item);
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
	
	public void updateConRepayLog(Context mContext  ,  int teamId ,int userId ,RepayItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateConRepayLog(mHelper, teamId, userId, item);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteRepayLogItem(Context mContext,int teamId,int userId,int con_id,int plan_id,int repay_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRepayLogItem(mHelper,teamId,userId,con_id,plan_id,repay_id);
			mHelper.closeSqlHelper();

		}
	}
	
	
	/** Function: 查询商机联系人
	* @method： queryBusinessContacter 
	* @param mContext
	* @param teamId
	* @param UserId
	* @param bus_id
	* @param mData
	* @return void
	*/
	public void queryBusinessContacter(Context mContext, int teamId, int UserId, int bus_id, CustomerData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryBusinessContacter(mHelper, teamId, UserId, bus_id, mData);
			mHelper.closeSqlHelper();
		}
	}


	/** Function: 查询合同联系人绑定信息
	* @method： queryContractContacter
	* @param mContext
	* @param teamId
	* @param UserId
	* @param con_id
	* @param mData
	* @return void
	*/
	public void queryContractContacter(Context mContext, int teamId, int UserId, int con_id, CustomerData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryContractContacter(mHelper, teamId, UserId, con_id, mData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteContractContacter(Context mContext, int teamId, int UserId, int con_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteContractContacter(mHelper, teamId, UserId, con_id);
			mHelper.closeSqlHelper();
		}
	}


	/** Function: 插入合同联系人绑定信息
	* @method： insertContractContacter
	* @param mContext
	* @param teamId
	* @param UserId
	* @param con_id
	* @param ctt_id
	* @return void
	*/
	public void insertContractContacter(Context mContext, int teamId, int UserId, int con_id, int ctt_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContractContacter(mHelper, teamId, UserId, con_id, ctt_id);
			mHelper.closeSqlHelper();
		}
	}
	
	/** Function: 查询联系人
	* @method： queryContacter 
	* @param mContext
	* @param teamId
	* @param UserId
	* @param mData
	* @return void
	*/
	public void queryContacter(Context mContext, int teamId, int UserId, CustomerData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryContacter(mHelper, teamId, UserId, mData);
			mHelper.closeSqlHelper();
		}
	}
	
	/** Function: 查询单个联系人
	* @method： queryContacterItem 
	* @param mContext
	* @param teamId
	* @param UserId
	* @param ctt_id
	* @return ContacterItem
	*/
	public ContacterItem queryContacterItem(Context mContext, int teamId, int UserId, int ctt_id ) {
		// The item is read before closeSqlHelper, and the return happens while the lock is still
		// held.
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ContacterItem item = mQuery.queryContacterItem(mHelper, teamId, UserId, ctt_id);
			mHelper.closeSqlHelper();
			return item; 
		}
		
	}

	
	/** Function: 删除联系人
	* @method： deleteContacter
	* @param mContext
	* @param teamId
	* @param UserId
	* @return void
	*/
	public void deleteContacter( Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteContacter( mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}


	
	/** Function: 插入联系人
	* @method： insertContacter
	* @param mContext
	* @param teamId
	* @param UserId
	* @param mItem
	* @return void
	*/
	public void insertContacter(Context mContext, int teamId, int UserId, ContacterItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContacter(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}


	/** Function: 修改联系人-
	* @method： updateContacter
	* @param mContext
	* @param teamId
	* @param UserId
	* @param mItem
	* @return void
	*/
	public void updateContacter(Context mContext, int teamId, int UserId, ContacterItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateContacter(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}


	/** Function: 更新联系人列表
	* @method： updateContacter
	* @param mContext
	* @param teamId
	* @param UserId
	* @param mContactsList
	* @param mList
	* @param sql
	* @param is_first_pkt
	* @return void
	*/
	public void updateContacter(Context mContext, int teamId, int UserId, ArrayList<Integer> mContactsList, ArrayList<ContacterItem> mList, String sql, int is_first_pkt) {

		// When is_first_pkt is 1, every stored contacter for this team and user is deleted inside
		// the same transaction before the incoming page is merged. Both lookup maps below are
		// therefore read after that delete.
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if(is_first_pkt == 1)mDelete.deleteContacter(mHelper, teamId, UserId);
				if(mList.size() == 0){
					// This return leaves from inside the try, so it must end the transaction and
					// close the helper itself. The calls at the end of the method are skipped on
					// this path. A first packet with an empty list still runs its delete through
					// this endTransaction.
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return;
				}
				LinkedHashMap<Integer, ContacterItem> mCttListMap =  mQuery.queryContacterList(mHelper, teamId, UserId, sql);
				LinkedHashMap<Integer, ContacterItem> mCttInfoMap =  mQuery.queryContacterInfo(mHelper, teamId, UserId, sql);
				
				StatementSQLite mInsertCttList = new StatementSQLite();
				mInsertCttList.onInit_InsertCttList(mHelper);
				StatementSQLite mUpdateCttList = new StatementSQLite();
				mUpdateCttList.onInit_UpdateCttList(mHelper);
				for(int i = 0; i < mList.size(); i++){
					ContacterItem mItem = mList.get(i);		
					if(!mCttListMap.containsKey(mItem.getContacter_id())){
						mInsertCttList.insertCttList(teamId, UserId, mItem);	
					}else {
						ContacterItem item = mCttListMap.get(mItem.getContacter_id());
						// Only fields whose matching *_type flag is 1 are copied onto the stored
						// row; all other stored values are written back unchanged.
						if(mItem.getResponsible_type() == 1 && mItem.getResponsible() != item.getResponsible()) item.setResponsible(mItem.getResponsible());
						if(mItem.getJoined_type() == 1 && mItem.getJoined() != item.getJoined()) item.setJoined(mItem.getJoined());
						if(mItem.getUnder_type() == 1 && mItem.getUnder() != item.getUnder()) item.setUnder(mItem.getUnder());
						mUpdateCttList.updateCttList(teamId, UserId, item);
					}
					
					// mContactsList is filled for the caller with contacter ids that have no info
					// row yet or whose incoming update_time is newer than the stored one.
					if(!mCttInfoMap.containsKey(mItem.getContacter_id())){
						mContactsList.add(mItem.getContacter_id());
					}else {
						ContacterItem item = mCttInfoMap.get(mItem.getContacter_id());
						// The comparison is strict, so equal times do not trigger a refetch. With
						// a stored time of 100, an incoming 100 is not added and 101 is.
						if(mItem.getUpdate_time() > item.getUpdate_time()){
							mContactsList.add(mItem.getContacter_id());
						}
					}
				}
				mInsertCttList.close();
				mUpdateCttList.close();
			} catch (Exception e) {
				
			}
			
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	
	}

	/**
	 * Unlike the list variant, this method has no empty check. The transaction is opened even when
	 * both lists are empty.
	 */
	public void updateContacterInfo(Context mContext, int teamId, int UserId, ArrayList<ContacterItem> mList, String sql, ArrayList<CustomerItem> mCtmList, String ctm_sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, ContacterItem> mCttInfoMap =  mQuery.queryContacterInfo(mHelper, teamId, UserId, sql);
				// The customer list and customer info maps are both read with the same ctm_sql
				// filter.
				LinkedHashMap<Integer, CustomerItem> mCtmListMap = mQuery.queryCustomerList(mHelper, teamId, UserId, ctm_sql);
				LinkedHashMap<Integer, CustomerItem> mCtmInfoMap =  mQuery.queryCustomerInfo(mHelper, teamId, UserId, ctm_sql);
				StatementSQLite mInsertCttInfo = new StatementSQLite();
				mInsertCttInfo.onInit_InsertCttInfo(mHelper);
				StatementSQLite mUpdateCttInfo = new StatementSQLite();
				mUpdateCttInfo.onInit_UpdateCttInfo(mHelper);
				for(int i = 0; i < mList.size(); i++){
					ContacterItem mItem = mList.get(i);	
					if(!mCttInfoMap.containsKey( mItem.getContacter_id())){
						mInsertCttInfo.insertCttInfo(teamId, UserId, mItem);
					}else {
						ContacterItem item = mCttInfoMap.get(mItem.getContacter_id());
						// An existing info row gets name, sprll1, sprll2, customer_id, job and
						// update_time from the incoming item. Every other stored field is kept.
						item.setContacter_name(mItem.getContacter_name());
						item.setSprll1(mItem.getSprll1());
						item.setSprll2(mItem.getSprll2());
						item.setCustomer_id(mItem.getCustomer_id());
						item.setJob(mItem.getJob());
						item.setUpdate_time(mItem.getUpdate_time());
						mUpdateCttInfo.updateCttInfo(teamId, UserId, item);
					}
				}
				StatementSQLite mInsertCtmList = new StatementSQLite();
				mInsertCtmList.onInit_InsertCtmList(mHelper);
				StatementSQLite mInsertCtmInfo = new StatementSQLite();
				mInsertCtmInfo.onInit_InsertCtmInfo(mHelper);
				StatementSQLite mUpdateCtmInfo = new StatementSQLite();
				mUpdateCtmInfo.onInit_UpdateCtmInfo(mHelper);
				for(int i = 0; i < mCtmList.size(); i++){
					CustomerItem mItem = mCtmList.get(i);	
					// A customer list row is only ever inserted when missing. Existing list rows
					// are never updated here.
					if(!mCtmListMap.containsKey( mItem.getCustomer_id())){
						mInsertCtmList.insertCtmList(teamId, UserId, mItem);
					}
					if(!mCtmInfoMap.containsKey( mItem.getCustomer_id())){
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					}else {
						// An existing customer info row gets only sprll1, sprll2 and the name from
						// the incoming item.
						CustomerItem item = mCtmInfoMap.get(mItem.getCustomer_id());
						item.setSprll1(mItem.getSprll1());
						item.setSprll2(mItem.getSprll2());
						item.setCustomer_name(mItem.getCustomer_name());
						mUpdateCtmInfo.updateCtmInfo(teamId, UserId, item);
					}
				}
				mInsertCttInfo.close();
				mUpdateCttInfo.close();
				mInsertCtmList.close();
				mInsertCtmInfo.close();
				mUpdateCtmInfo.close();
			} catch (Exception e) {
				
			}
			
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	
	}
	

	/**
	 * Argument order here is userId then teamId, the reverse of the contract and contacter
	 * methods. A null or empty list is skipped without opening the database.
	 */
	public void insertPubNoticeList(Context mContext, int userId, int teamId, ArrayList<NoticeData> dataList) {
		synchronized (_writeLock) {
			if(dataList != null && dataList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertPubNoticeList(mHelper);
					for (int i = 0; i < dataList.size(); i++) {
						NoticeData mData = dataList.get(i);
						sql_insert.insertPubNoticeList(teamId, userId, mData);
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
	 * Even a single notice goes through a transaction and a prepared statement. data is passed
	 * through without a null check.
	 */
	public void insertPubNoticeList(Context mContext, int userId, int teamId, NoticeData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_InsertPubNoticeList(mHelper);
				sql_insert.insertPubNoticeList(teamId, userId, data);
				sql_insert.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	public void updatePubNotice(Context mContext, NoticeData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgPubNotice( mHelper,  mData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updatePubNoticeReadFlag(Context mContext, long rowId, int readFlag){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgPubNoticeReadFlag( mHelper,  rowId,  readFlag);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * The long value is read before the helper is closed and returned as the query gives it.
	 */
	public long queryPubNoticeIsExits(Context mContext, int userId, int teamId, int msgId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long id_ = mQuery.queryMsgPubNoticeIsExits(mHelper,  userId,  teamId, msgId);
			mHelper.closeSqlHelper();
			return id_;
		}
	}
	
	public void queryPubNoticeList(Context mContext, int userId, int teamId, NoticeDataManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgPubNoticeList(mHelper,  userId,  teamId, manager);
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryPubNoticeInfo(Context mContext, NoticeData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgPubNoticeInfo(mHelper, mData);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * The count is read before closeSqlHelper and returned while the lock is still held.
	 */
	public int queryPubNoticeUnreadNum(Context mContext, int userId, int teamId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int num = mQuery.queryUnreadPubNoticeNum(mHelper, userId, teamId);
			mHelper.closeSqlHelper();
			return num;
		}
	}
	
	public void updatePublicNoticeUnreadFlag(Context mContext, int userId, int teamId, ArrayList<Integer> unreadList){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updatePublicNoticeUnreadFlag(mHelper, userId, teamId, unreadList);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deletePubNotice(Context mContext, long rowId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNotice(mHelper, rowId);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deletePubNoticeList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNoticeList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Rules are stored per team only; no user id is written.
	 */
	public void insertRuleManagerList(Context mContext, int teamId, ArrayList<RuleData> dataList) {
		synchronized (_writeLock) {
			if(dataList != null && dataList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_InsertRuleManagerList(mHelper);
					for (int i = 0; i < dataList.size(); i++) {
						RuleData rData = dataList.get(i);
						sql_insert.insertRuleManagerList(teamId, rData);
					}
					sql_insert.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

}
