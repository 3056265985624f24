/*
 * Drives an inline dropdown label picker. A container and a triangle marker are shown or hidden
 * with animations while an arrow rotates 90 degrees, and a grid inside lists the labels from a
 * shared LebelManager. onShow(false) toggles the panel, and onShow(true) only refreshes a panel
 * that is already open. Each open or refresh resizes the container to fit at most three rows.
 * Tapping a label closes the panel and reports its position, its text and whether it is the last
 * item to the LebelSelecteListener.
 */
package com.quadalix.cn.lebelmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;

public class LebelPopup {
	
	private Context context;
	private LebelSelecteListener selecteListener;
	private ImageView triangleLine;
	private LinearLayout lebelContainer;
	private ImageView arrowImg;
	private boolean isShow;
	private LebelManager manager;
	
	private PictureLogic mPicLogic;
	private LebelAdapter lebelAdapter;
	/**
	 * Pixel height of every grid cell, derived from itemHeightDip in the constructor.
	 */
	private final int itemHeight;
	private final int itemHeightDip = 34;
	/**
	 * rowMax is used as the number of labels per row, and clusMax as the most rows the container
	 * grows to.
	 */
	private final int rowMax = 3;
	private final int clusMax = 3;
	
	public LebelPopup(Context context, LebelSelecteListener selecteListener, ImageView triangleLine,
			LinearLayout lebelContainer, GridView lebelGrid, ImageView arrowImg, LebelManager manager){
		this.context = context;
		this.selecteListener = selecteListener;
		this.triangleLine = triangleLine;
		this.lebelContainer = lebelContainer;
		this.arrowImg = arrowImg;
		this.manager = manager;
		
		mPicLogic = new PictureLogic();
		itemHeight = mPicLogic.dip2px(context, itemHeightDip);
		lebelAdapter = new LebelAdapter();
		lebelGrid.setAdapter(lebelAdapter);
	}
	
	/**
	 * isUpdate false: close if open, otherwise open. isUpdate true: refresh and resize only if
	 * already open, otherwise do nothing.
	 */
	public void onShow(boolean isUpdate){
		if(!isUpdate){
			if(isShow){
				onDismiss();
				return;
			}
		}else{
			if(!isShow){
				return;
			}
		}
		
		if(isShow && !isUpdate){
			onDismiss();
		}else{
			lebelAdapter.notifyDataSetChanged();
			if(!isShow){
				triangleLine.setVisibility(View.VISIBLE);
				lebelContainer.setVisibility(View.VISIBLE);

				// setFillAfter keeps the arrow at 90 degrees after opening; the closing rotation
				// in onDismiss has no fill, so the arrow ends unrotated.
				RotateAnimation ra = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		  		ra.setDuration(200);
		  		ra.setFillAfter(true);

		  		arrowImg.startAnimation(ra);

				Animation ta = AnimationUtils.loadAnimation(context, R.anim.top_in_150);
				lebelContainer.startAnimation(ta);
			}
			// Example: 7 labels give 7/3 = 2 rows plus 1 for the remainder = 3 rows; 11 labels
			// give 4 rows, capped to 3. Either way the height comes from 3*34 + 4*11 = 146 dip.
			// With no labels, the height is 11 dip.
			int count = lebelAdapter.getCount();
			int clus = count / rowMax;
			if(count % rowMax != 0){
				clus ++;
			}
			if(clus > clusMax){
				clus = clusMax;
			}
			int h = mPicLogic.dip2px(context, clus * itemHeightDip + (clus + 1) * 11);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lebelContainer.getLayoutParams();
			params.height = h;
			lebelContainer.setLayoutParams(params);
			isShow = true;
		}
	}
	
	private void onDismiss(){
		RotateAnimation ra = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(200);

		arrowImg.startAnimation(ra);
		
		Animation ta = AnimationUtils.loadAnimation(context, R.anim.top_out_150);
		// The views are hidden only when the slide-out animation ends, so the animation stays
		// visible while it plays.
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				triangleLine.setVisibility(View.GONE);
				lebelContainer.setVisibility(View.GONE);
			}
		});
		lebelContainer.startAnimation(ta);
		// The flag flips at once, before the animation ends, so the next onShow(false) opens
		// again.
		isShow = false;
	}
	
	private void onItemClick(int position){
		onDismiss();
		if(selecteListener != null){
			// isLast is true only for the final grid position.
			selecteListener.onLebelSelected(position, manager.getLebelStr(position), position == lebelAdapter.getCount() - 1);
		}
	}
	
	private class LebelAdapter extends BaseAdapter{
		
		private final LinearLayout.LayoutParams params;
		
		public LebelAdapter(){
			// Three columns share the screen width minus a fixed 44-dip margin. For example, a
			// 1080-px width with a 132-px margin gives cells 316 px wide.
			int space = mPicLogic.dip2px(context, 44);
			int sw = context.getResources().getDisplayMetrics().widthPixels;
			int itemWidth = (sw - space) / 3;
			params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		}

		@Override
		public int getCount() {
			return manager.getLebelSize();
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
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.popup_report_lebel_item, null);
				holder.lebelText = (TextView)convertView.findViewById(R.id.lebel_content);
				holder.lebelText.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// A new listener is set on every bind because recycled views can show a different
			// position each time.
			holder.lebelText.setOnClickListener(new MyListener(position));
			holder.lebelText.setText(manager.getLebelStr(position));
			return convertView;
		}
		
		private class ViewHolder{
			TextView lebelText;
		}
		
		private class MyListener implements View.OnClickListener{

			private int position;
			
			public MyListener(int position){
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				onItemClick(position);
			}
			
		}
		
	}
	
	public interface LebelSelecteListener{
		void onLebelSelected(int position, String lebel, boolean isLast);
	}

}
