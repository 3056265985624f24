package org.talbenor.sql;

import android.database.Cursor;

import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.sign.SignDayItem;
import com.quadalix.cn.sign.SignInfo;
import com.quadalix.cn.sign.SignItem;
import com.quadalix.cn.track.TrackData;
import com.quadalix.cn.track.TrackItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
 * Reads sign-in records, sign configuration, memorandum reminders, location and track data,
 * and customer lists from the database through a DataBaseHelper, and fills the matching data holders.
 */
class QuerySQLite {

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

}
