/*
 * Renders search results. The count and each row come straight from the logic's search list, and
 * each id is looked up in the department data for its name, position and avatar. The selection
 * icon reads the logic's TreeData, so the adapter has to be notified whenever the logic changes
 * the sets. Avatars load through ImageLoader, and finished bitmaps are matched back to a view in
 * the list by tag.
 */
package com.quadalix.cn.user.select;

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

public class UserSelectSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private UserSelectLogic mLogic;

	private TeamApplication ta;

	private ListView mListView;

	private SearchDepartListener listener;

	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	public UserSelectSearchAdapter(Activity mActivity, UserSelectLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity);
		ta = (TeamApplication) mActivity.getApplication();
		listener = new SearchDepartListener();
	}

	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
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
		// Inflates the row and caches its views in a ViewHolder on the first call; recycled rows
		// reuse the holder stored in their tag.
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

		// The last row shows the full-width bottom line and every other row shows the inset margin
		// line.
		if (position == this.getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}

		int UserId = mLogic.getSearchList().get(position);
		StaffItem mItem = ta.getDepartData().getStaffMap(UserId);

		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());

		displayImage(holder.item_pic_image, mItem.getUserUrl());

		// Optional is checked before selected, matching isStaffSelect in the logic, so an optional
		// person always shows the fixed icon.
		if (mLogic.getTreeData().containsOptionalList(mItem.getUserId())) {
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		} else {
			if (mLogic.getTreeData().containsSelectList(mItem.getUserId())) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}

		return convertView;
	}

	/**
	 * The url serves as the cache key, the tag and the only uri. The default head shows while
	 * loading, on failure and for an empty uri. RGB_565 uses two bytes per pixel.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[] { url }).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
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
			// Only a view in the list that still carries this tag is updated; if none is found,
			// the bitmap is dropped.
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
}
