package org.talbenor.sql;

import android.content.Context;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contract.InfoProgressData;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.customer.contract.repayplan.RepayData;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.repay.RepayDataManager;
import com.quadalix.cn.customer.repay.RepayItemData;
import com.quadalix.cn.micro_collaboration.CollaboratioReplyDataManager;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.micro_collaboration.CollaborationDataManager;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import org.talbenor.logic.DateLogic;

// Database read, write and delete operations for micro collaboration, contract
// progress, repayment logs and customer progress. Each operation opens the helper,
// runs its query, update, insert or delete, and closes the helper again.
public class SQLiteHelper {
	
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();

	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	
	/**
	 * The one static lock serializes every call across all instances, because each call opens and
	 * closes the single shared helper and must not overlap another.
	 */
	private static final byte[] _writeLock = new byte[0];
	
	public interface OnSqlHelperListener{
		public void onSqlHelper(Object obj);
	}

	public synchronized void insertMicroCollaborationReplyList(Context context, int mic_id, 
			int userId, int teamId, ArrayList<CollaborationData> replyList) {
		synchronized (_writeLock) {
			// An empty list returns without opening the helper or starting a transaction.
			if(replyList.size() > 0){
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
					// These ids are already stored for this thread. Replies carrying one of them
					// are skipped, so saving the same page twice adds no duplicate rows.
					ArrayList<Integer> checkList = mQuery.queryMicroCollaborationReplyListId(mHelper, 
							teamId, userId, mic_id);
					// The insert statement is prepared once and reused for every new reply, then
					// closed after the loop.
					StatementSQLite mInsert_sql = new StatementSQLite();
					mInsert_sql.onInit_InsertMicroCollaborationReplyList(mHelper);
					// Week_Days is indexed with DAY_OF_WEEK - 1, and Calendar numbers SUNDAY as 1
					// through SATURDAY as 7, so the array needs seven entries starting with
					// Sunday.
					String[] Week_Days = context.getResources().getStringArray(R.array.Week_Days);
					for(int i = 0; i < replyList.size(); i++){
						CollaborationData data = replyList.get(i);
						if(!checkList.contains(data.getId())){
							Calendar calendar = Calendar.getInstance();
							// createTime is in seconds. Multiplying by the long 1000l keeps the
							// product in long; 1,700,000,000 seconds times 1000 is far above the
							// int limit of 2,147,483,647.
							calendar.setTimeInMillis(data.getCreateTime() * 1000l);
							// Builds "yyyy-MM-dd weekday". Calendar.MONTH is zero-based, so a
							// month index of 0 becomes "01", and a day of 7 becomes "07".
							StringBuffer buffer = new StringBuffer();
							buffer.append(calendar.get(Calendar.YEAR));
							buffer.append("-");
							int month = calendar.get(Calendar.MONTH) + 1;
							buffer.append(month < 10 ? "0" + month : month);
							int day = calendar.get(Calendar.DAY_OF_MONTH);
							buffer.append("-");
							buffer.append(day < 10 ? "0" + day : day);
							int week = calendar.get(Calendar.DAY_OF_WEEK);
							buffer.append(" " + Week_Days[week - 1]);
							// Written into the caller's object before it is inserted, so the
							// caller also sees the formatted date.
							data.setCreateDateStr(buffer.toString());
							mInsert_sql.insertMicroCollaborationReplyList(teamId, 
									userId, mic_id, data);
						}
					}
					mInsert_sql.close();
				} catch (Exception e) {
				}
				// Any exception in the batch is swallowed, and execution still reaches
				// endTransaction and closeSqlHelper, so the helper is never left open.
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	public synchronized long insertMicroCollaborationReply(Context context, int mic_id, 
			int userId, int teamId, CollaborationData data) {
		synchronized (_writeLock) {
			DateLogic dateLogic = new DateLogic(context);
			// Single replies get the same date-and-weekday string through DateLogic, also from
			// seconds converted to milliseconds.
			data.setCreateDateStr(dateLogic.getDateAndWeek(data.getCreateTime() * 1000l));
			mHelper.openSqlHelper(context);
			long id_ = mInsert.insertMicroCollaborationReply(mHelper, mic_id, userId, teamId, data);
			mHelper.closeSqlHelper();
			return id_;
		}
	}
	
	public synchronized void queryMicroCollaborationList(Context context, int teamId, 
			int userId, CollaborationDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mQuery.queryMicroCollaborationListInfo(mHelper, teamId, userId, dataManager);
			mHelper.closeSqlHelper();
		}
	}

	public synchronized void deleteMicroCollaborationData(Context context, int teamId, 
			int userId, int mic_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mDelete.deleteMicroCollaborationList(mHelper, teamId, userId, mic_id);
			// The list entry and all its replies are removed together under one lock.
			mDelete.deleteMicroCollaborationReply(mHelper, teamId, userId, mic_id);
			mHelper.closeSqlHelper();
		}
	}

