/*
 * Feeds the open-task list. The row count and each row's task id come from the id list that
 * DoLogic owns, and each id is looked up in the hosting TaskFragmentActivity's task data. getView
 * rebuilds every row in full, so a recycled row never keeps the divider, unread flag, urgency icon
 * or state of an earlier task. The state text says that a task is not yet opened, or, for tasks
 * the current user executes, shows the time left or overdue. Avatars load asynchronously through
 * ImageLoader, and one shared TaskListener puts each finished bitmap into the row of mListView
 * that carries the matching tag.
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

public class DoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private DoLogic mLogic;
	private DateLogic mDateLogic;
	private TeamApplication mApplication;
	private TaskFragmentActivity mActivity;
	private ListView mListView;
	private TaskListener listener;

	/**
	 * Must run while the fragment is attached, because getActivity() is dereferenced at once. The
	 * casts also require a TaskFragmentActivity host running in a TeamApplication.
	 */
	public DoAdapter(DoFragment mFragment, DoLogic mLogic, ListView mListView){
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
		// Reads the live list that DoLogic clears and refills, so the count only changes once
		// DoLogic rebuilds it and notifies the adapter.
		return mLogic.getTaskIdList().size();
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
		// Child views are found once per newly inflated row and cached in its tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}

		// Only the final row shows the full bottom line. Both visibilities are set every time
		// because a recycled view may have been the last row before.
		if(position == getCount()-1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		int task_id = mLogic.getTaskIdList().get(position);
		TaskItem item = mActivity.getTaskData().getTaskMap(task_id);

		if(item.isRead()){
			holder.newly_flag.setVisibility(View.GONE);
		}else{
			holder.newly_flag.setVisibility(View.VISIBLE);
		}
		
		holder.item_time_text.setText(mDateLogic.onDateTime(item.getUpdate_time(), mApplication.getSystermTime()));

		if(item.isAcute()){
			holder.item_name_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.acute, 0, 0, 0);
		}else{
			// Clearing matters for a recycled row that last showed an urgent task.
			holder.item_name_text.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, 0, 0);
		}

		onShowState(holder.item_state_text, item);

		holder.item_name_text.setText(item.getTitle());

		// When the current user executes the task, the row shows the initiator's avatar and name;
		// otherwise it shows the executor's.
		if(item.getExecutorId() == mApplication.getUserInfo().getUserId()){
			StaffItem mItem = mApplication.getDepartData().getStaffMap(
					item.getInitiatorId());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
			holder.item_executor_text.setText(mApplication.getString(
					R.string.initiator_text, item.getInitiatorName()));
		}else{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(
					item.getExecutorId());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
			holder.item_executor_text.setText(mApplication.getString(
					R.string.executor_text, item.getExecutorName()));
		}

		return convertView;
	}

	/**
	 * Unopened tasks (is_open 0) get their own label. Opened tasks executed by someone else get
	 * the generic in-progress label. Opened tasks executed by the current user get a countdown or
	 * an overdue count.
	 */
	private void onShowState(TextView item_state_text, TaskItem item) {
		if(item.getIs_open() == 0){
			item_state_text.setText(R.string.is_open_text);
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_ing, 0, 0, 0);
		}else{
			if(item.getExecutorId() == mApplication.getUserInfo().getUserId()){
				int sys_time = mApplication.getCurrSystermTime();
				// The gap is treated as an absolute number of seconds and split into whole days,
				// leftover hours and leftover minutes. Only the largest nonzero unit is shown.
				// Example: a gap of 90061 gives day 1, hour 25 - 24 = 1 and min 1501 - 1440 - 60 =
				// 1, so the label shows 1 day, overdue if sys_time is past the end time.
				long time = Math.abs(sys_time - item.getEndTime());
				long day = time / (24 * 60 * 60);
				long hour = time / (60 * 60) - day * 24;
				long min = time / (60) - day * 24 * 60 - hour * 60;
				if (day > 0) {
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(
								R.string.delay_day_text, day));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.task_delay_logo, 0, 0, 0);
					}else{
						item_state_text.setText(mApplication.getString(
								R.string.surplus_day_text, day));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.apply_ing, 0, 0, 0);
					}
				} else if (hour > 0) {
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(
								R.string.delay_hour_text, hour));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.task_delay_logo, 0, 0, 0);
					}else{
						item_state_text.setText(mApplication.getString(
								R.string.surplus_hour_text, hour));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.apply_ing, 0, 0, 0);
					}
				} else {
					// A gap under one minute gives min 0, which is shown as 1. An end time equal
					// to now takes the remaining branch.
					min = min <= 0 ? 1 : min;
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(
								R.string.delay_minute_text, min));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.task_delay_logo, 0, 0, 0);

					}else{
						item_state_text.setText(mApplication.getString(
								R.string.surplus_minute_text, min));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.apply_ing, 0, 0, 0);
					}
				}
			}else{
				item_state_text.setText(R.string.doing_text);
				item_state_text.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.apply_ing, 0, 0, 0);
			}
		}
	}

	/**
	 * The url is the cache key, the request tag and the only source uri. The default head image is
	 * shown while loading, for an empty uri and on failure. Results are cached on disk as rounded
	 * RGB_565 bitmaps.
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

	class TaskListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {}

		@Override
		public void onLoadingFailed(String Tag) {}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Finds the target by tag instead of holding a view reference. If no view in the list
			// carries this tag any more, the bitmap is not shown.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the bitmap the loader supplies and falls back to the given drawable resource
			// when there is none.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {}

	}

	private class ViewHolder{
		ImageView item_pic_image, item_margin_line, item_bottom_line, newly_flag;
		TextView item_time_text, item_state_text, item_name_text, item_executor_text;
	}

}
