/*
 * Backs a screen that creates a follow-up record for a customer or business. The constructor reads
 * customer_id and business_id from the launching intent, fills a CustomerProgressData with names
 * from the application's customer cache, and sets currIdx, which decides what judgeInput demands:
 * 0 needs a business, 1 needs a customer. submit serializes the record and queues it on the TCP
 * manager. The reply comes back as a broadcast that MyReceiver passes to submitRet, so
 * registerReceiver has to run before a submit for the reply to be handled. onShowBusiness and
 * onChoiseChange change the selection between submits.
 */
package com.quadalix.cn.customer.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CustomerCreateFollowLogic {

	private CustomerCreateFollow follow;
	private TeamApplication ta;
	private ArrayList<ImageUrlItem> imageUrls;
	private CustomerProgressData mItem;
	private CustomerProgressJsonManager jsonManager;
	private TeamToast toast;
	
	private MyReceiver receiver;
	
	private double longitude;
	private double latitude;
	
	/**
	 * Defaults to 0, so when the intent has no customer id, judgeInput requires a business.
	 */
	private int currIdx = 0;
	
	public CustomerCreateFollowLogic(CustomerCreateFollow follow){
		this.follow = follow;
		imageUrls = new ArrayList<ImageUrlItem>();
		mItem = new CustomerProgressData();
		jsonManager = new CustomerProgressJsonManager(follow);
		ta = (TeamApplication) follow.getApplication();
		toast = TeamToast.getToast(follow);
		
		int customerId = follow.getIntent().getIntExtra("customer_id", 0);
		int businessId = follow.getIntent().getIntExtra("business_id", 0);
		// Example: customer_id=5 with business_id=0 gives currIdx 1 and hides the related-business
		// control. customer_id=5 with business_id=9 sets currIdx back to 0 and fills both ids.
		// When customer_id is 0, business_id is never read.
		if(customerId != 0){
			currIdx = 1;
			follow.onHideRelateBus();
			// The customer name is read straight from the cached record for this id.
			CustomerItem ctmItem = ta.getCustomerData().getCustomerMap(customerId);
			mItem.setCustomerId(customerId);
			mItem.setCustomerName(ctmItem.getCustomer_name());
			if(businessId != 0){
				currIdx = 0;
				mItem.setProBusinessId(businessId);
				BusinessItem busItem = ta.getCustomerData().getBusinessMap(businessId);
				mItem.setProBusinessName(busItem.getBusiness_name());
			}
		}
		// The record starts out flagged as read and detail-fetched; submitRet sets the same flags
		// again after a successful submit.
		mItem.setIsRead(1);
		mItem.setIsGetDetail(1);
	}
	
	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// This action string must match the one MyReceiver.onReceive checks, or replies are
		// ignored.
		filter.addAction("org.work.data.JsonClient.Action");
		follow.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver(){
		follow.unregisterReceiver(receiver);
	}
	
	
	protected int getCurrIdx() {
		return currIdx;
	}

	protected void setCurrIdx(int currIdx) {
		this.currIdx = currIdx;
	}
	
	public int getProBusinessId(){
		return mItem.getProBusinessId();
	}
	
	public int getCustomerId(){
		return mItem.getCustomerId();
	}

	protected ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}

	/**
	 * Checks run in order: the selection that currIdx requires, then the label, then the content.
	 * Only the first failure shows a toast. An empty string fails its check.
	 */
	protected boolean judgeInput(String lebel,
			String content) {
		
		if(currIdx == 0){
			if(mItem.getProBusinessId() == 0){
				toast.showToast(R.string.crm_create_select_bus_no_tips);
				return false;
			}
		}else{
			if(mItem.getCustomerId() == 0){
				toast.showToast(R.string.crm_create_select_bus_no_tips_2);
				return false;
			}
		}
		
		if(lebel.length() == 0){
			toast.showToast(R.string.crm_follow_type_lebel_no_selected_tips);
		}else if(content.length() == 0){
			toast.showToast(R.string.crm_customer_create_follow_input_tips);
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Coordinates are kept twice: as doubles for the getters, and as strings in mItem built by
	 * concatenation (116.4 becomes "116.4"). submit sends the string forms.
	 */
	protected void setAddressInfo(double longitude, double latitude, String address) {
		this.longitude = longitude;
		this.latitude = latitude;
		mItem.setProLocationStr(address);
		mItem.setProLongitude(longitude + "");
		mItem.setProLatitude(latitude + "");
	}

	protected double getLatitude() {
		return latitude;
	}

	protected double getLongitude() {
		return longitude;
	}

	/**
	 * The label and content are stored in mItem. They are then encoded with the current ids,
	 * location strings and imageUrls, and queued with flag true. The outcome arrives later as a
	 * broadcast of type 201.
	 */
	protected void submit(String lebel,
			String content) {
		mItem.setProLebel(lebel);
		mItem.setProContent(content);
		byte[] data =jsonManager.getJsonCreateCustomerProgress(mItem.getCustomerId(), mItem.getProBusinessId(), lebel, 
				content, mItem.getProLongitude(), mItem.getProLatitude(), mItem.getProLocationStr(), imageUrls, "", 0);
		ta.getTcpManager().onAddSendData(true,data);
	}

	/**
	 * ret of -2 means the storage limit was hit. A positive ret is the new record's id. Anything
	 * else is a failure, including the -1 that MyReceiver uses when the result extra is missing.
	 */
	protected void submitRet(int ret) {
		// -2: team storage space exceeded
		if(ret == -2){
			toast.showToast(R.string.team_space_limit);
		}else if(ret > 0){
			mItem.setProId(ret);
			
			mItem.setIsRead(1);
			mItem.setIsGetDetail(1);
			mItem.setProCreateTime(ta.getCurrSystermTime());
			mItem.setProUpdateTime(mItem.getProCreateTime());
			mItem.setProImgUrls(imageUrls);
			String picJson = new PicJsonManager().getPicUrlJson(imageUrls);
			mItem.setProPicJson(picJson);
			mItem.setProSubmitterId(ta.getUserInfo().getUserId());
			mItem.setProSubmitterName(ta.getUserInfo().getNick_name());
			mItem.setProSubmitterHead(ta.getUserInfo().getHead_pic_url());
			
			toast.showToast(R.string.submit_ok);
			
			Intent intent = new Intent();
			intent.putExtra("progress_Id", mItem.getProId());
			intent.putExtra("customer_id", mItem.getCustomerId());
			// The result carries the new progress id and customer id under code 10021. The
			// statements after finish() still run within this call.
			follow.setResult(10021, intent);
			follow.finish();
			
			// Requests the customer's progress id list again now that a record has been added.
			new CustomerProgressJsonManager(follow).getJsonGetProgressIDList(mItem.getCustomerId(), mItem.getProBusinessId());
			 
			CustomerItem item = ta.getCustomerData().getCustomerMap(mItem.getCustomerId());
			// The customer's update time becomes the current time. The linked business below
			// copies this same value, so the two timestamps match.
			item.setUpdate_time(ta.getCurrSystermTime());
			ta.getSQLiteHelper().insertCustomerProgress(follow, ta.getUserInfo().getUserId(), 
					ta.getUserInfo().getTeamId(), mItem);
			 
			int business_id= mItem.getProBusinessId();
			if(business_id != 0){
				BusinessItem bItem = ta.getCustomerData().getBusinessMap(business_id);
				bItem.setUpdate_time(item.getUpdate_time());
				ta.getSQLiteHelper().updateBusinessInfo(follow, ta.getUserInfo().getTeamId(), 
						ta.getUserInfo().getUserId(), bItem);
			}
		}else{
			toast.showToast(R.string.submit_failed);
		}
	}
	
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				// Only reply type 201 is handled; any other type is ignored.
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 201:
					int ret	 = intent.getIntExtra("org.work.data.JsonClient.Result", -1);
					// The waiting dialog is closed before the result is handled, on success and on
					// failure alike.
					follow.cancelDialog();
					submitRet(ret);
					break;
				}
			}
		}
	}

	/**
	 * modify_type 0 means a business was picked, and its owning customer id is copied too. Any
	 * other value means a customer was picked; the business fields are then left as they were.
	 */
	public void onShowBusiness(Intent data) {
		int changeType	= data.getIntExtra("modify_type", 0);
		if(changeType == 0){
			int bus_id =data.getIntExtra("business_id", 0);
			if(bus_id != 0){
				BusinessItem item = ta.getCustomerData().getBusinessMap(bus_id);
				mItem.setProBusinessId(bus_id);
				mItem.setCustomerId(item.getCustomer_id());
				mItem.setProBusinessName(item.getBusiness_name());
				follow.onShowBusName(item.getBusiness_name());
			}
		}else{
			int ctm_id = data.getIntExtra("customer_id", 0);
			CustomerItem item = ta.getCustomerData().getCustomerMap(ctm_id);
			mItem.setCustomerId(ctm_id);
			mItem.setCustomerName(item.getCustomer_name());
			follow.onShowBusName(item.getCustomer_name());
		}
	}

	/**
	 * Clears both the customer and business selections and the shown name, so judgeInput fails
	 * until a new choice is made.
	 */
	public void onChoiseChange() {
		mItem.setCustomerId(0);
		mItem.setCustomerName("");
		mItem.setProBusinessId(0);
		mItem.setProBusinessName("");
		follow.onShowBusName("");
	}

}
