/*
 * Runs the create-repayment screen for its activity and keeps the form's state in one RepayItem,
 * plus the raw text of the two money fields. The constructor reads the launch extras, and the
 * input handlers check money, note and invoice text as it is typed. onActivityResult fills in the
 * contract, pay type and finance confirmer returned by picker screens. onSave checks the form,
 * shows a progress dialog and queues the request on the TCP manager. The reply arrives through the
 * receiver from onRegisterReceiver and ends in onRevCreateRepayLog, which saves the item locally
 * and returns it to the caller.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class CreateRepayLogic {

	private CreateRepayActivity mCreateRepay;
	private TeamApplication ta;
	private CustomerJsonManager mJsonManager;
	private DateLogic mDateLogic;

	private RepayItem mRepayItem;

	private TeamToast mToast;
	
	/**
	 * Upper bound for both money handlers: a value above it is rejected and the field goes back to
	 * the last accepted text.
	 */
	private final double maxMoney = 99999999.99;  // 最大金额
	private final int MaxLen_note = 200;
	private final int MaxLen_invoice = 50;     //开票抬头和识别号的最大输入长度
	
	/**
	 * These hold the last accepted text of the two money fields; they are parsed into numbers only
	 * in onSave.
	 */
	private String conMoney = "";     //还款金额
	private String invoiceMoney = ""; //开票金额
	/**
	 * Set only when no contract id came with the intent, and only passed on to the contract picker
	 * in onSetCon.
	 */
	private int ctm_id;
	private int bus_id;

	/**
	 * Parallel arrays: the pay-type picker returns an index into payTypes, and the same index
	 * selects the id stored on the item.
	 */
	private final String[] payTypes;
	private final int[] payTypeIds;

	private CreateRepayReceiver mReceiver;

	public CreateRepayLogic(CreateRepayActivity mCreateRepay) {
		this.mCreateRepay = mCreateRepay;
		this.ta = (TeamApplication) mCreateRepay.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.mDateLogic = new DateLogic(mCreateRepay);
		this.mToast = TeamToast.getToast(mCreateRepay);

		this.mRepayItem = new RepayItem();

		this.payTypes = mCreateRepay.getResources().getStringArray(R.array.pay_type);
		this.payTypeIds = mCreateRepay.getResources().getIntArray(R.array.pay_type_id);

		// A non-zero contract_id fixes the contract, so the contract selector is hidden; otherwise
		// the customer and business ids are kept to limit the contract picker.
		int con_id = mCreateRepay.getIntent().getIntExtra("contract_id",0);
		if(con_id!=0){
			this.mRepayItem.setPlan_id(0);
			this.mRepayItem.setCon_id(con_id);
			this.mCreateRepay.onHideSelectCon();
		}else{
			this.ctm_id = mCreateRepay.getIntent().getIntExtra("customer_id", 0);
			this.bus_id = mCreateRepay.getIntent().getIntExtra("business_id", 0);
		}
	}

	/**
	 * Each call creates a new receiver, so each call should be matched by one onUnRegisterReceiver
	 * call; broadcasts of type 275 reach onRevCreateRepayLog through it.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CreateRepayReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCreateRepay.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCreateRepay.unregisterReceiver(mReceiver);
	}
	
	protected int getIs_open_invoice(){
		return this.mRepayItem.getIs_open_invoice();
	}
	
	protected long getRepay_time(){
		return this.mRepayItem.getRepay_time();
	}
	
	protected void setIs_open_invoice(int Is_open_invoice){
		this.mRepayItem.setIs_open_invoice(Is_open_invoice);
	}

	/**
	 * month follows Calendar's zero-based months, as date pickers supply them.
	 */
	protected void onSetDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, 0, 0, 0);

		// Stored in seconds; set() leaves the current milliseconds in place, and the division by
		// 1000 drops them, so the stored value is midnight exactly.
		mRepayItem.setRepay_time(calendar.getTimeInMillis() / 1000);
		mCreateRepay.onShowPlanDate(mDateLogic.getDate(mRepayItem.getRepay_time() * 1000, "yyyy-MM-dd"));
	}

	/**
	 * A leading "." becomes "0.", and a leading zero before a digit is removed ("05" becomes "5").
	 * More than two decimals are cut off, and values above maxMoney or text that cannot be parsed
	 * restore conMoney. Only text that passes every check is kept.
	 */
	protected void onInputMoney(String text, EditText money_edit) {
		if (text.length() > 0) {
			if (text.indexOf(".") == 0) {
				money_edit.setText("0.");
				money_edit.setSelection(money_edit.getText().length());
			} else if (text.indexOf("0") == 0 && text.indexOf("0.") != 0 && text.length() > 1) {
				money_edit.setText(text.substring(1, text.length()));
				money_edit.setSelection(money_edit.getText().length());
			} else {
				int pointIdx = text.indexOf(".");
				// For example, "12.345" has its point at 2; since 2+1+2=5 is less than the length
				// 6, it is cut to "12.34".
				if (pointIdx != -1 && (pointIdx + 1 + 2) < text.length()) {
					text = text.substring(0, pointIdx + 1 + 2);
					money_edit.setText(text);
					money_edit.setSelection(text.length());
					mToast.showToast(mCreateRepay.getString(R.string.fee_input_point_limit, 2));
				} else {
					try {
						if (Double.valueOf(text) > maxMoney) {
							money_edit.setText(conMoney);
							money_edit.setSelection(money_edit.getText().length());
							mToast.showToast(R.string.fee_input_max);
						} else {
							conMoney = text;
						}
					} catch (NumberFormatException e) {
						money_edit.setText(conMoney);
						mToast.showToast(R.string.fee_input_error);
					}
				}
			}
		} else {
			// Clearing the field empties conMoney, so onSave reports the amount as missing.
			conMoney = text;
		}
	}

	protected void onInputNote(String text, EditText note_edit) {
		// If the text is over 200 characters, the field goes back to the stored note; the stored
		// note is always the trimmed text.
		if (text.length() > MaxLen_note) {
			note_edit.setText(mRepayItem.getRepay_note());
			note_edit.setSelection(note_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mRepayItem.setRepay_note(text.trim());
		}
	}

	protected void onSetPayType() {
		Intent intent = new Intent(mCreateRepay, RepayTypeActivity.class);
		// The current pay-type id minus one is passed as the index to preselect; this is -1 while
		// no type has been chosen.
		intent.putExtra("status_type", mRepayItem.getPay_type() - 1);
		intent.putExtra("SelectData", payTypes);
		intent.putExtra("title", "选择付款方式");
		// Request code 1 is also used by onSetCon; onActivityResult tells the two apart by result
		// code (10083 or 12016).
		mCreateRepay.startActivityForResult(intent, 1);
	}

	protected void onSave() {
		// Both parses share one try, so if the repayment text fails to parse, the invoice amount
		// is left as it was; empty texts are reported by the checks below.
		try {
			mRepayItem.setRepay_money(Double.valueOf(conMoney));
			mRepayItem.setInvoice_money(Double.valueOf(invoiceMoney));
		} catch (NumberFormatException e) {

		}
		
		// The checks run in order, and the first one that fails shows its toast and sends nothing.
		if (mRepayItem.getCon_id() == 0) {
			mToast.showToast(R.string.repay_con_text_no_tips);
		} else if (mRepayItem.getFinance_userId() == 0) {
			mToast.showToast(R.string.con_finance_config_no_tips);
		} else if (mRepayItem.getRepay_time() == 0) {
			mToast.showToast(R.string.repay_date_failure);
		} else if (conMoney == null || conMoney.trim().length() == 0) {
			mToast.showToast(R.string.add_money_item_info_money_tips);
		} else if (mRepayItem.getRepay_money() <= 0) {
			mToast.showToast(R.string.fee_input_error);
		} else if (mRepayItem.getPay_type() == 0) {
			mToast.showToast(R.string.pay_type_failure);
		} else {
			//是否开发票为是时（0.否、1.是）
			if (mRepayItem.getIs_open_invoice() == 1) {
				
				if (mRepayItem.getInvoice_title().trim().length() <= 0) 
				{
					mToast.showToast(R.string.con_invoice_title_no_tips);
					return ;
				}
				
				if (invoiceMoney == null || invoiceMoney.trim().length() == 0) 
				{
					mToast.showToast(R.string.con_invoice_money_2_no_tips);
					return ;
				}
				
				if (mRepayItem.getInvoice_money() <= 0) 
				{
					mToast.showToast(R.string.con_invoice_money_2_error_tips);
					return ;
				}
			}
			
			mCreateRepay.onShowProgressDialog();
			// Customer and business ids come from the cached contract, not from ctm_id and bus_id.
			ContractItem item = ta.getCustomerData().getContractMap(mRepayItem.getCon_id());
			byte[] data = mJsonManager.getCreateRepayLog(item.getCtm_id(), item.getBus_id(), mRepayItem);
			// The progress dialog stays open until the reply reaches onRevCreateRepayLog.
			ta.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code identifies the pay-type picker; the contract picker is matched the
		// same way with 12016.
		if (resultCode == 10083 && data != null) {
			int index = data.getIntExtra("status_type", 0);
			// The index is clamped to the array; for example, 5 with three pay types becomes 2.
			if (index < 0) {
				index = 0;
			} else if (index >= payTypes.length) {
				index = payTypes.length - 1;
			}
			mRepayItem.setPay_type(payTypeIds[index]);
			mCreateRepay.onShowPayType(payTypes[index]);
		} else if (requestCode == 100 && resultCode == 101) {
			if (data != null) {
				int userId = data.getIntExtra("StaffId", 0);
				// A returned id of 0 clears the confirmer, and onSave will then refuse to send.
				if (userId != 0) {
					StaffItem staffItem = ta.getDepartData().getStaffMap(userId);
					mRepayItem.setFinance_userId(userId);
					mRepayItem.setFinance_userName(staffItem.getUserName());
				} else {
					mRepayItem.setFinance_userId(0);
					mRepayItem.setFinance_userName("");
				}
				mCreateRepay.onShowFinanceConfig(mRepayItem.getFinance_userName());
			}
		} else if (resultCode == 12016 && data != null) {
			int con_id = data.getIntExtra("contract_id", 0);
			mRepayItem.setCon_id(con_id);
			ContractItem item = ta.getCustomerData().getContractMap(con_id);
			mCreateRepay.onShowConName(item.getCon_name());
		}
	}

	/**
	 * Closes the dialog first; a result code below 20000 counts as success.
	 */
	protected void onRevCreateRepayLog(String json) {
		mCreateRepay.onCancelProgressDialog();
		if (mJsonManager.getJsonResult(json) < 20000) 
		{
			mToast.showToast(R.string.create_ret_ok);
			mRepayItem.setRepay_id(mJsonManager.getRepay_id(json));
			// 插入本地数据库
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			mRepayItem.setRepay_userName(ta.getUserInfo().getNick_name());
			// repay_id and the user's nick name are set before the insert, so the local row
			// carries both.
			ta.getSQLiteHelper().insertConRepayLog(ta, teamId, userId, mRepayItem);

			Intent data = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("RepayItem", mRepayItem);
			data.putExtras(mBundle);
			// Result 10088 hands the created item back as the parcelable "RepayItem".
			mCreateRepay.setResult(10088, data);
			mCreateRepay.finish();
		} 
		else 
		{
			mToast.showToast(R.string.create_ret_no);
		}
	}

	public void onFinanceConfig() {
		Intent intent = new Intent(mCreateRepay, ApplySelectUserActivity.class);
		intent.putExtra("Type", 0);
		intent.putExtra("title_text", "选择财务确认人");
		// The current confirmer is preselected, and request code 100 matches the branch in
		// onActivityResult.
		intent.putExtra("StaffId", mRepayItem.getFinance_userId());
		mCreateRepay.startActivityForResult(intent, 100);
	}

	protected void onSetCon() {
		Intent intent = new Intent(mCreateRepay, ConSelectActivity.class);
		intent.putExtra("customer_id", ctm_id);
		intent.putExtra("business_id", bus_id);
		mCreateRepay.startActivityForResult(intent, 1);
	}
	
	/**
	 * 输入发票抬头
	 */
	public void onInputInvoiceTitle(String text ,EditText edit)
	{
		// Title longer than 50 characters restores the stored title; otherwise the trimmed text is
		// stored.
		if (text.length() > MaxLen_invoice) {
			edit.setText(mRepayItem.getInvoice_title());
			edit.setSelection(edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mRepayItem.setInvoice_title(text.trim());
		}
		
	}
	
	/**
	 * 监听输入开发票数
	 */
	public void onInputInvoiceMoney(String text ,EditText edit)
	{
		// Same rules as onInputMoney, but the accepted text goes to invoiceMoney.
		if (text.length() > 0) {
			if (text.indexOf(".") == 0) {
				edit.setText("0.");
				edit.setSelection(edit.getText().length());
			} else if (text.indexOf("0") == 0 && text.indexOf("0.") != 0 && text.length() > 1) {
				edit.setText(text.substring(1, text.length()));
				edit.setSelection(edit.getText().length());
			} else {
				int pointIdx = text.indexOf(".");
				if (pointIdx != -1 && (pointIdx + 1 + 2) < text.length()) {
					text = text.substring(0, pointIdx + 1 + 2);
					edit.setText(text);
					edit.setSelection(text.length());
					mToast.showToast(mCreateRepay.getString(R.string.fee_input_point_limit, 2));
				} else {
					try {
						if (Double.valueOf(text) > maxMoney) {
							edit.setText(invoiceMoney);
							edit.setSelection(edit.getText().length());
							mToast.showToast(R.string.fee_input_max);
						} else {
							invoiceMoney = text;
						}
					} catch (NumberFormatException e) {
						edit.setText(invoiceMoney);
						mToast.showToast(R.string.fee_input_error);
					}
				}
			}
		} else {
			invoiceMoney = text;
		}
		
	}
	
	public void onInputInvoiceIdentifyNumber(String text ,EditText edit)
	{
		// The same 50-character limit applies as for the invoice title.
		if (text.length() > MaxLen_invoice) {
			edit.setText(mRepayItem.getInvoice_identify_number());
			edit.setSelection(edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mRepayItem.setInvoice_identify_number(text.trim());
		}
	}


}
