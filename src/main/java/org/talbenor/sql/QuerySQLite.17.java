package org.talbenor.sql;
import android.database.Cursor;
import android.text.TextUtils;
import com.quadalix.cn.customer.contract.InfoProgressData;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.customer.contract.repayplan.RepayData;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.customer.infodata.CustomerProgressDataManager;
import com.quadalix.cn.customer.repay.RepayDataManager;
import com.quadalix.cn.customer.repay.RepayItemData;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;

/**
 * SQLite query methods for contract progress, contract repayment logs and business progress,
 * which read rows through a DataBaseHelper and fill the matching data objects.
 */
class QuerySQLite {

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
