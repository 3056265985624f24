/*
 * Offers a yes/no choice by reusing the sex selection layout, with captions taken from the Whether
 * array: index 0 for TYPE_NO and index 1 for TYPE_YES. The dialog is built lazily on first show
 * and then reused. The choice is passed to an OnWhetherSelectedListener as a TYPE constant. The
 * array must hold at least two entries.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

public class WhetherSelectedDialog {

	public static final int TYPE_NO = 0;
	public static final int TYPE_YES = 1;
	
	private MyDialog dialog;
	private Context context;
	private OnWhetherSelectedListener listener;
	private String[] Whether;
	/**
	 * A string resource id, where 0 means the layout's own title is kept. It is read only when
	 * MyDialog is built, so a different title on a later showDialog does not change a dialog that
	 * already exists.
	 */
	private int title;
	
	public WhetherSelectedDialog(Context context, OnWhetherSelectedListener listener, String[] Whether){
		this.context = context;
		this.listener = listener;
		this.Whether = Whether;
	}
	
	/**
	 * Stores the title before the lazy construction so that the first build can use it.
	 */
	public void showDialog(int title, int type){
		this.title = title;
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		dialog.updateSeleted(type);
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	public void showDialog(){
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	/**
	 * An unknown id falls back to the TYPE_NO caption; for example, 5 gives Whether[0].
	 */
	public String getWhetherStr(int Whether_id){
		String Whether_str;
		switch (Whether_id) {
		case TYPE_NO:
			Whether_str = Whether[0];
			break;
		case TYPE_YES:
			Whether_str = Whether[1];
			break;
		default:
			Whether_str = Whether[0];
			break;
		}
		
		return Whether_str;
	}

	// Reuses the sex selection layout: the first item means "yes", the second "no"
	private class MyDialog extends Dialog implements android.view.View.OnClickListener{

		private TextView man_text;
		private TextView women_text;
		
		private MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_sex_selected);
			setCanceledOnTouchOutside(true);
			
			man_text = (TextView)findViewById(R.id.sex_man_text);
			TextView item_title_text =(TextView)findViewById(R.id.item_title_text);
			women_text = (TextView)findViewById(R.id.sex_women_text);
			man_text.setText(Whether[1]);
			women_text.setText(Whether[0]);
			if (title != 0) {
				item_title_text.setText(title);
			}
			
			man_text.setOnClickListener(this);
			women_text.setOnClickListener(this);
			
		}
		
		private void updateSeleted(int type){
			switch (type) {
			case TYPE_YES:
				man_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_logo_2, 0);
				women_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			case TYPE_NO:
				man_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				women_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_logo_2, 0);
				break;
			default:
				man_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				women_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			}
		}

		/**
		 * Unknown views count as TYPE_NO, so the listener always receives 0 or 1.
		 */
		@Override
		public void onClick(View v) {
			int TypeId = 0;
			switch (v.getId()) {
			case R.id.sex_man_text:
				TypeId = TYPE_YES;
				break;
			case R.id.sex_women_text:
				TypeId = TYPE_NO;
				break;
			default:
				TypeId= TYPE_NO;
				break;
			}
			updateSeleted(TypeId);
			if (listener != null) {
				listener.onWhetherSelected(TypeId);
			}
			cancel();
		}
		
		
	}
	
	public interface OnWhetherSelectedListener{
		void onWhetherSelected(int TypeId);
	}
	
}
