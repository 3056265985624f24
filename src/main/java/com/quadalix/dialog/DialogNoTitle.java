/*
 * Shows a title-less dialog holding a vertical list of text rows and reports the id of the tapped
 * row, together with a caller-chosen tag, to a DialogItemClick. The inner MyDialog is created
 * lazily or by the three-argument constructor, then reused across shows. Rows are rebuilt only
 * when items are passed while the dialog is hidden. A row click does not close the dialog; the
 * caller closes it with cancelDialog.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.ArrayList;

public class DialogNoTitle {

	private Context context;
	
	private MyDialog dialog;
	private DialogItemClick dialogItemClick;
	/**
	 * Tag from the latest showDialog call, returned with every click so one callback can tell
	 * which caller opened the dialog.
	 */
	private String tag;
	
	public DialogNoTitle(Context context,DialogItemClick dialogItemClick) {
		super();
		this.context = context;
		this.dialogItemClick = dialogItemClick;
	}

	public void showDialog(String tag,ArrayList<DialogItemData> items){
		
		if(dialog == null){
			dialog = new MyDialog(context);
		}
		this.tag = tag;
		
		// While the dialog is already showing, the items are ignored and only the tag is replaced.
		if(!dialog.isShowing()){
			dialog.addItems(items);
			dialog.show();
		}
		
	}

	public DialogNoTitle(Context context,DialogItemClick dialogItemClick,ArrayList<DialogItemData> items) {
		this(context, dialogItemClick);
		// Rows are built here at once, so a later showDialog(tag) can show them without passing
		// items again.
		dialog = new MyDialog(context,items);
	}
	
	public void showDialog(String tag){
		
		// Without an earlier constructor-built dialog this creates an empty one, and showing it
		// displays no rows.
		if(dialog == null){
			dialog = new MyDialog(context);
		}
		
		this.tag = tag;
		
		if(!dialog.isShowing()){
			dialog.show();
		}
		
	}
	
	public void cancelDialog(){
		if(dialog != null){
			dialog.cancel();
		}
	}
	

	private class MyDialog extends Dialog implements View.OnClickListener {
		private LinearLayout parent;
		private LinearLayout.LayoutParams itemParams;

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			
			// Converts 250 dp to pixels with rounding; at density 2.0 that is 250 * 2.0 + 0.5 =
			// 500.5, cast to 500.
			float scale = context.getResources().getDisplayMetrics().density;
			int showWdith = (int) (250 * scale + 0.5f);
			
			parent = new LinearLayout(context);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(showWdith, FrameLayout.LayoutParams.WRAP_CONTENT);

			parent.setBackgroundResource(R.drawable.dialog_bg_radius_8);
			parent.setOrientation(LinearLayout.VERTICAL);
			setContentView(parent, params);
			setCanceledOnTouchOutside(true);
			
			itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		public MyDialog(Context context, ArrayList<DialogItemData> items) {

			this(context);
			addItems(items);
		}
		
		private void addItems(ArrayList<DialogItemData> items) {
			
			// Old rows are cleared first so that a repeated call replaces the list instead of
			// appending to it.
			parent.removeAllViews();

			if (items == null) {
				return;
			}

			View view;
			for (int i = 0; i < items.size(); i++) {

				view = View.inflate(getContext(), R.layout.dialog_list_item, null);
				parent.addView(view, itemParams);

				TextView textView = (TextView) view.findViewById(R.id.item_name_text);

				DialogItemData itemData = items.get(i);

				// The TextView's id is replaced by the item's own id, which onClick later reads
				// back through v.getId().
				textView.setId(itemData.getItemId());
				textView.setText(itemData.getItemShowText());

				textView.setOnClickListener(this);

				// The first row gets the rounded top background and the last row gets the rounded
				// bottom background with its divider hidden; with a single item only the first
				// branch runs.
				if (i == 0) {
					textView.setBackgroundResource(R.drawable.item_top_click_selector_radius_8);
				} else if (i == items.size() - 1) {
					textView.setBackgroundResource(R.drawable.item_bottom_click_selector_radius_8);
					view.findViewById(R.id.item_line_image).setVisibility(View.GONE);
				}				
			}
		}

		@Override
		public void onClick(View v) {
			
			// With a null callback a click does nothing, and the dialog stays open either way.
			if(dialogItemClick != null){
				dialogItemClick.itemClick(v.getId(),tag);
			}
		
		}
		
		

	}

	public interface DialogItemClick {
		public void itemClick(int ItemId,String tag);
	}

}
