/*
 * Shows the currently selected users as a single horizontal row of avatars and names in a
 * GridView. The count comes from the select list in mLogic's tree data, and each cell resolves its
 * key through the application's staff map. onShowNumColumns must run after the selection changes:
 * it sets one column per selected user and widens the enclosing layout to fit them all. Avatars
 * load through the shared ImageLoader, and completed bitmaps are matched back to cells by tag.
 */
package com.quadalix.cn.nb.select_adminuser;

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

class UserSelectedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SelectAdminUserLogic mLogic;
	private TeamApplication mApplication;
	private GridView mGridView;
	private PictureLogic mPictureLogic;
	
	/**
	 * Per-cell width and gap in pixels, converted once from 70dp and 2dp in the constructor.
	 */
	private final int ItemWidth;
	private final int Itempin;
	private AddGroupListener listener;

	protected UserSelectedAdapter(SelectAdminUserActivity mCreateGroup, 
			SelectAdminUserLogic mLogic,GridView mGridView) {
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		inflater = LayoutInflater.from(mCreateGroup);
		mPictureLogic = new PictureLogic();
		
		ItemWidth = mPictureLogic.dip2px(mCreateGroup, (float) 70.0);
		Itempin = mPictureLogic.dip2px(mCreateGroup, (float) 2.0);
		listener = new AddGroupListener();
	}

	/**
	 * The layout's params are cast to FrameLayout.LayoutParams, so pic_data_layout must sit inside
	 * a FrameLayout. Setting the column count equal to the item count keeps every user on one row.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout) {
		int size = getCount();
		mGridView.setNumColumns(size);
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		// Each cell takes its width plus one gap. For example, with 4 users at density 2 the width
		// is 4 × 140 + 4 × 4 = 576 px.
		params.width = ItemWidth * size + Itempin * size;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		pic_data_layout.setLayoutParams(params);
		// This redraws the cells once the column count and width match the new selection size.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count reads the same select list that the search adapter tests with
		// containsSelectList, so both views reflect one selection.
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
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			mViewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Position maps directly to the select list order, and the key is resolved to a StaffItem
		// on every bind.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		// This uses the same cache key, tag and default head image as the search list, so an
		// avatar cached there can be reused here.
		displayImage(mViewHolder.pic_data_image, mItem.getUserUrl());
		
		mViewHolder.name_text.setText(mItem.getUserName());
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] {url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();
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
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The search runs inside the grid; a cell that is no longer shown yields null and the
			// bitmap is skipped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// A ready bitmap wins over the fallback resource id.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

	}

	/**
	 * Cached child views of one gallery_pic_item cell.
	 */
	private class ViewHolder {
		ImageView pic_data_image;
		TextView name_text;
	}

}
