/*
 * Drives an employee detail screen for the user id passed in the launching intent. It reads that
 * user's staff record from the application's cached department data, fills the screen from it, and
 * queues a request for fresh data on the TCP manager. Replies come back as broadcasts on the
 * JsonClient action, and EmpInfoReceiver routes them to onRevEmployeInfo or onRevDeleteEmployee. A
 * delete reply updates memory and SQLite, broadcasts a refresh and closes the screen. The edit
 * methods only start other activities with the staff id.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.DepartJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class EmpInfoLogic {

	private EmpInfoActivity mEmpInfo;
	private TeamApplication mApplication;
	private EmpInfoReceiver mReceiver;
	private DepartJsonManager mDepartJsonManager;
	private TeamJsonManager mJsonManager;
	private TeamToast mToast;
	private StaffItem mStaffItem;
	/**
	 * Comes from the launching intent and is 0 when the extra is absent; it is used both for the
	 * cache lookup and to match delete replies to this screen.
	 */
	private final int userId;

	public EmpInfoLogic(EmpInfoActivity pepoleInfo) {
		this.mEmpInfo = pepoleInfo;
		mJsonManager = new TeamJsonManager(pepoleInfo);
		mApplication = (TeamApplication) pepoleInfo.getApplication();
		mDepartJsonManager = new DepartJsonManager(mApplication);
		mToast = TeamToast.getToast(pepoleInfo);
		userId = pepoleInfo.getIntent().getIntExtra(EmpInfoActivity.Key_User_Id, 0);
		// Looked up once here; every later method dereferences mStaffItem without a check, so the
		// cache must already hold this user.
		mStaffItem = mApplication.getDepartData().getStaffMap(userId);
	}

	protected void onRegisterReceiver() {
		mReceiver = new EmpInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mEmpInfo.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mEmpInfo.unregisterReceiver(mReceiver);
	}

	/**
	 * Cached values are painted first so the screen is filled before any reply arrives, and the
	 * receiver is registered before the request is queued so the reply is not missed.
	 */
	protected void initData() {
		onSetData();
		onRegisterReceiver();
		byte[] data = mDepartJsonManager.getStaffInfoJson(mStaffItem.getUserId());
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void deleteUser() {
		// The dialog stays up until onRevDeleteEmployee handles the reply.
		mEmpInfo.onShowProgressDialog();
		byte[] data = mJsonManager.getDeleteEmployee(userId, mStaffItem.getDepart_Id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevDeleteEmployee(String json) {
		int ret = mJsonManager.getJsonResult(json);
		int staffId = mJsonManager.getStaffId(json);
		// The dialog is closed for every delete reply, even one whose staff id belongs to another
		// employee.
		mEmpInfo.onCancelProgressDialog();
		// Delete replies for other staff ids are ignored because every open screen receives the
		// same broadcast.
		if (staffId == userId) {
			// result codes below 20000 mean success
			if (ret < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				// The reply carries the department's leader after the deletion; it is stored on
				// the department item once the staff member is gone from both the item list and
				// the global staff map.
				int old_depart_leader = mJsonManager.getOldDepartLeader(json);
				DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
				item.removeStaffList(staffId);
				mApplication.getDepartData().removeDepartStaff(staffId);
				item.setStaffId(old_depart_leader);
				// The database is kept in step with memory: delete the staff row, write the
				// updated department, then reload all departments into the application's
				// department data.
				mApplication.getSQLiteHelper().deleteDepartStaff(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), staffId);
				mApplication.getSQLiteHelper().updateDepart(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), item);
				mApplication.getSQLiteHelper().queryDepart(mApplication, mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mApplication.getDepartData());
				// Other screens listening for this action rebuild their lists before this one
				// closes.
				Intent intent = new Intent("org.work.data.Create_Updata");
				mApplication.sendBroadcast(intent);
				mEmpInfo.finish();
			} else if (ret == 20055) {
				mToast.showToast(R.string.delete_admin_failed);
			} else if (ret == 20036) {
				mToast.showToast(R.string.team_user_failure_prompt);
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	/**
	 * The gallery gets a one-image list at index 0 holding the big and small picture URLs, with
	 * the head flag set.
	 */
	protected void onStartPic() {
		Intent intent = new Intent(mEmpInfo, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();

		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(mStaffItem.getBig_pic());
		item.setSmall_pic_url(mStaffItem.getUserUrl());
		imageUrls.add(item);
		data.setIndex(0);
		data.setImageUrls(imageUrls);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		intent.putExtra("head", true);
		mEmpInfo.startActivity(intent);
	}

	/**
	 * EmpEditActivity picks the field to edit by editType: 1 here, and the sibling methods use 2
	 * for position, 5 for email, 3 for phone and 4 for telephone.
	 */
	protected void editUserName() {
		Intent intent = new Intent(mEmpInfo, EmpEditActivity.class);
		intent.putExtra("editType", 1);
		intent.putExtra("userId", mStaffItem.getUserId());
		mEmpInfo.startActivity(intent);
	}

	protected void editUserPosition() {
		Intent intent = new Intent(mEmpInfo, EmpEditActivity.class);
		intent.putExtra("editType", 2);
		intent.putExtra("userId", mStaffItem.getUserId());
		mEmpInfo.startActivity(intent);
	}

	protected void editUserEmail() {
		Intent intent = new Intent(mEmpInfo, EmpEditActivity.class);
		intent.putExtra("editType", 5);
		intent.putExtra("userId", mStaffItem.getUserId());
		mEmpInfo.startActivity(intent);
	}

	protected void editUserPhone() {
		Intent intent = new Intent(mEmpInfo, EmpEditActivity.class);
		intent.putExtra("editType", 3);
		intent.putExtra("userId", mStaffItem.getUserId());
		mEmpInfo.startActivity(intent);
	}

	protected void editUserTel() {
		Intent intent = new Intent(mEmpInfo, EmpEditActivity.class);
		intent.putExtra("editType", 4);
		intent.putExtra("userId", mStaffItem.getUserId());
		mEmpInfo.startActivity(intent);
	}

	/**
	 * Opens the department picker in employee-edit mode and passes the current department both as
	 * the parent and as the selected department.
	 */
	public void editDepart() {
		Intent intent = new Intent(mEmpInfo, SelectedDepartActivity.class);
		intent.putExtra(SelectedDepartActivity.DEPART_UP_STRING, mStaffItem.getDepart_Id());
		intent.putExtra(SelectedDepartActivity.KEY_FLAG_EDIT_TYPE, SelectedDepartActivity.Key_Flag_Edit_Emp_Type);
		intent.putExtra(SelectedDepartActivity.DEPART_STRING, mStaffItem.getDepart_Id());
		intent.putExtra(SelectedDepartActivity.STAFFID_STRING, mStaffItem.getUserId());
		mEmpInfo.startActivity(intent);
	}

	protected void onRevEmployeInfo(String json) {
		// getJsonEmployeeInfo fills mStaffItem in place and returns the result code; the screen is
		// repainted only on success.
		if (mDepartJsonManager.getJsonEmployeeInfo(json, mStaffItem) < 20000) {
			onSetData();
		}
	}

	protected void onSetData() {
		mEmpInfo.displayImage(mStaffItem.getUserUrl());
		mEmpInfo.showAccount(mStaffItem.getAccount());
		mEmpInfo.showUserName(mStaffItem.getUserName());
		// When the staff record carries no department name, the name is looked up by department id
		// in the cached department map.
		if (TextUtils.isEmpty(mStaffItem.getDepart_name())) {
			DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
			mEmpInfo.showUserDepart(item.getDepartName());
		} else {
			mEmpInfo.showUserDepart(mStaffItem.getDepart_name());
		}
		mEmpInfo.showUserPosition(mStaffItem.getUserPosition());
		mEmpInfo.showUserEmail(mStaffItem.getEmail());
		mEmpInfo.showUserPhone(mStaffItem.getPhone());
		mEmpInfo.showUserTel(mStaffItem.getTelephone());
	}

}
