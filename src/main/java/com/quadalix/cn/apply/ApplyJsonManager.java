/*
 * Builds request packets for the application-and-approval feature and turns server replies and
 * pushed messages into local data. Each send method fills a JSONObject, URL-encodes its text
 * through TextLogic, and passes the JSON with a command code to ClientAPI.onCreatePacket,
 * returning the packet bytes or null. Each parse method reads one JSON object with JSONTokener,
 * skips keys that are absent or null, decodes text, and writes the result into the ApplyModel
 * singleton or into the SQLite helper and in-memory apply data reached through TeamApplication.
 * Several parsers also move a stored per-user "latest time" forward, and the list parser uses it
 * to page through the server list by sending its own follow-up requests.
 */
package com.quadalix.cn.apply;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.apply.data.ModelData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.push.PushNotification;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.SystemInfo;

/**
 * Stateless apart from the four references set by the constructors; every parse call builds fresh
 * item objects and writes them straight through to storage, so instances can be created per use.
 */
public class ApplyJsonManager {

	/**
	 * Application object giving access to the current user, the SQLite helper, department and
	 * apply data, and the TCP send queue; it is set only by the Context constructor.
	 */
	private TeamApplication ta;
	/**
	 * Packet builder used by every send method; it is set only by the Context constructor.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Shows a system notification when a pushed application or reply arrives while the app is in
	 * the background.
	 */
	private PushNotification notification;
	/**
	 * Shared encoder and decoder applied to every text field in both directions, so strings in the
	 * JSON travel URL-encoded.
	 */
	private TextLogic textLogic;
	
	/**
	 * Sets only textLogic, so this instance can only be used by methods that never touch ta,
	 * mClientAPI or notification, such as parserApplyJsonContent or getApplyId.
	 */
	public ApplyJsonManager() {
		textLogic = TextLogic.getIntent();
	}
	
	/**
	 * Takes the application context, not the given Context, as TeamApplication, so an Activity or
	 * Service can be passed in.
	 */
	public ApplyJsonManager(Context mContext) {
		ta = ((TeamApplication) mContext.getApplicationContext());
		mClientAPI = ta.getClientAPI();
		notification = new PushNotification(mContext);
		textLogic = TextLogic.getIntent();
	}
	
