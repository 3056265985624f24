/*
 * Holds the editing rules for one staff field. It reads the field and the user from the intent,
 * works on a private copy of that staff record, caps input length per field, then validates the
 * edit and sends it through the TCP manager. The copy keeps the shared department data unchanged
 * until a success reply arrives. At that point the copy is written back, saved to SQLite, and the
 * department data is reloaded. initData must run before a reply can be handled, because it
 * registers the receiver that delivers it, and the activity unregisters that receiver on destroy.
 */
package com.quadalix.cn.teammanager;

import android.content.IntentFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class EmpEditLogic {

	private EmpEditActivity mEmpEdit;
	private EmpEditReceiver mReceiver;
	private TeamApplication mApplication;
	private TeamJsonManager mJsonManager;
	private TeamToast mToast;
	
	private StaffItem mStaffItem;
	
	/**
	 * Field code and staff id are read once from the intent. initData shows the name for any
	 * unknown code, but onInputContent ignores such a code, so nothing typed is stored.
	 */
	private final int Edit_Type;
	private final int UserId;
	
	/**
	 * Maximum lengths in characters, compared with the raw text before trimming.
	 */
	private final int MaxNameLen = 20;
	private final int MaxEmailLen = 50;
	private final int MaxPositionLen = 20;
	private final int MaxPhoneLen = 20;
	private final int MaxTeleLen = 20;
	
	public EmpEditLogic(EmpEditActivity mEmpEdit) {
		this.mEmpEdit = mEmpEdit;
		this.mApplication = (TeamApplication)mEmpEdit.getApplication();
		this.mJsonManager = new TeamJsonManager(mEmpEdit);
		this.mToast = TeamToast.getToast(mEmpEdit);
		
		Edit_Type = mEmpEdit.getIntent().getIntExtra(EmpEditActivity.Key_Edit_Type, 1);
		UserId = mEmpEdit.getIntent().getIntExtra(EmpEditActivity.Key_Edit_UserId, 0);
		
		// Looks up the shared record and copies it, so edits stay local until the server confirms
		// them.
		StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
		mStaffItem = new StaffItem();
		onCopyStaffItem(item, mStaffItem);
	}
	
	protected void initData(){
		switch (Edit_Type) {
		case EmpEditActivity.Edit_Type_Position:
			mEmpEdit.onShowTitle(R.string.position_text);
			mEmpEdit.onShowContent(mStaffItem.getUserPosition());
			break;

		case EmpEditActivity.Edit_Type_Phone:
			mEmpEdit.onShowTitle(R.string.phone_text);
			mEmpEdit.onShowContent(mStaffItem.getPhone());
			mEmpEdit.onSetInputType(InputType.TYPE_CLASS_PHONE);
			break;

		case EmpEditActivity.Edit_Type_Tel:
			mEmpEdit.onShowTitle(R.string.tele_text);
			mEmpEdit.onShowContent(mStaffItem.getTelephone());
			mEmpEdit.onSetInputType(InputType.TYPE_CLASS_PHONE);
			break;

		case EmpEditActivity.Edit_Type_Email:
			mEmpEdit.onShowTitle(R.string.email_text);
			mEmpEdit.onShowContent(mStaffItem.getEmail());
			break;

		// Covers Edit_Type_Name as well as any unknown code.
		default:
			mEmpEdit.onShowTitle(R.string.crm_contacts_name_2);
			mEmpEdit.onShowContent(mStaffItem.getUserName());
			break;
		}
		
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new EmpEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mEmpEdit.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mEmpEdit.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Copies the eight fields one by one from item into disItem. It is used both to take the
	 * working copy and, after a successful save, to write that copy back into the shared record.
	 */
	private void onCopyStaffItem(StaffItem item,StaffItem disItem){
		disItem.setUserId(item.getUserId());
		disItem.setAccount(item.getAccount());
		disItem.setEmail(item.getEmail());
		disItem.setUserName(item.getUserName());
		disItem.setDepart_Id(item.getDepart_Id());
		disItem.setUserPosition(item.getUserPosition());
		disItem.setPhone(item.getPhone());
		disItem.setTelephone(item.getTelephone());
	}
	
	protected void onInputContent(String str,EditText content_edit){
		switch (Edit_Type) {
		case EmpEditActivity.Edit_Type_Name:
			onInputName(str,content_edit);
			break;

		case EmpEditActivity.Edit_Type_Position:
			onInputPosition(str,content_edit);
			break;

		case EmpEditActivity.Edit_Type_Phone:
			onInputPhone(str,content_edit);
			break;

		case EmpEditActivity.Edit_Type_Tel:
			onInputTele(str,content_edit);
			break;

		case EmpEditActivity.Edit_Type_Email:
			onInputEmail(str,content_edit);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Too-long input is undone by restoring the last accepted value and moving the caret to the
	 * end. That setText fires the watcher again with a value within the limit, so typing a 21st
	 * character brings back the previous 20-character name. Accepted text is stored trimmed, so "
	 * Ann " is kept as "Ann".
	 */
	protected void onInputName(String str,EditText name_edit){
		if(str.length() > MaxNameLen){
			name_edit.setText(mStaffItem.getUserName());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setUserName(str.trim());
		}
	}
	
	protected void onInputEmail(String str,EditText email_edit){
		if(str.length() > MaxEmailLen){
			email_edit.setText(mStaffItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setEmail(str.trim());
		}
	}
	
	protected void onInputPosition(String str,EditText position_edit){
		if(str.length() > MaxPositionLen){
			position_edit.setText(mStaffItem.getUserPosition());
			position_edit.setSelection(position_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setUserPosition(str.trim());
		}
	}
	
	protected void onInputPhone(String str,EditText phone_edit){
		if(str.length() > MaxPhoneLen){
			phone_edit.setText(mStaffItem.getPhone());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setPhone(str.trim());
		}
	}
	
	protected void onInputTele(String str,EditText tel_edit){
		if(str.length() > MaxTeleLen){
			tel_edit.setText(mStaffItem.getTelephone());
			tel_edit.setSelection(tel_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mStaffItem.setTelephone(str.trim());
		}
	}
	
	/**
	 * An empty name is dropped silently. An empty email is allowed, and only a non-empty one must
	 * pass the email check. Both checks run before the progress dialog is shown, so a rejected
	 * save leaves no dialog open.
	 */
	protected void onSave(){
		if(Edit_Type == EmpEditActivity.Edit_Type_Name){
			if(TextUtils.isEmpty(mStaffItem.getUserName())) return;
		}
		
		if(Edit_Type == EmpEditActivity.Edit_Type_Email
				&& !TextUtils.isEmpty(mStaffItem.getEmail())){
			if(!TextLogic.getIntent().isEmail(mStaffItem.getEmail())){
				mToast.showToast(R.string.register_email_failure_prompt);
				return;
			}
		}
		
		mEmpEdit.onShowProgressDialog();
		byte[]data = mJsonManager.getUpdateEmployee(mStaffItem, mStaffItem.getDepart_Id());
		// The reply arrives asynchronously through EmpEditReceiver into onRevUpdateEmployee.
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevUpdateEmployee(String json){
		int ret = mJsonManager.getJsonResult(json);
		int userId = mJsonManager.getStaffId(json);
		// Replies carrying another staff id are ignored and leave the progress dialog showing.
		if(UserId != userId) return;
		
		mEmpEdit.onCancelProgressDialog();
		// Any result below 20000 counts as success. On failure, 20036 gets its own message and
		// every other value the generic one, and the activity stays open for another try.
		if(ret < 20000){
			mToast.showToast(R.string.save_ok);
			StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
			onCopyStaffItem(mStaffItem, item);
			
			// A changed name needs its two spelling fields recomputed. When the edited user is the
			// signed-in one, the nick name is updated as well.
			if(Edit_Type == EmpEditActivity.Edit_Type_Name){
				String[] Spells = TransToSpellLogic.getInstance().getSpells(item.getUserName());
				item.setSprll1(Spells[0]);
				item.setSprll2(Spells[1]);
				
				if(UserId == mApplication.getUserInfo().getUserId()){
					mApplication.getUserInfo().setNick_name(item.getUserName());
				}
			}
			
			// Persists the updated record, then reloads the department data from the database into
			// the shared object.
			mApplication.getSQLiteHelper().updateStaff(mApplication,
					mApplication.getUserInfo().getTeamId(), 
					mApplication.getUserInfo().getUserId(), item);
			mApplication.getSQLiteHelper().queryDepart(mApplication,
					mApplication.getUserInfo().getTeamId(), 
					mApplication.getUserInfo().getUserId(), 
					mApplication.getDepartData());
			
			mEmpEdit.finish();
		}else{
			if(ret == 20036){
				mToast.showToast(R.string.team_user_failure_prompt);
			}else{
				mToast.showToast(R.string.save_failed);
			}
		}
	}
	
}
