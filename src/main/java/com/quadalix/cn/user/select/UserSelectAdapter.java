/*
 * Backs the department-and-staff ListView, where each row is either a department or a staff member
 * taken from the logic's tree list and resolved through the application's depart data. A
 * department row shows a fixed logo and takes its three-state select icon from the item itself. A
 * staff row loads an avatar asynchronously and derives its icon from the optional and selected
 * lists. Tapping a row's select icon sends departments to onItemClickDepart and staff to
 * onItemClick by position. The nested image listener puts each loaded avatar on the row still
 * tagged with its URL.
 */
package com.quadalix.cn.user.select;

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

public class UserSelectAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	private UserSelectLogic mLogic;
	private CreateGroupListener listener; 
	private TeamApplication mApplication;
	private ListView mListView;
	
	public UserSelectAdapter(UserSelectActivity mCreateGroup, UserSelectLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(mCreateGroup);
		this.mApplication = (TeamApplication) mCreateGroup.getApplication();
		listener = new CreateGroupListener();
	}

	@Override
	public int getCount() {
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			mViewHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			mViewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the full bottom line, and every other row shows the indented
		// separator. Both are set on every bind because rows are recycled.
		if(position == getCount()-1){
			mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mViewHolder.item_margin_line.setVisibility(View.GONE);
		}else {
			mViewHolder.item_bottom_line.setVisibility(View.GONE);
			mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		
		// A fresh listener is made on each bind because a recycled row now stands for a different
		// item and position.
		CreateGroupItemListener listener = new CreateGroupItemListener(item, position);
		
		mViewHolder.item_select_image.setOnClickListener(listener);
		
		if(item.isDepart()){
			
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			// Replaces any URL tag left from a staff row this view used to show, so an avatar
			// finishing later is not found by findViewWithTag and drawn over the department logo.
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			
			// Select values 1, 0 and 2 map to the selected, not selected and not optional icons.
			// Any other value leaves whatever icon the recycled row already had.
			if(item.getSelect() == 1){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if(item.getSelect() == 0){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if(item.getSelect() == 2){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
			
		}else {
			
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			
			displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());
			
			// The optional list is checked first, so an id found in both lists shows as not
			// optional.
			if(mLogic.getTreeData().containsOptionalList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}else if(mLogic.getTreeData().containsSelectList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else {
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
					
		}
		
		return  convertView;
	}
	
	class CreateGroupItemListener implements View.OnClickListener{
		
		private TreeItem item;
		private int position;
		
		public CreateGroupItemListener(TreeItem item, int position) {
			
			this.item = item;
			this.position = position;
		}
		

		@Override
		public void onClick(View v) {
			
			// A department click passes the whole item, while a staff click passes only the
			// position, which the logic resolves against the same tree list.
			if(item.isDepart()){
				
				mLogic.onItemClickDepart(item);
				
			}else {
				mLogic.onItemClick(position);
			}
		}
		
	}
	
	class ViewHolder{
		
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		
		DisplayImageData data = new DisplayImageData.Builder()
			.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
			.setTag(url).setUri(new String[] {url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.user_head_default)
			.showImageForEmptyUri(R.drawable.user_head_default)
			.showStubImage(R.drawable.user_head_default)
			.cacheOnDisc(true).build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class CreateGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			
			// The row is found by tag rather than kept by reference, so a row recycled for another
			// user does not receive this bitmap.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
                                     int imageRes) {
			
			// Shows the bitmap the loader supplies if there is one; otherwise it shows the
			// placeholder resource the loader names.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

	}

}
