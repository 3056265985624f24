/*
 * Shows a list of staff, given as user ids, for picking people for a task. Each row looks up a
 * StaffItem in the application's department data, shows the name, position and avatar, and marks
 * the row selected or unselected according to CreateTaskUserLogic's tree data. Avatars load
 * through ImageLoader, and the completion listener finds its target by the load's tag inside the
 * ListView instead of holding a reference to the row.
 */
package com.quadalix.cn.task;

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

public class SearchCreateAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * User ids, not items; the list is stored as given, so the caller's changes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Integer> mList;
	private ListView mListView;
	private CreateTaskUserLogic mLogic;
	private SearchDepartListener listener;
	private TeamApplication mApplication;
	
	public SearchCreateAdapter(Activity mActivity, ArrayList<Integer> mList, 
			CreateTaskUserLogic mLogic, ListView mListView){
		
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
	 * getItem returns null and getItemId returns 0, so callers must take ids from the list they
	 * passed in.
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
		// New row views are inflated once and keep their child views in a ViewHolder tag; recycled
		// views reuse it.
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
		
		// The last row shows the full-width bottom line instead of the indented margin line.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(position));
		
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());
		
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		
		// The selection state is read on every bind, so refreshing the adapter after a toggle
		// updates the marks.
		if (mLogic.getTreeData().containsSelectList(mItem.getUserId())) {
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);  
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		
		// The url serves as the key, the tag and the only uri. The default head image is shown
		// while loading, on failure and for an empty url, and RGB_565 uses two bytes per pixel
		// instead of four.
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url})
		.build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
    }
	
	class  SearchDepartListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Null when no view in the list carries this tag, for example after the row has
			// scrolled away; the bitmap is then dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag,int offset, int len) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// A ready bitmap wins over the fallback resource id.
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
