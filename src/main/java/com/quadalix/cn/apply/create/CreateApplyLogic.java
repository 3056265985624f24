/*
 * Runs the create-apply screen's logic: it restores a per-template draft into the activity, checks
 * input, builds the content JSON and queues the submit packet on the TCP manager, and then handles
 * the server reply. On success it clears the draft, stores the new apply in SQLite and closes the
 * activity. Replies reach it through CreateApplyReceiver, so registerReceiver must run before
 * judgeOnePerson or onGetTeamEmployeeList, which use that receiver. imageUrls and filePaths are
 * handed to the activity by reference, and draft save/restore and submit all read them.
 * Template-specific fields are written and read by ParseViewModelCreate through putJsonValue and
 * parserJsonValue.
 */
package com.quadalix.cn.apply.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quadalix.cn.apply.ApplyJsonManager;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.model.CustomerViewEnum;
import com.quadalix.cn.apply.model.ParseViewModelCreate;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

/**
 * Implements OnChildScrollListener because ParseViewModelCreate receives this object in its
 * constructor; the scroll state it reports is forwarded to the activity.
 */
class CreateApplyLogic implements ChildGridView.OnChildScrollListener{

	private CreateApplyActivity create;
	private ParseViewModelCreate modelCreate;
	private TextLogic textLogic;
	private TeamApplication ta;
	private TeamToast toast;

	private ApplyJsonManager jsonManager;

	private ArrayList<ImageUrlItem> imageUrls;
	private ArrayList<FileItemData> filePaths;

	/**
	 * Read once from the launching intent, defaulting to 1000 when the extra is absent. It selects
	 * the model data, the draft cache slot and the value passed to sendJsonSubmitApply.
	 */
	private final int template_type;

	/**
	 * Set by submit and read later by saveApply, so the stored local apply holds the same JSON
	 * that was sent.
	 */
	private String contentJson;
	private CreateApplyReceiver receiver;

	protected CreateApplyLogic(CreateApplyActivity mCreateApply, LinearLayout container) {
		create = mCreateApply;
		ta = (TeamApplication) mCreateApply.getApplication();
		textLogic = TextLogic.getIntent();
		imageUrls = new ArrayList<ImageUrlItem>();
		filePaths = new ArrayList<FileItemData>();
		template_type = mCreateApply.getIntent().getIntExtra("template_type", 1000);
		toast = TeamToast.getToast(mCreateApply);
		jsonManager = new ApplyJsonManager(create);
		// Created last because it takes the already-read template_type and this object as its
		// scroll listener.
		modelCreate = new ParseViewModelCreate(mCreateApply, template_type, container, this);
	}

