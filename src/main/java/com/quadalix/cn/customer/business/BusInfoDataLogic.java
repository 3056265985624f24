/*
 * Backs the business detail screen. It looks up the business named by the intent's business_id in
 * the application's customer cache, fills the screen through BusInfoDataActivity's show methods
 * and opens the edit screens. A BroadcastReceiver listens for JSON replies from the TCP client.
 * List replies close the loading dialog, and update replies confirm or undo a deal-date change
 * made from the date picker. When the screen is opened with KEY_FROM_CON, no lists are requested
 * and editing is turned off.
 */
package com.quadalix.cn.customer.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerDataActivity;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.manage.BusLeaderActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

/**
 * Acts as the date picker's callback, so picking a day sends an update for the business's deal
 * date.
 */
class BusInfoDataLogic implements DatePickerMenu.OnDateTimeListener {

	private CustomerJsonManager mJsonManager;
	private DatePickerMenu mDatePickerMenu;
	private ProgressDialog progressDialog;
	private DateLogic dateLogic;
	private TeamToast toast;
	private TeamApplication ta;
	private MyReceiver receiver;
	private BusinessItem busItem;
	
	/**
	 * Comes from the application's CRM check on the business's leader and department; isCanEdit()
	 * also requires that the screen was not opened from a contract.
	 */
	private boolean isCanEdit;
	private boolean isFromCon;
	
	private BusInfoDataActivity busInfo;
	
	private String[] sale_level;
	private CustomerProgressJsonManager jsonManager;
	
	public BusInfoDataLogic(BusInfoDataActivity busInfo) {
		this.busInfo = busInfo;
		ta = (TeamApplication) busInfo.getApplication();
		// A missing extra gives 0, and busItem is read at once, so the lookup must return an item
		// for whatever id arrives here.
		int bus_id = busInfo.getIntent().getIntExtra("business_id", 0);
		isFromCon = busInfo.getIntent().getBooleanExtra("KEY_FROM_CON", false);
		busItem = ta.getCustomerData().getBusinessMap(bus_id);
		isCanEdit = ta.isCrmManageToDepId(busItem.getLeader(),busItem.getDepid());
		progressDialog = new ProgressDialog(busInfo, new ProgressDialog.CancelListener() {
			
			@Override
			public void onCancel(String tag) {
				progressDialog.cancelDialog();
			}
		});
		sale_level = busInfo.getResources().getStringArray(R.array.sale_chance_level);
		dateLogic = new DateLogic(busInfo);
		mDatePickerMenu = new DatePickerMenu(busInfo, this);
		mJsonManager = new CustomerJsonManager(ta);
		jsonManager = new CustomerProgressJsonManager(busInfo);
		toast = TeamToast.getToast(busInfo);
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		// This registration lasts until unregisterReceiver() runs, which the owning activity has
		// to call when the screen goes away.
		busInfo.registerReceiver(receiver, intentFilter);
		// The dialog opened here is closed by onRefreshData only after both list replies arrive.
		if (isFromCon == false) {
			progressDialog.showDialog("", R.string.get_processing_prompt);
			loadData();
		}
	}
	
	/**
	 * Set while the two requests are outstanding; the first reply only clears it, and the second
	 * closes the dialog.
	 */
	private boolean isLoadingData = false;
	
