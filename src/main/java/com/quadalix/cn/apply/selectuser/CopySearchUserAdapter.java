/*
 * Feeds a ListView from a list of staff ids, looking each one up in the application's staff map
 * for name, position and avatar URL. A status icon is chosen from the CopySelectUserLogic tree
 * data: "not optional" wins over "selected", otherwise "not selected". Avatars load through
 * ImageLoader, and SearchDepartListener applies the finished bitmaps to rows found by tag in
 * mListView.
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

class CopySearchUserAdapter extends BaseAdapter{
	
	/**
	 * The list passed in is kept as is, so its current size and contents are what the adapter
	 * shows after a notify.
	 */
	private ArrayList<Integer> mList; 
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private SearchDepartListener listener;
	private CopySelectUserLogic mLogic;
	private ListView mListView;

	protected CopySearchUserAdapter(Activity mActivity,ArrayList<Integer> mList, CopySelectUserLogic mLogic, ListView mListView) {
		super();
		this.mList = mList;
		this.mLogic = mLogic;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(mActivity);
		this.mApplication = (TeamApplication) mActivity.getApplication();
		this.listener = new SearchDepartListener();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * No item object or stable id is exposed, so callers read the id list by position themselves.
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
		ViewHolder holder;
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
		
		// Only the last row shows the full-width bottom line; every other row shows the indented
		// margin line.
		if(position == getCount()-1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(position));
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		// The optional check comes first, so an id in both lists shows the not-optional icon.
		if(mLogic.getTreeData().containsOptionalList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else if(mLogic.getTreeData().containsSelectList(mItem.getUserId())){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String str) {
		// The URL serves as cache key, tag and only URI. The default head image covers stub,
		// failure and empty URL, and RGB_565 halves memory against ARGB_8888.
		DisplayImageData.Builder builder = new DisplayImageData.Builder();
		builder.setKey(str);
		builder.setPictureType(DisplayImageData.PictureType.PREVIEW);
		builder.setTag(str);
		builder.setUri(new String[]{str});
		DisplayImageData data = builder.build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.user_head_default)
			.showImageForEmptyUri(R.drawable.user_head_default)
			.showStubImage(R.drawable.user_head_default)
			.cacheOnDisc(true)
			.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	
	private class SearchDepartListener implements ImageLoadingListener{
		
		public void onLoadingStarted(String tag) {
			
		}

		public void onLoadingFailed(String tag) {
			
		}
		
		/**
		 * Looks up the row view whose tag equals the loaded tag. If that view is no longer in the
		 * list, the bitmap is dropped.
		 */
		public void onLoadingComplete(String tag, Bitmap bitmap) {
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if(imageView != null){
				imageView.setImageBitmap(bitmap);			
			}
		}

		/**
		 * Uses the supplied bitmap when there is one, otherwise the resource id given by the
		 * loader.
		 */
		public void onLoadingDefault(ImageView iv, Bitmap bitmap, int resId) {
			if(bitmap != null){
				iv.setImageBitmap(bitmap);
			}else{
				iv.setImageResource(resId);
			}
		}
		
		public void onProgressUpdate(String tag, int current, int total) {
			
		}
	}
	
	private class ViewHolder{
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
}
