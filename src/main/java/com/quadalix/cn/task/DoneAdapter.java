/*
 * Feeds the closed-task list from the id list that DoneLogic owns, looking each id up in the
 * hosting TaskFragmentActivity's task data. getView rebuilds every row in full, so a recycled row
 * keeps no divider, unread flag or urgency icon from an earlier task. Each row shows the task's
 * initiator, and the state label comes from the task's close state. Avatars load asynchronously
 * through ImageLoader, and a shared listener places each one by finding the row through its tag.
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

public class DoneAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private DoneLogic mLogic;
	private DateLogic mDateLogic;
	private TeamApplication mApplication;
	private TaskFragmentActivity mActivity;
	private ListView mListView;
	private TaskListener listener;

	/**
	 * Must run while the fragment is attached. The casts require a TaskFragmentActivity host
	 * running in a TeamApplication.
	 */
	public DoneAdapter(DoneFragment mFragment, DoneLogic mLogic, ListView mListView){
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
		// Child views are found once per newly inflated row and cached in its tag for reuse.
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

		// Both lines are set every time because a recycled view may have been the last row before.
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
			// Clears the icon a recycled row may still show from an urgent task.
			holder.item_name_text.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, 0, 0);
		}

		onShowState(holder.item_state_text, item);

		holder.item_name_text.setText(item.getTitle());

		// Unlike the open-task list, this shows the initiator whatever the current user's role.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(
				item.getInitiatorId());
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		holder.item_executor_text.setText(mApplication.getString(
				R.string.initiator_text, item.getInitiatorName()));
		return convertView;
	}

	private void onShowState(TextView item_state_text, TaskItem item) {
		// Close state 1 means completed and 2 means failed. Any other value, 0 included, is shown
		// as still in progress.
		switch(item.getTaskCloseState()){
		case 1:
			item_state_text.setText(R.string.completed_task_text);
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_ok, 0, 0, 0);
			break;
		case 2:
			item_state_text.setText(R.string.failure_task_text);
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_no, 0, 0, 0);
			break;
		default :
			item_state_text.setText(R.string.doing_text);
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_ing, 0, 0, 0);
			break;
		}
	}

	/**
	 * The url is the cache key, the tag and the only uri. The default head image covers loading,
	 * an empty uri and failure, and bitmaps are cached on disk, rounded and stored as RGB_565.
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
			// If no view in the list still carries this tag, the finished bitmap is not shown
			// anywhere.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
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
