/*
 * Binds the staff-star list rows from the StarData owned by the logic object, recycling views
 * through a ViewHolder kept in each view's tag. Each row's data area is a square as wide as the
 * screen. Each bind loads the row's big picture with 10 px rounded corners and hides the divider
 * image on the last row. Completed loads are matched back to a visible row by finding a view in
 * the ListView tagged with the picture path.
 */
package com.quadalix.cn.staffstar;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

public class UserStarListAdapter extends BaseAdapter{

	private UserStarListActivity mActivity;
	private UserStarListLogic mLogic;
	private UserStarListListener listener;
	private ListView data_list;
	/**
	 * Captured once and used as the row height, giving square rows.
	 */
	private final int widthPixels;

	public UserStarListAdapter(UserStarListActivity activity, UserStarListLogic logic, ListView list) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.data_list = list;
		listener = new UserStarListListener();
		widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return mLogic.getStarData().getStarListSize();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Layout sizing is done only at inflation, because recycled views keep the height they
		// were given.
		if (view == null){
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_star_item, null);
			holder.data_layout = (RelativeLayout) view.findViewById(R.id.data_layout);
			holder.item_pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
			holder.item_top_text = (TextView) view.findViewById(R.id.item_top_text);
			holder.item_content_text = (TextView) view.findViewById(R.id.item_content_text);
			holder.bottom_image = (ImageView) view.findViewById(R.id.bottom_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.data_layout.getLayoutParams();
			params.height = widthPixels;
			holder.data_layout.setLayoutParams(params);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		// The row index maps to a star id, and the item is fetched from the currently selected
		// class.
		int star_id = mLogic.getStarData().getStarListItem(i);
		StarItem item = mLogic.getStarData().getStarMap(mLogic.getStarData().getClass_id(), star_id);
		holder.item_name_text.setText(item.getUser_name());
		holder.item_top_text.setText(item.getTag_name());
		holder.item_content_text.setText(item.getNote());

        // The image request is reissued on every bind, since a recycled row may still show another
        // entry's picture.
        displayImage(holder.item_pic_image, item.getBig_pic());

		// With 5 rows, only row 4 hides the bottom image; the else branch is needed because a
		// recycled view may have been the last row before.
		if(i == getCount()-1){
			holder.bottom_image.setVisibility(View.GONE);
		}else {
			holder.bottom_image.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	static class ViewHolder{
		RelativeLayout data_layout;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_top_text;
		TextView item_content_text;
		ImageView bottom_image;
	}

	private void displayImage(ImageView image, String path){
        DisplayImageData data = new DisplayImageData.Builder()
                .setKey(path + "_" + 10).setPictureType(DisplayImageData.PictureType.PREVIEW)
                .setTag(path).setUri(new String[]{path}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.setRoundPixels(10).build();
		ImageLoader.getInstance().displayImage(data, image, options, listener);
	}

	class UserStarListListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String path) {

		}

		@Override
		public void onLoadingFailed(String path) {

		}

		@Override
		public void onLoadingComplete(String path, Bitmap bitmap) {
			// If the row has scrolled away or been rebound to another path, nothing matches and
			// the bitmap is not applied.
			ImageView imageView = (ImageView) data_list.findViewWithTag(path);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap bitmap, int resId) {
			// The view is supplied directly: a ready bitmap is used if present, otherwise the
			// resource id.
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}else {
				imageView.setImageResource(resId);
			}
		}

		@Override
		public void onProgressUpdate(String path, int current, int total) {

		}


	}
}
