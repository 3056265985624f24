/*
 * Runs the screen for creating a location sign-in: it shows the current address, records and plays
 * back an optional voice note, lets the user attach pictures, and submits the result. Submitting
 * is a chain of callbacks: the submit button calls CreateLocSignLogic.submit, which calls
 * uploadAudio when a recording exists. onComplete then stores the audio URL and calls uploadPic,
 * and the upload manager's onUploadComplete finally calls sendUserLocSign. The inner MyListener
 * receives every click, audio, dialog and upload callback, and all of them share the fields
 * recordFilePath, recordTime and isPlay. The logic object registers a broadcast receiver when it
 * is built, and onDestroy unregisters it.
 */
package com.quadalix.cn.locationsign;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.location.LocationActivity;
import com.quadalix.cn.news.AudioMedia;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.oa.R;

import java.io.File;

import org.talbenor.log.TeamToast;

public class CreateLocSignActivity extends MyActivity {
	
	/**
	 * Result code set by CreateLocSignLogic.submitRet after a successful submission; inside
	 * onActivityResult the parameter of the same name hides it.
	 */
	public static final int resultCode = 1000;
	
	private TextView locsign_location_text;
	private TextView locsign_record_time;
	private ImageView locsign_delete_img;
	private ImageView recordLogo;
	private View mView;
	
	private CreateLocSignLogic mLogic;
	private MyListener listener;
	private AudioMedia mAudioMedia;
	private TeamToast toast;
	private RoundProgressDialog mProgressDialog;
	
	private PicAndFileUploadManager uploadManager;
	
