/*
 * Converts lists of UserItem to and from JSON strings of the form {"<list key>":[{id, name},
 * ...]}, one builder/parser pair per list kind. The pairs differ only in key names: approver_list
 * uses approver/approver_name, the apply copy list uses user_id/user_name, and the report
 * receiver, report copy and plain user lists use uid/uname. Names go through TextLogic's enCodeUrl
 * when written and deCodeUrl when read, so each parser expects text produced by its matching
 * builder. Errors are swallowed: builders then return "" and parsers return whatever they
 * collected before the failure.
 */
package com.quadalix.cn.pic;

import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class UserJsonManager {

    /**
     * For a list holding one user with id 7, this yields
     * {"approver_list":[{"approver":7,"approver_name":<encoded name>}]}; an empty list yields
     * {"approver_list":[]}.
     */
    public String getApplyApproverUserListJson(ArrayList<UserItem> list) {
        String s = "";
        try {

            JSONObject person = new JSONObject();
            JSONArray copyList = new JSONArray();
            // A null list throws here and is caught, so the method returns "" rather than failing.
            for (int i = 0; i < list.size(); i++) {
                JSONObject mObject = new JSONObject();
                UserItem item = list.get(i);
                mObject.put("approver", item.getUserId());
                mObject.put("approver_name", TextLogic.getIntent().enCodeUrl(item.getUserName()));
                copyList.put(mObject);
            }
            person.put("approver_list", copyList);
            return person.toString();
        } catch (Exception e) {

        }

        return s;
    }


    /**
     * Parse failures never throw: a non-object top level, malformed JSON or a bad entry ends
     * parsing, and the users read up to that point are returned.
     */
    public ArrayList<UserItem> parseJsonApplyApproverUserList(String json) {

        JSONTokener tokener = new JSONTokener(json);
        ArrayList<UserItem> userList = new ArrayList<UserItem>();

        try {
            // A JSON array or other non-object at the top level fails this cast and yields an
            // empty list.
            JSONObject object = (JSONObject) tokener.nextValue();

            // isNull is true both when the key is absent and when it holds JSON null, so either
            // case gives an empty list.
            if (!object.isNull("approver_list")) {
                JSONArray picArray = object.getJSONArray("approver_list");
                for (int j = 0; j < picArray.length(); j++) {
                    JSONObject mObject = picArray.getJSONObject(j);
                    UserItem aui = new UserItem();
                    if (!mObject.isNull("approver")) {
                        // org.json's getInt also accepts numeric strings such as "7"; a
                        // non-numeric value throws and stops parsing at this entry.
                        int uid = mObject.getInt("approver");
                        aui.setUserId(uid);
                    }
                    if (!mObject.isNull("approver_name")) {
                        String uname = TextLogic.getIntent().deCodeUrl(mObject.getString("approver_name"));
                        aui.setUserName(uname);
                    }
                    // Entries are added even when both fields are missing, leaving the item with
                    // whatever values UserItem starts with.
                    userList.add(aui);
                }

            }
        } catch (Exception e) {

        }

        return userList;
    }

    /**
     * Writes copy_user_list with user_id/user_name keys, unlike getReportCopyUserListJson, which
     * uses uid/uname under the same outer key.
     */
    public String getApplyCopyUserListJson(ArrayList<UserItem> list) {
        String s = "";
        try {

            JSONObject person = new JSONObject();
            JSONArray copyList = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject mObject = new JSONObject();
                UserItem item = list.get(i);
                mObject.put("user_id", item.getUserId());
                mObject.put("user_name", TextLogic.getIntent().enCodeUrl(item.getUserName()));
                copyList.put(mObject);
            }
            person.put("copy_user_list", copyList);
            return person.toString();
        } catch (Exception e) {

        }

        return s;

    }

    /**
     * Reads only user_id/user_name, so text from getReportCopyUserListJson parses into the right
     * number of items with no fields set.
     */
    public ArrayList<UserItem> parseJsonApplyCopyUserList(String json) {

        JSONTokener tokener = new JSONTokener(json);
        ArrayList<UserItem> userList = new ArrayList<UserItem>();

        try {
            JSONObject object = (JSONObject) tokener.nextValue();
            if (!object.isNull("copy_user_list")) {
                JSONArray picArray = object.getJSONArray("copy_user_list");
                for (int j = 0; j < picArray.length(); j++) {
                    JSONObject mObject = picArray.getJSONObject(j);
                    UserItem aui = new UserItem();

                    if (!mObject.isNull("user_id")) {
                        int user_id = mObject.getInt("user_id");
                        aui.setUserId(user_id);
                    }
                    if (!mObject.isNull("user_name")) {
                        String user_name = TextLogic.getIntent().deCodeUrl(mObject.getString("user_name"));
                        aui.setUserName(user_name);
                    }
                    userList.add(aui);
                }

            }
        } catch (Exception e) {

        }
        return userList;
    }

    /**
     * Same uid/uname entry shape as the report copy and plain lists; only the outer key
     * receiver_user_list differs.
     */
    public String getReportRecvUserListJson(ArrayList<UserItem> list) {
        String s = "";
        try {

            JSONObject person = new JSONObject();
            JSONArray copyList = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject mObject = new JSONObject();
                UserItem item = list.get(i);
                mObject.put("uid", item.getUserId());
                mObject.put("uname", TextLogic.getIntent().enCodeUrl(item.getUserName()));
                copyList.put(mObject);
            }
            person.put("receiver_user_list", copyList);
            return person.toString();
        } catch (Exception e) {

        }

        return s;
    }

    public ArrayList<UserItem> parseJsonReportRecvUserList(String json) {

        JSONTokener tokener = new JSONTokener(json);
        ArrayList<UserItem> userList = new ArrayList<UserItem>();

        try {
            JSONObject object = (JSONObject) tokener.nextValue();

            // A missing receiver_user_list key gives an empty list, even if the text holds another
            // list key.
            if (!object.isNull("receiver_user_list")) {
                JSONArray picArray = object.getJSONArray("receiver_user_list");
                for (int j = 0; j < picArray.length(); j++) {
                    JSONObject mObject = picArray.getJSONObject(j);
                    UserItem aui = new UserItem();
                    if (!mObject.isNull("uid")) {
                        int uid = mObject.getInt("uid");
                        aui.setUserId(uid);
                    }
                    if (!mObject.isNull("uname")) {
                        String uname = TextLogic.getIntent().deCodeUrl(mObject.getString("uname"));
                        aui.setUserName(uname);
                    }
                    userList.add(aui);
                }

            }
        } catch (Exception e) {

        }

        return userList;
    }

    /**
     * Shares the copy_user_list key with the apply variant, so which parser reads the text decides
     * whether ids and names are found.
     */
    public String getReportCopyUserListJson(ArrayList<UserItem> list) {
        String s = "";
        try {

            JSONObject person = new JSONObject();
            JSONArray copyList = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject mObject = new JSONObject();
                UserItem item = list.get(i);
                mObject.put("uid", item.getUserId());
                mObject.put("uname", TextLogic.getIntent().enCodeUrl(item.getUserName()));
                copyList.put(mObject);
            }
            person.put("copy_user_list", copyList);
            return person.toString();
        } catch (Exception e) {

        }

        return s;

    }

    /**
     * Given {"copy_user_list":[{"user_id":3}]} from the apply builder, this returns one item with
     * no id or name set.
     */
    public ArrayList<UserItem> parseJsonReportCopyUserList(String json) {

        JSONTokener tokener = new JSONTokener(json);
        ArrayList<UserItem> userList = new ArrayList<UserItem>();

        try {
            JSONObject object = (JSONObject) tokener.nextValue();
            if (!object.isNull("copy_user_list")) {
                JSONArray picArray = object.getJSONArray("copy_user_list");
                for (int j = 0; j < picArray.length(); j++) {
                    JSONObject mObject = picArray.getJSONObject(j);
                    UserItem aui = new UserItem();
                    if (!mObject.isNull("uid")) {
                        int user_id = mObject.getInt("uid");
                        aui.setUserId(user_id);
                    }
                    if (!mObject.isNull("uname")) {
                        String user_name = TextLogic.getIntent().deCodeUrl(mObject.getString("uname"));
                        aui.setUserName(user_name);
                    }
                    userList.add(aui);
                }

            }
        } catch (Exception e) {

        }
        return userList;
    }



    /**
     * Generic form of the uid/uname list under user_list; on any exception, such as a null list,
     * it returns "".
     */
    public String getUserListJson(ArrayList<UserItem> list) {
        String s = "";
        try {

            JSONObject person = new JSONObject();
            JSONArray userArr = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject mObject = new JSONObject();
                UserItem item = list.get(i);
                mObject.put("uid", item.getUserId());
                mObject.put("uname", TextLogic.getIntent().enCodeUrl(item.getUserName()));
                userArr.put(mObject);
            }
            person.put("user_list", userArr);
            return person.toString();
        } catch (Exception e) {

        }

        return s;
    }


    /**
     * Mirror of getUserListJson; entries missing uid or uname still appear, with only the present
     * fields set.
     */
    public ArrayList<UserItem> parseJsonUserList(String json) {

        JSONTokener tokener = new JSONTokener(json);
        ArrayList<UserItem> userList = new ArrayList<UserItem>();

        try {
            JSONObject object = (JSONObject) tokener.nextValue();
            if (!object.isNull("user_list")) {
                JSONArray picArray = object.getJSONArray("user_list");
                for (int j = 0; j < picArray.length(); j++) {
                    JSONObject mObject = picArray.getJSONObject(j);
                    UserItem aui = new UserItem();

                    if (!mObject.isNull("uid")) {
                        int user_id = mObject.getInt("uid");
                        aui.setUserId(user_id);
                    }
                    if (!mObject.isNull("uname")) {
                        String user_name = TextLogic.getIntent().deCodeUrl(mObject.getString("uname"));
                        aui.setUserName(user_name);
                    }
                    userList.add(aui);
                }

            }
        } catch (Exception e) {

        }
        return userList;
    }

}
