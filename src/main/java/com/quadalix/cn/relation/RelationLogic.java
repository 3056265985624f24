/*
 * Drives the related-accounts screen. It registers a RelationReceiver whose callbacks refresh the
 * RelationActivity, and it turns user actions into packets sent through the application's TCP
 * manager. A click on an item starts a login as that related account. The verify and login replies
 * then either finish the activity with result 1000 or, through onLoginConnect, reconnect using the
 * first saved login entry. onRegisterReceiver must be called before onUnRegisterReceiver.
 */
package com.quadalix.cn.relation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.log.TeamToast;

public class RelationLogic {
	
	private RelationActivity mRelation;
	private RelationReceiver mReceiver;
	private TeamApplication mApplication;
	private RelationJsonManager mJsonManager;
	private LoginJsonManager mLoginJsonManager;
	private TeamToast mToast;
	/**
	 * Holds the record chosen by the last onItemClick; it stays null until the first click and is
	 * read by onLoginConnect.
	 */
	private UserInfo info;
	
	public RelationLogic(RelationActivity mRelation){
		
		this.mRelation = mRelation;
		this.mApplication = (TeamApplication) mRelation.getApplication();
		this.mJsonManager = new RelationJsonManager(mApplication);
		this.mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		this.mToast = TeamToast.getToast(mRelation);
	}

	/**
	 * These action strings must match the ones RelationReceiver checks. On API 33 and later, the
	 * receiver is registered as not exported.
	 */
	protected void onRegisterReceiver() {
		
		mReceiver = new RelationReceiver(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Connect.Action");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mRelation.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mRelation.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		
		mRelation.unregisterReceiver(mReceiver);
	}

	/**
	 * These callbacks only refresh the activity and do not read the json they receive.
	 */
	protected void onRevRelatedUserLogin(String json) {
		
		mRelation.onNotifyDataSetChanged();
	}

	protected void onRevRelatedUserMsgNotice(String json) {
		
		mRelation.onNotifyDataSetChanged();
	}

	protected void onRevGetRelatedUserList(String json) {
		
		mRelation.showEditBtn();
		mRelation.onNotifyDataSetChanged();
	}
	
	protected void onRevDeleteRelatedUser(String json) {
		
	}

	protected void onRevBeDeleteRelatedUser(String json) {
		
		mRelation.showEditBtn();
		mRelation.onNotifyDataSetChanged();
	}

	protected void onRevBeAddRelatedUser(String json) {
		
		mRelation.showEditBtn();
		mRelation.onNotifyDataSetChanged();
	}

	/**
	 * Reads the record before removing it, sends the delete request, and then removes the record
	 * locally without waiting for a reply. An index out of range sends the ids of an empty
	 * UserInfo and removes nothing.
	 */
	protected void onDeleteRelation(int index) {
		
		UserInfo info = RelationData.getIntence().getData(index);
		
		byte[] data = mJsonManager.getDeleteRelatedUser(info.getTeamId(), info.getUserId());
		mApplication.getTcpManager().onAddSendData(true, data);
		RelationData.getIntence().removeData(index);
		
		mRelation.showEditBtn();
		mRelation.onNotifyDataSetChanged();
	}

	/**
	 * A result from 1 to 19999 finishes the activity with code 1000. A result of 20023 reconnects
	 * and shows the expired dialog for the chosen record, if there is one. A result of 0 or below
	 * falls into the general failure branch.
	 */
	protected void onRevLoginVerify(String json) {
		
		mRelation.onCancelProgressDialog();
		
		int result = mLoginJsonManager.getJsonResult(json);
		
		if (result < 20000 && result > 0) {
			
			mRelation.setResult(1000);
			mRelation.finish();
			
		}else if (result == 20023){
			
			onLoginConnect(true);
			
		}else if (result == 20036){
			
			mToast.showToast(R.string.set_user_failure_prompt);
			onLoginConnect(false);
		}else {
			
			mToast.showToast(R.string.login_failure_prompt);
			onLoginConnect(false);
		}
	}

	/**
	 * Acts only when the client flag is 1. Results below 20000 are ignored here, so success is
	 * decided only by the verify reply.
	 */
	protected void onRevLogin(String json) {
		
		int num = mLoginJsonManager.getJsonClientFlag(json);
		
		if (num == 1) {
			
			int result = mLoginJsonManager.getJsonResult(json);
			
			if (result == 20036) {
				
				mRelation.onCancelProgressDialog();
				mToast.showToast(R.string.set_user_failure_prompt);
				onLoginConnect(false);
				
			}else if (result == 20054) {
				
				mRelation.onCancelProgressDialog();
				mToast.showToast(R.string.team_disabled_hint);
				onLoginConnect(false);
				
			}else if (result >= 20000) {
				
				mRelation.onCancelProgressDialog();
				mToast.showToast(R.string.login_failure_prompt);
				onLoginConnect(false);
			}
		}
	}
	
	/**
	 * Does nothing while the activity is not showing.
	 */
	protected void onConnectFailed() {
		
		if (mRelation.isShowing()) {
			
			mRelation.onCancelProgressDialog();
			mToast.showToast(R.string.communication_failure_prompt);
			onLoginConnect(false);
		}
	}
	
	/**
	 * Reloads the saved logins and reconnects as the first saved email entry with flag 0. With no
	 * saved entry, no reconnect happens and only the list refreshes.
	 */
	private void onLoginConnect(boolean isPass){
		
		if (info != null && isPass) {
			
			mRelation.showAccExpiredDialog(info);
		}
		
		mRelation.onNotifyDataSetChanged();
		
		LoginData mLoginData = new LoginData();
		mApplication.getSQLiteHelper().queryLoginInfo(mApplication, mLoginData);
		
		if (mLoginData.getEmailListSize() > 0) {
			
			String currMail = mLoginData.getEmailListItem(0);
			LoginItem item = mLoginData.getEmailMap(currMail);
			
			mApplication.getLoginItem().setAccount(currMail);
			mApplication.getLoginItem().setPassword(item.getPassword());
			mApplication.getLoginItem().setTeamId(item.getTeamId());
			
			byte[] data = mLoginJsonManager.getLoginAddrJson(mApplication.getLoginItem().getTeamId(), 0);
			mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
		}
	}

	/**
	 * Position is reduced by one before the lookup, so position 1 reads record 0, and position 0
	 * gives an empty UserInfo. The current user's ids are read before onSwitchToLogin and are then
	 * stored as the peer ids.
	 */
	protected void onItemClick(int position) {
		
		info = RelationData.getIntence().getData(position - 1);
		
		int peer_team_id = mApplication.getUserInfo().getTeamId();
		int peer_user_id = mApplication.getUserInfo().getUserId();
		
		mApplication.getExitOrAnnul().onSwitchToLogin();
		
		mApplication.getLoginItem().setTeamId(info.getTeamId());
		mApplication.getLoginItem().setUserId(info.getUserId());
		mApplication.getLoginItem().setPeer_team_id(peer_team_id);
		mApplication.getLoginItem().setPeer_user_id(peer_user_id);
		mApplication.getLoginItem().setAccount(info.getAccount());
		mApplication.getLoginItem().setRelated_login_key(info.getRelated_login_key());
		
		mRelation.onShowProgressDialog();
		byte[] data = mLoginJsonManager.getLoginAddrJson(mApplication.getLoginItem().getTeamId(), 1);
		mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
	}

	protected void onAddRelation() {
		
		mRelation.startActivity(new Intent(mRelation, AddRelationActivity.class));
	}
}
