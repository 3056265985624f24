/*
 * Holds the report state behind CreateDailyActivity (receivers, copy users, image URLs and file
 * paths) and moves it between the screen, the stored draft and the send. The full draft goes to
 * the database. After a successful send, only the people are kept in user config, and the next
 * draft starts from them. getDailyCache reads config first and the database second, so a stored
 * draft's people replace the config ones. People restored or picked as receivers are removed from
 * the copy users, and restored people who are no longer team staff are dropped before their names
 * are shown. Each stored field is URL-encoded inside a JSON object that is itself encoded again.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.report.daily.user.DailyCopyUserActivity;
import com.quadalix.cn.report.daily.user.DailyCreateUserActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

public class CreateDailyLogic {

	private TextLogic textLogic;

	private CreateDailyActivity mCreate;
	private TeamApplication ta;
	private DailyJsonManager mJsonManager;
	private UserConfig config;
	private TeamToast teamToast;
	
	/**
	 * These two lists are handed to the upload manager at construction and are cleared and
	 * refilled here during restore.
	 */
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;

	/**
	 * At least one receiver is required to send; copy users are optional.
	 */
	private ArrayList<UserItem> receivers;
	private ArrayList<UserItem> copyUsers;
	
	public CreateDailyLogic(CreateDailyActivity mCreate) {
		this.mCreate = mCreate;
		ta = (TeamApplication) mCreate.getApplication();

		picUrls = new ArrayList<ImageUrlItem>();
		filePaths = new ArrayList<FileItemData>();
		receivers = new ArrayList<UserItem>();
		copyUsers = new ArrayList<UserItem>();

		mJsonManager = new DailyJsonManager(mCreate);
		teamToast = TeamToast.getToast(mCreate);
		// Config is scoped by team and user id, so kept recipients belong to one account.
		config = UserConfig.getIntence(mCreate,
				ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId());
		textLogic = TextLogic.getIntent();
	}


	protected ArrayList<ImageUrlItem> getImageUrls() {
		return picUrls;
	}

	protected ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	/**
	 * Checks in a fixed order and shows only the first failing message: no receiver, then no
	 * label, then empty content. It returns true only when all three are present.
	 */
	protected boolean onJudgeInput(String lebelText, String editContent) {
		boolean isSend = false;
		if (receivers.size() <= 0) {
			TeamToast.getToast(mCreate).showToast("请选择汇报对象");
		} else if (TextUtils.isEmpty(lebelText)) {
			TeamToast.getToast(mCreate).showToast("请选择汇报类型");
		} else if (TextUtils.isEmpty(editContent)) {
			TeamToast.getToast(mCreate).showToast("请输入内容");
		} else {
			isSend = true;
		}
		return isSend;
	}

	protected void onSendDailyReport(String title, String content) {
		// Only user ids are sent; names are for display.
		ArrayList<Integer> userList = new ArrayList<Integer>();
		for (int i = 0; i < receivers.size(); i++) {
			UserItem uItem = receivers.get(i);
			userList.add(uItem.getUserId());
		}

		ArrayList<Integer> copyList = new ArrayList<Integer>();
		for (int i = 0; i < copyUsers.size(); i++) {
			UserItem uItem = copyUsers.get(i);
			copyList.add(uItem.getUserId());
		}

		byte[] data = mJsonManager.sendJsonCreateReport(title, content,
				userList, copyList, picUrls, filePaths);
		// Hands the built bytes to the application's TCP manager; nothing is awaited here.
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected void getDailyCache(){
		// Config holds only the people kept from the last successful send. It is read first so
		// that a database draft, parsed next, replaces them through parserReportor.
		String reportor = config.getDailyReportorCache();
		if(!TextUtils.isEmpty(reportor)){
			parseReportorCacheJson(reportor);
		}
		String json = ta.getSQLiteHelper().queryDailyCache(ta);
		if(!TextUtils.isEmpty(json)){
			parseCacheJson(json);
		}
	}
	
	private void parseReportorCacheJson(String json){
		try {
			// Two decoding levels match createCacheJson: first the whole string, then each field
			// inside.
			JSONTokener jsonParser = new JSONTokener(textLogic.deCodeUrl(json));
			JSONObject person = (JSONObject) jsonParser.nextValue();
			parserReportor(person);
		} catch (Exception e) {
		}
	}
	
	private void parserReportor(JSONObject person) throws JSONException {
		String userJson;
		UserJsonManager userJM = new UserJsonManager();
		// Each list is cleared even when its key is absent, so a draft without receivers empties
		// earlier ones.
		receivers.clear();
		if (!person.isNull("cacheRecever")) {
			userJson = textLogic.deCodeUrl(person.getString("cacheRecever"));
			receivers.addAll(userJM.parseJsonReportRecvUserList(userJson));
			if (receivers.size() > 0) {
				mCreate.showLederName(judgeSelectePerson(receivers));
			}
		}

		copyUsers.clear();
		if (!person.isNull("cacheCopyUser")) {
			userJson = textLogic.deCodeUrl(person.getString("cacheCopyUser"));
			copyUsers.addAll(userJM.parseJsonReportCopyUserList(userJson));
		}
		
		// Removes any copy user who is also a receiver; the receiver entry is kept.
		if (copyUsers.size() > 0) {
			for (int i = 0; i < receivers.size(); i++) {
				int userId = receivers.get(i).getUserId();
				for (int j = 0; j < copyUsers.size(); j++) {
					UserItem item = copyUsers.get(j);
					if (item.getUserId() == userId) {
						copyUsers.remove(item);
					}
				}
			}
		}
		
		// Names are shown only when copy users remain; judgeSelectePerson may shrink the list
		// further.
		if (copyUsers.size() > 0) {
			mCreate.showCopyUserName(judgeSelectePerson(copyUsers));
		}
	}

	private void parseCacheJson(String json) {
		try {
			String picJson;
			JSONTokener jsonParser = new JSONTokener(textLogic.deCodeUrl(json));
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// Content is restored before the label, and any key that is absent is skipped.
			if (!person.isNull("cacheContent")) {
				String content = textLogic.deCodeUrl(person
						.getString("cacheContent"));
				mCreate.showDailyCache(content);
			}

			if (!person.isNull("cacheTitle")) {
				String title = textLogic.deCodeUrl(person.getString("cacheTitle"));
				mCreate.showDailyTitle(title);
			}

			parserReportor(person);

			PicJsonManager picJM = new PicJsonManager();

			// Attachments are cleared and refilled, and the views are refreshed even when the
			// cache had none.
			picUrls.clear();
			if (!person.isNull("cachePic")) {
				picJson = textLogic
						.deCodeUrl(person.getString("cachePic"));
				picUrls.addAll(picJM.parseJsonImageUrl(picJson));
			}
			mCreate.updatePicShow();

			filePaths.clear();
			if (!person.isNull("cacheFile")) {
				picJson = textLogic
						.deCodeUrl(person.getString("cacheFile"));
				ArrayList<FileItemData> list = picJM.parseJsonFileUrl(picJson);
				for (int i = 0; i < list.size(); i++) {
					FileItemData itemData = list.get(i);
					String filePath = itemData.getFilePath();
					// Local files are kept only if they still exist
					if (!filePath.startsWith("/")) {
						filePaths.add(itemData);
					} else if (new File(filePath).exists()) {
						filePaths.add(itemData);
					}
				}
			}
			mCreate.updateFileShow();
		} catch (Exception e) {
		}
	}
	
	protected void saveDailyCache(String title, String content) {
		// With nothing at all to keep, the draft row is deleted, so an empty form leaves no draft.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)
				&& receivers.size() <= 0 && copyUsers.size() <= 0
				&& picUrls.size() <= 0 && filePaths.size() <= 0) {
			ta.getSQLiteHelper().deleteDailyCache(ta);
		} else {
			String json = createCacheJson(title, content);
			if(!TextUtils.isEmpty(json)){
				// Writing a draft clears the people kept in config, because the draft now carries
				// its own.
				config.saveDailyReportorCache("");
				ta.getSQLiteHelper().insertDailyCache(ta, json);
			}
		}
	}

	private String createCacheJson(String title, String content) {
		// Stays null if any put or encoding step throws; saveDailyCache then writes nothing.
		String json = null;
		try {
			JSONObject person = new JSONObject();
			person.put("cacheContent",
					textLogic.enCodeUrl(content));
			person.put("cacheTitle", textLogic.enCodeUrl(title));

			UserJsonManager userJM = new UserJsonManager();
			// An empty list gets no key, which parserReportor reads back as an empty list.
			if (receivers.size() > 0) {
				person.put("cacheRecever",
						textLogic.enCodeUrl(userJM
								.getReportRecvUserListJson(receivers)));
			}

			if (copyUsers.size() > 0) {
				person.put("cacheCopyUser",
						textLogic.enCodeUrl(userJM
								.getReportCopyUserListJson(copyUsers)));
			}

			PicJsonManager picJM = new PicJsonManager();

			if (picUrls.size() > 0) {
				person.put("cachePic",
						textLogic.enCodeUrl(picJM
								.getPicUrlJson(picUrls)));
			}
			if (filePaths.size() > 0) {
				person.put("cacheFile",
						textLogic.enCodeUrl(picJM.getFileUrlJson(filePaths)));
			}
			// Each field is already encoded, and the whole object is encoded once more;
			// parseCacheJson undoes both levels.
			json = textLogic.enCodeUrl(person.toString());
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Holds the same people fields as createCacheJson, without text or attachments; it is saved to
	 * config after a successful send.
	 */
	private String createCacheReportorJson(){
		String json = null;
		try {
			JSONObject person = new JSONObject();
			UserJsonManager userJM = new UserJsonManager();
			if (receivers.size() > 0) {
				person.put("cacheRecever",
						textLogic.enCodeUrl(userJM
								.getReportRecvUserListJson(receivers)));
			}

			if (copyUsers.size() > 0) {
				person.put("cacheCopyUser",
						textLogic.enCodeUrl(userJM
								.getReportCopyUserListJson(copyUsers)));
			}
			json = textLogic.enCodeUrl(person.toString());
		} catch (Exception e) {
		}
		return json;
	}

	protected void onGetTeamEmployeeList() {
		// Runs the staff filter again on both lists and refreshes the shown names.
		if (receivers.size() > 0) {
			mCreate.showLederName(judgeSelectePerson(receivers));
		}
		if (copyUsers.size() > 0) {
			mCreate.showCopyUserName(judgeSelectePerson(copyUsers));
		}
	}

	/**
	 * Filters userIds in place, then joins their names. Going from the end lets remove(i) run
	 * without skipping an unchecked entry.
	 */
	private String judgeSelectePerson(ArrayList<UserItem> userIds) {
		UserItem item = null;
		// Drop users who are no longer staff of the team
		for (int i = userIds.size() - 1; i >= 0; i--) {
			item = userIds.get(i);
			int userId = item.getUserId();
			if (!ta.getDepartData().containsDepartStaff(userId)) {
				userIds.remove(i);
			}
		}
		return getShowUserName(userIds);
	}

	/**
	 * Joins names with a comma and space, so three users give "A, B, C" and none gives an empty
	 * string.
	 */
	private String getShowUserName(ArrayList<UserItem> userIds) {
		StringBuffer buffer = null;
		if (userIds.size() > 0) {
			buffer = new StringBuffer();
			for (int i = 0; i < userIds.size(); i++) {
				UserItem uItem = userIds.get(i);
				buffer.append(uItem.getUserName());
				if(i != userIds.size() - 1){
					buffer.append(", ");
				}
			}
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * The receiver picker gets the current receivers as SelectList and the copy users as
	 * OptionalList; onGotCopyUser swaps the two keys. The reply comes back under request code
	 * 10070.
	 */
	protected void onGotExecutors() {
		Intent intent = new Intent(mCreate, DailyCreateUserActivity.class);
		if (receivers.size() > 0) {
			int[] staffs = new int[receivers.size()];
			for (int i = 0; i < receivers.size(); i++) {
				int staffId = receivers.get(i).getUserId();
				staffs[i] = staffId;
			}
			intent.putExtra("SelectList", staffs);
		}
		if (copyUsers.size() > 0) {
			int[] staffs = new int[copyUsers.size()];
			for (int i = 0; i < copyUsers.size(); i++) {
				int staffId = copyUsers.get(i).getUserId();
				staffs[i] = staffId;
			}
			intent.putExtra("OptionalList", staffs);
		}
		mCreate.startActivityForResult(intent, 10070);
	}

	protected void onGotCopyUser() {
		Intent intent = new Intent(mCreate, DailyCopyUserActivity.class);
		if (receivers.size() > 0) {
			int[] staffs = new int[receivers.size()];
			for (int i = 0; i < receivers.size(); i++) {
				int staffId = receivers.get(i).getUserId();
				staffs[i] = staffId;
			}
			intent.putExtra("OptionalList", staffs);
		}
		if (copyUsers.size() > 0) {
			int[] staffs = new int[copyUsers.size()];
			for (int i = 0; i < copyUsers.size(); i++) {
				int staffId = copyUsers.get(i).getUserId();
				staffs[i] = staffId;
			}
			intent.putExtra("SelectList", staffs);
		}
		mCreate.startActivityForResult(intent, 10080);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker answers with its own pair of request and result codes; any other result is
		// treated as an image or file pick.
		if (requestCode == 10070 && resultCode == 10071) {
			if (data != null) {
				int[] staffs = data.getIntArrayExtra("SelectList");
				if (staffs != null) {
					// Receivers are replaced by the returned ids, with names taken from the team
					// staff map, and copy users with the same id are removed.
					receivers.clear();
					StaffItem sItem = null;
					for (int i = 0; i < staffs.length; i++) {
						int userId = staffs[i];
						sItem = ta.getDepartData().getStaffMap(userId);
						UserItem userItem = new UserItem();
						userItem.setUserId(userId);
						userItem.setUserName(sItem.getUserName());
						receivers.add(userItem);
						for (int j = 0; j < copyUsers.size(); j++) {
							UserItem uItem = copyUsers.get(j);
							if (uItem.getUserId() == userId) {
								copyUsers.remove(uItem);
							}
						}
					}
					mCreate.showLederName(getShowUserName(receivers));
					mCreate.showCopyUserName(getShowUserName(copyUsers));
				}
			}
		} else if (requestCode == 10080 && resultCode == 10081) {
			if (data != null) {
				int[] staffs = data.getIntArrayExtra("SelectList");
				if (staffs != null) {
					// Copy users are replaced; receivers are left unchanged.
					copyUsers.clear();
					StaffItem item = null;
					for (int i = 0; i < staffs.length; i++) {
						int userId = staffs[i];
						item = ta.getDepartData().getStaffMap(userId);
						UserItem userItem = new UserItem();
						userItem.setUserId(userId);
						userItem.setUserName(item.getUserName());
						copyUsers.add(userItem);
					}
					mCreate.showCopyUserName(getShowUserName(copyUsers));
				}
			}
		} else {
			mCreate.onPicSelectedResult(requestCode, resultCode, data);
		}
	}
	
	protected void recvSendDailyResult(String json, String title, String content){
		// A return of -1 shows the failure message and -2 the team space limit; any other value is
		// treated as success.
		int ret = mJsonManager.parseJsonCreateReport(json, title,
				content, picUrls, filePaths, receivers, copyUsers);

		if (ret == -1) {
			teamToast.showToast(R.string.send_ret_failed);
		} else if (ret == -2) {
			teamToast.showToast(R.string.team_space_limit);
		} else {
			// The timer stops before the draft row is deleted, so it cannot write the draft again.
			// The people are then kept in config for the next report.
			mCreate.cancelSaveTask();
			teamToast.showToast(R.string.send_ret_success);
			ta.getSQLiteHelper().deleteDailyCache(ta);
			config.saveDailyReportorCache(createCacheReportorJson());
			
			// When opened with the isFromDaily flag, the caller gets ResultCode_SendDailySuccess;
			// otherwise the daily screen is started with specify set to 2.
			if (mCreate.getIntent().getBooleanExtra(CreateDailyActivity.Intent_IsFrom_Daily, false)) {
				mCreate.setResult(CreateDailyActivity.ResultCode_SendDailySuccess);
				mCreate.finish();
			}
			else {
				Intent intent = new Intent(mCreate, DailyFragmentActivity.class);
				intent.putExtra("specify", 2);
				mCreate.startActivity(intent);
				mCreate.finish();
			}
		}
	}

}
