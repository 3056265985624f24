/*
 * Feeds a one-row GridView strip that shows an avatar and a name for each currently selected staff
 * member. The selection is read live from the shared logic's tree data, and each id is resolved
 * through the application's depart data. Whenever the selection changes, the activity calls
 * onShowNumColumns, which gives the grid one column per selected entry and widens its container to
 * fit before redrawing. Avatars load asynchronously through the image loader, and results are
 * routed back to a grid cell by matching tags.
 */
package com.quadalix.cn.report.daily.user;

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

class DailyCreateSelectedUserAdapter extends BaseAdapter{

	private DailyCreateUserLogic mLogic;
	private PictureLogic mPictureLogic;
	private TeamApplication mApplication;

	private GridView mGridView;
	private LayoutInflater inflater;
	private AddGroupListener listener;
	/**
	 * Cell width (70dp) and per-cell spacing (2dp), converted to pixels once at construction with
	 * dip2px and reused for every resize.
	 */
	private final int ItemWidth;
	private final int Itempin;


	protected DailyCreateSelectedUserAdapter(DailyCreateUserActivity mCreateGroup, DailyCreateUserLogic mLogic, GridView mGridView) {
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApplication = (TeamApplication) mCreateGroup.getApplication();
		inflater = LayoutInflater.from(mCreateGroup);
		mPictureLogic = new PictureLogic();
		ItemWidth = mPictureLogic.dip2px(mCreateGroup, 70);
		Itempin = mPictureLogic.dip2px(mCreateGroup, 2);
		listener = new AddGroupListener();
	}

	/**
	 * Puts every selected user in a single row by setting the column count to the selection size,
	 * then sizes the container to size*(ItemWidth+Itempin); for example, 3 selected users give
	 * 3*70dp + 3*2dp = 216dp in pixels. The cast requires the container's parent to hand out
	 * FrameLayout.LayoutParams.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout){
		int size = getCount();
		mGridView.setNumColumns(size);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * size;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		pic_data_layout.setLayoutParams(params);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is read from the logic's selection list on every call, so the adapter keeps no
		// copy and only shows changes after a notify.
		return mLogic.getTreeData().getSelectListSize();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are unused; clicks are resolved by position through the activity's
		// listener.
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
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			mViewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the selection list, whose id is then looked up as a StaffItem for
		// the avatar url and the name.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(mViewHolder.pic_data_image, mItem.getUserUrl());
		mViewHolder.name_text.setText(mItem.getUserName());
		return convertView;
	}

	private class ViewHolder{
		ImageView pic_data_image;
		TextView name_text;
	}

	/**
	 * Uses the url as key, tag and sole uri. The default head drawable covers the stub, failure
	 * and empty-uri cases, RGB_565 uses two bytes per pixel, and results are cached on disc.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{
						url,
				})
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

	private class AddGroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {}

		@Override
		public void onLoadingFailed(String Tag) {}

		@Override
		public void onLoadingComplete(String Tag,Bitmap loadedImage) {
			// Searches the grid for a view whose tag equals the loaded tag; if none matches now,
			// the bitmap is dropped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView,Bitmap mBitmap, int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag,int offset, int len) {}
	}
}
