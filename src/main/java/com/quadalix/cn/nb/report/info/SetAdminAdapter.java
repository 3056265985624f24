/*
 * Shows a form's administrators in a grid four cells wide, where each cell is a square a quarter
 * of the screen width. getCount pads the admins plus one add cell up to a multiple of four and
 * stores the total in size, which getView then uses to choose which divider lines to show. Cells
 * below the admin count show an avatar and a name, the cell at the admin count shows the add icon,
 * and the rest are blank. Avatars load through ImageLoader with the URL as the tag, and finished
 * loads are placed by finding that tag in the grid.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.Bitmap;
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

public class SetAdminAdapter extends BaseAdapter {

	private MyNBManagerSetActivity mManagerSet;

	private MyNBManagerSetLogic mLogic;

	private final AbsListView.LayoutParams params;

	private TeamApplication mApplication;

	private GridView mGridView;

	private InfoNodeListener listener;

	/**
	 * size is written by getCount and read by getView; itemWidth is fixed in the constructor.
	 */
	private int size, itemWidth;

	public SetAdminAdapter(MyNBManagerSetActivity mManagerISet, MyNBManagerSetLogic mLogic, GridView mGridView) {
		this.mManagerSet = mManagerISet;
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		mApplication = (TeamApplication) mManagerISet.getApplication();
		listener = new InfoNodeListener();
		int sw = mManagerISet.getResources().getDisplayMetrics().widthPixels;
		// Integer division, so a 1080 px screen gives 270 px cells and any remainder pixels go
		// unused.
		itemWidth = sw / 4;
		params = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		// admins plus the add cell, padded up to full rows of four
		size = mLogic.getReportItem().getAdminListSize() + 1;
		// For example, 5 admins give 6, then 1 + 1 = 2 rows, so 8 cells: positions 0–4 are admins,
		// 5 is the add cell, and 6–7 are blank. With no admins, 1 rounds up to 4.
		size = size / 4 + (size % 4 == 0 ? 0 : 1);
		size *= 4;
		return size;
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

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mManagerSet, R.layout.list_group_info_item, null);
			mViewHolder.group_item_layout = (FrameLayout) convertView.findViewById(R.id.group_item_layout);
			mViewHolder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.bottom_line_img = (DotLineImg) convertView.findViewById(R.id.bottom_line_img);
			mViewHolder.right_line_img = (DotLineImg) convertView.findViewById(R.id.right_line_img);
			mViewHolder.group_item_layout.setLayoutParams(params);
			// The dotted lines match the cell edge: a horizontal line along the bottom and a
			// vertical line on the right.
			mViewHolder.bottom_line_img.setLineSize(itemWidth, 1);
			mViewHolder.right_line_img.setLineSize(1, itemWidth);
			// The delete icon is hidden once, at creation, for every cell in this grid.
			convertView.findViewById(R.id.item_delete_image).setVisibility(View.INVISIBLE);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Admin cell: the avatar and name are both reset, because a recycled view may have come
		// from a blank cell.
		if (position < mLogic.getReportItem().getAdminListSize()) {
			mViewHolder.item_head_image.setVisibility(View.VISIBLE);
			mViewHolder.group_item_layout.setBackgroundColor(0xffffffff);
			int user_id = mLogic.getReportItem().getAdminListItem(position);
			// The staff entry is looked up in the application's department data by user id.
			StaffItem item = mApplication.getDepartData().getStaffMap(user_id);
			displayImage(mViewHolder.item_head_image, item.getUserUrl());
			mViewHolder.item_name_text.setText(item.getUserName());
			mViewHolder.item_name_text.setVisibility(View.VISIBLE);
		} else if (position == mLogic.getReportItem().getAdminListSize()) {
			mViewHolder.item_head_image.setVisibility(View.VISIBLE);
			mViewHolder.group_item_layout.setBackgroundColor(0xfff8f8f8);
			mViewHolder.item_name_text.setVisibility(View.GONE);
			mViewHolder.item_head_image.setImageResource(R.drawable.add_staff_logo_selecteor);
		} else {
			mViewHolder.group_item_layout.setBackgroundColor(0xffffffff);
			mViewHolder.item_name_text.setVisibility(View.GONE);
			mViewHolder.item_head_image.setVisibility(View.GONE);
		}
		// Cells in the last row have no bottom line; with size 8, positions 4–7 lose it.
		if (size - position <= 4) {
			mViewHolder.bottom_line_img.setVisibility(View.GONE);
		} else {
			mViewHolder.bottom_line_img.setVisibility(View.VISIBLE);
		}
		// The rightmost column (positions 3, 7, …) has no right line.
		if ((position + 1) % 4 == 0) {
			mViewHolder.right_line_img.setVisibility(View.GONE);
		} else {
			mViewHolder.right_line_img.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		private FrameLayout group_item_layout;
		private ImageView item_head_image;
		private TextView item_name_text;
		private DotLineImg bottom_line_img;
		private DotLineImg right_line_img;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// The URL serves as cache key, tag and the only URI; the tag is what onLoadingComplete
		// uses to find the view.
		DisplayImageData mImageData = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url }).build();
		// RGB_565 stores each pixel in 2 bytes with no alpha. The default head shows while
		// loading, on failure and for an empty URL.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(mImageData, item_pic_image, mOptions, listener);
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
			// If no view in the grid has this tag, for example after it scrolled away, the bitmap
			// is dropped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the bitmap the loader supplies, or the resource id when the bitmap is null.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String progress, int offset, int downSize) {
		}
	}

}
