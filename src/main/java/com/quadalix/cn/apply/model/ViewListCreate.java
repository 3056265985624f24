/*
 * Screen for filling in one new row of a list section. The form fields are built from the model
 * string passed in the intent, and their values come back to the caller as a list of maps.
 * Pressing OK asks the form whether its fields are filled. If they are, it collects them into a
 * map, returns it with resultCode and closes. Back closes the screen without a result.
 */
package com.quadalix.cn.apply.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.talbenor.system.AndroidSystem;

public class ViewListCreate extends MyActivity {

	/**
	 * Intent extra keys. The caller supplies the model and the title, and the result comes back
	 * under Key_Data.
	 */
	public final static String Key_ListItemModel = "Key_Model";
	public final static String Key_Data = "Key_Data";
	public final static String Key_ListItemTitle = "Key_Title";
	
	private ParseViewModelCreate modelCreate;
	
	private TextView ok_text;
	
	private ArrayList<HashMap<String, String>> list;
	
	/**
	 * Request and result codes that the calling screen compares against when the result arrives.
	 */
	public final static int requestCode = 0x03e9;
	public final static int resultCode = 0x03ea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_money_item);
		init();
	}

	private void init() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getIntent().getStringExtra(Key_ListItemTitle));
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		ok_text = (TextView) findViewById(R.id.ok_text);
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		// The form builder fills the container with input views for the model. The last argument
		// is passed as null.
		modelCreate = new ParseViewModelCreate(this, getIntent().getStringExtra(Key_ListItemModel), container, null);
		list = new ArrayList<HashMap<String,String>>();
	}
	
	/**
	 * Adds a row only when the form reports that its fields are not null, and returns that check
	 * so the caller knows whether to close.
	 */
	private boolean getAddData(){
		boolean isAdd = modelCreate.isNotNull();
		if (isAdd) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			modelCreate.getCreateListItem(dataMap);
			list.add(dataMap);
		}
		return isAdd;
	}
	
	private void hideKeyBoard(){
		AndroidSystem.getIntent().onHideInputKeyboard(this, ok_text);
	}
	
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before either button acts, so it does not stay open over the
			// previous screen.
			hideKeyBoard();
			switch (v.getId()) {
			case R.id.ok_text:
				if (getAddData()) {
					Intent intent = new Intent();
					// The screen finishes right after the first successful add, so the returned
					// list carries the single row just entered.
					intent.putExtra(Key_Data, list);
					setResult(resultCode, intent);
					finish();
				}
				break;
			case R.id.back_image:
				finish();
				break;
			}
		}
	}
}
