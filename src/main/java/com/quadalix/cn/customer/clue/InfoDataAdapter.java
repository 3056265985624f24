/*
 * Shows one clue's details as a single list row with eleven label and value fields, all backed by
 * the InfoDataLogic passed in. getView inflates the row layout once and caches its views in a
 * ViewHolder stored as the view's tag, so a recycled row skips the lookups. On every call it asks
 * the logic to fill each text and arrow pair. When the logic reports the clue as editable, it also
 * attaches one shared ItemClickListener to every field's layout. That listener maps the tapped
 * layout's id back to the matching edit method on the logic, which opens the editor screen for
 * that field.
 */
package com.quadalix.cn.customer.clue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * Adapter whose only job is wiring views to the logic object; it holds no clue data of its own.
 */
class InfoDataAdapter extends BaseAdapter{
	
	/**
	 * Supplies every displayed value and handles every edit; the adapter reads nothing from the
	 * clue directly.
	 */
	private InfoDataLogic mLogic;
	/**
	 * Used only as the context for inflating the row layout.
	 */
	private Activity mActivity;
	
	protected InfoDataAdapter(Activity mActivity,InfoDataLogic mLogic){
		this.mActivity =mActivity;
		this.mLogic =mLogic;
	}

	@Override
	public int getCount() {
		// Always a single row, because the whole detail form is one inflated layout rather than
		// one row per field.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing list, so there is no item to hand out and callers of getItem get
		// null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first call inflates the layout and looks up all 33 views. Later calls with a
		// recycled view read them back from the tag instead.
		if(convertView ==null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.clue_info_fragment_data, null);
			
			holder.name_layout =(FrameLayout) convertView.findViewById(R.id.info_data_name_layout);
			holder.cname_text =(TextView) convertView.findViewById(R.id.info_data_name_text);
			holder.cname_arrow =(ImageView) convertView.findViewById(R.id.info_data_name_arrow);
			
			holder.status_layout =(FrameLayout) convertView.findViewById(R.id.info_data_status_layout);
			holder.status_text =(TextView) convertView.findViewById(R.id.info_data_status_text);
			holder.status_arrow =(ImageView) convertView.findViewById(R.id.info_data_status_arrow);
			
			holder.leader_layout =(FrameLayout) convertView.findViewById(R.id.info_data_leader_layout);
			holder.leader_text =(TextView) convertView.findViewById(R.id.info_data_leader_text);
			holder.leader_arrow =(ImageView) convertView.findViewById(R.id.info_data_leader_arrow);
			
			holder.contact_layout =(FrameLayout) convertView.findViewById(R.id.info_data_contact_layout);
			holder.contact_text =(TextView) convertView.findViewById(R.id.info_data_contact_text);
			holder.contact_arrow =(ImageView) convertView.findViewById(R.id.info_data_contact_arrow);
			
			holder.mobile_layout =(FrameLayout) convertView.findViewById(R.id.info_data_mobile_layout);
			holder.mobile_text =(TextView) convertView.findViewById(R.id.info_data_mobile_text);
			holder.mobile_arrow =(ImageView) convertView.findViewById(R.id.info_data_mobile_arrow);
			
			holder.tele_layout =(FrameLayout) convertView.findViewById(R.id.info_data_tele_layout);
			holder.tele_text =(TextView) convertView.findViewById(R.id.info_data_tele_text);
			holder.tele_arrow =(ImageView) convertView.findViewById(R.id.info_data_tele_arrow);
			
			holder.job_layout =(FrameLayout) convertView.findViewById(R.id.info_data_job_layout);
			holder.job_text =(TextView) convertView.findViewById(R.id.info_data_job_text);
			holder.job_arrow =(ImageView) convertView.findViewById(R.id.info_data_job_arrow);
			
			holder.business_layout =(FrameLayout) convertView.findViewById(R.id.info_data_business_layout);
			holder.business_text =(TextView) convertView.findViewById(R.id.info_data_business_text);
			holder.business_arrow =(ImageView) convertView.findViewById(R.id.info_data_business_arrow);
			
			holder.area_layout =(FrameLayout) convertView.findViewById(R.id.info_data_area_layout);
			holder.area_text =(TextView) convertView.findViewById(R.id.info_data_area_text);
			holder.area_arrow =(ImageView) convertView.findViewById(R.id.info_data_area_arrow);
			
			holder.address_layout =(FrameLayout) convertView.findViewById(R.id.info_data_address_layout);
			holder.address_text =(TextView) convertView.findViewById(R.id.info_data_address_text);
			holder.address_arrow =(ImageView) convertView.findViewById(R.id.info_data_address_arrow);
			
			holder.note_layout =(FrameLayout) convertView.findViewById(R.id.info_data_note_layout);
			holder.note_text =(TextView) convertView.findViewById(R.id.info_data_note_text);
			holder.note_arrow =(ImageView) convertView.findViewById(R.id.info_data_note_arrow);
			
			// Storing the holder as the tag is what lets the else branch recover the cached views
			// without any findViewById calls.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The refresh runs on both branches, so a reused row shows what the logic holds now rather
		// than what it showed when first inflated.
		mLogic.onSetCustomerName(holder.cname_text, holder.cname_arrow);
		mLogic.onSetStatus(holder.status_text, holder.status_arrow);
		mLogic.onSetLeader(holder.leader_text, holder.leader_arrow);
		mLogic.onSetContact(holder.contact_text, holder.contact_arrow);
		mLogic.onSetMobile(holder.mobile_text, holder.mobile_arrow);
		mLogic.onSetTele(holder.tele_text, holder.tele_arrow);
		mLogic.onSetJob(holder.job_text, holder.job_arrow);
		mLogic.onSetBusiness(holder.business_text, holder.business_arrow);
		mLogic.onSetArea(holder.area_text, holder.area_arrow);
		mLogic.onSetAddress(holder.address_text, holder.address_arrow);
		mLogic.onSetNote(holder.note_text, holder.note_arrow);
		
		// One listener instance serves all eleven layouts and tells them apart by view id. When
		// editing is not allowed no listener is set here, and the logic's edit methods check the
		// same flag again.
		if(mLogic.isLimitEdit()){
			ItemClickListener listener = new ItemClickListener();
			holder.name_layout.setOnClickListener(listener);
			holder.status_layout.setOnClickListener(listener);
			holder.leader_layout.setOnClickListener(listener);
			holder.contact_layout.setOnClickListener(listener);
			holder.mobile_layout.setOnClickListener(listener);
			holder.tele_layout.setOnClickListener(listener);
			holder.job_layout.setOnClickListener(listener);
			holder.business_layout.setOnClickListener(listener);
			holder.area_layout.setOnClickListener(listener);
			holder.address_layout.setOnClickListener(listener);
			holder.note_layout.setOnClickListener(listener);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the value text, the arrow and the tappable layout of each of the eleven fields; the
	 * sets pair up by prefix, with cname_ going with name_layout.
	 */
	private class ViewHolder{
		private TextView cname_text;
		private ImageView cname_arrow;
		private FrameLayout name_layout;
		
		private TextView status_text;
		private ImageView status_arrow;
		private FrameLayout status_layout;
		
		private TextView leader_text;
		private ImageView leader_arrow;
		private FrameLayout leader_layout;
		
		private TextView contact_text;
		private ImageView contact_arrow;
		private FrameLayout contact_layout;
		
		private TextView mobile_text;
		private ImageView mobile_arrow;
		private FrameLayout mobile_layout;
		
		private TextView tele_text;
		private ImageView tele_arrow;
		private FrameLayout tele_layout;
		
		private TextView job_text;
		private ImageView job_arrow;
		private FrameLayout job_layout;
		
		private TextView business_text;
		private ImageView business_arrow;
		private FrameLayout business_layout;
		
		private TextView area_text;
		private ImageView area_arrow;
		private FrameLayout area_layout;
		
		private TextView address_text;
		private ImageView address_arrow;
		private FrameLayout address_layout;
		
		private TextView note_text;
		private ImageView note_arrow;
		private FrameLayout note_layout;
	}
	
	/**
	 * Routes a tap to the edit method for that field by the clicked view's id. Ids not listed fall
	 * through to default and do nothing.
	 */
	private class ItemClickListener implements View.OnClickListener{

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
			case R.id.info_data_contact_layout:
				mLogic.onContactEdit();
				break;
			case R.id.info_data_mobile_layout:
				mLogic.onMobileEdit();
				break;
			case R.id.info_data_tele_layout:
				mLogic.onTeleEdit();
				break;
			case R.id.info_data_job_layout:
				mLogic.onJobEdit();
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

			default:
				break;
			}
		}
		
	}
}
