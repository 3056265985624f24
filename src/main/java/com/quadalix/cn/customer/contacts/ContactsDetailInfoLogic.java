/*
 * Backs the contact detail screen by holding an editable copy of one cached contact, showing it
 * through the activity and sending the get, update and delete requests over the shared TCP
 * manager. The constructor copies the cached contact into mContacterItem, so edits stay out of the
 * shared cache until an update is confirmed. initData displays the cached values, registers a
 * receiver, then requests fresh data. Replies come back through ContactsDetailInfoReceiver into
 * the onRev methods, which write the confirmed data back to the cache and SQLite and set a result
 * code for the list screen.
 */
package com.quadalix.cn.customer.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerDataActivity;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;
import org.talbenor.system.AndroidSystem;

public class ContactsDetailInfoLogic {

	private ContactsDetailInfoActivity mContacts;
	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;
	private ContactsDetailInfoReceiver mReceiver;
	private TeamToast mToast;

	/**
	 * isVisibility holds the CRM management permission for the contact's customer and is set on
	 * every onSetData; isEdit comes from the launching intent.
	 */
	private boolean isVisibility, isEdit;
	private final int contacter_id;

	/**
	 * Limits in characters, checked by the onInput methods against trimmed text, except for the
	 * phone number.
	 */
	private final int MaxLen_name = 20, MaxLen_mobile = 20, MaxLen_tele = 20, MaxLen_job = 20;
	private final int MaxLen_email = 50, MaxLen_addr = 50, MaxLen_hobby = 50, MaxLen_note = 2000;

	private DateLogic mDateLogic;

	/**
	 * Working copy of the contact; every display and edit goes through it, never the cached item
	 * directly.
	 */
	private ContacterItem mContacterItem;

	public ContactsDetailInfoLogic(ContactsDetailInfoActivity mContacts) {
		this.mContacts = mContacts;
		mApplication = (TeamApplication) mContacts.getApplication();
		mToast = TeamToast.getToast(mContacts);
		mJsonManager = new CustomerJsonManager(mApplication);
		mDateLogic = new DateLogic(mContacts);
		// A missing extra gives id 0; the cache must hold a contact for this id, because the
		// returned item is dereferenced on the next lines.
		contacter_id = mContacts.getIntent().getIntExtra("contacter_id", 0);
		ContacterItem item = mApplication.getCustomerData().getContacterMap(contacter_id);
		mContacterItem = new ContacterItem();
		mContacterItem.setContacter_id(item.getContacter_id());
		onCopyContacterData(item, mContacterItem);
		isEdit = mContacts.getIntent().getBooleanExtra("isEdit", false);
	}

	/**
	 * Edit controls show only when both the launching intent allowed editing and the user manages
	 * this customer.
	 */
	protected boolean isVisibility() {
		return isVisibility && isEdit;
	}

