/*
 * Shows a drop-down popup below an anchor view with four create entries, whose clicks all go to
 * the caller's listener. The popup closes on the menu key or on a tap outside it.
 */
package com.quadalix.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quadalix.oa.R;

public class Main_Create {
	private PopupWindow popupWindow;
	private View anchor; 
	

	public Main_Create(Context context, View anchor, OnClickListener listener){
		
		this.anchor = anchor;
		View view = View.inflate(context, R.layout.menu_create, null);

		//添加元素点击事件
		view.findViewById(R.id.menu_create_group_chat_layout).setOnClickListener(listener);
		view.findViewById(R.id.menu_create_daily_layout).setOnClickListener(listener);
		view.findViewById(R.id.menu_create_task_layout).setOnClickListener(listener);
		view.findViewById(R.id.menu_create_memorandum_layout).setOnClickListener(listener);
		
		initMenu(view);
	}
	
	private void initMenu(View view){
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setFocusable(true);  
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(view);
		// Lets the content view take key events while the focusable popup is shown, so the
		// listener below can catch the menu key.
		view.setFocusableInTouchMode(true);  
		view.setOnKeyListener(new OnKeyListener() {  
			
			@Override  
			public boolean onKey(View v, int keyCode, KeyEvent event) {  
				boolean processed = false;  
			
				if (keyCode == KeyEvent.KEYCODE_MENU) {  
					if (popupWindow.isShowing()) {  
						popupWindow.dismiss();  
						processed = true;  
					}  
				}  
				// Only the menu key is consumed, and only while the popup is showing; other keys
				// return false and pass on.
				return processed;
			}  
		}); 
	}
	
	public void onShowMenu(){
		if(popupWindow != null){
			// Placed 5 px below the anchor's bottom-left corner.
			popupWindow.showAsDropDown(anchor, 0, 5);
		}
	}
	
	public boolean isShowingMenu(){
		// popupWindow is always set by the constructor, so this needs no null check.
		return popupWindow.isShowing();
	}
	
	public void onDismissMenu(){
		popupWindow.dismiss();
	}
}
