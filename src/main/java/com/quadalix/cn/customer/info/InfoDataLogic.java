/*
 * Binds one customer's stored fields into views and launches the editors for them, with every
 * method reading the same CustomerItem fetched from the application-wide customer data in the
 * constructor. Each onSet method writes its text and sets its arrow VISIBLE or INVISIBLE from the
 * isCrmManage flag, which setLimitEditFlag computes from the leader id and department id. Each
 * edit method checks that same flag before starting an editing screen for a result with request
 * code 10010, so every result comes back to the hosting activity under one code.
 */
package com.quadalix.cn.customer.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.manage.CtmLeaderActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.selctetedcity.SelectProvince;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;

class InfoDataLogic {

	private Activity mActivity;
	private CustomerItem mCustomerItem;
	private String[] customer_type,levels;
	private TeamApplication ta;
	private boolean isCrmManage;
	
	/**
	 * The string arrays are loaded once so getCrmType and onSetLevel can index them directly;
	 * setLimitEditFlag reads mCustomerItem, so it has to run after the lookup.
	 */
	protected InfoDataLogic(Activity activity,int ctm_id){
		this.mActivity = activity;
		this.ta = (TeamApplication) activity.getApplication();
		customer_type = ta.getResources().getStringArray(R.array.customer_type);
		levels = ta.getResources().getStringArray(R.array.customer_level);
		mCustomerItem = ta.getCustomerData().getCustomerMap(ctm_id);
		setLimitEditFlag();
	}
	
	/**
	 * Nothing here recomputes the flag after construction; it changes only when this method is
	 * called again.
	 */
	protected void setLimitEditFlag(){
		isCrmManage = ta.isCrmManageToDepId(mCustomerItem.getLeader_id(),mCustomerItem.getDepid());
	}
	
	protected boolean isCrmManage(){
		return isCrmManage;
	}
	
	//客户负责人
	protected void onSetLeader(TextView tv,ImageView img){
		// Leader editing needs more than the general flag: the current user's manage list must
		// also be non-empty, the same condition onLeaderEdit checks, so the arrow shows only when
		// a click can open the editor.
		if(isCrmManage && ta.getUserInfo().getCrmManageListSize()>0){
			img.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.INVISIBLE);
		}
		
