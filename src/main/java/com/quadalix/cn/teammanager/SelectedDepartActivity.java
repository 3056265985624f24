/*
 * Shows a department picker that serves several callers, which choose the mode through the
 * EditType extra. The activity only builds the views and wires one listener for them.
 * SelectedDepartLogic owns the tree data, the broadcast receiver and the save action, and it
 * updates the title, the save button, the list and the group header through this activity's
 * protected methods. The order in init matters: the logic is created before the adapter that reads
 * from it, and its receiver is registered before initData can queue requests. onDestroy
 * unregisters that receiver.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class SelectedDepartActivity extends MyActivity {

	private LinearLayout group_layout;
	private ListView depart_data_list;
	private TextView team_title_text, save_text;
	private SelectedDepartListener listener;

	private SelectedDepartLogic mLogic;
	private SelectedDepartAdapter adapter;
	private ProgressDialog mProgressDialog;
	public static final String KEY_FLAG_EDIT_TYPE = "EditType";

	/**
	 * The mode values sent under KEY_FLAG_EDIT_TYPE; EmpInfoLogic opens this screen with
	 * Key_Flag_Edit_Emp_Type.
	 */
	public static final int Key_Flag_Create_Type = 0;
	public static final int Key_Flag_Create_Emp_Type = 1;
	public static final int Key_Flag_Edit_Emp_Type = 2;
	public static final int Key_Flag_Edit_Depart_Type = 3;


	/**
	 * Intent extra keys that callers use to pass the parent department id, the current department
	 * id and the staff id.
	 */
	public static final String DEPART_UP_STRING = "DepartUpId";
	public static final String DEPART_STRING = "DepartId";
	public static final String STAFFID_STRING = "StaffId";


	public static final int resultCode = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		save_text = (TextView) findViewById(R.id.save_text);
		findViewById(R.id.menu_image).setVisibility(View.INVISIBLE);
		team_title_text = (TextView) findViewById(R.id.team_title_text);

		listener = new SelectedDepartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		// The adapter's constructor stores mLogic and later calls getTreeData on it, so mLogic
		// must exist before the adapter is built.
		mLogic = new SelectedDepartLogic(this);
		adapter = new SelectedDepartAdapter(this, mLogic);
		depart_data_list.setAdapter(adapter);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic.onRegisterReceiver();
		mLogic.initData();
		// Builds the group header row inside group_layout; onChangedGroupView rebuilds it with the
		// same listener.
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onShowTitle(int resid) {
		team_title_text.setText(resid);
	}

	protected void onShowSaveVisible(int visibility) {
		save_text.setVisibility(visibility);
	}

	/**
	 * The logic calls this when the group header must be redrawn.
	 */
	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	/**
	 * One object handles back, save, group header clicks, list row clicks and progress-dialog
	 * cancellation.
	 */
	class SelectedDepartListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				SelectedDepartActivity.this.finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			case R.id.group_name_text:
				// Each group header view carries its identifying value as a tag, and the tag's
				// string form goes to the logic.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			default:
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position is passed as is; the logic maps it to its tree list.
			mLogic.onItemClick(position);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}

}
