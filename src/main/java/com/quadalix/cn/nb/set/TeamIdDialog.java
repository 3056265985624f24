/*
 * Shows a dialog that asks for a team id, with an input field and cancel and OK buttons. A single
 * inner listener handles both button clicks and text edits, so team_id always mirrors the field's
 * text. showDialog stores a tag, and OK passes that tag and the current text to the
 * OnAddTeamListener.
 */
package com.quadalix.cn.nb.set;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quadalix.oa.R;

public class TeamIdDialog {
	
	private Dialog mDialog;
	
	private OnAddTeamListener mListener;
	
	private String team_id = "";
	
	private String tag = "";
	
	private EditText dialog_input_edit ;
	
	private Context mContext;
	
	public TeamIdDialog(Context context,OnAddTeamListener listener){
		this.mContext = context;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		mDialog = new Dialog(mContext, R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_nb_add, null);
		
		dialog_input_edit = (EditText) mView.findViewById(R.id.dialog_input_edit);
		TeamIdListener listener = new TeamIdListener();
		mView.findViewById(R.id.dialog_cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.dialog_ok_text).setOnClickListener(listener);
		dialog_input_edit.addTextChangedListener(listener);
		
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * The tag is only replaced when the dialog is hidden, so a second call while it is open keeps
	 * the first tag.
	 */
	public void showDialog(String tag){
		if (!mDialog.isShowing()) {
			this.tag = tag;
			mDialog.show();
		}
	}
	
	/**
	 * Clearing the text fires onTextChanged, which resets team_id to "". The cancel button skips
	 * this step, so text typed before it stays for the next opening.
	 */
	public void cancelDialog(){
		dialog_input_edit.setText("");
		mDialog.cancel();
	}
	
	public interface OnAddTeamListener{
		void onAddTeamListener(String tag,String team_id);
	}
	
	class TeamIdListener implements View.OnClickListener,TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// team_id tracks every edit, so OK never has to read the EditText itself.
			team_id = s.toString();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_cancel_text:
				mDialog.cancel();
				break;
			// OK leaves the dialog open; the listener has to call cancelDialog once it accepts the
			// id.
			case R.id.dialog_ok_text:
				if (mListener!=null) {
					mListener.onAddTeamListener(tag,team_id);
				}
				break;
			default:
				break;
			}
		}
		
	}
}
