/*
 * Holds the data and rules behind a new-customer form: one customer record and one contact record,
 * filled from text fields and from a picker screen, are sent to the server on save. The
 * constructor reads the pool id from the launching intent and sets defaults. initData shows those
 * defaults and registers the broadcast receiver, which onUnRegisterReceiver must later release.
 * The server reply reaches onRevCreateCustomer through that receiver. It either shows an error
 * toast, or stores the customer, returns its id to the caller and closes the screen.
 */
package com.quadalix.cn.customer.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateCustomerLogic {

	private CreateCustomerReceiver mReceiver;
	private CreateCustomerActivity mCreateCustomer;
	private CustomerItem mCustomerItem;
	private ContacterItem mContacterItem;
	/**
	 * Display strings from resources, indexed by the customer's type index and level index.
	 */
	private final String[] customer_type;
	private final String[] customer_level;
	private TeamApplication ta;
	private TeamToast mToast;
	private CustomerJsonManager mJsonManager;
	/**
	 * Maximum lengths of trimmed input, enforced by the matching onInput methods. Longer input is
	 * rolled back.
	 */
	private final int max_name_length = 50;
	private final int max_contacter_length = 20;
	private final int max_contacter_phone_length = 20;
	private final int max_contacter_tele_length = 20;
	private final int max_contacter_job_length = 20;
	/**
	 * Comes from the intent extra "value_pool_id" and is 0 when absent. Zero makes the current
	 * user the leader and writes the saved customer to SQLite; any other value puts it in the
	 * in-memory customer map instead.
	 */
	private final int pool_id;

	public CreateCustomerLogic(CreateCustomerActivity mCreateCustomer) {
		this.mCreateCustomer = mCreateCustomer;
		ta = (TeamApplication) mCreateCustomer.getApplication();
		mCustomerItem = new CustomerItem();
		mContacterItem = new ContacterItem();
		customer_type = mCreateCustomer.getResources().getStringArray(R.array.customer_type);
		customer_level = mCreateCustomer.getResources().getStringArray(R.array.customer_level);
		mToast = TeamToast.getToast(mCreateCustomer);
		mJsonManager = new CustomerJsonManager(ta);
		Intent intent = mCreateCustomer.getIntent();
		pool_id = intent.getIntExtra("value_pool_id", 0);
		mCustomerItem.setCtm_status(2);
		mCustomerItem.setCtm_type(0);
		mCustomerItem.setLevel(1);
	}
	
	protected void initData(){
		// The type index is used unclamped here, so it relies on the default of 0 set in the
		// constructor.
		int idx = mCustomerItem.getCtm_type();
		String ctm_type = customer_type[idx];
		mCreateCustomer.onShowStatus(ctm_type);
		idx = mCustomerItem.getLevel_idx();
		// Clamps the level index into the array, e.g. with 3 levels an index of 5 becomes 2 and -1
		// becomes 0.
		if(idx < 0){
			idx = 0;
		}else if(idx >= customer_level.length){
			idx = customer_level.length - 1;
		}
		String level = customer_level[idx];
		mCreateCustomer.onShowLevel(level);
		// The current user is recorded as leader only when no pool was given.
		if(pool_id == 0){
			mCustomerItem.setLeader_id(ta.getUserInfo().getUserId());
			mCustomerItem.setLeader_name(ta.getUserInfo().getNick_name());
		}
		// Registered last; every call needs a matching onUnRegisterReceiver before the activity
		// goes away.
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new CreateCustomerReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 on, runtime receivers must declare whether they are exported.
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			mCreateCustomer.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCreateCustomer.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mCreateCustomer.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Length is checked after trimming, so 50 characters plus trailing spaces pass. Too long input
	 * is undone by putting back the last accepted value and moving the cursor to its end.
	 */
	protected void onInputName(EditText customer_name_edit, String input){
		if(input.trim().length() > max_name_length){
			customer_name_edit.setText(mCustomerItem.getCustomer_name());
			customer_name_edit.setSelection(customer_name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mCustomerItem.setCustomer_name(input.trim());	
		}
	}
	
	/**
	 * Same rollback pattern as the name, with a 20 character limit on the trimmed text.
	 */
	protected void onInputContacter(EditText customer_contacter_edit, String input){
		if(input.trim().length() > max_contacter_length){
			customer_contacter_edit.setText(mContacterItem.getContacter_name());
			customer_contacter_edit.setSelection(customer_contacter_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setContacter_name(input.trim());	
		}
	}
	
	protected void onInputContacterPhone(EditText contacter_phone_edit, String input){
		if(input.trim().length() > max_contacter_phone_length){
			contacter_phone_edit.setText(mContacterItem.getMobile());
			contacter_phone_edit.setSelection(contacter_phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setMobile(input.trim());	
		}
	}
	
	protected void onInputContacterTele(EditText contacter_tele_edit, String input){
		if(input.trim().length() > max_contacter_tele_length){
			contacter_tele_edit.setText(mContacterItem.getTele());
			contacter_tele_edit.setSelection(contacter_tele_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setTele(input.trim());	
		}
	}
	
	protected void onInputContacterJob(EditText contacts_job_edit, String input){
		if(input.trim().length() > max_contacter_job_length){
			contacts_job_edit.setText(mContacterItem.getJob());
			contacts_job_edit.setSelection(contacts_job_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setJob(input.trim());
		}
	}
	
	/**
	 * Opens the shared picker in mode 1 with the current type preselected. The choice returns
	 * through onActivityResult under request code 11011.
	 */
	protected void onGotStatus(){
		Intent intent = new Intent(mCreateCustomer, CustomerSelectedActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("selected", mCustomerItem.getCtm_type());
		mCreateCustomer.startActivityForResult(intent, 11011);
	}
	
	/**
	 * Same picker in mode 2, preselecting the current level index.
	 */
	protected void onGotLevel(){
		Intent intent = new Intent(mCreateCustomer, CustomerSelectedActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("selected", mCustomerItem.getLevel_idx());
		mCreateCustomer.startActivityForResult(intent, 11011);
	}
	
	/**
	 * Only the first missing required field is reported. The progress dialog shown below is closed
	 * in onRevCreateCustomer.
	 */
	protected void onSave(){
		if(TextUtils.isEmpty(mCustomerItem.getCustomer_name())){
			mToast.showToast(R.string.crm_customer_name_input_tips);
		}else if(TextUtils.isEmpty(mContacterItem.getContacter_name())){
			mToast.showToast(R.string.crm_customer_contacts_input_tips);
		}else{
			mCreateCustomer.onShowProgressDialog();
			byte[] data = mJsonManager.getCreateCustomer(mCustomerItem, mContacterItem, pool_id);
			// Queued on the application's TCP manager; the reply arrives as a broadcast of type
			// 194.
			ta.getTcpManager().onAddSendData(true, data);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only picker results with result code 11012 are used. A missing type extra defaults to
		// type 1.
		if(requestCode == 11011 && resultCode == 11012){
			if(data != null){
				int type = data.getIntExtra("type", 1);
				int index = data.getIntExtra("selected", 0);
				switch (type) {
				case 1:
					// The raw index is stored; clamping below only affects the text shown.
					mCustomerItem.setCtm_type(index);
					if(index < 0){
						index = 0;
					}else if(index >= customer_type.length){
						index = customer_type.length - 1;
					}
					String status = customer_type[index];
					mCreateCustomer.onShowStatus(status);
					break;
				case 2:
					mCustomerItem.setLevel_idx(index);
					// Clamped at the upper end only, e.g. with 4 levels an index of 7 shows entry
					// 3.
					String level = customer_level[(index >= customer_level.length)?customer_level.length-1:index];
					mCreateCustomer.onShowLevel(level);
					break;
				}
			}
		}
	}
	
	protected void onRevCreateCustomer(String json){
		// 20017, 20048 and 25010 get their own messages, any value below 20000 counts as success,
		// and anything else, e.g. 20001, shows the generic failure.
		int result = mJsonManager.onRevCreateCustomer(json, mCustomerItem, mContacterItem);
		mCreateCustomer.onCancelProgressDialog();
		if(result == 20017){
			mToast.showToast(R.string.customer_already_exits);
		}else if (result == 20048) {
			mToast.showToast(R.string.team_space_limit);
		}else if (result == 25010) {
			mToast.showToast(R.string.ctm_size_failed);
		}else if(result < 20000){
			mToast.showToast(R.string.customer_create_success);
			// Creation and update times are set from the same application clock.
			mCustomerItem.setCreate_time(ta.getCurrSystermTime());
			mCustomerItem.setUpdate_time(ta.getCurrSystermTime());
			int ctm_id = mCustomerItem.getCustomer_id();
			// Without a pool the customer is marked responsible and listed and inserted into both
			// tables for the current team and user. Its progress id list is then requested.
			if(pool_id == 0){
				mCustomerItem.setResponsible(1);
				mCustomerItem.setIsList(1);
				
				int teamId = ta.getUserInfo().getTeamId();
				int userId = ta.getUserInfo().getUserId();
				ta.getSQLiteHelper().insertCustomerInfo(ta, teamId, userId, mCustomerItem);
				ta.getSQLiteHelper().insertCustomerList(ta, teamId, userId, mCustomerItem);
								
				CustomerProgressJsonManager jsonManager = new CustomerProgressJsonManager(mCreateCustomer);
				jsonManager.getJsonGetProgressIDList(ctm_id, 0);
			}else{
				// With a pool the customer is only cached in the application's map under its new
				// id.
				TeamApplication ta = (TeamApplication) mCreateCustomer.getApplication();
				ta.getCustomerData().putCustomerMap(ctm_id, mCustomerItem);
			}
			Intent intent = new Intent();
			intent.putExtra("customer_id", ctm_id);
			// Hands the new customer id back to the caller with result code 1024162, then closes
			// the screen.
			mCreateCustomer.setResult(1024162, intent);
			mCreateCustomer.finish();
		}else{
			mToast.showToast(R.string.customer_create_failure);
		}
	}
}
