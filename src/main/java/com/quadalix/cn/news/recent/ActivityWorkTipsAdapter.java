/*
 * Turns the tips held by ActivityWorkTipsLogic into list rows: the row count and each row's item
 * id come from the logic, and each row's icon and label come from that item's TipsData. Rows are
 * recycled through a ViewHolder stored as the view's tag. The mobile work report row shows a
 * new-flag only when its count is positive, and the reporter's avatar, loaded through ImageLoader,
 * when a reporter id is set. Every other row always shows the flag and hides the avatar. When a
 * load finishes, HeadLoadListener finds the target image in the list by its tag.
 */
package com.quadalix.cn.news.recent;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.main.WorkItemManger;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class ActivityWorkTipsAdapter extends BaseAdapter{

	private ActivityWorkTips workTips;
	private ActivityWorkTipsLogic logic;
	/**
	 * Application object, used to look up a reporter's staff record by user id.
	 */
	private TeamApplication ta;
	
	private HeadLoadListener listener;
	/**
	 * The list this adapter feeds; the load listener searches it by tag to find the image that a
	 * finished load belongs to.
	 */
	private ListView maskListView;
	
	/**
	 * Caches a row's child views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView item_top_line;
		ImageView item_logo_img;
		TextView item_name_text;
		TextView item_newly_flag;
		FrameLayout item_newly_layout;
		ImageView item_newly_head;
	}
	
	public ActivityWorkTipsAdapter(ActivityWorkTips workTips,ActivityWorkTipsLogic logic,ListView listView) {
		this.workTips = workTips;
		this.logic = logic;
		ta = (TeamApplication) workTips.getApplication();
		listener = new HeadLoadListener();
		maskListView = listView;
	}
	
	@Override
	public int getCount() {
		return logic.getTipsListSize();
	}

	@Override
	public WorkItemManger.ItemId getItem(int position) {
		return logic.getTipsItemId(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		int userId;
		
		// A fresh row is inflated and gets its holder as tag, while a recycled row reuses both, so
		// every visibility below must be set on each call rather than left to the layout's
		// defaults.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(workTips, R.layout.activity_work_tips_list_item, null);
			
			holder.item_top_line = (ImageView) convertView.findViewById(R.id.item_top_line);
			holder.item_logo_img = (ImageView) convertView.findViewById(R.id.item_logo_img);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			
			holder.item_newly_flag = (TextView) convertView.findViewById(R.id.item_newly_flag);
			holder.item_newly_layout = (FrameLayout) convertView.findViewById(R.id.item_newly_layout);
			holder.item_newly_head = (ImageView) convertView.findViewById(R.id.item_newly_head);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The first row hides its top divider, so no line sits above the list.
		if (position == 0) {
			holder.item_top_line.setVisibility(View.GONE);
		}else {
			holder.item_top_line.setVisibility(View.VISIBLE);
		}
		
		WorkItemManger.ItemId itemId = getItem(position);
		ActivityWorkTipsLogic.TipsData tipsData = logic.getTipsData(itemId);
		holder.item_logo_img.setImageResource(tipsData.getDrawable());
		holder.item_name_text.setText(tipsData.getText());
		
		if (itemId == WorkItemManger.ItemId.MobileWorkReport) {
			// A count of 0 hides the new-flag; e.g. 2 gives a positive count and shows it.
			if (tipsData.getNum() > 0) {
				holder.item_newly_flag.setVisibility(View.VISIBLE);
			}else {
				holder.item_newly_flag.setVisibility(View.GONE);
			}
			userId = tipsData.getReporter();
			// A reporter id of 0 or below means no reporter, so the avatar area is hidden;
			// otherwise the staff map is looked up by that id for the avatar URL.
			if (userId > 0) {
				holder.item_newly_layout.setVisibility(View.VISIBLE);
				StaffItem si = ta.getDepartData().getStaffMap(userId);
				String url = si.getUserUrl();
				showUserHead(url, holder.item_newly_head);
			}else {
				holder.item_newly_layout.setVisibility(View.GONE);
			}
		}else {
			holder.item_newly_flag.setVisibility(View.VISIBLE);
			holder.item_newly_layout.setVisibility(View.GONE);
		}
	
		return convertView;
	}

	/**
	 * Uses the URL as both the cache key and the only source URI, with one fixed tag shared by
	 * every request; the default head picture shows while loading, on failure and for an empty
	 * URI.
	 */
	private void showUserHead(String url,ImageView headImg){
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag("daily_head").setUri(new String[] { url})
		.build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true).build();
		
		ImageLoader.getInstance().displayImage(data, headImg,options, listener);
	}
	
	class HeadLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {
		}

		@Override
		public void onProgressUpdate(String tag, int progress, int max) {
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			ImageView imageView;
			// findViewWithTag returns null when no view in the list carries the tag, and the
			// bitmap is then dropped.
			imageView = (ImageView) maskListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {

			// Falls back to the resource id when the loader supplies no bitmap.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}

		}

	}
	
}
