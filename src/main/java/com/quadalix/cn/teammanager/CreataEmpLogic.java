/*
 * Collects the new employee's fields into a StaffItem as they are typed, enforcing a length cap
 * per field. On save it validates the whole form and sends a create request through the TCP
 * manager. The reply comes back through CreataEmpReceiver to onRevCreateEmployee, which records
 * the staff id in the department data and SQLite, broadcasts the update and closes the screen, or
 * else shows a toast chosen by the result code. The password is held apart from the StaffItem in
 * tempPwd.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class CreataEmpLogic {

	private CreataEmpActivity mCreataEmp;
	private TeamApplication mApplication;
	private TeamJsonManager mJsonManager;
	private CreataEmpReceiver mReceiver;
	
	/** 新建团队员工储存 */
	private StaffItem mStaffItem;
	private TeamToast mToast;
	
	private final int MaxNameLen = 20;
	private final int MaxEmailLen = 50;
	private final int MaxPositionLen = 20;
	private final int MaxPhoneLen = 20;
	private final int MaxTeleLen = 20;
	/**
	 * The minimum is checked only in onSave; the maximums are enforced as the user types.
	 */
	private final int MinPwdLen = 6;
	private final int MaxPwdLen = 16;
	
	/**
	 * Trimmed password text, passed alongside the StaffItem when the request is built.
	 */
	private String tempPwd = "";
	
	protected CreataEmpLogic(CreataEmpActivity mCreataEmp){
		this.mCreataEmp = mCreataEmp;
		mToast = TeamToast.getToast(mCreataEmp);
		mJsonManager = new TeamJsonManager(mCreataEmp);
		mApplication = (TeamApplication) mCreataEmp.getApplication();
		mStaffItem = new StaffItem();
		int departUpId = mCreataEmp.getIntent().getIntExtra(
				CreataEmpActivity.Key_Depart_Id, 0);
		
		// The intent's department id goes straight into the staff item, which from then on holds
		// the current department choice.
		mStaffItem.setDepart_Id(departUpId);
	}
	
	/** 注册广播接受者 */
	protected void onRegisterReceiver(){
		
		mReceiver = new CreataEmpReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCreataEmp.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCreataEmp.registerReceiver(mReceiver, mFilter);
		}
	}
	
	/** 注销广播接受者 */
	protected void onUnRegisterReceiver(){
		mCreataEmp.unregisterReceiver(mReceiver);
	}
	
	protected void onSetDapartName() {
		
		DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
		String departName = item.getDepartName();
		mCreataEmp.onShowDepartName(departName);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		if(resultCode == 1000 && data != null){
			
			int departUpId = data.getIntExtra("DepartUpId", 0);
			mStaffItem.setDepart_Id(departUpId);
			
			onSetDapartName();
		}
		
	}
	
	protected void onSelectedDepart() {
		Intent intent = new Intent(mCreataEmp, SelectedDepartActivity.class);
		intent.putExtra("DepartUpId", mStaffItem.getDepart_Id());
		// The department picker gets EditType 1 here; the create-department screen does not send
		// it.
		intent.putExtra("EditType", 1);
		mCreataEmp.startActivityForResult(intent, 1000);
	}
	
	protected void onInputName(String str, EditText name_edit) {
		
		// Every input handler follows the same pattern: length is measured before trimming, and on
		// overflow the field reverts to the last stored value, which re-enters this method through
		// onTextChanged with the shorter text. Pasting 25 characters into the name, for example,
		// brings back the previous name.
		if(str.length() > MaxNameLen){
			name_edit.setText(mStaffItem.getUserName());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setUserName(str.trim());
		}
		
	}
	
	protected void onInputEmail(String str, EditText email_edit) {
		
		if(str.length() > MaxEmailLen){
			email_edit.setText(mStaffItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setEmail(str.trim());
		}
		
	}
	
	protected void onInputPosition(String str, EditText position_edit) {
		
		if(str.length() > MaxPositionLen){
			position_edit.setText(mStaffItem.getUserPosition());
			position_edit.setSelection(position_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setUserPosition(str.trim());
		}
		
	}
	
	protected void onInputPhone(String str, EditText phone_edit) {
		
		if(str.length() > MaxPhoneLen){
			phone_edit.setText(mStaffItem.getPhone());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setPhone(str.trim());
		}
		
	}
	
	protected void onInputTele(String str, EditText tel_edit) {
		
		if(str.length() > MaxTeleLen){
			tel_edit.setText(mStaffItem.getTelephone());
			tel_edit.setSelection(tel_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setTelephone(str.trim());
		}
		
	}
	
	protected void onInputPwd(String str, EditText pwd_edit) {
		
		if(str.length() > MaxPwdLen){
			pwd_edit.setText(tempPwd);
			pwd_edit.setSelection(pwd_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			tempPwd = str.trim();
		}
		
	}
	
	protected void onSave() {
		
		// The account is always the phone value, so the 11-character check below applies to what
		// was typed in account_edit; "13800000000" passes, a 10-digit entry does not.
		mStaffItem.setAccount(mStaffItem.getPhone());
		
		if (TextUtils.isEmpty(mStaffItem.getUserName())) {
			mToast.showToast(R.string.team_create_pepole_tips_input_name);
		}else if(mStaffItem.getAccount().length() != 11){
			mToast.showToast(R.string.team_create_pepole_tips_input_account);
		}else if(!TextUtils.isEmpty(mStaffItem.getEmail()) && !TextLogic.getIntent().isEmail(mStaffItem.getEmail())){
			mToast.showToast(R.string.register_email_failure_prompt);
		}else if(tempPwd.length() < MinPwdLen){
			mToast.showToast(R.string.passwd_new_length_prompt);
		} else {
			mCreataEmp.onShowProgressDialog();
			byte[] buffer = mJsonManager.getCreateEmployee(mStaffItem, tempPwd);
			mApplication.getTcpManager().onAddSendData(true, buffer);
		}
	}
	
	protected void onRevCreateEmployee(String json){
		
		int ret = mJsonManager.getJsonResult(json);
		mCreataEmp.onCancelProgressDialog();
		if (ret < 20000) {
			mToast.showToast(R.string.team_create_save_ok_pepole);
			int staffId = mJsonManager.getStaffId(json);
			mStaffItem.setUserId(staffId);
			DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
			
			// A department with no staff yet gets this employee's id through setStaffId before the
			// id is added to its list.
			if(item.getStaffListSize() == 0){
				item.setStaffId(staffId);
			}
			
			item.addStaffList(staffId);
			mApplication.getDepartData().petStaffMap(mStaffItem);
			
			int teamId = mApplication.getUserInfo().getTeamId();
			int userId = mApplication.getUserInfo().getUserId();
			mApplication.getSQLiteHelper().insertStaff(mApplication, teamId, userId,
					mStaffItem.getDepart_Id(), mStaffItem);
			
			// Both writes come before queryDepart, which is handed the in-memory department data,
			// so anything it loads from the database follows the new rows.
			mApplication.getSQLiteHelper().updateDepart(mApplication, teamId, userId, item);
			mApplication.getSQLiteHelper().queryDepart(mApplication, teamId, userId,
					mApplication.getDepartData());
			
			Intent intent = new Intent("org.work.data.Create_Updata");
			mApplication.sendBroadcast(intent);
			
			mCreataEmp.finish();
		} else if(ret == 20017){
			mToast.showToast(R.string.team_account_has_regist);
		} else if(ret == 25010){
			mToast.showToast(R.string.team_user_size_regist);
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
