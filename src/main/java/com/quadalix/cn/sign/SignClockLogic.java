/*
 * Holds the state and rules of one sign attempt for SignClockActivity. Location broadcasts fill in
 * the address and coordinates, and the camera result fills in the picture urls. onSend checks both
 * before asking the activity to upload the picture. After the upload, onUserWorkSigned queues the
 * JSON record on the TCP manager. The reply arrives through SignClockReceiver, is copied into the
 * application's day list and recorded in a private file, and the screen closes; isSign reads that
 * file to allow only one account per device per day.
 */
package com.quadalix.cn.sign;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.SystemConfig;

public class SignClockLogic {

	private TeamApplication mApp;
	private SignClockActivity mActivity;
	private SignClockReceiver mReceiver;
	private TeamToast mToast;
	private SignJsonManager mJsonManager;
	private BitmapLogic mBitmapLogic;
	
	private DateLogic mDateLogic;
	
	/**
	 * This is a scratch record for this attempt; it is copied into the application's list only
	 * after the server accepts the sign.
	 */
	private SignItem mSignItem;
	
	private final int signed_type;
	private final int sign_size;
	private final int Config_id;
	
	
	public SignClockLogic(SignClockActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mToast = TeamToast.getToast(mActivity);
		
		// All three extras default to 1 when absent; a signed_type of 1 selects the sign-in fields
		// and any other value selects the sign-out fields.
		signed_type = mActivity.getIntent().getIntExtra("signed_type", 1);
		sign_size = mActivity.getIntent().getIntExtra("sign_size", 1);
		Config_id = mActivity.getIntent().getIntExtra("Config_id", 1);
		
		mSignItem = new SignItem();
		mJsonManager = new SignJsonManager(mApp);
		mBitmapLogic = new BitmapLogic();
		mDateLogic = new DateLogic(mActivity);
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new SignClockReceiver(SignClockLogic.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Location.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onStartLocation() {
		mApp.getLocationManager().onStartLocation();
	}
	
	protected void onTakePhoto() {
		// onActivityResult checks for this same request code 20002; on an empty path only a toast
		// is shown.
		String path = mBitmapLogic.takePhotoToSys(mActivity, 20002);
		if(TextUtils.isEmpty(path)){
			mToast.showToast("无sd卡，请插入sd卡后再试");
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is Activity.RESULT_CANCELED, so any other result is handled as a taken
		// photo.
		if(requestCode == 20002 && resultCode != 0){
			String[] name = mBitmapLogic.onResultPic(mActivity, FileLogic.PIC_FILE_TEMP,80);
			// name[0] becomes the small url and name[1] the big one; fewer than two entries leave
			// the item unchanged, and only the big picture is previewed.
			if(name != null && name.length >= 2){
				if(signed_type == 1){
					mSignItem.getSign_in_urls().setSmall_pic_url(name[0]);
					mSignItem.getSign_in_urls().setBig_pic_url(name[1]);
				}else{
					mSignItem.getSign_out_urls().setSmall_pic_url(name[0]);
					mSignItem.getSign_out_urls().setBig_pic_url(name[1]);
				}
				mActivity.displayImage(name[1]);
			}
		}
	}
	
	protected void onFailed() {
		mToast.showToast(R.string.sign_failure_prompt);
	}
	
	protected void onSend() {
		// Experience mode skips the one-account-per-day check in isSign.
		if(SystemConfig.getIntence(mActivity).isExperience() || isSign()){
			ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
			
			if(signed_type == 1){
				// Coordinates of exactly 0,0 count as no location yet, as does an empty small
				// picture url; both show the same toast and stop before any upload.
				if(mSignItem.getSign_in_latitude() == 0 && mSignItem.getSign_in_longitude() == 0){
					mToast.showToast(R.string.sign_no_loc_pic_tips);
					return ;
				}
				if(TextUtils.isEmpty(mSignItem.getSign_in_urls().getSmall_pic_url().trim())){
					mToast.showToast(R.string.sign_no_loc_pic_tips);
					return ;
				}
				imageUrls.add(mSignItem.getSign_in_urls());
			}else{
				if(mSignItem.getSign_out_latitude() == 0 && mSignItem.getSign_out_longitude() == 0){
					mToast.showToast(R.string.sign_no_loc_pic_tips);
					return ;
				}
				if(TextUtils.isEmpty(mSignItem.getSign_out_urls().getSmall_pic_url().trim())){
					mToast.showToast(R.string.sign_no_loc_pic_tips);
					return ;
				}
				imageUrls.add(mSignItem.getSign_out_urls());
			}
			mActivity.onSendTaskMsg(imageUrls);
		}else{
			mToast.showToast("一天只能给一个账号打卡");
		}
	}
	
	public void onUserWorkSigned() {
		byte[] data;
		
		// The work-day flag is sent as 1 or 0.
		boolean isWorkDay = WorkDayConfig.getIntence(mActivity).isWorkDay(mApp.getSystermTime());
		
		if(signed_type == 1){
			data = mJsonManager.getUserWorkSignedJson(Config_id, signed_type, 
					mSignItem.getSign_in_longitude(), mSignItem.getSign_in_latitude(),
					mSignItem.getSign_in_addr(), mSignItem.getSign_in_urls(),
					sign_size, isWorkDay ? 1 : 0);
		}else{
			data = mJsonManager.getUserWorkSignedJson(Config_id, signed_type, 
					mSignItem.getSign_out_longitude(), mSignItem.getSign_out_latitude(),
					mSignItem.getSign_out_addr(), mSignItem.getSign_out_urls(),
					sign_size, isWorkDay ? 1 : 0);
		}
		
		// The reply does not come back from this call; SignClockReceiver later passes it in as
		// type 361.
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevUserWorkSigned(String json) {
		// The dialog is closed first, so it goes away on success and on every failure code.
		mActivity.onCancelDialog();
		int result = mJsonManager.getJsonResult(json);
			
		// Success needs a result below 20000 and the same signed type as this screen; a reply for
		// the other type falls into the failure branch.
		if(result < 20000 && mJsonManager.getJsonSignedType(json) == signed_type){
			// This local shadows the field, so this.mSignItem below supplies the values being
			// copied.
			SignItem mSignItem = null;
			for(int i = 0; i < mApp.getSignDayItem().getSignListSize(); i++){
				SignItem item = mApp.getSignDayItem().getSignListItem(i);
				if(item.getConfig_id() == Config_id){
					mSignItem = item;
					break;
				}
			}
			
			// If no entry matches Config_id, nothing is copied, but the sign is still saved,
			// today's info is requested again and the screen finishes.
			if(mSignItem != null){
				if(signed_type == 1){
					mSignItem.setSign_in_addr(this.mSignItem.getSign_in_addr());
					mSignItem.setSign_in_latitude(this.mSignItem.getSign_in_latitude());
					mSignItem.setSign_in_longitude(this.mSignItem.getSign_in_longitude());
					mSignItem.setSign_in_urls(this.mSignItem.getSign_in_urls());
				}else{
					mSignItem.setSign_out_addr(this.mSignItem.getSign_out_addr());
					mSignItem.setSign_out_latitude(this.mSignItem.getSign_out_latitude());
					mSignItem.setSign_out_longitude(this.mSignItem.getSign_out_longitude());
					mSignItem.setSign_out_urls(this.mSignItem.getSign_out_urls());
				}
			}
			save();
			byte[] data = new SignJsonManager(mApp).getTodaySignedInfo();
			mApp.getTcpManager().onAddSendData(true, data);
			
			// Set only on this success path, so the caller can tell a completed sign by resultCode
			// 1020.
			mActivity.setResult(1020);
			mToast.showToast(R.string.sign_success_prompt);
			mActivity.finish();
		}else{
			// Each listed code picks its own message; any other code, or a success code with a
			// mismatched type, gets the generic failure text.
			if(result == 20048){
				mToast.showToast(R.string.team_space_limit);
			}else if(result == 20050){
				mToast.showToast(R.string.sign_failure_not_in_prompt);
			}else if(result == 20052){
				mToast.showToast(R.string.sign_failure_is_in_prompt);
			}else if(result == 20053){
				mToast.showToast(R.string.sign_failure_is_out_prompt);
			}else{
				mToast.showToast(R.string.sign_failure_prompt);
			}
		}
	
	}
	
	protected void onRevGetLocation(Intent data) {
		LocationItem mItem = data.getParcelableExtra("org.work.data.Location.item");
		// A missing item shows the failure text and keeps any earlier address and coordinates.
		if(mItem != null){
			mActivity.onShowLocationAddr(mItem.getAddress());
			if(signed_type == 1){
				mSignItem.setSign_in_addr(mItem.getAddress());
				mSignItem.setSign_in_latitude(mItem.getLatitude());
				mSignItem.setSign_in_longitude(mItem.getLongitude());
			}else{
				mSignItem.setSign_out_addr(mItem.getAddress());
				mSignItem.setSign_out_latitude(mItem.getLatitude());
				mSignItem.setSign_out_longitude(mItem.getLongitude());
			}
		}else{
			mActivity.onShowLocationAddr(mActivity.getString(R.string.location_failure_prompt));
		}
	}
	
	// Records the day, team and user of the last successful sign
	private void save(){
		String date = mDateLogic.getDate(mApp.getSystermTime() * 1000L, "yyyy-MM-dd");
		String str = date + ":"+mApp.getUserInfo().getTeamId()+":"+mApp.getUserInfo().getUserId()+'\n';
		FileOutputStream out;
		try {
			// MODE_PRIVATE replaces the file, so it holds only the latest line, e.g. date:5:9 for
			// team 5 and user 9; an exception is only printed, and the sign still counts as done.
			out = mActivity.openFileOutput("add_sign_info.txt", Context.MODE_PRIVATE);
			out.write(str.getBytes());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	// True if nobody signed today on this device, or the record of today belongs to the current account
	private boolean isSign(){
		String date = mDateLogic.getDate(mApp.getSystermTime() * 1000L, "yyyy-MM-dd");

		try {
			String Sign = "";
			FileInputStream in = mActivity.openFileInput("add_sign_info.txt");
			
			InputStreamReader mInputStreamReader = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(mInputStreamReader);
			String line;
			while ((line = br.readLine()) != null) {
				// The first line starting with today's date is taken, and the comparison below
				// decides; a stored date:5:9 checked against team 5 and user 7 returns false.
				if(line.startsWith(date)){
					Sign = line;
					break;
				}
			}
			
			String str = date + ":"+mApp.getUserInfo().getTeamId()+":"+mApp.getUserInfo().getUserId();
			br.close();
			mInputStreamReader.close();
			in.close();
			
			if(TextUtils.isEmpty(Sign))
				return true;
			return Sign.equals(str);
			
		}catch (FileNotFoundException e) {
			// No file yet means nobody has signed on this device, so signing is allowed; a read
			// error blocks it.
			return true;
		}catch (IOException e) {
			return false;
		}
	}
}
