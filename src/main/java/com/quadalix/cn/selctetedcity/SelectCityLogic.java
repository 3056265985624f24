/*
 * Holds the city picker's state and saves the choice in one of three modes taken from the
 * launching intent. A nonzero customer_id updates a customer, a nonzero clue_id updates an
 * existing clue, and both zero returns the chosen names to the caller for a new clue. cityIdx is
 * the current selection and tempCityIdx is the selection at open, and saving skips the server when
 * the two are equal. Updates go out over the TCP manager, and SelectCityReceiver routes the
 * replies to onRevUpdateCustomerInfo or onRevUpdateCustomerClue. Those methods update the local
 * database, set the activity result and finish.
 */
package com.quadalix.cn.selctetedcity;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class SelectCityLogic {

	private final int Customer_id;
	private final int clue_id;
	/**
	 * Selection when the screen opened, compared with cityIdx to decide whether a request is
	 * needed.
	 */
	private int tempCityIdx;
	/**
	 * Index into cityArray, where -1 means no city is selected.
	 */
	private int cityIdx = -1;
	private SelectCityActivity mSelectCity;
	private CustomerJsonManager mJsonManager;
	private CustomerItem mItem;
	private ClueItem mClueItem;
	private final String provinceName;
	private final String[] cityArray;
	private TeamApplication mApplication;
	private TeamToast mToast;
	private SelectCityReceiver mReceiver;

	public SelectCityLogic(SelectCityActivity mSelectCity) {
		super();
		this.mSelectCity = mSelectCity;
		this.mApplication = (TeamApplication) mSelectCity.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		this.mToast = TeamToast.getToast(mSelectCity);
		
		provinceName = mSelectCity.getIntent().getStringExtra("provinceName");
		int provinceIdx = mSelectCity.getIntent().getIntExtra("provinceIdx", -1);
		cityArray = new SelecteLogic().getCitiesNameArr(mSelectCity, provinceIdx);
		Customer_id = mSelectCity.getIntent().getIntExtra("customer_id", 0);
		clue_id = mSelectCity.getIntent().getIntExtra("clue_id", 0);
		// For a customer, a city is preselected only if the stored province name equals the chosen
		// province and the stored city name is found in cityArray.
		if (Customer_id != 0) {
			mItem = mApplication.getCustomerData().getCustomerMap(Customer_id);
			String city = mItem.getCity();
			if (mItem.getProvince().equals(provinceName)) {
				for (int i = 0; i < cityArray.length; i++) {
					if (cityArray[i].equals(city)) {
						cityIdx = i;
						break;
					}
				}
			}
		} else {
			mClueItem = mApplication.getCustomerData().getClueMap(clue_id);
			if(clue_id==0){
				// With no clue id, the preselection is whatever index SelectProvince forwarded as
				// ClueIndex, with a default of -1.
				cityIdx = mSelectCity.getIntent().getIntExtra("ClueIndex", -1);
			}else{
				String city = mClueItem.getCity();
				if (mClueItem.getProvince().equals(provinceName)) {
					for (int i = 0; i < cityArray.length; i++) {
						if (cityArray[i].equals(city)) {
							cityIdx = i;
							break;
						}
					}
				}	
			}
		}

		// Snapshot taken after preselection, so an untouched selection counts as unchanged.
		tempCityIdx = cityIdx;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new SelectCityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mSelectCity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mSelectCity.unregisterReceiver(mReceiver);
	}
	
	protected String[] getCityArray() {
		return cityArray;
	}
	
	protected int getCityIndex() {
		return cityIdx;
	}

	protected void onSave() {
		// Customer mode requires a selection, while both clue modes are handled inside onSaveClue.
		if(Customer_id != 0){
			if (cityIdx >= 0) {
				onSaveCtm();
			} else {
				mToast.showToast(R.string.city_selected_no_tips);
			}
		}else{
			onSaveClue();
		}
	}

	protected void onSaveCtm() {
		// An unchanged selection skips the server and returns the same result as a successful
		// update.
		if (tempCityIdx != cityIdx) {
			mSelectCity.onShowProgressDialog();
			CustomerItem mItem = new CustomerItem();
			mItem.setCustomer_id(Customer_id);
			mItem.setProvince(provinceName);
			mItem.setCity(cityArray[cityIdx]);
			byte[] data = mJsonManager.getUpdateCustomerInfo(6, mItem);
			mApplication.getTcpManager().onAddSendData(true, data);
		} else {
			mToast.showToast(R.string.save_ok);
			Intent data = new Intent();
			data.putExtra("modify_type", 6);
			mSelectCity.setResult(10011, data);
			mSelectCity.finish();
		}
	}

	/**
	 * 保存线索界面中的城市信息
	 */
	protected void onSaveClue() {
		if(clue_id!=0){
			if (cityIdx >= 0) {
				if (tempCityIdx != cityIdx) {
					
					ClueItem mItem = new ClueItem();
					mItem.setClue_id(clue_id);
					// Copies the stored clue's fields first, so the update carries the whole clue
					// with only province and city replaced.
					onCopyClueItem(mClueItem, mItem);
					mItem.setProvince(provinceName);
					mItem.setCity(cityArray[cityIdx]);
					byte[] data = mJsonManager.getUpdateClueInfo(0, mItem);
					mApplication.getTcpManager().onAddSendData(true, data);
				} else {
					mToast.showToast(R.string.save_ok);
					Intent data = new Intent();
					data.putExtra("modify_type", 5);
					mSelectCity.setResult(10101, data);
					mSelectCity.finish();
				}
			} else {
				mToast.showToast(R.string.city_selected_no_tips);
			}
		}else{
			// New-clue mode sends nothing to the server. It returns the province and city names,
			// or empty strings when nothing is selected, along with the index so the caller can
			// pass it back as ClueIndex.
			Intent data = new Intent();
			if(cityIdx>=0){
				data.putExtra("provinceName", provinceName);
				data.putExtra("CityName", cityArray[cityIdx]);
			}else{
				data.putExtra("provinceName", "");
				data.putExtra("CityName", "");
			}
			data.putExtra("ClueIndex", cityIdx);
			data.putExtra("modify_type", 5);
			mSelectCity.setResult(10100, data);
			mSelectCity.finish();
		}
	}
	
	/**
	 * Copies eight descriptive fields; the clue id is set separately by the caller.
	 */
	private void onCopyClueItem(ClueItem item, ClueItem disItem) {
		disItem.setClue_name(item.getClue_name());
		disItem.setLeader_id(item.getLeader_id());
		disItem.setStatus(item.getStatus());
		disItem.setBusiness(item.getBusiness());
		disItem.setProvince(item.getProvince());
		disItem.setCity(item.getCity());
		disItem.setAddress(item.getAddress());
		disItem.setNote(item.getNote());
	}
	
	protected void onItemClick(int position) {
		// The raw list position is stored as the index, since this list has no header offset.
		cityIdx = position;
		mSelectCity.onNotifyDataSetChanged();
	}
	
	protected void onRevUpdateCustomerInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		mSelectCity.onCancelProgressDialog();
		// Any result below 20000 counts as success; for example, 0 succeeds and 20000 fails.
		if (result < 20000) {
			mToast.showToast(R.string.save_ok);
			// Updates the cached customer fetched in the constructor, not the temporary item built
			// in onSaveCtm, and then persists it.
			mItem.setUpdate_time(mApplication.getCurrSystermTime());
			mItem.setProvince(provinceName);
			mItem.setCity(cityArray[cityIdx]);
			mApplication.getSQLiteHelper().updateCustomerInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mItem);
			Intent intent = new Intent();
			intent.putExtra("modify_type", 6);
			mSelectCity.setResult(10011, intent);
			mSelectCity.finish();
			CustomerProgressJsonManager jsonManager = new CustomerProgressJsonManager(mSelectCity);
			jsonManager.getJsonGetProgressIDList(Customer_id, 0);
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}
	
	/**
	 * 服务器返回修改线索信息
	 */
	protected void onRevUpdateCustomerClue(String json) {
		int result = mJsonManager.getJsonResult(json);
		int clue_id = mJsonManager.getJsonClueId(json);
		// Replies for other clue ids are ignored, and the dialog is left as it is.
		if (clue_id == this.clue_id) {
			mSelectCity.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.save_ok);
				//获取跟进列表
				CustomerProgressJsonManager jsonManager2 = new CustomerProgressJsonManager(mSelectCity);
				jsonManager2.getJsonGetProgressIDList(clue_id, 0);
				
				mClueItem.setUpdate_time(mApplication.getCurrSystermTime());
				mClueItem.setProvince(provinceName);
				mClueItem.setCity(cityArray[cityIdx]);
				mApplication.getSQLiteHelper().updateClueInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mClueItem);
				Intent data = new Intent();
				data.putExtra("modify_type", 5);
				mSelectCity.setResult(10101, data);
				mSelectCity.finish();
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
	
}
