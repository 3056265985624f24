/*
 * Shows the team's department tree as a list, with a group bar above it and a two-entry create
 * menu. The activity creates the views and one shared listener, then hands the actual work to
 * TeamManagerLogic. The logic's receiver is registered in init and unregistered in onDestroy.
 * Protected hooks let other code refresh the list, rebuild the group bar or scroll back to the
 * first row.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuCreate;
import com.quadalix.oa.R;

public class TeamManagerActivity extends MyActivity {

	private LinearLayout group_layout;
	private ListView depart_data_list;
	private TeamManagerAdapter adapter;
	private TeamManagerLogic mLogic;
	private TeamManagerListener listener;
	private MenuCreate createMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		init();
	}

	@Override
	protected void onRestart() {
		// Redraws the list whenever the screen is returned to, so edits made elsewhere show up.
		onNotifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// mLogic is only created in init from onCreate, so this relies on onCreate having
		// completed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		ImageView menu_image = (ImageView) findViewById(R.id.menu_image);

		listener = new TeamManagerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		// The order of these entries fixes the indices that the menu's onItemClick switch uses: 0
		// creates a department, 1 an employee.
		createMenu = new MenuCreate(this, new int[] { R.string.team_create_depart, R.string.team_create_pepole },
				new int[] { R.drawable.team_create_depart_logo, R.drawable.team_create_pepole_logo }, menu_image, listener);
		// The logic must exist before the adapter, which reads its tree data. The receiver is
		// registered before initData, and the group bar is drawn last.
		mLogic = new TeamManagerLogic(this);
		adapter = new TeamManagerAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(adapter);
		mLogic.onRegisterReceiver();
		mLogic.initData();
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}

	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	class TeamManagerListener implements View.OnClickListener, MenuCreate.MenuItemClick, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.menu_image:
					createMenu.showMenu();
					break;
				case R.id.group_name_text:
					// Group bar entries carry their key in the view tag; a null tag would throw
					// here.
					mLogic.onClickGroupView(v.getTag().toString());
				default:
					break;
			}
		}

		@Override
		public void onItemClick(int idx) {
			switch (idx) {
				case 0:
					mLogic.onCreateDepart();
					break;
				case 1:
					mLogic.onCreateEmp();
					break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the row position, which matches the adapter's index into the tree id list.
			mLogic.onItemClick(arg2);
		}
	}
}
