package org.talbenor.sql;

import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewsData;
import com.quadalix.cn.news.NewsItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class QuerySQLite {

	/**
	 * Rows come newest first, so only the most recent row for each email fills its LoginItem.
	 * Later, older rows for the same account are skipped by the email-list check.
	 */
	protected void queryLoginInfo(DataBaseHelper mHelper,LoginData data){
		Cursor cursor = mHelper.getCursor("LoginUser",null,
				null, null, null, null, "Time DESC");
		if(cursor.getCount() > 0){
			int PASSWORD = cursor.getColumnIndexOrThrow("Password");
			int EMAIL = cursor.getColumnIndexOrThrow("Email");
			int USER_ID = cursor.getColumnIndexOrThrow("UserID");
			int TEAMID = cursor.getColumnIndexOrThrow("TeamId");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int DEPARTID = cursor.getColumnIndexOrThrow("DepartId");
			int TEAMNAME = cursor.getColumnIndexOrThrow("TeamName");
			while(cursor.moveToNext()){
				String account = EMAIL != -1 ? cursor.getString(EMAIL) : "";
				String team_name = TEAMNAME != -1 ? cursor.getString(TEAMNAME) : "";
				if(!data.containsEmailListItem(account)){
					LoginItem item = data.getEmailMap(account);
					item.setPassword(PASSWORD != -1 ? cursor.getString(PASSWORD) : "");
					item.setUserId(USER_ID != -1 ? cursor.getInt(USER_ID) : 0);
					item.setTeamId(TEAMID != -1 ? cursor.getInt(TEAMID) : 0);
					item.setTime(TIME != -1 ? cursor.getInt(TIME) : 0);
					item.setAccount(account);
					item.setTeam_name(team_name);
					item.setDepartment_id(DEPARTID != -1 ? cursor.getInt(DEPARTID) : 0);
					data.addEmailList(account);
				}
			}
		}
		cursor.close();
	}
	
	/**
	 * Returns the password from the newest matching row, or "" when no row matches.
	 */
	protected String queryLoginItemPass(DataBaseHelper mHelper,int TeamId,String Email){
		Cursor cursor = mHelper.getCursor("LoginUser",null, "Email =? AND TeamId =? ",
				new String[]{Email,String.valueOf(TeamId)}, null, null, "Time DESC");
		String pass = "";
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			int PASSWORD = cursor.getColumnIndexOrThrow("Password");
			pass = PASSWORD != -1 ? cursor.getString(PASSWORD) : "";
		}
		cursor.close();
		return pass;
	}
	
	protected boolean queryIsLogin(DataBaseHelper mHelper,LoginItem item){
		Cursor cursor = mHelper.getCursor("LoginUser",null, "Email =? AND TeamId =? ",
				new String[]{item.getAccount(),String.valueOf(item.getTeamId())}, null, null, null);
		int size = cursor.getCount();
		cursor.close();
		return size > 0;
	}
	
	protected void queryDepart(DataBaseHelper mHelper,int teamId,int userId,DepartData data){
		Cursor cursor = mHelper.getCursor("Depart",null, "UserID = " + userId +
				" and TeamId = " + teamId, null, null, null, null);
		// The map is rebuilt from scratch here, while queryDepartStaff and queryStaff add to it
		// without clearing. So this call must run before them.
		data.clearDepartMap();
		if(cursor.getCount() > 0){
			int DEPARTUPID = cursor.getColumnIndexOrThrow("DepartUpId");
			int DEPARTID = cursor.getColumnIndexOrThrow("DepartId");
			int DEPARTNAME = cursor.getColumnIndexOrThrow("DepartName");
			int IS_FINISHED = cursor.getColumnIndexOrThrow("is_finished");
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			while(cursor.moveToNext()){
				int DepartUpId = DEPARTUPID != -1 ? cursor.getInt(DEPARTUPID) : 0;
				String DName = DEPARTNAME != -1 ? cursor.getString(DEPARTNAME) : "";
				int is_finished = IS_FINISHED != -1 ? cursor.getInt(IS_FINISHED) : 0;
				int DepartId = DEPARTID != -1 ? cursor.getInt(DEPARTID) : 0;
				int StaffId = STAFFID != -1 ? cursor.getInt(STAFFID) : 0;
				
				// Each row adds its DepartId to the parent's child list. A parent's item can be
				// created here before its own row is read, and a DepartUpId of 0 acts as the
				// common root.
				DepartItem item = data.getDepartMap(DepartUpId);
				item.addDepartList(DepartId);
				DepartItem item2 = data.getDepartMap(DepartId);
				
				item2.setDepartName(DName);
				item2.setDepartUpId(DepartUpId);
				item2.setStaffId(StaffId);
				item2.setFinished(is_finished == 1);
			}
		}
		cursor.close();
	}
	
	protected void queryDepartStaff(DataBaseHelper mHelper,int teamId,int userId,DepartData data){
		Cursor cursor = mHelper.getCursor("Depart_Staff",null, "UserID = " + userId +
				" and TeamId = " + teamId, null, null, null, "initial ASC");
		if(cursor.getCount() > 0){
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			int DEPARTID = cursor.getColumnIndexOrThrow("DepartId");
			while(cursor.moveToNext()){
				int StaffId = STAFFID != -1 ? cursor.getInt(STAFFID) : 0;
				int departId = DEPARTID != -1 ? cursor.getInt(DEPARTID) : 0;
				DepartItem item = data.getDepartMap(departId);
				// The current user is always listed first in the department
				if(StaffId == userId){
					item.addStaffList(0, StaffId);
				}else{
					item.addStaffList(StaffId);
				}
				StaffItem mStaffItem = data.getStaffMap(StaffId);
				mStaffItem.setDepart_Id(departId);
				data.addDepartStaff(StaffId);
			}
		}
		cursor.close();
	}
	
	protected void queryStaff(DataBaseHelper mHelper,int teamId,int userId,DepartData data){
		Cursor cursor = mHelper.getCursor("Staff",null, "UserID = " + userId +
				" and TeamId = " + teamId, null, null, null, null);
		if(cursor.getCount() > 0){
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			int STAFFURL = cursor.getColumnIndexOrThrow("StaffUrl");
			int STAFFNAME = cursor.getColumnIndexOrThrow("StaffName");
			int STAFFPOSITION = cursor.getColumnIndexOrThrow("StaffPosition");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int TELE_PHONE = cursor.getColumnIndexOrThrow("tele_phone");
			int MOBLIE_PHONE = cursor.getColumnIndexOrThrow("moblie_phone");
			int EMAIL = cursor.getColumnIndexOrThrow("Email");
			int ACCOUNT = cursor.getColumnIndexOrThrow("account");
			while(cursor.moveToNext()){
				int StaffId = STAFFID != -1 ? cursor.getInt(STAFFID) : 0;
				String StaffUrl = STAFFURL != -1 ? cursor.getString(STAFFURL) : "";
				String StaffName = STAFFNAME != -1 ? cursor.getString(STAFFNAME) : "";
				String StaffPosition = STAFFPOSITION != -1 ? cursor.getString(STAFFPOSITION) : "";
				String Initial = INITIAL != -1 ? cursor.getString(INITIAL) : "";
				String Screen = SCREEN != -1 ? cursor.getString(SCREEN) : "";
				String tele = TELE_PHONE != -1 ? cursor.getString(TELE_PHONE) : "";
				String phone = MOBLIE_PHONE != -1 ? cursor.getString(MOBLIE_PHONE) : "";
				String email = EMAIL != -1 ? cursor.getString(EMAIL) : "";
				String s = ACCOUNT != -1 ? cursor.getString(ACCOUNT) : "";
				StaffItem item = data.getStaffMap(StaffId);
				
				item.setUserUrl(StaffUrl);
				item.setUserName(StaffName);
				// Screen is stored as Sprll1 and initial as Sprll2.
				item.setSprll1(Screen);
				item.setSprll2(Initial);
				item.setUserPosition(StaffPosition);
				item.setTelephone(tele);
				item.setPhone(phone);
				item.setEmail(email);
				item.setAccount(s);
			}
		}
		cursor.close();
	}
	
	protected boolean queryIsDepart(DataBaseHelper mHelper,int teamId,int userId,int DepartId){
		Cursor cursor = mHelper.getCursor("Depart",null, "UserID = " + userId +
				" AND TeamId = " + teamId + " AND DepartId = " + DepartId , 
				null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	/**
	 * selection is put into the IN (...) list as it is, so it must be a comma-separated list of
	 * ids such as "3,7,12". Ids with no row are left out of the result.
	 */
	protected ArrayList<Integer> queryDepartId(DataBaseHelper mHelper,int teamId,int userId,String selection){
		String sql = "SELECT * FROM Depart WHERE TeamId = "+ teamId +" AND UserID = " + userId+
				" AND DepartId in ("+ selection +")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if(cursor.getCount() > 0){
			int Index = cursor.getColumnIndexOrThrow("DepartId");
			while(cursor.moveToNext()){
				mList.add(Index != -1 ? cursor.getInt(Index) : 0);
			}
		}
		cursor.close();
		return mList;
	}
	
	protected ArrayList<Integer> queryStaffId(DataBaseHelper mHelper,int teamId,int userId,String selection){
		String sql = "SELECT * FROM Staff WHERE TeamId = "+ teamId +" AND UserID = " + userId + 
				" AND StaffId in ("+ selection +")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if(cursor.getCount() > 0){
			int Index = cursor.getColumnIndexOrThrow("StaffId");
			while(cursor.moveToNext()){
				mList.add(Index != -1 ? cursor.getInt(Index) : 0);
			}
		}
		cursor.close();
		return mList;
	}
	
	protected ArrayList<Integer> queryDepartStaff(DataBaseHelper mHelper,int teamId,int userId,String selection){
		String sql = "SELECT * FROM Depart_Staff WHERE TeamId = "+ teamId +" AND UserID = " + userId + 
				" AND StaffId in ("+ selection +")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if(cursor.getCount() > 0){
			int Index = cursor.getColumnIndexOrThrow("StaffId");
			while(cursor.moveToNext()){
				mList.add(Index != -1 ? cursor.getInt(Index) : 0);
			}
		}
		cursor.close();
		return mList;
	}
	
	protected boolean queryIsStaff(DataBaseHelper mHelper,int teamId,int userId,int StaffId){
		Cursor cursor = mHelper.getCursor("Staff",null, "UserID = " + userId + 
				" AND TeamId = " + teamId + " AND StaffId = " + StaffId , 
				null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	protected boolean queryIsDepartStaff(DataBaseHelper mHelper,int teamId
			,int userId,int departId,int StaffId){
		Cursor cursor = mHelper.getCursor("Depart_Staff",null, "UserID = " + userId + 
				" AND TeamId = " + teamId + " AND StaffId = " + StaffId , 
				null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}
	
	protected void queryNews(TeamApplication ta,DataBaseHelper mHelper,
			int teamId,int userId,int staffId,int GroupId,NewsData data,int index){
		Cursor cursor = mHelper.getCursor("Message",null,
				"UserID = " + userId + " AND TeamId = " + teamId + " AND StaffId = " + staffId
				+ " AND GroupId = " + GroupId, null, null, null, "Time DESC",index+", 15");
		// A full page of 15 sets the query flag to false. A short page, meaning the oldest rows
		// have been reached, sets it to true.
		if(cursor.getCount() >= 15){
			data.setQuery(false);
		}else{
			data.setQuery(true);
		}
		long rowId=0l;
		if(cursor.getCount() > 0){
			int ROW_ID = cursor.getColumnIndexOrThrow("_id");
			int SENDID = cursor.getColumnIndexOrThrow("sendId");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int ISREAD = cursor.getColumnIndexOrThrow("isRead");
			int ISSEND = cursor.getColumnIndexOrThrow("isSend");
			int ISPLAY = cursor.getColumnIndexOrThrow("isPlay");
			int TYPE = cursor.getColumnIndexOrThrow("type");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int BIG_PIC = cursor.getColumnIndexOrThrow("big_pic");
			int SMALL_PIC = cursor.getColumnIndexOrThrow("small_pic");
			int AUDIOTIME = cursor.getColumnIndexOrThrow("audioTime");
			int LATITUDE = cursor.getColumnIndexOrThrow("latitude");
			int LONGITUDE = cursor.getColumnIndexOrThrow("longitude");
			int TITLE = cursor.getColumnIndexOrThrow("Title");
			int FILE_SIZE = cursor.getColumnIndexOrThrow("file_size");
			int FILE_TYPE = cursor.getColumnIndexOrThrow("file_type");
			int Time = 0;
			// Drop the time separator at the head of the list and continue from the first message
			if(data.getNewsListSize() > 0){
				rowId = data.getNewsListItem(0);
				data.removeNewsList(rowId);
				rowId = data.getNewsListItem(0);
				NewsItem item = data.getNewsMap(rowId);
				Time = item.getTime();
			}
			// Each row is put at index 0, so the list ends up oldest first. Time and rowId always
			// belong to the message read just before, which is the next newer one.
			while(cursor.moveToNext()){
				int RowId = ROW_ID != -1 ? cursor.getInt(ROW_ID) : 0;
				int sendId = SENDID != -1 ? cursor.getInt(SENDID) : 0;
				int time = TIME != -1 ? cursor.getInt(TIME) : 0;
				int isRead = ISREAD != -1 ? cursor.getInt(ISREAD) : 0;
				int isSend = ISSEND != -1 ? cursor.getInt(ISSEND) : 0;
				int audioPaly = ISPLAY != -1 ? cursor.getInt(ISPLAY) : 0;
				int type = TYPE != -1 ? cursor.getInt(TYPE) : 0;
				int audioTime = AUDIOTIME != -1 ? cursor.getInt(AUDIOTIME) : 0;
				double latitude = LATITUDE != -1 ? cursor.getDouble(LATITUDE) : 0;
				double longitude = LONGITUDE != -1 ? cursor.getDouble(LONGITUDE) : 0;
				String content = CONTENT != -1 ? cursor.getString(CONTENT) : "";
				String small_pic = SMALL_PIC != -1 ? cursor.getString(SMALL_PIC) : "";
				String big_pic = BIG_PIC != -1 ? cursor.getString(BIG_PIC) : "";
				String title = TITLE != -1 ? cursor.getString(TITLE) : "";
				long file_size = FILE_SIZE != -1 ? cursor.getLong(FILE_SIZE) : 0;
				int file_type = FILE_TYPE != -1 ? cursor.getInt(FILE_TYPE) : 0;
				
				NewsItem item = data.getNewsMap(RowId);
				item.setStaffId(staffId);
				item.setSendId(sendId);
				item.setTime(time);
				item.setIsSend(isSend);
				item.setIsRead(isRead);
				// Insert a time separator (negative row id) when messages are more than five minutes apart
				if(Time != 0 && Time - time > 5*60){
					// Separator keys are negated row ids, so real messages must have positive row
					// ids or the keys would collide.
					NewsItem mItem = data.getNewsMap(-rowId);
					mItem.setTime(Time);
					mItem.setType(1);
					data.addNewsList(0, -rowId);
				}
				rowId = RowId;
				Time = time;
				item.setType(type);
				item.setContent(content);
				// When there is no thumbnail, the content itself is used as the small picture.
				if(!TextUtils.isEmpty(small_pic)){
					item.setSmall_pic(small_pic);
				}else{
					item.setSmall_pic(content);
				}
				item.setBig_pic(big_pic);
				item.setAudioTime(audioTime);
				item.setAudioPaly(audioPaly);
				item.setLatitude(latitude);
				item.setLongitude(longitude);
				item.setSequence(FaceInfo.getInstance(ta).replaceString(ta,content));
				item.setTitle(title);
				item.setFile_size(file_size);
				item.setFile_type(file_type);
				data.addNewsList(0, RowId);
			}
			// After the loop, rowId and Time belong to the oldest message read. A separator is
			// always put at the very top of the list, and the next page's call removes it again.
			NewsItem mItem = data.getNewsMap(-rowId);
			mItem.setTime(Time);
			mItem.setType(1);
			data.addNewsList(0, -rowId);
		}
		cursor.close();
	}
	
	/**
	 * Counts the messages with isRead = 0 for this user and team.
	 */
	protected int queryReadNews(DataBaseHelper mHelper,int teamId,int userId){
		Cursor cursor = mHelper.getCursor("Message",null,
				"UserID = " + userId + " AND TeamId = " + teamId + " AND isRead = 0",
				null, null, null, null);
		int size = cursor.getCount();
		cursor.close();
		return size;
	}
	
}
