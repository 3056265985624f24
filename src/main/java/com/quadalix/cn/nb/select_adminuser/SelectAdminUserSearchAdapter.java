/*
 * Backs the admin-user search list: each row reads a key from the search list held by mLogic,
 * resolves it to a StaffItem through the application's depart data, and shows the name, position,
 * avatar and a selection icon. The selection icon comes from mLogic's tree data, so the list
 * shares selection state with anything else reading that tree. Avatars go through the shared
 * ImageLoader with one listener for all rows. When a load completes, the listener finds the target
 * ImageView in mListView by the callback's tag rather than holding a row reference.
 */
package com.quadalix.cn.nb.select_adminuser;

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

public class SelectAdminUserSearchAdapter extends BaseAdapter {

	/**
	 * Shared with the rest of the selection screen; getCount and getView read its search list on
	 * every call, so the list must be changed before notifyDataSetChanged is called.
	 */
	private SelectAdminUserLogic mLogic;
	private LayoutInflater inflater;
	private TeamApplication ta;
	/**
	 * A single listener serves every row, so it cannot keep a particular ImageView and must
	 * resolve the target from the callback tag.
	 */
	private SearchDepartListener listener;
	/**
	 * Used only so the image listener can search the visible rows for a tagged view.
	 */
	private ListView mListView;
	
	public SelectAdminUserSearchAdapter(Activity mActivity, SelectAdminUserLogic mLogic,ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(mActivity);
		this.ta = (TeamApplication) mActivity.getApplication();
		this.listener = new SearchDepartListener();
	}

	@Override
	public int getCount() {
		// The row count always equals the search list size, so every position passed to getView is
		// a valid index into that list.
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
		ViewHolder mViewHolder = null;
		// Views are inflated only for fresh rows; recycled rows reuse the holder stored in the
		// tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
			mViewHolder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
			mViewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both lines are set on every bind because a recycled row keeps the visibility from its
		// old position. With 3 results, position 2 shows the full bottom line and positions 0 and
		// 1 show the margin line.
		if(position == getCount() - 1){
			mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mViewHolder.item_margin_line.setVisibility(View.GONE);
		}else{
			mViewHolder.item_bottom_line.setVisibility(View.GONE);
			mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		// The search list holds staff keys, not items; each bind looks the item up again, so data
		// changed in the staff map appears on the next redraw.
		StaffItem mItem = ta.getDepartData().getStaffMap(mLogic.getSearchList().get(position));
		mViewHolder.item_position_text.setVisibility(View.VISIBLE);
		mViewHolder.item_name_text.setText(mItem.getUserName());
		mViewHolder.item_position_text.setText(mItem.getUserPosition());
		displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());

		// The order of checks decides the icon: a user in the optional list shows the not-optional
		// icon even if it is also in the select list.
		if (mLogic.getTreeData().containsOptionalList(mItem.getUserId())) {
			mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		} else if (mLogic.getTreeData().containsSelectList(mItem.getUserId())) {
			mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
		// The url serves as cache key, tag and the only uri, which is what lets the completion
		// callback find the row by tag.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] {url}).build();
		// RGB_565 stores 16 bits per pixel instead of 32, halving avatar memory; the default head
		// is shown while loading, on failure and for an empty url.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class SearchDepartListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// This returns null when no visible row carries the tag, for example after scrolling,
			// and the bitmap is then dropped.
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
		
	}
	
	/**
	 * These are the cached child views of one list_add_depart_item row.
	 */
	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
