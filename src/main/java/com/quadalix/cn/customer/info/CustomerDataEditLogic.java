/*
 * Holds the state behind the customer edit screen: which field is edited, the length limit, the
 * text as first shown and as typed, and the reply handling. initData must run first, since it
 * registers the receiver and sets both content and tempContent, which onInputData and onSave rely
 * on. onSave sends an update only when the text differs from the starting text. The reply,
 * delivered by CustomerDataEditReceiver, decides whether the change is written to the stored item
 * and the database and whether the screen closes with a result.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CustomerDataEditLogic {
	
	private CustomerDataEditActivity mCustomer;
	private TeamApplication ta;
	private CustomerDataEditReceiver mReceiver;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	
	/**
	 * Filled from intent extras, each defaulting to 0 when absent; with MaxLen 0 any non-blank
	 * input exceeds the limit.
	 */
	private final int MaxLen;
	private final int Customer_id;
	private final int change_type;
	
	private CustomerItem mItem;
	private String content,tempContent;
	
	public CustomerDataEditLogic(CustomerDataEditActivity mCustomer){
		this.mCustomer = mCustomer;
		this.ta = (TeamApplication) mCustomer.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.mToast = TeamToast.getToast(mCustomer);
		this.MaxLen = mCustomer.getIntent().getIntExtra(CustomerDataEditActivity.KEY_MAXLEN_STRING, 0);
		this.Customer_id = mCustomer.getIntent().getIntExtra(CustomerDataEditActivity.CUSTOMER_ID_STRING, 0);
		this.change_type = mCustomer.getIntent().getIntExtra("modify_type", 0);
		// The item looked up here is the one updated after a successful save; onSave builds a
		// separate item for the request.
		mItem = ta.getCustomerData().getCustomerMap(Customer_id);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CustomerDataEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCustomer.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mCustomer.unregisterReceiver(mReceiver);
	}
	
	protected void initData() {
		onRegisterReceiver();
		switch(change_type){
		case 2://客户名称
			mCustomer.onShowTitle(R.string.crm_customer_name_title);
			content = mItem.getCustomer_name();
			break;
		case 7://客户地址
			mCustomer.onShowTitle(R.string.customer_info_addr_title);
			content = mItem.getAddress();
			break;
		default:
			mCustomer.onShowTitle(R.string.crm_customer_note);
			content = mItem.getNote();
			break;
		}
		// Kept as the starting text so onSave can tell whether anything changed.
		tempContent = content;
		mCustomer.onShowContent(content);
	}

	protected void onInputData(String str, EditText content_edit) {
		// The limit counts trimmed length. With MaxLen 5 and content "abc", typing "abcdef"
		// restores "abc" and shows a toast, while " abcd " passes and is stored as "abcd".
		if(str.trim().length() > MaxLen){
			content_edit.setText(content);
			mToast.showToast(R.string.input_limit_tips);
		}else{
			content = str.trim();
		}
	}

	protected void onSave() {
		// The request item carries only the id and the edited field; an empty name is refused
		// before anything is sent.
		CustomerItem mItem = new CustomerItem();
		mItem.setCustomer_id(Customer_id);
		switch(change_type){
		case 2:
			mItem.setCustomer_name(content);
			if(TextUtils.isEmpty(content)){
				mToast.showToast(R.string.crm_customer_name_input_tips);
				return;
			}
			break;
		case 7:
			mItem.setAddress(content);
			break;
		default:
			mItem.setNote(content);
			break;
		}
		
		// Unchanged text skips the network and finishes as if saved.
		if(!content.equals(tempContent)){	
			mCustomer.onShowProgressDialog();
			byte[] data = mJsonManager.getUpdateCustomerInfo(change_type, mItem);
			ta.getTcpManager().onAddSendData(true, data);
		}else{
			mToast.showToast(R.string.save_ok);
			mCustomer.finish();
		}
	}

	protected void onRevUpdateCustomerInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		// The dialog is closed on every reply, before the result is checked.
		mCustomer.onCancelProgressDialog();
		// 20017 keeps the screen open after the already-exists toast; any other result below 20000
		// counts as success, and 20000 or more as failure.
		if (result == 20017) {
			mToast.showToast(R.string.customer_already_exits);
			return;
		} else if (result < 20000) {	
			mToast.showToast(R.string.save_ok);	
			mItem.setUpdate_time(ta.getCurrSystermTime());
			switch(change_type){
			case 2:
				mItem.setCustomer_name(content);
				break;
			case 7:
				mItem.setAddress(content);
				break;
			default:
				mItem.setNote(content);
				break;
			}
			// Writes the updated item to the local database for the current team and user.
			ta.getSQLiteHelper().updateCustomerInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem);
			Intent data = new Intent();
			data.putExtra("modify_type", change_type);
			// Reports success to the caller with code 10011 and the edited field type.
			mCustomer.setResult(10011, data);
			mCustomer.finish();
			new CustomerProgressJsonManager(mCustomer).getJsonGetProgressIDList(Customer_id, 0);
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
