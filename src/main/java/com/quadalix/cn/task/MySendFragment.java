/*
 * Hosts the list of tasks the user sent, wiring a pull-to-refresh CustomListView to MySendAdapter
 * and MySendLogic. The logic owns the id list and calls back into the protected methods here to
 * toggle the empty-state text, end the header or footer refresh, and notify the adapter.
 * onQueryTask is the entry point for reloads.
 */
package com.quadalix.cn.task;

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

public class MySendFragment extends Fragment{
	
	private View mView;
	
	private CustomListView task_data_list;
	private TextView task_null_text;
	
	private MySendAdapter mAdapter;
	private MySendLogic mLogic;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_my_task, container, false);
		init();
		
		return mView;
	}

	private void init() {
		task_data_list = (CustomListView) mView.findViewById(R.id.task_data_list);
		task_null_text = (TextView) mView.findViewById(R.id.task_null_text);
		
		MyClosedListener listener = new MyClosedListener();
		task_data_list.setOnItemClickListener(listener);
		task_data_list.setOnRefreshListner(listener);
		
		// Order matters: the adapter reads the logic's id list, and the first load below calls
		// onNotifyDataSetChanged here, which needs mAdapter to be set already.
		mLogic = new MySendLogic(this);
		mAdapter = new MySendAdapter(this, mLogic, task_data_list);
		
		// A color of 0 is fully transparent, so pressed rows show no highlight.
		task_data_list.setSelector(new ColorDrawable(0));
		task_data_list.setAdapter(mAdapter);
		mLogic.onNotifyDataSetChanged();
	}

	protected void onShowVisible() {
		task_null_text.setVisibility(View.VISIBLE);
	}

	protected void onShowGone() {
		task_null_text.setVisibility(View.GONE);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		task_data_list.onRefreshComplete();
	}

	protected void onFootLoadingComplete() {
		task_data_list.onFootLoadingComplete();
	}

	protected void onQueryTask(boolean isRev) {
		// Before onCreateView has run, mView and mLogic are still null, so a reload request is
		// ignored.
		if(mView != null){
			mLogic.onQueryTask(isRev);
		}
	}

	protected void onRefreshHeadView(boolean isRevListner) {
		task_data_list.onRefreshHeadView(isRevListner);
	}

	private class MyClosedListener implements AdapterView.OnItemClickListener, OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The raw list position goes to the logic, which applies its own offset.
			mLogic.onItemClick(arg2);
		}
		
		@Override
		public void onHeadLoading(boolean flag) {
			// Only a true flag forwards the header refresh to the hosting TaskFragmentActivity.
			if(flag){
				((TaskFragmentActivity) getActivity()).onHeadLoading();
			}
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return true;
		}
	}
}
