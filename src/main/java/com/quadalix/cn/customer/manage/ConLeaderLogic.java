/*
 * Drives a contract change made by picking a staff member. modify_type 3, the default, changes the
 * contract's leader; any other value sets its our-signer name. With contract_id 0 there is no
 * contract to update, so selecting a user just returns the choice to the caller after a short
 * delay. Otherwise onSave sends an update over TCP. The reply, routed through ConLeaderReceiver,
 * updates the cached contract and the local database before finishing with a result.
 */
package com.quadalix.cn.customer.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ConLeaderLogic {

	private ConLeaderActivity mConLeader;
	private ConLeaderReceiver mReceiver;

	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;

	private final int con_id;
	private final int change_type;
	private int user_id;
	
	/**
	 * Created while the activity is being created, so it is bound to that thread's looper and the
	 * delayed runnable in onSelect runs there.
	 */
	private Handler handler = new Handler();
	
	public ConLeaderLogic(ConLeaderActivity mConLeader) {
		this.mConLeader = mConLeader;

		mApplication = (TeamApplication) mConLeader.getApplication();

		mJsonManager = new CustomerJsonManager(mApplication);
		mToast = TeamToast.getToast(mConLeader);

		con_id = mConLeader.getIntent().getIntExtra("contract_id", 0);
		// The initial selection comes from the caller and is 0 when absent; onSelect overwrites
		// it.
		user_id = mConLeader.getIntent().getIntExtra("Staff_Id", 0);
		
		String title = mConLeader.getIntent().getStringExtra("title");
		
		change_type = mConLeader.getIntent().getIntExtra("modify_type", 3);
		
		mConLeader.onShowTitle(title);
		
		// Save is shown only when a contract id is given; with id 0, a selection alone ends the
		// screen.
		mConLeader.onShowSave(con_id != 0);

	}

	protected void onRegisterReceiver() {
		mReceiver = new ConLeaderReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mConLeader.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mConLeader.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mConLeader.unregisterReceiver(mReceiver);
	}

	protected boolean isSelect() {
		return change_type == 3;
	}
	
	protected void onSelect(final int user_id) {
		this.user_id = user_id;
		if(con_id == 0) {
			// Finishes 300 ms after the selection, returning result code 10082 with the chosen
			// Staff_Id and the modify_type.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("Staff_Id", user_id);
					data.putExtra("modify_type", change_type);
					mConLeader.setResult(10082, data);
					mConLeader.finish();
				}
			}, 300);
			
		}
	}
	
	protected void onSave() {
		if(change_type == 3) {
			
			ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
			
			// Choosing the existing leader sends nothing and closes at once.
			if(user_id == item.getLeader()) {
				mToast.showToast(R.string.save_ok);
				mConLeader.finish();
			} else {
				
				// Only the id and the changed field are set on the outgoing item.
				ContractItem mItem = new ContractItem();
				mItem.setCon_id(con_id);
				mItem.setLeader(user_id);
				
				getUpdateContractInfo(change_type,mItem);
			}
			
		} else {
			
			// In signer mode the selected name is sent without being compared to the current
			// signer.
			StaffItem item = mApplication.getDepartData().getStaffMap(user_id);
			
			ContractItem mItem = new ContractItem();
			mItem.setCon_id(con_id);
			mItem.setOur_signer(item.getUserName());
			
			getUpdateContractInfo(change_type,mItem);
		}
	}
	
	protected void getUpdateContractInfo(int change_type, ContractItem item) {
		mConLeader.onShowProgressDialog();
		byte[] data = mJsonManager.getUpdateContractInfo(change_type, item);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevUpdateContractInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		mConLeader.onCancelProgressDialog();
		if(result < 20000) {
			mToast.showToast(R.string.save_ok);
			// The staff entry is looked up before the branch, but only the signer branch uses it.
			StaffItem item = mApplication.getDepartData().getStaffMap(user_id);
			
			ContractItem mItem = mApplication.getCustomerData().getContractMap(con_id);
			
			mItem.setUpdate_time(mApplication.getSystermTime());
			
			if(change_type == 3) {
				mItem.setLeader(user_id);
				// Example: in mode 3, the current user as leader gives responsible=1 and under=0.
				// Another user gives responsible=0, with under=1 only if isCrmManageToLeader is
				// true, otherwise 0. The list row is updated in every mode-3 case.
				if(user_id == mApplication.getUserInfo().getUserId()) {
					mItem.setResponsible(1);
					mItem.setUnder(0);
				} else {
					mItem.setResponsible(0);
					if(mApplication.isCrmManageToLeader(user_id)) {
						mItem.setUnder(1);
					} else {
						mItem.setUnder(0);
					}
				}
				mApplication.getSQLiteHelper().updateContractList(mApplication, mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), mItem);
			} else {
				mItem.setOur_signer(item.getUserName());
			} 
		
			// The detail row is rewritten in both modes; the list row only in mode 3.
			mApplication.getSQLiteHelper().updateContractInfo(mApplication, mApplication.getUserInfo().getTeamId(), 
					mApplication.getUserInfo().getUserId(), mItem);
			
			Intent intent = new Intent();
			intent.putExtra("modify_type", change_type);
			// The caller receives result code 10067 with the same modify_type that was used.
			mConLeader.setResult(10067, intent);
			mConLeader.finish();
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}

}
