package com.quadalix.cn.customer;

import android.text.TextUtils;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.contract.planchart.PlanChartData;
import com.quadalix.cn.customer.contract.planchart.PlanChartInfo;
import com.quadalix.cn.customer.contract.planchart.PlanChartItem;
import com.quadalix.cn.depart.StaffItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Turns JSON replies into data objects and database writes, and builds request packets. Each
 * handler catches every exception, so a reply that fails part way keeps the changes made before
 * the failure.
 */
public class CustomerJsonManager {

    private TeamApplication ta;

    private ClientAPI mClientAPI;

    private TextLogic mtLogic;


    /**
     * Merges one packet of a repayment chart reply into mData, keyed by user and then by repayment
     * time.
     */
    public void onRevGetSaleRepayList(String json, PlanChartData mData) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // All five header keys must be present; otherwise the packet is dropped without
            // touching mData.
            if (person.isNull("start_time") || person.isNull("end_time") || person.isNull("is_first_pkt")
                    || person.isNull("is_finish_pkt") || person.isNull("group_by_type")) {
                return;
            }
            long start_time = person.getLong("start_time");
            long end_time = person.getLong("end_time");
            int group_by_type = person.getInt("group_by_type");
            // A packet whose time range or grouping differs from what mData currently holds is
            // dropped, so a late reply for an earlier range cannot mix into the current chart.
            if (mData.getStart_time() != start_time || mData.getEnd_time() != end_time
                    || group_by_type != mData.getDateType()) {
                return;
            }
            // Only a packet marked first clears the accumulated entries, and later packets add to
            // what is already there. A first packet that arrives after others therefore discards
            // them.
            if(person.getInt("is_first_pkt") == 1){
                mData.clearInfoMap();
            }
            if(!person.isNull("repay_info_list")){
                JSONArray info_list = person.getJSONArray("repay_info_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    // Entries without user_id or dep_id are skipped; the rest of the packet is
                    // still read.
                    if (mPerson.isNull("user_id") || mPerson.isNull("dep_id")) {
                        continue;
                    }
                    int user_id = mPerson.getInt("user_id");
                    int dep_id = mPerson.getInt("dep_id");
                    PlanChartInfo info = mData.getInfoMap(user_id);
                    info.setDid(dep_id);
                    if(!mPerson.isNull("repay_list")){
                        JSONArray repay_list = mPerson.getJSONArray("repay_list");
                        for (int j = 0; j < repay_list.length(); j++) {
                            JSONObject object = repay_list.getJSONObject(j);
                            // Repayment items without a time or an amount are skipped.
                            if(object.isNull("rtime") || object.isNull("rmoney")){
                                continue;
                            }
                            long rtime = object.getLong("rtime");
                            double rmoney = object.getDouble("rmoney");
                            PlanChartItem item = info.getPlanChartMap(rtime);
                            item.setRepay_money(rmoney);
                        }
                    }
                }
            }
            // The plan flag is set only by the packet marked finished and is never cleared here.
            if(person.getInt("is_finish_pkt") == 1){
                mData.setPlan(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**  创建回款计划 */
    public int[] onRevCreateRepayPlan(String json) {
        // Slot order is result, con_id, plan_id, plan_times, which is not the order of the null
        // checks above.
        int[] results = new int[4];
        // Slot 0 stays 20000 and the other slots stay 0 when the reply cannot be parsed or any of
        // the four keys is null.
        results[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            if (person.isNull("result") || person.isNull("con_id") || person.isNull("plan_times") || person.isNull("plan_id")) {
                return results;
            }
            // Slots are filled in order. If a value fails to read part way, the slots already set
            // are kept. For example, a readable result with a non-integer con_id returns {result,
            // 0, 0, 0}.
            results[0] = person.getInt("result");
            results[1] = person.getInt("con_id");
            results[2] = person.getInt("plan_id");
            results[3] = person.getInt("plan_times");
        } catch (Exception e) {

        }
        return results;
    }
    /**  企业联系人ID列表 */
    public void onRevGetContacterIdList(String json, ArrayList<Integer> mContactsList) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            // Only is_first_pkt is required. If all three lists are absent, an empty mList and an
            // empty sql are still passed to updateContacter.
            if (person.isNull("is_first_pkt")) {
                return;
            }
            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            int is_first_pkt =  person.getInt("is_first_pkt");
            ArrayList<ContacterItem> mList = new ArrayList<ContacterItem>();
            ArrayList<Integer> mIdList = new ArrayList<Integer>();
            String sql = "";
            if(!person.isNull("my_responsible_list")){
                JSONArray info_list = person.getJSONArray("my_responsible_list");
                // Ids repeated within this first list are not checked, so each repeat adds another
                // item and another id to sql.
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id") || mPerson.isNull("update_time")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    int update_time = mPerson.getInt("update_time");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    // The type and flag are both set to 1 for the list the entry came from.
                    item.setResponsible_type(1);
                    item.setResponsible(1);
                    item.setUpdate_time(update_time);
                    mList.add(item);
                    mIdList.add(ctt_id);
                    if(TextUtils.isEmpty(sql)){
                        sql = String.valueOf(ctt_id);
                    }else{
                        sql = sql + "," + ctt_id;
                    }
                }
            }

            if(!person.isNull("my_under_list")){
                JSONArray info_list = person.getJSONArray("my_under_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id") || mPerson.isNull("update_time")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    int update_time = mPerson.getInt("update_time");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    item.setUnder_type(1);
                    item.setUnder(1);
                    item.setUpdate_time(update_time);
                    // mIdList and mList grow together, so an id's index in mIdList is its item's
                    // index in mList. indexOf below relies on this, so both lists must always be
                    // added to as a pair.
                    if(!mIdList.contains(ctt_id)){
                        mList.add(item);
                        mIdList.add(ctt_id);
                        if(TextUtils.isEmpty(sql)){
                            sql = String.valueOf(ctt_id);
                        }else{
                            sql = sql + "," + ctt_id;
                        }
                    }else{
                        int index = mIdList.indexOf(ctt_id);
                        ContacterItem item1 = mList.get(index);
                        item1.setUnder_type(1);
                        item1.setUnder(1);
                    }
                }
            }

