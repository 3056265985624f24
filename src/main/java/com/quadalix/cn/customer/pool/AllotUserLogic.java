/*
 * Sends the request that assigns the pool customers listed in the launching intent to a chosen
 * user, then handles the reply. onAllot shows a progress dialog and queues the encoded request on
 * the application's TCP manager. The answer comes back later as a broadcast, which
 * AllotUserReceiver routes by its type extra. On success the cached pool's customer count and
 * update time are adjusted and each customer's pool link is removed before the screen closes with
 * result_code. The receiver has to be registered before a send and unregistered when the activity
 * ends.
 */
package com.quadalix.cn.customer.pool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class AllotUserLogic {
	
	private AllotUserActivity allot;
	private CustomerPoolJsonManager mJsonManager;
	
	private AllotUserReceiver mReceiver;
	
	private TeamApplication ta;
	
	private ProgressDialog mProDialog;
	private TeamToast mToast;
	
	private final ArrayList<Integer> ctmId_List;
	private final int pool_id;
	
	public AllotUserLogic(AllotUserActivity allot) {
		this.allot = allot;
		this.ta = (TeamApplication)allot.getApplication();
		this.mJsonManager = new CustomerPoolJsonManager(allot);
		this.mToast = TeamToast.getToast(allot);
		
		// Cancelling only dismisses the dialog; a reply that still arrives is handled as usual
		// because the receiver stays registered.
		this.mProDialog = new ProgressDialog(allot, new ProgressDialog.CancelListener() {
			@Override
			public void onCancel(String tag) {
				mProDialog.cancelDialog();
			}
		});
		
		// Customer ids and pool id are read once from the intent; a missing pool id reads as 0.
		this.ctmId_List = allot.getIntent().getIntegerArrayListExtra(AllotUserActivity.CUSTOMER_ID_STRING);
		this.pool_id = allot.getIntent().getIntExtra(AllotUserActivity.Pool_ID_STRING, 0);
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new AllotUserReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		allot.registerReceiver(mReceiver, intentFilter);
	}
	
	protected void onUnRegisterReceiver() {
		allot.unregisterReceiver(mReceiver);
	}
	
	/**
	 * An empty id list does nothing, and a user id of 0 or less shows a prompt instead of sending.
	 */
	protected void onAllot(int userId) {
		if (ctmId_List.size() > 0) {
			if (userId > 0) {
				mProDialog.showDialog("", R.string.audir_processing_prompt);
				byte[] data = mJsonManager.getJsonAssignPoolCustomer(userId, ctmId_List);
				ta.getTcpManager().onAddSendData(true, data);
			} else {
				mToast.showToast(R.string.allot_pool_user_no_tips);
			}
		}
	}
	
	/**
	 * The dialog is closed first in every case. Codes below 20000 count as success, 25010 gets its
	 * own message and any other code a generic failure. Example: allotting 3 customers from a pool
	 * holding 10 leaves its count at 7.
	 */
	private void onRevAssignPoolCustomer(String json) {
		int result = mJsonManager.parseJsonResult(json);
		mProDialog.cancelDialog();
		if (result < 20000) {
			CustomerPoolData cData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
			cData.setCus_num(cData.getCus_num() - ctmId_List.size());
			cData.setUpdate_time((int) ta.getSystermTime());
			
			for (int i = 0; i < ctmId_List.size(); i++) {
				int ctm_id = ctmId_List.get(i);
				ta.getCustomerPoolDataManager().removeCustomerDepartPoolId(ctm_id);
			}
			
			mToast.showToast(R.string.allot_ok);
			allot.setResult(AllotUserActivity.result_code);
			allot.finish();
		} else if (result == 25010) {
			mToast.showToast(R.string.ctm_foll_size_failed);
		} else {
			mToast.showToast(R.string.allot_failed);
		}
	}
	
	class AllotUserReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 286:
					onRevAssignPoolCustomer(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				// The screen closes when the user no longer has CRM manage rights for the did of
				// the pool loaded by pool_id.
				case 324:
					CustomerPoolData data = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
					if (!ta.isCrmManage(data.getDid())) {
						mToast.showToast("权限人发生变化");
						allot.finish();
					}
					break;
				}
			}
		}
		
	}
}
