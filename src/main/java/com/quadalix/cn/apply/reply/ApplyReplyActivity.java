/*
 * Runs the screen where the current user replies to an apply item. The reply can be a plain
 * comment, an approval or a send-back, and can carry one signature image and a chosen next
 * approver. onCreate registers a receiver for JSON results, then init picks the title and
 * prefilled text from the status extra and the item's approval state. Tapping ok validates the
 * text, uploads the signature list through UpFileLogic and, once the upload completes, calls
 * logic.submitReply. The server's answer comes back as broadcast type 159 and goes to
 * logic.replyResult, which stores it and closes the screen. MyListsner is the one callback object
 * for clicks, typing, the dialog, the signature menu, image loading and the upload, and it shares
 * the signature list held by logic.
 */
package com.quadalix.cn.apply.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.menu.SignatureMenu;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class ApplyReplyActivity extends MyActivity{
	
	/**
	 * Intent extra key for the row id used to look up the ApplyItem in ta.getApplyData().
	 */
	public static final String reply_rowId = "rowId";
	
	/**
	 * Intent extra key for the reply kind: 1 selects the approve texts, 2 the send-back texts, and
	 * any other value, including the missing default 0, gives a plain reply.
	 */
	public static final String reply_status = "status";
	
	public static final int reply_requestCode = 0x0b01;
	
	/**
	 * Result code that ApplyReplyLogic sets after a reply has been stored, just before it finishes
	 * this activity.
	 */
	public static final int reply_resultCode = 0x0b02;

	private TeamApplication ta;
	
	private MyListsner listsner;
	
	private ApplyReplyLogic logic;
	
	private UpFileLogic mUpFileLogic;
	
	private MyReceiver receiver;
	
	private RoundProgressDialog mProgressDialog;
	
	private SignatureMenu mSignatureMenu;
	
	private EditText reply_edit;
	
	private TextView reply_title;
	
	private TextView next_text;
	
	private TextView signature_text;

	private RelativeLayout signature_data_layout;

	private ImageView signature_image;
	
	private long rowId;
	
	/**
	 * Upper bound enforced by onTextChanged, which cuts longer input down to 140 characters.
	 */
	private final int maxLen = 140;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ta = (TeamApplication) getApplication();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// JSON results from the network arrive on this action; the receiver is unregistered in
		// onDestroy.
		filter.addAction("org.work.data.JsonClient.Action");
		registerReceiver(receiver, filter);
		View mainView = View.inflate(this, R.layout.activity_apply_reply, null);
		setContentView(mainView);
		init(mainView);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when opening ApplySelectUserActivity, and 101 with the
		// "StaffId" extra is its answer; an id of 0 leaves the previous choice unchanged.
		if (requestCode == 100 && resultCode == 101 && data != null) {
			int userId = data.getIntExtra("StaffId", 0);
			if (userId != 0) {
				showNextApproval(userId);
			}
		}
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init(View mainView){
		reply_title = (TextView) findViewById(R.id.reply_title);
		reply_edit = (EditText) findViewById(R.id.reply_edit);
		next_text = (TextView) findViewById(R.id.next_text);
		signature_text = (TextView) findViewById(R.id.signature_text);
		signature_data_layout = (RelativeLayout) findViewById(R.id.signature_data_layout);
		signature_image = (ImageView) findViewById(R.id.signature_image);
		
		listsner = new MyListsner();
		findViewById(R.id.back_image).setOnClickListener(listsner);
		findViewById(R.id.ok_text).setOnClickListener(listsner);
		next_text.setOnClickListener(listsner);
		signature_text.setOnClickListener(listsner);
		findViewById(R.id.signature_detele_image).setOnClickListener(listsner);
		reply_edit.addTextChangedListener(listsner);
		
		rowId = getIntent().getLongExtra(reply_rowId, 0);
		int status = getIntent().getIntExtra(reply_status, 0);
		int myUserId = ta.getUserInfo().getUserId();
		ApplyItem mItem = ta.getApplyData().getItemMap(rowId);
		// Status 1 or 2 on an item at approval step 0 shows the first-step texts, and send-back
		// hides the next-approver row. At step 1 the closer texts apply only when the current user
		// is the closer, and other users keep the layout defaults. Any other status is a plain
		// reply with an empty field and a hint.
		if (status == 1 || status == 2) {
			if (mItem.getApprovalStatus() == 0) {
				switch (status) {
				case 1:
					reply_title.setText(R.string.apply_reply_title_ok);
					// setText rather than setHint puts the tip into the field as real content, so
					// it passes judgeReplyInfo unless the user clears it.
					reply_edit.setText(R.string.apply_reply_ok_input_tips);
					break;
				case 2:
					findViewById(R.id.next_layout).setVisibility(View.GONE);
					reply_title.setText(R.string.apply_reply_title_back);
					reply_edit.setText(R.string.apply_reply_back_input_tips);
					break;
				}
			} else if (mItem.getApprovalStatus() == 1) {
				if (myUserId == mItem.getCloserId()) {
					findViewById(R.id.next_layout).setVisibility(View.GONE);
					switch (status) {
					case 1:
						reply_title.setText(R.string.apply_reply_title_ok2);
						reply_edit.setText(R.string.apply_reply_ok_input_tips2);
						break;
					case 2:
						reply_title.setText(R.string.apply_reply_title_back);
						reply_edit.setText(R.string.apply_reply_back_input_tips2);
						break;
					}
				}
			}
		}else {
			findViewById(R.id.next_layout).setVisibility(View.GONE);
			reply_title.setText(R.string.reply_text);
			reply_edit.setText("");
			reply_edit.setHint(R.string.apply_reply_input_tips);
		}
		
		// The dialog and the signature menu both report back through listsner, which was created
		// above, so this order must be kept.
		logic = new ApplyReplyLogic(this, rowId, status);
		mProgressDialog = new RoundProgressDialog(this, listsner);
		mSignatureMenu = new SignatureMenu(this, listsner);
		mUpFileLogic = new UpFileLogic(ta);
	}
	
	/**
	 * An empty url hides the image area (INVISIBLE keeps its space) and shows the add-signature
	 * text. Otherwise the url is loaded as a disk-cached preview, and onLoadingComplete puts the
	 * bitmap into signature_image.
	 */
	protected void onShowSignature(String url) {
		if (TextUtils.isEmpty(url)) {
			signature_data_layout.setVisibility(View.INVISIBLE);
			signature_text.setVisibility(View.VISIBLE);
		}else {
			signature_data_layout.setVisibility(View.VISIBLE);
			signature_text.setVisibility(View.GONE);
			DisplayImageData data = new DisplayImageData.Builder()
			.setKey(url)
			.setPictureType(DisplayImageData.PictureType.PREVIEW)
			.setTag(url)
			.setUri(new String[]{url})
			.build();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.cacheOnDisc(true)
			.build();
			ImageLoader.getInstance().displayImage(data, signature_image, options, listsner);
		}
	}
	
	/**
	 * Stores the chosen id in logic and shows the staff name, falling back to the number when the
	 * name is blank; for example, id 57 with an empty name shows "57". An id of 0 or less clears
	 * both.
	 */
	protected void showNextApproval(int userId) {
		if (userId > 0) {
			logic.setNextUserId(userId);
			StaffItem staffItem = ta.getDepartData().getStaffMap(userId);
			String name = staffItem.getUserName();
			if (name == null || name.trim().length() == 0) {
				name = userId + "";
			}
			next_text.setText(name);
		}else{
			next_text.setText("");
			logic.setNextUserId(0);
		}
	}
	
	private void hideKeyBoard() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, reply_edit);
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.work.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// 159 is the reply-result type. The progress dialog closes first, then the JSON
				// and the field's current trimmed text go to replyResult, where the text becomes
				// the stored reply content.
				case 159:
					mProgressDialog.cancelDialog();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					logic.replyResult(json, reply_edit.getText().toString().trim());
					break;
				}
			}
		}
	}
	
	class MyListsner implements View.OnClickListener,TextWatcher,RoundProgressDialog.CancelListener,SignatureMenu.OnSignatureListener,ImageLoadingListener,OnUpFileListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				hideKeyBoard();
				finish();
				break;
			case R.id.ok_text:
				hideKeyBoard();
				// Nothing is uploaded unless the text passes validation. The uploaded list is the
				// signature list, which holds at most one item, and success continues in
				// onComplete.
				String info = reply_edit.getText().toString().trim();
				if (logic.judgeReplyInfo(info)) {
					mUpFileLogic.onStartUp(logic.getSignPicList(), this);
				}
				break;
			case R.id.next_text:
				hideKeyBoard();
				Intent intent = new Intent(ApplyReplyActivity.this, ApplySelectUserActivity.class);
				intent.putExtra("Type", 1);
				intent.putExtra("title_text", getString(R.string.apply_select_next_user));
				// Passes the applicant's id and the current next approver, which is 0 when none
				// has been chosen.
				intent.putExtra("ApplyStaffId", ta.getApplyData().getItemMap(rowId).getApplyerId());
				intent.putExtra("StaffId", logic.getNextUserId());
				startActivityForResult(intent, 100);
				break;
			case R.id.signature_text:
				hideKeyBoard();
				mSignatureMenu.onShowMenu("");
				break;
			case R.id.signature_detele_image:
				// Clearing the shared list means submitReply and replyResult then use an empty
				// signature URL.
				logic.getSignPicList().clear();
				onShowSignature("");
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			// Pasting 150 characters keeps the first 140 and moves the cursor to the end. The
			// setText call re-enters this method with exactly 140 characters, which fails the
			// check, so it does not loop.
			if (str.length()>maxLen) {
				str = str.substring(0, maxLen);
				reply_edit.setText(str);
				reply_edit.setSelection(str.length());
				TeamToast.getToast(ApplyReplyActivity.this).showToast(R.string.input_limit_tips);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onSignature(String tag, String data) {
			// Replaces any earlier signature, so the list never holds more than one item; the
			// returned data is stored as the small picture url and shown.
			logic.getSignPicList().clear();
			ImageUrlItem urlItem = new ImageUrlItem();
			urlItem.setSmall_pic_url(data);
			logic.getSignPicList().add(urlItem);
			onShowSignature(data);
		}

		@Override
		public void onLoadingStarted(String uri) {
			
		}

		@Override
		public void onLoadingFailed(String uri) {
			
		}

		@Override
		public void onLoadingComplete(String url, Bitmap mBitmap) {
			signature_image.setImageBitmap(mBitmap);
		}

		@Override
		public void onLoadingDefault(ImageView imageView,
				Bitmap defaultBitmap, int defaultPic) {
			// Falls back to the resource id only when no default bitmap was supplied.
			if (defaultBitmap != null) {
				imageView.setImageBitmap(defaultBitmap);
			}else{
				imageView.setImageResource(defaultPic);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int progress, int todal) {
		}

		@Override
		public void onStarted() {
			mProgressDialog.showDialog("", "正在上传图片");
		}

		@Override
		public void onFailed() {
			// Upload failure shows a toast and closes the dialog without submitting, so the user
			// can tap ok again.
			logic.onFailed();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onComplete() {
			// Switches the dialog to the submitting state and submits the text as it is now; the
			// dialog is closed when broadcast 159 arrives.
			mProgressDialog.onShowDialog(R.string.submit_text_doing);
			String info = reply_edit.getText().toString().trim();
			logic.submitReply(info);
		}

		@Override
		public void onProgress(int total, int current, long speed) {
			mProgressDialog.onSetProgress(current, "正在上传图片");
		}
		
	}
	
}
