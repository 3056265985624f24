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

/**
 * Single entry point for local database access. Every method opens the shared DataBaseHelper, runs
 * its work and closes it again inside one synchronized block, so no caller keeps a connection open
 * between calls.
 */
public class SQLiteHelper {

	public interface OnSqlHelperListener{
		void onSqlHelper(Object object);
	}

	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so that
	 * thread must have a Looper.
	 */
	private Handler handler = new Handler();
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
	
	/**
	 * Static, so it is shared by every SQLiteHelper instance. Reads take it as well as writes, so
	 * one thread cannot close the shared helper while another is still using it.
	 */
	private final static byte[] _writeLock = new byte[0];

	/**
	 * Delivers the result on the handler's thread rather than the caller's. With a null listener
	 * the result is dropped and nothing is posted.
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
			mHelper.openSqlHelper(mContext);
			mQuery.queryLoginInfo(mHelper, data);
			mHelper.closeSqlHelper();
		}
	}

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
	 * Deletes the matching row before inserting, so each login ends up with at most one row. The
	 * return value reflects only the insert.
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

	public void deleteLoginInfo(Context mContext, LoginItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLoginInfo(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void queryDepart(Context mContext, int teamId, int UserId, DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDepart(mHelper, teamId, UserId, data);
			mQuery.queryDepartStaff(mHelper, teamId, UserId, data);
			mHelper.closeSqlHelper();
		}
	}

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
	 * Order matters: the departId row is deleted first. The staff update then runs, and then the
	 * depart update, both with departId and departUpId, so those updates see the table without
	 * that row.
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

	public void insertDepart(Context mContext, int teamid, int UserId, int DepartId, String dname,
			int UpDepartId, int mid){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			// Upsert: inserts when the department id is absent for this team and user, and
			// otherwise updates the existing row.
			if (!mQuery.queryIsDepart(mHelper,  teamid, UserId, DepartId))
				mInsert.insertDepart(mHelper,  teamid, UserId, DepartId, dname, UpDepartId, mid);
			else
				mUpDate.updateDepart(mHelper,  teamid, UserId, DepartId, dname, UpDepartId, mid);
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Bulk upsert in one transaction. Existing ids are read once, before the loop. If an id is
	 * repeated in mList and is not yet stored, every copy takes the insert path, because mDetList
	 * is not refreshed inside the loop.
	 */
	public void insertDepart(Context mContext, int teamId, int UserId,
			ArrayList<DepartItem> mList, String sql,
			ArrayList<StaffItem> mStaffList, String staff_sql,DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> mDetList = mQuery.queryDepartId(mHelper, teamId, UserId,	sql);
				
				// Each compiled statement is set up once and reused for every item in the loop,
				// instead of building SQL per row.
				StatementSQLite mInsertDepart = new StatementSQLite();
				mInsertDepart.onInit_InsertDepart(mHelper);
				StatementSQLite mUpdateDepart = new StatementSQLite();
				mUpdateDepart.onInit_UpdateDepart(mHelper);
				
				for(int i = 0;i<mList.size();i++){
					DepartItem item = mList.get(i);
					if (!mDetList.contains(item.getDepartId())) {
						mInsertDepart.insertDepart(teamId, UserId, item);
					}else{
						mUpdateDepart.updateDepart(teamId, UserId, item);
					}
				}
				mInsertDepart.close();
				mUpdateDepart.close();
				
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
				
				// Staff rows and department-staff links are checked against separate id lists, so
				// a staff member can be new in one table and existing in the other.
				for(int i = 0;i<mStaffList.size();i++){
					StaffItem item = mStaffList.get(i);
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
				
				// A return of -1 means no finish row exists yet for flag 1, so one is inserted.
				// Otherwise the stored one is updated.
				if(mQuery.queryFinish(mHelper, teamId, UserId, 1) == -1){
					mInsert.insertFinish(mHelper, teamId, UserId, 1, 1);
				}else{
					mUpDate.updateFinish(mHelper, teamId, UserId, 1, 1);
				}
				// Reloads data from the rows just written, inside the same transaction, so the
				// caller sees the merged result rather than only the incoming lists.
				mQuery.queryDepart(mHelper, teamId, UserId, data);
				mQuery.queryDepartStaff(mHelper, teamId, UserId, data);
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}
	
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
				
				// A return of -1 means no time row exists for flag 1 yet. update_time is either
				// inserted or written over the existing value.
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

	public void queryStaff(Context mContext, int teamId, int UserId, DepartData data){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStaff(mHelper, teamId, UserId, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Two independent upserts: first the staff row, then its link to DepartId.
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
				mUpDate.updateDepartStaff(mHelper, UserId, DepartId, item.getUserId(), item.getSprll2());
			mHelper.closeSqlHelper();
		}
	}
	
	/**
	 * Updates both the staff row and its department-staff link, so the two stay consistent.
	 */
	public void updateStaff(Context mContext, int teamId, int UserId, StaffItem item){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateStaff(mHelper, teamId, UserId, item);
			mUpDate.updateDepartStaff(mHelper, teamId, UserId, item.getUserId(), item.getSprll2());
			mHelper.closeSqlHelper();
		}
	}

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
	 * Insert-only. An existing entry for GroupId is left unchanged.
	 */
	public void insertGroupList(Context mContext, int teamId, int UserId, int GroupId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupList(mHelper,  teamId, UserId, GroupId))
				mInsert.insertGroupList(mHelper,  teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	public GroupItem queryGroupInfo(Context mContext, int teamId, int UserId, int GroupId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			GroupItem item = mQuery.queryGroupInfo(mHelper, teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	public void insertGroupInfo(Context mContext, int teamId, int UserId, GroupItem mItem){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertGroupInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The whole group list for this team and user is deleted first, then rebuilt from mList. The
	 * stored list ends up matching mList exactly, and an empty mList leaves it empty.
	 */
	public void insertGroupList(Context mContext, int teamId, int UserId,
			ArrayList<GroupItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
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
					mInsertGroupList.insertGroupList(teamId, UserId, item);
					if(!mGroupMap.containsKey(item.getGroupId()))
						mInsertGroup.insertGroup(teamId, UserId, item);
					else {
						// For a group that is already stored, the stored copy keeps all its fields
						// except system_group_flag, which comes from the incoming item.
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

	public void insertGroupInfo(Context mContext, int teamId, int UserId,
			ArrayList<GroupItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Existing groups are read before the staff delete. The staff rows selected by sql
				// are then rebuilt from each item's staff list.
				LinkedHashMap<Integer, GroupItem> mGroupMap = mQuery.queryGroupInfo(mHelper, teamId, UserId, sql);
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
						// Only creator, name and update time are taken from the incoming item.
						// Every other stored field is kept.
						GroupItem mItem = mGroupMap.get(item.getGroupId());
						mItem.setCreater_id(item.getCreater_id());
						mItem.setGroupName(item.getGroupName());
						mItem.setUpdate_time(item.getUpdate_time());
						mUpdateGroup.updateGroup(teamId, UserId, mItem);
					}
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
	 * Insert-only, so repeated calls with the same GroupId and StaffId add no duplicate row.
	 */
	public void insertGroupStaff(Context mContext, int teamId, int UserId, int GroupId, int StaffId){
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupStaff(mHelper,  teamId, UserId, GroupId, StaffId))
				mInsert.insertGroupStaff(mHelper,  teamId, UserId, GroupId, StaffId);
			mHelper.closeSqlHelper();
		}
	}
	
	public void queryNews(TeamApplication ta, int teamId, int UserId, int StaffId, int GroupId,
						  NewsData data, int index) {
		synchronized (_writeLock) {
			// TeamApplication serves as the Context both for opening the database and for the
			// query itself.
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

	public void queryNewsItem(Context mContext, long RowId, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryNewsItem(mContext, mHelper, RowId, item);
			mHelper.closeSqlHelper();
		}
	}

	public RecentNewsItem queryRecentNewsItem(Context mContext, int teamId, int UserId,
											  int StaffId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			RecentNewsItem mItem = mQuery.queryRecentNewsItem(mContext, mHelper, teamId, UserId, StaffId, GroupId);
			mHelper.closeSqlHelper();
			return mItem;
		}
	}
}
