/*
 * First step of creating a report: the user enters a title, a report time, the admin users and one
 * or more column rows, each with a name and a unit. The activity holds the views, and
 * CreateReportLogic holds the admin list. The grid adapter reads that list directly, so changes
 * made by the logic appear once onUpdateAdminUser runs. Every child result goes to
 * CreateReportLogic.onActivityResult, including time selection, admin selection and the finished
 * report. "Next" asks the logic to validate the form and build the report from getFormName,
 * getFormTime and onSetFormData.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.nb.NBColumnItem;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateReportActivity extends MyActivity {

	public static final int request_code = 257;
	public static final int result_code = 258;
	public static final String key_form_id = "key_form_id";

	private EditText form_name;
	private TextView form_report_time;
	private LinearLayout form_container;

	private TeamApplication ta;
	private TeamToast toast;
	private CreateReportLogic logic;
	private NbAdminUserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_create);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result to the logic whatever its request code, and the logic decides what
		// to do by the codes.
		logic.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The logic must exist before the adapter, because the adapter is given the logic's admin
	 * list, which starts with the current user. One column row is added at the end, so the form
	 * opens with a row to fill.
	 */
	private void init(){
		form_name = (EditText) findViewById(R.id.form_name_edit);
		form_report_time = (TextView) findViewById(R.id.form_report_time_text);
		form_container = (LinearLayout) findViewById(R.id.form_container);
		MyGridView adminUser_grid = (MyGridView) findViewById(R.id.form_adminUser_grid);
		adminUser_grid.setSelector(new ColorDrawable(0));

		MyListener listener = new MyListener();
		// Limits the title to 14 characters.
		form_name.addTextChangedListener(new MyTextWatcher(form_name, 14));
		adminUser_grid.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.next_text).setOnClickListener(listener);
		findViewById(R.id.add_item_btn).setOnClickListener(listener);
		findViewById(R.id.form_report_time_layout).setOnClickListener(listener);

		ta = (TeamApplication) getApplication();
		toast = TeamToast.getToast(this);
		logic = new CreateReportLogic(this);
		adapter = new NbAdminUserAdapter(this, adminUser_grid, logic.getAdminUserList());
		adminUser_grid.setAdapter(adapter);

		addFormItem();
	}

	/**
	 * Inflates one column row that has its own delete listener. Its name field is limited to 10
	 * characters and its unit field to 5.
	 */
	private void addFormItem(){
		View child = View.inflate(this, R.layout.child_item_nb_create_report, null);
		EditText et_name = (EditText) child.findViewById(R.id.item_name);
		EditText et_unit = (EditText) child.findViewById(R.id.item_unit);

		ItemListener itemListener = new ItemListener(child);
		child.findViewById(R.id.delete_text).setOnClickListener(itemListener);
		et_name.addTextChangedListener(new MyTextWatcher(et_name, 10));
		et_unit.addTextChangedListener(new MyTextWatcher(et_unit, 5));
		form_container.addView(child);
	}

	protected String getFormName(){
		return form_name.getText().toString();
	}

	protected void setFormTime(String time){
		form_report_time.setText(time);
	}

	protected String getFormTime(){
		return form_report_time.getText().toString();
	}

	/**
	 * Writes each row into the report as a column keyed by its row index, counting from 0. It
	 * returns false at the first row whose name or unit is empty or only whitespace; columns from
	 * earlier rows have already been added by then. Example: rows ("Sales","kg") and ("  ","m")
	 * add column 0, then return false.
	 */
	protected boolean onSetFormData(NBReportItem mReportItem){
		for(int i = 0; i < form_container.getChildCount(); i++){
			View child = form_container.getChildAt(i);
			EditText et_name = (EditText) child.findViewById(R.id.item_name);
			EditText et_unit = (EditText) child.findViewById(R.id.item_unit);
			String name = et_name.getText().toString();
			String unit = et_unit.getText().toString();
			if(name.trim().length() == 0 || unit.trim().length() == 0){
				return false;
			}else{
				mReportItem.addColumnList(i);
				NBColumnItem item = mReportItem.getColumnMap(i);
				item.setColumn_name(name);
				item.setColumn_unit(unit);
			}
		}
		return true;
	}

	/**
	 * Called after the logic replaces the admin list contents, because the adapter holds that same
	 * list.
	 */
	protected void onUpdateAdminUser(){
		adapter.notifyDataSetChanged();
	}

	class MyListener implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.next_text:
				logic.onGotoNextStep();
				break;
			case R.id.form_report_time_layout:
				Intent intent = new Intent(CreateReportActivity.this, CreateReportSelectTimeActivity.class);
				intent.putExtra("report_time", getFormTime());
				startActivityForResult(intent, 1);
				break;
			case R.id.add_item_btn:
				addFormItem();
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions below the list size are admin users. Their id is looked up in the
			// department data to open that user's staff page.
			if(position < logic.getAdminUserListSize()){
				int user_id = logic.getAdminUserId(position);
				StaffItem item = ta.getDepartData().getStaffMap(user_id);
				Intent intent = new Intent(CreateReportActivity.this, StaffInfoActivity.class);
				intent.putExtra("StaffItem", item);
				startActivity(intent);
			}else if(position == logic.getAdminUserListSize()){
				// the cell after the last admin user opens the admin picker
				Intent intent = new Intent(CreateReportActivity.this, CreateReportSelectAdminUserActivity.class);
				// Sends the current user as a user the picker must not offer, together with the
				// current selection. The picker's result comes back with request code 41217.
				ArrayList<Integer> no_list = new ArrayList<>();
				no_list.add(ta.getUserInfo().getUserId());
				intent.putExtra("key_select_no_user_list", no_list);
				intent.putExtra("key_selected_user_list", logic.getAdminUserList());
				intent.putExtra("key_is_admin_user", true);
				startActivityForResult(intent, 41217);
			}
		}

	}

	class MyTextWatcher implements TextWatcher{

		private EditText et;
		private int max;

		public MyTextWatcher(EditText et, int max){
			this.et = et;
			this.max = max;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			final String str = s.toString();
			et.post(new Runnable() {

				@Override
				public void run() {
					if(str.length() > max){
						et.setText(str.substring(0, max));
						et.setSelection(et.getText().length());
						toast.showToast(R.string.input_limit_tips);
					}
				}
			});
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	class ItemListener implements View.OnClickListener{

		private View child;

		public ItemListener(View child){
			this.child = child;
		}

		@Override
		public void onClick(View v) {
			// Keeps at least one row. The delete button removes only the row this listener was
			// built with.
			if(form_container.getChildCount() > 1){
				form_container.removeView(child);
				form_container.postInvalidate();
			}else{
				toast.showToast("最少保留一个统计项");
			}
		}

	}

}
