/*
 * Supplies the preview pager with one zoomable image page for each url in a list it shares with
 * the preview activity. Each page's image view is tagged with its url, and both
 * getCurrentImageView and the loader callback find pages by looking up that tag in the pager.
 * Blank urls get a placeholder decoded from resources; other urls are loaded through ImageLoader,
 * whose completion callback resets the zoom base of the matching view with the loaded bitmap.
 */
package com.quadalix.picselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadalix.cn.pic.ImageViewTouch;
import android.support.v4.view.PagerAdapter;
import com.quadalix.cn.pic.ViewPager;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import java.util.ArrayList;

public class PicPreViewAdapter extends PagerAdapter{
	
	private PicPreViewActivity mActivity;
	private ViewPager gallery_pager;
	/**
	 * This is the caller's list object, so getCount follows its current size.
	 */
	private ArrayList<String> picUrls;

	private PicSelectListener listener;
	/**
	 * The placeholder shown for null or blank urls.
	 */
	private int ImageRes;
	
	public PicPreViewAdapter(PicPreViewActivity mActivity,
			ViewPager gallery_pager,ArrayList<String> picUrls) {
		this.mActivity = mActivity;
		this.gallery_pager = gallery_pager;
		this.picUrls = picUrls;
		listener = new PicSelectListener();
		ImageRes = R.drawable.pic_down_default;
	}

	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A page is identified by the root view that instantiateItem returns.
		return view == (View) obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is inflated without a parent and then added to the container by hand.
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.gallery_item_picpreview,null);
		ImageViewTouch gallery_image = (ImageViewTouch) convertView.findViewById(R.id.gallery_image);
		((ViewPager) container).addView(convertView);
		String picUrl = picUrls.get(position);
		// The url tag is how pages are found later; if two entries share a url, the lookup returns
		// whichever matching view is found first.
		gallery_image.setTag(picUrl);
		// A null url or one of only spaces skips the loader and shows the placeholder straight
		// away.
		if (picUrl == null || picUrl.trim().length() == 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), ImageRes);
			gallery_image.setImageBitmapResetBase(bitmap, true);
		} else {
			displayImage(gallery_image,picUrl);
		}
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public void finishUpdate(ViewGroup container) {
	}

	/**
	 * No state is saved, so pages are rebuilt from the url list after a restore.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	/**
	 * Returns null for a blank url, since placeholder pages cannot be told apart by tag, and also
	 * when the current page's view is not attached.
	 */
	public ImageViewTouch getCurrentImageView() {
		String picUrl = picUrls.get(gallery_pager.getCurrentItem());
		if (picUrl != null && picUrl.trim().length() > 0) {
			ImageViewTouch gallery_image = (ImageViewTouch) gallery_pager.findViewWithTag(picUrl);
			return gallery_image;
		}
		return null;
	}
	
	private void displayImage(ImageView item_pic_image,String url){
		// The tag given to the loader is the plain url, matching the view tag that
		// onLoadingComplete searches for.
		DisplayImageData data = new DisplayImageData.Builder()
			.setKey(url + "_preview")
			.setPictureType(DisplayImageData.PictureType.CAMERA)
			.setTag(url)
			.setUri(new String[]{url})
			.build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.pic_down_default)
			.showImageForEmptyUri(R.drawable.pic_down_default)
			.showStubImage(R.drawable.pic_down_default)
			.cacheOnDisc(true)
			.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class PicSelectListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String tag,Bitmap loadedImage) {
			// If the page was destroyed before loading finished, no view matches the tag and the
			// bitmap is not applied.
			ImageViewTouch pic_data_image = (ImageViewTouch) gallery_pager.findViewWithTag(tag);
			if(pic_data_image != null && loadedImage != null){
				pic_data_image.setImageBitmapResetBase(loadedImage, true);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

		@Override
		public void onLoadingDefault(ImageView imageView,Bitmap mBitmap,int imageRes) {
			// The stub or fallback bitmap goes through setImageBitmapResetBase as well, so zoom
			// and double-tap see a correct base for it.
			if (mBitmap != null) {
				ImageViewTouch gallery_image = (ImageViewTouch) imageView;
				if(gallery_image != null){
					gallery_image.setImageBitmapResetBase(mBitmap, true);
				}
			}
		}

	}
	
}
