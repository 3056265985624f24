/*
 * Writes the fields of one customer into text views and launches the leader selection screen. The
 * CustomerItem is resolved once, in the constructor. Indices are turned into labels from string
 * arrays, and staff ids into user names. InfoDataAdapter calls the onSet methods each time it
 * binds the info row.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.Intent;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.pool.CustomerDepartPoolData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class InfoDataLogic {
	private PoolCtmInfoActivity info;
	private CustomerItem mCustomerItem;
	private TeamApplication ta;

	/**
	 * Labels from the customer_level and customer_type resource arrays.
	 */
	private String[] levels, customer_type;

	protected InfoDataLogic(PoolCtmInfoActivity info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();

		customer_type = ta.getResources().getStringArray(R.array.customer_type);
		levels = ta.getResources().getStringArray(R.array.customer_level);

		mCustomerItem = ta.getCustomerData().getCustomerMap(info.getCustomerId());
	}
	
	/**
	 * A customer counts as enabled only when its pool data's enabled flag equals 1.
	 */
	private boolean getCustomerEnable()
	{
		CustomerDepartPoolData dData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(info.getCustomerId());
		return dData.getEnabled() == 1;
	}

	protected void onSetLeader(TextView tv) {
		StaffItem mStaffItem = ta.getDepartData().getStaffMap(mCustomerItem.getLeader_id());
		tv.setText(mStaffItem.getUserName());
	}

	/**
	 * Joins the joined users' names with ", ". A blank or null name falls back to the user id as
	 * text: for ids 5 and 7 where 7 has no name, the result is the name of 5, then ", 7". An empty
	 * list leaves the view empty.
	 */
	protected void onSetJoined(TextView tv) {
		String joineds = "";
		for (int i = 0; i < mCustomerItem.getJoinedListSize(); i++) {
			int UserId = mCustomerItem.getJoinedListItem(i);
			StaffItem item = ta.getDepartData().getStaffMap(UserId);
			String name = item.getUserName();
			if (name == null || name.trim().length() == 0) {
				name = "" + mCustomerItem.getJoinedListItem(i);
			}
			if (i > 0) {
				joineds += ", " + name;
			} else {
				joineds = name;
			}
		}
		tv.setText(joineds);
	}

	protected void onSetCustomerName(TextView tv) {
		tv.setText(mCustomerItem.getCustomer_name());
	}

	protected void onSetStatus(TextView tv) {
		tv.setText(getStatus());
	}

	/**
	 * ctm_type is used directly as an index and clamped, so -1 gives the first label and any value
	 * at or beyond the array length gives the last.
	 */
	protected String getStatus() {
		int itype_idx = mCustomerItem.getCtm_type();
		if (itype_idx < 0) {
			itype_idx = 0;
		} else if (itype_idx >= customer_type.length) {
			itype_idx = customer_type.length - 1;
		}
		return customer_type[itype_idx];
	}

	protected void onSetLevel(TextView tv) {
		// The same clamping applies to the level index, keeping the array lookup in bounds.
		int iLevel_idx = mCustomerItem.getLevel_idx();
		if (iLevel_idx < 0) {
			iLevel_idx = 0;
		} else if (iLevel_idx >= levels.length) {
			iLevel_idx = levels.length - 1;
		}
		String level = levels[iLevel_idx];
		tv.setText(level);
	}

	protected void onSetBusiness(TextView tv) {
		tv.setText(mCustomerItem.getBusiness());
	}

	protected void onSetArea(TextView tv) {
		// Trimming drops the separating space when the province or city is empty, so "" and "X"
		// give "X".
		String area = mCustomerItem.getProvince() + " " + mCustomerItem.getCity();
		tv.setText(area.trim());
	}

	protected void onSetAddress(TextView tv) {
		tv.setText(mCustomerItem.getAddress());
	}

	protected void onSetNote(TextView tv) {
		tv.setText(mCustomerItem.getNote());
	}
	
	/**
	 * Passes the customer and pool ids under capitalised keys, and uses request code 10010 so the
	 * activity can tell this result apart from the business detail's 10050.
	 */
	protected void onLeaderEdit()
	{
		// Open leader selection only while the customer is enabled in the pool
		if (getCustomerEnable()) {
			Intent intent = new Intent(info, PoolCtmLeaderUserActivity.class);
			intent.putExtra("Customer_id", mCustomerItem.getCustomer_id());
			intent.putExtra("Pool_id", info.getPool_id());
			info.startActivityForResult(intent, 10010);
		}
	}
}
