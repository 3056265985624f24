/*
 * Base screen that shows a report form's name, creator, time limit, field list and a grid of admin
 * users, and leaves the actions of the two bottom buttons to subclasses. onCreate inflates the
 * layout, and init wires the views and builds an NbPlusAdminUserLogic. init then hands the logic's
 * single FormDataInfo to both adapters, so the list and the grid render the same object the logic
 * fills. The logic calls back into the protected onShow and onUpdate methods when its receiver
 * gets the form reply or a selection result arrives. NbPlusAdminUserSetActivity, for example, sets
 * its title and buttons after super.onCreate returns.
 */
package com.quadalix.cn.nbplustips;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.nb.report.create.CreateReportSelectAdminUserActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;
import com.quadalix.view.MyListView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;

public abstract class NbPlusAdminUserActivity extends MyActivity {

	private FrameLayout bottomRightBtn;
	private LinearLayout bottomLeftBtn,form_adminUser_layout;
	private TextView title_text,form_name_text,form_creator_name_text,
	form_report_time_text,bottomLeftBtnText,bottomRightBtnText;

	/**
	 * Created in init and used by onDestroy and onActivityResult, which both assume init has
	 * already run.
	 */
	private NbPlusAdminUserLogic logic;
	private NbPlusFormListAdapter formListAdapter;
	private NbPlusAdminUserAdapter adminUserAdapter;
	private TeamApplication ta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nbplus_form_report_invite);
		init();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the logic, which reacts only to request code 41217 paired with
		// result code 41218.
		logic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){

		title_text = (TextView) findViewById(R.id.title_text);
		form_name_text = (TextView) findViewById(R.id.form_name_text);
		form_creator_name_text = (TextView) findViewById(R.id.form_creator_name_text);
		form_report_time_text = (TextView) findViewById(R.id.form_report_time_text);
		MyListView form_list = (MyListView) findViewById(R.id.form_list);
		form_adminUser_layout = (LinearLayout) findViewById(R.id.form_adminUser_layout);
		MyGridView form_adminUser_grid = (MyGridView) findViewById(R.id.form_adminUser_grid);
		bottomLeftBtn = (LinearLayout) findViewById(R.id.form_left_btn);
		bottomRightBtn = (FrameLayout) findViewById(R.id.form_right_btn);
		bottomLeftBtnText = (TextView) findViewById(R.id.form_left_text);
		bottomRightBtnText = (TextView) findViewById(R.id.form_right_text);

		// One transparent drawable is the selector for both the list and the grid, so taps leave
		// no highlight.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		form_list.setSelector(cd);
		form_adminUser_grid.setSelector(cd);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		bottomLeftBtn.setOnClickListener(listener);
		bottomRightBtn.setOnClickListener(listener);
		form_adminUser_grid.setOnItemClickListener(listener);

		ta = (TeamApplication) this.getApplication();
		// The logic constructor already calls onShowFormName, so form_name_text must be looked up
		// before this line.
		logic = new NbPlusAdminUserLogic(this);

		// The same FormDataInfo instance goes to both adapters and is later filled in place by the
		// logic, so notifyDataSetChanged is enough to refresh them.
		FormDataInfo dataInfo = logic.getFormDataInfo();

		formListAdapter = new NbPlusFormListAdapter(this, dataInfo);
		form_list.setAdapter(formListAdapter);
		adminUserAdapter = new NbPlusAdminUserAdapter(this,form_adminUser_grid,dataInfo);
		form_adminUser_grid.setAdapter(adminUserAdapter);

		// The receiver is registered before initData sends the request, so the reply broadcast
		// cannot arrive while nothing is listening.
		logic.registerReceiver();
		logic.initData();
	}

	protected final FormDataInfo getFormDataInfo(){
		return logic.getFormDataInfo();
	}

	/**
	 * Lets subclass logic reuse the base logic's manager; NbPlusAdminUserSetLogic takes it from
	 * here.
	 */
	protected final NbPlusTipsJsonManager getJsonManager() {
		return logic.getJsonManager();
	}

	protected void onShowFormName(String name){
		form_name_text.setText(name);
	}

	protected void onShowFormCreatorName(String name){
		form_creator_name_text.setText(name);
	}

	protected void onShowFormReportTime(String time){
		form_report_time_text.setText(getString(R.string.form_report_time_limit, time));
	}

	protected void onUpdateFormList(){
		formListAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the admin section when the adapter reports any cells and hides it when the count is 0.
	 */
	protected void onUpdateAdminUserList(){
		adminUserAdapter.notifyDataSetChanged();
		if (adminUserAdapter.getCount() > 0) {
			form_adminUser_layout.setVisibility(View.VISIBLE);
		} else {
			form_adminUser_layout.setVisibility(View.GONE);
		}
	}

	protected void onSetTitleText(String title){
		title_text.setText(title);
	}

	/**
	 * text is a string resource id; 0 means no label and clears the text instead of calling
	 * setText(0), which would look up a resource that does not exist.
	 */
	protected void onSetBottomLeftBtn(int visibility, int text) {
		bottomLeftBtn.setVisibility(visibility);
		if (text == 0) {
			bottomLeftBtnText.setText("");
		} else {
			bottomLeftBtnText.setText(text);
		}
	}

	protected void onSetBottomRightBtn(int visibility, int text) {
		bottomRightBtn.setVisibility(visibility);
		if (text == 0) {
			bottomRightBtnText.setText("");
		} else {
			bottomRightBtnText.setText(text);
		}
	}

	/**
	 * MyListener dispatches the bottom button taps here, so each subclass decides what its buttons
	 * do.
	 */
	protected abstract void onClickBottmLeftBtn();

	protected abstract void onClickBottmRightBtn();

	class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.form_left_btn:
					onClickBottmLeftBtn();
					break;
				case R.id.form_right_btn:
					onClickBottmRightBtn();
					break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Grid cells below the admin count open that user's staff profile, looked up by id in
			// the app's department data. The cell at exactly the admin count is the add cell.
			// Later cells are padding and do nothing.
			if (position < logic.getFormDataInfo().getAdminUserListSize()) {
				int user_id = logic.getFormDataInfo().getAdminUserInfo(position).getUser_id();
				StaffItem item = ta.getDepartData().getStaffMap(user_id);
				Intent intent = new Intent(NbPlusAdminUserActivity.this,StaffInfoActivity.class);
				intent.putExtra("StaffItem", item);
				startActivity(intent);
			} else if (position == logic.getFormDataInfo().getAdminUserListSize()) {
				// the cell right after the admins is the "add" button
				ArrayList<Integer> list = new ArrayList<>();
				// The current admin ids are sent so the picker can preselect them. Its reply comes
				// back under request code 41217, which NbPlusAdminUserLogic.onActivityResult
				// checks together with result code 41218.
				ArrayList<FormDataInfo.AdminUserInfo> userList = logic.getFormDataInfo().getAdminUserList();
				for (FormDataInfo.AdminUserInfo userInfo : userList) {
					list.add(userInfo.getUser_id());
				}
				Intent intent = new Intent(NbPlusAdminUserActivity.this, CreateReportSelectAdminUserActivity.class);
				intent.putExtra("key_selected_user_list", list);
				startActivityForResult(intent, 41217);
			}
		}

	}

}
