/*
 * Shows a two-column popup picker anchored under a parent view, where taps only change pending
 * indices until the OK text commits them. showMenu copies the committed indices into the pending
 * ones, redraws, drops the popup down and flips the arrow image. OK dismisses the popup, copies
 * pending into committed and reports both through the listener. Cancel, Back or an outside touch
 * only dismiss, so unconfirmed taps are discarded the next time the menu opens. Every dismissal
 * hides dataView, rotates the arrow back and calls dateMenuClose; initSelectedIdx may preset the
 * committed pair, with -1 meaning nothing chosen.
 */
package com.quadalix.cn.customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.oa.R;

public class FilterMenu {

	/**
	 * dateSelectedRet receives the committed left and right indices when OK is pressed;
	 * dateMenuOpen fires from showMenu and dateMenuClose from every dismissal, including cancel.
	 */
	public static interface FilterListener {
		public void dateSelectedRet(int leftIdx,int rightIdx);
		public void dateMenuOpen();
		public void dateMenuClose();
	}
	
	private ListView left_list,right_list;
	private Context context;
	private View parent;
	private PopupWindow window;
	private RightAdapter adapter;
	
	private FilterListener callBack;
	
	private String[] leftDataArr;
	private String[] rightDataArr;
	
	private ImageView dataView,arrowImg;
	/**
	 * Committed selection, -1 when nothing is chosen; only initSelectedIdx and the OK branch of
	 * MyListener write these.
	 */
	private int leftSelectedIdx = -1;
	/**
	 * Pending index while the popup is open, reset from leftSelectedIdx on each showMenu and read
	 * by LeftAdapter to draw the highlight.
	 */
	private int tempLeftIdx;
	private int rightSelectedIdx = -1;
	private int tempRightIdx;
	
	public FilterMenu(Context context, View parent,
					  ImageView dataView,ImageView arrowImg,
					  String[] leftDataArr,String[] rightDataArr,
					  FilterListener callBack) {
		this.context = context;
		this.parent = parent;
		this.dataView = dataView;
		this.arrowImg = arrowImg;
		this.leftDataArr = leftDataArr;
		this.rightDataArr = rightDataArr;
		this.callBack = callBack;
		
		initMenu();
	}
	
	/**
	 * Builds the popup once; a single MyListener serves both lists, the cancel and OK texts and
	 * the dismiss event.
	 */
	private void initMenu(){
		View view = View.inflate(context,R.layout.menu_customer_sift_date, null);
		left_list = (ListView)view.findViewById(R.id.left_list);
		right_list = (ListView)view.findViewById(R.id.right_list);
		
		// A transparent selector removes the stock press highlight because both adapters draw the
		// selection themselves from the pending indices.
		ColorDrawable colordw = new ColorDrawable(Color.TRANSPARENT);
		left_list.setSelector(colordw);
		right_list.setSelector(colordw);
		
		MyListener listener = new MyListener();
		left_list.setOnItemClickListener(listener);
		right_list.setOnItemClickListener(listener);
		view.findViewById(R.id.cancel_text).setOnClickListener(listener);
		view.findViewById(R.id.ok_text).setOnClickListener(listener);
		
		left_list.setAdapter(new LeftAdapter());
		adapter = new RightAdapter();
		right_list.setAdapter(adapter);
		
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Outside-touchable and focusable with a background set lets an outside touch or Back
		// close the popup, which goes through onDismiss just like cancel.
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setContentView(view);
		window.setOnDismissListener(listener);
		
		view.setFocusableInTouchMode(true);
		window.setOnDismissListener(listener);
	}
	
	/**
	 * Only stores the committed pair; nothing is redrawn until the next showMenu, and no range
	 * check is made.
	 */
	public void initSelectedIdx(int leftIdx,int rightIdx){
		this.leftSelectedIdx = leftIdx;
		this.rightSelectedIdx = rightIdx;
	}
	
