/*
 * Lists the users matching the current search on the track manage screen. Each row's user id comes
 * from the logic's search list and is resolved at bind time to a StaffItem through the
 * application's department data. The row shows name, position, avatar and a selected mark when the
 * id equals the logic's current user id. Avatars load asynchronously through ImageLoader. The
 * inner listener finds the row by the url tag when loading finishes, so a row recycled for another
 * user does not receive a stale picture.
 */
package com.quadalix.cn.track.manage;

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

class SearchUrseAdapter extends BaseAdapter {

	private TrackManageLogic mLogic;
	private ListView mListView;
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	
	private MyListener listener;

	/**
	 * The activity is used for inflation and its application is cast to TeamApplication. The list
	 * view is kept so image callbacks can find rows by tag.
	 */
	protected SearchUrseAdapter(TrackManageActivity mSign, TrackManageLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mSign);
		mApplication = (TeamApplication) mSign.getApplication();
		
		listener = new MyListener();
	}

	@Override
	public int getCount() {
		// The count follows the logic's search list directly, so the activity must notify this
		// adapter after that list changes.
		return mLogic.getSearchList().size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; clicks are resolved by position in the logic.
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
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);

			mViewHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			mViewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the full bottom line and the others show the margin line; with 3
		// results, position 2 gets the bottom line.
		if (position == getCount() - 1) {
			mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mViewHolder.item_margin_line.setVisibility(View.GONE);
		} else {
			mViewHolder.item_bottom_line.setVisibility(View.GONE);
			mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
		}
		// The search list holds user ids, not staff objects; each id is looked up in the
		// department data on every bind.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getSearchList().get(position));

		mViewHolder.item_select_image.setVisibility(View.VISIBLE);
		// The selected mark is reset on every bind because recycled rows keep the image of the
		// user shown before.
		if (mItem.getUserId() == mLogic.getUserId()) {
			mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		mViewHolder.item_position_text.setVisibility(View.VISIBLE);
		mViewHolder.item_name_text.setText(mItem.getUserName());
		mViewHolder.item_position_text.setText(mItem.getUserPosition());
		displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());
		return convertView;
	}
	
	/**
	 * The url serves as cache key, tag and the only uri. The default head image is shown while
	 * loading, on failure and for an empty url. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class MyListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The view is looked up by tag rather than kept, because the row may have been rebound
			// while the image loaded; if no view carries the tag, the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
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
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		ImageView item_margin_line;
		ImageView item_bottom_line;
		TextView item_name_text;
		TextView item_position_text;
	}
}
