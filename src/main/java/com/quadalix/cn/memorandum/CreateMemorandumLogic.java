/*
 * Holds the picture list and does the draft caching, input check and submit work for
 * CreateMemorandumActivity, reading and writing the activity's MemorandumItem. The draft is a JSON
 * string kept in UserConfig per team and user, with text fields URL-encoded and empty fields left
 * out. parserCache reads it back and pushes each field into the views through the activity's show
 * methods. submitMemorandum queues the request bytes on the TCP manager, and submitMemorandumRet
 * handles the parsed reply, storing the memorandum in SQLite on success and closing the screen.
 */
package com.quadalix.cn.memorandum;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

class CreateMemorandumLogic {

	private CreateMemorandumActivity activity;
	/**
	 * setImageUrls refills this same list object rather than replacing it, so every holder of the
	 * reference sees the new pictures.
	 */
	private ArrayList<ImageUrlItem> imageUrls;
	private TeamApplication ta;
	private MemorandumJsonManager jsonManager;

	protected CreateMemorandumLogic(CreateMemorandumActivity activity) {
		this.activity = activity;
		imageUrls = new ArrayList<ImageUrlItem>();
		ta = (TeamApplication) activity.getApplication();
		jsonManager = new MemorandumJsonManager(activity);
	}

	protected ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	protected void setImageUrls(ArrayList<ImageUrlItem> urls) {
		imageUrls.clear();
		imageUrls.addAll(urls);
	}

	/**
	 * Example: blank text with one picture gives true; blank text and no pictures gives false.
	 */
	protected boolean judgeInput(String content) {
		if (content.length() > 0 || imageUrls.size() > 0) {
			return true;
		}
		return false;
	}

	protected void saveCache() {
		try {
			MemorandumItem mItem = activity.getMemorandumItem();
			JSONObject person = new JSONObject();
			// Each field is written only when non-blank, so an empty memorandum caches as an empty
			// object.
			if (!TextUtils.isEmpty(mItem.getLebel().trim())) {
				person.put("lebel",
						TextLogic.getIntent().enCodeUrl(mItem.getLebel()));
			}
			if (!TextUtils.isEmpty(mItem.getContent().trim())) {
				person.put("content",
						TextLogic.getIntent().enCodeUrl(mItem.getContent()));
			}
			// Coordinates are cached only together with a location name, matching parserCache,
			// which restores a location only with both coordinates.
			if (!TextUtils.isEmpty(mItem.getLocation().trim())) {
				person.put("location",
						TextLogic.getIntent().enCodeUrl(mItem.getLocation()));
				if (!TextUtils.isEmpty(mItem.getLongitude().trim())) {
					person.put(
							"longitude",
							TextLogic.getIntent().enCodeUrl(
									mItem.getLongitude()));
				}
				if (!TextUtils.isEmpty(mItem.getLatitude().trim())) {
					person.put("latitude",
							TextLogic.getIntent().enCodeUrl(mItem.getLatitude()));
				}
			}
			// Reminder fields are left out when it is off; parserCache then defaults both to 0.
			if (mItem.getIsRemind() != 0) {
				person.put("isRemind", mItem.getIsRemind());
				person.put("noticeTime", mItem.getNoticeTime());
			}
			if (imageUrls.size() > 0) {
				JSONArray picList = new JSONArray();
				for (int i = 0; i < imageUrls.size(); i++) {
					JSONObject picItem = new JSONObject();
					ImageUrlItem item = imageUrls.get(i);
					picItem.put(
							"small_pic",
							TextLogic.getIntent().enCodeUrl(
									item.getSmall_pic_url()));
					picItem.put("big_pic", TextLogic.getIntent().enCodeUrl(
							item.getBig_pic_url()));
					picList.put(picItem);
				}
				person.put("pic_info_list", picList);
			}
			// Example: text plus a reminder gives an object with only content, isRemind and
			// noticeTime.
			String jsonContent = person.toString();
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			UserConfig.getIntence(activity, teamId, userId)
					.saveMemorandumCacheContent(jsonContent);
		} catch (Exception e) {
		}
	}

