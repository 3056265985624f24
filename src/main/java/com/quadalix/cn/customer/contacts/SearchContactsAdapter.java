/*
 * Feeds contact search results to a list: the row count comes from the search list in
 * ContactsLogic's data, and each row maps its position to a contacter id, then reads that contact
 * and its customer from the application's cached maps. Rows reuse inflated views through
 * ViewHolder.
 */
package com.quadalix.cn.customer.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class SearchContactsAdapter extends BaseAdapter{

	private ContactsAcitvity mContacts;

	private ContactsLogic mLogic;

	private TeamApplication mApplication;

	public SearchContactsAdapter(ContactsAcitvity cacts, ContactsLogic logic, ListView search_data_list) {
		mContacts = cacts;
		mLogic = logic;
		mApplication = (TeamApplication) mContacts.getApplication();

	}

	@Override
	public int getCount() {

		return  mLogic.getContactsData().getSearchListSize();
	}

	@Override
	public Object getItem(int position) {

		// Rows are built from ids inside getView, so no item object or id is supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContacts, R.layout.list_contacts_child, null);

			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.user_first_name = (TextView) convertView
					.findViewById(R.id.user_first_name);
			holder.position_text = (TextView) convertView
					.findViewById(R.id.position_text);
			holder.crm_text = (TextView) convertView
					.findViewById(R.id.crm_text);

			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the full bottom line, the rest the margin line; both are set
		// every time because recycled views keep their last state.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		int cut_id = mLogic.getContactsData().getSearchListItem(position);
		ContacterItem item = mApplication.getCustomerData().getContacterMap(cut_id);
		String name = item.getContacter_name();

		holder.name_text.setText(item.getContacter_name());
		// The first character of a non-blank name fills the avatar; a null or blank name leaves it
		// empty.
		if (name != null && name.trim().length() > 0) {
			holder.user_first_name.setText(name.substring(0, 1));
		} else {
			holder.user_first_name.setText("");
		}
		// Backgrounds cycle by position: with 5 backgrounds, row 7 uses index 2.
		holder.user_first_name.setBackgroundResource(mLogic.getName_bg()[position
				% mLogic.getName_bg().length]);
		holder.position_text.setText(item.getJob());
		// The contact's customer_id has to be present in the customer map for the customer name to
		// be filled.
		CustomerItem mItem = mApplication.getCustomerData().getCustomerMap(item.getCustomer_id());
		holder.crm_text.setText(mItem.getCustomer_name());

		return convertView;
	}


	/**
	 * Holds a row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {

		TextView name_text;
		TextView user_first_name;
		TextView position_text;
		TextView crm_text;

		ImageView item_margin_line;
		ImageView item_bottom_line;

	}

}
