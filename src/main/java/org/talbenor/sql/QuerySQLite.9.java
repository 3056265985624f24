package org.talbenor.sql;

import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.customer.CustomerData;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.pic.PicJsonManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Reads customer business, contacter and customer progress records from the local SQLite
// database and fills the matching data objects.
class QuerySQLite {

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
}
