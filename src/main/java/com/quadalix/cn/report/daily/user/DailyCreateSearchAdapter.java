/*
 * Fills the search results list. Each row shows a staff id from the owner's list with name,
 * position, avatar, and a mark showing whether the logic's select list holds that id. Rows reuse
 * inflated views through ViewHolder. Avatars load asynchronously through ImageLoader, and
 * SearchDepartListener places the finished bitmaps. The list is kept by reference, so the owner's
 * changes appear once the adapter is refreshed.
 */
package com.quadalix.cn.report.daily.user;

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

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class DailyCreateSearchAdapter extends BaseAdapter {

	/**
	 * Assigned by reference in the constructor; getCount and getView read it directly.
	 */
	private ArrayList<Integer> mList = null;
	private DailyCreateUserLogic mLogic = null;
	private LayoutInflater inflater = null;
	private TeamApplication mApplication = null;
	private SearchDepartListener listener = null;
	/**
	 * Searched by tag when an avatar finishes loading.
	 */
	private ListView mListView = null;

	protected DailyCreateSearchAdapter(Activity mActivity,
			ArrayList<Integer> mList, DailyCreateUserLogic mLogic,
			ListView mListView) {
		this.mList = mList;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		listener = new SearchDepartListener();
	}

	@Override
	public int getCount() {

		return mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView) convertView
					.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView
					.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView
					.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the final row shows the full bottom line; the other rows show the indented
		// separator.
		if (position == (getCount() - 1)) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}

		StaffItem mItem = mApplication.getDepartData().getStaffMap(
				mList.get(position));
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		displayImage(holder.item_pic_image, mItem.getUserUrl());

		// Checks the select list only.
		if(mLogic.getTreeData().containsSelectList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}

		return convertView;
	}

	/**
	 * The url serves as cache key, tag and only source. The default head image shows while
	 * loading, on failure and for an empty url. RGB_565 uses two bytes per pixel instead of
	 * ARGB_8888's four.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
				.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image,
				options, listener);
	}

	private class SearchDepartListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		/**
		 * Looks up the list's view whose tag equals the finished load's tag; when no view carries
		 * it, the bitmap is dropped.
		 */
		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			ImageView imageView = (ImageView) mListView
					.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		/**
		 * Shows a bitmap that is already available, or falls back to the resource id.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

	}

	private class ViewHolder {
		private ImageView item_select_image, item_pic_image, item_margin_line,
				item_bottom_line;
		private TextView item_name_text, item_position_text;
	}
}
