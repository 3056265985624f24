/*
 * Fragment showing a pull-to-refresh list backed by ApprovalAdapter, with a label that appears
 * when the list is empty. A head refresh sends a list request over the TCP connection. The list is
 * refreshed and the refresh state is ended only when onNotifyDataChange is called. Tapping a row
 * opens InfoApplyActivity for that apply with request code 43777.
 */
package com.quadalix.cn.apply;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.info.InfoApplyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.data.TeamApplication;

/**
 * 需要处理的申请
 * */
public class ApprovalFragment extends Fragment {

	private CustomListView listView;
	private TextView apply_no_ret;

	private ApprovalAdapter adapter;
	private TeamApplication ta;

	private int clickPostion;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ta = (TeamApplication) getActivity().getApplication();
		view = inflater.inflate(R.layout.apply_fragment, null);
		init();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 43778: the detail screen deleted the apply from the database; the activity's
		// onRestart, which runs before this result, has already reloaded the lists without it.
		if(requestCode == 43777 && resultCode == 43778){
			adapter.notifyDataSetChanged();
			showNoRet();
			((ApplyFragmentActivity)getActivity()).updateUIData();
		}
	}

	private void init() {

		listView = (CustomListView) view.findViewById(R.id.listView);
		apply_no_ret = (TextView) view.findViewById(R.id.apply_no_ret);

		MyListener listener = new MyListener();

		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);

		listView.setSelector(new ColorDrawable(0X000000));

		adapter = new ApprovalAdapter(this, listView);
		listView.setAdapter(adapter);

		// The empty label is set first because adapter.onSift refreshes nothing when the
		// activity's filter equals the adapter's current one.
		showNoRet();
		onSift(((ApplyFragmentActivity)getActivity()).getSiftModelType());
	}

	protected void showNoRet(){

		if(adapter.getCount() > 0){
			apply_no_ret.setVisibility(View.GONE);
		}else{
			apply_no_ret.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The view check skips this call before onCreateView has run, when listView and adapter are
	 * still null.
	 */
	protected void onNotifyDataChange(){
		if(view != null){
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			showNoRet();
		}		
	}

	protected void onSift(int modelType){
		if(view != null){
			adapter.onSift(modelType);
		}
	}

	class MyListener implements AdapterView.OnItemClickListener, OnRefreshListner{

		@Override
		public void onHeadLoading(boolean isHead) {

			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			// The request bytes are built from the stored time and fixed arguments and then queued
			// on the TCP manager; the reply is not handled in this method.
			int update_time = ta.getSQLiteHelper().queryFristTime(ta, teamId, userId, 4);

			byte[] data = new ApplyJsonManager(getActivity())
			.sendJsonGetApplyList(0,
					2, 
					update_time, 
					20);
			ta.getTcpManager().onAddSendData(true, data);
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {

			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one from the data rows, so position 0 is ignored and
			// position 3 opens data row 2 under the adapter's current filter.
			if(position > 0){

				clickPostion = position - 1;
				long rowId = ta.getApplyData().getDataListItem(2, adapter.getModelType(), clickPostion);
				ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);
				Intent intent = new Intent(getActivity(), InfoApplyActivity.class);
				intent.putExtra("row_id", rowId);
				intent.putExtra("template_type", applyItem.getModelType());
				// The result returns to onActivityResult under the same request code.
				startActivityForResult(intent, 43777);
				
			}
		}

	}

}
