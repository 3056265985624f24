/*
 * Shows one form for approval: its name, creator, report time limit, field list, admin user grid,
 * node list and team list. NbPlusFormApprovalLogic owns a single FormDataInfo that all four
 * adapters share. The logic then calls the onShow and onUpdate methods to fill in text and refresh
 * lists. Each list section is hidden while its adapter is empty. The back-text and agree buttons
 * pass codes 2 and 1 to the logic's confirmation dialog.
 */
package com.quadalix.cn.nbplustips;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;
import com.quadalix.view.MyListView;

public class NbPlusFormApprovalActivity extends MyActivity {

	private TextView form_name_text;
	private TextView form_creator_name_text;
	private TextView form_report_time_text;

	private LinearLayout form_adminUser_layout;
	private LinearLayout form_node_layout;
	private LinearLayout form_team_layout;

	private NbPlusFormApprovalLogic logic;
	private NbPlusFormListAdapter formListAdapter;
	private NbPlusFormAdminUserAdapter adminUserAdapter;
	private NbPlusFormNodeAdapter nodeAdapter;
	private NbPlusFormTeamAdapter teamAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nbplus_form_approval);
		init();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	private void init() {

		form_name_text = (TextView) findViewById(R.id.form_name_text);
		form_creator_name_text = (TextView) findViewById(R.id.form_creator_name_text);
		form_report_time_text = (TextView) findViewById(R.id.form_report_time_text);

		MyListView form_list = (MyListView) findViewById(R.id.form_list);

		form_adminUser_layout = (LinearLayout) findViewById(R.id.form_adminUser_layout);
		MyGridView form_adminUser_grid = (MyGridView) findViewById(R.id.form_adminUser_grid);

		form_node_layout = (LinearLayout) findViewById(R.id.form_node_layout);
		MyListView form_node_list = (MyListView) findViewById(R.id.form_node_list);

		form_team_layout = (LinearLayout) findViewById(R.id.form_team_layout);
		MyListView form_team_list = (MyListView) findViewById(R.id.form_team_list);

		// One transparent drawable serves as the selector for all four lists, so tapping a row
		// shows no highlight.
		ColorDrawable cd = new ColorDrawable(0);
		form_list.setSelector(cd);
		form_adminUser_grid.setSelector(cd);
		form_node_list.setSelector(cd);
		form_team_list.setSelector(cd);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.form_back_text).setOnClickListener(listener);
		findViewById(R.id.form_agree_text).setOnClickListener(listener);

		// The logic must exist before the adapters, because every adapter takes its FormDataInfo
		// from it.
		logic = new NbPlusFormApprovalLogic(this);
		FormDataInfo dataInfo = logic.getDataInfo();

		formListAdapter = new NbPlusFormListAdapter(this, dataInfo);
		form_list.setAdapter(formListAdapter);

		adminUserAdapter = new NbPlusFormAdminUserAdapter(this, dataInfo, form_adminUser_grid);
		form_adminUser_grid.setAdapter(adminUserAdapter);

		nodeAdapter = new NbPlusFormNodeAdapter(this, dataInfo, form_node_list);
		form_node_list.setAdapter(nodeAdapter);

		teamAdapter = new NbPlusFormTeamAdapter(this, dataInfo);
		form_team_list.setAdapter(teamAdapter);

		// The receiver is registered before initData runs, so broadcasts that arrive after
		// initData already find it.
		logic.registerReceiver();
		logic.initData();
	}

	protected void onShowFormName(String name) {
		form_name_text.setText(name);
	}

	protected void onShowFormCreatorName(String name) {
		form_creator_name_text.setText(name);
	}

	protected void onShowFormReportTime(String time) {
		// The time text is placed into the report-time-limit format string, not shown bare.
		form_report_time_text.setText(getString(R.string.form_report_time_limit, time));
	}

	protected void onUpdateFormList() {
		formListAdapter.notifyDataSetChanged();
	}

	/**
	 * The admin grid pads its count to whole rows, so any user at all, even one (four cells),
	 * shows the section. Zero users hide it.
	 */
	protected void onUpdateFormAdminUser() {
		adminUserAdapter.notifyDataSetChanged();
		if (adminUserAdapter.getCount() > 0) {
			form_adminUser_layout.setVisibility(View.VISIBLE);
		} else {
			form_adminUser_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The node section is hidden while its adapter reports no rows and shown once it has any.
	 */
	protected void onUpdateFormNode() {
		nodeAdapter.notifyDataSetChanged();
		if (nodeAdapter.getCount() > 0) {
			form_node_layout.setVisibility(View.VISIBLE);
		} else {
			form_node_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The team section is visible only while its adapter reports at least one row.
	 */
	protected void onUpdateFormTeam() {
		teamAdapter.notifyDataSetChanged();
		if (teamAdapter.getCount() > 0) {
			form_team_layout.setVisibility(View.VISIBLE);
		} else {
			form_team_layout.setVisibility(View.GONE);
		}
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closing the screen sends no answer. The back text sends code 2 and the agree text
			// sends code 1, both through the logic's confirmation dialog.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.form_back_text:// 驳回
				logic.approvalFormTipsDialog(2);
				break;

			case R.id.form_agree_text:// 通过
				logic.approvalFormTipsDialog(1);
				break;

			default:
				break;
			}
		}
	}

}
