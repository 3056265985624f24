/*
 * Wraps a dialog with a title, a text input and cancel and OK buttons. The input is held to a
 * maximum length fixed at construction. OK closes the dialog, clears the input and hands the
 * trimmed text with the tag from onShowDialog to the listener. The title and hint setters work on
 * views that the dialog's init assigns, so they depend on the dialog built in the constructor.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class EditDailog {
	
	private Context context;
	
	private MyDialog dialog;
	private OnEditDailogListener listener;
	
	private String tag;

	private TextView lebel_title;
	private EditText lebel_input;
	
	/**
	 * Maximum number of characters kept in the input; longer text is cut in onTextChanged.
	 */
	private final int lebelTextMaxLen;

	public EditDailog(Context context, OnEditDailogListener listener,int MaxLen) {
		super();
		this.context = context;
		this.listener = listener;
		lebelTextMaxLen = MaxLen;
		// The dialog is built right away, so lebel_title and lebel_input are set before any
		// onShowTitle or onShowInputHint call.
		dialog = new MyDialog(context);
	}
	
	public void onShowDialog(String tag){
		if(dialog == null){
			dialog = new MyDialog(context);
		}
		this.tag = tag;
		dialog.show();
	}
	
	public void onShowTitle(String title){
		lebel_title.setText(title);
	}
	
	public void onShowTitle(int resid){
		lebel_title.setText(resid);
	}
	
	public void onShowInputHint(String hint){
		lebel_input.setHint(hint);
	}
	
	public void onShowInputHint(int resid){
		lebel_input.setHint(resid);
	}
	
	class MyDialog extends Dialog implements TextWatcher,View.OnClickListener{

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_lebel_add);
			
			init();
		}
		
		/**
		 * Assigns the outer class's view fields, which the outer setters then use.
		 */
		private void init(){
			lebel_title = (TextView) findViewById(R.id.lebel_title);
			
			lebel_input = (EditText) findViewById(R.id.lebel_input);
			
			findViewById(R.id.lebel_cancel_btn).setOnClickListener(this);
			findViewById(R.id.lebel_ok_btn).setOnClickListener(this);
			lebel_input.addTextChangedListener(this);	
		}
		
		private void hideSoft(){
			AndroidSystem.getIntent().onHideInputKeyboard(getContext(), lebel_input);
		}
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.lebel_cancel_btn:
				
				hideSoft();
				
				cancel();
				break;
			
			case R.id.lebel_ok_btn:
				// The text is read after cancel and before the input is cleared, so the next show
				// starts empty while the listener still gets this entry.
				cancel();
				
				// Trimmed, so text of only spaces reaches the listener as an empty string.
				String name = lebel_input.getText().toString().trim();
				
				lebel_input.setText("");
				
				if(listener != null){
					listener.onEditDailog(tag, name);
				}
				
				break;

			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			String str = s.toString();
			
			// For example, with a maximum of 10, pasting 12 characters keeps the first 10, moves
			// the cursor to the end and shows a toast; setText fires this method again with 10
			// characters, which passes the check, so it does not loop.
			if(str.length() > lebelTextMaxLen){
				str = str.substring(0, lebelTextMaxLen);
				
				lebel_input.setText(str);
				lebel_input.setSelection(str.length());
				
				TeamToast.getToast(getContext()).showToast(R.string.input_limit_tips);
			}
		}
	}
	
	public interface OnEditDailogListener{
		public void onEditDailog(String tag,String editText);
	}

}
