/*
 * Builds the request packets and reads the replies and server pushes for cross-team NB+ work:
 * partnership invites, joint customer duplicate checks, cross-team customer search, report-form
 * approval, admin and participation invites, and report statistics. Most features come as a
 * getJson method, which puts fields into a JSONObject and hands its text with a command number to
 * onCreatePacket, paired with a paserJson method that reads the reply. Parsed results either go
 * back to the caller as small arrays or fill shared app state reached through mApp: the NB+ tips
 * list, the NB team data, and news rows in SQLite. Replies that span several packets use
 * is_first_pkt to clear the target before appending and return is_finish_pkt so the caller knows
 * whether more packets follow. Most methods catch every exception and fall back to a default
 * return value.
 */
package org.talbenor.json;

import android.content.Context;

import com.quadalix.cn.customer.check.SearchCtmData;
import com.quadalix.cn.customer.check.SearchDataManager;
import com.quadalix.cn.customer.check.SearchTeamData;
import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckData;
import com.quadalix.cn.customer.check.nbplus.NbPlusCtmCheckDataManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.formstatistics.FormData;
import com.quadalix.cn.formstatistics.FormDataManager;
import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.cn.nbplustips.FormDataInfo;
import com.quadalix.cn.nbplustips.NbPulsTipsData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Uses mApp, deCodeUrl, enCodeUrl and onCreatePacket without declaring them, so they come from
 * ParentJsonManager. Every string read from a reply passes through deCodeUrl, and the one outgoing
 * free-text field, the search keywords, passes through enCodeUrl.
 */
public class NbPlusTipsJsonManager extends ParentJsonManager {
    /**
     * The Context only goes to the parent constructor; nothing in this class reads it directly.
     */
    public NbPlusTipsJsonManager(Context context) {
        super(context);
    }

    /**
     * NB+跨企业互动---提醒:NB+邀请------------------------------------------------------------------------------
     */

