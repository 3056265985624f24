/*
 * Shows the copy list of applies from the shared ApplyData through CopyAdapter, with an
 * empty-result text toggled by showNoRet. The host ApplyFragmentActivity supplies the first filter
 * and pushes later changes through onSift and onNotifyDataChange. Pulling down sends a list
 * request over the shared TCP manager. Tapping a row opens InfoApplyActivity under request 43777,
 * and a deletion result refreshes both the list and the host.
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

import com.quadalix.cn.apply.create.CreateApplyActivity;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.info.InfoApplyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.data.TeamApplication;

public class CopyFragment extends Fragment{

	private TeamApplication ta;
	private CustomListView listView;
	private CopyAdapter adapter;
	private TextView copy_no_ret;

	private View view;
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
		// Result 43778: the detail screen deleted the apply from the database; the activity's
		// onRestart, which runs before this result, has already reloaded the lists without it.
		if(requestCode == 43777 && resultCode == 43778){
			adapter.notifyDataSetChanged();
			showNoRet();
			((ApplyFragmentActivity)getActivity()).updateUIData();
		}
	}

	private void init(){
		listView = (CustomListView) view.findViewById(R.id.listView);
		copy_no_ret = (TextView) view.findViewById(R.id.apply_no_ret);

		MyListener listener = new MyListener();
		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);
		listView.setSelector(new ColorDrawable(0));
		adapter = new CopyAdapter(this,listView);
		listView.setAdapter(adapter);
		// The empty text is set before the host's filter is applied; onSift updates it again only
		// if that filter differs from 0.
		showNoRet();
		onSift(((ApplyFragmentActivity)getActivity()).getSiftModelType());
	}

	protected void showNoRet() {
		if(adapter.getCount() > 0){
			copy_no_ret.setVisibility(View.GONE);
		}else{
			copy_no_ret.setVisibility(View.VISIBLE);
		}
	}

	protected void onNotifyDataChange() {
		// Both this method and onSift may be called by the host before onCreateView, while
		// listView and adapter are still null.
		if(view != null){
			// Stops the list's refresh state before redrawing.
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

	class MyListener implements OnRefreshListner, AdapterView.OnItemClickListener {

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onHeadLoading(boolean flag) {
			int userId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			// The request uses a time read from the local database for this team and user, and the
			// same 3 that the adapter uses for its list lookups.
			int update_time = ta.getSQLiteHelper().queryFristTime(ta, teamId, userId, 5);
			ApplyJsonManager mManager = new ApplyJsonManager(getActivity());
			byte[] data = mManager.sendJsonGetApplyList(0, 3, update_time, 20);
			// The request is only queued here; nothing in this method waits for a reply.
			ta.getTcpManager().onAddSendData(true, data);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// List positions run one ahead of adapter rows here: position 0 is ignored, and
			// position 3 opens adapter row 2.
			if(position > 0){
				clickPostion = position - 1;
				long rowId = ta.getApplyData().getDataListItem(3, adapter.getModelType(), clickPostion);
				ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);
				Intent intent = new Intent(getActivity(), InfoApplyActivity.class);
				intent.putExtra("row_id",rowId);
				intent.putExtra(CreateApplyActivity.TEMPLATE_TYPE_STRING, applyItem.getModelType());
				intent.putExtra("isApply",true);
				startActivityForResult(intent, 43777);
			}
		}

	}
}
