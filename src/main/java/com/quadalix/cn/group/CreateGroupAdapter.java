/*
 * Feeds a ListView with a flattened tree of departments and staff, reading rows by position from
 * CreateGroupLogic's tree data and resolving each id through the application's depart data.
 * getView reuses rows through ViewHolder, picks a selection icon per entry, and attaches a click
 * listener that sends departments and staff to different logic methods. Staff avatars go through
 * the shared ImageLoader with one CreateGroupListener, whose completion callback finds the target
 * image view in the ListView by the URL tag rather than holding a row reference.
 */
package com.quadalix.cn.group;

import android.annotation.SuppressLint;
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

public class CreateGroupAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private CreateGroupLogic mLogic;
	private TeamApplication mApplication;
	private ListView mListView;
	private CreateGroupListener listener;

	public CreateGroupAdapter(CreateGroupActivity mCreateGroup,CreateGroupLogic mLogic,ListView mListView){
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mCreateGroup);
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		listener = new CreateGroupListener();
	}

	@Override
	public int getCount() {
		// The row count is the size of the tree's id list, so it changes whenever the logic
		// rebuilds that list; notifying the adapter is left to the caller.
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
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_add_depart_item,null);
			holder.item_select_image = (ImageView) view.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) view.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Only the last row shows the full-width bottom line; every other row shows the indented
		// margin line instead.
		if(position == getCount()-1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// A new listener is built on every bind so it captures this row's item and position;
		// reusing the one from a recycled view would route clicks to the row it last showed.
		CreateGroupItemListener listener = new CreateGroupItemListener(item, position);
		holder.item_select_image.setOnClickListener(listener);
		if(item.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			holder.item_position_text.setVisibility(View.GONE);
            holder.item_name_text.setText(mItem.getDepartName());
            // Overwrites any URL tag left by a staff row this view last showed, so a later
            // findViewWithTag lookup for that avatar does not match this department row.
            holder.item_pic_image.setTag("");
            holder.item_pic_image.setImageResource(R.drawable.depart_logo);
            // Select value 1 shows selected, 0 not selected and 2 not optional; any other value
            // keeps whatever icon the recycled view last had.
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
            displayImage(holder.item_pic_image,mItem.getUserUrl());
            // The optional list is checked before the select list, so a staff id found in both
            // shows the not-optional icon.
            if(mLogic.getTreeData().containsOptionalList(item.getId())){
            	holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
            }else if(mLogic.getTreeData().containsSelectList(item.getId())){
            	holder.item_select_image.setImageResource(R.drawable.selected_logo);
            }else{
            	holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            }
		}
		return view;
	}
	
	class CreateGroupItemListener implements View.OnClickListener{
		
		private TreeItem item;
		private int position;
		
		public CreateGroupItemListener(TreeItem item,int position){
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if(item.isDepart()){
				mLogic.onItemClickDepart(item);
			}else{
				mLogic.onItemClick(position);
			}
		}
	}
	
	
	/**
	 * Keys and tags the request by the URL, decodes as RGB_565 to use two bytes per pixel instead
	 * of four, shows the default head while loading, on failure or for an empty URI, and caches to
	 * disk.
	 */
	private void displayImage(ImageView item_pic_image,String url) {
		DisplayImageData data = new DisplayImageData.Builder().
				setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
				showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default).
				showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data,item_pic_image,options,listener);
	}
	
	class CreateGroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			// Returns null when no visible row still carries this tag, for example after the row
			// scrolled off and was rebound, so the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(mBitmap);
			}
		}
		
		@Override
		public void onLoadingDefault(ImageView item_pic_image, Bitmap mBitmap, int defaultImage) {
			// Uses the bitmap the loader supplies when there is one, otherwise the default
			// resource id it passes.
			if(mBitmap != null){
				item_pic_image.setImageBitmap(mBitmap);
			}else{
				item_pic_image.setImageResource(defaultImage);
			}
		}
	}
	
	/**
	 * Holds the row's child views, looked up once at inflation and kept as the row's tag so
	 * rebinding skips findViewById.
	 */
	class ViewHolder{
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
}
