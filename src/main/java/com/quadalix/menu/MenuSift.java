/*
 * Shows a full-width drop-down list under a parent view: selectable name rows followed by optional
 * search rows, at most six rows tall before it scrolls. Opening it shows the shadow view, flips
 * the arrow and calls OnSiftMenuOpen. Every dismissal goes through SiftMenuListener.onDismiss,
 * which undoes those steps and calls OnSiftMenuClose. The shared field index marks the checked
 * name row: showMenu(int) or a tap on a name row sets it, and MyAdapter.getView reads it to show
 * the check image. A tap on a search row reports its offset within the search array and leaves
 * index as it was.
 */
package com.quadalix.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.log.TeamLog;
import org.talbenor.logic.PictureLogic;

public class MenuSift{
	
	
	private Context context;
	private PopupWindow window;

	/**
	 * The view the popup drops down under.
	 */
	private View parent;
	/**
	 * Optional overlay; it is visible only while the popup is open.
	 */
	private View shadowView;
	private View arrowImg;
	
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * One instance handles both list item clicks and popup dismissal.
	 */
	private SiftMenuListener listener;
	private OnMenuSiftListener callBack;
	
	private String menuTag;
	/**
	 * Position among the name rows only, never a search row; it starts at 0, so the first name is
	 * checked until something else is chosen.
	 */
	private int index = 0;
	
	/**
	 * Resolves each string resource id to text, then shares initMenu with the String[]
	 * constructor.
	 */
	public MenuSift(Context context, 
			View parent, View shadowView, View arrowImg,
			int[] name, OnMenuSiftListener siftMenuListener, String tag, String[] search) {
		Resources resources = context.getResources();
		String[] names = new String[name.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = resources.getString(name[i]);
		}
		initMenu(context, parent, shadowView, arrowImg, names, siftMenuListener, tag, search);
	}
	
	public MenuSift(Context context, 
			View parent, View shadowView, View arrowImg,
			String[] name, OnMenuSiftListener siftMenuListener, String tag, String[] search){
		 initMenu(context, parent, shadowView, arrowImg, name, siftMenuListener, tag, search);
	}
	
	private void initMenu(Context context, View parent, View shadowView, View arrow,
			String[] name, OnMenuSiftListener siftMenuListener, String tag, String[] search){
		this.context = context;
		this.parent = parent;
		this.shadowView = shadowView;
		this.arrowImg = arrow;
		this.callBack = siftMenuListener;
		this.menuTag = tag;
		// The listener must exist before initView, because initView registers it on the ListView.
		listener = new SiftMenuListener();
		int itemHeight = new PictureLogic().dip2px(context, 45);
		// Height counts names plus search entries, capped at six rows; e.g. 4 names and 3 search
		// items give 7, capped to 6, so the height is 6 × itemHeight and the seventh row is
		// reached by scrolling.
		int maxNum = name.length;
		maxNum += search == null ? 0 : search.length;
		maxNum = maxNum > 6 ? 6 : maxNum;
		int height = maxNum * itemHeight;
		View layout = initView(name, search, height);
		// Width -1 is MATCH_PARENT, so the popup spans the full width.
		window = new PopupWindow(layout, -1, height);
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(layout);
		window.setOnDismissListener(listener);
		layout.setFocusableInTouchMode(true);
	}

	private View initView(String[] names, String[] search, int height) {
		FrameLayout frame = new FrameLayout(context);
		LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		frame.setLayoutParams(frameParams);
		listView = new ListView(context);
		// Fading edges, overscroll glow and list dividers are turned off; each row draws its own
		// bottom line in inflateView.
		listView.setFadingEdgeLength(0);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setCacheColorHint(0x00000000);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(listParams);
		listView.setOnItemClickListener(listener);
		frame.addView(listView);
		adapter = new MyAdapter(names, search);
		this.listView.setAdapter(adapter);
		return frame;
	}

