package org.talbenor.sql;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.memorandum.MemorandumData;
import com.quadalix.cn.memorandum.MemorandumItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.news.recent.RecentNewsData;
import com.quadalix.cn.news.recent.RecentNewsItem;
import com.quadalix.cn.pic.PicJsonManager;

import java.util.ArrayList;
import org.talbenor.logic.TextLogic;

/**
 * Package-private query helper over DataBaseHelper.getCursor. Each method copies cursor rows into
 * caller-supplied or returned model objects and closes its cursor before returning.
 */
class QuerySQLite {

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
        Cursor c = mHelper.getCursor("RecentMessage", null,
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
}
