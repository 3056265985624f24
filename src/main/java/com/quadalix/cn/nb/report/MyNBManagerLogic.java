/*
 * Keeps the managed-report form ids that the fragment shows and decides what a row tap opens. The
 * list is a copy of the activity's data and is refilled only by onRevGetMyManageReportForms, which
 * then drives the fragment's refresh header, adapter and empty-state text.
 */
package com.quadalix.cn.nb.report;

import android.content.Intent;
import android.view.View;

import com.quadalix.cn.formstatistics.FormStatisticsActivity;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.report.info.MyNBManagerInfoActivity;

import java.util.ArrayList;

public class MyNBManagerLogic {

	private NBReportFragmentActivity mActivity;
	private MyNBManagerFragment mMyNBManager;
	private ArrayList<Integer> mNbManagerList;
	
	public MyNBManagerLogic(MyNBManagerFragment mMyNBManager) {
		this.mMyNBManager=mMyNBManager;
		this.mActivity=(NBReportFragmentActivity) mMyNBManager.getActivity();
		// This is a copy, so the adapter's count changes only when this class refills the list and
		// notifies, not when the shared data changes.
		mNbManagerList=new ArrayList<Integer>(mActivity.getNbReportData().getMyNBManagerList());
	}
	
	protected ArrayList<Integer> getNbManagerList(){
		return mNbManagerList;
	}
	
	protected void onHeadLoading(){
		mActivity.onHeadLoadingMyManager();
	}

	protected void onItemClick(int position){
		// Rejects the -1 that a header tap produces and any index past the end of the list.
		if(position >= 0 && position < mNbManagerList.size()){
			int form_id = mNbManagerList.get(position);
			NBReportItem item = mActivity.getNbReportData().getNBReportMap(form_id);
			// check_flag 0 and 2 open the info screen and 1 opens form statistics. Each is started
			// with request code 1, so the result reaches the activity's onActivityResult.
			if(item.getCheck_flag() == 0){
				Intent intent = new Intent(mActivity, MyNBManagerInfoActivity.class);
				intent.putExtra("nb_report_item", item);
				mActivity.startActivityForResult(intent, 1);
			}else if(item.getCheck_flag() == 1){
				Intent intent = new Intent(mActivity, FormStatisticsActivity.class);
				intent.putExtra("nb_report_item", item);
				mActivity.startActivityForResult(intent, 1);
			}else if(item.getCheck_flag() == 2){
				Intent intent = new Intent(mActivity, MyNBManagerInfoActivity.class);
				intent.putExtra("nb_report_item", item);
				mActivity.startActivityForResult(intent, 1);
			}
		}
	}
	
	protected void onRevGetMyManageReportForms(boolean isRefresh){
		mNbManagerList.clear();
		mNbManagerList.addAll(mActivity.getNbReportData().getMyNBManagerList());
		// The header is closed only for a pull refresh. The adapter is notified after the refill
		// so that its count matches the new list.
		if(isRefresh) mMyNBManager.onRefreshComplete();
		mMyNBManager.onNotifyDataSetChanged();
		// An empty list shows the empty-state text; otherwise that text is hidden.
		if(mNbManagerList.size() == 0){
			mMyNBManager.onSetVisibility(View.VISIBLE);
		}else{
			mMyNBManager.onSetVisibility(View.GONE);
		}
	}
	
}