	public void showMenu() {
		
		tempLeftIdx = leftSelectedIdx;
		tempRightIdx = rightSelectedIdx;
		// Lists scroll to the selection only when both sides have one, e.g. (2, -1) scrolls
		// neither list but LeftAdapter still highlights row 2.
		if (tempLeftIdx != -1 && tempRightIdx != -1) {
			left_list.setSelection(tempLeftIdx);
			right_list.setSelection(tempRightIdx);
		}
	
		// Redraws the right list so its icons follow the freshly reset tempRightIdx.
		adapter.notifyDataSetChanged();
		window.setAnimationStyle(R.style.AnimationPreview2);
		window.setFocusable(true);
		window.update();
		// Anchored directly below parent with a 1-pixel vertical offset and full width.
		window.showAsDropDown(parent, 0, 1);
		if (dataView != null) {
			dataView.setVisibility(View.VISIBLE);
		}
		if (arrowImg != null) {

			// Turns the arrow from 0 to -180 degrees about its centre; setFillAfter keeps it
			// flipped while the menu is open.
			RotateAnimation ra = new RotateAnimation(0, -180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(300);
			ra.setFillAfter(true);
			arrowImg.startAnimation(ra);
		}
		
		if (callBack != null) {
			callBack.dateMenuOpen();
		}
	}
	
	/**
	 * Left column rows show centred text only, and the pending row gets the activity_bg background
	 * colour.
	 */
	private class LeftAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return leftDataArr.length;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.menu_customer_sift_list_item, null);
				holder.sift_item_text = (TextView)view.findViewById(R.id.sift_item_text);
				// The shared item layout is cleared of compound drawables so left rows carry no
				// check icon.
				holder.sift_item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.sift_item_text.setGravity(Gravity.CENTER);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			holder.sift_item_text.setText(leftDataArr[index]);
			// Compared with the pending index, so a tap is highlighted before OK is pressed.
			if (index == tempLeftIdx) {
				holder.sift_item_text.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
			} else {
				holder.sift_item_text.setBackgroundColor(Color.TRANSPARENT);
			}
			return view;
		}
		
	}
	
	/**
	 * Right column rows show a selected or unselected icon at the right end, chosen by comparing
	 * with tempRightIdx.
	 */
	private class RightAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rightDataArr.length;
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.menu_customer_sift_list_item, null);
				holder.sift_item_text = (TextView)view.findViewById(R.id.sift_item_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			holder.sift_item_text.setText(rightDataArr[index]);
			if (tempRightIdx == index) {
				holder.sift_item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_logo_3, 0);
			} else {
				holder.sift_item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.not_selected_logo_3, 0);
			}
			
			return view;
		}
		
		private class ViewHolder {
			TextView sift_item_text;
		}
	}
	
	private class ViewHolder {
		TextView sift_item_text;
	}
	
	/**
	 * One handler for both lists, both texts and dismissal, dispatching on the view's id.
	 */
	private class MyListener implements OnClickListener,OnItemClickListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				// Committed indices stay as they were; onDismiss still runs the close animation
				// and callback.
				window.dismiss();
				break;
			case R.id.ok_text:
				// Dismissing triggers onDismiss and its close callback, then the pending pair
				// becomes the committed pair and is reported.
				window.dismiss();
				leftSelectedIdx = tempLeftIdx;
				rightSelectedIdx = tempRightIdx;
				if (callBack != null) {
					callBack.dateSelectedRet(leftSelectedIdx, rightSelectedIdx);
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// A tap changes only the pending index of the list it came from, then that list's
			// adapter is refreshed to move the highlight or icon.
			switch (parent.getId()) {
			case R.id.left_list:
				tempLeftIdx = index;
				break;
			case R.id.right_list:
				tempRightIdx = index;
				break;
			default:
				break;
			}
			((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
		}

		@Override
		public void onDismiss() {
			if (dataView != null) {
				dataView.setVisibility(View.GONE);
			}
			if (arrowImg != null) {
				// Rotates back from -180 to 0 without fill-after, leaving the arrow in its
				// original orientation.
				RotateAnimation ra = new RotateAnimation(-180, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(300);
				arrowImg.startAnimation(ra);
			}
			
			if (callBack != null) {
				callBack.dateMenuClose();
			}
		}
	}
}
