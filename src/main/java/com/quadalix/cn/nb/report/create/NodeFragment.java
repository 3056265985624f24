/*
 * Shows the review nodes of the report form being created, with an add button and a tip shown
 * while the list is empty. Adding opens CreateReportSelectAdminUserActivity in reporter mode, and
 * its result comes back through onActivityResult to NodeFragmentLogic, which owns the node list.
 * Tapping a row opens NodeNameModifyDailog for that position, and its onModify renames the node in
 * the logic and refreshes the list.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

public class NodeFragment extends Fragment {
	
	private NodeFragmentLogic mLogic;
	private NodeFragmentAdapter mAdapter;
	private TextView no_tips_text;
	private NodeNameModifyDailog mNameModifyDailog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nb_create_form_nodeset, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void initView(View view){
		no_tips_text = (TextView) view.findViewById(R.id.no_tips_text);
		no_tips_text.setText(R.string.nb_create_tips_1);
		ListView list_view = (ListView) view.findViewById(R.id.list_view);
		list_view.setSelector(new ColorDrawable(0));
		NodeListener listener = new NodeListener();
		view.findViewById(R.id.add_btn).setOnClickListener(listener);
		list_view.setOnItemClickListener(listener);
		mNameModifyDailog = new NodeNameModifyDailog(getActivity(), listener);
		// The logic is created here, so getNodeList works only after the fragment's view has been
		// created.
		mLogic = new NodeFragmentLogic(this);
		mAdapter = new NodeFragmentAdapter(this, mLogic, list_view);
		list_view.setAdapter(mAdapter);
	}
	
	protected ArrayList<NBNodeItem> getNodeList(){
		return mLogic.getNodeList();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		// Called after the list changes size: the tip is hidden when at least one node exists and
		// shown otherwise.
		if(mAdapter.getCount() > 0){
			no_tips_text.setVisibility(View.GONE);
		}else{
			no_tips_text.setVisibility(View.VISIBLE);
		}
	}

	class NodeListener implements View.OnClickListener, NodeNameModifyDailog.OnModifyListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_btn:
				Intent intent = new Intent(getActivity(), CreateReportSelectAdminUserActivity.class);
				intent.putExtra(CreateReportSelectAdminUserActivity.key_is_admin_user, false);
				// 41217 is the same value as CreateReportSelectAdminUserActivity.request_code, and
				// the false flag selects the reporter title.
				startActivityForResult(intent, 41217);
				break;
			}
		}

		@Override
		public void onModify(int index, String node_name) {
			mLogic.onModify(index, node_name);
			// A rename does not change the node count, so the empty tip is not re-checked here.
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mNameModifyDailog.onShowDialog(position);
	    }
	}
}
