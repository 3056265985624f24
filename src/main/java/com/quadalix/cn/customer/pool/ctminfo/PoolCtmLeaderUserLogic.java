/*
 * Assigns a pool customer to a chosen user. onComplete checks the user id and shows a confirm
 * dialog naming that user. Confirming shows a progress dialog and queues an assign request for the
 * stored lederId. The inner receiver handles the assign response: on success it updates the cached
 * pool count, removes the customer's depart pool entry and returns result 10011. It also closes
 * the screen when the user no longer manages the pool's department.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.pool.CustomerPoolData;
import com.quadalix.cn.customer.pool.CustomerPoolJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class PoolCtmLeaderUserLogic {

	
	private TeamToast toast;
private PoolCtmLeaderUserActivity poolCtm;
	private TeamApplication ta;
	private PromptDialog confirmDialog;
	private ProgressDialog submitDialog;
	/**
	 * The user chosen in onComplete, kept so the confirm listener can build the request later.
	 */
	private int lederId;
	private CustomerPoolJsonManager jsonManager;
	private final int ctm_id;
	private final int pool_id;
	private PoolCtmLeaderUserReceiver mReceiver;
	public PoolCtmLeaderUserLogic(PoolCtmLeaderUserActivity poolCtm){
		this.poolCtm = poolCtm;
		ta = (TeamApplication) poolCtm.getApplication();
		jsonManager = new CustomerPoolJsonManager(poolCtm);
		toast = TeamToast.getToast(poolCtm);
		ctm_id = poolCtm.getIntent().getIntExtra(PoolCtmLeaderUserActivity.CUSTOMER_ID_STRING, 0);
		pool_id = poolCtm.getIntent().getIntExtra(PoolCtmLeaderUserActivity.Pool_ID_STRING, 0);
		confirmDialog = new PromptDialog(poolCtm, new PromptDialog.OnPromptListener() {
			
			@Override
			public void onPromptRightListener(String tag) {
				confirmDialog.cancelDialog();
				// Progress is shown before the request is queued and stays until the response
				// handler cancels it.
				submitDialog.showDialog("",R.string.audir_processing_prompt);
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(ctm_id);
				byte[] data = jsonManager.getJsonAssignPoolCustomer(lederId, list);
				ta.getTcpManager().onAddSendData(true, data);
			}
			
			@Override
			public void onPromptLeftListener(String tag) {
				confirmDialog.cancelDialog();
				
			}
		});
		// Cancelling only hides the progress dialog; the queued request is not withdrawn, and its
		// response is still handled.
		submitDialog = new ProgressDialog(poolCtm, new ProgressDialog.CancelListener() {
			
			@Override
			public void onCancel(String tag) {
				submitDialog.cancelDialog();
			}
		});
	}
	
	protected void onRegisterReceiver() {
		// The receiver is an inner class so it can reach pool_id and the response handler.
		mReceiver = new PoolCtmLeaderUserReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            poolCtm.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            poolCtm.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver() {
        poolCtm.unregisterReceiver(mReceiver);
    }
	
	protected void onComplete(int lederId){
		// An id of 0 or below means no user was picked, so only a hint toast is shown.
		if(lederId > 0){
			this.lederId = lederId;
			// The chosen id is expected to be in the department cache; a null staff lookup would
			// make the name call throw.
			StaffItem item = ta.getDepartData().getStaffMap(lederId);
			String dialogMsg = poolCtm.getString(R.string.distribute_text_tips, item.getUserName());
			confirmDialog.showDialog("",dialogMsg, R.string.cancel_text, R.string.ok_text);
		}else{
			toast.showToast(R.string.allot_pool_user_no_tips);
		}
	}
	
	private void onRevAssignPoolCustomer(String json){
		// Any result below 20000 is success, 25010 gets its own toast, and other codes get a
		// general failure toast. On success the pool loses one customer, for example 6 to 5.
		int result = jsonManager.parseJsonResult(json);
		submitDialog.cancelDialog();
		if(result < 20000){
			CustomerPoolData cData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
			cData.setCus_num(cData.getCus_num() - 1);
			cData.setUpdate_time(ta.getCurrSystermTime());
			ta.getCustomerPoolDataManager().removeCustomerDepartPoolId(ctm_id);
			toast.showToast(R.string.allot_ok);
			 // Result 10011 tells the caller that the customer left the pool, and PoolCtmInfoLogic
			 // closes its own screen on that result.
			 poolCtm.setResult(10011);
			 poolCtm.finish();
		}else if (result == 25010) {
			toast.showToast(R.string.ctm_foll_size_failed);
		}else{
			toast.showToast(R.string.allot_failed);
		}
	}
	
	class PoolCtmLeaderUserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("org.work.data.JsonClient.Action".equals(action)) {
                int temp = intent.getIntExtra("org.work.data.JsonClient.type", 0);
                switch (temp) {
                    case 324: //当前权限人
                	// Leaves the screen when the user no longer manages the pool's department;
                	// unlike the detail screen, no toast is shown.
                	CustomerPoolData data = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
                	if(!ta.isCrmManage(data.getDid()))
						poolCtm.finish();
                	break;
                    case 286:
                    	// The assign response carries its JSON in this extra, and a missing extra
                    	// arrives as null.
                    	String json = intent.getStringExtra("org.work.data.JsonClient.json");
                		onRevAssignPoolCustomer(json);
                    	
                    	break;

                    default:
                        break;
                }
            }
        }

    }
}
