/*
 * Renders each contacter id in the logic's list as a row with the name, job, customer name and a
 * selected or not-selected icon. The row count comes straight from the logic's list. Contacter and
 * customer details are looked up by id in the application's shared customer data when a row is
 * bound, so redrawn rows reflect what that data currently holds. getView reuses recycled rows
 * through a ViewHolder stored in the view's tag.
 */
package com.quadalix.cn.customer.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class ContactsSelectAdapter extends BaseAdapter {

	private ContactsSelectActivity contacts;
	private ContactsSelectLogic mLogic;
	private TeamApplication mApplication;
	
	public ContactsSelectAdapter(ContactsSelectActivity contacts, ContactsSelectLogic mLogic) {
		this.contacts = contacts;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) contacts.getApplication();
	}

	@Override
	public int getCount() {
		return mLogic.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(contacts, R.layout.activity_business_addcontacts_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.positionText = (TextView) convertView.findViewById(R.id.position_text);
			holder.customerNameText = (TextView) convertView.findViewById(R.id.phone_text);
			holder.selected_img= (ImageView) convertView.findViewById(R.id.selected_img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's contacter id; the same id is checked against the selection further down.
		int contacter_id = mLogic.getList().get(position);
		ContacterItem item = mApplication.getCustomerData().getContacterMap(contacter_id);
		// Every row shows the same customer name, because mList is filled from the contacter list
		// of the customer passed in the intent.
		CustomerItem mItem = mApplication.getCustomerData().getCustomerMap(mLogic.getCustomer_id());
		holder.nameText.setText(item.getContacter_name());
		holder.positionText.setText(item.getJob());
		// The view with id phone_text holds the customer name.
		holder.customerNameText.setText(mItem.getCustomer_name());
		
		// Selection means membership in the logic's working list. Both branches set the icon, so a
		// recycled row never keeps the previous row's icon.
		if (mLogic.getContactsList().contains(contacter_id)) {
			
			holder.selected_img.setImageResource(R.drawable.selected_logo);
			
		}
		else
		{
			holder.selected_img.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		TextView nameText,positionText,customerNameText;
		ImageView selected_img;
	}
}