		StaffItem mStaffItem = ta.getDepartData().getStaffMap(mCustomerItem.getLeader_id());
		String name = mStaffItem.getUserName();
		// A blank or whitespace-only staff name falls back to the leader name stored on the
		// customer.
		if (name==null ||name.trim().length()==0) {
			name = mCustomerItem.getLeader_name();
		}
		tv.setText(name);
	}
	
	//协同人员
	protected void onSetJoined(TextView tv,ImageView img){
		// Builds a comma-separated list in joined order, showing a member with a blank staff name
		// by numeric id. Example: ids 3 and 8, where 8 has no name, give the name for 3 followed
		// by ", 8"; an empty list leaves the text empty.
		String joineds = "";
		for(int i=0;i<mCustomerItem.getJoinedListSize();i++){
			int UserId = mCustomerItem.getJoinedListItem(i);
			StaffItem item = ta.getDepartData().getStaffMap(UserId);
			String name = item.getUserName();
			if(name==null||name.trim().length()==0){
				name = ""+mCustomerItem.getJoinedListItem(i);
			}
			if(i>0){
				joineds = joineds + ", " + name;
			}else{
				joineds = name;
			}
		}
		tv.setText(joineds);
		
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//客户名称
	protected void onSetCustomerName(TextView tv,ImageView img){
		tv.setText(mCustomerItem.getCustomer_name());	
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//已经跟进的天数
	protected void onSetDate(TextView date_text,LinearLayout date_layout){
		// A leader id of 0 or below hides the row instead of counting days.
		if(mCustomerItem.getLeader_id()>0){
			date_layout.setVisibility(View.VISIBLE);
			Calendar calendar = Calendar.getInstance();
			// Times are stored in seconds, and the long multiplier keeps the millisecond product
			// in long arithmetic. Both instants are moved to local midnight, so whole calendar
			// days are counted: an assignment late one evening and a system time early the next
			// morning give 1.
			calendar.setTimeInMillis(mCustomerItem.getAssign_time()*1000L);
			// set() leaves the millisecond field alone, but it is already zero because the source
			// is whole seconds.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), 0, 0,0);
			long ass_month = calendar.getTimeInMillis();
			calendar.setTimeInMillis(ta.getSystermTime()*1000L);
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), 0, 0,0);
			long sys_month = calendar.getTimeInMillis();
			date_text.setText(((sys_month - ass_month) / 86400000L) +"天");	
		}else{
			date_layout.setVisibility(View.GONE);
		}
	}
	
	//客户状态
	protected void onSetCrmType(TextView tv, ImageView img){
		tv.setText(getCrmType());
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//创建时间
	public void onSetCreateTime(TextView tv) {
		int time = mCustomerItem.getCreate_time();
		Calendar calendar = Calendar.getInstance();
		// time is an int, so the 1000L factor keeps the product from overflowing int.
		calendar.setTimeInMillis(time * 1000L);
		
		int y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; month and day get a leading zero below 10,
		// so month index 2 and day 5 print as 03 and 05 in a year-month-day string.
		int m = calendar.get(Calendar.MONTH)+1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		
		tv.setText(y+"-"+(m>=10?m:"0"+m)+"-"+(d>=10?d:"0"+d));	
	}
	
	//客户类型
	protected String getCrmType(){
		// Out-of-range types are clamped rather than rejected: a negative index shows the first
		// entry, and with 4 entries an index of 9 shows entry 3.
		int itype_idx = mCustomerItem.getCtm_type();
		if(itype_idx < 0){
			itype_idx = 0;
		}else if(itype_idx >= customer_type.length){
			itype_idx = customer_type.length-1;
		}
		return customer_type[itype_idx];
	}
	
	//客户级别
	protected void onSetLevel(TextView tv, ImageView img){
		String level;
		// Same clamping as getCrmType, applied to the level array.
		int iLevel_idx = mCustomerItem.getLevel_idx();
		if(iLevel_idx < 0){
			iLevel_idx = 0;
		}else if(iLevel_idx >= levels.length){
			iLevel_idx = levels.length-1;
		}
		level = levels[iLevel_idx];
		tv.setText(level);
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//客户行业
	protected void onSetBusiness(TextView tv,ImageView img){
		tv.setText(mCustomerItem.getBusiness());
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//客户地区(省市)
	protected void onSetArea(TextView tv,ImageView img){
		// Joining with a space and then trimming drops the separator when either part is empty.
		String area = mCustomerItem.getProvince()+" "+mCustomerItem.getCity();
		tv.setText(area.trim());
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//地址
	protected void onSetAddress(TextView tv,ImageView img){
		tv.setText(mCustomerItem.getAddress());
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	//备注
	protected void onSetNote(TextView tv,ImageView img){
		tv.setText(mCustomerItem.getNote());
		if(!isCrmManage){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The editor gets a value under "len" (50 for name and address, 2000 for note) and a
	 * modify_type code that says which field to change: 2 name, 7 address, 8 note.
	 */
	protected void onNameEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, CustomerDataEditActivity.class);
			intent.putExtra("len", 50);
			intent.putExtra("modify_type", 2);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	protected void onAddressEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, CustomerDataEditActivity.class);
			intent.putExtra("len", 50);
			intent.putExtra("modify_type", 7);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	protected void onNoteEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, CustomerDataEditActivity.class);
			intent.putExtra("len", 2000);
			intent.putExtra("modify_type", 8);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	/**
	 * SelectedActivity is shared by status, level and business, which are told apart by
	 * modify_type 10, 4 and 5.
	 */
	protected void onStatusEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, SelectedActivity.class);
			intent.putExtra("modify_type", 10);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	protected void onLevelEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, SelectedActivity.class);
			intent.putExtra("modify_type", 4);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	protected void onAreaEdit(){
		if(isCrmManage){
			// The province picker and the leader screen get the id under lowercase "customer_id",
			// unlike the other editors' "Customer_id"; each key must match exactly what its
			// receiving screen looks up.
			Intent intent = new Intent(mActivity, SelectProvince.class);
			intent.putExtra("customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	protected void onBusinessEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, SelectedActivity.class);
			intent.putExtra("modify_type", 5);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
	/**
	 * Joined members are edited on their own screen, which receives only the customer id.
	 */
	protected void onJoinedEdit(){
		if(isCrmManage){
			Intent intent = new Intent(mActivity, JoinedUserActivity.class);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	/**
	 * Uses the same two-part condition as onSetLeader's arrow, and also passes the current leader
	 * id under "Staff_Id".
	 */
	protected void onLeaderEdit(){
		if(isCrmManage&&ta.getUserInfo().getCrmManageListSize()>0){
			Intent intent = new Intent(mActivity, CtmLeaderActivity.class);
			intent.putExtra("customer_id", mCustomerItem.getCustomer_id());
			intent.putExtra("Staff_Id", mCustomerItem.getLeader_id());
			mActivity.startActivityForResult(intent, 10010);
		}
	}
	
}
