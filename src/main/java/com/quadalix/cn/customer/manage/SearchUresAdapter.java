/*
 * Lists SearchManageLogic's search results as staff rows with avatar, name, position and a
 * selected mark. Each row looks up its StaffItem by id through the application's department data,
 * and avatars load asynchronously through ImageLoader, with SearchDepartListener placing the
 * finished bitmap. The count follows the live search list, which the logic changes before calling
 * the activity's onNotifySearchDataSetChanged.
 */
package com.quadalix.cn.customer.manage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class SearchUresAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private SearchManageLogic mLogic;
	private SearchDepartListener listener;
	private ListView mListView;

	public SearchUresAdapter(Activity mActivity, SearchManageLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;

		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		listener = new SearchDepartListener();
	}

	@Override
	public int getCount() {

		return mLogic.getSearchList().size();
	}

	/**
	 * Rows aren't exposed as items: getItem is always null and getItemId always 0, so callers work
	 * from the position.
	 */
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
		// Row views are reused; the holder kept in the view's tag spares repeated findViewById
		// calls.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);

			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the bottom line; every other row shows the margin line instead.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}

		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getSearchList().get(position));

		holder.item_position_text.setVisibility(View.VISIBLE);

		holder.item_name_text.setText(mItem.getUserName());

		holder.item_position_text.setText(mItem.getUserPosition());

		displayImage(holder.item_pic_image, mItem.getUserUrl());

		// The selected mark follows SearchManageLogic's user_id, so a redraw after a pick moves
		// it.
		if (mItem.getUserId() == mLogic.getUser_id()) {
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}

		return convertView;
	}

	/**
	 * The url serves as cache key, tag and only uri; the default head image is shown while
	 * loading, on failure and for an empty url, and bitmaps are decoded as RGB_565 with disk
	 * caching.
	 */
	private void displayImage(ImageView item_pic_image, String url) {

		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url })
				.build();

		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default).showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	class SearchDepartListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Finds the view by the loading tag instead of holding a reference; if no view in the
			// list carries that tag now, as when the row was reused for another url, the bitmap is
			// dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Shows a ready bitmap when one is given, otherwise the given drawable resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

	}

	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
