/*
 * Shows a pull-to-refresh list of teams for the user to pick from, and leaves what happens on a
 * pick or on completion to subclasses through onSelect and onComplete. The activity builds the
 * views and one NBSelectLogic, and the adapter reads that logic's lists directly. A head refresh
 * makes the logic send a request. The reply arrives through the logic's broadcast receiver, which
 * refills the list and calls back into onRefreshComplete and onNotifyDataSetChanged here. The
 * receiver is registered in init and unregistered in onDestroy.
 */
package com.quadalix.cn.nb.select;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public abstract class NBSelectActivity extends MyActivity {
	
	private TextView select_title_text, create_text, data_no_text;
	private CustomListView data_list;
	private NBSelectAdapter mAdapter;
	private NBSelectLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_select);
		init();
	}

	@Override
	protected void onDestroy() {
		// mLogic is only assigned in init, so this relies on onCreate having completed, and the
		// receiver is released before the superclass tears down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		select_title_text = (TextView) findViewById(R.id.select_title_text);
		create_text = (TextView) findViewById(R.id.create_text);
		data_no_text = (TextView) findViewById(R.id.data_no_text);
		data_list = (CustomListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		NBSelectListener listener = new NBSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListner(listener);
		
		// The logic must exist before the adapter, because the adapter reads the logic's id lists
		// on every getCount and getView.
		mLogic = new NBSelectLogic(this);
		mAdapter = new NBSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Registering before the refresh starts means the reply to the request it sends cannot
		// arrive before the receiver is listening.
		mLogic.onRegisterReceiver();
		// Starts a head refresh, which comes back through onHeadLoading below and sends the team
		// list request.
		data_list.onRefreshHeadView(true);
	}

	public void onShowTitle(String title){
		select_title_text.setText(title);
	}
	
	public void onShowTitle(int resid){
		select_title_text.setText(resid);
	}
	
	public void onSetVisibility(int visibility){
		create_text.setVisibility(visibility);
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		// The empty-state text follows the logic's list size after each data change, so an empty
		// reply shows it and a non-empty one hides it.
		if(mLogic.getNbList().size() == 0){
			data_no_text.setVisibility(View.VISIBLE);
		}else{
			data_no_text.setVisibility(View.GONE);
		}
	}
	
	public abstract void onComplete(ArrayList<Integer> selectList);
	
	public abstract void onSelect(int team_id);
	
	class NBSelectListener implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListner {

		@Override
		public void onHeadLoading(boolean no_more_data) {
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				mLogic.onComplete();
			    break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is ignored and the rest are shifted down by one, so position 3 maps to
			// index 2 of the logic's list.
			if(position > 0){
				mLogic.onItemClick(position - 1);
			}
		}
		
	}
}