    /**
     * NB+提醒：接收NB+业务合作邀请
     */
    public void paserJsonOnlineRecvInviteForNBusiness(String json) {
        // Handles a pushed NB+ partnership invite by adding a type-5 tip. With no t_team_id
        // nothing is added. A missing t_team_name leaves the tip's name unset. The sponsor time
        // comes from the local clock, whereas the 412 list parser takes it from the server's
        // create_time.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            // The cast expects a JSON object at the top level. An array or a bare value throws
            // ClassCastException, which the catch below swallows, so the push is dropped without a
            // trace. The same pattern holds for every parser in this class.
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("t_team_id")) {
                int t_team_id = OUTPUT.getInt("t_team_id");
                NbPulsTipsData data = new NbPulsTipsData();
                // Type 5 is the same code that paserJsonGetAllNotHandleNBInviteList writes and
                // clears with clearList(5). Both must stay in step, or a full refresh would leave
                // pushed invites behind.
                data.setType(5);
                data.setSponsor_time(mApp.getCurrSystermTime());
                data.setTeam_id(t_team_id);

                if (!OUTPUT.isNull("t_team_name")) {
                    String t_team_name = deCodeUrl(OUTPUT.getString("t_team_name"));
                    data.setTeam_name(t_team_name);
                }
                // Nothing here checks for an existing tip for the same team, so a repeated push
                // calls addData again. Whether that merges or duplicates is up to the tips
                // manager.
                mApp.getNbPulsTipsDataManager().addData(data);
            }
        } catch (Exception e) {
        }
    }

    // 373 回应NB+业务合作邀请信息------------------------------------

    public byte[] getJsonHandleNBusinessInvite(int t_team_id, int handle_type) {
        // Sends command 373 with the chosen team and handle_type. Returns null if building the
        // JSON or the packet throws, so the caller must check for null before sending.
        byte[] buff = null;
        JSONObject INPUT = new JSONObject();
        try {
            INPUT.put("t_team_id", t_team_id);
            INPUT.put("handle_type", handle_type);
            buff = onCreatePacket(373, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int[] paserJsonHandleNBusinessInvite(String json) {
        // Reply layout: [0] result, [1] team id, [2] handle type. Element [0] defaults to 20000
        // and the others to 0. Each field is read independently and whatever the result, so
        // {"result":0,"t_team_id":12} gives {0,12,0}. The 378 parser, by contrast, fills [1] and
        // [2] only when result is below 20000.
        int data_arr[] = new int[3];
        data_arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                int result = OUTPUT.getInt("result");
                data_arr[0] = result;
            }
            if (!OUTPUT.isNull("t_team_id")) {
                int t_team_id = OUTPUT.getInt("t_team_id");
                data_arr[1] = t_team_id;
            }
            if (!OUTPUT.isNull("handle_type")) {
                int handle_type = OUTPUT.getInt("handle_type");
                data_arr[2] = handle_type;
            }
        } catch (Exception e) {
        }
        return data_arr;
    }

    /**
     * 接收处理NB业务合作通知，返回团队号、处理类型和新消息行号
     */
    public long[] paserJsonOnliveRecvHandleInviteNBusiness(String json) {
        // Handles the push telling us how the other team answered an NB+ invite. Layout: [0] team
        // id, [1] handle type, [2] row id of the news item inserted, or -1 when none was inserted.
        long data_arr[] = new long[3];
        // [2] stays -1 when any of the three required fields is missing, when handle_type is not
        // 2, 3 or 4, or when an exception ends the method before the insert.
        data_arr[2] = -1;
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            // All three fields must be present. Otherwise no state changes and the caller gets
            // {0,0,-1}.
            if (!OUTPUT.isNull("t_team_id") && !OUTPUT.isNull("t_team_name") && !OUTPUT.isNull("handle_type")) {
                int t_team_id = OUTPUT.getInt("t_team_id");
                data_arr[0] = t_team_id;
                String t_team_name = deCodeUrl(OUTPUT.getString("t_team_name"));
                int handle_type = OUTPUT.getInt("handle_type");
                // Handle type 2 keeps the team: it refreshes the stored name and sets status 1 on
                // the team's entry from getNbMap. If the lookup or a setter throws, the catch
                // skips everything after it. [0] is then already set while [1] stays 0, [2] stays
                // -1, and the tip is not removed.
                if (handle_type == 2) {
                    NBTeamItem item = mApp.getNbData().getNbMap(t_team_id);
                    item.setTeam_name(t_team_name);
                    item.setStatus(1);
                } else {
                    mApp.getNbData().getNbMap(t_team_id).setStatus(0);
                    mApp.getNbData().removeNbList(t_team_id);
                }
                data_arr[1] = handle_type;
                // The pending invite tip for this team is removed for every handle type, so the
                // invite disappears from the tips once the other side has answered in any way.
                mApp.getNbPulsTipsDataManager().removeNbPlusInviteData(t_team_id);

                // Only handle types 2, 3 and 4 get a news message. Any other value still updates
                // the team and the tip, but [2] stays -1.
                if (handle_type == 2 || handle_type == 3 || handle_type == 4) {
                    NewsItem item = new NewsItem();
                    // Staff id and sender id are both the fixed value 10001 and the type is 10.
                    // Every news item built in this class uses the same three values, so all NB+
                    // notices share them.
                    item.setStaffId(10001);
                    item.setSendId(10001);
                    item.setType(10);
                    if (handle_type == 2) {
                        item.setContent(t_team_name + "团队已同意NB+邀请");
                    } else if (handle_type == 3) {
                        item.setContent(t_team_name + "团队已拒绝NB+邀请");
                    } else if (handle_type == 4) {
                        item.setContent(t_team_name + "团队已取消与我方NB+联合");
                    }
                    // The sequence field gets the same text as the content.
                    item.setSequence(item.getContent());
                    item.setTime(mApp.getCurrSystermTime());
                    // isSend is set to 1 and isRead to 0, so the notice is stored as unread.
                    item.setIsSend(1);
                    item.setIsRead(0);
                    // The row is stored under the current user's team and user id, with the
                    // nb_plus_msg_tips string as its title. The returned row id is set on the item
                    // and passed back through [2] so the caller can locate the new row.
                    long RowId = mApp.getSQLiteHelper()
                            .insertNews(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(),
                                    mApp.getString(R.string.nb_plus_msg_tips), item);
                    item.setRowId(RowId);
                    data_arr[2] = RowId;
                }
            }
        } catch (Exception e) {
        }

        return data_arr;
    }


    /**
     * NB+跨企业互动---提醒:查重邀请--------------------------------------------------------------------------------------
     */
    // 375 发送查重邀请信息------------------------------------
    public byte[] getJsonInviteNBCustomerRecheck(ArrayList<Integer> team_id_list) {
        // team_id_list must not be null. Its size is read before the try, so a null list throws to
        // the caller instead of returning null.
        int size = team_id_list.size();
        try {
            // An empty list returns null and builds no packet. For [7,9] the body is
            // {"invite_team_list":[{"team_id":7},{"team_id":9}]}, sent as command 375.
            if (size > 0) {
                JSONObject INPUT = new JSONObject();
                JSONArray team_arr = new JSONArray();
                for (int i = 0; i < team_id_list.size(); i++) {

                    JSONObject inviteObj = new JSONObject();
                    inviteObj.put("team_id", team_id_list.get(i));

                    team_arr.put(inviteObj);
                }
                INPUT.put("invite_team_list", team_arr);
                return onCreatePacket(375, INPUT.toString());
            }
        } catch (Exception e) {
        }
        return null;
    }

    public int paserJsonInviteNBCustomerRecheck(String json) {
        // Returns the server's result, or 20000 when the field is absent or the text cannot be
        // parsed.
        int result = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                result = OUTPUT.getInt("result");
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * NB+提醒：接收客户查重邀请
     */
    public void paserJsonOnlineRecvInviteNBCusRecheck(String json) {
        // Handles a pushed invite to a joint customer duplicate check by adding a type-4 tip. It
        // has the same shape as the NB+ invite push: t_team_id is required, the name is optional,
        // and the time is the local clock.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("t_team_id")) {
                int t_team_id = OUTPUT.getInt("t_team_id");
                NbPulsTipsData data = new NbPulsTipsData();
                // Type 4 matches what paserJsonGetAllNotHandleNBCusInviteList writes and clears
                // with clearList(4).
                data.setType(4);
                data.setSponsor_time(mApp.getCurrSystermTime());
                data.setTeam_id(t_team_id);

                if (!OUTPUT.isNull("t_team_name")) {
                    String t_team_name = deCodeUrl(OUTPUT.getString("t_team_name"));
                    data.setTeam_name(t_team_name);
                }

                mApp.getNbPulsTipsDataManager().addData(data);

            }
        } catch (Exception e) {
        }
    }

    /**
     * 377 获取查重团队列表------------------------------------
     */
    public byte[] getJsonGetNBCustomerRecheckTeamList() {
        // Command 377 has an empty body. Unlike the other builders there is no try here, so an
        // exception from onCreatePacket reaches the caller instead of turning into null.
        return onCreatePacket(377, "");
    }

    public int paserJsonGetNBCustomerRecheckTeamList(String json, NbPlusCtmCheckDataManager manager) {
        // The default of 1 marks the sequence as finished when is_finish_pkt is missing or parsing
        // fails, so a broken packet ends the wait instead of leaving the caller expecting more.
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {

                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                // Only a packet with is_first_pkt equal to 1 clears the manager. Later packets of
                // the same reply append to what the first one loaded.
                if (is_first_pkt == 1) {
                    manager.clearData();
                }
            }

            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }

            if (!OUTPUT.isNull("nb_team_list")) {
                JSONArray team_arr = OUTPUT.getJSONArray("nb_team_list");

                for (int i = 0; i < team_arr.length(); i++) {
                    JSONObject team_Obj = team_arr.getJSONObject(i);
                    // Entries missing sponsor_gid or status are skipped entirely.
                    if (!team_Obj.isNull("sponsor_gid") && !team_Obj.isNull("status")) {
                        int sponsor_gid = team_Obj.getInt("sponsor_gid");
                        int status = team_Obj.getInt("status");
                        boolean isSponsor = false;
                        // isSponsor is true when the current user's own team started this pairing.
                        if (mApp.getUserInfo().getTeamId() == sponsor_gid) {
                            isSponsor = true;
                        }
                        // An entry is kept when its status is 1 or when our team is the sponsor.
                        // With our team id 5: sponsor 5 and status 0 is kept; sponsor 8 and status
                        // 0 is dropped; sponsor 8 and status 1 is kept.
                        if (status == 1 || isSponsor) {
                            NbPlusCtmCheckData cData = new NbPlusCtmCheckData();
                            // t_team_id and t_team_name are optional. An entry without them is
                            // still added, with those fields unset.
                            if (!team_Obj.isNull("t_team_id")) {
                                int t_team_id = team_Obj.getInt("t_team_id");
                                cData.setT_team_id(t_team_id);
                            }
                            if (!team_Obj.isNull("t_team_name")) {
                                String t_team_name = deCodeUrl(team_Obj.getString("t_team_name"));
                                cData.setT_team_name(t_team_name);
                            }
                            cData.setSponsor_gid(sponsor_gid);
                            cData.setStatus(status);
                            manager.addTeamData(cData);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return is_finish_pkt;
    }

    // 378 回应NB+客户查重邀请-----------------------------------
    public byte[] getJsonHandleNBCustomerRecheckInvite(int t_team_id, int handle_type) {
        // Sends command 378 to accept or decline a customer duplicate-check invite. Returns null
        // if building the JSON or the packet throws.
        byte[] buff = null;
        JSONObject INPUT = new JSONObject();
        try {
            INPUT.put("t_team_id", t_team_id);
            INPUT.put("handle_type", handle_type);
            buff = onCreatePacket(378, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int[] paserJsonHandleNBCustomerRecheckInvite(String json) {
        // Same layout as the 373 reply: [0] result (default 20000), [1] team id, [2] handle type.
        int data_arr[] = new int[3];
        data_arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                int result = OUTPUT.getInt("result");
                data_arr[0] = result;
                // [1] and [2] are filled only when the result is below 20000. So
                // {"result":20001,"t_team_id":3} gives {20001,0,0}, and a missing result leaves
                // {20000,0,0}.
                if (result < 20000) {
                    if (!OUTPUT.isNull("t_team_id")) {
                        int t_team_id = OUTPUT.getInt("t_team_id");
                        data_arr[1] = t_team_id;
                    }
                    if (!OUTPUT.isNull("handle_type")) {
                        int handle_type = OUTPUT.getInt("handle_type");
                        data_arr[2] = handle_type;
                    }
                }
            }
        } catch (Exception e) {
        }
        return data_arr;
    }

    /**
     * 接收处理NB查重合作通知，返回团队号、处理类型和新消息行号
     */
    public long[] paserJsonOnliveRecvHandleInviteCusRecheck(String json) {
        // Handles the push telling us how the other team answered a duplicate-check invite. It
        // uses the same layout and the same -1 default for [2] as the NB+ version, but changes no
        // NB team state: it only drops the tip and, for handle types 2 to 4, stores a news
        // message.
        long data_arr[] = new long[3];
        data_arr[2] = -1;
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("t_team_id") && !OUTPUT.isNull("t_team_name") && !OUTPUT.isNull("handle_type")) {
                int t_team_id = OUTPUT.getInt("t_team_id");
                data_arr[0] = t_team_id;
                String t_team_name = deCodeUrl(OUTPUT.getString("t_team_name"));
                int handle_type = OUTPUT.getInt("handle_type");
                data_arr[1] = handle_type;
                // The pending duplicate-check tip for this team is removed for every handle type,
                // before the news step, so it goes even when no message is written.
                mApp.getNbPulsTipsDataManager().removeJoinCtmCheckData(t_team_id);

                // Only handle types 2, 3 and 4 produce a news row. Any other value leaves [2] at
                // -1.
                if (handle_type == 2 || handle_type == 3 || handle_type == 4) {
                    NewsItem item = new NewsItem();
                    item.setStaffId(10001);
                    item.setSendId(10001);
                    item.setType(10);
                    if (handle_type == 2) {
                        item.setContent(t_team_name + "团队已同意联合查重邀请");
                    } else if (handle_type == 3) {
                        item.setContent(t_team_name + "团队已拒绝联合查重邀请");
                    } else if (handle_type == 4) {
                        item.setContent(t_team_name + "团队已取消与我方联合查重");
                    }
                    item.setSequence(item.getContent());
                    item.setTime(mApp.getCurrSystermTime());
                    item.setIsSend(1);
                    item.setIsRead(0);
                    long RowId = mApp.getSQLiteHelper()
                            .insertNews(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo().getUserId(),
                                    mApp.getString(R.string.nb_plus_msg_tips), item);
                    item.setRowId(RowId);
                    data_arr[2] = RowId;
                }
            }
        } catch (Exception e) {
        }

        return data_arr;
    }

    /**
     * 380 跨企业客户搜索
     */
    public byte[] getJsonSearchCustomerByNBRelation(String key_words) {
        // Sends command 380 with the search keywords URL-encoded. Returns null if encoding,
        // building the JSON or creating the packet throws.
        byte[] buff = null;
        JSONObject INPUT = new JSONObject();
        try {
            INPUT.put("key_words", enCodeUrl(key_words));
            buff = onCreatePacket(380, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int paserJsonSearchCustomerByNBRelation(String json, SearchDataManager manager) {
        // Reads one packet of a cross-team customer search. It clears on the first packet, appends
        // otherwise, and returns is_finish_pkt, defaulting to 1.
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    manager.clearData();
                }
            }

            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }

            // Each team in the reply becomes one SearchTeamData, added before its customers.
            // Customers are filed under teamData.getTeamName(), so the team's name is the only
            // link between a team and its customers in the manager.
            if (!OUTPUT.isNull("nbusiness_cus_list")) {
                JSONArray team_array = OUTPUT.getJSONArray("nbusiness_cus_list");
                for (int i = 0; i < team_array.length(); i++) {
                    JSONObject team_obj = team_array.getJSONObject(i);
                    // cus_count is taken as sent and is not checked against the number of
                    // customers listed.
                    SearchTeamData teamData = new SearchTeamData();
                    if (!team_obj.isNull("team_name")) {
                        String team_name = deCodeUrl(team_obj.getString("team_name"));
                        teamData.setTeamName(team_name);
                    }
                    if (!team_obj.isNull("cus_count")) {
                        int cus_count = team_obj.getInt("cus_count");
                        teamData.setCtm_count(cus_count);
                    }
                    manager.addTeamData(teamData);
                    if (!team_obj.isNull("customer_info_list")) {
                        JSONArray ctm_array = team_obj.getJSONArray("customer_info_list");
                        for (int j = 0; j < ctm_array.length(); j++) {
                            JSONObject ctm_obj = ctm_array.getJSONObject(j);
                            // Every customer object is added, even one with no fields set. Each
                            // missing field simply stays at the SearchCtmData default.
                            SearchCtmData ctmData = new SearchCtmData();
                            if (!ctm_obj.isNull("ctm_name")) {
                                String ctm_name = deCodeUrl(ctm_obj.getString("ctm_name"));
                                ctmData.setCtm_name(ctm_name);
                            }
                            if (!ctm_obj.isNull("leader")) {
                                int leader = ctm_obj.getInt("leader");
                                ctmData.setLeader(leader);
                            }
                            if (!ctm_obj.isNull("leader_name")) {
                                String leader_name = deCodeUrl(ctm_obj.getString("leader_name"));
                                ctmData.setLeader_name(leader_name);
                            }
                            if (!ctm_obj.isNull("pname")) {
                                String pname = deCodeUrl(ctm_obj.getString("pname"));
                                ctmData.setPname(pname);
                            }
                            if (!ctm_obj.isNull("update_time")) {
                                int update_time = ctm_obj.getInt("update_time");
                                ctmData.setUpdate_time(update_time);
                            }
                            if (!ctm_obj.isNull("ctm_type")) {
                                int ctm_type = ctm_obj.getInt("ctm_type");
                                ctmData.setCtm_type(ctm_type);
                            }
                            if (!ctm_obj.isNull("ctm_type")) {
                                ctmData.setCtm_type(ctm_obj.getInt("ctm_type"));
                            }
                            manager.addCtmData(teamData.getTeamName(), ctmData);
                        }
                    }


                }
            }

        } catch (Exception e) {
        }

        return is_finish_pkt;
    }

    /**
     * NB+提醒:报表邀请相关----------------------------------------------------------------------------------------------
     */

    public void paserJsonOnlineRecvCreateReportForms(String json) {
        // Handles a push announcing a newly created report form by adding a type-1 tip with the
        // form id and title. No team or sponsor time is set. Without form_id nothing is added.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("form_id")) {
                int form_id = OUTPUT.getInt("form_id");
                NbPulsTipsData data = new NbPulsTipsData();
                // Type 1 is the code that the 408 list parser writes and clears with clearList(1),
                // so a full 408 refresh replaces tips added here.
                data.setType(1);
                data.setForm_id(form_id);
                if (!OUTPUT.isNull("title")) {
                    String title = deCodeUrl(OUTPUT.getString("title"));
                    data.setForm_name(title);
                }
                mApp.getNbPulsTipsDataManager().addData(data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 383 获取报表详情
     */
    public byte[] getJsonGetReportFormsInfo(int form_id) {
        // Sends command 383 asking for one report form's details. Returns null on failure.
        byte[] buff = null;
        JSONObject INPUT = new JSONObject();
        try {
            INPUT.put("form_id", form_id);
            buff = onCreatePacket(383, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    /**
     * Fills the caller's FormDataInfo only when the result is present and below 20000. A failed or
     * result-less reply leaves dataInfo untouched, and dataInfo is not reset here before filling.
     */
    public void paserJsonGetReportFormsInfo(String json, FormDataInfo dataInfo) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                int result = OUTPUT.getInt("result");
                if (result < 20000) {
                    if (!OUTPUT.isNull("form_id")) {
                        int form_id = OUTPUT.getInt("form_id");
                        dataInfo.setForm_id(form_id);
                    }
                    if (!OUTPUT.isNull("title")) {
                        String title = deCodeUrl(OUTPUT.getString("title"));
                        dataInfo.setTitle(title);
                    }
                    if (!OUTPUT.isNull("creator_str")) {
                        String creator_str = deCodeUrl(OUTPUT.getString("creator_str"));
                        dataInfo.setCreator_str(creator_str);
                    }
                    if (!OUTPUT.isNull("report_time")) {
                        String report_time = deCodeUrl(OUTPUT.getString("report_time"));
                        dataInfo.setReport_time(report_time);
                    }
                    if (!OUTPUT.isNull("parent_team_id")) {
                        int parent_team_id = OUTPUT.getInt("parent_team_id");
                        dataInfo.setParent_team_id(parent_team_id);
                    }
                    if (!OUTPUT.isNull("column_info_list")) {
                        JSONArray column_arr = OUTPUT.getJSONArray("column_info_list");
                        for (int i = 0; i < column_arr.length(); i++) {
                            JSONObject column_Obj = column_arr.getJSONObject(i);
                            // A column is added only if its id, name and unit are all present. A
                            // partial column is skipped without a trace.
                            if (!column_Obj.isNull("column_id") && !column_Obj.isNull("column_name")
                                    && !column_Obj.isNull("column_unit")) {
                                int column_id = column_Obj.getInt("column_id");
                                String column_name = deCodeUrl(column_Obj.getString("column_name"));
                                String column_unit = deCodeUrl(column_Obj.getString("column_unit"));
                                dataInfo.addColumnInfo(column_id, column_name, column_unit);
                            }
                        }
                    }
                    if (!OUTPUT.isNull("admin_user_list")) {
                        JSONArray admin_array = OUTPUT.getJSONArray("admin_user_list");
                        for (int i = 0; i < admin_array.length(); i++) {
                            JSONObject admin_Obj = admin_array.getJSONObject(i);
                            // Only user_id is read from each admin entry. The display name and
                            // avatar URL come from the local department staff map, so admins
                            // unknown to that map depend on what getStaffMap returns.
                            if (!admin_Obj.isNull("user_id")) {
                                int user_id = admin_Obj.getInt("user_id");
                                // The sections are read in order: columns, admins, nodes, teams.
                                // An exception in an admin or node lookup ends the method through
                                // the catch, so the sections read before it stay filled while the
                                // rest stay empty.
                                StaffItem item = mApp.getDepartData().getStaffMap(user_id);
                                dataInfo.addAdminUserData(user_id, item.getUserName(), item.getUserUrl());
                            }
                        }
                    }

                    if (!OUTPUT.isNull("node_info_list")) {
                        JSONArray node_array = OUTPUT.getJSONArray("node_info_list");
                        for (int i = 0; i < node_array.length(); i++) {
                            JSONObject node_Obj = node_array.getJSONObject(i);
                            // A node needs node_id, node_name and report_uid. The reporter's name
                            // and avatar are looked up locally by report_uid, just as for admins.
                            if (!node_Obj.isNull("node_id") && !node_Obj.isNull("node_name")
                                    && !node_Obj.isNull("report_uid")) {
                                int node_id = node_Obj.getInt("node_id");
                                String node_name = deCodeUrl(node_Obj.getString("node_name"));
                                int report_uid = node_Obj.getInt("report_uid");
                                StaffItem item = mApp.getDepartData().getStaffMap(report_uid);
                                dataInfo.addNodeInfo(node_id, node_name, report_uid, item.getUserName(),
                                        item.getUserUrl());
                            }
                        }
                    }
                    if (!OUTPUT.isNull("report_team_list")) {
                        JSONArray team_arr = OUTPUT.getJSONArray("report_team_list");
                        for (int i = 0; i < team_arr.length(); i++) {
                            JSONObject team_obj = team_arr.getJSONObject(i);
                            // A reporting team needs both team_id and team_name to be added.
                            if (!team_obj.isNull("team_id") && !team_obj.isNull("team_name")) {
                                int team_id = team_obj.getInt("team_id");
                                String team_name = deCodeUrl(team_obj.getString("team_name"));
                                dataInfo.addTeamInfo(team_id, team_name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 384 NB管理员处理新建报表
     */
    public byte[] getJsonNBAdminCheckNewForm(int form_id, int type) {
        // Sends command 384 with the form and the approval type chosen by the NB+ admin. Returns
        // null on failure.
        byte[] buff = null;
        JSONObject INPUT = new JSONObject();
        try {
            INPUT.put("form_id", form_id);
            INPUT.put("type", type);
            buff = onCreatePacket(384, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int[] paserJsonNBAdminCheckNewForm(String json) {
        // Layout: [0] result (default 20000), [1] form id, [2] type. The ids stay 0 unless the
        // result is below 20000 and both form_id and type are present.
        int data_arr[] = new int[3];
        data_arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                int result = OUTPUT.getInt("result");
                data_arr[0] = result;
                if (result < 20000) {
                    // On a successful reply containing both fields, the local report status is
                    // also updated in SQLite for the current user's team and user id. So the local
                    // copy changes only after the server confirms.
                    if (!OUTPUT.isNull("form_id") && !OUTPUT.isNull("type")) {
                        int form_id = OUTPUT.getInt("form_id");
                        data_arr[1] = form_id;
                        int type = OUTPUT.getInt("type");
                        data_arr[2] = type;
                        mApp.getSQLiteHelper().updateReportStatus(mApp, mApp.getUserInfo().getTeamId(),
                                mApp.getUserInfo().getUserId(), form_id, type);
                    }
                }
            }
        } catch (Exception e) {
        }

        return data_arr;
    }

    // 收到新建报表审批结果
    public long paserJsonOnlineRecvNBAdminCheckNewForm(String json) {
        // Handles the push with the admin's verdict on a report form we created. Returns the new
        // news row id, or -1 if a required field is missing or anything throws before the insert.
        long rowId = -1;
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            // form_id, form_name and type are all required. Without them nothing is stored.
            if (!OUTPUT.isNull("form_id") && !OUTPUT.isNull("form_name") && !OUTPUT.isNull("type")) {
                int form_id = OUTPUT.getInt("form_id");
                String form_name = deCodeUrl(OUTPUT.getString("form_name"));
                int type = OUTPUT.getInt("type");

                NewsItem item = new NewsItem();
                item.setStaffId(10001);
                item.setSendId(10001);
                item.setType(10);

                // Type 1 writes the approved text and type 2 the rejected text. Any other value
                // sets no content, but the item is still inserted and the status is still updated.
                if (type == 1) {
                    item.setContent("您创建的报表《" + form_name + "》已通过NB+管理员审核。");
                } else if (type == 2) {
                    item.setContent("您创建的报表《" + form_name + "》未通过NB+管理员审核。");
                }
                item.setSequence(item.getContent());
                item.setTime(mApp.getCurrSystermTime());
                item.setIsSend(1);
                item.setIsRead(0);
                rowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(),
                        mApp.getUserInfo().getUserId(), mApp.getString(R.string.nb_plus_msg_tips), item);
                item.setRowId(rowId);
                // The status update runs after the news insert. If the insert throws, the status
                // is not updated and rowId stays -1.
                mApp.getSQLiteHelper().updateReportStatus(mApp, mApp.getUserInfo().getTeamId(),
                        mApp.getUserInfo().getUserId(), form_id, type);
            }
        } catch (Exception e) {
        }

        return rowId;
    }

    /**
     * NB+提醒：接收变为报表填报人
     */
    public void paserJsonOnlineRecvToBeReporterForm(String json) {
        // On a push saying the user became a reporter for a form, it only raises the NB data's
        // newly flag. form_id and form_name are checked for presence but never read.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("form_id") && !OUTPUT.isNull("form_name")) {
                mApp.getNbData().setNewlyFlag(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * NB+提醒：接收邀请团队参与上报
     */
    public void paserJsonOnlineRecvInviteForReportForm(String json) {
        // Handles a push inviting our team to report on another team's form by adding a type-2
        // tip. Both t_team_id and form_id are required. Team name and title are optional.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("t_team_id") && !OUTPUT.isNull("form_id")) {
                NbPulsTipsData data = new NbPulsTipsData();
                // Type 2 matches what the 396 list parser writes and clears with clearList(2).
                data.setType(2);
                int t_team_id = OUTPUT.getInt("t_team_id");
                data.setTeam_id(t_team_id);
                int form_id = OUTPUT.getInt("form_id");
                data.setForm_id(form_id);
                if (!OUTPUT.isNull("t_team_name")) {
                    String t_team_name = deCodeUrl(OUTPUT.getString("t_team_name"));
                    data.setTeam_name(t_team_name);
                }
                if (!OUTPUT.isNull("title")) {
                    String title = deCodeUrl(OUTPUT.getString("title"));
                    data.setForm_name(title);
                }

                mApp.getNbPulsTipsDataManager().addData(data);


            }
        } catch (Exception e) {
        }
    }

    // 390 变更报表管理员
    public byte[] getJsonChangeFormAdministrator(int form_id, ArrayList<FormDataInfo.AdminUserInfo> list) {
        // Sends command 390 with the form id and one {user_id, flag} object per admin. An empty
        // list sends an empty array. A null list throws inside the try, so the method returns
        // null.
        byte[] buff = null;
        try {
            JSONObject INPUT = new JSONObject();
            INPUT.put("form_id", form_id);
            JSONArray admin_user_list = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject admin_obj = new JSONObject();
                admin_obj.put("user_id", list.get(i).getUser_id());
                admin_obj.put("flag", list.get(i).getFlag());
                admin_user_list.put(admin_obj);
            }
            INPUT.put("admin_user_list", admin_user_list);
            buff = onCreatePacket(390, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int[] paserJsonChangeFormAdministrator(String json) {
        // Only two slots here: [0] result (default 20000) and [1] form id (0 if absent). Both are
        // read whatever the result.
        int data_arr[] = new int[2];
        data_arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                int result = OUTPUT.getInt("result");
                data_arr[0] = result;
            }
            if (!OUTPUT.isNull("form_id")) {
                int form_id = OUTPUT.getInt("form_id");
                data_arr[1] = form_id;
            }

        } catch (Exception e) {
        }
        return data_arr;
    }

    // 396 获取未处理的邀请参与上报通知
    public byte[] getJsonGetUnhandleInviteForReportForm() {
        // Sends command 396, with an empty body, to fetch report-participation invites not yet
        // handled. Returns null on failure.
        byte[] buff = null;
        try {
            buff = onCreatePacket(396, "");
        } catch (Exception e) {
        }
        return buff;
    }

    /**
     * Rebuilds the type-2 tips: the first packet clears only list 2, and each entry of
     * forms_invite_list becomes a new tip. Returns is_finish_pkt, defaulting to 1.
     */
    public int paserJsonGetUnhandleInviteForReportForm(String json) {
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    mApp.getNbPulsTipsDataManager().clearList(2);
                }
            }

            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }

            if (!OUTPUT.isNull("forms_invite_list")) {
                JSONArray forms_array = OUTPUT.getJSONArray("forms_invite_list");
                for (int i = 0; i < forms_array.length(); i++) {
                    JSONObject form_Obj = forms_array.getJSONObject(i);
                    // Every entry is added even when form_id or t_team_id is missing. Such a tip
                    // then has those fields at their defaults.
                    NbPulsTipsData data = new NbPulsTipsData();
                    data.setType(2);
                    if (!form_Obj.isNull("form_id")) {
                        int form_id = form_Obj.getInt("form_id");
                        data.setForm_id(form_id);
                    }
                    if (!form_Obj.isNull("title")) {
                        String title = deCodeUrl(form_Obj.getString("title"));
                        data.setForm_name(title);
                    }
                    if (!form_Obj.isNull("t_team_id")) {
                        int t_team_id = form_Obj.getInt("t_team_id");
                        data.setTeam_id(t_team_id);
                    }
                    if (!form_Obj.isNull("t_team_name")) {
                        String t_team_name = deCodeUrl(form_Obj.getString("t_team_name"));
                        data.setTeam_name(t_team_name);
                    }
                    mApp.getNbPulsTipsDataManager().addData(data);
                }
            }

        } catch (Exception e) {
        }
        return is_finish_pkt;
    }

    // 397 回应邀请参与上报
    public byte[] getJsonHandleInviteForReportForm(int parent_team_id, int form_id, int handle_type, ArrayList<Integer> admin_user_list) {
        // Sends command 397 to answer a participation invite. admin_user_list is optional and
        // omitted when null or empty. For parent 4, form 9, handle 1 and admins [11,12] the body
        // is
        // {"parent_team_id":4,"form_id":9,"handle_type":1,"admin_user_list":[{"user_id":11},{"user_id":12}]}.
        byte[] buff = null;
        try {
            JSONObject INPUT = new JSONObject();
            INPUT.put("parent_team_id", parent_team_id);
            INPUT.put("form_id", form_id);
            INPUT.put("handle_type", handle_type);
            if (admin_user_list != null && admin_user_list.size() > 0) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < admin_user_list.size(); i++) {
                    JSONObject list_item = new JSONObject();
                    list_item.put("user_id", admin_user_list.get(i));
                    list.put(list_item);
                }
                INPUT.put("admin_user_list", list);
            }
            buff = onCreatePacket(397, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int[] paserJsonHandleInviteForReportForm(String json) {
        // Layout: [0] result (default 20000), [1] form id, [2] handle type. Each is read
        // independently of the result.
        int data_arr[] = new int[3];
        data_arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("result")) {
                int result = OUTPUT.getInt("result");
                data_arr[0] = result;
            }
            if (!OUTPUT.isNull("form_id")) {
                int form_id = OUTPUT.getInt("form_id");
                data_arr[1] = form_id;
            }
            if (!OUTPUT.isNull("handle_type")) {
                int handle_type = OUTPUT.getInt("handle_type");
                data_arr[2] = handle_type;
            }

        } catch (Exception e) {
        }

        return data_arr;
    }

    // 收到回应邀请参与上报结果
    public long paserJsonOnlineRecvHandleInviteForForm(String json) {

        // Handles the push reporting how a team answered our participation invite, by storing a
        // news message. The t_team_id and form_id fields must be present but are not read.
        long rowId = -1;
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("t_team_id") && !OUTPUT.isNull("t_team_name") && !OUTPUT.isNull("handle_type")
                    && !OUTPUT.isNull("form_id") && !OUTPUT.isNull("form_name")) {

                String t_team_name = deCodeUrl(OUTPUT.getString("t_team_name"));
                int handle_type = OUTPUT.getInt("handle_type");
                String form_name = deCodeUrl(OUTPUT.getString("form_name"));

                NewsItem item = new NewsItem();
                item.setStaffId(10001);
                item.setSendId(10001);
                item.setType(10);
                // Handle type 1 writes the agreed text and 2 the declined text. Any other value
                // leaves the content unset, yet the item is still inserted.
                if (handle_type == 1) {
                    item.setContent(t_team_name + "团队已同意参与上报" + form_name);
                } else if (handle_type == 2) {
                    item.setContent(t_team_name + "团队已拒绝参与上报" + form_name);
                }
                item.setSequence(item.getContent());
                item.setTime(mApp.getCurrSystermTime());
                item.setIsSend(1);
                item.setIsRead(0);
                rowId = mApp.getSQLiteHelper().insertNews(mApp, mApp.getUserInfo().getTeamId(),
                        mApp.getUserInfo().getUserId(), mApp.getString(R.string.nb_plus_msg_tips), item);
                item.setRowId(rowId);
            }
        } catch (Exception e) {
        }

        return rowId;
    }

    /**
     * 收到取消邀请参与上报通知
     */
    public int paserJsonOnlineRecvCancleInviteForForm(String json) {
        // Handles a push that withdraws a participation invite. It removes the matching
        // join-report tip by form id and returns that id. It returns 0 when any of the four
        // required fields is missing, in which case no tip is removed.
        int form_id = 0;
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("t_team_id") && !OUTPUT.isNull("t_team_name")
                    && !OUTPUT.isNull("form_id") && !OUTPUT.isNull("form_name")) {

                form_id = OUTPUT.getInt("form_id");

                mApp.getNbPulsTipsDataManager().removeJoinReportData(form_id);
            }
        } catch (Exception e) {
        }
        return form_id;
    }

    /**
     * 统计查询相关--------------------------------------------------------------------------------------
     */

    /**
     * 407 获取报表统计数据
     */
    public byte[] getJsonGetAllFormDataList(int form_id, int type, int get_time) {
        // Sends command 407 with form_id, type and get_time. The reply echoes these three values,
        // and the parser compares them with the manager to match packets to this query.
        byte[] buff = null;
        JSONObject INPUT = new JSONObject();
        try {
            INPUT.put("form_id", form_id);
            INPUT.put("type", type);
            INPUT.put("get_time", get_time);
            buff = onCreatePacket(407, INPUT.toString());
        } catch (Exception e) {
        }
        return buff;
    }

    public int paserJsonGetAllFormDataList(String json, FormDataManager manager) {
        // Reads one packet of report statistics into the caller's FormDataManager and returns
        // is_finish_pkt, defaulting to 1.
        int is_finish_pkt = 1;
        try {
            JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();

            if (!OUTPUT.isNull("result")) {
                int ret = OUTPUT.getInt("result");
                // A result of 20005 empties the manager and returns 1 at once, ignoring every
                // other field in the packet.
                if (ret == 20005) {
                    manager.clearData();
                    return is_finish_pkt;
                }
            }

            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    manager.clearData();
                }
            }

            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }

            if (!OUTPUT.isNull("form_id") && !OUTPUT.isNull("type") && !OUTPUT.isNull("get_time")) {
                int form_id = OUTPUT.getInt("form_id");
                int type = OUTPUT.getInt("type");
                int get_time = OUTPUT.getInt("get_time");

                // 忽略不属于当前查询的数据包
                if (manager.getForm_id() != form_id || manager.getType() != type
                        || manager.getGet_time() != get_time) {
                    // The manager must already hold the form_id, type and get_time of the current
                    // query. A mismatching packet adds nothing, but its is_finish_pkt is still
                    // returned.
                    return is_finish_pkt;
                }

                // Column headers are read only while the manager's statistics list is empty, which
                // in practice means the first packet after a clear. Later packets'
                // column_info_list is ignored.
                if (manager.getStatisticsDataListSize() == 0) {

                    if (!OUTPUT.isNull("column_info_list")) {
                        JSONArray column_arr = OUTPUT.getJSONArray("column_info_list");
                        for (int i = 0; i < column_arr.length(); i++) {
                            JSONObject c_obj = column_arr.getJSONObject(i);

                            if (!c_obj.isNull("cid") && !c_obj.isNull("cname") && !c_obj.isNull("cunit")) {
                                int cid = c_obj.getInt("cid");
                                String cname = deCodeUrl(c_obj.getString("cname"));
                                String cunit = deCodeUrl(c_obj.getString("cunit"));
                                manager.addStatisticsData(cid, cname, cunit);
                            }
                        }
                    }
                }

                if (!OUTPUT.isNull("forms_info_list")) {
                    JSONArray forms_array = OUTPUT.getJSONArray("forms_info_list");
                    for (int i = 0; i < forms_array.length(); i++) {
                        JSONObject forms_obj = forms_array.getJSONObject(i);

                        // ptid, stid and stname default to 0, 0 and "" when missing, so a sub-team
                        // entry is added even without its ids.
                        int ptid = 0;
                        int stid = 0;
                        String stname = "";

                        if (!forms_obj.isNull("ptid")) {
                            ptid = forms_obj.getInt("ptid");
                        }
                        if (!forms_obj.isNull("stid")) {
                            stid = forms_obj.getInt("stid");
                        }
                        if (!forms_obj.isNull("stname")) {
                            stname = deCodeUrl(forms_obj.getString("stname"));
                        }

                        // Each sub-team first gets a header row via addData(ptid, stid, stname,
                        // false). Each of its nodes is then built as FormData(stid, nid, nname,
                        // true), so stid ties the node rows to their header.
                        manager.addData(ptid, stid, stname, false);

                        if (!forms_obj.isNull("value_info_list")) {
                            JSONArray value_array = forms_obj.getJSONArray("value_info_list");
                            for (int j = 0; j < value_array.length(); j++) {
                                JSONObject value_obj = value_array.getJSONObject(j);

                                // A node needs both nid and nname. Without them its values are
                                // skipped and no row is added for it.
                                if (!value_obj.isNull("nid") && !value_obj.isNull("nname")) {

                                    int nid = value_obj.getInt("nid");
                                    String nname = deCodeUrl(value_obj.getString("nname"));

                                    FormData fData = new FormData(stid, nid, nname, true);

                                    if (!value_obj.isNull("column_info_list")) {
                                        JSONArray i_array = value_obj.getJSONArray("column_info_list");
                                        for (int k = 0; k < i_array.length(); k++) {
                                            JSONObject i_obj = i_array.getJSONObject(k);
                                            if (!i_obj.isNull("cid") && !i_obj.isNull("value")) {
                                                int cid = i_obj.getInt("cid");
                                                // A numeric value is parsed with Double.valueOf. For
                                                // example, "12.5" gives 12.5, while "abc" hits
                                                // NumberFormatException and is kept as 0 without
                                                // marking the node null.
                                                double value = 0;
                                                boolean isNull = false;
                                                String vStr = deCodeUrl(i_obj.getString("value"));
                                                if (vStr == null || vStr.trim().length() == 0) {
                                                    isNull = true;
                                                } else {
                                                    try {
                                                        value = Double.valueOf(vStr);
                                                    } catch (NumberFormatException exception) {
                                                    }
                                                }
                                                // setStatisticsNull runs once per column. A blank
                                                // value marks the node null, clears the values
                                                // gathered so far and stops reading this node's
                                                // columns. With values "3", "", "7": 3 is added, the
                                                // blank clears it and breaks, and 7 is never read.
                                                fData.setStatisticsNull(isNull);
                                                if (isNull) {
                                                    fData.clearStatisticsData();
                                                    break;
                                                }
                                                fData.addStatisticsData(cid, value);
                                            }
                                        }
                                    }
                                    // The node is added even when it was marked null, so the row
                                    // still shows with no values.
                                    manager.addData(fData);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return is_finish_pkt;
    }

    /**
     * NB+提醒：获取未处理报表相关提醒----------------------------------------------------------------------------------------
     */
    /**
     * 408 获取所有需要审核的报表
     */
    public byte[] getJsonGetAllNeedCheckForms() {
        // Sends command 408, with an empty body, to fetch forms awaiting approval. Returns null on
        // failure.
        byte[] buff = null;
        try {
            buff = onCreatePacket(408, "");
        } catch (Exception e) {

        }
        return buff;
    }

    /**
     * Rebuilds the type-1 tips from forms_invite_list, clearing list 1 on the first packet.
     * Entries carry only a form id and title, and missing fields stay at their defaults.
     */
    public int paserJsonGetAllNeedCheckForms(String json) {
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    mApp.getNbPulsTipsDataManager().clearList(1);
                }
            }

            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }

            if (!OUTPUT.isNull("forms_invite_list")) {
                JSONArray forms_array = OUTPUT.getJSONArray("forms_invite_list");
                for (int i = 0; i < forms_array.length(); i++) {
                    JSONObject form_Obj = forms_array.getJSONObject(i);
                    NbPulsTipsData data = new NbPulsTipsData();
                    data.setType(1);
                    if (!form_Obj.isNull("form_id")) {
                        int form_id = form_Obj.getInt("form_id");
                        data.setForm_id(form_id);
                    }
                    if (!form_Obj.isNull("title")) {
                        String title = deCodeUrl(form_Obj.getString("title"));
                        data.setForm_name(title);
                    }
                    mApp.getNbPulsTipsDataManager().addData(data);
                }
            }

        } catch (Exception e) {
        }
        return is_finish_pkt;
    }

    /**
     * NB+提醒：接收变为报表管理员
     */
    public void paserJsonOnlineRecvToBeAdministratorForm(String json) {
        // On a push saying the user became a form admin, it only raises the NB data's newly flag.
        // The form fields are checked for presence but not read.
        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("form_id") && !OUTPUT.isNull("form_name")) {
                mApp.getNbData().setNewlyFlag(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 411 获取所有未设置管理员的报表
     */
    public byte[] getJsonGetAllNotSetFormsList() {
        // Sends command 411, with an empty body, to fetch forms that have no admin yet. Returns
        // null on failure.
        byte[] buff = null;
        try {
            buff = onCreatePacket(411, "");
        } catch (Exception e) {

        }
        return buff;
    }

    /**
     * Rebuilds the type-3 tips from forms_info_list, clearing list 3 on the first packet. No push
     * handler in this class creates type 3, so this list is the only source of these tips here.
     */
    public int paserJsonGetAllNotSetFormsList(String json) {
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    mApp.getNbPulsTipsDataManager().clearList(3);
                }
            }

            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }
            if (!OUTPUT.isNull("forms_info_list")) {
                JSONArray forms_array = OUTPUT.getJSONArray("forms_info_list");
                for (int i = 0; i < forms_array.length(); i++) {
                    JSONObject form_Obj = forms_array.getJSONObject(i);
                    NbPulsTipsData data = new NbPulsTipsData();
                    data.setType(3);
                    if (!form_Obj.isNull("form_id")) {
                        int form_id = form_Obj.getInt("form_id");
                        data.setForm_id(form_id);
                    }
                    if (!form_Obj.isNull("title")) {
                        String title = deCodeUrl(form_Obj.getString("title"));
                        data.setForm_name(title);
                    }
                    mApp.getNbPulsTipsDataManager().addData(data);
                }
            }

        } catch (Exception e) {
        }
        return is_finish_pkt;
    }

    /**
     * 412 获取所有未处理的NB+邀请
     */
    public byte[] getJsonGetAllNotHandleNBInviteList() {
        // Sends command 412, with an empty body, to fetch NB+ partnership invites not yet handled.
        // Returns null on failure.
        byte[] buff = null;
        try {
            buff = onCreatePacket(412, "");
        } catch (Exception e) {

        }
        return buff;
    }

    /**
     * Rebuilds the type-5 tips from nb_team_list, clearing list 5 on the first packet. Here the
     * sponsor time comes from the server's create_time, while pushed invites use the local clock.
     */
    public int paserJsonGetAllNotHandleNBInviteList(String json) {
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    mApp.getNbPulsTipsDataManager().clearList(5);
                }
            }
            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }
            if (!OUTPUT.isNull("nb_team_list")) {
                JSONArray team_array = OUTPUT.getJSONArray("nb_team_list");
                for (int i = 0; i < team_array.length(); i++) {
                    JSONObject team_Obj = team_array.getJSONObject(i);
                    NbPulsTipsData data = new NbPulsTipsData();
                    data.setType(5);
                    if (!team_Obj.isNull("t_team_id")) {
                        int t_team_id = team_Obj.getInt("t_team_id");
                        data.setTeam_id(t_team_id);
                    }
                    if (!team_Obj.isNull("create_time")) {
                        int create_time = team_Obj.getInt("create_time");
                        data.setSponsor_time(create_time);
                    }
                    if (!team_Obj.isNull("t_team_name")) {
                        String t_team_name = deCodeUrl(team_Obj.getString("t_team_name"));
                        data.setTeam_name(t_team_name);
                    }
                    mApp.getNbPulsTipsDataManager().addData(data);
                }
            }

        } catch (Exception e) {
        }
        return is_finish_pkt;
    }

    /**
     * 413 获取所有未处理的NB+客户查重邀请
     */
    public byte[] getJsonGetAllNotHandleNBCusInviteList() {
        // Sends command 413, with an empty body, to fetch customer duplicate-check invites not yet
        // handled. Returns null on failure.
        byte[] buff = null;
        try {
            buff = onCreatePacket(413, "");
        } catch (Exception e) {

        }
        return buff;
    }

    /**
     * Rebuilds the type-4 tips from nb_team_list, clearing list 4 on the first packet. Each entry
     * reads the team id, create_time and team name the same way as the 412 parser.
     */
    public int paserJsonGetAllNotHandleNBCusInviteList(String json) {
        int is_finish_pkt = 1;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject OUTPUT = (JSONObject) jsonParser.nextValue();
            if (!OUTPUT.isNull("is_first_pkt")) {
                int is_first_pkt = OUTPUT.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    mApp.getNbPulsTipsDataManager().clearList(4);
                }
            }
            if (!OUTPUT.isNull("is_finish_pkt")) {
                is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
            }
            if (!OUTPUT.isNull("nb_team_list")) {
                JSONArray team_array = OUTPUT.getJSONArray("nb_team_list");
                for (int i = 0; i < team_array.length(); i++) {
                    JSONObject team_Obj = team_array.getJSONObject(i);
                    NbPulsTipsData data = new NbPulsTipsData();
                    data.setType(4);
                    if (!team_Obj.isNull("t_team_id")) {
                        int t_team_id = team_Obj.getInt("t_team_id");
                        data.setTeam_id(t_team_id);
                    }
                    if (!team_Obj.isNull("create_time")) {
                        int create_time = team_Obj.getInt("create_time");
                        data.setSponsor_time(create_time);
                    }
                    if (!team_Obj.isNull("t_team_name")) {
                        String t_team_name = deCodeUrl(team_Obj.getString("t_team_name"));
                        data.setTeam_name(t_team_name);
                    }
                    mApp.getNbPulsTipsDataManager().addData(data);
                }
            }

        } catch (Exception e) {
        }
        return is_finish_pkt;

    }

}
