/*
 * Translates between the community board's in-app data and the JSON bodies exchanged with the
 * server. Each operation is a pair. A getJson method builds a JSON request, hands it with a
 * numeric request code to the client API to be framed as a packet, and returns the packet bytes.
 * The matching paserJson method reads the response text. Parsers decode URL-encoded text, fill
 * board data objects, and write them either to the application's shared temporary board data or to
 * its SQLite helper, keyed by the current user's team id. Every request and parse method swallows
 * its exceptions, so callers get null or default values instead.
 */
package com.quadalix.cn.community;

import android.content.Context;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Keeps no per-message state beyond three collaborators fetched once in the constructor, so one
 * instance can build and parse any number of messages in turn.
 */
public class BBSJsonManager {

    /**
     * Application object that supplies the client API, the temporary board data, the SQLite helper
     * and the current user's team id used by the parsers.
     */
    private TeamApplication ta;
    private ClientAPI mClientAPI;
    private TextLogic textLogic;

    /**
     * The context's application must be a TeamApplication; otherwise the cast throws here, outside
     * any catch.
     */
    public BBSJsonManager(Context context) {
        ta = (TeamApplication) context.getApplicationContext();
        mClientAPI = ta.getClientAPI();
        textLogic = TextLogic.getIntent();
    }

