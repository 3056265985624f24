/*
 * Shows the currently selected users as a single-row strip of avatars and names in a GridView. The
 * count and each position's user id come from the select list in DailyCopyUserLogic's tree data,
 * resolved to StaffItem through the application's department data. onShowNumColumns must be called
 * after the selection changes to resize the strip, and it also triggers the redraw. Avatars load
 * through ImageLoader, and AddGroupListener places finished bitmaps on the view in mGridView
 * tagged with the url.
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

class DailyCopySelectedAdapter extends BaseAdapter{
	
	/**
	 * Pixel sizes of one cell (70 dp) and of the gap per cell (2 dp), computed once in the
	 * constructor.
	 */
	private final int ItemWidth, Itempin;

	private LayoutInflater inflater;
	private GridView mGridView;
	private TeamApplication mApplication;
	private PictureLogic mPictureLogic;
	private DailyCopyUserLogic mLogic;
	
	private AddGroupListener listener;
	
	protected DailyCopySelectedAdapter(DailyCopyUserActivity mCopySelect, DailyCopyUserLogic mLogic, GridView mGridView) {
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		mApplication = (TeamApplication)mCopySelect.getApplication();
		inflater = LayoutInflater.from(mCopySelect);
		mPictureLogic = new PictureLogic();

		ItemWidth = mPictureLogic.dip2px(mCopySelect, 70);
		Itempin = mPictureLogic.dip2px(mCopySelect, 2);
		
		listener = new AddGroupListener();
	}
	
	/**
	 * Uses one column per item so all items sit on one row, and sets the container width to match.
	 * If 70 dp gives 140 px and 2 dp gives 4 px, three items make 3*140 + 3*4 = 432 px.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout) {
		int size = getCount();
		mGridView.setNumColumns(size);

		// The cast requires the layout's parent to be a FrameLayout; a height of -1 is
		// MATCH_PARENT.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
		params.width = ItemWidth * size + Itempin * size;
		params.height = -1;
		pic_data_layout.setLayoutParams(params);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is read live from the tree data, so it changes as soon as the selection does,
		// even before onShowNumColumns adjusts the columns.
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
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			holder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position indexes the select list directly, in its own order.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(holder.pic_data_image, mItem.getUserUrl());
		
		holder.name_text.setText(mItem.getUserName());
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
		
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true)
		.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	private class ViewHolder{
		ImageView pic_data_image;
		TextView name_text;
	}
	
	private class AddGroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {}

		@Override
		public void onLoadingFailed(String Tag) {}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The lookup is scoped to mGridView; a null result means no view there carries this
			// url any longer.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
			if(imageView!=null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// A bitmap already at hand is shown; otherwise the resource id supplied by the loader
			// is used.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {}
	}
}
