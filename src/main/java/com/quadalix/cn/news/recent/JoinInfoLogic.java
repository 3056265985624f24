/*
 * Drives the screen that answers one join request, identified by the join_id extra of the
 * launching intent. onInitData builds a StaffItem from the stored request and places the newcomer
 * in the admin's department until the user picks another one through SelectedDepartActivity.
 * onHandle sends the decision over the TCP manager with a progress dialog shown.
 * onRevHandleUserJoinTeamRequest takes the reply JSON, updates memory, SQLite and listeners, then
 * closes the screen. The receiver has to be registered for the reply to arrive, and it is
 * unregistered through the same object.
 */
package com.quadalix.cn.news.recent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.JoinItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.teammanager.SelectedDepartActivity;
import com.quadalix.cn.teammanager.TeamJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Sends the admin's decision on a join request (417) and applies the reply: an agreed request
 * adds the new staff member to his department, and either decision removes the request.
 */
public class JoinInfoLogic {

	/**
	 * Decision codes passed to the packet builder; the reply's handle_type is compared with
	 * HANDLE_AGREE to decide whether a staff member is added.
	 */
	public static final int HANDLE_AGREE = 1;
	public static final int HANDLE_REFUSE = 2;

	private JoinInfoActivity mJoinInfo;
	private TeamApplication mApplication;
	private TeamJsonManager mJsonManager;
	private JoinInfoReceiver mReceiver;
	private TeamToast mToast;
	private int join_id;
	/**
	 * Staff record assembled across onInitData, onInputPosition and the department picker;
	 * onHandle sends it, and an agreed reply stores it.
	 */
	private StaffItem mStaffItem;

	protected JoinInfoLogic(JoinInfoActivity mJoinInfo) {
		this.mJoinInfo = mJoinInfo;
		this.mApplication = (TeamApplication) mJoinInfo.getApplication();
		this.mJsonManager = new TeamJsonManager(mJoinInfo);
		this.mToast = TeamToast.getToast(mJoinInfo);
		// Defaults to 0 when the intent carries no join_id.
		this.join_id = mJoinInfo.getIntent().getIntExtra("join_id", 0);
		this.mStaffItem = new StaffItem();
	}

	protected void onRegisterReceiver() {
		mReceiver = new JoinInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// The not-exported flag keeps this receiver out of reach of other apps' broadcasts; the
		// constant arrived with Android 13, so older releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mJoinInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mJoinInfo.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Uses the receiver created in onRegisterReceiver, which is the only place mReceiver is
		// set.
		mJoinInfo.unregisterReceiver(mReceiver);
	}

	/** The new member starts in the admin's own department, with his account as phone. */
	protected void onInitData() {
		JoinItem item = mApplication.getDepartData().getJoinMap(join_id);
		mStaffItem.setUserName(item.getUser_name());
		mStaffItem.setAccount(item.getLogin_account());
		mStaffItem.setPhone(item.getLogin_account());
		StaffItem me = mApplication.getDepartData().getStaffMap(mApplication.getUserInfo().getUserId());
		mStaffItem.setDepart_Id(me.getDepart_Id());
		mJoinInfo.onShowJoinInfo(item.getUser_name(), item.getLogin_account());
		onSetDepartName();
	}

	private void onSetDepartName() {
		DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
		mJoinInfo.onShowDepartName(item.getDepartName());
	}

	protected void onInputPosition(String position) {
		mStaffItem.setUserPosition(position.trim());
	}

	protected void onSelectedDepart() {
		Intent intent = new Intent(mJoinInfo, SelectedDepartActivity.class);
		intent.putExtra("DepartUpId", mStaffItem.getDepart_Id());
		intent.putExtra("EditType", 1);
		// Request code 1000; onActivityResult accepts a result only when the picker returns result
		// code 1000 together with data.
		mJoinInfo.startActivityForResult(intent, 1000);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1000 && data != null) {
			// A missing DepartUpId extra gives department 0.
			mStaffItem.setDepart_Id(data.getIntExtra("DepartUpId", 0));
			onSetDepartName();
		}
	}

	protected void onHandle(int handle_type) {
		// The dialog stays up until the reply arrives; onRevHandleUserJoinTeamRequest cancels it
		// first, whatever the result.
		mJoinInfo.onShowProgressDialog();
		byte[] buffer = mJsonManager.getHandleUserJoinTeamRequest(join_id, handle_type, mStaffItem);
		mApplication.getTcpManager().onAddSendData(true, buffer);
	}

	protected void onRevHandleUserJoinTeamRequest(String json) {
		mJoinInfo.onCancelProgressDialog();
		int ret = mJsonManager.getJsonResult(json);
		// Results below 20000 count as success; a failure keeps the screen open so the admin can
		// send the decision again.
		if (ret < 20000) {
			if (mJsonManager.getHandle_type(json) == HANDLE_AGREE) {
				int staffId = mJsonManager.getStaffId(json);
				mStaffItem.setUserId(staffId);
				DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
				// The first member added to an empty department also becomes its staff id.
				if (item.getStaffListSize() == 0) {
					item.setStaffId(staffId);
				}
				item.addStaffList(staffId);
				mApplication.getDepartData().petStaffMap(mStaffItem);
				int teamId = mApplication.getUserInfo().getTeamId();
				int userId = mApplication.getUserInfo().getUserId();
				mApplication.getSQLiteHelper().insertStaff(mApplication, teamId, userId,
						mStaffItem.getDepart_Id(), mStaffItem);
				mApplication.getSQLiteHelper().updateDepart(mApplication, teamId, userId, item);
				// Reloading departments from the database has to follow both writes, or the
				// in-memory data would miss the new member.
				mApplication.getSQLiteHelper().queryDepart(mApplication, teamId, userId,
						mApplication.getDepartData());
				mApplication.sendBroadcast(new Intent("org.work.data.Create_Updata"));
			}
			mApplication.getDepartData().removeJoinList(join_id);
			mToast.showToast(R.string.set_data_success_prompt);
			Intent data = new Intent();
			data.putExtra("join_id", join_id);
			// Result code 12015 with join_id tells the caller which request was handled; this runs
			// for refusals as well as agreements.
			mJoinInfo.setResult(12015, data);
			mJoinInfo.finish();
		} else {
			mToast.showToast(R.string.set_data_failure_prompt);
		}
	}
}
