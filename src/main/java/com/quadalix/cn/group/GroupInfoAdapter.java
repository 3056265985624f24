/*
 * Lays out a group's members as a grid of square cells, four per row, each a quarter of the screen
 * wide. Cells come in order: members first, then for non-system groups outside delete mode an
 * add-member cell and, for the creator, a delete cell, with blank cells padding out the last row.
 * GroupInfoLogic decides what to show, and its delete mode controls the small delete badges.
 * Dotted lines are hidden on the last row and the rightmost column, and avatars load through the
 * shared ImageLoader, matched back to cells by URL tag.
 */
package com.quadalix.cn.group;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.DotLineImg;

import org.talbenor.data.TeamApplication;

public class GroupInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	private TeamApplication mApplication;
	private GridView mGridView;
	/**
	 * Padded cell count from the latest getCount call; getView uses it to find the last row.
	 */
	private int size;
	private int itemWidth;
	
	private GroupInfoListener listener;
	private GroupInfoLogic mLogic;
	
	private final AbsListView.LayoutParams params;
	
	public GroupInfoAdapter(GroupInfoActivity mGroupInfo,GroupInfoLogic mLogic,
			GridView mGridView){
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		mApplication = (TeamApplication)mGroupInfo.getApplication();
		inflater = LayoutInflater.from(mGroupInfo);
		listener = new GroupInfoListener();
		
		final int sw = mGroupInfo.getResources().getDisplayMetrics().widthPixels;
		// The cell side is a quarter of the screen width, e.g. 1080 px gives 270 px squares, used
		// for both the layout params and the line lengths.
		itemWidth = sw / 4;
		params = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}
	
	@Override
	public int getCount() {
		// Rounds the logic's count up to a multiple of four, e.g. 5 becomes 8, 8 stays 8 and 0
		// stays 0.
		size = mLogic.getCount();
		// pad up to full rows of four cells
		size = (size / 4 + (size % 4 == 0 ? 0 : 1)) * 4;
		return size;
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
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_group_info_item, null);
			mViewHolder.group_item_layout = (FrameLayout)convertView.findViewById(R.id.group_item_layout);
			mViewHolder.item_head_image = (ImageView)convertView.findViewById(R.id.item_head_image);
			mViewHolder.item_delete_image = (ImageView)convertView.findViewById(R.id.item_delete_image);
			mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			mViewHolder.bottom_line_img = (DotLineImg)convertView.findViewById(R.id.bottom_line_img);
			mViewHolder.right_line_img = (DotLineImg)convertView.findViewById(R.id.right_line_img);
			// Size and line lengths are set once at inflation, since every cell has the same
			// dimensions.
			mViewHolder.group_item_layout.setLayoutParams(params);
			mViewHolder.bottom_line_img.setLineSize(itemWidth, 1);
			mViewHolder.right_line_img.setLineSize(1, itemWidth);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// Stays 0 for any cell that is not a member.
		int StaffId = 0;
		// Member cell: white background, avatar and name from the department staff map.
		if(position < mLogic.getStaffList().size()){
			mViewHolder.item_head_image.setVisibility(View.VISIBLE);
			mViewHolder.group_item_layout.setBackgroundColor(0xffffffff);
			StaffId = mLogic.getStaffList().get(position);
			StaffItem item = mApplication.getDepartData().getStaffMap(StaffId);
			displayImage(mViewHolder.item_head_image,item.getUserUrl());
			mViewHolder.item_name_text.setText(item.getUserName());
			mViewHolder.item_name_text.setVisibility(View.VISIBLE);
		}else if(!mLogic.isSystemGroup() && position == mLogic.getStaffList().size()
				&& !mLogic.isDelete()){
			// Add-member cell directly after the last member, only for non-system groups outside
			// delete mode; grey background and no name.
			mViewHolder.item_head_image.setVisibility(View.VISIBLE);
			mViewHolder.group_item_layout.setBackgroundColor(0xfff8f8f8);
			mViewHolder.item_name_text.setVisibility(View.GONE);
			mViewHolder.item_head_image.setImageResource(R.drawable.add_staff_logo_selecteor);
		}else if(!mLogic.isSystemGroup() && position == mLogic.getStaffList().size() + 1
				&& mLogic.isCreater() && !mLogic.isDelete()){
			// Delete cell one past the add cell, shown only to the creator under the same
			// conditions; tapping it puts the logic into delete mode.
			mViewHolder.item_head_image.setVisibility(View.VISIBLE);
			mViewHolder.group_item_layout.setBackgroundColor(0xfff8f8f8);
			mViewHolder.item_name_text.setVisibility(View.GONE);
			mViewHolder.item_head_image.setImageResource(R.drawable.delete_staff_logo_selecteor);
		}else{
			// Padding cells are blank white squares with avatar and name hidden.
			mViewHolder.group_item_layout.setBackgroundColor(0xffffffff);
			mViewHolder.item_name_text.setVisibility(View.GONE);
			mViewHolder.item_head_image.setVisibility(View.GONE);
		}
		
		// In delete mode every member except the current user gets a badge; INVISIBLE keeps the
		// badge's space so the cell layout does not shift.
		if(mLogic.isDelete()){
			if(StaffId == mApplication.getUserInfo().getUserId()){
				mViewHolder.item_delete_image.setVisibility(View.INVISIBLE);
			}else if(position < mLogic.getStaffList().size()){
				mViewHolder.item_delete_image.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.item_delete_image.setVisibility(View.INVISIBLE);
			}
		}else{
			mViewHolder.item_delete_image.setVisibility(View.INVISIBLE);
		}
		
		// Last-row check, e.g. with size 8 positions 4 to 7 hide the bottom line.
		if(size - position <= 4){
			mViewHolder.bottom_line_img.setVisibility(View.GONE);
		}else{
			mViewHolder.bottom_line_img.setVisibility(View.VISIBLE);
		}
		
		// Positions 3, 7, 11 and so on end a row and hide the right line.
		if((position + 1) % 4 == 0){
			mViewHolder.right_line_img.setVisibility(View.GONE);
		}else{
			mViewHolder.right_line_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image,String url){
		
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
	
	private class GroupInfoListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// A null lookup means no cell in the grid holds this URL tag, and the bitmap is
			// dropped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView,
				Bitmap mBitmap, int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
	}
	
	private class ViewHolder{
		FrameLayout group_item_layout;
		ImageView item_head_image,item_delete_image;
		TextView item_name_text;
		DotLineImg bottom_line_img,right_line_img;
	}
}
