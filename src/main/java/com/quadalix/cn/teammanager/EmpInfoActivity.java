/*
 * Shows one staff member's profile (head image, account, name, department, position, email and
 * phones) and turns taps on those rows into calls on EmpInfoLogic. The logic fills the views
 * through the show... methods and sets the delete button's visibility; the activity itself only
 * owns views and dialogs. A single listener handles clicks, image loading, the delete confirmation
 * prompt and progress-dialog cancel. Deletion runs only after the prompt's right button is
 * pressed.
 */
package com.quadalix.cn.teammanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.ProgressDialog.CancelListener;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.PromptDialog.OnPromptListener;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageData.PictureType;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

public class EmpInfoActivity extends MyActivity {

	/**
	 * Intent extra key under which the staff id is passed.
	 */
	public static String Key_User_Id = "userId";
	
	private TextView delete_text;
	
	private ImageView head_image;
	private TextView account_text;
	private TextView name_text;
	private TextView department_text;
	private TextView position_text;
	private TextView email_text;
	private TextView phone_text;
	private TextView tel_text;
	
	private EmpInfoLogic mLogic;
	
	private PromptDialog mPromptDialog;

	private EmpInfoListener listener;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_team_pepole_info);
		init();
	}

	@Override
	protected void onRestart() {
		// Asks the logic to set the data again when the screen returns from being stopped, so
		// values changed meanwhile can be shown.
		mLogic.onSetData();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the broadcast receiver and any open progress dialog so neither outlives the
		// activity.
		mLogic.onUnRegisterReceiver();
		onCancelProgressDialog();
		super.onDestroy();
	}

	private void init(){
		head_image = (ImageView) findViewById(R.id.head_image);
		account_text = (TextView) findViewById(R.id.account_text);
		name_text = (TextView) findViewById(R.id.name_text);
		department_text = (TextView) findViewById(R.id.department_text);
		position_text = (TextView) findViewById(R.id.position_text);
		email_text = (TextView) findViewById(R.id.email_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		tel_text = (TextView) findViewById(R.id.tel_text);

		delete_text = (TextView) findViewById(R.id.delete_text);

		listener = new EmpInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		head_image.setOnClickListener(listener);
		name_text.setOnClickListener(listener);
		department_text.setOnClickListener(listener);
		email_text.setOnClickListener(listener);
		position_text.setOnClickListener(listener);
		phone_text.setOnClickListener(listener);
		tel_text.setOnClickListener(listener);
		
		// Both dialogs report back to the same listener. Prompt buttons go to onPromptLeftListener
		// and onPromptRightListener, and the progress dialog's cancel goes to onCancel.
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this,listener);
		
		// The logic is created last, after every view and dialog it may call back into exists.
		mLogic = new EmpInfoLogic(this);
		mLogic.initData();
	}
	
	protected void onShowVisibility(int visibility){
		delete_text.setVisibility(visibility);
	}
	
	protected void displayImage(String url){
        // The url serves as cache key, tag and only source uri, so the same address maps to the
        // same cached entry.
        DisplayImageData image_data = new DisplayImageData.Builder()
        .setKey(url)
        .setPictureType(PictureType.PREVIEW)
        .setTag(url)
        .setUri(new String[]{url}).build();

        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. The default head
        // drawable covers the loading, empty-url and failure states, and images are cached on
        // disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true).build();

        ImageLoader.getInstance().displayImage(image_data, head_image, options, listener);
	}
	
	protected void showAccount(String account){
		account_text.setText(account);
	}
	
	protected void showUserName(String userName){
		name_text.setText(userName);
	}
	
	protected void showUserDepart(String departNama){
		department_text.setText(departNama);
	}
	
	protected void showUserPosition(String position){
		position_text.setText(position);
	}
	
	protected void showUserEmail(String email){
		email_text.setText(email);
	}
	
	protected void showUserPhone(String phone){
		phone_text.setText(phone);
	}
	
	protected void showUserTel(String tel){
		tel_text.setText(tel);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	
	class EmpInfoListener implements OnClickListener,ImageLoadingListener,OnPromptListener,CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.head_image:
				mLogic.onStartPic();
				break;

			case R.id.department_text:
				mLogic.editDepart();
				break;

			case R.id.name_text:
				mLogic.editUserName();
				break;

			case R.id.email_text:
				mLogic.editUserEmail();
				break;

			case R.id.position_text:
				mLogic.editUserPosition();
				break;

			case R.id.phone_text:
				mLogic.editUserPhone();
				break;

			case R.id.tel_text:
				mLogic.editUserTel();
				break;

			case R.id.delete_text:
				// Only asks for confirmation; the actual deletion waits for onPromptRightListener.
				mPromptDialog.showDialog("", R.string.team_create_pepole_delete_tips, R.string.cancel_text, R.string.ok_text);
				break;

			default:
				break;
			}
		}

		@Override
		public void onLoadingStarted(String tag) {
			
		}

		@Override
		public void onLoadingFailed(String tag) {
			
		}

		/**
		 * Replaces the stub with the loaded bitmap once loading finishes.
		 */
		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			head_image.setImageBitmap(loadedImage);
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
			
		}

		/**
		 * Shows a ready bitmap when one is given, otherwise falls back to the resource id.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		/**
		 * Closes the prompt before deleting, so it does not stay over the screen while the logic
		 * works.
		 */
		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.deleteUser();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}

}
