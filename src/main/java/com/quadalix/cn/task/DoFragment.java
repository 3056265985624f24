/*
 * Hosts the open-task list. It builds DoLogic and DoAdapter around a CustomListView and exposes
 * small hooks that DoLogic calls to toggle the empty-list text, refresh the adapter and end
 * refresh or footer loading. Pull-down loading is passed to the TaskFragmentActivity, and item
 * clicks go to DoLogic.
 */
package com.quadalix.cn.task;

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

public class DoFragment extends Fragment {
	private View mView;
	private DoLogic mLogic;
	private DoAdapter mAdapter;
	private CustomListView task_data_list;
	private TextView task_null_text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_task, container, false);
		init();
		return mView;
	}

	/**
	 * The order matters. The adapter needs the logic, and the adapter must be set before the first
	 * load, because DoLogic.onNotifyDataSetChanged calls back into onShowGone or onShowVisible and
	 * into onNotifyDataSetChanged here.
	 */
	private void init(){
		task_data_list = (CustomListView) mView.findViewById(R.id.task_data_list);
		task_null_text = (TextView) mView.findViewById(R.id.task_null_text);
		MyTaskListener listener = new MyTaskListener();
		task_data_list.setOnItemClickListener(listener);
		task_data_list.setOnRefreshListner(listener);
		mLogic = new DoLogic(this);
		mAdapter = new DoAdapter(this, mLogic, task_data_list);
		task_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		task_data_list.setAdapter(mAdapter);
		mLogic.onNotifyDataSetChanged();
		onRefreshHeadView(false);
	}

	protected void onShowVisible(){
		task_null_text.setVisibility(View.VISIBLE);
	}

	protected void onShowGone(){
		task_null_text.setVisibility(View.GONE);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete(){
		task_data_list.onRefreshComplete();
	}
	
	protected void onRefreshHeadView(boolean isRevListner){
		task_data_list.onRefreshHeadView(isRevListner);
	}
	
	protected void onFootLoadingComplete(){
		task_data_list.onFootLoadingComplete();
	}
	

	/**
	 * This can be called before onCreateView has created the logic; the null check turns such
	 * calls into no-ops.
	 */
	protected void onQueryTask(boolean isRev) {
		if(mLogic != null){
			mLogic.onQueryTask(isRev);
		}
	}
	
	private class MyTaskListener implements AdapterView.OnItemClickListener, OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Passes the raw list position; DoLogic subtracts one from it.
			mLogic.onItemClick(arg2);
		}

		@Override
		public boolean onFootComplete() {
			// Always reports the footer as complete, and onFootLoading below does nothing, so
			// footer loading has no work in this list.
			return true;
		}

		@Override
		public void onFootLoading() {			
		}

		@Override
		public void onHeadLoading(boolean flag) {
			if(flag){
				((TaskFragmentActivity) getActivity()).onHeadLoading();
			}
		}
		
	}
}