	/**
	 * Path of the current recording, where empty means there is none; it starts as "" rather than
	 * null because submit calls trim() on it.
	 */
	private String recordFilePath = "";
	private boolean isPlay;
	/**
	 * Length in seconds reported by the recorder; playback is allowed only when it is above 1, so
	 * a 1-second recording cannot be played.
	 */
	private int recordTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.activity_creata_location_sign, null);
		setContentView(mView);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in the CreateLocSignLogic constructor before the
		// activity goes away.
		mLogic.unregisterReceiver();
		mAudioMedia.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture picking belongs to the upload manager, so every activity result is passed on to
		// it.
		uploadManager.onActivityResult(requestCode, resultCode, data);		
	}
	
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
	    super.onWindowFocusChanged(hasFocus);
        if(mAudioMedia != null){  
            mAudioMedia.onWindowFocusChanged(hasFocus);
        }
        // When focus is lost the screen no longer counts as playing, and the icon falls back to
        // the recorded or empty state.
        if(!hasFocus){
        	isPlay = false;
			playLogoStatus();  
        }
    }  
	

	
	private void init(){
		locsign_location_text = (TextView) findViewById(R.id.locsign_location_text);
		recordLogo = (ImageView) findViewById(R.id.locsign_record_img);
		locsign_record_time = (TextView) findViewById(R.id.locsign_record_time);
		locsign_delete_img = (ImageView) findViewById(R.id.locsign_delete_img);
		listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		recordLogo.setOnClickListener(listener);
		locsign_delete_img.setOnClickListener(listener);
		locsign_location_text.setOnClickListener(listener);
		toast = TeamToast.getToast(this);
		mProgressDialog = new RoundProgressDialog(this, listener);
		mLogic = new CreateLocSignLogic(this);
		mAudioMedia = new AudioMedia(this, null, findViewById(R.id.audio_text), listener);
		mAudioMedia.setOnPlayCompletionListener(listener);
		mAudioMedia.setCancelTipsText(R.string.up_cancel_recode_text, R.string.release_cancel_recode_text);
		uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4, 
				9, mLogic.getImageUrls(), 0, null, listener, true, false, false);
	}
	
	protected void onShowLocationAddr(String address){
		locsign_location_text.setText(address);
	}
	
	
	/**
	 * Deletes the previous recording file first, so recording again does not leave the old file
	 * behind. deleteRecord resets the icon and labels, so the lines after it must run afterwards
	 * to show the recorded state and length.
	 */
	private void recordOver(String path){
		deleteRecord(recordFilePath);
		recordFilePath = path;
		recordLogo.setImageResource(R.drawable.locsign_record_ok_logo);
		locsign_record_time.setText(getString(R.string.locsign_record_time, recordTime));
		locsign_delete_img.setVisibility(View.VISIBLE);
	} 
	
	/**
	 * Picks one of three icons: no recording, recorded and idle, or playing.
	 */
	private void playLogoStatus(){
		if(TextUtils.isEmpty(recordFilePath)){
			recordLogo.setImageResource(R.drawable.locsign_record_not_logo);
			return;
		}
		if(isPlay){
			recordLogo.setImageResource(R.drawable.locsign_record_stop_logo);
		} else {
			recordLogo.setImageResource(R.drawable.locsign_record_ok_logo);
		}
	}
	
	/**
	 * Removes the file and resets the views, but leaves recordFilePath and recordTime alone;
	 * callers clear those when needed.
	 */
	private void deleteRecord(String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		File f = new File(path);
		if(f.exists()){
			f.delete();
		}
		recordLogo.setImageResource(R.drawable.locsign_record_not_logo);
		locsign_record_time.setText(R.string.locsign_record_not);
		locsign_delete_img.setVisibility(View.GONE);
	} 
	
	/**
	 * Shows the progress dialog, then uploads the single file. Progress, success and failure
	 * arrive through MyListener.onProgress, onComplete and onFailed.
	 */
	protected void uploadAudio(String audioPath){
		mProgressDialog.onShowDialog(getString(R.string.upload_audio_num));
		new UpFileAsyncTask(CreateLocSignActivity.this, 
    			new String[]{audioPath}, 0l, 30, listener).execute();
	}
	
	protected void uploadPic(){
		uploadManager.onUploadFile();
	}
	
	protected void cancelDialog(){
		uploadManager.cancelDialog();
	}
	
	private class MyListener implements View.OnClickListener, AudioMedia.OnOutTimeListener, 
		AudioMedia.OnPlayCompletionListener, RoundProgressDialog.CancelListener, 
		UpFileAsyncTask.OnUpFileListener, PicAndFileUploadManager.UploadInterface{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.submit(recordFilePath);
				break;
			case R.id.locsign_location_text:
				startActivity(new Intent(CreateLocSignActivity.this, LocationActivity.class));
				break;
			case R.id.locsign_record_img:
				// Requires a recording longer than 1 second, which also rules out the case with no
				// recording, where recordTime is 0.
				if(recordTime > 1){
					// Flips the playing flag and icon before handing the path to the player.
					isPlay = isPlay ? false : true;
					playLogoStatus();
					mAudioMedia.startPlayer(recordFilePath, "0");
				}
				break;
			case R.id.locsign_delete_img:
				isPlay = false;
				mAudioMedia.stopPlayer();
				// Path and time are cleared after deleting, so that submit sends no audio and
				// playback is disabled again.
				deleteRecord(recordFilePath);
				recordFilePath = "";
				recordTime = 0;
				break;
			}
		}

		@Override
		public void OnRecordOk(String path, int second) {
			recordTime = second;
			recordOver(path);
		}

		@Override
		public void onCompletion(MediaPlayer player) {
			isPlay = false;
			playLogoStatus();  
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onFailed(long RowId, String[] path) {
			mProgressDialog.cancelDialog();
			toast.showToast(R.string.submit_failed);
		}

		@Override
		public void onComplete(long RowId, String[] path, String[] url) {
			mProgressDialog.cancelDialog();
			// Only one path was uploaded, so url[0] is its address; the picture upload then
			// continues the submit chain.
			mLogic.setAudioData(url[0], recordTime);
			uploadPic();
		}

		@Override
		public void onProgress(long RowId, String[] path, int offset, long len) {
			mProgressDialog.onSetProgress(offset, getString(R.string.upload_audio_num));
		}

		@Override
		public void onUploadComplete() {
			// Last step of the chain: all uploads are done, so the sign data is sent.
			mLogic.sendUserLocSign();
		}

	}
}