	/**
	 * Builds one row: a full-width text view with a click selector, a check image aligned right
	 * and hidden at first, and a 1-pixel grey line at the bottom. The Res ids let getView find the
	 * children again.
	 */
	private View inflateView(Context mContext) {
		PictureLogic pl = new PictureLogic();
		int itemHeight = pl.dip2px(mContext, 45);
		int margin = pl.dip2px(mContext, 11);
		FrameLayout layout = new FrameLayout(mContext);
		LayoutParams params = new LayoutParams(-1, itemHeight);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView textView  = new TextView(mContext);
		textView.setId(Res.item_text_id);
		textView.setBackgroundResource(R.drawable.item_click_selector);
		textView.setTextColor(0xff575757);
		textView.setTextSize(15);
		textView.setPadding(margin, 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(params);
		textView.setCompoundDrawablePadding(pl.dip2px(mContext, 5));
		layout.addView(textView);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.rightMargin = margin;
		ImageView flagImgs = new ImageView(mContext);
		flagImgs.setId(Res.item_flag_id);
		flagImgs.setImageResource(R.drawable.selected_logo_2);
		flagImgs.setVisibility(View.INVISIBLE);
		flagImgs.setLayoutParams(params);
		layout.addView(flagImgs);
		params = new LayoutParams(-1, 1);
		params.gravity = Gravity.BOTTOM;
		ImageView view = new ImageView(mContext);
		view.setBackgroundColor(0xffdddddd);
		view.setLayoutParams(params);
		layout.addView(view);
		return layout;
	}
	
	/**
	 * Moves the checked row to start before showing; this has no effect while the window is null.
	 */
	public void showMenu(int start){
		if(window != null){
			index = start;
			showMenu();
		}
	}
	
	public void showMenu(){
		if(window != null){
			// The list is scrolled to the checked row, and notifyDataSetChanged reruns getView so
			// the check image follows the current index.
			listView.setSelection(index);
			adapter.notifyDataSetChanged();
			window.setAnimationStyle(R.style.AnimationPreview2);
			window.setFocusable(true);
			window.update();
			window.showAsDropDown(parent, 0, 1);
			if(shadowView != null){
				shadowView.setVisibility(View.VISIBLE);
			}
			if(arrowImg != null){
				// Rotates the arrow half a turn about its own center; fillAfter keeps it flipped
				// until onDismiss plays the reverse rotation back to 0.
				RotateAnimation ra = new RotateAnimation(0f, -180f, 
						RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(300);
				ra.setFillAfter(true);
				arrowImg.startAnimation(ra);
			}
			if(callBack != null){
				callBack.OnSiftMenuOpen(menuTag);
			}
		}
	}

	/**
	 * Replaces only the name rows; the search entries stay, and setItemNames also resizes the
	 * window.
	 */
	public void updateText(String[] names){
		adapter.setItemNames(names);
		adapter.notifyDataSetChanged();
	}
	

	private void dismissMenu(){
		if(window != null){
			window.dismiss();
		}
	}
	
	class MyAdapter extends BaseAdapter{
		
		private String[] itemNames;
		private String[] searchItems;
		
		public MyAdapter(String[] itemNames, String[] searchItems) {
			this.itemNames = itemNames;
			this.searchItems = searchItems;
		}
		
		/**
		 * Repeats the capped height calculation from initMenu for the new name count and sets it
		 * on the window.
		 */
		public void setItemNames(String[] itemNames) {
			this.itemNames = itemNames;
			PictureLogic pl = new PictureLogic();
			int itemHeight = pl.dip2px(context, 45);
			int maxNum = itemNames.length;
			maxNum += searchItems == null ? 0 : searchItems.length;
			maxNum = maxNum > 6 ? 6 : maxNum;
			int height = maxNum * itemHeight;
			window.setHeight(height);
		}
		
		public String[] getItemNames() {
			return itemNames;
		}

		@Override
		public int getCount() {
			return itemNames.length + (searchItems == null ? 0 : searchItems.length);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflateView(context);
				holder.item_text = (TextView) convertView.findViewById(Res.item_text_id);
				holder.item_flag = (ImageView) convertView.findViewById(Res.item_flag_id);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Name row: the check image shows only when position equals index, and the icon is
			// cleared because a recycled view may have been a search row.
			if (position < itemNames.length) {
				TeamLog.showErrorLog("", "itemNames:"+ itemNames[position]);
				holder.item_text.setText(itemNames[position]);
				if (position == index) {
					holder.item_flag.setVisibility(View.VISIBLE);
				}else{
					holder.item_flag.setVisibility(View.INVISIBLE);
				}
				holder.item_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else{
				// Search row: the offset into the search array is position minus the name count;
				// e.g. with 3 names, position 4 shows searchItems[1] with the search icon.
				holder.item_flag.setVisibility(View.INVISIBLE);
				holder.item_text.setText(searchItems[position - itemNames.length]);
				holder.item_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_logo_2, 0, 0, 0);
			}
			return convertView;
		}
		
	}
	
	static class Res {
		
		static final int item_flag_id = 985762;
		static final int item_text_id = 985761;
		
	}
	
	/**
	 * Caches a row's text and check image so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView item_text;
		ImageView item_flag;
	}
	
	class SiftMenuListener implements PopupWindow.OnDismissListener, 
		OnItemClickListener{

		@Override
		public void onDismiss() {
			// Undoes what showMenu did: hides the shadow, turns the arrow back and notifies the
			// listener.
			if(shadowView != null){
				shadowView.setVisibility(View.GONE);
			}
			if(arrowImg != null){
				RotateAnimation ra = new RotateAnimation(-180f, 0f, 
						RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(300);
				arrowImg.startAnimation(ra);
			}
			if(callBack != null){
				callBack.OnSiftMenuClose(menuTag);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Dismissal is posted 100 ms later, so the callback and the check update below run
			// while the popup is still showing.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissMenu();
				}
			}, 100);
			// The split point between name and search rows; e.g. with 3 names, position 2 gives
			// OnSiftMenuSeletcted(tag, 2) and position 4 gives OnSiftMenuSearchSeletcted(tag, 1).
			int length = ((MyAdapter)parent.getAdapter()).getItemNames().length;
			if(callBack != null){
				if (position < length) {
					callBack.OnSiftMenuSeletcted(menuTag, position);
				}else{
					callBack.OnSiftMenuSearchSeletcted(menuTag, position-length);
				}
			}
			
			// Only a name row moves the check mark; a search tap leaves index unchanged.
			if (position< length) {	
				index = position;
				adapter.notifyDataSetChanged();
			}
		}
		
	}
}
