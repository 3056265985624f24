/*
 * Shows one staff-star entry per ViewPager page, with the page count following the star list held
 * in the logic object's StarData. Each page inflates a fresh layout and makes its picture a square
 * as wide as the screen. It fills the name, tag and note texts, then asks the shared ImageLoader
 * to load the entry's big picture. Both callbacks go to one listener, which finds the target view
 * again with findViewWithTag(path) on the pager when loading completes.
 */
package com.quadalix.cn.staffstar;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.log.TeamLog;

public class UserStarInfoAdapter extends PagerAdapter {

	private UserStarInfoActivity mActivity;
	private UserStarInfoLogic mLogic;
	private ViewPager mViewPager;
	private UserStarInfoListener listener;
	/**
	 * Read once in the constructor and used as the picture height, so a 1080 px wide screen gives
	 * a 1080 px tall picture; later width changes are not picked up.
	 */
	private final int widthPixels;

	public UserStarInfoAdapter(UserStarInfoActivity activity, UserStarInfoLogic logic, ViewPager viewPager) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.mViewPager = viewPager;
		widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		listener = new UserStarInfoListener();
	}

	@Override
	public int getCount() {
		return mLogic.getStarData().getStarListSize();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewHolder holder = new ViewHolder();
		// A new view is inflated for every page with no recycling; the ViewHolder only groups the
		// lookups locally.
		View convertView = View.inflate(mActivity, R.layout.page_star_item, null);
		holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
		holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
		holder.item_top_text = (TextView) convertView.findViewById(R.id.item_top_text);
		holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
		// The cast requires the picture's parent to be a LinearLayout; any other parent throws
		// ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.item_pic_image.getLayoutParams();
		params.height = widthPixels;
		holder.item_pic_image.setLayoutParams(params);
		((ViewPager) container).addView(convertView);
		// The position is mapped to a star id, and the item is then fetched from the current
		// class, so the list and the class map must agree on ids.
		int star_id = mLogic.getStarData().getStarListItem(position);
		StarItem item = mLogic.getStarData().getStarMap(mLogic.getStarData().getClass_id(), star_id);
		holder.item_name_text.setText(item.getUser_name());
		holder.item_top_text.setText(item.getTag_name());
		holder.item_content_text.setText(item.getNote());
        TeamLog.showErrorLog("displayImage", "position:" + position + ",getBig_pic:" + item.getBig_pic());
		displayImage(holder.item_pic_image, item.getBig_pic());
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(ViewGroup container) {

	}

	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is kept across a save and restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	static class ViewHolder{
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_top_text;
		TextView item_content_text;
	}

	private void displayImage(final ImageView item_pic_image, final String url){
        // The url is used as both the cache key and the tag, and onLoadingComplete looks the view
        // up by that same string.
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

	class UserStarInfoListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String path) {

		}

		@Override
		public void onLoadingFailed(String path) {

		}

		@Override
		public void onLoadingComplete(String path, Bitmap bitmap) {
			// If the page was destroyed before loading finished, no view matches the path and the
			// bitmap is simply not shown.
			ImageView imageView = (ImageView) mViewPager.findViewWithTag(path);
			if (imageView != null) {
                TeamLog.showErrorLog("displayImage", "onLoadingComplete:tag:" + path);
				imageView.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap bitmap, int resId) {
            TeamLog.showErrorLog("displayImage", "onLoadingDefault:imageView:" + imageView.getTag() + "," + (bitmap != null));
			if (bitmap != null) {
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
