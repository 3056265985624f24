/*
 * Feeds the search results list. Each entry of the supplied list of integer staff ids becomes a
 * row showing a name, a position, an avatar and a selected or unselected mark. Staff details are
 * looked up per row through the application's depart data. The mark compares the row's id with the
 * logic's current staff id. Avatars load through the shared ImageLoader, and a listener pushes
 * each finished bitmap into whichever row of the list view still carries the matching tag.
 */
package com.quadalix.cn.apply.selectuser;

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

class ApplySearchUserAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied. getCount and getView read it on every call, so changes made
	 * to this list show up after notifyDataSetChanged.
	 */
	private ArrayList<Integer> mList;
	private TeamApplication mApplication;
	private ApplySelectUserLogic mLogic;
	/**
	 * Searched by tag in onLoadingComplete to find the row an avatar belongs to.
	 */
	private ListView mListView;
	/**
	 * One listener instance shared by every image request this adapter makes.
	 */
	private SearchDepartListener listener;

	public ApplySearchUserAdapter(Activity mActivity, ArrayList<Integer> mList, ApplySelectUserLogic mLogic, ListView mListView) {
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

	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the list's layout parameters are not applied at inflate
			// time. The holder is stored as the row's tag so recycled rows skip the findViewById
			// lookups.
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
		
		// Only the last row shows the full bottom line, and every other row shows the margin line.
		// Both branches set both views because a recycled row keeps whatever state it had before.
		if (position == getCount()-1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		// Details come from the staff id stored at this position. For example, if mList holds [7,
		// 12], row 1 shows the staff with id 12.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(position).intValue());
		
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		
		// The row is marked selected only when its id equals the logic's current staff id, so at
		// most one matching id shows selected_logo.
		if (mList.get(position).intValue() == mLogic.getStaffId()) {
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		// The url serves as the cache key, the tag and the only URI. The tag is what
		// onLoadingComplete later uses to match the bitmap to a view.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url}).build();
		// The default head image covers the stub while loading, a failed load and an empty URI.
		// RGB_565 stores two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				listener);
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
			// Looks the view up by tag instead of holding it. If the row has been recycled for
			// another URL, no view matches and the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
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
			// Uses the supplied bitmap when there is one, otherwise falls back to the given
			// drawable resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

	}
}
