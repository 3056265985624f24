/*
 * Detail screen for one business: customer, name, leader, stage, expected money and time, note,
 * plus a contacts grid and a contracts list. BusInfoDataLogic is created first and decides through
 * isCanEdit which rows are editable and through isFromCon whether the contacts, contracts and
 * customer sections appear. When opened from a contract those sections are hidden and their logic
 * and adapter objects are never built. The logic pushes field text back through the show* methods,
 * and list reloads come in through onRevGetBusinessContacterList, onUpdateContacts and
 * onUpdateContract. Clicks and item taps are routed by view id to the logic objects.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;
import com.quadalix.view.MyListView;

/**
 * 商机信息
 */
public class BusInfoDataActivity extends MyActivity {
	
	public static final String KEY_FROM_CON = "KEY_FROM_CON";

	private TextView contact_no_tips,bus_name_text,ctm_name_text,pre_money_text,pre_time_text;
	private TextView leader_name_text,bus_pro_text,bus_note_text;
	
	private BusInfoDataLogic logic;
	private BusInfoConLogic conLogic;
	private InfoContactsLogic contactsLogic;

	private BusInfoConAdapter conAdapter;
	private ContactsAdapter contactsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_info_data);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the receiver held by BusInfoDataLogic before the activity is torn down.
		logic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the logic; super is not called.
		logic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){
		
		contact_no_tips = (TextView)findViewById(R.id.contact_no_tips);
		MyGridView contact_grid = (MyGridView)findViewById(R.id.contact_grid);
		MyListView con_list = (MyListView)findViewById(R.id.con_list);
		
		ctm_name_text = (TextView)findViewById(R.id.ctm_name_text);
		bus_name_text = (TextView)findViewById(R.id.bus_name_text);
		leader_name_text = (TextView)findViewById(R.id.leader_name_text);
		bus_pro_text = (TextView)findViewById(R.id.bus_pro_text);
		
		pre_money_text = (TextView)findViewById(R.id.pre_money_text);
		pre_time_text = (TextView)findViewById(R.id.pre_time_text);
		bus_note_text = (TextView)findViewById(R.id.bus_note_text);
		
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		contact_grid.setSelector(cd);
		con_list.setSelector(cd);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		contact_grid.setOnItemClickListener(listener);
		con_list.setOnItemClickListener(listener);
		
		// Must exist before showEditArrow and the isFromCon branch, since both query it.
		logic = new BusInfoDataLogic(this);
		showEditArrow(listener);
		
		// contactsLogic, contactsAdapter, conLogic and conAdapter are created only here, and the
		// contact and contract callbacks below use them.
		if (!logic.isFromCon()) {
			contactsLogic = new InfoContactsLogic(this,logic.getBus_id());
			contactsAdapter = new ContactsAdapter(this,contactsLogic.getContactsList());
			contact_grid.setAdapter(contactsAdapter);
			
			conLogic = new BusInfoConLogic(this, logic.getBus_id());
			// Ids are loaded before the adapter is created so the first layout already shows the
			// contracts.
			conLogic.initData();
			conAdapter = new BusInfoConAdapter(this, conLogic);
			con_list.setAdapter(conAdapter);
		} else {
			findViewById(R.id.contact_layout).setVisibility(View.GONE);
			findViewById(R.id.con_list).setVisibility(View.GONE);
			findViewById(R.id.ctm_name_layout).setVisibility(View.GONE);
		}
		
		// Field text is filled last, once every view and adapter is in place.
		logic.showData();
		
	}

	private void showEditArrow(MyListener listener){
		// Arrows and row click handlers go together; in the read-only branch the rows get no
		// listener, so tapping them does nothing. The customer row is made clickable here even
		// though it has no arrow.
		if (logic.isCanEdit()) {
			findViewById(R.id.bus_name_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.leader_name_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.bus_pro_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.pre_money_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.pre_time_arrow).setVisibility(View.VISIBLE);
			findViewById(R.id.bus_note_arrow).setVisibility(View.VISIBLE);
			
			findViewById(R.id.ctm_name_layout).setOnClickListener(listener);
			findViewById(R.id.bus_name_layout).setOnClickListener(listener);
			findViewById(R.id.leader_name_layout).setOnClickListener(listener);
			findViewById(R.id.bus_pro_layout).setOnClickListener(listener);
			findViewById(R.id.pre_money_layout).setOnClickListener(listener);
			findViewById(R.id.pre_time_layout).setOnClickListener(listener);
			findViewById(R.id.bus_note_layout).setOnClickListener(listener);
		} else {
			findViewById(R.id.bus_name_arrow).setVisibility(View.GONE);
			findViewById(R.id.leader_name_arrow).setVisibility(View.GONE);
			findViewById(R.id.bus_pro_arrow).setVisibility(View.GONE);
			findViewById(R.id.pre_money_arrow).setVisibility(View.GONE);
			findViewById(R.id.pre_time_arrow).setVisibility(View.GONE);
			findViewById(R.id.bus_note_arrow).setVisibility(View.GONE);
		}
	}

	protected void onRevGetBusinessContacterList(){
		// Contact reload is handed to contactsLogic.
		contactsLogic.initData();
		
	}
	
	protected void onUpdateContacts(){
		contactsAdapter.notifyDataSetChanged();
		// The empty-state tip is shown only when the grid has no contacts.
		if (contactsAdapter.getCount() > 0) {
			contact_no_tips.setVisibility(View.GONE);
		} else
			contact_no_tips.setVisibility(View.VISIBLE);
	}
		
	protected void onUpdateContract(){
		// Refills the shared id list first, then redraws the contracts list from it.
		conLogic.initData();
		conAdapter.notifyDataSetChanged();
	}
	
	protected void showCtmName(String name){
		ctm_name_text.setText(name);
	}
	
	protected void showBusName(String name){
		bus_name_text.setText(name);
	}

	protected void showLeaderName(String name){
		leader_name_text.setText(name);
	}

	protected void showBusStep(String step){
		bus_pro_text.setText(step);
	}
	
	protected void showPreMoney(String money){
		pre_money_text.setText(money);
	}

	protected void showPreTime(String time){
		pre_time_text.setText(time);
	}
	
	protected void showBusNote(String note){
		bus_note_text.setText(note);
	}

	
	
	/**
	 * One dispatcher for the back button, the editable rows and both collections.
	 */
	class MyListener implements OnClickListener,OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				BusInfoDataActivity.this.finish();
				break;
			case R.id.ctm_name_layout:
				logic.onCheckCustomerInfo();
				break;
			case R.id.bus_name_layout:
				logic.onEditName();
				break;
			case R.id.leader_name_layout:
				logic.onEditLeader();
				break;
			case R.id.bus_pro_layout:
				logic.onEditSellStep();
				break;
			case R.id.pre_money_layout:
				logic.onEditMoney();
				break;
			case R.id.pre_time_layout:
				logic.onShowDateMenu();
				break;
			case R.id.bus_note_layout:
				logic.onEditNote();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid taps go to contactsLogic and list taps to conLogic, which ignores out-of-range
			// positions.
			switch (parent.getId()) {
			case R.id.contact_grid:
				contactsLogic.onItemClick(position);
				break;
			case R.id.con_list:
				conLogic.onItemClick(position);
				break;

			default:
				break;
			}
		}
		
	}

}