	protected void parserCache() {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		String jsonContent = UserConfig.getIntence(activity, teamId, userId)
				.getMemorandumCacheContent();
		// An empty cache restores nothing and leaves the defaults set in init.
		if (!TextUtils.isEmpty(jsonContent.trim())) {
			try {
				JSONObject object = (JSONObject) new JSONTokener(jsonContent)
						.nextValue();
				if (!object.isNull("lebel")) {
					String lebel = TextLogic.getIntent().deCodeUrl(
							object.getString("lebel"));
					activity.showMemorandumLebel(lebel);
				}

				if (!object.isNull("content")) {
					String content = TextLogic.getIntent().deCodeUrl(
							object.getString("content"));
					activity.showMemorandumContent(content);
				}

				if (!object.isNull("location")) {
					String location = TextLogic.getIntent().deCodeUrl(
							object.getString("location"));
					if (location.trim().length() > 0
							&& !object.isNull("longitude")
							&& !object.isNull("latitude")) {
						String longitude = TextLogic.getIntent().deCodeUrl(
								object.getString("longitude"));
						String latitude = TextLogic.getIntent().deCodeUrl(
								object.getString("latitude"));
						activity.showMemorandumLocation(location, longitude,
								latitude);
					}
				}

				int isRemind = 0;
				long noticeTime = 0;
				if (!object.isNull("isRemind")) {
					isRemind = object.getInt("isRemind");
				}

				if (!object.isNull("noticeTime")) {
					noticeTime = object.getLong("noticeTime");
				}

				// Called even when both keys are absent, so the switch and time row match the
				// cache.
				activity.showMemorandumNoticeTime(isRemind, noticeTime);

				// Cleared before refilling so restored pictures are not added to any already
				// listed.
				imageUrls.clear();
				if (!object.isNull("pic_info_list")) {
					JSONArray array = object.getJSONArray("pic_info_list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObject = array.getJSONObject(i);
						ImageUrlItem urlItem = new ImageUrlItem();

						if (!itemObject.isNull("small_pic")) {
							String samllPic = TextLogic.getIntent().deCodeUrl(
									itemObject.getString("small_pic"));
							urlItem.setSmall_pic_url(samllPic);
						}

						if (!itemObject.isNull("big_pic")) {
							String bigPic = TextLogic.getIntent().deCodeUrl(
									itemObject.getString("big_pic"));
							urlItem.setBig_pic_url(bigPic);
						}
						imageUrls.add(urlItem);
					}
				}
				// Refreshes the picture view and the complete button colour after the list
				// changes.
				activity.onUpdatePicShowUI();
			} catch (Exception e) {
			}
		}
	}

	protected void submitMemorandum() {

		MemorandumItem mItem = activity.getMemorandumItem();

		// Sends the item's current fields and this list of uploaded pictures.
		byte[] data = jsonManager.sendJsonSubmitMemorandum(mItem.getNoteId(),
				mItem.getNoticeTime(), mItem.getIsRemind(), mItem.getLebel(),
				mItem.getContent(), mItem.getLongitude(), mItem.getLatitude(),
				mItem.getLocation(), imageUrls);

		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void submitMemorandumRet(String json, boolean isCreateNew) {

		TeamToast toast = TeamToast.getToast(activity);

		// -1 means the submit failed and -2 means the team space limit was reached; any other
		// value is success.
		int note_id = jsonManager.parserJsonSubmitMemorandum(json,
				activity.getMemorandumItem());

		if (note_id == -1) {
			toast.showToast(R.string.memorandum_submit_failed);
		} else if (note_id == -2) {
			toast.showToast(R.string.team_space_limit);
		} else {
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			// Clears the draft only for new memorandums, since edits never save one.
			if (isCreateNew) {
				UserConfig.getIntence(activity, teamId, userId)
						.saveMemorandumCacheContent("");
			}
			toast.showToast(R.string.memorandum_submit_ok);
			// Copies the sent pictures and their JSON into the item before it is written to
			// SQLite.
			activity.getMemorandumItem().clearImageUrls();
			activity.getMemorandumItem().addImageUrls(imageUrls);
			activity.getMemorandumItem().setPicJson(
					new PicJsonManager().getPicUrlJson(imageUrls));
			ta.getSQLiteHelper().insertMemorandum(activity, teamId, userId,
					activity.getMemorandumItem());
			// Opened with CREATE_FROM_MAIN, it starts the memorandum list; otherwise it reports
			// RESAULT_CODE to the caller.
			if (activity.getIntent().getBooleanExtra(
					CreateMemorandumActivity.CREATE_FROM_MAIN, false)) {
				activity.startActivity(new Intent(activity,
						MemorandumActivity.class));
			} else {
				activity.setResult(CreateMemorandumActivity.RESAULT_CODE);
			}
			activity.finish();
		}
	}
}
