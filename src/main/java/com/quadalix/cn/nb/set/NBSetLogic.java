/*
 * Keeps the list of partner team ids shown on the settings screen in step with the server.
 * Requests are encoded by mJsonManager and queued as bytes on the application's TCP manager.
 * Replies come back as broadcasts, and NBSetReceiver hands them to the onRev* methods. Those
 * methods update mNbList and the application's shared nb data, then tell the activity to refresh.
 * onRegisterReceiver must run before any reply can arrive, and onUnRegisterReceiver undoes it.
 */
package com.quadalix.cn.nb.set;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class NBSetLogic {
	
	private NBSetActivity mNBSet;
	
	private TeamApplication mApplication;
	
	private NBSetReceiver mReceiver;
	
	private NBJsonManager mJsonManager;
	
	private TeamToast mToast;
	
	private ArrayList<Integer> mNbList;
	
	/**
	 * The activity's application is cast to TeamApplication, so the activity must belong to that
	 * application type or the constructor throws ClassCastException.
	 */
	public NBSetLogic(NBSetActivity activity){
		this.mNBSet = activity;
		mApplication = (TeamApplication) activity.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(activity);
		mNbList = new ArrayList<>();
	}

	/**
	 * Each call creates a new receiver and overwrites mReceiver, so pair every call with exactly
	 * one onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new NBSetReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mNBSet.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mNBSet.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Returns the live list rather than a copy, so the adapter sees each later clear or add
	 * without asking again.
	 */
	protected ArrayList<Integer> getNbList() {
		return mNbList;
	}

	/**
	 * The reply arrives asynchronously as broadcast type 372 and is handled by
	 * onRevGetNBusinessTeamList.
	 */
	protected void onHeadLoading() {
		byte[] data = mJsonManager.getNBusinessTeamList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Rebuilds mNbList from the application's shared nb data. Entries with a nonzero status are
	 * kept, and status-0 entries are kept only when sponsor_gid equals the user's team id.
	 * Example: team 5 (status 0, own sponsor), team 6 (status 0, other sponsor) and team 7 (status
	 * 2) give [5, 7].
	 */
	protected void onRevGetNBusinessTeamList(String json) {
		mNbList.clear();
		for (int i = 0; i < mApplication.getNbData().getNbListSize(); i++) {
			int team_id = mApplication.getNbData().getNbListItem(i);
			NBTeamItem item = mApplication.getNbData().getNbMap(team_id);
			if (item.getStatus()==0) {
				if (item.getSponsor_gid()==mApplication.getUserInfo().getTeamId()) {
					mNbList.add(team_id);
				}
				
			}else {
				mNbList.add(team_id);
			}
		}

		// The pull-to-refresh state is ended first, then the adapter is told the data changed.
		mNBSet.onRefreshComplete();
		mNBSet.onNotifyDataSetChanged();
	}
	
	/**
	 * Applies the same filter as onRevGetNBusinessTeamList, but for broadcast type 374.
	 */
	protected void onRevOnliveRecvHandleInviteNBusiness(String json) {
		mNbList.clear();
		for (int i = 0; i < mApplication.getNbData().getNbListSize(); i++) {
			int team_id = mApplication.getNbData().getNbListItem(i);
			NBTeamItem item = mApplication.getNbData().getNbMap(team_id);
			if (item.getStatus()==0) {
				if (item.getSponsor_gid()==mApplication.getUserInfo().getTeamId()) {
					mNbList.add(team_id);
				}
				
			}else {
				mNbList.add(team_id);
			}
		}
		mNBSet.onRefreshComplete();
		mNBSet.onNotifyDataSetChanged();
	}

	/**
	 * Empty or non-numeric input is ignored and the dialog stays open; the dialog is closed only
	 * once the id parses.
	 */
	protected void onAddTeamListener(String team_id) {
		if (!TextUtils.isEmpty(team_id)) {
			try {
				int t_team_id = Integer.valueOf(team_id);
				mNBSet.onCancelDialog();
				getInviteTeamForNBusiness(t_team_id);
			} catch (NumberFormatException e) {
			}
		}
	}
	/**
	 * Rejects the user's own team and any team already in mNbList. Otherwise it shows a progress
	 * dialog that onRevInviteTeamForNBusiness later dismisses, and then sends the invite.
	 */
	protected void getInviteTeamForNBusiness(int t_team_id) {
		
		if (t_team_id==mApplication.getUserInfo().getTeamId()) {
			mToast.showToast(R.string.nb_add_failure_team_mine);
			return;
		}
		// The int is boxed to Integer here, so contains compares by value.
		if (mNbList.contains(t_team_id)) {	//已跟企业建立了商务合作关系
			NBTeamItem item = mApplication.getNbData().getNbMap(t_team_id);
			if (item.getStatus()==0) {
				mToast.showToast(R.string.nb_add_failure_team_status_prompt);
			}else {
				mToast.showToast(R.string.nb_add_failure_team_prompt);
			}
			return;
		}
		
		mNBSet.onShowProgressDialog();
		byte[] data = mJsonManager.getInviteTeamForNBusiness(t_team_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * items[0] is the result code and items[1] the team id. Codes below 20000 count as success;
	 * 20054 and 20047 share one message, and any other code from 20000 up gets the general failure
	 * toast.
	 */
	protected void onRevInviteTeamForNBusiness(String json) {
		int[] items = mJsonManager.onRevInviteTeamForNBusiness(json);
		mNBSet.onCancelProgressDialog();
		if (items[0]<20000) {
			mToast.showToast(R.string.nb_add_success_prompt);
			// The id is added to the local list and to the shared data alike, so the next rebuild
			// keeps it.
			mNbList.add(items[1]);
			mApplication.getNbData().addNbList(items[1]);
			mNBSet.onNotifyDataSetChanged();
		}else {
			if (items[0]==20054) {
				mToast.showToast(R.string.nb_add_failure_not_team_prompt);
				return;
			}
			if (items[0]==20046) {
				mToast.showToast(R.string.nb_add_failure_team_prompt);
				return;
			}
			if (items[0]==20047) {
				mToast.showToast(R.string.nb_add_failure_not_team_prompt);
				return;
			}
			mToast.showToast(R.string.nb_add_failure_prompt);
		}
	}
	/**
	 * Picks the prompt by status and passes the team id as a string tag to the dialog; that tag is
	 * what onDetele later parses.
	 */
	protected void onShowDetele(NBTeamItem item){
		String message;
		if (item.getStatus()==0) {
			message = mNBSet.getString(R.string.nb_clear_prompt, item.getTeam_name());
		}else {
			message = mNBSet.getString(R.string.nb_delete_prompt, item.getTeam_name());
		}
		mNBSet.onShowDialog(item.getTeam_id()+"", message);
	}
	
	/**
	 * handle_type is 1 for status-0 entries and 4 otherwise; onRevHandleNBusinessInvite branches
	 * on the same two values from the reply. A non-numeric id does nothing.
	 */
	protected void onDetele(String team_id) {
		try {
			int t_team_id = Integer.valueOf(team_id);
			NBTeamItem item = mApplication.getNbData().getNbMap(t_team_id);
			int handle_type;
			if (item.getStatus()==0) {
				handle_type = 1;
			}else {
				handle_type = 4;
			}
			mNBSet.onShowProgressDialog();
			byte[] data = mJsonManager.getHandleNBusinessInvite(t_team_id,handle_type);
			mApplication.getTcpManager().onAddSendData(true, data);
		} catch (NumberFormatException e) {
		}
	}
	
	protected void onRevHandleNBusinessInvite(String json) {
		
		int result = mJsonManager.getJsonResult(json);
		int handle_type = mJsonManager.getHandle_type(json);
		int t_team_id = mJsonManager.getT_team_id(json);
		if (result<20000) {
			// On any success the shared entry's status is set to 0 before branching on
			// handle_type.
			mApplication.getNbData().getNbMap(t_team_id).setStatus(0);
		}
		if (handle_type==1) {
			mNBSet.onCancelProgressDialog();
			if (result<20000) {
				mToast.showToast(R.string.nb_clear_success_prompt);
				// Wrapping the id in Integer makes this remove(Object), which removes by value,
				// rather than remove(int), which removes by index.
				mNbList.remove(new Integer(t_team_id));
				mApplication.getNbData().removeNbList(t_team_id);
				mNBSet.onNotifyDataSetChanged();
			}else {
				if (result <20000) {
					mToast.showToast(R.string.nb_clear_failure_prompt);
					onHeadLoading();
				}else {
					mToast.showToast(R.string.nb_clear_failure_prompt);
				}
			}
		}else if (handle_type==4) {//4:删除友司
			mNBSet.onCancelProgressDialog();
			if (result<20000) {
				mToast.showToast(R.string.delete_ret_ok);
				mNbList.remove(new Integer(t_team_id));
				mApplication.getNbData().removeNbList(t_team_id);
				mNBSet.onNotifyDataSetChanged();
			}else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
}
