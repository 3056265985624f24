/*
 * Shows the users picked in the copy-to selection screen as one horizontal row of avatar-and-name
 * cells in a GridView. Each position is read from the select list in mLogic's tree data, turned
 * into a StaffItem through the application's department data, and its avatar is loaded
 * asynchronously by ImageLoader. onShowNumColumns must run after the selection changes so the
 * column count and the width of the containing layout match the new count. AddGroupListener
 * receives each finished load and puts the bitmap on the grid child whose tag matches the load
 * tag.
 */
package com.quadalix.cn.apply.selectuser;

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

class CopySelectUserSelectedAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private CopySelectUserLogic mLogic;
	private GridView mGridView;
	private TeamApplication mApplication;

	private PictureLogic mPictureLogic;

	private AddGroupListener listener;

	/**
	 * Cell width and per-cell gap in pixels, converted once from 70 and 2 density-independent
	 * units when the adapter is built.
	 */
	private final int ItemWidth;
	private final int Itempin;

	protected CopySelectUserSelectedAdapter(CopySelectUserActivity mCopySelect, 
			CopySelectUserLogic logic, GridView grid) {
		this.mLogic = logic;
		this.mGridView = grid;

		mApplication = (TeamApplication) mCopySelect
				.getApplication();
		inflater = LayoutInflater.from(mCopySelect);
		mPictureLogic = new PictureLogic();

		ItemWidth = mPictureLogic.dip2px(mCopySelect, 70);
		Itempin = mPictureLogic.dip2px(mCopySelect, 2);

		listener = new AddGroupListener();
	}

	/**
	 * Sets one column per selected user so the grid never wraps, then sizes the parent layout to
	 * fit every cell. For example, with ItemWidth 140 and Itempin 4, three selected users give a
	 * width of 3 × 140 + 3 × 4 = 432 px; with none selected the width becomes 0. The parent must
	 * have FrameLayout.LayoutParams, or the cast fails.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout) {
		int size = getCount();

		mGridView.setNumColumns(size);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pic_data_layout
				.getLayoutParams();
		layoutParams.width = ItemWidth * size + Itempin * size;
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		pic_data_layout.setLayoutParams(layoutParams);
		// The redraw comes after the resize so the new cells are laid out against the new width.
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
		ViewHolder holder;
		// A recycled view reuses the holder stored in its tag, so the child lookups only happen
		// when a cell is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);

			holder.pic_data_image = (ImageView) convertView
					.findViewById(R.id.pic_data_image);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the selection list, which yields a key; that key is then looked up
		// in the staff map to get the name and avatar URL.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(holder.pic_data_image, mItem.getUserUrl());
		holder.name_text.setText(mItem.getUserName());
		return convertView;
	}

	/**
	 * The URL serves as cache key, load tag and only source at once, so the tag later used to find
	 * the view is the URL itself.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url }).build();

		// RGB_565 drops alpha and stores two bytes per pixel. The default head image covers three
		// cases: while loading, when the load fails, and when the URI is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
				.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				listener);

	}

	private class AddGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onProgressUpdate(String Tag, int current, int total) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {

			// The lookup is limited to this grid. If the cell has been recycled or scrolled out,
			// nothing is found and the bitmap is dropped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int defId) {
			// Uses the bitmap the loader already has when there is one; otherwise it falls back to
			// the given drawable resource.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(defId);
			}
		}
	}

	private class ViewHolder {
		ImageView pic_data_image;
		TextView name_text;
	}
}
