/*
 * Shows the rows of the current department level held by the logic's TreeData in a ListView, with
 * staff and departments sharing one row layout. Each bind reads the row's TreeItem and looks up
 * its department or staff record in the application's department data. It picks the check icon
 * from the item's stored state for departments, or from the optional and select lists for staff.
 * Taps on the check icon go back to SelectAdminUserLogic, which changes the state and asks the
 * activity to refresh. Staff avatars load asynchronously, and one shared listener finds the target
 * ImageView by tag.
 */
package com.quadalix.cn.nb.select_adminuser;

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

public class SelectAdminUserAdapter extends BaseAdapter {

	/**
	 * Built once from the activity so every row inflation uses the same inflater.
	 */
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private SelectAdminUserLogic mLogic;
	private ListView mListView;
	/**
	 * Single image-loading listener shared by all avatar loads; getView uses a local listener of
	 * the same name for clicks.
	 */
	private CreateGroupListener listener;

	public SelectAdminUserAdapter(SelectAdminUserActivity activity, SelectAdminUserLogic mLogic,
			ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(activity);
		this.mApplication = (TeamApplication) activity.getApplication();
		listener = new CreateGroupListener();
	}
	
	@Override
	public int getCount() {
		// Row count is the size of the current level's tree id list, which onAddTreeId rebuilds on
		// each navigation.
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
		ViewHolder holder;
		// Rows are recycled: a new view is inflated and its children cached in a ViewHolder only
		// when there is no view to reuse.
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the final row gets the full-width bottom line; others get the indented margin line.
		// With 5 rows, only position 4 takes the first branch.
		if(position == getCount() - 1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// A fresh click listener is bound on every bind so a recycled view always acts on the item
		// it now shows, not the one it was built for.
		CreateGroupItemListener listener = new CreateGroupItemListener(item, position);
		holder.item_select_image.setOnClickListener(listener);
		if(item.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(mItem.getDepartName());
			// Replaces any URL tag left by a recycled staff row, so a late avatar load found by
			// tag cannot overwrite the department logo.
			holder.item_pic_image.setTag("");
			holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			// The state comes from onAddTreeId via isDepartSelect: 1 selected, 0 not selected, 2
			// not optional. Any other value leaves the recycled icon unchanged.
			if(item.getSelect() == 1){
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if(item.getSelect() == 0){
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if(item.getSelect() == 2){
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
		}else{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(mItem.getUserName());
			holder.item_position_text.setText(mItem.getUserPosition());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
			// The optional list is checked first, so a staff id in both lists shows as not
			// optional.
			if (mLogic.getTreeData().containsOptionalList(item.getId())) {
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			} else if (mLogic.getTreeData().containsSelectList(item.getId())) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}
		return convertView;
	}
	

	/**
	 * The URL serves as cache key, tag and only URI, so onLoadingComplete can find the view by
	 * that tag. The default head image covers stub, empty-URI and failure cases; bitmaps are
	 * decoded as RGB_565 and cached on disc.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[] { url })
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

	class ViewHolder{
		ImageView item_select_image,item_pic_image;
		TextView item_name_text,item_position_text;
		ImageView item_margin_line,item_bottom_line;
	}
	
	class CreateGroupItemListener implements View.OnClickListener{

		private TreeItem item;
		private int position;
		
		public CreateGroupItemListener(TreeItem item, int position){
			this.item = item;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(item.isDepart()){
				mLogic.onItemClickDepart(item);
			}else{
				mLogic.onItemClick(position);
			}
		}
		
	}

	class CreateGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onProgressUpdate(String Tag, int loaded, int total) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The row may have scrolled off or been rebound to another URL. In that case no view
			// carries the tag and the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Uses the supplied bitmap when there is one, otherwise the given drawable resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}
	}

}
