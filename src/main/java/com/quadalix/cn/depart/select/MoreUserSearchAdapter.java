/*
 * Backs the search result list of the multi-user picker. Rows come from the logic's search list of
 * user ids, each looked up as a StaffItem for name, position and avatar. A row's marker shows
 * whether the user cannot be chosen, is already selected or is free. Only the last row draws the
 * full bottom divider; the others draw the indented margin line. Loaded avatars are routed back to
 * their row by URL tag.
 */
package com.quadalix.cn.depart.select;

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

public class MoreUserSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private MoreUserSelectLogic mLogic;
	private SearchDepartListener listener;
	private ListView mListView;
	
	public MoreUserSearchAdapter(Activity mActivity,
			MoreUserSelectLogic mLogic, ListView mListView) {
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both lines are set on every call, because recycled views keep the visibility from their
		// previous position.
		if(position == (getCount() - 1)){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		int user_id = mLogic.getSearchList().get(position);
		StaffItem mItem = mApplication.getDepartData().getStaffMap(user_id);
		// The optional-list check comes first. An id found in both lists shows the not-optional
		// marker, never the selected one.
		if(mLogic.getTreeData().containsOptionalList(user_id)){
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else{
			if(mLogic.getTreeData().containsSelectList(user_id)){
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}
		// Forced visible on every bind so a reused row cannot stay hidden.
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_pic_image;
		ImageView item_bottom_line;
		ImageView item_margin_line;
		ImageView item_select_image;
	}
	
	/**
	 * Decodes as RGB_565 and caches on disc. The default head image shows while loading, on
	 * failure and for an empty URL.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).build();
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
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			// The URL tag locates the row's image. Rows scrolled off screen return null and are
			// skipped.
			ImageView imageView = ((ImageView) mListView.findViewWithTag(Tag));
			if (imageView != null) {
				imageView.setImageBitmap(mBitmap);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int current, int total) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int default_img) {
			// Same fallback as the grid adapter: use the bitmap if present, otherwise the default
			// resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(default_img);
			}
		}
		
	}
}
