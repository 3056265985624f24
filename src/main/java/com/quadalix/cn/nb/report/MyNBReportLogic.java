/*
 * Holds a copy of the ids of reports the user must submit, opens the detail screen for a tapped
 * row, and refills the copy when the activity delivers new data, then updates the fragment.
 */
package com.quadalix.cn.nb.report;

import android.content.Intent;
import android.view.View;

import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.report.info.MyNBReportInfoActivity;

import java.util.ArrayList;

public class MyNBReportLogic {

	private NBReportFragmentActivity mActivity;
	private MyNBReportFragment mMyNBReport;
	private ArrayList<Integer> mNbReportList;
	
	public MyNBReportLogic(MyNBReportFragment mMyNBReport) {
		this.mMyNBReport=mMyNBReport;
		this.mActivity=(NBReportFragmentActivity) mMyNBReport.getActivity();
		// This is a copy of the activity's list, changed only by onRevGetMyNeedReportForms.
		mNbReportList = new ArrayList<Integer>(mActivity.getNbReportData().getMyNBReportList());
	}
	
	protected ArrayList<Integer> getNbReportList(){
		return mNbReportList;
	}
	
	protected void onHeadLoading(){
		mActivity.onHeadLoadingMyReport();
	}
	
	protected void onItemClick(int position){
		// A header tap arrives as -1 and is rejected here, as is any index past the end.
		if(position >= 0 && position < mNbReportList.size()){
			int form_id = mNbReportList.get(position);
			NBReportItem item = mActivity.getNbReportData().getNBReportMap(form_id);
			// Every valid row opens the same info screen. Request code 1 routes the result to the
			// activity's onActivityResult.
			Intent intent = new Intent(mActivity, MyNBReportInfoActivity.class);
			intent.putExtra("nb_report_item", item);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onRevGetMyNeedReportForms(boolean isRefresh){
		mNbReportList.clear();
		mNbReportList.addAll(mActivity.getNbReportData().getMyNBReportList());
		// The header is stopped only for a pull refresh, and the adapter is notified after the
		// list is refilled. An empty list shows the empty-state text.
		if(isRefresh) mMyNBReport.onRefreshComplete();
		mMyNBReport.onNotifyDataSetChanged();
		if(mNbReportList.size() == 0){
			mMyNBReport.onSetVisibility(View.VISIBLE);
		}else{
			mMyNBReport.onSetVisibility(View.GONE);
		}
	}
	
}
