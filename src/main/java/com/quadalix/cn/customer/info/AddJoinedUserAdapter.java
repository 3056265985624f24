/*
 * Shows the users picked in JoinedUserLogic's tree data as one horizontal row of avatar-and-name
 * cells in a GridView. Both the count and the position-to-user mapping come from the logic's
 * select list, and each position is resolved to a StaffItem through the application's department
 * data. After the selection changes, onShowNumColumns must be called so the column count and
 * container width match the new count; it also refreshes the grid. Avatars go through the shared
 * ImageLoader, whose callbacks in AddGroupListener put finished bitmaps into the grid view whose
 * tag matches the request.
 */
package com.quadalix.cn.customer.info;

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

public class AddJoinedUserAdapter extends BaseAdapter{
	
	private GridView mGridView;
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private JoinedUserLogic mLogic;
	private PictureLogic mPictureLogic;
	
	/**
	 * Cell width and the gap added per cell, converted from 70dp and 2dp once at construction;
	 * onShowNumColumns sizes the container from these two values.
	 */
	private final int ItemWidth;
	private final int Itempin;
	
	private AddGroupListener listener;
	
	class ViewHolder{
		ImageView pic_data_image;
		TextView name_text;
	}

	public AddJoinedUserAdapter(final JoinedUserActivity mCreateGroup, JoinedUserLogic mLogic ,GridView mGridView){
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApplication = (TeamApplication) mCreateGroup.getApplication();
		this.inflater = LayoutInflater.from(mCreateGroup);
		this.mPictureLogic = new PictureLogic();
		ItemWidth = mPictureLogic.dip2px(mCreateGroup, 70.0F);
		Itempin = mPictureLogic.dip2px(mCreateGroup, 2.0F);
		listener = new AddGroupListener();
	}
	
	/**
	 * Uses one column per selected user so all cells sit in a single row, then widens the
	 * container to fit them. For 3 users, with dip2px giving 70 and 2, the width is 70*3 + 2*3 =
	 * 216 px. The cast requires pic_data_layout to sit inside a FrameLayout.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout) {
		int size = getCount();
		mGridView.setNumColumns(size);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * (size);
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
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
		
		// Maps the grid position to the selected entry and then to its StaffItem; getCount reads
		// the same list, so positions stay in range while that list is unchanged.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(mViewHolder.pic_data_image,mItem.getUserUrl());
		mViewHolder.name_text.setText(mItem.getUserName());
		return convertView;
	}
	
	/**
	 * The URL serves as the cache key, the request tag and the only URI; the default head image is
	 * shown while loading, on failure and for an empty URL.
	 */
	private void displayImage(ImageView item_pic_image , String url){
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url)
				.setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).
				cacheOnDisc(true).build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				listener);
	}
	
	class AddGroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looks up the grid view whose tag equals the request tag; if none matches, the bitmap
			// is not set anywhere.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (null != imageView) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
	
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Uses the bitmap when the loader supplies one, otherwise falls back to the given
			// resource.
			if (null != mBitmap) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}	
	}
}
