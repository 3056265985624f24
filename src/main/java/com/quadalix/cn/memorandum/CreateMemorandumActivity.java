/*
 * Screen for creating or editing one memorandum: a label, text capped at 500 characters, a
 * location, an optional reminder time and pictures. A row id of 0 starts a new memorandum and
 * restores the unsent draft; any other id loads the stored memorandum from SQLite. The
 * MemorandumItem mItem is the shared state: the views and listeners write into it, and
 * CreateMemorandumLogic reads it to cache, check and submit. Submitting goes from the complete
 * button to the upload manager, then onUploadComplete sends the data over TCP. The reply arrives
 * as a type 170 broadcast that hands it back to the logic.
 */
package com.quadalix.cn.memorandum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.ApplyLogic;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.lebelmanager.LebelCustomActivity;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;
import com.quadalix.view.MyScrollView;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class CreateMemorandumActivity extends MyActivity {

	/**
	 * Boolean intent extra key; when true, a successful submit opens MemorandumActivity rather
	 * than setting a result.
	 */
	public static final String CREATE_FROM_MAIN = "Got";

	/**
	 * Long intent extra key holding the stored row id; absent or 0 means a new memorandum.
	 */
	public static final String ROWID_STRING = "rowId";

	/**
	 * Result code set for the caller after a successful submit when the screen was not opened with
	 * CREATE_FROM_MAIN.
	 */
	public static final int RESAULT_CODE = 2561;

	/**
	 * Character cap applied in onTextChanged.
	 */
	private final int maxLen = 500;

	private TextView complete_text;
	private TextView memorandum_lebel_text;
	private EditText memorandum_edit;
	private TextView memorandum_location;
	private TextView memorandum_notice_time;

	private DateTimePickerMenu dateMenu;
	private PicAndFileUploadManager uploadManager;
	private MyScrollView myScroll;
	private LebelPopup lebelPopup;
	private SlipButton memorandum_notice_time_switch;
	private LinearLayout memorandum_notice_time_layout;

	private CreateMemorandumLogic mLogic;
	private MemorandumItem mItem;

	private LebelManager lebelManager;

	private MyReceiver receiver;

	/**
	 * True only when rowId is 0; it gates draft saving on back and draft clearing after a
	 * successful submit.
	 */
	private boolean isCreateNew;

	private long rowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so replies are only handled while this
		// screen exists.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// A missing extra gives 0, which init treats as a new memorandum.
		rowId = getIntent().getLongExtra(ROWID_STRING, 0);

		View mainView = View.inflate(this, R.layout.activity_create_memorandum,
				null);
		setContentView(mainView);

		init(mainView);
	}

	@Override
	protected void onRestart() {
		// Runs on every restart, for example after the custom label screen, so labels added or
		// deleted there show up.
		initLebelData();
		lebelPopup.onShow(true);

		// Clears the chosen label if it is no longer in the reloaded list.
		if (!lebelManager
				.isContainsLebel(memorandum_lebel_text.getText().toString()
						.trim())) {
			memorandum_lebel_text.setText("");
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the result returned by the location picker
		if (resultCode == 200) {
			double latitude = data.getDoubleExtra("latitude", 0);
			double longitude = data.getDoubleExtra("longitude", 0);
			String addressName = data.getStringExtra("addressName");
			showMemorandumLocation(addressName, longitude + "", latitude + "");
		} else {
			// Other results go to the upload manager, and the picture count can change whether the
			// complete button looks enabled.
			uploadManager.onActivityResult(requestCode, resultCode, data);
			judgeCompleteBtn();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only new memorandums keep a draft; leaving an edit discards the changes.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCreateNew) {
			mLogic.saveCache();
		}

		return super.onKeyDown(keyCode, event);

	}

	private void init(View mainView) {

		complete_text = (TextView) findViewById(R.id.complete_text);
		memorandum_lebel_text = (TextView) findViewById(R.id.memorandum_type);
		memorandum_edit = (EditText) findViewById(R.id.memorandum_edit);
		memorandum_location = (TextView) findViewById(R.id.memorandum_location);
		memorandum_notice_time_switch = (SlipButton) findViewById(R.id.memorandum_notice_time_switch);
		memorandum_notice_time_layout = (LinearLayout) findViewById(R.id.memorandum_notice_time_layout);
		memorandum_notice_time = (TextView) findViewById(R.id.memorandum_notice_time);

		ImageView report_lebel_triangle = (ImageView) findViewById(R.id.report_lebel_triangle);

		LinearLayout report_lebel_layout = (LinearLayout) findViewById(R.id.report_lebel_layout);
		ChildGridView report_lebel_grid = (ChildGridView) findViewById(R.id.report_lebel_grid);
		ImageView report_lebel_arrowImg = (ImageView) findViewById(R.id.report_lebel_arrowImg);

		myScroll = (MyScrollView) findViewById(R.id.myScroll);

		// One listener object serves clicks, text, date, switch, label, grid scroll and upload
		// callbacks.
		MyListsner listsner = new MyListsner();

		findViewById(R.id.back_image).setOnClickListener(listsner);
		findViewById(R.id.memorandum_type_layout).setOnClickListener(
				listsner);
		complete_text.setOnClickListener(listsner);
		memorandum_edit.addTextChangedListener(listsner);
		memorandum_location.setOnClickListener(listsner);
		memorandum_notice_time_switch.setOnChangedListener(listsner);
		memorandum_notice_time.setOnClickListener(listsner);
		report_lebel_grid.setOnChildScrollListener(listsner);

		// Created before the upload manager because the manager is handed this logic's image list,
		// which judgeInput and submitMemorandum also read.
		mLogic = new CreateMemorandumLogic(this);

		uploadManager = new PicAndFileUploadManager(this,
				findViewById(R.id.include_pic_file), 4, 9,
				mLogic.getImageUrls(), 0, null, listsner, true, true, false);

		dateMenu = new DateTimePickerMenu(this, listsner);

		// The manager and the label text view must exist before initLebelData, and the popup is
		// given the filled manager.
		lebelManager = new LebelManager();
		initLebelData();

		lebelPopup = new LebelPopup(this, listsner, report_lebel_triangle,
				report_lebel_layout, report_lebel_grid, report_lebel_arrowImg,
				lebelManager);

		// mItem must exist before parserCache, which writes restored fields through the show
		// methods into mItem.
		mItem = new MemorandumItem();
		mItem.setRowId(rowId);

		if (rowId == 0) { // 新建备忘

			isCreateNew = true;
			mItem.setNoteId(0);
			// Stored in seconds.
			mItem.setUpdateTime((int) (System.currentTimeMillis() / 1000));

			// Left means the reminder is off; a restored draft may switch it on.
			memorandum_notice_time_switch.setIsLeft(true);
			mLogic.parserCache();
		} else {
			((TextView) findViewById(R.id.memorandum_title_text))
					.setText(R.string.memorandum_menu_edit);
			isCreateNew = false;
			TeamApplication ta = (TeamApplication) getApplication();
			// Fills mItem from the stored row, then each show method mirrors one field into the
			// views.
			ta.getSQLiteHelper().queryMemorandumData(this, mItem);
			showMemorandumLebel(mItem.getLebel());
			showMemorandumContent(mItem.getContent());
			showMemorandumLocation(mItem.getLocation(), mItem.getLongitude(),
					mItem.getLatitude());
			showMemorandumNoticeTime(mItem.getIsRemind(),
					mItem.getNoticeTime());
			mLogic.setImageUrls(mItem.getImageUrls());
		}
		judgeCompleteBtn();
	}

	/**
	 * White when the text is non-blank or a picture exists, grey otherwise; this only colours the
	 * button, and onClick checks again.
	 */
	private void judgeCompleteBtn() {
		if (mLogic.judgeInput(mItem.getContent().trim())) {
			complete_text.setTextColor(0xffffffff);
		} else {
			complete_text.setTextColor(0xff727272);
		}
	}

	private void initLebelData() {
		// Cleared first so that repeated calls from onRestart do not add the labels twice.
		lebelManager.clearLebelData();
		TeamApplication ta = (TeamApplication) getApplication();
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		// Label type 10 is the same value passed to LebelCustomActivity as lebelType.
		ta.getSQLiteHelper().queryLebel(this, teamId, userId, 10, lebelManager);
		// A fixed entry added after the queried labels.
		lebelManager.addLebel("\u81ea\u5b9a\u4e49");
		// The text is empty on the first call from init, so the check is skipped; -1 from the
		// query means the label no longer exists.
		if (memorandum_lebel_text.getText().length() > 0) {
			if (ta.getSQLiteHelper().queryIsExistLebel(this, teamId, userId,
					10, memorandum_lebel_text.getText().toString()) == -1) {
				memorandum_lebel_text.setText("");
			}
		}
	}

	protected MemorandumItem getMemorandumItem() {
		return mItem;
	}

	protected void showMemorandumLebel(String lebel) {
		mItem.setLebel(lebel);
		memorandum_lebel_text.setText(lebel);
	}

	protected void showMemorandumContent(String content) {
		mItem.setContent(content);
		// setText fires onTextChanged, which applies the cap and writes the text back into mItem.
		memorandum_edit.setText(mItem.getContent());
		memorandum_edit.setSelection(memorandum_edit.getText().length());
	}

	protected void showMemorandumLocation(String location, String longitude,
			String latitude) {
		mItem.setLocation(location);
		mItem.setLongitude(longitude);
		mItem.setLatitude(latitude);
		memorandum_location.setText(location);
	}

	protected void showMemorandumNoticeTime(int isRemind, long noticeTime) {
		// Example: isRemind 1 with noticeTime 0 shows the current time in seconds and opens the
		// time row; isRemind 0 hides the row.
		memorandum_notice_time_switch.setIsLeft(isRemind == 0);
		mItem.setIsRemind(isRemind);
		if (mItem.getIsRemind() == 1) {
			memorandum_notice_time_switch.setIsLeft(false);
			showMemorandumNoticeTime(noticeTime == 0 ? System
					.currentTimeMillis() / 1000 : noticeTime);
			memorandum_notice_time_layout.setVisibility(View.VISIBLE);
		} else {
			memorandum_notice_time_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Times are kept in seconds and multiplied by 1000 for display; 0 leaves the previous text in
	 * place.
	 */
	private void showMemorandumNoticeTime(long noticeTime) {
		mItem.setNoticeTime(noticeTime);
		if (noticeTime > 0) {
			memorandum_notice_time
					.setText(ApplyLogic.getApplyDate(noticeTime * 1000));
		}
	}

	private void hideKeyBoard() {
		AndroidSystem.getIntent()
				.onHideInputKeyboard(this, memorandum_edit);
	}

	/**
	 * Called by the logic after it restores cached pictures.
	 */
	public void onUpdatePicShowUI() {
		uploadManager.updatePicShow();
		judgeCompleteBtn();
	}

	class MyListsner implements View.OnClickListener, TextWatcher,
			DateTimePickerMenu.OnDateTimeListener,
			SlipButtonOnChangedListener, LebelPopup.LebelSelecteListener,
			ChildGridView.OnChildScrollListener,
			PicAndFileUploadManager.UploadInterface {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				hideKeyBoard();
				if (isCreateNew) {
					mLogic.saveCache();
				}
				finish();
				break;
			case R.id.complete_text:
				hideKeyBoard();
				// Uploading starts only with text or a picture; submitting follows in
				// onUploadComplete.
				if (mLogic.judgeInput(mItem.getContent().trim())) {
					uploadManager.onUploadFile();
				}
				break;
			case R.id.memorandum_type_layout:
				hideKeyBoard();
				lebelPopup.onShow(false);
				break;
			case R.id.memorandum_location:
				hideKeyBoard();
				Intent intent = new Intent(CreateMemorandumActivity.this,
						LocationMapActivity.class);
				intent.putExtra("latitude", mItem.getLatitude());
				intent.putExtra("longitude", mItem.getLongitude());
				// Request code 1; the picker's answer is recognised in onActivityResult by result
				// code 200, not by this code.
				startActivityForResult(intent, 1);
				break;
			case R.id.memorandum_notice_time:
				hideKeyBoard();
				// The empty tag is passed through, and the picker opens at the current notice time
				// in seconds.
				dateMenu.onShowMenu("", mItem.getNoticeTime());
				break;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: pasting to 503 characters keeps the first 500, and setText re-enters this
			// method with 500, which passes unchanged.
			String str = s.toString();
			if (str.length() > maxLen) {
				str = str.substring(0, maxLen);
				memorandum_edit.setText(str);
				memorandum_edit.setSelection(memorandum_edit.getText()
						.length());
				TeamToast.getToast(CreateMemorandumActivity.this).showToast(
						R.string.input_limit_tips);
			}
			mItem.setContent(str);
			judgeCompleteBtn();
		}

		@Override
		public void onDateTime(String tag, long time) {
			// Divided by 1000 to give the seconds kept in mItem, so the picker time is taken as
			// milliseconds.
			showMemorandumNoticeTime(time / 1000);
		}

		@Override
		public void OnSlipChanged(View v, boolean isLeft) {
			// Right means reminder on. The guards skip repeated callbacks on the same side, so a
			// time already chosen is not reset to now.
			if (!isLeft) {
				if (mItem.getIsRemind() != 1) {
					mItem.setIsRemind(1);
					mItem.setNoticeTime(System.currentTimeMillis() / 1000);
					memorandum_notice_time.setText(ApplyLogic
							.getApplyDate(mItem.getNoticeTime() * 1000));
					memorandum_notice_time_layout
							.setVisibility(View.VISIBLE);
				}
			} else {
				if (mItem.getIsRemind() != 0) {
					mItem.setIsRemind(0);
					mItem.setNoticeTime(0);
					memorandum_notice_time.setText("");
					memorandum_notice_time_layout.setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void OnSlipTouch(View v) {

		}

		@Override
		public void onLebelSelected(int position, String lebel, boolean isLast) {
			// The last entry opens the custom label screen with type 10; onRestart reloads the
			// labels when this screen restarts.
			if (isLast) {
				Intent intent = new Intent(CreateMemorandumActivity.this,
						LebelCustomActivity.class);
				intent.putExtra("lebelMax", 0);
				intent.putExtra("lebelType", 10);
				startActivity(intent);
			} else {
				showMemorandumLebel(lebel);
			}
		}

		@Override
		public void onScroll(boolean isScroll) {
			// True only while the grid scrolls and there are more than 9 labels.
			myScroll.isTouchEvent = isScroll && lebelManager.getLebelSize() > 9;
		}

		@Override
		public void onUploadComplete() {
			// Runs once uploads finish; the server reply comes back through MyReceiver.
			mLogic.submitMemorandum();
		}

	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type",
						0);
				switch (type) {
				// reply to a memorandum submission
				case 170:
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					// The upload dialog is closed before the reply is handled, whether it reports
					// success or failure.
					uploadManager.cancelDialog();
					mLogic.submitMemorandumRet(json, isCreateNew);
					break;
				}
			}
		}
	}
}
