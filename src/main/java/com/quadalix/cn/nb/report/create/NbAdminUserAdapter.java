/*
 * Feeds a four-column grid of report administrators: one cell per user id with avatar and name,
 * then an add cell, then blank cells filling the last row. Cells are square, a quarter of the
 * screen width, with dotted bottom and right borders except on the last row and last column.
 * getCount stores the padded cell count in size, which getView reads to find the last row, so
 * getView relies on getCount having run first. Avatars load through the shared ImageLoader, and
 * GroupInfoListener puts finished bitmaps into the matching grid view.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class NbAdminUserAdapter extends BaseAdapter {

	private Context mContext;
	private GroupInfoListener listener;
	/**
	 * Padded cell count, written by getCount and read by getView.
	 */
	private int size;

	public final AbsListView.LayoutParams params;
	public final int itemWidth;

	//员工信息获取类
	private TeamApplication ta;
	//报表管理员id列表
	private ArrayList<Integer> adminUserList;
	/**
	 * Used only to find an avatar view by tag when an image finishes loading.
	 */
	private GridView mGridView;

	public NbAdminUserAdapter(Context context, GridView mGridView, ArrayList<Integer> adminUserList) {
		mContext = context;
		this.mGridView = mGridView;
		this.adminUserList = adminUserList;
		ta = (TeamApplication) mContext.getApplicationContext();
		listener = new GroupInfoListener();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width is split into four columns, so on a 1080-pixel-wide screen each cell is 270 by
		// 270.
		int sw = dm.widthPixels, num = 4;
		itemWidth = sw / num;
		params = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		//size为成员数量 + 1(+号按钮)，补齐到整行
		size = adminUserList.size() + 1;
		// Rounds up to full rows: three users give size 4, which stays at 4 cells; four users give
		// size 5, which becomes 2 rows and 8 cells.
		int line = size / 4;
		if(size %4 !=0){
			line++;
		}
		size = line *4;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_group_info_item, null);
			holder.group_item_layout = (FrameLayout) convertView.findViewById(R.id.group_item_layout);
			holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.bottom_line_img = (DotLineImg) convertView.findViewById(R.id.bottom_line_img);
			holder.right_line_img = (DotLineImg) convertView.findViewById(R.id.right_line_img);
			// Size and border lengths are set only when a cell is first inflated, since every
			// recycled cell has the same square size.
			holder.group_item_layout.setLayoutParams(params);
			holder.bottom_line_img.setLineSize(itemWidth, 1);
			holder.right_line_img.setLineSize(1, itemWidth);
			// The delete badge of the shared item layout is hidden in every cell of this grid.
			convertView.findViewById(R.id.item_delete_image).setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets visibility and background itself, because a recycled cell may still
		// show the state of another position.
		if (position < adminUserList.size()) {
			//显示用户头像
			holder.item_head_image.setVisibility(View.VISIBLE);
			holder.group_item_layout.setBackgroundColor(0xffffffff);
			int user_id = adminUserList.get(position);
			// Each id in the list is looked up in the staff data, which supplies the avatar URL
			// and the name for the cell.
			StaffItem item = ta.getDepartData().getStaffMap(user_id);
			displayImage(holder.item_head_image, item.getUserUrl());
			holder.item_name_text.setText(item.getUserName());
			holder.item_name_text.setVisibility(View.VISIBLE);
		} else if (position == adminUserList.size()) {
			//显示+号按钮
			holder.item_head_image.setVisibility(View.VISIBLE);
			holder.group_item_layout.setBackgroundColor(0xfff8f8f8);
			holder.item_name_text.setVisibility(View.GONE);
			holder.item_head_image.setImageResource(R.drawable.add_staff_logo_selecteor);
		}else{
			//不显示
			holder.group_item_layout.setBackgroundColor(0xffffffff);
			holder.item_name_text.setVisibility(View.GONE);
			holder.item_head_image.setVisibility(View.GONE);
		}
		//最后一行不显示下边线，每行最后一项不显示右边线
		if(size -position <= 4){
			holder.bottom_line_img.setVisibility(View.GONE);
		}else{
			holder.bottom_line_img.setVisibility(View.VISIBLE);
		}
		if((position+1)%4 == 0){
			holder.right_line_img.setVisibility(View.GONE);
		}else{
			holder.right_line_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 加载图片
	 * @param item_pic_image
	 * @param url
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		// The URL serves as cache key, tag and sole URI; RGB_565 uses half the memory per pixel of
		// ARGB_8888, and the default head image covers loading, empty URLs and failures.
		DisplayImageData displayImageData = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url).setUri(new String[] { url }).build();

		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default).showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(displayImageData, item_pic_image, displayImageOptions, listener);
	}
	class GroupInfoListener implements ImageLoadingListener{

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Only a view in the grid whose tag equals the returned tag gets the bitmap; when none
			// is found the result is discarded.
			ImageView imageView = (ImageView) mGridView
					.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int progress, int total) {

		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int type) {
			// A ready bitmap is used when given; otherwise type is treated as a drawable resource
			// id.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(type);
			}
		}

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

	}
	class ViewHolder{
		FrameLayout group_item_layout;
		ImageView item_head_image;
		//人名
		TextView item_name_text;
		//下边线
		DotLineImg bottom_line_img;
		//右边线
		DotLineImg right_line_img;
	}
}
