/*
 * Shows the currently selected users as a strip of avatar-and-name cells in a GridView. The cell
 * count and each cell's key come from the logic's tree data, and each key is resolved to a
 * StaffItem through the application's depart data. onShowNumColumns sets one column per selected
 * user, widens the containing layout to match, and then refreshes the cells. Each avatar loads
 * asynchronously through the shared ImageLoader, and the nested listener puts the finished bitmap
 * on whichever grid view still carries the loaded tag.
 */
package com.quadalix.cn.user.select;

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

class SelectedAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private UserSelectLogic mLogic;
	private AddGroupListener listener; 
	private TeamApplication mApplication;
	private GridView mGridView;
	private PictureLogic mPictureLogic;
	/**
	 * Cell width and gap in pixels, converted once from 70 dp and 2 dp so that the layout math in
	 * onShowNumColumns works in the units LayoutParams expects.
	 */
	private final int ItemWidth;
	private final int Itempin;

	protected SelectedAdapter(UserSelectActivity mCreateGroup, UserSelectLogic mLogic, GridView mGridView) {
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApplication = (TeamApplication) mCreateGroup.getApplication();
		this.inflater = LayoutInflater.from(mCreateGroup);
		this.mPictureLogic = new PictureLogic();
		ItemWidth = mPictureLogic.dip2px(mCreateGroup, 70f);
		Itempin = mPictureLogic.dip2px(mCreateGroup, 2f);
		listener = new AddGroupListener();
	}

	/**
	 * One column per selected user keeps all cells in a single row, and the layout is made exactly
	 * wide enough for them. For example, if dip2px yields 140 and 4 px, three users give 3*140 +
	 * 3*4 = 432 px. The cast requires pic_data_layout to sit inside a FrameLayout.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout){
		int size = getCount();
		mGridView.setNumColumns(size);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin*size;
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			mViewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The selected list holds keys into the application's staff map, so the StaffItem is
		// looked up there rather than stored in this adapter.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));

		displayImage(mViewHolder.pic_data_image, mItem.getUserUrl());
		mViewHolder.name_text.setText(mItem.getUserName());

		return convertView;
	}

	private class ViewHolder{

		ImageView pic_data_image;
		TextView name_text;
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

	private class AddGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {

			// The view is found by tag rather than held by reference, so a recycled cell now
			// tagged for another URL does not receive this bitmap.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {

			// A bitmap the loader already has is shown directly; otherwise the placeholder
			// resource it names is used.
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
