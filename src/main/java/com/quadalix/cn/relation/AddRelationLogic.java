/*
 * Validates the add-relation form and sends the add or verify request through the shared TCP
 * manager. It then turns the reply into a toast and, on success, into a new UserInfo in the shared
 * RelationData list. Whether the request is a verify is fixed at construction from the activity's
 * Verify extra. AddRelationReceiver routes both reply types back to onRevAddRelatedUser.
 */
package com.quadalix.cn.relation;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.log.TeamToast;

public class AddRelationLogic {

	private AddRelationActivity mAccAdd;
	private TeamApplication mApplication;
	private TeamToast mToast;
	private RelationJsonManager mJsonManager;
	private AddRelationReceiver mReceiver;
	/**
	 * related_login_name and teamId are saved at submit time because the reply handler rebuilds
	 * the UserInfo from them.
	 */
	private String related_login_name;
	private int teamId;
	private boolean Key_Verify;
	
	public AddRelationLogic(AddRelationActivity mAccAdd) {
		this.mAccAdd = mAccAdd;
		mApplication = (TeamApplication) mAccAdd.getApplication();
		mToast = TeamToast.getToast(mAccAdd);
		mJsonManager = new RelationJsonManager(mApplication);
		
		Key_Verify = mAccAdd.getIntent().getBooleanExtra(AddRelationActivity.Data_Key_Verify, false);
	}

	protected void onRegisterReceiver() {
		mReceiver = new AddRelationReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mAccAdd.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mAccAdd.unregisterReceiver(mReceiver);
	}
	
	protected void submitAccInfo(String TeamId, String acc, String pwd) {
		// Fields are checked in the order team id, account, password, and only the first empty one
		// is reported.
		if(TextUtils.isEmpty(TeamId)){
			mToast.showToast(R.string.login_team_hint);
		}else if(TextUtils.isEmpty(acc)){
			mToast.showToast(R.string.login_account_hint);
		}else if(TextUtils.isEmpty(pwd)){
			mToast.showToast(R.string.login_password_hint);
		}else{
			try {
				// A non-numeric team id such as 12a shows the team hint and returns before the
				// progress dialog appears, and teamId keeps its previous value.
				teamId = Integer.valueOf(TeamId);
			} catch (NumberFormatException e) {
				mToast.showToast(R.string.login_team_hint);
				return;
			}
			mAccAdd.onShowProgressDialog();
			related_login_name = acc;
			// 165 requests verification of an expired relation, 149 adds a new one
			byte[] data = mJsonManager.getAddRelatedUserJson(acc, teamId, pwd,
					mApplication.getLoginItem().getAccount(),
					mApplication.getLoginItem().getPassword(),
					Key_Verify ? 165 : 149);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	
	protected void onRevAddRelatedUser(String json){
		mAccAdd.onCancelProgressDialog();
		UserInfo info = new UserInfo();
		info.setTeamId(teamId);
		info.setAccount(related_login_name);
		int result = mJsonManager.getJsonAddRelatedUser(json, info);
		// Every result below 20000 counts as success. The new entry goes into RelationData, so
		// RelationActivity shows it after its onRestart refresh.
		if(result < 20000){
			mToast.showToast(Key_Verify ? R.string.relation_verify_success : R.string.relation_success);
			RelationData.getIntence().addData(info);
			mAccAdd.finish();
		}else if(result == 25012){
			mToast.showToast(R.string.relation_size_failure);
		}else if(result == 25013){
			mToast.showToast(R.string.relation_verify_size_failure);
		}else if(result == 25014){
			mToast.showToast(R.string.relation_verify_yourself_failure);
		}else if(result == 20017){
			mToast.showToast(R.string.relation_verify_already_failure);
		}else if(result == 20023){
			mToast.showToast(R.string.set_user_passwd_failure_prompt);
		}else{
			mToast.showToast(R.string.relation_failure);
		}
	}
	
}
