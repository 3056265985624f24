/*
 * Backs the contract detail screen. The constructor builds a working contract from SQLite and puts
 * it into the customer cache, and the getters format its fields for display. Text fields and the
 * amount are edited by starting InfoDataEditActivity with a modify_type. Start, end and deal dates
 * are picked here, sent through a scratch item, and applied to the working contract only when
 * onRevUpdateContractInfo sees a success reply for this contract. onNotifyChange reloads the
 * contract after another screen changes it.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.BusInfoDataActivity;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.info.CustomerDataActivity;
import com.quadalix.cn.customer.manage.ConLeaderActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class InfoDataLogic {

	private ContractInfoActivity mContractInfo;
	private TeamApplication ta;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	private DatePickerMenu mDatePickerMenu;
	private ProgressDialog mProgressDialog;
	
	private ContractItem mContractItem;

	private final String[] repay_status;
	private Format mFormat;
	private final int con_id ;
	private boolean isVisibility;
	
	/**
	 * Scratch item carrying the id and the date under change; it is what gets sent, so the shown
	 * contract stays unchanged until the server confirms.
	 */
	private ContractItem mItem;

	public InfoDataLogic(ContractInfoActivity mContractInfo,
			ContractInfoLogic mLogic) {

		this.mContractInfo = mContractInfo;
		this.ta = (TeamApplication) mContractInfo.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.mToast = TeamToast.getToast(mContractInfo);
		this.repay_status = mContractInfo.getResources().getStringArray(R.array.repay_status);
		// Two fixed decimals with grouping, e.g. 1234567.5 shows as 1,234,567.50.
		this.mFormat = new DecimalFormat("#,##0.00");
		this.con_id = mLogic.getCon_id();
		int teamid = ta.getUserInfo().getTeamId();
		int maine_id = ta.getUserInfo().getUserId();

		mContractItem = new ContractItem();
		mContractItem.setCon_id(con_id);
		// Fills the detail fields from SQLite; responsible and under come from the list row
		// instead, or from the cache when SQLite has no row.
		ta.getSQLiteHelper().queryContractInfoItem(ta, teamid, maine_id,mContractItem);
		ContractItem item = ta.getSQLiteHelper().queryContractListItem(ta, teamid, maine_id, con_id);
		if(item == null){
			item = ta.getCustomerData().getContractMap(con_id);
		}
		mContractItem.setResponsible(item.getResponsible());
		mContractItem.setUnder(item.getUnder());
		mItem = new ContractItem();
		mItem.setCon_id(con_id);
		// Puts this working object into the customer cache under the contract id, which is where
		// InfoDataEditLogic and onNotifyChange read the contract from.
		ta.getCustomerData().putContractMap(con_id, mContractItem);
		
		InfoDataListener listener = new InfoDataListener();
		mDatePickerMenu = new DatePickerMenu(mContractInfo, listener);
		mProgressDialog = new ProgressDialog(mContractInfo, listener);
		
		// Whether the current user manages the leader's department; onNotifyChange recomputes it
		// and shows or hides delete from it.
		isVisibility = ta.isCrmManageToDepId(mContractItem.getLeader(), mContractItem.getDepid());	
	}
	
	protected ContractItem getContractItem(){
		return mContractItem;
	}
	
	protected boolean isVisibility(){
		return isVisibility;
	}

	/**
	 * 通知适配器数据改变
	 */
	protected void onNotifyChange() {
		int teamid = ta.getUserInfo().getTeamId();
		int maine_id = ta.getUserInfo().getUserId();
		// Re-reads the detail into the same object rather than a new one, so holders of this
		// reference see the refreshed fields.
		mContractItem.setCon_id(con_id);
		ta.getSQLiteHelper().queryContractInfoItem(ta, teamid, maine_id,mContractItem);
		// As in the constructor, the cached item is used when the list row is not in SQLite.
		ContractItem item = ta.getSQLiteHelper().queryContractListItem(ta, teamid, maine_id, con_id);
		if(item == null){
			item = ta.getCustomerData().getContractMap(con_id);
		}
		mContractItem.setResponsible(item.getResponsible());
		mContractItem.setUnder(item.getUnder());
		mContractItem.setDepid(ta.getCustomerData().getContractMap(con_id).getDepid());
		ta.getCustomerData().putContractMap(con_id, mContractItem);

		isVisibility = ta.isCrmManageToDepId(mContractItem.getLeader(), mContractItem.getDepid());		
		mContractInfo.onShowDelete(isVisibility);
		mContractInfo.onNotifyDataSetChanged();
	}

	/**
	 * 获取所属名称
	 * 
	 * @return
	 */
	protected String getConBelong() {
		CustomerItem item = ta.getCustomerData().getCustomerMap(mContractItem.getCtm_id());
		return item.getCustomer_name();
	}

	/**
	 * 获取合同状态
	 * 
	 * @return
	 */
	protected String getConStatus() {
		// Clamps the status into the string array, e.g. with three entries a status of 5 shows
		// entry 2 and -1 shows entry 0.
		int rStatus = mContractItem.getRepay_status();
		if (rStatus < 0) {
			rStatus = 0;
		} else if (rStatus >= repay_status.length) {
			rStatus = repay_status.length - 1;
		}
		return repay_status[rStatus];
	}

	/**
	 * 获取合同金额
	 * 
	 * @return
	 */
	protected String getConTotalMoney() {
		return mFormat.format(mContractItem.getTotal_money());
	}

	/**
	 * 获取责任人名称
	 * 
	 * @return
	 */
	protected String getConLeader() {
		StaffItem item = ta.getDepartData().getStaffMap(mContractItem.getLeader());
		return item.getUserName();
	}

	/**
	 * 获取商机主题
	 * 
	 * @return
	 */
	protected String getConBusName() {
		String business_name;
		// A business id of 0 means no linked business; it shows as empty text without a cache
		// lookup.
		if (mContractItem.getBus_id() == 0) {
			business_name = "";
		} else {
			BusinessItem item = ta.getCustomerData().getBusinessMap(mContractItem.getBus_id());
			business_name = item.getBusiness_name();
		}
		return business_name;
	}

	/**
	 * 点击合同名称
	 */
	protected void onGotConName() {
		Intent intent = new Intent(mContractInfo, InfoDataEditActivity.class);
		intent.putExtra("contract_id", mContractItem.getCon_id());
		intent.putExtra("modify_type",5);
		// Request code 1; modify_type 5 selects the name branch in InfoDataEditLogic.
		mContractInfo.startActivityForResult(intent,1);
	}

	/**
	 * 点击编号
	 */
	protected void onGotConNumber() {
		Intent intent = new Intent(mContractInfo, InfoDataEditActivity.class);
		intent.putExtra("contract_id", mContractItem.getCon_id());
		// modify_type 7 selects the number branch.
		intent.putExtra("modify_type",7);
		mContractInfo.startActivityForResult(intent,1);
	}

	/**
	 * 点击合同状态
	 */
	protected void onGotConStatus() {
		Intent intent = new Intent(mContractInfo, StatusActivity.class);
		intent.putExtra("status_type", mContractItem.getRepay_status());
		intent.putExtra("contract_id", mContractItem.getCon_id());
		intent.putExtra("save", true);
		mContractInfo.startActivityForResult(intent,1);
	}

	/**
	 * 点击合同金额
	 */
	protected void onGotConMoney() {
		Intent intent = new Intent(mContractInfo, InfoDataEditActivity.class);
		intent.putExtra("contract_id", mContractItem.getCon_id());
		// modify_type 8 selects the money branch, which also switches the input to numeric.
		intent.putExtra("modify_type",
				8);
		mContractInfo.startActivityForResult(intent,1);
	}

	/**
	 * 点击开始时间
	 */
	protected void onGotConStartTime() {
		// The tag tells InfoDataListener.onDate which handler gets the picked date.
		mDatePickerMenu.onShowMenu("start",mContractItem.getStart_time());
	}

	/**
	 * 点击结束时间
	 */
	protected void onGotConEndTime() {
		mDatePickerMenu.onShowMenu("end",mContractItem.getEnd_time());
	}
	
	/**
	 * 点击责任人
	 */
	protected void onGotConLeader() {
		Intent intent = new Intent(mContractInfo,ConLeaderActivity.class);
		intent.putExtra("contract_id",mContractItem.getCon_id());
		intent.putExtra("Staff_Id", mContractItem.getLeader());
		mContractInfo.startActivityForResult(intent, 1);
	}

	/**
	 * 点击商机
	 */
	protected void onGotConBusInfo() {
		// Only a linked business, with an id above 0, opens its page, and it is started without
		// waiting for a result.
		if (mContractItem.getBus_id() > 0) {
			Intent intent = new Intent(mContractInfo,BusInfoDataActivity.class);
			intent.putExtra("business_id", mContractItem.getBus_id());
			intent.putExtra("KEY_FROM_CON", true);
			mContractInfo.startActivity(intent);
		}
	}

	/**
	 * 点击备注
	 */
	protected void onGotConNote() {
		Intent intent = new Intent(mContractInfo, InfoDataEditActivity.class);
		intent.putExtra("contract_id", mContractItem.getCon_id());
		intent.putExtra("modify_type",
				14);
		mContractInfo.startActivityForResult(intent,1);
	}

	/**
	 * 点击附件
	 */
	protected void onGotConFile() {
		Intent intent = new Intent(mContractInfo, ContractFileActivity.class);
		intent.putExtra("contract_id", mContractItem.getCon_id());
		mContractInfo.startActivityForResult(intent,1);
	}

	/**
	 * 界面跳转
	 */
	protected void onGotCustomerInfo() {
		if (mContractItem.getCtm_id() > 0) {
			Intent intent = new Intent(mContractInfo, CustomerDataActivity.class);
			intent.putExtra("customer_id", mContractItem.getCtm_id());
			mContractInfo.startActivity(intent);
		}
	}

	/**
	 * 获取选择的开始时间
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void onStartDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() removes the current time of day, so the value is local midnight of the picked
		// date, then turned into seconds to compare with the stored times.
		calendar.clear();
		calendar.set(year, month, day);
		long start_time = calendar.getTimeInMillis() / 1000;
		// Picking the stored date just closes the menu; a start after the end keeps the menu open
		// with a toast.
		if (start_time == mContractItem.getStart_time()) {
			mDatePickerMenu.dismissMenu();
		} else {
			if (start_time > mContractItem.getEnd_time()) {
				mToast.showToast(R.string.apply_time_select_limit);
			} else {
				mDatePickerMenu.dismissMenu();

				// Dates before the epoch give negative seconds and are sent as 0; change type 9
				// marks the start time.
				mItem.setStart_time(start_time > 0 ? start_time : 0);
				

				mProgressDialog.showDialog("", R.string.audir_processing_prompt);
				byte[] data = mJsonManager.getUpdateContractInfo(9, mItem);
				ta.getTcpManager().onAddSendData(true, data);
			}
		}
	}

	/**
	 * 获取选择的结束时间
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void onEndDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		long end_time = calendar.getTimeInMillis() / 1000;
		// An unchanged date just closes the menu; an end before the start is refused with a toast.
		if (end_time == mContractItem.getEnd_time()) {
			mDatePickerMenu.dismissMenu();
		} else {
			if (end_time < mContractItem.getStart_time()) {
				mToast.showToast(R.string.apply_time_select_limit);
			} else {
				mDatePickerMenu.dismissMenu();
							
				mItem.setEnd_time(end_time > 0 ? end_time : 0);
					
				
				mProgressDialog.showDialog("", R.string.audir_processing_prompt);
				// Change type 10 marks the end time.
				byte[] data = mJsonManager.getUpdateContractInfo(10, mItem);
				ta.getTcpManager().onAddSendData(true, data);
			}
		}
	}
	
	/**
	 * 获取选择的成交日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void onDealDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		long deal_date = calendar.getTimeInMillis() / 1000;
		// The menu closes in every case; the deal date has no range check and is sent with change
		// type 11 only when it differs.
		mDatePickerMenu.dismissMenu();
		if (deal_date != mContractItem.getDeal_date()){
			
			mItem.setDeal_date(deal_date > 0 ? deal_date : 0);
		
			
			mProgressDialog.showDialog("", R.string.audir_processing_prompt);
			byte[] data = mJsonManager.getUpdateContractInfo(11, mItem);
			ta.getTcpManager().onAddSendData(true, data);
			
		}
	}

	/**
	 * 修改数据回调
	 * 
	 * @param json
	 */
	protected void onRevUpdateContractInfo(String json) {

		final int result = mJsonManager.getJsonResult(json);
		final int change_type = mJsonManager.getChangeType(json);
		final int con_id = mJsonManager.getCon_id(json);

		// Replies for other contract ids are ignored and leave the dialog open.
		if (con_id == this.con_id) {
			mProgressDialog.cancelDialog();
			// Below 20000 is success; the matching case copies only the changed date from mItem,
			// stamps the update time, refreshes the list, saves to SQLite and sets result 10067
			// for the caller.
			if (result < 20000) {
				// Change types other than 9, 10 and 11 change nothing here, although the dialog
				// has already been closed.
				switch (change_type) {
				case 9:
					mToast.showToast(R.string.save_ok);
					mContractItem.setStart_time(mItem.getStart_time());
					mContractItem.setUpdate_time(ta.getSystermTime());
					mContractInfo.onNotifyDataSetChanged();
					ta.getSQLiteHelper().updateContractInfo(ta, ta.getUserInfo().getTeamId(),ta.getUserInfo().getUserId(),mContractItem);
					mContractInfo.setResult(10067);
					break;

				case 10:
					mToast.showToast(R.string.save_ok);
					mContractItem.setEnd_time(mItem.getEnd_time());
					mContractItem.setUpdate_time(ta.getSystermTime());
					mContractInfo.onNotifyDataSetChanged();
					ta.getSQLiteHelper().updateContractInfo(ta, ta.getUserInfo().getTeamId(),ta.getUserInfo().getUserId(),mContractItem);
					mContractInfo.setResult(10067);
					break;
					
				case 11:
					mToast.showToast(R.string.save_ok);
					mContractItem.setDeal_date(mItem.getDeal_date());
					mContractItem.setUpdate_time(ta.getSystermTime());
					mContractInfo.onNotifyDataSetChanged();
					ta.getSQLiteHelper().updateContractInfo(ta, ta.getUserInfo().getTeamId(),ta.getUserInfo().getUserId(),mContractItem);
					mContractInfo.setResult(10067);
					break;

				}
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}

	/**
	 * One listener serves both the date picker and the progress dialog.
	 */
	class InfoDataListener implements DatePickerMenu.OnDateTimeListener, ProgressDialog.CancelListener {

		@Override
		public void onDate(String tag,int year, int month, int day) {
			// Tags "start", "end" and "date" route to the start, end and deal date handlers; other
			// tags are ignored.
			if(tag.equals("start")){
				onStartDate(year, month, day);
			}else if(tag.equals("end")){
				onEndDate(year, month, day);
			}else if(tag.equals("date")){
				onDealDate(year, month, day);
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; onRevUpdateContractInfo does not check it, so a matching
			// reply is still handled.
			mProgressDialog.cancelDialog();
		}
	}
}
