/*
 * First step of the province and city picker. It lists province names from resources and starts
 * SelectCityActivity for a result with the chosen province, its index, customer_id, clue_id and
 * ClueIndex. The city screen's success results are then passed unchanged to this screen's own
 * caller, and this screen finishes.
 */
package com.quadalix.cn.selctetedcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

/**
 * 选择省，市
 */
public class SelectProvince extends MyActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private int customer_id;
	private int clue_id;

	private String[] provinceNameArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_create_selected);
		init();
	}

	private void init() {
		// Both ids default to 0, which SelectCityLogic treats as meaning no customer or no
		// existing clue.
		customer_id = getIntent().getIntExtra("customer_id", 0);		
		clue_id = getIntent().getIntExtra("clue_id", 0);

		TextView sl_title = (TextView) findViewById(R.id.crm_sl_title);
		sl_title.setText("选择省份");

		ListView list_view = (ListView) findViewById(R.id.crm_sl_list);

		findViewById(R.id.back_image).setOnClickListener(this);
		list_view.setOnItemClickListener(this);

		SelecteLogic logic = new SelecteLogic();
		this.provinceNameArray = logic.getProviceNameArr(this);
		SelectProvinceAdapter adapter = new SelectProvinceAdapter(this,
				provinceNameArray);
		list_view.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 10011 is forwarded only for request 10010, while 10101 and 10100 are forwarded
		// for any request. Any other result, such as backing out of the city screen, keeps this
		// screen open.
		if (requestCode == 10010
				&& resultCode == 10011) {
			this.setResult(10011, data);
			this.finish();
		}else if (resultCode == 10101) {
			this.setResult(resultCode, data);
			this.finish();
		} else if(resultCode == 10100){
			this.setResult(resultCode, data);
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(SelectProvince.this,
				SelectCityActivity.class);
		intent.putExtra("provinceName", provinceNameArray[position]);
		// The list position becomes provinceIdx, which SelecteLogic uses to index its city table.
		// That is why the two orders must match.
		intent.putExtra("provinceIdx", position);
		intent.putExtra("customer_id", customer_id);
		intent.putExtra("clue_id", clue_id);
		// ClueIndex is passed through unchanged, so a new clue's earlier city selection can be
		// preselected on the city screen.
		intent.putExtra("ClueIndex", getIntent().getIntExtra("ClueIndex", -1));
		

		startActivityForResult(intent,
				10010);
	}
}
