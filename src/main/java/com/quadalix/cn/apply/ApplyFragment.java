/*
 * Hosts the apply list. It builds an ApplyAdapter over a CustomListView, shows an empty hint when
 * the adapter has no rows, and applies the activity's current model filter. Tapping a row opens
 * InfoApplyActivity for a result. Pull-to-refresh queues a list request on the TCP manager.
 * onNotifyDataChange ends the refresh and redraws, and it and onSift do nothing until onCreateView
 * has built the view.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.info.InfoApplyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.data.TeamApplication;

public class ApplyFragment extends Fragment{

	private CustomListView listView;
	private ApplyAdapter adapter;
	private View view;
	private TextView apply_no_ret;
	private TeamApplication ta;

	private int clickPostion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ta = (TeamApplication) getActivity().getApplication();
		view = inflater.inflate(R.layout.apply_fragment, null);
		init();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the detail screen returns 43778 (the apply was deleted from the database), the list,
		// empty hint and activity are refreshed. The activity's onRestart, which runs before this
		// result, has already reloaded the lists without the deleted row.
		if (requestCode == 43777) {
			if (resultCode == 43778) {

				adapter.notifyDataSetChanged();
				showNoRet();

				((ApplyFragmentActivity) getActivity()).updateUIData();
			}
		}
	}

	private void init(){
		listView = (CustomListView) view.findViewById(R.id.listView);
		apply_no_ret = (TextView) view.findViewById(R.id.apply_no_ret);
		listView.setSelector(new ColorDrawable(0));

		MyListener listenerImpl = new MyListener();
		listView.setOnRefreshListner(listenerImpl);
		listView.setOnItemClickListener(listenerImpl);
		adapter = new ApplyAdapter(this, listView);
		listView.setAdapter(adapter);
		// The hint is set once here. onSift updates it again only if the filter type changes.
		showNoRet();
		onSift(((ApplyFragmentActivity) getActivity()).getSiftModelType());
	}

	/**
	 * 提示空记录信息
	 */
	protected void showNoRet() {
		if (adapter.getCount() > 0) {
			apply_no_ret.setVisibility(View.GONE);
		} else {
			apply_no_ret.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新界面和UI
	 */
	protected void onNotifyDataChange() {
		if (view != null) {
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			showNoRet();
		}

	}

	protected void onSift(int modelType){
		if (view != null) {
			adapter.onSift(modelType);
		}
	}

	class MyListener implements OnItemClickListener, OnRefreshListner{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is ignored and later positions are shifted down by one to index the data.
			// For example, list position 3 reads data index 2.
			if(position<=0)return;
			clickPostion = --position;
			long rowId = ta.getApplyData().getDataListItem(1, adapter.getModelType(), position);
			ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);

			Intent intent = new Intent(getActivity(), InfoApplyActivity.class);
			intent.putExtra("row_id", rowId);
			intent.putExtra("template_type", applyItem.getModelType());
			startActivityForResult(intent, 43777);
		}

		@Override
		public void onHeadLoading(boolean canLoad) {
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			// The request is built from the current user and team and a time queried from the
			// local database, then queued for sending.
			int update_time = ta.getSQLiteHelper().queryFristTime(ta,teamId,userId,3);
			byte[] data = new ApplyJsonManager(getActivity()).sendJsonGetApplyList(0, 1,update_time, 20);
			ta.getTcpManager().onAddSendData(true, data);
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {

			return false;
		}

	}

}
