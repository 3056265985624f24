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

import android.content.Context;
import com.quadalix.cn.memorandum.MemorandumData;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.news.recent.RecentNewsData;
import com.quadalix.cn.news.recent.RecentNewsItem;
import com.quadalix.cn.pic.PicJsonManager;
import org.talbenor.logic.TextLogic;
import com.quadalix.cn.task.TaskData;
import com.quadalix.cn.task.TaskItem;
import java.util.LinkedHashMap;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.newlyreply.NewlyReplyData;
import com.quadalix.imageloader.UserItem;
import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyData;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.data.ApplyReplyData;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.sign.SignInfo;
import com.quadalix.cn.sign.SignItem;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.sign.SignDayItem;
import com.quadalix.cn.track.TrackData;
import com.quadalix.cn.track.TrackItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.business.BusinessItem;
import org.talbenor.logic.TransToSpellLogic;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.infodata.CustomerProgressNewlyManager;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.locationsign.LocSignData;
import com.quadalix.cn.locationsign.LocSignItem;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.repayplan.PlanData;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.community.BBSDataManager;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.community.ReplyDataManager;
import com.quadalix.cn.pubnews.PubNewsData;
import com.quadalix.cn.pubnews.PubNewsDataManager;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.rulemanager.RuleData;
import com.quadalix.cn.rulemanager.RuleDataManager;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarData;
import com.quadalix.cn.staffstar.StarItem;
import com.quadalix.cn.community.ReplyItemData;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contract.repayplan.RepayData;
import com.quadalix.cn.micro_collaboration.CollaboratioReplyDataManager;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.micro_collaboration.CollaborationDataManager;
import com.quadalix.cn.nb.NBReportData;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.customer.contract.InfoProgressData;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.customer.repay.RepayDataManager;
import com.quadalix.cn.customer.repay.RepayItemData;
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


    // --- 详情数据查询封装 ---
    protected void queryNewsItem(Context mContext,DataBaseHelper mHelper,long RowId,NewsItem item) {
        // Fills the given item in place from the Message row with this _id. If no row matches, the
        // item keeps whatever values it already held. Only the first row is read.
        Cursor c = mHelper.getCursor("Message", null, "_id = "+RowId, null, null, null, null);
        if(c.getCount() > 0 && c.moveToNext()){
            int STAFFID = c.getColumnIndexOrThrow("StaffId");
            int GROUPID = c.getColumnIndexOrThrow("GroupId");
            int SENDID = c.getColumnIndexOrThrow("sendId");
            int TIME = c.getColumnIndexOrThrow("Time");
            int ISREAD = c.getColumnIndexOrThrow("isRead");
            int TYPE = c.getColumnIndexOrThrow("type");
            int CONTENT = c.getColumnIndexOrThrow("content");
            int LATITUDE = c.getColumnIndexOrThrow("latitude");
            int LONGITUDE = c.getColumnIndexOrThrow("longitude");
            int AUDIOTIME = c.getColumnIndexOrThrow("audioTime");
            int BIG_PIC = c.getColumnIndexOrThrow("big_pic");
            int SMALL_PIC = c.getColumnIndexOrThrow("small_pic");
            int TITLE = c.getColumnIndexOrThrow("Title");
            int FILE_SIZE = c.getColumnIndexOrThrow("file_size");
            int FILE_TYPE = c.getColumnIndexOrThrow("file_type");
            int ISSEND = c.getColumnIndexOrThrow("isSend");

            int staffID = STAFFID != -1 ? c.getInt(STAFFID) : 0;
            int groupID = GROUPID != -1 ? c.getInt(GROUPID) : 0;
            int sendId = SENDID != -1 ? c.getInt(SENDID) : 0;
            int time = TIME != -1 ? c.getInt(TIME)+0 : 0;
            int isRead = ISREAD != -1 ? c.getInt(ISREAD) : 0;
            int type = TYPE != -1 ? c.getInt(TYPE) : 0;
            int audio_time = AUDIOTIME != -1 ? c.getInt(AUDIOTIME) : 0;
            double latitude = LATITUDE != -1 ? c.getDouble(LATITUDE) : 0;
            double longitude = LONGITUDE != -1 ? c.getDouble(LONGITUDE) : 0;
            String content = CONTENT != -1 ? c.getString(CONTENT) : "";
            String small_pic = SMALL_PIC != -1 ? c.getString(SMALL_PIC) : "";
            String big_pic = BIG_PIC != -1 ? c.getString(BIG_PIC) : "";
            String title = TITLE != -1 ? c.getString(TITLE) : "";
            long file_size = FILE_SIZE != -1 ? c.getLong(FILE_SIZE) : 0;
            int file_type = FILE_TYPE != -1 ? c.getInt(FILE_TYPE) : 0;
            int isSend = ISSEND != -1 ? c.getInt(ISSEND) : 0;
            item.setRowId(RowId);
            item.setStaffId(staffID);
            item.setGroupId(groupID);
            item.setSendId(sendId);
            item.setIsSend(isSend);
            item.setTime(time);
            item.setIsRead(isRead);
            item.setType(type);
            item.setLatitude(latitude);
            item.setLongitude(longitude);
            item.setContent(content);
            item.setSmall_pic(small_pic);
            item.setBig_pic(big_pic);
            item.setAudioTime(audio_time);
            item.setTitle(title);
            item.setFile_size(file_size);
            item.setFile_type(file_type);
            // The sequence is derived from the content just read, so it must be set after the
            // content is known.
            item.setSequence(FaceInfo.getInstance(mContext).replaceString(mContext, content));
        }
        c.close();
    }


    /**
     * Picture list for one conversation. There is one entry per matching row, in cursor order. An
     * empty result gives a zero-length array, never null.
     */
    protected String[] queryNewsPics(Context mContext, DataBaseHelper mHelper, int teamId,int UserId,int StaffId, int GroupId) {
        // type 20: picture messages
        Cursor c = mHelper.getCursor("Message", null,
                "UserID = " + UserId + " AND TeamId = " + teamId +
                " AND StaffId = " + StaffId + " AND GroupId = "
                + GroupId + " AND type = 20", null, null, null, null);
        // The array is sized to the row count, and index advances once per row, so every slot is
        // filled.
        String picList[] = new String[c.getCount()];
        int index = 0;
        if(c.getCount() > 0){
            int CONTENT = c.getColumnIndexOrThrow("content");
            int SMALL_PIC = c.getColumnIndexOrThrow("small_pic");
            while (c.moveToNext()) {
                String content = CONTENT != -1 ? c.getString(CONTENT) : "";
                String small_pic = SMALL_PIC != -1 ? c.getString(SMALL_PIC) : "";
                // TextUtils.isEmpty is true for both null and "". Either way the row falls back to
                // its content value.
                if(TextUtils.isEmpty(small_pic)){
                    picList[index] = TextLogic.getIntent().enCodeUrl(content);
                }else{
                    picList[index] = TextLogic.getIntent().enCodeUrl(small_pic);
                }
                index++;
            }
        }
        c.close();
        return picList;
    }


    /**
     * Rebuilds the recent-conversation list for this user and team. It is ordered Time DESC, so
     * the newest conversation comes first.
     */
    protected void queryRecentNews(Context mContext, DataBaseHelper mHelper, int teamId, int userId, RecentNewsData mData) {
        Cursor c = mHelper.getCursor("RecentMessage", null,
                "UserID = " + userId + " and TeamId = " + teamId, null, null, null, "Time DESC");
        // The list is cleared first so that a repeated call replaces the list rather than
        // appending to it.
        mData.clearRecentNewsList();
        if(c.getCount() > 0){
            int ROW_ID = c.getColumnIndexOrThrow("_id");
            int MESSAGEID = c.getColumnIndexOrThrow("Msg_id");
            int STAFFID = c.getColumnIndexOrThrow("StaffId");
            int GROUPID = c.getColumnIndexOrThrow("GroupId");
            int TIME = c.getColumnIndexOrThrow("Time");
            int TITLE = c.getColumnIndexOrThrow("Title");
            int CONTENT = c.getColumnIndexOrThrow("content");
            while (c.moveToNext()) {
                int RowId = ROW_ID != -1 ? c.getInt(ROW_ID) : 0;
                int messageId = MESSAGEID != -1 ? c.getInt(MESSAGEID) : 0;
                int staffId = STAFFID != -1 ? c.getInt(STAFFID) : 0;
                int groupId = GROUPID != -1 ? c.getInt(GROUPID) : 0;
                int time = TIME != -1 ? c.getInt(TIME)+0 : 0;
                String content = CONTENT != -1 ? c.getString(CONTENT) : "";
                String title = TITLE != -1 ? c.getString(TITLE) : "";
                // unread messages of this conversation
                Cursor cr = mHelper.getCursor("Message", null,
                        "UserID = " + userId + " AND TeamId = " + teamId +
                                " AND StaffId = " + staffId + " AND GroupId = "
                                + groupId + " AND isRead = 0", null, null, null, null);
                RecentNewsItem item = mData.getRecentNewsMap(RowId);
                mData.addRecentNewsList(RowId);
                item.setReadSzie(cr.getCount());
                item.getItem().setTime(time);
                item.getItem().setStaffId(staffId);
                item.getItem().setGroupId(groupId);
                // Content and type are reset before queryNewsItem runs. queryNewsItem leaves the
                // item untouched when the Msg_id row is missing, so this keeps values from an
                // earlier load from lingering.
                item.getItem().setContent("");
                item.getItem().setType(0);
                item.setContent(content);
                item.setTitle(title);
                // When the Message row exists, this overwrites the time, staff and group just
                // copied from RecentMessage with the message's own values.
                queryNewsItem(mContext, mHelper, messageId, item.getItem());
                cr.close();
            }
        }
        c.close();
    }


    /**
     * Returns null when this conversation has no RecentMessage row. Only the first matching row is
     * used.
     */
    protected RecentNewsItem queryRecentNewsItem(Context mContext, DataBaseHelper mHelper, int teamId, int userId,int StaffId, int GroupId) {
        Cursor c = mHelper.getCursor("RecentMessage", null,
                "UserID = " + userId + " AND TeamId = " + teamId +
                        " AND StaffId = " + StaffId + " AND GroupId = "
                        + GroupId, null, null, null, null);
        RecentNewsItem item = null;
        if(c.getCount() > 0 && c.moveToNext()){
            int TIME = c.getColumnIndexOrThrow("Time");
            int ROW_ID = c.getColumnIndexOrThrow("_id");
            int TYPE = c.getColumnIndexOrThrow("type");
            int CONTENT = c.getColumnIndexOrThrow("content");
            int MESSAGEID = c.getColumnIndexOrThrow("Msg_id");
            int time = TIME != -1 ? c.getInt(TIME)+0 : 0;
            int RowId = ROW_ID != -1 ? c.getInt(ROW_ID) : 0;
            int Type = TYPE != -1 ? c.getInt(TYPE) : 0;
            int MsgId = MESSAGEID != -1 ? c.getInt(MESSAGEID) : 0;
            String content = CONTENT != -1 ? c.getString(CONTENT) : "";
            // Null content is normalised to "" before it reaches replaceString and the item.
            if(TextUtils.isEmpty(content)){
                content = "";
            }
            item = new RecentNewsItem();
            item.setRowId(RowId);
            item.setType(Type);
            item.setContent(content);
            item.setSequence(FaceInfo.getInstance(mContext).replaceString(mContext, content));
            item.getItem().setTime(time);
            // Staff and group come from the arguments rather than the row. They are equal here
            // because the query filters on both.
            item.getItem().setStaffId(StaffId);
            item.getItem().setGroupId(GroupId);
            // The inner item's row id holds the Msg_id, which points into Message, not this
            // table's _id.
            item.getItem().setRowId(MsgId);
        }
        c.close();
        return item;
    }


    /**
     * Rebuilds the memo list for this user and team, newest Time first. Items are taken from mData
     * by RowId and overwritten field by field.
     */
    protected void queryMemorandum(DataBaseHelper mHelper, int TeamId, int userId, MemorandumData mData) {
        Cursor c = mHelper.getCursor("Memorandum", null,
                "UserID = " + userId + " and TeamId = " + TeamId, null, null, null, "Time DESC");
        mData.clearMemorandumList();
        if(c.getCount() > 0){
            int ROW_ID = c.getColumnIndexOrThrow("_id");
            int NOTE_ID = c.getColumnIndexOrThrow("note_id");
            int CLOCK_TIME = c.getColumnIndexOrThrow("clock_time");
            int IS_REMIND = c.getColumnIndexOrThrow("is_remind");
            int TITLE = c.getColumnIndexOrThrow("Title");
            int UPDATETIME = c.getColumnIndexOrThrow("Time");
            int CONTENT = c.getColumnIndexOrThrow("content");
            int LONGITUDE = c.getColumnIndexOrThrow("longitude");
            int LATITUDE = c.getColumnIndexOrThrow("latitude");
            int LOCATION = c.getColumnIndexOrThrow("location");
            int PICJSON = c.getColumnIndexOrThrow("reportPicJson");
            while(c.moveToNext()){
                int RowId = ROW_ID != -1 ? c.getInt(ROW_ID) : 0;
                int updateTime = UPDATETIME != -1 ? c.getInt(UPDATETIME)+0 : 0;
                String content = CONTENT != -1 ? c.getString(CONTENT) : "";
                int noteId = NOTE_ID != -1 ? c.getInt(NOTE_ID) : 0;
                long clock_time = CLOCK_TIME != -1 ? c.getLong(CLOCK_TIME) : 0;
                int isRemind = IS_REMIND != -1 ? c.getInt(IS_REMIND) : 0;
                String lebel = TITLE != -1 ? c.getString(TITLE) : "";
                String longitude = LONGITUDE != -1 ? c.getString(LONGITUDE) : "";
                String latitude = LATITUDE != -1 ? c.getString(LATITUDE) : "";
                String location = LOCATION != -1 ? c.getString(LOCATION) : "";
                String reportPicJson = PICJSON != -1 ? c.getString(PICJSON) : "";
                MemorandumItem item = mData.getmMemorandumMap(RowId);
                item.setRowId(RowId);
                item.setNoteId(noteId);
                item.setNoticeTime(clock_time);
                item.setIsRemind(isRemind);
                item.setLebel(lebel);
                item.setLongitude(longitude);
                item.setLatitude(latitude);
                item.setLocation(location);
                item.setPicJson(reportPicJson);
                item.setUpdateTime(updateTime);
                item.setContent(content);
                // Image URLs are cleared before being re-added, so reloading an item does not
                // duplicate them.
                item.clearImageUrls();
                // JSON that is null, empty or only whitespace is skipped and not parsed. In that
                // case the item ends with no image URLs.
                if(!TextUtils.isEmpty(reportPicJson) && reportPicJson.trim().length() > 0){
                    item.addImageUrls(new PicJsonManager().parseJsonImageUrl(reportPicJson));
                }
                mData.addMemorandumList(RowId);
            }
        }
        c.close();
    }


    /**
     * Reloads a single memo by the item's own row id. If no row matches, the item is left
     * unchanged.
     */
    protected void queryMemorandumData(DataBaseHelper mHelper,MemorandumItem item) {
        Cursor c = mHelper.getCursor("Memorandum", null,
                "_id = " + item.getRowId(), null, null, null, null);
        if (c.getCount() > 0 ) {
            c.moveToFirst();
            int ROW_ID = c.getColumnIndexOrThrow("_id");
            int NOTE_ID = c.getColumnIndexOrThrow("note_id");
            int CLOCK_TIME = c.getColumnIndexOrThrow("clock_time");
            int IS_REMIND = c.getColumnIndexOrThrow("is_remind");
            int TITLE = c.getColumnIndexOrThrow("Title");
            int UPDATETIME = c.getColumnIndexOrThrow("Time");
            int CONTENT = c.getColumnIndexOrThrow("content");
            int LONGITUDE = c.getColumnIndexOrThrow("longitude");
            int LATITUDE = c.getColumnIndexOrThrow("latitude");
            int LOCATION = c.getColumnIndexOrThrow("location");
            int PICJSON = c.getColumnIndexOrThrow("reportPicJson");
            int RowId = ROW_ID != -1 ? c.getInt(ROW_ID) : 0;
            int updateTime = UPDATETIME != -1 ? c.getInt(UPDATETIME)+0 : 0;
            String content = CONTENT != -1 ? c.getString(CONTENT) : "";
            int noteId = NOTE_ID != -1 ? c.getInt(NOTE_ID) : 0;
            long clock_time = CLOCK_TIME != -1 ? c.getLong(CLOCK_TIME) : 0;
            int isRemind = IS_REMIND != -1 ? c.getInt(IS_REMIND) : 0;
            String lebel = TITLE != -1 ? c.getString(TITLE) : "";
            String longitude = LONGITUDE != -1 ? c.getString(LONGITUDE) : "";
            String latitude = LATITUDE != -1 ? c.getString(LATITUDE) : "";
            String location = LOCATION != -1 ? c.getString(LOCATION) : "";
            String reportPicJson = PICJSON != -1 ? c.getString(PICJSON) : "";
            item.setRowId(RowId);
            item.setNoteId(noteId);
            item.setNoticeTime(clock_time);
            item.setIsRemind(isRemind);
            item.setLebel(lebel);
            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setLocation(location);
            item.setPicJson(reportPicJson);
            item.setUpdateTime(updateTime);
            item.setContent(content);
            item.clearImageUrls();
            if(!TextUtils.isEmpty(reportPicJson) && reportPicJson.trim().length() > 0){
                item.addImageUrls(new PicJsonManager().parseJsonImageUrl(reportPicJson));
            }
        }
        c.close();
    }


    /**
     * The buffer is inserted verbatim after "in", so it must already be a parenthesised list, e.g.
     * "(3,7,9)". The method returns those note ids that already exist for this user and team, or
     * an empty list when none do.
     */
    protected ArrayList<Integer> queryMemorandumDataIsExist(DataBaseHelper mHelper, int teamId,int userId,String buffer) {
        Cursor c = mHelper.getCursor("Memorandum", new String[]{"note_id"},
                "UserID = " + userId + " and TeamId = "
                        + teamId + " and note_id in " + buffer, null, null, null, null);
        ArrayList<Integer> noteList = new ArrayList<Integer>();
        if(c.getCount() > 0){
            while(c.moveToNext()){
                // Column 0 is note_id because it is the only column in the projection.
                noteList.add(c.getInt(0));
            }
        }
        c.close();
        return noteList;
    }


    // 查询任务列表
    protected void queryTask(DataBaseHelper mHelper,int team_id,int user_id, TaskData mTaskData) {
        int TASK_ID = -1, UPDATE_TIME = -1, UPDATE = -1, SENDER = -1, SENDER_NAME = -1, RECEIVER = -1, RECEIVER_NAME = -1, TITLE = -1, COMPLETE_STATUS = -1, ISREAD = -1, CLOSE_MISSION_STATE = -1, ISURGENT = -1, END_TIME = -1, IS_OPEN = -1;

        mTaskData.clearAllList();

        String sql = "SELECT * FROM TaskList a,TaskInfo b WHERE a.UserID = "
                +user_id+" AND a.TeamId = "+team_id+" AND b.UserID = "+user_id+" AND b.TeamId = "+team_id+" AND a.TaskId = b.TaskId";

        Cursor cursor = mHelper.getCursor(sql);

        if (cursor.getCount() > 0) {
            TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
            UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            UPDATE = cursor.getColumnIndexOrThrow("update_type");
            SENDER = cursor.getColumnIndexOrThrow("sender");
            SENDER_NAME = cursor.getColumnIndexOrThrow("sender_name");
            RECEIVER = cursor.getColumnIndexOrThrow("receiver");
            RECEIVER_NAME = cursor.getColumnIndexOrThrow("receiver_name");
            TITLE = cursor.getColumnIndexOrThrow("Title");
            COMPLETE_STATUS = cursor.getColumnIndexOrThrow("complete_status");
            CLOSE_MISSION_STATE = cursor.getColumnIndexOrThrow("close_mission_state");
            ISREAD = cursor.getColumnIndexOrThrow("isRead");
            ISURGENT = cursor.getColumnIndexOrThrow("isUrgent");
            END_TIME = cursor.getColumnIndexOrThrow("end_time");
            IS_OPEN = cursor.getColumnIndexOrThrow("is_open");
        }

        while (cursor.moveToNext()) {
            int TaskId = 0, sender = 0, receiver = 0,complete_status = 0,close_mission_state = 0, isRead = 0, isUrgent = 0, is_open = 0;
            long update_time = 0, update_type = 0,end_time = 0;
            String sender_name = "", receiver_name = "", Title = "";

            if (TASK_ID != -1) {
                TaskId = cursor.getInt(TASK_ID);
            }

            if (UPDATE_TIME != -1) {
                update_time = cursor.getLong(UPDATE_TIME);
            }

            if (UPDATE != -1) {
                update_type = cursor.getLong(UPDATE);
            }

            if (SENDER != -1) {
                sender = cursor.getInt(SENDER);
            }

            if (SENDER_NAME != -1) {
                sender_name = cursor.getString(SENDER_NAME);
            }

            if (RECEIVER != -1) {
                receiver = cursor.getInt(RECEIVER);
            }

            if (RECEIVER_NAME != -1) {
                receiver_name = cursor.getString(RECEIVER_NAME);
            }

            if (TITLE != -1) {
                Title = cursor.getString(TITLE);
            }

            if (COMPLETE_STATUS != -1) {
                complete_status = cursor.getInt(COMPLETE_STATUS);
            }

            if (CLOSE_MISSION_STATE != -1) {
                close_mission_state = cursor.getInt(CLOSE_MISSION_STATE);
            }

            if (ISREAD != -1) {
                isRead = cursor.getInt(ISREAD);
            }

            if (ISURGENT != -1) {
                isUrgent = cursor.getInt(ISURGENT);
            }

            if (END_TIME != -1) {
                end_time = cursor.getLong(END_TIME);
            }

            if (IS_OPEN != -1) {
                is_open = cursor.getInt(IS_OPEN);
            }

			TaskItem item = mTaskData.getTaskMap(TaskId);
			item.setTaskId(TaskId);
			item.setUpdate_time(update_time);
			item.setUpdate(update_type);
			item.setInitiatorId(sender);
			item.setInitiatorName(sender_name);
			item.setExecutorId(receiver);
			item.setExecutorName(receiver_name);
			item.setTitle(Title);
			item.setTaskStatus(complete_status);
			item.setTaskCloseState(close_mission_state);
			item.setRead(isRead == 1);
			item.setAcute(isUrgent == 1);
			item.setEndTime(end_time);
			item.setIs_open(is_open);

            switch (close_mission_state) {
                case 0:
                    if (receiver == user_id) {
                        if (complete_status == 0) {
                            mTaskData.addTaskList(0, TaskId);
                        } else {
                            mTaskData.addTaskList(1, TaskId);
                        }
                    } else {
                        if (complete_status == 0) {
                            mTaskData.addTaskList(2, TaskId);
                        }else {
                            mTaskData.addTaskList(0, TaskId);
                        }
                    }
                    break;
                default:
                    if (receiver == user_id) {
                        mTaskData.addTaskList(1, TaskId);
                    } else {
                        mTaskData.addTaskList(2, TaskId);
                    }
                    break;
            }

        }
        cursor.close();
    }


    /* 查询是否第一次更新 */
    protected int queryFristTime(DataBaseHelper mHelper,int teamId,int userId,int type){
        Cursor cursor = mHelper.getCursor("Finish", null,
                "UserID = " + userId + " AND TeamId = " + teamId + " AND finish_Type = " +type, null, null, null, null);
        int update_time = -1;
        if (cursor.getCount() > 0) {
            int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            if (cursor.moveToNext()) {
                if (UPDATE_TIME != -1) {
                    update_time = cursor.getInt(UPDATE_TIME);
                }else {
                    update_time = 1;
                }
            }
        }
        cursor.close();
        return update_time;
    }


    /* 查询完成标记*/
    protected int queryFinish(DataBaseHelper mHelper,int teamId,int userId,int type){
        Cursor cursor = mHelper.getCursor("Finish", null,
                "UserID = " + userId + " AND TeamId = " + teamId + " AND finish_Type = " +type, null, null, null, null);
        int is_finished = -1;
        if (cursor.getCount() > 0) {
            int IS_FINISHED = cursor.getColumnIndexOrThrow("is_finished");
            if (cursor.moveToNext()) {
                if (IS_FINISHED != -1) {
                    is_finished = cursor.getInt(IS_FINISHED);
                }else {
                    is_finished = 0;
                }
            }
        }
        cursor.close();
        return is_finished;
    }


    /*
     *
     *  查询当前帐号的任务id列表
     *
     * */
    protected ArrayList<Integer> queryTaskList(DataBaseHelper mHelper,int teamId,int userId,String selection){
        String sql = "SELECT * FROM TaskList WHERE TeamId = " + teamId + " AND UserID = " +userId + " AND TaskId in (" +selection +")";

        Cursor cursor = mHelper.getCursor(sql);
        int TASK_ID = 0;

        ArrayList<Integer> mList = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
            while (cursor.moveToNext()) {
                int task_id = TASK_ID != -1?cursor.getInt(TASK_ID):0;
                mList.add(task_id);
            }
        }
        cursor.close();
        return mList;
    }


    /* 查询对应id的任务详情*/
    protected void queryTaskInfoByTaskId(DataBaseHelper mHelper,int teamId,int userId,TaskItem item){
        String sql = "SELECT * FROM TaskInfo WHERE TeamId = " + teamId + " AND UserID = " + userId + " AND TaskId =   " +item.getTaskId();
        Cursor cursor = mHelper.getCursor(sql);
        int TASK_ID = 0, UPDATE_TIME = 0, SENDER = 0, SENDER_NAME = 0, RECEIVER = 0, RECEIVER_NAME = 0, TITLE = 0, COMPLETE_STATUS = 0, ISREAD = 0, CLOSE_MISSION_STATE = 0, ISURGENT = 0, END_TIME = 0, IS_OPEN = 0, PICJSON = 0, FILEJSON = 0;

        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
                SENDER = cursor.getColumnIndexOrThrow("sender");
                SENDER_NAME = cursor.getColumnIndexOrThrow("sender_name");
                RECEIVER = cursor.getColumnIndexOrThrow("receiver");
                RECEIVER_NAME = cursor.getColumnIndexOrThrow("receiver_name");
                UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
                ISREAD = cursor.getColumnIndexOrThrow("isRead");
                ISURGENT = cursor.getColumnIndexOrThrow("isUrgent");
                TITLE = cursor.getColumnIndexOrThrow("Title");
                COMPLETE_STATUS = cursor.getColumnIndexOrThrow("complete_status");
                CLOSE_MISSION_STATE = cursor.getColumnIndexOrThrow("close_mission_state");
                END_TIME = cursor.getColumnIndexOrThrow("end_time");
                IS_OPEN = cursor.getColumnIndexOrThrow("is_open");
                PICJSON = cursor.getColumnIndexOrThrow("picJson");
                FILEJSON = cursor.getColumnIndexOrThrow("FileJson");

                int task_id = 0, sender = 0, receiver = 0, update_time = 0,complete_status = 0,close_mission_state = 0, isRead = 0, isUrgent = 0, is_open = 0;
                long end_time = 0;
                String sender_name = "", receiver_name = "", Title = "", picJson = "", fileJson = "";

                if (TASK_ID != -1) {
                    task_id = cursor.getInt(TASK_ID);
                }

                if (UPDATE_TIME != -1) {
                    update_time = cursor.getInt(UPDATE_TIME);
                }

                if (SENDER != -1) {
                    sender = cursor.getInt(SENDER);
                }

                if (SENDER_NAME != -1) {
                    sender_name = cursor.getString(SENDER_NAME);
                }

                if (RECEIVER != -1) {
                    receiver = cursor.getInt(RECEIVER);
                }

                if (RECEIVER_NAME != -1) {
                    receiver_name = cursor.getString(RECEIVER_NAME);
                }

                if (TITLE != -1) {
                    Title = cursor.getString(TITLE);
                }

                if (COMPLETE_STATUS != -1) {
                    complete_status = cursor.getInt(COMPLETE_STATUS);
                }

                if (CLOSE_MISSION_STATE != -1) {
                    close_mission_state = cursor.getInt(CLOSE_MISSION_STATE);
                }

                if (ISREAD != -1) {
                    isRead = cursor.getInt(ISREAD);
                }

                if (ISURGENT != -1) {
                    isUrgent = cursor.getInt(ISURGENT);
                }

                if (END_TIME != -1) {
                    end_time = cursor.getLong(END_TIME);
                }

                if (IS_OPEN != -1) {
                    is_open = cursor.getInt(IS_OPEN);
                }

                if (PICJSON != -1) {
                    picJson = cursor.getString(PICJSON);
                }

                if (FILEJSON != -1) {
                    fileJson = cursor.getString(FILEJSON);
                }


                item.setTaskId(task_id);
                item.setUpdate_time(update_time);
                item.setInitiatorId(sender);
                item.setInitiatorName(sender_name);
                item.setExecutorId(receiver);
                item.setExecutorName(receiver_name);
                item.setTitle(Title);
                item.setTaskStatus(complete_status);
                item.setTaskCloseState(close_mission_state);
                item.setRead(isRead == 1);
                item.setAcute(isUrgent == 1);
                item.setEndTime(end_time);
                item.setIs_open(is_open);

                PicJsonManager picJM = new PicJsonManager();
                item.setPicJson(picJson);
                item.clearImageUrls();
                if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0) {
                    item.addImageUrls(picJM.parseJsonImageUrl(picJson));
                }

                item.setFileJson(fileJson);
                item.clearFileList();
                if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0) {
                    item.addFileData(picJM.parseJsonFileUrl(fileJson));
                }
            }
        }
        cursor.close();
    }


    /*
     *
     * 根据sql查询任务详情
     *
     * */
    protected LinkedHashMap<Integer,TaskItem> queryTaskInfo(DataBaseHelper mHelper,int teamId,int userId,String selection){
        String sql = "SELECT * FROM TaskInfo WHERE TeamId = " + teamId + " AND UserID = " + userId + " AND TaskId in (" +selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer,TaskItem> mHashMap = new LinkedHashMap<Integer,TaskItem>();

        int TASK_ID = -1, UPDATE_TIME = -1, UPDATE = -1, SENDER = -1, SENDER_NAME = -1, RECEIVER = -1, RECEIVER_NAME = -1, TITLE = -1, COMPLETE_STATUS = -1, ISREAD = -1, CLOSE_MISSION_STATE = -1, ISURGENT = -1, END_TIME = -1, IS_OPEN = -1;

        if (cursor.getCount() > 0) {
            TASK_ID = cursor.getColumnIndexOrThrow("TaskId");
            SENDER = cursor.getColumnIndexOrThrow("sender");
            SENDER_NAME = cursor.getColumnIndexOrThrow("sender_name");
            RECEIVER = cursor.getColumnIndexOrThrow("receiver");
            RECEIVER_NAME = cursor.getColumnIndexOrThrow("receiver_name");
            UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            UPDATE = cursor.getColumnIndexOrThrow("update_type");
            ISREAD = cursor.getColumnIndexOrThrow("isRead");
            ISURGENT = cursor.getColumnIndexOrThrow("isUrgent");
            TITLE = cursor.getColumnIndexOrThrow("Title");
            COMPLETE_STATUS = cursor.getColumnIndexOrThrow("complete_status");
            CLOSE_MISSION_STATE = cursor.getColumnIndexOrThrow("close_mission_state");
            END_TIME = cursor.getColumnIndexOrThrow("end_time");
            IS_OPEN = cursor.getColumnIndexOrThrow("is_open");

            while (cursor.moveToNext()) {
                int task_id = 0, sender = 0, receiver = 0, complete_status = 0,close_mission_state = 0, isRead = 0, isUrgent = 0, is_open = 0;
                long update_time = 0, update_type = 0,end_time = 0;
                String sender_name = "", receiver_name = "", Title = "";

                if (TASK_ID != -1) {
                    task_id = cursor.getInt(TASK_ID);
                }

                if (UPDATE_TIME != -1) {
                    update_time = cursor.getLong(UPDATE_TIME);
                }

                if (UPDATE != -1) {
                    update_type = cursor.getLong(UPDATE);
                }

                if (SENDER != -1) {
                    sender = cursor.getInt(SENDER);
                }

                if (SENDER_NAME != -1) {
                    sender_name = cursor.getString(SENDER_NAME);
                }

                if (RECEIVER != -1) {
                    receiver = cursor.getInt(RECEIVER);
                }

                if (RECEIVER_NAME != -1) {
                    receiver_name = cursor.getString(RECEIVER_NAME);
                }

                if (TITLE != -1) {
                    Title = cursor.getString(TITLE);
                }

                if (COMPLETE_STATUS != -1) {
                    complete_status = cursor.getInt(COMPLETE_STATUS);
                }

                if (CLOSE_MISSION_STATE != -1) {
                    close_mission_state = cursor.getInt(CLOSE_MISSION_STATE);
                }

                if (ISREAD != -1) {
                    isRead = cursor.getInt(ISREAD);
                }

                if (ISURGENT != -1) {
                    isUrgent = cursor.getInt(ISURGENT);
                }

                if (END_TIME != -1) {
                    end_time = cursor.getLong(END_TIME);
                }

                if (IS_OPEN != -1) {
                    is_open = cursor.getInt(IS_OPEN);
                }

                TaskItem item = new TaskItem();
                item.setTaskId(task_id);
                item.setUpdate_time(update_time);
                item.setUpdate(update_type);
                item.setInitiatorId(sender);
                item.setInitiatorName(sender_name);
                item.setExecutorId(receiver);
                item.setExecutorName(receiver_name);
                item.setTitle(Title);
                item.setTaskStatus(complete_status);
                item.setTaskCloseState(close_mission_state);
                item.setRead(isRead == 1);
                item.setAcute(isUrgent == 1);
                item.setEndTime(end_time);
                item.setIs_open(is_open);

                mHashMap.put(task_id, item);
            }
        }
        cursor.close();
        return mHashMap;
    }


    /*
     *
     *   查询任务未读消息
     *
     */
    protected int[] queryReadTask(DataBaseHelper mHelper, int team_id, int user_id) {
        int[] ReadSize = new int[3];

        String sql = "SELECT * FROM TaskList a,TaskInfo b WHERE a.UserID = "
                +user_id+" AND a.TeamId = "+team_id+" AND b.UserID = "+user_id+" AND b.TeamId = "+team_id+" AND a.TaskId = b.TaskId AND isRead = 0";


        String where = " AND sender = "+user_id +" AND (complete_status = 0 OR complete_status = 100)";
        Cursor cursor = mHelper.getCursor(sql+where);
        ReadSize[2] = cursor.getCount();
        cursor.close();
        where = " AND receiver = "+user_id + " AND complete_status > 0";
        cursor = mHelper.getCursor(sql+where);
        ReadSize[1] = cursor.getCount();
        cursor.close();
        where = " AND ((receiver = "+user_id+" AND complete_status = 0) OR (sender = "+user_id+" AND complete_status <> 0 AND complete_status <> 100))";
        cursor = mHelper.getCursor(sql+where);
        ReadSize[0] = cursor.getCount();
        cursor.close();

        return ReadSize;
    }


    /*
     *
     *  查询数据库中日报最大id
     *
     * */
    protected int queryDailyMaxId(DataBaseHelper mHelper,int teamId,int userId,int userType){
        int reportId = 0;
        String sqlStr = "select max(reportId) from Daily where UserID = " + userId + " and TeamId = "+teamId+" and UserType = "+userType;
        Cursor cursor = mHelper.getCursor(sqlStr);
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                reportId = cursor.getInt(0);
            }
        }
        cursor.close();
        return reportId;
    }


    /*
     * 查询对应id日报最大评论时间
     * */
    protected int[] queryDailyMaxReplyTime(DataBaseHelper mHelper,int team_id,int user_id ,int reportId){
        int[] arr = new int[2];
        String sqlStr = "select max(replyTime) from DailyReply where reportId = " + reportId + " and TeamId = "+team_id+" and UserID = "+user_id;
        Cursor cursor = mHelper.getCursor(sqlStr);
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                arr[0] = cursor.getInt(0);
            }
        }
        cursor.close();

        cursor = mHelper.getCursor("Daily",new String[]{"UserType"},"reportId = " + reportId, null, null, null, null);
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                arr[1] = cursor.getInt(0);
            }
        }
        cursor.close();
        return arr;
    }


	// Query one page of daily reports; returns false while a full page was read
	private boolean queryDaily(DataBaseHelper mHelper,int team_id, int user_id, int user_type,int reporter_id, ReportDataManger rdManger,int currentNum,int dataNum){
		boolean isFinish = true;
		// UserID and TeamId always filter the rows. user_type and reporter_id narrow the query
		// only when they are above 0, so 0 or a negative value matches any.
		StringBuffer buffer = new StringBuffer("UserID = " + user_id + " and TeamId = "+ team_id);
		if (user_type > 0) {
			buffer.append(" and ");
			buffer.append("UserType = " + user_type);
		}
		if (reporter_id > 0) {
			buffer.append(" and ");
			buffer.append("reporterId = " + reporter_id);
		}
		Cursor cursor = mHelper.getCursor("Daily", new String[]{"reportId","reporterId", "sender_name","reportContent","reportPicJson","reportTime","isRead","reportLebel","isGet","UserType","UserJson","CopyUserJson","FileJson"},
				buffer.toString(), null, null, null, "reportTime DESC",currentNum+", "+dataNum);
		int count = cursor.getCount();
		// A page counts as unfinished only when exactly dataNum rows came back. A last page that
		// is exactly full therefore reports false, and the next call then gets 0 rows and returns
		// true.
		if(count == dataNum){
			isFinish = false;
		}
		if(count > 0){
			while(cursor.moveToNext()){
				int report_id= cursor.getInt(0);
				int reporter= cursor.getInt(1);
				String reporter_name= cursor.getString(2);
				String content= cursor.getString(3);
				String report_pic_json = cursor.getString(4);
				int report_time= cursor.getInt(5);
				int is_read= cursor.getInt(6);
				String report_lebel= cursor.getString(7);
				int is_get = cursor.getInt(8);
				int userType = cursor.getInt(9);
				String userJson = cursor.getString(10);
				String copyJson = cursor.getString(11);
				String fileJson = cursor.getString(12);
				// The setters below overwrite the fields of whatever item rdManger returns for
				// this report id.
				ReportItem item = rdManger.getReportItem(report_id);
				item.setUserType(userType);
				item.setIsRead(is_read);
				item.setReportId(report_id);
				item.setReporterId(reporter);
				item.setReporterName(reporter_name);
				// Null columns become "" so the stored fields are never null and the isEmpty
				// checks below behave the same for both.
				if(content == null){
					content = "";
				}
				item.setReportContent(content);
				if(report_pic_json == null){
					report_pic_json = "";
				}
				item.setReportPicJson(report_pic_json);
				item.setReportTime(report_time);
				item.setReportLebel(report_lebel);
				item.setIsGet(is_get);
				if(userJson == null){
					userJson = "";
				}
				item.setUserJson(userJson);
				if(fileJson == null){
					fileJson = "";
				}
				item.setFileJson(fileJson);
				PicJsonManager picJM = new PicJsonManager();
				// Each list is cleared before it is refilled so that reloading a report does not
				// duplicate its images, files or users.
				item.clearImageUrls();
				if(!TextUtils.isEmpty(report_pic_json) && report_pic_json.trim().length() > 0){
					item.addImageUrls(picJM.parseJsonImageUrl(report_pic_json));
				}
				item.clearFileList();
				if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0){
					item.addFileData(picJM.parseJsonFileUrl(fileJson));
				}
				UserJsonManager userJM = new UserJsonManager();
				item.clearUserList();
				if(!TextUtils.isEmpty(userJson) && userJson.trim().length() > 0){
					item.addUserList(userJM.parseJsonReportRecvUserList(userJson));
				}
				// This moves the current user's entry to the front of the receiver list. The break
				// is needed because the list changes inside an index loop, and only the first
				// match moves.
				for (int i = 0; i < item.getUserList().size(); i++) {
					if(item.getUserList().get(i).getUserId()==user_id){
						UserItem item1 = item.getUserList().remove(i);
						item.addUserList(0, item1);
						break;
					}
				}
				item.clearCopyList();
				if(!TextUtils.isEmpty(copyJson) && copyJson.trim().length() > 0){
					item.addCopyList(userJM.parseJsonReportCopyUserList(copyJson));
				}
				// The same reordering is applied to the copy list.
				for (int i = 0; i < item.getCopyList().size(); i++) {
					if(item.getCopyList().get(i).getUserId()==user_id){
						UserItem item1 = item.getCopyList().remove(i);
						item.addCopyUser(0, item1);
						break;
					}
				}
				// Replies are loaded with one extra query per report row.
				queryDailyReply(mHelper,team_id, user_id, report_id, rdManger);
				rdManger.addReportIdToList(userType, report_id);
				rdManger.addReportIdToReporterList(reporter, report_id);
			}
		}
		cursor.close();
		return isFinish;
	}


	// Query daily reports
	protected boolean queryDaily(DataBaseHelper mHelper,int team_id, int user_id, int user_type,int reporter_id, ReportDataManger rdManger,int currentNum){
		// The default page size is 15 rows.
		return queryDaily(mHelper, team_id, user_id, user_type, reporter_id, rdManger, currentNum, 15);
	}


	// Query daily reports by data size
	protected boolean queryDailySpecifySize(DataBaseHelper mHelper,int team_id, int user_id, int user_type,int reporter_id, ReportDataManger rdManger,int dataNum){
		// This reads the newest dataNum rows, starting at offset 0.
		return queryDaily(mHelper, team_id, user_id, user_type, reporter_id, rdManger, 0, dataNum);
	}


	// Query daily replies
	protected void queryDailyReply(DataBaseHelper mHelper,int team_id,int user_id,int reportId,ReportDataManger rdManger){
		Cursor c = mHelper.getCursor("DailyReply", 
				new String[]{"replyId", "replyerId", "sender_name","replyRecverId","receiver_name","replyContent","replyType","replyTime","replyStatus"},
				"reportId = " + reportId + " and TeamId = " + team_id + " and UserID = "+user_id,null, null, null, "replyTime ASC");
		// The reply id list is cleared first so that repeated calls do not stack duplicate ids.
		rdManger.getReplyList(reportId).clear();
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				int reply_id= c.getInt(0);
				int replyer_id= c.getInt(1);
				String replyer_name= c.getString(2);
				int reply_recver_id= c.getInt(3);
				String reply_recver_name= c.getString(4);
				String reply_content= c.getString(5);
				int reply_type= c.getInt(6);
				int reply_time= c.getInt(7);
				int reply_status= c.getInt(8);
				rdManger.addReplyIdToList(reportId, reply_id);
				ReportReplyItem mItem = rdManger.getReplyItem(reply_id);
				mItem.setReplyId(reply_id);
				mItem.setReplyerId(replyer_id);
				mItem.setReplyerName(replyer_name);
				mItem.setReplyRecverId(reply_recver_id);
				mItem.setReplyRecverName(reply_recver_name);
				mItem.setReplyContent(reply_content);
				mItem.setReplyType(reply_type);
				mItem.setReplyTime(reply_time);
				// A stored status of 1 is handed on as 2; every other value passes through
				// unchanged.
				if(reply_status == 1){
					reply_status = 2;
				}
				mItem.setReplyStatus(reply_status);
			}
		}
		c.close();
	}


	// Count newly list data
	protected int [] queryNewlyReplyNum(DataBaseHelper mHelper,int team_id, int user_id,int isRead, int type){
		Cursor c = mHelper.getCursor("NewReply", new String[]{"replyerId"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND isRead = " + isRead + " AND reportType = " + type,
				null, null, null, "replyTime DESC");
		// arr[0] holds the matching row count, and arr[1] the replyerId of the newest row, or 0
		// when there are no rows.
		int arr[] = new int[2];
		arr[0] = c.getCount();
		if(arr[0] > 0){
			c.moveToFirst();
			int idx=c.getColumnIndexOrThrow("replyerId");
			arr[1]=c.getInt(idx);
		}
		c.close();
		return arr;
	}

	
	// Query newly list data
	protected boolean queryNewlyReply(DataBaseHelper mHelper,int team_id, int user_id, NewlyReplyData data,
			   int isRead, int type,int currentNum){
		boolean isFinish = true;
		String[] column = {"_id", "reportId", "replyerId", "replyContent", "replyTime"};
		String selection = "UserID = " + user_id + " AND TeamId = " + team_id + " AND isRead = "
				+ isRead + " AND reportType = " + type;
		Cursor c;
		// Unread rows (isRead 0) are all read at once and currentNum is ignored. Read rows are
		// paged 15 at a time.
		if(isRead == 0){
			c = mHelper.getCursor("NewReply", column, selection, null, null, null,
                                  "replyTime DESC");
		}else{
			c = mHelper.getCursor("NewReply", column, selection, null, null, null,
					"replyTime DESC",currentNum+", 15");
		}
		int count = c.getCount();
		if(count == 15){
			isFinish = false;
		}
		if(count > 0){
			while (c.moveToNext()) {
				int _id= c.getInt(0);
				int reportId= c.getInt(1);
				int replyerId= c.getInt(2);
				String replyContent= c.getString(3);
				int replyTime= c.getInt(4);
				ReportReplyItem item = new ReportReplyItem();
				// The table's own _id is used as the reply id here.
				item.setReplyId(_id);
				item.setReportId(reportId);
				item.setReplyerId(replyerId);
				item.setReplyContent(replyContent);
				item.setReplyTime(replyTime);
				// Only type 1 rows go into data; rows of other types are read and dropped.
				if(type == 1){
					data.addDailyReplyData(item);
				}
			}
		}
		c.close();
		return isFinish;
	}


	// Query whether daily report exist by report id
	protected long queryIsDailyExist(DataBaseHelper mHelper,int team_id,int user_id, int report_id){
		// Returns -1 when no row matches, otherwise the row's _id.
		long result = -1;
		Cursor cursor = mHelper.getCursor("Daily", new String[]{"_id"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND reportId = " + report_id,
				null, null, null, null);
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}


	// Query daily report id list
	protected ArrayList<Integer> queryDailyId(DataBaseHelper mHelper, int team_id, int user_id,String reportIds){
		// reportIds is placed inside IN (...) unchanged, so it must already be a comma-separated
		// list of integers such as "3,7,9". Only ids already stored for this team and user are
		// returned.
		String string = "SELECT reportId FROM Daily WHERE TeamId = " + team_id
				+ " AND UserID = " + user_id + " AND reportId in (" + reportIds + ")";
		Cursor cursor = mHelper.getCursor(string);
		ArrayList<Integer> mDailyIdList = new ArrayList<Integer>();
		
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				int report_id = cursor.getInt(0);
				mDailyIdList.add(report_id);
			}
		}
		
		cursor.close();
		return mDailyIdList;
	}


	// Query whether daily replies is exist
	protected ArrayList<String> queryIsDailyReplyExist(DataBaseHelper mHelper,int team_id,int user_id){
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = mHelper.getCursor("DailyReply", new String[]{"reportId","replyId"},
				"TeamId = " + team_id + " and UserID = " + user_id, null, null, null, null);
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				// Each entry has the form "reportId_replyId"; report 12 with reply 5 gives "12_5".
				String str = c.getInt(0) +"_"+c.getInt(1);
				list.add(str);
			}
		}
		c.close();
		return list;
	}

	
	// Query whether daily replies is exist by report id and reply id
	protected long queryIsDailyReplyExist(DataBaseHelper mHelper,int team_id,int user_id, int reportId,int replyId){
		long result = -1;
		Cursor c = mHelper.getCursor("DailyReply", new String[]{"_id"}, 
				"reportId = " + reportId + " AND replyId = " + replyId + " and TeamId = " + team_id+" and UserID = "+user_id,
				null, null, null, null);
		// From the position before the first row, moveToNext lands on the first row.
		if(c.getCount() > 0 && c.moveToNext()){
			result = c.getInt(0);
		}
		c.close();
		return result;
	}


	// Query daily reply id list
	protected ArrayList<Integer> queryDailyReplyId(DataBaseHelper mHelper, int team_id, int user_id,String replyIds){
		String string = "SELECT replyId FROM DailyReply WHERE TeamId = " + team_id
				+ " AND UserID = " + user_id + " AND replyId in (" + replyIds + ")";
		Cursor cursor = mHelper.getCursor(string);
		ArrayList<Integer> mDailyReplyIdList = new ArrayList<Integer>();
		
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				int reply_id = cursor.getInt(0);
				mDailyReplyIdList.add(reply_id);
			}
		}
		
		cursor.close();
		return mDailyReplyIdList;
	}

	
	// Query daily cache exist
	protected int queryDailyCacheIsExist(DataBaseHelper mHelper,int team_id,int user_id){
		int result = -1;
		Cursor c = mHelper.getCursor("ReportCache", new String[]{"_id"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and reportType = 1", null, null, null, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			result = c.getInt(0);
		}
		c.close();
		return result;
	}


	// Query daily cache
	protected String queryDailyCache(DataBaseHelper mHelper,int team_id,int user_id){
		// Returns "" when no row exists. A row whose column is null can still yield null.
		String str = "";
		Cursor c = mHelper.getCursor("ReportCache", new String[]{"cacheContent"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and reportType = 1", null, null, null, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			str = c.getString(0);
		}
		c.close();
		
		return str;
	}


	// Query task cache
	protected String queryTaskCache(DataBaseHelper mHelper,int team_id,int user_id){
		String str = "";
		Cursor c = mHelper.getCursor("CacheTask", new String[]{"content"}, 
				"UserID = " + user_id + " and TeamId = " + team_id, null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			str = c.getString(0);
		}
		c.close();
		
		return str;
	}


	// Query task reply cache
	protected String queryTaskReplyCache(DataBaseHelper mHelper,int team_id,int user_id, int TaskId) {
		String str = "";
		Cursor c = mHelper.getCursor("CacheTaskReply", new String[]{"content"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND TaskId = " + TaskId,
				null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			str = c.getString(0);
		}
		c.close();
		
		return str;
	}


	// Query task reply cache exist
	protected int queryTaskReplyCacheIsExist(DataBaseHelper mHelper,int team_id,int user_id, int TaskId) {
		int result = -1;
		Cursor c = mHelper.getCursor("CacheTaskReply", new String[]{"_id"}, 
				"UserID = " + user_id + " AND TeamId = " + team_id + " AND TaskId = " + TaskId,
				null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			result = c.getInt(0);
		}
		c.close();
		return result;
	}


	// Query task cache exist
	protected int queryTaskCacheIsExist(DataBaseHelper mHelper,int team_id,int user_id){
		int result = -1;
		Cursor c = mHelper.getCursor("CacheTask", new String[]{"_id"}, 
				"UserID = " + user_id + " and TeamId = " + team_id, null, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			result = c.getInt(0);
		}
		c.close();
		
		return result;
	}

	
	// Query the reporter of the newest unread daily report
	protected int queryNewlyDailyReporter(DataBaseHelper mHelper,int team_id,int user_id){
		int result = -1;
		Cursor cursor = mHelper.getCursor("Daily", new String[]{"reporterId"}, 
				"UserID = " + user_id + " and TeamId = "+ team_id 
				+ " and UserType IN (1, 3) and isRead = 0", 
				null, null, null, "reportTime desc");
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	
	// Query daily report info
	protected void queryDaily(DataBaseHelper mHelper,ArrayList<Integer> reportIds,int team_id, int user_id, ReportDataManger rdManger,boolean reflush){
		// An empty id list does nothing.
		if(reportIds.size() > 0){
			StringBuffer buffer = new StringBuffer();
			// This builds the list in brackets; for example, [4, 9] gives "(4,9)".
			for(int i = 0;i<reportIds.size();i++){
				if(i == 0){
					buffer.append("(");
				}
				buffer.append(reportIds.get(i));
				if(i == reportIds.size()-1){
					buffer.append(")");
				}else{
					buffer.append(",");
				}
			}
			Cursor c = mHelper.getCursor("Daily", new String[]{"reporterId", "sender_name","reportContent","reportPicJson",
							"reportTime","reportLebel","isGet","UserType","reportId","UserJson","CopyUserJson","FileJson"},
					"reportId IN " + buffer.toString(), null, null, null, "reportTime"+(reflush?" ASC":" DESC"));
			// Only the row at the first cursor position is loaded: the oldest when reflush is
			// true, the newest otherwise.
			if(c.getCount() > 0){
				c.moveToFirst();
				int reporter= c.getInt(0);
				String reporter_name= c.getString(1);
				String content= c.getString(2);
				String report_pic_json = c.getString(3);
				int report_time= c.getInt(4);
				String report_lebel= c.getString(5);
				int is_get= c.getInt(6);
				int userType = c.getInt(7);
				int report_id = c.getInt(8);
				String userJson = c.getString(9);
				String copyJson = c.getString(10);
				String fileJson = c.getString(11);
				ReportItem item = rdManger.getReportItem(report_id);
				item.setUserType(userType);
				item.setReportId(report_id);
				item.setReporterId(reporter);
				item.setReporterName(reporter_name);
				if(content == null){
					content = "";
				}
				item.setReportContent(content);
				if(report_pic_json == null){
					report_pic_json = "";
				}
				item.setReportPicJson(report_pic_json);
				item.setReportTime(report_time);
				item.setReportLebel(report_lebel);
				item.setIsGet(is_get);
				if(userJson == null){
					userJson = "";
				}
				item.setUserJson(userJson);
				// copyJson is normalised and stored on the item here as well as parsed.
				if(copyJson == null){
					copyJson = "";
				}
				item.setCopyJson(copyJson);
				if(fileJson == null){
					fileJson = "";
				}
				item.setFileJson(fileJson);
				PicJsonManager picJM = new PicJsonManager();
				item.clearImageUrls();
				if(!TextUtils.isEmpty(report_pic_json) && report_pic_json.trim().length() > 0){
					item.addImageUrls(picJM.parseJsonImageUrl(report_pic_json));
				}
				item.clearFileList();
				if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0){
					item.addFileData(picJM.parseJsonFileUrl(fileJson));
				}
				UserJsonManager userJM = new UserJsonManager();
				item.clearUserList();
				if(!TextUtils.isEmpty(userJson) && userJson.trim().length() > 0){
					item.addUserList(userJM.parseJsonReportRecvUserList(userJson));
				}
				item.clearCopyList();
				if(!TextUtils.isEmpty(copyJson) && copyJson.trim().length() > 0){
					item.addCopyList(userJM.parseJsonReportCopyUserList(copyJson));
				}
				queryDailyReply(mHelper,team_id, user_id, report_id, rdManger);
				// When reflush is true, position 0 is passed to addReportIdToList; otherwise the
				// two-argument overload is used.
				if(reflush){
					rdManger.addReportIdToList(userType, 0,report_id);
				}else{
					rdManger.addReportIdToList(userType, report_id);
				}
				rdManger.addReportIdToReporterList(reporter, report_id);
			}
			c.close();
		}
	}


	// Query daily label
	protected ArrayList<String> queryReportLebel(DataBaseHelper mHelper,int team_id, int user_id){
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = mHelper.getCursor("ReportLebel", new String[]{"reportLebel"},
				"UserID = " + user_id + " and TeamId = " + team_id, null, null, null, null);
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				String lebel=c.getString(0);
				list.add(lebel);
			}
		}
		c.close();
		return list;
	}


	// Query labels of the given type
	protected void queryLebel(DataBaseHelper mHelper,int team_id, int user_id,int type,LebelManager manager) {
		Cursor c = mHelper.getCursor("Lebel", new String[]{"Lebel_Str"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and Lebel_Type = " + type,
				null, null, null, null);
		if(c.getCount() > 0){
			while (c.moveToNext()) {
				String lebel_str= c.getString(0);
				manager.addLebel(lebel_str);
			}
		}
		c.close();
	}


	// Query whether a label of the given type is exist
	protected long queryIsExistLebel(DataBaseHelper mHelper,int team_id, int user_id,int type,String str){
		long result = -1;
		Cursor c = mHelper.getCursor("Lebel", new String[]{"_id"}, 
				"UserID = " + user_id + " and TeamId = " + team_id + " and Lebel_Type = " + type + " and Lebel_Str = ?",
				new String[]{str}, null, null, null);
		if(c.getCount() > 0){
			c.moveToFirst();
			// Returns the matching _id as a long, or -1 when the label is absent.
			long id = c.getLong(0);
			result = id;
		}
		c.close();
		return result;
	}


	protected void queryApprovalList(DataBaseHelper mHelper, int teamId, int userId, ApplyData mData, int userType, String modelStr){

		mData.clearListData(userType);

		String[] clus = {"_id", "ApplyID", "ApplyModelType", "applyerName", "approvalName", "ApprovalStatus", "CloserStatus",
				"update_time", "isRead", "ApprovalID", "CloserID", "closerName", "ApplyUserID"};
		Cursor cursor;
		if(userType == 2){//审批人
			//待审核
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 0  " +
					"AND ApprovalID = " + userId + " AND UserType = " + userType
					+ " AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//待结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 1" +
					" AND CloserStatus = 0 AND CloserID <> 0 AND CloserID = " + userId +
					" AND UserType != 3 AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 0  " +
					"AND ApprovalID <> " + userId + " AND UserType = " + userType
					+ " AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApprovalStatus = 1" +
					" AND CloserStatus = 0 AND CloserID <> 0 AND CloserID <> " + userId +
					" AND UserType = " + userType+" AND ApplyModelType IN " + modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//已结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ((UserType = 2 " +
					"AND (ApprovalStatus = 2 OR (ApprovalStatus = 1 AND CloserID = 0 ) " +
					"OR CloserStatus != 0 )) OR " +
					"(UserType = 1 AND CloserStatus != 0 AND CloserID = " + userId +"))  AND " +
					"ApplyModelType IN "+modelStr, null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
		}else{
			//待审核
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
					+ " AND TeamId = " + teamId + " AND " +
					"ApprovalStatus = 0  AND UserType = " + userType + " AND ApplyModelType IN " + modelStr,
					null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//待结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
							+ " AND TeamId = " + teamId + " AND " +
							"ApprovalStatus = 1  AND CloserStatus = 0  " +
							"AND CloserID != 0  AND UserType = " + userType + " AND ApplyModelType IN " + modelStr,
					null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();
			//已结束
			cursor = mHelper.getCursor("Apply", clus, "UserID = " + userId
							+ " AND TeamId = " + teamId + " AND ((ApprovalStatus = 2 OR CloserStatus <> 0) OR " +
							"(CloserID = 0 AND ApprovalStatus = 1)) AND UserType = " + userType + " AND ApplyModelType IN " + modelStr,
					null, null, null, "update_time DESC");
			if(cursor.getCount() > 0){
				queryCursorApprovalList(cursor,userType,mData);
			}
			cursor.close();

		}
	}


	private void queryCursorApprovalList(Cursor c, int userType, ApplyData mData){
		int _id = 0, ApplyID = 1, ApplyModelType = 2, applyerName = 3, ApprovalName = 4, ApprovalStatus = 5,
				CloserStatus = 6, UpdateTime = 7, IsRead = 8, ApprovalID = 9, CloserID = 10, CloserName = 11, ApplyUserID = 12;
		while(c.moveToNext()){

			long rowId = c.getLong(_id);

			int applyId = c.getInt(ApplyID);
			int modelType = c.getInt(ApplyModelType);
			String applyUserName = c.getString(applyerName);
			String approvalName = c.getString(ApprovalName);
			int approvalStatus = c.getInt(ApprovalStatus);
			int closerStatus = c.getInt(CloserStatus);
			int updateTime = c.getInt(UpdateTime);

			int isRead = c.getInt(IsRead);
			int approvalId = c.getInt(ApprovalID);
			int closerId = c.getInt(CloserID);
			String closerName = c.getString(CloserName);
			int applyerId = c.getInt(ApplyUserID);

			ApplyItem mItem = mData.getItemMap(rowId);
			mItem.setRowId(rowId);
			mItem.setApplyId(applyId);
			mItem.setApplyerId(applyerId);
			mItem.setApplyerName(applyUserName);
			mItem.setModelType(modelType);
			mItem.setApprovalId(approvalId);
			mItem.setApprovalName(approvalName);
			mItem.setApprovalStatus(approvalStatus);
			mItem.setCloserId(closerId);
			mItem.setCloserName(closerName);
			mItem.setCloserStatus(closerStatus);
			mItem.setUpdate_time(updateTime);
			// 添加isRead，用于改变小红点提示的状态
			mItem.setIsRead(isRead);

			mData.addDataList(userType, modelType, rowId);
		}
	}


	protected void queryApprovalDetailInfo(DataBaseHelper mHelper, int teamId, int userId, ApplyItem mItem){
		String[] clus = {"ApplyID","ApplyModelType","ApplyUserID","ApprovalID","CloserID","isRead","reportPicJson",
				"content", "UserType", "applyerName", "approvalName", "closerName", "approval_user_json", "FileJson"};
		Cursor cursor = mHelper.getCursor("Apply", clus, "_id = " + mItem.getRowId(),
				null, null, null, null);
		if(cursor.getCount() > 0 && cursor.moveToFirst()){

			int applyId = cursor.getInt(0);
			int modelType = cursor.getInt(1);
			int applyerId = cursor.getInt(2);
			int approvalId = cursor.getInt(3);
			int closerId = cursor.getInt(4);
			int isRead = cursor.getInt(5);

			String picJson = cursor.getString(6);
			String jsonContent = cursor.getString(7);
			int userType = cursor.getInt(8);

			String applyerName = cursor.getString(9);
			String approvalName = cursor.getString(10);
			String closerName = cursor.getString(11);
			String approverUserJson = cursor.getString(12);
			String fileJson = cursor.getString(13);

			mItem.setApplyerName(applyerName);
			mItem.setApprovalName(approvalName);
			mItem.setCloserName(closerName);
			mItem.setUserType(userType);
			mItem.setApplyId(applyId);
			mItem.setApplyerId(applyerId);
			mItem.setModelType(modelType);
			mItem.setApprovalId(approvalId);
			mItem.setCloserId(closerId);
			mItem.setIsRead(isRead);

			mItem.clearApplyPicList();
			PicJsonManager picJM = new PicJsonManager();
			//图片集合
			mItem.clearApplyPicList();
			if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0){
				mItem.setPicJson(picJson);
				mItem.addApplyPicList(picJM.parseJsonImageUrl(picJson));
			}

			mItem.clearFileList();
			if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0){
				mItem.setFileJson(fileJson);
				mItem.addFileData(picJM.parseJsonFileUrl(fileJson));
			}

			//内容解析
			if(!TextUtils.isEmpty(jsonContent) && jsonContent.trim().length() > 0){
				mItem.setApplyContentJson(jsonContent);
				new ApplyJsonManager().parserApplyJsonContent(mItem, jsonContent);
			}
			//审批人集合
			mItem.clearApproverUserList();
			if(!TextUtils.isEmpty(approverUserJson) && approverUserJson.trim().length() > 0){
				mItem.setApproverUserListJson(approverUserJson);
				mItem.addApproverUserList(new UserJsonManager().parseJsonApplyApproverUserList(approverUserJson));
			}
		}
		cursor.close();
	}


	protected long queryIsApprovalIsExsit(DataBaseHelper mHelper, int teamId, int userId, int applyId, int modelType){
		Cursor cursor = mHelper.getCursor("Apply", new String[]{"_id"}, "UserID = " + userId +
				" AND TeamId = " + teamId + " AND ApplyID = " + applyId + " AND ApplyModelType = " + modelType,
				null, null, null, null);
		long rowId = -1L;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			rowId = cursor.getInt(0);
		}
		cursor.close();
		return rowId;
	}


	protected ArrayList<Integer> queryApprovalId(DataBaseHelper mHelper, int teamId, int userId, String selection){

		String sql = "SELECT ApplyID FROM Apply WHERE TeamId = " + teamId +
				" AND UserID = " + userId + " AND ApplyID in ("+ selection + ")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mApplyIdList = new ArrayList<>();
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				int apply_id = cursor.getInt(0);
				mApplyIdList.add(apply_id);
			}
		}
		cursor.close();
		return mApplyIdList;
	}


	protected ArrayList<Long> queryApprovalRowIdList(DataBaseHelper mHelper, int teamId, int userId){
		Cursor cursor = mHelper.getCursor("Apply", new String[]{"_id"}, "TeamId = " + teamId + " AND UserID = " + userId,
				null, null, null, null);
		ArrayList<Long> rowIdList = new ArrayList<>();
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				long id_ = cursor.getLong(0);
				rowIdList.add(id_);
			}
		}
		cursor.close();
		return rowIdList;
	}


	/**
	 * 查询审批消息的小红点
	 * mHelper 		数据库操作对象
	 * teamId 		工作圈id
	 * userId 		操作用的id
	 * return int[]	返回长度为3的数组，0：我创建的，1：我审批的，2：抄送我的
	 * */
	protected int[] queryApprovalNotRead(DataBaseHelper mHelper, int teamId, int userId){

		int[] arr = new int[3];

		ArrayList<Integer> modelTypeList = ApplyModel.getIntence().getModelIdList();
		if(modelTypeList.size() != 0){

			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i < modelTypeList.size(); i ++){

				if(i == 0){
					buffer.append("(");
				}

				buffer.append(modelTypeList.get(i));

				if(i == modelTypeList.size() - 1){
					buffer.append(")");
				}else{
					buffer.append(",");
				}
			}
			// 我创建的  我审批的  抄送我的
			String selection = "isRead = 0 AND UserID = " + userId
					+ " AND TeamId = " + teamId + " AND ApplyModelType IN " + buffer.toString();

			Cursor c = mHelper.getCursor("Apply", new String[]{"_id"}, selection + " AND " + "UserType" + " = 1", null, null, null, null);
			arr[0] = c.getCount();
			c.close();

			c = mHelper.getCursor("Apply", new String[]{"_id"}, selection + " AND (" + "UserType" + " = 2 OR (" +
					"CloserID" + " = " + userId + " AND " + "ApprovalStatus" + " = 1))", null, null, null, null);
			arr[1] = c.getCount();
			c.close();

			c = mHelper.getCursor("Apply", new String[]{"_id"}, selection + " AND " + "UserType" + " = 3", null, null, null, null);
			arr[2] = c.getCount();
			c.close();
		}

		return arr;
	}


	protected void queryApprovalReply(DataBaseHelper mHelper, long approval_RowId, ApplyReplyData mReplyData){

		mReplyData.clearReplyList();

		String[] clu = {"_id", "replyId", "replyerName", "replyContent", "replyTime", "replyerId", "sign_spic"};
		Cursor cursor = mHelper.getCursor("ApplyReply", clu, "ApplyRowID = " + approval_RowId, null, null, null, "replyTime ASC");
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				long rowId = cursor.getLong(0);
				int replyId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				String content = cursor.getString(3);
				int replyTime = cursor.getInt(4);
				int replyerId = cursor.getInt(5);
				String sign_spic = cursor.getString(6);

				ApplyReplyItem item = mReplyData.getReplyMap(rowId);
				item.setReplyId(replyId);
				item.setReplyUserId(replyerId);
				item.setReplyUserName(replyerName);
				item.setReplyContent(content);
				item.setReplyTime(replyTime);
				item.setSign_spic(sign_spic);

				mReplyData.addReplyList(rowId);
			}
		}
		cursor.close();
	}


	protected long queryIsApprovalReplyIsExist(DataBaseHelper mHelper, long Approval_RowId, ApplyReplyItem mItem){
		Cursor cursor = mHelper.getCursor("ApplyReply", new String[]{"_id"}, "ApplyRowID = " + Approval_RowId
				+ " AND replyId = " + mItem.getReplyId(), null, null, null, null);
		long RowId = -1L;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			RowId = cursor.getLong(0);
		}
		cursor.close();
		return RowId;
	}


	/**
	 * 获取员工签到数据
	 * @param mHelper 数据库对象
	 * @param teamId 工作圈ID
	 * @param UserId 员工ID
	 * @param start_time 开始时间
	 * @param end_time 结束时间
	 * */
	protected void queryDailySign(DataBaseHelper mHelper, int teamId, int UserId, long start_time, long end_time, SignInfo mSignInfo){

		Cursor cursor = mHelper.getCursor("SignInfo", null, "UserID = "
				+ UserId + " AND TeamId = " + teamId + " AND sign_in_time >= "
				+ start_time + " AND sign_in_time <= " + end_time, null, null, null, "sign_in_time ASC");

		mSignInfo.clearSignDayMap();

		if(cursor.getCount() > 0){

			int CHECK_SORT =  cursor.getColumnIndexOrThrow("check_sort");
			int SIGN_IN_TIME =  cursor.getColumnIndexOrThrow("sign_in_time");
			int SYSTEM_IN_TIME =  cursor.getColumnIndexOrThrow("system_in_time");
			int LATE_TIME =  cursor.getColumnIndexOrThrow("late_time");
			int SIGN_IN_LONGITUDE =  cursor.getColumnIndexOrThrow("sign_in_longitude");
			int SIGN_IN_LATITUDE =  cursor.getColumnIndexOrThrow("sign_in_latitude");
			int SIGN_IN_ADDR =  cursor.getColumnIndexOrThrow("sign_in_addr");
			int SIGN_IN_PIC =  cursor.getColumnIndexOrThrow("sign_in_pic");
			int SIGN_OUT_TIME =  cursor.getColumnIndexOrThrow("sign_out_time");
			int SYSTEM_OUT_TIME =  cursor.getColumnIndexOrThrow("system_out_time");
			int LEAVE_TIME =  cursor.getColumnIndexOrThrow("leave_time");
			int SIGN_OUT_LONGITUDE =  cursor.getColumnIndexOrThrow("sign_out_longitude");
			int SIGN_OUT_LATITUDE =  cursor.getColumnIndexOrThrow("sign_out_latitude");
			int SIGN_OUT_ADDR =  cursor.getColumnIndexOrThrow("sign_out_addr");
			int SIGN_OUT_PIC =  cursor.getColumnIndexOrThrow("sign_out_pic");

			while(cursor.moveToNext()){

				int check_sort = 0;
				if(CHECK_SORT != -1){
					check_sort = cursor.getInt(CHECK_SORT);
				}
				long sign_in_time = 0;
				if(SIGN_IN_TIME != -1){
					sign_in_time = cursor.getLong(SIGN_IN_TIME);
				}
				long system_in_time = 0;
				if(SYSTEM_IN_TIME != -1){
					system_in_time = cursor.getLong(SYSTEM_IN_TIME);
				}
				int late_time = 0;
				if(LATE_TIME != -1){
					late_time = cursor.getInt(LATE_TIME);
				}

				double sign_in_longitude = 0;
				if(SIGN_IN_LONGITUDE != -1){
					sign_in_longitude = cursor.getDouble(SIGN_IN_LONGITUDE);
				}
				double sign_in_latitude = 0;
				if(SIGN_IN_LATITUDE != -1){
					sign_in_latitude = cursor.getDouble(SIGN_IN_LATITUDE);
				}
				String sign_in_addr  = "";
				if(SIGN_IN_ADDR != -1){
					sign_in_addr = cursor.getString(SIGN_IN_ADDR);
				}
				String sign_in_pic = "";
				if(SIGN_IN_PIC != -1){
					sign_in_pic = cursor.getString(SIGN_IN_PIC);
				}
				int sign_out_time = 0;
				if(SIGN_OUT_TIME != -1){
					sign_out_time = cursor.getInt(SIGN_OUT_TIME);
				}
				long system_out_time = 0;
				if(SYSTEM_OUT_TIME != -1){
					system_out_time = cursor.getLong(SYSTEM_OUT_TIME);
				}
				int leave_time = 0;
				if(LEAVE_TIME != -1){
					leave_time = cursor.getInt(LEAVE_TIME);
				}

				double sign_out_longitude = 0;
				if(SIGN_OUT_LONGITUDE != -1){
					sign_out_longitude = cursor.getDouble(SIGN_OUT_LONGITUDE);
				}
				double sign_out_latitude = 0;
				if(SIGN_OUT_LATITUDE != -1){
					sign_out_latitude = cursor.getDouble(SIGN_OUT_LATITUDE);
				}
				String sign_out_addr  = "";
				if(SIGN_OUT_ADDR != -1){
					sign_out_addr = cursor.getString(SIGN_OUT_ADDR);
				}
				String sign_out_pic = "";
				if(SIGN_OUT_PIC != -1){
					sign_out_pic = cursor.getString(SIGN_OUT_PIC);
				}

				SignItem item = new SignItem();
				item.setCheck_sort(check_sort);
				item.setSign_in_time(sign_in_time);
				item.setSystem_in_time(system_in_time);
				item.setLate_time(late_time);
				item.setSign_in_longitude(sign_in_longitude);
				item.setSign_in_latitude(sign_in_latitude);
				item.setSign_in_addr(sign_in_addr);
				item.setSign_in_pic(sign_in_pic);
				item.setSign_out_time(sign_out_time);
				item.setSystem_out_time(system_out_time);
				item.setLeave_time(leave_time);
				item.setSign_out_longitude(sign_out_longitude);
				item.setSign_out_latitude(sign_out_latitude);
				item.setSign_out_addr(sign_out_addr);
				item.setSign_out_pic(sign_out_pic);

				mSignInfo.addSignDayMap(item);
			}
		}
		cursor.close();
	}

	/**
	 * 获取员工签到时间
	 * @param mHelper 数据库对象
	 * @param teamId 工作圈ID
	 * @param UserId 员工ID
	 * @param start_time 开始时间
	 * @param end_time 结束时间
	 * */
	protected ArrayList<Long> queryDailySignTime(DataBaseHelper mHelper, int teamId, int UserId, long start_time, long end_time){

		Cursor cursor = mHelper.getCursor("SignInfo", null, "UserID = "
				+ UserId + " AND TeamId = " + teamId + " AND sign_in_time >= "
				+ start_time + " AND sign_in_time <= " + end_time, null, null, null, null);

		ArrayList<Long> mList = new ArrayList<>();
		if (cursor.getCount() > 0) {

			int SIGN_IN_TIME = cursor.getColumnIndexOrThrow("sign_in_time");

			while(cursor.moveToNext()){

				long sign_in_time = 0;
				if(SIGN_IN_TIME != -1){
					sign_in_time = cursor.getLong(SIGN_IN_TIME);
				}

				mList.add(sign_in_time);
			}
		}
		cursor.close();
		return mList;
	}


    /**
     * Each operator is padded with spaces so the clauses can be appended directly, e.g. "UserID =
     * 5 AND TeamId = 7 AND Time = 20".
     */
    public static final String SQL_AND = " AND ";


    public static final String SQL_EQUAL = " = ";


    public static final String SQL_LESS_THAN = " < ";


    public static final String SQL_EQUAL_LESS_THAN = " <= ";


    public static final String SQL_EQUAL_GREATER_THAN = " >= ";


    /**
     * Rebuilds the sign map in mSignInfo from the Sign_manage rows for one user, team and day.
     * Each row becomes a SignItem added to the entry for its StaffId.
     */
    protected void querySignManage(DataBaseHelper mHelper, int teamId, int UserId, int time, SignInfo mSignInfo) {
        String[] clus = { "sign_id", "audit_status", "StaffId", "sign_in_time", "system_in_time", "late_time",
                "sign_in_longitude", "sign_in_latitude", "sign_in_addr", "sign_in_pic", "sign_out_time",
                "system_out_time", "leave_time", "sign_out_longitude", "sign_out_latitude", "sign_out_addr",
                "sign_out_pic", "sign_is_workday", "sign_soft"};
        StringBuilder sb = new StringBuilder();
        sb.append("UserID").append(SQL_EQUAL).append(UserId).append(SQL_AND);
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        sb.append("Time").append(SQL_EQUAL).append(time);
        String Where = sb.toString();
        // Sorting by StaffId and then sign_soft makes each staff member's sign list fill in
        // ascending sign_soft order. The column indexes read below must stay in step with the
        // order of clus.
        String OrderBy = "StaffId,sign_soft ASC";
        Cursor c = mHelper.getCursor("Sign_manage", clus, Where, null, null, null, OrderBy);
        // The map is cleared before reading, so an empty result leaves it empty rather than
        // holding the previous day's entries.
        mSignInfo.clearUserSignMap();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                int sign_id = c.getInt(0);
                int audit_status = c.getInt(1);
                int StaffId = c.getInt(2);
                long sign_in_time = c.getLong(3);
                long system_in_time = c.getLong(4);
                int late_time = c.getInt(5);
                double sign_in_longitude = c.getDouble(6);
                double sign_in_latitude = c.getDouble(7);
                String sign_in_addr = c.getString(8);
                String sign_in_pic = c.getString(9);
                long sign_out_time = c.getLong(10);
                long system_out_time = c.getLong(11);
                int leave_time = c.getInt(12);
                double sign_out_longitude = c.getDouble(13);
                double sign_out_latitude = c.getDouble(14);
                String sign_out_addr = c.getString(15);
                String sign_out_pic = c.getString(16);
                int sign_is_workday = c.getInt(17);
                int sign_soft = c.getInt(18);
                SignDayItem mItem = mSignInfo.getUserSignMap(StaffId);
                SignItem signItem = new SignItem();
                signItem.setAudit_status(audit_status);
                signItem.setSign_id(sign_id);
                signItem.setSign_is_workday(sign_is_workday);
                signItem.setSign_soft(sign_soft);
                signItem.setSign_in_time(sign_in_time);
                signItem.setSystem_in_time(system_in_time);
                signItem.setLate_time(late_time);
                signItem.setSign_in_longitude(sign_in_longitude);
                signItem.setSign_in_latitude(sign_in_latitude);
                signItem.setSign_in_addr(sign_in_addr);
                signItem.setSign_in_pic(sign_in_pic);
                signItem.setSign_out_time(sign_out_time);
                signItem.setSystem_out_time(system_out_time);
                signItem.setLeave_time(leave_time);

                signItem.setSign_out_longitude(sign_out_longitude);
                signItem.setSign_out_latitude(sign_out_latitude);
                signItem.setSign_out_addr(sign_out_addr);
                signItem.setSign_out_pic(sign_out_pic);
                mItem.addSignList(signItem);
            }
        }
        c.close();
    }


    /**
     * The list is cleared even when no rows match, so callers always see just this query's
     * results. Here time is a long, while the other sign queries take an int.
     */
    protected void querySignLogManageTime(DataBaseHelper mHelper, int teamId, int UserId, long time, ArrayList<Integer> mIntegers) {
        StringBuilder sb = new StringBuilder();
        sb.append("UserID").append(SQL_EQUAL).append(UserId).append(SQL_AND);
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        sb.append("Time").append(SQL_EQUAL).append(time);
        Cursor cursor = mHelper.getCursor("Sign_log_manage_time",
                new String[]{"sign_time"}, sb.toString(), null, null, null, null);
        mIntegers.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int sign_time = cursor.getInt(0);
                mIntegers.add(sign_time);
            }
        }
        cursor.close();
    }


    protected boolean queryIsSignLogManageTime(DataBaseHelper mHelper, int teamId, int UserId, int time) {
        StringBuilder sb = new StringBuilder();
        sb.append("UserID").append(SQL_EQUAL).append(UserId).append(SQL_AND);
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        // This check matches on the sign_time column, while querySignLogManageTime filters on
        // Time.
        sb.append("sign_time").append(SQL_EQUAL).append(time);
        Cursor cursor = mHelper.getCursor("Sign_log_manage_time",
                new String[]{"sign_time"}, sb.toString(), null, null, null, null);
        // The count is read before close, since the cursor cannot be read once closed.
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    /**
     * Returns a map from "StaffId_sign_id" to the row's _id for one user, team and check_time. The
     * map is empty when nothing matches.
     */
    protected LinkedHashMap<String, Integer> queryIsSignManage(DataBaseHelper mHelper, int teamId, int UserId, int check_time) {
        StringBuilder sb = new StringBuilder();
        sb.append("UserID").append(SQL_EQUAL).append(UserId).append(SQL_AND);
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        sb.append("Time").append(SQL_EQUAL).append(check_time);
        Cursor c = mHelper.getCursor("Sign_manage", new String[]{"StaffId", "sign_id", "_id"},
                sb.toString(), null, null, null, null);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                // The key joins StaffId and sign_id with an underscore, e.g. staff 12 and sign 3
                // give "12_3", mapped to that row's _id. If two rows share a key, the later one
                // overwrites the earlier, and the map keeps the order in which the cursor returned
                // the rows.
                StringBuilder key = new StringBuilder();
                key.append(c.getInt(0));
                key.append("_").append(c.getInt(1));
                map.put(key.toString(), c.getInt(2));
            }
        }
        c.close();
        return map;
    }


    protected boolean querySignManageIsTime(DataBaseHelper mHelper, int teamId, int UserId, int time) {
        StringBuilder sb = new StringBuilder();
        sb.append("UserID").append(SQL_EQUAL).append(UserId).append(SQL_AND);
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        sb.append("Time").append(SQL_EQUAL).append(time);
        // A null projection returns every column. Only the row count is used.
        Cursor cursor = mHelper.getCursor("Sign_manage_time",
                null, sb.toString(), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    protected ArrayList<Long> queryMemorandumNotice(DataBaseHelper mHelper, int teamId, int userId, int time) {
        ArrayList<Long> idList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Lower-case " and " works the same as SQL_AND, because SQL keywords are not
        // case-sensitive.
        sb.append("UserID").append(SQL_EQUAL).append(userId).append(" and ");
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(" and ");
        sb.append("clock_time").append(SQL_EQUAL).append(time);
        Cursor cursor = mHelper.getCursor("Memorandum",
                new String[]{"_id"}, sb.toString(), null, null, null, "Time DESC");
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                long _id = cursor.getLong(0);
                idList.add(_id);
            }
        }
        cursor.close();
        return idList;
    }


    protected ArrayList<Long> queryMemorandumNotRead(DataBaseHelper mHelper, int teamId, int userId) {
        ArrayList<Long> idList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("UserID").append(SQL_EQUAL).append(userId).append(" and ");
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(" and ");
        // Only rows whose isRead equals 1 are returned.
        sb.append("isRead").append(SQL_EQUAL).append(1);
        Cursor cursor = mHelper.getCursor("Memorandum", new String[]{"_id"}, sb.toString(), null, null, null, null);
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                long _id = cursor.getLong(0);
                idList.add(_id);
            }
        }
        cursor.close();
        return idList;
    }


    protected String querySignRestAdjustDayConfig(DataBaseHelper mHelper, int teamId, int year) {
        StringBuilder sb = new StringBuilder();
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        sb.append("config_year").append(SQL_EQUAL).append(year);
        Cursor cursor = mHelper.getCursor("sign_restadjustday_config", new String[]{"config_json"}, sb.toString(), null, null, null, null);
        // An empty string is returned when there is no row for the team and year. If several rows
        // match, only the first is used.
        String json = "";
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            json = cursor.getString(0);
        }
        cursor.close();
        return json;
    }


    protected long queryIsExistSignRestAdjustDayConfig(DataBaseHelper mHelper, int teamId, int year) {
        StringBuilder sb = new StringBuilder();
        sb.append("TeamId").append(SQL_EQUAL).append(teamId).append(SQL_AND);
        sb.append("config_year").append(SQL_EQUAL).append(year);
        Cursor cursor = mHelper.getCursor("sign_restadjustday_config", new String[]{"_id"}, sb.toString(), null, null, null, null);
        // -1 stands for no matching row. Otherwise the _id of the first matching row is returned.
        long _id = -1;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            _id = cursor.getLong(0);
        }
        cursor.close();
        return _id;
    }


    protected String querySignWorkDayConfig(DataBaseHelper mHelper, int teamId) {
        StringBuilder sb = new StringBuilder();
        sb.append("TeamId").append(SQL_EQUAL).append(teamId);
        Cursor cursor = mHelper.getCursor("sign_workday_config", new String[]{"config_json"}, sb.toString(), null, null, null, null);
        // An empty string is returned when the team has no workday config. Only the first row is
        // read.
        String json = "";
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            json = cursor.getString(0);
        }
        cursor.close();
        return json;
    }


    protected long queryIsExistSignWorkDayConfig(DataBaseHelper mHelper, int teamId) {
        StringBuilder sb = new StringBuilder();
        sb.append("TeamId").append(SQL_EQUAL).append(teamId);
        Cursor cursor = mHelper.getCursor("sign_workday_config", new String[]{"_id"}, sb.toString(), null, null, null, null);
        // -1 stands for no workday config row for this team.
        long _id = -1;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            _id = cursor.getLong(0);
        }
        cursor.close();
        return _id;
    }


    /**
     * Reloads all Location points for the user and team in ascending Time, replacing the previous
     * track list.
     */
    protected void queryLocation(DataBaseHelper mHelper, int teamId, int userId, TrackData mTrackData) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId);
        Cursor cursor = mHelper.getCursor("Location", null, where.toString(), null, null, null, "Time ASC");
        mTrackData.clearTrackList();
        if (cursor.getCount() > 0) {
            final int TIME = cursor.getColumnIndexOrThrow("Time");
            final int LONGITUDE = cursor.getColumnIndexOrThrow("longitude");
            final int LATITUDE = cursor.getColumnIndexOrThrow("latitude");
            final int REAL_TYPE = cursor.getColumnIndexOrThrow("real_type");
            final int ADDRESS = cursor.getColumnIndexOrThrow("address");
            while (cursor.moveToNext()) {
                // The defaults are reset on every row, so a value from one row never carries over
                // to the next.
                int time = 0, real_type = 0;
                double latitude = 0.0d, longitude = 0.0d;
                String address = "";
                if (TIME != -1) {
                    time = cursor.getInt(TIME);
                }
                if (LATITUDE != -1) {
                    latitude = cursor.getDouble(LATITUDE);
                }
                if (LONGITUDE != -1) {
                    longitude = cursor.getDouble(LONGITUDE);
                }
                if (REAL_TYPE != -1) {
                    real_type = cursor.getInt(REAL_TYPE);
                }
                if (ADDRESS != -1) {
                    address = cursor.getString(ADDRESS);
                }
                // Rows are read in ascending Time, so addTrackList receives times in that order.
                // Rows that share a Time are each passed to getTrackMap and addTrackList with that
                // same time.
                TrackItem item = mTrackData.getTrackMap(time);
                item.setLatitude(latitude);
                item.setLongitude(longitude);
                item.setReal_type(real_type);
                item.setAddress(address);
                mTrackData.addTrackList(time);
            }
        }
        cursor.close();
    }


    /**
     * Reloads Track points for one staff member between start_time and end_time, replacing the
     * previous track list.
     */
    protected void queryTrack(DataBaseHelper mHelper, int teamId, int userId, int staffId, int start_time, int end_time, TrackData mTrackData) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("StaffId").append(QuerySQLite.SQL_EQUAL).append(staffId).append(QuerySQLite.SQL_AND);
        where.append("Time").append(QuerySQLite.SQL_EQUAL_GREATER_THAN).append(start_time).append(QuerySQLite.SQL_AND);
        where.append("Time").append(QuerySQLite.SQL_LESS_THAN).append(end_time);
        Cursor cursor = mHelper.getCursor("Track", null,
                where.toString(), null, null, null, "Time ASC");
        mTrackData.clearTrackList();
        if (cursor.getCount() > 0) {
            final int TIME = cursor.getColumnIndexOrThrow("Time");
            final int LONGITUDE = cursor.getColumnIndexOrThrow("longitude");
            final int LATITUDE = cursor.getColumnIndexOrThrow("latitude");
            final int REAL_TYPE = cursor.getColumnIndexOrThrow("real_type");
            final int ADDRESS = cursor.getColumnIndexOrThrow("address");
            while (cursor.moveToNext()) {
                int time = 0, real_type = 0;
                double latitude = 0.0d, longitude = 0.0d;
                String address = "";
                if (TIME != -1) {
                    time = cursor.getInt(TIME);
                }
                if (LATITUDE != -1) {
                    latitude = cursor.getDouble(LATITUDE);
                }
                if (LONGITUDE != -1) {
                    longitude = cursor.getDouble(LONGITUDE);
                }
                if (REAL_TYPE != -1) {
                    real_type = cursor.getInt(REAL_TYPE);
                }
                if (ADDRESS != -1) {
                    address = cursor.getString(ADDRESS);
                }
                TrackItem item = mTrackData.getTrackMap(time);
                item.setLatitude(latitude);
                item.setLongitude(longitude);
                item.setReal_type(real_type);
                item.setAddress(address);
                mTrackData.addTrackList(time);
            }
        }
        cursor.close();
    }


    protected boolean queryIsTrackTime(DataBaseHelper mHelper, int teamId, int userId, int staffId, int time) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("StaffId").append(QuerySQLite.SQL_EQUAL).append(staffId).append(QuerySQLite.SQL_AND);
        where.append("Time").append(QuerySQLite.SQL_EQUAL).append(time);
        // Only the number of rows is used. The result is true when at least one TrackTime row
        // matches this exact time.
        Cursor cursor = mHelper.getCursor("TrackTime", null, where.toString(), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }


    protected void queryTrackInfo(DataBaseHelper mHelper, int teamId, int userId, int staffId, int start_time, int end_time, TrackData mTrackData) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("StaffId").append(QuerySQLite.SQL_EQUAL).append(staffId).append(QuerySQLite.SQL_AND);
        where.append("Time").append(QuerySQLite.SQL_EQUAL_GREATER_THAN).append(start_time).append(QuerySQLite.SQL_AND);
        where.append("Time").append(QuerySQLite.SQL_EQUAL_LESS_THAN).append(end_time);
        Cursor cursor = mHelper.getCursor("Track_Info", null,
                where.toString(), null, null, null, "Time ASC");
        // Only the time list is cleared here, not the track list, so points loaded by queryTrack
        // or queryLocation stay in place.
        mTrackData.clearTimeList();
        if (cursor.getCount() > 0) {
            final int TIME = cursor.getColumnIndexOrThrow("Time");
            final int IS_TRACK = cursor.getColumnIndexOrThrow("is_track");
            while (cursor.moveToNext()) {
                int Time = 0, is_track = 0;
                if (TIME != -1) {
                    Time = cursor.getInt(TIME);
                }
                if (IS_TRACK != -1) {
                    is_track = cursor.getInt(IS_TRACK);
                }
                // The time and is_track are kept as a pair. When a column index is -1, 0 is used
                // instead.
                mTrackData.addTimeList(Time, is_track);
            }
        }
        cursor.close();
    }


    protected long queryIsTrackInfo(DataBaseHelper mHelper, int teamId, int userId, int staffId, int time) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("StaffId").append(QuerySQLite.SQL_EQUAL).append(staffId).append(QuerySQLite.SQL_AND);
        where.append("Time").append(QuerySQLite.SQL_EQUAL).append(time);
        // Returns the _id of the first Track_Info row at exactly this time, or -1 when there is
        // none.
        Cursor cursor = mHelper.getCursor("Track_Info", new String[]{"_id"}, where.toString(), null, null, null, null);
        long RowId = -1;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                RowId = cursor.getLong(0);
            }
        }
        cursor.close();
        return RowId;
    }


    /**
     * Rebuilds the customer list from the joined customer tables. Each row refreshes the map entry
     * for its ctm_id.
     */
    protected void queryCustomer(DataBaseHelper mHelper, int teamId, int userId, CustomerData mCustomerData) {
        StringBuilder where = new StringBuilder();
        where.append("a.ctm_id").append(QuerySQLite.SQL_EQUAL).append("b.ctm_id").append(QuerySQLite.SQL_AND);
        where.append("a.UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("a.TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("b.UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("b.TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId);

        // The comma in the table list joins the two tables, and the first condition pairs rows by
        // ctm_id, so a customer needs a row in both CustomerList and Customer_Info for the same
        // user and team to appear. Rows come newest first by Time.
        Cursor cursor = mHelper.getCursor("CustomerList a,Customer_Info b", null, where.toString(), null, null, null, "Time DESC");
        mCustomerData.clearCustomerList();
        if(cursor.getCount() > 0){
            final int CTM_ID =  cursor.getColumnIndexOrThrow("ctm_id");
            final int CTM_LIST = cursor.getColumnIndexOrThrow("ctm_list");
            final int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
            final int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
            final int UNREAD = cursor.getColumnIndexOrThrow("unread");
            final int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
            final int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            final int TIME = cursor.getColumnIndexOrThrow("Time");
            final int ASSIGN_TIME = cursor.getColumnIndexOrThrow("assign_time");
            final int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
            final int SCREEN = cursor.getColumnIndexOrThrow("Screen");
            final int INITIAL = cursor.getColumnIndexOrThrow("initial");
            final int CTM_TYPE = cursor.getColumnIndexOrThrow("ctm_type");
            final int CTM_BUSINESS = cursor.getColumnIndexOrThrow("ctm_business");
            final int CTM_PROVINCE = cursor.getColumnIndexOrThrow("ctm_province");
            final int CTM_CITY = cursor.getColumnIndexOrThrow("ctm_city");
            final int CTM_ADDR = cursor.getColumnIndexOrThrow("ctm_addr");
            final int CTM_NOTE = cursor.getColumnIndexOrThrow("ctm_note");
            final int CTM_LEVEL = cursor.getColumnIndexOrThrow("ctm_level");
            final int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
            final int JOINED = cursor.getColumnIndexOrThrow("joined");
            final int UNDER = cursor.getColumnIndexOrThrow("under");
            final int JSON = cursor.getColumnIndexOrThrow("joined_user_list");
            final int UPDATE = cursor.getColumnIndexOrThrow("update_type");
            int ctm_id, leader_id, unread, mark_flag, update_time, create_time, assign_time, ctm_list;
            int ctm_type, ctm_level, under, joined, responsible;
            String leader_name, Screen, initial, ctm_name, business, join_json;
            String ctm_addr, ctm_note, city, proovince;
            while (cursor.moveToNext()){
                // All fields are reset at the top of each row so nothing leaks from the previous
                // customer. A skipped column leaves 0 or an empty string.
                ctm_id = 0; ctm_list = 0; leader_id = 0; unread = 0; mark_flag = 0; update_time = 0;
                create_time = 0; assign_time = 0;  ctm_type = 0; ctm_level = 0;
                under = 0; responsible = 0; joined = 0;
                leader_name = ""; join_json = ""; Screen = ""; initial = ""; ctm_name = ""; business = "";
                ctm_addr = ""; ctm_note = ""; city = ""; proovince = "";
                if(CTM_ID != -1) {
                    ctm_id = cursor.getInt(CTM_ID);
                }
                if(CTM_LIST != -1) {
                    ctm_list = cursor.getInt(CTM_LIST);
                }
                if(LEADER_ID != -1) {
                    leader_id = cursor.getInt(LEADER_ID);
                }
                if(LEADER_NAME != -1) {
                    leader_name = cursor.getString(LEADER_NAME);
                }
                if(UNREAD != -1) {
                    unread = cursor.getInt(UNREAD);
                }
                if(MARK_FLAG != -1) {
                    mark_flag = cursor.getInt(MARK_FLAG);
                }
                if(UPDATE_TIME != -1) {
                    update_time = cursor.getInt(UPDATE_TIME);
                }
                if(TIME != -1) {
                    // The Time column is stored as the item's creation time, and it is also the
                    // column the rows are sorted by.
                    create_time = cursor.getInt(TIME);
                }
                if(ASSIGN_TIME != -1) {
                    assign_time = cursor.getInt(ASSIGN_TIME);
                }
                if(CTM_NAME != -1) {
                    ctm_name = cursor.getString(CTM_NAME);
                }
                if(SCREEN != -1) {
                    Screen = cursor.getString(SCREEN);
                }
                if(INITIAL != -1) {
                    initial = cursor.getString(INITIAL);
                }
                if(CTM_TYPE != -1) {
                    ctm_type = cursor.getInt(CTM_TYPE);
                }
                if(CTM_BUSINESS != -1){
                    business = cursor.getString(CTM_BUSINESS);
                }
                if(CTM_PROVINCE != -1){
                    proovince = cursor.getString(CTM_PROVINCE);
                }
                if(CTM_CITY != -1){
                    city = cursor.getString(CTM_CITY);
                }
                if(CTM_ADDR != -1) {
                    ctm_addr = cursor.getString(CTM_ADDR);
                }
                if(CTM_NOTE != -1) {
                    ctm_note = cursor.getString(CTM_NOTE);
                }
                if(CTM_LEVEL != -1) {
                    ctm_level = cursor.getInt(CTM_LEVEL);
                }
                if(RESPONSIBLE != -1) {
                    responsible = cursor.getInt(RESPONSIBLE);
                }
                if(JOINED != -1) {
                    joined = cursor.getInt(JOINED);
                }
                if(UNDER != -1) {
                    under = cursor.getInt(UNDER);
                }
                if(JSON != -1) {
                    join_json = cursor.getString(JSON);
                }
                int  update = 0;
                if(UPDATE != -1) {
                    update = cursor.getInt(UPDATE);
                }
                CustomerItem item = mCustomerData.getCustomerMap(ctm_id);
                item.setLeader_id(leader_id);
                item.setLeader_name(leader_name);
                item.setUnread(unread);
                item.setMark_flag(mark_flag);
                item.setUpdate_time(update_time);
                item.setCreate_time(create_time);
                item.setCustomer_name(ctm_name);
                // Screen and initial go into setSprll1 and setSprll2 respectively.
                item.setSprll1(Screen);
                item.setSprll2(initial);
                item.setCtm_type(ctm_type);
                item.setBusiness(business);
                item.setProvince(proovince);
                item.setCity(city);
                item.setAddress(ctm_addr);
                item.setAssign_time(assign_time);
                item.setNote(ctm_note);
                item.setLevel(ctm_level);
                item.setResponsible(responsible);
                item.setJoined(joined);
                item.setJoinedJson(join_json);
                item.setUnder(under);
                item.setUpdate(update);
                // Every joined row updates its item in the customer map, but only rows whose
                // ctm_list is 1 are also added to the customer list. Rows with any other value
                // stay reachable by id and are not listed.
                if(ctm_list == 1) {
                    mCustomerData.addCustomerList(ctm_id);
                }
            }
        }
        cursor.close();
    }


    protected long queryIsCustomerInfo(DataBaseHelper mHelper, int teamId, int userId, int ctm_id) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("ctm_id").append(QuerySQLite.SQL_EQUAL).append(ctm_id);
        // Returns the first matching Customer_Info _id, or -1 when the customer has no info row
        // for this user and team.
        Cursor cursor = mHelper.getCursor("Customer_Info", new String[]{"_id"}, where.toString(), null, null, null, null);
        long RowId = -1;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                RowId = cursor.getLong(0);
            }
        }
        cursor.close();
        return RowId;
    }


    protected long queryIsCustomerList(DataBaseHelper mHelper, int teamId, int userId, int ctm_id) {
        StringBuilder where = new StringBuilder();
        where.append("TeamId").append(QuerySQLite.SQL_EQUAL).append(teamId).append(QuerySQLite.SQL_AND);
        where.append("UserID").append(QuerySQLite.SQL_EQUAL).append(userId).append(QuerySQLite.SQL_AND);
        where.append("ctm_id").append(QuerySQLite.SQL_EQUAL).append(ctm_id);
        // Returns the first matching CustomerList _id, or -1 when the customer is not listed for
        // this user and team.
        Cursor cursor = mHelper.getCursor("CustomerList", new String[]{"_id"}, where.toString(), null, null, null, null);
        long RowId = -1;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                RowId = cursor.getLong(0);
            }
        }
        cursor.close();
        return RowId;
    }


	/**
	 * Returns the CustomerList flags for one customer, or null when no row matches. Only the first
	 * row is read if several match.
	 */
	protected CustomerItem queryCustomerList(DataBaseHelper mHelper,int team_id,int user_id,int ctm_id){
		String selection = "TeamId = " + team_id + 
				" AND UserID = " + user_id + 
				" AND ctm_id = " + ctm_id;
		Cursor cursor = mHelper.getCursor("CustomerList", null, selection, null, null, null, null);
		CustomerItem item = null;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			// Column indexes are resolved only after moveToNext succeeds, so they are never looked
			// up on an empty cursor.
			final int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			final int JOINED = cursor.getColumnIndexOrThrow("joined");
			final int UNDER = cursor.getColumnIndexOrThrow("under");
			final int CTM_LIST = cursor.getColumnIndexOrThrow("ctm_list");
			item = new CustomerItem();
			int responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
			int joined = JOINED != -1 ? cursor.getInt(JOINED) : 0;
			int under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
			int is_list = CTM_LIST != -1 ? cursor.getInt(CTM_LIST) : 0;
			// The id comes from the argument rather than the row, which matches because the query
			// filters on ctm_id.
			item.setCustomer_id(ctm_id);
			item.setResponsible(responsible);
			item.setJoined(joined);
			item.setUnder(under);
			item.setIsList(is_list);
			// The cursor is closed on both branches so it is released whether or not a row was
			// found.
			cursor.close();
		}else{
			cursor.close();
		}
		return item;
	}


	/**
	 * Builds the rows for several customers of one team and user, keyed by ctm_id. mSelection goes
	 * into the IN clause exactly as given, so it must already be a comma-separated list of ids,
	 * such as "12,15,40".
	 */
	protected LinkedHashMap<Integer, CustomerItem> queryCustomerList(DataBaseHelper mHelper,int teamID,int my_id,String mSelection){
		final String sql = "SELECT * FROM CustomerList" +
				" WHERE TeamId = " + teamID + 
				" AND UserID = " + my_id + 
				" AND ctm_id in (" + mSelection + ")";
		Cursor cursor = mHelper.getCursor(sql);
		// Never returns null; with no matching rows the map stays empty. Entries keep cursor
		// order, and if a ctm_id repeats, the later row replaces the value but keeps the first
		// position.
		LinkedHashMap<Integer, CustomerItem> mCtmMap = new LinkedHashMap<Integer, CustomerItem>();
		if(cursor.getCount() > 0){
			final int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			final int JOINED = cursor.getColumnIndexOrThrow("joined");
			final int UNDER = cursor.getColumnIndexOrThrow("under");
			final int CTM_LIST = cursor.getColumnIndexOrThrow("ctm_list");
			final int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			while(cursor.moveToNext()){
				CustomerItem item = new CustomerItem();
				int responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
				int joined = JOINED != -1 ? cursor.getInt(JOINED) : 0;
				int under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
				int is_list = CTM_LIST != -1 ? cursor.getInt(CTM_LIST) : 0;
				int customer_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
				item.setCustomer_id(customer_id);
				item.setResponsible(responsible);
				item.setJoined(joined);
				item.setUnder(under);
				item.setIsList(is_list);
				mCtmMap.put(customer_id, item);
			}
		}
		// Closed after the loop in every case, including when the cursor held no rows.
		cursor.close();
		return mCtmMap;
	}


	/**
	 * Loads the full Customer_Info rows for the ids in mSelection, keyed by ctm_id. The same rules
	 * as the CustomerList overload apply: the id list is spliced in verbatim, the map is never
	 * null, and a repeated id keeps its first position but takes the last row's values.
	 */
	protected LinkedHashMap<Integer, CustomerItem> queryCustomerInfo(DataBaseHelper mHelper,int teamID,int my_id,String mSelection){
		String sql = new StringBuilder().append("SELECT * FROM ").append("Customer_Info")
				.append(" WHERE ").append("TeamId").append(" = ").append(teamID).append(" AND ")
				.append("UserID").append(" = ").append(my_id).append(" AND ")
				.append("ctm_id").append(" in (").append(mSelection).append(")")
				.toString();
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, CustomerItem> mCtmMap = new LinkedHashMap<Integer, CustomerItem>();
		if(cursor.getCount() > 0){
			final int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			final int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			final int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			final int TIME = cursor.getColumnIndexOrThrow("Time");
			final int ASSIGN_TIME = cursor.getColumnIndexOrThrow("assign_time");
			final int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			final int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			final int INITIAL = cursor.getColumnIndexOrThrow("initial");
			final int CTM_TYPE = cursor.getColumnIndexOrThrow("ctm_type");
			final int CTM_BUSINESS = cursor.getColumnIndexOrThrow("ctm_business");
			final int CTM_PROVINCE = cursor.getColumnIndexOrThrow("ctm_province");
			final int CTM_CITY = cursor.getColumnIndexOrThrow("ctm_city");
			final int CTM_ADDR = cursor.getColumnIndexOrThrow("ctm_addr");
			final int CTM_NOTE = cursor.getColumnIndexOrThrow("ctm_note");
			final int CTM_LEVEL = cursor.getColumnIndexOrThrow("ctm_level");
			final int JSON = cursor.getColumnIndexOrThrow("joined_user_list");
			final int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			final int UNREAD = cursor.getColumnIndexOrThrow("unread");
			final int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			final int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			while(cursor.moveToNext()){
				CustomerItem item = new CustomerItem();
				int customer_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
				int leader_id = LEADER_ID != -1 ? cursor.getInt(LEADER_ID) : 0;
				String leader_name = LEADER_NAME != -1 ? cursor.getString(LEADER_NAME) : "";
				// Time is read as an int and assign_time as a long. Both end up in setAssign_time,
				// for example a stored assign_time of 0 with Time 1500 gives an assign time of
				// 1500.
				int create_time = TIME != -1 ? cursor.getInt(TIME) : 0;
				long assign_time = ASSIGN_TIME != -1 ? cursor.getLong(ASSIGN_TIME) : 0l;
				String customer_name = CTM_NAME != -1 ? cursor.getString(CTM_NAME) : "";
				String sprll_1 = SCREEN != -1 ? cursor.getString(SCREEN) : "";
				String sprll_2 = INITIAL != -1 ? cursor.getString(INITIAL) : "";
				int ctm_type = CTM_TYPE != -1 ? cursor.getInt(CTM_TYPE) : 0;
				String business = CTM_BUSINESS != -1 ? cursor.getString(CTM_BUSINESS) : "";
				String province = CTM_PROVINCE != -1 ? cursor.getString(CTM_PROVINCE) : "";
				String city = CTM_CITY != -1 ? cursor.getString(CTM_CITY) : "";
				String address = CTM_ADDR != -1 ? cursor.getString(CTM_ADDR) : "";
				String note = CTM_NOTE != -1 ? cursor.getString(CTM_NOTE) : "";
				int level = CTM_LEVEL != -1 ? cursor.getInt(CTM_LEVEL) : 0;
				String joined_json = JSON != -1 ? cursor.getString(JSON) : "";
				int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
				int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;
				int mark_flag = MARK_FLAG != -1 ? cursor.getInt(MARK_FLAG) : 0;
				int update_flag = UPDATE != -1 ? cursor.getInt(UPDATE) : 0;
				item.setCustomer_id(customer_id);
				item.setLeader_id(leader_id);
				item.setLeader_name(leader_name);
				item.setCreate_time(create_time);
				// Fall back to the creation time when no assign time is stored
				if(assign_time == 0){
					item.setAssign_time(create_time);
				}else{
					item.setAssign_time(assign_time);
				}
				item.setCustomer_name(customer_name);
				item.setSprll1(sprll_1);
				item.setSprll2(sprll_2);
				item.setCtm_type(ctm_type);
				item.setBusiness(business);
				item.setProvince(province);
				item.setCity(city);
				item.setAddress(address);
				item.setNote(note);
				item.setLevel(level);
				item.setJoinedJson(joined_json);
				item.setUpdate_time(update_time);
				item.setUnread(unread);
				item.setMark_flag(mark_flag);
				item.setUpdate(update_flag);
				mCtmMap.put(customer_id, item);
			}
		}
		cursor.close();
		return mCtmMap;
	}


	/**
	 * Returns one customer's Customer_Info row, or null when none matches. The ids are passed as
	 * bound string arguments instead of being concatenated into the selection.
	 */
	protected CustomerItem queryCustomerInfo(DataBaseHelper mHelper,int teamID,int my_id,int ctm_id){
		String selection = "TeamId = ? AND "
				+ "UserID = ? AND "
				+ "ctm_id = ?";
		String[] selectionArgs = {teamID + "",my_id + "",ctm_id + ""};
		Cursor cursor = mHelper.getCursor("Customer_Info",
				null, selection, selectionArgs, null, null, null);
		CustomerItem item = null;
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			final int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			final int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			final int TIME = cursor.getColumnIndexOrThrow("Time");
			final int ASSIGN_TIME = cursor.getColumnIndexOrThrow("assign_time");
			final int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			final int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			final int INITIAL = cursor.getColumnIndexOrThrow("initial");
			final int CTM_TYPE = cursor.getColumnIndexOrThrow("ctm_type");
			final int CTM_BUSINESS = cursor.getColumnIndexOrThrow("ctm_business");
			final int CTM_PROVINCE = cursor.getColumnIndexOrThrow("ctm_province");
			final int CTM_CITY = cursor.getColumnIndexOrThrow("ctm_city");
			final int CTM_ADDR = cursor.getColumnIndexOrThrow("ctm_addr");
			final int CTM_NOTE = cursor.getColumnIndexOrThrow("ctm_note");
			final int CTM_LEVEL = cursor.getColumnIndexOrThrow("ctm_level");
			final int JSON = cursor.getColumnIndexOrThrow("joined_user_list");
			final int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			final int UNREAD = cursor.getColumnIndexOrThrow("unread");
			final int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			final int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			item = new CustomerItem();
			int leader_id = LEADER_ID != -1 ? cursor.getInt(LEADER_ID) : 0;
			String leader_name = LEADER_NAME != -1 ? cursor.getString(LEADER_NAME) : "";
			int create_time = TIME != -1 ? cursor.getInt(TIME) : 0;
			long assign_time = ASSIGN_TIME != -1 ? cursor.getLong(ASSIGN_TIME) : 0l;
			String customer_name = CTM_NAME != -1 ? cursor.getString(CTM_NAME) : "";
			String sprll_1 = SCREEN != -1 ? cursor.getString(SCREEN) : "";
			String sprll_2 = INITIAL != -1 ? cursor.getString(INITIAL) : "";
			int ctm_type = CTM_TYPE != -1 ? cursor.getInt(CTM_TYPE) : 0;
			String business = CTM_BUSINESS != -1 ? cursor.getString(CTM_BUSINESS) : "";
			String province = CTM_PROVINCE != -1 ? cursor.getString(CTM_PROVINCE) : "";
			String city = CTM_CITY != -1 ? cursor.getString(CTM_CITY) : "";
			String address = CTM_ADDR != -1 ? cursor.getString(CTM_ADDR) : "";
			String note = CTM_NOTE != -1 ? cursor.getString(CTM_NOTE) : "";
			int level = CTM_LEVEL != -1 ? cursor.getInt(CTM_LEVEL) : 0;
			String joined_json = JSON != -1 ? cursor.getString(JSON) : "";
			int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
			int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;
			int mark_flag = MARK_FLAG != -1 ? cursor.getInt(MARK_FLAG) : 0;
			int update_flag = UPDATE != -1 ? cursor.getInt(UPDATE) : 0;
			// The id is taken from the argument; the selection guarantees the row has the same
			// ctm_id.
			item.setCustomer_id(ctm_id);
			item.setLeader_id(leader_id);
			item.setLeader_name(leader_name);
			item.setCreate_time(create_time);
			// Fall back to the creation time when no assign time is stored
			if(assign_time == 0){
				item.setAssign_time(create_time);
			}else{
				item.setAssign_time(assign_time);
			}
			item.setCustomer_name(customer_name);
			item.setSprll1(sprll_1);
			item.setSprll2(sprll_2);
			item.setCtm_type(ctm_type);
			item.setBusiness(business);
			item.setProvince(province);
			item.setCity(city);
			item.setAddress(address);
			item.setNote(note);
			item.setLevel(level);
			item.setJoinedJson(joined_json);
			item.setUpdate_time(update_time);
			item.setUnread(unread);
			item.setMark_flag(mark_flag);
			item.setUpdate(update_flag);
			// Closed in both branches so a missing row also releases the cursor.
			cursor.close();
		}else{
			cursor.close();
		}
		return item;
	}


	/**
	 * Rebuilds one customer's contacter list from the join of Customer_Contacter_Info and
	 * Contacter_Info on ctt_id. Both tables are filtered to the same user and team so links from
	 * other accounts are not joined in.
	 */
	protected void queryContacter(DataBaseHelper mHelper,int team_id,int user_id,int ctm_id,CustomerData mCustomerData){
		String sql = new StringBuilder().append("SELECT * FROM ").append("Customer_Contacter_Info")
				.append(" a,").append("Contacter_Info")
				.append(" b").append(" WHERE a.").append("ctm_id").append(" = ")
				.append(ctm_id).append(" AND a.").append("UserID")
				.append(" = ").append(user_id).append(" AND a.").append("TeamId")
				.append(" = ").append(team_id).append(" AND b.").append("UserID")
				.append(" = ").append(user_id).append(" AND b.").append("TeamId")
				.append(" = ").append(team_id).append(" AND a.").append("ctt_id")
				.append(" = b.").append("ctt_id").append(" ORDER BY ")
				.append("update_time").append(" DESC")
				.toString();
		Cursor cursor = mHelper.getCursor(sql);
		// The list is cleared before the query result is checked, so a customer with no linked
		// rows ends up with an empty list, not the previous one.
		mCustomerData.getCustomerMap(ctm_id).clearContacterList();
		if(cursor.getCount() > 0){
			final int CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			final int CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			final int JOB = cursor.getColumnIndexOrThrow("ctt_job");
			final int TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			final int MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			final int EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			final int BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			final int HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			final int NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			final int ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			final int SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			// Rows arrive newest update_time first, and addContacterList is called in that order,
			// so the list is ordered by descending update_time.
			while(cursor.moveToNext()){
				int contacter_id = CTT_ID != -1 ? cursor.getInt(CTT_ID) : 0;
				String contacter_name = CONTACTER != -1 ? cursor.getString(CONTACTER) : "";
				String job = JOB != -1 ? cursor.getString(JOB) : "";
				String tele = TELE != -1 ? cursor.getString(TELE) : "";
				String mobile = MOBILE != -1 ? cursor.getString(MOBILE) : "";
				String email = EMAIL != -1 ? cursor.getString(EMAIL) : "";
				String birthday = BIRTHDAY != -1 ? cursor.getString(BIRTHDAY) : "";
				String hobby = HOBBY != -1 ? cursor.getString(HOBBY) : "";
				String note = NOTE != -1 ? cursor.getString(NOTE) : "";
				String address = ADDR != -1 ? cursor.getString(ADDR) : "";
				int sex = SEX != -1 ? cursor.getInt(SEX) : 0;
				// The fields are written onto the object returned by getContacterMap rather than a
				// new one. Its customer id is overwritten with this ctm_id on every read.
				ContacterItem item = mCustomerData.getContacterMap(contacter_id);
				item.setContacter_name(contacter_name);
				item.setJob(job);
				item.setTele(tele);
				item.setMobile(mobile);
				item.setEmail(email);
				item.setBirthday(birthday);
				item.setHobby(hobby);
				item.setNote(note);
				item.setAddress(address);
				item.setSex(sex);
				item.setCustomer_id(ctm_id);
				mCustomerData.getCustomerMap(ctm_id).addContacterList(contacter_id);
			}
		}
		cursor.close();
	}


	/**
	 * Returns null when no Contacter_Info row matches; when several match, only the first row is
	 * read. The contacter id is taken from the ctt_id argument, not from the row.
	 */
	protected ContacterItem queryContacterInfo(DataBaseHelper mHelper, int teamId, int userId, int ctt_id){
		Cursor cursor = mHelper.getCursor("Contacter_Info", null, "TeamId = "+teamId+" AND UserID = "+userId+" AND ctt_id = "+ctt_id, null, null, null, null);
		ContacterItem item = null;
		// Retrieve the first matching record
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {

			// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
			// every column named below must exist in Contacter_Info.
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int ctm_id = (CTM_ID != -1) ? cursor.getInt(CTM_ID) : 0;

			int CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			String contacter = (CONTACTER != -1) ? cursor.getString(CONTACTER) : "";

			int JOB = cursor.getColumnIndexOrThrow("ctt_job");
			String job = (JOB != -1) ? cursor.getString(JOB) : "";

			int TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			String tele = (TELE != -1) ? cursor.getString(TELE) : "";

			int MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			String mobile = (MOBILE != -1) ? cursor.getString(MOBILE) : "";

			int EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			String email = (EMAIL != -1) ? cursor.getString(EMAIL) : "";


			int BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			String birthday = (BIRTHDAY != -1) ? cursor.getString(BIRTHDAY) : "";


			int HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			String hobby = (HOBBY != -1) ? cursor.getString(HOBBY) : "";


			int NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			String note = (NOTE != -1) ? cursor.getString(NOTE) : "";


			int ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			String addr = (ADDR != -1) ? cursor.getString(ADDR) : "";

			int SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			int sex = (SEX != -1) ? cursor.getInt(SEX) : 0;

			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int updateTime = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;

			item = new ContacterItem();
			item.setContacter_id(ctt_id);
			item.setContacter_name(contacter);
			item.setJob(job);
			item.setTele(tele);
			item.setMobile(mobile);
			item.setEmail(email);
			item.setBirthday(birthday);
			item.setHobby(hobby);
			item.setNote(note);
			item.setAddress(addr);
			item.setSex(sex);
			item.setCustomer_id(ctm_id);
			item.setUpdate_time(updateTime);

			// The cursor is closed on both branches before returning, so the caller gets only the
			// item and never the cursor.
			cursor.close();

		} else {
			cursor.close();
		}
		return item;

	}


	/**
	 * Query the business opportunities attached to a single customer.
	 */
	protected void queryBusiness(DataBaseHelper mHelper, int teamId, int userId, int ctm_id, CustomerData mCustomerData) {
		// Build the SQL statement
		StringBuilder sb = new StringBuilder();
		// Joins Customer_Business_Info (a) with Business_Info (b) on business_id. Both sides are
		// limited to the same user and team, and the customer filter applies to b.ctm_id.
		sb.append("SELECT * FROM ");
		sb.append("Customer_Business_Info");
		sb.append(" a,");
		sb.append("Business_Info");
		sb.append(" b WHERE b.ctm_id = ");
		sb.append(ctm_id);
		sb.append(" AND a.");
		sb.append("UserID");
		sb.append(" = ");
		sb.append(userId);
		sb.append(" AND a.");
		sb.append("TeamId");
		sb.append(" = ");
		sb.append(teamId);
		sb.append(" AND b.");
		sb.append("UserID");
		sb.append(" = ");
		sb.append(userId);
		sb.append(" AND b.");
		sb.append("TeamId");
		sb.append(" = ");
		sb.append(teamId);
		sb.append(" AND a.");
		sb.append("business_id");
		sb.append(" = b.");
		sb.append("business_id");
		// Rows come back newest first. Ids are appended to the customer's list in this order, so
		// the list ends up newest first.
		sb.append(" ORDER BY ");
		sb.append("update_time");
		sb.append(" DESC");

		Cursor cursor = mHelper.getCursor(sb.toString());

		// Clear the customer's business opportunity list
		mCustomerData.getCustomerMap(ctm_id).clearBusinessList();
		// The customer's list was emptied just above, so a query with no rows leaves it empty
		// rather than stale.
		if (cursor.getCount() > 0) {
			// Every column listed here must be present in the joined result, or
			// getColumnIndexOrThrow throws before any row is read.
			int BUSINESS_ID = cursor.getColumnIndexOrThrow("business_id");
			int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
			int PRESELL = cursor.getColumnIndexOrThrow("presell");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
			int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int JOINED = cursor.getColumnIndexOrThrow("joined");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");

			// A fresh cursor sits before the first row, so moveToNext visits the first row on the
			// first pass.
			while (cursor.moveToNext()) {
				int business_id = (BUSINESS_ID != -1) ? cursor.getInt(BUSINESS_ID) : 0;
				String business_name = (BUSINESS_NAME != -1) ? cursor.getString(BUSINESS_NAME) : "";
				String presell = (PRESELL != -1) ? cursor.getString(PRESELL) : "";
				long deal_date = (DEAL_DATE != -1) ? cursor.getLong(DEAL_DATE) : 0;
				int sell_step = (SELL_STEP != -1) ? cursor.getInt(SELL_STEP) : 0;
				int leader = (LEADER_ID != -1) ? cursor.getInt(LEADER_ID) : 0;
				String leaderName = (LEADER_NAME != -1) ? cursor.getString(LEADER_NAME) : "";
				String business_note = (BUSINESS_NOTE != -1) ? cursor.getString(BUSINESS_NOTE) : "";
				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int mark_flag = (MARK_FLAG != -1) ? cursor.getInt(MARK_FLAG) : 0;
				int under = (UNDER != -1) ? cursor.getInt(UNDER) : 0;
				int joined = (JOINED != -1) ? cursor.getInt(JOINED) : 0;
				int responsible = (RESPONSIBLE != -1) ? cursor.getInt(RESPONSIBLE) : 0;
				String ctm_name = (CTM_NAME != -1) ? cursor.getString(CTM_NAME) : "";
				String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
				String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
				int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
				int update = (UPDATE != -1) ? cursor.getInt(UPDATE) : 0;
				int unread = (UNREAD != -1) ? cursor.getInt(UNREAD) : 0;

				// Get the business opportunity item
				BusinessItem item = mCustomerData.getBusinessMap(business_id);
				// Fields are set on whatever item getBusinessMap returns for this id. Running the
				// query again overwrites them with the current row values.
				item.setBusiness_name(business_name);
				item.setUnread(unread);
				item.setPresell(presell);
				item.setDeal_date(deal_date);
				item.setSell_step(sell_step);
				item.setLeader(leader);
				item.setLeader_name(leaderName);
				item.setBusiness_note(business_note);
				item.setUpdate_time(update_time);
				item.setMark_flag(mark_flag);
				item.setUnder(under);
				item.setJoined(joined);
				item.setResponsible(responsible);

				// If the customer data is not cached, store it and its spellings
				if (!mCustomerData.containsCustomerMap(ctm_id)&&!TextUtils.isEmpty(ctm_name)) {
					// The name and spellings are written only the first time this customer id is
					// seen with a non-empty name. Later rows leave an existing entry as it is.
					CustomerItem mCustomerItem = mCustomerData.getCustomerMap(ctm_id);
					// getSpells must return at least two elements, because index 0 and index 1 are
					// both read.
					String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
					mCustomerItem.setCustomer_name(ctm_name);
					mCustomerItem.setSprll1(sprll[0]);
					mCustomerItem.setSprll2(sprll[1]);
				}
				item.setCustomer_id(ctm_id);
				// The business item's spellings come from the stored Screen and initial columns.
				// They are not computed from the name here.
				item.setSprll1(Screen);
				item.setSprll2(initial);
				item.setCreate_time(time);
				item.setUpdate(update);

				// Add the item to the attached business opportunity list
				mCustomerData.getCustomerMap(ctm_id).addBusinessList(business_id);
			}
		}
		cursor.close();
	}


	/**
	 * Query all business opportunities the user is responsible for or is under
	 */
	protected void queryBusinessAllList(DataBaseHelper mHelper, int teamId, int userId, CustomerData mCustomerData) {
		// Build the SQL statement
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ");
		sb.append("Customer_Business_Info");
		sb.append(" a,");
		sb.append("Business_Info");
		sb.append(" b WHERE a.");
		sb.append("UserID");
		sb.append(" = ");
		sb.append(userId);
		sb.append(" AND a.");
		sb.append("UserID");
		sb.append(" = b.");
		sb.append("UserID");
		sb.append(" AND a.");
		sb.append("TeamId");
		sb.append(" = ");
		sb.append(teamId);
		sb.append(" AND a.");
		sb.append("TeamId");
		sb.append(" = b.");
		sb.append("TeamId");
		sb.append(" AND a.");
		sb.append("business_id");
		sb.append(" = b.");
		sb.append("business_id");
		// A row qualifies when either flag equals 1. Any other value in both columns excludes the
		// row.
		sb.append(" AND (a.");
		sb.append("responsible");
		sb.append(" = 1");
		sb.append(" OR a.");
		sb.append("under");
		sb.append(" = 1)");
		sb.append(" ORDER BY ");
		sb.append("update_time");
		sb.append(" DESC");

		Cursor cursor = mHelper.getCursor(sb.toString());

		// Clear the business opportunity list
		mCustomerData.clearBusinessList();
		// The shared list was cleared just above, so no matching rows leaves it empty.
		if (cursor.getCount() > 0) {
			int BUSINESS_ID = cursor.getColumnIndexOrThrow("business_id");
			int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
			int PRESELL = cursor.getColumnIndexOrThrow("presell");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
			int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int JOINED = cursor.getColumnIndexOrThrow("joined");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int CTM_NAME = cursor.getColumnIndexOrThrow("ctm_name");
			// Unlike queryBusiness, ctm_id comes from each row, so one call can touch many
			// customers.
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");

			while (cursor.moveToNext()) {
				int business_id = (BUSINESS_ID != -1) ? cursor.getInt(BUSINESS_ID) : 0;
				String business_name = (BUSINESS_NAME != -1) ? cursor.getString(BUSINESS_NAME) : "";
				String presell = (PRESELL != -1) ? cursor.getString(PRESELL) : "";
				long deal_date = (DEAL_DATE != -1) ? cursor.getLong(DEAL_DATE) : 0;
				int sell_step = (SELL_STEP != -1) ? cursor.getInt(SELL_STEP) : 0;
				int leader = (LEADER_ID != -1) ? cursor.getInt(LEADER_ID) : 0;
				String leaderName = (LEADER_NAME != -1) ? cursor.getString(LEADER_NAME) : "";
				String business_note = (BUSINESS_NOTE != -1) ? cursor.getString(BUSINESS_NOTE) : "";
				int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
				int mark_flag = (MARK_FLAG != -1) ? cursor.getInt(MARK_FLAG) : 0;
				int under = (UNDER != -1) ? cursor.getInt(UNDER) : 0;
				int joined = (JOINED != -1) ? cursor.getInt(JOINED) : 0;
				int responsible = (RESPONSIBLE != -1) ? cursor.getInt(RESPONSIBLE) : 0;
				// A row whose ctm_id column reads 0 is stored under customer id 0.
				int ctm_id = (CTM_ID != -1) ? cursor.getInt(CTM_ID) : 0;
				int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
				String ctm_name = (CTM_NAME != -1) ? cursor.getString(CTM_NAME) : "";
				String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
				String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
				int update = (UPDATE != -1) ? cursor.getInt(UPDATE) : 0;
				int unread = (UNREAD != -1) ? cursor.getInt(UNREAD) : 0;

				// Get the business opportunity item
				BusinessItem item = mCustomerData.getBusinessMap(business_id);
				item.setBusiness_name(business_name);
				item.setUnread(unread);
				item.setPresell(presell);
				item.setDeal_date(deal_date);
				item.setSell_step(sell_step);
				item.setLeader(leader);
				item.setLeader_name(leaderName);
				item.setBusiness_note(business_note);
				item.setUpdate_time(update_time);
				item.setMark_flag(mark_flag);
				item.setUnder(under);
				item.setJoined(joined);
				item.setResponsible(responsible);

				// If the customer item is not cached, store it and its spellings
				if (!mCustomerData.containsCustomerMap(ctm_id)&&!TextUtils.isEmpty(ctm_name)) {
					CustomerItem mCustomerItem = mCustomerData.getCustomerMap(ctm_id);
					String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
					mCustomerItem.setCustomer_name(ctm_name);
					mCustomerItem.setSprll1(sprll[0]);
					mCustomerItem.setSprll2(sprll[1]);
				}
				item.setCustomer_id(ctm_id);
				item.setSprll1(Screen);
				item.setSprll2(initial);
				item.setCreate_time(time);
				item.setUpdate(update);

				// Add the item to the business opportunity list
				mCustomerData.addBusinessList(business_id);
			}
		}
		cursor.close();
	}


	/**
	 * Returns the ids among busIdSqlStr whose business records are stored
	 * in the local database.
	 */
	protected ArrayList<Integer> queryBusinessIsExits(DataBaseHelper mHelper, int teamId, int userId,
			String busIdSqlStr) {

		// busIdSqlStr is placed directly after "in", so it must already be a parenthesised list.
		// For example, "(3,7,9)" gives "business_id in (3,7,9)".
		Cursor cursor = mHelper.getCursor("Business_Info", new String[] { "business_id" },
				"TeamId = " + teamId + " AND UserID = " + userId + " AND business_id in " + busIdSqlStr, null,
				null, null, null);
		// An empty list, never null, is returned when none of the ids are stored.
		ArrayList<Integer> busIdList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int bus_id = cursor.getInt(0);
				// Skips an id already collected, so each id appears once even if several rows
				// share it. Ids keep the order the cursor returns them in.
				if(!busIdList.contains(bus_id)){
					busIdList.add(bus_id);
				}
			}
		}
		cursor.close();
		return busIdList;
	}


	/**
	 * Query the information of a single business opportunity
	 */
	protected BusinessItem queryBusinessInfo(DataBaseHelper mHelper, int teamId, int userId, int business_id) {

		// Unlike the other queries, the values here are passed as bound arguments converted to
		// strings.
		Cursor cursor = mHelper.getCursor("Business_Info", null, "TeamId = ? AND UserID = ? AND business_id = ?",
				new String[]{teamId + "", userId + "", business_id + ""}, null, null, null);
		BusinessItem item = null;
		// Only the first matching row is read. The result is null when there is none.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
			int PRESELL = cursor.getColumnIndexOrThrow("presell");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
			int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
			int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			// Every column listed must exist in Business_Info, or getColumnIndexOrThrow throws.
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
			int TIME = cursor.getColumnIndexOrThrow("Time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");

			String business_name = (BUSINESS_NAME != -1) ? cursor.getString(BUSINESS_NAME) : "";
			String presell = (PRESELL != -1) ? cursor.getString(PRESELL) : "";
			long deal_date = (DEAL_DATE != -1) ? cursor.getLong(DEAL_DATE) : 0;
			int sell_step = (SELL_STEP != -1) ? cursor.getInt(SELL_STEP) : 0;
			int leader = (LEADER_ID != -1) ? cursor.getInt(LEADER_ID) : 0;
			String leaderName = (LEADER_NAME != -1) ? cursor.getString(LEADER_NAME) : "";
			String business_note = (BUSINESS_NOTE != -1) ? cursor.getString(BUSINESS_NOTE) : "";
			int update_time = (UPDATE_TIME != -1) ? cursor.getInt(UPDATE_TIME) : 0;
			int time = (TIME != -1) ? cursor.getInt(TIME) : 0;
			int ctm_id = (CTM_ID != -1) ? cursor.getInt(CTM_ID) : 0;
			int mark_flag = (MARK_FLAG != -1) ? cursor.getInt(MARK_FLAG) : 0;
			String Screen = (SCREEN != -1) ? cursor.getString(SCREEN) : "";
			String initial = (INITIAL != -1) ? cursor.getString(INITIAL) : "";
			int update = (UPDATE != -1) ? cursor.getInt(UPDATE) : 0;
			int unread = (UNREAD != -1) ? cursor.getInt(UNREAD) : 0;

			// Create the business opportunity item
			item = new BusinessItem();
			item.setUnread(unread);
			// The id comes from the business_id argument rather than from a column.
			item.setBusiness_id(business_id);
			item.setBusiness_name(business_name);
			item.setPresell(presell);
			item.setDeal_date(deal_date);
			item.setSell_step(sell_step);
			item.setLeader(leader);
			item.setLeader_name(leaderName);
			item.setBusiness_note(business_note);
			item.setUpdate_time(update_time);
			item.setCustomer_id(ctm_id);
			item.setSprll1(Screen);
			item.setSprll2(initial);
			item.setMark_flag(mark_flag);
			item.setCreate_time(time);
			item.setUpdate(update);
			cursor.close();

		} else {
			cursor.close();
		}

		// Null means no stored row for this team, user and business id.
		return item;
	}


    /**
     * Builds a map of business id to BusinessItem from Customer_Business_Info, keeping the
     * cursor's row order. Only responsible, under, joined, ctm_id and business_id are filled in.
     * An empty result gives an empty map.
     */
    protected LinkedHashMap<Integer, BusinessItem> queryBusinessList(DataBaseHelper mHelper, int teamId, int userId, String selection){
        LinkedHashMap<Integer, BusinessItem> mBusMap = new LinkedHashMap<Integer, BusinessItem>();
        // The selection is pasted into IN (...) as is, so the caller passes an already
        // comma-joined id list, such as "3,7,12".
        String sql = "SELECT * FROM Customer_Business_Info WHERE TeamId = "+teamId+ " AND UserID = "+ userId+" AND business_id in ("+ selection+")";
        Cursor cursor = mHelper.getCursor(sql);
        if(cursor.getCount() > 0){
            int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
            int UNDER = cursor.getColumnIndexOrThrow("under");
            int JOINED = cursor.getColumnIndexOrThrow("joined");
            int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
            int BUS_ID = cursor.getColumnIndexOrThrow("business_id");

            while(cursor.moveToNext()) {
                int responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
                int under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
                int joined = JOINED != -1 ? cursor.getInt(JOINED) : 0;
                int ctm_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
                int businessId = BUS_ID != -1 ? cursor.getInt(BUS_ID) : 0;

                BusinessItem item = new BusinessItem();
                item.setBusiness_id(businessId);
                item.setUnder(under);
                item.setJoined(joined);
                item.setResponsible(responsible);
                item.setCustomer_id(ctm_id);
                // If a business_id occurs in more than one row, the later row replaces the earlier
                // item but keeps the key's first position.
                mBusMap.put(businessId, item);
            }
        }
        cursor.close();
        return mBusMap;
    }


    /**
     * Builds a map of business id to the full BusinessItem from Business_Info, in cursor order,
     * using the same id-list selection as queryBusinessList.
     */
    protected LinkedHashMap<Integer, BusinessItem> queryBusinessInfo(DataBaseHelper mHelper, int teamId, int userId, String selection){
        LinkedHashMap<Integer, BusinessItem> mBusMap = new LinkedHashMap<Integer, BusinessItem>();
        String sql = "SELECT * FROM Business_Info WHERE TeamId = "+teamId+ " AND UserID = "+ userId+" AND business_id in ("+ selection+")";
        Cursor cursor = mHelper.getCursor(sql);
        if(cursor.getCount() > 0){
            int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
            int BUSINESS_NAME = cursor.getColumnIndexOrThrow("business_name");
            int PRESELL = cursor.getColumnIndexOrThrow("presell");
            int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
            int SELL_STEP = cursor.getColumnIndexOrThrow("sell_step");
            int LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
            int LEADER_NAME = cursor.getColumnIndexOrThrow("leader_name");
            int BUSINESS_NOTE = cursor.getColumnIndexOrThrow("business_note");
            int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
            int SCREEN = cursor.getColumnIndexOrThrow("Screen");
            int INITIAL = cursor.getColumnIndexOrThrow("initial");
            int MARK_FLAG = cursor.getColumnIndexOrThrow("mark_flag");
            int TIME = cursor.getColumnIndexOrThrow("Time");
            int UPDATE = cursor.getColumnIndexOrThrow("update_type");
            int UNREAD = cursor.getColumnIndexOrThrow("unread");

            while(cursor.moveToNext()){
                int bus_id = BUS_ID != -1 ? cursor.getInt(BUS_ID) : 0;
                String business_name = BUSINESS_NAME != -1 ? cursor.getString(BUSINESS_NAME) : "";
                String presell = PRESELL != -1 ? cursor.getString(PRESELL) : "";
                long deal_date = DEAL_DATE != -1 ? cursor.getLong(DEAL_DATE) : 0;
                int sell_step = SELL_STEP != -1 ? cursor.getInt(SELL_STEP) : 0;
                int leader = LEADER_ID != -1 ? cursor.getInt(LEADER_ID) : 0;
                String leader_name = LEADER_NAME != -1 ? cursor.getString(LEADER_NAME) : "";
                String business_note = BUSINESS_NOTE != -1 ? cursor.getString(BUSINESS_NOTE) : "";
                int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
                int time = TIME != -1 ? cursor.getInt(TIME) : 0;
                int ctm_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
                int mark_flag = MARK_FLAG != -1 ? cursor.getInt(MARK_FLAG) : 0;
                String Screen = SCREEN != -1 ? cursor.getString(SCREEN) : "";
                String initial = INITIAL != -1 ? cursor.getString(INITIAL) : "";
                int update = UPDATE != -1 ? cursor.getInt(UPDATE) : 0;
                int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;

                BusinessItem item = new BusinessItem();
                // Screen and initial go to sprll1 and sprll2, and the Time column becomes the
                // create time.
                item.setUnread(unread);
                item.setBusiness_id(bus_id);
                item.setBusiness_name(business_name);
                item.setPresell(presell);
                item.setDeal_date(deal_date);
                item.setSell_step(sell_step);
                item.setLeader(leader);
                item.setLeader_name(leader_name);
                item.setBusiness_note(business_note);
                item.setUpdate_time(update_time);
                item.setCustomer_id(ctm_id);
                item.setSprll1(Screen);
                item.setSprll2(initial);
                item.setMark_flag(mark_flag);
                item.setCreate_time(time);
                item.setUpdate(update);
                // A repeated bus_id overwrites the earlier item.
                mBusMap.put(bus_id, item);
            }
        }
        cursor.close();
        return mBusMap;
    }


    /**
     * Returns the first matching Customer_Business_Info row as an item, or null when there is no
     * match. Every branch closes the cursor.
     */
    protected BusinessItem queryBusinessListItem(DataBaseHelper mHelper, int teamId, int userId, int business_id) {
        Cursor cursor = mHelper.getCursor("Customer_Business_Info",
                null,
                "TeamId = ? AND UserID = ? AND business_id = ?",
                new String[]{teamId+"", userId+"", business_id+""},
                null,null,null);
        BusinessItem item = null;
        if(cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
                int UNDER = cursor.getColumnIndexOrThrow("under");
                int JOINED = cursor.getColumnIndexOrThrow("joined");
                int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
                int responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
                int under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
                int joined = JOINED != -1 ? cursor.getInt(JOINED) : 0;
                int ctm_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;

                item = new BusinessItem();
                // The id comes from the argument rather than the row, because the where clause
                // already restricts rows to that business_id.
                item.setBusiness_id(business_id);
                item.setUnder(under);
                item.setJoined(joined);
                item.setResponsible(responsible);
                item.setCustomer_id(ctm_id);
                cursor.close();
            }else{
                cursor.close();
            }
        }else{
            cursor.close();
        }
        return item;
    }


    /**
     * Rebuilds the contacter id list of the business held in mData and fills the matching
     * ContacterItems in place. It returns nothing.
     */
    protected void queryBusinessContacter(DataBaseHelper mHelper, int teamId, int userId, int bus_id, CustomerData mData) {
        // The join yields two copies of ctt_id, UserID and TeamId. The join condition and the
        // filters make both copies equal, so it does not matter which index getColumnIndexOrThrow
        // picks.
        String sql = "SELECT * FROM Business_Contacter_Info a,Contacter_Info b WHERE " +
                "a.business_id = "+bus_id+" AND a.UserID = "+userId+" AND a.TeamId = "+teamId+
                " AND b.UserID = "+userId+" AND b.TeamId = "+teamId+" AND a.ctt_id = b.ctt_id"+
                " ORDER BY update_time DESC";
        Cursor cursor = mHelper.getCursor(sql);
        // The list is cleared before the query, so a business with no contacters ends up with an
        // empty list instead of stale ids.
        mData.getBusinessMap(bus_id).clearContacterList();
        if(cursor.getCount() > 0){
            int CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
            int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
            int CONTACTER = cursor.getColumnIndexOrThrow("contacter");
            int JOB = cursor.getColumnIndexOrThrow("ctt_job");
            int TELE = cursor.getColumnIndexOrThrow("ctt_tele");
            int MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
            int EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
            int BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
            int HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
            int NOTE = cursor.getColumnIndexOrThrow("ctt_note");
            int ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
            int SEX = cursor.getColumnIndexOrThrow("ctt_sex");
            while(cursor.moveToNext()){
                int ctt_id = CTT_ID != -1 ? cursor.getInt(CTT_ID) : 0;
                int ctm_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
                String contacter = CONTACTER != -1 ? cursor.getString(CONTACTER) : "";
                String job = JOB != -1 ? cursor.getString(JOB) : "";
                String tele = TELE != -1 ? cursor.getString(TELE) : "";
                String mobile = MOBILE != -1 ? cursor.getString(MOBILE) : "";
                String email = EMAIL != -1 ? cursor.getString(EMAIL) : "";
                String birthday = BIRTHDAY != -1 ? cursor.getString(BIRTHDAY) : "";
                String hobby = HOBBY != -1 ? cursor.getString(HOBBY) : "";
                String note = NOTE != -1 ? cursor.getString(NOTE) : "";
                String addr = ADDR != -1 ? cursor.getString(ADDR) : "";
                int sex = SEX != -1 ? cursor.getInt(SEX) : 0;
                // The item is taken from mData and changed in place, so the same contacter object
                // is shared by every business that lists it.
                ContacterItem item = mData.getContacterMap(ctt_id);
                item.setCustomer_id(ctm_id);
                item.setContacter_name(contacter);
                item.setJob(job);
                item.setTele(tele);
                item.setMobile(mobile);
                item.setEmail(email);
                item.setBirthday(birthday);
                item.setHobby(hobby);
                item.setNote(note);
                item.setAddress(addr);
                item.setSex(sex);
                // Ids are added in update_time DESC order, so the most recently updated contacter
                // comes first.
                mData.getBusinessMap(bus_id).addContacterList(ctt_id);
            }
        }
        cursor.close();
    }


    /**
     * Returns those ids from proIdListStr, a comma-joined list, that already have a
     * CustomerProgress row for this user and team. A ctm_id of 0 drops the customer filter.
     */
    protected ArrayList<Integer> queryCustomerProgressIsExits(DataBaseHelper mHelper, int userId, int teamId, int ctm_id, String proIdListStr) {
        String[] clus = {"progressId"};
        StringBuffer buffer = new StringBuffer("TeamId = "+ teamId +" AND "
                +"UserID = "+ userId+" AND progressId in ("+ proIdListStr+")");
        if(ctm_id != 0){
            buffer.append(" AND ctm_id = "+ctm_id);
        }
        Cursor cursor = mHelper.getCursor("CustomerProgress", clus, buffer.toString(), null, null, null, null);
        ArrayList<Integer> idList = new ArrayList<>();
        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                // Column 0 is progressId because it is the only column requested.
                idList.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return idList;
    }


    /**
     * Loads one page of progress records for a customer into dataManager and returns their ids in
     * the same newest-first order. A businessId of 0 means records of every business.
     */
    protected ArrayList<Integer> queryCustomerProgress(DataBaseHelper mHelper, int userId, int teamId, int customerId,
                                                       int businessId, CustomerProgressDataManager dataManager, int startIdx, int limit) {
        // The getInt/getString indices below depend on this order. Inserting or moving a name
        // means renumbering every read.
        String[] clus = {
                "progressId",
                "sbmitterId",
                "sbmitterName",
                "lebel",
                "businessName",
                "content",
                "picJson",
                "location",
                "longitude",
                "latitude",
                "createTime",
                "updateTime",
                "sbmitterHead",
                "businessId",
                "isRead",
                "isGet",
                "msgType",
                "audioTime",
                "audioPath",
                "createDate"
        };
        StringBuffer buffer = new StringBuffer("TeamId = "+ teamId +" AND "
                +"UserID = "+ userId +" AND ctm_id = "+customerId);
        if(businessId != 0){
            buffer.append(" AND businessId = "+businessId);
        }
        // SQLite reads "startIdx, limit" as offset and row count. For example, startIdx 20 and
        // limit 10 give the 21st to 30th newest records.
        Cursor cursor = mHelper.getCursor("CustomerProgress",
                clus,
                buffer.toString(),
                null,
                null,
                null,
                "createTime DESC",
                startIdx+", "+limit);
        ArrayList<Integer> list = new ArrayList<>();
        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                int proId = cursor.getInt(0);
                int submitterId = cursor.getInt(1);
                String submitterName = cursor.getString(2);
                String lebel = cursor.getString(3);
                String businessName = cursor.getString(4);
                String content = cursor.getString(5);
                String picJson = cursor.getString(6);
                String location = cursor.getString(7);
                String longitude = cursor.getString(8);
                String laitude = cursor.getString(9);
                int createTime = cursor.getInt(10);
                int updateTime = cursor.getInt(11);
                String submitterHead = cursor.getString(12);
                // With a business filter, every row has that id. Without one, each record takes
                // its own businessId from column 13.
                int businessId1 = businessId;
                if(businessId1 == 0){
                    businessId1 = cursor.getInt(13);
                }
                int isRead = cursor.getInt(14);
                int isGetDetail = cursor.getInt(15);
                int msgType = cursor.getInt(16);
                int audioTime = cursor.getInt(17);
                String audioPath = cursor.getString(18);
                String createDate = cursor.getString(19);
                CustomerProgressData proData = new CustomerProgressData();
                proData.setProCreateDate(createDate);
                proData.setProAudioPath(audioPath);
                proData.setProAudioTimeLen(audioTime);
                proData.setProMsgType(msgType);
                proData.setCustomerId(customerId);
                proData.setIsRead(isRead);
                proData.setIsGetDetail(isGetDetail);
                proData.setProId(proId);
                proData.setProSubmitterId(submitterId);
                proData.setProSubmitterName(submitterName);
                proData.setProSubmitterHead(submitterHead);
                proData.setProLebel(lebel);
                proData.setProBusinessId(businessId1);
                proData.setProBusinessName(businessName);
                proData.setProContent(content);
                proData.setProPicJson(picJson);
                proData.setProLocationStr(location);
                proData.setProLongitude(longitude);
                proData.setProLatitude(laitude);
                proData.setProCreateTime(createTime);
                proData.setProUpdateTime(updateTime);
                // The image urls are cleared first, so a record whose picJson is empty or blank
                // has no urls left.
                proData.clearProImgUrls();
                // TextUtils.isEmpty covers null and "". The trim check also skips strings that are
                // only whitespace.
                if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0){
                    proData.setProImgUrls(new PicJsonManager().parseJsonImageUrl(picJson));
                }
                dataManager.addData(proData);
                list.add(proId);
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Returns the newest createTime for the customer, optionally limited to one business, or 0
     * when no record matches.
     */
    protected int queryCustomerProgressLastCreateTime(DataBaseHelper mHelper, int userId, int teamId, int customerId, int businessId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        buffer.append("max(createTime)");
        buffer.append(" from ");
        buffer.append("CustomerProgress");
        buffer.append(" where ");
        buffer.append("TeamId = "+ teamId +" AND "
                +"UserID = "+ userId +" AND ctm_id = "+customerId);
        if(businessId != 0){
            buffer.append(" AND businessId = "+businessId);
        }
        // An aggregate query always returns one row. With no matching records max() is NULL, which
        // the Android SQLite cursor reads as 0.
        Cursor cursor = mHelper.getCursor(buffer.toString());
        int time = 0;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            time = cursor.getInt(0);
        }
        cursor.close();
        return time;
    }


    /**
     * Refreshes a single progress record from the database and puts it at the front of
     * dataManager. Returns the number of matching rows; only the first row is read, and 0 means
     * dataManager is left unchanged.
     */
    protected int queryCustomerProgressByProId(DataBaseHelper mHelper, int userId, int teamId, int customerId, int busId, int proId, CustomerProgressDataManager dataManager) {
        // Unlike queryCustomerProgress, progressId is not selected because it is already known.
        // Every index below is therefore one lower than in that method.
        String[] clus = {
                "sbmitterId",
                "sbmitterName",
                "lebel",
                "businessName",
                "content",
                "picJson",
                "location",
                "longitude",
                "latitude",
                "createTime",
                "updateTime",
                "sbmitterHead",
                "businessId",
                "isRead",
                "isGet",
                "msgType",
                "audioTime",
                "audioPath",
                "createDate"
        };
        StringBuffer buffer = new StringBuffer("TeamId = "+ teamId +" AND "
                +"UserID = "+ userId +" AND "
                +"ctm_id = "+customerId+" AND "
                +"progressId = "+proId);
        if(busId != 0){
            buffer.append(" AND businessId = "+busId);
        }
        Cursor cursor = mHelper.getCursor("CustomerProgress",
                clus,
                buffer.toString(),
                null,
                null,
                null,
                "createTime DESC");
        int count = cursor.getCount();
        if(count > 0){
            cursor.moveToFirst();
            int submitterId = cursor.getInt(0);
            String submitterName = cursor.getString(1);
            String lebel = cursor.getString(2);
            String businessName = cursor.getString(3);
            String content = cursor.getString(4);
            String picJson = cursor.getString(5);
            String location = cursor.getString(6);
            String longitude = cursor.getString(7);
            String laitude = cursor.getString(8);
            int createTime = cursor.getInt(9);
            int updateTime = cursor.getInt(10);
            String submitterHead = cursor.getString(11);
            // The business id is always read from the row here, even when busId was given as a
            // filter.
            int businessId = cursor.getInt(12);
            int isRead = cursor.getInt(13);
            int isGetDetail = cursor.getInt(14);
            int msgType = cursor.getInt(15);
            int audioTime = cursor.getInt(16);
            String audioPath = cursor.getString(17);
            String createDate = cursor.getString(18);
            // The record object comes from dataManager and is overwritten field by field, so every
            // field is set, including the proId it was looked up by.
            CustomerProgressData proData = dataManager.getCustomerProgressData(proId);
            proData.setProCreateDate(createDate);
            proData.setProAudioPath(audioPath);
            proData.setProAudioTimeLen(audioTime);
            proData.setProMsgType(msgType);
            proData.setCustomerId(customerId);
            proData.setIsRead(isRead);
            proData.setIsGetDetail(isGetDetail);
            proData.setProId(proId);
            proData.setProSubmitterId(submitterId);
            proData.setProSubmitterName(submitterName);
            proData.setProSubmitterHead(submitterHead);
            proData.setProLebel(lebel);
            proData.setProBusinessId(businessId);
            proData.setProBusinessName(businessName);
            proData.setProContent(content);
            proData.setProPicJson(picJson);
            proData.setProLocationStr(location);
            proData.setProLongitude(longitude);
            proData.setProLatitude(laitude);
            proData.setProCreateTime(createTime);
            proData.setProUpdateTime(updateTime);
            proData.clearProImgUrls();
            if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0){
                proData.setProImgUrls(new PicJsonManager().parseJsonImageUrl(picJson));
            }
            dataManager.addDataToFirst(proData);
        }
        cursor.close();
        return count;
    }

	
	
	
	/**
	 * 查询选中项目下的所有跟进回复数据；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param proList		项目ID；
	 * @param dataManager	项目回复管理类；
	 */
	protected void queryCustomerProgressReply(DataBaseHelper mHelper,int userId,int teamId,
			ArrayList<Integer> proList,CustomerProgressDataManager dataManager){
		// Joins the ids into the IN list, for example [3, 7, 9] becomes "3,7,9".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < proList.size(); i++) {
			buffer.append(proList.get(i));
			if (i != proList.size()-1) {
				buffer.append(",");
			}
			// Each project's reply data is cleared before the query, so a project with no stored
			// replies ends up empty instead of keeping earlier data.
			dataManager.clearReplyData(proList.get(i));
		}
		String[] clus = {"replyId","replyerId","replyerName","receiverId",
				"receiverName","content","status","type","time","progressId"};
		Cursor cursor = mHelper.getCursor("CustomerProgressReply", clus, 
				"UserID = "+userId + " AND TeamId = "+teamId + " AND progressId IN ("+buffer.toString()+")", null, null, null, "time ASC ");
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				int reciverId = cursor.getInt(3);
				String reciverName = cursor.getString(4);
				String content = cursor.getString(5);
				int status = cursor.getInt(6);
				int type = cursor.getInt(7);
				int time = cursor.getInt(8);
				int proId = cursor.getInt(9);
				ReportReplyItem mItem = new ReportReplyItem();
				// The query spans several projects, so the report id comes from each row's
				// progressId column. The single-project overload uses proId directly.
				mItem.setReportId(proId);
				mItem.setReplyId(replyId);
				mItem.setReplyerId(replyerId);
				mItem.setReplyerName(replyerName);
				mItem.setReplyRecverId(reciverId);
				mItem.setReplyRecverName(reciverName);
				mItem.setReplyContent(content);
				mItem.setReplyStatus(status);
				mItem.setReplyType(type);
				mItem.setReplyTime(time);
				
				// The id goes into the project's ordered list, and the item is stored under its
				// reply id; both are needed for a reply to be found and shown.
				dataManager.addReplyIdToList(proId, replyId);
				dataManager.addReplyItem(replyId, mItem);
			}
		}
		cursor.close();
	}

	
	/**
	 * 查询选中项目下的所有跟进回复数据；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param proId 	项目ID；
	 * @param dataManager	项目回复管理类；
	 */
	protected void queryCustomerProgressReply(DataBaseHelper mHelper,int userId,int teamId,
			int proId,CustomerProgressDataManager dataManager){
		String[] clus = {"replyId","replyerId","replyerName","receiverId",
				"receiverName","content","status","type","time"};
		Cursor cursor = mHelper.getCursor(true, "CustomerProgressReply", clus, "UserID = "+userId + " AND TeamId = "+teamId + " AND progressId = "+proId, null, null, null, "time ASC ", null);
		// Cleared before reading, so an empty result leaves this project with no replies.
		dataManager.clearReplyData(proId);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				int reciverId = cursor.getInt(3);
				String reciverName = cursor.getString(4);
				String content = cursor.getString(5);
				int status = cursor.getInt(6);
				int type = cursor.getInt(7);
				int time = cursor.getInt(8);
				ReportReplyItem mItem = new ReportReplyItem();
				mItem.setReportId(proId);
				mItem.setReplyId(replyId);
				mItem.setReplyerId(replyerId);
				mItem.setReplyerName(replyerName);
				mItem.setReplyRecverId(reciverId);
				mItem.setReplyRecverName(reciverName);
				mItem.setReplyContent(content);
				mItem.setReplyStatus(status);
				mItem.setReplyType(type);
				mItem.setReplyTime(time);
				
				dataManager.addReplyIdToList(proId, replyId);
				dataManager.addReplyItem(replyId, mItem);
			}
		}
		cursor.close();
	}

	
	/**
	 * 根据客户ID查询该客户下的所有项目ID ；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param customerId 客户ID；
	 * @return
	 */
	protected ArrayList<Integer> queryCustomerProIds(DataBaseHelper mHelper,int userId,int teamId,int customerId){
		// Returns an empty list, never null, when the customer has no projects.
		ArrayList<Integer> list = new ArrayList<Integer>();
		String[] clus = {"progressId"};
		Cursor cursor = mHelper.getCursor("CustomerProgress", clus, "TeamId = "
				+ teamId + " AND UserID = " + userId+" AND ctm_id = "+customerId, null, null, null, null);
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				// Despite the variable name, this holds progressId, one per project of the
				// customer.
				int rowId = cursor.getInt(0);
				list.add(rowId);
			}
		}
		cursor.close();
		return list;
	}

	
		
	/**
	 * 查询业务跟进新回复数目；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @return
	 */
	protected int queryBusProgressReplyNewlyNUM(DataBaseHelper mHelper,int userId,int teamId){
		// Counts every unread row for the user and team; unlike the list queries, ctm_show is not
		// filtered here.
		Cursor cursor = mHelper.getCursor("CustomerProgressReplyNewly", new String[]{"_id"}, "TeamId = "+ teamId + " AND UserID = "
				+userId+" and isRead = 0 ", null, null, null, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}

	
	/**
	 * 查询业务跟进回复消息列表状态；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param isRead
	 * @return 数组[0]为消息条数，[1]为最新一条的回复人ID；
	 */
	protected int[] queryBusProgressReplyNewly(DataBaseHelper mHelper,int userId,int teamId,int isRead){
		String[]clus = {"replyerId"};
		Cursor cursor = mHelper.getCursor("CustomerProgressReplyNewly", clus, 
				new StringBuffer()
				.append("TeamId = "+ teamId )
				.append(" AND UserID = "+userId)
				.append(" AND isRead = "+ isRead)
				.append(" AND ctm_show = "+0).toString(), null, null, null, "time DESC");
		// arr[1] stays 0 when there are no rows; otherwise it is the replier of the newest
		// message, since rows are sorted by time descending.
		int[] arr = new int[2];
		arr[0] = cursor.getCount();
		int replyerId= 0;
		if (arr[0] > 0) {
			cursor.moveToFirst();
			replyerId = cursor.getInt(0);
		}
		arr[1] = replyerId;
		cursor.close();
		return arr;
	}

	
	/**
	 * 查询新跟进回复消息属于哪个客户
	 * @param mHelper
	 * @param userId 用户ID；
	 * @param teamId 工作组ID；
	 * @param isRead 查询条件，表示是否已读；非0,是已读；0 ，是未读；
	 * @return 客户ID及消息条目；
	 */
	protected LinkedHashMap<Integer, Integer>  queryCustomerProReplyNewlySize(DataBaseHelper mHelper,int userId,int teamId,int isRead){
		StringBuffer buffer = new StringBuffer()
		.append("TeamId = "+ teamId )
		.append(" AND UserID = "+userId)
		.append(" AND isRead = "+ isRead)
		.append(" AND ctm_show = "+0);
		// One row per customer with its message count; the map key is ctm_id, and LinkedHashMap
		// keeps the cursor's row order.
		String sql = "SELECT ctm_id,COUNT(1) FROM CustomerProgressReplyNewly WHERE "+ buffer.toString() +" GROUP BY ctm_id";
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, Integer>  mHashMap = new LinkedHashMap<Integer, Integer>();
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyerId = cursor.getInt(0);
				int  num= cursor.getInt(1);
				mHashMap.put(replyerId, num);
			}
		}
		cursor.close();
		return mHashMap;
	}

	
	/**
	 * 查询新跟进回复消息属于哪个业务
	 * @param mHelper
	 * @param userId 用户ID；
	 * @param teamId 工作组ID；
	 * @param isRead 查询条件，表示是否已读；非0,是已读；0 ，是未读；
	 * @return 业务ID及消息条目；
	 */
	protected LinkedHashMap<Integer, Integer>  queryBusProReplyNewlySize(DataBaseHelper mHelper,int userId,int teamId,int isRead){
		StringBuffer buffer = new StringBuffer()
		.append("TeamId = "+ teamId )
		.append(" AND UserID = "+userId)
		.append(" AND isRead = "+ isRead)
		.append(" AND ctm_show = "+0)
		.append(" AND businessId <> "+0);
		String sql = "SELECT businessId,COUNT(1) FROM CustomerProgressReplyNewly WHERE "+ buffer.toString() +" GROUP BY businessId";
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, Integer>  mHashMap = new LinkedHashMap<Integer, Integer>();
		if(cursor.getCount()>0){
			while (cursor.moveToNext()) {
				int replyerId = cursor.getInt(0);
				int  num= cursor.getInt(1);
				mHashMap.put(replyerId, num);
			}
		}
		cursor.close();
		return mHashMap;
	}

	
	/**
	 * 
	 * 查询业务跟进回复消息并放入回复管理类；已全部取完返回true,还有更多返回false;
	 * 已读消息每次分页取15条；
	 * @param mHelper
	 * @param userId 用户ID；
	 * @param teamId 工作组ID；
	 * @param isRead 查询条件，表示是否已读；非0,是已读；0 ，是未读；
	 * @param manager 业务回复管理类；
	 * 
	 */
	protected boolean queryBusProgressReplyNewly(DataBaseHelper mHelper,int userId,int teamId,int isRead,CustomerProgressNewlyManager manager){
		// With no rows at all, the result stays true.
		boolean isFinish=true;
		// Column order must match the index reads in the loop below.
		String[] columns = {"progressId","replyerId","replyerName","content","time","replyId","ctm_id","businessId"};
		String selection = 
				"TeamId = "+ teamId 
				+ " AND UserID = "+userId
				+ " and isRead = "+ isRead
				+ " AND ctm_show = "+0;
		Cursor cursor = mHelper.getCursor("CustomerProgressReplyNewly", 
				columns, selection, null, null, null, "time desc ",
				isRead == 0 ?  "" : manager.getReplyListSize()+", 15");
		int c = cursor.getCount();
		if (c > 0) {
			// Unread always reports "not finished" so the caller goes on to the read pages. For
			// read rows, a full page of 15 means more may follow. If exactly 15 remained, the next
			// call returns no rows and reports finished.
			if(isRead == 0 || c == 15 ){
				isFinish = false;
			}else{
				isFinish = true;
			}
			while (cursor.moveToNext()) {
				int progressId = cursor.getInt(0);
				int replyerId = cursor.getInt(1);
				String replyerName = cursor.getString(2);
				String content = cursor.getString(3);
				int time= cursor.getInt(4);
				int replyId = cursor.getInt(5);
				int ctmId= cursor.getInt(6);
				int busId= cursor.getInt(7);
				ReportReplyItem item = new ReportReplyItem();
				item.setReportId(progressId);
				item.setReplyId(replyId);
				item.setReplyerId(replyerId);
				item.setReplyerName(replyerName);
				item.setReplyContent(content);
				item.setReplyTime(time);
				item.setCtm_id( ctmId);
				item.setBus_id(busId);
				manager.addReportReplyItem(item );
			}
			cursor.close();
			return isFinish;
		}
		cursor.close();
		return isFinish;
	}

	
	/**
	 * 查询项目最后一条跟进回复的时间；
	 * @param mHelper
	 * @param userId
	 * @param teamId
	 * @param proId
	 * @return 没有记录时返回0；
	 */
	protected int queryCustomerProgressReplyLastTime(DataBaseHelper mHelper,int userId,int teamId,int proId){
		StringBuffer buffer = new StringBuffer();
		buffer.append("select ");
		buffer.append("max(time)");
		buffer.append(" from ");
		buffer.append("CustomerProgressReply");
		buffer.append(" where ");
		buffer.append("TeamId = "+teamId);
		buffer.append(" and ");
		buffer.append("UserID = "+userId);
		buffer.append(" and ");
		buffer.append("progressId = "+proId);

		int time = 0;
		Cursor cursor = mHelper.getCursor(buffer.toString());
		int c = cursor.getCount();
		// max(time) also returns a single NULL row when the project has no replies, which reads as
		// 0, matching the documented return value.
		if (c > 0) {
			cursor.moveToFirst();
			time = cursor.getInt(0);
		}
		cursor.close();
		return time;
	}

	
	/**
	 * 查询指定员工在时间范围内的定位签到数据；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param start_time
	 * @param end_time
	 * @param manager
	 */
	protected void queryLocSignData(DataBaseHelper mHelper,int teamId,int userId,int staffId,long start_time,long end_time,LocSignData manager){
		String[] clus = {"logId","sign_time","address","longitude","latitude","audioUrl","audioTime","picJson"};
		Cursor cursor = mHelper.getCursor("locSignData", clus, 
				"TeamId = "+teamId + " AND UserID = "+ userId 
				+ " AND StaffId = "+staffId 
				+ " AND sign_time >= "+ start_time
				+ " AND sign_time <= "+ end_time,
				null, null, null, "sign_time DESC");
		// The list is rebuilt from scratch on every call, newest sign-in first.
		manager.clearLocSignList();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int signLogId = cursor.getInt(0);
				int signTime = cursor.getInt(1);
				String addr = cursor.getString(2);
				String longitude = cursor.getString(3);
				String latitude = cursor.getString(4);
				String audioUrl = cursor.getString(5);
				int audioTime = cursor.getInt(6);
				String picJson = cursor.getString(7);
				// The item comes from the manager by log id and is then refilled from the row.
				LocSignItem item = manager.getLocSignMap(signLogId);
				item.setSignLogId(signLogId);
				item.setSignTime(signTime);
				item.setSignAddress(addr);
				// Double.valueOf throws on null or non-numeric text, and the exception is
				// swallowed. If longitude parses but latitude does not, only longitude is updated;
				// the item otherwise keeps the coordinates it already had.
				try {
					item.setSignLongitude(Double.valueOf(longitude));
					item.setSignLatitude(Double.valueOf(latitude));
				} catch (Exception e) {
				}
				item.setSignAudioUrl(audioUrl);
				item.setSignAudioTime(audioTime);
				item.setSignPicJson(picJson);
				manager.addLocSignList(signLogId);
			}
		}
		cursor.close();
	}

	
	/**
	 * 判定签到时间是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param time
	 * @return
	 */
	protected boolean queryIsLocSignTime(DataBaseHelper mHelper,int teamId,int userId,int staffId,long time){
		// Matches sign_time exactly, so only a record at that precise time counts.
		Cursor cursor = mHelper.getCursor("locSignTime", new String[]{"_id"}, "TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = "+staffId + " AND sign_time = "+ time,
				null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	
	
	/**
	 * 查询所查找的位置信息最大时间；max 排序后第一个值；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param start_time
	 * @param end_time
	 * @return 没有记录时返回start_time；
	 */
	protected long queryLocSignMaxTime(DataBaseHelper mHelper,int teamId,int userId,int staffId,long start_time,long end_time){
		String sql =
		"SELECT MAX(sign_time) FROM locSignTime"
		+ " WHERE TeamId = "+ teamId
		+ " AND UserID = " + userId 
		+ " AND StaffId = "+ staffId 
		+ " AND sign_time > "+ start_time
		+ " AND sign_time <= " + end_time;
		Cursor cursor = mHelper.getCursor(sql);
		// Returned unchanged when no later sign time exists in the range.
		long time = start_time;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			long max_time = cursor.getLong(0);
			// MAX over no matching rows still yields one row holding NULL, which getLong reads as
			// 0. So 0 means "no record" and start_time is returned. Because the filter is
			// sign_time > start_time, any real result is later than start_time.
			if (max_time != 0) {
				time = max_time;
			}
		}
		cursor.close();
		return time;
	}

	
	/**
	 * 判定签到时间列表中该时间是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param time
	 * @return 签到记录id，没有记录则返回，-1；
	 */
	protected long queryIsLocSignTimeList(DataBaseHelper mHelper,int teamId,int userId,int staffId,int time){
		Cursor cursor = mHelper.getCursor("locSignTimeList", new String[]{"_id"}, "TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = "+staffId + " AND sign_time = "+ time,
				null, null, null, null);
		// Stays -1 when no row matches; otherwise it is the _id of the first match.
		long RowId = -1;
		if(cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				RowId = cursor.getLong(0);
			}
		}
		cursor.close();
		return RowId;
	}

	
	/**
	 * 根据 logId 判定定位签到记录是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param signLogId
	 * @return
	 */
	protected boolean queryIsLocSignData(DataBaseHelper mHelper,int teamId,int userId,int staffId,int signLogId){
		String[] clus = {"_id"};
		Cursor cursor = mHelper.getCursor("locSignData", clus, "TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = " + staffId+ " AND logId = "+ signLogId,
				null, null, null, null);
		int c = cursor.getCount();
		cursor.close();
		return c > 0;
	}

	
	/**
	 * 查询指定员工指定范围内的定位签到记录id；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param staffId
	 * @param selection
	 * @return != null;
	 */
	protected ArrayList<Integer> queryLocSignId(DataBaseHelper mHelper,int teamId,int userId,int staffId,String selection){
		// selection is placed inside IN (...) as given, so it must be a comma-separated list of
		// log ids.
		String sql = "SELECT * FROM locSignData WHERE TeamId = "+teamId + " AND UserID = "+ userId + " AND StaffId = "+staffId + " AND logId in ("+ selection+")";
		Cursor cursor = mHelper.getCursor(sql);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			int Sign_Log_Id = cursor.getColumnIndexOrThrow("logId");	
			while(cursor.moveToNext()){
				mList.add(Sign_Log_Id != -1 ? cursor.getInt(Sign_Log_Id) : 0);
			}
		}
		cursor.close();
		return mList;
	}

	
	
	/**
	 * 查询客户ID列表；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param ctmIds
	 */
	protected void queryCustomerIdList(DataBaseHelper mHelper,int teamId,int userId,ArrayList<Integer> ctmIds){
		Cursor cursor = mHelper.getCursor("CustomerList",
				new String[]{"ctm_id"}, "TeamId = "+teamId + " AND UserID = "+userId,
				null, null, null, null); 
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int ctmId = cursor.getInt(0);
				ctmIds.add(ctmId);
			}
		}
		cursor.close();
	}

	
	/**
	 * 查询客户未读数量；
     * 联合查询CustomerList客户列表表与Customer_Info客户详细信息表，
     * 统计未读条目数大于0（unread 字段）的客户；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @return 有未读信息的客户数量；
	 */
	protected int queryCustomerUnread(DataBaseHelper mHelper,int teamId,int userId){
		int count = 0;
		String sql = "SELECT * FROM CustomerList a,Customer_Info b "
				+ "WHERE a.ctm_id = b.ctm_id "
				+ "AND a.UserID = "+ userId 
				+ " AND a.TeamId = "+teamId 
				+ " AND b.UserID = "+userId
				+ " AND b.TeamId = "+teamId
				+ " AND b.unread > 0";
		Cursor cursor = mHelper.getCursor(sql);
		// The result is the number of joined rows, which equals the number of customers when each
		// ctm_id appears once in each table.
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 从数据库中取出缩略图；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param url			图片URL地址；
	 * @return				返回一个byte数组；
	 */
	protected byte[] queryUrlToPic(DataBaseHelper mHelper,int teamId,int userId,String url){
		// Values are bound as arguments, so the url text is matched exactly, quotes included.
		Cursor cursor = mHelper.getCursor("SmallPic",
				new String[]{"data"}, 
				"TeamId =? AND UserID =? AND small_pic =? ",
				new String[]{teamId+"",userId+"",url},
				null, null, null);
		// Stays null when no thumbnail is stored for this url.
		byte[] data = null;
		if (cursor.getCount() > 0 ) {
			if (cursor.moveToNext()) {
				data = cursor.getBlob(0);
			}
		}
		cursor.close();
		return data;
	}

	
	/**
	 * 判断缩略图是否存在；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param url			图片URL地址；
	 * @return				返回true表示存在，否则不存在；
	 */
	protected boolean queryIsUrlToPic(DataBaseHelper mHelper,int teamId,int userId,String url){
		Cursor cursor = mHelper.getCursor("SmallPic",
				null,"TeamId =? AND UserID =? AND small_pic =? ",
				new String[]{teamId+"",userId+"",url},
				null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * 查询群组列表及群组信息，并取出各群组成员；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param data
	 */
	protected void queryGroup(DataBaseHelper mHelper,int teamId,int userId,GroupData data){
		String sql = "SELECT * FROM Group_List a,Group_Info b "
				+"WHERE a.UserID = "+userId+" AND b.UserID = "+userId
				+ " AND a.TeamId = "+teamId+" AND b.TeamId = "+teamId
				+ " AND a.GroupId = b.GroupId";
		Cursor cursor = mHelper.getCursor(sql);
		if(cursor.getCount()>0){
			//GroupId GroupName update_time system_group_flag creater_id
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
			int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");
			while (cursor.moveToNext()) {
				int GroupId  = 0;
				int update_time  = 0;
				int system_group_flag  = 0;
				int creater_id  = 0;
				String s  = "";
				if(GROUPID!=-1)GroupId = cursor.getInt(GROUPID);
				if(UPDATE_TIME!=-1) update_time = cursor.getInt(UPDATE_TIME);
				if(SYSTEM_GROUP_FLAG!=-1) system_group_flag = cursor.getInt(SYSTEM_GROUP_FLAG);
				if(CREATER_ID!=-1) creater_id = cursor.getInt(CREATER_ID);
				if(GROUPNAME!=-1) s = cursor.getString(GROUPNAME);
				data.addGroupList(GroupId);
				// The id is added to the group list before the item is fetched and filled from the
				// row.
				GroupItem item = data.getGroupMap(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);
				//取出群组员；
				queryGroupIdToStaff(mHelper, teamId, userId, GroupId, item);
			}
		}
		cursor.close(); 
	}

	
	/**
	 * 查询指定工作组，指定用户的指定群组GroupId群组信息；
	 * @param mHelper
	 * @param teamId
	 * @param userId
	 * @param GroupId
	 * @return  null,没有该群组；
	 */
	protected GroupItem queryGroupInfo(DataBaseHelper mHelper,int teamId,int userId,int GroupId){
		Cursor cursor = mHelper.getCursor("Group_Info", null, "UserID = "+userId+" AND TeamId = "+teamId+" AND GroupId = "+GroupId, null, null, null, null);
		int UPDATE_TIME ;
		int SYSTEM_GROUP_FLAG ;
		int CREATER_ID ;
		// Stays null when no Group_Info row matches.
		GroupItem item = null;
		if (cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				// UserID TeamId GroupId GroupName update_time system_group_flag creater_id
				int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
				UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
				SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
				CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");
				
				int update_time  = 0;
				int system_group_flag  = 0;
				int creater_id  = 0;
				String s  = "";
				if(UPDATE_TIME!=-1) update_time = cursor.getInt(UPDATE_TIME);
				if(SYSTEM_GROUP_FLAG!=-1) system_group_flag = cursor.getInt(SYSTEM_GROUP_FLAG);
				if(CREATER_ID!=-1) creater_id = cursor.getInt(CREATER_ID);
				if(GROUPNAME!=-1) s = cursor.getString(GROUPNAME);
				
				item = new GroupItem();
				item.setGroupId(GroupId);
				item.setGroupName(s);
				item.setCreater_id(creater_id);
				item.setUpdate_time(update_time);
				item.setSystem_group_flag(system_group_flag);
			}
		}
		cursor.close();
		return item;
	}

	
	/**
	 * groupids is pasted verbatim inside IN (...), so it must already be a comma-separated id
	 * list.
	 */
	protected LinkedHashMap<Integer, GroupItem> queryGroupInfo(DataBaseHelper mHelper,int teamid,int userid,String groupids){
		String selection = "SELECT * FROM " + "Group_Info" + " WHERE " + "TeamId" 
				+ " = " + teamid + " AND " + "UserID" + " = " + userid + " AND " + "GroupId" + " in ("+groupids+")";
		Cursor cursor = mHelper.getCursor(selection);
		// LinkedHashMap keeps the cursor's row order. If the same GroupId appears twice, the later
		// row replaces the value but keeps the first row's position.
		LinkedHashMap<Integer, GroupItem> mHashMap = new LinkedHashMap<Integer, GroupItem>();
		if(cursor.getCount() > 0){
			int GROUPID = cursor.getColumnIndexOrThrow("GroupId");
			int GROUPNAME = cursor.getColumnIndexOrThrow("GroupName");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int SYSTEM_GROUP_FLAG = cursor.getColumnIndexOrThrow("system_group_flag");
			int CREATER_ID = cursor.getColumnIndexOrThrow("creater_id");
			while(cursor.moveToNext()){
				int groupid = GROUPID != -1 ? cursor.getInt(GROUPID) : 0;
				int update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME) : 0;
				int system_group_flag = SYSTEM_GROUP_FLAG != -1 ? cursor.getInt(SYSTEM_GROUP_FLAG) : 0;
				int creater_id = CREATER_ID != -1 ? cursor.getInt(CREATER_ID) : 0;
				String groupname = GROUPNAME != -1 ? cursor.getString(GROUPNAME) : "";
				GroupItem mGroupItem = new GroupItem();
				mGroupItem.setGroupId(groupid);
				mGroupItem.setGroupName(groupname);
				mGroupItem.setCreater_id(creater_id);
				mGroupItem.setUpdate_time(update_time);
				mGroupItem.setSystem_group_flag(system_group_flag);
				mHashMap.put(groupid, mGroupItem);
			}
		}
		// The cursor is closed on every path, including when no rows come back.
		cursor.close();
		return mHashMap;
	}

	
	
	/**
	 * Appends to mItem's staff list without clearing it, so calling this twice on one item repeats
	 * entries. The creator id must already be set on mItem, for example by queryGroupInfo, or the
	 * creator is not moved to the front.
	 */
	protected void queryGroupIdToStaff(DataBaseHelper mHelper,int teamid,int userid,int groupid,GroupItem mItem){
		Cursor cursor = mHelper.getCursor("Group_Staff", null, "UserID" + " = " + userid +" AND " + "TeamId" + " = " + teamid +" AND "
									+ "GroupId" + " = " + groupid, null, null, null, null);
		if(cursor.getCount() > 0){
			int STAFFID = cursor.getColumnIndexOrThrow("StaffId");
			while(cursor.moveToNext()){
				int staffid = STAFFID != -1 ? cursor.getInt(STAFFID) : 0;
				// the creator is put at the head of the staff list
				if(mItem.getCreater_id() == staffid){
					// Index 0 places the creator first even when the creator's row comes after
					// other staff rows.
					mItem.addStaffList(0,staffid);
				}else{
					mItem.addStaffList(staffid);
				}
			}
		}
		cursor.close();
	}

	
	/**
	 * True when at least one Group_List row matches the user, team and group.
	 */
	protected boolean queryIsGroupList(DataBaseHelper mHelper,int teamid,int userid,int groupid){
		Cursor cursor = mHelper.getCursor("Group_List", null, "UserID" + " = " + userid +" AND " + "TeamId" + " = " + teamid + " AND "
				+ "GroupId" + " = " + groupid, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	
	/**
	 * True when at least one Group_Staff row links this staff member to the group for the user and
	 * team.
	 */
	protected boolean queryIsGroupStaff(DataBaseHelper mHelper,int teamid,int userid,int groupid,int staffid){
		Cursor cursor = mHelper.getCursor("Group_Staff", null, "UserID" + " = " + userid +" AND " + "TeamId" + " = " + teamid
				+ " AND " + "StaffId" + " = "+staffid +" AND " + "GroupId" + " = " + groupid, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	
	/**
	 * Clears the contract list, then fills it in two passes: contracts with repay_status 0 first,
	 * then all others, each newest by create_time first. The list therefore keeps every status-0
	 * contract ahead of the rest, whatever their dates.
	 */
	protected void queryContract(DataBaseHelper mHelper,int userid,int teamid,CustomerData mCustomerData){
		mCustomerData.clearContractList();
		StringBuffer buffer = new StringBuffer("SELECT * FROM ");
		buffer.append("ContractList").append(" a,").append("ContractInfo").append(" b");
		buffer.append(" WHERE ").append("a.").append("UserID").append(" = ").append(userid);
		buffer.append(" AND b.").append("UserID").append(" = ").append(userid).append(" AND a.").append("TeamId").append(" = ").append(teamid);
		buffer.append(" AND b.").append("TeamId").append(" = ").append(teamid).append(" AND a.").append("con_id").append(" = b.").append("con_id");
		buffer.append(" AND (a.responsible = 1 OR a.under = 1)");
		// The base clauses are copied into two separate buffers so each pass adds its own filter
		// and ordering without changing the other.
		StringBuffer sql_1 = new StringBuffer(buffer);
		sql_1.append(" and repay_status = 0");
		sql_1.append(" order by create_time DESC");
		Cursor cursor = mHelper.getCursor(sql_1.toString());
		// paserContract closes the cursor it is given, so neither cursor from this method needs
		// closing here.
		paserContract(cursor, mCustomerData);
		StringBuffer sql_2 = new StringBuffer(buffer);
		sql_2.append(" and repay_status != 0");
		sql_2.append(" order by create_time DESC");
		cursor = mHelper.getCursor(sql_2.toString());
		paserContract(cursor, mCustomerData);
	}

	
	/**
	 * Fills one ContractItem per row and appends its con_id to the contract list. It always closes
	 * the cursor, even when no rows come back.
	 */
	private void paserContract(Cursor cursor,CustomerData mCustomerData){
		if(cursor.getCount() > 0){

			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int HANDLE = cursor.getColumnIndexOrThrow("handle");
			while(cursor.moveToNext()){
				int con_id = CON_ID != -1 ? cursor.getInt(CON_ID) : 0;
				int ctm_id = CTM_ID != -1 ? cursor.getInt(CTM_ID) : 0;
				int business_id = BUS_ID != -1 ? cursor.getInt(BUS_ID) : 0;
				int unread = UNREAD != -1 ? cursor.getInt(UNREAD) : 0;
				int ctm_responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE) : 0;
				int ctm_under = UNDER != -1 ? cursor.getInt(UNDER) : 0;
				int isHandle = HANDLE != -1 ? cursor.getInt(HANDLE) : 0;
				long update_time = UPDATE_TIME != -1 ? cursor.getLong(UPDATE_TIME) : 0;
				long update = UPDATE != -1 ? cursor.getLong(UPDATE) : 0;
				long create_time = CREATE_TIME != -1 ? cursor.getLong(CREATE_TIME) : 0;
				int leader_id = LEADER != -1 ? cursor.getInt(LEADER) : 0;
				int executor = EXECUTOR != -1 ? cursor.getInt(EXECUTOR) : 0;
				String con_name = CON_NAME != -1 ? cursor.getString(CON_NAME) : "";
				String screen = SCREEN != -1 ? cursor.getString(SCREEN) : "";
				String initial = INITIAL != -1 ? cursor.getString(INITIAL) : "";
				int repay_status = REPAY_STATUS != -1 ? cursor.getInt(REPAY_STATUS) : 0;
				String con_num = CON_NUM != -1 ? cursor.getString(CON_NUM) : "";
				double total_money = MONEY != -1 ? cursor.getDouble(MONEY) : 0;
				long start_time = START_TIME != -1 ? cursor.getLong(START_TIME) : 0;
				long end_time = END_TIME != -1 ? cursor.getLong(END_TIME) : 0;
				long deal_date = DEAL_DATE != -1 ? cursor.getLong(DEAL_DATE) : 0;
				String our_signer = OUR_SIGNER != -1 ? cursor.getString(OUR_SIGNER) : "";
				String cus_signer = CUS_SIGNER != -1 ? cursor.getString(CUS_SIGNER) : "";
				String content = CONTENT != -1 ? cursor.getString(CONTENT) : "";
				String picJson = Pic_Json != -1 ? cursor.getString(Pic_Json) : "";
				String fileJson = FileJson != -1 ? cursor.getString(FileJson) : "";
				
				// The id is added before the item is fetched, so the list order follows the order
				// of the cursor rows.
				mCustomerData.addContractList(con_id);
				ContractItem mItem = mCustomerData.getContractMap(con_id);
				mItem.setCtm_id(ctm_id);
				mItem.setBus_id(business_id);
				mItem.setUnread(unread);
				mItem.setUpdate_time(update_time);
				mItem.setUpdate(update);
				mItem.setCreate_time(create_time);
				mItem.setSprll1(screen);
				mItem.setSprll2(initial);
				mItem.setLeader(leader_id);
				mItem.setExecutor(executor);
				mItem.setCon_name(con_name);
				mItem.setRepay_status(repay_status);
				mItem.setCon_num(con_num);
				mItem.setTotal_money(total_money);
				mItem.setStart_time(start_time);
				mItem.setEnd_time(end_time);
				mItem.setDeal_date(deal_date);
				mItem.setOur_signer(our_signer);
				mItem.setCus_signer(cus_signer);
				mItem.setNote(content);
				mItem.setPicJson(picJson);
				mItem.setFileJson(fileJson);
				mItem.setResponsible(ctm_responsible);
				mItem.setUnder(ctm_under);
				mItem.setHandle(isHandle);
			}
		}
		cursor.close();
	}

	
	/**
	 * Counts joined rows with unread above 0, not the total of the unread values. The
	 * responsible/under filter matches queryContract, so the count covers the same set of
	 * contracts that method lists.
	 */
	protected int queryContractUnreadSize(DataBaseHelper mHelper,int userid,int teamid){
		StringBuffer buffer = new StringBuffer("SELECT * FROM ");
		buffer.append("ContractList").append(" a,").append("ContractInfo").append(" b");
		buffer.append(" WHERE ").append("a.").append("UserID").append(" = ").append(userid);
		buffer.append(" AND b.").append("UserID").append(" = ").append(userid).append(" AND a.").append("TeamId").append(" = ").append(teamid);
		buffer.append(" AND b.").append("TeamId").append(" = ").append(teamid).append(" AND a.").append("con_id").append(" = b.").append("con_id");
		buffer.append(" AND (a.responsible = 1 OR a.under = 1)");
		buffer.append(" AND b.").append("unread").append(" > ").append(0);
		Cursor cursor = mHelper.getCursor(buffer.toString());
		int size = cursor.getCount();
		cursor.close();
		return size;
	}

	
	/**
	 * Rebuilds only this customer's contract list, ordered by update_time, newest first. Unlike
	 * queryContract there is no responsible/under filter, so every joined contract of this
	 * customer is listed. The shared contract list is not cleared. Only the fields set below are
	 * written; unread, responsible, under and handle keep whatever values they already had.
	 */
	protected void queryCustomerContract(DataBaseHelper mHelper,int userid,int teamid,int ctmid, CustomerData mCustomerData){
		StringBuilder sb = new StringBuilder("SELECT * FROM ");
		sb.append("ContractList").append(" a,").append("ContractInfo").append(" b");
		sb.append(" WHERE ").append("a.").append("UserID").append(" = ").append(userid);
		sb.append(" AND b.").append("UserID").append(" = ").append(userid);
		sb.append(" AND a.").append("TeamId").append(" = ").append(teamid);
		sb.append(" AND b.").append("TeamId").append(" = ").append(teamid);
		sb.append(" AND a.").append("con_id").append(" = b.").append("con_id");
		sb.append(" AND b.").append("ctm_id").append(" = ").append(ctmid);
		sb.append(" ORDER BY ").append("update_time").append(" DESC");
		Cursor cursor = mHelper.getCursor(sb.toString());
		CustomerItem mItem = mCustomerData.getCustomerMap(ctmid);
		mItem.clearContractList();
		if(cursor.getCount() > 0){
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			while(cursor.moveToNext()){
				int con_id = CON_ID != -1 ? cursor.getInt(CON_ID) : 0;
				int business_id = BUS_ID != -1 ? cursor.getInt(BUS_ID) : 0;
				int leader_id = LEADER != -1 ? cursor.getInt(LEADER) : 0;
				int executor = EXECUTOR != -1 ? cursor.getInt(EXECUTOR) : 0;
				String con_name = CON_NAME != -1 ? cursor.getString(CON_NAME) : "";
				int repay_status = REPAY_STATUS != -1 ? cursor.getInt(REPAY_STATUS) : 0;
				String con_num = CON_NUM != -1 ? cursor.getString(CON_NUM) : "";
				double total_money = MONEY != -1 ? cursor.getDouble(MONEY) : 0;
				long start_time = START_TIME != -1 ? cursor.getLong(START_TIME) : 0;
				long update_time = UPDATE_TIME != -1 ? cursor.getLong(UPDATE_TIME) : 0;
				long end_time = END_TIME != -1 ? cursor.getLong(END_TIME) : 0;
				long deal_date = DEAL_DATE != -1 ? cursor.getLong(DEAL_DATE) : 0;
				String our_signer = OUR_SIGNER != -1 ? cursor.getString(OUR_SIGNER) : "";
				String cus_signer = CUS_SIGNER != -1 ? cursor.getString(CUS_SIGNER) : "";
				String content = CONTENT != -1 ? cursor.getString(CONTENT) : "";
				String pic_json = Pic_Json != -1 ? cursor.getString(Pic_Json) : "";
				String file_json = FileJson != -1 ? cursor.getString(FileJson) : "";
				long create_time = CREATE_TIME != -1 ? cursor.getLong(CREATE_TIME) : 0L;
				
				ContractItem mContractItem = mCustomerData.getContractMap(con_id);

				mContractItem.setCreate_time(create_time);
				// Takes the id from the parameter rather than the row; the WHERE clause makes them
				// equal.
				mContractItem.setCtm_id(ctmid);
				mContractItem.setBus_id(business_id);
				mContractItem.setLeader(leader_id);
				mContractItem.setExecutor(executor);
				mContractItem.setCon_name(con_name);
				mContractItem.setRepay_status(repay_status);
				mContractItem.setCon_num(con_num);
				mContractItem.setTotal_money(total_money);
				mContractItem.setStart_time(start_time);
				mContractItem.setUpdate_time(update_time);
				mContractItem.setEnd_time(end_time);
				mContractItem.setDeal_date(deal_date);
				mContractItem.setOur_signer(our_signer);
				mContractItem.setCus_signer(cus_signer);
				mContractItem.setNote(content);
				mContractItem.setPicJson(pic_json);
				mContractItem.setFileJson(file_json);
				
				mItem.addContractList(con_id);
			}
		}
		cursor.close();
	}


	/**
	 * Rebuilds the contract list of one business from the join of ContractList and ContractInfo.
	 * Contract details go into the shared CustomerData items, and the business item keeps only the
	 * contract ids.
	 */
	protected void queryBusinessContract(DataBaseHelper mHelper, int uid, int team_id, int ctm_id, int bus_id, CustomerData mCustomerData) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM");
		// Both tables are filtered by uid and team_id on their own, and then paired on con_id. A
		// contract only appears when it has a row in each table.
		sql.append(" ContractList a,ContractInfo b");
		sql.append(" WHERE");
		sql.append(" a.");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND b.");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND a.");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND b.");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND a.");
		sql.append("con_id");
		sql.append(" = b.");
		sql.append("con_id");
		sql.append(" AND b.");
		sql.append("ctm_id");
		sql.append(" = ");
		sql.append(ctm_id);
		sql.append(" AND b.");
		sql.append("business_id");
		sql.append(" = ");
		sql.append(bus_id);
		Cursor cursor = mHelper.getCursor(sql.toString());
		BusinessItem mItem = mCustomerData.getBusinessMap(bus_id);
		// The list is cleared before the cursor is read, so it ends up holding exactly the rows of
		// this query. When nothing matches, the business is left with an empty contract list.
		mItem.clearContractList();
		if (cursor.getCount() > 0) {
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			while (cursor.moveToNext()) {
				// Defaults are reset on every row, so a column that is not read keeps 0 or ""
				// rather than the previous row's value.
				int con_id = 0, leader = 0, executor = 0, repay_status = 0;
				String con_name = "", con_num = "", our_signer = "", cus_signer = "", content = "", pic_json = "", file_json = "";
				long start_time = 0, end_time = 0, deal_date = 0, update_time = 0;
				double total_money = 0;
				if (CON_ID != -1) {
					con_id = cursor.getInt(CON_ID);
				}
				if (LEADER != -1) {
					leader = cursor.getInt(LEADER);
				}
				if (EXECUTOR != -1) {
					executor = cursor.getInt(EXECUTOR);
				}
				if (CON_NAME != -1) {
					con_name = cursor.getString(CON_NAME);
				}
				if (REPAY_STATUS != -1) {
					repay_status = cursor.getInt(REPAY_STATUS);
				}
				if (CON_NUM != -1) {
					con_num = cursor.getString(CON_NUM);
				}
				if (MONEY != -1) {
					total_money = cursor.getDouble(MONEY);
				}
				if (START_TIME != -1) {
					start_time = cursor.getLong(START_TIME);
				}
				if (END_TIME != -1) {
					end_time = cursor.getLong(END_TIME);
				}
				if (DEAL_DATE != -1) {
					deal_date = cursor.getLong(DEAL_DATE);
				}
				if (UPDATE_TIME != -1) {
					update_time = cursor.getLong(UPDATE_TIME);
				}
				if (OUR_SIGNER != -1) {
					our_signer = cursor.getString(OUR_SIGNER);
				}
				if (CUS_SIGNER != -1) {
					cus_signer = cursor.getString(CUS_SIGNER);
				}
				if (CONTENT != -1) {
					content = cursor.getString(CONTENT);
				}
				if (Pic_Json != -1) {
					pic_json = cursor.getString(Pic_Json);
				}
				if (FileJson != -1)
					file_json = cursor.getString(FileJson);
				// ctm_id and bus_id come from the arguments, not from the row. The WHERE clause
				// already limits b.ctm_id and b.business_id to those values.
				ContractItem item = mCustomerData.getContractMap(con_id);
				item.setCtm_id(ctm_id);
				item.setBus_id(bus_id);
				item.setLeader(leader);
				item.setExecutor(executor);
				item.setCon_name(con_name);
				item.setRepay_status(repay_status);
				item.setCon_num(con_num);
				item.setTotal_money(total_money);
				item.setStart_time(start_time);
				item.setEnd_time(end_time);
				item.setDeal_date(deal_date);
				item.setUpdate_time(update_time);
				item.setOur_signer(our_signer);
				item.setCus_signer(cus_signer);
				item.setNote(content);
				item.setPicJson(pic_json);
				item.setFileJson(file_json);
				// Ids are added in cursor order, so the business list follows the row order
				// returned by the join.
				mItem.addContractList(con_id);
			}
		}
		cursor.close();
	}


	/**
	 * Returns true when at least one ContractList row matches the user, team and contract. The
	 * count is taken before the cursor is closed, because it cannot be read afterwards.
	 */
	protected boolean queryIsContractList(DataBaseHelper mHelper, int team_id, int uid, int con_id) {
		StringBuilder str = new StringBuilder();
		str.append("UserID");
		str.append(" = ");
		str.append(uid);
		str.append(" AND ");
		str.append("TeamId");
		str.append(" = ");
		str.append(team_id);
		str.append(" AND ");
		str.append("con_id");
		str.append(" = ");
		str.append(con_id);
		Cursor cursor = mHelper.getCursor("ContractList", null, str.toString(), null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	
	/**
	 * Returns a new item that holds only con_id, responsible, handle and under. Returns null when
	 * no row matches.
	 */
	protected ContractItem queryContractListItem(DataBaseHelper mHelper, int team_id, int uid, int con_id) {
		StringBuilder str = new StringBuilder();
		str.append("UserID");
		str.append(" = ");
		str.append(uid);
		str.append(" AND ");
		str.append("TeamId");
		str.append(" = ");
		str.append(team_id);
		str.append(" AND ");
		str.append("con_id");
		str.append(" = ");
		str.append(con_id);
		Cursor cursor = mHelper.getCursor("ContractList", null, str.toString(), null, null, null, null);
		ContractItem item = null;
		// Only the first matching row is used. con_id is taken from the argument, since the filter
		// pins it.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int HANDLE = cursor.getColumnIndexOrThrow("handle");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			int responsible = 0, handle = 0, under = 0;
			if (RESPONSIBLE != -1) {
				responsible = cursor.getInt(RESPONSIBLE);
			}
			if (HANDLE != -1) {
				handle = cursor.getInt(HANDLE);
			}
			if (UNDER != -1) {
				under = cursor.getInt(UNDER);
			}
			item = new ContractItem();
			item.setCon_id(con_id);
			item.setResponsible(responsible);
			item.setHandle(handle);
			item.setUnder(under);
			// The cursor is closed on both branches, so the single return below never leaves it
			// open.
			cursor.close();
		} else {
			cursor.close();
		}
		return item;
	}


	/**
	 * Loads the ContractList fields for several contracts at once, keyed by con_id. The map is
	 * empty, never null, when nothing matches.
	 */
	protected LinkedHashMap<Integer, ContractItem> queryContractList(DataBaseHelper mHelper, int team_id, int uid, String str) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append("ContractList");
		sql.append(" WHERE ");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND ");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND ");
		sql.append("con_id");
		sql.append(" in (");
		// str is placed inside "in (...)" exactly as given, so it must already be a
		// comma-separated id list, for example "3,7,12".
		sql.append(str);
		sql.append(")");
		Cursor cursor = mHelper.getCursor(sql.toString());
		// LinkedHashMap keeps the cursor order. If a con_id occurs twice, the later row replaces
		// the value but keeps the first row's position.
		LinkedHashMap<Integer, ContractItem> mConMap = new LinkedHashMap<Integer, ContractItem>();
		if (cursor.getCount() > 0) {
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			int HANDLE = cursor.getColumnIndexOrThrow("handle");
			int UNDER = cursor.getColumnIndexOrThrow("under");
			while (cursor.moveToNext()) {
				int con_id = 0, responsible = 0, handle = 0, under = 0;
				if (RESPONSIBLE != -1) {
					responsible = cursor.getInt(RESPONSIBLE);
				}
				if (HANDLE != -1) {
					handle = cursor.getInt(HANDLE);
				}
				if (UNDER != -1) {
					under = cursor.getInt(UNDER);
				}
				if (CON_ID != -1) {
					con_id = cursor.getInt(CON_ID);
				}
				ContractItem item = new ContractItem();
				item.setCon_id(con_id);
				item.setResponsible(responsible);
				item.setHandle(handle);
				item.setUnder(under);
				mConMap.put(con_id, item);
			}
		}
		cursor.close();
		return mConMap;
	}


	/**
	 * Same id-list rules as queryContractList, but it reads ContractInfo into new, fully filled
	 * items keyed by con_id.
	 */
	protected LinkedHashMap<Integer, ContractItem> queryContractInfo(DataBaseHelper mHelper, int team_id, int uid,  String str) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ");
		sql.append("ContractInfo");
		sql.append(" WHERE ");
		sql.append("TeamId");
		sql.append(" = ");
		sql.append(team_id);
		sql.append(" AND ");
		sql.append("UserID");
		sql.append(" = ");
		sql.append(uid);
		sql.append(" AND ");
		sql.append("con_id");
		sql.append(" in (");
		sql.append(str);
		sql.append(")");
		Cursor cursor = mHelper.getCursor(sql.toString());
		LinkedHashMap<Integer, ContractItem> mConMap = new LinkedHashMap<Integer, ContractItem>();
		if (cursor.getCount() > 0) {
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int CON_ID = cursor.getColumnIndexOrThrow("con_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			while (cursor.moveToNext()) {
				int con_id = 0, ctm_id = 0, bus_id = 0, leader = 0, 
						executor = 0, repay_status = 0, unread = 0, 
						update_time = 0, update = 0, create_time = 0;
				String con_name = "", con_num = "", our_signer = "", initial = "", Screen = "",
						cus_signer = "", content = "", pic_json = "", file_json = "";
				long start_time = 0, end_time = 0, deal_date = 0;
				double total_money = 0;
				if (CTM_ID != -1) {
					ctm_id = cursor.getInt(CTM_ID);
				}
				if (CON_ID != -1) {
					con_id = cursor.getInt(CON_ID);
				}
				if (BUS_ID != -1) {
					bus_id = cursor.getInt(BUS_ID);
				}
				if (UNREAD != -1) {
					unread = cursor.getInt(UNREAD);
				}
				if (UPDATE_TIME != -1) {
					update_time = cursor.getInt(UPDATE_TIME);
				}
				if (UPDATE != -1) {
					update = cursor.getInt(UPDATE);
				}
				if (CREATE_TIME != -1) {
					create_time = cursor.getInt(CREATE_TIME);
				}
				if (LEADER != -1) {
					leader = cursor.getInt(LEADER);
				}
				if (EXECUTOR != -1) {
					executor = cursor.getInt(EXECUTOR);
				}
				if (CON_NAME != -1) {
					con_name = cursor.getString(CON_NAME);
				}
				if (INITIAL != -1) {
					initial = cursor.getString(INITIAL);
				}
				if (SCREEN != -1) {
					Screen = cursor.getString(SCREEN);
				}
				if (REPAY_STATUS != -1) {
					repay_status = cursor.getInt(REPAY_STATUS);
				}
				if (CON_NUM != -1) {
					con_num = cursor.getString(CON_NUM);
				}
				if (MONEY != -1) {
					total_money = cursor.getDouble(MONEY);
				}
				if (START_TIME != -1) {
					start_time = cursor.getLong(START_TIME);
				}
				if (END_TIME != -1) {
					end_time = cursor.getLong(END_TIME);
				}
				if (DEAL_DATE != -1) {
					deal_date = cursor.getLong(DEAL_DATE);
				}
				if (OUR_SIGNER != -1) {
					our_signer = cursor.getString(OUR_SIGNER);
				}
				if (CUS_SIGNER != -1) {
					cus_signer = cursor.getString(CUS_SIGNER);
				}
				if (CONTENT != -1) {
					content = cursor.getString(CONTENT);
				}
				if (Pic_Json != -1) {
					pic_json = cursor.getString(Pic_Json);
				}
				if (FileJson != -1) {
					file_json = cursor.getString(FileJson);
				}
				ContractItem item = new ContractItem();
				item.setCtm_id(ctm_id);
				item.setBus_id(bus_id);
				item.setCon_id(con_id);
				item.setUnread(unread);
				item.setUpdate_time(update_time);
				item.setUpdate(update);
				item.setCreate_time(create_time);
				item.setLeader(leader);
				item.setExecutor(executor);
				item.setCon_name(con_name);
				// The column "initial" goes to Sprll2 and "Screen" goes to Sprll1. Keep this
				// pairing identical in queryContractInfoItem.
				item.setSprll2(initial);
				item.setSprll1(Screen);
				item.setRepay_status(repay_status);
				item.setCon_num(con_num);
				item.setTotal_money(total_money);
				item.setStart_time(start_time);
				item.setEnd_time(end_time);
				item.setDeal_date(deal_date);
				item.setOur_signer(our_signer);
				item.setCus_signer(cus_signer);
				item.setNote(content);
				item.setPicJson(pic_json);
				item.setFileJson(file_json);
				// A repeated con_id replaces the earlier item but keeps its place in the map.
				mConMap.put(con_id, item);
			}
		}
		cursor.close();
		return mConMap;
	}


	/**
	 * Fills conItem in place from its ContractInfo row, matched by conItem's con_id, which must
	 * already be set. Returns false and leaves conItem unchanged when no row matches.
	 */
	protected boolean queryContractInfoItem(DataBaseHelper mHelper, int team_id, int uid, ContractItem conItem) {
		StringBuilder str = new StringBuilder();
		str.append("UserID");
		str.append(" = ");
		str.append(uid);
		str.append(" AND ");
		str.append("TeamId");
		str.append(" = ");
		str.append(team_id);
		str.append(" AND ");
		str.append("con_id");
		str.append(" = ");
		str.append(conItem.getCon_id());
		Cursor cursor = mHelper.getCursor("ContractInfo", null, str.toString(), null, null, null, null);
		boolean hasFlag = false;
		// Only the first matching row is read. Column indexes are looked up only after a row
		// exists.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			int BUS_ID = cursor.getColumnIndexOrThrow("business_id");
			int UNREAD = cursor.getColumnIndexOrThrow("unread");
			int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			int UPDATE = cursor.getColumnIndexOrThrow("update_type");
			int CREATE_TIME = cursor.getColumnIndexOrThrow("create_time");
			int LEADER = cursor.getColumnIndexOrThrow("leader_id");
			int EXECUTOR = cursor.getColumnIndexOrThrow("executor");
			int CON_NAME = cursor.getColumnIndexOrThrow("con_name");
			int INITIAL = cursor.getColumnIndexOrThrow("initial");
			int SCREEN = cursor.getColumnIndexOrThrow("Screen");
			int REPAY_STATUS = cursor.getColumnIndexOrThrow("repay_status");
			int CON_NUM = cursor.getColumnIndexOrThrow("con_num");
			int MONEY = cursor.getColumnIndexOrThrow("total_money");
			int START_TIME = cursor.getColumnIndexOrThrow("start_time");
			int END_TIME = cursor.getColumnIndexOrThrow("end_time");
			int DEAL_DATE = cursor.getColumnIndexOrThrow("deal_date");
			int OUR_SIGNER = cursor.getColumnIndexOrThrow("our_signer");
			int CUS_SIGNER = cursor.getColumnIndexOrThrow("cus_signer");
			int CONTENT = cursor.getColumnIndexOrThrow("content");
			int Pic_Json = cursor.getColumnIndexOrThrow("picJson");
			int FileJson = cursor.getColumnIndexOrThrow("FileJson");
			int ctm_id = 0, bus_id = 0, leader = 0, 
					executor = 0, repay_status = 0, unread = 0, 
					update_time = 0, update = 0, create_time = 0;
			String con_name = "", con_num = "", our_signer = "", initial = "", Screen = "",
					cus_signer = "", content = "", pic_json = "", file_json = "";
			long start_time = 0, end_time = 0, deal_date = 0;
			double total_money = 0;
			if (CTM_ID != -1) {
				ctm_id = cursor.getInt(CTM_ID);
			}
			if (BUS_ID != -1) {
				bus_id = cursor.getInt(BUS_ID);
			}
			if (UNREAD != -1) {
				unread = cursor.getInt(UNREAD);
			}
			if (UPDATE_TIME != -1) {
				update_time = cursor.getInt(UPDATE_TIME);
			}
			if (UPDATE != -1) {
				update = cursor.getInt(UPDATE);
			}
			if (CREATE_TIME != -1) {
				create_time = cursor.getInt(CREATE_TIME);
			}
			if (LEADER != -1) {
				leader = cursor.getInt(LEADER);
			}
			if (EXECUTOR != -1) {
				executor = cursor.getInt(EXECUTOR);
			}
			if (CON_NAME != -1) {
				con_name = cursor.getString(CON_NAME);
			}
			if (INITIAL != -1) {
				initial = cursor.getString(INITIAL);
			}
			if (SCREEN != -1) {
				Screen = cursor.getString(SCREEN);
			}
			if (REPAY_STATUS != -1) {
				repay_status = cursor.getInt(REPAY_STATUS);
			}
			if (CON_NUM != -1) {
				con_num = cursor.getString(CON_NUM);
			}
			if (MONEY != -1) {
				total_money = cursor.getDouble(MONEY);
			}
			if (START_TIME != -1) {
				start_time = cursor.getLong(START_TIME);
			}
			if (END_TIME != -1) {
				end_time = cursor.getLong(END_TIME);
			}
			if (DEAL_DATE != -1) {
				deal_date = cursor.getLong(DEAL_DATE);
			}
			if (OUR_SIGNER != -1) {
				our_signer = cursor.getString(OUR_SIGNER);
			}
			if (CUS_SIGNER != -1) {
				cus_signer = cursor.getString(CUS_SIGNER);
			}
			if (CONTENT != -1) {
				content = cursor.getString(CONTENT);
			}
			if (Pic_Json != -1) {
				pic_json = cursor.getString(Pic_Json);
			}
			if (FileJson != -1) {
				file_json = cursor.getString(FileJson);
			}
			// con_id is not set again here, because it is the key this item was looked up by.
			conItem.setCtm_id(ctm_id);
			conItem.setBus_id(bus_id);
			conItem.setUnread(unread);
			conItem.setUpdate_time(update_time);
			conItem.setUpdate(update);
			conItem.setCreate_time(create_time);
			conItem.setLeader(leader);
			conItem.setExecutor(executor);
			conItem.setCon_name(con_name);
			conItem.setSprll2(initial);
			conItem.setSprll1(Screen);
			conItem.setRepay_status(repay_status);
			conItem.setCon_num(con_num);
			conItem.setTotal_money(total_money);
			conItem.setStart_time(start_time);
			conItem.setEnd_time(end_time);
			conItem.setDeal_date(deal_date);
			conItem.setOur_signer(our_signer);
			conItem.setCus_signer(cus_signer);
			conItem.setNote(content);
			conItem.setPicJson(pic_json);
			conItem.setFileJson(file_json);
			// Set only after every field is copied, so true means conItem now mirrors the stored
			// row.
			hasFlag = true;
			
		}
		cursor.close();
		return hasFlag;
	}


	/**
	 * Rebuilds mData's plan list for one contract, ordered by plan_times ascending. The list is
	 * cleared first, so no matching rows leaves it empty. con_id on each item comes from the
	 * argument, not from the row.
	 */
	protected void queryRepayPlanList(DataBaseHelper mHelper,
			int team_id, int user_id, int con_id, PlanData mData) {
		Cursor cursor = mHelper.getCursor("RepayPlan", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id, null, null, null,
				"plan_times ASC");
		int PLAN_ID, PLAN_TIMES, PLAN_TIME, PLAN_MONEY, CONTENT;
		int plan_id, plan_times;
		long plan_time;
		double plan_money;
		String note;
		mData.clearPlanList();
		if (cursor.getCount() > 0) {
			// Indexes are resolved once per query rather than once per row. The literal names must
			// match the RepayPlan schema.
			PLAN_ID = cursor.getColumnIndexOrThrow("plan_id");
			PLAN_TIMES = cursor.getColumnIndexOrThrow("plan_times");
			PLAN_TIME = cursor.getColumnIndexOrThrow("plan_time");
			PLAN_MONEY = cursor.getColumnIndexOrThrow("plan_money");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			while (cursor.moveToNext()) {
				if (PLAN_ID != -1) {
					plan_id = cursor.getInt(PLAN_ID);
				} else {
					plan_id = 0;
				}
				if (PLAN_TIMES != -1) {
					plan_times = cursor.getInt(PLAN_TIMES);
				} else {
					plan_times = 0;
				}
				if (PLAN_TIME != -1) {
					plan_time = cursor.getLong(PLAN_TIME);
				} else {
					plan_time = 0;
				}
				if (PLAN_MONEY != -1) {
					plan_money = cursor.getDouble(PLAN_MONEY);
				} else {
					plan_money = 0;
				}
				if (CONTENT != -1) {
					note = cursor.getString(CONTENT);
				} else {
					note = "";
				}
				PlanItem item = new PlanItem();
				item.setPlan_id(plan_id);
				item.setCon_id(con_id);
				item.setPlan_times(plan_times);
				item.setPlan_time(plan_time);
				item.setPlan_money(plan_money);
				item.setNote(note);
				mData.addPlanList(item);
			}
		}
		cursor.close();
	}


	/**
	 * Loads one plan with its repayment and invoice totals. Returns null when no row matches; if
	 * several rows match, only the first is used.
	 */
	protected PlanItem queryRepayPlanItem(DataBaseHelper mHelper, int team_id,
			int user_id, int con_id, int plan_id) {
		Cursor cursor = mHelper.getCursor("RepayPlan", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND plan_id = "
						+ plan_id, null, null, null, null);
		PlanItem item = null;
		// Column indexes are looked up only after the first row is reached, so an empty result
		// skips them entirely.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int PLAN_TIMES, PLAN_TIME, PLAN_MONEY, REPAY_MONEY, INVOICE_MONEY, IS_REPAY, CONTENT;
			int plan_times, is_repay;
			long plan_time;
			double plan_money, repay_money, invoice_money;
			String note;
			PLAN_TIMES = cursor.getColumnIndexOrThrow("plan_times");
			PLAN_TIME = cursor.getColumnIndexOrThrow("plan_time");
			PLAN_MONEY = cursor.getColumnIndexOrThrow("plan_money");
			REPAY_MONEY = cursor.getColumnIndexOrThrow("repay_money");
			INVOICE_MONEY = cursor.getColumnIndexOrThrow("invoice_money");
			IS_REPAY = cursor.getColumnIndexOrThrow("is_repay");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			if (PLAN_TIMES != -1) {
				plan_times = cursor.getInt(PLAN_TIMES);
			} else {
				plan_times = 0;
			}
			if (PLAN_TIME != -1) {
				plan_time = cursor.getLong(PLAN_TIME);
			} else {
				plan_time = 0;
			}
			if (PLAN_MONEY != -1) {
				plan_money = cursor.getDouble(PLAN_MONEY);
			} else {
				plan_money = 0;
			}
			if (REPAY_MONEY != -1) {
				repay_money = cursor.getDouble(REPAY_MONEY);
			} else {
				repay_money = 0;
			}
			if (INVOICE_MONEY != -1) {
				invoice_money = cursor.getDouble(INVOICE_MONEY);
			} else {
				invoice_money = 0;
			}
			if (IS_REPAY != -1) {
				is_repay = cursor.getInt(IS_REPAY);
			} else {
				is_repay = 0;
			}
			if (CONTENT != -1) {
				note = cursor.getString(CONTENT);
			} else {
				note = "";
			}
			item = new PlanItem();
			item.setPlan_id(plan_id);
			item.setCon_id(con_id);
			item.setPlan_times(plan_times);
			item.setPlan_time(plan_time);
			item.setPlan_money(plan_money);
			// The repay_money column is stored through setBack_money.
			item.setBack_money(repay_money);
			item.setInvoice_money(invoice_money);
			item.setIs_repay(is_repay);
			item.setNote(note);
			cursor.close();
		} else {
			cursor.close();
		}

		return item;
	}


	protected ArrayList<Integer> queryRepayPlanItem(
			DataBaseHelper mHelper, int team_id, int user_id, int con_id,
			String id_list) {

		// id_list goes verbatim between the parentheses, so it must already be a comma-separated
		// list of integers, such as "3,7,12". The result holds only those ids that exist for this
		// contract, so callers can use it as an existence filter. The order is unspecified, and
		// repeating an id in id_list does not repeat it in the result.
		Cursor cursor = mHelper.getCursor(
				"RepayPlan",
				new String[] { "plan_id" },
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND plan_id IN ( "
						+ id_list + ")", null, null, null, null);
		ArrayList<Integer> idList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				idList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return idList;
	}


	/**
	 * Replaces mItem's repayment list with the logs for its contract and plan, sorted by repay_id
	 * from highest to lowest. plan_id and con_id are read from mItem before the query, so they
	 * must be set on it by the caller.
	 */
	protected void queryRepayLog(DataBaseHelper mHelper,
			int team_id, int user_id, PlanItem mItem) {
		Cursor cursor = mHelper.getCursor("RepayLog", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + mItem.getCon_id()
						+ " AND plan_id = " + mItem.getPlan_id(), null, null,
				null, "repay_id DESC");
		int REPAY_ID, REPAY_TIME, REPAY_MONEY, IS_OPEN_INVOICE, PAY_TYPE, CONTENT;
		int repay_id, is_open_invoice, pay_type;
		long repay_time;
		double repay_money;
		String note;
		mItem.clearRepayList();
		if (cursor.getCount() > 0) {
			// Resolved once before the loop; the names must match the RepayLog schema.
			REPAY_ID = cursor.getColumnIndexOrThrow("repay_id");
			REPAY_TIME = cursor.getColumnIndexOrThrow("repay_time");
			REPAY_MONEY = cursor.getColumnIndexOrThrow("repay_money");
			IS_OPEN_INVOICE = cursor.getColumnIndexOrThrow("is_open_invoice");
			PAY_TYPE = cursor.getColumnIndexOrThrow("pay_type");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			while (cursor.moveToNext()) {
				if (REPAY_ID != -1) {
					repay_id = cursor.getInt(REPAY_ID);
				} else {
					repay_id = 0;
				}
				if (REPAY_TIME != -1) {
					repay_time = cursor.getLong(REPAY_TIME);
				} else {
					repay_time = 0;
				}
				if (REPAY_MONEY != -1) {
					repay_money = cursor.getDouble(REPAY_MONEY);
				} else {
					repay_money = 0;
				}
				if (IS_OPEN_INVOICE != -1) {
					is_open_invoice = cursor.getInt(IS_OPEN_INVOICE);
				} else {
					is_open_invoice = 0;
				}
				if (PAY_TYPE != -1) {
					pay_type = cursor.getInt(PAY_TYPE);
				} else {
					pay_type = 0;
				}
				if (CONTENT != -1) {
					note = cursor.getString(CONTENT);
				} else {
					note = "";
				}
				RepayItem mRepayItem = new RepayItem();
				mRepayItem.setRepay_id(repay_id);
				mRepayItem.setPlan_id(mItem.getPlan_id());
				mRepayItem.setCon_id(mItem.getCon_id());
				mRepayItem.setRepay_time(repay_time);
				mRepayItem.setRepay_money(repay_money);
				mRepayItem.setIs_open_invoice(is_open_invoice);
				mRepayItem.setPay_type(pay_type);
				mRepayItem.setRepay_note(note);
				mItem.addRepayList(mRepayItem);
			}
		}
		cursor.close();
	}


	/**
	 * Looks up a single log by its full key of contract, plan and repayment id. Returns null when
	 * absent. The key fields on the result come from the arguments.
	 */
	protected RepayItem queryRepayLogItem(DataBaseHelper mHelper,
			int team_id, int user_id, int con_id, int plan_id, int repay_id) {
		Cursor cursor = mHelper.getCursor("RepayLog", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND plan_id = "
						+ plan_id + " AND repay_id = " + repay_id, null, null,
				null, null);
		RepayItem item = null;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int REPAY_TIME, REPAY_MONEY, IS_OPEN_INVOICE, PAY_TYPE, CONTENT;
			int is_open_invoice, pay_type;
			long repay_time;
			double repay_money;
			String note;
			REPAY_TIME = cursor.getColumnIndexOrThrow("repay_time");
			REPAY_MONEY = cursor.getColumnIndexOrThrow("repay_money");
			IS_OPEN_INVOICE = cursor.getColumnIndexOrThrow("is_open_invoice");
			PAY_TYPE = cursor.getColumnIndexOrThrow("pay_type");
			CONTENT = cursor.getColumnIndexOrThrow("content");
			if (REPAY_TIME != -1) {
				repay_time = cursor.getLong(REPAY_TIME);
			} else {
				repay_time = 0;
			}
			if (REPAY_MONEY != -1) {
				repay_money = cursor.getDouble(REPAY_MONEY);
			} else {
				repay_money = 0;
			}
			if (IS_OPEN_INVOICE != -1) {
				is_open_invoice = cursor.getInt(IS_OPEN_INVOICE);
			} else {
				is_open_invoice = 0;
			}
			if (PAY_TYPE != -1) {
				pay_type = cursor.getInt(PAY_TYPE);
			} else {
				pay_type = 0;
			}
			if (CONTENT != -1) {
				note = cursor.getString(CONTENT);
			} else {
				note = "";
			}
			item = new RepayItem();
			item.setRepay_id(repay_id);
			item.setPlan_id(plan_id);
			item.setCon_id(con_id);
			item.setRepay_time(repay_time);
			item.setRepay_money(repay_money);
			item.setIs_open_invoice(is_open_invoice);
			item.setPay_type(pay_type);
			item.setRepay_note(note);
			cursor.close();
		} else {
			cursor.close();
		}

		return item;
	}


	protected ArrayList<Integer> queryConRepayLogExistsList(
			DataBaseHelper mHelper, int team_id, int user_id, int con_id,
			String id_list) {
		// Same existence filter as for plans, but over repay_id. id_list is spliced in unchanged
		// and must be a comma-separated list of integers. With no ORDER BY, the returned ids come
		// in no guaranteed order.
		Cursor cursor = mHelper.getCursor(
				"RepayLog",
				new String[] { "repay_id" },
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND con_id = " + con_id + " AND repay_id IN ("
						+ id_list + ")", null, null, null, null);
		ArrayList<Integer> idList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				idList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return idList;
	}


	protected void queryContractContacter(DataBaseHelper mHelper,
			int team_id, int user_id, int con_id, CustomerData mData) {
		StringBuilder strB = new StringBuilder();
		// Joins the contract link table to the contacter details on ctt_id. Both tables are
		// filtered by the same user and team, so a link from another user or team never picks up
		// details. With SELECT *, a column name shared by both tables resolves to one of them; for
		// ctt_id the join makes the values equal.
		strB.append("SELECT * FROM ContractContacterList a,Contacter_Info b WHERE a.con_id = ");
		strB.append(con_id);
		strB.append(" AND a.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND a.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND b.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND b.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND a.");
		strB.append("ctt_id");
		strB.append(" = b.");
		strB.append("ctt_id");
		strB.append(" ORDER BY ");
		strB.append("update_time");
		strB.append(" DESC");
		Cursor cursor = mHelper.getCursor(strB.toString());
		int CTT_ID, CTM_ID, CONTACTER, JOB, TELE, MOBILE, EMAIL, HOBBY, ADDR, NOTE, BIRTHDAY, SEX;
		String contacter, job, note, birth, tele, mobile, email, hobby, addr;
		int sex, ctt_id, ctm_id;
		ContacterItem contacterItem;
		// The contract's id list is emptied before reading, so a contract with no rows ends with
		// an empty list. Entries already obtained through getContacterMap are overwritten in place
		// and are not removed here.
		mData.getContractMap(con_id).clearContacterList();
		if (cursor.getCount() > 0) {
			CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			JOB = cursor.getColumnIndexOrThrow("ctt_job");
			TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			while (cursor.moveToNext()) {
				if (CTT_ID != -1) {
					ctt_id = cursor.getInt(CTT_ID);
				} else {
					ctt_id = 0;
				}
				if (CTM_ID != -1) {
					ctm_id = cursor.getInt(CTM_ID);
				} else {
					ctm_id = 0;
				}
				if (CONTACTER != -1) {
					contacter = cursor.getString(CONTACTER);
				} else {
					contacter = "";
				}
				if (JOB != -1) {
					job = cursor.getString(JOB);
				} else {
					job = "";
				}
				if (TELE != -1) {
					tele = cursor.getString(TELE);
				} else {
					tele = "";
				}
				if (MOBILE != -1) {
					mobile = cursor.getString(MOBILE);
				} else {
					mobile = "";
				}
				if (EMAIL != -1) {
					email = cursor.getString(EMAIL);
				} else {
					email = "";
				}
				if (BIRTHDAY != -1) {
					birth = cursor.getString(BIRTHDAY);
				} else {
					birth = "";
				}
				if (HOBBY != -1) {
					hobby = cursor.getString(HOBBY);
				} else {
					hobby = "";
				}
				if (NOTE != -1) {
					note = cursor.getString(NOTE);
				} else {
					note = "";
				}
				if (ADDR != -1) {
					addr = cursor.getString(ADDR);
				} else {
					addr = "";
				}
				if (SEX != -1) {
					sex = cursor.getInt(SEX);
				} else {
					sex = 0;
				}
				// The contract list stores only ctt_id; the details live in the item that
				// getContacterMap returns for that id, so both must be updated together.
				contacterItem = mData.getContacterMap(ctt_id);
				contacterItem.setCustomer_id(ctm_id);
				contacterItem.setContacter_name(contacter);
				contacterItem.setJob(job);
				contacterItem.setTele(tele);
				contacterItem.setMobile(mobile);
				contacterItem.setEmail(email);
				contacterItem.setBirthday(birth);
				contacterItem.setHobby(hobby);
				contacterItem.setNote(note);
				contacterItem.setAddress(addr);
				contacterItem.setSex(sex);
				mData.getContractMap(con_id).addContacterList(ctt_id);
			}
		}
		cursor.close();
	}


	protected void queryContacter(DataBaseHelper mHelper, int team_id,
			int user_id, CustomerData mData) {
		StringBuilder strB = new StringBuilder();
		// Unlike the contract query, this reads responsible, under, joined, initial and Screen,
		// which exist only in this join.
		strB.append("SELECT * FROM ContacterList a,Contacter_Info b WHERE a.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND a.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND b.");
		strB.append("UserID");
		strB.append(" = ");
		strB.append(user_id);
		strB.append(" AND b.");
		strB.append("TeamId");
		strB.append(" = ");
		strB.append(team_id);
		strB.append(" AND a.");
		strB.append("ctt_id");
		strB.append(" = b.");
		strB.append("ctt_id");
		strB.append(" ORDER BY ");
		strB.append("update_time");
		strB.append(" DESC");
		Cursor cursor = mHelper.getCursor(strB.toString());
		int CTT_ID, CTM_ID, RESPONSIBLE, UNDER, JOINED, CONTACTER, JOB, TELE, MOBILE, EMAIL, HOBBY, ADDR, NOTE;
		int BIRTHDAY, INITIAL, SCREEN, SEX;
		String contacter, job, note, birth, tele, mobile, email, hobby, addr;
		String initial, screen;
		int sex, ctt_id, ctm_id, under, responsible, joined;
		ContacterItem contacterItem;
		// Clearing first means the list mirrors exactly the rows returned, newest update_time
		// first.
		mData.clearContacterList();
		if (cursor.getCount() > 0) {
			CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			JOINED = cursor.getColumnIndexOrThrow("joined");
			CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			JOB = cursor.getColumnIndexOrThrow("ctt_job");
			TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			while (cursor.moveToNext()) {
				if (CTT_ID != -1) {
					ctt_id = cursor.getInt(CTT_ID);
				} else {
					ctt_id = 0;
				}
				if (CTM_ID != -1) {
					ctm_id = cursor.getInt(CTM_ID);
				} else {
					ctm_id = 0;
				}
				if (RESPONSIBLE != -1) {
					responsible = cursor.getInt(RESPONSIBLE);
				} else {
					responsible = 0;
				}
				if (UNDER != -1) {
					under = cursor.getInt(UNDER);
				} else {
					under = 0;
				}
				if (JOINED != -1) {
					joined = cursor.getInt(JOINED);
				} else {
					joined = 0;
				}
				if (CONTACTER != -1) {
					contacter = cursor.getString(CONTACTER);
				} else {
					contacter = "";
				}
				if (INITIAL != -1) {
					initial = cursor.getString(INITIAL);
				} else {
					initial = "";
				}
				if (SCREEN != -1) {
					screen = cursor.getString(SCREEN);
				} else {
					screen = "";
				}
				if (JOB != -1) {
					job = cursor.getString(JOB);
				} else {
					job = "";
				}
				if (TELE != -1) {
					tele = cursor.getString(TELE);
				} else {
					tele = "";
				}
				if (MOBILE != -1) {
					mobile = cursor.getString(MOBILE);
				} else {
					mobile = "";
				}
				if (EMAIL != -1) {
					email = cursor.getString(EMAIL);
				} else {
					email = "";
				}
				if (BIRTHDAY != -1) {
					birth = cursor.getString(BIRTHDAY);
				} else {
					birth = "";
				}
				if (HOBBY != -1) {
					hobby = cursor.getString(HOBBY);
				} else {
					hobby = "";
				}
				if (NOTE != -1) {
					note = cursor.getString(NOTE);
				} else {
					note = "";
				}
				if (ADDR != -1) {
					addr = cursor.getString(ADDR);
				} else {
					addr = "";
				}
				if (SEX != -1) {
					sex = cursor.getInt(SEX);
				} else {
					sex = 0;
				}
				contacterItem = mData.getContacterMap(ctt_id);
				contacterItem.setCustomer_id(ctm_id);
				contacterItem.setContacter_name(contacter);
				contacterItem.setJob(job);
				contacterItem.setTele(tele);
				contacterItem.setMobile(mobile);
				contacterItem.setEmail(email);
				contacterItem.setBirthday(birth);
				contacterItem.setHobby(hobby);
				contacterItem.setNote(note);
				contacterItem.setAddress(addr);
				contacterItem.setSex(sex);
				// Screen feeds setSprll1 and initial feeds setSprll2; keep this pairing if either
				// column changes.
				contacterItem.setSprll1(screen);
				contacterItem.setSprll2(initial);
				contacterItem.setResponsible(responsible);
				contacterItem.setUnder(under);
				contacterItem.setJoined(joined);
				mData.addContacterList(ctt_id);
			}
		}
		cursor.close();
	}


	protected ContacterItem queryContacterItem(DataBaseHelper mHelper,
			int team_id, int user_id, int ctt_id) {
		// Only ContacterList is read, so the returned item carries just the id and the three
		// flags, without the name or contact details. Returns null when no row matches.
		Cursor cursor = mHelper.getCursor("ContacterList", null,
				"UserID" + " = " + user_id + " AND "
						+ "TeamId" + " = " + team_id
						+ " AND ctt_id = " + ctt_id, null, null, null, null);
		ContacterItem item = null;
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			int RESPONSIBLE, UNDER, JOINED;
			int responsible, under, joined;
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			JOINED = cursor.getColumnIndexOrThrow("joined");
			if (RESPONSIBLE != -1) {
				responsible = cursor.getInt(RESPONSIBLE);
			} else {
				responsible = 0;
			}
			if (UNDER != -1) {
				under = cursor.getInt(UNDER);
			} else {
				under = 0;
			}
			if (JOINED != -1) {
				joined = cursor.getInt(JOINED);
			} else {
				joined = 0;
			}
			item = new ContacterItem();
			item.setContacter_id(ctt_id);
			item.setResponsible(responsible);
			item.setUnder(under);
			item.setJoined(joined);
			cursor.close();
		} else {
			cursor.close();
		}
		return item;
	}

	
	//--------------------联系人------------------------------------
	/**
	 * 查询联系人列表基本信息
	 */
	protected LinkedHashMap<Integer, ContacterItem> queryContacterList(DataBaseHelper mHelper, int TeamId, int UserID, String id_list){
		// id_list goes inside "in (...)" unchanged, so it must be comma-separated integers with no
		// parentheses, e.g. "5,9,12". A null id_list becomes the text "null", and "in (null)"
		// matches no row.
		String sql = "SELECT * FROM ContacterList WHERE TeamId = "+TeamId+" AND UserID = "+UserID+ " AND ctt_id in ("+id_list+")";
        Cursor cursor = mHelper.getCursor(sql);
        ContacterItem item;
        int contacter_id, responsible, under, joined;
        LinkedHashMap<Integer, ContacterItem> mCttMap = new LinkedHashMap<Integer,ContacterItem>();
        if (cursor.getCount() > 0) {
            // Each named column must exist in the result, or getColumnIndexOrThrow throws before
            // any row is read.
            int RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
            int UNDER = cursor.getColumnIndexOrThrow("under");
            int JOINED = cursor.getColumnIndexOrThrow("joined");
            int CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
            while (cursor.moveToNext()) {
            	responsible = RESPONSIBLE != -1 ? cursor.getInt(RESPONSIBLE): 0;
            	under = UNDER != -1 ? cursor.getInt(UNDER): 0;
            	joined = JOINED != -1 ? cursor.getInt(JOINED): 0;
            	contacter_id = CTT_ID != -1 ? cursor.getInt(CTT_ID) : 0;
            	
            	item = new ContacterItem();
            	item.setContacter_id(contacter_id);
            	item.setResponsible(responsible);
            	item.setUnder(under);
            	item.setJoined(joined);
            	// The key is ctt_id. A repeated id replaces the earlier item but keeps its first
            	// insertion position. With no ORDER BY, the order is whatever SQLite returns.
            	mCttMap.put(contacter_id, item);
            }
        }
	    cursor.close();
	    return mCttMap;
	}

	
	/**
	 * 查询联系人详细信息
	 */
	protected LinkedHashMap<Integer, ContacterItem> queryContacterInfo(DataBaseHelper mHelper, int TeamId, int UserID, String id_list){
		String sql = new StringBuilder("SELECT * FROM Contacter_Info WHERE TeamId = ").append(TeamId).append(" AND ")
				.append("UserID").append(" = ").append(UserID).append(" AND ")
				.append("ctt_id").append(" in (").append(id_list).append(")").toString();
        Cursor cursor = mHelper.getCursor(sql);
        ContacterItem item;
        int contacter_id, customer_id, sex, update_time;
        String contacterName, contacterJob, contacterTele, contacterEmail, contacterMobile;
        String contacterBirthday, contacterHobby, contacterAddr, contacterNote;
        LinkedHashMap<Integer, ContacterItem> mCttMap = new LinkedHashMap<Integer,ContacterItem>();
        if (cursor.getCount() > 0) {
            int CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
            int CTM_ID = cursor.getColumnIndexOrThrow("ctm_id");
            int CONTACTER = cursor.getColumnIndexOrThrow("contacter");
            int JOB = cursor.getColumnIndexOrThrow("ctt_job");
            int TELE = cursor.getColumnIndexOrThrow("ctt_tele");
            int MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
            int EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
            int BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
            int HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
            int NOTE = cursor.getColumnIndexOrThrow("ctt_note");
            int ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
            int SEX = cursor.getColumnIndexOrThrow("ctt_sex");
            int UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
            while (cursor.moveToNext()) {
            	customer_id = CTM_ID != -1 ? cursor.getInt(CTM_ID): 0;
            	contacter_id = CTT_ID != -1 ? cursor.getInt(CTT_ID): 0;
            	contacterName = CONTACTER != -1 ? cursor.getString(CONTACTER): "";
            	contacterJob = JOB != -1 ? cursor.getString(JOB): "";
            	contacterTele = TELE != -1 ? cursor.getString(TELE): "";
            	contacterMobile = MOBILE != -1 ? cursor.getString(MOBILE): "";
            	contacterEmail = EMAIL != -1 ? cursor.getString(EMAIL): "";
            	contacterBirthday = BIRTHDAY != -1 ? cursor.getString(BIRTHDAY): "";
            	contacterHobby = HOBBY != -1 ? cursor.getString(HOBBY): "";
            	contacterNote = NOTE != -1 ? cursor.getString(NOTE): "";
            	contacterAddr = ADDR != -1 ? cursor.getString(ADDR): "";
            	sex = SEX != -1 ? cursor.getInt(SEX): 0;
            	update_time = UPDATE_TIME != -1 ? cursor.getInt(UPDATE_TIME): 0;
            	
            	item = new ContacterItem();
            	item.setContacter_id(contacter_id);
            	item.setContacter_name(contacterName);
            	item.setJob(contacterJob);
            	item.setTele(contacterTele);
            	item.setMobile(contacterMobile);
            	item.setEmail(contacterEmail);
            	item.setBirthday(contacterBirthday);
            	item.setHobby(contacterHobby);
            	item.setNote(contacterNote);
            	item.setAddress(contacterAddr);
            	item.setSex(sex);
            	item.setCustomer_id(customer_id);
            	item.setUpdate_time(update_time);
            	mCttMap.put(contacter_id, item);
            }
        }
	    cursor.close();
	    return mCttMap;
	}

	
	//查询公告并判断是否已存在数据库中
	protected long queryMsgPubNoticeIsExits(DataBaseHelper mHelper, int UserID, int TeamId, int msg_id){
		Cursor c = mHelper.getCursor("MsgPubNotice", new String[]{"_id"},
				"UserID = "+UserID+" and TeamId = "+TeamId+" and Msg_id = "+msg_id,
				null, null, null, null);
		// -1 means no stored notice for this user, team and Msg_id. Only the first row's _id is
		// returned if there are several.
		long id_ = -1;
		if (c.getCount() > 0) {
			c.moveToFirst();
			id_ = c.getLong(0);
		}
		c.close();
		
		return id_; 
	}

	
	protected void queryMsgPubNoticeList(DataBaseHelper mHelper, int UserID, int TeamId, NoticeDataManager manager){
		// Positions 0 to 6 below follow this projection order.
		Cursor c = mHelper.getCursor("MsgPubNotice", new String[]{"_id", "Msg_id",
				"create_time", "creater_id", "creator_name", "isRead", "Title"},
				"UserID = "+UserID+" and TeamId = "+TeamId,
				null, null, null, "create_time desc");
		NoticeData mData;
		// The list is emptied first, so an empty result leaves the manager with no notices rather
		// than stale ones. Ordered newest first.
		manager.clearNoticeDataList();
		long rowId;
		int msgId, createTime, creatorId, readFlag;
		String creatorName, title;
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				rowId = c.getLong(0);
				msgId = c.getInt(1);
				createTime = c.getInt(2);
				creatorId = c.getInt(3);
				creatorName = c.getString(4);
				readFlag = c.getInt(5);
				title = c.getString(6);
				
				mData = new NoticeData();
				mData.setRowId(rowId);
				mData.setMsgId(msgId);
				mData.setCreateTime(createTime);
				mData.setCreatorId(creatorId);
				mData.setCreatorUserName(creatorName);
				mData.setReadFlag(readFlag);
				mData.setTitle(title);
				
				manager.addNoticeData(mData);
			}
		}
		
		c.close();
	}


	/**
	 * The row is looked up by the rowId already held in mData. If no row matches, mData is
	 * returned untouched.
	 */
	protected void queryMsgPubNoticeInfo(DataBaseHelper mHelper, NoticeData mData){
		Cursor c = mHelper.getCursor("MsgPubNotice", new String[]{"Msg_id", "create_time", "creater_id",
				"creator_name", "send_num", "read_num", "Title", "content", "FileJson"},
				"_id = "+mData.getRowId(),
				null, null, null, null);
		
		int msgId, createTime, creatorId, sendNum, readNum;
		String creatorName, title, contentUrl, fileJson;
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			msgId = c.getInt(0);
			createTime = c.getInt(1);
			creatorId = c.getInt(2);
			creatorName = c.getString(3);
			sendNum = c.getInt(4);
			readNum = c.getInt(5);
			title = c.getString(6);
			contentUrl = c.getString(7);
			fileJson = c.getString(8);
			mData.setMsgId(msgId);
			mData.setCreateTime(createTime);
			mData.setCreatorId(creatorId);
			mData.setCreatorUserName(creatorName);
			mData.setSendNum(sendNum);
			mData.setReadNum(readNum);
			mData.setTitle(title);
			mData.setContentUrl(contentUrl);
			mData.addFileList(fileJson);
		}
		
		c.close();
	}

	
	/**
	 * The unread count is the number of rows with isRead = 0 for this team and user.
	 */
	protected int queryUnreadPubNoticeNum(DataBaseHelper mHelper, int UserID, int TeamId){
		Cursor c = mHelper.getCursor("MsgPubNotice", new String[]{"_id"},
				"TeamId = "+TeamId+" AND UserID = "+UserID+" AND isRead = 0",
				null, null, null, null);
		
		// The row count alone is the answer; no row is read.
		int num = c.getCount();
		c.close();
		
		return num;
	}

	
	//-----------------------规章制度------------------------------------------//
	public void queryRuleManagerList(DataBaseHelper mHelper, int TeamId, RuleDataManager rManager){
		Cursor c = mHelper.getCursor("rule",
				new String[]{"_id", "ruleId", "serial",
				"Title", "intro", "create_time"},
				"TeamId = "+TeamId, null, null, null, "serial asc, create_time desc");
		RuleData rData;
		long rowId;
		int ruleId, serialId, createTime;
		String title, intro;
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				rowId = c.getInt(0);
				ruleId = c.getInt(1);
				serialId = c.getInt(2);
				title = c.getString(3);
				intro = c.getString(4);
				createTime = c.getInt(5);
				
				rData = new RuleData();
				rData.setRowId(rowId);
				rData.setRuleId(ruleId);
				rData.setSerialId(serialId);
				rData.setTitle(title);
				rData.setIntro(intro);
				rData.setCreateTime(createTime);
				rManager.addRuleData(rData);
			}
		}
		
		c.close();
	}

	
	public void queryRuleManagerInfo(DataBaseHelper mHelper, RuleData rData){
		Cursor c = mHelper.getCursor("rule",
				new String[]{"ruleId", "Title", "intro",
				"content", "create_time", "FileJson"},
				"_id = "+rData.getRowId(), null, null, null, null);
		
		String title, intro, url, fileJson;
		int ruleId, createTime;
		if (c.getCount() > 0) {
			c.moveToFirst();
			ruleId = c.getInt(0);
			title = c.getString(1);
			intro = c.getString(2);
			url = c.getString(3);
			createTime = c.getInt(4);
			fileJson = c.getString(5);
			
			rData.setRuleId(ruleId);
			rData.setTitle(title);
			rData.setIntro(intro);
			rData.setContentUrl(url);
			rData.setCreateTime(createTime);
			
			rData.setFileJson(fileJson);
			// The list is cleared before parsing so that repeated calls do not stack file entries.
			// Null, empty or whitespace-only FileJson leaves the list empty.
			rData.clearFileList();
			if(!TextUtils.isEmpty(fileJson) && fileJson.trim().length() > 0) {
				rData.addFileList(new PicJsonManager().parseJsonFileUrl(fileJson));
			}
		}
		
		c.close();
	}

	
	//-------------------------公司新闻--------------------------------------------//
	
	public void queryPubNewsList(DataBaseHelper mHelper, int TeamId, PubNewsDataManager manager){
		Cursor c = mHelper.getCursor("pubNews", new String[]{"_id", "Msg_id", "create_time",
				"update_time", "top", "Title", "intro"},
				"TeamId = "+TeamId, null, null, null,
				"top desc, create_time desc");
		PubNewsData mData;
		// The id list is emptied before refilling; an empty table leaves it empty.
		manager.clearNewsIdList();
		long rowId;
		int newsId, createTime, updateTime, topFlag;
		String title, intro;
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				rowId = c.getInt(0);
				newsId = c.getInt(1);
				createTime = c.getInt(2);
				updateTime = c.getInt(3);
				topFlag = c.getInt(4);
				title = c.getString(5);
				intro = c.getString(6);
				
				mData = new PubNewsData();
				mData.setRowId(rowId);
				mData.setNewsId(newsId);
				mData.setCreateTime(createTime);
				mData.setUpdateTime(updateTime);
				mData.setTopFlag(topFlag);
				mData.setTitle(title);
				mData.setIntro(intro);
				manager.addNewsData(mData);
			}
		}
		c.close();
	}

	
	public void queryPubNewsInfo(DataBaseHelper mHelper, PubNewsData mData){
		Cursor c = mHelper.getCursor("pubNews",
				new String[]{"_id", "Msg_id", "create_time", "top",
				"Title", "creator_name", "content"},
				"_id = "+mData.getRowId(), null, null, null, null);
		
		if(c.getCount() > 0){
			c.moveToFirst();
			// This re-reads the same _id that was used to select the row.
			long rowId = c.getInt(0);
			int newsId = c.getInt(1);
			int createTime = c.getInt(2);
			int topFlag = c.getInt(3);
			String title = c.getString(4);
			String createName = c.getString(5);
			String url = c.getString(6);
			
			mData.setRowId(rowId);
			mData.setNewsId(newsId);
			mData.setCreateTime(createTime);
			mData.setTopFlag(topFlag);
			mData.setTitle(title);
			mData.setCreatorName(createName);
			mData.setContentUrl(url);
		}
		c.close();
	}

	
	
	//-------------------------员工之星------------------------------------------//
	
	public ArrayList<Integer> queryStarInfoIsExits(DataBaseHelper mHelper, int team_id, int class_id){
		// Returns the StaffIds already stored for this class, or an empty list when there are
		// none.
		Cursor c = mHelper.getCursor("star_info", new String[]{"StaffId"},
				"TeamId = "+team_id+" AND classId = "+class_id, null, null, null, null);
		
		ArrayList<Integer> mIntegers = new ArrayList<Integer>();
		
		if (c.getCount() > 0) {
			int star_id;
			while (c.moveToNext()) {
				star_id = c.getInt(0);
				mIntegers.add(star_id);
			}
		}
		
		c.close();
		return mIntegers;
	}

	
	public void queryStarClass(DataBaseHelper mHelper, int teamId, StarData mStarData){
		// This inner join keeps only classes that have rows in both tables for this team, so a
		// class without a star_class_info row is left out. Newest info first.
		String sql = "SELECT  a.classId,className,create_time,update_time FROM star_class_list a,star_class_info b WHERE a.TeamId = "
				+ teamId + " AND b.TeamId = " + teamId + " AND a.classId = b.classId ORDER BY b.create_time DESC";
        Cursor cursor = mHelper.getCursor(sql);
		
		// The class id list is rebuilt from scratch on every call.
		mStarData.clearStarClassList();
		if(cursor.getCount() > 0){
			int class_id, createTime, updateTime;
			while (cursor.moveToNext()) {
				class_id = cursor.getInt(0);
				String clsName = cursor.getString(1);
				createTime = cursor.getInt(2);
				updateTime = cursor.getInt(3);
				
				StarClassItem item = mStarData.getStarClassMap(class_id);
				item.setClass_id(class_id);
				item.setClass_name(clsName);
				item.setCreate_time(createTime);
				item.setUpdate_time(updateTime);
				// Only the id goes into the list; the fields above are set on the item returned by
				// getStarClassMap.
				mStarData.addStarClassList(class_id);
			}
		}
		
		cursor.close();
	}

	
	public ArrayList<Integer> queryStarClassInfoIsExits(DataBaseHelper mHelper, int teamId, String clsIdStr){
		// clsIdStr is appended after "in" as it is, so it must carry its own parentheses, e.g.
		// "(3,7)". This differs from queryContacterList, where the method adds them.
		Cursor c = mHelper.getCursor("star_class_info", new String[]{"classId"},
				"TeamId = "+teamId+" and classId in "+clsIdStr,
				null, null, null, null);
		
		ArrayList<Integer> clsIdList = new ArrayList<Integer>();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				clsIdList.add(c.getInt(0));
			}
		}
		c.close();
		return clsIdList;
	}

	
	public void queryStarInfoList(DataBaseHelper mHelper, int teamId, int class_id, StarData mStarData){
		Cursor c = mHelper.getCursor("star_info", new String[]{"StaffId", "StaffName", "staffTag",
				"small_pic", "big_pic", "staffNote"},
				"TeamId = "+teamId+" AND classId = "+class_id, null, null, null, null);
		
		// The star list is cleared and the class id is set even when the class has no rows.
		mStarData.clearStarList();
		mStarData.setClass_id(class_id);
		StarItem item;
		if (c.getCount() > 0) {
			int star_id;
			String staffName, staffTag, small, big_pic, note;
			while (c.moveToNext()) {
				star_id = c.getInt(0);
				staffName = c.getString(1);
				staffTag = c.getString(2);
				small = c.getString(3);
				big_pic = c.getString(4);
				note = c.getString(5);
				
				item = mStarData.getStarMap(class_id,star_id);
				item.setStar_id(star_id);
				item.setUser_name(staffName);
				item.setTag_name(staffTag);
				item.setSmall_pic(small);
				item.setBig_pic(big_pic);
				item.setNote(note);
				// List order follows cursor order, since no ORDER BY is given.
				mStarData.addStarList(star_id);
			}
		}
		
		c.close();
	}

	
	public int[] queryStaffStarInfoListNumByClsId(DataBaseHelper mHelper, int teamId, int class_id) {
	    Cursor c = mHelper.getCursor("star_info", new String[]{"StaffId"},
				"TeamId = "+teamId+" and classId = "+class_id,
				null, null, null, null);
		// arr[0] is the row count. arr[1] holds the StaffId only when exactly one row matches and
		// stays 0 otherwise. For example, one row with StaffId 42 gives {1, 42}, and three rows
		// give {3, 0}.
		int[] arr = new int[2];
		arr[0] = c.getCount();
		if (arr[0]==1) {
			c.moveToFirst();
			arr[1] = c.getInt(0);
		} 
		
		c.close();
		return arr;
	}

	
	//-----------------------公告栏--------------------------------//
	public void queryBBSInfoList(DataBaseHelper mHelper, int teamId, int type_id, int myUserId, BBSDataManager manager){
		Cursor c = mHelper.getCursor("BBSInfo",
				new String[]{"_id", "postsId", "creator_name", "small_pic",
				"Title", "create_time", "top", "read_num", "replyNum", "creater_id"},
				"TeamId = "+teamId+" and classId = "+type_id,
				null, null, null, "top desc, create_time desc");
		int rowId, post_id, createTime, top, readNum, replyNum, creatorId;
		String creatorName, headPic, title;
		BBSInfoData infoData;
		// Only this type's id list is cleared; other board types keep theirs.
		manager.clearBBSIdList(type_id);
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				rowId = c.getInt(0);
				post_id = c.getInt(1);
				creatorName = c.getString(2);
				headPic = c.getString(3);
				title = c.getString(4);
				createTime = c.getInt(5);
				top = c.getInt(6);
				readNum = c.getInt(7);
				replyNum = c.getInt(8);
				creatorId = c.getInt(9);
				
				infoData = new BBSInfoData();
				infoData.setRow_id(rowId);
				infoData.setType_id(type_id);
				infoData.setPost_id(post_id);
				infoData.setCreator_id(creatorId);
				infoData.setCreator_name(creatorName);
				infoData.setHead_pic(headPic);
				infoData.setTitle(title);
				infoData.setCreate_time(createTime);
				infoData.setTop(top);
				infoData.setRead_num(readNum);
				infoData.setReply_num(replyNum);
				manager.addBBSInfoData(infoData, myUserId);
			}
		}
		
		c.close();
	}

	
	/**
	 * Returns the newest update_time stored for this board type, or 0 when there are no rows.
	 */
	public int queryBBSInfoListLastUpdateTime(DataBaseHelper mHelper, int teamId, int type_id) {
	    Cursor c = mHelper.getCursor("BBSInfo", new String[]{"update_time"},
				"TeamId = "+teamId+" and classId = "+type_id,
				null, null, null, "update_time desc");
		int update_Time = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			update_Time = c.getInt(0);
		}
		c.close();
		return update_Time;
	}

	
	public ArrayList<Integer> queryBBSInfoIsExist(DataBaseHelper mHelper, int teamId, int type_id, String posIdStr){
		// posIdStr must include its own parentheses, e.g. "(101,102)", because only "in " is
		// written before it.
		Cursor c = mHelper.getCursor("BBSInfo", new String[]{"postsId"},
				"TeamId = "+teamId+" and classId = "+type_id+" and postsId in "+posIdStr,
				null, null, null, null);
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				list.add(c.getInt(0));
			}
		}
		
		c.close();
		return list;
	}


	public void queryBBSInfo(DataBaseHelper mHelper, int teamId, BBSInfoData infoData){
		Cursor c = mHelper.getCursor("BBSInfo",
				new String[]{"_id", "creator_name", "Title", "content",
				"create_time", "top", "read_num", "replyNum", "FileJson", 
				"creater_id"},
				"TeamId = "+teamId+" and classId = "+infoData.getType_id()+" and postsId = "+infoData.getPost_id(),
				null, null, null, null);
		int rowId, createTime, top, readNum, replyNum, creatorId;
		String creatorName, title, contentUrl, fileJson;
		if (c.getCount() > 0) {
			// Every matching row overwrites the scalar fields and calls addFileList again. If more
			// than one row matches, the last one's fields win.
			while (c.moveToNext()) {
				rowId = c.getInt(0);
				creatorName = c.getString(1);
				title = c.getString(2);
				contentUrl = c.getString(3);
				createTime = c.getInt(4);
				top = c.getInt(5);
				readNum = c.getInt(6);
				replyNum = c.getInt(7);
				fileJson = c.getString(8);
				creatorId = c.getInt(9);
				
				infoData.setRow_id(rowId);
				infoData.setCreator_id(creatorId);
				infoData.setCreator_name(creatorName);
				infoData.setTitle(title);
				infoData.setContent_url(contentUrl);
				infoData.setCreate_time(createTime);
				infoData.setTop(top);
				infoData.setRead_num(readNum);
				infoData.setReply_num(replyNum);
				infoData.addFileList(fileJson);
			}
		}
		
		c.close();
	}

	
	public void queryBBSReplyInfo(DataBaseHelper mHelper, int teamId, int post_id, ReplyDataManager replyManager){
		Cursor c = mHelper.getCursor("BBSReply",
				new String[]{"replyId", "replyerId", "replyerName", "receiver",
				"receiver_name", "replyType", "replyTime", "replyContent"},
				"TeamId = "+teamId+" and postsId = "+post_id,
				null, null, null, "replyTime asc");
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
			    addReplyData(c, post_id, replyManager);
			}
		}
		
		c.close();
	}

	
	/**
	 * Returns the latest replyTime for the post, or 0 when it has no replies.
	 */
	public int queryBBSReplyLastTime(DataBaseHelper mHelper, int teamId, int post_id) {
	    Cursor c = mHelper.getCursor("BBSReply", new String[]{"replyTime"},
				"TeamId = "+teamId+" and postsId = "+post_id,
				null, null, null, "replyTime desc");
		int replyTime = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			replyTime = c.getInt(0);
		}
		c.close();
		return replyTime;
	}


	public void queryBBSReplyInfo(DataBaseHelper mHelper, int team_id, int post_id, int reply_id,
								  ReplyDataManager mManager) {
		Cursor cursor = mHelper.getCursor("BBSReply", new String[]{"replyId", "replyerId", "replyerName",
				"receiver", "receiver_name", "replyType", "replyTime", "replyContent"}, "TeamId = " + team_id +
				" and postsId = " + post_id + " and replyId = " + reply_id, null, null, null, null);
		// The filter pins replyId, so only the first row is read. With no match, nothing is added
		// to mManager.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			addReplyData(cursor, post_id, mManager);
		}
		cursor.close();
	}


	/**
	 * The indexes 0 to 7 follow the projection order in queryBBSReplyInfo. Reordering or adding
	 * columns there shifts every value read here.
	 */
	private void addReplyData(Cursor mCursor, int post_id, ReplyDataManager mManager){
		int reply_id = mCursor.getInt(0);
		int reply_uid = mCursor.getInt(1);
		String reply_uname = mCursor.getString(2);
		int receiver_id = mCursor.getInt(3);
		String receiver_name = mCursor.getString(4);
		int reply_type = mCursor.getInt(5);
		int reply_time = mCursor.getInt(6);
		String reply_content = mCursor.getString(7);

		ReplyItemData mData = new ReplyItemData();
		mData.setPost_id(post_id);
		mData.setReply_id(reply_id);
		mData.setReply_uid(reply_uid);
		mData.setReply_uname(reply_uname);
		mData.setReceiver_id(receiver_id);
		mData.setReceiver_name(receiver_name);
		mData.setReply_type(reply_type);
		mData.setReply_time(reply_time);
		mData.setReply_content(reply_content);
		mManager.addReplyData(mData);
	}


	/**
	 * Returns the Msg_id values from KeyId that already exist in pubNews for this team. Ids with
	 * no row are left out, so an empty list means none are stored.
	 */
	public ArrayList<Integer> queryPubNewsIsExits(DataBaseHelper mHelper, int team_id, String KeyId) {
		Cursor cursor = mHelper.getCursor("pubNews",
				new String[]{"Msg_id"}, "TeamId = " + team_id + " and Msg_id in (" + idList(KeyId) + ")", null, null, null, null);
		ArrayList<Integer> mList = new ArrayList<Integer>();
		if (cursor.getCount() > 0) {
			// A fresh cursor starts before the first row, so moveToNext alone visits every row.
			while (cursor.moveToNext()) {
				mList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return mList;
	}


	/**
	 * Turns a comma-separated id string into a bare numeric list for an SQL IN clause. Optional
	 * outer parentheses and single quotes around each id are removed, empty parts are skipped, and
	 * each id goes through Long.parseLong, so only parsed numbers reach the SQL text. For example,
	 * "('12', 34,,)" becomes "12,34". A part that is not a number throws NumberFormatException,
	 * and null input throws at trim().
	 */
	private static String idList(String ids) {
		String list = ids.trim();
		if (list.startsWith("(") && list.endsWith(")")) {
			list = list.substring(1, list.length() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : list.split(",")) {
			String id = part.trim();
			// The length check keeps a lone "'" from being cut to a negative range.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).trim();
			}
			// Skipping empty parts lets trailing or doubled commas through. If every part is
			// empty, the result is "" and the IN list is empty.
			if (id.length() == 0) {
				continue;
			}
			// The comma goes in only between kept ids, so skipped parts never leave a leading or
			// doubled comma.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(Long.parseLong(id));
		}
		return sb.toString();
	}



	/**
	 * Returns only the ids from clueId that have a ClueList row for this team and user. Ids with
	 * no row are simply absent from the map.
	 */
	protected LinkedHashMap<Integer, ClueItem> queryClueList(DataBaseHelper mHelper, int team_id, int user_id,
															 String clueId) {
		String sql = "SELECT * FROM ClueList WHERE "
				+ "TeamId = " + team_id + " AND UserID = " + user_id + " AND " +
				"clue_id in (" + idList(clueId) + ")";
		Cursor cursor = mHelper.getCursor(sql);
		// LinkedHashMap keeps the cursor's row order. A repeated clue_id replaces the value but
		// keeps the position where the key first appeared.
		LinkedHashMap<Integer, ClueItem> mClueMap = new LinkedHashMap<Integer, ClueItem>();

		int RESPONSIBLE, UNDER, CLUE_ID;
		// Column indexes are looked up only when there are rows, and only once per cursor rather
		// than once per row.
		if (cursor.getCount() > 0) {
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			CLUE_ID = cursor.getColumnIndexOrThrow("clue_id");
			while (cursor.moveToNext()) {
				// A column index of -1 falls back to 0 for numbers and "" for text, so the item
				// never takes a value from a wrong column.
				int responsible = RESPONSIBLE != -1?cursor.getInt(RESPONSIBLE):0;
				int under = UNDER != -1?cursor.getInt(UNDER):0;
				int clueID = CLUE_ID != -1?cursor.getInt(CLUE_ID):0;
				ClueItem mClueItem = new ClueItem();
				mClueItem.setClue_id(clueID);
				mClueItem.setResponsible(responsible);
				mClueItem.setUnder(under);
				mClueMap.put(clueID, mClueItem);
			}
		}
		cursor.close();
		return mClueMap;
	}


	/**
	 * Builds a fresh ClueItem per ClueInfo row, keyed by clue_id. Responsible and under are not
	 * set here; queryClueList reads those from ClueList.
	 */
	protected LinkedHashMap<Integer, ClueItem> queryClueInfo(DataBaseHelper mHelper, int team_id, int user_id,
															 String mKeyId) {
		String sql = "SELECT * FROM ClueInfo WHERE "
				+ "TeamId = " + team_id + " AND UserID = " + user_id + " AND " +
				"clue_id in (" + idList(mKeyId) + ")";
		Cursor cursor = mHelper.getCursor(sql);
		LinkedHashMap<Integer, ClueItem> mClueMap = new LinkedHashMap<Integer, ClueItem>();

		int CLUE_ID, UPDATE_TIME, UNREAD, CREATE_TIME, CLUE_NAME, SCREEN,
			INITIAL, STATUS, BUSINESS, PROVINCE, CITY, ADDR, NOTE, LEADER_ID, UPDATE;

		if (cursor.getCount() > 0) {
			CLUE_ID = cursor.getColumnIndexOrThrow("clue_id");
			UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			UPDATE = cursor.getColumnIndexOrThrow("update_type");
			UNREAD = cursor.getColumnIndexOrThrow("unread");
			CREATE_TIME = cursor.getColumnIndexOrThrow("Time");
			CLUE_NAME = cursor.getColumnIndexOrThrow("clue_name");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			STATUS = cursor.getColumnIndexOrThrow("clue_status");
			BUSINESS = cursor.getColumnIndexOrThrow("clue_busi");
			PROVINCE = cursor.getColumnIndexOrThrow("clue_province");
			CITY = cursor.getColumnIndexOrThrow("clue_city");
			ADDR = cursor.getColumnIndexOrThrow("clue_addr");
			NOTE = cursor.getColumnIndexOrThrow("clue_note");
			while (cursor.moveToNext()) {
				int clue_id = CLUE_ID != -1?cursor.getInt(CLUE_ID):0;
				int leader_id = LEADER_ID != -1?cursor.getInt(LEADER_ID):0;
				int create_time = CREATE_TIME != -1?cursor.getInt(CREATE_TIME):0;
				String clue_name = CLUE_NAME != -1?cursor.getString(CLUE_NAME):"";
				String sprl_1 = SCREEN != -1?cursor.getString(SCREEN):"";
				String sprl_2 = INITIAL != -1?cursor.getString(INITIAL):"";
				int status = STATUS != -1?cursor.getInt(STATUS):0;
				String busi = BUSINESS != -1?cursor.getString(BUSINESS):"";
				String province = PROVINCE != -1?cursor.getString(PROVINCE):"";
				String city = CITY != -1?cursor.getString(CITY):"";
				String addr = ADDR != -1?cursor.getString(ADDR):"";
				String note = NOTE != -1?cursor.getString(NOTE):"";
				int update_time = UPDATE_TIME != -1?cursor.getInt(UPDATE_TIME):0;
				int unread = UNREAD != -1?cursor.getInt(UNREAD):0;
				int update = UPDATE != -1?cursor.getInt(UPDATE):0;
				ClueItem mClueItem = new ClueItem();

				mClueItem.setClue_id(clue_id);
				mClueItem.setLeader_id(leader_id);
				mClueItem.setCreate_time(create_time);
				mClueItem.setClue_name(clue_name);
				mClueItem.setSprll1(sprl_1);
				mClueItem.setSprll2(sprl_2);
				mClueItem.setStatus(status);
				mClueItem.setBusiness(busi);
				mClueItem.setProvince(province);
				mClueItem.setCity(city);
				mClueItem.setAddress(addr);
				mClueItem.setNote(note);
				mClueItem.setUpdate_time(update_time);
				mClueItem.setUnread(unread);
				mClueItem.setUpdate(update);
				mClueMap.put(clue_id, mClueItem);
			}
		}
		cursor.close();
		return mClueMap;
	}


	protected void queryClue(DataBaseHelper mHelper, int team_id, int user_id, CustomerData mCustomerData) {
		// SELECT * over the join returns clue_id, UserID and TeamId from both tables. The join
		// condition makes the two clue_id values equal, so either copy gives the same id.
		String sql = "SELECT * FROM ClueList a,ClueInfo b WHERE "
				+ "a.clue_id = b.clue_id AND a.UserID = " + user_id + " AND a." +
				"TeamId = " + team_id + " AND b.UserID = " +  user_id + " AND b." +
				"TeamId = " + team_id + " ORDER BY Time DESC";
		Cursor cursor = mHelper.getCursor(sql);

		// The list is cleared before reading, so ids from an earlier call never survive into this
		// result, even when the join returns no rows.
		mCustomerData.clearClueList();
		int CLUE_ID, UPDATE_TIME, UNREAD, CREATE_TIME, CTM_NAME, SCREEN,
				INITIAL, CLUE_STATUS, CLUE_BUSINESS, CLUE_ADDR, CLUE_NOTE, RESPONSIBLE, UNDER,
				LEADER_ID, CLUE_PROVINCE, CLUE_CITY, UPDATE;

		if (cursor.getCount() > 0) {
			CLUE_ID = cursor.getColumnIndexOrThrow("clue_id");
			LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			UNREAD = cursor.getColumnIndexOrThrow("unread");
			UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			CREATE_TIME = cursor.getColumnIndexOrThrow("Time");
			CTM_NAME = cursor.getColumnIndexOrThrow("clue_name");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			CLUE_STATUS = cursor.getColumnIndexOrThrow("clue_status");
			CLUE_BUSINESS = cursor.getColumnIndexOrThrow("clue_busi");
			CLUE_PROVINCE = cursor.getColumnIndexOrThrow("clue_province");
			CLUE_CITY = cursor.getColumnIndexOrThrow("clue_city");
			CLUE_ADDR = cursor.getColumnIndexOrThrow("clue_addr");
			CLUE_NOTE = cursor.getColumnIndexOrThrow("clue_note");
			RESPONSIBLE = cursor.getColumnIndexOrThrow("responsible");
			UNDER = cursor.getColumnIndexOrThrow("under");
			UPDATE = cursor.getColumnIndexOrThrow("update_type");
			while(cursor.moveToNext()) {
				int clue_id = CLUE_ID != -1?cursor.getInt(CLUE_ID):0;
				int leader_id = LEADER_ID != -1?cursor.getInt(LEADER_ID):0;
				int unread = UNREAD != -1?cursor.getInt(UNREAD):0;
				int update_time = UPDATE_TIME != -1?cursor.getInt(UPDATE_TIME):0;
				int create_time = CREATE_TIME != -1?cursor.getInt(CREATE_TIME):0;
				String clue_name = CTM_NAME != -1?cursor.getString(CTM_NAME):"";
				String sprl_1 = SCREEN != -1?cursor.getString(SCREEN):"";
				String sprl_2 = INITIAL != -1?cursor.getString(INITIAL):"";
				int status = CLUE_STATUS != -1?cursor.getInt(CLUE_STATUS):0;
				String busi = CLUE_BUSINESS != -1?cursor.getString(CLUE_BUSINESS):"";
				String province = CLUE_PROVINCE != -1?cursor.getString(CLUE_PROVINCE):"";
				String city = CLUE_CITY != -1?cursor.getString(CLUE_CITY):"";
				String addr = CLUE_ADDR != -1?cursor.getString(CLUE_ADDR):"";
				String note = CLUE_NOTE != -1?cursor.getString(CLUE_NOTE):"";
				int responsible = RESPONSIBLE != -1?cursor.getInt(RESPONSIBLE):0;
				int under = UNDER != -1?cursor.getInt(UNDER):0;
				int update = UPDATE != -1?cursor.getInt(UPDATE):0;

				// The item from getClueMap is updated in place rather than replaced. Fields not
				// set here keep whatever they held before.
				ClueItem mClueItem = mCustomerData.getClueMap(clue_id);
				mClueItem.setLeader_id(leader_id);
				mClueItem.setUnread(unread);
				mClueItem.setUpdate_time(update_time);
				mClueItem.setCreate_time(create_time);
				mClueItem.setClue_name(clue_name);
				mClueItem.setSprll1(sprl_1);
				mClueItem.setSprll2(sprl_2);
				mClueItem.setStatus(status);
				mClueItem.setBusiness(busi);
				mClueItem.setProvince(province);
				mClueItem.setCity(city);
				mClueItem.setAddress(addr);
				mClueItem.setNote(note);
				mClueItem.setResponsible(responsible);
				mClueItem.setUnder(under);
				mClueItem.setUpdate(update);

				// Ids are appended in the query's Time DESC order, so the list order is newest
				// creation first.
				mCustomerData.addClueList(clue_id);
			}
		}
		cursor.close();
	}


	protected void queryClueInfoItem(DataBaseHelper mHelper, int team_id, int user_id, ClueItem mClueItem) {
		String sql = "SELECT * FROM ClueInfo WHERE "
				+ "TeamId = " + team_id + " AND UserID = " +  user_id + " AND " +
				"clue_id = " + mClueItem.getClue_id();
		Cursor cursor = mHelper.getCursor(sql);

		int UPDATE_TIME, UNREAD, CREATE_TIME, CLUE_NAME, SCREEN,
				INITIAL, STATUS, BUSINESS, PROVINCE, CITY, ADDR, NOTE, LEADER_ID, UPDATE;
		if (cursor.getCount() > 0) {
			UPDATE_TIME = cursor.getColumnIndexOrThrow("update_time");
			UPDATE = cursor.getColumnIndexOrThrow("update_type");
			UNREAD = cursor.getColumnIndexOrThrow("unread");
			CREATE_TIME = cursor.getColumnIndexOrThrow("Time");
			CLUE_NAME = cursor.getColumnIndexOrThrow("clue_name");
			SCREEN = cursor.getColumnIndexOrThrow("Screen");
			INITIAL = cursor.getColumnIndexOrThrow("initial");
			LEADER_ID = cursor.getColumnIndexOrThrow("leader_id");
			STATUS = cursor.getColumnIndexOrThrow("clue_status");
			BUSINESS = cursor.getColumnIndexOrThrow("clue_busi");
			PROVINCE = cursor.getColumnIndexOrThrow("clue_province");
			CITY = cursor.getColumnIndexOrThrow("clue_city");
			ADDR = cursor.getColumnIndexOrThrow("clue_addr");
			NOTE = cursor.getColumnIndexOrThrow("clue_note");
			// Each matching row overwrites the same item, so the last row wins. With no row,
			// mClueItem keeps all its previous values, including clue_id, which is never set here.
			while (cursor.moveToNext()) {
				int leader_id = LEADER_ID != -1?cursor.getInt(LEADER_ID):0;
				int create_time = CREATE_TIME != -1?cursor.getInt(CREATE_TIME):0;
				String clue_name = CLUE_NAME != -1?cursor.getString(CLUE_NAME):"";
				String sprl_1 = SCREEN != -1?cursor.getString(SCREEN):"";
				String sprl_2 = INITIAL != -1?cursor.getString(INITIAL):"";
				int status = STATUS != -1?cursor.getInt(STATUS):0;
				String busi = BUSINESS != -1?cursor.getString(BUSINESS):"";
				String province = PROVINCE != -1?cursor.getString(PROVINCE):"";
				String city = CITY != -1?cursor.getString(CITY):"";
				String addr = ADDR != -1?cursor.getString(ADDR):"";
				String note = NOTE != -1?cursor.getString(NOTE):"";
				int update_time = UPDATE_TIME != -1?cursor.getInt(UPDATE_TIME):0;
				int unread = UNREAD != -1?cursor.getInt(UNREAD):0;
				int update = UPDATE != -1?cursor.getInt(UPDATE):0;

				mClueItem.setLeader_id(leader_id);
				mClueItem.setCreate_time(create_time);
				mClueItem.setClue_name(clue_name);
				mClueItem.setSprll1(sprl_1);
				mClueItem.setSprll2(sprl_2);
				mClueItem.setStatus(status);
				mClueItem.setBusiness(busi);
				mClueItem.setProvince(province);
				mClueItem.setCity(city);
				mClueItem.setAddress(addr);
				mClueItem.setNote(note);
				mClueItem.setUpdate_time(update_time);
				mClueItem.setUnread(unread);
				mClueItem.setUpdate(update);
			}
		}
		cursor.close();
	}


	protected void queryClueContacter(DataBaseHelper mHelper, int team_id, int user_id,
									  ClueItem mClueItem) {
		// Contacts are limited to this clue and this user and team on both sides of the join,
		// matched by ctt_id.
		String sql = "SELECT * FROM ClueContacterList a," +
				"Contacter_Info b WHERE a.clue_id" +
				" = " + mClueItem.getClue_id() +
				" AND a.UserID = " + user_id + " AND a.TeamId = " + team_id +
				" AND b.UserID = " + user_id + " AND b.TeamId = " + team_id +
				" AND a.ctt_id = b.ctt_id" +
				" ORDER BY update_time DESC";
		Cursor cursor = mHelper.getCursor(sql);

		int CTT_ID, TELE, MOBILE, CONTACTER, JOB, EMAIL, BIRTHDAY,
				HOBBY, ADDR, NOTE, SEX;

		if (cursor.getCount() > 0) {
			CTT_ID = cursor.getColumnIndexOrThrow("ctt_id");
			CONTACTER = cursor.getColumnIndexOrThrow("contacter");
			JOB = cursor.getColumnIndexOrThrow("ctt_job");
			TELE = cursor.getColumnIndexOrThrow("ctt_tele");
			MOBILE = cursor.getColumnIndexOrThrow("ctt_mobile");
			EMAIL = cursor.getColumnIndexOrThrow("ctt_email");
			BIRTHDAY = cursor.getColumnIndexOrThrow("ctt_birthday");
			HOBBY = cursor.getColumnIndexOrThrow("ctt_hobby");
			NOTE = cursor.getColumnIndexOrThrow("ctt_note");
			ADDR = cursor.getColumnIndexOrThrow("ctt_addr");
			SEX = cursor.getColumnIndexOrThrow("ctt_sex");
			while (cursor.moveToNext()) {
				int ctt_id = CTT_ID != -1?cursor.getInt(CTT_ID):0;
				String contacter = CONTACTER != -1?cursor.getString(CONTACTER):"";
				String job = JOB != -1?cursor.getString(JOB):"";
				String tele = TELE != -1?cursor.getString(TELE):"";
				String mobile = MOBILE != -1?cursor.getString(MOBILE):"";
				String email = EMAIL != -1?cursor.getString(EMAIL):"";
				String birthday = BIRTHDAY != -1?cursor.getString(BIRTHDAY):"";
				String hobby = HOBBY != -1?cursor.getString(HOBBY):"";
				String note = NOTE != -1?cursor.getString(NOTE):"";
				String addr = ADDR != -1?cursor.getString(ADDR):"";
				int sex = SEX != -1?cursor.getInt(SEX):0;

				// Every row writes into the same contact item, so after the loop it holds the last
				// row read. Under update_time DESC, that is the oldest contact. With no rows, the
				// item is left as it was.
				mClueItem.getConItem().setContacter_id(ctt_id);
				mClueItem.getConItem().setContacter_name(contacter);
				mClueItem.getConItem().setJob(job);
				mClueItem.getConItem().setTele(tele);
				mClueItem.getConItem().setMobile(mobile);
				mClueItem.getConItem().setEmail(email);
				mClueItem.getConItem().setBirthday(birthday);
				mClueItem.getConItem().setHobby(hobby);
				mClueItem.getConItem().setNote(note);
				mClueItem.getConItem().setAddress(addr);
				mClueItem.getConItem().setSex(sex);
			}
		}
		cursor.close();
	}


	/**
	 * Returns the form_ids from strKey that exist in NeedFormList for this team and user, in
	 * cursor order. Unmatched ids are dropped.
	 */
	protected ArrayList<Integer> queryReportList(DataBaseHelper mHelper, int team_id, int user_id, String strKey) {
		String sql = "SELECT * FROM NeedFormList WHERE "
				+ "TeamId = " + team_id + " AND UserID = " + user_id + " AND " +
				"form_id in (" + idList(strKey) + ")";
		ArrayList<Integer> mFormList = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor(sql);

		int FORM_ID;
		if (cursor.getCount() > 0) {
			FORM_ID = cursor.getColumnIndexOrThrow("form_id");
			while (cursor.moveToNext()) {
				int form_id = FORM_ID != -1?cursor.getInt(FORM_ID):0;
				mFormList.add(form_id);
			}
		}
		cursor.close();
		return mFormList;
	}



	/**
	 * selection is pasted verbatim as the IN list, so it must already be a comma-separated list of
	 * form ids, e.g. "3,7,12".
	 */
	protected ArrayList<Integer> queryManageList(DataBaseHelper mHelper, int team_id, int user_id,
												 String selection) {
		String sql = "SELECT * FROM " + "ManageFormList"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id
				+ " AND " + "form_id" + " in (" + selection + ")";
		ArrayList<Integer> mFormList = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor(sql);
		// Column indexes are looked up only when rows exist, so an empty result returns an empty
		// list without touching the columns.
		if (cursor.getCount() > 0) {
			int FORM_ID = cursor.getColumnIndexOrThrow("form_id");
			while (cursor.moveToNext()) {
				int form_id = (FORM_ID != -1) ? cursor.getInt(FORM_ID) : 0;
				mFormList.add(form_id);
			}
		}
		cursor.close();
		return mFormList;
	}


	/**
	 * selection follows the same comma-separated id rule as queryManageList.
	 */
	protected LinkedHashMap<Integer, NBReportItem> queryReportInfo(DataBaseHelper mHelper, int team_id,
																   int user_id, String selection) {
		String sql = "SELECT * FROM " + "FormInfo"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id
				+ " AND " + "form_id" + " in (" + selection + ")";
		// LinkedHashMap keeps cursor order. A repeated form_id replaces the earlier item but keeps
		// its original position.
		LinkedHashMap<Integer, NBReportItem> mHashMap = new LinkedHashMap<Integer, NBReportItem>();
		Cursor cursor = mHelper.getCursor(sql);
		if (cursor.getCount() > 0) {
			int FORM_ID 			= cursor.getColumnIndexOrThrow("form_id");
			int TITLE 				= cursor.getColumnIndexOrThrow("Title");
			int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
			int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
			int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
			int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
			int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");

			while (cursor.moveToNext()) {
				int form_id 			= (FORM_ID != -1)  ? cursor.getInt(FORM_ID) 		: 0;
				String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 		: "";
				long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)	: 0;
				int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)	: 0;
				String creator_name 	= (CREATOR_NAME != -1) ? cursor.getString(CREATOR_NAME) : "";
				String report_time 	= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) : "";
				long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;

				NBReportItem item = new NBReportItem();
				item.setForm_id(form_id);
				item.setTitle(title);
				item.setCreate_time(create_time);
				item.setCheck_flag(check_flag);
				item.setCreator(creator_name);
				item.setReport_time(report_time);
				item.setMax_report_time(max_report_time);
				mHashMap.put(form_id, item);
			}
		}
		cursor.close();

		return mHashMap;
	}


	protected NBReportItem queryReportInfoItem(DataBaseHelper mHelper, int team_id, int user_id,
											   int form_id) {
		String sql = "SELECT * FROM " + "FormInfo"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id
				+ " AND " + "form_id" + " = " + form_id;
		Cursor cursor = mHelper.getCursor(sql);
		// Stays null when no row matches, so callers must handle a null return.
		NBReportItem item = null;
		if (cursor.getCount() > 0) {
			// Only the first matching row is read, and node_flag and manage_flag are filled only
			// on this single-item path.
			if (cursor.moveToNext()){
				int TITLE 				= cursor.getColumnIndexOrThrow("Title");
				int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
				int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
				int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
				int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
				int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");
				int NODE_FLAG			= cursor.getColumnIndexOrThrow("node_flag");
				int MANAGE_FLAG			= cursor.getColumnIndexOrThrow("manage_flag");

				String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 			: "";
				long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)		: 0;
				int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)		: 0;
				String creator_name 	= (CREATOR_NAME != -1)? cursor.getString(CREATOR_NAME) 	: "";
				String report_time 		= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) 	: "";
				long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;
				int node_flag			= (NODE_FLAG != -1)    ? cursor.getInt(NODE_FLAG)   	: 0;
				int manage_flag			= (MANAGE_FLAG != -1)  ? cursor.getInt(MANAGE_FLAG) 	: 0;

				item = new NBReportItem();
				item.setTitle(title);
				item.setCreate_time(create_time);
				item.setCheck_flag(check_flag);
				item.setCreator(creator_name);
				item.setReport_time(report_time);
				item.setMax_report_time(max_report_time);
				item.setNode_flag(node_flag);
				item.setManage_flag(manage_flag);
				cursor.close();
			}else {
				cursor.close();
			}
		}else {
			cursor.close();
		}
		return item;
	}


	protected void queryNeedList(DataBaseHelper mHelper, int team_id, int user_id, NBReportData mNbReportData) {
		// The join returns form_id from both tables. The join condition makes the two equal, so
		// either column index gives the same value.
		String sql = "SELECT * FROM " + "NeedFormList" + " a,"
				+ "FormInfo" + " b" + " WHERE a." + "UserID"
				+ " = " + user_id + " AND a." + "TeamId" + " = " + team_id
				+ " AND b." + "UserID" + " = " + user_id
				+ " AND b." + "TeamId" + " = " + team_id
				+ " AND a." + "form_id" + " = b." + "form_id"
				+ " ORDER BY " + "create_time" + " DESC";
		Cursor cursor = mHelper.getCursor(sql);
		NBReportItem item;
		// The list is emptied first, so it holds only this query's rows, newest create_time first.
		mNbReportData.clearMyNBReportList();
		if (cursor.getCount() > 0) {
			int FORM_ID 			= cursor.getColumnIndexOrThrow("form_id");
			int TITLE 				= cursor.getColumnIndexOrThrow("Title");
			int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
			int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
			int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
			int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
			int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");
			while (cursor.moveToNext()) {
				int form_id 			= (FORM_ID != -1)  ? cursor.getInt(FORM_ID) 		: 0;
				String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 		: "";
				long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)	: 0;
				int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)	: 0;
				String creator_name 	= (CREATOR_NAME != -1) ? cursor.getString(CREATOR_NAME) : "";
				String report_time 	= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) : "";
				long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;

				// The returned item is filled in place and dereferenced without a check, so
				// getNBReportMap must return a non-null item for every form_id.
				item = mNbReportData.getNBReportMap(form_id);
				item.setForm_id(form_id);
				item.setTitle(title);
				item.setCreate_time(create_time);
				item.setCheck_flag(check_flag);
				item.setCreator(creator_name);
				item.setReport_time(report_time);
				item.setMax_report_time(max_report_time);
				mNbReportData.addMyNBReportList(form_id);
			}
		}
		cursor.close();
	}


    /**
     * Same shape as queryNeedList but over ManageFormList, and it rebuilds the manager list
     * instead of the need list.
     */
    protected void queryManageList(DataBaseHelper mHelper, int team_id, int user_id, NBReportData mNbReportData) {
        String sql = "SELECT * FROM " + "ManageFormList" + " a,"
                + "FormInfo" + " b" + " WHERE a." + "UserID"
                + " = " + user_id + " AND a." + "TeamId" + " = " + team_id
                + " AND b." + "UserID" + " = " + user_id
                + " AND b." + "TeamId" + " = " + team_id
                + " AND a." + "form_id" + " = b." + "form_id"
                + " ORDER BY " + "create_time" + " DESC";
        Cursor cursor = mHelper.getCursor(sql);
        NBReportItem item;
        mNbReportData.clearMyNBManagerList();
        if (cursor.getCount() > 0) {
            int FORM_ID 			= cursor.getColumnIndexOrThrow("form_id");
            int TITLE 				= cursor.getColumnIndexOrThrow("Title");
            int CREATE_TIME			= cursor.getColumnIndexOrThrow("create_time");
            int CHECK_FLAG			= cursor.getColumnIndexOrThrow("check_flag");
            int CREATOR_NAME 		= cursor.getColumnIndexOrThrow("creator_name");
            int REPORT_TIME 		= cursor.getColumnIndexOrThrow("report_time");
            int MAX_REPORT_TIME		= cursor.getColumnIndexOrThrow("max_report_time");
            while (cursor.moveToNext()) {
                int form_id 			= (FORM_ID != -1)  ? cursor.getInt(FORM_ID) 		: 0;
                String title 			= (TITLE != -1) 	? cursor.getString(TITLE) 		: "";
                long create_time		= (CREATE_TIME != -1) ? cursor.getLong(CREATE_TIME)	: 0;
                int check_flag			= (CHECK_FLAG != -1)  ? cursor.getInt(CHECK_FLAG)	: 0;
                String creator_name 	= (CREATOR_NAME != -1) ? cursor.getString(CREATOR_NAME) : "";
                String report_time 	= (REPORT_TIME != -1) ? cursor.getString(REPORT_TIME) : "";
                long max_report_time	= (MAX_REPORT_TIME != -1) ? cursor.getLong(MAX_REPORT_TIME) : 0;

                item = mNbReportData.getNBReportMap(form_id);
                item.setForm_id(form_id);
                item.setTitle(title);
                item.setCreate_time(create_time);
                item.setCheck_flag(check_flag);
                item.setCreator(creator_name);
                item.setReport_time(report_time);
                item.setMax_report_time(max_report_time);
                mNbReportData.addMyNBManagerList(form_id);
            }
        }
        cursor.close();
    }


	/**
	 * Returns two counts. Index 0 counts need forms with node_flag = 1, and index 1 counts managed
	 * forms with manage_flag = 1.
	 */
	protected int[] queryReportSize(DataBaseHelper mHelper, int team_id, int user_id) {
		String sql = "SELECT * FROM " + "NeedFormList" + " a,"
				+ "FormInfo" + " b" + " WHERE a." + "UserID"
				+ " = " + user_id + " AND a." + "TeamId" + " = " + team_id
				+ " AND b." + "UserID" + " = " + user_id
				+ " AND b." + "TeamId" + " = " + team_id
				+ " AND a." + "form_id" + " = b." + "form_id"
				+ " AND b." + "node_flag" + " = 1";
		int[] mLengs = new int[2];
		Cursor cursor = mHelper.getCursor(sql);
		mLengs[0] = cursor.getCount();
		cursor.close();

		sql = "SELECT * FROM " + "ManageFormList" + " a,"
				+ "FormInfo" + " b" + " WHERE a." + "UserID"
				+ " = " + user_id + " AND a." + "TeamId" + " = " + team_id
				+ " AND b." + "UserID" + " = " + user_id
				+ " AND b." + "TeamId" + " = " + team_id
				+ " AND a." + "form_id" + " = b." + "form_id"
				+ " AND b." + "manage_flag" + " = 1";
		cursor = mHelper.getCursor(sql);
		mLengs[1] = cursor.getCount();
		cursor.close();

		return mLengs;
	}


	protected ArrayList<Integer> queryMicroCollaborationListId(DataBaseHelper mHelper, int teamId, int userId){
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor("MicroCollaboration", new String[]{
					"micro_id"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId,
				null, null, null, null);

		if (cursor.getCount() > 0) {
			// The projection has a single column, so every value sits at index 0.
			int index = 0;
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(index));
			}
		}
		cursor.close();

		return list;
	}


	public ArrayList<Integer> queryMicroCollaborationReplyListId(DataBaseHelper mHelper, int teamId, int userId, int mic_id){
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					"replyId"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + mic_id,
				null, null, null, null);

		if (cursor.getCount() > 0) {
			int index = 0;
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(index));
			}
		}
		cursor.close();

		return list;
	}


	public int queryMicroCollaborationListInfo(DataBaseHelper mHelper, int teamId, int userId, CollaborationDataManager dataManager){
		Cursor cursor = mHelper.getCursor("MicroCollaboration", new String[]{
					"_id",
					"micro_id",
					"creater_id",
					"creator_name",
					"Title",
					"is_newFalg",
					"update_time"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId,
				null, null, null, "update_time" + " desc");
		// The row count is returned even when it is 0, so callers can tell an empty table from a
		// filled one.
		int count = cursor.getCount();
		if (count > 0) {

			while (cursor.moveToNext()) {
				// Indexes follow the projection order above. Reordering or inserting a column
				// there shifts every setter below.
				int index = 0;
				CollaborationData data = new CollaborationData();
				data.setRow_id(cursor.getLong(index ++));
				data.setId(cursor.getInt(index ++));
				data.setUserId(cursor.getInt(index ++));
				data.setUserName(cursor.getString(index ++));
				data.setTitle(cursor.getString(index ++));

				data.setReadFlag(cursor.getInt(index ++));
				// update_time is read with getInt, so stored values must fit in 32 bits.
				data.setUpdateTime(cursor.getInt(index ++));

				// The second argument is true only when the creator is the current user.
				dataManager.addData(data, (userId == data.getUserId()));
			}
		}
		cursor.close();
		return count;
	}


	public void queryMicroCollaborationInfo(DataBaseHelper mHelper, int teamId, int userId, CollaborationData infoData){
		Cursor cursor = mHelper.getCursor("MicroCollaboration", new String[]{
					/*0*/"creater_id",
					/*1*/"creator_name",
					/*2*/"Title",
					/*3*/"content",
					/*4*/"UserJson",
					/*5*/"picJson",
					/*6*/"FileJson",
					/*7*/"create_time"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + infoData.getId(),
				null, null, null, null);

		// When no row matches, infoData is left untouched. Otherwise only the first row is used.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int index = 0;
			infoData.setUserId(cursor.getInt(index ++));
			infoData.setUserName(cursor.getString(index ++));
			infoData.setTitle(cursor.getString(index ++));
			infoData.setContent(cursor.getString(index ++));

			String userjson = cursor.getString(index ++);
			String picjson = cursor.getString(index ++);
			String filejson = cursor.getString(index ++);
			infoData.setCreateTime(cursor.getInt(index ++));

			// Old lists are cleared before parsing, so a row with no JSON leaves them empty. Null
			// JSON is stored as "" instead of null.
			infoData.getUserList().clear();
			if (userjson != null && userjson.length() > 0) {
				infoData.setUserJson(userjson);
				UserJsonManager userJM = new UserJsonManager();
				infoData.setUserList(userJM.parseJsonUserList(userjson));
			}else {
				infoData.setUserJson("");
			}

			// One PicJsonManager parses both the image JSON and the file JSON.
			PicJsonManager picJM  = new PicJsonManager();
			infoData.getPicList().clear();
			if (picjson != null && picjson.length() > 0) {
				infoData.setPicJson(picjson);
				infoData.setPicList(picJM.parseJsonImageUrl(picjson));
			}else {
				infoData.setPicJson("");
			}

			infoData.getFileList().clear();
			if (filejson != null && filejson.length() > 0) {
				infoData.setFileJson(filejson);
				infoData.setFileList(picJM.parseJsonFileUrl(filejson));
			}else {
				infoData.setFileJson("");
			}

		}
		cursor.close();
	}


	public int queryMicroCollaborationReplyList(DataBaseHelper mHelper, int teamId, int userId, int mic_id,
												int start, int limit, CollaboratioReplyDataManager dataManager){
		// start 0 is the first page, so earlier replies are dropped. Later pages append to what is
		// already loaded.
		if (start == 0) {
			dataManager.clearData();
		}
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					/*0*/"replyId",
					/*1*/"creater_id",
					/*2*/"creator_name",
					/*3*/"Title",
					/*4*/"content",
					/*5*/"UserJson",
					/*6*/"picJson",
					/*7*/"FileJson",
					/*8*/"create_time",
					/*9*/"longitude",
					/*10*/"latitude",
					/*11*/"address",
					/*12*/"create_date"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + mic_id,
				null, null, null, "create_time" + " desc",
				start + ", " + limit);
		// This is the row count for this page only. A value of 0 means no replies exist past
		// start.
		int count = cursor.getCount();
		if (count > 0) {
			paserCursorMicroCollaborationReplyList(cursor, dataManager);
		}
		cursor.close();

		return count;
	}


	/**
	 * sql_in_str must be a comma-separated list of replyIds. Unlike the paged variant, this one
	 * always clears the manager first.
	 */
	public int queryMicroCollaborationReplyList(DataBaseHelper mHelper, int teamId, int userId, int mic_id,
												String sql_in_str, CollaboratioReplyDataManager dataManager){
		dataManager.clearData();
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					/*0*/"replyId",
					/*1*/"creater_id",
					/*2*/"creator_name",
					/*3*/"Title",
					/*4*/"content",
					/*5*/"UserJson",
					/*6*/"picJson",
					/*7*/"FileJson",
					/*8*/"create_time",
					/*9*/"longitude",
					/*10*/"latitude",
					/*11*/"address",
					/*12*/"create_date"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + mic_id
						+ " and " + "replyId" + " in (" + sql_in_str + ")",
				null, null, null, "create_time" + " desc");
		int count = cursor.getCount();
		if (count > 0) {
			paserCursorMicroCollaborationReplyList(cursor, dataManager);
		}
		cursor.close();

		return count;
	}


	/**
	 * Both callers project the same 13 columns in the same order, and the indexes below depend on
	 * that order. The cursor must still sit before its first row, because reading starts with
	 * moveToNext.
	 */
	private void paserCursorMicroCollaborationReplyList(Cursor cursor, CollaboratioReplyDataManager dataManager){
		// The parsers are created once per call and reused for every row.
		UserJsonManager userJM = new UserJsonManager();
		PicJsonManager picJM = new PicJsonManager();
		while (cursor.moveToNext()) {
			int index = 0;
			CollaborationData data = new CollaborationData();
			data.setId(cursor.getInt(index ++));
			data.setUserId(cursor.getInt(index ++));
			data.setUserName(cursor.getString(index ++));
			data.setTitle(cursor.getString(index ++));
			data.setContent(cursor.getString(index ++));

			String userjson = cursor.getString(index ++);
			String picjson = cursor.getString(index ++);
			String filejson = cursor.getString(index ++);

			data.setCreateTime(cursor.getInt(index ++));
			data.setLongitude(cursor.getString(index ++));
			data.setLatitude(cursor.getString(index ++));
			data.setDetail_addr(cursor.getString(index ++));
			data.setCreateDateStr(cursor.getString(index ++));

			// Lists are reset per row, so a reply with empty JSON never carries parsed entries.
			// Its JSON string is stored as "".
			data.getUserList().clear();
			if (userjson != null && userjson.length() > 0) {
				data.setUserJson(userjson);
				data.setUserList(userJM.parseJsonUserList(userjson));
			}else {
				data.setUserJson("");
			}

			data.getPicList().clear();
			if (picjson != null && picjson.length() > 0) {
				data.setPicJson(picjson);
				data.setPicList(picJM.parseJsonImageUrl(picjson));
			}else {
				data.setPicJson("");
			}

			data.getFileList().clear();
			if (filejson != null && filejson.length() > 0) {
				data.setFileJson(filejson);
				data.setFileList(picJM.parseJsonFileUrl(filejson));
			}else {
				data.setFileJson("");
			}

			dataManager.addData(data);
		}
	}


	public int queryMicroCollaborationLastReplyTime(DataBaseHelper mHelper, int teamId,
													int userId, int micro_id){
		// Sorted by create_time descending, so the first row is the latest reply.
		Cursor cursor = mHelper.getCursor("MicroCollaborationReply", new String[]{
					"create_time"
				},
				"TeamId" + " = " + teamId
						+ " and " + "UserID" + " = " + userId
						+ " and " + "micro_id" + " = " + micro_id,
				null, null, null, "create_time" + " Desc");

		// Returns 0 when the collaboration has no replies.
		int time = 0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			time = cursor.getInt(0);
		}

		cursor.close();
		return time;
	}


	public void queryRepayLogList(DataBaseHelper mHelper, int teamId, int userId, int con_id, RepayData repayData) {
		String[] clus = {
				"repay_id",
				"repay_time",
				"repay_money",
				"repay_status",
				"repay_user"
		};
		// No ORDER BY is given, so entries arrive in whatever order SQLite returns.
		String selection = "UserID" + " = " + userId
				+ " AND " + "TeamId" + " = " + teamId
				+ " AND " + "con_id" + " = " + con_id;
		Cursor cursor = mHelper.getCursor("RepayLog", clus, selection, null, null, null, null);
		RepayItem mRepayItem = null;
		// Cleared before the query, so a contract with no rows leaves repayData empty.
		repayData.clearData();
		if (cursor.getCount() > 0) {
			int index = 0;
			while (cursor.moveToNext()) {
				index = 0;
				mRepayItem = new RepayItem();
				// con_id is not in the projection, so it comes from the argument.
				mRepayItem.setCon_id(con_id);
				// Indexes follow the order of clus, so changing clus means changing these reads.
				mRepayItem.setRepay_id(cursor.getInt(index++));
				mRepayItem.setRepay_time(cursor.getInt(index++));
				// repay_money is read as a double, while the other numeric columns are read as
				// ints.
				mRepayItem.setRepay_money(cursor.getDouble(index ++));
				mRepayItem.setRepay_status(cursor.getInt(index++));
				mRepayItem.setRepay_userName(cursor.getString(index++));

				repayData.addData(mRepayItem);
			}
		}

		cursor.close();
	}


    /**
     * Every matching row writes into the one item fetched with the repay_id argument, not the
     * row's own repay_id. If several rows match, the last row read wins.
     */
    public void queryRepayLogList(DataBaseHelper mHelper, int team_id, int user_id, int con_id,
                                  int repay_id, RepayData mRepayData) {
        String table = "RepayLog";
        String[] columns = { "repay_id", "repay_time", "repay_money", "repay_status" , "repay_user" };
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id + " AND " + "con_id = " + con_id
                + " AND " + "repay_id = " + repay_id;
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);

        // Column indices follow the order of the columns array above.
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                RepayItem mRepayItem = mRepayData.getPayItem(repay_id);
                mRepayItem.setCon_id(con_id);
                mRepayItem.setRepay_id(cursor.getInt(0));
                mRepayItem.setRepay_time(cursor.getInt(1));
                mRepayItem.setRepay_money(cursor.getDouble(2));
                mRepayItem.setRepay_status(cursor.getInt(3));
                mRepayItem.setRepay_userName(cursor.getString(4));
            }
        }
        cursor.close();
    }


    /**
     * Loads one page of a contract's progress, newest first. The limit string is SQLite's "offset,
     * count" form, so start 20 and limit 10 give "20, 10", which is rows 21 to 30.
     */
    protected void queryContractProgress(DataBaseHelper mHelper, int user_id, int team_id, int con_id,
                                         InfoProgressData mProgressData, int start, int limit){
        String table = "ContractProgress";
        String[] columns = {"progressId", "sbmitterId",	"sbmitterName",	"lebel", "content", "picJson", "location", "longitude",
                "latitude", "createTime", "updateTime", "sbmitterHead", "isRead", "isGet", "audioTime", "audioPath"};
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id + " AND " + "con_id = " + con_id;

        String orderBy = "createTime DESC";
        String limit_limit = String.valueOf(start) + ", " + limit;
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, orderBy, limit_limit);

        // Page 0 replaces the list and later pages append to it. The clear happens before reading,
        // so an empty first page still leaves the list empty.
        if(start == 0){
            mProgressData.clearProgressList();
        }

        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                int pro_id = cursor.getInt(0);
                int submit_id = cursor.getInt(1);
                String submit_name = cursor.getString(2);
                String lebel = cursor.getString(3);
                String content = cursor.getString(4);
                String json = cursor.getString(5);
                String addr = cursor.getString(6);
                double longitude = cursor.getDouble(7);
                double laitude = cursor.getDouble(8);
                long create_time = cursor.getLong(9);
                long update_time = cursor.getLong(10);
                String submit_head = cursor.getString(11);
                int isRead = cursor.getInt(12);
                int isGetDetail = cursor.getInt(13);
                int audioTime = cursor.getInt(14);
                String audioPath = cursor.getString(15);
                InfoProgressItem item = mProgressData.getProgressMap(pro_id);

                item.setVoice_url(audioPath);
                item.setVseconds(audioTime);
                item.setCon_id(con_id);
                item.setSubmit_id(submit_id);
                item.setSubmit_name(submit_name);
                item.setSubmit_head(submit_head);
                item.setLebel(lebel);
                item.setContent(content);
                item.setAddr(addr);
                item.setLongitude(longitude);
                item.setLatitude(laitude);
                item.setCreate_time(create_time);
                item.setUpdate_time(update_time);

                item.setIsRead(isRead);
                item.setIsGetDetail(isGetDetail);
                item.setPicJson(json);

                // Ids are appended in createTime DESC order, which is the order the reply query
                // later walks.
                mProgressData.addProgressList(pro_id);
            }
        }
        cursor.close();
    }


    /**
     * Reloads replies for every progress id currently in the list. Each item's reply list is
     * cleared first, so calling this again does not add the same reply twice.
     */
    protected void queryContractProgressReply(DataBaseHelper mHelper, int user_id, int team_id, InfoProgressData mProgressData){
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < mProgressData.getProgressListSize(); i++){
            int pro_id = mProgressData.getProgressListItem(i);
            InfoProgressItem item = mProgressData.getProgressMap(pro_id);
            item.clearReplyList();
            // Brackets go on the first and last index. For example, ids 7 and 9 give "(7,9)", and
            // a single id 5 gives "(5)".
            if(i == 0){
                buffer.append("(");
            }
            buffer.append(pro_id);
            if(i == mProgressData.getProgressListSize() - 1){
                buffer.append(")");
            }else{
                buffer.append(",");
            }
        }

        // With no progress ids there is nothing to load.
        if(buffer.length() == 0){
            return;
        }
        String table = "ContractProgressReply";
        String[] columns = { "replyId", "replyerId", "replyerName", "receiverId", "receiverName", "content",
                "status", "type", "time", "progressId"};
        String selection = "UserID = " + user_id +	" AND "	+ "TeamId = "+ team_id + " AND " + "progressId IN " + buffer.toString();
        // Oldest first, so each progress item's reply list grows in time order.
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, "time ASC ");

        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                int reply_id = cursor.getInt(0);
                int replyerId = cursor.getInt(1);
                String replyerName = cursor.getString(2);
                int reciverId = cursor.getInt(3);
                String reciverName = cursor.getString(4);
                String content = cursor.getString(5);
                int status = cursor.getInt(6);
                int type = cursor.getInt(7);
                int time = cursor.getInt(8);
                int pro_id = cursor.getInt(9);
                ReportReplyItem mItem = mProgressData.getReplyMap(reply_id);
                mItem.setReportId(pro_id);
                mItem.setReplyId(reply_id);
                mItem.setReplyerId(replyerId);
                mItem.setReplyerName(replyerName);
                mItem.setReplyRecverId(reciverId);
                mItem.setReplyRecverName(reciverName);
                mItem.setReplyContent(content);
                mItem.setReplyStatus(status);
                mItem.setReplyType(type);
                mItem.setReplyTime(time);

                // A reply is attached to the progress item named by its own progressId column.
                InfoProgressItem item = mProgressData.getProgressMap(pro_id);
                item.addReplyList(reply_id);
            }
        }
        cursor.close();
    }


    /**
     * Returns null when no row matches. con_id sits at index 14 here, which moves the audio
     * columns to 15 and 16.
     */
    protected InfoProgressItem queryContractProgressItem(DataBaseHelper mHelper, int user_id, int team_id, int progress_id){
        String table = "ContractProgress";
        String[] columns = {"progressId", "sbmitterId",	"sbmitterName",	"lebel", "content", "picJson", "location", "longitude",
                "latitude", "createTime", "updateTime", "sbmitterHead", "isRead", "isGet", "con_id", "audioTime", "audioPath"};
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id + " AND " + "progressId = " + progress_id;
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);
        InfoProgressItem item = null;
        // Only the first matching row is read.
        if(cursor.getCount() > 0 && cursor.moveToNext()){
            int submit_id = cursor.getInt(1);
            String submit_name = cursor.getString(2);
            String lebel = cursor.getString(3);
            String content = cursor.getString(4);
            String json = cursor.getString(5);
            String addr = cursor.getString(6);
            double longitude = cursor.getDouble(7);
            double laitude = cursor.getDouble(8);
            long create_time = cursor.getLong(9);
            long update_time = cursor.getLong(10);
            String submit_head = cursor.getString(11);
            int isRead = cursor.getInt(12);
            int isGetDetail = cursor.getInt(13);
            int con_id = cursor.getInt(14);

            int audioTime = cursor.getInt(15);
            String audioPath = cursor.getString(16);
            item = new InfoProgressItem();
            item.setVoice_url(audioPath);
            item.setVseconds(audioTime);

            item.setPro_id(progress_id);
            item.setCon_id(con_id);
            item.setSubmit_id(submit_id);
            item.setSubmit_name(submit_name);
            item.setSubmit_head(submit_head);
            item.setLebel(lebel);
            item.setContent(content);
            item.setAddr(addr);
            item.setLongitude(longitude);
            item.setLatitude(laitude);
            item.setCreate_time(create_time);
            item.setUpdate_time(update_time);
            item.setIsRead(isRead);
            item.setIsGetDetail(isGetDetail);
            item.setPicJson(json);

        }
        cursor.close();
        return item;
    }


    protected ReportReplyItem queryContractProgressReplyItem(DataBaseHelper mHelper, int user_id, int team_id, int reply_id){
        String table = "ContractProgressReply";
        // replyId is not selected because it is already known. That shifts every index down by one
        // compared with the list query.
        String[] columns = { "replyerId", "replyerName", "receiverId", "receiverName", "content",
                "status", "type", "time", "progressId"};
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id + " AND " + "replyId = " + reply_id;
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);
        ReportReplyItem item = null;
        if(cursor.getCount() > 0 && cursor.moveToNext()){
            int replyerId = cursor.getInt(0);
            String replyerName = cursor.getString(1);
            int reciverId = cursor.getInt(2);
            String reciverName = cursor.getString(3);
            String content = cursor.getString(4);
            int status = cursor.getInt(5);
            int type = cursor.getInt(6);
            int time = cursor.getInt(7);
            int pro_id = cursor.getInt(8);
            item = new ReportReplyItem();
            item.setReportId(pro_id);
            item.setReplyId(reply_id);
            item.setReplyerId(replyerId);
            item.setReplyerName(replyerName);
            item.setReplyRecverId(reciverId);
            item.setReplyRecverName(reciverName);
            item.setReplyContent(content);
            item.setReplyStatus(status);
            item.setReplyType(type);
            item.setReplyTime(time);
        }
        cursor.close();
        return item;
    }


    /**
     * This table has fewer columns, so receiver, status and type are never set on the returned
     * item.
     */
    protected ReportReplyItem queryContractProgressReplyNewlyItem(DataBaseHelper mHelper, int user_id, int team_id, int reply_id){
        String table = "ContractProgressReplyNewly";
        String[] columns = { "progressId", "replyerId", "replyerName", "content", "time" };
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id + " AND " + "replyId = " + reply_id;
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);
        ReportReplyItem item = null;
        if(cursor.getCount() > 0 && cursor.moveToNext()){
            int pro_id = cursor.getInt(0);
            int replyerId = cursor.getInt(1);
            String replyerName = cursor.getString(2);
            String content = cursor.getString(3);
            int time = cursor.getInt(4);

            item = new ReportReplyItem();
            item.setReportId(pro_id);
            item.setReplyId(reply_id);
            item.setReplyerId(replyerId);
            item.setReplyerName(replyerName);
            item.setReplyContent(content);
            item.setReplyTime(time);
        }
        cursor.close();
        return item;
    }


    /**
     * Returns 0 when no row matches. max() over an empty set still yields one row holding NULL,
     * and Cursor.getLong reads NULL as 0.
     */
    protected long queryContractProgressLastCreateTime(DataBaseHelper mHelper, int userId, int teamId, int con_id) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        buffer.append("max(createTime)");
        buffer.append(" from ");
        buffer.append("ContractProgress");
        buffer.append(" where ");
        buffer.append("TeamId = " + teamId + " AND " + "UserID = " + userId
                + " AND " + "con_id = " + con_id);

        Cursor cursor = mHelper.getCursor(buffer.toString());
        long time = 0;
        if(cursor.getCount() > 0){
            // Only the first row is used.
            cursor.moveToFirst();
            time = cursor.getLong(0);
        }
        cursor.close();
        return time;
    }


    /**
     * idStrBuff is a comma-separated id list placed inside IN(...). The result holds the ids from
     * that list that already have a repay row for this team and user.
     */
    public ArrayList<Integer> queryRepayLogExistsList(DataBaseHelper mHelper, int team_id, int user_id, String idStrBuff){
        String table = "repay";
        String[] columns = { "repay_id" };
        // The condition on the UserID column narrows rows to the local owner as well as to the
        // team.
        String selection = "TeamId = " + team_id + " and " + "UserID = " + user_id + " and " + "repay_id IN(" + idStrBuff + ")";
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);
        ArrayList<Integer> list = new ArrayList<Integer>();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                list.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Clears the manager, then appends three groups in this order: pending entries the user must
     * check, pending entries the user created, then every entry whose status is not 0. Each group
     * is newest first, so the list order follows this sequence of queries.
     */
    public void queryRepayLogList(DataBaseHelper mHelper, int team_id, int user_id, RepayDataManager mDataManager) {
        mDataManager.clearData();
        String table = "repay";
        String[] columns = { "repay_id", "creator_name", "con_name", "con_name_initial", "con_name_spelling",
                "repay_time", "repay_money", "repay_status", "isRead", "creater_id", "checker_id"};
        String selection = "TeamId = " + team_id + " AND " + "UserID = " + user_id + " AND "
                + "checker_id = " + user_id + " AND " + "repay_status = 0";
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, "repay_time DESC");
        paserCursorRepayLogList(cursor, mDataManager);

        selection = "TeamId = " + team_id + " AND " + "UserID = " + user_id + " AND "
                + "creater_id = " + user_id + " AND " + "repay_status = 0";
        cursor = mHelper.getCursor(table, columns, selection, null, null, null, "repay_time DESC");
        paserCursorRepayLogList(cursor, mDataManager);

        selection = "TeamId = " + team_id + " AND " + "UserID = " + user_id
                + " AND " + "repay_status != 0";
        cursor = mHelper.getCursor(table, columns, selection, null, null, null, "repay_time DESC");
        paserCursorRepayLogList(cursor, mDataManager);
    }


    /**
     * Takes ownership of the cursor and always closes it, so the caller must not reuse it.
     */
    private void paserCursorRepayLogList(Cursor cursor, RepayDataManager mDataManager){
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                RepayItemData itemData = new RepayItemData();
                itemData.setRepay_id(cursor.getInt(0));
                itemData.setCreator_name(cursor.getString(1));
                itemData.setCon_name(cursor.getString(2));
                itemData.setCon_name_initial(cursor.getString(3));
                itemData.setCon_name_spelling(cursor.getString(4));
                itemData.setRepay_time(cursor.getInt(5));
                itemData.setRepay_money(cursor.getDouble(6));
                itemData.setRepay_status(cursor.getInt(7));
                itemData.setIs_read(cursor.getInt(8));
                itemData.setCreator_id(cursor.getInt(9));
                itemData.setChecker_id(cursor.getInt(10));
                mDataManager.addRepayData(itemData);
            }
        }
        cursor.close();
    }


    /**
     * The parentheses around the OR are needed because SQL binds AND tighter than OR. Without
     * them, any row where the user is creator and unread would count, whatever its team or owner.
     */
    public int queryRepayLogUnreadNum(DataBaseHelper mHelper, int team_id, int user_id) {
        String table = "repay";
        String[] columns = { "_id" };
        String selection = "TeamId = " + team_id + " AND " + "UserID = " + user_id + " AND (" + "checker_id = " + user_id + " or "
                + "creater_id = "+ user_id + ") AND " + "isRead = " + 0;
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);
        int num = cursor.getCount();
        cursor.close();
        return num;
    }


    /**
     * itemData must already carry its repay_id. When no row matches, itemData is left as it was.
     * Only the first row is read.
     */
    public void queryRepayLogItem(DataBaseHelper mHelper, int team_id, int user_id, RepayItemData itemData) {
        String table = "repay";
        String[] columns = { "creater_id", "creator_name", "checker_id", "checker_name", "con_id", "con_name", "repay_time", "repay_money",
                "repay_status", "pay_type", "repay_note", "is_open_invoice", "invoice_title", "invoice_money", "invoice_num"};
        String selection = "TeamId = "+ team_id + " AND " + "UserID = " + user_id + " AND "
                + "repay_id = " + itemData.getRepay_id();
        Cursor cursor = mHelper.getCursor(table, columns, selection, null, null, null, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            itemData.setCreator_id(cursor.getInt(0));
            itemData.setCreator_name(cursor.getString(1));
            itemData.setChecker_id(cursor.getInt(2));
            itemData.setChecker_name(cursor.getString(3));
            itemData.setCon_id(cursor.getInt(4));
            itemData.setCon_name(cursor.getString(5));
            itemData.setRepay_time(cursor.getInt(6));
            itemData.setRepay_money(cursor.getDouble(7));
            itemData.setRepay_status(cursor.getInt(8));
            itemData.setPay_type(cursor.getInt(9));
            itemData.setRepay_note(cursor.getString(10));
            itemData.setIs_invoice(cursor.getInt(11));
            itemData.setInvoice_title(cursor.getString(12));
            itemData.setInvoice_money(cursor.getDouble(13));
            itemData.setInvoice_num(cursor.getString(14));
        }
        cursor.close();
    }


    /**
     * Returns ids with no ORDER BY and no paging.
     */
    protected ArrayList<Integer> queryBusProgressList(DataBaseHelper mHelper, int userId, int teamId) {
        Cursor cursor = mHelper.getCursor("busProgress", new String[]{"progressId"},
                "TeamId = " + teamId + " AND " + "UserID = " + userId, null, null, null, null);

        ArrayList<Integer> proIdList = new ArrayList<Integer>();
        int count = cursor.getCount();
        if(count > 0){
            while (cursor.moveToNext()){
                proIdList.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return proIdList;
    }


    /**
     * Paged, newest first. Offset and count follow the same "start, limit" form as the contract
     * progress query.
     */
    protected ArrayList<Integer> queryBusProgressList(DataBaseHelper mHelper, int userId, int teamId, int start_idx, int limit) {
        Cursor cursor = mHelper.getCursor("busProgress", new String[]{"progressId"},
                "TeamId = " + teamId + " AND " + "UserID = " + userId, null, null, null,
                "createTime DESC", start_idx + ", " + limit);

        ArrayList<Integer> proIdList = new ArrayList<Integer>();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                proIdList.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return proIdList;
    }


    /**
     * Works in two steps. It first takes a page of progress ids from busProgress, then loads the
     * full rows for those ids from CustomerProgress. A null or blank showUserIdStr drops the
     * submitter filter. An empty page skips the second query and returns an empty list.
     */
    protected ArrayList<Integer> queryBusProgressListByUserID(DataBaseHelper mHelper, int userId, int teamId,
                                                              String showUserIdStr, int start, int limit, CustomerProgressDataManager mDataManager){
        StringBuilder builder = new StringBuilder();
        builder.append("TeamId");
        builder.append(" = ");
        builder.append(teamId);
        builder.append(" and ");
        builder.append("UserID");
        builder.append(" = ");
        builder.append(userId);
        if(showUserIdStr != null && showUserIdStr.trim().length() > 0){
            builder.append(" and sbmitterId in (" + showUserIdStr + ")");
        }
        Cursor cursor = mHelper.getCursor("busProgress", new String[]{"progressId"},
                builder.toString(), null, null, null,
                "createTime DESC", start + ", " + limit);

        StringBuffer buffer = new StringBuffer();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                int proId = cursor.getInt(0);
                // Ids are joined with a trailing comma that is trimmed below. For example, ids 3
                // and 8 give "3,8," and then "3,8".
                buffer.append(proId + ",");
            }
            if(buffer.length() > 0){
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }
        cursor.close();
        ArrayList<Integer> list = new ArrayList<Integer>();
        if(buffer.length() > 0){
            // The returned ids come in CustomerProgress createTime order. An id that is only in
            // busProgress is left out.
            list.addAll(queryBusProgressListByProId(mHelper, userId, teamId, buffer.toString(), mDataManager));
        }
        return list;
    }


    protected ArrayList<Integer> queryBusProgressListByProId(DataBaseHelper mHelper, int userId, int teamId,
                                                             String proIdStr, CustomerProgressDataManager mDataManager){
        String table = "CustomerProgress";
        String[] columns = { "progressId", "sbmitterId", "sbmitterName",	"lebel",	"businessName", "content",
                "picJson", "location", "longitude", "latitude", "createTime", "updateTime", "sbmitterHead", "businessId",
                "isRead", "isGet", "msgType", "audioTime", "audioPath", "createDate", "ctm_id", "ctm_name"};

        Cursor cursor = mHelper.getCursor(table, columns, "TeamId = " + teamId + " AND " + "UserID = " + userId
                + " AND " + "progressId IN( " + proIdStr + ")", null, null, null, "createTime DESC");

        ArrayList<Integer> list = new ArrayList<Integer>();
        paserBusProgress(cursor, mDataManager, list);
        return list;
    }


    /**
     * Closes the cursor it is given. Longitude and latitude are kept as strings here.
     */
    private void paserBusProgress(Cursor cursor, CustomerProgressDataManager mDataManager, ArrayList<Integer> list){
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                int proId = cursor.getInt(0);
                int submitterId = cursor.getInt(1);
                String submitterName = cursor.getString(2);
                String lebel = cursor.getString(3);
                String businessName = cursor.getString(4);
                String content = cursor.getString(5);
                String picJson = cursor.getString(6);
                String location = cursor.getString(7);
                String longitude = cursor.getString(8);
                String laitude = cursor.getString(9);
                int createTime = cursor.getInt(10);
                int updateTime = cursor.getInt(11);
                String submitterHead = cursor.getString(12);
                int business_Id = cursor.getInt(13);
                int isRead = cursor.getInt(14);
                int isGetDetail = cursor.getInt(15);
                int msgType = cursor.getInt(16);
                int audioTime = cursor.getInt(17);
                String audioPath = cursor.getString(18);
                String createDate = cursor.getString(19);
                int customerId = cursor.getInt(20);
                String customerName = cursor.getString(21);

                CustomerProgressData proData = new CustomerProgressData();
                proData.setProCreateDate(createDate);
                proData.setProAudioPath(audioPath);
                proData.setProAudioTimeLen(audioTime);
                proData.setProMsgType(msgType);
                proData.setCustomerId(customerId);
                proData.setCustomerName(customerName);
                proData.setIsRead(isRead);
                proData.setIsGetDetail(isGetDetail);
                proData.setProId(proId);
                proData.setProSubmitterId(submitterId);
                proData.setProSubmitterName(submitterName);
                proData.setProSubmitterHead(submitterHead);
                proData.setProLebel(lebel);
                proData.setProBusinessId(business_Id);
                proData.setProBusinessName(businessName);
                proData.setProContent(content);
                proData.setProPicJson(picJson);
                proData.setProLocationStr(location);
                proData.setProLongitude(longitude);
                proData.setProLatitude(laitude);
                proData.setProCreateTime(createTime);
                proData.setProUpdateTime(updateTime);

                proData.clearProImgUrls();
                // The image URL list stays empty when picJson is null, empty or only whitespace.
                if(!TextUtils.isEmpty(picJson) && picJson.trim().length() > 0){
                    proData.setProImgUrls(new PicJsonManager().parseJsonImageUrl(picJson));
                }
                mDataManager.addData(proData);

                list.add(proId);
            }
        }
        cursor.close();
    }


    /**
     * Gives the newest createTime, or 0 when the user has no rows in this team.
     */
    public int queryBusProgressLastTime(DataBaseHelper mHelper, int teamId, int userId) {
        Cursor cursor = mHelper.getCursor("busProgress", new String[]{"createTime"},
                "TeamId = " + teamId + " AND " + "UserID = " + userId, null, null, null,
                "createTime DESC", null);
        int lastTime = 0;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            lastTime = cursor.getInt(0);
        }
        cursor.close();
        return lastTime;
    }

}
