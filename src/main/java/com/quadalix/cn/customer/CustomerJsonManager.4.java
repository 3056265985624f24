package com.quadalix.cn.customer;

import android.text.TextUtils;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.depart.StaffItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Parses server replies about customers, their contacts and business records,
 * and stores the results through the local database helper.
 */
public class CustomerJsonManager {

    private TeamApplication ta;
    private TextLogic mtLogic;

    /**
     * Returns ctt_id from the reply, or 0 when the field is null or absent, or when parsing fails.
     * A top-level value that is not an object makes the cast throw, which also yields 0.
     */
    public int getContactsId(String conn){
        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(!person.isNull("ctt_id")){
                return person.getInt("ctt_id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Merges the responsible, joined and under customer lists from one reply into a single list
     * with one item per customer id, then stores it through the database helper together with the
     * caller's mCustomerList.
     */
    public void onRevGetCustomerIDList(String conn, ArrayList<Integer> mCustomerList) {
        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            int myUserId = ta.getUserInfo().getUserId();
            int myTeamId = ta.getUserInfo().getTeamId();

            // is_first_pkt defaults to 0 when absent and is passed on unchanged to
            // updateCustomerList.
            int is_first_pkt = 0;

            if(!person.isNull("is_first_pkt")){
                is_first_pkt = person.getInt("is_first_pkt");
            }

            JSONArray info_list;

            ArrayList<CustomerItem> mList = new ArrayList<>();
            ArrayList<Integer> mIdList = new ArrayList<>();
            String sql = "";

            if(!person.isNull("my_responsible_list")){

                info_list = person.getJSONArray("my_responsible_list");

                for (int i = 0; i < info_list.length(); i++) {

                    JSONObject mPerson = info_list.getJSONObject(i);

                    // An entry missing any of the four fields is skipped entirely rather than
                    // stored with defaults.
                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("update_time")
                            && !mPerson.isNull("mark_flag") && !mPerson.isNull("unread")){

                        int ctm_id = mPerson.getInt("ctm_id");
                        int update_time = mPerson.getInt("update_time");
                        int mark_flag = mPerson.getInt("mark_flag");
                        int unread = mPerson.getInt("unread");

                        CustomerItem item = new CustomerItem();

                        item.setCustomer_id(ctm_id);
                        item.setUpdate_time(update_time);
                        // update_time and update are both given the server's time.
                        item.setUpdate(update_time);
                        item.setMark_flag(mark_flag);
                        item.setUnread(unread);
                        // Both the type and the plain flag are set to 1 to record that the id came
                        // from the responsible list. isList marks an item built from a list reply.
                        item.setResponsible_type(1);
                        item.setResponsible(1);
                        item.setIsList(1);

                        mList.add(item);
                        mIdList.add(ctm_id);

                        // sql collects the kept ids as a comma-separated list, so ids 5, 9 and 12
                        // give "5,9,12". It stays an empty string when no entry passes the field
                        // check.
                        if(TextUtils.isEmpty(sql)) {
                            sql = ctm_id + "";
                        } else {
                            sql += "," + ctm_id;
                        }

                    }
                }

            }

            if(!person.isNull("my_joined_list")){

                info_list = person.getJSONArray("my_joined_list");

                for (int i = 0; i < info_list.length(); i++) {

                    JSONObject mPerson = info_list.getJSONObject(i);

                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("update_time")
                            && !mPerson.isNull("mark_flag") && !mPerson.isNull("unread")){

                        int ctm_id = mPerson.getInt("ctm_id");
                        int update_time = mPerson.getInt("update_time");
                        int mark_flag = mPerson.getInt("mark_flag");
                        int unread = mPerson.getInt("unread");

                        CustomerItem item = new CustomerItem();

                        item.setCustomer_id(ctm_id);
                        item.setUpdate_time(update_time);
                        item.setUpdate(update_time);
                        item.setMark_flag(mark_flag);
                        item.setUnread(unread);
                        item.setJoined_type(1);
                        item.setJoined(1);
                        item.setIsList(1);

                        // A customer already taken from my_responsible_list keeps its first item,
                        // and only the joined flags are added to it. This keeps each id once in
                        // mList, mIdList and sql, and keeps the two lists aligned by index.
                        if(!mIdList.contains(ctm_id)) {

                            mList.add(item);
                            mIdList.add(ctm_id);

                            if(TextUtils.isEmpty(sql)) {
                                sql = ctm_id + "";
                            } else {
                                sql += "," + ctm_id;
                            }
                        } else {

                            // mIdList and mList are always appended together, so an id's position
                            // in mIdList is also its item's position in mList.
                            int index = mIdList.indexOf(ctm_id);

                            CustomerItem item1 = mList.get(index);

                            item1.setJoined_type(1);
                            item1.setJoined(1);
                        }
                    }
                }

            }


            if(!person.isNull("my_under_list")){

                info_list = person.getJSONArray("my_under_list");

                for (int i = 0; i < info_list.length(); i++) {

                    JSONObject mPerson = info_list.getJSONObject(i);

                    if(!mPerson.isNull("ctm_id") && !mPerson.isNull("update_time")
                            && !mPerson.isNull("mark_flag") && !mPerson.isNull("unread")){

                        int ctm_id = mPerson.getInt("ctm_id");
                        int update_time = mPerson.getInt("update_time");
                        int mark_flag = mPerson.getInt("mark_flag");
                        int unread = mPerson.getInt("unread");

                        CustomerItem item = new CustomerItem();

                        item.setCustomer_id(ctm_id);
                        item.setUpdate_time(update_time);
                        item.setUpdate(update_time);
                        item.setMark_flag(mark_flag);
                        item.setUnread(unread);
                        item.setUnder_type(1);
                        item.setUnder(1);
                        item.setIsList(1);

                        if(!mIdList.contains(ctm_id)) {

                            mList.add(item);
                            mIdList.add(ctm_id);

                            if(TextUtils.isEmpty(sql)) {
                                sql = ctm_id + "";
                            } else {
                                sql += "," + ctm_id;
                            }
                        } else {

                            // As with the joined list, a repeated id only gains the under flags on
                            // its existing item, so one customer can carry all three flags at
                            // once.
                            int index = mIdList.indexOf(ctm_id);

                            CustomerItem item1 = mList.get(index);

                            item1.setUnder_type(1);
                            item1.setUnder(1);
                        }
                    }
                }

            }

            // This runs even when all three lists are absent, passing an empty mList and an empty
            // sql along with is_first_pkt.
            ta.getSQLiteHelper().updateCustomerList(ta, myTeamId, myUserId, mList, mCustomerList, sql, is_first_pkt);

        } catch (Exception e) {

        }
    }