	public synchronized void queryMicroCollaborationInfo(Context context, int teamId, 
			int userId, CollaborationData infoData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mQuery.queryMicroCollaborationInfo(mHelper, teamId, userId, infoData);
			mHelper.closeSqlHelper();
		}
	}

	public synchronized boolean queryMicroCollaborationReplyList(Context context, int teamId, // 获取聊天记录
			int userId, int mic_id, int start, CollaboratioReplyDataManager dataManager) {
		synchronized (_writeLock) {
			// Page size. The result is true when fewer than 20 rows came back, meaning no older
			// records remain. For example, 13 rows gives true and 20 gives false.
			int limit = 20;
			mHelper.openSqlHelper(context);
			int count = mQuery.queryMicroCollaborationReplyList(mHelper, teamId,
					userId, mic_id, start, limit, dataManager);
			mHelper.closeSqlHelper();
			return count < limit;
		}
	}

	public synchronized void queryMicroCollaborationReplyList(Context context, int teamId, // 获取聊天记录
			int userId, int mic_id, String sql_in_str, CollaboratioReplyDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mQuery.queryMicroCollaborationReplyList(mHelper, teamId, userId, mic_id, sql_in_str, dataManager);
			mHelper.closeSqlHelper();
		}
	}
	
	public int queryMicroCollaborationLastReplyTime(Context context, int userId, int teamId, int micro_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			// The query takes teamId before userId, the reverse of this method's parameter order.
			int time = mQuery.queryMicroCollaborationLastReplyTime(mHelper, teamId, userId, micro_id);
			mHelper.closeSqlHelper();
			return time;
		}
	}

	public boolean updateMicroCollaborationListData(Context context, int coop_id,
			int userId, int teamId, int updateTime, int readFlag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			boolean isSuccess = mUpDate.updateMicroCollaborationListData(mHelper, 
					teamId, userId, coop_id, updateTime, readFlag);
			mHelper.closeSqlHelper();
			return isSuccess;
		}
	}

	public void updateMicroCollaborationListDataReadFlag(Context context,
			int coop_id, int userId, int teamId, int readFlag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mUpDate.updateMicroCollaborationListDataReadFlag(mHelper, 
					teamId, userId, coop_id, readFlag);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateMicroCollaborationListDataUpdateTime(Context context,
			int coop_id, int userId, int teamId, int updateTime) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mUpDate.updateMicroCollaborationListDataUpdateTime(mHelper, 
					teamId, userId, coop_id, updateTime);
			mHelper.closeSqlHelper();
		}
	}

	public void queryRepayLogList(Context context, int teamId, int userId, 
			int con_id, RepayData repayData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mQuery.queryRepayLogList(mHelper, teamId, userId, con_id, repayData);
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryRepayLogList(Context context, int teamId, int userId, 
			int con_id, int repay_id, RepayData repayData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mQuery.queryRepayLogList(mHelper, teamId, userId, con_id, repay_id, repayData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteContractRepayLog(Context context, int teamId, int userId, 
			int con_id, ArrayList<Integer> payRecordList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mDelete.deleteContractRepayLog(mHelper, teamId, userId, con_id, payRecordList);
			mHelper.closeSqlHelper();
		}
	}

	public boolean queryContractProgress(Context mContext, int teamId, 
			int UserId, int con_id, InfoProgressData mProgressData, int startIdx, int limit) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The query takes UserId before teamId. Replies are fetched only when at least one
			// progress item was loaded.
			mQuery.queryContractProgress(mHelper, UserId, teamId, con_id, mProgressData, startIdx, limit);
			if(mProgressData.getProgressListSize() > 0){
				mQuery.queryContractProgressReply(mHelper, UserId, teamId, mProgressData);
			}
			mHelper.closeSqlHelper();
			// The total size of mProgressData is compared with startIdx + limit, so earlier pages
			// must stay in it. With startIdx 20 and limit 20, 35 items gives true, meaning no
			// further page.
			return mProgressData.getProgressListSize() < startIdx + limit;
		}
	}

	public InfoProgressItem queryContractProgressItem(Context mContext, int userId, int teamId, int pro_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The query takes userId before teamId, the same order as this method.
			InfoProgressItem item = mQuery.queryContractProgressItem(mHelper, userId, teamId, pro_id);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	public ReportReplyItem queryContractProgressReplyItem(Context mContext, int userId, int teamId, int reply_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ReportReplyItem item = mQuery.queryContractProgressReplyItem(mHelper, userId, teamId, reply_id);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	public void insertContractProgressReply(Context mContext, int userId, int teamId, ReportReplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContractProgressReply(mHelper, userId, teamId, mItem);
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertContractProgress(Context mContext, int userId, int teamId, InfoProgressItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContractProgress(mHelper, userId, teamId, item);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateContractProgress(Context mContext, int userId, int teamId, InfoProgressItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateContractProgress(mHelper, userId, teamId, item);
			mHelper.closeSqlHelper();
		}
	}

	public void queryContractProgressReply(Context mContext, int teamId, int UserId,
			InfoProgressData mProgressData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryContractProgressReply(mHelper, UserId, teamId, mProgressData);
			mHelper.closeSqlHelper();
		}
	}

	public void updateContractProgressReply(Context mContext, int userId, int teamId, ReportReplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateContractProgressReply(mHelper, userId, teamId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	public void insertContractProgressNewlyReply(Context mContext, int userId, int teamId, int con_id, ReportReplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertContractProgressNewlyReply(mHelper, userId, teamId, con_id, mItem);
			mHelper.closeSqlHelper();
		}
	}

	public ReportReplyItem queryContractProgressReplyNewlyItem(Context mContext, int userId, int teamId, int reply_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ReportReplyItem item = mQuery.queryContractProgressReplyNewlyItem(mHelper, userId, teamId, reply_id);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	public long queryContractProgressLastCreateTime(Context mContext, int userId, int teamId, int con_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long time = mQuery.queryContractProgressLastCreateTime(mHelper, userId, teamId, con_id);
			mHelper.closeSqlHelper();
			return time;
		}
	}

	public void insertRepayLogList(Context mContext, int teamId, int userId,
			ArrayList<RepayItemData> dataList, String idStrBuff) {
		synchronized (_writeLock) {
			if(dataList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					// idStrBuff is passed through unchanged and selects which repay ids already
					// exist locally.
					ArrayList<Integer> idList = mQuery.queryRepayLogExistsList(mHelper, teamId, userId, idStrBuff);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_insertRepayLog(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_updateRepayLog(mHelper);
					// Upsert: unknown repay ids are inserted, and known ones are updated in place,
					// all inside one transaction.
					for(RepayItemData itemData : dataList){
						int repay_id = itemData.getRepay_id();
						if(!idList.contains(repay_id)){
							sql_insert.insertRepayLog(mHelper, teamId, userId, itemData);
						}else{
							sql_update.updateRepayLog(mHelper, teamId, userId, itemData);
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
	
	public void insertRepayLogInfo(Context mContext, int teamId, int userId, RepayItemData itemData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertRepayLogInfo(mHelper, teamId, userId, itemData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Every item is updated with the same prepared statement inside one transaction. An empty list
	 * opens nothing.
	 */
	public void updateRepayLogList(Context mContext, int teamId,
			int userId, ArrayList<RepayItemData> dataList) {
		synchronized (_writeLock) {
			if(dataList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_updateRepayLogList(mHelper);
					for(RepayItemData repayItemData : dataList){
						sql_update.updateRepayLogList(mHelper, teamId, userId, repayItemData);
					}
					sql_update.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}
	
	public void updateRepayLogInfo(Context mContext, int teamId, int userId, RepayItemData itemData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRepayLogInfo(mHelper, teamId, userId, itemData);
			mHelper.closeSqlHelper();
		}
	}

	public void updateRepayLogStatus(Context mContext, int teamId, int userId, int repay_id, int repay_status) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRepayLogStatus(mHelper, teamId, userId, repay_id, repay_status);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteRepayLog(Context mContext, int teamId, int userId, ArrayList<Integer> repayIdList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRepayLog(mHelper, teamId, userId, repayIdList);
			mHelper.closeSqlHelper();
		}
	}
	
	public void deleteRepayLog(Context mContext, int teamId, int userId, int repayId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRepayLog(mHelper, teamId, userId, repayId);
			mHelper.closeSqlHelper();
		}
	}

	public void queryRepayLogList(Context mContext,
			int teamId, int userId, RepayDataManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRepayLogList(mHelper, teamId, userId, manager);
			mHelper.closeSqlHelper();
		}
	}
	
	public int queryRepayLogUnreadNum(Context mContext, int teamId, int userId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int num = mQuery.queryRepayLogUnreadNum(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
			return num;
		}
	}

	public void queryRepayLogItem(Context mContext, int teamId, int userId, RepayItemData itemData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRepayLogItem(mHelper, teamId, userId, itemData);
			mHelper.closeSqlHelper();
		}
	}
	
	public boolean queryBusProgressListByUserID(Context mContext, int teamId, int userId, 
			String showUserIdStr, int start_idx, int limit,  CustomerProgressDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ArrayList<Integer> list = mQuery.queryBusProgressListByUserID(mHelper, 
					userId, teamId, showUserIdStr, start_idx, limit, dataManager);
			// Computed before the list is cleared. True when fewer than limit progress ids came
			// back, meaning the last page was reached.
			boolean isFull = list.size() < limit;
			// Replies are loaded only for the progress ids just read, and only when there is at
			// least one.
			if(list.size() > 0){
				mQuery.queryCustomerProgressReply(mHelper, userId, teamId, list, dataManager);
			}
			list.clear();
			mHelper.closeSqlHelper();
			return isFull;
		}
	}
	
	public void queryBusProgressListByProId(Context mContext, int teamId, int userId, 
			ArrayList<Integer> proIdList,  CustomerProgressDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The helper is opened even for an empty id list, but only the queries are skipped. A
			// non-empty list is joined with commas and no trailing comma, so [3, 8, 12] becomes
			// "3,8,12".
			if(proIdList.size() > 0){
				StringBuffer buffer = new StringBuffer();
				for(int i = 0; i < proIdList.size(); i++){
					buffer.append(proIdList.get(i));
					if(i != proIdList.size() - 1){
						buffer.append(",");
					}
				}
				ArrayList<Integer> list = mQuery.queryBusProgressListByProId(mHelper, 
						userId, teamId, buffer.toString(), dataManager);
				if(list.size() > 0){
					mQuery.queryCustomerProgressReply(mHelper, userId, teamId, list, dataManager);
				}
				list.clear();
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryBusProgressReply(Context mContext, int teamId, int userId, 
			ArrayList<Integer> proIdList,  CustomerProgressDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if(proIdList.size() > 0){
				mQuery.queryCustomerProgressReply(mHelper, userId, teamId, proIdList, dataManager);
			}
			mHelper.closeSqlHelper();
		}
	}
	
	public void insertBusProgressList(Context context, int teamId, int userId, 
			ArrayList<CustomerProgressData> dataList) {
		synchronized (_writeLock) {
			if(dataList.size() > 0){
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
					// All progress ids already stored for this user and team. Data whose proId is
					// among them is not inserted again.
					ArrayList<Integer> proIdList = mQuery.queryBusProgressList(mHelper, userId, teamId);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_insertBusProgressList(mHelper);
					for(CustomerProgressData data : dataList){
						if(!proIdList.contains(data.getProId())){
							sql_insert.insertBusProgressList(mHelper, teamId, userId, data);
						}
					}
					sql_insert.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
				// The caller's list is emptied once the batch ends, whether or not the insert
				// threw. An empty list is left untouched.
				dataList.clear();
			}
		}
	}
	
	public void deleteBusProgressList(Context context, int teamId, int userId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			// Removes every stored progress row for this team and user.
			mDelete.deleteBusProgressList(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
		}
	}
	
	public void updateBusProBusName(Context context, int teamId, int userId, BusinessItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			// The customer id, business id and business name are taken from mItem at call time.
			mUpDate.updateBusProBusName(mHelper, teamId, userId,
					mItem.getCustomer_id(), mItem.getBusiness_id(), mItem.getBusiness_name());
			mHelper.closeSqlHelper();
		}
	}
}
