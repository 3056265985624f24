/*
 * Holds the BusinessItem being built by CreateBusinessActivity, checks each field as it is typed,
 * and sends the finished item through the app's TCP manager. initData must run first. It sets the
 * current user as leader, loads the sell-step entries, applies the optional customer_id extra and
 * registers CreateBusinessReceiver. That receiver's reply callback, onRevCreateCustomerBusiness,
 * updates the shared customer data and the SQLite store, then sets the caller's result. Money text
 * is staged in tempMoney and copied into the item only when saving.
 */
package com.quadalix.cn.customer.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.CustomerSelectActivity;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class CreateBusinessLogic {
	
	private CreateBusinessActivity mCreateBusiness;
	private TeamApplication mApp;
	private CreateBusinessReceiver mReceiver;
	
	private BusinessItem mBusinessItem;
	private TeamToast mToast;
	private String[] lebels;
	private LebelManager lebelManager;
	
	/**
	 * Limits: name and note are measured in characters, and the amount is a numeric ceiling.
	 */
	private final int MaxName = 50;
	private final int maxNote = 2000;
	private final double maxMoney = 99999999.99;
	
	/**
	 * Last accepted money text. It is restored into the field when new input is rejected, and
	 * onSave copies it into the item.
	 */
	private String tempMoney = "";
	
	private DateLogic mDateLogic;
	private CustomerJsonManager mJsonManager;
	
	public CreateBusinessLogic(CreateBusinessActivity mCreateBusiness){
		
		this.mCreateBusiness = mCreateBusiness;
		mApp = (TeamApplication) mCreateBusiness.getApplication();
		mBusinessItem = new BusinessItem();
		mToast = TeamToast.getToast(mCreateBusiness);
		lebelManager = new LebelManager();
		
		mDateLogic = new DateLogic(mCreateBusiness);
		mJsonManager = new CustomerJsonManager(mApp);
	}
	
	protected void initData(){
		mBusinessItem.setLeader(mApp.getUserInfo().getUserId());
		mBusinessItem.setLeader_name(mApp.getUserInfo().getNick_name());
		mBusinessItem.setResponsible(1);
		lebelManager.clearLebelData();
		lebels = mCreateBusiness.getResources().getStringArray(R.array.sale_chance_level);
		for (int i = 0; i < lebels.length; i++) {
			lebelManager.addLebel(lebels[i]);
		}
		// A value of 0 means no customer was passed in, so the belong row is made clickable to let
		// the user pick one.
		int customer_id = mCreateBusiness.getIntent().getIntExtra("customer_id", 0);
		onSetCustomer(customer_id);
		mCreateBusiness.onShowClickBelong(customer_id == 0);
		// Step 1 matches the first entry the activity shows by default.
		mBusinessItem.setSell_step(1);
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CreateBusinessReceiver(this);
		IntentFilter dataFilter = new IntentFilter();
		// This action string must match the one CreateBusinessReceiver checks.
		dataFilter.addAction("org.work.data.JsonClient.Action");
		mCreateBusiness.registerReceiver(mReceiver, dataFilter);
	}
	
	protected void onUnRegisterReceiver(){
		mCreateBusiness.unregisterReceiver(mReceiver);
	}
	
	protected LebelManager getLebelManager(){
		return lebelManager;
	}
	
	protected void onSetCustomer(int customer_id){
		CustomerItem item = mApp.getCustomerData().getCustomerMap(customer_id);
		mBusinessItem.setCustomer_id(customer_id);
		String customer_name = item.getCustomer_name();
		mCreateBusiness.onShowBelong(customer_name);
	}
	
	 
	protected void onDate(int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time-of-day fields, so the result is midnight of the chosen day in the
		// default time zone. Dividing by 1000 then gives seconds.
		calendar.clear();
		calendar.set(year, month, day);
		long time = calendar.getTimeInMillis() / 1000;
		// Dates before the epoch are stored as 0, which onSave treats as no date chosen.
		mBusinessItem.setDeal_date(time > 0 ? time : 0);
		mCreateBusiness.onShowDate(mDateLogic.getDate(calendar.getTime(), "yyyy-MM-dd"));
	}
	
	protected void onSave(){
		// Copies the staged amount before the checks, so an emptied money field fails the money
		// check.
		mBusinessItem.setPresell(tempMoney);
		// Checks run in this order: name, customer, money, date. Only the first failure is shown,
		// and the request is sent only when all four pass.
		if(TextUtils.isEmpty(mBusinessItem.getBusiness_name())){
			mToast.showToast(R.string.crm_business_name_input_tips);
		}else if(mBusinessItem.getCustomer_id() == 0){
			mToast.showToast(R.string.crm_business_customer_input_tips);
		}else if(TextUtils.isEmpty(mBusinessItem.getPresell())){
			mToast.showToast(R.string.crm_business_money_input_tips);
		}else if(mBusinessItem.getDeal_date() == 0){
			mToast.showToast(R.string.crm_bus_pre_date_no_tips);
		}else{
			mCreateBusiness.onShowProgressDialog();
			byte[] data = mJsonManager.getCreateCustomerBusiness(mBusinessItem);
			mApp.getTcpManager().onAddSendData(true, data);
		}
	}
	
	protected void onInputName(String str,EditText name_edit){
		
		// Over 50 characters, the last stored name is put back, which fires the watcher again with
		// the shorter text, and the cursor moves to the end.
		if(str.length() > MaxName){
			name_edit.setText(mBusinessItem.getBusiness_name());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			// The item stores the trimmed text while the field keeps what was typed.
			mBusinessItem.setBusiness_name(str.trim());
		}
	}
	
	protected void onInputNotice(String str,EditText notice_edit){
		if(str.length() > maxNote){
			notice_edit.setText(mBusinessItem.getBusiness_note());
			notice_edit.setSelection(notice_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mBusinessItem.setBusiness_note(str.trim());
		}
	}
	
	protected void onInputMoney(String str,EditText money_edit){
		if (str.length() > 0) {
			// A leading point is replaced: ".5" becomes "0.", so the digit typed after the point
			// is dropped.
			if (str.indexOf(".") == 0) {
				money_edit.setText("0.");
				money_edit.setSelection(money_edit.getText().length());
			} else if (str.indexOf("0") == 0 && str.indexOf("0.") != 0 && str.length() > 1) {
				money_edit.setText(str.substring(1,str.length()));
				money_edit.setSelection(money_edit.getText().length());
			} else {
				int pointIdx = str.indexOf(".");
				// Caps the amount at two decimals. In "123.456" the point is at index 3, and
				// 3+1+2=6 < 7, so the text is cut to "123.45".
				if (pointIdx != -1 && pointIdx + 1 + 2 < str.length()) {
					// 输入的小数位上限
					String limitstr = str.substring(0,pointIdx + 1 + 2);
					money_edit.setText(limitstr);
					money_edit.setSelection(limitstr.length());
					mToast.showToast(mCreateBusiness.getString(R.string.fee_input_point_limit, 
							2));
				} else {
					// 判断输入总金额的上限
					try {
						// A value over 99999999.99 restores the previous accepted text; any value
						// within range becomes the new tempMoney.
						double valueNum = Double.valueOf(str);
						if (valueNum > maxMoney) {
							money_edit.setText(tempMoney);
							money_edit.setSelection(money_edit.getText().length());
							mToast.showToast(R.string.fee_input_max);
						} else {
							tempMoney = str;
						}
					} catch (NumberFormatException e) {
						// If Double cannot parse the text, the last accepted value is restored.
						money_edit.setText(tempMoney);
						mToast.showToast(R.string.fee_input_error);
					}
				}
			}
		} else {
			// An empty field clears the staged amount, so onSave will report a missing amount.
			tempMoney = str;
		}
	}
	
	protected void onRevCreateCustomerBusiness(String json){
		// The reply and the item are handed to the JSON manager, and the item's business id is
		// read right after. A returned code below 20000 is handled as success.
		int result = mJsonManager.onRevCreateCustomerBusiness(json, mBusinessItem);
		// The progress dialog is closed whether the reply is a success or a failure.
		mCreateBusiness.onCancelProgressDialog();
		if(result < 20000){
			mToast.showToast(R.string.crm_create_business_success);
			// On success the new id is linked to its customer, and the item is stored in the
			// shared map with its id placed first in the business list. It is then written to
			// SQLite, and the activity returns result 10061 and closes.
			CustomerItem item = mApp.getCustomerData().getCustomerMap(mBusinessItem.getCustomer_id());
			int businessId = mBusinessItem.getBusiness_id();
			item.addBusinessList(businessId);
			item.setUpdate_time(mApp.getCurrSystermTime());
			mBusinessItem.setCreate_time(mApp.getCurrSystermTime());
			mBusinessItem.setUpdate_time(mBusinessItem.getCreate_time());
			mApp.getCustomerData().putBusinessMap(businessId, mBusinessItem);
			mApp.getCustomerData().addBusinessList(0, businessId);
			
			mApp.getSQLiteHelper().insertBusiness(mApp, mApp.getUserInfo().getTeamId(), 
					mApp.getUserInfo().getUserId(), mBusinessItem.getCustomer_id(), mBusinessItem);
			mCreateBusiness.setResult(10061);
			mCreateBusiness.finish();
			// Requests the progress id list for the new business after the screen is closed.
			new CustomerProgressJsonManager(mCreateBusiness).getJsonGetProgressIDList(
					mBusinessItem.getCustomer_id(), mBusinessItem.getBusiness_id());
		}else{
			mToast.showToast(R.string.crm_create_business_failure);
		}
	}
	
	protected void onSetSell_step(int index){
		mBusinessItem.setSell_step(index + 1);
	}
	
	protected void onSetBelong(){
		Intent intent = new Intent(mCreateBusiness, CustomerSelectActivity.class);
		intent.putExtra("customer_id", mBusinessItem.getCustomer_id());
		// Opens the customer picker with request code 1, passing the current customer id.
		mCreateBusiness.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only result code 10085 with non-null data is handled; the request code is not compared.
		if(resultCode == 10085 && data != null){
			int customer_id = data.getIntExtra("customer_id", 0);
			onSetCustomer(customer_id);
		}
	}
	
}
