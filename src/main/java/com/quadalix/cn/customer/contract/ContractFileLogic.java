/*
 * Edits the attachment list of the one contract named by the contract_id intent extra. A separate
 * working ContractItem holds the edited files. The contract kept in the shared customer data
 * changes only after the server accepts the update. At that point it is also written to SQLite and
 * a result is returned to the calling activity.
 */
package com.quadalix.cn.customer.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ContractFileLogic {

	private ContractFileActivity mContractFile;

	private TeamApplication ta;

	private CustomerJsonManager mJsonManager;

	private TeamToast mToast;

	private ContractFileReceiver mReceiver;

	private ContractItem mContractItem;

	private final int con_id;

	public ContractFileLogic(ContractFileActivity mContractFile) {
		this.mContractFile = mContractFile;
		ta = (TeamApplication) mContractFile.getApplication();
		mToast = TeamToast.getToast(mContractFile);
		mJsonManager = new CustomerJsonManager(ta);
		// Falls back to id 0 when the extra is absent.
		con_id = mContractFile.getIntent().getIntExtra(
				"contract_id", 0);

		// The working item starts out with the stored contract's file list, and the stored entry's
		// list is replaced only when a save succeeds.
		mContractItem = new ContractItem();
		
		ContractItem item = ta.getCustomerData().getContractMap(con_id);
		
		mContractItem.setCon_id(con_id);
		mContractItem.clearFileList();
		mContractItem.addFileData(item.getFileList());
	}

	protected void onRegisterReceiver() {
		mReceiver = new ContractFileReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		// From Android 13, a receiver registered at runtime must declare whether it is exported.
		// Here it is registered as not exported, so broadcasts from other apps are not delivered
		// to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContractFile.registerReceiver(mReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContractFile.registerReceiver(mReceiver, intentFilter);
		}
	}

	/**
	 * Expects onRegisterReceiver to have run first. Unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver() {
		mContractFile.unregisterReceiver(mReceiver);
	}

	protected ArrayList<ImageUrlItem> getImageUrls() {
		return mContractItem.getImageUrls();
	}

	protected ArrayList<FileItemData> getFilePaths() {
		return mContractItem.getFileList();
	}

	protected void onSave() {
		mContractFile.onSendTaskMsg();
	}

	protected void onContract() {

		// Serializes the working item with update type 16 and queues the bytes on the shared TCP
		// connection. The reply comes back through ContractFileReceiver.
		byte[] data = mJsonManager.getUpdateContractInfo(
				16, mContractItem);
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevUpdateContractInfo(String json) {

		int result = mJsonManager.getJsonResult(json);
		// The upload dialog is closed for both outcomes.
		mContractFile.onCancelDialog();
		// results below 20000 mean the server accepted the update
		if (result < 20000) {
			mToast.showToast(R.string.save_ok);
			// The stored contract gets the new update time and the working file list. The same
			// record is then saved for the current team and user.
			ContractItem mItem = ta.getCustomerData().getContractMap(con_id);
			mItem.setUpdate_time(ta.getSystermTime());
			mItem.clearFileList();
			mItem.addFileData(mContractItem.getFileList());
			ta.getSQLiteHelper().updateContractInfo(ta, ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), mItem);
			
			Intent intent = new Intent();
			// The caller receives result code 10067 with the same modify type that was sent in the
			// request.
			intent.putExtra("modify_type", 16);
			mContractFile.setResult(10067, intent);
			mContractFile.finish();
		} else {
			mToast.showToast(R.string.save_failed);
		}
	}

}
