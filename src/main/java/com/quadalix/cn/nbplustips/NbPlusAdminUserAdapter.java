/*
 * Grid adapter that draws admin users four to a row, in square cells one quarter of the screen
 * wide. The cells are, in order, one per admin from the shared FormDataInfo, one add cell, then
 * blank padding that completes the last row. getCount computes that total and stores it in size,
 * which getView reads to drop the bottom divider on the last row. Avatars load through the shared
 * ImageLoader, and the completion callback finds its target by looking up the callback tag among
 * the grid's views.
 */
package com.quadalix.cn.nbplustips;

import android.content.Context;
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

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.DotLineImg;

class NbPlusAdminUserAdapter extends BaseAdapter{

	private GridView mGridView;
	private Context mContext;
	private FormDataInfo dataInfo;

	private MyLoadListener listener;

	/**
	 * A quarter of the screen width in pixels, for example 1080 gives 270. It sets both sides of
	 * each cell and the lengths of the divider lines.
	 */
	public final int itemWidth;
	public final AbsListView.LayoutParams params;

	public NbPlusAdminUserAdapter(Context context,GridView gv,FormDataInfo dataInfo){
		this.mContext = context;
		this.mGridView = gv;
		this.dataInfo = dataInfo;

		listener = new MyLoadListener();
		int sw = context.getResources().getDisplayMetrics().widthPixels;
		itemWidth = sw/4;
		params = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public int getCount() {
		// admins plus the "add" cell, padded up to full rows of 4
		size = dataInfo.getAdminUserListSize() + 1;
		// Rounds up to whole rows: 5 admins give 6 cells, 6/4 is 1 plus 1 for the remainder, so 2
		// rows and a count of 8. With no admins, 1 cell rounds up to 4.
		size = (size / 4) + (size % 4 != 0 ? 1 : 0);
		size = size * 4;
		return size;
	}

	@Override
	public FormDataInfo.AdminUserInfo getItem(int position) {
		// Valid only for positions below the admin count; getView calls it only there.
		return dataInfo.getAdminUserInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Written by getCount, so getView sees the total from the latest getCount call.
	 */
	private int size;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Layout params and divider sizes are the same for every cell, so they are set once when
		// the view is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_group_info_item,
					null);
			holder.group_item_layout = (FrameLayout) convertView.findViewById(R.id.group_item_layout);
			holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.bottom_line_img = (DotLineImg) convertView.findViewById(R.id.bottom_line_img);
			holder.right_line_img = (DotLineImg) convertView.findViewById(R.id.right_line_img);

			holder.group_item_layout.setLayoutParams(params);
			holder.bottom_line_img.setLineSize(itemWidth, 1);
			holder.right_line_img.setLineSize(1, itemWidth);

			// The delete icon is never shown in this grid.
			convertView.findViewById(R.id.item_delete_image).setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets visibility for both the name and the head image, because a reused view
		// may come from a different kind of position.
		if (position < dataInfo.getAdminUserListSize()) {
			holder.item_head_image.setVisibility(View.VISIBLE);
			holder.group_item_layout.setBackgroundColor(Color.WHITE);
			FormDataInfo.AdminUserInfo info = getItem(position);
			holder.item_name_text.setText(info.getUser_name());
			holder.item_name_text.setVisibility(View.VISIBLE);
			displayImage(holder.item_head_image, info.getUser_pic());
		} else if (position == dataInfo.getAdminUserListSize()) {
			holder.item_head_image.setVisibility(View.VISIBLE);
			holder.group_item_layout.setBackgroundColor(0xfff8f8f8);
			holder.item_name_text.setVisibility(View.GONE);
			holder.item_head_image.setImageResource(R.drawable.add_staff_logo_selecteor);
		} else {
			holder.group_item_layout.setBackgroundColor(Color.WHITE);
			holder.item_name_text.setVisibility(View.GONE);
			holder.item_head_image.setVisibility(View.GONE);
		}
		// Last-row test: with size 8, positions 4 to 7 give size - position of 4 down to 1, so
		// they drop the bottom line.
		if (size - position <= 4) {
			holder.bottom_line_img.setVisibility(View.GONE);
		} else {
			holder.bottom_line_img.setVisibility(View.VISIBLE);
		}
		// Positions 3, 7 and so on end a row and drop the right line.
		if ((position + 1) % 4 == 0) {
			holder.right_line_img.setVisibility(View.GONE);
		} else {
			holder.right_line_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder{
		FrameLayout group_item_layout;
		ImageView item_head_image;
		TextView item_name_text;
		DotLineImg bottom_line_img,right_line_img;
	}

	/**
	 * The url serves as the cache key, the tag and the only uri. The default head image shows
	 * while loading, on failure and for an empty uri.
	 */
	private void displayImage(ImageView item_pic_image,String url){
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{url})
				.build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	class MyLoadListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// A view is updated only if one in the grid still carries this tag; otherwise the
			// bitmap is dropped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,int imageRes) {
			// Shows the bitmap the loader already has, or else the placeholder resource it names.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

	}

}
