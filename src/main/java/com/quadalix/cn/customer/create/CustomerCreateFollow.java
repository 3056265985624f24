/*
 * Screen for writing a follow-up record. The user picks a follow label from a popup, writes up to
 * 500 characters, can pick a location and a related business or customer, attaches pictures or
 * files, then submits. One inner listener handles clicks, label choice, grid scrolling, text
 * changes and upload completion. Saving takes two steps: the complete button runs judgeInput and
 * starts the upload, then onUploadComplete submits the current label and text.
 * CustomerCreateFollowLogic owns the data and a receiver that is registered at the end of init and
 * released in onDestroy.
 */
package com.quadalix.cn.customer.create;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;
import com.quadalix.view.MyScrollView;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class CustomerCreateFollow extends MyActivity{

	private TextView bus_Text, ctm_Text;
	private ImageView  bus_Line, ctm_Line;
	private TextView relate_lebel_text, bus_relate_text, follow_type, follow_location;
	private EditText follow_edit;
	private LebelPopup lebelPopup;
	private LebelManager lebelManager;
	private PicAndFileUploadManager uploadManager;
	private CustomerCreateFollowLogic mLogic;
	private MyScrollView myScroll;
	/**
	 * follow_str is the last accepted trimmed text, restored when input goes over maxLen.
	 */
	private final int maxLen = 500;
	private String follow_str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = View.inflate(this, R.layout.customer_create_follow, null);
		setContentView(mainView);
		init(mainView);
	}
	
	@Override
	protected void onDestroy() {
		// mLogic is created in init during onCreate, so it exists here.
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is by result code, since both pickers are started with request code 1. 10084
		// comes from the business picker and 200 from the map. Every other result goes to the
		// upload manager.
		switch (resultCode) {
		case 10084:
			if(data != null){
				mLogic.onShowBusiness(data);
			}
			break;
		case 200:
			if (data != null) {
				// Missing coordinates default to 0, the same value the map launch treats as unset.
				double latitude = data.getDoubleExtra("latitude", 0);
				double longitude = data.getDoubleExtra("longitude", 0);
				String addressName = data.getStringExtra("addressName");
				mLogic.setAddressInfo(longitude, latitude, addressName);
				follow_location.setText(addressName);
			}
			break;
		default:
			uploadManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	private void init(View mainView){
		relate_lebel_text = (TextView) findViewById(R.id.relate_lebel_text);
		bus_Text = (TextView) findViewById(R.id.bus_text);
		bus_Line = (ImageView) findViewById(R.id.bus_line);
		ctm_Text = (TextView) findViewById(R.id.ctm_text);
		ctm_Line = (ImageView) findViewById(R.id.ctm_line);
		bus_relate_text = (TextView) findViewById(R.id.bus_relate_text);
		follow_type = (TextView) findViewById(R.id.follow_type);
		follow_edit = (EditText) findViewById(R.id.follow_edit);
		follow_location = (TextView) findViewById(R.id.follow_location);
		
		ImageView report_lebel_triangle = (ImageView) findViewById(R.id.follow_lebel_triangle);
		LinearLayout report_lebel_layout = (LinearLayout) findViewById(R.id.follow_lebel_layout);
		ChildGridView report_lebel_grid = (ChildGridView) findViewById(R.id.follow_lebel_grid);
		ImageView report_lebel_arrowImg = (ImageView) findViewById(R.id.follow_arrowImg);

		myScroll = (MyScrollView) findViewById(R.id.myScroll);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.complete_text).setOnClickListener(listener);
		findViewById(R.id.bus_relate_layout).setOnClickListener(listener);
		findViewById(R.id.follow_type_layout).setOnClickListener(listener);
		findViewById(R.id.bus_layout).setOnClickListener(listener);
		findViewById(R.id.ctm_layout).setOnClickListener(listener);
		
		report_lebel_grid.setOnChildScrollListener(listener);
		follow_location.setOnClickListener(listener);
		follow_edit.addTextChangedListener(listener);
		
		lebelManager = new LebelManager();
		// Labels are loaded before the popup is built, because the popup is given the label
		// manager.
		initLebelData();
		
		lebelPopup = new LebelPopup(this, listener,
				report_lebel_triangle, report_lebel_layout,
				report_lebel_grid, report_lebel_arrowImg, lebelManager);
		lebelPopup.onShow(false);//设置默认不显示多选框
		
		// The logic must exist before the upload manager, which takes its image url list. The
		// receiver is registered last.
		mLogic = new CustomerCreateFollowLogic(this);
		uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4,
				9, mLogic.getImageUrls(), 0, null, listener, true, true, false);
		mLogic.registerReceiver();
	}
	
	class MyListener implements View.OnClickListener, ChildGridView.OnChildScrollListener, 
	LebelPopup.LebelSelecteListener, TextWatcher, PicAndFileUploadManager.UploadInterface{
		@Override
		public void onClick(View v) {
			// Every click first hides the soft keyboard.
			onHideInputKeyboard();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.complete_text:
				String tag = follow_type.getText().toString();
				String customer_follow = follow_edit.getText().toString();
				// Nothing is sent here; the upload runs only after validation, and submission
				// follows in onUploadComplete.
				if(mLogic.judgeInput(tag, customer_follow)){
					uploadManager.onUploadFile();
				}
				break;
			case R.id.bus_layout:
				showPage(0);
				break;
			case R.id.ctm_layout:
				showPage(1);
				break;
			case R.id.bus_relate_layout:
				Intent intent = new Intent(CustomerCreateFollow.this, BusinessSelectActivity.class);
				intent.putExtra("business_id", mLogic.getProBusinessId());
				intent.putExtra("customer_id", mLogic.getCustomerId());
				// Passes the selected tab index, 0 for business and 1 for customer.
				intent.putExtra("modify_type", mLogic.getCurrIdx());
				startActivityForResult(intent, 1);
				break;
			case R.id.follow_type_layout:
				lebelPopup.onShow(false);
				break;
			case R.id.follow_location:
				Intent intent2 = new Intent(CustomerCreateFollow.this, LocationMapActivity.class);
				// A coordinate of exactly 0 is sent as an empty string; otherwise it is sent as
				// its decimal text, e.g. 31.2 becomes "31.2".
				intent2.putExtra("latitude", mLogic.getLatitude() == 0 ? "" : "" + mLogic.getLatitude());
				intent2.putExtra("longitude", mLogic.getLongitude() == 0 ? "" : "" + mLogic.getLongitude());
				startActivityForResult(intent2, 1);
				break;
			}
		}
		
		@Override
		public void onLebelSelected(int position, String lebe, boolean isUpdate) {
			follow_type.setText(lebe);
		}
		
		
		@Override
		public void onScroll(boolean isScroll) {//滚动
			// The outer scroll view lets the label grid take scroll gestures only when there are
			// more than 9 labels.
			myScroll.isTouchEvent = isScroll && lebelManager.getLebelSize() > 9;
		}
		
		// 监听输入框改变
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String info = s.toString();
			// The untrimmed length is checked but the trimmed text is kept. For 501 characters the
			// previous text is put back; that setText calls this watcher again and is accepted
			// because it is within the limit.
			if (info.length() > maxLen) {
				follow_edit.setText(follow_str);
				follow_edit.setSelection(follow_edit.getText().length());
				TeamToast.getToast(CustomerCreateFollow.this).showToast(R.string.input_limit_tips);

			} else {
				follow_str = info.trim();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void onUploadComplete() {
			// Text and label are read again at completion, so edits made during the upload are
			// included.
			String tag = follow_type.getText().toString();
			String customer_follow = follow_edit.getText().toString();
			mLogic.submit(tag, customer_follow);
		}
		
	}
	
	/**
	 * Hides the tab bar and the related-business row.
	 */
	protected void onHideRelateBus(){
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		findViewById(R.id.bus_relate_layout).setVisibility(View.GONE);
		findViewById(R.id.space_line).setVisibility(View.VISIBLE);
	}
	
	protected void onShowBusName(String name){
		bus_relate_text.setText(name);
	}
	
	private void initLebelData() {
		lebelManager.clearLebelData();
		String[] report_lebels = getResources().getStringArray(R.array.follow_lebe);
		for (int i = 0; i < report_lebels.length; i++) {
			lebelManager.addLebel(report_lebels[i]);
		}
	}
	
	protected void cancelDialog(){
		uploadManager.cancelDialog();
	}
	
	private void onHideInputKeyboard() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, follow_edit);
	}
	
	private void showPage(int page){
		// Does nothing when the tab is already selected. Otherwise it updates the logic's index,
		// notifies it, and swaps the highlight colours so the chosen tab is blue.
		if(mLogic.getCurrIdx() != page){
			mLogic.setCurrIdx(page);
			mLogic.onChoiseChange();
			Resources resource = getResources();
			if(page == 0){
				relate_lebel_text.setText("选择跟单:");
				bus_Text.setTextColor(resource.getColor(R.color.text_129cff));
				bus_Line.setBackgroundColor(resource.getColor(R.color.item_line_129cff));
				
				ctm_Text.setTextColor(resource.getColor(R.color.text_989898));
				ctm_Line.setBackgroundColor(resource.getColor(R.color.item_line_dce1e8));
			}else if(page == 1){
				relate_lebel_text.setText("选择客户:");
				bus_Text.setTextColor(resource.getColor(R.color.text_989898));
				bus_Line.setBackgroundColor(resource.getColor(R.color.item_line_dce1e8));
				
				ctm_Text.setTextColor(resource.getColor(R.color.text_129cff));
				ctm_Line.setBackgroundColor(resource.getColor(R.color.item_line_129cff));
			}
		}
	}
}
