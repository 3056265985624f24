/*
 * Shows one post type as a pull-to-refresh list. The type id comes from the fragment arguments,
 * and the shared CommunityListLogic comes from the hosting CommunityListActivty. The adapter reads
 * counts and ids through that logic. getPageData does the first local load, and pulling the header
 * asks the server for data, whose arrival later reaches onNotifyAdapter. Calls that come before
 * onCreateView are skipped because view is still null.
 */
package com.quadalix.cn.community;

import android.content.Intent;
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

class ListPageFragment extends Fragment{
	
	private View view = null; 
	private TextView posts_no_ret = null;
	private CustomListView listView = null;
	
	private ListPageFragmentAdapter adapter = null;
	private CommunityListLogic logic = null;
	
	private int type_id = 0;
	private int filter = 0;
	
	/**
	 * The type id is kept in the arguments so onCreateView can read it back when the fragment is
	 * recreated.
	 */
	public static ListPageFragment newInstance(int type_id) {
		ListPageFragment fragment = new ListPageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type_id", type_id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		type_id = getArguments().getInt("type_id");
		
		view = inflater.inflate(R.layout.fragment_community_list_page, null);
		
		initView();
		
		return view;
	}
	
	private void initView() {
		posts_no_ret = (TextView) view.findViewById(R.id.posts_no_ret); 
		listView = (CustomListView) view.findViewById(R.id.listView);
		listView.setSelector(new ColorDrawable(0));
		MyListener listener = new MyListener();
		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);
		
		logic = ((CommunityListActivty) getActivity()).getCommunityListLogic();
		adapter = new ListPageFragmentAdapter(this, logic, listView);
		listView.setAdapter(adapter);
		
		showNoTips(logic.getIsFirstGetData(type_id));
	}
	
	public int getType_id() {
		return type_id;
	}
	
	/**
	 * The empty tip stays hidden while the page initialises or still awaits its first load;
	 * otherwise it shows only when the current filter leaves no posts.
	 */
	private void showNoTips(boolean isInit) {
		if (isInit || logic.getIsFirstGetData(type_id)) {
			posts_no_ret.setVisibility(View.GONE);
		} else {
			posts_no_ret.setVisibility(logic.getBBSListSize(type_id) > 0 ? 
					View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Runs once per type: the flag is cleared first so later page switches do not reload, and the
	 * header shows as refreshing while data loads.
	 */
	public void getPageData() {
		if (view != null && logic.getIsFirstGetData(type_id)) {
			logic.setIsFirstGetData(type_id, false);
			logic.getBBSInitData(type_id);
			listView.onRefreshHeadView(true);
		}
	}
	
	/**
	 * The local filter only skips repeated calls; the logic's own filter index decides which list
	 * the adapter shows.
	 */
	public void onTitleFilter(int filter) {
		if (this.filter != filter) {
			this.filter = filter;
			if (view != null) {
				adapter.notifyDataSetChanged();
				showNoTips(false);
			}
		}
	}
	
	public void onNotifyAdapter(boolean isInit) {
		if (view != null) {
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			showNoTips(isInit);
		}
	}
	
	
	class MyListener implements OnRefreshListner, AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int post_id = 0;
			// position 0 is the list header
			if (position - 1 >= 0) {
				post_id = logic.getBBSId(type_id, position - 1);
				BBSInfoData bbsData = logic.getBBSInfoData(post_id);
				Intent intent = new Intent(getActivity(), 
						CommunityInfoActivty.class);
				intent.putExtra("post_id", bbsData.getPost_id());
				intent.putExtra("type_id", type_id);
				getActivity().startActivityForResult(intent, 65521);
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onHeadLoading(boolean flag) {
			logic.getBBSListByTypeFromServer(type_id);
		}

		@Override
		public void onFootLoading() {
			
		}
		
	}

}
