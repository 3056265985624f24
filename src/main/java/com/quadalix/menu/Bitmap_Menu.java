/*
 * Shows a bottom popup offering album, photo and cancel. While it is shown, the activity window is
 * dimmed to half alpha, and dismissal restores it. The album and photo items report positions 0
 * and 1, with the tag given to the latest showMenu, to the OnMenuItemClickListener.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.quadalix.oa.R;

public class Bitmap_Menu {

	private Activity mActivity;
	private PopupWindow popupWindow;
	private Bitmap_MenuListener listener;
	private View mainView, view;
	private OnMenuItemClickListener mInterface;
	private String tag;

	public interface OnMenuItemClickListener{
		void onMenuItemClick(String tag, int position);
	}

	/**
	 * Builds the content view and popup immediately; the view passed in is only the anchor for
	 * showAtLocation.
	 */
	public Bitmap_Menu(Activity mActivity, View view, OnMenuItemClickListener mInterface){

		this.mActivity=mActivity;
		this.mainView=view;
		this.mInterface = mInterface;

		initView();
	}

	private void initView(){

		view = View.inflate(mActivity, R.layout.bitmap_select_menu, null);
		listener = new Bitmap_MenuListener();

		view.findViewById(R.id.album_text).setOnClickListener(listener);
		view.findViewById(R.id.photo_text).setOnClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);

		initMenu();
	}
	/**
	 * 初始化Menu
	 */
	private void initMenu(){

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// The transparent drawable, with outside touch enabled, lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		popupWindow.setOnDismissListener(listener);
	}
	/**
	 * 展示Menu
	 */
	public void showMenu(String tag){

		// Returns early if the menu is already showing, so the dim and the stored tag are not
		// applied twice.
		if(popupWindow == null || popupWindow.isShowing() || mainView == null)
			return;

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		setAlpha(0.5f);
		// The tag is kept until the next showMenu and is passed back with each item click.
		this.tag = tag;
	}
	/**
	 * Menu隐藏
	 */
	public void dismissMenu(){

		if(popupWindow != null)
			popupWindow.dismiss();
	}
	/**
	 * 返回Menu是否正在显示
	 */
	public boolean isShowing(){

		if(popupWindow==null)
			return false;
		else
			return popupWindow.isShowing();
	}
	/**
	 * 设置Menu透明度
	 */
	private void setAlpha(float alpha){

		// This changes the whole activity window's alpha, not the popup's.
		LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}

	class Bitmap_MenuListener implements View.OnClickListener, PopupWindow.OnDismissListener{

		
		@Override
		public void onClick(View clickedView) {

			// Each branch dismisses, which fires onDismiss and brings the alpha back to 1.0.
			switch (clickedView.getId()) {
				case R.id.album_text:{
					mInterface.onMenuItemClick(tag, 0);
					dismissMenu();
				}break;
				case R.id.photo_text:{
					mInterface.onMenuItemClick(tag, 1);
					dismissMenu();
				}break;
				case R.id.cancel_text:{

					dismissMenu();
				}break;
			}
		}

		@Override
		public void onDismiss() {

			setAlpha(1.0f);
		}
	}
}
