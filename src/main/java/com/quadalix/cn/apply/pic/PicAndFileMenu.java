/*
 * Bottom popup menu that lets the user choose among photo, album and file, plus cancel. It reports
 * the choice and the caller's tag to an OnMenuItemClickListener. While shown, the activity window
 * is dimmed to half alpha. The shared listener restores it when the popup is dismissed by any
 * route.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quadalix.oa.R;

class PicAndFileMenu {
	
	private PopupWindow popupWindow;
	private View view;
	private Activity mActivity;
	private OnMenuItemClickListener mInterface;
	/**
	 * One object serves both as the click handler for the menu rows and as the dismiss handler for
	 * the popup.
	 */
	private Bitmap_MenuListener listener;
	
	/**
	 * Tag passed to the latest showMenu call, returned with the chosen item so the caller can tell
	 * which field opened the menu.
	 */
	private String tag;

	public PicAndFileMenu(Activity activity,OnMenuItemClickListener inter,boolean isPhoto,boolean isAlbum,boolean isFile) {
		this.mActivity = activity;
		this.mInterface = inter;
		initView(isPhoto, isAlbum, isFile);
	}

	private void initView(boolean isPhoto,boolean isAlbum,boolean isFile) {
		view = View.inflate(mActivity, R.layout.bitmap_select_menu, null);
		// Passing all three flags as false is treated as asking for every option.
		if (!isPhoto && !isAlbum && !isFile) {
			isPhoto = true;
			isAlbum = true;
			isFile = true;
		}
		listener = new Bitmap_MenuListener();
		if(isPhoto){
			view.findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.photo_text).setOnClickListener(listener);
		}else{
			view.findViewById(R.id.photo_layout).setVisibility(View.GONE);
		}
		if(isAlbum){
			view.findViewById(R.id.album_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.album_text).setOnClickListener(listener);
		}else{
			view.findViewById(R.id.album_layout).setVisibility(View.GONE);
		}
		if(isFile){
			view.findViewById(R.id.file_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.file_text).setOnClickListener(listener);
		}
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		
		initMenu();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(view);
		popupWindow.setOnDismissListener(listener);
	}

	public void showMenu(String tag) {
		// Calling this while the menu is already showing does nothing, which also leaves the
		// earlier tag in place.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			// Dimming lasts until onDismiss sets the alpha back to 1.0.
			setAlpha(0.5f);
			this.tag = tag;
		}
	}
	
	public void dismissMenu(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		return popupWindow == null ? false : popupWindow.isShowing();
	}

	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}

	class Bitmap_MenuListener implements View.OnClickListener,PopupWindow.OnDismissListener{
		
		@Override
		public void onClick(View v) {
			// The ids sent back are 1 for photo, 0 for album and 2 for file. Cancel only dismisses
			// the menu and sends no id.
			switch(v.getId()){
			case R.id.photo_text:
				mInterface.onMenuItemClick(tag,1);
				dismissMenu();
				break;
			case R.id.album_text:
				mInterface.onMenuItemClick(tag,0);
				dismissMenu();
				break;
			case R.id.file_text:
				mInterface.onMenuItemClick(tag,2);
				dismissMenu();
				break;
			case R.id.cancel_text:
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}
	}
	
	public interface OnMenuItemClickListener{
		public void onMenuItemClick(String tag, int MenuId);
	}
}
