/*
 * Shows one staff member's profile, including name, department, position, phone numbers, email and
 * avatar, and routes every tap to StaffInfoLogic. init finds all views before creating the logic,
 * because initData at once calls the onShow methods that write into those views. The logic also
 * registers a broadcast receiver here that must be released in onDestroy. The inner
 * StaffInfoListener serves as the click listener, image loading callback and dialog callback, and
 * sends each event on to the logic.
 */
package com.quadalix.cn.depart;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

public class StaffInfoActivity extends MyActivity {

	/**
	 * Intent extra keys: the parcelable StaffItem to show, a boolean start type flag, and a staff
	 * id that onSendMsg compares with the shown user.
	 */
	public static final String STAFFITEM = "StaffItem";
	public static final String STARTTYPE_STRING = "StartType";
	public static final String STAFFID_STRING = "StaffId";
	private StaffInfoLogic mLogic;
	private StaffInfoListener listener;
	private TextView staff_title_text, department_text, user_name_text,
	position_text, email_text, tele_text, phone_text;
	private ImageView head_image;
	private LongClickDialog mLongClickDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_info);
		init();
	}

	@Override
	protected void onDestroy() {

		// Unregisters the receiver that init registered through the logic, so it is not left
		// attached to a destroyed activity.
		mLogic.onUnRegisterReceiver();

		super.onDestroy();
	}

	private void init(){
		staff_title_text = (TextView) findViewById(R.id.staff_title_text);
		head_image = (ImageView) findViewById(R.id.head_image);
		department_text = (TextView) findViewById(R.id.department_text);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		position_text = (TextView) findViewById(R.id.position_text);
		email_text = (TextView) findViewById(R.id.email_text);
		tele_text = (TextView) findViewById(R.id.tele_text);
		phone_text = (TextView) findViewById(R.id.phone_text);

		listener = new StaffInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_data_image).setOnClickListener(listener);
		phone_text.setOnClickListener(listener);
		findViewById(R.id.send_msg_text).setOnClickListener(listener);
		email_text.setOnClickListener(listener);
		tele_text.setOnClickListener(listener);
		phone_text.setOnClickListener(listener);
		head_image.setOnClickListener(listener);

		mLongClickDialog = new LongClickDialog(this, listener);

		// The logic must be created after the views above exist and after the listener and dialog
		// are set up, because initData fills the views right away.
		mLogic = new StaffInfoLogic(this);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	protected void displayImage(String url){

		// The URL is used as cache key, tag and only source URI. The default head image covers
		// loading, empty and failed cases.
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url).setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true).build();

		// The listener also receives onLoadingComplete, which sets the decoded bitmap on
		// head_image.
		ImageLoader.getInstance().displayImage(data, head_image, options, listener);
	}

	protected void onShowUserName(String name){
		String title;
		// The title bar shows at most four characters. For example, "Alexander" becomes "Alex...",
		// while the details field always gets the full name.
		if (name.length() > 4) {
			title = name.substring(0, 4) + "...";
		} else {
			title = name;
		}
		staff_title_text.setText(title);
		user_name_text.setText(name);
	}

	protected void onShowDepartment(String department){
		department_text.setText(department);
	}

	protected void onShowPosition(String position){
		position_text.setText(position);
	}

	protected void onShowTele(String tele){
		tele_text.setText(tele);
	}

	protected void onShowPhone(String phone){
		phone_text.setText(phone);
	}

	protected void onShowEmail(String email){
		email_text.setText(email);
	}

	protected void onShowDialog(long RowId, ListDialogData data){
		// RowId is the id of the view that was tapped, and it comes back to onListItemDialog to
		// pick which number the chosen action applies to.
		mLongClickDialog.onShowDialog(RowId, data);
	}

	private class StaffInfoListener implements View.OnClickListener, ImageLoadingListener, 
	View.OnLongClickListener, LongClickDialog.OnListItemDialogListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_data_image:
				mLogic.onSaveAndroid();
				break;
			// A plain click on either number opens the same action dialog as a long press would.
			case R.id.phone_text:
			case R.id.tele_text:
				mLogic.onLongClick(v.getId());
				break;
			case R.id.email_text:
				mLogic.onGotEmail();
				break;
			case R.id.send_msg_text:
				mLogic.onSendMsg();
				break;
			case R.id.head_image:
				mLogic.onStartPic();
				break;

			default:
				break;
			}
		}

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			
			head_image.setImageBitmap(loadedImage);
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// A bitmap, when given, takes priority; otherwise the fallback resource is shown.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
			
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

		@Override
		public boolean onLongClick(View v) {
			mLogic.onLongClick(v.getId());
			// Returning false leaves the long press unconsumed, so normal click handling may still
			// run.
			return false;
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			// The option codes match the ones StaffInfoLogic.onLongClick puts in the dialog: 5
			// calls, 6 sends an SMS to the mobile, and 7 copies. The tele branch has no case 6,
			// because that option is never offered for it.
			switch ((int)RowId) {
			case R.id.phone_text:
				
				switch (type) {
				case 5:
					mLogic.onGotPhone();
					break;
				case 6:
					mLogic.onGotSMS();
					break;
				case 7:
					mLogic.onCopyPhone();
					break;

				default:
					break;
				}
				break;
			case R.id.tele_text:
				
				switch (type) {
				case 5:
					mLogic.onGotTele();
					break;
				case 7:
					mLogic.onCopyTele();
					break;
					
				default:
					break;
				}
				break;
				
			default:
				break;
			}
			
		}

	}
}
