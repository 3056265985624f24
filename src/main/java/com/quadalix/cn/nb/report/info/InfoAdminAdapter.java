/*
 * Shows the report's admin users as a grid of square cells, four per row, padded with blank cells
 * so the last row is full. getCount computes the padded cell count from the report item held by
 * the logic object and stores it in size, which getView later reads to decide which cells lose
 * their bottom divider. Each filled cell looks up its user id in the application's staff data for
 * the name and avatar URL. Avatars go through the shared image loader, and this adapter's listener
 * writes finished bitmaps back into the grid.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.DotLineImg;

import org.talbenor.data.TeamApplication;

public class InfoAdminAdapter extends BaseAdapter {

	private MyNBManagerInfoActivity mManagerInfo;
	private MyNBManagerInfoLogic mLogic;
	private GridView mGridView;
	private TeamApplication mApplication;
	
	private InfoNodeListener listener;
	/**
	 * Side length in pixels of each square cell, a quarter of the screen width; for example, a
	 * 1080 px wide screen gives 270.
	 */
	private int itemWidth;
	private final AbsListView.LayoutParams params;
	/**
	 * Padded cell count from the most recent getCount call; getView reads it, so it is only
	 * current after the grid has asked for the count.
	 */
	private int size;
	
	public InfoAdminAdapter(MyNBManagerInfoActivity mManagerInfo,
			MyNBManagerInfoLogic mLogic, GridView mGridView) {
		this.mManagerInfo = mManagerInfo;
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApplication = (TeamApplication) mManagerInfo.getApplication();
		this.listener = new InfoNodeListener();
		
		int sw = mManagerInfo.getResources().getDisplayMetrics().widthPixels;
		itemWidth = sw / 4;
		params = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		// Rounds the admin count up to whole rows of four and returns the cell count. For example,
		// 5 admins gives 5/4 = 1 plus 1 for the remainder, so 2 rows and 8 cells; 0 admins gives
		// 0, and 8 admins gives 8.
		size = mLogic.getReportItem().getAdminListSize();
		size = size / 4 + ((size % 4 == 0) ? 0 : 1);
		return size *= 4;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mManagerInfo, R.layout.list_group_info_item, null);
			mViewHolder.group_item_layout = (FrameLayout) convertView
					.findViewById(R.id.group_item_layout);
			mViewHolder.item_head_image = (ImageView) convertView
					.findViewById(R.id.item_head_image);
			mViewHolder.item_delete_image = (ImageView) convertView
					.findViewById(R.id.item_delete_image);
			mViewHolder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);
			mViewHolder.bottom_line_img = (DotLineImg) convertView
					.findViewById(R.id.bottom_line_img);
			mViewHolder.right_line_img = (DotLineImg) convertView
					.findViewById(R.id.right_line_img);
			// Cell size, divider lengths and the hidden delete icon are set only when a view is
			// first inflated; recycled views keep these settings.
			mViewHolder.group_item_layout.setLayoutParams(params);
			mViewHolder.bottom_line_img.setLineSize(itemWidth, 1);
			mViewHolder.right_line_img.setLineSize(1, itemWidth);
			mViewHolder.item_delete_image.setVisibility(View.INVISIBLE);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions at or past the real admin count are padding cells. They stay white but hide
		// the name and avatar, so the first branch must show both again when it reuses a padding
		// view.
		if (position < mLogic.getReportItem().getAdminListSize()) {
			mViewHolder.item_head_image.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setVisibility(View.VISIBLE);
			mViewHolder.group_item_layout.setBackgroundColor(Color.WHITE);
			
			int user_id = mLogic.getReportItem().getAdminListItem(position);
			StaffItem item = mApplication.getDepartData().getStaffMap(user_id);
			mViewHolder.item_name_text.setText(item.getUserName());
			displayImage(mViewHolder.item_head_image, item.getUserUrl());
		}else {
			mViewHolder.group_item_layout.setBackgroundColor(Color.WHITE);
			mViewHolder.item_name_text.setVisibility(View.GONE);
			mViewHolder.item_head_image.setVisibility(View.GONE);
		}
		// Cells in the last row drop the bottom divider; with size 8, positions 4 to 7 give 4, 3,
		// 2 and 1, so all four are hidden.
		if (size - position <= 4) {
			mViewHolder.bottom_line_img.setVisibility(View.GONE);
		} else {
			mViewHolder.bottom_line_img.setVisibility(View.VISIBLE);
		}
		// The fourth cell of each row (positions 3, 7, 11, and so on) drops the right divider.
		if ((position + 1) % 4 == 0) {
			mViewHolder.right_line_img.setVisibility(View.GONE);
		} else {
			mViewHolder.right_line_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		// The URL serves as the cache key, the tag and the only URI; the default head image covers
		// a failed load, an empty URI and the wait before loading.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options,listener);
	}
	
	private class InfoNodeListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Finds the view in the grid whose tag equals the finished image's tag; if no view has
			// that tag, the bitmap is not applied.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Falls back to the given drawable resource when no bitmap is supplied.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}
	}
	
	private class ViewHolder {
		FrameLayout group_item_layout;
		ImageView item_head_image;
		ImageView item_delete_image;
		TextView item_name_text;
		DotLineImg bottom_line_img;
		DotLineImg right_line_img;
	}

}