	protected void onRegisterReceiver(){
		mReceiver = new ContactsDetailInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// The flag overload is used from API 33 on; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			mContacts.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContacts.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Must follow onRegisterReceiver, since it unregisters the instance stored there.
	 */
	protected void onUnRegisterReceiver(){
		mContacts.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		// Cached values are shown at once; the receiver is registered before the request is
		// queued, so its reply is not missed.
		onSetData();
		onRegisterReceiver();
		byte[] data = mJsonManager.getGetCustomerContacterInfo(mContacterItem.getCustomer_id(), contacter_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onSetData() {
		mContacts.setFocus();
		int ctm_id = mContacterItem.getCustomer_id();
		CustomerItem item = mApplication.getCustomerData().getCustomerMap(ctm_id);
		// A customer with a department is checked against leader and department, one without
		// (depid 0) against the leader alone.
		if(item.getDepid() != 0){
			isVisibility = mApplication.isCrmManageToDepId(item.getLeader_id(), item.getDepid());
		}else{
			isVisibility = mApplication.isCrmManageToLeader(item.getLeader_id());
		}
		mContacts.onShowEditVisibility();
		mContacts.onShowVisibility();
		mContacts.onShowBelong(item.getCustomer_name());
		mContacts.onShowName(mContacterItem.getContacter_name());
		mContacts.onShowJob(mContacterItem.getJob());
		mContacts.onShowMobile(mContacterItem.getMobile());
		mContacts.onShowTele(mContacterItem.getTele());
		mContacts.onShowEmail(mContacterItem.getEmail());
		mContacts.onShowAddress(mContacterItem.getAddress());
		mContacts.onShowSex(mContacterItem.getSex());
		// The birthday is stored as yyyy/MM/dd and shown in the year-month-day Chinese form; an
		// empty value leaves the field as it was.
		if (!TextUtils.isEmpty(mContacterItem.getBirthday())) {
			long time = mDateLogic.getStrToDate(mContacterItem.getBirthday(), "yyyy/MM/dd");
			mContacts.onShowBirthday(mDateLogic.getDate(time, "yyyy年MM月dd日"));
		}
		mContacts.onShowHobby(mContacterItem.getHobby());
		mContacts.onShowNote(mContacterItem.getNote());
	}

	private void onCopyContacterData(ContacterItem item, ContacterItem disItem){
		disItem.setCustomer_id(item.getCustomer_id());
		disItem.setContacter_name(item.getContacter_name());
		disItem.setJob(item.getJob());
		disItem.setMobile(item.getMobile());
		disItem.setTele(item.getTele());
		disItem.setEmail(item.getEmail());
		disItem.setAddress(item.getAddress());
		disItem.setSex(item.getSex());
		disItem.setBirthday(item.getBirthday());
		disItem.setHobby(item.getHobby());
		disItem.setNote(item.getNote());
	}

	protected void onSendEmail() {
		if (!TextUtils.isEmpty(mContacterItem.getEmail())) {
			AndroidSystem.getIntent().onSendEmail(mContacts, mContacterItem.getEmail());
		}
	}

	protected void onShowMobileDialog() {
		if (!TextUtils.isEmpty(mContacterItem.getMobile())) {
			ListDialogData data = new ListDialogData();
			data.setTitle(mContacterItem.getMobile());
			// The mobile dialog gets three list entries and the tele dialog two; the layout id
			// passed along lets the activity tell the two dialogs apart.
			data.addNameList(5);
			data.addNameList(6);
			data.addNameList(7);

			mContacts.onShowDialog(R.id.crm_contacts_detail_data_mobile_layout, data);
		}
	}

	protected void onShowTeleDialog() {
		if (!TextUtils.isEmpty(mContacterItem.getTele())) {
			ListDialogData data = new ListDialogData();
			data.setTitle(mContacterItem.getTele());
			data.addNameList(5);
			data.addNameList(7);
			mContacts.onShowDialog(R.id.crm_contacts_detail_data_tele_layout, data);
		}
	}

	protected void onInputName(String str, EditText name_edit) {
		// On overflow the field is reset to the last accepted name and the caret moved to its end.
		// A stored name can still be too long when it came from the cache, so it is cut to 20
		// characters first; a 25-character cached name becomes its first 20.
		if (str.trim().length() > MaxLen_name) {
			if(mContacterItem.getContacter_name().length() > MaxLen_name){
				mContacterItem.setContacter_name(mContacterItem.getContacter_name().substring(0, MaxLen_name));
			}
			name_edit.setText(mContacterItem.getContacter_name());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setContacter_name(str.trim());
		}
	}

	protected void onInputJob(String job, EditText postion_edit) {
		if (job.trim().length() > MaxLen_job) {
			postion_edit.setText(mContacterItem.getJob());
			postion_edit.setSelection(postion_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setJob(job.trim());
		}
	}

	protected void onInputTele(String tele, EditText phone_edit) {
		// Unlike the other fields, the length here is measured before trimming, so surrounding
		// spaces count toward the limit.
		if (tele.length() > MaxLen_tele) {
			phone_edit.setText(mContacterItem.getTele());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setTele(tele.trim());
		}
	}

	protected void onInputMobile(String mobile, EditText phone_edit) {
		if (mobile.trim().length() > MaxLen_mobile) {
			phone_edit.setText(mContacterItem.getMobile());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setMobile(mobile.trim());
		}
	}

	protected void onInputEmail(String email, EditText email_edit) {
		if (email.trim().length() > MaxLen_email) {
			email_edit.setText(mContacterItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setEmail(email.trim());
		}
	}

	protected void onInputAddress(String str, EditText address_edit) {
		if (str.trim().length() > MaxLen_addr) {
			address_edit.setText(mContacterItem.getAddress());
			address_edit.setSelection(address_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setAddress(str.trim());
		}
	}

	protected void onInputHobby(String str, EditText hobby_edit) {
		if (str.trim().length() > MaxLen_hobby) {
			hobby_edit.setText(mContacterItem.getHobby());
			hobby_edit.setSelection(hobby_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setHobby(str.trim());
		}
	}

	protected void onInputNote(String str, EditText note_edit) {
		if (str.trim().length() > MaxLen_note) {
			note_edit.setText(mContacterItem.getNote());
			note_edit.setSelection(note_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mContacterItem.setNote(str.trim());
		}
	}

	protected void onSetSex(int sex) {
		mContacterItem.setSex(sex);
	}

	protected void onSave() {
		// A name is required; an email is optional but must pass the format check when present.
		// Both sending branches queue the same update request and show the progress dialog until
		// the reply arrives.
		if (TextUtils.isEmpty(mContacterItem.getContacter_name())) {
			mToast.showToast(R.string.crm_contacts_name_input_tips);
		} else {
			String email = mContacterItem.getEmail();
			if (!TextUtils.isEmpty(email)) {
				if(!TextLogic.getIntent().isEmail(email)){
					mToast.showToast(R.string.register_email_failure_prompt);
				}else{
					mContacts.onShowProgressDialog();
					byte[] data = mJsonManager.getUpdateCustomerContacter(mContacterItem.getCustomer_id(), mContacterItem);
					mApplication.getTcpManager().onAddSendData(true, data);
				}
			} else {
				mContacts.onShowProgressDialog();
				byte[] data = mJsonManager.getUpdateCustomerContacter(mContacterItem.getCustomer_id(), mContacterItem);
				mApplication.getTcpManager().onAddSendData(true, data);
			}
		}
	}

	protected void onDelete() {
		mContacts.onShowProgressDialog();
		byte[] data = mJsonManager.getDeleteCustomerContacter(mContacterItem.getCustomer_id(), contacter_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevUpdateCustomerContacter(String json) {
		int ctm_id = mJsonManager.getCustomerId(json);
		int ctt_id = mJsonManager.getContactsId(json);
		// Replies for any other customer or contact are ignored, and the progress dialog stays up
		// until the matching one arrives.
		if(ctm_id != mContacterItem.getCustomer_id() || ctt_id != contacter_id){
			return;
		}

		int result = mJsonManager.getJsonResult(json);
		mContacts.onCancelProgressDialog();
		// Codes below 20000 count as success.
		if (result < 20000) {
			ContacterItem item = mApplication.getCustomerData().getContacterMap(contacter_id);
			// Confirmed edits are copied onto the shared cached item, so screens holding that item
			// see them without a reload.
			onCopyContacterData(mContacterItem, item);
			// Both spelling forms of the new name are regenerated because ContactsLogic groups by
			// the first letter of the second form and searches on both.
			String[] sprll = TransToSpellLogic.getInstance().getSpells(mContacterItem.getContacter_name());
			item.setSprll1(sprll[0]);
			item.setSprll2(sprll[1]);
			mApplication.getSQLiteHelper().updateContacterInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), item);
			mToast.showToast(R.string.crm_update_contacts_success);
			Intent data = new Intent();
			data.putExtra("contacter_id", contacter_id);
			// 10043 tells ContactsLogic only to redraw, since the cached item was already changed
			// in place.
			mContacts.setResult(10043, data);
			mContacts.saveOk();
		} else {
			mToast.showToast(R.string.crm_update_contacts_failure);
		}
	}

	protected void onRevDeleteCustomerContacter(String json) {
		int ctm_id = mJsonManager.getCustomerId(json);
		int ctt_id = mJsonManager.getContactsId(json);
		if(ctm_id != mContacterItem.getCustomer_id() || ctt_id != contacter_id){
			return;
		}

		int result = mJsonManager.getJsonResult(json);
		mContacts.onCancelProgressDialog();
		// On success the contact leaves the customer's list, the global contact list and SQLite,
		// then 10044 makes the list screen regroup.
		if (result < 20000) {
			CustomerItem item = mApplication.getCustomerData().getCustomerMap(mContacterItem.getCustomer_id());
			item.removeContacterList(contacter_id);
			mApplication.getCustomerData().removeContacterList(contacter_id);
			mApplication.getSQLiteHelper().deleteContacterInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mContacterItem.getCustomer_id(), contacter_id);
			mToast.showToast(R.string.crm_delete_contacts_success);
			Intent data = new Intent();
			data.putExtra("contacter_id", contacter_id);
			mContacts.setResult(10044, data);
			mContacts.finish();
			// A progress ID list request for the customer is queued after the activity is told to
			// finish.
			new CustomerProgressJsonManager(mContacts).getJsonGetProgressIDList(mContacterItem.getCustomer_id() ,0);
		} else {
			mToast.showToast(R.string.crm_delete_contacts_failure);
		}
	}

	protected void onRevGetCustomerContacterInfo(String json){
		// The JSON manager parses the reply and returns its contact id; on a match the contact is
		// reread from the cache and copied over the working copy, discarding unsaved edits, then
		// redisplayed.
		int ctt_id = mJsonManager.onRevGetCustomerContacterInfo(json);
		if(contacter_id == ctt_id){
			ContacterItem item = mApplication.getCustomerData().getContacterMap(contacter_id);
			onCopyContacterData(item, mContacterItem);
			onSetData();
		}
	}

	protected void onSetData(int year, int month, int day) {
		// The picked date is stored in the same yyyy/MM/dd form that onSetData parses.
		mContacterItem.setBirthday(mDateLogic.getDate(year, month, day, "yyyy/MM/dd"));
		mContacts.onShowBirthday(mDateLogic.getDate(year, month, day, "yyyy年MM月dd日"));
	}

	protected int getContactorSex() {
		return mContacterItem.getSex();
	}

	protected void onGotCustomer() {
		Intent intent = new Intent(mContacts, CustomerDataActivity.class);
		intent.putExtra("customer_id", mContacterItem.getCustomer_id());
		mContacts.startActivity(intent);
	}
}
