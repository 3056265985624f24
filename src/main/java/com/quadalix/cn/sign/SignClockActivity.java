/*
 * Drives one clock-in or clock-out screen: the back, address, photo and submit views share a
 * single listener, and every decision goes to SignClockLogic. A camera result reaches the logic
 * through onActivityResult, and the logic calls back displayImage. Submitting calls back
 * onSendTaskMsg, which uploads the picture through UpFileLogic. Upload events drive the
 * RoundProgressDialog, a finished upload asks the logic to send the sign record, and the reply
 * later closes the dialog through onCancelDialog. The logic's receiver is registered in init and
 * unregistered in onDestroy, so both rely on init having run.
 */
package com.quadalix.cn.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.location.LocationActivity;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class SignClockActivity extends MyActivity {

	/**
	 * One object serves as the click, image-loading, upload and dialog-cancel listener, so every
	 * callback reaches the same dialog and logic fields.
	 */
	private SignClockListener listener;
	private UpFileLogic mUpFileLogic;
	private RoundProgressDialog mProgressDialog;
	private SignClockLogic mLogic;
	
	
	/*
	 * 地址
	 * 点击获取地址，弹出详情地址
	 * 点击拍照
	 * 确定提交
	 * */
	private TextView location_text,submit_text;
	private ImageView pic_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_clock);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy; mLogic is only set in init, so this
		// relies on onCreate having completed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		location_text = (TextView) findViewById(R.id.location_text);
		pic_image = (ImageView) findViewById(R.id.pic_image);
		submit_text = (TextView) findViewById(R.id.submit_text);
		
		listener = new SignClockListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		location_text.setOnClickListener(listener);
		pic_image.setOnClickListener(listener);
		submit_text.setOnClickListener(listener);
		
		mProgressDialog = new RoundProgressDialog(SignClockActivity.this, listener);
		mUpFileLogic = new UpFileLogic((TeamApplication)getApplication());
		// The logic is created after the views and the dialog because its constructor reads the
		// launching intent's extras and its callbacks use those fields.
		mLogic = new SignClockLogic(SignClockActivity.this);
		
		// The receiver is registered before location starts, so a location broadcast sent right
		// away still arrives.
		mLogic.onRegisterReceiver();
		mLogic.onStartLocation();
	}
	
	protected void onShowLocationAddr(String LocationAddr) {
		location_text.setText(LocationAddr);
	}
	
	protected void displayImage(String url) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		// Previews use RGB_565, disk caching and 8-pixel rounded corners; the url also serves as
		// the key and the tag.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).setRoundPixels(8).build();
		ImageLoader.getInstance().displayImage(data, pic_image,options, listener);
	}

	protected void onSendTaskMsg(final ArrayList<ImageUrlItem> mUrlItems) {
		mUpFileLogic.onStartUp(mUrlItems, listener);
	}
	
	protected void onCancelDialog() {
		mProgressDialog.cancelDialog();
	}
	
	class SignClockListener implements View.OnClickListener, ImageLoadingListener, OnUpFileListener, RoundProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.onSend();
				break;
			case R.id.location_text:
				// This is a plain startActivity, not for result, so this screen gets nothing back
				// from it through onActivityResult.
				startActivity(new Intent(SignClockActivity.this, LocationActivity.class));
				break;
			case R.id.pic_image:
				mLogic.onTakePhoto();
				break;
			}
		}
		
		@Override
		public void onLoadingStarted(String tag) {
			
		}

		@Override
		public void onLoadingFailed(String tag) {
			
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			pic_image.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingDefault(ImageView imageView,Bitmap mBitmap, int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
			
		}

		@Override
		public void onStarted() {
			mProgressDialog.showDialog("", "正在上传图片");
		}

		@Override
		public void onFailed() {
			mLogic.onFailed();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onComplete() {
			// The upload has finished, so the dialog stays open with new text while the sign
			// record is sent; it closes when the reply reaches onCancelDialog.
			mProgressDialog.onShowDialog("正在提交，请稍后");
			mLogic.onUserWorkSigned();
		}

		@Override
		public void onProgress(int index, int offset, long len) {
			mProgressDialog.onSetProgress(offset, "正在上传图片");
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}
	
}
