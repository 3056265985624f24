/*
 * Wraps a reusable dialog for renaming one node. onShowDialog records the index of the node being
 * edited and shows the dialog, and the OK button passes that index and the typed name to an
 * OnModifyListener. While the user types, input is capped at ten characters.
 */
package com.quadalix.cn.nb.report.create;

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

class NodeNameModifyDailog {

	private MyDialog dialog;
	private Context context;
	private OnModifyListener listener;
	/**
	 * Set by onShowDialog before each showing and read when OK is pressed.
	 */
	private int index;
	
	public NodeNameModifyDailog(Context context,OnModifyListener listener){
		this.context = context;
		this.listener = listener;
		dialog = new MyDialog(context);
	}
	
	/**
	 * The dialog built in the constructor is reused, so its text field and listeners are set up
	 * only once.
	 */
	public void onShowDialog(int index){
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		this.index = index;
		dialog.show();
	}
	
	class MyDialog extends Dialog implements TextWatcher,View.OnClickListener {

		private EditText lebel_input;
		private final int lebelTextMaxLen = 10;
		
		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_lebel_add);
			init();
		}
	
		private void init() {
			TextView label_title = (TextView) findViewById(R.id.lebel_title);
			lebel_input = (EditText) findViewById(R.id.lebel_input);
			lebel_input.setHint("输入节点名称");
			label_title.setText("修改节点名称");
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
				// The text is read after cancel and then cleared, so the next showing starts
				// empty. A name that is blank after trimming is dropped without calling the
				// listener.
				cancel();
				if (listener != null) {
					String name = lebel_input.getText().toString();
					lebel_input.setText("");
					if (name.trim().length() > 0) {
						listener.onModify(index, name);
					}
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Longer text is cut back to its first ten characters, with the cursor placed at the
			// end and a toast shown. Setting the text fires this method again, but the length is
			// then ten, so it stops there. Pasting twelve characters keeps the first ten.
			String str=s.toString();
			if(str.length()>lebelTextMaxLen){
				str=str.substring(0, lebelTextMaxLen);
				lebel_input.setText(str);
				lebel_input.setSelection(str.length());
				TeamToast.getToast(getContext()).showToast(R.string.input_limit_tips);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	
		
	}
	
	interface OnModifyListener{
		void onModify(int index,String node_name);
	}
}
