/*
 * Feeds a list with at most two rows for one customer: an optional grid of contacts on top, then a
 * single form of the customer's data fields. Filling and editing are handed off: getView passes
 * each text and arrow view to InfoDataLogic's onSet methods, and a per-row ItemClickListener
 * routes clicks on field layouts to that logic's edit methods and grid item clicks to
 * InfoContactsLogic. Whether a contacts row exists depends only on whether a contacts logic was
 * passed to the constructor, and getCount and getItemViewType both follow from that one null
 * check. Fields take clicks only when the constructor flag and the logic's management permission
 * both hold.
 */
package com.quadalix.cn.customer.info;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.business.ContactsAdapter;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

class InfoDataAdapter extends BaseAdapter{

	private Context mContext;
	private InfoContactsLogic contactsLogic;
	private ContactsAdapter contactsAdapter;
	private InfoDataLogic mLogic;
	/**
	 * isClickable is combined with mLogic.isCrmManage() in getView; isShowFollowTime decides
	 * whether the follow-up days row is filled at all.
	 */
	private boolean isClickable,isShowFollowTime;

	/**
	 * Row type ids returned by getItemViewType; they must stay within 0 to type_count-1 because
	 * the list keeps one recycle pool per type.
	 */
	private final int type_contacts = 0;
	private final int type_infodata = 1;
	private final int type_count = 2;
	
	protected InfoDataAdapter(Context context, InfoDataLogic logic, InfoContactsLogic contactsLogic,boolean isClickable, boolean isShowFollowTime){
		this.mContext = context;
		this.mLogic = logic;
		this.isClickable = isClickable;
		this.isShowFollowTime = isShowFollowTime;
		// A null contactsLogic means no contacts row: both contacts fields stay null, and getCount
		// and getItemViewType leave out the grid row. The contacts list is read once here, so the
		// grid shows whatever list getContactsList returned at construction.
		if(contactsLogic != null){
			this.contactsLogic = contactsLogic;
			this.contactsAdapter = new ContactsAdapter(context, contactsLogic.getContactsList());
		}
	}
	
