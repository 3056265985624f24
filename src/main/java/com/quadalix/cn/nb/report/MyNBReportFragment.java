/*
 * Hosts the list of reports to submit. It inflates the layout, creates MyNBReportLogic and then
 * MyNBReportAdapter over the logic's id list, and sends row taps and pull-to-refresh through a
 * single listener to the logic. After onRevGetMyNeedReportForms refills the data, the logic calls
 * back here to close the header, notify the adapter and toggle the empty-state text.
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

public class MyNBReportFragment extends Fragment{

	private View mView;
	private TextView nb_report_null_text;
	private CustomListView nb_report_data_list;
	private MyNBReportAdapter mAdapter;
	private MyNBReportLogic mLogic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_nb_report, container, false);
		init();
		return mView;
	}

	/**
	 * The adapter reads the logic's list, so the logic is created first. Both cast getActivity()
	 * to NBReportFragmentActivity, which requires an attached fragment.
	 */
	private void init(){
		nb_report_data_list = (CustomListView) mView.findViewById(R.id.nb_report_data_list);
		nb_report_null_text = (TextView) mView.findViewById(R.id.nb_report_null_text);
		
		nb_report_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		MyNBReportListener listener = new MyNBReportListener();
		nb_report_data_list.setOnItemClickListener(listener);
		nb_report_data_list.setOnRefreshListner(listener);
		mLogic = new MyNBReportLogic(this);
		mAdapter = new MyNBReportAdapter(this, mLogic);
		nb_report_data_list.setAdapter(mAdapter);
		
		nb_report_data_list.onRefreshHeadView(true);
	}
	
	protected void onSetVisibility(int visibility){
		nb_report_null_text.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged(){
		// Until onCreateView has run, mView, mAdapter and the list are null, so these calls do
		// nothing.
		if(mView != null)
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete(){
		if(mView != null) 
			nb_report_data_list.onRefreshComplete();
	}
	
	protected void onRevGetMyNeedReportForms(boolean isRefresh){
		// Early deliveries are skipped. When the view is built later, the logic copies the
		// activity's current list in its constructor.
		if(mView != null)
			mLogic.onRevGetMyNeedReportForms(isRefresh);
	}
	
	class MyNBReportListener implements AdapterView.OnItemClickListener,OnRefreshListner{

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
			// A header pull asks the activity, via the logic, to reload the reports to submit.
			// isLoading is ignored.
			mLogic.onHeadLoading();
		}
	}
	
}
