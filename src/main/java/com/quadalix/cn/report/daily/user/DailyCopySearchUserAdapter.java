/*
 * Fills ListView rows with staff found by a search. Each position's id in mList is resolved to a
 * StaffItem through the application's department data. The row shows name, position, avatar and a
 * selection icon taken from the tree data of DailyCopyUserLogic. Avatars load asynchronously
 * through ImageLoader, and SearchDepartListener writes each finished bitmap back by finding the
 * view tagged with the image url inside mListView. The adapter keeps the caller's list object
 * rather than a copy, so changes to it show once the adapter is notified.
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

class DailyCopySearchUserAdapter extends BaseAdapter{
	
	private ListView mListView;
	private TeamApplication mApplication;
	private LayoutInflater inflater;
	/**
	 * Staff ids in display order; its size is the row count.
	 */
	private ArrayList<Integer> mList;
	private DailyCopyUserLogic mLogic;
	
	private SearchDepartListener listener;
	
	protected DailyCopySearchUserAdapter(Activity mActivity, ArrayList<Integer> mList, DailyCopyUserLogic mLogic, ListView mListView) {
		this.mList = mList;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication)mActivity.getApplication();
		listener = new SearchDepartListener();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read by position through mList, so no item object or stable id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Views are inflated once and then reused with the ViewHolder stored as tag, avoiding
		// repeated findViewById calls.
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
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the full bottom line and every other row shows the margin line,
		// e.g. with 4 results row 3 gets the bottom line.
		if(position == getCount() - 1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(position));
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		
		// The optional list is checked first, so an id found in both lists shows the not-optional
		// icon.
		if(mLogic.getTreeData().containsOptionalList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else if(mLogic.getTreeData().containsSelectList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
		
		// The url serves as key, tag and sole uri, which is what lets the listener find the view
		// again by that same string.
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true)
		.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	private class ViewHolder{
		ImageView item_select_image,item_pic_image;
		TextView item_name_text,item_position_text;
		ImageView item_margin_line,item_bottom_line;
	}
	
	private class SearchDepartListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {}

		@Override
		public void onLoadingFailed(String Tag) {}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// A recycled row may no longer hold this url, so the lookup by tag can return null,
			// and the bitmap is then dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView!=null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {}
	}
}
