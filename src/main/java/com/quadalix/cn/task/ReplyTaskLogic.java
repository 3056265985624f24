/*
 * Drives the task reply screen: it reads the task and a handle code from the launching intent,
 * shows preset text or a cached draft, sends the reply over the TCP manager and handles the
 * server's answer when it arrives by broadcast. initData has to run first, because it registers
 * the receiver that later calls onRevSendTaskMsg and onRevOnlineTask; onUnRegisterReceiver removes
 * that receiver again. onSendTaskMsg keeps the text and the status pair it sent in fields, and the
 * answer handler writes those same values to the item and the database. With handle 0 the screen
 * works on a draft that is kept in SQLite between visits and deleted once a send succeeds.
 */
package com.quadalix.cn.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class ReplyTaskLogic {

	private ReplyTaskActivity mReplyTask;
	private ReplyTaskReceiver mReceiver;
	private TaskJsonManager mJsonManager;
	private TeamApplication ta;
	
	private ArrayList<ImageUrlItem> imageUrls;
	private TeamToast mToast;
	
	private TaskItem mItem;
	
	/**
	 * Read from the "task_handle" extra and 0 when that extra is absent; 10, 20 and 30 choose
	 * preset text and status codes, and any other value uses the draft cache.
	 */
	private int Handle;
	/**
	 * Set by onSendTaskMsg and read back by onRevSendTaskMsg, so the item is updated with exactly
	 * the status pair that was sent.
	 */
	private int taskStatus;
	private int taskCloseState;
	private String content;
	/**
	 * True when a cached draft was found on open; it lets saveTaskReplyCache delete that draft
	 * once both the text and the images have been cleared.
	 */
	private boolean isSave;
	
	public ReplyTaskLogic (ReplyTaskActivity mReplyTask){
		this.mReplyTask = mReplyTask;
		ta = (TeamApplication) mReplyTask.getApplication();
		imageUrls = new ArrayList<ImageUrlItem>();
		
		mItem = mReplyTask.getIntent().getParcelableExtra("task_info");
		mJsonManager = new TaskJsonManager(ta);
		
		mToast = TeamToast.getToast(mReplyTask);
		Handle = mReplyTask.getIntent().getIntExtra("task_handle", 0);
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new ReplyTaskReceiver(this);
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("org.work.data.JsonClient.Action");
		// The RECEIVER_NOT_EXPORTED flag needs API 33, so older releases use the two-argument
		// call.
		if (Build.VERSION.SDK_INT >= 33) {
			mReplyTask.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mReplyTask.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mReplyTask.unregisterReceiver(mReceiver);
	}
	
	protected void initData() {
		onRegisterReceiver();
		
		switch (Handle) {
		case 10:
			// The preset text depends on whether the current user is the task's initiator.
			if (mItem.getInitiatorId() == ta.getUserInfo().getUserId()) {
				mReplyTask.onShowContent("任务成功");
			} else {
				mReplyTask.onShowContent("任务已执行完成");
			}
			break;
		case 20:
			if (mItem.getInitiatorId() == ta.getUserInfo().getUserId()) {
				mReplyTask.onShowContent("任务失败");
			} else {
				mReplyTask.onShowContent("任务已失败");
			}
			break;
		case 30:
			mReplyTask.onShowContent("任务未完成，请重新执行");
			break;
		default:
			getTaskReplyCache();
			break;
		}
	}
	
	public ArrayList<ImageUrlItem> getImageUrls(){
		return imageUrls;
	}
	
	protected void onSend(String content){
		// Only non-empty text starts the upload; a reply that has images but no text still gets
		// the hint.
		if (!TextUtils.isEmpty(content)) {
			
			mReplyTask.onUploadFile();
		} else {
			
			mReplyTask.onShowContentHint();
		}
	}
	
	protected void onSendTaskMsg(String content) {

		int sender = ta.getUserInfo().getUserId();
		int receiver;
		// The reply is addressed to the other party: the initiator writes to the executor, and
		// anyone else writes to the initiator.
		if (mItem.getInitiatorId() == sender) {
			receiver = mItem.getExecutorId();
		} else {
			receiver = mItem.getInitiatorId();
		}
		this.content = content;
		switch (Handle) {
		// Example: for handle 10 the initiator sends status 100 with close state 1, while the
		// executor sends status 1 and keeps the item's current close state; handle 20 does the
		// same with 2.
		case 10:
			if (mItem.getInitiatorId() == ta.getUserInfo().getUserId()) {
				taskStatus = 100;
				taskCloseState = 1;
			} else {
				taskStatus = 1;
				taskCloseState = mItem.getTaskCloseState();
			}
			break;
		case 20:
			if (mItem.getInitiatorId() == ta.getUserInfo().getUserId()) {
				taskStatus = 100;
				taskCloseState = 2;
			} else {
				taskStatus = 2;
				taskCloseState = mItem.getTaskCloseState();
			}
			break;
		case 30:
			// Unlike 10 and 20, case 30 resets the item at once, before any answer comes back from
			// the server.
			mItem.setTaskStatus(0);
			mItem.setTaskCloseState(0);
			taskStatus = 0;
			taskCloseState = 0;
			break;
		default:
			taskStatus = mItem.getTaskStatus();
			taskCloseState = mItem.getTaskCloseState();
			break;
		}
		byte[] data = mJsonManager.sendTaskMsgJson(receiver, mItem.getTaskId(), content, taskStatus, taskCloseState, imageUrls);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onFailed() {
		mToast.showToast(R.string.task_reply_failure_prompt);
	}
	
	protected void onRevSendTaskMsg(String json) {
		
		mReplyTask.onCancelDialog();
		int result = mJsonManager.getJsonResult(json);
		// Result codes below 20000 count as success; 20048 and 20047 have their own prompts, and
		// any other code gets the generic failure prompt.
		if (result < 20000) {
			// A draft reply only has to clear its cache, while a handled reply stores the status
			// pair that was sent.
			if (Handle == 0 ) {
				ta.getSQLiteHelper().deleteTaskReplyCache(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem.getTaskId());
			} else {
				mItem.setTaskStatus(taskStatus);
				mItem.setTaskCloseState(taskCloseState);
				ta.getSQLiteHelper().updateTaskStatusTime(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem);
			}
			// The new progress entry is built here from the sent content, the images and the
			// returned reply id, so the caller can show it without reloading.
			ProgressItem item = new ProgressItem();
			int reply_id = mJsonManager.getJsonReplyId(json);
			item.setProgressId(reply_id);
			item.setImageUrls(imageUrls);
			item.setReplyContent(content);
			item.setReplyerId(ta.getUserInfo().getUserId());
			item.setReplyer(ta.getUserInfo().getNick_name());
			item.setTime(ta.getCurrSystermTime());
			mItem.setUpdate_time(ta.getCurrSystermTime());
			Intent data = new Intent();
			data.putExtra("task_handle", Handle);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("task_progress_info", item);
			mBundle.putParcelable("task_info", mItem);
			data.putExtras(mBundle);
			// Returns result code 10107 with the handle, the new progress item and the updated
			// task, then closes the screen.
			mReplyTask.setResult(10107, data);
			mToast.showToast(R.string.task_reply_success_prompt);
			mReplyTask.finish();
		} else if (result == 20048) {
			mToast.showToast(R.string.team_space_limit);
		} else if (result == 20047) {
			mToast.showToast(R.string.task_deleted);
			// The task no longer exists on the server, so it is removed locally and a list-update
			// broadcast is sent; this screen stays open.
			int team_id = ta.getUserInfo().getTeamId();
			int user_id = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().deleteTaskListByTaskId(mReplyTask, team_id, user_id, mItem.getTaskId());
			mReplyTask.sendBroadcast(new Intent("org.work.data.update.task.list"));
		} else {
			mToast.showToast(R.string.task_reply_failure_prompt);
		}
	}
	
	protected void onRevOnlineTask(String json) {

		int TaskId = mJsonManager.getMessageId(json);
		// Updates from the server only touch the task on screen, and only in memory; neither the
		// database nor the view is refreshed here.
		if (TaskId == mItem.getTaskId()) {
			mItem.setTaskCloseState(mJsonManager.getCloseState(json));
			mItem.setTaskStatus(mJsonManager.getCompleteStatus(json));
		}
	}
	
	
	
	protected void getTaskReplyCache() {
		
		String json = ta.getSQLiteHelper().queryTaskReplyCache(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem.getTaskId());
		if (!TextUtils.isEmpty(json)) {
			isSave = true;
			parseCacheJson(json);
		} else {
			isSave = false;
		}
	}
	
	/**
	 * Reverses createCacheJson: the whole string is decoded first, and then each field is decoded
	 * on its own. Any exception is swallowed, which can leave the text shown with only part of the
	 * images loaded.
	 */
	private void parseCacheJson(String json) {
		
		try {
			JSONTokener jsonParser = new JSONTokener(TextLogic.getIntent().deCodeUrl(json));
			JSONObject person =  (JSONObject) jsonParser.nextValue(); 
			if (!person.isNull("content")) {
				String content = TextLogic.getIntent().deCodeUrl(person.getString("content"));
				mReplyTask.onShowContent(content);
			}
			// Cleared before refilling so that loading twice does not duplicate the images.
			imageUrls.clear();
			if (!person.isNull("pic_info_list")) {
				JSONArray picArray = person.getJSONArray("pic_info_list");
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject picItem = picArray.getJSONObject(j);
					ImageUrlItem iui = new ImageUrlItem();
					
					if (!picItem.isNull("small_pic")) {
						String samllPic = TextLogic.getIntent().deCodeUrl(picItem.getString("small_pic"));
						iui.setSmall_pic_url(samllPic);
					}
					if (!picItem.isNull("big_pic")) {
						String bigPic = TextLogic.getIntent().deCodeUrl(picItem.getString("big_pic"));
						iui.setBig_pic_url(bigPic);
					}
					imageUrls.add(iui);
				}
				mReplyTask.onNotifyDataSetAddChanged();
			} 
		} catch (Exception e) {}
	}
	
	protected void saveTaskReplyCache(String content) {
		
		// Only handle 0 keeps drafts. Text or images are saved; an empty draft deletes a cache
		// entry only if one was loaded on open. If encoding fails the json is null and nothing is
		// written.
		if (Handle == 0) {
			if (!TextUtils.isEmpty(content) || imageUrls.size() > 0) {
				String json = createCacheJson(content);
				if (!TextUtils.isEmpty(json)) {
					ta.getSQLiteHelper().insertTaskReplyCache(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem.getTaskId(), json);
				}
			} else if (isSave) {
				ta.getSQLiteHelper().deleteTaskReplyCache(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem.getTaskId());
			}
		}
	}
	
	/**
	 * Each text value is passed through enCodeUrl, and then the finished object string is encoded
	 * once more. The pic_info_list key is omitted when there are no images, and null is returned
	 * on any exception.
	 */
	private String createCacheJson(String content) {
		
		String s = null;
		try {
			JSONObject person = new JSONObject();
			person.put("content", TextLogic.getIntent().enCodeUrl(content));

			if (imageUrls.size() > 0) {
				JSONArray picArray = new JSONArray();
				for (int i = 0; i < imageUrls.size(); i++) {
					JSONObject item = new JSONObject();
					ImageUrlItem iui = imageUrls.get(i);
					item.put("small_pic", TextLogic.getIntent().enCodeUrl(iui.getSmall_pic_url()));
					item.put("big_pic", TextLogic.getIntent().enCodeUrl(iui.getBig_pic_url()));
					
					picArray.put(item);
				} 
				person.put("pic_info_list", picArray);
			}
			s = TextLogic.getIntent().enCodeUrl(person.toString());
		} catch (Exception e) {}
		
		return s;
	}
	
}
