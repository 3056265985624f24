/*
 * Loads a contract's repayment plans for ContractInfoActivity and opens the screens that create or
 * edit them. The shared PlanData is created once. initData hands it to the SQLite helper.
 * getPaymentData and item clicks read it. Creating or editing a plan starts another activity with
 * request code 1.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.customer.contract.repayplan.CreatePlanActivity;
import com.quadalix.cn.customer.contract.repayplan.PlanData;
import com.quadalix.cn.customer.contract.repayplan.PlanEditActivity;
import com.quadalix.cn.customer.contract.repayplan.PlanItem;

import org.talbenor.data.TeamApplication;

class InfoRepayPlanLogic {
	
	private ContractInfoActivity mInfo;
	private TeamApplication ta;
	private final int con_id;
	/**
	 * Created in the constructor and not reassigned anywhere in this class, so a reference taken
	 * from getPaymentData stays current across reloads.
	 */
	private PlanData mPaymentData;

	public InfoRepayPlanLogic(ContractInfoActivity info,int con_id) {
		this.mInfo=info;
		this.con_id = con_id;
		ta=(TeamApplication) info.getApplication();
		mPaymentData=new PlanData();
	}
	
	protected PlanData getPaymentData(){
		return mPaymentData;
	}
	
	protected void initData(){
		ta.getSQLiteHelper().queryRepayPlanList(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), con_id, mPaymentData);
		mInfo.onNotifyPaymentSetChanged();
	}
	
	protected void onGotoCreatePlan(){
		Intent intent=new Intent(mInfo,CreatePlanActivity.class);
		intent.putExtra("contract_id", con_id);
		mInfo.startActivityForResult(intent, 1);
	}
	
	protected void onItemClickRepayPlan(int index){
		// An index outside the current plan list is ignored rather than opening the editor.
		if (index >= 0 && index < mPaymentData.getPlanListSize()) {
			PlanItem item = mPaymentData.getPlanListItem(index);
			Bundle mBundle = new Bundle();
			Intent intent=new Intent(mInfo,PlanEditActivity.class);
			mBundle.putParcelable("PlanItem", item);
			intent.putExtras(mBundle);
			mInfo.startActivityForResult(intent, 1);
		}
	}

}
