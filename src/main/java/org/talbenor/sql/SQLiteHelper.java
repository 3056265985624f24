/*
 * Serializes the app's local-database work behind one static lock and hands each operation to
 * separate query, insert, update and delete helpers, plus prepared-statement batches. Each public
 * call opens the shared DataBaseHelper with a Context, runs one or more helper calls, then closes
 * it, all while holding _writeLock, so no two calls interleave their open and close. Bulk sync
 * methods read the ids that already exist, then insert or update each incoming item inside a
 * transaction that is ended after the loop. Some methods run on one background thread and report
 * through OnSqlHelperListener, posted to the thread that built this object. Most rows are scoped
 * by a team id and user id pair, and existence probes signal absence with -1 or null.
 */
package org.talbenor.sql;

import android.content.Context;
import android.os.Handler;
import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.news.NewsData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.news.recent.RecentNewsItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

import com.quadalix.cn.memorandum.MemorandumData;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.news.recent.RecentNewsData;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.task.TaskData;
import com.quadalix.cn.task.TaskItem;
import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyData;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportReplyItem;
import java.util.Iterator;
import java.util.Map;
import org.talbenor.system.SystemConfig;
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
import org.talbenor.system.UserConfig;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;
import org.talbenor.logic.DateLogic;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.locationsign.LocSignData;
import com.quadalix.cn.locationsign.LocSignItem;
import org.talbenor.logic.TextLogic;
import com.quadalix.cn.customer.contract.repayplan.PlanData;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.rulemanager.RuleData;
import com.quadalix.cn.community.BBSDataManager;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.community.ReplyDataManager;
import com.quadalix.cn.community.ReplyItemData;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.pubnews.PubNewsData;
import com.quadalix.cn.pubnews.PubNewsDataManager;
import com.quadalix.cn.rulemanager.RuleDataManager;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarData;
import com.quadalix.cn.staffstar.StarItem;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.nb.NBReportData;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.customer.contract.InfoProgressData;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.customer.contract.repayplan.RepayData;
import com.quadalix.cn.customer.repay.RepayDataManager;
import com.quadalix.cn.customer.repay.RepayItemData;
import com.quadalix.cn.micro_collaboration.CollaboratioReplyDataManager;
import com.quadalix.cn.micro_collaboration.CollaborationDataManager;
import java.util.Calendar;
public class SQLiteHelper {

	/**
	 * Callback for the background methods. The Object it receives depends on the caller: a Boolean
	 * flag (false or the isRev argument), the type String from the report-list queries, or the int
	 * array of sizes from queryReportSize. Callers must cast it to match the method they started.
	 */
	public interface OnSqlHelperListener{
		void onSqlHelper(Object object);
	}

	/**
	 * Every method pairs openSqlHelper with closeSqlHelper around its work and passes this helper
	 * into the delegates, so the delegates never open or close the connection themselves.
	 */
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	/**
	 * The four delegates are created once per instance and receive the open mHelper on each call.
	 * Every use of them in this class happens while _writeLock is held, including inside the
	 * worker-thread tasks.
	 */
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	
	/**
	 * Built with the no-argument Android constructor, so it binds to the Looper of the thread that
	 * constructs this SQLiteHelper. That thread must have a Looper, and every listener callback
	 * runs on it.
	 */
	private Handler handler = new Handler();
	/**
	 * A single worker thread, so tasks submitted by the asynchronous methods run one at a time in
	 * submission order. Each task also takes _writeLock, which orders it against the synchronous
	 * methods called from other threads.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
	
	/**
	 * Static, so all SQLiteHelper instances share this one monitor; the zero-length array is just
	 * a small object to lock on. Holding it across open, work and close keeps one call's open and
	 * close pair from interleaving with another's.
	 */
	private final static byte[] _writeLock = new byte[0];

