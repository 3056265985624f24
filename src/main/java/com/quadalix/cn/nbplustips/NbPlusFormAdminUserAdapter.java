/*
 * Fills a four-column grid with square cells, one per admin user in a FormDataInfo. The cell count
 * is rounded up to whole rows, and the extra cells are drawn blank. getCount stores the padded
 * count in size, and getView uses it to find the last row, so a grid must call getCount before
 * getView. Avatars load through ImageLoader, and MyLoadListener puts each finished bitmap into
 * whichever view in the grid has a tag equal to the image key.
 */
package com.quadalix.cn.nbplustips;

import android.content.Context;
import android.graphics.Bitmap;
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

class NbPlusFormAdminUserAdapter extends BaseAdapter {

	/**
	 * Padded cell count written by getCount; getView reads it, so it is stale until the grid first
	 * asks for the count.
	 */
	private int size;
	public final int itemWidth;
	public final AbsListView.LayoutParams params;

	private Context mContext;
	private MyLoadListener listener;
	private FormDataInfo dataInfo;
	private GridView gridView;

	public NbPlusFormAdminUserAdapter(Context mContext, FormDataInfo dataInfo, GridView gridView) {
		this.mContext = mContext;
		this.dataInfo = dataInfo;
		this.gridView = gridView;
		int sw = mContext.getResources().getDisplayMetrics().widthPixels;
		// Each cell is a quarter of the screen width. On a 1080-pixel screen it is 270 by 270, and
		// the dotted borders span those 270 pixels.
		itemWidth = sw / 4;
		params = new AbsListView.LayoutParams(itemWidth, itemWidth);
		listener = new MyLoadListener();
	}

	@Override
	public int getCount() {
		size = dataInfo.getAdminUserListSize();
		// Rounds the user count up to whole rows of four. Five users give 5/4+1 = 2 rows, which is
		// 8 cells, and zero users give 0 cells.
		if (size % 4 == 0) {
			size = size / 4;
		} else {
			size = size / 4 + 1;
		}
		size = size * 4;
		return size;
	}

	@Override
	public FormDataInfo.AdminUserInfo getItem(int position) {
		// Valid only below the real user count; getView never calls it for a padding cell.
		return dataInfo.getAdminUserInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_group_info_item, null);
			holder.group_item_layout = (FrameLayout) convertView.findViewById(R.id.group_item_layout);
			holder.item_head_image = (ImageView) convertView.findViewById(R.id.item_head_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.bottom_line_img = (DotLineImg) convertView.findViewById(R.id.bottom_line_img);
			holder.right_line_img = (DotLineImg) convertView.findViewById(R.id.right_line_img);

			holder.group_item_layout.setLayoutParams(params);
			holder.bottom_line_img.setLineSize(itemWidth, 1);
			holder.right_line_img.setLineSize(1, itemWidth);
			// The delete icon is hidden; INVISIBLE rather than GONE keeps the space it takes in
			// the layout.
			convertView.findViewById(R.id.item_delete_image).setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last four cells have no bottom border. With 8 cells, positions 4 to 7 hide it.
		if (size - position <= 4) {
			holder.bottom_line_img.setVisibility(View.GONE);
		} else {
			holder.bottom_line_img.setVisibility(View.VISIBLE);
		}
		// Every fourth cell ends a row and has no right border, so positions 3 and 7 hide it.
		if ((position + 1) % 4 == 0) {
			holder.right_line_img.setVisibility(View.GONE);
		} else {
			holder.right_line_img.setVisibility(View.VISIBLE);
		}
		// Recycled cells can hold a user, so both branches reset name and image visibility. Cells
		// past the real count are blank.
		if (position < dataInfo.getAdminUserListSize()) {

			holder.item_head_image.setVisibility(View.VISIBLE);
			holder.group_item_layout.setBackgroundColor(0xffffffff);
			FormDataInfo.AdminUserInfo info = getItem(position);
			holder.item_name_text.setText(info.getUser_name());
			holder.item_name_text.setVisibility(View.VISIBLE);
			displayImage(holder.item_head_image, info.getUser_pic());

		} else {
			holder.group_item_layout.setBackgroundColor(0xffffffff);
			holder.item_name_text.setVisibility(View.GONE);
			holder.item_head_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		FrameLayout group_item_layout;
		ImageView item_head_image;
		TextView item_name_text;
		DotLineImg bottom_line_img;
		DotLineImg right_line_img;
	}

	private void displayImage(ImageView picImage, String picUrl) {
		DisplayImageOptions options;
		DisplayImageData data;

		// The URL serves as the key, the tag and the only URI, so onLoadingComplete can find the
		// target view by that URL.
		data = new DisplayImageData.Builder().setKey(picUrl).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(picUrl).setUri(new String[] { picUrl }).build();
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default).showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, picImage, options, listener);
	}

	class MyLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// Looks up the grid view whose tag equals the loaded key. If no view has it,
			// findViewWithTag returns null and the bitmap is dropped.
			ImageView imageView = (ImageView) gridView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the bitmap the loader supplies when there is one, and otherwise falls back to
			// the given resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {

		}
	}

}
