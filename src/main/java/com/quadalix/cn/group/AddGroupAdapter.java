/*
 * Shows the staff selected so far as a single row of avatars with names. The count and each
 * position come from the creation logic's tree-data selection, and each entry is mapped to a staff
 * record through the application's department data. Avatars load asynchronously, and the listener
 * writes each finished bitmap into whichever grid view carries the returned tag. onShowNumColumns
 * resizes the row to the current selection size and refreshes it.
 */
package com.quadalix.cn.group;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;

class AddGroupAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private CreateGroupLogic mLogic;
	private TeamApplication mApplication;
	private AddGroupListener listener;
	private GridView mGridView;
	private PictureLogic mPictureLogic;
	
	/**
	 * Cell width and spacing, converted once at construction from 70 dp and 2 dp to pixels.
	 */
	private final int ItemWidth;
	private final int Itempin;
	
	protected AddGroupAdapter(CreateGroupActivity mCreateGroup, CreateGroupLogic mLogic, GridView mGridView) {
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApplication = (TeamApplication)mCreateGroup.getApplication();
		this.inflater = LayoutInflater.from(mCreateGroup);
		this.mPictureLogic = new PictureLogic();
		this.ItemWidth = mPictureLogic.dip2px(mCreateGroup, 70);
		Itempin = mPictureLogic.dip2px(mCreateGroup, 2);
		this.listener = new AddGroupListener();
	}

	public void onShowNumColumns(LinearLayout pic_data_layout) {
		int size = getCount();
		// One column per selected item keeps everything in one horizontal row. The container width
		// is count × (cell + spacing): three items give 3 × 70 dp + 3 × 2 dp, which is 216 dp in
		// pixels.
		mGridView.setNumColumns(size);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * size;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		pic_data_layout.setLayoutParams(params);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView pic_data_image;
		TextView name_text;
	}
	
	@Override
	public int getCount() {
		return mLogic.getTreeData().getSelectListSize();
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
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			mViewHolder.pic_data_image = (ImageView)convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// Each selected entry is resolved to its staff record in the application's department data
		// before binding the name and avatar.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData()
				.getSelectListItem(position));
		displayImage(mViewHolder.pic_data_image, mItem.getUserUrl());
		mViewHolder.name_text.setText(mItem.getUserName());
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		// The url serves as the cache key, the tag and the only source. The default head image
		// shows while loading, on failure and for an empty url. Bitmaps are decoded as RGB_565 and
		// cached on disc.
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
	
	private class AddGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looks up the grid view carrying the returned tag instead of holding a view
			// reference, and draws nothing if no such view is in the grid.
			ImageView imageView = (ImageView)mGridView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int res) {
			// Uses the supplied bitmap when there is one, otherwise the fallback resource.
			if(mBitmap != null)
				imageView.setImageBitmap(mBitmap);
			else
				imageView.setImageResource(res);
		}

		@Override
		public void onProgressUpdate(final String Tag, int current, final int total) {
		}
		
	}

}
