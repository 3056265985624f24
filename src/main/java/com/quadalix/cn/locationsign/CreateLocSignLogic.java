/*
 * Holds the sign being created and connects the create screen to the rest of the app. The
 * constructor registers a receiver for JSON client and location broadcasts and starts locating.
 * onRevGetLocation fills in the address and coordinates, and submit chooses between uploading
 * audio first or pictures only. setAudioData stores the uploaded audio, sendUserLocSign queues the
 * JSON request on the TCP manager, and submitRet handles the server's answer. The activity must
 * call unregisterReceiver when it is destroyed.
 */
package com.quadalix.cn.locationsign;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreateLocSignLogic {
	
	private CreateLocSignActivity sign;
	private TeamApplication ta;
	private CreateLocSignReciver reciver;
	
	private LocSignItem signData;
	
	private LocationSignJsonManager jsonManager;
	
	protected CreateLocSignLogic(CreateLocSignActivity sign) {
		this.sign = sign;
		ta = (TeamApplication) sign.getApplication();
		reciver = new CreateLocSignReciver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Location.Action");
		sign.registerReceiver(reciver, filter);
		signData = new LocSignItem();
		jsonManager = new LocationSignJsonManager(sign);
		ta.getLocationManager().onStartLocation();
	}
	
	protected void unregisterReceiver(){
		sign.unregisterReceiver(reciver);
	}
	
	protected ArrayList<ImageUrlItem> getImageUrls() {
		return signData.getSignPicList();
	}
	
	protected void onRevGetLocation(Intent intent){
		LocationItem locData =  intent.getParcelableExtra("org.work.data.Location.item");
		if(locData != null){
			sign.onShowLocationAddr(locData.getAddress());
			signData.setSignAddress(locData.getAddress());
			signData.setSignLatitude(locData.getLatitude());
			signData.setSignLongitude(locData.getLongitude());
		}
	}
	
	protected void submit(String audioPath){
		// Both coordinates at zero is taken to mean no location yet; a real position at exactly
		// 0,0 would be refused in the same way.
		if(signData.getSignLongitude() == 0 && signData.getSignLatitude() == 0){
			TeamToast.getToast(sign).showToast(R.string.locsign_location_not);
		} else if(!TextUtils.isEmpty(audioPath.trim())){
			sign.uploadAudio(audioPath);
		} else {
			sign.uploadPic();
		}
	}
	
	protected void setAudioData(String url, int time){
		signData.setSignAudioUrl(url);
		signData.setSignAudioTime(time);
	}
	
	
	protected void sendUserLocSign(){
		// The coordinates are turned into strings by joining them with "".
		byte[] data = jsonManager.getJsonSendUserLocSign(signData.getSignLongitude() + "", 
				signData.getSignLatitude()+"", signData.getSignAddress(), signData.getSignAudioUrl(), 
				signData.getSignAudioTime(), signData.getSignPicList()); 
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Closes the dialog in every case first. -2 means the space limit was reached. A positive
	 * value is the new log id, which is stored with the current time, saved to SQLite and reported
	 * back before finishing. Anything else, including the receiver's default of -1, counts as a
	 * failure.
	 */
	protected void submitRet(int ret){
		sign.cancelDialog();
		if(ret == -2){
			TeamToast.getToast(sign).showToast(R.string.team_space_limit);
		} else if(ret > 0){
			signData.setSignLogId(ret);
			signData.setSignTime(ta.getCurrSystermTime());
			ta.getSQLiteHelper().insertLocSignData(sign, ta.getUserInfo().getTeamId(), 
			ta.getUserInfo().getUserId(), ta.getUserInfo().getUserId(), signData);
			sign.setResult(CreateLocSignActivity.resultCode);
			TeamToast.getToast(sign).showToast(R.string.submit_ok);
			sign.finish();
		} else {
			TeamToast.getToast(sign).showToast(R.string.submit_failed);
		}
	}

}