	/**
	 * Posts instead of calling directly so the listener runs on the handler's thread rather than
	 * the worker thread. A null listener turns this into a no-op, which is all the clue write
	 * methods get when they pass null.
	 */
	private void onSendSqlHelper(final OnSqlHelperListener mOnSqlHelper, final Object object){
		if(mOnSqlHelper != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					mOnSqlHelper.onSqlHelper(object);
				}
			});
		}
	}

	public void queryLoginInfo(Context mContext, LoginData data){
		synchronized (_writeLock) {
			// The lock is already held here, so this open and the close below cannot interleave
			// with another call's pair; the same shape repeats in nearly every method below.
			mHelper.openSqlHelper(mContext);
			mQuery.queryLoginInfo(mHelper, data);
			// Nothing is returned; the caller reads the login rows from the LoginData it passed,
			// which queryLoginInfo filled before this close.
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The password is read into a local before closeSqlHelper runs, so the String stays valid
	 * after the connection is closed.
	 */
	public String queryLoginItemPass(Context mContext, int TeamId, String Account){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			String pass = mQuery.queryLoginItemPass(mHelper, TeamId, Account);
			mHelper.closeSqlHelper();
			return pass;
		}
	}

	public boolean queryIsLogin(Context mContext, LoginItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean isLogin = mQuery.queryIsLogin(mHelper, item);
			mHelper.closeSqlHelper();
			return isLogin;
		}
	}

	/**
	 * Deleting first turns this into a replace: whatever deleteLoginInfo matches for item is
	 * removed, then the new row is inserted. The returned flag reports only the insert. Both steps
	 * run in one open session but with no transaction around them.
	 */
	public boolean insertLoginInfo(Context mContext, LoginItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper, item);
			boolean insert = mInsert.insertLoginInfo(mHelper, item);
			mHelper.closeSqlHelper();
			return insert;
		}
	}

	public void updateLoginPassword(Context mContext, LoginItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateLoginPassword(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The same delete that insertLoginInfo runs before inserting, available on its own.
	 */
	public void deleteLoginInfo(Context mContext, LoginItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two reads into the same DepartData, departments first and then department staff, in one open
	 * session so both reflect the same state under the lock.
	 */
	public void queryDepart(Context mContext, int teamId, int UserId, DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDepart(mHelper, teamId, UserId, data);
			mQuery.queryDepartStaff(mHelper, teamId, UserId, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Department rows and department-staff rows for this team and user are both cleared, in that
	 * order, inside one lock but with no transaction around them.
	 */
	public void deleteDepart(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepart(mHelper, teamId, UserId);
			mDelete.deleteDepartStaff(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteDepartStaff(Context mContext, int teamId, int UserId, int staffId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepartStaff(mHelper, teamId, UserId, staffId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Three steps in a fixed order: the department row for departId is deleted, staff assignments
	 * are rewritten from departId to departUpId, and then updateDepartItem runs with the same
	 * pair. There is no transaction, so an exception partway leaves the earlier steps in place.
	 */
	public void updateDepartItem(Context mContext, int teamId, int UserId,
								 int departId, int departUpId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepartItem(mHelper, teamId, UserId, departId);
			mUpDate.updateDepartStaffDepartId(mHelper, teamId, UserId, departId, departUpId);
			mUpDate.updateDepartItem(mHelper, teamId, UserId, departId, departUpId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Single-row upsert keyed by DepartId: queryIsDepart decides between insert and update, and
	 * both branches write the same name, parent id and mid values.
	 */
	public void insertDepart(Context mContext, int teamid, int UserId, int DepartId, String dname,
			int UpDepartId, int mid){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsDepart(mHelper,  teamid, UserId, DepartId))
				mInsert.insertDepart(mHelper,  teamid, UserId, DepartId, dname, UpDepartId, mid);
			else
				mUpDate.updateDepart(mHelper,  teamid, UserId, DepartId, dname, UpDepartId, mid);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Full sync of departments and their staff in one transaction. Stored ids are read once, each
	 * incoming item goes through a prepared insert or update, the finish flag for key 1 is then
	 * set, and data is reloaded from the tables. An exception inside the try is caught and
	 * ignored, and endTransaction and closeSqlHelper still run.
	 */
	public void insertDepart(Context mContext, int teamId, int UserId,
			ArrayList<DepartItem> mList, String sql,
			ArrayList<StaffItem> mStaffList, String staff_sql,DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// The transaction wraps every statement below, including the reload into data at the
			// end.
			mHelper.beginTransaction();
			try {
				// sql is passed through unchanged and decides which stored department ids are
				// read; only ids in the returned list count as existing, so an item outside that
				// filter is inserted even if a row for it is stored.
				ArrayList<Integer> mDetList = mQuery.queryDepartId(mHelper, teamId, UserId,	sql);
				
				// Each prepared statement is compiled once and reused for every item, then closed
				// after the loop; insert and update each get their own.
				StatementSQLite mInsertDepart = new StatementSQLite();
				mInsertDepart.onInit_InsertDepart(mHelper);
				StatementSQLite mUpdateDepart = new StatementSQLite();
				mUpdateDepart.onInit_UpdateDepart(mHelper);
				
				for(int i = 0;i<mList.size();i++){
					DepartItem item = mList.get(i);
					// contains on an ArrayList scans linearly, so this loop does up to items times
					// stored ids comparisons: 200 incoming departments against 200 stored ids can
					// mean 40,000 comparisons.
					if (!mDetList.contains(item.getDepartId())) {
						mInsertDepart.insertDepart(teamId, UserId, item);
					}else{
						mUpdateDepart.updateDepart(teamId, UserId, item);
					}
				}
				// Both department statements are closed before the four staff statements are
				// prepared.
				mInsertDepart.close();
				mUpdateDepart.close();
				
				// There are two separate existence lists, one for the staff table and one for the
				// department-staff table, both filtered by staff_sql. Each incoming staff item is
				// upserted in each table on its own.
				ArrayList<Integer> mStaList = mQuery.queryStaffId(mHelper, teamId, UserId, staff_sql);
				ArrayList<Integer> mDepStaList = mQuery.queryDepartStaff(mHelper, teamId, UserId, staff_sql);
				
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				StatementSQLite mUpdateStaff = new StatementSQLite();
				mUpdateStaff.onInit_UpdateStaff(mHelper);
				
				StatementSQLite mInsertDepartStaff = new StatementSQLite();
				mInsertDepartStaff.onInit_InsertDepartStaff(mHelper);
				StatementSQLite mUpdateDepartStaff = new StatementSQLite();
				mUpdateDepartStaff.onInit_UpdateDepartStaff(mHelper);
				
				for(int i = 0;i<mStaffList.size();i++){
					StaffItem item = mStaffList.get(i);
					if (!mStaList.contains(item.getUserId())) {
						mInsertStaff.insertStaff(teamId, UserId, item);
					}else{
						mUpdateStaff.updateStaff(teamId, UserId, item);
					}
					
					// Decided independently of the staff-table branch above, so one item can be
					// updated in one table and inserted into the other.
					if (!mDepStaList.contains(item.getUserId())) {
						mInsertDepartStaff.insertDepartStaff(teamId, UserId, item);
					}else{
						mUpdateDepartStaff.updateDepartStaff(teamId, UserId, item);
					}
				}
				
				mInsertStaff.close();
				mUpdateStaff.close();
				mInsertDepartStaff.close();
				mUpdateDepartStaff.close();
				
				// Key 1 in the finish table is written with status 1. A -1 from queryFinish means
				// no row exists yet, so it is inserted; any other value leads to an update.
				if(mQuery.queryFinish(mHelper, teamId, UserId, 1) == -1){
					mInsert.insertFinish(mHelper, teamId, UserId, 1, 1);
				}else{
					mUpDate.updateFinish(mHelper, teamId, UserId, 1, 1);
				}
				// Reloading inside the transaction gives the caller's DepartData the rows just
				// written, without a second open.
				mQuery.queryDepart(mHelper, teamId, UserId, data);
				mQuery.queryDepartStaff(mHelper, teamId, UserId, data);
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Staff-only version of the bulk department sync. It runs the same two-table upsert for each
	 * StaffItem, then stores update_time as the first-time value for key 1, and reloads
	 * departments and staff into data.
	 */
	public void insertStaff(Context mContext, int teamId, int UserId, 
			ArrayList<StaffItem> mList, String sql, int update_time, DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mStaList = mQuery.queryStaffId(mHelper, teamId, UserId, sql);
				ArrayList<Integer> mDepStaList = mQuery.queryDepartStaff(mHelper, teamId, UserId, sql);
				
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				StatementSQLite mUpdateStaff = new StatementSQLite();
				mUpdateStaff.onInit_UpdateStaff(mHelper);
				
				StatementSQLite mInsertDepartStaff = new StatementSQLite();
				mInsertDepartStaff.onInit_InsertDepartStaff(mHelper);
				StatementSQLite mUpdateDepartStaff = new StatementSQLite();
				mUpdateDepartStaff.onInit_UpdateDepartStaff(mHelper);
				
				for(int i = 0;i<mList.size();i++){
					StaffItem item = mList.get(i);
					if (!mStaList.contains(item.getUserId())) {
						mInsertStaff.insertStaff(teamId, UserId, item);
					}else{
						mUpdateStaff.updateStaff(teamId, UserId, item);
					}
					
					if (!mDepStaList.contains(item.getUserId())) {
						mInsertDepartStaff.insertDepartStaff(teamId, UserId, item);
					}else{
						mUpdateDepartStaff.updateDepartStaff(teamId, UserId, item);
					}
				}
				
				mInsertStaff.close();
				mUpdateStaff.close();
				mInsertDepartStaff.close();
				mUpdateDepartStaff.close();
				
				// -1 means there is no first-time row for key 1 yet. Any other value, including 0,
				// leads to an update that writes update_time.
				int time  = mQuery.queryFristTime(mHelper, teamId, UserId, 1);
				if(time == -1){
					mInsert.insertFristTime(mHelper, teamId, UserId, update_time, 1);
				}else{
					mUpDate.updateFinishTime(mHelper, teamId, UserId, update_time, 1);
				}
				mQuery.queryDepart(mHelper, teamId, UserId, data);
				mQuery.queryDepartStaff(mHelper, teamId, UserId, data);
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Unpacks the item into the positional arguments of updateDepart. The staff id goes into the
	 * slot where the single-row insertDepart passes mid.
	 */
	public void updateDepart(Context mContext, int teamId, int UserId, DepartItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepart(mHelper, teamId, UserId, item.getDepartId(), item.getDepartName(),
					item.getDepartUpId(), item.getStaffId());
			mHelper.closeSqlHelper();
		}
	}

	public void updateDepartFinished(Context mContext, int teamId, int UserId,
									 int departId, int is_finished) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepartFinished(mHelper, teamId, UserId, departId, is_finished);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Loads staff into data without touching departments, unlike queryDepart, which loads both.
	 */
	public void queryStaff(Context mContext, int teamId, int UserId, DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStaff(mHelper, teamId, UserId, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two independent upserts for one staff member: the staff row keyed by user id, then the
	 * department-staff row keyed by DepartId and user id. The update branch of the second step is
	 * given the user id and sprll2 but not DepartId.
	 */
	public void insertStaff(Context mContext, int teamId, int UserId, int DepartId, StaffItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsStaff(mHelper,  teamId, UserId, item.getUserId()))
				mInsert.insertStaff(mHelper,  teamId, UserId, item);
			else
				mUpDate.updateStaff(mHelper,  teamId, UserId, item);
			if(!mQuery.queryIsDepartStaff(mHelper, teamId, UserId, DepartId, item.getUserId()))
				mInsert.insertDepartStaff(mHelper, teamId, UserId, DepartId, item.getUserId(), item.getSprll2());
			else
				mUpDate.updateDepartStaff(mHelper, teamId, UserId, item.getUserId(), item.getSprll2());
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Writes both tables for a staff member with no existence check, unlike insertStaff, so it
	 * only affects rows the two update calls can match.
	 */
	public void updateStaff(Context mContext, int teamId, int UserId, StaffItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateStaff(mHelper, teamId, UserId, item);
			mUpDate.updateDepartStaff(mHelper, teamId, UserId, item.getUserId(), item.getSprll2());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Uses the item's department id and user id, so the item must carry the new department before
	 * this call.
	 */
	public void updateDepartStaffStaffId(Context mContext, int teamId, int UserId, StaffItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepartStaffStaffId(mHelper, teamId, UserId, item.getDepart_Id(), item.getUserId());
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryGroup(Context mContext, int teamId, int UserId, GroupData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryGroup(mHelper, teamId, UserId, data);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteGroupList(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteGroupList(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteGroup(Context mContext, int teamId, int UserId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteGroup(mHelper, teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts the group-list entry only when queryIsGroupList finds none, so repeating the call
	 * for the same GroupId adds nothing; there is no update branch.
	 */
	public void insertGroupList(Context mContext, int teamId, int UserId, int GroupId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupList(mHelper,  teamId, UserId, GroupId))
				mInsert.insertGroupList(mHelper,  teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns whatever queryGroupInfo produced for this GroupId, read before the connection is
	 * closed.
	 */
	public GroupItem queryGroupInfo(Context mContext, int teamId, int UserId, int GroupId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			GroupItem item = mQuery.queryGroupInfo(mHelper, teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	/**
	 * Plain insert with no existence check, unlike the bulk insertGroupInfo below, which upserts.
	 */
	public void insertGroupInfo(Context mContext, int teamId, int UserId, GroupItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertGroupInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Rebuilds the group list. Every list row for the team and user is deleted first, then each
	 * incoming group gets a new list row, and its info row is inserted or, if present, updated
	 * with only system_group_flag taken from the incoming item.
	 */
	public void insertGroupList(Context mContext, int teamId, int UserId,
			ArrayList<GroupItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Clearing comes first so each incoming group's list row can be inserted below
				// without an existence check.
				mDelete.deleteGroupList(mHelper, teamId, UserId);
				LinkedHashMap<Integer, GroupItem> mGroupMap = mQuery.queryGroupInfo(mHelper, teamId, UserId, sql);
				
				StatementSQLite mInsertGroupList = new StatementSQLite();
				mInsertGroupList.onInit_InsertGroupList(mHelper);
				StatementSQLite mInsertGroup = new StatementSQLite();
				mInsertGroup.onInit_InsertGroup(mHelper);
				StatementSQLite mUpdateGroup = new StatementSQLite();
				mUpdateGroup.onInit_UpdateGroup(mHelper);
				
				for(int i = 0;i<mList.size();i++){
					GroupItem item = mList.get(i);
					// Inserted unconditionally because the list was emptied at the start of the
					// transaction.
					mInsertGroupList.insertGroupList(teamId, UserId, item);
					if(!mGroupMap.containsKey(item.getGroupId()))
						mInsertGroup.insertGroup(teamId, UserId, item);
					else {
						// The stored item is changed in place, so every field other than
						// system_group_flag keeps its stored value when updateGroup writes it
						// back.
						GroupItem mItem = mGroupMap.get(item.getGroupId());
						mItem.setSystem_group_flag(item.getSystem_group_flag());
						mUpdateGroup.updateGroup(teamId, UserId, mItem);
					}
				}
				mInsertGroup.close();
				mUpdateGroup.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upserts group info and refreshes membership. Groups matching sql are read into a map and
	 * their staff rows deleted through the same sql. Each incoming group is then inserted or
	 * updated with creator, name and update time, and all of its staff are inserted.
	 */
	public void insertGroupInfo(Context mContext, int teamId, int UserId,
			ArrayList<GroupItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, GroupItem> mGroupMap = mQuery.queryGroupInfo(mHelper, teamId, UserId, sql);
				// Runs before the loop so the inner loop can insert each member without checking
				// for an existing row.
				mDelete.deleteGroupStaff(mHelper, teamId, UserId, sql);
				
				StatementSQLite mInsertGroup = new StatementSQLite();
				mInsertGroup.onInit_InsertGroup(mHelper);
				StatementSQLite mUpdateGroup = new StatementSQLite();
				mUpdateGroup.onInit_UpdateGroup(mHelper);
				StatementSQLite mInsertGroupStaff = new StatementSQLite();
				mInsertGroupStaff.onInit_InsertGroupStaff(mHelper);
				
				for(int i = 0;i<mList.size();i++){
					GroupItem item = mList.get(i);
					if(!mGroupMap.containsKey(item.getGroupId()))
						mInsertGroup.insertGroup(teamId, UserId, item);
					else {
						GroupItem mItem = mGroupMap.get(item.getGroupId());
						// Only creator, name and update time come from the incoming item; other
						// stored fields such as system_group_flag survive the update.
						mItem.setCreater_id(item.getCreater_id());
						mItem.setGroupName(item.getGroupName());
						mItem.setUpdate_time(item.getUpdate_time());
						mUpdateGroup.updateGroup(teamId, UserId, mItem);
					}
					// Members are inserted with no existence check, relying on the
					// deleteGroupStaff call above to have cleared earlier rows.
					for (int j = 0; j < item.getStaffListSize(); j++) 
						mInsertGroupStaff.insertGroupStaff(teamId, UserId, item.getGroupId(), item.getStaffListItem(j));
				}
				mInsertGroup.close();
				mUpdateGroup.close();
				mInsertGroupStaff.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void updateGroupInfo(Context mContext, int teamId, int UserId, GroupItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateGroupInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts only when queryIsGroupStaff finds no row for this group and staff id, so a repeated
	 * call adds nothing.
	 */
	public void insertGroupStaff(Context mContext, int teamId, int UserId, int GroupId, int StaffId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupStaff(mHelper,  teamId, UserId, GroupId, StaffId))
				mInsert.insertGroupStaff(mHelper,  teamId, UserId, GroupId, StaffId);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * The TeamApplication serves both as the Context for opening and as an argument to queryNews
	 * itself; index is forwarded unchanged.
	 */
	public void queryNews(TeamApplication ta, int teamId, int UserId, int StaffId, int GroupId,
						  NewsData data, int index) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mQuery.queryNews(ta, mHelper, teamId, UserId, StaffId, GroupId, data, index);
			mHelper.closeSqlHelper();
		}
	}

	public int queryReadNews(Context mContext, int teamId, int UserId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int size = mQuery.queryReadNews(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
			return size;
		}
	}

	/**
	 * Fills item from the row with RowId. Unlike most reads here, the Context is also handed to
	 * the query.
	 */
	public void queryNewsItem(Context mContext, long RowId, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryNewsItem(mContext, mHelper, RowId, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the conversation summary for one staff and group pair. insertNews treats a null
	 * result from the same query as "no summary yet".
	 */
	public RecentNewsItem queryRecentNewsItem(Context mContext, int teamId, int UserId,
											  int StaffId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			RecentNewsItem mItem = mQuery.queryRecentNewsItem(mContext, mHelper, teamId, UserId, StaffId, GroupId);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}


	/**
	 * Stores a message and keeps the conversation summary current. With no summary yet, one is
	 * inserted. Otherwise the summary is touched only when the message is newer: with a stored
	 * time of 100, a message at 150 sets the title to session_id and, unless it is type 2, the
	 * shown item; a message at 100 or 90 leaves the summary alone. The new row id is returned.
	 */
	public long insertNews(Context mContext, int team_id, int user_id, String session_id, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long rowid = mInsert.insertNews(mHelper, team_id, user_id, item);
			// Set first so the item handed to the summary code below already carries its row id.
			item.setRowId(rowid);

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


	/**
	 * isSame is forwarded unchanged; insertNews always passes true for the same update.
	 */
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
	 * Asynchronous read. The outer lock only covers building and submitting the task; on the
	 * worker thread the task takes _writeLock again, fills data, releases the lock and then posts
	 * false. Only the application context is kept, so the task holds no reference to mContext.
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
					// Posted after the lock is released. data is filled on the worker thread, so
					// the listener, not the caller of queryRecentNews, is the point where it is
					// ready to read.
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


	/**
	 * Order matters. The summary row is deleted first. Picture URLs are then read from the
	 * conversation's messages so their cached pictures can be removed, and only after that are the
	 * messages themselves deleted.
	 */
	public void deleteRecentNews(Context mContext, int team_id, int user_id, int staff_id, int group_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRecentNews(mHelper, team_id, user_id, staff_id, group_id);
			// Must run before deleteNews, because afterwards the messages carrying these URLs are
			// gone.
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


	/**
	 * A row id of 0 is treated as "not stored yet" and leads to an insert; any other row id
	 * updates that memorandum.
	 */
	public void insertMemorandum(Context mContext, int team_id, int user_id, MemorandumItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (item.getRowId() == 0) {
				mInsert.insertMemorandum(mHelper, team_id, user_id, item);
			} else {
				mUpDate.updateMemorandum(mHelper, team_id, user_id, item);
			}
			mHelper.closeSqlHelper();
		}
	}


	/**
	 * Bulk upsert keyed by note id. It is skipped entirely, without opening the helper, when the
	 * list is null or empty. Stored note ids matching sql_select decide between insert and update
	 * for each item.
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


	/**
	 * Deletes by local row id; the overload below deletes by team, user and note id instead.
	 */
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
	 * Reads the first-time value for key. A missing row (-1) is reported as 0, so callers cannot
	 * tell a missing row from a stored 0.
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
	 * Upsert of the first-time value for key: -1 from the query means insert, otherwise
	 * updateFinishTime overwrites the stored value with finish_time.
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
	 * Upsert of the finish status for type. The query result only serves as an existence probe
	 * here, with -1 meaning no row.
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


	/**
	 * True only when the stored status is exactly 1; a missing row (-1) or any other status gives
	 * false.
	 */
	public boolean queryFinish(Context mContext, int team_id, int user_id, int type) {
		synchronized (_writeLock) {
			boolean isFinish = false;
			mHelper.openSqlHelper(mContext);
			int  status = mQuery.queryFinish(mHelper, team_id, user_id, type);
			mHelper.closeSqlHelper();
			if(status == 1){
				isFinish = true;
			}
			return isFinish;
		}
	}


	/**
	 * Write on the worker thread that returns immediately. The calling thread takes no lock, the
	 * list row and then the info row are inserted with no existence check, and no callback reports
	 * completion.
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
	 * Writes one task per receiver on the worker thread. mIntegers must hold one task id per
	 * receiver, in the same order. The single item is reused and changed on each pass, so once the
	 * task has run it holds the last receiver's id, executor id and name.
	 */
	public void insertCreateTask(Context mContext, final int team_id, final int user_id, final TaskItem item,
			final ArrayList<StaffItem> mReceivers, final ArrayList<Integer> mIntegers) {
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				synchronized (_writeLock) {
					// The size check keeps mIntegers.get(i) in range. With 3 receivers and 2 ids
					// the whole batch is skipped, nothing is written and nothing is reported.
					if (mIntegers.size() == mReceivers.size()) {
						mHelper.openSqlHelper(context);
						mHelper.beginTransaction();
						try {
							StatementSQLite mInsertTaskList = new StatementSQLite();
							mInsertTaskList.onInit_InsertTaskList(mHelper);
							StatementSQLite mInsertTaskInfo = new StatementSQLite();
							mInsertTaskInfo.onInit_InsertTaskInfo(mHelper);
							for (int i = 0; i < mReceivers.size(); i++) {
								// The fields are set on item before each insert, so the rows
								// written for receiver i carry task id i and that receiver's
								// executor data.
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


	/**
	 * Fills mTaskItem on the worker thread. Unlike queryRecentNews, the callback is posted while
	 * the lock is still held; post only queues it on the handler's thread.
	 */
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
					onSendSqlHelper(listener, false);
				}
			}
		};
		mExecutorService.submit(runnable);
	}


	/**
	 * Asynchronous delete with no callback. Callers cannot observe when it has happened, except
	 * through later work queued on the same single thread.
	 */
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
	 * Syncs one packet of the task list. The first packet (is_first_pkt 1) clears the stored list
	 * before anything else. Each incoming task gets a list row if missing. Its id is appended to
	 * mTaskList when it has no info row yet or its update is newer than the stored one. Stored
	 * info rows are rewritten only when is_open differs.
	 */
	public void insertTaskList(Context mContext, int team_id, int user_id, ArrayList<TaskItem> mList,
			String sql, int is_first_pkt, ArrayList<Integer> mTaskList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// The clear runs inside the transaction and before the existence queries, so the
				// list query below sees the cleared table.
				if(is_first_pkt == 1){
					mDelete.deleteTaskList(mHelper, team_id, user_id);
				}
				if (mList.size() > 0) {
					// Both lookups use the same sql filter, one against the list rows and one
					// against the info rows.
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
							// New info rows are stored with update 0. On a later sync any positive
							// incoming update, say 5, compares as newer (0 < 5), and the id is
							// collected again.
							item.setUpdate(0L);
							mInsertTaskInfo.insertTaskInfo(team_id, user_id, item);
						} else {
							TaskItem mItem = mTaskInfoMap.get(item.getTaskId());
							if(mItem.getUpdate() < item.getUpdate()){
								mTaskList.add(item.getTaskId());
							}
							// Only is_open is carried over; every other stored field stays as it
							// was.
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
	 * Upserts full task details. For tasks already stored, the local is_open value is copied onto
	 * the incoming item first, so this sync never changes the stored is_open.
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
							// The copy runs from stored to incoming here, the opposite direction
							// from insertTaskList, which copies incoming is_open onto the stored
							// item.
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


	/**
	 * Returns the int array from queryReadTask unchanged; its layout is defined there.
	 */
	public int[] queryReadTask(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int[] ReadSize = mQuery.queryReadTask(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			return ReadSize;
		}
	}


	/**
	 * Upserts report list rows keyed by report id. The ids read through sql decide between insert
	 * and update, and the whole batch shares one transaction.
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


	/**
	 * Two independent upserts in one transaction: reports keyed by report id, then replies keyed
	 * by reply id. Both lists must be non-null.
	 */
	public void insertDaily(Context mContext, int teamId,
			int userId, ArrayList<ReportItem> mList, String sql,
			ArrayList<ReportReplyItem> mReplyList, String reply_sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Reports and replies are guarded separately, so an empty report list still lets
				// the replies be saved, and the other way round.
				if (mList.size() > 0) {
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
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}


	/**
	 * Single-report upsert; queryIsDailyExist returns -1 when no row exists.
	 */
	public void insertDaily(Context mContext, int teamId, int userId,
			ReportItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long exist = mQuery.queryIsDailyExist(mHelper, teamId, userId,
					item.getReportId());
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


	/**
	 * Builds an SQL id list and marks those reports with readStatus. A null or empty list returns
	 * without opening the helper. Ids 5, 9 and 12 give (5,9,12); a single id 7 gives (7), because
	 * the first pass opens the parenthesis and the last one closes it.
	 */
	public void updateDailyReadStatus(Context mContext, int team_id,
			int user_id, ArrayList<Integer> reportList, int readStatus) {
		synchronized (_writeLock) {
			if (reportList != null && reportList.size() > 0) {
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
		// Existing replies are matched by a string key of report id and reply id joined by an
		// underscore: reply 3 under report 12 is looked up as 12_3. Keys missing from judgeList
		// are inserted, the rest updated. A null or empty map skips the work without opening the
		// helper.
		synchronized (_writeLock) {
			if (replyList != null && replyList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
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
						// Null or empty reply lists for one report are skipped instead of
						// interrupting the other entries.
						if ( null != list && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								ReportReplyItem mItem = list.get(i);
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
		// Probes by report id and reply id; -1 means absent and leads to an insert, any row id
		// leads to an update.
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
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
	 * The parameter order is userId, teamId, while the insert receives teamId first. The constant
	 * 1 is the same value that queryNewlyDailyReplyNum and updateNewlyReplyDailyStatus pass for
	 * these rows.
	 */
	public void insertDailyNewlyReply(Context context, int userId, int teamId,
			ReportReplyItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mInsert.insertNewlyReply(mHelper, teamId, userId, 1, item);
			mHelper.closeSqlHelper();
		}
	}


	/**
	 * Batch form of the method above: plain inserts through one prepared statement with no
	 * existence check, skipped when the list is null or empty.
	 */
	public void insertDailyNewlyReply(Context context, int userId, int teamId,
			ArrayList<ReportReplyItem> dataList) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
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


	/**
	 * Same as queryDaily except that size is forwarded to the query where queryDaily passes idx.
	 */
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


	/**
	 * Reads unread-reply data for the logged-in team and user. data[0] is the count that is
	 * returned, data[1] the replier id stored alongside it. The application's reply state changes
	 * only when isRead is 0 and the count is positive: a count of 4 with replier 77 stores 4 and
	 * 77, while a count of 0 leaves the state untouched.
	 */
	public int queryNewlyDailyReplyNum(TeamApplication ta, int isRead) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			int[] data = mQuery.queryNewlyReplyNum(mHelper, ta.getUserInfo()
					.getTeamId(), ta.getUserInfo().getUserId(), isRead, 1);
			mHelper.closeSqlHelper();
			if (data[0] > 0 && isRead == 0) {
				ta.getNewReportReplayData().setDailyNotReadNum(data[0]);
				ta.getNewReportReplayData().setDailyReplyerId(data[1]);
			}
			return data[0];
		}
	}


	/**
	 * Fills the application's reply data for the logged-in team and user; size and the constant 1
	 * are forwarded, and the returned flag comes straight from queryNewlyReply.
	 */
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
	 * Upsert of the single report draft for the current team and user: -1 from the existence probe
	 * means insert through intsertDailyCache, otherwise update.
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


	/**
	 * Upsert of the task draft for this team and user; insertTaskReplyCache below does the same
	 * per task id.
	 */
	public void insertTaskCache(Context mContext, int teamId, int UserId,
			String content) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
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
			// A model class count of 0 triggers parsing the JSON kept in SystemConfig. Once a
			// parse yields classes, later calls skip this step.
			if (ApplyModel.getIntence().getModelClassListSize() == 0) {
				ApplyJsonManager mJsonManager = new ApplyJsonManager(mContext);
				mJsonManager.parseJsonApplyModelList(SystemConfig
						.getIntence(mContext).getApplyModelJson());
			}
			ArrayList<Integer> modelTypeList = ApplyModel.getIntence()
					.getModelIdList();
			// If there are still no model ids, nothing is queried and the helper is never opened,
			// so mApplyData is left unchanged. Ids 1, 4 and 7 give the list (1,4,7).
			if (modelTypeList.size() != 0) {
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
				// Three queries with 1, 2 and 3 as the forwarded category argument all add to the
				// same mApplyData under one open session.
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


	/**
	 * Makes sure ApplyModel is loaded from SystemConfig before counting, the same way
	 * queryApprovalList does, but it counts without building a model id list.
	 */
	public int[] queryApprovalNotRead(Context mContext, int teamId, int userId) {
		synchronized (_writeLock) {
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


	/**
	 * Upsert keyed by apply id and model type. Returns the existing row id, or the new one from
	 * the insert. The row id is set on mItem before updateApprovalList, because that call receives
	 * only the item.
	 */
	public long insertApprovalList(Context context, int teamId, int userId,
			ApplyItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			long rowId = mQuery.queryIsApprovalIsExsit(mHelper, teamId, userId,
					mItem.getApplyId(), mItem.getModelType());
			if (rowId == -1) {
				rowId = mInsert.insertApproval(mHelper, teamId, userId, mItem);
			} else {
				mItem.setRowId(rowId);
				mUpDate.updateApprovalList(mHelper, mItem);
			}
			mHelper.closeSqlHelper();
			return rowId;
		}
	}


	/**
	 * Bulk upsert keyed by apply id alone, while the single-item version above also matches model
	 * type.
	 */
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
	 * Plain insert with no existence probe; returns the new row id from InsertSQLite.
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


	public void queryApprovalReply(Context mContext, long Apply_RowId, ApplyReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryApprovalReply(mHelper, Apply_RowId, mReplyData);
			mHelper.closeSqlHelper();
		}
	}


	/**
	 * Replies are scoped to an approval's local row id instead of team and user. An existing reply
	 * gets its row id set on mItem before the update.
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
	 * Adds sign records for a time window. Records whose sign-in time already exists between
	 * start_time and end_time are skipped, never updated.
	 */
	public void insertDailySign(Context context, final int team_id, final int user_id, long start_time, long end_time, final ArrayList<SignItem> mSignList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mHelper.beginTransaction();
			try {
				// Only sign-in times are compared, so two different records with the same time
				// count as one, and the second is not stored.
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
	 * Null or empty input returns before opening. Existing rows are found through a key of user id
	 * and sign id joined by an underscore: user 15 with sign 208 gives 15_208. The Integer mapped
	 * to that key is handed to updateSignManage; unmatched items are inserted with check_time.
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


	/**
	 * Adds the results to mIntegers instead of returning a list, so the caller decides whether to
	 * clear it first.
	 */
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
	 * Plain inserts of each time with no existence check; null or empty input returns before
	 * opening.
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


	/**
	 * Single insert with no existence probe, unlike insertSignManageTime, which checks first.
	 */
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
	 * Inserts only when querySignManageIsTime reports no row, so calling it twice with the same
	 * time stores one row.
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
	 * Returns the id found by the existence check, not an insert id: -1 means the label was absent
	 * and has just been inserted, and any other value is the id of the label that already existed.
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


	/**
	 * Takes userId before teamId, the reverse of insertLebel and queryLebel, and passes them to
	 * DeleteSQLite in that same order.
	 */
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
	 * Upsert of one config per team and year. Returns the existing id, or the id the insert
	 * produced.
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
	 * Same upsert pattern keyed by team alone; returns the existing or newly inserted id.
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
	 * Reads locations into mTrackData and then runs updateLocation in the same session, so the
	 * read sees rows as they were before that update.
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
	 * Inserts only when queryIsTrackTime finds nothing for this staff member and time.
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
	 * Upsert keyed by staff and time; an existing row is updated through its row id, and only
	 * isTrack is written.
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
	 * Seeds the default memorandum labels from resources unless UserConfig says this was already
	 * done. Each label goes through insertLebel, which skips existing ones, so a repeat run adds
	 * no duplicates. This method does not set the UserConfig flag and takes no lock of its own;
	 * each insertLebel locks separately.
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

	
	/**
	 * Private read side of the report-label move in initReporyLebel.
	 */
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
	 * Moves report labels into the shared label table with type 20, then deletes the source rows.
	 * The read, each insert and the delete each lock separately, so another call can run between
	 * them; an empty source list does nothing.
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
	 * Asynchronous read into mCustomerData. isRevCtm is what the listener receives, posted while
	 * the lock is still held.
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

	
	/**
	 * Returns the list entry for ctm_id. insertCustomerName treats null from the same query as "no
	 * list row".
	 */
	public CustomerItem queryCustomerList(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
            CustomerItem item = mQuery.queryCustomerList(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
            return item;
		}
	}
	

	/**
	 * Syncs one packet of the customer list and its info. The first packet clears the list.
	 * Existing list rows take responsible, joined or under only when the matching type flag is 1,
	 * while isList is always copied. Ids of customers with no info row or a newer update are
	 * appended to mCustomerList.
	 */
	public void updateCustomerList(Context mContext, int teamId, int UserId,ArrayList<CustomerItem> mList, ArrayList<Integer> mCustomerList,
			String sql, int is_first_pkt){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deleteCustomerList(mHelper, teamId, UserId);
				}
				// This path returns early, so it ends the transaction and closes the helper itself
				// instead of reaching the shared calls at the end.
				if (mList.size() == 0) {
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return;
				}

				// Per-customer counts of locally stored newly-reply rows (0 is forwarded as the
				// last argument), added to the server's unread count below.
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

						// Fields whose type flag is not 1 keep the stored value even when the
						// incoming one differs.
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
						// Copied unconditionally, unlike the three flagged fields above.
						item.setIsList(mItem.getIsList());
						mUpdateCtmList.updateCtmList(teamId, UserId, item);
					}
					if(!mCtmInfoMap.containsKey(mItem.getCustomer_id())){
						// A customer with no info row is both queued in mCustomerList and inserted
						// with the packet's data.
						mCustomerList.add(mItem.getCustomer_id());
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					}else{
						CustomerItem item = mCtmInfoMap.get(mItem.getCustomer_id());
						int size = 0;
						// Unread becomes the incoming count plus the local count for this
						// customer: 2 from the server and 3 in mHashMap give 5, and a customer
						// absent from the map keeps the server's 2.
						if(mHashMap.containsKey(mItem.getCustomer_id()))
							size = mHashMap.get(mItem.getCustomer_id());

						item.setUnread(mItem.getUnread() + size);
						item.setMark_flag(mItem.getMark_flag());

						// Strictly greater, so an equal update value does not queue the customer
						// again.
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
	 * True whenever the probe returns a row id other than -1.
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
	 * Makes sure both tables know the customer. The info row is inserted or renamed, then a list
	 * row is inserted only if queryCustomerList finds none; an existing list row is left alone.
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
	 * Upserts customer details from a detail sync. For stored customers the listed fields are
	 * copied onto the stored item before it is written back, so fields not listed keep their
	 * stored values. Leaders whose ids are missing from the staff ids found through leaderId_sql
	 * are inserted; existing staff rows are not updated.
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

				// Staff rows are only inserted, never updated, so an existing staff member keeps
				// its stored data.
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
	 * Asynchronous read. Unlike queryCustomer, false is posted after the lock is released.
	 */
	public void queryContacter(final Context mContext,final int teamId,final int UserId,final int ctm_id,
							   final CustomerData mCustomerData, final OnSqlHelperListener listener){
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
	 * Removes the link between customer and contact first, then the contact's info row keyed by
	 * ctt_id.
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
	 * Asynchronous read. The inner synchronized block re-enters the monitor the outer block
	 * already holds, since Java monitors are reentrant. isRevBus is posted while the outer lock is
	 * held.
	 */
	public void queryBusinessAllList(Context mContext, int teamId, int UserId, 
			CustomerData mCustomerData, OnSqlHelperListener listener, boolean isRevBus){
		final Context context = mContext.getApplicationContext();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				synchronized (_writeLock) {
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

	
	/**
	 * Same shape as queryBusinessAllList but restricted to one customer through ctm_id.
	 */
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

	
	/**
	 * Calls deleteCMTBusinessList with ctm_id. The overload further down, without ctm_id, calls
	 * deleteBusinessList for the whole team and user.
	 */
	public void deleteBusinessList(Context mContext, int teamId, int UserId, int ctm_id){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCMTBusinessList(mHelper, teamId, UserId, ctm_id);
			mHelper.closeSqlHelper();
		}
	}

	
	/**
	 * Deletes the business by business_id from both the list and the info table, list first.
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
	 * Writes both the list row, linked to ctm_id, and the info row, with no existence checks; the
	 * next two methods each do one half alone.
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
	 * Business version of insertCustomerName. The info row is inserted or renamed, then a list row
	 * is added only when none exists, linked to the item's own customer id.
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

	
	/**
	 * Business version of the bulk updateCustomerList, without the joined field. Existing info
	 * rows take unread (incoming plus the local newly-reply count), mark flag and update time from
	 * the packet. The id is queued in mBusinessList when the info row is missing or the incoming
	 * update is newer.
	 */
	public void updateBusinessList(Context mContext, int teamId, int UserId, ArrayList<BusinessItem> mList, ArrayList<Integer> mBusinessList, String sql, int is_first_pkt){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try{
				if(is_first_pkt == 1){
					mDelete.deleteBusinessList(mHelper, teamId, UserId);
				}
				// Early return for an empty packet; it ends the transaction and closes the helper
				// here because the shared calls at the bottom are skipped.
				if(mList.size() == 0){
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return;
				}
				BusinessItem mBusItem;
				BusinessItem mItem;
				LinkedHashMap<Integer, BusinessItem> mBusListMap;
				LinkedHashMap<Integer, BusinessItem> mBusInfoMap;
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
						// Responsible and under change only when the packet flags them with type 1
						// and the value actually differs.
						if(mItem.getResponsible_type() == 1 && mItem.getResponsible() != mBusItem.getResponsible()){
							mBusItem.setResponsible(mItem.getResponsible());
						}
						if(mItem.getUnder_type() == 1 && mItem.getUnder() != mBusItem.getUnder()){
							mBusItem.setUnder(mItem.getUnder());
						}
						mUpdateBusList.updateBusList(teamId, UserId, mBusItem);
					}
					
					if(!mBusInfoMap.containsKey(mItem.getBusiness_id())){
						mBusinessList.add(mItem.getBusiness_id());
						mInsertBusInfo.insertBusInfo(teamId, UserId, mItem);
					}else{
						mBusItem = mBusInfoMap.get(mItem.getBusiness_id());
						int size = 0;
						// Businesses missing from the newly-reply map add nothing to the incoming
						// unread count.
						if(mHashMap.containsKey(mItem.getBusiness_id())){
							size = mHashMap.get(mItem.getBusiness_id());
						}
						mBusItem.setUnread(mItem.getUnread() + size);
						mBusItem.setMark_flag(mItem.getMark_flag());
						mBusItem.setUpdate_time(mItem.getUpdate_time());
						mUpdateBusInfo.updateBusInfo(teamId, UserId, mBusItem);
						// This compares after updateBusInfo has run, but mBusItem's update field
						// was not set above, so the comparison still uses the stored value.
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
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	
	/**
	 * One transaction for a business detail sync and the customers and staff it refers to.
	 * Businesses are upserted with the fields copied below. Customers get a list row if missing,
	 * and an info row inserted or refreshed with sprll1, sprll2 and name. Staff are only inserted
	 * when their id is not stored.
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
					// Customers only get a list row when one is missing; existing list rows are
					// not changed here.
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
	 * Loads one page of progress entries, then the replies for the ids on that page. The result
	 * tells whether paging is done: with limit 20, a page of 13 ids gives true and a page of 20
	 * gives false, even if no more rows remain.
	 */
	public boolean queryCustomerProgress( Context mContext, int teamId, int userId, int customerId, int businessId,
			 CustomerProgressDataManager dataManager, int startIdx, int limit){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ArrayList<Integer> array = mQuery.queryCustomerProgress(mHelper, userId, teamId, customerId, businessId, dataManager, startIdx, limit);
			if (array.size() > 0) {
				mQuery.queryCustomerProgressReply(mHelper, userId, teamId, array, dataManager);
			}
			mHelper.closeSqlHelper();
			boolean isFinish;
			if (array.size() < limit) {
				isFinish = true;
			} else {
				isFinish = false;
			}
			array.clear();
			return isFinish;
		}
	}

	
	/**
	 * Replies are loaded only when the progress entry was found (count above 0).
	 */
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

	
	/**
	 * Deletes every progress entry of a customer along with its replies, replies first, through
	 * one id list such as (4,9). Nothing is deleted when the customer has no entries.
	 */
	public void deleteCustomerProgress( Context mContext, int teamId, int userId, int customerId){
		
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ArrayList<Integer> array = mQuery.queryCustomerProIds(mHelper, userId, teamId, customerId);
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

	
	/**
	 * Returns the query's int array; the overload below fills a manager instead and returns its
	 * finish flag.
	 */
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
	 * Inserts progress entries for one customer that are not stored yet; stored ones are neither
	 * updated nor otherwise touched. Every item's creation date text is filled in first, whether
	 * or not it ends up inserted.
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

	
	/**
	 * Business version of the method above: existence is checked with customer id 0, and stored
	 * entries are updated instead of skipped.
	 */
	public void insertBusProgressIdList(Context mContext, int userId, int teamId, ArrayList<CustomerProgressData> mList, String sqlBuffer){
		synchronized (_writeLock) {
			if(mList != null && mList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try{
					ArrayList<Integer> Idlist = mQuery.queryCustomerProgressIsExits(mHelper, userId, teamId, 0, sqlBuffer);
					StatementSQLite mInsertCtmIdList = new StatementSQLite();
					mInsertCtmIdList.onInit_InsertBusProIdList(mHelper);
					StatementSQLite mUpdateCtmProIdList = new StatementSQLite();
					mUpdateCtmProIdList.onInit_UpdateBusProIdList(mHelper);
					DateLogic dateLogic = new DateLogic(mContext);
					for(CustomerProgressData mItem : mList){
						mItem.setProCreateDate(dateLogic.getDateAndWeek(mItem.getProCreateTime() * 1000L));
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

	
	/**
	 * The date text is derived from the creation time, in seconds times 1000, before the helper is
	 * opened, so callers need not set it.
	 */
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
	 * Runs only when proList has entries; an empty proList skips the replies as well. Replies are
	 * inserted in the same transaction with no existence check, so replyList must be non-null.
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

	
	/**
	 * Reply-only batch of plain inserts; null or empty input returns without opening.
	 */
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

	
	/**
	 * Inserts each newly-reply row with no existence check, skipped for null or empty input.
	 */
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
	 * Upsert keyed by staff and time; an existing row is updated through its row id, with isTrack
	 * as the only value written.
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

	
	/**
	 * Inserts only when no row exists yet for this staff member and time.
	 */
	public void insertLocSignTime(Context mContext, int teamId, int UserId, int staffId, int time){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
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

	
	/**
	 * Upsert keyed by sign log id. The branches run opposite to most probes here: true from
	 * queryIsLocSignData means the row exists and is updated.
	 */
	public void insertLocSignData(Context mContext, int teamId, int UserId, int StaffId, LocSignItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			boolean isExits = mQuery.queryIsLocSignData(mHelper, teamId, UserId, StaffId, item.getSignLogId());
			if(isExits){
				mUpDate.updateLocSignData(mHelper, teamId, UserId, StaffId, item);
			}else{
				mInsert.insertLocSignData(mHelper, teamId, UserId, StaffId, item);
			}
			mHelper.closeSqlHelper();
		}
	}

	
	/**
	 * Upserts sign logs keyed by sign log id, then, when time is not 0, records it through
	 * insertLocSignTime, all in one transaction. That insert skips the existence check the public
	 * insertLocSignTime makes.
	 */
	public void insertLocSignData(Context mContext, int team_id, int user_id, int staff_id, long time, ArrayList<LocSignItem> mList, String sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			
			try {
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
				
				mInsertSign.close();
				mUpdateSign.close();
				
				// A time of 0 skips recording.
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

	
	/**
	 * The URL is encoded with TextLogic before being used as the key. insertUrlToPic and
	 * deleteUrlToPic encode the same way, so lookups and writes agree on the key.
	 */
	public byte[] queryUrlToPic(Context mContext, int userId, int teamId, String url){
		synchronized (_writeLock) {
			byte[] data = null;
			
			mHelper.openSqlHelper(mContext);
			
			data = mQuery.queryUrlToPic(mHelper, teamId, userId, TextLogic.getIntent().enCodeUrl(url));
			
			mHelper.closeSqlHelper();
			return data;
		}
	}

	
	/**
	 * Inserts only when nothing is stored under the encoded URL; existing picture data is never
	 * replaced.
	 */
	public void insertUrlToPic(Context mContext, int teamId, int userId, String url, byte[] data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			boolean isExits = mQuery.queryIsUrlToPic(mHelper, teamId, userId, TextLogic.getIntent().enCodeUrl(url));
			if(!isExits){
				mInsert.insertUrlToPic(mHelper, teamId, userId, TextLogic.getIntent().enCodeUrl(url), data);
			}
			
			mHelper.closeSqlHelper();
		}
	}

	
	public void deleteUrlToPic(Context mContext, int teamId, int userId, String url){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			// Wrapped in a one-element array because deleteUrlToPic takes several URLs, as
			// deleteRecentNews uses it.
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

	
	/**
	 * Collects the local row ids of this team and user's approvals and deletes them through one id
	 * list. Rows 3 and 8 give (3,8): the opening parenthesis is seeded in the buffer, and each id
	 * is followed by a comma, or by the closing parenthesis for the last one.
	 */
	public void deleteApply(Context mContext, int teamId, int userId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			
			ArrayList<Long> rowIdList = mQuery.queryApprovalRowIdList(mHelper, teamId, userId);
			
			// With no stored approvals the id list would be just "(", so the delete runs only when
			// there is at least one row id.
			if(rowIdList.size() > 0){
				StringBuffer buffer = new StringBuffer("(");
				
				for (int i = 0; i < rowIdList.size(); i++) {
					buffer.append(rowIdList.get(i));
					
					buffer.append(i == rowIdList.size() - 1 ? ")" : ",");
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

	
	/**
	 * Asynchronous read with the callback posted after the lock is released. This signature takes
	 * userId before teamId.
	 */
	public void queryContract(final Context mContext, final int userId, final int teamId, final CustomerData mCustomerData, final OnSqlHelperListener mOnSqlHelper, final boolean isRevContract){
		final Context context = mContext.getApplicationContext();
		Runnable mRunnable = new Runnable(){

			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);

					mQuery.queryContract(mHelper, userId, teamId, mCustomerData);

					mHelper.closeSqlHelper();
				}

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
	 * Synchronous, unlike queryCustomerContract above, which runs on the worker thread.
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

	
	/**
	 * Inserts only when no list row exists for the contract id; there is no update branch.
	 */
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

	
	/**
	 * Contract version of the bulk customer list sync. The first packet clears stored contracts,
	 * and an empty packet returns early after ending the transaction. List rows take responsible
	 * and under only when flagged. Ids are queued in mContractList when the info row is missing or
	 * the incoming update_time is newer.
	 */
	public void updateContractList(Context mContext, int teamId, int UserId, ArrayList<Integer> mContractList, ArrayList<ContractItem> mList, String sql, int is_first_pkt){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			
			try {
				if(is_first_pkt == 1){
					mDelete.deleteContract(mHelper, teamId, UserId);
				}
				
				if(mList.size() == 0){
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return ;
				}
				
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

					if(!mConInfoMap.containsKey(mItem.getCon_id())){
						mContractList.add(mItem.getCon_id());
						mInsertConInfo.insertConInfo(teamId, UserId, mItem);
					}else{
						ContractItem item = mConInfoMap.get(mItem.getCon_id());
						// Compares update_time, not the update field the customer and business
						// syncs use: stored 100 and incoming 120 queue the id, while 100 and 100
						// do not.
						if(mItem.getUpdate_time() > item.getUpdate_time()){
							mContractList.add(mItem.getCon_id());
						}						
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

	
	/**
	 * Contract detail sync. Contract info rows are upserted, with the listed fields copied onto
	 * the stored item. Referenced customers get a list row if missing and a refreshed name and
	 * sprll fields. Staff not yet stored are inserted.
	 */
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

	
	/**
	 * Calls the same updateContractInfo as the method above; the two differ only in name.
	 */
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

	
	
	
	public void queryRepayPlanList(Context mContext, int teamId, int userId, int con_id,PlanData mData){
		synchronized (_writeLock) {	
			mHelper.openSqlHelper(mContext);
			mQuery.queryRepayPlanList(mHelper, teamId, userId, con_id, mData);
			mHelper.closeSqlHelper();
		}
	}

	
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

	
	/**
	 * Upserts the repayment plans of one contract keyed by plan id. An empty list returns before
	 * opening, and planIdStr decides which stored plan ids are compared.
	 */
	public void insertConRepayPlanList(Context mContext, int teamId, int userId, int con_id,ArrayList<PlanItem> plans,String planIdStr) {
		synchronized (_writeLock) {
			if(plans.size() <= 0){
				return ;
			}
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> idList = mQuery.queryRepayPlanItem(mHelper, teamId, userId, con_id, planIdStr);
				
				StatementSQLite sql_insert = new StatementSQLite();
				sql_insert.onInit_insertRepayPlan(mHelper);
				
				StatementSQLite sql_update = new StatementSQLite();
				sql_update.onInit_updateRepayPlan(mHelper);
				
				for (PlanItem item : plans) {
					int plan_id = item.getPlan_id();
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

	
	/**
	 * Same pattern for repayment logs keyed by repay id within one contract; repayIdStr selects
	 * the stored ids that are compared.
	 */
	public void insertConRepayLogList(Context mContext , int teamId, int userId  ,int con_id ,ArrayList<RepayItem> repayList ,String repayIdStr ){
		synchronized (_writeLock) {
			if(repayList.size() <= 0){
				return ;
			}
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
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

		// List rows are upserted with the flagged fields, as in the other list syncs, but info
		// rows are never written here: ids with no info row or a newer update_time are only
		// collected in mContactsList. The first packet clears contacts, and an empty packet
		// returns early after ending the transaction.
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if(is_first_pkt == 1)mDelete.deleteContacter(mHelper, teamId, UserId);
				if(mList.size() == 0){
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
						// Each of the three fields changes only when its type flag is 1 and the
						// value differs from the stored one.
						if(mItem.getResponsible_type() == 1 && mItem.getResponsible() != item.getResponsible()) item.setResponsible(mItem.getResponsible());
						if(mItem.getJoined_type() == 1 && mItem.getJoined() != item.getJoined()) item.setJoined(mItem.getJoined());
						if(mItem.getUnder_type() == 1 && mItem.getUnder() != item.getUnder()) item.setUnder(mItem.getUnder());
						mUpdateCttList.updateCttList(teamId, UserId, item);
					}
					
					// A contact with no info row is only collected; no info row is written in this
					// method.
					if(!mCttInfoMap.containsKey(mItem.getContacter_id())){
						mContactsList.add(mItem.getContacter_id());
					}else {
						ContacterItem item = mCttInfoMap.get(mItem.getContacter_id());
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
	 * Writes contact details: info rows are upserted, copying name, sprll fields, customer id, job
	 * and update time onto stored items. Referenced customers get a list row if missing and an
	 * info row inserted or refreshed.
	 */
	public void updateContacterInfo(Context mContext, int teamId, int UserId, ArrayList<ContacterItem> mList, String sql, ArrayList<CustomerItem> mCtmList, String ctm_sql){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, ContacterItem> mCttInfoMap =  mQuery.queryContacterInfo(mHelper, teamId, UserId, sql);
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
					if(!mCtmListMap.containsKey( mItem.getCustomer_id())){
						mInsertCtmList.insertCtmList(teamId, UserId, mItem);
					}
					if(!mCtmInfoMap.containsKey( mItem.getCustomer_id())){
						mInsertCtmInfo.insertCtmInfo(teamId, UserId, mItem);
					}else {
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
	 * Plain inserts of every notice with no existence check; null or empty input returns before
	 * opening.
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
	 * A single notice written through the same prepared statement and transaction as the list
	 * form.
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
	 * Rules are keyed by team only, with no user id and no existence check, so writing the same
	 * rule twice stores it twice.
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
	 * Upserts public news keyed by news id; the string argument decides which stored ids are
	 * compared.
	 */
	public void insertPubNewsList(Context mContext, int teamId,
			ArrayList<PubNewsData> dataList, String string) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {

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


	/**
	 * Null or empty input skips everything, including the first-packet clear. Each class gets a
	 * list row unconditionally, and its info row is upserted by class id.
	 */
	public void insertStarClass(Context mContext, int teamId,
			int is_first_pkt, ArrayList<StarClassItem> dataList, String clsIdStr) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {

					// Cleared inside the transaction, so the unconditional list inserts below
					// start from an empty list for this team.
					if (is_first_pkt == 1) {
						mDelete.deleteStarClassList(mHelper, teamId);
					}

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
	 * On the first packet, the class's stored stars are deleted and its last time set to sys_time,
	 * outside any transaction. Only the upsert of stars runs in one, and only when the list has
	 * entries. The helper is closed in every case.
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
	 * Upserts posts of one type keyed by post id; buffer decides which stored post ids are
	 * compared.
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
			int update_time = mQuery.queryBBSInfoListLastUpdateTime(mHelper,
					teamId, type_id);
			mHelper.closeSqlHelper();
			return update_time;
		}
	}


	/**
	 * Plain inserts of replies with no existence check, skipped for null or empty input.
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
	 * Removes one star. When arr[0] is 1 and arr[1] equals star_id, the class-list row for
	 * class_id is deleted as well, before the star itself; otherwise only the star is deleted.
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
	 * Clue version of the bulk list syncs. The first packet clears, an empty packet returns early,
	 * and flagged responsible and under fields update list rows. Unread is the incoming count plus
	 * the local count from mHashMap, for example 1 plus 2 gives 3. Ids with no info row or a newer
	 * update are appended to mClueList.
	 */
	public void updateClueList(Context mContext, int teamId, int UserId,
			ArrayList<ClueItem> mList, String sql,
			ArrayList<Integer> mClueList, int is_first_pkt) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deleteClueList(mHelper, teamId, UserId);
				}
				if (mList.size() == 0) {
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

						int size;
						if (mHashMap.containsKey(mItem.getClue_id())) {
							size = mHashMap.get(mItem.getClue_id());
						} else {
							size = 0;
						}

						item.setUnread(mItem.getUnread() + size);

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
	 * Clue detail sync. Info rows are upserted, with the listed fields copied onto stored items,
	 * then staff whose ids are missing from the list read through staff_sql are inserted.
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

    
    /**
     * Asynchronous read; the callback is posted while the lock is held.
     */
    public void queryClue(final Context mContext,final int teamId, final int userId,
                          final CustomerData mCustomerData,final OnSqlHelperListener listener,final boolean isRevCtm)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					mQuery.queryClue(mHelper, teamId, userId, mCustomerData);
					mHelper.closeSqlHelper();
					onSendSqlHelper(listener, isRevCtm);
				}
			}
		};
		mExecutorService.submit(runnable);
    }


    /**
     * Asynchronous single update. Passing null to onSendSqlHelper makes the final call a no-op, so
     * there is no completion signal.
     */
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


    /**
     * Same asynchronous, no-callback pattern as updateClueList, here deleting by clue_id.
     */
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


    /**
     * Asynchronous creation of a clue in four inserts, in this order: list row, info row, link
     * between the clue and its contact, and the contact's info. None of them checks for an
     * existing row.
     */
    public void insertClue(final Context mContext,final int teamId,
                           final int userId,final ClueItem mItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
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


    /**
     * Replaces the clue's contact link: all links for clue_id are deleted and one new link is
     * inserted. The contact's info is then inserted or updated, depending on whether
     * queryContacterInfo returns null.
     */
    public void updateClueContacterList(final Context mContext, final int teamId, final int userId,
                                        final int clue_id, final ContacterItem mItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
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

    
    /**
     * Two reads into mItem, details and then contacts, under one lock so both see the same state.
     */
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
					mQuery.queryClueContacter(mHelper, teamId, userId, mItem);
					mHelper.closeSqlHelper();
					onSendSqlHelper(mOnSqlHelper, isRevContract);
				}
			}
		};
		mExecutorService.submit(runnable);
    }

    
    /**
     * Synchronous despite the final parameters. The first packet clears the need list. For each
     * form a need-list row is added if missing, and the form info is upserted, keeping the stored
     * check_flag by copying it onto the incoming item before the update.
     */
    public void insertReportList(final Context context,final int team_id,final int user_id,
			final int is_first_pkt,final ArrayList<NBReportItem> mList,final String sql)
	{
		synchronized (_writeLock) {
		mHelper.openSqlHelper(context);
		mHelper.beginTransaction();
		try {
		    if(is_first_pkt == 1){
		        mDelete.deleteReportList(mHelper, team_id, user_id);
		    }
		    if(mList.size() > 0){
            ArrayList<Integer> mFromList = mQuery.queryReportList(mHelper, team_id, user_id, sql);
		    LinkedHashMap<Integer, NBReportItem> mReportInfoMap = mQuery.queryReportInfo(mHelper, team_id, user_id, sql);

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
        mHelper.endTransaction();
	    mHelper.closeSqlHelper();
		}
	}
    

	/**
	 * Manage-list version of insertReportList. For stored forms it keeps max_report_time and
	 * report_time instead of check_flag.
	 */
	public void insertManageList(final Context context,final int team_id,final int user_id,
			final int is_first_pkt,final ArrayList<NBReportItem> mList,final String sql)
	{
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
    
	
	/**
	 * Asynchronous read; type is handed unchanged to the listener, which is how the report-list
	 * callbacks carry a String.
	 */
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
	 * Asynchronous, with no existence checks and no callback: a manage row, then a form info row.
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
	 * Synchronous, unlike the neighbouring form methods that run on the worker thread.
	 */
	public void updateReportStatus(final Context context,final int team_id,
			      final int user_id,final int form_id,final int check_flag)
	{
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mUpDate.updateReportStatus(mHelper, team_id, user_id, form_id, check_flag);
			mHelper.closeSqlHelper();
		}
	}

	
	/**
	 * The form id is passed as a string in the sql slot, so the same query the bulk sync uses
	 * tells whether this one form is already listed. The need row is inserted only when that list
	 * comes back empty.
	 */
	public void insertNodeList(final Context mContext,final int team_id,final int user_id,final int form_id)
	{
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
				    mHelper.openSqlHelper(context);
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

    
    
    /**
     * Makes sure a manage row and an info row exist for the form. For an info row that was already
     * stored, the node flag is written only when it differs; a newly inserted info row already
     * carries it from mReportItem.
     */
    public void updateManageFlag(final Context mContext,final int team_id,final int user_id,
            final NBReportItem mReportItem)
    {
        final Context context = mContext.getApplicationContext();
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (_writeLock) {
					mHelper.openSqlHelper(context);
					ArrayList<Integer> mFromList = mQuery.queryManageList(mHelper, team_id, user_id, mReportItem.getForm_id()+"");
					if(mFromList.size() == 0){
						mInsert.insertManage(mHelper, team_id, user_id, mReportItem);
					}
					NBReportItem item = mQuery.queryReportInfoItem(mHelper, team_id, user_id, mReportItem.getForm_id());
					if(item == null) {
					    mInsert.insertReportInfo(mHelper, team_id, user_id, mReportItem);
	                }else{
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

    
    /**
     * Posts the int array from queryReportSize to the listener; the other callbacks here carry a
     * flag or a type string instead.
     */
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
					onSendSqlHelper(mOnSqlHelper, Sizes);
				}
			}
		};
		mExecutorService.submit(runnable);
	}


    /**
     * Locks both this instance and _writeLock. The instance lock only orders the synchronized
     * methods of one object; _writeLock orders them against every other method. The list must be
     * non-null, and an empty one returns without opening.
     */
    public synchronized void insertMicroCollaborationList(Context mContext, int userId, int teamId,
            ArrayList<CollaborationData> list)
    {
        synchronized (_writeLock) {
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
                mHelper.endTransaction();
                mHelper.closeSqlHelper();
            }
        }
    }


    public synchronized long insertMicroCollaborationList(Context mContext, int userId, int teamId,
            CollaborationData data)
    {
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
	 * Inserts the replies not yet stored for mic_id, building each new reply's date text by hand;
	 * stored replies are skipped, not updated.
	 */
	public synchronized void insertMicroCollaborationReplyList(Context context, int mic_id, 
			int userId, int teamId, ArrayList<CollaborationData> replyList) {
		synchronized (_writeLock) {
			if(replyList.size() > 0){
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
					ArrayList<Integer> checkList = mQuery.queryMicroCollaborationReplyListId(mHelper, 
							teamId, userId, mic_id);
					StatementSQLite mInsert_sql = new StatementSQLite();
					mInsert_sql.onInit_InsertMicroCollaborationReplyList(mHelper);
					String[] Week_Days = context.getResources().getStringArray(R.array.Week_Days);
					for(int i = 0; i < replyList.size(); i++){
						CollaborationData data = replyList.get(i);
						if(!checkList.contains(data.getId())){
							// A new Calendar is built for each reply; the creation time is in
							// seconds and is multiplied by 1000 to get milliseconds.
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(data.getCreateTime() * 1000l);
							StringBuffer buffer = new StringBuffer();
							buffer.append(calendar.get(Calendar.YEAR));
							buffer.append("-");
							// Calendar months start at 0, so 1 is added and the result padded to
							// two digits: month index 2 becomes 3 and is written as 03, and day 5
							// is written as 05.
							int month = calendar.get(Calendar.MONTH) + 1;
							buffer.append(month < 10 ? "0" + month : month);
							int day = calendar.get(Calendar.DAY_OF_MONTH);
							buffer.append("-");
							buffer.append(day < 10 ? "0" + day : day);
							int week = calendar.get(Calendar.DAY_OF_WEEK);
							// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
							// 1 indexes the resource array from 0. The array needs seven entries,
							// with Sunday's first.
							buffer.append(" " + Week_Days[week - 1]);
							data.setCreateDateStr(buffer.toString());
							mInsert_sql.insertMicroCollaborationReplyList(teamId, 
									userId, mic_id, data);
						}
					}
					mInsert_sql.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}


	/**
	 * Uses DateLogic.getDateAndWeek for the date text, while the list form above builds it by hand
	 * with Calendar and Week_Days.
	 */
	public synchronized long insertMicroCollaborationReply(Context context, int mic_id, 
			int userId, int teamId, CollaborationData data) {
		synchronized (_writeLock) {
			DateLogic dateLogic = new DateLogic(context);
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


	/**
	 * Deletes the collaboration's list row, then its replies.
	 */
	public synchronized void deleteMicroCollaborationData(Context context, int teamId, 
			int userId, int mic_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mDelete.deleteMicroCollaborationList(mHelper, teamId, userId, mic_id);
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


	/**
	 * Fixed page size of 20. Returns true when fewer than 20 rows were read, for example 12.
	 */
	public synchronized boolean queryMicroCollaborationReplyList(Context context, int teamId, // 获取聊天记录
			int userId, int mic_id, int start, CollaboratioReplyDataManager dataManager) {
		synchronized (_writeLock) {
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


	/**
	 * Adds a page to mProgressData, loads replies when it holds any, and compares the list's total
	 * size with startIdx plus limit. With startIdx 20 and limit 20, a total of 35 returns true and
	 * 40 returns false.
	 */
	public boolean queryContractProgress(Context mContext, int teamId, 
			int UserId, int con_id, InfoProgressData mProgressData, int startIdx, int limit) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryContractProgress(mHelper, UserId, teamId, con_id, mProgressData, startIdx, limit);
			if(mProgressData.getProgressListSize() > 0){
				mQuery.queryContractProgressReply(mHelper, UserId, teamId, mProgressData);
			}
			mHelper.closeSqlHelper();
			return mProgressData.getProgressListSize() < startIdx + limit;
		}
	}


	public InfoProgressItem queryContractProgressItem(Context mContext, int userId, int teamId, int pro_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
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


	/**
	 * Upserts repay logs keyed by repay id; idStrBuff decides which stored ids are compared. The
	 * list must be non-null.
	 */
	public void insertRepayLogList(Context mContext, int teamId, int userId,
			ArrayList<RepayItemData> dataList, String idStrBuff) {
		synchronized (_writeLock) {
			if(dataList.size() > 0){
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					ArrayList<Integer> idList = mQuery.queryRepayLogExistsList(mHelper, teamId, userId, idStrBuff);
					StatementSQLite sql_insert = new StatementSQLite();
					sql_insert.onInit_insertRepayLog(mHelper);
					StatementSQLite sql_update = new StatementSQLite();
					sql_update.onInit_updateRepayLog(mHelper);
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
	 * Updates each item through the list-update statement with no existence check; the list must
	 * be non-null.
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

	
	/**
	 * True when the page comes back short of limit, for example 7 of 10. Replies are loaded only
	 * for the ids found.
	 */
	public boolean queryBusProgressListByUserID(Context mContext, int teamId, int userId, 
			String showUserIdStr, int start_idx, int limit,  CustomerProgressDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			ArrayList<Integer> list = mQuery.queryBusProgressListByUserID(mHelper, 
					userId, teamId, showUserIdStr, start_idx, limit, dataManager);
			boolean isFull = list.size() < limit;
			if(list.size() > 0){
				mQuery.queryCustomerProgressReply(mHelper, userId, teamId, list, dataManager);
			}
			list.clear();
			mHelper.closeSqlHelper();
			return isFull;
		}
	}

	
	/**
	 * Joins ids with commas and no parentheses, unlike the other id lists here: 1, 2 and 3 give
	 * 1,2,3. An empty list opens and closes the helper without querying.
	 */
	public void queryBusProgressListByProId(Context mContext, int teamId, int userId, 
			ArrayList<Integer> proIdList,  CustomerProgressDataManager dataManager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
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

	
	/**
	 * Replies are loaded only for a non-empty id list; an empty one still opens and closes the
	 * helper.
	 */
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

	
	/**
	 * Inserts only the progress entries whose id is not stored, then clears dataList, so the
	 * caller's list is empty afterwards. Stored entries are not updated.
	 */
	public void insertBusProgressList(Context context, int teamId, int userId, 
			ArrayList<CustomerProgressData> dataList) {
		synchronized (_writeLock) {
			if(dataList.size() > 0){
				mHelper.openSqlHelper(context);
				mHelper.beginTransaction();
				try {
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
				dataList.clear();
			}
		}
	}

	
	public void deleteBusProgressList(Context context, int teamId, int userId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mDelete.deleteBusProgressList(mHelper, teamId, userId);
			mHelper.closeSqlHelper();
		}
	}

	
	public void updateBusProBusName(Context context, int teamId, int userId, BusinessItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(context);
			mUpDate.updateBusProBusName(mHelper, teamId, userId,
					mItem.getCustomer_id(), mItem.getBusiness_id(), mItem.getBusiness_name());
			mHelper.closeSqlHelper();
		}
	}

}
