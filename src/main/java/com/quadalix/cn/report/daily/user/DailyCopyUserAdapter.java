/*
 * Draws each row of the logic's flattened department tree. Department rows show a fixed icon and a
 * three-state selection mark. Staff rows show name, position, an avatar loaded asynchronously, and
 * a mark taken from the optional and selected lists. Every bind gives the row's selection image a
 * fresh listener that forwards to the logic. A finished avatar load is put in place by finding the
 * image view by tag in the list.
 */
package com.quadalix.cn.report.daily.user;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class DailyCopyUserAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private CreateGroupListener listener;

	private DailyCopyUserLogic mLogic;
	private ListView mListView;

	protected DailyCopyUserAdapter(DailyCopyUserActivity mCreateGroup, 
			DailyCopyUserLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mCreateGroup);
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		listener = new CreateGroupListener();
	}

	@Override
	public int getCount() {
		// Rows are read straight from the tree data by position, so getItem and getItemId are not
		// used for binding.
		return mLogic.getTreeData().getTreeIdListSize();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);

			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);

			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row shows the full-width bottom line instead of the indented one; with 5 rows
		// that is position 4.
		if(position == getCount() - 1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}

		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// A new listener on each bind keeps a recycled row pointing at its current item and
		// position.
		CopySelectItemListener listener = new CopySelectItemListener(item, position);
		holder.item_select_image.setOnClickListener(listener);

		if(item.isDepart()){
			
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(mItem.getDepartName());

			// Clearing the tag keeps a row that last held a staff avatar from matching a later
			// findViewWithTag lookup in onLoadingComplete.
			holder.item_pic_image.setTag("");
			holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			
			// Select values 1, 0 and 2 map to selected, not selected and not optional; any other
			// value keeps whatever mark the recycled view last showed.
			if (item.getSelect() == 1) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else if (item.getSelect() == 0) {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			} else if (item.getSelect() == 2) {
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
		}else{
		
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			// The optional list is checked first, so an id in both lists shows as not optional.
			if(mLogic.getTreeData().containsOptionalList(item.getId())){
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			} else if(mLogic.getTreeData().containsSelectList(item.getId())){
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(mItem.getUserName());
			holder.item_position_text.setText(mItem.getUserPosition());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
		}
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// The URL serves as cache key, tag and the single URI to load.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{url})
				.build();

		// RGB_565 uses 2 bytes per pixel instead of 4. The default head shows while loading, on
		// failure and for an empty URL.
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
		ImageView item_pic_image;
		ImageView item_select_image;
		TextView item_name_text;
		TextView item_position_text;

		ImageView item_margin_line;
		ImageView item_bottom_line;

	}

	private class CopySelectItemListener implements View.OnClickListener{

		private TreeItem item;
		private int position;

		public CopySelectItemListener(TreeItem item, int position){
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Department taps pass the item itself; staff taps pass the row position.
			if(item.isDepart()){
				mLogic.onItemClickDepart(item);
			}else{
				mLogic.onItemClick(position);
			}
		}

	}

	/**
	 * A separate class from the activity's listener of the same name; it only handles
	 * image-loading callbacks.
	 */
	private class CreateGroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looks in the whole list for a view with the loaded tag. If the row has scrolled away
			// or been reused with another tag, the result is null and the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the bitmap if the loader supplies one, otherwise the given drawable resource.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

	}
}
