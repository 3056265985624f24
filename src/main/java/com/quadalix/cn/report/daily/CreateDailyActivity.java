/*
 * Runs the screen for writing a daily report: it builds the form and routes every click, text
 * change, label-grid and upload callback into one inner listener. Decisions and storage go to
 * CreateDailyLogic. The draft is saved by a timer, by the back image and by the back key. Pressing
 * complete first runs the upload manager, and the report is sent only from onUploadComplete. The
 * label list is rebuilt on creation and on every restart, and a chosen label that is no longer in
 * the list is cleared.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.lebelmanager.LebelCustomActivity;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;
import com.quadalix.view.MyScrollView;

import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class CreateDailyActivity extends MyActivity {

	private LebelPopup lebelPopup;
	
	private TextView lederName, copy_name, lebelText;
	private EditText create_edit;
	
	private MyScrollView myScroll;
	private LebelManager lebelManager;

	private Timer timer;
	private CreateDailyLogic mLogic;
	private CreateDailyReceiver receiver;
	
	private PicAndFileUploadManager uploadManager;
	
	private View mView;
	
	/**
	 * Upper bound on report text length, enforced in onTextChanged.
	 */
	private final int maxLen = 2000;
	
	public static final String CREATETASK_GOT = "Got";
	public static final String CREATETASK_STAFF = "STAFF";
	public static final String Intent_IsFrom_Daily = "isFromDaily";
	public static final int CREATETASK_TYPE = 100;
	public static final int RequestCode = 0xff00;
	public static final int ResultCode_SendDailySuccess = 0xff01;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before the layout exists and unregistered in onDestroy, so both calls must
		// stay paired.
		receiver = new CreateDailyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		registerReceiver(receiver, filter);
		
		mView = View.inflate(this, R.layout.activity_create_daily, null);
		setContentView(mView);

		init();
	}
	
	@Override
	protected void onRestart() {
		// Returning from the custom-label editor reloads the list so new labels appear; if the
		// shown label was removed there, it is cleared and cannot be sent.
		initLebelData();
		lebelPopup.onShow(true);
		if (!lebelManager.isContainsLebel(lebelText.getText().toString().trim())) {
			lebelText.setText("");
		}
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Stops the draft timer so its thread does not keep firing after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic handles the two people pickers and sends any other result back through
		// onPicSelectedResult to the upload manager.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data) {
		uploadManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key saves the draft the same way the back image does, then default
			// handling closes the screen.
			mLogic.saveDailyCache(lebelText.getText().toString().trim(), create_edit.getText().toString().trim());
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		lederName = (TextView) findViewById(R.id.leder_name);
		copy_name = (TextView) findViewById(R.id.copy_name);
		lebelText = (TextView) findViewById(R.id.report_lebel);
		create_edit = (EditText) findViewById(R.id.create_daily_edit);
		
		ImageView report_lebel_triangle = (ImageView) findViewById(R.id.report_lebel_triangle);
		LinearLayout report_lebel_layout = (LinearLayout) findViewById(R.id.report_lebel_layout);
		ChildGridView report_lebel_grid = (ChildGridView) findViewById(R.id.report_lebel_grid);
		ImageView report_lebel_arrowImg = (ImageView) findViewById(R.id.report_lebel_arrowImg);
		myScroll = (MyScrollView) findViewById(R.id.myScroll);
		
		// One listener object serves every callback type, so it must exist before the popup and
		// the upload manager, which are both given it.
		myListener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(myListener);
		findViewById(R.id.complete_text).setOnClickListener(myListener);
		lederName.setOnClickListener(myListener);
		copy_name.setOnClickListener(myListener);
		findViewById(R.id.report_content_layout).setOnClickListener(myListener);
		create_edit.addTextChangedListener(myListener);
		report_lebel_grid.setOnChildScrollListener(myListener);
		
		lebelManager = new LebelManager();
		// Labels are loaded before the popup is built, because the popup is given the same
		// manager.
		initLebelData();
		lebelPopup = new LebelPopup(this, myListener, report_lebel_triangle, report_lebel_layout, 
				report_lebel_grid, report_lebel_arrowImg, lebelManager);
		
		// Must be created before the upload manager, which is given the logic's image and file
		// lists.
		mLogic = new CreateDailyLogic(this);
		
		uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4, 9, 
				mLogic.getImageUrls(), 20, mLogic.getFilePaths(), myListener, true, true, true);
		
		// The draft is restored only after every view and the upload manager exist, because
		// restoring writes to them and refreshes the attachment views.
		mLogic.getDailyCache();
		// Save the draft every five seconds
		timer = new Timer();
		// The first save happens 5 s after start, then every 5 s; the Timer's thread hands it to
		// the UI thread.
		timer.schedule(mTask, 5000, 5000);
	}
	
	private MyListener myListener;
	
	private TimerTask mTask = new TimerTask() {
		
		@Override
		public void run() {
			// The views are read and the draft saved on the UI thread, never alongside the other
			// saves or the send; a tick that comes once the screen is finishing saves nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing())
						mLogic.saveDailyCache(lebelText.getText().toString().trim(),
								create_edit.getText().toString().trim());
				}
			});
		}
	};
	
	protected void cancelSaveTask(){
		// Called by the logic after a successful send, so no later tick writes the draft again
		// once it has been deleted.
		timer.cancel();
	}
	
	private void initLebelData(){
		// Clearing first keeps repeated calls from onRestart from duplicating entries. The order
		// is system labels from resources, then the labels the database returns for this team and
		// user, then the fixed final entry.
		lebelManager.clearLebelData();
		String[] sysLebels = getResources().getStringArray(R.array.report_lebel);
		for (int i = 0; i < sysLebels.length; i++) {
			lebelManager.addLebel(sysLebels[i]);
		}
		TeamApplication ta = (TeamApplication)getApplication();
		ta.getSQLiteHelper().queryLebel(this, ta.getUserInfo().getTeamId(),
				ta.getUserInfo().getUserId(), 20, lebelManager);
		
		lebelManager.addLebel("自定义");
	}
	
	protected void showDailyCache(String content){
		create_edit.setText(content);
		// Puts the cursor after the restored text.
		create_edit.setSelection(content.length());
	}
	
	protected void showDailyTitle(String lebel) {
		// A cached label that is no longer in the list is dropped rather than shown.
		if (!lebelManager.isContainsLebel(lebel)) {
			lebelText.setText("");
		}
		else {
			lebelText.setText(lebel);
		}
	}
	
	protected void showLederName(String name) {
		lederName.setText(name);
	}
	
	protected void showCopyUserName(String name) {
		copy_name.setText(name);
	}
	
	private void hideKeyBoard(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, create_edit);
	}
	
	protected void recvSendDailyResult(String json) {
		// Closes the upload dialog, then passes the current trimmed label and text, which the
		// logic uses when it handles the reply.
		uploadManager.cancelDialog();
		String title = lebelText.getText().toString().trim();
		String content = create_edit.getText().toString().trim();
		mLogic.recvSendDailyResult(json, title, content);
	}
	
