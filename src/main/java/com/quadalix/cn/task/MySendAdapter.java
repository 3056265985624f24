/*
 * Renders each task the user sent as a row of the ListView. The row count and order come from the
 * id list held by MySendLogic. Each id is resolved to a TaskItem through the hosting
 * TaskFragmentActivity, and the executor's avatar URL is resolved through the application's
 * department data. Rows are recycled through a ViewHolder kept as the view tag, so every branch
 * below sets both visible states explicitly. Avatars load asynchronously through ImageLoader, and
 * the shared TaskListener puts finished bitmaps back into the list by tag.
 */
package com.quadalix.cn.task;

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
import org.talbenor.logic.DateLogic;

public class MySendAdapter extends BaseAdapter {
	
	private TaskFragmentActivity mActivity;
	private TeamApplication mApplication;
	private MySendLogic mLogic;
	
	private LayoutInflater inflater;
	
	private DateLogic mDateLogic;
	
	private TaskListener listener;
	
	private ListView mListView;

	/**
	 * Needs the fragment to be attached already, since it casts getActivity() and its application.
	 * The ListView is kept only so the image listener can search it by tag.
	 */
	public MySendAdapter(MySendFragment mFragment, MySendLogic mLogic, ListView mListView) {
		this.mListView = mListView;
		this.mLogic = mLogic;

		mApplication = (TeamApplication) mFragment.getActivity().getApplication();
		mActivity = (TaskFragmentActivity) mFragment.getActivity();
		inflater = LayoutInflater.from(mActivity);
		
		mDateLogic = new DateLogic(mApplication);
		
		listener = new TaskListener();
	}

	@Override
	public int getCount() {
		// Reads the logic's id list on each call, so the count matches whatever the last refill
		// left there.
		return mLogic.getTaskIdList().size();
	}

	/**
	 * Positions are not mapped to items here; callers look ids up in the logic's list instead.
	 */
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
		
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its child views are cached in a ViewHolder stored as the row's tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_task_item, null);
			
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.newly_flag = (ImageView) convertView.findViewById(R.id.newly_flag);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.item_state_text = (TextView) convertView.findViewById(R.id.item_state_text);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_executor_text = (TextView) convertView.findViewById(R.id.item_executor_text);
			
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the final row shows the full bottom line; the others show the inset margin line.
		// Both lines are set in each branch because a recycled row may carry the other state.
		if(position == getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int task_id = mLogic.getTaskIdList().get(position);
		TaskItem item = mActivity.getTaskData().getTaskMap(task_id);

		// Unread tasks show the new-item flag, which is set on both branches for the same
		// recycling reason.
		if(item.isRead()){
			holder.newly_flag.setVisibility(View.GONE);
		}else{
			holder.newly_flag.setVisibility(View.VISIBLE);
		}
		
		// The update time and the application's system time both go to DateLogic to produce the
		// label.
		holder.item_time_text.setText(mDateLogic.onDateTime(item.getUpdate_time(), mApplication.getSystermTime()));
		
		// Urgent tasks get the acute icon to the left of the title. Passing zero clears a drawable
		// that a recycled row may still carry.
		if(item.isAcute()){
			holder.item_name_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.acute, 0, 0, 0);
		}else{
			holder.item_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		onShowState(holder.item_state_text, item);
		holder.item_name_text.setText(item.getTitle());
		
		StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getExecutorId());
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		
		holder.item_executor_text.setText(mApplication.getString(R.string.executor_text, item.getExecutorName()));
		
		return convertView;
	}

	/**
	 * Picks the state label and icon. An is_open of 0 shows the is-open text. Otherwise, close
	 * state 0 shows a countdown, 1 shows completed, and any other value shows failed.
	 */
	private void onShowState(TextView item_state_text, TaskItem item) {
		
		if (item.getIs_open() == 0){
			item_state_text.setText(R.string.is_open_text);
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
		} else {
			if (item.getTaskCloseState() == 0) {
				int sys_time = mApplication.getCurrSystermTime();
				// Distance to the end time in seconds, split into whole days, the remaining hours
				// and the remaining minutes. Example: 90061 s gives day 1, hour 25 - 24 = 1 and
				// min 1501 - 1440 - 60 = 1.
				long time = Math.abs(sys_time - item.getEndTime());
				long day = time / 86400;
				long hour = time / 3600 - 24 * day;
				long min = time / 60 - 24 * day * 60 - 60 * hour;
				
				// The largest nonzero unit is shown: days, else hours, else minutes. A current
				// time past the end time means overdue, with delay text and the delay icon;
				// otherwise the label shows the time remaining.
				if (day > 0) {
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(R.string.delay_day_text, day));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
					} else {
						item_state_text.setText(mApplication.getString(R.string.surplus_day_text, day));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
					}
				} else if (hour > 0) {
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(R.string.delay_hour_text, hour));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
					} else {
						item_state_text.setText(mApplication.getString(R.string.surplus_hour_text, hour));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
					}
				} else {
					// Under one minute, for example 30 s, min is 0 and is raised to 1 so the label
					// never reads zero minutes.
					if (min <= 0) {
						min = 1;
					}
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(R.string.delay_minute_text, min));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
					} else {
						item_state_text.setText(mApplication.getString(R.string.surplus_minute_text, min));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
					}
				}
			} else if(item.getTaskCloseState() == 1){
				item_state_text.setText(R.string.completed_task_text);
				item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ok, 0, 0, 0);
			}else{
				item_state_text.setText(R.string.failure_task_text);
				item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_no, 0, 0, 0);
			}
		}
	}
	
	/**
	 * The URL serves as the cache key, the tag and the sole URI. The default head image stands in
	 * while loading, on failure and for an empty URI. Bitmaps use RGB_565 with rounded corners of
	 * 6 and are cached on disk.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url})
		.build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true)
		.setRoundPixels(6)
		.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	/**
	 * Image callback shared by all rows of this adapter.
	 */
	class TaskListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}
		
		@Override
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			// Looks up the view by tag across the whole list; if no view in the list carries this
			// tag, the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(mBitmap);
			}
		}
		
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
		
		@Override
		public void onProgressUpdate(String Tag, int position, int length) {

		}
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		private ImageView item_pic_image;
		private ImageView newly_flag;
		private TextView item_time_text;
		private TextView item_state_text;
		private TextView item_name_text;
		private TextView item_executor_text;
		
		private ImageView item_margin_line;
		private ImageView item_bottom_line;
	}
}
