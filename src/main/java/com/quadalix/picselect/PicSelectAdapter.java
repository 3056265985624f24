/*
 * Presents a three-column grid of images for the user to pick from. A shared selection model
 * decides whether each cell shows a selected or unselected marker and whether a tap is allowed.
 * Each cell's picture is requested from the shared image loader using the image's URL as both key
 * and tag. When a load completes, the adapter finds the matching cell by that tag. After an
 * accepted tap, the grid is redrawn and the hosting activity is told to re-check its state.
 */
package com.quadalix.picselect;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;

public class PicSelectAdapter extends BaseAdapter {

	/**
	 * Adapter-owned copy of the URLs to show; the position in this list is the grid position.
	 */
	private ArrayList<String> showImageList;
	
	private PicSelectActivity picSelect;
	
	private PicDataLogic mLogic;
	
	private GridView mGridView;
	
	private RelativeLayout.LayoutParams params;
	
	private PicSelectListener listener;
	
	/**
	 * Side length in pixels of each square cell, also passed to the loader as the target display
	 * width.
	 */
	private final int width;
	
	private TeamToast toast;
	
	public PicSelectAdapter(PicSelectActivity picSelect, PicDataLogic mLogic, GridView mGridView)
	{
		this.picSelect = picSelect;
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		showImageList = new ArrayList<String>();
		toast = TeamToast.getToast(this.picSelect);
		
		int space = new PictureLogic().dip2px(picSelect, 4);
		
		// Three cells share the screen width minus a small gap; e.g. a 1080px screen with a 12px
		// gap gives (1080-12)/3 = 356px.
		width = (picSelect.getResources().getDisplayMetrics().widthPixels  - space)/3;
		
		// One LayoutParams instance is reused by every cell's image view, so all cells stay the
		// same width-by-width square.
		params = new RelativeLayout.LayoutParams(width, width);
		
		listener =  new PicSelectListener();
	}
	
	/**
	 * Copies the given URLs rather than keeping the caller's list; the grid only reflects the
	 * change after a redraw such as notifyDataSetChanged.
	 */
	public void setImageList(ArrayList<String> showImageList)
	{
		this.showImageList.clear();
		this.showImageList.addAll(showImageList);
	}
	
	/**
	 * Returns the live internal list, so changes made by the caller affect what the adapter
	 * reports.
	 */
	public ArrayList<String> getShowImageList()
	{
		return showImageList;
	}
	
	@Override
	public int getCount() {
		return showImageList.size();
	}

	@Override
	public String getItem(int position) {
		return showImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the holder stored in their tag; new rows are inflated and sized once
		// here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(picSelect, R.layout.grid_item_picselect, null);
			holder.pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.selected_image = (ImageView) convertView.findViewById(R.id.item_selected_image);
			holder.pic_image.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String picUrl = getItem(position);
		
		displayImage(holder.pic_image, picUrl);
		
		// The marker is recomputed on every bind because a recycled view may still show another
		// image's state.
		if (mLogic.containsPicSelected(picUrl))
		{
			holder.selected_image.setImageResource(R.drawable.pic_select_yes);
		}else {
			holder.selected_image.setImageResource(R.drawable.pic_select_no);
		}
		
		// A fresh listener per bind ties the click to the URL currently shown in this cell, not
		// the one it held before recycling.
		MyListener listener = new MyListener(picUrl);
		holder.selected_image.setOnClickListener(listener);
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url)
	{
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.CAMERA)
		.setTag(url).setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.pic_down_default)
		.showImageForEmptyUri(R.drawable.pic_down_default)
		.showStubImage(R.drawable.pic_down_default)
		.cacheOnDisc(true).setShowWidth(width).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	class ViewHolder {
		ImageView pic_image;
		ImageView selected_image;
	}
	
	class MyListener implements View.OnClickListener
	{
		private String picUrl;
		
		public MyListener(String picUrl)
		{
			this.picUrl = picUrl;
		}
		
		@Override
		public void onClick(View v) {
			// The selection model returns false when the tap is refused, shown to the user as the
			// selection-limit message.
			boolean flag = mLogic.onItemClick(picUrl);
			
			if (flag)
			{
				notifyDataSetChanged();
				// Called only after a successful toggle, so the activity can refresh anything that
				// depends on the current selection.
				picSelect.isCanOpreat();
			}else {
				toast.showToast(R.string.photos_select_limit);
			}
		}
		
	}
	
	class PicSelectListener implements ImageLoadingListener
	{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Falls back to the supplied resource when the loader has no bitmap to show.
			if (mBitmap != null)
			{
				imageView.setImageBitmap(mBitmap);
			}else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// Looks up the cell whose tag equals the loaded tag; a cell recycled to another URL no
			// longer matches, so nothing is drawn on it, and a null result is skipped.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(tag);
			if (imageView != null)
			{
				imageView.setImageBitmap(loadedImage);
			}
		}
		
	}
}
