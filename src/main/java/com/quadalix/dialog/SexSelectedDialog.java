/*
 * Lets the user pick man or woman from a reusable dialog and passes the choice, as one of the
 * SEX_TYPE constants, to a SexSelectedListener. The inner dialog is built on first show and kept.
 * Because of that, the checkmark from the last updateSeleted stays when showDialog is called
 * without a type. getSexStr maps the same constants to display text.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

public class SexSelectedDialog {

	public static final int SEX_TYPE_NONE = 0;
	public static final int SEX_TYPE_MAN = 1;
	public static final int SEX_TYPE_WOMAN = 2;
	
	private MyDialog dialog;
	private Context context;
	private SexSelectedListener listener;
	
	public SexSelectedDialog(Context context, SexSelectedListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Marks the given type before showing; a value other than man or woman clears both marks.
	 */
	public void showDialog(int sexType){
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		dialog.updateSeleted(sexType);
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
	 * Any value but SEX_TYPE_MAN or SEX_TYPE_WOMAN, including SEX_TYPE_NONE, gives an empty
	 * string.
	 */
	public static String getSexStr(int sexType){
		String sex;
		switch (sexType) {
		case SEX_TYPE_MAN:
			sex = "男";
			break;
		case SEX_TYPE_WOMAN:
			sex = "女";
			break;
		default:
			sex = "";
			break;
		}
		
		return sex;
	}
	
	private class MyDialog extends Dialog implements android.view.View.OnClickListener{

		private TextView man_text;
		private TextView women_text;
		
		private MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_sex_selected);
			setCanceledOnTouchOutside(true);
			
			man_text = (TextView)findViewById(R.id.sex_man_text);
			women_text = (TextView)findViewById(R.id.sex_women_text);
			
			man_text.setOnClickListener(this);
			women_text.setOnClickListener(this);
			
		}
		
		/**
		 * The checkmark is set as the right-hand compound drawable, and a resource id of 0 removes
		 * it.
		 */
		private void updateSeleted(int sexType){
			switch (sexType) {
			case SEX_TYPE_MAN:
				man_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_logo_2, 0);
				women_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			case SEX_TYPE_WOMAN:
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
		 * Marks the tapped item, reports it to the listener, then cancels the dialog. A click from
		 * any other view reports SEX_TYPE_NONE.
		 */
		@Override
		public void onClick(View v) {
			int sexType;
			switch (v.getId()) {
			case R.id.sex_man_text:
				sexType = SEX_TYPE_MAN;
				break;
			case R.id.sex_women_text:
				sexType = SEX_TYPE_WOMAN;
				break;
			default:
				sexType = SEX_TYPE_NONE;
				break;
			}
			updateSeleted(sexType);
			if (listener != null) {
				listener.sexSelected(sexType);
			}
			cancel();
		}
		
		
	}
	
	public interface SexSelectedListener{
		void sexSelected(int sexType);
	}
	
}
