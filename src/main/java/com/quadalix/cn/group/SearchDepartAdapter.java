/*
 * Lists staff members found in a department search, one row per staff id. Each id is resolved
 * through the application's department data into a name, position and avatar. Row views are
 * recycled through a ViewHolder stored as the row's tag. Avatars load asynchronously through
 * ImageLoader with the url used as tag, so the completion callback can find the matching image
 * view in the ListView.
 */
package com.quadalix.cn.group;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class SearchDepartAdapter extends BaseAdapter{

	/**
	 * Staff ids in display order, stored as passed rather than copied.
	 */
	private ArrayList<Integer> mList;
	
	private ListView mListView;
	
	private LayoutInflater inflater;
	
	private TeamApplication mApplication;
	
	private SearchDepartListener listener;
	
	
	public SearchDepartAdapter(Activity mActivity,ArrayList<Integer> mList,ListView mListView){
		this.mList = mList;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		listener = new SearchDepartListener();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives no item and id 0 for every position; callers read ids from the list they supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Without a recycled row, one is inflated and its child views are cached in a holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_depart_item, null);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row gets the bottom line and hides the margin line; every other row does the
		// reverse. With one id, position 0 is the last row.
		if (position == getCount() - 1 ) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		// Staff details are read from department data on every bind rather than kept in the
		// adapter.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mList.get(position));
		
		holder.item_position_text.setVisibility(View.VISIBLE);
		holder.item_name_text.setText(mItem.getUserName());
		holder.item_position_text.setText(mItem.getUserPosition());		
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		
		return convertView;
	}

	class ViewHolder {
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
	
	/**
	 * The url acts as cache key, tag and only source. The default head covers loading, failure and
	 * an empty url, and images are cached on disc in RGB_565.
	 */
	private void displayImage (ImageView item_pic_image, String url) {
		DisplayImageData mData = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url).setUri(new String[] {url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(mData, item_pic_image, options, listener);
	}
	
	class SearchDepartListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looking the view up by tag means a row that scrolled away or now shows another url
			// gets no stale image.
			ImageView view = (ImageView) mListView.findViewWithTag(Tag);
			if (view != null) {
				view.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Applies the given bitmap when present, else falls back to the resource id.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}
	} 
}