	/**
	 * On TIRAMISU and later the receiver is registered as not exported, so broadcasts from other
	 * apps are not delivered to it.
	 */
	public void registerReceiver() {
		receiver = new CreateApplyReceiver(create, this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			create.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			create.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		create.unregisterReceiver(receiver);
	}

	public int judgeOnePerson(int userId){
		return receiver.judgeOnePerson(userId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		modelCreate.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The closer comes from the template's model data and is not chosen by the user.
	 */
	protected int getCloserId(){
		return ApplyModel.getIntence().getModelData(template_type).getApproveId();
	}

	protected ArrayList<ImageUrlItem> getImageUrls(){
		return imageUrls;
	}

	protected ArrayList<FileItemData> getFilePaths(){
		return filePaths;
	}

	/**
	 * The note hint gets one of two suffixes, the second when the model flags the note
	 * Flag_NotNull. The draft is restored last, so it fills views that are already configured.
	 */
	protected void init() {
		create.showTitle(modelCreate.getViewTitle());
		if(modelCreate.getNoteVisiable()){
			String suffix = "(\u9009\u586b)";
			if(modelCreate.getViewNoteIsNotNull() == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull){
				suffix = "(\u5fc5\u586b)";
			}
			create.showNoteHint(modelCreate.getViewNoteHint() + suffix);
			create.setNoteMaxLen(modelCreate.getNoteMaxLen());
		}else{
			create.showNoteVisiableGone();
		}
		create.showNoteIsTopPadding(modelCreate.getViewNoteIsTopPadding());
		parserApplyCache();
	}

	protected void onSubmitApplyRet(String json) {
		create.onSubmitApplyRet();
	}

	/**
	 * Stops at the first failed check and shows a toast for it: an empty leader name, then
	 * modelCreate.isNotNull, then an empty note when the model requires one. For example, with
	 * leader "A", model fields passing, and a required note left empty, it shows the hint-based
	 * tip and returns false.
	 */
	protected boolean isNotNull(String leader_name, String note) {
		boolean isNotNull = false;
		if (TextUtils.isEmpty(leader_name)) {
			toast.showToast(R.string.apply_input_error_superior);
		}else{
			isNotNull = modelCreate.isNotNull();
			if(isNotNull && modelCreate.getViewNoteIsNotNull() == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull){
				if(TextUtils.isEmpty(note)){
					isNotNull = false;
					toast.showToast(create.getString(R.string.not_null_tips, modelCreate.getViewNoteHint()));
				}
			}
		}
		return isNotNull;
	}

	@Override
	public void onScroll(boolean isScroll) {
		create.setScrollStatus(isScroll);
	}

	/**
	 * When the staff entry has no name, the closer name falls back to the id as text; closer 15
	 * with an empty name sends "15". The packet is only queued here, and the result arrives later
	 * as a broadcast handled by onSubmitRet.
	 */
	protected void submit(int leader_id, String leaderName, String note) {
		int closerId = getCloserId();
		StaffItem si = ta.getDepartData().getStaffMap(closerId);
		String closerName = si.getUserName();
		if (TextUtils.isEmpty(closerName)) {
			closerName = closerId + "";
		}

		int departId = ta.getUserInfo().getDepartment_id();
		String departName = ta.getDepartData().getDepartMap(departId).getDepartName();

		contentJson = createModelJson(departName, leaderName, closerName, note);
		byte[] data = jsonManager.sendJsonSubmitApply(template_type, leader_id, contentJson, imageUrls, filePaths);
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Each text value is URL-encoded through TextLogic before it is put, and modelCreate adds the
	 * template's own fields. If any step throws, jsonCache stays null and null is returned.
	 */
	private String createModelJson(String claimer_depart, String leader_name, String closer_name, String note) {
		String jsonCache = null;
		try {
			JSONObject person = new JSONObject();
			person.put("claimer_depart", textLogic.enCodeUrl(claimer_depart));
			person.put("leader_name",  textLogic.enCodeUrl(leader_name));
			person.put("closer_name",  textLogic.enCodeUrl(closer_name));
			person.put("note",  textLogic.enCodeUrl(note));
			modelCreate.putJsonValue(person, TextLogic.getIntent());
			jsonCache = person.toString();
		} catch (Exception e) {
		}
		return jsonCache;
	}

	/**
	 * A return of -2 shows the team-space-limit toast and -1 shows the failure toast. Any other
	 * value is taken as the new apply id, and only then is the draft cleared, the apply stored and
	 * the activity finished with result 242.
	 */
	public void onSubmitRet(String json) {
		int applyId = jsonManager.parserJsonSubmitApply(json);
		if (applyId == -2) {
			toast.showToast(R.string.team_space_limit);
		} else if (applyId != -1) {
			// The draft is cleared before finishing, so reopening the screen does not restore
			// content that was already submitted.
			clearApplyCache();
			toast.showToast(R.string.apply_submit_ret_ok);
			saveApply(applyId);
			create.setResult(242);
			create.finish();
		} else {
			toast.showToast(R.string.apply_submit_ret_not);
		}
	}

	/**
	 * Runs after the employee list reloads. Only a set superior (id > 0) is passed through
	 * judgeOnePerson again and shown with the result.
	 */
	public void onGetTeamEmployeeList() {
		int approval_id = create.getSuperiorId();
		if(approval_id > 0){
			create.showSuperior(judgeOnePerson(approval_id));
		}
	}

	/**
	 * Builds a local record of the submitted apply with closer and approval status 0, marked read,
	 * using the same id-as-name fallback as submit. It then inserts the record through the SQLite
	 * helper and stores the returned row id on the item.
	 */
	private void saveApply(int applyId) {
		int userId = ta.getUserInfo().getUserId();
		String userName = ta.getUserInfo().getNick_name();
		int teamId = ta.getUserInfo().getTeamId();

		ApplyItem mItem = new ApplyItem();

		mItem.setApplyId(applyId);
		mItem.setApplyContentJson(contentJson);
		mItem.setApplyerId(userId);
		mItem.setApplyerName(userName);
		int closerId = getCloserId();
		mItem.setCloserId(closerId);
		StaffItem si = ta.getDepartData().getStaffMap(closerId);
		String closerName = si.getUserName();
		if (TextUtils.isEmpty(closerName)) {
			closerName = closerId + "";
		}
		mItem.setCloserName(closerName);
		mItem.setCloserStatus(0);
		mItem.setIsRead(1);
		mItem.setModelType(template_type);
		// Pictures are attached only when there is at least one.
		if(imageUrls != null && imageUrls.size() > 0){
			mItem.setPicJson(new PicJsonManager().getPicUrlJson(imageUrls));
			mItem.addApplyPicList(imageUrls);
		}
		mItem.setApprovalId(create.getSuperiorId());
		StaffItem sItem = ta.getDepartData().getStaffMap(mItem.getApprovalId());
		String approvalName = sItem.getUserName();
		if (TextUtils.isEmpty(approvalName)) {
			approvalName = mItem.getApprovalId() + "";
		}
		mItem.setApprovalName(approvalName);
		mItem.setApprovalStatus(0);

		mItem.setUpdate_time(ta.getCurrSystermTime());

		long _id = ta.getSQLiteHelper().insertApproval(create, teamId, userId, mItem);
		mItem.setRowId(_id);

	}

	/**
	 * Saves the form as a draft keyed by team, user and template. A key is written only when it
	 * has a value: a nonzero approver, a non-empty note, non-empty lists. This matches the isNull
	 * checks in parserApplyCache. Every string is URL-encoded, including file_size as text. If
	 * anything throws, nothing is saved.
	 */
	protected void saveApplyCache(String note) {
		try {
			JSONObject person = new JSONObject();
			int approval = create.getSuperiorId();
			if(approval != 0)
				person.put("approve_id", approval);
			if(!TextUtils.isEmpty(note))
				person.put("note", textLogic.enCodeUrl(note));
			modelCreate.putJsonValue(person, TextLogic.getIntent());
			if (imageUrls.size() > 0) {
				JSONArray picArray = new JSONArray();
				for (int i = 0; i < imageUrls.size(); i++) {
					JSONObject picItem = new JSONObject();
					ImageUrlItem item = imageUrls.get(i);
					picItem.put("small_pic", textLogic.enCodeUrl(item.getSmall_pic_url()));
					picItem.put("big_pic", textLogic.enCodeUrl(item.getBig_pic_url()));
					picArray.put(picItem);
				}
				person.put("pic_info_list", picArray);
			}
			if (filePaths != null && filePaths.size() > 0) {
				JSONArray fileArray = new JSONArray();
				for(int i = 0; i < filePaths.size(); i ++){
					JSONObject fileIem = new JSONObject();
					FileItemData item = filePaths.get(i);
					fileIem.put("file_name", TextLogic.getIntent().enCodeUrl(item.getFileName()));
					fileIem.put("file_url", TextLogic.getIntent().enCodeUrl(item.getFilePath()));
					fileIem.put("file_size", TextLogic.getIntent().enCodeUrl(item.getFileSize() + ""));
					fileArray.put(fileIem);
				}
				person.put("added_file_list", fileArray);
			}
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			String jsonContent = person.toString();
			UserConfig.getIntence(create, teamId, userId).saveApplyCustomCacheContent(jsonContent, template_type);
		} catch (Exception e) {

		}
	}

	/**
	 * Loads this template's draft and skips a blank one, such as the empty string that
	 * clearApplyCache writes.
	 */
	private void parserApplyCache() {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		String cacheJson = UserConfig.getIntence(create, teamId, userId).getApplyCustomCacheContent(template_type);
		if (!TextUtils.isEmpty(cacheJson.trim()))
			parserApplyCache(cacheJson);
	}

	/**
	 * Reads the key layout that saveApplyCache writes and decodes each string. Both lists are
	 * cleared before refilling, so a repeated restore does not duplicate entries, and the activity
	 * redraws pictures and then files. An exception stops the restore at that point, and fields
	 * already applied stay.
	 */
	private void parserApplyCache(String json) {
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject object = (JSONObject) tokener.nextValue();
			if (!object.isNull("approve_id")) {
				int approve_id = object.getInt("approve_id");
				create.showSuperior(approve_id);
			}

			if (!object.isNull("note")) {
				String note = textLogic.deCodeUrl(object.getString("note"));
				create.showNoteText(note);
			}

			modelCreate.parserJsonValue(object, TextLogic.getIntent());

			imageUrls.clear();
			if (!object.isNull("pic_info_list")) {
				JSONArray array = object.getJSONArray("pic_info_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObject = array.getJSONObject(i);
					ImageUrlItem urlItem = new ImageUrlItem();
					if (!itemObject.isNull("small_pic")) {
						String samllPic = textLogic.deCodeUrl(itemObject.getString("small_pic"));
						urlItem.setSmall_pic_url(samllPic);
					}
					if (!itemObject.isNull("big_pic")) {
						String bigPic = textLogic.deCodeUrl(itemObject.getString("big_pic"));
						urlItem.setBig_pic_url(bigPic);
					}
					imageUrls.add(urlItem);
				}
			}
			create.updatePicShow();

			filePaths.clear();
			if(!object.isNull("added_file_list")){
				JSONArray array = object.getJSONArray("added_file_list");
				for (int i = 0; i < array.length(); i ++) {
					JSONObject itemObject = array.getJSONObject(i);
					FileItemData itemData = new FileItemData();
					if (!itemObject.isNull("file_name")) {
						String file_name = textLogic.deCodeUrl(itemObject.getString("file_name"));
						itemData.setFileName(file_name);
						// The file type is derived from the name, so it is set only when a name
						// exists.
						itemData.setFileType(new FileLogic().getFileType(file_name));
					}
					if (!itemObject.isNull("file_url")) {
						String file_url = textLogic.deCodeUrl(itemObject.getString("file_url"));
						itemData.setFilePath(file_url);
					}
					if (!itemObject.isNull("file_size")) {
						String file_size = textLogic.deCodeUrl(itemObject.getString("file_size"));
						// A non-numeric size leaves setFileSize uncalled, but the entry is still
						// added.
						try {
							itemData.setFileSize(Long.valueOf(file_size));
						} catch (NumberFormatException e) {
						}
					}
					filePaths.add(itemData);
				}
			}
			create.updateFileShow();
		} catch (Exception e) {

		}
	}

	/**
	 * Overwrites the draft with an empty string, which parserApplyCache treats as no draft.
	 */
	private void clearApplyCache() {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		UserConfig.getIntence(create, teamId, userId).saveApplyCustomCacheContent("", template_type);
	}
}
