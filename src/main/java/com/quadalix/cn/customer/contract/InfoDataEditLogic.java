/*
 * Drives the single-field edit screen for a contract. The constructor reads the contract id and a
 * change type from the launching intent: 5 is the name, 7 the number, 8 the money, 13 the customer
 * signer and 14 the note. initData copies the cached contract into a private working item and
 * shows that field, and each keystroke goes through onInputData to the matching validator. onSave
 * either closes the screen when the field is unchanged or sends the working item over the TCP
 * manager. The reply comes through InfoDataEditReceiver to onRevUpdateContractInfo, which writes
 * the item back to the cache and SQLite.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class InfoDataEditLogic {
	
	private InfoDataEditActivity mInfoEdit;
	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	private InfoDataEditReceiver mReceiver;
	
	/**
	 * Last accepted money text; the money field edits this string rather than the item, and onSave
	 * parses it into the total.
	 */
	private String tempMoney = "";

	private ContractItem mContractItem;

	private final int MaxLen_name = 50;//名称最大长度
	private final int MaxLen_num = 20;//编号最大长度
	private final int MaxLen_signatory = 20;//合同联系人签订人最大长度
	private final int MaxLen_note = 200;//备注最大长度
	/**
	 * Upper bound checked in onInputMoney, e.g. "100000000" parses above it and the field is reset
	 * to tempMoney.
	 */
	private final double maxMoney = 99999999.99;//最大金额
	
	private final int con_id;
	private final int change_type;
	
	public InfoDataEditLogic(InfoDataEditActivity mInfoEdit) {
		this.mInfoEdit = mInfoEdit;
		this.mApplication = (TeamApplication) mInfoEdit.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		this.mToast = TeamToast.getToast(mInfoEdit);
		// Missing extras give 0, which matches no switch case, so no title or content is shown and
		// no validator runs.
		this.con_id = mInfoEdit.getIntent().getIntExtra("contract_id", 0);
		this.change_type = mInfoEdit.getIntent().getIntExtra("modify_type", 0);
		
		// Working copy holding only the id until initData fills it; the cached item is not touched
		// until the server confirms a save.
		this.mContractItem = new ContractItem();
		this.mContractItem.setCon_id(con_id);
	}

	/**
	 * 注册广播
	 */
	protected void onRegisterReceiver(){
		mReceiver = new InfoDataEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mInfoEdit.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 注销广播
	 */
	protected void onUnRegisterReceiver(){
		mInfoEdit.unregisterReceiver(mReceiver);	
	}
	
	/**
	 * 复制参数
	 * @param item
	 * @param disItem
	 */
	private void onCopyContractItem(ContractItem item,ContractItem disItem){
	
		disItem.setCon_name(item.getCon_name());
		disItem.setCon_num(item.getCon_num());
		disItem.setTotal_money(item.getTotal_money());
		disItem.setCus_signer(item.getCus_signer());
		disItem.setNote(item.getNote());
		// Also resets tempMoney from the source total, so after a copy in either direction the
		// money text matches that item.
		tempMoney = TextLogic.getIntent().getFormatMoney(item.getTotal_money());
	}
	
	protected void initData() {
		// Reads the contract from the customer cache; the copy keeps edits away from the cached
		// object until a save succeeds.
		ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
		onCopyContractItem(item, mContractItem);
		
		switch (change_type) {
		case 5:
			mInfoEdit.onShowTitle(R.string.con_name_title);
			mInfoEdit.onShowContent(mContractItem.getCon_name());
			break;
			
		case 7:
			mInfoEdit.onShowTitle(R.string.con_number_title);
			mInfoEdit.onShowContent(mContractItem.getCon_num());
			break;
			
		case 8:
			mInfoEdit.onShowTitle(R.string.con_money_edit_title);
			mInfoEdit.onShowContent(tempMoney);
			mInfoEdit.setInputTypeNum();
			break;
			
		case 13:
			mInfoEdit.onShowTitle(R.string.con_cus_signer_title);
			mInfoEdit.onShowContent(mContractItem.getCus_signer());
			break;
			
		case 14:
			mInfoEdit.onShowTitle(R.string.con_note_title);
			mInfoEdit.onShowContent(mContractItem.getNote());
			break;	
		}
		// Registered after the field is shown; mReceiver is set only here, so onUnRegisterReceiver
		// depends on initData having run.
		onRegisterReceiver();
	}
	
	/**
	 * 输入数据
	 * @param str
	 * @param content_edit
	 */
	protected void onInputData(String str,EditText content_edit) {
		switch (change_type) {
		case 5:
			onInputName(str, content_edit);
			break;
			
		case 8:
			onInputMoney(str, content_edit);
			break;
			
		case 7:
			onInputNumber(str, content_edit);
			break;
			
		case 13:
			onInputCusSignatory(str, content_edit);
			break;
			
		case 14:
			onInputNote(str,content_edit);
			break;
		}
	}
	
	/**
	 * 输入合同主题
	 * @param str
	 * @param name_edit
	 */
	protected void onInputName(String str ,EditText name_edit) {
		// Length is measured after trimming, so surrounding spaces don't count; over 50 restores
		// the last accepted name, undoing the keystroke, and shows the limit toast.
		if (str.trim().length() > MaxLen_name) {
			name_edit.setText(mContractItem.getCon_name());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContractItem.setCon_name(str.trim());
		}
	}
	
	/**
	 * 输入合同金额
	 * @param str
	 * @param money_edit
	 */
	protected void onInputMoney(String str, EditText money_edit) {
		if (str.length() > 0) {
			// A leading point becomes "0.", e.g. ".5" is replaced by "0." and the cursor is moved
			// to the end.
			if (str.indexOf(".") == 0) {
				money_edit.setText("0.");
				money_edit.setSelection(money_edit.getText().length());
			} else if (str.indexOf("0") == 0 && str.indexOf("0.") != 0 && str.length() > 1) {
				money_edit.setText(str.substring(1, str.length()));
				money_edit.setSelection(money_edit.getText().length());
			} else {
				int pointIdx = str.indexOf(".");
				// More than two decimals: for "5.678" pointIdx is 1 and 1+1+2=4 < 5, so the text
				// is cut to "5.67" and the toast names 2 places.
				if(pointIdx != -1 && pointIdx + 1 + 2 < str.length()){
					String s = str.substring(0, pointIdx + 1 + 2);
					money_edit.setText(s);
					money_edit.setSelection(s.length());
					mToast.showToast(mInfoEdit.getString(R.string.fee_input_point_limit, Integer.valueOf(2)));
				}else{
					try {
						// Text that isn't a number restores tempMoney with an error toast; a valid
						// amount within the limit becomes the new tempMoney.
						if (Double.valueOf(str) > maxMoney) {
							money_edit.setText(tempMoney);
							money_edit.setSelection(money_edit.getText().length());
							mToast.showToast(R.string.fee_input_max);
						} else {			
							tempMoney = str;
						}
					} catch (NumberFormatException e) {
						money_edit.setText(tempMoney);
						mToast.showToast(R.string.fee_input_error);
					}
				}
			}
		} else {
			// Clearing the field stores an empty string, which onSave reports as a missing amount.
			tempMoney = str;
		}
	}
	
	/**
	 * 输入合同编号
	 * @param str
	 * @param number_edit
	 */
	public void onInputNumber(String str, EditText number_edit) {
		if (str.trim().length() > MaxLen_num) {
			number_edit.setText(mContractItem.getCon_num());
			number_edit.setSelection(number_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContractItem.setCon_num(str.trim());
		}
	}
	
	/**
	 * 输入客户签章人
	 * @param str
	 * @param signatory_edit
	 */
	public void onInputCusSignatory(String str, EditText signatory_edit) {
		if (str.trim().length() > MaxLen_signatory) {
			signatory_edit.setText(mContractItem.getCus_signer());
			signatory_edit.setSelection(signatory_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContractItem.setCus_signer(str.trim());
		}
	}
	
	/**
	 * 输入备注
	 * @param str
	 * @param note_edit
	 */
	protected void onInputNote(String str,EditText note_edit) {
		// The limit is checked on the untrimmed text while the stored note is trimmed; on overflow
		// the previous note is restored, clipped to 200 characters.
		if (str.length() > MaxLen_note) {
			String note = mContractItem.getNote();
			if (note.length() > MaxLen_note) {
				note = note.substring(0, MaxLen_note);
			}
			note_edit.setText(note);
			note_edit.setSelection(note_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContractItem.setNote(str.trim());
		}
	}
	
	/**
	 * 点击保存按钮
	 */
	protected void onSave() {
		try{
			// An empty or unparsable tempMoney yields a total of 0.
			mContractItem.setTotal_money(Double.valueOf(tempMoney));
		}catch(NumberFormatException e){
			mContractItem.setTotal_money(0);
		}
		// These checks run for every change type, so any save needs a nonempty name and a nonzero
		// amount in the working item, both copied from the cache by initData.
		if (TextUtils.isEmpty(mContractItem.getCon_name())) {
			mToast.showToast(R.string.con_name_failure);
		} else if (TextUtils.isEmpty(tempMoney)) {
			mToast.showToast(R.string.con_money_failure);
		} else if (mContractItem.getTotal_money() == 0.00) {
			mToast.showToast(R.string.con_money_failure);
		} else {
			// isChangeData returns true when the edited field still equals the cached value, so an
			// unchanged field just closes the screen without a request.
			if (isChangeData()) {
				mInfoEdit.finish();
			} else {
				mInfoEdit.onShowProgressDialog();
				
				// The request carries the change type so only that field is updated; the reply is
				// handled in onRevUpdateContractInfo.
				byte[] data = mJsonManager.getUpdateContractInfo(change_type, mContractItem);
				mApplication.getTcpManager().onAddSendData(true, data);
			}
		}
	}
	
	/**
	 * 判断数据是否未变化
	 * @return
	 */
	private boolean isChangeData(){
		// Stays false for a change type outside the switch, so such a save goes to the server.
		boolean bool = false;
		ContractItem mItem = mApplication.getCustomerData().getContractMap(con_id);
		switch (change_type) {
		case 5:
			bool = mItem.getCon_name().equals(mContractItem.getCon_name());
			break;
		
		case 8:
			// Totals are compared as doubles, so "5" and "5.00" parse to the same value and count
			// as unchanged.
			bool = mItem.getTotal_money() == mContractItem.getTotal_money() ? true : false;
			break;
			
		case 7:
			bool = mItem.getCon_num().equals(mContractItem.getCon_num());
			break;
			
		case 13:
			bool = mItem.getCus_signer().equals(mContractItem.getCus_signer());
			break;
			
		case 14:
			bool = mItem.getNote().equals(mContractItem.getNote());
			break;	
		}
		return bool;
	}
	
	/**
	 * 收到上传数据回调
	 * @param json
	 */
	protected void onRevUpdateContractInfo(String json){
		
		final int result = mJsonManager.getJsonResult(json);
		
		mInfoEdit.onCancelProgressDialog();
		// Result codes below 20000 count as success; anything else leaves the cache untouched and
		// only shows a failure toast.
		if(result < 20000){
			mToast.showToast(R.string.save_ok);
			
			ContractItem mItem = mApplication.getCustomerData().getContractMap(con_id);			
			// Copies the confirmed fields into the cached contract object, so readers of the cache
			// see them without reloading.
			onCopyContractItem(mContractItem, mItem);
			// Recomputes the two spelling fields from the name, using the first two entries of the
			// array getSpells returns.
			String[] sprll = TransToSpellLogic.getInstance().getSpells(mContractItem.getCon_name());
			mItem.setSprll1(sprll[0]);
			mItem.setSprll2(sprll[1]);
			mItem.setUpdate_time(mApplication.getSystermTime());
			mApplication.getSQLiteHelper().updateContractInfo(mApplication,mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), mItem);
			
			Intent intent = new Intent();
			intent.putExtra("modify_type", change_type);
			// Result code 10067 with the modify_type extra lets the caller tell which field
			// changed.
			mInfoEdit.setResult(10067, intent);
			mInfoEdit.finish();
		}else{
			mToast.showToast(R.string.save_failed);
		}
	}
}
