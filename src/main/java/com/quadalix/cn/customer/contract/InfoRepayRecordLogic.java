/*
 * Holds and edits a contract's repayment records for ContractInfoActivity. initData passes the
 * RepayData made in the constructor to the SQLite helper's query and then tells the activity to
 * refresh. The other methods change that same list in memory and leave refreshing to the caller.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;

import com.quadalix.cn.customer.contract.repayplan.CreateRepayActivity;
import com.quadalix.cn.customer.contract.repayplan.PlanData;
import com.quadalix.cn.customer.contract.repayplan.RepayData;
import com.quadalix.cn.customer.contract.repayplan.RepayItem;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;

class InfoRepayRecordLogic {

	private TeamApplication ta;
	private ContractInfoActivity mInfo;
	private final int con_id;
	private RepayData repayData;
	private Format mFormat;

	public InfoRepayRecordLogic(ContractInfoActivity contractInfo,int con_id) {
		this.mInfo=contractInfo;
		this.con_id = con_id;
		ta = (TeamApplication) contractInfo.getApplication();
		repayData = new RepayData();
		mFormat = new DecimalFormat("#,##0.00");
	}
	
	public RepayData getRepayData(){
		return repayData;
	}
	
	public void initData(){
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		ta.getSQLiteHelper().queryRepayLogList(mInfo, teamId, userId, con_id, repayData);
		mInfo.onNotifyRepayLogChanged();
	}

	// 添加回款记录
	protected void onCreateRepay(PlanData mData) {
		Intent intent = new Intent(mInfo, CreateRepayActivity.class);
		intent.putExtra("contract_id", con_id);
		mInfo.startActivityForResult(intent, 1);
	}
	
	/**
	 * Sums only records whose status is 1 and formats the total with grouping and two decimals.
	 * For example, 1234.5 and 100 give "1,334.50", and an empty list gives "0.00".
	 */
	public String getConfigMoney(){
		double money = 0;
		for(int i= 0;i<repayData.getListSize();i++){
			RepayItem item = repayData.getPayItem(i);
			if(item.getRepay_status() == 1){
				money += item.getRepay_money();
			}
		}
		return mFormat.format(money);
	}
	
	public void removeRepayLog(int repay_id) {
		for(int i = 0; i<repayData.getListSize();i++){
			RepayItem item = repayData.getPayItem(i);
			if(item.getRepay_id() == repay_id){
				// Only the first record with this id is removed, and an unknown id leaves the list
				// unchanged.
				repayData.removeData(i);
				break;
			}
		}
	}
	
	public void updateRepayLogStatus(int repay_id, int repay_type){
		for(int i = 0; i<repayData.getListSize();i++){
			RepayItem item = repayData.getPayItem(i);
			if(item.getRepay_id() == repay_id){
				// As with removal, only the first record with a matching id is updated.
				item.setRepay_status(repay_type);
				break;
			}
		}
	}
	
}
