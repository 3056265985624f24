/*
 * Shows the staff ids in SelectUserLogic's search list as rows with a picture, name, position and
 * a mark. Each row maps straight to a list index, with no header row. The row count follows the
 * list live, so the activity must notify this adapter after the logic changes the results.
 * Pictures load through the shared image loader and are placed by tag lookup in the ListView.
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

public class SelectUserSearchAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private SelectUserLogic mLogic;
	private TeamApplication mApplication;
	private SearchDepartListener listener;
	private ListView mListView;
	
	public SelectUserSearchAdapter(Activity activity,SelectUserLogic logic,ListView listView) {
		this.mLogic=logic;
		inflater = LayoutInflater.from(activity);
		mApplication = (TeamApplication) activity.getApplication();
		this.mListView=listView;
		listener=new SearchDepartListener();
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}	
		// Only the last result row shows the full-width bottom line; the others show the margin
		// line.
		if(position==getCount()-1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		int user_id = mLogic.getSearchList().get(position);
		StaffItem mItem = mApplication.getDepartData().getStaffMap(user_id);
		// The checks run in order: an id in the optional list gets the not-optional mark even when
		// it equals the selected user_id, and only then is selected versus not-selected decided.
		if(mLogic.getTreeData().containsOptionalList(user_id)){
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else if(mLogic.getUser_id() == user_id){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		displayImage(holder.item_pic_image,mItem.getUserUrl());
		return convertView;
	}
	
	/**
	 * Uses the same settings as the tree adapter: the URL is key, tag and only URI, with a default
	 * head picture for loading, failure and empty URI, and disk caching.
	 */
	private void displayImage(ImageView imageView, String url) {
		DisplayImageData mData = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(mData, imageView, options,
				listener);
	}

	class SearchDepartListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		/**
		 * Finds the ImageView by the loaded tag; if none in the list carries it, the bitmap is
		 * dropped.
		 */
		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			ImageView mImageView = (ImageView)mListView.findViewWithTag(Tag);
			if(mImageView!=null){
				mImageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int progress, int max) {
		}

		/**
		 * Uses the supplied bitmap when there is one, otherwise the given resource id.
		 */
		@Override
		public void onLoadingDefault(ImageView view, Bitmap mMap, int mResId) {
			if(mMap!=null){
				view.setImageBitmap(mMap);
			}else{
				view.setImageResource(mResId);
			}
		}
	}
	
	/**
	 * Caches the child views of one result row in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder{
		ImageView item_select_image;
		ImageView item_pic_image;
		ImageView item_margin_line;
		ImageView item_bottom_line;
		TextView item_name_text;
		TextView item_position_text;
	}
}
