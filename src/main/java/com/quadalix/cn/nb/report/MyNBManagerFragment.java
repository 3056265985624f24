/*
 * Hosts the managed-report list. It inflates the layout, creates MyNBManagerLogic and then
 * MyNBManagerAdapter, which reads that logic's id list, and routes row taps and pull-to-refresh
 * through one listener into the logic. When new data arrives through onRevGetMyManageReportForms,
 * the logic calls back onRefreshComplete, onNotifyDataSetChanged and onSetVisibility.
 */
package com.quadalix.cn.nb.report;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class MyNBManagerFragment extends Fragment{

	private View mView;
	private TextView nb_report_null_text;
	private CustomListView nb_report_data_list;
	private MyNBManagerAdapter mAdapter;
	private MyNBManagerLogic mLogic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_nb_report, container, false);
		init();
		return mView;
	}

	/**
	 * The logic must be built before the adapter, which reads its list. Both read the activity's
	 * report data, so this runs only from onCreateView, once the fragment is attached.
	 */
	private void init(){
		nb_report_data_list = (CustomListView) mView.findViewById(R.id.nb_report_data_list);
		nb_report_null_text = (TextView) mView.findViewById(R.id.nb_report_null_text);
		
		nb_report_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		MyNBManagerListener listener = new MyNBManagerListener();
		nb_report_data_list.setOnItemClickListener(listener);
		nb_report_data_list.setOnRefreshListner(listener);
		mLogic = new MyNBManagerLogic(this);
		mAdapter = new MyNBManagerAdapter(this, mLogic);
		nb_report_data_list.setAdapter(mAdapter);
		
		nb_report_data_list.onRefreshHeadView(true);
	}
	
	protected void onSetVisibility(int visibility){
		nb_report_null_text.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged(){
		// mView is set only in onCreateView, so calls that arrive before the view exists are
		// dropped instead of touching null fields.
		if(mView != null)
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete(){
		if(mView != null) 
			nb_report_data_list.onRefreshComplete();
	}
	
	protected void onRevGetMyManageReportForms(boolean isRefresh){
		// The activity may deliver data before the view and mLogic exist. Such calls are ignored,
		// and the logic's constructor later copies whatever list the activity holds by then.
		if(mView != null)
			mLogic.onRevGetMyManageReportForms(isRefresh);
	}
	
	class MyNBManagerListener implements AdapterView.OnItemClickListener,OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// the list's refresh header takes position 0
			mLogic.onItemClick(arg2-1);
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onHeadLoading(boolean isLoading) {
			// Pulling the header asks the activity, through the logic, to reload managed reports.
			// isLoading is not used.
			mLogic.onHeadLoading();
		}
		
	}
	
}