            if(!person.isNull("my_joined_list")){
                JSONArray info_list = person.getJSONArray("my_joined_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id") || mPerson.isNull("update_time")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    int update_time = mPerson.getInt("update_time");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    item.setJoined_type(1);
                    item.setJoined(1);
                    item.setUpdate_time(update_time);
                    if(!mIdList.contains(ctt_id)){
                        mList.add(item);
                        mIdList.add(ctt_id);
                        if(TextUtils.isEmpty(sql)){
                            sql = String.valueOf(ctt_id);
                        }else{
                            sql = sql + "," + ctt_id;
                        }
                    }else{
                        int index = mIdList.indexOf(ctt_id);
                        ContacterItem item1 = mList.get(index);
                        item1.setJoined_type(1);
                        item1.setJoined(1);
                    }
                }
            }
            // Called for every packet that has is_first_pkt, even one with no entries.
            // mContactsList is passed through unchanged.
            ta.getSQLiteHelper().updateContacter(ta, team_id, user_id, mContactsList, mList,sql,is_first_pkt);
        } catch (Exception e) {

        }
    }

    /**  查询联系人信息 */
    public void onRevGetContacterInfoByIDList(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // A reply with no result, or a result of 20000 or more, is ignored without touching
            // the database.
            if (person.isNull("result") || person.getInt("result") >= 20000) {
                return;
            }

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            if(!person.isNull("contact_info_list")){
                ArrayList<ContacterItem> mList = new ArrayList<ContacterItem>();
                ArrayList<CustomerItem> mCtmList = new ArrayList<CustomerItem>();
                String sql = "";
                String ctm_sql = "";
                JSONArray info_list = person.getJSONArray("contact_info_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    ContacterItem item = new ContacterItem();
                    item.setContacter_id(ctt_id);
                    if(!mPerson.isNull("contacter")){
                        String contacter = mPerson.getString("contacter");
                        // Text fields go through deCodeUrl before being stored and passed to
                        // getSpells.
                        contacter = mtLogic.deCodeUrl(contacter);
                        item.setContacter_name(contacter);
                        String [] sprll = TransToSpellLogic.getInstance().getSpells(contacter);
                        // getSpells must return at least two elements here.
                        item.setSprll1(sprll[0]);
                        item.setSprll2(sprll[1]);
                    }
                    // The customer is updated only when ctm_id, ctm_name and ctm_leader are all
                    // present. Otherwise the contacter keeps no customer id from this reply.
                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("ctm_name") && !mPerson.isNull("ctm_leader")){
                        int ctm_id = mPerson.getInt("ctm_id");
                        int leader = mPerson.getInt("ctm_leader");
                        String ctm_name = mPerson.getString("ctm_name");
                        ctm_name = mtLogic.deCodeUrl(ctm_name);
                        item.setCustomer_id(ctm_id);
                        // The item returned by getCustomerMap is changed through its setters and
                        // also queued for the database. Two contacts of one customer add that
                        // customer twice to mCtmList and ctm_sql.
                        CustomerItem mItem = ta.getCustomerData().getCustomerMap(ctm_id);
                        String [] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
                        mItem.setCustomer_name(ctm_name);
                        mItem.setSprll1(sprll[0]);
                        mItem.setSprll2(sprll[1]);
                        mItem.setLeader_id(leader);
                        mCtmList.add(mItem);
                        if(TextUtils.isEmpty(ctm_sql)){
                            ctm_sql = String.valueOf(ctm_id);
                        }else{
                            ctm_sql += "," + ctm_id;
                        }
                    }
                    if(!mPerson.isNull("ctt_job")){
                        String  ctt_job = mPerson.getString("ctt_job");
                        ctt_job = mtLogic.deCodeUrl(ctt_job);
                        item.setJob(ctt_job);
                    }
                    if(!mPerson.isNull("update_time")){
                        int update_time = mPerson.getInt("update_time");
                        item.setUpdate_time(update_time);
                    }
                    mList.add(item);
                    if(TextUtils.isEmpty(sql)){
                        sql = String.valueOf(ctt_id);
                    }else{
                        sql = sql + "," + ctt_id;
                    }
                }
                // The database is written only when at least one entry carried a ctt_id.
                if(mList.size()>0){
                    ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, mList, sql, mCtmList, ctm_sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**  合同联系人列表 */
    public void onRevGetContractContacterList(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (person.isNull("result") || person.getInt("result") >= 20000) {
                return;
            }
            // Both con_id and ctm_id are needed, because every entry is tied to this contract and
            // customer.
            if(person.isNull("con_id") || person.isNull("ctm_id")){
                return;
            }

            int con_id = person.getInt("con_id");
            int ctm_id = person.getInt("ctm_id");
            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            if(!person.isNull("is_first_pkt")){
                if(1 == person.getInt("is_first_pkt")){
                    // The first packet deletes the contract's stored contacter links. Later
                    // packets only append links, so the full list is the union of all packets
                    // since the first.
                    ta.getSQLiteHelper().deleteContractContacter(ta, team_id, user_id, con_id);
                }
            }
            if(!person.isNull("contacter_info_list")){
                JSONArray info_list = person.getJSONArray("contacter_info_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("ctt_id")){
                        continue;
                    }
                    int ctt_id = mPerson.getInt("ctt_id");
                    // The stored contacter is loaded first, so fields absent from this reply keep
                    // their stored values instead of being blanked.
                    ContacterItem item = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);
                    if(null == item){
                        item = new ContacterItem();
                    }
                    if(!mPerson.isNull("contacter")){
                        String contacter = mtLogic.deCodeUrl(mPerson.getString("contacter"));
                        item.setContacter_name(contacter);
                        String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);
                        item.setSprll1(sprll[0]);
                        item.setSprll2(sprll[1]);
                    }
                    if(!mPerson.isNull("ctt_job")){
                        String ctt_job = mtLogic.deCodeUrl(mPerson.getString("ctt_job"));
                        item.setJob(ctt_job);
                    }
                    if(!mPerson.isNull("ctt_mobile")){
                        String ctt_mobile = mtLogic.deCodeUrl(mPerson.getString("ctt_mobile"));
                        item.setMobile(ctt_mobile);
                    }
                    item.setCustomer_id(ctm_id);
                    // A contacter id of 0 means no stored contacter was found, so the item gets
                    // this ctt_id and is inserted; otherwise the stored row is updated.
                    if(item.getContacter_id() == 0){
                        item.setContacter_id(ctt_id);
                        ta.getSQLiteHelper().insertContacterInfo(ta, team_id, user_id, item);
                    }else{
                        ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, item);
                    }
                    // The contract link is written for every entry with a ctt_id, whether the
                    // contacter was inserted or updated.
                    ta.getSQLiteHelper().insertContractContacter(ta, team_id, user_id, con_id, ctt_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**  客户线索ID列表 */
    public void onRevGetCustomerClueIdList(String json, ArrayList<Integer> mClueList) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            int user_id = ta.getUserInfo().getUserId();
            int team_id =  ta.getUserInfo().getTeamId();
            int is_first_pkt = 0;
            if (!person.isNull("is_first_pkt")) {
                 is_first_pkt = person.getInt("is_first_pkt");
            }
            ArrayList<ClueItem> mList = new ArrayList<ClueItem>();
            ArrayList<Integer> mIdList = new ArrayList<Integer>();
            String sql = "";
            if(!person.isNull("my_responsible_list")){
                JSONArray info_list = person.getJSONArray("my_responsible_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    // An entry needs clue_id, update_time and unread, or it is skipped.
                    if(mPerson.isNull("clue_id") || mPerson.isNull("update_time") || mPerson.isNull("unread")){
                        continue;
                    }
                    int clue_id = mPerson.getInt("clue_id");
                    int update_time = mPerson.getInt("update_time");
                    int unread = mPerson.getInt("unread");
                    ClueItem item = new ClueItem();
                    item.setClue_id(clue_id);
                    item.setUpdate_time(update_time);
                    // update_time is stored in both setUpdate_time and setUpdate.
                    item.setUpdate(update_time);
                    item.setUnread(unread);
                    item.setResponsible_type(1);
                    item.setResponsible(1);
                    mList.add(item);
                    mIdList.add(clue_id);
                    if(TextUtils.isEmpty(sql)){
                        sql = String.valueOf(clue_id);
                    }else{
                        sql = sql + "," + clue_id;
                    }
                }
            }

            if(!person.isNull("my_under_list")){
                JSONArray info_list = person.getJSONArray("my_under_list");
                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);
                    if(mPerson.isNull("clue_id") || mPerson.isNull("update_time") || mPerson.isNull("unread")){
                        continue;
                    }
                    int clue_id = mPerson.getInt("clue_id");
                    int update_time = mPerson.getInt("update_time");
                    int unread = mPerson.getInt("unread");
                    ClueItem item = new ClueItem();
                    item.setClue_id(clue_id);
                    item.setUpdate_time(update_time);
                    item.setUpdate(update_time);
                    item.setUnread(unread);
                    item.setUnder_type(1);
                    item.setUnder(1);
                    if(!mIdList.contains(clue_id)){
                        mList.add(item);
                        mIdList.add(clue_id);
                        if(TextUtils.isEmpty(sql)){
                            sql = String.valueOf(clue_id);
                        }else{
                            sql = sql + "," + clue_id;
                        }
                    }else{
                        int index = mIdList.indexOf(clue_id);
                        ClueItem item1 = mList.get(index);
                        item1.setUnder_type(1);
                        item1.setUnder(1);
                    }
                }
            }
            ta.getSQLiteHelper().updateClueList(ta, team_id, user_id, mList,sql, mClueList,is_first_pkt);
        } catch (Exception e) {

        }
    }
    /**  获取客户线索信息 */
    public void onRevGetClueInfoByIdList(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            if (person.isNull("result") || person.getInt("result") >= 20000) {
                return;
            }

            // Without clue_info_list the reply carries nothing to store.
            if(person.isNull("clue_info_list")){
                return;
            }
            JSONArray info_list = person.getJSONArray("clue_info_list");
            ArrayList<ClueItem> mList = new ArrayList<ClueItem>();
            ArrayList<StaffItem> mStaffList = new ArrayList<StaffItem>();
            String sql = "";
            String staff_sql = "";
            for (int i = 0; i < info_list.length(); i++) {
                JSONObject mPerson = info_list.getJSONObject(i);
                if(mPerson.isNull("clue_id")){
                    continue;
                }
                int clue_id = mPerson.getInt("clue_id");
                ClueItem mItem = new ClueItem();
                mItem.setClue_id(clue_id);
                if(!mPerson.isNull("clue_name")){
                    String clue_name = mPerson.getString("clue_name");
                    clue_name = mtLogic.deCodeUrl(clue_name);
                    mItem.setClue_name(clue_name);
                    String[] sprll = TransToSpellLogic.getInstance().getSpells(clue_name);
                    mItem.setSprll1(sprll[0]);
                    mItem.setSprll2(sprll[1]);
                }
                // A leader is recorded only when both the id and the name are present. The staff
                // item from getStaffMap is renamed and queued with its id in staff_sql.
                if(!mPerson.isNull("leader") && !mPerson.isNull("leader_name")){
                    int leader = mPerson.getInt("leader");
                    String name = mPerson.getString("leader_name");
                    name = mtLogic.deCodeUrl(name);
                    StaffItem item =ta.getDepartData().getStaffMap(leader);
                    item.setUserName(name);
                    mStaffList.add(item);
                    if(TextUtils.isEmpty(staff_sql)){
                        staff_sql = String.valueOf(leader);
                    }else{
                        staff_sql += "," + leader;
                    }

                    mItem.setLeader_id(leader);
                }
                if(!mPerson.isNull("create_time")){
                    mItem.setCreate_time(mPerson.getInt("create_time"));
                }
                if(!mPerson.isNull("clue_status")){
                    mItem.setStatus(mPerson.getInt("clue_status"));
                }
                // update_time is stored in both fields, as in the clue id list.
                if(!mPerson.isNull("update_time")){
                    mItem.setUpdate_time(mPerson.getInt("update_time"));
                    mItem.setUpdate(mPerson.getInt("update_time"));
                }
                mList.add(mItem);
                if(TextUtils.isEmpty(sql)){
                    sql = String.valueOf(clue_id);
                }else{
                    sql = sql + "," + clue_id;
                }
            }
            // The database is written only when at least one entry carried a clue_id.
            if(mList.size() > 0){
                ta.getSQLiteHelper().updateClueInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mList,sql, mStaffList, staff_sql);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the request packet for a time range. Returns null if the JSON or the packet cannot be
     * built.
     */
    public byte[] getJsonGetSaleBusinessInfo(long start_time, long end_time){
        byte[] bs = null;
        try {
            JSONObject person = new JSONObject();
            person.put("start_time",start_time);
            person.put("end_time",end_time);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            // Bytes are read only when onCreatePacket reports success.
            if (mClientAPI.onCreatePacket(outData, 347,
                    person.toString())) {
                bs = outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return bs;
    }

}