    /**
     * Sends an empty JSON object with request code 304. Returns the packet bytes, or null when
     * onCreatePacket reports failure or anything throws.
     */
    public byte[] getJsonGetBBSTypeList() {
        try {
            JSONObject person = new JSONObject();
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            // onCreatePacket fills outData, and its bytes are read only when the call returns
            // true.
            if (mClientAPI.onCreatePacket(outData, 304, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Appends one BBSTypeData for each element of bbs_type_list to the shared temporary board
     * data, and clears nothing before adding. A malformed element ends the loop, leaving the types
     * before it already added.
     */
    public int paserJsonGetBBSTypeList(String str) {
        int is_finish_pkt = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // isNull is true for a missing key as well as for JSON null, so each guarded field is
            // simply skipped when absent and the data object keeps its default.
            if (!person.isNull("bbs_type_list")) {
                JSONArray jsonArray = person.getJSONArray("bbs_type_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    BBSTypeData mData = new BBSTypeData();
                    if (!itemObject.isNull("type_id")) {
                        int type_id = itemObject.getInt("type_id");
                        mData.setType_id(type_id);
                    }
                    if (!itemObject.isNull("type_name")) {
                        // Text fields arrive URL-encoded and are decoded through TextLogic before
                        // they are stored.
                        String type_name = textLogic.deCodeUrl(itemObject.getString("type_name"));
                        mData.setType_name(type_name);
                    }
                    // Each type is handed over as soon as it is built rather than in a batch at
                    // the end.
                    ta.getBBSTempData().addTypeData(mData);
                }
            }
        } catch (Exception e) {
        }
        return is_finish_pkt;
    }


    /**
     * Sends the type id and update_time with request code 305; null on failure as in the other
     * builders.
     */
    public byte[] getJsonGetBBSListByType(int type_id, int update_time) {
        try {
            JSONObject person = new JSONObject();
            person.put("type_id", type_id);
            person.put("update_time", update_time);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 305, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns {type_id, is_finish_pkt} read from the response; each is 0 when its key is absent or
     * parsing fails before it. The posts in bbs_info_list are stored through the SQLite helper
     * under the current team id and this type id, together with a text list of their post ids.
     */
    public int[] paserJsonGetBBSListByType(String str, BBSDataManager manager) {
        int[] arr = new int[2];
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("type_id")) {
                arr[0] = person.getInt("type_id");
            }
            if (!person.isNull("is_finish_pkt")) {
                arr[1] = person.getInt("is_finish_pkt");
            }
            // A type id of -1 returns at once, so no posts are parsed or stored for that response.
            if (arr[0] == -1) {
                return arr;
            }
            if (!person.isNull("bbs_info_list")) {
                JSONArray jsonArray = person.getJSONArray("bbs_info_list");
                ArrayList<BBSInfoData> dataList = new ArrayList<>();
                // Collects the post ids as a bracketed, comma-separated list. For ids 5, 7 and 9
                // the loop yields "(5,7,9)", for a single id 4 it yields "(4)", and an empty array
                // leaves it as an empty string.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BBSInfoData infoData = new BBSInfoData();
                    // Every post takes the type id from the response header, not from its own
                    // element.
                    infoData.setType_id(arr[0]);
                    if (!jsonObject.isNull("post_id")) {
                        int post_id = jsonObject.getInt("post_id");
                        infoData.setPost_id(post_id);
                        // The opening bracket is written on the first element and the closing one
                        // on the last, with a comma after every element in between.
                        if(i == 0){
                            buffer.append("(");
                        }
                        buffer.append(post_id);
                        if(i != jsonArray.length() - 1){
                            buffer.append(",");
                        }else{
                            buffer.append(")");
                        }
                    }
                    if (!jsonObject.isNull("creator")) {
                        int creator = jsonObject.getInt("creator");
                        infoData.setCreator_id(creator);
                    }
                    if (!jsonObject.isNull("creator_name")) {
                        String creator_name = textLogic.deCodeUrl(jsonObject.getString("creator_name"));
                        infoData.setCreator_name(creator_name);
                    }
                    if (!jsonObject.isNull("head_pic")) {
                        String head_pic = textLogic.deCodeUrl(jsonObject.getString("head_pic"));
                        infoData.setHead_pic(head_pic);
                    }
                    if (!jsonObject.isNull("title")) {
                        String title = textLogic.deCodeUrl(jsonObject.getString("title"));
                        infoData.setTitle(title);
                    }
                    if (!jsonObject.isNull("create_time")) {
                        int create_time = jsonObject.getInt("create_time");
                        infoData.setCreate_time(create_time);
                    }
                    if (!jsonObject.isNull("update_time")) {
                        int update_time = jsonObject.getInt("update_time");
                        infoData.setUpdate_time(update_time);
                    }
                    if (!jsonObject.isNull("top")) {
                        int top = jsonObject.getInt("top");
                        infoData.setTop(top);
                    }
                    if (!jsonObject.isNull("reply_num")) {
                        int reply_num = jsonObject.getInt("reply_num");
                        infoData.setReply_num(reply_num);
                    }
                    if (!jsonObject.isNull("read_num")) {
                        int read_num = jsonObject.getInt("read_num");
                        infoData.setRead_num(read_num);
                    }
                    dataList.add(infoData);
                }
                // The whole batch is written in one call after the loop, so an exception in any
                // element means none of this response's posts are stored.
                ta.getSQLiteHelper().insertBBSInfoList(ta, ta.getUserInfo().getTeamId(), arr[0], dataList, buffer.toString());
                dataList.clear();
            }
        } catch (Exception e) {
        }
        return arr;
    }

    /**
     * Sends type id and post id with request code 307.
     */
    public byte[] getJsonGetBBSDetailInfo(int type_id, int post_id) {
        try {
            JSONObject person = new JSONObject();
            person.put("type_id", type_id);
            person.put("post_id", post_id);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 307, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Fills the caller's infoData in place and returns the server result code. The starting value
     * 20000 is returned when the result key is missing or the text cannot be parsed.
     */
    public int paserJsonGetBBSDetailInfo(String str, BBSInfoData infoData) {
        int ret = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("result")) {
                ret = person.getInt("result");
                // A result of 20000 or more returns before infoData is touched or anything is
                // written locally.
                if (ret >= 20000) {
                    return ret;
                }
                if (!person.isNull("post_id")) {
                    int post_id = person.getInt("post_id");
                    infoData.setPost_id(post_id);
                }
                if (!person.isNull("type_id")) {
                    int type_id = person.getInt("type_id");
                    infoData.setType_id(type_id);
                }
                if (!person.isNull("creator_name")) {
                    String creator_name = textLogic.deCodeUrl(person.getString("creator_name"));
                    infoData.setCreator_name(creator_name);
                }
                if (!person.isNull("title")) {
                    String title = textLogic.deCodeUrl(person.getString("title"));
                    infoData.setTitle(title);
                }
                if (!person.isNull("content_url")) {
                    String content_url = textLogic.deCodeUrl(person.getString("content_url"));
                    infoData.setContent_url(content_url);
                }
                if (!person.isNull("create_time")) {
                    int create_time = person.getInt("create_time");
                    infoData.setCreate_time(create_time);
                }
                if (!person.isNull("top")) {
                    int top = person.getInt("top");
                    infoData.setTop(top);
                }
                if (!person.isNull("reply_num")) {
                    int reply_num = person.getInt("reply_num");
                    infoData.setReply_num(reply_num);
                }
                if (!person.isNull("read_num")) {
                    int read_num = person.getInt("read_num");
                    infoData.setRead_num(read_num);
                }

                // The raw response text, not the parsed object, is handed to addFileList.
                infoData.addFileList(str);
                // The database update runs only after every field above is set, so the stored row
                // reflects this whole response.
                ta.getSQLiteHelper().updateBBSInfo(ta, infoData);
            }
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * Sends post id and rtime with request code 308.
     */
    public byte[] getJsonGetBBSReplyInfo(int rtime, int post_id) {
        try {
            JSONObject person = new JSONObject();
            person.put("post_id", post_id);
            person.put("rtime", rtime);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 308, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns is_finish_pkt from the response, or 0 when it is missing. Replies are parsed only
     * when post_id is present. Each ReplyItemData receives that post id, and the batch is inserted
     * under the current team id.
     */
    public int paserJsonGetBBSReplyInfo(String str) {
        int is_finish_pkt = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("post_id")) {
                int post_id = person.getInt("post_id");

                if (!person.isNull("is_finish_pkt")) {
                    is_finish_pkt = person.getInt("is_finish_pkt");
                }
                if (!person.isNull("progress_list")) {
                    JSONArray jsonArray = person.getJSONArray("progress_list");
                    ArrayList<ReplyItemData> dataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ReplyItemData replyData = new ReplyItemData();
                        replyData.setPost_id(post_id);
                        if (!jsonObject.isNull("reply_id")) {
                            int reply_id = jsonObject.getInt("reply_id");
                            replyData.setReply_id(reply_id);
                        }
                        if (!jsonObject.isNull("reply_uid")) {
                            int reply_uid = jsonObject.getInt("reply_uid");
                            replyData.setReply_uid(reply_uid);
                        }
                        if (!jsonObject.isNull("reply_uname")) {
                            String reply_uname = textLogic.deCodeUrl(jsonObject.getString("reply_uname"));
                            replyData.setReply_uname(reply_uname);
                        }
                        if (!jsonObject.isNull("receiver_id")) {
                            int receiver_id = jsonObject.getInt("receiver_id");
                            replyData.setReceiver_id(receiver_id);
                        }
                        if (!jsonObject.isNull("receiver_name")) {
                            String receiver_name = textLogic.deCodeUrl(jsonObject.getString("receiver_name"));
                            replyData.setReceiver_name(receiver_name);
                        }
                        if (!jsonObject.isNull("reply_type")) {
                            int reply_type = jsonObject.getInt("reply_type");
                            replyData.setReply_type(reply_type);
                        }
                        if (!jsonObject.isNull("up_num")) {
                            int up_num = jsonObject.getInt("up_num");
                            replyData.setUp_num(up_num);
                        }
                        if (!jsonObject.isNull("is_uped")) {
                            int is_uped = jsonObject.getInt("is_uped");
                            replyData.setIs_uped(is_uped);
                        }
                        if (!jsonObject.isNull("reply_time")) {
                            int reply_time = jsonObject.getInt("reply_time");
                            replyData.setReply_time(reply_time);
                        }
                        if (!jsonObject.isNull("reply_content")) {
                            String reply_content = textLogic.deCodeUrl(jsonObject.getString("reply_content"));
                            replyData.setReply_content(reply_content);
                        }
                        dataList.add(replyData);
                    }
                    // One insert for the whole list; an exception while parsing any element skips
                    // it entirely.
                    ta.getSQLiteHelper().insertBBSReply(ta, ta.getUserInfo().getTeamId(), dataList);
                    dataList.clear();
                }
            }
        } catch (Exception e) {
        }
        return is_finish_pkt;
    }


    /**
     * Sends the top flag and post id with request code 309.
     */
    public byte[] getJsonBBSSetTop(int top, int post_id) {
        try {
            JSONObject person = new JSONObject();
            person.put("top", top);
            person.put("post_id", post_id);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 309, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns {result, post_id, top}. result starts at 20000 and is read only when both result and
     * post_id exist.
     */
    public int[] paserJsonBBSSetTop(String str) {
        int[] arr = new int[3];
        arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("result")) {
                if (!person.isNull("post_id")) {
                    arr[0] = person.getInt("result");
                    arr[1] = person.getInt("post_id");
                    // For a result below 20000 the top flag is stored locally, with top staying 0
                    // when the response omits it.
                    if (arr[0] < 20000) {
                        if (!person.isNull("top")) {
                            arr[2] = person.getInt("top");
                        }
                        ta.getSQLiteHelper().updateBBSInfoTopFlag(ta, ta.getUserInfo().getTeamId(), arr[1], arr[2]);
                    }
                }
            }
        } catch (Exception e) {
        }
        return arr;
    }


    /**
     * Sends the post id with request code 311.
     */
    public byte[] getJsonBBSDelete(int post_id) {
        try {
            JSONObject person = new JSONObject();
            person.put("post_id", post_id);
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 311, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns {result, post_id}. When post_id is present and result is below 20000, the post is
     * deleted from the local database for the current team. With result absent, arr[0] stays 0,
     * which also passes that check.
     */
    public int[] paserJsonBBSDelete(String str) {
        int[] arr = new int[2];
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("result")) {
                arr[0] = person.getInt("result");
            }
            if (!person.isNull("post_id")) {
                arr[1] = person.getInt("post_id");
                if (arr[0] < 20000) {
                    ta.getSQLiteHelper().deleteBBSInfo(ta, ta.getUserInfo().getTeamId(), arr[1]);
                }
            }
        } catch (Exception e) {
        }
        return arr;
    }


    /**
     * Builds a post-creation request with code 312. Title, content URL and every image and file
     * string are URL-encoded before sending. pic_info_list and added_file_list are added only when
     * their lists are non-null and non-empty.
     */
    public byte[] getJsonBBSCreate(int type_id, String title, String content_url,
                                   ArrayList<ImageUrlItem> imageUrls, ArrayList<FileItemData> fileList) {
        try {
            JSONObject person = new JSONObject();
            person.put("type_id", type_id);
            person.put("title", textLogic.enCodeUrl(title));
            person.put("content_url", textLogic.enCodeUrl(content_url));
            if (imageUrls != null && imageUrls.size() > 0) {
                JSONArray pic_info_list = new JSONArray();
                for (int i = 0; i < imageUrls.size(); i++) {
                    JSONObject piclist = new JSONObject();
                    ImageUrlItem item = imageUrls.get(i);
                    piclist.put("small_pic", TextLogic.getIntent().enCodeUrl(item.getSmall_pic_url()));
                    piclist.put("big_pic", TextLogic.getIntent().enCodeUrl(item.getBig_pic_url()));
                    pic_info_list.put(piclist);
                }
                person.put("pic_info_list", pic_info_list);
            }
            if (fileList != null && fileList.size() > 0) {
                JSONArray fileArray = new JSONArray();
                for (int i = 0; i < fileList.size(); i++) {
                    JSONObject piclist = new JSONObject();
                    FileItemData item = fileList.get(i);
                    piclist.put("file_name", TextLogic.getIntent().enCodeUrl(item.getFileName()));
                    piclist.put("file_url", TextLogic.getIntent().enCodeUrl(item.getFilePath()));
                    // The file size is turned into decimal text before encoding, so a size of 2048
                    // is sent as the encoded string "2048".
                    piclist.put("file_size", TextLogic.getIntent().enCodeUrl("" + item.getFileSize()));
                    fileArray.put(piclist);
                }
                person.put("added_file_list", fileArray);
            }
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 312, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns {type_id, post_id, create_time}. All three stay 0 unless result is below 20000 and
     * all three keys are present, so zeros mark every other outcome.
     */
    public int[] paserJsonBBSCreate(String str) {
        int[] arr = new int[3];
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("result")) {
                // Nothing is stored locally here; the caller receives only the ids and time.
                if (person.getInt("result") < 20000) {
                    if (!person.isNull("type_id") && !person.isNull("post_id")
                            && !person.isNull("create_time")) {
                        arr[0] = person.getInt("type_id");
                        arr[1] = person.getInt("post_id");
                        arr[2] = person.getInt("create_time");
                    }
                }
            }
        } catch (Exception e) {
        }
        return arr;
    }

    /**
     * Sends the reply with request code 313. paserJsonBBSReply uses the response's client_flag as
     * the key to find the pending reply in temporary data.
     */
    public byte[] getJsonBBSReply(int type_id, int post_id,
                                  int receiver, String reply_content, int reply_type, int client_flag) {
        try {
            JSONObject person = new JSONObject();
            person.put("type_id", type_id);
            person.put("post_id", post_id);
            person.put("receiver", receiver);
            person.put("reply_content", textLogic.enCodeUrl(reply_content));
            person.put("reply_type", reply_type);
            person.put("client_flag", client_flag);

            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 313, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns {result, type_id, post_id, lastTime}. result starts at 20000, and the array is
     * filled only when result, type_id, post_id and client_flag all exist.
     */
    public int[] paserJsonBBSReply(String str) {
        int[] arr = new int[4];
        arr[0] = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("result")) {
                if (!person.isNull("type_id") && !person.isNull("post_id")
                        && !person.isNull("client_flag")) {
                    int ret = person.getInt("result");
                    int type_id = person.getInt("type_id");
                    int post_id = person.getInt("post_id");
                    int client_flag = person.getInt("client_flag");
                    arr[0] = ret;
                    arr[1] = type_id;
                    arr[2] = post_id;
                    if (ret < 20000) {
                        int last_reply_time = 0;
                        if (!person.isNull("last_reply_time")) {
                            last_reply_time = person.getInt("last_reply_time");
                        }
                        // The newest reply time already stored for this post and team is read, to
                        // compare it with the server's.
                        int teamId = ta.getUserInfo().getTeamId();
                        int lastTime = ta.getSQLiteHelper().queryBBSReplyLastTime(ta, teamId, post_id);
                        // When the server's last reply time is later than the newest local one,
                        // arr[3] reports the local time and the pending reply stays in temporary
                        // data; for server 1500 and local 1400, arr[3] becomes 1400. Otherwise,
                        // including when last_reply_time is missing and so 0, the pending reply is
                        // stored.
                        if (last_reply_time > lastTime) {
                            arr[3] = lastTime;
                        } else {
                            // The pending reply is taken out of temporary data by its client flag.
                            // If remove returns null, the next setter throws, the catch swallows
                            // it, and arr is returned as already filled.
                            ReplyItemData itemData = ta.getBBSTempData().getBbsRelpyTempData().remove(Integer.valueOf(client_flag));
                            if (!person.isNull("reply_id")) {
                                int reply_id = person.getInt("reply_id");
                                itemData.setReply_id(reply_id);
                            }
                            if (!person.isNull("reply_time")) {
                                int reply_time = person.getInt("reply_time");
                                itemData.setReply_time(reply_time);
                            }
                            // The reply is stored with the server-assigned id and time set on it.
                            ta.getSQLiteHelper().insertBBSReply(ta, teamId, itemData);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return arr;
    }


    /**
     * Sends an empty JSON object with request code 314.
     */
    public byte[] getJsonGetBBSManagerList() {
        try {
            JSONObject person = new JSONObject();
            OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(outData, 314, person.toString())) {
                return outData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Replaces the shared manager id list. It is cleared before parsing, so a failed parse or a
     * result of 20000 or more leaves it empty; otherwise each manager id from manager_id_list is
     * added.
     */
    public void paserJsonGetBBSManagerList(String str) {
        try {
            ta.getBBSTempData().clearBBSManager();
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            if (!person.isNull("result")) {
                if (person.getInt("result") < 20000) {
                    if (!person.isNull("manager_id_list")) {
                        JSONArray jsonArray = person.getJSONArray("manager_id_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("manager")) {
                                int manager = jsonObject.getInt("manager");
                                ta.getBBSTempData().addBBSManager(manager);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


}
