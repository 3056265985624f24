/*
 * onCreateView inflates the layout, and init wires the views, builds the module sections, loads
 * WorkLogic's data and shows the last punch. Later updates take two routes: onResume and reply 294
 * call initShowData on WorkItemManger and have each WorkModulItem redraw, while a version change
 * rebuilds the sections from scratch. The fixed grid reads its entries from WorkLogic.getWorkList
 * each time it draws. The public entry points check mView first, so replies that arrive before the
 * view exists are ignored.
 */
package com.quadalix.cn.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.versionmodul.VersionFactory;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * Tab 2 of the main screen: the sign-in shortcut with today's last punch (WorkLogic), and the work
 * entries: one grid section per module of the team's version (WorkItemManger), or the fixed grid
 * of WorkInfoLogic while no module is known; teams of the free edition see the way to upgrade.
 */
public class WorkFragment extends Fragment {

	/**
	 * Null until onCreateView; because init sets mLogic and the other helpers right after, a null
	 * mView also means those helpers are still null.
	 */
	private View mView;
	private WorkLogic mLogic;
	private WorkItemManger mItemManger;
	/**
	 * The sections now on screen, kept so onNotifyModul can refresh them without rebuilding them.
	 */
	private ArrayList<WorkModulItem> mModulItems = new ArrayList<WorkModulItem>();

	private LinearLayout modul_layout;
	private MyGridView work_grid;
	private TextView sign_time_text;
	private View sign_clock_layout;
	private TextView pay_type_up_text;
	private WorkGridAdapter mGridAdapter;
	private WorkListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_work, container, false);
		init();
		return mView;
	}

	private void init() {
		listener = new WorkListener();
		modul_layout = (LinearLayout) mView.findViewById(R.id.modul_layout);
		work_grid = (MyGridView) mView.findViewById(R.id.work_grid);
		sign_time_text = (TextView) mView.findViewById(R.id.sign_time_text);
		sign_clock_layout = mView.findViewById(R.id.sign_clock_layout);
		mView.findViewById(R.id.sign_calendar_text).setOnClickListener(listener);
		pay_type_up_text = (TextView) mView.findViewById(R.id.pay_type_up_text);
		pay_type_up_text.setOnClickListener(listener);

		// mLogic is created before the grid adapter because the adapter's getCount reads
		// mLogic.getWorkList; onInitModul below also needs mItemManger and pay_type_up_text from
		// above.
		mLogic = new WorkLogic(this);
		mItemManger = new WorkItemManger(getActivity());
		mGridAdapter = new WorkGridAdapter();
		// A transparent selector removes the default highlight behind a tapped cell.
		work_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		work_grid.setAdapter(mGridAdapter);
		work_grid.setOnItemClickListener(listener);

		onInitModul();
		mLogic.onInitData();
		mLogic.onShowSign();
	}

	@Override
	public void onResume() {
		super.onResume();
		// ActivityWorkMore may have changed which entries are shown.
		onNotifyModul();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mLogic is set only in init, so without a view it is still null and the call has to be
		// skipped.
		if (mView != null) {
			mLogic.onShowSign();
		}
	}

	/**
	 * Builds one section per module of the team's version, again when the modules changed.
	 */
	private void onInitModul() {
		// Called from init and from onRevVersionModul; everything built earlier is removed first,
		// so running it again never duplicates sections.
		ArrayList<String> modulList = VersionFactory.getIntence(getActivity()).getModulList();
		modul_layout.removeAllViews();
		mModulItems.clear();
		// initShowData runs before any section is created, so each new WorkModulItem reads the
		// manager's current state when notifyDataChanged is called.
		mItemManger.initShowData();
		for (int i = 0; i < modulList.size(); i++) {
			WorkModulItem item = new WorkModulItem(getActivity(), modulList.get(i), mItemManger);
			mModulItems.add(item);
			modul_layout.addView(item.getView());
			item.notifyDataChanged();
		}
		// The fixed grid stands in while the version has not given any module.
		work_grid.setVisibility(mModulItems.isEmpty() ? View.VISIBLE : View.GONE);
		// Teams of the free edition (pay type 10) are offered the upgrade.
		TeamApplication ta = (TeamApplication) getActivity().getApplication();
		pay_type_up_text.setVisibility(ta.getUserInfo().getTeam_pay_type() == 10 ? View.VISIBLE : View.GONE);
	}

	private void onNotifyModul() {
		// This guard prevents use of mItemManger before init has created it.
		if (mView == null) {
			return;
		}
		// Same order as in onInitModul: the manager is refreshed first, then each section redraws
		// from it.
		mItemManger.initShowData();
		for (WorkModulItem item : mModulItems) {
			item.notifyDataChanged();
		}
	}

	protected void onNotifyDataSetChanged() {
		// Before init the adapter is null and the call does nothing.
		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
	}

	protected void onShowTime(String time) {
		sign_time_text.setText(time);
	}

	/**
	 * Today's punches are known: the shortcut starts the next punch.
	 */
	protected void onSetClick() {
		// Until this runs the punch shortcut has no listener, so taps on it do nothing.
		sign_clock_layout.setOnClickListener(listener);
	}

	/**
	 * Reply 362 (today's punches), 360 (work-day config) or 361 (a punch): shows the last punch.
	 */
	public void onRevGetTodaySignedInfo() {
		if (mView != null) {
			mLogic.onShowSign();
		}
	}

	/**
	 * Reply 294 (sign managers): the sign-manager entry shows or hides.
	 */
	public void onRevSignManagerUserList() {
		if (mView != null) {
			// WorkLogic updates its items first, so the sections that redraw next see the change.
			mLogic.onInitItem();
			onNotifyModul();
		}
	}

	/**
	 * The version's modules were worked out after login: the sections are built anew.
	 */
	public void onRevVersionModul() {
		if (mView != null) {
			onInitModul();
		}
	}

	private class WorkListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			// Only the three views registered in init reach this method; grid taps arrive through
			// onItemClick.
			switch (v.getId()) {
			case R.id.sign_clock_layout:
				mLogic.onSignClock();
				break;
			case R.id.sign_calendar_text:
				mLogic.onGotSign();
				break;
			case R.id.pay_type_up_text:
				mItemManger.onGotoPayTypeUp();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is that of the grid cell, which is an index into mLogic.getWorkList as
			// the adapter draws it.
			mLogic.onItemClick(position);
		}
	}

	private class WorkGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and the cells read getWorkList on every call, so after WorkLogic changes
			// the list, onNotifyDataSetChanged is enough to redraw the grid.
			return mLogic.getWorkList().size();
		}

		@Override
		public Object getItem(int position) {
			return mLogic.getWorkList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; because text and image are set on every call, nothing
			// from a previous cell shows through.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_work_griditem, null);
			}
			WorkItem item = mLogic.getWorkList().get(position);
			((TextView) convertView.findViewById(R.id.item_text)).setText(item.getText());
			((ImageView) convertView.findViewById(R.id.item_img)).setImageResource(item.getDrawable());
			return convertView;
		}
	}
}
