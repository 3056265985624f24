/*
 * Shows a single-choice list of customer types or customer levels and returns the tapped row. The
 * caller passes KEY_TYPE and KEY_INDEX. init loads the matching string array and title, and
 * SLAdapter marks the row at selectedIdx. A tap returns the position and type with result_code and
 * finishes. Back finishes without setting a result.
 */
package com.quadalix.cn.customer.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class CustomerSelectedActivity extends MyActivity {

	/**
	 * Codes and extra keys shared with callers: result_code marks a returned choice, and KEY_INDEX
	 * and KEY_TYPE name the extras read in init and written back in onItemClick.
	 */
	public static final int result_code = 11012;
	public static final int request_code = 11011;
	public static final String KEY_TYPE = "type";
	public static final String KEY_INDEX = "selected";
	public static final int TYPE_Ctm_type = 1;
	public static final int TYPE_Ctm_level = 2;
	
	private int selectedIdx;
	private int type;
	
	private SLAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_create_selected);
		init();
	}

	private void init() {
		CustomerSelectedListener listener = new CustomerSelectedListener();
		ListView crm_sl_list = (ListView) findViewById(R.id.crm_sl_list);
		crm_sl_list.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		// The default index 0 highlights the first row. Any type other than TYPE_Ctm_type loads
		// the level array, so 2 or any unknown value shows levels.
		selectedIdx = getIntent().getIntExtra(KEY_INDEX, 0);
		type	= getIntent().getIntExtra(KEY_TYPE,TYPE_Ctm_type);
		
		String[] array;
		
		if(type == TYPE_Ctm_type){
			array = getResources().getStringArray(R.array.customer_type);
		}else{
			array = getResources().getStringArray(R.array.customer_level);
		}
		
		int titleRes = type == TYPE_Ctm_type ? R.string.crm_customer_status_title: R.string.crm_customer_level_title;
		
		TextView title = (TextView) findViewById(R.id.crm_sl_title);
		title.setText(titleRes);
		
		adapter = new SLAdapter(array);
		crm_sl_list.setAdapter(adapter);
	}
	
	class CustomerSelectedListener implements AdapterView.OnItemClickListener, View.OnClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The new selection is drawn before the result is set and the screen finishes.
			selectedIdx = position;
			adapter.notifyDataSetChanged();
			
			Intent intent = new Intent();
			intent.putExtra(KEY_INDEX, selectedIdx);
			intent.putExtra(KEY_TYPE, type);
			setResult(result_code, intent);
			finish();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	
	private class SLAdapter extends BaseAdapter{

		private String[] arr;
		
		private SLAdapter(String[] arr){
			this.arr = arr;
		}
		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows take their text from arr only inside
			// getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			
			
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				
				viewHolder = new ViewHolder();
				
				convertView = View.inflate(CustomerSelectedActivity.this, R.layout.activity_crm_custom_create_sl_item, null);
				viewHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				viewHolder.item_selected_flag = (ImageView) convertView.findViewById(R.id.item_selected_flag);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.item_text.setText(arr[position]);
			
			// At most one row gets the selected image. An index outside the array, such as 10 with
			// three items, flags no row.
			if(position == selectedIdx){
				viewHolder.item_selected_flag.setImageResource(R.drawable.selected_logo);
			}else{
				viewHolder.item_selected_flag.setImageResource(R.drawable.not_selected_logo);
			}
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView item_text;
			ImageView item_selected_flag;
		}
		
	}	
}
