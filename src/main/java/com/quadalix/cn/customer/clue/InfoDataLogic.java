/*
 * Holds one clue, looked up by id at construction, and decides whether the current user may edit
 * it. The adapter calls the onSet methods to fill each field's text and to show the edit arrow
 * only when editing is allowed. It calls the edit methods when a field is tapped. Each edit method
 * launches a separate screen for a result, passing the clue id, so the result returns to the
 * hosting activity rather than to this class. The editable flag is computed in the constructor and
 * again by initData, and every display and edit method reads that stored value.
 */
package com.quadalix.cn.customer.clue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.manage.ClueLeaderActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.selctetedcity.SelectProvince;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class InfoDataLogic {

	private TeamApplication mApplication;
	/**
	 * Status labels indexed by the clue's status number; getStatus clamps the index into this
	 * array's range.
	 */
	private String[] clue_status;
	private Activity mActivity;
	
	private ClueItem mClueItem;
	
	/**
	 * Result of isCrmManageToDepId for the clue's leader and department; it gates both the visible
	 * arrows and the edit launches.
	 */
	private boolean isLimitEdit;
	
	protected InfoDataLogic(Activity mActivity,int clue_id) {
		this.mActivity =mActivity;
		mApplication =(TeamApplication) mActivity.getApplication();
		clue_status = mApplication.getResources().getStringArray(R.array.clue_status_sift);
		// The next line dereferences this result, so the id passed in must resolve to a clue.
		mClueItem =mApplication.getCustomerData().getClueMap(clue_id);
		isLimitEdit =mApplication.isCrmManageToDepId(mClueItem.getLeader_id(), mClueItem.getDepid());
	}
	
	protected void initData(){
		// Recomputes the flag from the held clue's current leader and department values. The
		// adapter picks up the new value on its next getView.
		isLimitEdit =mApplication.isCrmManageToDepId(mClueItem.getLeader_id(), mClueItem.getDepid());
	}
	
	protected boolean isLimitEdit(){
		return isLimitEdit;
	}
	
	protected void onSetLeader(TextView tv,ImageView img){
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the arrow's space, so values stay aligned whether
			// or not editing is allowed.
			img.setVisibility(View.INVISIBLE);
		}
		// The leader's display name comes from department staff data looked up by leader id, not
		// from the clue itself.
		StaffItem mStaffItem=mApplication.getDepartData().getStaffMap(mClueItem.getLeader_id());
		tv.setText(mStaffItem.getUserName());
	}
	
	protected void onSetContact(TextView tv,ImageView img){
		tv.setText(mClueItem.getConItem().getContacter_name());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetMobile(TextView tv,ImageView img){
		tv.setText(mClueItem.getConItem().getMobile());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetTele(TextView tv,ImageView img){
		tv.setText(mClueItem.getConItem().getTele());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetJob(TextView tv,ImageView img){
		tv.setText(mClueItem.getConItem().getJob());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetCustomerName(TextView tv,ImageView img){
		tv.setText(mClueItem.getClue_name());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetStatus(TextView tv,ImageView img){
		tv.setText(getStatus());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Clamps an out-of-range status to the nearest end. With four labels, a status of -1 shows
	 * label 0 and a status of 7 shows label 3.
	 */
	protected String getStatus(){
		int istatus =mClueItem.getStatus();
		if(istatus <0){
			istatus =0;
		}else if(istatus >=clue_status.length){
			istatus =clue_status.length-1;
		}
		return clue_status[istatus];
	}
	
	protected void onSetBusiness(TextView tv,ImageView img){
		tv.setText(mClueItem.getBusiness());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetArea(TextView tv,ImageView img){
		// Trimming removes the joining space when one side is empty; for example, province "A"
		// with an empty city gives "A".
		String area =mClueItem.getProvince() +" " +mClueItem.getCity();
		tv.setText(area.trim());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetAddress(TextView tv,ImageView img){
		tv.setText(mClueItem.getAddress());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onSetNote(TextView tv,ImageView img){
		tv.setText(mClueItem.getNote());
		if(isLimitEdit){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Every edit method repeats the flag check, so a tap does nothing when editing is not allowed.
	 * All launches use request code RESULT_FIRST_USER (1), so the result handler cannot tell
	 * fields apart by request code alone. The text editor instead receives a len value and a
	 * modify_type.
	 */
	protected void onNameEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			intent.putExtra("len", 50);
			intent.putExtra("modify_type", 2);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}

	protected void onAddressEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			intent.putExtra("len", 50);
			intent.putExtra("modify_type", 6);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}

	protected void onNoteEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			// The note gets the largest len, 2000, against 50 for name and address and 20 for
			// contact, mobile, telephone and job.
			intent.putExtra("len", 2000);
			intent.putExtra("modify_type", 7);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onStatusEdit(){
		if(isLimitEdit){
			// Status and business use the selection screen instead of the free-text editor, and
			// are told apart by modify_type 3 and 4.
			Intent intent =new Intent(mActivity,SelectedActivity.class);
			intent.putExtra("modify_type", 3);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onAreaEdit(){
		if(isLimitEdit){
			// Area editing goes to the province picker with only the clue id and no modify_type.
			Intent intent =new Intent(mActivity,SelectProvince.class);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onBusinessEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,SelectedActivity.class);
			intent.putExtra("modify_type", 4);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onContactEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			intent.putExtra("len", 20);
			intent.putExtra("modify_type", 8);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onLeaderEdit(){
		if(isLimitEdit){
			Intent intent = new Intent(mActivity,ClueLeaderActivity.class);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			// Passes the current leader id along with the clue id to the leader screen.
			intent.putExtra("Staff_Id", mClueItem.getLeader_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onMobileEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			intent.putExtra("len", 20);
			intent.putExtra("modify_type", 11);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onTeleEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			intent.putExtra("len", 20);
			intent.putExtra("modify_type", 10);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
	
	protected void onJobEdit(){
		if(isLimitEdit){
			Intent intent =new Intent(mActivity,ClueEditActivity.class);
			intent.putExtra("len", 20);
			intent.putExtra("modify_type", 9);
			intent.putExtra("clue_id", mClueItem.getClue_id());
			mActivity.startActivityForResult(intent,Activity.RESULT_FIRST_USER);
		}
	}
}
