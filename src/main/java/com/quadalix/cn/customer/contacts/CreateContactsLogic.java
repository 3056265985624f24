/*
 * Collects the fields of a new customer contact from the create-contact screen, checks them, sends
 * the create request over the app's TCP link and, when the broadcast reply arrives, stores the new
 * contact locally. Each onInput method keeps mContacterItem holding the last accepted, trimmed
 * value of its field; onSave validates that item and sends it; CreateContactsReceiver routes the
 * reply to onRevCreateCustomerContacter. The customer comes either from the launching intent or
 * from the selection screen through onActivityResult. onRegisterReceiver must run before a save so
 * the reply is heard, and onUnRegisterReceiver after it.
 */
package com.quadalix.cn.customer.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.CustomerSelectActivity;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class CreateContactsLogic {

	private CreateContactsActivity mCreateContacts;
	private ContacterItem mContacterItem;
	private CustomerJsonManager mJsonManager;
	private DateLogic mDateLogic;

	private TeamApplication mApplication;
	private TeamToast mToast;

	private CreateContactsReceiver mReceiver;
	/**
	 * Customer the screen was opened for; 0 when the intent carries none, in which case the user
	 * has to pick one before saving.
	 */
	private final int Customer_id;

	/**
	 * Upper bounds on field length in characters; each onInput method compares its input against
	 * one of these.
	 */
	private final int MaxLen_name = 20;
	private final int MaxLen_mobile = 20;
	private final int MaxLen_tele = 20;
	private final int MaxLen_job = 20;
	private final int MaxLen_email = 50;
	private final int MaxLen_addr = 50;
	private final int MaxLen_hobby = 50;
	private final int MaxLen_note = 2000;

	public CreateContactsLogic(CreateContactsActivity createContacts) {
		
		mCreateContacts = createContacts;
		mApplication = (TeamApplication) mCreateContacts.getApplication();

		mToast = TeamToast.getToast(mCreateContacts);

		mContacterItem = new ContacterItem();
		
		mJsonManager = new CustomerJsonManager(mApplication);
		
		// A missing extra gives 0, which shows the belong row so a customer can be picked; a real
		// id hides that row.
		Customer_id = mCreateContacts.getIntent().getIntExtra("customer_id", 0);
		mContacterItem.setCustomer_id(Customer_id);
		mCreateContacts.onShowVisibility(Customer_id == 0 ? View.VISIBLE : View.GONE);
		
		mDateLogic = new DateLogic(mApplication);
	}

	protected void onRegisterReceiver() {

		mReceiver = new CreateContactsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 the not-exported flag keeps other apps' broadcasts out; older versions only
		// have the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCreateContacts.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCreateContacts.registerReceiver(mReceiver, filter);
		}

	}

	/**
	 * Needs a prior onRegisterReceiver, since mReceiver is only set there.
	 */
	protected void onUnRegisterReceiver() {
		mCreateContacts.unregisterReceiver(mReceiver);
	}

	/**
	 * Over-limit input is refused by restoring the last accepted name and moving the cursor to its
	 * end, so mContacterItem never holds an overlong value; e.g. 21 characters after trimming are
	 * refused, 20 are kept. The next four methods follow the same pattern.
	 */
	protected void onInputName(String name, EditText name_edit) {
		if (name.trim().length() > MaxLen_name) {
			name_edit.setText(mContacterItem.getContacter_name());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setContacter_name(name.trim());
		}

	}

	protected void onInputJob(String job, EditText postion_edit) {
		if (job.trim().length() > MaxLen_job) {
			postion_edit.setText(mContacterItem.getJob());
			postion_edit
					.setSelection(postion_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setJob(job.trim());
		}

	}

	protected void onInputTele(String tele, EditText phone_edit) {
		if (tele.trim().length() > MaxLen_tele) {
			phone_edit.setText(mContacterItem.getTele());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setTele(tele.trim());
		}

	}

	protected void onInputMobile(String mobile, EditText phone_edit) {
		if (mobile.trim().length() > MaxLen_mobile) {
			phone_edit.setText(mContacterItem.getMobile());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setMobile(mobile.trim());
		}

	}

	protected void onInputEmail(String email, EditText email_edit) {
		if (email.trim().length() > MaxLen_email) {
			email_edit.setText(mContacterItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setEmail(email.trim());
		}

	}

	protected void onInputAddress(String address, EditText address_edit) {
		// Here and in onInputHobby and onInputNote the raw text is measured, so surrounding spaces
		// count toward the limit even though the stored value is trimmed.
		if (address.length() > MaxLen_addr) {
			address_edit.setText(mContacterItem.getAddress());
			address_edit.setSelection(address_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setAddress(address.trim());
		}

	}

	protected void onInputHobby(String hobby, EditText hobby_edit) {
		if (hobby.length() > MaxLen_hobby) {
			hobby_edit.setText(mContacterItem.getHobby());
			hobby_edit.setSelection(hobby_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setHobby(hobby.trim());
		}

	}

	protected void onInputNote(String note, EditText note_edit) {
		if (note.length() > MaxLen_note) {
			note_edit.setText(mContacterItem.getNote());
			note_edit.setSelection(note_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mContacterItem.setNote(note.trim());
		}

	}

	protected void setSex(int sex) {
		mContacterItem.setSex(sex);
	}

	/**
	 * month is zero-based as java.util.Calendar expects, and clear() first drops the current time
	 * of day so only the date remains. E.g. (1990, 0, 5) stores 1990/01/05 and shows the same date
	 * in the year-month-day character format.
	 */
	protected void setBirthday(int year, int month, int day) {

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);

		mContacterItem.setBirthday(mDateLogic.getDate(calendar.getTime(), "yyyy/MM/dd"));
		mCreateContacts.onShowBirthday(mDateLogic.getDate(calendar.getTime(), "yyyy年MM月dd日"));

	}

	protected void onSetCustomer(int customer_id) {

		// Reads the customer from the app's cached customer map to show its name; the id is also
		// stored so onSave passes its customer check.
		CustomerItem item = mApplication.getCustomerData().getCustomerMap(customer_id);
		mContacterItem.setCustomer_id(customer_id);
		String customer_name = item.getCustomer_name();
		mCreateContacts.onShowBelong(customer_name);

	}

	protected void onSetBelong() {
		Intent intent = new Intent(mCreateContacts, CustomerSelectActivity.class);
		intent.putExtra("customer_id", mContacterItem.getCustomer_id());
		// The choice comes back through onActivityResult, which does not check the request code 1.
		mCreateContacts.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// result code returned by the customer selection screen
		if (resultCode == 10085 && data != null) {
			// A missing extra yields 0, which onSave then rejects as no customer chosen.
			int customer_id = data.getIntExtra("customer_id", 0);
			onSetCustomer(customer_id);
		}
	}

	/**
	 * Checks run in the order name, customer, email, and only the first failing one is reported;
	 * an empty email skips the format check. Once the request is sent, the progress dialog stays
	 * up until the reply reaches onRevCreateCustomerContacter.
	 */
	protected void onSave() {

		String email = mContacterItem.getEmail().trim();

		if (TextUtils.isEmpty(mContacterItem.getContacter_name())) {
			mToast.showToast(R.string.crm_contacts_name_input_tips);
		} else if (mContacterItem.getCustomer_id() == 0) {
			mToast.showToast(R.string.crm_business_customer_input_tips);
		} else if (!TextUtils.isEmpty(email)
				&& !TextLogic.getIntent().isEmail(email)) {
			mToast.showToast(R.string.register_email_failure_prompt);
		} else {
			mCreateContacts.onShowProgressDialog();
			byte[] data = mJsonManager.getCreateCustomerContacter(mContacterItem.getCustomer_id(),
					mContacterItem);
			// No reply comes back here; it arrives later as a broadcast handled by
			// CreateContactsReceiver.
			mApplication.getTcpManager().onAddSendData(true, data);
		}

	}

	protected void onRevCreateCustomerContacter(String json) {

		// The customer picked on this screen, or the one it was opened for.
		int ctm_id = mContacterItem.getCustomer_id();
		// mContacterItem is handed to the parse before its contacter id is read for the local
		// stores below.
		int result = mJsonManager.onRevCreateCustomerContacter(json, ctm_id, mContacterItem);
		mCreateContacts.onCancelProgressDialog();
		// Results below 20000 count as success, e.g. 0 or 19999; 20000 and above show the failure
		// toast and leave the screen open, though the progress dialog is already closed.
		if (result < 20000) {
			mToast.showToast(R.string.crm_create_contacts_success);
			// The first two spellings of the name are kept on the item alongside it.
			String [] sprll = TransToSpellLogic.getInstance().getSpells(mContacterItem.getContacter_name());
			mContacterItem.setSprll1(sprll[0]);
			mContacterItem.setSprll2(sprll[1]);
			mContacterItem.setUpdate_time(mApplication.getCurrSystermTime());
			// Writes the customer link and the full record to SQLite under the current team and
			// user, then updates the in-memory caches, putting the new id at index 0 of the
			// customer's contact list.
			mApplication.getSQLiteHelper().insertContacterList(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), ctm_id, mContacterItem.getContacter_id());
			mApplication.getSQLiteHelper().insertContacterInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mContacterItem);
			mApplication.getCustomerData().getCustomerMap(ctm_id).addContacterList(0, mContacterItem.getContacter_id());
			mApplication.getCustomerData().addContacterList(mContacterItem.getContacter_id());
			mApplication.getCustomerData().putContacterMap(mContacterItem.getContacter_id(), mContacterItem);
			mCreateContacts.setResult(10042);
			mCreateContacts.finish();
			// Runs after finish() with the customer id captured earlier and asks for that
			// customer's progress id list.
			new CustomerProgressJsonManager(mCreateContacts).getJsonGetProgressIDList(ctm_id, 0);
		} else
			mToast.showToast(R.string.crm_create_contacts_failure);
	}

}
