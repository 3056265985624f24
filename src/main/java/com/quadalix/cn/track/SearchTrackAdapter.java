/*
 * Fills TrackActivity's search result list, where TrackLogic's search list holds staff ids. Each
 * row looks up that staff member in the application's department data and shows name, avatar,
 * tracking status and work status. Avatars are requested through ImageLoader with the url as key
 * and tag. TrackListener then puts a finished bitmap into the list view that still carries that
 * tag.
 */
package com.quadalix.cn.track;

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

import org.talbenor.data.TeamApplication;

class SearchTrackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TeamApplication mApplication;
	private ListView mListView;
	private TrackLogic mLogic;
	private TrackListener listener;
	
	protected SearchTrackAdapter(TrackActivity mTrack, TrackLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mTrack);
		mApplication = (TeamApplication) mTrack.getApplication();
		listener = new TrackListener();
	}
	@Override
	public int getCount() {
		// The list is read on every call, so TrackLogic can replace the results and only needs
		// notifyDataSetChanged to update the rows.
		return mLogic.getSearchList().size();
	}
	@Override
	public Object getItem(int position) {
		// Rows are identified by position only; TrackActivity passes the clicked position straight
		// to TrackLogic.onSearchItemClick.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Reused rows keep their views in a ViewHolder tag, so only new rows pay for inflation and
		// findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_track_depart_item, null);
			mViewHolder.item_work_status_text = (TextView) convertView.findViewById(R.id.item_work_status_text);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_track_status_text = (TextView) convertView.findViewById(R.id.item_track_status_text);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mLogic.getSearchList().get(position));
		mViewHolder.item_name_text.setText(mItem.getUserName());
		
		displayImage(mViewHolder.item_pic_image , mItem.getUserUrl());
		
		// Every field is set on each call because a recycled row would otherwise keep the previous
		// staff member's state.
		mViewHolder.item_track_status_text.setVisibility(View.VISIBLE);
		
		// App type 100 shows tracking as on; any other value shows it as off.
		if (mItem.getApp_type() == 100) {
			mViewHolder.item_track_status_text.setText(R.string.track_status_open);
			mViewHolder.item_track_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loc_on_icon, 0, 0, 0);
		}else{
			mViewHolder.item_track_status_text.setText(R.string.track_status_close);
			mViewHolder.item_track_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loc_off_icon, 0, 0, 0);
		}
		
		// Work status 0 hides the label; any other value shows it.
		if (mItem.getWork_status() == 0) {
			mViewHolder.item_work_status_text.setVisibility(View.GONE);
		}else{
			mViewHolder.item_work_status_text.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView item_work_status_text;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_track_status_text;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
		
		// The url serves as cache key, tag and single source uri.
		DisplayImageData mData = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url})
		.build();
		
		// RGB_565 uses two bytes per pixel. The default head image covers loading, failure and an
		// empty url, and loaded images are cached on disk.
		DisplayImageOptions displayOption = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true)
		.build();
		
		ImageLoader.getInstance().displayImage(mData, item_pic_image, displayOption, listener);
	}
	
	class TrackListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looks the row up by tag instead of keeping a view reference; if no view in the list
			// carries that tag, the bitmap is not shown.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offect, int len) {
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Falls back to the given resource when no bitmap is supplied.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);;
			}
		}
		
	}
}
