/*
 * Fills the folder list with a leading all-photos row followed by one row per folder in ImageData,
 * each with a thumbnail, a title and the image count in parentheses. Thumbnails load through
 * ImageLoader with the path as key and tag, and a finished bitmap goes to the list view whose tag
 * matches. Data is read live from the PicDataLogic singleton, so rows reflect the last load.
 */
package com.quadalix.picselect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;

/**
 * 图片文件夹列表适配器
 */
public class PicDirListAdapter extends BaseAdapter{

	private PicSelectListener listener;
	private PicDirListActivity activity;
	private PicDataLogic mLogic;
	
	/**
	 * Pixel width for 53 dp, passed to the loader as the display width.
	 */
	private final int width;
	
	private ListView dir_list;
	
	public PicDirListAdapter(PicDirListActivity activity, ListView dir_list) {
		this.activity = activity;
		listener = new PicSelectListener();
		this.dir_list = dir_list;
		mLogic = PicDataLogic.getIntence();
		PictureLogic mPictureLogic = new PictureLogic();
		width = mPictureLogic.dip2px(activity, 53);
		
	}

	@Override
	public int getCount() {
		// One extra row for all photos, so with no folders the count is 1.
		return mLogic.getImageData().getImageDirListSize() + 1;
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
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in a ViewHolder tag that
		// recycled rows reuse.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_picdir, null);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_size = (TextView) convertView.findViewById(R.id.item_size);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		TextPaint TextP = holder.item_title.getPaint();
		Rect rect = new Rect();
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.item_title.getLayoutParams();
		// The title's right margin is the measured width of the count text plus 10 px, leaving
		// room for the count; a count text 40 px wide gives a margin of 50.
		if(position == 0){
			// The all-photos thumbnail is the first path in the flat list, the most recently
			// modified, or "" when the list is empty.
			displayImage(holder.item_img, mLogic.getImageData().getImageListPicUrl(0));
			holder.item_title.setText(R.string.all_photos_text);
			String text = "(" + mLogic.getImageData().getImageList().size() + ")";
			holder.item_size.setText(text);
			TextP.getTextBounds(text, 0, text.length(), rect);
			params.rightMargin = (rect.right - rect.left) + 10;
		}else{
			String Key = mLogic.getImageData().getImageDirName(position - 1);
			displayImage(holder.item_img, mLogic.getImageData().getImageDirFirstPicUrl(Key));
			holder.item_title.setText(Key);
			String text =  "(" + mLogic.getImageData().getImageDirSize(Key) + ")";
			holder.item_size.setText(text);
			TextP.getTextBounds(text, 0, text.length(), rect);
			params.rightMargin = (rect.right - rect.left) + 10;
		}
		holder.item_title.setLayoutParams(params);
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){

		// Key, tag and URI are all the path. RGB_565 uses 2 bytes per pixel, and pic_down_default
		// is shown while loading, on failure and for an empty URI.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.CAMERA)
				.setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.pic_down_default)
				.showImageForEmptyUri(R.drawable.pic_down_default).showStubImage(R.drawable.pic_down_default)
				.cacheOnDisc(true).setShowWidth(width).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class ViewHolder{
		private ImageView item_img;
		private TextView item_title;
		private TextView item_size;
	}
	
	/**
	 * Only onLoadingDefault and onLoadingComplete act; the other callbacks do nothing.
	 */
	class PicSelectListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		/**
		 * Shows the bitmap passed in, or the resource ImgId when none is given.
		 */
		@Override
		public void onLoadingDefault(ImageView item_view, Bitmap bitmap, int ImgId) {
			if (bitmap != null) {
				item_view.setImageBitmap(bitmap);
			} else {
				item_view.setImageResource(ImgId);
			}
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap bitmap) {
			// Finds the view in the list whose tag equals the loaded tag; when no such view
			// exists, the bitmap is not shown.
			ImageView item_view = (ImageView) dir_list.findViewWithTag(Tag);
			if (item_view != null) {
				item_view.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int arg1, int arg2) {
		}

	}

}
