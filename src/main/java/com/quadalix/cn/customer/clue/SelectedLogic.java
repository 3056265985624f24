/*
 * Drives the choose-one screen for either the clue status (modify_type 3) or the trade list (any
 * other value). When the intent carries a clue_id, the clue's stored ClueItem is edited: onSave
 * sends an update over TCP, and the reply broadcast routed through SelectedReceiver updates the
 * item and its SQLite row. With clue_id 0 the save button is hidden and picking an entry returns
 * its index to the caller. tempSelectedIdx keeps the starting index so onSave can tell whether
 * anything changed.
 */
package com.quadalix.cn.customer.clue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class SelectedLogic {

	private SelectedActivity mSelected;
	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	private String[] array;
	private SelectedReceiver mReceiver;
	/**
	 * -1 means no entry is selected.
	 */
	private int selectedIdx = -1;

	private final int clue_id;
	private final int change_type;
	private int tempSelectedIdx;
	private ClueItem mItem;
	/**
	 * Bound to the thread that builds this object, so the delayed result runs there.
	 */
	private Handler handler = new Handler();
	
	public SelectedLogic(SelectedActivity mActivity) {
		this.mSelected = mActivity;
		mApplication = (TeamApplication) mActivity.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		mToast = TeamToast.getToast(mActivity);
		clue_id = mActivity.getIntent().getIntExtra("clue_id", 0);
		change_type = mActivity.getIntent().getIntExtra("modify_type", 0);
		// clue_id 0 means a clue being created, so a blank item stands in for stored data.
		if(clue_id != 0){
			mItem = mApplication.getCustomerData().getClueMap(clue_id);
		}else{
			mActivity.onShowSave(View.GONE);
			mItem = new ClueItem();
		}
	}
	
	protected String[] getArray() {
		return array;
	}
	
	protected int getSelectedIdx() {
		return selectedIdx;
	}

	protected void onRegisterReceiver() {
		mReceiver = new SelectedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 a runtime receiver must state whether it is exported; here it is not.
		if (Build.VERSION.SDK_INT >= 33) {
			mSelected.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mSelected.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mSelected.unregisterReceiver(mReceiver);
	}

	protected void onItemClick(int position){
		selectedIdx = position;
		mSelected.onNotifyDataSetChanged();
		// In creation mode the result is sent after 300 ms, so the new mark is drawn before the
		// screen closes; it carries modify_type and the chosen ClueIndex under result code 10100.
		if(clue_id == 0){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("modify_type", change_type);
					data.putExtra("ClueIndex", selectedIdx);
					mSelected.setResult(10100, data);
					mSelected.finish();
				}
			}, 300);
		}
	}
	
	protected void initData(){
		onRegisterReceiver();
		switch (change_type) {
		case 3:
			mSelected.onShowTitle(R.string.clue_status_title);
			array = mSelected.getResources().getStringArray(R.array.clue_status_sift);
			if(clue_id != 0){
				selectedIdx = mItem.getStatus();
				// Clamps the stored status into the array: with 5 entries, 7 becomes 4 and -2
				// becomes 0.
				selectedIdx = selectedIdx >= 0 ? (selectedIdx < array.length ? selectedIdx : array.length - 1) : 0;
			}else{
				selectedIdx = mSelected.getIntent().getIntExtra("ClueIndex", 0);
			}
			break;
		default:
			mSelected.onShowTitle(R.string.crm_customer_info_hangye_title);
			array = mSelected.getResources().getStringArray(R.array.trade_data);
			if(clue_id != 0){
				// Matches the stored business text against the trade strings; with no match
				// selectedIdx stays -1.
				for(int index = 0; index < array.length; index ++){
					if(array[index].equals(mItem.getBusiness())){
						selectedIdx = index;
						break;
					}
				}
			}else{
				selectedIdx = mSelected.getIntent().getIntExtra("ClueIndex", -1);
			}
			break;
		}
		tempSelectedIdx = selectedIdx;
	}
	
	/**
	 * Copies eight fields; the clue id is set by the caller and update_time is not copied.
	 */
	private void onCopyClueItem(ClueItem item, ClueItem disItem){
		disItem.setClue_name(item.getClue_name());
		disItem.setLeader_id(item.getLeader_id());
		disItem.setStatus(item.getStatus());
		disItem.setBusiness(item.getBusiness());
		disItem.setProvince(item.getProvince());
		disItem.setCity(item.getCity());
		disItem.setAddress(item.getAddress());
		disItem.setNote(item.getNote());
	}
	
	protected void onSave(){
		// A request is sent only when the choice differs from the starting one and is not -1;
		// otherwise the screen closes with the save-ok toast, e.g. start 2 and pick 2.
		if(tempSelectedIdx != selectedIdx && selectedIdx >= 0){
			ClueItem item = new ClueItem();
			item.setClue_id(clue_id);
			onCopyClueItem(mItem, item);
			byte[] data = null;
			mSelected.onShowProgressDialog();
			switch (change_type) {
			case 3:
				item.setStatus(selectedIdx);
				// The first argument is 3 for a status change and 0 for a business change.
				data = mJsonManager.getUpdateClueInfo(3, item);
				mApplication.getTcpManager().onAddSendData(true, data);
				break;
			default:
				item.setBusiness(array[selectedIdx]);
				data = mJsonManager.getUpdateClueInfo(0, item);
				mApplication.getTcpManager().onAddSendData(true, data);
				break;
			}
		}else{
			mToast.showToast(R.string.save_ok);
			mSelected.finish();
		}
	}
	
	protected void onRevUpdateCustomerClue(String json){
		// The dialog is closed on both outcomes; a result below 20000 is treated as success.
		int result = mJsonManager.getJsonResult(json);
		mSelected.onCancelProgressDialog();
		if(result < 20000){
			mToast.showToast(R.string.save_ok);
			// Asks again for the clue's progress id list, then applies the chosen value to the
			// cached item and its SQLite row.
			new CustomerProgressJsonManager(mSelected).getJsonGetProgressIDList(clue_id, 0);
			mItem.setUpdate_time(mApplication.getCurrSystermTime());
			switch (change_type) {
			case 3:
				mItem.setStatus(selectedIdx);
				break;
			default:
				mItem.setBusiness(array[selectedIdx]);
				break;
			}
			mApplication.getSQLiteHelper().updateClueInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mItem);
			Intent data = new Intent();
			// modify_type 3 and code 10101 are returned whichever field was changed.
			data.putExtra("modify_type", 3);
			mSelected.setResult(10101, data);
			mSelected.finish();
		}else{
			// On failure the screen stays open so the user can retry.
			mToast.showToast(R.string.save_failed);
		}
	}
}