private class MyListener implements View.OnClickListener, TextWatcher, LebelPopup.LebelSelecteListener,
		ChildGridView.OnChildScrollListener, PicAndFileUploadManager.UploadInterface{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				hideKeyBoard();
				mLogic.saveDailyCache(lebelText.getText().toString().trim(), create_edit.getText().toString().trim());
				finish();
				break;
			case R.id.complete_text:
				hideKeyBoard();
				// The report is not sent here; the upload starts, and its completion callback
				// sends the report.
				if (mLogic.onJudgeInput(lebelText.getText().toString().trim(), create_edit.getText().toString().trim())) {
					uploadManager.onUploadFile();
				}
				break;
			case R.id.leder_name:
				hideKeyBoard();
				mLogic.onGotExecutors();
				break;
			case R.id.copy_name:
				hideKeyBoard();
				mLogic.onGotCopyUser();
				break;
			case R.id.report_content_layout:
				hideKeyBoard();
				lebelPopup.onShow(false);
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
			// Caps content at maxLen. Pasting 2,050 characters keeps the first 2,000, moves the
			// cursor to the end and shows a tip. The setText call triggers this watcher again, but
			// the text is then 2,000 long, so it stops.
			if (str.length() > maxLen) {
				str = str.substring(0, maxLen);
				create_edit.setText(str);
				create_edit.setSelection(str.length());
				TeamToast.getToast(CreateDailyActivity.this).showToast(R.string.input_limit_tips);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onLebelSelected(int position, String lebel, boolean isLast) {
			// The last grid entry opens the custom-label editor instead of selecting a label;
			// coming back from it triggers onRestart.
			if (isLast) {
				Intent intent = new Intent(CreateDailyActivity.this, LebelCustomActivity.class);
				intent.putExtra("lebelMax", 15);
				intent.putExtra("lebelType", 20);
				startActivity(intent);
			}
			else {
				lebelText.setText(lebel);
			}
		}

		@Override
		public void onScroll(boolean isScroll) {
			// The outer scroll view's flag is set only while the grid scrolls and holds more than
			// nine labels; with nine or fewer it stays false.
			myScroll.isTouchEvent = isScroll && lebelManager.getLebelSize() > 9;
		}

		@Override
		public void onUploadComplete() {
			// Unlike the check on complete, this text is not trimmed before sending.
			mLogic.onSendDailyReport(lebelText.getText().toString(), create_edit.getText().toString());
		}
		
	}
	
	protected void updatePicShow(){
		uploadManager.updatePicShow();
	}

	protected void updateFileShow(){
		uploadManager.updateFileShow();
	}
	
	protected void onGetTeamEmployeeList() {
		mLogic.onGetTeamEmployeeList();
	}

}
