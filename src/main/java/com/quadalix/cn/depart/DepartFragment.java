/*
 * Shows the department list in a CustomListView and forwards pull-to-refresh, item taps and
 * incoming server results to DepartLogic. init builds the logic before the adapter, which needs
 * it, then asks the logic to load data. Each public onRev… and update entry point does nothing
 * until onCreateView has set mView, so events arriving earlier are dropped.
 */
package com.quadalix.cn.depart;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class DepartFragment extends Fragment {

	private DepartLogic mLogic;

	private DepartListener listener;
	private CustomListView depart_data_list;

	private DepartAdapter mAdapter;
	private View mView;

	/**
	 * True from a pull-down refresh until onRevGetMiscInfo; the adapter reads it to block the
	 * search animation meanwhile.
	 */
	protected boolean isHeadLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_depart, container, false);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		// Redraws on every return to the fragment, so data changed while away is shown.
		onNotifyDataSetChanged();
		super.onResume();
	}

	private void init(){
		mLogic = new DepartLogic(this);
		listener = new DepartListener();
		depart_data_list = (CustomListView) mView.findViewById(R.id.depart_data_list);
		depart_data_list.setOnItemClickListener(listener);
		depart_data_list.setOnRefreshListner(listener);
		mAdapter = new DepartAdapter(this, mLogic, depart_data_list);
		depart_data_list.setAdapter(mAdapter);
		// A transparent selector hides the default press highlight on rows.
		depart_data_list.setSelector(new ColorDrawable(0));
		mLogic.initData(true);
	}

	protected void onNotifyDataSetChanged(){
		if(mView != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}

	protected void onChangedGroupView(){
		if(mView != null){
			mAdapter.onChangedGroupView();
		}
	}

	public void onRevTeamOrganization(String json){
		if(mView != null){
			mLogic.onRevTeamOrganization(json);
		}
	}

	public void onRevTeamEmployeeList(){
		if(mView != null){
			mLogic.onRevTeamEmployeeList();
		}
	}

	public void onRevLoginVerify(){
		if(mView != null){
			mLogic.initData(false);
		}
	}

	public void onRevGetMiscInfo(){
		if(mView != null){
			depart_data_list.onRefreshComplete();
			isHeadLoading = false;
		}
	}

	public void onUpdataTeam(){
		if(mView != null){
			mLogic.onUpdataTeam();
		}
	}
	
	public void onRevGetTeamManagerList(){
		if(mView != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	class DepartListener implements AdapterView.OnItemClickListener,
	OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting 2 maps list position 2 to 0; earlier positions, such as header rows,
			// reach onItemClick as negative values.
			mLogic.onItemClick(position - 2);
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public void onHeadLoading(boolean flag) {
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

	}
}