	private void loadData() {
		isLoadingData = true;
		// Both requests go to the TCP manager with the same customer and business ids, and their
		// replies come back later through MyReceiver.
		byte[] data = mJsonManager.getCustomerContractList(getCtm_id(), busItem.getBusiness_id());
		ta.getTcpManager().onAddSendData(true, data);
		data = mJsonManager.getBusinessContacterList(getCtm_id(), busItem.getBusiness_id());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	// Both list requests must answer before the dialog closes and the views refresh
	private void onRefreshData() {
		// Opened from a contract (KEY_FROM_CON), the screen has neither list, so replies are ignored.
		if (isFromCon) {
			return;
		}
		// Once both first replies are in, any later reply refreshes at once.
		if (isLoadingData == false) {
			progressDialog.cancelDialog();
			busInfo.onUpdateContract();
			busInfo.onRevGetBusinessContacterList();
		}else {
			isLoadingData = false;
		}
	}
	
	public void unregisterReceiver() {
		busInfo.unregisterReceiver(receiver);
	}
	
	public boolean isCanEdit() {
		// A screen opened from a contract is read-only whatever the user's permission.
		return isCanEdit && isFromCon == false;
	}
	
	public boolean isFromCon() {
		return isFromCon;
	}
	
	public int getBus_id() {
		return busItem.getBusiness_id() ;
	}
	
	public int getCtm_id() {
		return busItem.getCustomer_id();
	}
	
	public void showData() {
		CustomerItem ctmItem = ta.getCustomerData().getCustomerMap(busItem.getCustomer_id());
		busInfo.showCtmName(ctmItem.getCustomer_name());
		busInfo.showBusName(busItem.getBusiness_name());
		StaffItem staffItem = ta.getDepartData().getStaffMap(busItem.getLeader());
		String name = staffItem.getUserName();
		// Falls back to the leader name stored on the business when the staff cache gives a null,
		// empty or whitespace-only user name.
		if (name == null || name.trim().length() == 0) {
			name = busItem.getLeader_name();
		}
		busInfo.showLeaderName(name);
		// Sell steps start at 1 while sale_level starts at 0, and the index is clamped into the
		// array: step 0 or below shows the first entry, and with five levels step 9 shows index 4.
		int level = busItem.getSell_step() - 1;
		if (level > 0) {
			if (level >= sale_level.length) {
				level = sale_level.length - 1;
			}
		} else {
			level = 0;
		}
		busInfo.showBusStep(sale_level[level]);
		double money = 0.00d;
		// A presell string that cannot be parsed leaves 0.00 on screen; "12345.5" is shown as
		// 12,345.50.
		try {
			money = Double.valueOf(busItem.getPresell());
		} catch (NumberFormatException e) {
		}
		Format mFormat = new DecimalFormat("#,##0.00");
		busInfo.showPreMoney(mFormat.format(money));
		// deal_date is held in seconds, so it is scaled to milliseconds before formatting.
		busInfo.showPreTime(dateLogic.getDate(1000L * busItem.getDeal_date(),"yyyy-MM-dd"));
		busInfo.showBusNote(busItem.getBusiness_note());
	}
	
	public void onEditName() {
		Intent intent = new Intent(busInfo,
				BusinessInfoEditActivity.class);
		// Every edit screen uses request code 10030, so onActivityResult handles them in one
		// branch, and the modify_type extra tells the shared edit activity which field to change.
		intent.putExtra("Business_id", getBus_id());
		intent.putExtra("modify_type", 1);
		busInfo.startActivityForResult(intent, 10030);
	}
	
	public void onEditLeader() {
		Intent intent =  new Intent(busInfo, BusLeaderActivity.class);
		intent.putExtra("business_id", getBus_id());
		intent.putExtra("Staff_Id", busItem.getLeader());
		busInfo.startActivityForResult(intent, 10030);
	}
	
	public void onEditSellStep() {
		Intent intent = new Intent(busInfo,
				SellStepSelectedActivity.class);
		intent.putExtra("Business_id", getBus_id());
		busInfo.startActivityForResult(intent, 10030);
	}
	
	public void onEditMoney() {
		Intent intent = new Intent(busInfo,
				BusinessInfoEditActivity.class);
		intent.putExtra("Business_id", getBus_id());
		intent.putExtra("modify_type", 2);
		busInfo.startActivityForResult(intent, 10030);
	}
	
	public void onShowDateMenu() {
		mDatePickerMenu.onShowMenu("", busItem.getDeal_date());
	}
	
	public void onEditNote() {
		Intent intent = new Intent(busInfo,
				BusinessInfoEditActivity.class);
		intent.putExtra("Business_id", getBus_id());
		intent.putExtra("modify_type", 3);
		busInfo.startActivityForResult(intent, 10030);;
	}
	
	private boolean isEditPreTime;
	private long deal_date;
	
	/**
	 * Clearing the calendar zeroes its time fields, so the value is local midnight of the chosen
	 * day in seconds. Month goes into Calendar.set unchanged, so it must be zero-based.
	 */
	private void onDate(int Year , int Month, int Day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Year, Month, Day);
		long date = c.getTimeInMillis() / 1000L;
		// Picking the date already stored sends nothing and leaves isEditPreTime unset.
		if (date == busItem.getDeal_date()) {
			return;
		}
		isEditPreTime = true;
		// The new date is written to busItem before the server answers. The old one is kept here
		// so that a failed 204 reply can put it back, and a negative date is stored as 0.
		deal_date = busItem.getDeal_date();
		busItem.setDeal_date(date > 0 ? date : 0);
		progressDialog.showDialog("", R.string.audir_processing_prompt);
		byte[] data = mJsonManager.getUpdateBusinessInfo(busItem);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	@Override
	public void onDate(String tag, int Year, int Month, int Day) {
		onDate(Year, Month, Day);
		mDatePickerMenu.dismissMenu();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 10031 from one of the edit screens counts. It is passed on to this screen's
		// caller, and the fields are redrawn from the cached item.
		if (requestCode == 10030
				&& resultCode == 10031) {
			busInfo.setResult(10031);
			showData();
		}
	}
	
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {
				case 206:
					// Contact list replies can arrive in several packets, and only the one marked
					// as final counts toward the two replies onRefreshData waits for.
					int is_finish_pkt = mJsonManager.onRevGetBusinessContacterList(json);
					if (is_finish_pkt == 1) {
						onRefreshData();
					}
					break;
				case 267:
					onRefreshData();
					break;
				case 204:
					// A 204 reply is handled only after onDate has sent an update; any other 204
					// is ignored here.
					if (isEditPreTime) {
						// Inside this branch the flag is true, so it always becomes false, and
						// only the first 204 after an edit is handled.
						isEditPreTime = isEditPreTime ? false : true;
						progressDialog.cancelDialog();
						int result = mJsonManager.getJsonResult(json);
						// A result below 20000 counts as success: the item is written to the local
						// SQLite store, a progress ID list request is made and the new date is
						// shown. Any other result restores the saved date.
						if (result < 20000) {
							toast.showToast(R.string.save_ok);
							ta.getSQLiteHelper().updateBusinessInfo(ta, ta.getUserInfo()
									.getTeamId(), ta.getUserInfo().getUserId(),
									busItem);
							jsonManager.getJsonGetProgressIDList(getCtm_id(), getBus_id());
							busInfo.showPreTime(dateLogic.getDate(1000L * busItem.getDeal_date(),"yyyy-MM-dd"));
						} else {
							busItem.setDeal_date(deal_date);
							toast.showToast(R.string.save_failed);
						}
					}
					break;
				case 271:
					onRefreshData();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	public void onCheckCustomerInfo() {
		Intent intent = new Intent(busInfo, CustomerDataActivity.class);
		intent.putExtra("customer_id", getCtm_id());
		busInfo.startActivity(intent);
	}
}
