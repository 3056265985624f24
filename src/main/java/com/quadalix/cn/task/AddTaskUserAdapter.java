/*
 * Shows the staff currently selected for a task as one horizontal row of grid cells, each with an
 * avatar and a name. The number of cells comes from the selection list in CreateTaskUserLogic's
 * tree data, and getView resolves each selected entry to a StaffItem through the application's
 * department data. onShowNumColumns must be called after the selection changes, because it sets
 * both the grid's column count and the width of the enclosing layout. Avatars load asynchronously
 * through the shared ImageLoader, and AddGroupListener draws the results.
 */
package com.quadalix.cn.task;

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

public class AddTaskUserAdapter extends BaseAdapter {

	private TeamApplication mApplication;

	private LayoutInflater inflater;

	private GridView mGridView;

	private PictureLogic mPictureLogic;

	private AddGroupListener listener;

	private CreateTaskUserLogic mLogic;

	private final int ItemWidth;

	private final int Itempin;

	public AddTaskUserAdapter(CreateTaskUserActivity mCreateGroup, CreateTaskUserLogic mLogic, GridView gridView) {
		this.mLogic = mLogic;
		this.mGridView = gridView;
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		inflater = LayoutInflater.from(mCreateGroup);
		mPictureLogic = new PictureLogic();
		// Fixed cell width of 70dp and a 2dp gap, both converted to pixels once so that
		// onShowNumColumns can do plain integer arithmetic.
		ItemWidth = mPictureLogic.dip2px(mCreateGroup, 70);
		Itempin = mPictureLogic.dip2px(mCreateGroup, 2);
		listener = new AddGroupListener();
	}

	/**
	 * Puts every item on a single row and widens the container to fit: if dip2px gave 140 and 4,
	 * three items would make the layout 3*140 + 3*4 = 432 pixels wide.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout) {
		int size = getCount();
		mGridView.setNumColumns(size);
		// The cast requires the layout's parent to be a FrameLayout; any other parent type throws
		// ClassCastException here.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * size;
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
		// Items are not exposed through the adapter; getView reads the selection by position
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled view already carries its ViewHolder as its tag, so findViewById runs only
		// when a cell is first inflated.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			mViewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(mViewHolder.pic_data_image, mItem.getUserUrl());
		mViewHolder.name_text.setText(mItem.getUserName());
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String iamge_tag) {
		// The avatar URL serves as the cache key, the tag and the only URI, so the tag handed back
		// to the listener is that URL.
		DisplayImageData data = new DisplayImageData.Builder().setKey(iamge_tag).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(iamge_tag)
				.setUri(new String[] { iamge_tag }).build();
		// The default head image covers the stub, failure and empty-URI cases; RGB_565 halves the
		// memory per pixel compared with ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default).showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	class AddGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looks up the grid child whose tag matches the loaded tag; when nothing matches, the
			// bitmap is dropped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int defaultResource) {
			// Uses the supplied bitmap if there is one, otherwise the fallback resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(defaultResource);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

	}

	class ViewHolder {
		ImageView pic_data_image;
		TextView name_text;
	}

}
