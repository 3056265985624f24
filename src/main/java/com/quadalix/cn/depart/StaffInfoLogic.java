/*
 * Holds the data and actions behind the staff profile screen. initData reads the StaffItem from
 * the launching intent, shows it at once, and sends a request for fresh employee info over TCP.
 * When StaffInfoReceiver delivers the JSON reply, onRevEmployeInfo updates the same StaffItem and
 * redraws the screen. The other methods turn taps into intents for calling, SMS, email, chat, the
 * image gallery and contact insertion, or into clipboard copies. All of them read the cached
 * mItem, so initData must run before any of them.
 */
package com.quadalix.cn.depart;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class StaffInfoLogic {

	private TeamApplication mApplication;
	private DepartJsonManager mJsonManager;
	private StaffInfoActivity mStaffInfo;
	private StaffItem mItem;
	private StaffInfoReceiver mReceiver;
	private ClipboardManager cmb;

	public StaffInfoLogic(StaffInfoActivity mStaffInfo) {
		this.mStaffInfo = mStaffInfo;

		mApplication = (TeamApplication) mStaffInfo.getApplication();
		mJsonManager = new DepartJsonManager(mApplication);
		// Uses the legacy android.text ClipboardManager, which only offers plain-text setText.
		cmb = (ClipboardManager) mStaffInfo.getSystemService(mStaffInfo.CLIPBOARD_SERVICE); 
	}

	protected void onRegisterReceiver(){
		mReceiver = new StaffInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33, the receiver is registered as not exported, so only broadcasts from within
		// the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mStaffInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mStaffInfo.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mStaffInfo.unregisterReceiver(mReceiver);
	}

	protected void initData(){
		// The launching intent must carry a StaffItem under STAFFITEM. Every later method
		// dereferences mItem.
		mItem = (StaffItem) mStaffInfo.getIntent().getParcelableExtra(StaffInfoActivity.STAFFITEM);
		onShowData();
		byte[] data = mJsonManager.getStaffInfoJson(mItem.getUserId());
		// The reply arrives as a broadcast of type 106 and is handled by onRevEmployeInfo.
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	private void onShowData(){
		mStaffInfo.onShowUserName(mItem.getUserName());
		// When the item has no department name, the name is looked up in the department data by
		// the item's department id.
		if(TextUtils.isEmpty(mItem.getDepart_name())){
			DepartItem item = mApplication.getDepartData().getDepartMap(mItem.getDepart_Id());
			mStaffInfo.onShowDepartment(item.getDepartName());
		} else {
			mStaffInfo.onShowDepartment(mItem.getDepart_name());
		}
		mStaffInfo.onShowPosition(mItem.getUserPosition());
		mStaffInfo.onShowTele(mItem.getTelephone());
		mStaffInfo.onShowPhone(mItem.getPhone());
		mStaffInfo.onShowEmail(mItem.getEmail());
		
		mStaffInfo.displayImage(mItem.getUserUrl());
	}

	protected void onGotPhone(){
		if(!TextUtils.isEmpty(mItem.getPhone())){
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Empty
			// numbers are skipped, so no empty tel: URI is launched.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mItem.getPhone()));
			mStaffInfo.startActivity(intent);
		}
	}

	protected void onGotTele(){
		if(!TextUtils.isEmpty(mItem.getTelephone())){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mItem.getTelephone()));
			mStaffInfo.startActivity(intent);
		}
	}

	protected void onGotSMS() {
		if(!TextUtils.isEmpty(mItem.getPhone())){
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mItem.getPhone()));
			mStaffInfo.startActivity(intent);
		}
	}

	protected void onSendMsg(){
		// When the start type flag is set and the given staff id equals this user's id, the screen
		// just closes. Otherwise it opens a chat screen for this user. If the id extra is missing,
		// it defaults to 1.
		if(mStaffInfo.getIntent().getBooleanExtra(StaffInfoActivity.STARTTYPE_STRING, false)){

			if(mStaffInfo.getIntent().getIntExtra(StaffInfoActivity.STAFFID_STRING, 1) == mItem.getUserId()){
				mStaffInfo.finish();
			} else {
				Intent intent = new Intent(mStaffInfo, StaffNewsActivity.class);
				intent.putExtra(StaffInfoActivity.STAFFID_STRING, mItem.getUserId());
				mStaffInfo.startActivity(intent);
			}

		} else {
			Intent intent = new Intent(mStaffInfo, StaffNewsActivity.class);
			intent.putExtra(StaffInfoActivity.STAFFID_STRING, mItem.getUserId());
			mStaffInfo.startActivity(intent);
		}
	}

	protected void onRevEmployeInfo(String json){
		// mItem is updated in place from the JSON. The screen is redrawn only when the result code
		// is below 20000.
		if(mJsonManager.getJsonEmployeeInfo(json, mItem) < 20000){
			onShowData();
		}
	}

	/**
	 * 查看头像
	 */
	protected void onStartPic() {
		Intent intent = new Intent(mStaffInfo, ShowBigGalleryActivity.class);
		// Passes the avatar as a one-image gallery starting at index 0, with both the large and
		// small URLs. The head flag marks it as a profile picture.
		PicData data = new PicData();
		ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(mItem.getBig_pic());
		item.setSmall_pic_url(mItem.getUserUrl());
		imageUrls.add(item);
		data.setIndex(0);
		data.setImageUrls(imageUrls);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		intent.putExtra("head", true);
		mStaffInfo.startActivity(intent);
	}

	protected void onLongClick(int id) {

		// The mobile number offers options 5, 6 and 7. The telephone number offers only 5 and 7.
		// No dialog opens for an empty number, and other view ids are ignored.
		if(id == R.id.phone_text){
			if(!TextUtils.isEmpty(mItem.getPhone())){
				ListDialogData data = new ListDialogData();
				data.setTitle(mItem.getPhone());
				data.addNameList(5);
				data.addNameList(6);
				data.addNameList(7);
				mStaffInfo.onShowDialog(id, data);
			}
		} else if (id == R.id.tele_text){
			if(!TextUtils.isEmpty(mItem.getTelephone())){

				ListDialogData data = new ListDialogData();
				data.setTitle(mItem.getTelephone());
				data.addNameList(5);
				data.addNameList(7);
				mStaffInfo.onShowDialog(id, data);
			}
		}
	}

	/**
	 * 复制手机号码
	 */
	protected void onCopyPhone() {
		cmb.setText(mItem.getPhone());
	}

	/**
	 * 复制电话号码
	 */
	protected void onCopyTele() {
		cmb.setText(mItem.getTelephone());
	}

	protected void onGotEmail() {
		if(!TextUtils.isEmpty(mItem.getEmail())){
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:" + mItem.getEmail()));
			// Wraps the mailto intent in a chooser so the user picks the mail app.
			mStaffInfo.startActivity(Intent.createChooser(intent, "请稍等..."));
		}
	}

	protected void onSaveAndroid() {
		
		// Opens the system insert-contact screen, prefilled with the name, mobile number and
		// telephone number.
		Intent intent = new Intent(Intent.ACTION_INSERT,   
				Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));  
		intent.putExtra("name", mItem.getUserName());
		intent.putExtra("phone", "data1");
		intent.putExtra("phone", mItem.getPhone());
		intent.putExtra("secondary_phone", 3);
		intent.putExtra("secondary_phone", mItem.getTelephone());
		mStaffInfo.startActivity(intent);
	}
}
