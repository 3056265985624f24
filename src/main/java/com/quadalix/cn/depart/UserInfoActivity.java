/*
 * Shows the user info held by the application: photo, nickname, account, department, position,
 * email, phone and telephone. The activity owns the views, and a single inner listener handles
 * clicks, image-loader callbacks and menu picks, forwarding each to UserInfoLogic. UserInfoLogic
 * reads the data and calls back the onShow methods and displayImage to fill the views. onCreate
 * inflates the layout and then calls init, which must bind every view before mLogic.initData runs,
 * because initData calls the onShow methods immediately.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.oa.R;

public class UserInfoActivity extends MyActivity {

	private TextView save_text;

	private ImageView head_image;

	private TextView title_text;

	private TextView email_text;

	private TextView department_text;

	private TextView position_text;

	private TextView account_text;

	private TextView phone_text;

	private TextView tele_text;

	private View mView;

	private Bitmap_Menu mBitmap_Menu;

	private UserInfoListener listener;

	private UserInfoLogic mLogic;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.activity_user_info, null);
		setContentView(mView);
		init();
	}

	/**
	 * Passes every result on to mLogic, which is created in init, so this relies on onCreate
	 * having run.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// The listener is created first because the click registrations and Bitmap_Menu below all
		// receive it.
		listener = new UserInfoListener();
		save_text = (TextView)findViewById(R.id.save_text);
		head_image = (ImageView)findViewById(R.id.head_image);
		title_text = (TextView)findViewById(R.id.title_text);
		account_text = (TextView)findViewById(R.id.account_text);
		department_text = (TextView)findViewById(R.id.department_text);
		position_text = (TextView)findViewById(R.id.position_text);
		email_text = (TextView)findViewById(R.id.email_text);
		phone_text = (TextView)findViewById(R.id.phone_text);
		tele_text = (TextView)findViewById(R.id.tele_text);

		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		findViewById(R.id.update_pic_text).setOnClickListener(listener);
		head_image.setOnClickListener(listener);
		email_text.setOnClickListener(listener);
		phone_text.setOnClickListener(listener);
		tele_text.setOnClickListener(listener);


		// The menu gets the root view and the listener, and the listener's onMenuItemClick sends
		// the chosen index to UserInfoLogic.
		mBitmap_Menu = new Bitmap_Menu(this, mView, listener);
		// The logic is created last and initData runs at once, because it writes into the views
		// found above; calling it earlier would reach null fields.
		mLogic = new UserInfoLogic(this);

		mLogic.initData();
	}

	protected void onShowNicker(String Nicker){
		String nickName;
		// Keeps the first four characters and adds "..." to the title, so "Alexander" becomes
		// "Alex..." while "Anna" is shown unchanged.
		if(Nicker.length() > 4){
			nickName = Nicker.substring(0, 4) + "...";}
		else{
			nickName = Nicker;
		}
		title_text.setText(nickName);
	}

	protected void onShowAccount(String account){
		account_text.setText(account);
	}

	protected void onShowDepartment(String Department){
		department_text.setText(Department);
	}

	protected void onShowPosition(String Position){
		position_text.setText(Position);
	}

	protected void onShowEmail(String Email){
		email_text.setText(Email);
	}

	protected void onShowPhone(String Phone){
		phone_text.setText(Phone);
	}

	protected void onShowtTele(String Tele){
		tele_text.setText(Tele);
	}


	protected void displayImage(String url){
		// The same url serves as the cache key, the tag and the only uri in the request.
		DisplayImageData imageData = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
        .setTag(url)
        .setUri(new String[]{ url })
        .build();

        // The default head drawable shows while loading, on failure and for an empty url. RGB_565
        // uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888, and downloaded images are
        // kept in the disk cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnFail(R.drawable.user_head_default)
        .showImageForEmptyUri(R.drawable.user_head_default)
        .showStubImage(R.drawable.user_head_default)
        .cacheOnDisc(true)
        .build();
        ImageLoader.getInstance().displayImage(imageData, head_image, options, listener);
	}

	/**
	 * Only the save text is toggled; for example, View.GONE hides it.
	 */
	protected void setVisibility(int visibility){
		save_text.setVisibility(visibility);
	}


	/**
	 * One object plays three roles: click handler for the views, callback for the image loader,
	 * and receiver of photo menu picks.
	 */
	class UserInfoListener implements View.OnClickListener, ImageLoadingListener, Bitmap_Menu.OnMenuItemClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.update_pic_text:
					// The user's choice comes back later through onMenuItemClick, not here.
					mBitmap_Menu.showMenu("");
					break;
				case R.id.phone_text:
					mLogic.onGotPhone();
					break;
				case R.id.email_text:
					mLogic.onGotEmail();
					break;
				case R.id.tele_text:
					mLogic.onGotTele();
					break;
				case R.id.head_image:
					mLogic.onStartPic();
					break;
			}
		}


		public void onLoadingStarted(String Tag) {

		}

		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Replaces the stub or default drawable with the loaded bitmap.
			head_image.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the supplied bitmap when there is one and otherwise falls back to the drawable
			// resource id.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		public void onMenuItemClick(String tag, int index) {
			// The tag is ignored; UserInfoLogic acts only on index 0 or 1.
			mLogic.onMenuItemClick(index);
		}
	}
}
