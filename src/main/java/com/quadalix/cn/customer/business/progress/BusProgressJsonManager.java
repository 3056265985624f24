/*
 * Builds request packets and parses responses for two sync operations: the list of business
 * progress records and the unread replies to them. Each parser reads one packet of a response that
 * can come in several packets. It stores what it finds in the local SQLite tables for the current
 * team and user, and returns that packet's is_finish_pkt value so the caller knows whether more
 * packets follow. Any parse error is caught and the default of 1 is returned, leaving rows already
 * written in place.
 */
package com.quadalix.cn.customer.business.progress;

import android.content.Context;

import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.json.ParentJsonManager;

public class BusProgressJsonManager extends ParentJsonManager {


    public BusProgressJsonManager(Context context) {
        super(context);
    }


    public byte[] getJsonGetBusinessProgressIDList(){
        byte[] buffer = null;
        try {
            JSONObject json = new JSONObject();
            // The request always asks from start_time 0, so the full ID list is requested each
            // time.
            json.put("start_time", 0);
            // Returns null if building the JSON or packet throws, so callers must handle a null
            // buffer.
            buffer = onCreatePacket(449, json.toString());
        } catch (Exception e) {
        }
        return buffer;
    }

    /**
     * newlyProList is owned by the caller and filled across packets; it is cleared only when a
     * packet is marked as the first one.
     */
    public int paserJsonGetBusinessProgressIDList(String str,
                                                  ArrayList<Integer> newlyProList) {
        // Defaults to 1 when the key is absent or parsing fails.
        int is_finish_pkt = 1;
        try{
            int teamId = mApp.getUserInfo().getTeamId();
            int userId = mApp.getUserInfo().getUserId();
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // A first packet starts a new full sync, so the caller's list and the stored rows for
            // this team and user are wiped before new rows go in.
            if (!obj.isNull("is_first_pkt") && obj.getInt("is_first_pkt") == 1) {
                newlyProList.clear();
                mApp.getSQLiteHelper().deleteBusProgressList(context, teamId, userId);
            }
            if (!obj.isNull("is_finish_pkt")) {
                is_finish_pkt = obj.getInt("is_finish_pkt");
            }
            if (!obj.isNull("progress_info_list")) {
                JSONArray proIdArr = obj.getJSONArray("progress_info_list");
                ArrayList<CustomerProgressData> dataList = new ArrayList<CustomerProgressData>();

                ArrayList<Integer> proIdList = new ArrayList<Integer>();

                // Collects every pro_log_id in packet order joined by commas, duplicates included,
                // since appending happens before the duplicate check; for IDs 5, 7, 5 it holds
                // "5,7,5".
                StringBuffer buffer = new StringBuffer();
                for(int i = 0;i < proIdArr.length();i++) {
                    JSONObject proIdObj = proIdArr.getJSONObject(i);
                    CustomerProgressData mItem = new CustomerProgressData();
                    if (!proIdObj.isNull("pro_log_id")) {
                        int pro_log_id = proIdObj.getInt("pro_log_id");

                        buffer.append(pro_log_id);
                        if (i != proIdArr.length() - 1) {
                            buffer.append(",");
                        }

                        // Keeps newlyProList free of repeats across all packets; with 5, 7, 5 only
                        // 5 and 7 are added.
                        if (!newlyProList.contains(pro_log_id)) {
                            newlyProList.add(pro_log_id);
                        }

                        // A repeated ID within this packet skips the whole entry, so for 5, 7, 5
                        // dataList gets only two items and the third entry's other fields are
                        // ignored.
                        if (proIdList.contains(pro_log_id)) {
                            continue;
                        }

                        proIdList.add(pro_log_id);

                        mItem.setProId(pro_log_id);
                    }
                    // An entry without pro_log_id still reaches dataList, with only the fields
                    // below set.
                    if (!proIdObj.isNull("ctm_id")) {
                        int ctm_id = proIdObj.getInt("ctm_id");
                        mItem.setCustomerId(ctm_id);
                    }
                    if (!proIdObj.isNull("creator")) {
                        int creator = proIdObj.getInt("creator");
                        mItem.setProSubmitterId(creator);
                    }
                    if (!proIdObj.isNull("create_time")) {
                        int create_time = proIdObj.getInt("create_time");
                        mItem.setProCreateTime(create_time);
                    }
                    dataList.add(mItem);
                }
                // Nothing is written for an empty or missing array, so an empty first packet
                // leaves the tables just cleared.
                if (dataList.size() > 0) {
                    mApp.getSQLiteHelper().insertBusProgressIdList(context, userId,
                            teamId, dataList, buffer.toString());

                    mApp.getSQLiteHelper().insertBusProgressList(context, teamId, userId, dataList);
                }
            }
        }catch(Exception e){}
        return is_finish_pkt;
    }

    public byte[] getJsonGetUnreadBusinessProReplyList(){
        return onCreatePacket(450, "");
    }

    public int paserJsonGetUnreadBusinessProReplyList(String str) {
        // Same rule as the ID list: 1 when the key is missing or parsing throws.
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            obj.isNull("is_first_pkt");
            if (!obj.isNull("is_finish_pkt")) {
                is_finish_pkt = obj.getInt("is_finish_pkt");
            }
            // Each entry becomes one reply item; absent keys leave that field unset rather than
            // failing the packet.
            if (!obj.isNull("unread_msg_list")) {
                JSONArray proArr = obj.getJSONArray("unread_msg_list");
                ArrayList<ReportReplyItem> dataList = new ArrayList<ReportReplyItem>();
                for (int i = 0; i < proArr.length(); i++) {
                    JSONObject proObj = proArr.getJSONObject(i);
                    ReportReplyItem replyItem = new ReportReplyItem();
                    if (!proObj.isNull("ctm_id")) {
                        int ctm_id = proObj.getInt("ctm_id");
                        replyItem.setCtm_id(ctm_id);
                    }

                    if (!proObj.isNull("bus_id")) {
                        int bus_id = proObj.getInt("bus_id");
                        replyItem.setBus_id(bus_id);
                    }

                    if (!proObj.isNull("log_id")) {
                        int log_id = proObj.getInt("log_id");
                        replyItem.setReportId(log_id);
                    }
                    if (!proObj.isNull("rid")) {
                        int rid = proObj.getInt("rid");
                        replyItem.setReplyId(rid);
                    }
                    if (!proObj.isNull("reply_uid")) {
                        int reply_uid = proObj.getInt("reply_uid");
                        replyItem.setReplyerId(reply_uid);
                    }
                    if (!proObj.isNull("reply_uname")) {
                        // Name and content arrive URL-encoded and are decoded before storing.
                        String reply_uname = deCodeUrl(proObj.getString("reply_uname"));
                        replyItem.setReplyerName(reply_uname);
                    }
                    if (!proObj.isNull("reply_time")) {
                        int reply_time = proObj.getInt("reply_time");
                        replyItem.setReplyTime(reply_time);
                    }
                    if (!proObj.isNull("reply_content")) {
                        String reply_content = deCodeUrl(proObj.getString("reply_content"));
                        replyItem.setReplyContent(reply_content);
                    }

                    dataList.add(replyItem);
                }
                // Rows are appended for the current user and team; unlike the ID list, this parser
                // never clears earlier rows.
                if (dataList.size() > 0) {
                    mApp.getSQLiteHelper().insertBusProgressNewlyReply(
                            context, mApp.getUserInfo().getUserId(),
                            mApp.getUserInfo().getTeamId(), dataList);
                    dataList.clear();
                }
            }
        }catch(Exception e){}
        return is_finish_pkt;
    }
}
