/*
 * Drives the customer detail screen. The constructor reads the customer id from the launching
 * intent. initData registers the broadcast receiver, fills the header from the cached customer
 * item, then queues four server requests for business, contract, contact and info data. Replies
 * come back through CustomerInfoReceiver, which calls the onRev methods here; most forward to the
 * activity, while the info and remove replies also refresh the header or close the screen.
 * packageFalg marks requests in flight, and activity results are routed below by request and
 * result code pairs.
 */
package com.quadalix.cn.customer.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.create.CreateBusinessActivity;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CustomerInfoLogic {

	private CustomerInfoActivity info;
	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;
	private CustomerItem mCustomerItem;
	private TeamToast mToast;
	private CustomerInfoReceiver mReceiver;

	/**
	 * Read once from the "customer_id" extra, so a missing extra gives 0; every request and cache
	 * lookup here uses this value.
	 */
	private final int Customer_id;

	/**
	 * One slot per pending load: the onHeadLoading methods raise slots 1, 2, 3 and 5. Slot 0 also
	 * locks or unlocks the activity footer through setPackageFalg, and slot 4 is only set through
	 * setPackageFalg.
	 */
	private boolean[] packageFalg = new boolean[6];
	
	/**
	 * Cached "days followed" label; once built it is reused until the customer has no leader,
	 * which resets it to null.
	 */
	private String followTime = null;

	protected CustomerInfoLogic(CustomerInfoActivity info) {
		this.info = info;
		mApplication = (TeamApplication) info.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		Customer_id = info.getIntent().getIntExtra("customer_id", 0);
		mToast = TeamToast.getToast(info);
	}

	protected int getCustomer_id() {
		return Customer_id;
	}

	/**
	 * True as soon as any one slot is set, so the screen counts as loading while even a single
	 * request is pending.
	 */
	protected boolean getPackageFalg() {
		for (int i = 0; i < packageFalg.length; i++) {
			if (packageFalg[i]) {
				return true;
			}
		}
		return false;
	}

	protected boolean getPackageFalg(int idx) {
		return packageFalg[idx];
	}

	/**
	 * Only slot 0 reaches the activity: true calls the one-argument limitFootLock, false calls the
	 * no-argument overload.
	 */
	protected void setPackageFalg(int idx, boolean flag) {
		packageFalg[idx] = flag;
		if (idx == 0) {
			if (flag) {
				info.limitFootLock(flag);
			} else {
				info.limitFootLock();
			}
		}
	}

	/**
	 * The receiver instance is kept so that onUnRegisterReceiver can release the same object.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CustomerInfoReceiver(info, this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		info.registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Relies on onRegisterReceiver having run first, since it unregisters the stored instance.
	 */
	protected void onUnRegisterReceiver() {
		info.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		// Registered before the requests below are queued, so their replies have a listener.
		onRegisterReceiver();
		// The customer must already be in the application cache; the header, attention flag and
		// delete menu are all derived from this item.
		mCustomerItem = mApplication.getCustomerData().getCustomerMap(Customer_id);
		info.setCustomerName(mCustomerItem.getCustomer_name());
		setHeadInfo();
		info.setCustomerAttentionFlag(mCustomerItem.getMark_flag() == 1);
		boolean isVisibility = mApplication.isCrmManageToDepId(mCustomerItem.getLeader_id(), mCustomerItem.getDepid());
		info.initMenuShowDelete(isVisibility);
		onHeadLoadingBusiness();
		onHeadLoadingContract();
		onHeadLoadingContacts();
		onHeadLoadingInfoData();
	}

	private void setHeadInfo() {
		// A leader id above 0 shows the leader row; otherwise the row is hidden and the cached
		// label is cleared.
		if (mCustomerItem.getLeader_id() > 0) {
			if (followTime == null && mCustomerItem.getAssign_time() > 0) {
				// whole days between the assign date and the current server date
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(mCustomerItem.getAssign_time() * 1000L);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0,
						0, 0);
				long ass_month = calendar.getTimeInMillis();
				calendar.setTimeInMillis(mApplication.getSystermTime() * 1000L);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0,
						0, 0);
				long sys_month = calendar.getTimeInMillis();
				// Both instants were moved to local midnight, so this counts calendar days:
				// assigned at 23:00 and viewed at 01:00 two calendar days later gives 2, where the
				// raw 26 hours would give 1.
				long day = (sys_month - ass_month) / (1000 * 60 * 60 * 24);
				followTime = "已跟进" + day + "天";
			}
			StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(mCustomerItem.getLeader_id());
			// If assign_time is 0, followTime stays null and an empty label is shown next to the
			// leader name.
			info.setHeadInfo(mStaffItem.getUserName(), followTime == null ? "" : followTime, View.VISIBLE);
		} else {
			followTime = null;
			info.setHeadInfo("", "", View.GONE);
		}
	}

	protected void onHeadLoadingBusiness() {
		// The flag is raised before the send, so getPackageFalg reports loading from the moment
		// the request is queued.
		packageFalg[1] = true;
		byte[] data = mJsonManager.getCustomerBusinessList(Customer_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoadingContract() {
		packageFalg[5] = true;
		byte[] data = mJsonManager.getCustomerContractList(Customer_id,0);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoadingContacts() {
		packageFalg[2] = true;
		byte[] data = mJsonManager.getCustomerContacterList(Customer_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoadingInfoData() {
		packageFalg[3] = true;
		byte[] data = mJsonManager.getCustomerInfo(Customer_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are tested in order, so the resultCode-only checks fire for any request the
		// earlier pairs did not match. A 10066 result for request 10050 reloads contracts. A 10042
		// result for request 10050 is caught by the 10050 branch instead and does nothing.
		if (requestCode == 10020 && resultCode == 10021) {
			// A missing intent or a progress id of 0 leaves the progress list unchanged.
			if(data != null){
				int proId = data.getIntExtra("progress_Id", 0);
				if(proId != 0){
					info.onUpdateProgress(proId);
				}
			}
		} else if (requestCode == 10010 && resultCode == 10011) {
			// Same refresh as a customer-info reply, but without re-reading the attention flag or
			// the delete menu.
			info.onRevGetCustomerInfo();
			info.setCustomerName(mCustomerItem.getCustomer_name());
			setHeadInfo();
		} else if (requestCode == 10060 && resultCode == 10061) {
			info.onRevGetCustomerBusinessList();
		} else if (resultCode == 10066) {
			info.onRevGetCustomerContractList();
		} else if (requestCode == 10050 ) {
			if(resultCode == 10052){
				// A 10052 result from the business detail screen closes this screen too.
				info.finish();
			}else if(resultCode == 10051 ){
				info.onRevGetCustomerBusinessList();
			}
		}  else if (resultCode == 10042) {
			info.onShowContacter();
		} else if (resultCode == 10043) {
			info.onDataNotifyChange();
		} else if (resultCode == 10044) {
			info.onShowContacter();
		}
	}

	protected void onRevGetCustomerBusinessList() {
		info.onRevGetCustomerBusinessList();
	}
	
	protected void onRevGetCustomerContractList(){
		info.onRevGetCustomerContractList();
	}

	protected void onRevGetCustomerContacterList() {
		info.onRevGetCustomerContacterList();
	}

	/**
	 * Reapplies everything initData derived from the customer item, so the header and menu follow
	 * whatever the shared cache item now holds.
	 */
	protected void onRevGetCustomerInfo() {
		info.onRevGetCustomerInfo();
		info.setCustomerName(mCustomerItem.getCustomer_name());
		setHeadInfo();
		info.setCustomerAttentionFlag(mCustomerItem.getMark_flag() == 1);
		boolean isVisibility = mApplication.isCrmManageToDepId(mCustomerItem.getLeader_id(), mCustomerItem.getDepid());
		info.initMenuShowDelete(isVisibility);
	}

	protected void onRevGetProgressIDList() {
		info.onRevGetProgressIDList();
	}

	protected void onRevGetDataProgressByID() {
		info.onRevGetDataProgressByID();
	}

	protected void onRevGetDataNewlyReplyByID() {
		info.onRevGetDataNewlyReplyByID();
	}

	protected void onRevGetReplyProgress(int[] arr, boolean isGoneInputEdit) {
		info.onRevGetReplyProgress(arr, isGoneInputEdit);
	}

	protected void onRevGetReplyProgressRet(int[] arr, boolean isGoneInputEdit) {
		info.onRevGetReplyProgressRet(arr, isGoneInputEdit);
	}

	protected void onAttention() {
		// The dialog stays up until onRevAddOrCancelMarkCustomer closes it.
		info.onShowProgressDialog();
		// 0 cancels the mark, 1 adds it
		byte[] data = mJsonManager.getAddOrCancelMarkCustomer(Customer_id,
				mCustomerItem.getMark_flag() == 1 ? 0 : 1);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevAddOrCancelMarkCustomer(String json) {
		info.onCancelProgressDialog();
		int mark_flag = mJsonManager.getJsonMarkFlag(json);
		// Result codes below 20000 count as success. The flag in the reply then picks which of the
		// four toasts is shown.
		if (mJsonManager.getJsonResult(json) < 20000) {
			if (mark_flag == 1) {
				mToast.showToast(R.string.customer_mark_success);
			} else {
				mToast.showToast(R.string.customer_markcancel_success);
			}
		} else {
			if (mark_flag == 1) {
				mToast.showToast(R.string.customer_mark_failure);
			} else {
				mToast.showToast(R.string.customer_markcancel_failure);
			}
		}
		// The icon is redrawn from the cached customer item, not from the flag in the reply.
		info.setCustomerAttentionFlag(mCustomerItem.getMark_flag() == 1);
	}

	protected void onRevRemovePrivateCustomerToPool(String json) {
		// A reply for a different customer is ignored and leaves the progress dialog open.
		if(Customer_id == mJsonManager.getCustomerId(json)){
			info.onCancelProgressDialog();
			if(mJsonManager.getJsonResult(json) < 20000){
				mToast.showToast(R.string.crm_delete_success);
				// On success the customer is removed from both the SQLite table and the in-memory
				// list before result 10012 is returned and the screen closes.
				mApplication.getSQLiteHelper().deleteCustomerListItem(info, mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), Customer_id);
				mApplication.getCustomerData().removeCustomerList(Customer_id);
				info.setResult(10012);
				info.finish();
			}else{
				mToast.showToast(R.string.crm_delete_failure);
			}
		}
	}
	
	protected void onDeletePromt() {
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(mCustomerItem.getLeader_id());
		DepartItem item = mApplication.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
		String ctm_name = mCustomerItem.getCustomer_name();
		// A name longer than four characters is cut to its first four followed by "..."; for
		// example, a six-character name keeps four.
		if (ctm_name.length() > 4) {
			ctm_name = ctm_name.substring(0, 4) + "...";
		}
		String promt;
		// A parent department id of 0 picks the prompt without a department name; otherwise the
		// leader's department name is included.
		if (item.getDepartUpId() == 0) {
			promt = info.getString(R.string.delete_ctm_top_promt, ctm_name);
		} else {
			promt = info.getString(R.string.delete_ctm_promt, ctm_name, item.getDepartName()) + " ";
		}
		info.onShowDialog(promt);
	}

	protected void onDelete() {
		info.onShowProgressDialog();
		int leader = mCustomerItem.getLeader_id();
		StaffItem item = mApplication.getDepartData().getStaffMap(leader);
		// The request carries the department of the customer's current leader;
		// onRevRemovePrivateCustomerToPool closes the dialog.
		byte[] data = mJsonManager.getRemovePrivateCustomerToPool(Customer_id, item.getDepart_Id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	public void onCreateBus(){
		// A team pay type of 10 opens the upgrade screen instead of the create form.
		if(mApplication.getUserInfo().getTeam_pay_type() == 10){
			info.startActivity(new Intent(info,VersionUpActivity.class));
		}else{
			Intent intent = new Intent(info, CreateBusinessActivity.class);
			intent.putExtra("customer_id", Customer_id);
			// Request 10060 pairs with result 10061 in onActivityResult, which reloads the
			// business list.
			info.startActivityForResult(intent, 10060);
		}
	}
	
	public void onRetCreateCustomerProgress(int ret){
		info.onRetCreateCustomerProgress(ret);
	}
}
