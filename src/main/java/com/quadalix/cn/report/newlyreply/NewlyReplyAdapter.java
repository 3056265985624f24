/*
 * Builds list rows for recent replies from NewlyReplyLogic: positions below the logic's message
 * count are reply rows, and one extra "more" row follows while the logic reports early records.
 * Reply rows work out a display name and formatted content once and cache them on the item, then
 * load the replier's avatar through ImageLoader, whose completion callback finds the target view
 * in the list by tag. The activity toggles isLoadMore to swap the more row between its text and a
 * progress bar.
 */
package com.quadalix.cn.report.newlyreply;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class NewlyReplyAdapter extends BaseAdapter {
	
	private NewlyReplyLogic mLogic;
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	
	private ListView mListView;
	private NewDailyListener listener;
	
	private DateLogic mDateLogic;
	
	private boolean isLoadMore;
	
	private final int type_msg = 0;
	private final int type_more = 1;
	private final int type_count = 2;
	
	public NewlyReplyAdapter(NewlyReplyActivity mNewDaily,NewlyReplyLogic mLogic,ListView mListView){
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mNewDaily);
		mApplication = (TeamApplication)mNewDaily.getApplication();
		mDateLogic = new DateLogic(mApplication);
		listener = new NewDailyListener();
	}
	
	/**
	 * Redraws at once so the more row switches between its text and its progress bar.
	 */
	public void setLoadMore(boolean isLoadMore){
		this.isLoadMore = isLoadMore;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Adds one row for the "more" footer only while getEarlyRecordNum is positive, e.g. 5
		// messages and 3 early records give 6 rows.
		int size = mLogic.getNewlyMsgSize();	
		return mLogic.getEarlyRecordNum() > 0 ? size + 1 : size;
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
	public int getItemViewType(int position) {
		// Positions here are 0-based with the header not counted: 0 to size-1 are messages, the
		// rest is the more row.
		return position < mLogic.getNewlyMsgSize() ? type_msg : type_more;
	}
	
	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With two view types the ListView only recycles a view of the same type, so the stored
		// holder already has the fields this type needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case type_msg:
				convertView = inflater.inflate(R.layout.list_new_daily_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);
				break;
			case type_more:
				convertView = inflater.inflate(R.layout.list_new_daily_item_more, null);
				holder.footer_tv = (TextView) convertView.findViewById(R.id.footer_tv);
				holder.footer_bar = (ProgressBar) convertView.findViewById(R.id.footer_bar);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case type_msg:
			ReportReplyItem mItem = mLogic.getReplyItem(position);
			StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(mItem.getReplyerId());
			String replyerName = mItem.getReplyerName();
			// The name falls back from the reply's own name to the staff entry's user name to the
			// user id as text, and is stored on the item so later binds skip the lookup.
			if(replyerName == null || replyerName.trim().length() == 0){
				replyerName = mStaffItem.getUserName();
				if(replyerName == null || replyerName.trim().length() == 0){
					replyerName = "" + mStaffItem.getUserId();
				}
				mItem.setReplyerName(replyerName);
			}
			holder.item_name_text.setText(replyerName);
			
			CharSequence contentCS = mItem.getReplyContentCS();
			// The formatted content is built once and cached on the item.
			if(contentCS == null){
				contentCS = SendReplyLogic.getReplyShowContent(
						mApplication, mItem.getReplyContent());
				mItem.setReplyContentCS(contentCS);
			}
			holder.item_content_text.setText(contentCS);
			
			// Reply time is in seconds; the 1000L keeps the product a long, since 3,000,000 s is
			// 3,000,000,000 ms, past the int limit.
			holder.item_time_text.setText(mDateLogic.getDate(
					mItem.getReplyTime() * 1000L, "MM月dd日  HH:mm"));
			displayImage(holder.item_pic_image,mStaffItem.getUserUrl());
			break;
		case type_more:
			if(isLoadMore){
				// INVISIBLE keeps the text's layout space while the bar shows.
				holder.footer_tv.setVisibility(View.INVISIBLE);
				holder.footer_bar.setVisibility(View.VISIBLE);
			}else{
				holder.footer_tv.setVisibility(View.VISIBLE);
				holder.footer_bar.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image,String url) {
		// The url is cache key, tag and sole source; the default head drawable covers the stub, an
		// empty url and failure, and RGB_565 stores two bytes per pixel without alpha.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				listener);
	}

	private class ViewHolder {
		ImageView item_pic_image;
		TextView item_time_text;
		TextView item_name_text;
		TextView item_content_text;
		
		TextView footer_tv;
		ProgressBar footer_bar;
	}

	private class NewDailyListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The row may have been recycled or scrolled away, so the image goes only to a view
			// still in the list with this tag.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Uses a ready bitmap if the loader has one, else the given resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

	}
	
	
}
