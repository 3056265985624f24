/*
 * Holds the state of a task being composed (title, content, end time, urgency flag, receiver staff
 * ids, images and files) and turns it into a create-task request sent over the application's TCP
 * manager. onSend checks the input and asks the activity to send, and onCreateTask builds the
 * request bytes and queues them. The reply comes back as a broadcast through CreateTaskReceiver to
 * onRevCreateTask, which reports the result and finishes the activity. Drafts are saved to and
 * restored from a per-team, per-user SQLite cache as URL-encoded JSON. The receiver list is edited
 * through CreateTaskUserActivity and pruned against the organization tree when that data arrives.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

class CreateTaskLogic {

	/**
	 * Character limits enforced by inputTitle and inputContent; longer input is cut back to these
	 * lengths.
	 */
	private final int MaxTitle = 14;
	private final int MaxContent = 200;
	
	/**
	 * Urgency flag, flipped by onSetAcute and sent to the server as 1 or 0.
	 */
	private boolean isAcute = false;
	private String title,Content;
	/**
	 * End time in milliseconds, where 0 means not chosen yet; it is divided by 1000 when sent, so
	 * 1700000000000 becomes 1700000000 seconds.
	 */
	private long End_Time;
	
	/**
	 * Ordered staff ids of the chosen executors; an empty list blocks both onSend and
	 * onCreateTask.
	 */
	private ArrayList<Integer> receivers;
	private ArrayList<ImageUrlItem> imageUrls;
	private ArrayList<FileItemData> filePaths;
	
	private TeamToast mToast;
	private TeamApplication mApplication;
	private CreateTaskActivity mCreateTask;
	private TaskJsonManager mJsonManager;
	private CreateTaskReceiver mReceiver;
	private DateLogic mDateLogic;
	
	public CreateTaskLogic(CreateTaskActivity mCreateTask) {
		
		this.mCreateTask = mCreateTask;
		this.mApplication = (TeamApplication) mCreateTask.getApplication();
		this.mJsonManager = new TaskJsonManager(mApplication);
		
		this.receivers = new ArrayList<Integer>();
		this.imageUrls = new ArrayList<ImageUrlItem>();
		this.filePaths = new ArrayList<FileItemData>();
		
		this.mToast = TeamToast.getToast(mCreateTask);
		this.mDateLogic = new DateLogic(mApplication);
	}
	
	/**
	 * The receiver created here is the one onUnRegisterReceiver removes, so this must run first.
	 */
	protected void onRegisterReceiver(){
		
		mReceiver = new CreateTaskReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCreateTask.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		
		mCreateTask.unregisterReceiver(mReceiver);
	}
	
	protected ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	protected ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	/**
	 * Repeats the title, content and receiver checks but not the end-time checks, which only
	 * onSend performs.
	 */
	protected void onCreateTask(String task_title, String task_content){

		if(TextUtils.isEmpty(task_title.trim())){
			mToast.showToast(R.string.task_title_hint);
		}else if(TextUtils.isEmpty(task_content.trim())){
			mToast.showToast(R.string.task_content_hint);
		}else if(receivers.size() == 0){
			mToast.showToast(R.string.task_executors_hint);
		}else {
			// The title is stored so that onRevCreateTask can copy it into the local TaskItem once
			// the reply arrives.
			title = task_title;
			byte[] buffer = mJsonManager.getCreateTaskJson(receivers, imageUrls, filePaths, 
					task_title, task_content, isAcute?1:0, End_Time/1000);
			mApplication.getTcpManager().onAddSendData(true, buffer);
		}
	}

	protected void onSend(String task_title, String task_content) {
		
		if(TextUtils.isEmpty(task_title.trim())){
			mToast.showToast(R.string.task_title_hint);
		}else if(TextUtils.isEmpty(task_content.trim())){
			mToast.showToast(R.string.task_content_hint);
		}else if(receivers.size() == 0){
			mToast.showToast(R.string.task_executors_hint);
		}else if(End_Time == 0){
			mToast.showToast(R.string.task_end_time_null_hint);
		}else if(End_Time < mApplication.getCurrSystermTime()*1000L){
			mToast.showToast(R.string.task_end_time_failure_hint);
		}else{
			mCreateTask.onSendTaskMsg();
		}
	}

	protected void onSetAcute() {
		
		isAcute = !isAcute;
		if(isAcute){
			mCreateTask.onShowAcuteCheck(R.drawable.acute_check_press);
		}else {
			mCreateTask.onShowAcuteCheck(R.drawable.acute_check_default);
		}
	}

	/**
	 * Builds a local TaskItem from the state as it is now and hands it with the reply to
	 * TaskJsonManager, which returns the staff ids the task could not be created for. Codes below
	 * 20000 take the success path only when that list is empty; otherwise the names are shown in a
	 * failure message.
	 */
	protected void onRevCreateTask(String json) {
		
		TaskItem item = new TaskItem();
		item.setAcute(isAcute);
		item.setTitle(title);
		item.setEndTime(End_Time/1000);
		item.setUpdate_time(mApplication.getCurrSystermTime());
		PicJsonManager picJM = new PicJsonManager();
		item.setPicJson(picJM.getPicUrlJson(imageUrls));
		item.setFileJson(picJM.getFileUrlJson(filePaths));
		mCreateTask.onCancelDialog();
		ArrayList<Integer> mList = mJsonManager.onRevCreateTaskJson(json,item, mApplication);
		
		int result = mJsonManager.getJsonResult(json);
		
		if(result < 20000){
			if(mList.size() > 0){
				String names = "";
				// Joins user names with a comma between entries and none after the last, so two
				// ids give two names and one comma.
				for (int i = 0; i < mList.size(); i++) {
					StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(i));
					names += mItem.getUserName();
					if(i < mList.size()-1){
						names += ",";
					}
				}
				mToast.showToast(mCreateTask.getString(R.string.create_task_failure_text, names));
			}else{
				mToast.showToast(R.string.create_task_success_text);
				
				// A task that was created removes the saved draft, so the next getTaskCache does
				// not restore it.
				mApplication.getSQLiteHelper().deleteTaskCache(mApplication, 
						mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId());
				
				TaskItem mItem = mCreateTask.getIntent().getParcelableExtra("task_info");
				// An activity started without task_info returns result 10108 with index 2 when the
				// "Got" extra is set, and otherwise opens TaskFragmentActivity with index 2. An
				// activity started with task_info returns only result code 10108.
				if(mItem == null){
					if(mCreateTask.getIntent().getBooleanExtra("Got", false)){
						Intent data = new Intent();
						data.putExtra("index", 2);
						mCreateTask.setResult(10108, data);
					}else{
						Intent intent = new Intent(mCreateTask, TaskFragmentActivity.class);
						intent.putExtra("index", 2);
						mCreateTask.startActivity(intent);
					}
					
				}else{
					mCreateTask.setResult(10108);
				}
				mCreateTask.finish();
			}
		}else if(result == 20048){
			mToast.showToast(R.string.team_space_limit);
		}else {
			mToast.showToast(R.string.task_create_failure);
		}
	}
	
	/**
	 * Takes the reply to the picker started by onGotExecutors: result code 101 with a STAFF int
	 * array replaces the whole receiver list in array order and shows the joined names.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 101 && data != null){
			int[] staffs = data.getIntArrayExtra("STAFF");
			if(staffs != null){
				StaffItem item;
				receivers.clear();
				String executors = "";
				for (int i = 0; i < staffs.length; i++) {
					item = mApplication.getDepartData().getStaffMap(staffs[i]);
					executors += item.getUserName();
					if(i < staffs.length - 1){
						executors += ",";
					}
					receivers.add(staffs[i]);
				}
				mCreateTask.onShowExecutors(executors);
			}
		}
	}

	/**
	 * Sends the current receivers as an int array so the picker opens with them already selected,
	 * using request code 100.
	 */
	protected void onGotExecutors() {
		
		Intent intent = new Intent(mCreateTask, CreateTaskUserActivity.class);
		int[] staffs = new int[receivers.size()];
		for (int i = 0; i < receivers.size(); i++) {
			staffs[i] = receivers.get(i);
		}
		intent.putExtra("STAFF", staffs);
		mCreateTask.startActivityForResult(intent, 100);
	}

	/**
	 * A TaskItem passed in the intent takes precedence over the SQLite draft. Its end time is
	 * stored in seconds and is turned into milliseconds for onDateTime.
	 */
	protected void getTaskCache() {

		TaskItem item = mCreateTask.getIntent().getParcelableExtra("task_info");
		if(item != null){
			mCreateTask.onShowContent(item.getContent());
			mCreateTask.onShowTitle(item.getTitle());
			onDateTime(item.getEndTime()*1000L);
			
			isAcute = item.isAcute();
			
			imageUrls.clear();
			imageUrls.addAll(item.getImageUrls());
			filePaths.clear();
			filePaths.addAll(item.getFileList());
			mCreateTask.updatePicShow();
			mCreateTask.updateFileShow();
		}else{
			String json = mApplication.getSQLiteHelper().queryTaskCache(mApplication, 
					mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId());
			if(!TextUtils.isEmpty(json)){
				parseCacheJson(json); 
			}
		}
		
		// Runs for either source, because parseCacheJson may also have set isAcute.
		if(isAcute){
			mCreateTask.onShowAcuteCheck(R.drawable.acute_check_press);
		}else{
			mCreateTask.onShowAcuteCheck(R.drawable.acute_check_default);
		}
	}
	
	/**
	 * Reverses createCacheJson: the whole string is URL-decoded, and then each text field is
	 * decoded again. Any exception ends parsing without a message, and fields already applied stay
	 * shown.
	 */
	private void parseCacheJson(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(TextLogic.getIntent().deCodeUrl(json));
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("content")){
				String content = TextLogic.getIntent().deCodeUrl(person.getString("content"));
				mCreateTask.onShowContent(content);
			}
			if(!person.isNull("mis_title")){
				String mis_title = TextLogic.getIntent().deCodeUrl(person.getString("mis_title"));
				mCreateTask.onShowTitle(mis_title);
			}
			if(!person.isNull("mis_level")){
				isAcute = (person.getInt("mis_level") == 1);
			}
			// Both lists are cleared even when their keys are missing, because createCacheJson
			// omits cachePic and cacheFile when they are empty.
			PicJsonManager picJM = new PicJsonManager();
			imageUrls.clear();
			if(!person.isNull("cachePic")){
				String picJson = TextLogic.getIntent().deCodeUrl(person.getString("cachePic"));
				imageUrls.addAll(picJM.parseJsonImageUrl(picJson));
			}
			mCreateTask.updatePicShow();
			
			filePaths.clear();
			if(!person.isNull("cacheFile")){
				String fileJson = TextLogic.getIntent().deCodeUrl(person.getString("cacheFile"));
				ArrayList<FileItemData> list = picJM.parseJsonFileUrl(fileJson);
				for (int i = 0; i < list.size(); i++) {
					FileItemData itemData = list.get(i);
					String filePath = itemData.getFilePath();
					// Paths that do not start with "/" are kept as they are; absolute paths are
					// kept only if the file still exists on the device.
					if(!filePath.startsWith("/")){
						filePaths.add(itemData);
					}else{
						File mFile = new File(filePath );
						if(mFile.exists()){
							filePaths.add(itemData);
						}
					}
				}
			}
			mCreateTask.updateFileShow();
		} catch (Exception e) {}
	}

	/**
	 * A null result from createCacheJson, caused by a JSON or encoding exception, skips the
	 * insert.
	 */
	protected void saveTaskCache(String title,String content) {
		
		String json = createCacheJson(content, title);
		if(!TextUtils.isEmpty(json)){
			mApplication.getSQLiteHelper().insertTaskCache(mApplication, 
					mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), json);
		}
	}

	private String createCacheJson(String content,String title) {
		
		String cache = null;
		try {
			JSONObject person = new JSONObject();
			person.put("content", TextLogic.getIntent().enCodeUrl(content));
			person.put("mis_title", TextLogic.getIntent().enCodeUrl(title));
			person.put("mis_level", isAcute ? 1 : 0);
			PicJsonManager picJM = new PicJsonManager();
			if(imageUrls.size() > 0){
				person.put("cachePic", TextLogic.getIntent().enCodeUrl(picJM.getPicUrlJson(imageUrls)));
			}
			if(filePaths.size() > 0){
				person.put("cacheFile", TextLogic.getIntent().enCodeUrl(picJM.getFileUrlJson(filePaths)));
			}
			// Each field is encoded on its own, and then the whole JSON text is encoded once more,
			// which parseCacheJson undoes in the reverse order.
			cache = TextLogic.getIntent().enCodeUrl( person.toString() );
		} catch (Exception e) {}
		return cache;
	}
	
	/**
	 * Runs on the EditText's message queue. When text is over 14 characters, the stored title is
	 * written back; if no title is stored yet, the first 14 characters become the title (16
	 * characters give 14).
	 */
	protected void inputTitle(final EditText task_title_text, final String text){
		
		task_title_text.post(new Runnable() {
			
			@Override
			public void run() {

				if(text.length() > MaxTitle){
					if(TextUtils.isEmpty(title)){
						title = Content = text.substring(0, MaxTitle);
					}
					task_title_text.setText(title);
					mToast.showToast(R.string.input_limit_tips);
				}else{
					title = text;
				}
			}
		});
	}
	
	/**
	 * When text is over 200 characters, a stored content of exactly 200 characters is kept;
	 * otherwise the first 200 characters of the new text are used. The cursor is then moved to the
	 * end of the shortened text.
	 */
	protected void inputContent(final EditText task_content_edit, final String text){
		
		task_content_edit.post(new Runnable() {
			
			@Override
			public void run() {

				if(text.length() > MaxContent){
					if(TextUtils.isEmpty(Content) || Content.length() < MaxContent ){
						Content = text.substring(0, MaxContent);
					}
					TeamToast.getToast(mCreateTask).showToast(R.string.input_limit_tips);
					task_content_edit.setText(Content);
					task_content_edit.setSelection( task_content_edit.getText().length() );
				}else{
					Content = text;
				}
				
			}
		});
	}

	/**
	 * Expects milliseconds; the stored value is also the one that onSend checks and onCreateTask
	 * sends.
	 */
	protected void onDateTime(long date) {
		End_Time = date;
		mCreateTask.onShowEndTime(mDateLogic.getDate(date, "yyyy-MM-dd HH:mm"));
	}

	/**
	 * Drops receivers that are not in the selectable set built by onAddOptional, keeping the order
	 * of those that remain, and shows the new list.
	 */
	protected void onRevTeamOrganization(String json) {
		
		TreeData mTreeData = new TreeData();
		StaffItem item;
		
		onAddOptional(mApplication.getUserInfo().getDepartment_id(), mTreeData);
		
		// keep only the receivers that are still selectable
		ArrayList<Integer> list = new ArrayList<Integer>(receivers);
		receivers.clear();
		String executors = "";
		for (int i = 0; i < list.size(); i++) {
			if(mTreeData.containsOptionalList(list.get(i))){
				item = mApplication.getDepartData().getStaffMap(list.get(i));
				executors += item.getUserName();
				if(i < list.size() - 1){
					executors += ",";
				}
				receivers.add(list.get(i));
			}
		}
		mCreateTask.onShowExecutors(executors);
	}
	
	/**
	 * Walks the department tree depth first from departId. In the user's own department it skips
	 * both the user and the id that getStaffId returns for that department; in every
	 * sub-department it skips only the user.
	 */
	private void onAddOptional(int departId, TreeData mTreeData) {
		
		DepartItem mItem = mApplication.getDepartData().getDepartMap(departId);

		int StaffId;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			
			StaffId = mItem.getStaffListItem(i);
			
			if(departId == mApplication.getUserInfo().getDepartment_id()){
				if((StaffId != mItem.getStaffId()) && StaffId != mApplication.getUserInfo().getUserId()){
					mTreeData.addOptionalList(StaffId);
				}
			}else{
				if(StaffId != (mApplication.getUserInfo().getUserId())){
					mTreeData.addOptionalList(StaffId);
				}
			}
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			onAddOptional(mItem.getDepartListItem(i), mTreeData);
		}
	}
}
