package org.talbenor.sql;
import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.community.BBSDataManager;
import com.quadalix.cn.community.BBSInfoData;
import com.quadalix.cn.community.ReplyDataManager;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pubnews.PubNewsData;
import com.quadalix.cn.pubnews.PubNewsDataManager;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.rulemanager.RuleData;
import com.quadalix.cn.rulemanager.RuleDataManager;
import com.quadalix.cn.staffstar.StarClassItem;
import com.quadalix.cn.staffstar.StarData;
import com.quadalix.cn.staffstar.StarItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * These are package-private read helpers. Each one builds its WHERE text by concatenation, walks
 * the cursor and closes it before returning. Where a projection array is passed, reads use
 * positions 0..n in that array's order, so reordering or inserting a column means shifting every
 * index after it.
 */
class QuerySQLite {
	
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
	
}