	/**
	 * Builds the command 156 request with an empty body; returns null when onCreatePacket reports
	 * failure.
	 */
	public byte[] getJsonApplyModelList(){
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mClientAPI.onCreatePacket(outData, 156, "")){
			return outData.GetByteBufferBytes();
		}
		return null;
	}
	
	/*156 申请模板列表应答*/
	public void parseJsonApplyModelList(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// The cast assumes the top-level JSON value is an object; any other value throws and
			// is swallowed by the outer catch, leaving ApplyModel untouched because the clear
			// below has not run yet.
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			// The clear comes before parsing the groups, so if an exception happens partway
			// through, ApplyModel keeps only the groups added up to that point.
			ApplyModel.getIntence().clear();
			if(!mJsonObject.isNull("template_class_list")){
				JSONArray mArray = mJsonObject.getJSONArray("template_class_list");
				
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject mObject = mArray.getJSONObject(i);
					
					// A group without class_name files its templates under the empty-string key.
					String key = "";
					if(!mObject.isNull("class_name")){
						key = textLogic.deCodeUrl(mObject.getString("class_name"));
					}
					
					if(!mObject.isNull("template_info_list")){
						JSONArray mListArray = mObject.getJSONArray("template_info_list");
						
						for (int j = 0; j < mListArray.length(); j++) {
							JSONObject mListObject = mListArray.getJSONObject(j);
							
							// A missing "enabled" skips the template, as does any value other than
							// 1 on the next check; for example enabled 0 or 2 is left out.
							if(mListObject.isNull("enabled")){
								continue;
							}
							
							if(mListObject.getInt("enabled")!= 1){
								continue;
							}
							
							ModelData mData = new ModelData();
							// When temp_type is absent the model id is never set, so ModelData
							// keeps its own default.
							int model_id = 0;
							if(!mListObject.isNull("temp_type")){
								model_id = mListObject.getInt("temp_type");
								mData.setModelId(model_id);
							}
							
							if(!mListObject.isNull("temp_name")){
								String model_name = textLogic.deCodeUrl(mListObject.getString("temp_name"));
								mData.setModelName(model_name);
							}
							
							if(!mListObject.isNull("approve_id")){
								int approve_id = mListObject.getInt("approve_id");
								mData.setApproveId(approve_id);
							}
							
							// Templates are added one by one under their group key, so several
							// templates in the same group end up under one key in their JSON
							// order.
							ApplyModel.getIntence().addModelData(key, mData);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds command 157 for submitting a new application; the picture and file arrays are added
	 * only when their lists are non-null and non-empty, so the server sees no such key at all
	 * otherwise.
	 */
	public byte[] sendJsonSubmitApply(int template_type, int approver, String content, 
			ArrayList<ImageUrlItem> imgList,
			ArrayList<FileItemData> fileList){
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("template_type", template_type);
			mJsonObject.put("approver", approver);
			// The content goes through enCodeUrl like every other text field; the reply parsers
			// decode it with deCodeUrl.
			mJsonObject.put("content", textLogic.enCodeUrl(content));
			
			if(imgList!=null && imgList.size()>0){
				JSONArray mArray = new JSONArray();
				for (int i = 0; i < imgList.size(); i++) {
					JSONObject piclist = new JSONObject();
					ImageUrlItem urlItem = imgList.get(i);
					piclist.put("small_pic", textLogic.enCodeUrl(urlItem.getSmall_pic_url()));
					piclist.put("big_pic", textLogic.enCodeUrl(urlItem.getBig_pic_url()));
					mArray.put(piclist);
				}
				mJsonObject.put("pic_info_list", mArray);
			}
			
			if(fileList!=null && fileList.size()>0){
				JSONArray mArray = new JSONArray();
				for (int i = 0; i < fileList.size(); i++) {
					JSONObject mObject = new JSONObject();
					FileItemData item = fileList.get(i);
					mObject.put("file_name", textLogic.enCodeUrl(item.getFileName()));
					mObject.put("file_url", textLogic.enCodeUrl(item.getFilePath()));
					// The size is sent as an encoded string, not a number, so receivers parse it
					// back with Long.valueOf.
					mObject.put("file_size", textLogic.enCodeUrl(""+item.getFileSize()));
					mArray.put(mObject);
				}
				mJsonObject.put("added_file_list", mArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 157, mJsonObject.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		// Reached when packet creation fails or any JSON step throws, so callers must check for
		// null before queueing the bytes.
		return null;
	}
	
	/*157 申请应答*/
	public int parserJsonSubmitApply(String json){
		int apply_id = -1;
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			if(!mJsonObject.isNull("result")){
				int result = mJsonObject.getInt("result");
				
				// Checked before the range test because 20048 is not below 20000 and would
				// otherwise fall through to -1.
				if(result == 20048){
					apply_id = -2;
				}else if(result < 20000){
					if(!mJsonObject.isNull("apply_id")){
						apply_id = mJsonObject.getInt("apply_id");
					}
				}
			}
		} catch (Exception e) {
		}
		return apply_id;
	}
	
	/*收到一条申请审批信息*/
	public void parserJsonRecvApplyOnline(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			ApplyItem mItem = new ApplyItem();
			
			if(!mJsonObject.isNull("apply_id")){
				int apply_id = mJsonObject.getInt("apply_id");
				mItem.setApplyId(apply_id);
			}
			
			if(!mJsonObject.isNull("claimer")){
				int user_id = mJsonObject.getInt("claimer");
				mItem.setApplyerId(user_id);
			}

			if(!mJsonObject.isNull("template_type")){
				int mode_type = mJsonObject.getInt("template_type");
				mItem.setModelType(mode_type);
			}
			
			// The stored latest time for type 4 is only ever raised; for example a stored 1000 and
			// an update_time of 1200 store 1200, while an update_time of 900 leaves 1000 in place.
			if(!mJsonObject.isNull("update_time")){
				int update_time = mJsonObject.getInt("update_time");
				mItem.setUpdate_time(update_time);
				
				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();
				int time_type = 4;
				int last_time = ta.getSQLiteHelper().queryFristTime(ta, team_id, user_id, time_type);
				if(last_time < update_time){
					last_time = update_time;
					ta.getSQLiteHelper().insertFristTime(ta, team_id, user_id, last_time, time_type);
				}
			}
			
			if(!mJsonObject.isNull("content")){
				String content = textLogic.deCodeUrl(mJsonObject.getString("content"));
				mItem.setApplyContentJson(content);
			}
			
			PicJsonManager piconManager = new PicJsonManager();
			// 图片json
			mItem.setPicJson("");
			mItem.clearApplyPicList();
			if(!mJsonObject.isNull("pic_info_list")){
				JSONArray mPicJsonArray = mJsonObject.getJSONArray("pic_info_list");
				for (int i = 0; i < mPicJsonArray.length(); i++) {
					JSONObject mPicJsonObject = mPicJsonArray.getJSONObject(i);
					
					ImageUrlItem iui = new ImageUrlItem();
					if (!mPicJsonObject.isNull("small_pic")) {
						String samllPic = textLogic.deCodeUrl(mPicJsonObject.getString("small_pic"));
						iui.setSmall_pic_url(samllPic);
					}
					
					if (!mPicJsonObject.isNull("big_pic")) {
						String bigPic = textLogic.deCodeUrl(mPicJsonObject.getString("big_pic"));
						iui.setBig_pic_url(bigPic);
					}
					mItem.addApplyPicData(iui);
				}
				// The cached picture JSON is built from the parsed list only when at least one
				// picture was read.
				if(mItem.getApplyPicList().size()>0){
					mItem.setPicJson(piconManager.getPicUrlJson(mItem.getApplyPicList()));
				}
			}
			
			mItem.setFileJson("");
			mItem.clearFileList();
			if(!mJsonObject.isNull("added_file_list")){
				JSONArray fileArray = mJsonObject.getJSONArray("added_file_list");
				for (int i = 0; i < fileArray.length(); i++) {
					JSONObject mObject = fileArray.getJSONObject(i);
					
					FileItemData itemData = new FileItemData();
					if(!mObject.isNull("file_name")){
						String file_name = textLogic.deCodeUrl(mObject.getString("file_name"));
						itemData.setFileName(file_name);
						// The file type is derived from the decoded file name, so an entry without
						// file_name gets no type.
						itemData.setFileType(new FileLogic().getFileType(file_name));
					}
					
					if(!mObject.isNull("file_url")){
						String file_url = textLogic.deCodeUrl(mObject.getString("file_url"));
						itemData.setFilePath(file_url);
					}
					
					if(!mObject.isNull("file_size")){
						// Here the size string is URL-decoded before parsing; a value that is not
						// a number leaves the size unset but the file is still added.
						String str = textLogic.deCodeUrl(mObject.getString("file_size"));
						try {
							itemData.setFileSize(Long.valueOf(str));
						} catch (NumberFormatException e) {
						}
					}
					mItem.addFileData(itemData);
				}
				if(mItem.getFileList().size()>0){
					mItem.setFileJson(piconManager.getFileUrlJson(mItem.getFileList()));
				}
			}
			
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			// The receiver of this push is taken to be the approver: the approval id is the
			// current user, both statuses start at 0, and the item is unread.
			mItem.setApprovalId(user_id);
			mItem.setApprovalStatus(0);
			mItem.setCloserStatus(0);
			mItem.setIsRead(0);
			mItem.setUserType(2);
			
			// Falls back to the numeric applicant id as text when the staff record has no name, so
			// the list always shows something.
			String staffName = ta.getDepartData().getStaffMap(mItem.getApplyerId()).getUserName();
			if (TextUtils.isEmpty(staffName)) {
				staffName = String.valueOf(mItem.getApplyerId());
			}
			mItem.setApplyerName(staffName);
			
			// The row id returned by the insert is kept on the item so later updates can target
			// the same row.
			long rowId = ta.getSQLiteHelper().insertApprovalList(ta, team_id, user_id, mItem);
			mItem.setRowId(rowId);
			
			// 消息提示
			if (!new SystemInfo().isAppOnForeground(ta)) {
				// Only shown when the app is not in the foreground; the update time is passed
				// along with the message text.
				notification.infoNotify(ta, "您有一条申请审批信息，请查看", mItem.getUpdate_time() , 0, 60);
			}
			
		} catch (Exception e) {
		}
	}
	
	/*159 申请审批*/
	public byte[] sendJsonReplyApply(int template_type, int apply_id, int claimer, 
			int approver, int approver_status, int closer, int closer_status, 
			String content, int next_approver, ArrayList<UserItem> replyList, 
			String sign_pic){
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("template_type", template_type);
			mJsonObject.put("apply_id", apply_id);
			mJsonObject.put("claimer", claimer);
			mJsonObject.put("approver", approver);
			mJsonObject.put("approver_status", approver_status);
			mJsonObject.put("closer", closer);
			mJsonObject.put("closer_status", closer_status);
			
			mJsonObject.put("content", textLogic.enCodeUrl(content));
			mJsonObject.put("next_approver", next_approver);
			// sign_pic is encoded like other text; sendJsonCopy passes an empty string here.
			mJsonObject.put("sign_pic", textLogic.enCodeUrl(sign_pic));
			
			if(replyList!=null && replyList.size()>0){
				JSONArray mArray = new JSONArray();
				for (int i = 0; i < replyList.size(); i++) {
					JSONObject mObject = new JSONObject();
					mObject.put("user_id", replyList.get(i).getUserId());
					mArray.put(mObject);
				}
				mJsonObject.put("copy_user_list", mArray);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 159, mJsonObject.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/*159 申请审批应答*/
	public int parserJsonReplyApply(String json){
		int reply_id = -1;
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			if(!mJsonObject.isNull("result")){
				int result = mJsonObject.getInt("result");
				
				if(result == 20047){
					reply_id = -3;
				}else if(result == 20048){
					reply_id = -2;
				}else if(result < 20000){
					if(!mJsonObject.isNull("reply_id")){
						reply_id = mJsonObject.getInt("reply_id");
					}
				}
			}
		} catch (Exception e) {
		}
		return reply_id;
	}
	
	/*收到审批回复*/
	public void parserJsonRecvApplyReplyOnline(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			// Both keys are required to find the local row; without either the message is ignored
			// entirely.
			if (mJsonObject.isNull("template_type")
					|| mJsonObject.isNull("apply_id")) {
				return;
			}
			
			int model_type = mJsonObject.getInt("template_type");
			int apply_id = mJsonObject.getInt("apply_id");
			
			ApplyItem applyItem = new ApplyItem();
			applyItem.setApplyId(apply_id);// 申请id
			applyItem.setModelType(model_type);// 申请类型
			
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			
			// Returns -1 when no row exists; otherwise the stored details are loaded into
			// applyItem first, so any field this message leaves out keeps its stored value.
			long rowId = ta.getSQLiteHelper().queryIsApprovalIsExsit(ta, teamId, userId, apply_id, model_type);
			if(rowId != -1){
				applyItem.setRowId(rowId);
				ta.getSQLiteHelper().queryApprovalDetailInfo(ta, teamId, userId, applyItem);
			}
			
			ApplyReplyItem replyItem = new ApplyReplyItem();
			if (!mJsonObject.isNull("reply_id")) { 
				// 审批回复id
				int reply_id = mJsonObject.getInt("reply_id");
				replyItem.setReplyId(reply_id);
			}
			
			if (!mJsonObject.isNull("handler_id")) { 
				// 审批回复人id
				int reply_uid = mJsonObject.getInt("handler_id");
				replyItem.setReplyUserId(reply_uid);
			}
			
			// Defaults to 1 when absent; the role logic below treats 1 and 2 differently and 0
			// only affects the reply status.
			int handle_status = 1;
			if (!mJsonObject.isNull("handle_status")) { 
				// 2:抄送过来
				handle_status = mJsonObject.getInt("handle_status");
			}
			
			if (!mJsonObject.isNull("claimer")) { // 申请人id
				int user_id = mJsonObject.getInt("claimer");
				applyItem.setApplyerId(user_id);
			}
			
			if (!mJsonObject.isNull("claimer_name")) { 
				String userName = textLogic.deCodeUrl(mJsonObject.getString("claimer_name"));// 申请人姓名
				applyItem.setApplyerName(userName);
			}
			
			if (!mJsonObject.isNull("approver")) { // 审批人id
				int approver_id = mJsonObject.getInt("approver");
				applyItem.setApprovalId(approver_id);
			}
			
			if (!mJsonObject.isNull("approver_name")) { 
				String approverName = textLogic.deCodeUrl(mJsonObject.getString("approver_name"));// 审批人名字
				applyItem.setApprovalName(approverName);
			}
			
			if (!mJsonObject.isNull("approver_status")) { 
				int status = mJsonObject.getInt("approver_status");// 审批意见
				applyItem.setApprovalStatus(status);
			}
			
			if (!mJsonObject.isNull("closer")) { // 结束人id
				int closer_id = mJsonObject.getInt("closer");
				applyItem.setCloserId(closer_id);
			}
			
			if (!mJsonObject.isNull("closer_name")) { // 结束人名字
				String userName = textLogic.deCodeUrl(mJsonObject.getString("closer_name"));
				applyItem.setCloserName(userName);
			}
			
			if (!mJsonObject.isNull("closer_status")) { // 结束意见
				int status = mJsonObject.getInt("closer_status");
				applyItem.setCloserStatus(status);
			}
			
			if (!mJsonObject.isNull("content")) { // 回复内容
				String content = textLogic.deCodeUrl(mJsonObject.getString("content"));
				replyItem.setReplyContent(content);
			}
			
			if (!mJsonObject.isNull("sign_pic")) { // 签署图片
				String sign_pic = textLogic.deCodeUrl(mJsonObject.getString("sign_pic"));
				replyItem.setSign_spic(sign_pic);
			}
			
			// A handle_status of 0 forces reply status 0; otherwise the reply takes the
			// application's status as it stands after the fields above were applied.
			if(handle_status == 0){
				replyItem.setReplyStatus(0);
			}else{
				int status_code = applyItem.getApplyStatus();
				replyItem.setReplyStatus(status_code);
			}
			
			if(!mJsonObject.isNull("pic_info_list")){
				JSONArray mPicJsonArray = mJsonObject.getJSONArray("pic_info_list");
				
				ArrayList<ImageUrlItem> imgList = new ArrayList<ImageUrlItem>();
				for (int i = 0; i < mPicJsonArray.length(); i++) {
					JSONObject mPicJsonObject = mPicJsonArray.getJSONObject(i);
					
					ImageUrlItem iui = new ImageUrlItem();
					if (!mPicJsonObject.isNull("small_pic")) {
						String samllPic = textLogic.deCodeUrl(mPicJsonObject.getString("small_pic"));
						iui.setSmall_pic_url(samllPic);
					}
					
					if (!mPicJsonObject.isNull("big_pic")) {
						String bigPic = textLogic.deCodeUrl(mPicJsonObject.getString("big_pic"));
						iui.setBig_pic_url(bigPic);
					}
					imgList.add(iui);
				}
				replyItem.setReplyImgs(imgList);
				
				PicJsonManager jsonManager = new PicJsonManager();
				String picJson = jsonManager.getPicUrlJson(imgList);
				replyItem.setPicJson(picJson);
			}
			
			// The approver and copy lists are parsed by UserJsonManager from the raw JSON string,
			// and their JSON forms are cached on the item; both are reset first so stale lists
			// never survive an update.
			UserJsonManager mUserJM = new UserJsonManager();
			applyItem.clearApproverUserList();
			applyItem.setApproverUserListJson("");
			ArrayList<UserItem> approverList = mUserJM.parseJsonApplyApproverUserList(json);
			if(approverList.size()>0){
				applyItem.addApproverUserList(approverList);
				String approverJson = mUserJM.getApplyApproverUserListJson(approverList);
				applyItem.setApproverUserListJson(approverJson);
			}
			
			applyItem.clearCopyUserList();
			applyItem.setCopyUserListJson("");
			ArrayList<UserItem> copyList = mUserJM.parseJsonApplyCopyUserList(json);
			if(copyList.size()>0){
				applyItem.addCopyUserList(copyList);
				String copyJson = mUserJM.getApplyCopyUserListJson(copyList);
				applyItem.setCopyUserListJson(copyJson);
			}
			
			// Role rules: the applicant always gets user type 1; otherwise handle_status 1 gives
			// type 2 to a listed approver or to the closer when approver_status is 1, and
			// handle_status 2 gives type 3 to a listed copy recipient. Any other case keeps the
			// type loaded from the database or the item's default.
			if(applyItem.getApplyerId() != userId){
				boolean isApprover = false;
				for (UserItem approver : approverList) {
					if(approver.getUserId() == userId){
						isApprover = true;
						break;
					}
				}
				
				boolean isCopyer = false;
				for (UserItem copyer: copyList) {
					if(copyer.getUserId() == userId){
						isCopyer = true;
						break;
					}
				}
				
				if (handle_status == 1) {
					if (isApprover
							|| (applyItem.getApprovalStatus() == 1 && applyItem
									.getCloserId() == userId)) {
						applyItem.setUserType(2);
					}
				} else if (handle_status == 2) { // 抄送过来
					if (isCopyer) {
						applyItem.setUserType(3);
					}
				}
				
			}else{
				applyItem.setUserType(1);
			}
			
			if(!mJsonObject.isNull("update_time")){
				int update_time = mJsonObject.getInt("update_time");
				replyItem.setReplyTime(update_time);
				applyItem.setUpdate_time(update_time);
				
				// User type picks the time slot: 1 maps to 3, 2 maps to 4, and anything else to 5;
				// the stored time for that slot is only raised, never lowered.
				int type = applyItem.getUserType();
				int time_type = 5;
				if(type == 1){
					time_type = 3;
				}else if(type == 2){
					time_type = 4;
				}
				int last_time = ta.getSQLiteHelper().queryFristTime(ta, teamId, userId, time_type);
				if(last_time < update_time){
					last_time = update_time;
					ta.getSQLiteHelper().insertFristTime(ta, teamId, userId, last_time, time_type);
				}
			}
			
			// 表明收到了一条新回复信息
			applyItem.setIsRead(0);
			
			// An existing row is updated in place; otherwise a new row is inserted and its id is
			// used to attach the reply below.
			if(rowId != -1){
				applyItem.setRowId(rowId);
				ta.getSQLiteHelper().updateApproval(ta, applyItem);
			}else{
				rowId = ta.getSQLiteHelper().insertApproval(ta, teamId, userId, applyItem);
				replyItem.setRowId(rowId);
			}
			// The reply is stored under rowId in both branches, so every pushed reply adds a reply
			// record.
			ta.getSQLiteHelper().insertApprovalReply(ta, rowId, replyItem);
			
			// 消息提示
			if (!new SystemInfo().isAppOnForeground(ta)) {
				notification.infoNotify(
						ta,
						"您有一条申请审批信息，请查看",
						applyItem.getUpdate_time() , 0, 60);
			}
		} catch (Exception e) {
		}
	}
	
	/*获取apply_id*/
	public int getApplyId(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			if(!mJsonObject.isNull("apply_id")){
				return mJsonObject.getInt("apply_id");
			}
		} catch (Exception e) {
		}
		return 0;
	}
	
	/*161 获取申请审批列表*/
	public byte[] sendJsonGetApplyList(int template_type, int user_type, 
			int start_time, int get_num){
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("template_type", template_type);
			mJsonObject.put("user_type", user_type);
			mJsonObject.put("start_time", start_time);
			mJsonObject.put("get_num", get_num);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 161, mJsonObject.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/*获取申请审批列表应答*/
	public int parserJsonGetApplyList(String json){
		int is_finished = 1;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			if(!mJsonObject.isNull("result")){
				int result = mJsonObject.getInt("result");
				
				if(result < 20000){
					int userId = ta.getUserInfo().getUserId();
					int teamId = ta.getUserInfo().getTeamId();
					
					// Each default here is used only when the reply leaves the key out: start 0,
					// page size 20, template 0, user type 2.
					int start_time = 0;
					if(!mJsonObject.isNull("start_time")){
						start_time = mJsonObject.getInt("start_time");
					}
					
					int get_num = 20;
					if(!mJsonObject.isNull("get_num")){
						get_num = mJsonObject.getInt("get_num");
					}
					
					int model_type = 0;
					if(!mJsonObject.isNull("template_type")){
						model_type = mJsonObject.getInt("template_type");
					}
					
					int user_type = 2;
					if(!mJsonObject.isNull("user_type")){
						user_type = mJsonObject.getInt("user_type");
					}
					
					if(!mJsonObject.isNull("is_finished")){
						is_finished = mJsonObject.getInt("is_finished");
					}
					
					if(!mJsonObject.isNull("template_list")){
						ArrayList<ApplyItem> mList = new ArrayList<ApplyItem>();
						JSONArray mArray = mJsonObject.getJSONArray("template_list");
						
						// Collects the ids on this page as a comma-separated string, for example
						// "12,15,18", which is passed with the list to insertApprovalList.
						String exsit_id = "";
						for (int i = 0; i < mArray.length(); i++) {
							JSONObject mObject = mArray.getJSONObject(i);
							
							// Entries without apply_id are skipped entirely and never reach the
							// list or the id string.
							if(!mObject.isNull("apply_id")){
								ApplyItem mItem = new ApplyItem();
								int apply_id  = mObject.getInt("apply_id");
								mItem.setApplyId(apply_id);
								
								if(!mObject.isNull("template_type")){
									int type = mObject.getInt("template_type");
									mItem.setModelType(type);
								}
								
								if(!mObject.isNull("is_read")){
									int read = mObject.getInt("is_read");
									mItem.setIsRead(read);
								}
								
								if(!mObject.isNull("claimer")){
									int claimer = mObject.getInt("claimer");
									mItem.setApplyerId(claimer);
								}
								if(!mObject.isNull("claimer_name")){
									String claimer = textLogic.deCodeUrl(mObject.getString("claimer_name"));
									mItem.setApplyerName(claimer);
									
								}
								if(!mObject.isNull("approver_id")){
									int approver = mObject.getInt("approver_id");
									mItem.setApprovalId(approver);
								}
								if(!mObject.isNull("approver_name")){
									String approver = textLogic.deCodeUrl(mObject.getString("approver_name"));
									mItem.setApprovalName(approver);
								}
								if(!mObject.isNull("approver_status")){
									int approver_status = mObject.getInt("approver_status");
									mItem.setApprovalStatus(approver_status);
								}
								if(!mObject.isNull("closer")){
									int closer = mObject.getInt("closer");
									mItem.setCloserId(closer);
								}
								if(!mObject.isNull("closer_name")){
									String closer = textLogic.deCodeUrl(mObject.getString("closer_name"));
									mItem.setCloserName(closer);
								}
								if(!mObject.isNull("closer_status")){
									int closer_status = mObject.getInt("closer_status");
									mItem.setCloserStatus(closer_status);
								}
								if(!mObject.isNull("update_time")){
									int update_time = mObject.getInt("update_time");
									mItem.setUpdate_time(update_time);
									
									// start_time ends as the largest update_time on the page; for
									// example a start of 100 with entries at 150 and 170 gives
									// 170, which is stored and used as the next page's start.
									if(start_time < update_time){
										start_time = update_time;
									}
								}
								
								// Every entry on the page takes the user type of the request, not
								// a per-entry value.
								mItem.setUserType(user_type);
								mList.add(mItem);
								if (TextUtils.isEmpty(exsit_id)) {
									exsit_id = String.valueOf(apply_id);
								} else {
									exsit_id = exsit_id + "," + apply_id;
								}
							}
						}
						if(mList.size()>0){
							ta.getSQLiteHelper().insertApprovalList(ta,
									teamId, userId, mList, exsit_id);
						}
					}
					
					// Same mapping as for pushed replies: user type 1 to slot 3, 2 to slot 4,
					// anything else to 5. Unlike the other parsers this write is unconditional, so
					// it can also lower the stored time.
					int time_type = 5;
					if(user_type == 1){
						time_type = 3;
					}else if(user_type == 2){
						time_type = 4;
					}
					ta.getSQLiteHelper().insertFristTime(ta, teamId, userId, start_time, time_type);
					
					// Paging continues only while is_finished is 0; the next request repeats the
					// template, user type and page size with the advanced start time.
					if(is_finished == 0){
						byte[] data = sendJsonGetApplyList(model_type, user_type, start_time, get_num);
						ta.getTcpManager().onAddSendData(true, data);
					}
				}
			}
		} catch (Exception e) {
		}
		return is_finished;
	}
	
	/*162 获取申请详情*/
	public byte[] getJsonGetApplyDetailInfo(int template_type, int apply_id){
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("template_type", template_type);
			mJsonObject.put("apply_id", apply_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 162, mJsonObject.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/*获取申请详情应答*/
	public int[] parserJsonGetApplyDetailInfo(String json){
		int[] arr = new int[2];
		arr[0] = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			if (!mJsonObject.isNull("result")) {
				arr[0] = mJsonObject.getInt("result");
				
				if (arr[0] < 20000) {
					if (mJsonObject.isNull("template_type")
							|| mJsonObject.isNull("apply_id")) {
						return arr;
					}
					
					int model_type = mJsonObject.getInt("template_type");
					int apply_id = mJsonObject.getInt("apply_id");
					
					int user_id = ta.getUserInfo().getUserId();
					int team_id = ta.getUserInfo().getTeamId();
					
					// Set before any storage work, so callers get the id even if a later step
					// throws.
					arr[1] = apply_id;
					long rowId = ta.getSQLiteHelper().queryIsApprovalIsExsit(ta, team_id, user_id, apply_id, model_type);
					
					ApplyItem applyItem = null;
					// A known row is edited through the in-memory item map for that row id, so the
					// changes are visible to in-memory readers as well as written to the database
					// below.
					if(rowId == -1){
						applyItem = new ApplyItem();
					}else{
						applyItem = ta.getApplyData().getItemMap(rowId);
					}
					
					applyItem.setModelType(model_type);
					applyItem.setApplyId(apply_id);
					
					// 表示查看过该申请审批
					applyItem.setIsRead(1);
					
					if (!mJsonObject.isNull("claimer")) { 
						// 申请人id
						int applyUserId = mJsonObject.getInt("claimer");
						applyItem.setApplyerId(applyUserId);
					}
					
					if (!mJsonObject.isNull("claimer_name")) { 
						// 申请人名字
						String applyUserName = textLogic.deCodeUrl(mJsonObject.getString("claimer_name"));
						applyItem.setApplyerName(applyUserName);
					}
					
					if (!mJsonObject.isNull("approver")) { 
						// 审批人id
						int approvalUserId = mJsonObject.getInt("approver");
						applyItem.setApprovalId(approvalUserId);
					}
					
					if (!mJsonObject.isNull("approver_name")) {
						// 审批人名字
						String approvalUserName = textLogic.deCodeUrl(mJsonObject.getString("approver_name"));
						applyItem.setApprovalName(approvalUserName);
					}
					
					if (!mJsonObject.isNull("approver_status")) { 
						// 审批状态
						int approvalStatus = mJsonObject.getInt("approver_status");
						applyItem.setApprovalStatus(approvalStatus);
					}
					
					if (!mJsonObject.isNull("closer")) { 
						// 结束人id
						int closerUserId = mJsonObject.getInt("closer");
						applyItem.setCloserId(closerUserId);
					}
					
					if (!mJsonObject.isNull("closer_name")) { 
						// 结束人名字
						String approvalUserName = textLogic.deCodeUrl(mJsonObject.getString("closer_name"));
						applyItem.setCloserName(approvalUserName);
					}
					
					if (!mJsonObject.isNull("closer_status")) {
						// 结束状态
						int closerStatus = mJsonObject.getInt("closer_status");
						applyItem.setCloserStatus(closerStatus);
					}
					
					if (!mJsonObject.isNull("content")) {
						// 申请内容
						String content = textLogic.deCodeUrl(mJsonObject.getString("content"));
						applyItem.setApplyContentJson(content);
					}
					
					if (!mJsonObject.isNull("create_time")) {
						// 申请时间
						int create_time = mJsonObject.getInt("create_time");
						applyItem.setCreate_time(create_time);
					}
					
					// 审批人
					UserJsonManager mUserJM = new UserJsonManager();
					applyItem.clearApproverUserList();
					applyItem.setApproverUserListJson("");
					ArrayList<UserItem> approverList = mUserJM.parseJsonApplyApproverUserList(json);
					if (approverList.size() > 0) {
						applyItem.addApproverUserList(approverList);
						String approverJson = mUserJM.getApplyApproverUserListJson(approverList);
						applyItem.setApproverUserListJson(approverJson);
					}
					
					applyItem.clearCopyUserList();
					applyItem.setCopyUserListJson("");
					ArrayList<UserItem> copyList = mUserJM.parseJsonApplyCopyUserList(json);
					if (copyList.size() > 0) {
						applyItem.addCopyUserList(copyList);
						String copyJson = mUserJM.getApplyCopyUserListJson(copyList);
						applyItem.setCopyUserListJson(copyJson);
					}
					
					// 图片json
					PicJsonManager picManager = new PicJsonManager();
					applyItem.clearApplyPicList();
					applyItem.setPicJson("");
					if(!mJsonObject.isNull("pic_info_list")){
						JSONArray mPicJsonArray = mJsonObject.getJSONArray("pic_info_list");
						
						for (int i = 0; i < mPicJsonArray.length(); i++) {
							JSONObject mPicJsonObject = mPicJsonArray.getJSONObject(i);
							
							ImageUrlItem iui = new ImageUrlItem();
							if (!mPicJsonObject.isNull("small_pic")) {
								String samllPic = textLogic.deCodeUrl(mPicJsonObject.getString("small_pic"));
								iui.setSmall_pic_url(samllPic);
							}
							if (!mPicJsonObject.isNull("big_pic")) {
								String bigPic = textLogic.deCodeUrl(mPicJsonObject.getString("big_pic"));
								iui.setBig_pic_url(bigPic);
							}
							applyItem.addApplyPicData(iui);
						}
						if(applyItem.getApplyPicList().size() > 0){
							applyItem.setPicJson(picManager.getPicUrlJson(applyItem.getApplyPicList()));
						}
					}
					
					applyItem.setFileJson("");
					applyItem.clearFileList();
					if(!mJsonObject.isNull("added_file_list")){
						JSONArray fileArray = mJsonObject.getJSONArray("added_file_list");
						for (int j = 0; j < fileArray.length(); j++) {
							JSONObject mObject = fileArray.getJSONObject(j);
							
							FileItemData itemData = new FileItemData();
							if(!mObject.isNull("file_name")){
								String file_name = textLogic.deCodeUrl(mObject.getString("file_name"));
								itemData.setFileName(file_name);
								itemData.setFileType(new FileLogic().getFileType(file_name));
							}
							
							if(!mObject.isNull("file_url")){
								String file_url = textLogic.deCodeUrl(mObject.getString("file_url"));
								itemData.setFilePath(file_url);
							}
							
							if(!mObject.isNull("file_size")){
								// Unlike the pushed-application path, the size string is parsed
								// without URL-decoding.
								String str = mObject.getString("file_size");
								try {
									itemData.setFileSize(Long.valueOf(str));
								} catch (NumberFormatException e) {
								}
							}
							applyItem.addFileData(itemData);
						}
						if(applyItem.getFileList().size() > 0){
							applyItem.setFileJson(picManager.getFileUrlJson(applyItem.getFileList()));
						}
					}
					// The row must exist or be created before the progress list is stored, because
					// each reply record is inserted under rowId.
					if(rowId != -1){
						applyItem.setRowId(rowId);
						ta.getSQLiteHelper().updateApproval(ta, applyItem);
					}else{
						rowId = ta.getSQLiteHelper().insertApproval(ta, team_id, user_id, applyItem);
						applyItem.setRowId(rowId);
					}
					
					// Each progress entry becomes one reply record under the application row,
					// built from its own ids, name, time, content, signature, status and pictures.
					if (!mJsonObject.isNull("progress_list")) {
						JSONArray array = mJsonObject.getJSONArray("progress_list");
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject mObject = array.getJSONObject(i);
							
							ApplyReplyItem replyItem = new ApplyReplyItem();
							
							if (!mObject.isNull("reply_id")) {
								int reply_id = mObject.getInt("reply_id");
								replyItem.setReplyId(reply_id);
							}
							
							if (!mObject.isNull("reply_uid")) {
								int reply_uid = mObject.getInt("reply_uid");
								replyItem.setReplyUserId(reply_uid);
							}
							
							if (!mObject.isNull("reply_uname")) {
								String reply_uname = textLogic.deCodeUrl(mObject.getString("reply_uname"));
								replyItem.setReplyUserName(reply_uname);
							}
							
							if (!mObject.isNull("reply_time")) {
								int reply_time = mObject.getInt("reply_time");
								replyItem.setReplyTime(reply_time);
							}
							
							if (!mObject.isNull("reply_content")) {
								String reply_content = textLogic.deCodeUrl(mObject.getString("reply_content")); // 回复内容
								replyItem.setReplyContent(reply_content);
							}
							
							if (!mObject.isNull("sign_pic")) {
								String sign_pic = textLogic.deCodeUrl(mObject.getString("sign_pic"));
								replyItem.setSign_spic(sign_pic);
							}
							
							if (!mObject.isNull("reply_status")) {
								int reply_status = mObject.getInt("reply_status");
								replyItem.setReplyStatus(reply_status);
							}
							
							if(!mObject.isNull("pic_info_list")){
								JSONArray mPicJsonArray = mObject.getJSONArray("pic_info_list");
								
								ArrayList<ImageUrlItem> imgList = new ArrayList<ImageUrlItem>();
								for (int j = 0; j < mPicJsonArray.length(); j++) {
									JSONObject mPicJsonObject = mPicJsonArray.getJSONObject(j);
									
									ImageUrlItem iui = new ImageUrlItem();
									if (!mPicJsonObject.isNull("small_pic")) {
										String samllPic = textLogic.deCodeUrl(mPicJsonObject.getString("small_pic"));
										iui.setSmall_pic_url(samllPic);
									}
									
									if (!mPicJsonObject.isNull("big_pic")) {
										String bigPic = textLogic.deCodeUrl(mPicJsonObject.getString("big_pic"));
										iui.setBig_pic_url(bigPic);
									}
									imgList.add(iui);
								}
								replyItem.setReplyImgs(imgList);
								
								PicJsonManager jsonManager = new PicJsonManager();
								String picJson = jsonManager.getPicUrlJson(imgList);
								replyItem.setPicJson(picJson);
							}
							
							ta.getSQLiteHelper().insertApprovalReply(ta, rowId, replyItem);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return arr;
	}
	
	/**
	 * Fills applicant department and note from the application's content JSON; absent keys leave
	 * those fields unchanged and a parse failure changes nothing after the point of failure.
	 */
	public void parserApplyJsonContent(ApplyItem applyItem, String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			if (!mJsonObject.isNull("claimer_depart")) {
				// 申请人部门
				String depart = textLogic.deCodeUrl(mJsonObject.getString("claimer_depart"));
				applyItem.setApplyerDepart(depart);
			}
			
			if (!mJsonObject.isNull("note")) {
				// 备注
				String note = textLogic.deCodeUrl(mJsonObject.getString("note"));
				applyItem.setApplyNote(note);
			}
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sends a copy of the stored application to the given users and returns the text recorded for
	 * it, such as "将申请抄送给:A、B". Null or empty userIds returns an empty string and sends nothing.
	 */
	public String sendJsonCopy(long rowId, int[] userIds){
		String copyContent = "";
		if(userIds != null && userIds.length > 0){
			
			// 以抄送为消息记录显示
			StringBuffer buffer = new StringBuffer();
			buffer.append("将申请抄送给:");
			ArrayList<UserItem> userList = new ArrayList<UserItem>();
			for (int i = 0; i < userIds.length; i++) {
				// 组装抄送ID数据
				UserItem cui = new UserItem();
				cui.setUserId(userIds[i]);
				
				// 获取抄送人名字
				StaffItem staffItem = ta.getDepartData().getStaffMap(userIds[i]);
				String staffName = staffItem.getUserName();
				// A blank or missing staff name falls back to the numeric id, both in the
				// displayed text and in the user item sent to the server.
				if (staffName == null || staffName.trim().length() == 0) {
					staffName = String.valueOf(userIds[i]);
				}
				buffer.append(staffName);
				// The separator goes between names only, so three users give "A、B、C" with no
				// trailing mark.
				if (i != userIds.length - 1) {
					buffer.append("、");
				}
				cui.setUserName(staffName);
				userList.add(cui);
			}
			copyContent = buffer.toString();
			
			// 发送抄送消息
			ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);
			// The copy is sent as a command 159 reply that repeats the item's current statuses,
			// uses the copy text as content, sets next_approver to 0 and leaves sign_pic empty, so
			// it does not change the decision itself.
			byte[] data = sendJsonReplyApply(applyItem.getModelType(),
					applyItem.getApplyId(), applyItem.getApplyerId(),
					applyItem.getApprovalId(), applyItem.getApprovalStatus(),
					applyItem.getCloserId(), applyItem.getCloserStatus(),
					copyContent, 0, userList, "");
			
			ta.getTcpManager().onAddSendData(true, data);
		}
		return copyContent;
	}
	
	/**
	 * Builds command 365 carrying only the apply_id to delete.
	 */
	public byte[] getJsonDeleteApplication(int apply_id){
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("apply_id", apply_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 365, mJsonObject.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/*申请删除应答*/
	public int[] parseJsonDeleteApplication(String json){
		int[] arr = new int[2];
		arr[0] = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject mJsonObject = (JSONObject) jsonParser.nextValue();
			
			if(!mJsonObject.isNull("result")){
				arr[0] = mJsonObject.getInt("result");
				
				if(arr[0] < 20000){
					if(!mJsonObject.isNull("apply_id")){
						arr[1] = mJsonObject.getInt("apply_id");
					}
				}
			}
		} catch (Exception e) {
		}
		return arr;
	}
	
}
