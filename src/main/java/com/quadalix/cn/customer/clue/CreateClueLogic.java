/*
 * Keeps the clue being built, checks each field's length as it is typed, launches the pickers for
 * status, business and area, and sends the clue when saved. Input comes from CreateClueActivity,
 * which this class updates through its onShow methods. The save request goes out over the
 * application's TCP manager, and the reply comes back as a broadcast that CreateClueReceiver hands
 * to onRevCreateCustomerClue. A successful reply stores the clue in SQLite and in the in-memory
 * customer data, sets result 10100 and closes the activity.
 */
package com.quadalix.cn.customer.clue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.selctetedcity.SelectProvince;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateClueLogic {

	private CreateClueActivity mCreateClue;
	private CreateClueReceiver mReceiver;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	private TeamApplication ta;
	
	/**
	 * The single clue being edited; each input handler writes its trimmed value here, and this is
	 * what gets sent and stored.
	 */
	private ClueItem mClueItem;
	
	/**
	 * The limits apply to trimmed text, so leading and trailing spaces do not count toward them.
	 */
	private final int max_name_length = 50;
	private final int max_contacter_length = 20;
	private final int max_contacter_phone_length = 20;
	private final int max_contacter_tele_length = 20;
	private final int max_contacter_job_length = 20;
	private final int max_addr_length = 50;
	private final int max_note_length = 2000;

	/**
	 * Label tables loaded from resources; the stored indices are clamped into range before being
	 * used to look up display text.
	 */
	private final String[] Status;
	private final String[] trade_data;

	/**
	 * Both stay -1 until a picker returns, and they are passed back to the pickers as the current
	 * selection.
	 */
	private int cityType = -1;
	private int busiType = -1;

	public CreateClueLogic(CreateClueActivity mCreateClue) {
		this.mCreateClue= mCreateClue;
		ta = (TeamApplication) mCreateClue.getApplication();
		mToast = TeamToast.getToast(mCreateClue);
		mJsonManager = new CustomerJsonManager(ta);
		mClueItem = new ClueItem();
		// The current user becomes the leader; onRevCreateCustomerClue later compares this id with
		// the logged-in user.
		mClueItem.setLeader_id(ta.getUserInfo().getUserId());
		Status = mCreateClue.getResources().getStringArray(R.array.clue_status_sift);
		trade_data = mCreateClue.getResources().getStringArray(R.array.trade_data);
	}
	
	protected void initData(){
		// Clamps the stored status into the table. For example, a status of 7 with five entries
		// shows entry 4, and a negative status shows entry 0.
		int warning_index = mClueItem.getStatus();
		if(warning_index < 0){
			warning_index = 0;
		}else if(warning_index >= Status.length){
			warning_index = Status.length - 1;
		}
		String status = Status[warning_index];
		mCreateClue.onShowStatus(status);
		this.onRegisterReceiver();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CreateClueReceiver(CreateClueLogic.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// On API 33 and later, a receiver registered at runtime must be flagged;
		// RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCreateClue.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCreateClue.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mCreateClue.unregisterReceiver(mReceiver);
	}
	
	protected void onInputName(EditText customer_name_edit, String str) {
		// If the text is too long, the box is reset to the last accepted value with the cursor at
		// its end. For example, 51 trimmed characters restore the previous name, while 50 are
		// stored.
		if (str.trim().length() > max_name_length) {
			customer_name_edit.setText(mClueItem.getClue_name());
			customer_name_edit.setSelection(customer_name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.setClue_name(str.trim());
		}
	}
	
	protected void onInputAddr(EditText customer_addr_edit, String str) {
		if (str.trim().length() > max_addr_length) {
			customer_addr_edit.setText(mClueItem.getAddress());
			customer_addr_edit.setSelection(customer_addr_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.setAddress(str.trim());
		}
	}
	
	protected void onInputNote(EditText customer_note_edit, String str) {
		if (str.trim().length() > max_note_length) {
			customer_note_edit.setText(mClueItem.getNote());
			customer_note_edit.setSelection(customer_note_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.setNote(str.trim());
		}
	}
	
	protected void onInputContacter(EditText customer_contacter_edit, String str) {
		if (str.trim().length() > max_contacter_length) {
			customer_contacter_edit.setText(mClueItem.getConItem().getContacter_name());
			customer_contacter_edit.setSelection(customer_contacter_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.getConItem().setContacter_name(str.trim());
		}
	}
	
	protected void onInputContacterPhone(EditText contacter_phone_edit, String str) {
		if (str.trim().length() > max_contacter_phone_length) {
			contacter_phone_edit.setText(mClueItem.getConItem().getMobile());
			contacter_phone_edit.setSelection(contacter_phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.getConItem().setMobile(str.trim());
		}
	}
	
	protected void onInputContacterTele(EditText contacter_tele_edit, String str) {
		if (str.trim().length() > max_contacter_tele_length) {
			contacter_tele_edit.setText(mClueItem.getConItem().getTele());
			contacter_tele_edit.setSelection(contacter_tele_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.getConItem().setTele(str.trim());
		}
	}
	
	protected void onInputContacterJob(EditText contacts_job_edit, String str) {
		if (str.trim().length() > max_contacter_job_length) {
			contacts_job_edit.setText(mClueItem.getConItem().getJob());
			contacts_job_edit.setSelection(contacts_job_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mClueItem.getConItem().setJob(str.trim());
		}
	}
	
	protected void onSave(){
		// The clue name and the contact name are the only required fields; each one gives its own
		// toast and stops the save.
		if(TextUtils.isEmpty(mClueItem.getClue_name())){
			mToast.showToast(R.string.crm_customer_name_input_tips);
			return;
		}else if(TextUtils.isEmpty(mClueItem.getConItem().getContacter_name())){
			mToast.showToast(R.string.clue_contacts_input_tips);
			return;
		}
		// The dialog stays open until onRevCreateCustomerClue cancels it or the user dismisses it.
		mCreateClue.onShowProgressDialog();
		byte[] data = mJsonManager.getCreateClue(mClueItem);
		// The bytes come from CustomerJsonManager; the reply arrives later as a broadcast, not as
		// a return value.
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onGotStatus(){
		Intent intent = new Intent(mCreateClue, SelectedActivity.class);
		intent.putExtra("modify_type", 3);//获取状态
		intent.putExtra("ClueIndex", mClueItem.getStatus());
		// All three pickers use request code 1, so the result is identified by the modify_type
		// extra.
		mCreateClue.startActivityForResult(intent, 1);
	}
	
	protected void onGotBusi(){
		Intent intent = new Intent(mCreateClue, SelectedActivity.class);
		intent.putExtra("modify_type", 4);//获取业务
		intent.putExtra("ClueIndex", busiType);
		mCreateClue.startActivityForResult(intent, 1);
	}
	
	protected void onGotLoca(){
		Intent intent = new Intent(mCreateClue, SelectProvince.class);
		// No modify_type is sent here, yet onActivityResult treats type 5 as the location result.
		intent.putExtra("ClueIndex", cityType);
		mCreateClue.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only result code 10100 with data is handled; any other result leaves the clue unchanged.
		if(resultCode == 10100 && data != null){
			int change_type = data.getIntExtra("modify_type", 0);
			String str = "";
			switch (change_type) {
			case 3:
				int index = data.getIntExtra("ClueIndex", 0);
				// The raw index is stored before clamping, so the clue may hold a value outside
				// the table even though the label shows a clamped entry.
				mClueItem.setStatus(index);
				if(index < 0){
					index = 0;
				}else if(index >= Status.length){
					index = Status.length - 1;
				}
				str = Status[index];
				mCreateClue.onShowStatus(str);
				break;
			case 4:
				busiType = data.getIntExtra("ClueIndex", 0);
				int busi_index = busiType;
				if(busi_index < 0){
					busi_index = 0;
				}else if(busi_index >= trade_data.length){
					busi_index = trade_data.length - 1;
				}
				String busi_name = trade_data[busi_index];
				// Business is stored as the label text, while busiType keeps the raw index for
				// reopening the picker.
				mClueItem.setBusiness(busi_name);
				mCreateClue.onShowBusi(busi_name);
				break;
			case 5:
				cityType = data.getIntExtra("ClueIndex", 0);
				String provinceName = data.getStringExtra("provinceName");
				String cityName = data.getStringExtra("CityName");
				mClueItem.setProvince(provinceName);
				mClueItem.setCity(cityName);
				// The province and city are joined with a space for display; a missing extra
				// appears as "null" in the label.
				str = provinceName + " " + cityName;
				mCreateClue.onShowArea(str);
				break;
			default:
				break;
			}
		}
	}
	
	protected void onRevCreateCustomerClue(String result){
		mCreateClue.onCancelProgressDialog();
		int jsonResult = mJsonManager.getJsonResult(result);
		// 20048 gets its own message; any other code of 20000 or more counts as failure, and codes
		// below 20000 count as success.
		if(jsonResult==20048){
			mToast.showToast(R.string.team_space_limit);
		}else if(jsonResult < 20000){
			mToast.showToast(R.string.clue_create_success);
			int clue_id = mJsonManager.getJsonClueId(result);
			int ctt_id = mJsonManager.getContactsId(result);
			mClueItem.setClue_id(clue_id);
			mClueItem.getConItem().setContacter_id(ctt_id);
			// Update time starts equal to create time for a new clue.
			mClueItem.setCreate_time(ta.getCurrSystermTime());
			mClueItem.setUpdate_time(mClueItem.getCreate_time());
			// If the leader is the current user, the clue is marked as the user's responsibility;
			// otherwise it is marked as under someone else.
			if(mClueItem.getLeader_id() == ta.getUserInfo().getUserId()){
				mClueItem.setResponsible(1);
				mClueItem.setUnder(0);
			}else{
				mClueItem.setResponsible(0);
				mClueItem.setUnder(1);
			}
			// The clue is first stored in SQLite under the current team and user, then added to
			// the in-memory list and map by its new id.
			ta.getSQLiteHelper().insertClue(ta,
					ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), mClueItem);
			ta.getCustomerData().addClueList(clue_id);
			ta.getCustomerData().putClueMap(clue_id, mClueItem);
			// Result 10100 is the same code that onActivityResult here treats as success from the
			// pickers.
			mCreateClue.setResult(10100);
			mCreateClue.finish();
		}else{
			mToast.showToast(R.string.clue_create_failure);
		}
	}
}
