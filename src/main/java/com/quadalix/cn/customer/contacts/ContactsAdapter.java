/*
 * Feeds the contacts tree from the ContactsData held by ContactsLogic. Groups are the initials in
 * mInitialList order, and children are the contact ids stored under each initial. Each id is
 * resolved through the application's customer data into a contact and its customer for display. It
 * also drives the pinned group header, deciding from the visible position whether the header is
 * hidden, shown or pushed up, and filling in its text. Every group is expanded when it is drawn,
 * so groups are never collapsed.
 */
package com.quadalix.cn.customer.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;

import org.talbenor.data.TeamApplication;

class ContactsAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface{

	private ContactsAcitvity mContacts = null;
	private ContactsLogic mLogic = null;
	
	private IphoneTreeView iphoneTreeView = null;
	private TeamApplication ta = null;
	
	public ContactsAdapter(ContactsAcitvity mContacts, IphoneTreeView iphoneTreeView, ContactsLogic mLogic){
		this.mContacts = mContacts;
		this.iphoneTreeView = iphoneTreeView;
		this.mLogic = mLogic;
		
		ta = (TeamApplication) mContacts.getApplication();
	}
	
	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		// The group's initial is used as the key; ContactsData returns 0 for an initial that has
		// no id list.
		return mLogic.getContactsData().getContactListItem(getGroup(groupPosition), childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContacts, R.layout.list_contacts_child, null);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.user_first_name = (TextView)convertView.findViewById(R.id.user_first_name);
			holder.position_text = (TextView)convertView.findViewById(R.id.position_text);
			holder.crm_text = (TextView)convertView.findViewById(R.id.crm_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			// The bottom line is always hidden on child rows; between rows only item_margin_line
			// is used.
			convertView.findViewById(R.id.item_bottom_line).setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The last child of each group gets no margin line; the other children do.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		int cut_id = getChild(groupPosition, childPosition);
		// The child is an id that is looked up in the application's contacter map.
		ContacterItem item = ta.getCustomerData().getContacterMap(cut_id);
		
		String name = item.getContacter_name();
	
		holder.name_text.setText(item.getContacter_name());
		
		// The avatar shows the first character of the name, or nothing for a null or blank name.
		if(name != null && name.trim().length() > 0){
			holder.user_first_name.setText(name.substring(0,1));
		}else{
			holder.user_first_name.setText("");
		}

		// overall index of the child across all groups, used to pick the avatar background
		int position = 0;
		if(groupPosition > 0){
			for(int i = 0; i < groupPosition; i ++){
				position += getChildrenCount(i);
			}
			position += childPosition;
		}else{
			position = childPosition;
		}

		// For example, with groups of 3 and 5 children, child 2 of group 1 gets position 3 + 2 =
		// 5, and with 4 backgrounds it uses index 5 % 4 = 1, so colours keep cycling across group
		// boundaries.
		holder.user_first_name.setBackgroundResource(mLogic.getName_bg()[position % mLogic.getName_bg().length]);
		
		holder.position_text.setText(item.getJob());
		// The company text comes from the customer that the contact's customer_id points to.
		CustomerItem mItem = ta.getCustomerData().getCustomerMap(item.getCustomer_id());
		holder.crm_text.setText(mItem.getCustomer_name());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mLogic.getContactsData().getContactListSize(getGroup(groupPosition));
	}

	@Override
	public String getGroup(int groupPosition) {
		return mLogic.getContactsData().getInitialListItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mLogic.getContactsData().getInitialListSize();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Each group is expanded as it is drawn, so none can stay collapsed.
		iphoneTreeView.expandGroup(groupPosition);

		ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContacts, R.layout.list_contacts_group, null);
			holder.group_name = (TextView)convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.group_name.setText(getGroup(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// 0: header gone, 1: header visible, 2: header pushed up
		int headerstate = PINNED_HEADER_GONE;
		// A group outside 0..getGroupCount()-1 leaves the header gone.
		if (groupPosition < getGroupCount() && groupPosition >= 0) {
			final int childCount = getChildrenCount(groupPosition);
			// On the last child the header is pushed up so the next group's header can take its
			// place; for example, in a group of 4 children, child 3 gives pushed up and children 0
			// to 2 give visible.
			if (childPosition == childCount - 1) {
				headerstate = PINNED_HEADER_PUSHED_UP;
			} else if (childPosition == -1
					&& !iphoneTreeView.isGroupExpanded(groupPosition)) {
				headerstate = PINNED_HEADER_GONE;
			} else {
				headerstate = PINNED_HEADER_VISIBLE;
			}
		}
		return headerstate;
	}
	
	
	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		((TextView)header.findViewById(R.id.group_name)).setText(getGroup(groupPosition));
	}
	
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 2;
	}
	
	@Override
	public void onTitleViewClick(int groupPosition, int status) {
		
	}
	
	/**
	 * One holder type serves both row kinds: group rows fill only group_name, and child rows fill
	 * the other fields.
	 */
	class ViewHolder{
		TextView user_first_name;
		TextView group_name;
		TextView name_text;
		TextView position_text;
		TextView crm_text;
		ImageView item_margin_line;
	}

}