    public void onRevGetCustomerInfoByIDList(String conn) {

        try {
            JSONTokener jsonParser = new JSONTokener(conn);
            JSONObject obj = (JSONObject) jsonParser.nextValue();

            // A missing result, a result of 20000 or more, or a missing list all end parsing
            // without touching the database.
            if(obj.isNull("result") || obj.getInt("result") >= 20000 ||obj.isNull("customer_info_list")) {
                return;
            }

            JSONArray info_list = obj.getJSONArray("customer_info_list");

            ArrayList<CustomerItem> mList = new ArrayList<CustomerItem>();
            ArrayList<StaffItem> mStaffList = new ArrayList<StaffItem>();

            StringBuffer ctmId_sql = new StringBuffer();
            StringBuffer leaderId_sql = new StringBuffer();

            for(int i = 0; i < info_list.length(); i++) {

                JSONObject itemObj = info_list.getJSONObject(i);

                if(itemObj.isNull("ctm_id")) {
                    continue;
                }

                int ctm_id = itemObj.getInt("ctm_id");

                CustomerItem mItem = new CustomerItem();

                mItem.setCustomer_id(ctm_id);

                if(!itemObj.isNull("ctm_name")) {
                    // Names are URL-decoded before storing, and the two spellings are derived from
                    // the decoded text.
                    String ctm_name = mtLogic.deCodeUrl(itemObj.getString("ctm_name"));

                    mItem.setCustomer_name(ctm_name);

                    String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);

                    mItem.setSprll1(sprll[0]);
                    mItem.setSprll2(sprll[1]);
                }

                if(!itemObj.isNull("leader_id") && !itemObj.isNull("lname")) {
                    int leader = itemObj.getInt("leader_id");
                    String name = itemObj.getString("lname");
                    name = mtLogic.deCodeUrl(name);

                    // The server's leader name is used only when the local staff name is blank. A
                    // non-blank local name wins and is the one copied into the customer item.
                    StaffItem item = ta.getDepartData().getStaffMap(leader);

                    String uName = item.getUserName();

                    if(uName == null || uName.trim().length() == 0) {
                        item.setUserName(name);
                    }

                    mStaffList.add(item);

                    // TextUtils.isEmpty takes any CharSequence, so it works on the StringBuffer
                    // directly. The first id is written with no leading comma.
                    if (TextUtils.isEmpty(leaderId_sql)) {
                        leaderId_sql.append(leader);
                    } else {
                        leaderId_sql.append("," + leader);
                    }

                    mItem.setLeader_id(leader);
                    mItem.setLeader_name(item.getUserName());
                }

                if(!itemObj.isNull("create_time")) {
                    mItem.setCreate_time(itemObj.getInt("create_time"));
                }

                if(!itemObj.isNull("ctm_type")) {
                    mItem.setCtm_type(itemObj.getInt("ctm_type"));
                }

                if(!itemObj.isNull("ctm_status")) {
                    mItem.setCtm_status(itemObj.getInt("ctm_status"));
                }

                if(!itemObj.isNull("ctm_level")) {
                    mItem.setLevel(itemObj.getInt("ctm_level"));
                }

                if(!itemObj.isNull("ctm_type")) {
                    mItem.setCtm_type(itemObj.getInt("ctm_type"));
                }

                if(!itemObj.isNull("update_time")) {
                    mItem.setUpdate_time(itemObj.getInt("update_time"));
                    mItem.setUpdate(itemObj.getInt("update_time"));
                }

                mList.add(mItem);

                if (TextUtils.isEmpty(ctmId_sql)) {
                    ctmId_sql.append(ctm_id);
                } else {
                    ctmId_sql.append("," + ctm_id);
                }
            }

            // The database is updated only if at least one entry carried a ctm_id.
            if(mList.size() > 0) {
                ta.getSQLiteHelper().updateCustomerInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mList, ctmId_sql.toString(), mStaffList, leaderId_sql.toString());
            }

        } catch (Exception e) {

        }

    }

    public void onRevGetCustomerContacterList(String conn) {

        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctm_id")){
                return;
            }

            int ctm_id = person.getInt("ctm_id");

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();

            // When is_first_pkt is 1, the stored contact list for this customer is cleared first,
            // so entries from later packets add to it instead of replacing it. The delete runs
            // before the contacter_info_list check, so a first packet with no list leaves the
            // customer with no stored contacts.
            if(!person.isNull("is_first_pkt") && person.getInt("is_first_pkt") == 1) {
                ta.getSQLiteHelper().deleteContacterList(ta, team_id, user_id, ctm_id);
            }

            if(person.isNull("contacter_info_list")) {
                return;
            }

            JSONArray info_list = person.getJSONArray("contacter_info_list");

            for (int i = 0; i < info_list.length(); i++) {

                JSONObject mPerson = info_list.getJSONObject(i);

                if(mPerson.isNull("ctt_id")) {
                    continue;
                }

                int ctt_id = mPerson.getInt("ctt_id");

                // The stored contact is loaded first, so fields absent from this reply keep their
                // stored values instead of being blanked.
                ContacterItem mItem = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);

                if(mItem == null) {
                    mItem = new ContacterItem();
                }

                if(!mPerson.isNull("ctt_job")){
                    String ctt_job = mtLogic.deCodeUrl(mPerson.getString("ctt_job"));
                    mItem.setJob(ctt_job);
                }

                if(!mPerson.isNull("contacter")){
                    String contacter = mtLogic.deCodeUrl(mPerson.getString("contacter"));
                    mItem.setContacter_name(contacter);

                    String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);

                    mItem.setSprll1(sprll[0]);
                    mItem.setSprll2(sprll[1]);
                }

                if(!mPerson.isNull("ctt_mobile")){
                    String ctt_mobile = mtLogic.deCodeUrl(mPerson.getString("ctt_mobile"));
                    mItem.setMobile(ctt_mobile);
                }

                // The customer-to-contact link is written for every entry, whether the contact
                // details below are inserted or updated.
                ta.getSQLiteHelper().insertContacterList(ta, team_id, user_id, ctm_id, ctt_id);
                mItem.setCustomer_id(ctm_id);

                // A contacter id of 0 marks an item that was not loaded from the database, so it
                // gets the reply's id and is inserted rather than updated.
                if(mItem.getContacter_id() == 0) {
                    mItem.setContacter_id(ctt_id);
                    ta.getSQLiteHelper().insertContacterInfo(ta, team_id, user_id, mItem);
                } else {
                    ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, mItem);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onRevGetCustomerInfo(String conn) {

        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctm_id")){
                return;
            }

            int ctm_id = person.getInt("ctm_id");

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();

            CustomerItem item = ta.getSQLiteHelper().queryCustomerInfo(ta, team_id, user_id, ctm_id);

            if(item == null) {
                item = new CustomerItem();
            }

            // Leader id, name and department are set only when all three are present, so they are
            // never partly updated.
            if(!person.isNull("leader_id") && !person.isNull("lname") && !person.isNull("ldepid")){
                item.setLeader_id(person.getInt("leader_id"));
                String name = person.getString("lname");
                name = mtLogic.deCodeUrl(name);
                item.setLeader_name(name);
                item.setDepid(person.getInt("ldepid"));
            }

            if(!person.isNull("ctm_name")){
                String ctm_name = mtLogic.deCodeUrl(person.getString("ctm_name"));
                item.setCustomer_name(ctm_name);

                String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);

                item.setSprll1(sprll[0]);
                item.setSprll2(sprll[1]);
            }

            if(!person.isNull("ctm_type")){
                item.setCtm_type(person.getInt("ctm_type"));
            }

            if(!person.isNull("ctm_status")){
                item.setCtm_status(person.getInt("ctm_status"));
            }

            if(!person.isNull("ctm_level")){
                item.setLevel(person.getInt("ctm_level"));
            }

            if(!person.isNull("mark_flag")){
                item.setMark_flag(person.getInt("mark_flag"));
            }

            if(!person.isNull("assign_time")) {
                // assign_time is read as a long, while the other times in this class are read as
                // int.
                item.setAssign_time(person.getLong("assign_time"));
            }

            if(!person.isNull("ctm_business")){
                String business = mtLogic.deCodeUrl(person.getString("ctm_business"));
                item.setBusiness(business);
            }

            if(!person.isNull("ctm_province")){
                String province = mtLogic.deCodeUrl(person.getString("ctm_province"));
                item.setProvince(province);
            }

            if(!person.isNull("ctm_city")){
                String city = mtLogic.deCodeUrl(person.getString("ctm_city"));
                item.setCity(city);
            }

            if(!person.isNull("ctm_addr")){
                String addr = mtLogic.deCodeUrl(person.getString("ctm_addr"));
                item.setAddress(addr);
            }

            if(!person.isNull("ctm_note")){
                String note = mtLogic.deCodeUrl(person.getString("ctm_note"));
                item.setNote(note);
            }

            if(!person.isNull("create_time")) {
                int create_time = person.getInt("create_time");
                item.setCreate_time(create_time);
            }

            // The joined-user list is rebuilt from each reply. If joined_user_list is absent, it
            // ends up empty rather than keeping stored users.
            item.clearJoinedList();

            if(!person.isNull("joined_user_list")) {
                JSONArray info_list = person.getJSONArray("joined_user_list");

                for (int i = 0; i < info_list.length(); i++) {
                    JSONObject mPerson = info_list.getJSONObject(i);

                    if(!mPerson.isNull("user_id")) {
                        item.addJoinedList(mPerson.getInt("user_id"));
                    }
                }
            }

            // A customer id of 0 means the query found no stored row. Only such new customers are
            // inserted and put into the customer map; known ones are updated in place.
            if(item.getCustomer_id() == 0) {
                item.setCustomer_id(ctm_id);
                ta.getSQLiteHelper().insertCustomerInfo(ta, team_id, user_id, item);
                ta.getCustomerData().putCustomerMap(ctm_id, item);
            } else {
                ta.getSQLiteHelper().updateCustomerInfo(ta, team_id, user_id, item);
            }

            // In both branches the map entry for ctm_id is then overwritten from item, so the
            // in-memory copy matches what was just written.
            CustomerItem mItem = ta.getCustomerData().getCustomerMap(ctm_id);

            mItem.setData(item);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records the business ids listed for one customer, adds ids that need fresh details to
     * mBusinessList, and keeps the customer-to-business link rows in step.
     */
    public void onRevGetCustomerBusinessList(String conn, ArrayList<Integer> mBusinessList) {

        try {

            JSONTokener jsonParser = new JSONTokener(conn);

            JSONObject person = (JSONObject) jsonParser.nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctm_id")){
                return;
            }

            int ctm_id = person.getInt("ctm_id");

            CustomerItem item = ta.getCustomerData().getCustomerMap(ctm_id);

            // Same first-packet rule as for contacts: the stored business list for the customer is
            // cleared before this packet's entries are written, even if business_info_list turns
            // out to be absent.
            if(!person.isNull("is_first_pkt") && person.getInt("is_first_pkt") == 1) {
                ta.getSQLiteHelper().deleteBusinessList(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), ctm_id);
            }

            int user_id = ta.getUserInfo().getUserId();
            int team_id = ta.getUserInfo().getTeamId();

            if(person.isNull("business_info_list")) {
                return;
            }

            JSONArray info_list = person.getJSONArray("business_info_list");

            for (int i = 0; i < info_list.length(); i++) {

                JSONObject mPerson = info_list.getJSONObject(i);

                if(mPerson.isNull("business_id") || mPerson.isNull("update_time")) {
                    continue;
                }

                int bus_id = mPerson.getInt("business_id");
                long update_time = mPerson.getLong("update_time");

                BusinessItem mItem = ta.getSQLiteHelper().queryBusinessInfo(ta, team_id, user_id, bus_id);

                if(mItem == null) {
                    mBusinessList.add(bus_id);
                } else {
                    // bus_id is reported back through mBusinessList when no stored record exists
                    // or when the server's update_time is newer than the stored one. An equal or
                    // older time leaves it out.
                    if(update_time > mItem.getUpdate()) {
                        mBusinessList.add(bus_id);
                    }
                }
                ta.getCustomerData().putBusinessMap(bus_id, mItem);

                item.addBusinessList(bus_id);

                // This is the customer-to-business link row, which is separate from the business
                // info row queried above. A link is created if missing; otherwise it is re-pointed
                // at ctm_id.
                BusinessItem mBusinessItem = ta.getSQLiteHelper().queryBusinessListItem(ta, team_id, user_id, bus_id);

                if(mBusinessItem == null) {

                    BusinessItem mBusinessItem1 = new BusinessItem();

                    mBusinessItem1.setBusiness_id(bus_id);
                    mBusinessItem1.setCustomer_id(ctm_id);

                    ta.getSQLiteHelper().insertBusinessList(ta, team_id, user_id, ctm_id, mBusinessItem1);
                } else {
                    mBusinessItem.setCustomer_id(ctm_id);
                    ta.getSQLiteHelper().updateBusinessList(ta, team_id, user_id, mBusinessItem);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the contact id on success, or 0 when the result signals failure, either id is
     * missing, or parsing throws.
     */
    public int onRevGetCustomerContacterInfo(String conn) {

        try {
            JSONObject person = (JSONObject) new JSONTokener(conn).nextValue();

            if(person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("ctt_id") || person.isNull("ctm_id")){
                return 0;
            }

            int ctt_id = person.getInt("ctt_id");
            int ctm_id = person.getInt("ctm_id");

            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();

            ContacterItem item = ta.getSQLiteHelper().queryContacterInfo(ta, team_id, user_id, ctt_id);

            if(item == null) {
                item = new ContacterItem();
            }

            // The customer id is always taken from the reply, even for a contact that was already
            // stored.
            item.setCustomer_id(ctm_id);

            if(!person.isNull("contacter")){
                String contacter = mtLogic.deCodeUrl(person.getString("contacter"));
                item.setContacter_name(contacter);

                String[] sprll = TransToSpellLogic.getInstance().getSpells(contacter);

                item.setSprll1(sprll[0]);
                item.setSprll2(sprll[1]);
            }

            if(!person.isNull("ctt_job")){
                String ctt_job = mtLogic.deCodeUrl(person.getString("ctt_job"));
                item.setJob(ctt_job);
            }

            if(!person.isNull("ctt_tele")){
                String ctt_tele = mtLogic.deCodeUrl(person.getString("ctt_tele"));
                item.setTele(ctt_tele);
            }

            if(!person.isNull("ctt_mobile")){
                String ctt_mobile = mtLogic.deCodeUrl(person.getString("ctt_mobile"));
                item.setMobile(ctt_mobile);
            }

            if(!person.isNull("ctt_mail")){
                String ctt_mail = mtLogic.deCodeUrl(person.getString("ctt_mail"));
                item.setEmail(ctt_mail);
            }

            if(!person.isNull("ctt_birthday")){
                String ctt_birthday = mtLogic.deCodeUrl(person.getString("ctt_birthday"));
                item.setBirthday(ctt_birthday);
            }

            if(!person.isNull("ctt_hobby")){
                String ctt_hobby = mtLogic.deCodeUrl(person.getString("ctt_hobby"));
                item.setHobby(ctt_hobby);
            }

            if(!person.isNull("ctt_note")){
                String ctt_note = mtLogic.deCodeUrl(person.getString("ctt_note"));
                item.setNote(ctt_note);
            }

            if(!person.isNull("ctt_addr")){
                String ctt_addr = mtLogic.deCodeUrl(person.getString("ctt_addr"));
                item.setAddress(ctt_addr);
            }

            if(!person.isNull("ctt_sex")){
                item.setSex(person.getInt("ctt_sex"));
            }

            ta.getSQLiteHelper().updateContacterInfo(ta, team_id, user_id, item);
            // The in-memory contact map entry is replaced with the merged item.
            ta.getCustomerData().putContacterMap(ctt_id, item);

            return ctt_id;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
