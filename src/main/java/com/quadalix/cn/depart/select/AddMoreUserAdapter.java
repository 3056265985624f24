/*
 * Shows the current selection as one horizontal row of avatars with names. Its size and order come
 * from the select list in the logic's tree data. Each entry is a user id, looked up in the
 * application's department data to get a StaffItem. After the selection changes, onShowNumColumns
 * must be called to set the column count and widen the strip. Avatar loads are tagged with their
 * URL so the completion callback can find the matching view in the grid.
 */
package com.quadalix.cn.depart.select;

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

class AddMoreUserAdapter extends BaseAdapter{
	
	private TeamApplication mApplication;
	private MoreUserSelectLogic mLogic;
	private LayoutInflater inflater;
	private GridView mGridView;
	private PictureLogic mPictureLogic;
	
	/**
	 * Cell width and gap, given in dip (70 and 2) and converted to pixels once in the constructor.
	 */
	private final int ItemWidth;
	private final int Itempin;
	
	private AddGroupListener listener;
	
	protected AddMoreUserAdapter(MoreUserSelectActivity mCreateGroup,
								 MoreUserSelectLogic mLogic,
								 GridView mGridView) {
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		inflater = LayoutInflater.from(mCreateGroup);
		mPictureLogic = new PictureLogic();
		ItemWidth = mPictureLogic.dip2px(mCreateGroup, 70);
		Itempin = mPictureLogic.dip2px(mCreateGroup, 2);
		listener = new AddGroupListener();
	}
	
	
	/**
	 * Width is size × (ItemWidth + Itempin). If those were 140 and 4 px, three selected users give
	 * 432 px; an empty selection gives width 0.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout){
		int size = getCount();
		mGridView.setNumColumns(size);
		// The cast requires the strip's parent to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * size;
		// -1 is MATCH_PARENT, so the strip takes its parent's full height.
		params.height = -1;
		pic_data_layout.setLayoutParams(params);
		notifyDataSetChanged();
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
		ViewHolder mViewHolder = null;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			mViewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position indexes the select list, which yields a user id, which yields the
		// StaffItem.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(mViewHolder.pic_data_image, mItem.getUserUrl());
		mViewHolder.name_text.setText(mItem.getUserName());
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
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

	private class ViewHolder{
		TextView name_text;
		ImageView pic_data_image;
	}
	
	private class AddGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			// Finds the view by URL tag. If no view carries that tag any more, null skips the
			// update rather than drawing on the wrong cell.
			ImageView imageView = ((ImageView) mGridView.findViewWithTag(Tag));
			if (imageView != null) {
				imageView.setImageBitmap(mBitmap);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int current, int total) {

		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int default_img) {
			// Uses the supplied bitmap when there is one, otherwise the fallback drawable
			// resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(default_img);
			}
		}
	}
}
