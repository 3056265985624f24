/*
 * Builds a two-row list for the customer info view: row 0 holds a grid of the customer's contacts,
 * and row 1 holds the customer's detail fields, which InfoDataLogic fills in. The grid uses a
 * ContactsAdapter over InfoContactsLogic's contact list, and taps on the grid are passed back to
 * InfoContactsLogic.onItemClick. Two view types keep the list from handing one row's layout to the
 * other row.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.cn.customer.business.ContactsAdapter;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

class InfoDataAdapter extends BaseAdapter {

	class ContactsViewHolder {
		TextView nameText;
		TextView firstName;
	}

	/**
	 * One holder class serves both row types: the contacts row sets only gridView, and the info
	 * row sets only the text views.
	 */
	class InfoViewHolder {
		TextView leader_text, joined_text;
		TextView cname_text, status_text;
		TextView level_text, business_text;
		TextView area_text, address_text;
		TextView note_text;
		MyGridView gridView;
	}

	private final int type_contacts = 0;
	private final int type_infodata = 1;
	/**
	 * Used both as the fixed row count and as the number of view types.
	 */
	private final int type_count = 2;

	private Context mContext;

	private InfoContactsLogic contactsLogic;
	private InfoDataLogic infoLogic;
	private ContactsAdapter adapter;

	protected InfoDataAdapter(Context mContext, InfoDataLogic infoLogic, InfoContactsLogic contactsLogic) {
		this.mContext = mContext;
		this.infoLogic = infoLogic;
		this.contactsLogic = contactsLogic;
		// Built once over InfoContactsLogic's list instance, so refills of that list show up when
		// the grid redraws.
		adapter = new ContactsAdapter(mContext, contactsLogic.getContactsList());
	}
	
	@Override
	public int getCount() {
		return type_count;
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
	public int getItemViewType(int position) {
		// Position 0 is the contacts grid, and every other position is the info block.
		if (position == 0) {
			return type_contacts;
		} else {
			return type_infodata;
		}
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoViewHolder holder;
		if (convertView == null) {
			holder = new InfoViewHolder();
			switch (getItemViewType(position)) {
			case type_contacts:
				convertView = View.inflate(mContext, R.layout.custom_info_fragment_contact, null);
				holder.gridView = (MyGridView) convertView.findViewById(R.id.contact_grid);
				// A transparent selector hides the grid's default press highlight.
				holder.gridView.setSelector(new ColorDrawable(0));
				break;
			case type_infodata:
				convertView = View.inflate(mContext, R.layout.custom_info_fragment_data, null);
				holder.leader_text = (TextView) convertView.findViewById(R.id.info_data_leader_text);
				holder.joined_text = (TextView) convertView.findViewById(R.id.info_data_joined_text);
				holder.status_text = (TextView) convertView.findViewById(R.id.info_data_status_text);
				holder.level_text = (TextView) convertView.findViewById(R.id.info_data_level_text);
				holder.cname_text = (TextView) convertView.findViewById(R.id.info_data_name_text);
				holder.business_text = (TextView) convertView.findViewById(R.id.info_data_business_text);
				holder.area_text = (TextView) convertView.findViewById(R.id.info_data_area_text);
				holder.address_text = (TextView) convertView.findViewById(R.id.info_data_address_text);
				holder.note_text = (TextView) convertView.findViewById(R.id.info_data_note_text);
				// The date section of the shared layout is hidden for this screen.
				convertView.findViewById(R.id.info_data_date_layout).setVisibility(View.GONE);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}

		switch (getItemViewType(position)) {
		case type_contacts:
			// A fresh click listener is attached and the shared adapter is set again on every
			// bind, including binds of recycled views.
			ItemClickListener listener = new ItemClickListener();
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(listener);
			break;
		case type_infodata:
			// Every field is re-read from the customer item on each bind, so changes to the item
			// appear after a refresh.
			infoLogic.onSetLeader(holder.leader_text);
			infoLogic.onSetJoined(holder.joined_text);
			infoLogic.onSetCustomerName(holder.cname_text);
			infoLogic.onSetStatus(holder.status_text);
			infoLogic.onSetLevel(holder.level_text);
			infoLogic.onSetBusiness(holder.business_text);
			infoLogic.onSetArea(holder.area_text);
			infoLogic.onSetAddress(holder.address_text);
			infoLogic.onSetNote(holder.note_text);
			break;
		}

		return convertView;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			contactsLogic.onItemClick(position);
		}

	}

}
