/*
 * Shows a reusable input dialog for adding one custom label of a given type. The outer class
 * builds the inner Dialog on the first showAddDialog call and reuses it after that. The inner
 * dialog cuts typed text to four characters. On OK it stores the trimmed text through the
 * application's SQLite helper and, depending on the id returned, either updates the shared
 * LebelManager and notifies the LebelAddListener before clearing and closing, or shows a toast.
 */
package com.quadalix.cn.lebelmanager;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

class LebelAddDialog {
	
	private LebelDialog dialog;
	private Context context;
	private LebelAddListener addListener;
	private int lebelType;
	private LebelManager lebelManager;
	
	/**
	 * The dialog is not built here; showAddDialog creates it on first use.
	 */
	protected LebelAddDialog(Context context, int lebelType, LebelAddListener addListener, LebelManager lebelManager){
		this.context = context;
		this.addListener = addListener;
		this.lebelType = lebelType;
		this.lebelManager = lebelManager;
	}
	
	/**
	 * The same dialog instance is reused, so text left after Cancel is still there when it
	 * reopens; only a successful add clears the input.
	 */
	protected void showAddDialog(){
		if(dialog == null){
			dialog = new LebelDialog(context);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	protected void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	private class LebelDialog extends Dialog implements TextWatcher, View.OnClickListener{

		private EditText lebel_input;
		/**
		 * Labels longer than this are cut in onTextChanged.
		 */
		private final int lebelTextMaxLen = 4;

		public LebelDialog(Context context) {
			super(context, R.style.MYdialog);
			
			setContentView(R.layout.dialog_lebel_add);
			
			init();
		}
		
		private void init(){
			lebel_input = (EditText)findViewById(R.id.lebel_input);
			
			((TextView)findViewById(R.id.lebel_title)).setText(R.string.report_lebel_input_tips_2);
			
			findViewById(R.id.lebel_cancel_btn).setOnClickListener(this);
			findViewById(R.id.lebel_ok_btn).setOnClickListener(this);
			
			lebel_input.addTextChangedListener(this);
		}
		
		private void hideSoft(){
			AndroidSystem.getIntent().onHideInputKeyboard(getContext(), lebel_input);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.lebel_cancel_btn:
				hideSoft();
				cancel();
				break;
			case R.id.lebel_ok_btn:
				// Trimming means whitespace-only input counts as empty and only shows the input
				// tip.
				String lebel = lebel_input.getText().toString().trim();
				if(TextUtils.isEmpty(lebel)){
					TeamToast.getToast(getContext()).showToast(R.string.report_lebel_input_tips);
					return;
				}
				TeamApplication ta = (TeamApplication)context.getApplicationContext();
				int teamId = ta.getUserInfo().getTeamId();
				int myUserId = ta.getUserInfo().getUserId();
				long id = ta.getSQLiteHelper().insertLebel(context, teamId, myUserId, lebelType, lebel);
				if(id == -1){
					lebelManager.addLebel(lebel);
					if(addListener != null){
						addListener.onLebelAdd(lebel);
					}
					lebel_input.setText("");
					hideSoft();
					cancel();
				}else{
					TeamToast.getToast(getContext()).showToast(R.string.lebel_isexist);
				}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			if(str.length() > lebelTextMaxLen){
				str = str.substring(0, lebelTextMaxLen);
				// setText calls onTextChanged again, but the new text is within the limit, so this
				// runs only once per overflow. Example: typing a fifth character into "abcd" gives
				// "abcde", which is cut back to "abcd" with the cursor at 4.
				lebel_input.setText(str);
				lebel_input.setSelection(str.length());
				TeamToast.getToast(getContext()).showToast(R.string.input_limit_tips);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
		
	}

}
