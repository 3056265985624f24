/*
 * Drives the customer-pool list screen: it requests the pool list, and its broadcast receiver
 * parses each reply packet until the last one, then rebuilds and sorts the shared pool order and
 * refreshes the screen. Searching filters that order into a separate result list. Both lists are
 * sorted with CustomerPoolComparator by the chosen sort index. registerReceiver must run before
 * onHeadLoading for replies to be seen, and onDestroy clears the shared pool tree.
 */
package com.quadalix.cn.customer.pool;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

class CustomerPoolLogic {

	private CustomerPool pool;
	private TeamApplication ta;
	private MyReceiver receiver;
	
	/**
	 * Pool ids matching the current query, in sorted order, read by CustomerPoolSearchAdapter.
	 */
	private ArrayList<Integer> mSearchList;
	
	private CustomerPoolJsonManager jsonManager;
	/**
	 * Sort option labels from resources; softIdx is the chosen entry and starts at 0.
	 */
	private final String[] softComparator;
	
	private int softIdx;
	
	public CustomerPoolLogic(CustomerPool pool) {
		
		this.pool = pool;
		ta = (TeamApplication) pool.getApplication();
		softComparator = pool.getResources().getStringArray(R.array.pool_comparator);
		
		jsonManager = new CustomerPoolJsonManager(pool);
		mSearchList = new ArrayList<Integer>();
	}
	
	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		pool.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver(){
		pool.unregisterReceiver(receiver);
	}
	
	public int getSoftIdx() {
		return softIdx;
	}
	
	public String[] getComparator(){
		return softComparator;
	}
	
	public ArrayList<Integer> getSearchList(){
		return mSearchList;
	}
	
	public int getSearchPoolid(int position) {
		return (position >= 0 && position < mSearchList.size()) ? mSearchList.get(position) : 0;
	}
	
	@SuppressLint("DefaultLocale")
	public void onSearchList(String search){
		
		if(!TextUtils.isEmpty(search)){
			
			mSearchList.clear();
			
			int pool_id = 0;
			CustomerPoolData pData;
			// Walks the shared display order, so only pools reached from the user's departments
			// can match.
			for(int i = 0; i < ta.getCustomerPoolDataManager().getPoolIdList().size(); i++ ){
				pool_id = ta.getCustomerPoolDataManager().getPoolId(i);
				
				pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
				
				search = search.toLowerCase();
				String pnameStr = pData.getPname().toLowerCase();
				
				// A match in the lowercased name, the first-letter form or the full spelling is
				// enough; e.g. "sa" matches a pool named "Sales".
				if(pnameStr.indexOf(search) != -1 || pData.getPnameFirstWord().indexOf(search) != -1 || pData.getPnameQuanPing().indexOf(search) != -1 ){
					mSearchList.add(pool_id);
				}
			}
			
			// VISIBLE is passed only when a non-empty query finds nothing.
			pool.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			
			try {
				// A comparator failure is swallowed, leaving results in walk order.
				Collections.sort(mSearchList, new CustomerPoolComparator(pool, softIdx));
			} catch (Exception e) {
			}
			pool.onNotifySearchDataSetChanged();
		}else{
			pool.onShowVisibility(View.GONE);
			mSearchList.clear();
			pool.onNotifySearchDataSetChanged();
		}
	}

	public void onSoftSeletcted(int index){
		
		// Indices other than 0 and 1 change the sort without changing the shown label.
		if(index == 0){
			pool.onShowSort(R.string.crm_customer_sift_updatetime);
		}else if(index == 1){
			pool.onShowSort(R.string.customer_num_curr);
		}
		
		softIdx = index;
		try {
			// Sorts the manager's live list in place, so position lookups in onItemClick follow
			// the new order.
			Collections.sort(ta.getCustomerPoolDataManager().getPoolIdList(), new CustomerPoolComparator(pool, softIdx));
		} catch (Exception e) {
		}
		pool.onNotifyDataSetChanged();
	}
	
	public void onHeadLoading(){
		
		byte[] data = jsonManager.getJsonGetCustomerPoolList();
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onItemClick(int position) {
		
		int pool_id = ta.getCustomerPoolDataManager().getPoolId(position);
		gotoDepartPool(pool_id);
	}
	
	public void onSearchItemClick(int position) {
		
		int pool_id = getSearchPoolid(position);
		gotoDepartPool(pool_id);
	}
	
	private void gotoDepartPool(int pool_id){
		
		// 0 is what the position lookups return when out of range, so such clicks open nothing.
		if(pool_id != 0){
			Intent intent = new Intent(pool, CustomerDepartPool.class);
			intent.putExtra("pool_id", pool_id);
			pool.startActivity(intent);
		}
	}
	
	public void onRestart(){
		
		try {
			Collections.sort(ta.getCustomerPoolDataManager().getPoolIdList(), new CustomerPoolComparator(pool, softIdx));
		} catch (Exception e) {
		}
		pool.onNotifyDataSetChanged();
		
	}
	
	public void onDestroy(){
		// Only the pool tree is cleared; customer data of opened pools stays in the manager.
		ta.getCustomerPoolDataManager().clearPoolData();
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals("org.work.data.JsonClient.Action")){
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				case 284:
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					boolean isFinish = jsonManager.parseJsonGetCustomerPoolList(json);
					// Nothing is redrawn until the last packet; entries from earlier packets
					// already sit in the manager.
					if(isFinish){
						
						try {
							// Copies the managed list, so adding the user's own department does
							// not alter the list held by the user info; the department is added
							// only if missing.
							ArrayList<Integer> list = new ArrayList<Integer>(ta.getUserInfo().getCrmManageList());
							boolean isHave = list.contains(ta.getUserInfo().getDepartment_id());
				    		if(!isHave){
				    			list.add(ta.getUserInfo().getDepartment_id());
				    		}
				    		ta.getCustomerPoolDataManager().initPoolIdList(list);
							Collections.sort(ta.getCustomerPoolDataManager().getPoolIdList(), new CustomerPoolComparator(pool, softIdx));
						} catch (Exception e) {
						}
						pool.onNotifyDataSetChanged();
						pool.onRefreshComplete();
					}
					break;

				default:
					break;
				}
			}
		}
		
	}
	
}
