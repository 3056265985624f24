/*
 * Holds the state and rules behind the create-department screen: the typed name, capped at 20
 * characters, and the parent id, first taken from the intent and later from the picker result.
 * Saving sends a create request through the application's TCP manager. The reply arrives as a
 * broadcast that CreataDepartReceiver hands to onRevCreateDepartment, which updates the in-memory
 * department tree and SQLite, broadcasts the change and closes the screen.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreataDepartLogic {
	
	private CreataDepartActivity mDepart;
	private TeamApplication mApplication;
	private TeamJsonManager mJsonManager;
	private TeamToast mToast;
	private CreataDepartReceiver mReceiver;
	
	private final int maxLen = 20;
	/**
	 * Last accepted name, already trimmed; it stays empty until the user types, which blocks
	 * saving.
	 */
	private String depart_name = "";
	private int departUpId;
	
	protected CreataDepartLogic(CreataDepartActivity mDepart){
		this.mDepart = mDepart;
		mApplication = (TeamApplication) mDepart.getApplication();
		mJsonManager = new TeamJsonManager(mApplication);
		mToast = TeamToast.getToast(mDepart);
		departUpId = mDepart.getIntent().getIntExtra(CreataDepartActivity.DEPART_UP_STRING, 0);
	}
	
	protected int getDepartUpId(){
		return departUpId;
	}
	
	/** 注册广播接受者 */
	protected void onRegisterReceiver(){
		mReceiver = new CreataDepartReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mDepart.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mDepart.registerReceiver(mReceiver, mFilter);
		}
	}
	
	/** 注销广播接受者 */
	protected void onUnRegisterReceiver(){
		mDepart.unregisterReceiver(mReceiver);
	}

	protected void onInputName(String str, EditText name_edit) {
		
		// Length is measured before trimming. Past 20, the field is reset to the last accepted
		// name, which fires onTextChanged again with the shorter text, so depart_name keeps its
		// value; a 21st typed character is dropped and a toast shown.
		if(str.length() > maxLen){
			name_edit.setText(depart_name);
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			depart_name = str.trim();
		}
		
	}
	
	protected void onSetDapartName(){
		DepartItem item = mApplication.getDepartData().getDepartMap(departUpId);
		String departName = item.getDepartName();
		mDepart.onShowDepartName(departName);
	}
	
	/** 保存编辑 */
	protected void onSave() {
		// The name was trimmed on input, so a name of only spaces counts as empty here.
		if (TextUtils.isEmpty(depart_name)) {
			mToast.showToast(R.string.team_create_depart_tips_input_name);
		} else {
			mDepart.onShowProgressDialog();
			byte[] buffer = mJsonManager.getCreateDepartment(depart_name, departUpId);
			// No reply is awaited here; the dialog stays up until onRevCreateDepartment runs.
			mApplication.getTcpManager().onAddSendData(true, buffer);
		}
	}
	
	protected void onSelectedDepart() {
		Intent intent = new Intent(mDepart, SelectedDepartActivity.class);
		intent.putExtra("DepartUpId", departUpId);
		mDepart.startActivityForResult(intent, 1000);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Only resultCode is compared, so the picker must return 1000 as its result code;
		// requestCode is ignored.
		if(resultCode == 1000 && data != null){
			departUpId = data.getIntExtra("DepartUpId", 0);
			onSetDapartName();
		}
		
	}
	
	protected void onRevCreateDepartment(String json){
		mDepart.onCancelProgressDialog();
		int ret = mJsonManager.getJsonResult(json);
		// Codes below 20000 count as success; anything else gets the generic failure toast.
		if (ret < 20000) {
			mToast.showToast(R.string.save_ok);
			int departid = mJsonManager.getDepartId(json);
			DepartItem mUpItem = mApplication.getDepartData().getDepartMap(departUpId);
			// The new id is linked into the parent's child list before the new item itself is
			// filled in.
			mUpItem.addDepartList(departid);
			
			DepartItem item = mApplication.getDepartData().getDepartMap(departid);
			item.setDepartName(depart_name);
			item.setFinished(true);
			item.setDepartUpId(departUpId);
			
			int teamId = mApplication.getUserInfo().getTeamId();
			int userId = mApplication.getUserInfo().getUserId();
			mApplication.getSQLiteHelper().insertDepart(mApplication, teamId, userId, departid, depart_name, departUpId, 0);
			
			Intent intent = new Intent("org.work.data.Create_Updata");
			mApplication.sendBroadcast(intent);
			
			mDepart.finish();
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
