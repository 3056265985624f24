/*
 * Builds a vertical popup menu of icon-and-label rows that drops down under an anchor view. Both
 * constructors end in initMenu, which calls addItem once per row to fill the parallel childViews
 * and childTexts arrays and then wraps the rows in a PopupWindow. Tapping a row closes the popup
 * first and then passes that row's index to MenuItemClick. Rows can later be shown, hidden or
 * relabelled by index; an index outside the built rows is ignored.
 */
package com.quadalix.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;

public class MenuCreate {
	
	/**
	 * May be null; MyListner checks it before reporting a click.
	 */
	private MenuItemClick itemClick;
	private Context context;
	private PopupWindow window;
	/**
	 * Parallel to childTexts: slot i holds the row container and slot i of childTexts holds its
	 * label, both sized to the row count in initMenu.
	 */
	private FrameLayout[] childViews;
	private TextView[] childTexts;
	
	private View anchor;
	/**
	 * Passed to TextView.setTextSize(float), which reads it as scaled pixels.
	 */
	private float textSize = 14;
	/**
	 * Set in initMenu before any addItem call, because addItem reads it for each row's minimum
	 * width.
	 */
	private int minWdith;
	private int drawablePadding;
	
	/**
	 * Resolves each string resource id to its text, then builds the menu exactly as the String[]
	 * constructor does.
	 */
	public MenuCreate(Context context, int[] text, int[] res, View anchor, MenuItemClick itemClick){
		this.context = context;
		this.anchor = anchor;
		this.itemClick = itemClick;
		String[] name = new String[text.length];
		Resources resources = context.getResources();
		for (int i = 0; i < text.length; i++) {
			name[i] = resources.getString(text[i]);
		}
		initMenu(name, res);
	}
	
	public MenuCreate(Context context, String[] text, int[] res, View anchor, MenuItemClick itemClick){
		this.context = context;
		this.anchor = anchor;
		this.itemClick = itemClick;
		initMenu(text, res);
	}
	
	/**
	 * Sizes come from PictureLogic.dip2px and are computed once; the same params objects are then
	 * shared by every row.
	 */
	private void initMenu(String[] name, int[] res) {
		PictureLogic pl = new PictureLogic();
		minWdith = pl.dip2px(context, 123);
		int itemHeight = pl.dip2px(context, 45);
		drawablePadding = pl.dip2px(context, 10);
		int lineMargin = pl.dip2px(context, 13);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.main_menu_bg);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,	itemHeight);
		params.gravity = Gravity.CENTER_VERTICAL;
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineParams.leftMargin = lineMargin;
		lineParams.rightMargin = lineMargin;
		// Only as many rows as the shorter array are built; with 3 names and 2 icons, 2 rows are
		// made and the third name is dropped.
		int n = name.length > res.length ? res.length : name.length;
		childViews = new FrameLayout[n];
		childTexts = new TextView[n];
		for (int i = 0; i < n; i++) {
			addItem(i, name[i], res[i], lineMargin, params, lineParams);
			// The first row gets the top selector, the last the bottom one, and the rest the
			// center one; with a single row i == 0 is tested first, so it gets the top selector.
			int resId = R.drawable.main_menu_click_center_bg_selecteor;
			if (i == 0) {
				resId = R.drawable.main_menu_click_top_bg_selecteor;
			}else if (i == n-1) {
				resId = R.drawable.main_menu_click_bottom_bg_selecteor;
			}
			childViews[i].setBackgroundResource(resId);
			layout.addView(childViews[i]);
			// Each listener keeps its own row index, so the callback can report which row was
			// tapped.
			MyListner listner = new MyListner(i);
			childViews[i].setOnClickListener(listner);
		}

		window = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		// A transparent background is set together with outside-touchable and focusable, so a tap
		// outside the popup dismisses it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(layout);
	}

	/**
	 * Fills slot i of both arrays: a FrameLayout holding the centered white label with its icon on
	 * the left, and for rows after the first a 1-pixel grey line inset by margin on both sides.
	 */
	private void addItem(int i, String name, int res, int margin, LayoutParams params, LayoutParams lineParams) {
		childViews[i] = new FrameLayout(context);
		childViews[i].setMinimumWidth(minWdith);
		childTexts[i] = new TextView(context);
		childTexts[i].setText(name);
		childTexts[i].setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		childTexts[i].setCompoundDrawablePadding(drawablePadding);
		childTexts[i].setGravity(Gravity.CENTER);
		childTexts[i].setTextColor(Color.WHITE);
		childTexts[i].setTextSize(textSize);
		childTexts[i].setLayoutParams(params);
		childTexts[i].setPadding(margin, 0, margin, 0);
		childViews[i].addView(childTexts[i]);
		// The line is left out of the first row, so separators appear only between rows.
		if(i > 0){
			ImageView image = new ImageView(context);
			image.setBackgroundColor(0xff65676c);
			image.setLayoutParams(lineParams);
			childViews[i].addView(image);
		}
	}
	
	/**
	 * Animation style and focus are set again on each show; the popup is placed 5 pixels below the
	 * anchor.
	 */
	public void showMenu(){
		if(window != null){
			window.setAnimationStyle(R.style.AnimationPreview2);
			window.setFocusable(true);
			window.update();
			window.showAsDropDown(anchor, 0, 5);
		}
	}
	
	public void closeMenu(){
		if(window != null){
			window.dismiss();
		}
	}
	
	public boolean isShowing(){
		if(window != null){
			return window.isShowing();
		}
		return false;
	}
	
	/**
	 * Returns false for any key outside the built rows instead of throwing.
	 */
	public boolean itemIsVisiable(int key){
		if (key >= 0 && key < childViews.length) {
			return childViews[key].getVisibility() == View.VISIBLE;
		}
		return false;
	}
	
	public void onShowItem(int key){
		if (key >= 0 && key < childViews.length) {
			childViews[key].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * GONE takes the row out of the layout, so the popup shrinks; the top, center and bottom
	 * backgrounds chosen at build time are not reassigned.
	 */
	public void onHideItem(int key){
		if (key >= 0 && key < childViews.length) {
			childViews[key].setVisibility(View.GONE);
		}
	}
	
	/**
	 * The int text is a string resource id; passing 0 as res leaves the row without an icon.
	 */
	public void onUpdateItem(int key,int text,int res){
		if (key >= 0 && key < childViews.length) {
			childTexts[key].setText(text);
			childTexts[key].setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		}
	}
	
	public void onUpdateItem(int key,String text,int res){
		if (key >= 0 && key < childViews.length) {
			childTexts[key].setText(text);
			childTexts[key].setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		}
	}
	
	public interface MenuItemClick{
		public void onItemClick(int index);
	}
	
	private class MyListner implements android.view.View.OnClickListener{
		
		private int i;
		
		private MyListner(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// The popup is closed before the callback runs, so the callback sees the menu already
			// dismissed.
			closeMenu();
			if(itemClick != null){
				itemClick.onItemClick(i);
			}
		}
		
	}

}