	@Override
	public int getCount() {
		// One data row always, plus one contacts row when contacts logic exists, so the count is 1
		// or 2.
		int count = 1;
		if(contactsLogic != null){
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built from the logic objects rather than from items, so no item or id is
		// exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With contacts, position 0 is the grid and position 1 the data form; without contacts,
		// position 0 is the form. Example: two rows give types 0 then 1, and one row gives type 1.
		if(contactsLogic != null){
			if(position == 0){
				return type_contacts;
			}
		}
		return type_infodata;
	}

	@Override
	public int getViewTypeCount() {
		// Always 2, even without contacts; in that case one recycle pool simply goes unused.
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoViewHolder holder = null;
		// Recycling is per view type, so a reused convertView was built for the same type, and its
		// tag holder already has the matching fields filled.
		if(convertView == null){
			holder = new InfoViewHolder();
			switch (getItemViewType(position)) {
			case type_contacts:
				convertView = View.inflate(mContext, R.layout.custom_info_fragment_contact, null);
				
				holder.gridView = (MyGridView) convertView.findViewById(R.id.contact_grid);
				// A fully transparent selector, so tapping a contact shows no highlight.
				holder.gridView.setSelector(new ColorDrawable(0));
				break;
			case type_infodata:
				// Each field has a clickable layout, a text and an arrow; the date row has no
				// arrow, and the create time has only a text.
				convertView = View.inflate(mContext, R.layout.custom_info_fragment_data, null);
				
				holder.leader_layout = (FrameLayout) convertView.findViewById(R.id.info_data_leader_layout);
				holder.leader_text = (TextView) convertView.findViewById(R.id.info_data_leader_text);
				holder.leader_arrow = (ImageView) convertView.findViewById(R.id.info_data_leader_arrow);
				
				holder.joined_layout = (FrameLayout) convertView.findViewById(R.id.info_data_joined_layout);
				holder.joined_text = (TextView) convertView.findViewById(R.id.info_data_joined_text);
				holder.joined_arrow = (ImageView) convertView.findViewById(R.id.info_data_joined_arrow);
				
				holder.status_layout = (FrameLayout) convertView.findViewById(R.id.info_data_status_layout);
				holder.status_text = (TextView) convertView.findViewById(R.id.info_data_status_text);
				holder.status_arrow = (ImageView) convertView.findViewById(R.id.info_data_status_arrow);
				
				holder.level_layout = (FrameLayout) convertView.findViewById(R.id.info_data_level_layout);
				holder.level_text = (TextView) convertView.findViewById(R.id.info_data_level_text);
				holder.level_arrow = (ImageView) convertView.findViewById(R.id.info_data_level_arrow);
				
				holder.customer_name_layout = (FrameLayout) convertView.findViewById(R.id.info_data_name_layout);
				holder.cname_text = (TextView) convertView.findViewById(R.id.info_data_name_text);
				holder.cname_arrow = (ImageView) convertView.findViewById(R.id.info_data_name_arrow);
				
				holder.data_date_layout = (LinearLayout) convertView.findViewById(R.id.info_data_date_layout);
				holder.date_text = (TextView) convertView.findViewById(R.id.info_data_date_text);
				
				holder.business_layout = (FrameLayout) convertView.findViewById(R.id.info_data_business_layout);
				holder.business_text = (TextView) convertView.findViewById(R.id.info_data_business_text);
				holder.business_arrow = (ImageView) convertView.findViewById(R.id.info_data_business_arrow);
				
				holder.area_layout = (FrameLayout) convertView.findViewById(R.id.info_data_area_layout);
				holder.area_text = (TextView) convertView.findViewById(R.id.info_data_area_text);
				holder.area_arrow = (ImageView) convertView.findViewById(R.id.info_data_area_arrow);
				
				holder.address_layout = (FrameLayout) convertView.findViewById(R.id.info_data_address_layout);
				holder.address_text = (TextView) convertView.findViewById(R.id.info_data_address_text);
				holder.address_arrow = (ImageView) convertView.findViewById(R.id.info_data_address_arrow);
				
				holder.note_layout = (FrameLayout) convertView.findViewById(R.id.info_data_note_layout);
				holder.note_text = (TextView) convertView.findViewById(R.id.info_data_note_text);
				holder.note_arrow = (ImageView) convertView.findViewById(R.id.info_data_note_arrow);
				
				holder.createtime_text = (TextView) convertView.findViewById(R.id.info_data_createtime_text);
				break;
			}
			// Keeping the holder in the tag lets the else branch skip all findViewById lookups on
			// recycled rows.
			convertView.setTag(holder);
		}else{
			holder = (InfoViewHolder) convertView.getTag();
		}
		
		// A new listener on each bind; it serves both as the grid's item listener and as every
		// field layout's click listener, telling the fields apart by view id.
		ItemClickListener listener = new ItemClickListener();
		
		switch (getItemViewType(position)) {
		case type_contacts:
			holder.gridView.setAdapter(contactsAdapter);
			holder.gridView.setOnItemClickListener(listener);
			break;
		case type_infodata:
			// Binding runs on every call, even for reused views, so each text and arrow reflects
			// the logic's current data.
			mLogic.onSetLeader(holder.leader_text,holder.leader_arrow);
			mLogic.onSetJoined(holder.joined_text,holder.joined_arrow);
			
			mLogic.onSetCustomerName(holder.cname_text,holder.cname_arrow);
			mLogic.onSetCrmType(holder.status_text,holder.status_arrow);
			mLogic.onSetLevel(holder.level_text,holder.level_arrow);
			mLogic.onSetBusiness(holder.business_text,holder.business_arrow);
			mLogic.onSetArea(holder.area_text,holder.area_arrow);
			
			mLogic.onSetAddress(holder.address_text,holder.address_arrow);
			mLogic.onSetNote(holder.note_text,holder.note_arrow);
			//按需显示跟进天数。
			if(isShowFollowTime){
				mLogic.onSetDate(holder.date_text,holder.data_date_layout);
			}
			mLogic.onSetCreateTime(holder.createtime_text);
			//判断权限,可编辑。
			if(isClickable && mLogic.isCrmManage()){
				// Leader clicks still pass through onLeaderEdit's own extra check on the manage
				// list size, so attaching a listener here does not by itself mean the editor
				// opens.
				holder.leader_layout.setOnClickListener(listener);
				holder.joined_layout.setOnClickListener(listener);
				holder.status_layout.setOnClickListener(listener);
				holder.level_layout.setOnClickListener(listener);
				holder.customer_name_layout.setOnClickListener(listener);
				holder.business_layout.setOnClickListener(listener);
				holder.area_layout.setOnClickListener(listener);
				holder.address_layout.setOnClickListener(listener);
				holder.note_layout.setOnClickListener(listener);
			}else{
				// This hiding must come after the onSet calls above, because those calls set each
				// arrow to VISIBLE or INVISIBLE and would otherwise undo the GONE; GONE also frees
				// the arrow's space.
				holder.leader_arrow.setVisibility(View.GONE);
				holder.joined_arrow.setVisibility(View.GONE);
				holder.cname_arrow.setVisibility(View.GONE);
				holder.status_arrow.setVisibility(View.GONE);
				holder.level_arrow.setVisibility(View.GONE);
				holder.business_arrow.setVisibility(View.GONE);
				holder.area_arrow.setVisibility(View.GONE);
				holder.address_arrow.setVisibility(View.GONE);
				holder.note_arrow.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Holds either the grid for the contacts row or the field views for the data row; the fields
	 * of the other type stay null on that holder.
	 */
	class InfoViewHolder {
		MyGridView gridView;
		private FrameLayout leader_layout,customer_name_layout,joined_layout,status_layout,level_layout;
		private ImageView leader_arrow,cname_arrow,joined_arrow,status_arrow,level_arrow;
		private TextView leader_text,date_text,cname_text,joined_text,status_text,level_text;
		private LinearLayout data_date_layout;
		private FrameLayout business_layout,area_layout,address_layout,note_layout;
		private ImageView business_arrow,area_arrow,address_arrow,note_arrow;
		private TextView business_text,area_text,address_text,note_text,createtime_text;
	}

	/**
	 * onClick maps layout ids to edit actions and ignores any id not listed. onItemClick is
	 * reached only from the grid, which exists only when contactsLogic is non-null.
	 */
	class ItemClickListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_data_name_layout:
				mLogic.onNameEdit();
				break;
			case R.id.info_data_status_layout:
				mLogic.onStatusEdit();
				break;
			case R.id.info_data_leader_layout:
				mLogic.onLeaderEdit();
				break;
			case R.id.info_data_business_layout:
				mLogic.onBusinessEdit();
				break;
			case R.id.info_data_area_layout:
				mLogic.onAreaEdit();
				break;
			case R.id.info_data_address_layout:
				mLogic.onAddressEdit();
				break;
			case R.id.info_data_note_layout:
				mLogic.onNoteEdit();
				break;
			case R.id.info_data_joined_layout:
				mLogic.onJoinedEdit();
				break;
			case R.id.info_data_level_layout:
				mLogic.onLevelEdit();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			contactsLogic.onItemClick(position);//点击联系记录
		}
		
	}
}
