/*
 * Shows a context-menu dialog for one row: a title and one text entry per ListDialogData item.
 * Each entry stores its type in its tag. A tap reports the row id given at show time, that type
 * and the current title to the listener, then closes the dialog.
 */
package com.quadalix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

public class LongClickDialog implements View.OnClickListener {
	
	/**
	 * Row id captured by onShowDialog and returned unchanged with the chosen type.
	 */
	private long RowId;

	private Activity mActivity;
	private Dialog mDialog;
	private View mView;
	private TextView group_tilte_text;
	private LinearLayout dialog_list_layout;

	private OnListItemDialogListener listener;

	public interface OnListItemDialogListener {
		public void onListItemDialog(long RowId, int Type,String Title);
	}
	
	public LongClickDialog(Activity mActivity, OnListItemDialogListener listener) {
		this.mActivity = mActivity;
		this.listener = listener;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mActivity, R.style.MYdialog);
		mView = View.inflate(mActivity, R.layout.dialog_list, null);

		group_tilte_text = (TextView) mView.findViewById(R.id.group_tilte_text);

		dialog_list_layout = (LinearLayout) mView.findViewById(R.id.dialog_list_layout);

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mView);
	}

	public void onShowDialog(long RowId, ListDialogData data) {
		// A call while the dialog is showing is ignored completely, so the shown list and the
		// stored RowId stay as they were.
		if (!mDialog.isShowing()) {
			
			this.RowId = RowId;

			group_tilte_text.setText(data.getTitle());
			// Clears the rows from the previous show before the new list is added.
			dialog_list_layout.removeAllViews();

			for (int i = 0; i < data.getNameListSzie(); i++) {
				addListItemView(data, i);
			}

			mDialog.show();
		}
	}
	
	public boolean isShowing(){
		return mDialog != null ? mDialog.isShowing() : false;
	}

	public void onCancelDialog() {
		mDialog.cancel();
	}

	private void addListItemView(ListDialogData data, int i) {

		View view = View.inflate(mActivity, R.layout.dialog_list_item, null);

		TextView textView = (TextView) view.findViewById(R.id.item_name_text);
		
		int Type = data.getNameListItem(i);

		switch (Type) {
		case ListDialogData.Delete:
			textView.setText(R.string.delete_chat_text);
			break;

		case ListDialogData.Mark_Read:
			textView.setText(R.string.mark_read_text);
			break;

		case ListDialogData.Mark_Un_Read:
			textView.setText(R.string.mark_un_read_text);
			break;

		case ListDialogData.Copy:
			textView.setText(R.string.copy_text);
			break;

		case ListDialogData.Phone_Call:
			textView.setText(R.string.phone_call_text);
			break;

		case ListDialogData.Phone_SendMsg:
			textView.setText(R.string.phone_sendmsg_text);
			break;

		case ListDialogData.Phone_Copy:
			textView.setText(R.string.phone_copy_text);
			break;

		default:
			// any other type is taken as a string resource id; unknown ids add no item
			try {
				textView.setText(Type);
			} catch (Resources.NotFoundException e) {
				return;
			}
		}
		
		// The type is kept as a string tag, which onClick parses back; Copy, for example, becomes
		// "4".
		textView.setTag(""+Type);
		textView.setOnClickListener(this);

		dialog_list_layout.addView(view);

		// Only the last entry gets the rounded bottom background and loses its divider; if that
		// entry's type has no matching string, the early return skips this and no entry gets it.
		if (i == data.getNameListSzie() - 1) {
			textView.setBackgroundResource(R.drawable.item_bottom_click_selector_radius_8);
			view.findViewById(R.id.item_line_image).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every entry shares the item_name_text id, so the chosen type comes from the tag, not the
		// id.
		switch (v.getId()) {
		case R.id.item_name_text:
			
			if (listener != null){
				try{
					listener.onListItemDialog(RowId, Integer.valueOf((String) v.getTag()),
							group_tilte_text.getText().toString());
				}catch (java.lang.NumberFormatException e) {
				}
			}
				
			// The dialog closes after any entry tap, even when there is no listener or the tag
			// fails to parse.
			onCancelDialog();
			
			break;

		default:
			break;
		}
	}

}
