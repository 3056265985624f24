/*
 * Backs the task detail screen's ListView with three row kinds: one header row showing the task's
 * fields and picture grid, one row per attached file, and a reply timeline. The timeline starts
 * with a synthetic "task created" entry and is followed by each progress entry. Positions run
 * header first, then files, then replies, and getItemViewType, getView and getCount all derive
 * from two sizes: the task's file list and the snapshot of progress ids in mProgressList. That
 * snapshot is refreshed only by notifyDataSetChanged, so callers must go through it after progress
 * data changes. Thumbnails load through ImageLoader, whose listeners put finished bitmaps onto the
 * view whose tag matches the loaded key; taps open the file viewer or a full-screen gallery.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class TaskInfoAdapter extends BaseAdapter{
	
	private TaskInfoActivity mTaskInfo;
	private TaskInfoLogic mLogic;
	private TeamApplication mApplication;
	private LayoutInflater inflater;
	/**
	 * Shared load listener for reply thumbnails; it looks for target views anywhere in mListView.
	 */
	private TaskListener listener;
	private ListView mListView;
	private DateLogic mDateLogic;
	/**
	 * Calendar fields of the moment the adapter was built, not of each bind; onShowTime compares
	 * every row's day against this captured day.
	 */
	private DateInfo mDateInfo;
	private FileLogic fileLogic;
	/**
	 * A single grid adapter reused by the header row; setPicList replaces its contents on each
	 * bind.
	 */
	private PicAdapter picAdapter;
	
	/**
	 * Progress ids in display order, copied from the progress data in notifyDataSetChanged; it
	 * stays empty until the first call.
	 */
	private ArrayList<Integer> mProgressList;
	
	/**
	 * getViewTypeCount reports this value, so view type codes must stay within 0 to TypeCount-1
	 * for recycling to work.
	 */
	private final static int TypeCount = 3;
	
	/**
	 * InfoType also serves as the header's position in getItemViewType, and as the creation row's
	 * reply index in onShowProgressData.
	 */
	private final static int InfoType = 0;
	private final static int ReplyType = 1;
	private final static int FileType = 2;
	
	public TaskInfoAdapter(TaskInfoActivity mTaskInfo,TaskInfoLogic mLogic,ListView list) {
		this.mTaskInfo = mTaskInfo;
		this.mLogic = mLogic;
		this.mListView = list;
		mApplication = (TeamApplication)mTaskInfo.getApplication();
		inflater = LayoutInflater.from(mTaskInfo);
		listener = new TaskListener();
		mDateLogic = new DateLogic(mApplication);
		// The application time is in seconds, so it is scaled to milliseconds for DateLogic.
		mDateInfo = mDateLogic.getDateInfo((long)mApplication.getCurrSystermTime()*1000);
		fileLogic = new FileLogic();
		picAdapter = new PicAdapter();
		init();
	}
	
	private void init(){
		
		int numClus = 4;
		PictureLogic mPictureLogic = new PictureLogic();
		int space = mPictureLogic.dip2px(mTaskInfo, 55);
		int sw = mTaskInfo.getResources().getDisplayMetrics().widthPixels;
		// Cells are square, four per row, sharing the screen width less the converted 55 dp
		// margin; for example, a 1080 px screen with a 165 px margin gives (1080-165)/4 = 228 px
		// cells.
		int ItemWidth = (sw - space) / numClus;
		params = new LinearLayout.LayoutParams(ItemWidth,ItemWidth);
		
		mProgressList = new ArrayList<Integer>();
	}
	
	/**
	 * The ids are copied before notifying, so getCount and the reply bindings see a list that
	 * matches what the base adapter just announced.
	 */
	public void notifyDataSetChanged(){
		mProgressList.clear();
		mProgressList.addAll(mLogic.getProgressData().getProgressList());
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Counts the header row, the creation row, the files and the progress entries; for
		// example, 2 files and 3 entries give 3+1+2+1 = 7 rows.
		return mProgressList.size() + 1 + mLogic.getTaskItem().getFileList().size() + 1;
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
		int fileSize = mLogic.getTaskItem().getFileList().size();
		// With 2 files, position 0 is the header, positions 1 and 2 are files, and position 3
		// onward are replies; with no files, position 1 is already a reply.
		return position == InfoType ? InfoType : position <= fileSize ? FileType : ReplyType;
	}

	@Override
	public int getViewTypeCount() {
		return TypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// Only the views for this row's type are looked up, and the other holder fields stay null;
		// this works because the list only hands back a recycled view of the same type.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case InfoType:
				
				convertView = inflater.inflate(R.layout.list_task_info_item, null);
				
				mViewHolder.executors_text = (TextView) convertView.findViewById(R.id.executors_text);
				mViewHolder.acute_image = (ImageView) convertView.findViewById(R.id.acute_image);
				mViewHolder.task_content_text = (TextView) convertView.findViewById(R.id.task_content_text);
				mViewHolder.task_state_text = (TextView) convertView.findViewById(R.id.task_state_text);
				mViewHolder.end_time_text = (TextView) convertView.findViewById(R.id.end_time_text);
				mViewHolder.task_title_text = (TextView) convertView.findViewById(R.id.task_title_text);
				mViewHolder.task_pic_grid =  (MyGridView) convertView.findViewById(R.id.task_pic_grid);
				mViewHolder.task_pic_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
				break;
			case ReplyType:
				
				convertView = inflater.inflate(R.layout.list_task_progress_item, null);
				
				mViewHolder.reply_text = (TextView) convertView.findViewById(R.id.task_progress_text);
				mViewHolder.replyer_name_text = (TextView) convertView.findViewById(R.id.task_progress_name_text);
				mViewHolder.reply_time_text = (TextView) convertView.findViewById(R.id.task_progress_time_text);
				mViewHolder.reply_pic_layout = (LinearLayout) convertView.findViewById(R.id.task_progress_pic_layout);
				mViewHolder.reply_pic_1 = (ImageView) convertView.findViewById(R.id.task_progress_pic_image_1);
				mViewHolder.reply_pic_2 = (ImageView) convertView.findViewById(R.id.task_progress_pic_image_2);
				mViewHolder.reply_pic_3 = (ImageView) convertView.findViewById(R.id.task_progress_pic_image_3);
				mViewHolder.reply_bottom_line = (ImageView) convertView.findViewById(R.id.bottom_line);
				
				break;
				
			case FileType:
				
				convertView = inflater.inflate(R.layout.include_file_item, null);
				
				mViewHolder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				mViewHolder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mViewHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				mViewHolder.file_layout.setBackgroundColor(mTaskInfo.getResources().getColor(R.color.white));
				
				// File rows here are read-only, so the delete icon of the shared file layout is
				// hidden.
				convertView.findViewById(R.id.file_delete_img).setVisibility(View.GONE);
				
				break;
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		switch (getItemViewType(position)) {
		case InfoType:
			onShowTaskInfo(mViewHolder, convertView);
			break;
		case ReplyType:
			// Reply index 0 is the creation row; for example, with 2 files, position 3 maps to
			// index 0 and position 4 to the first progress id.
			onShowProgressData(mViewHolder,position - (mLogic.getTaskItem().getFileList().size() + 1));
			// Only the last row of the whole list drops its divider.
			if (position == getCount() - 1) {
				mViewHolder.reply_bottom_line.setVisibility(View.GONE);
			} else {
				mViewHolder.reply_bottom_line.setVisibility(View.VISIBLE);
			}
			break;
		case FileType:
			// File rows start right after the header, so position 1 is file index 0.
			onShowFile(mViewHolder,position - 1);
			break;
		}
		
		return convertView;
	}
	
	private void onShowFile(ViewHolder mViewHolder,int position){
		
		FileItemData data = mLogic.getTaskItem().getFileList().get(position);
		
		int fileType = data.getFileType();
		// Type codes 0 to 3 pick the doc, xls, ppt and pdf icons; any other code gets the generic
		// icon.
		switch (fileType) {
		case 0:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
			break;
		case 1:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
			break;
		case 2:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
			break;
		case 3:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
			break;
		default:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
			break;
		}
		
		mViewHolder.file_name_text.setText(data.getFileName());
		mViewHolder.file_size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));
		
		// A new listener is made on each bind, so the click carries this row's file even after the
		// view is recycled.
		mViewHolder.file_layout.setOnClickListener(new FileListener(data));
	}
	
	/**
	 * Opens FileRecvCheck with the file's path, size and name as extras.
	 */
	class FileListener implements View.OnClickListener{
		
		private FileItemData data;
		
		FileListener(FileItemData data){
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(mTaskInfo,FileRecvCheck.class);
			mIntent.putExtra("File_url", data.getFilePath());
			mIntent.putExtra("File_size", data.getFileSize());
			mIntent.putExtra("File_name", data.getFileName());
			mTaskInfo.startActivity(mIntent);
		}
	}
	
	/**
	 * The square size computed in init, applied to every cell PicAdapter creates.
	 */
	private LinearLayout.LayoutParams params;
	
	private void onShowProgressData(ViewHolder holder,int position){
		
		// This matches InfoType only because both are 0: reply index 0 is the creation row, built
		// from the task's initiator and create time, and it shows no pictures.
		if (position == InfoType) {
			
			holder.reply_pic_layout.setVisibility(View.GONE);
			holder.replyer_name_text.setText(mLogic.getTaskItem().getInitiatorName()+":");
			holder.reply_text.setText("新建任务");
			onShowTime(holder.reply_time_text, mLogic.getTaskItem().getTaskCreateTime());
			
		} else {
			
			// Progress ids are offset by one because the creation row takes reply index 0.
			int id = mProgressList.get(position - 1);
			ProgressItem item = mLogic.getProgressData().getProgressMap(id);
			
			holder.replyer_name_text.setText(item.getReplyer() + ":");
			holder.reply_text.setText(item.getReplyContent());
			onShowTime(holder.reply_time_text, item.getTime());
			
			// One listener serves all three thumbnails and tells them apart by view id.
			PicListener listener = new PicListener(item.getImageUrls());
			
			holder.reply_pic_1.setOnClickListener(listener);
			holder.reply_pic_2.setOnClickListener(listener);
			holder.reply_pic_3.setOnClickListener(listener);
			
			// All three start hidden, and the switch below reveals only as many as the entry has
			// URLs.
			holder.reply_pic_1.setVisibility(View.INVISIBLE);
			holder.reply_pic_2.setVisibility(View.INVISIBLE);
			holder.reply_pic_3.setVisibility(View.INVISIBLE);
			
			// Clears tags left by an earlier binding of this recycled row, since TaskListener
			// matches finished loads to views by tag across the whole list.
			holder.reply_pic_1.setTag("");
			holder.reply_pic_2.setTag("");
			holder.reply_pic_3.setTag("");
			
			String[] picUrls = new String[3];
			
			// Cases 3 and 2 have no break, so a size of 3 fills slots 2, 1 and 0, and a size of 2
			// fills slots 1 and 0; the picture layout itself is shown in case 1.
			switch (item.getImageUrls().size()) {
			case 3:
				picUrls[2] = item.getImageUrls().get(2).getSmall_pic_url();
				holder.reply_pic_3.setVisibility(View.VISIBLE);
			case 2:
				picUrls[1] = item.getImageUrls().get(1).getSmall_pic_url();
				holder.reply_pic_2.setVisibility(View.VISIBLE);
			case 1:
				picUrls[0] = item.getImageUrls().get(0).getSmall_pic_url();
				holder.reply_pic_1.setVisibility(View.VISIBLE);
				holder.reply_pic_layout.setVisibility(View.VISIBLE);
				break;
			case 0:
				holder.reply_pic_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Slots the switch did not fill pass a null URL to the loader.
			displayImage(holder.reply_pic_3, picUrls[2]);
			displayImage(holder.reply_pic_2, picUrls[1]);
			displayImage(holder.reply_pic_1, picUrls[0]);
		}
	}
	
	/**
	 * The gallery index follows the tapped view's id, so slot order must match the URL order used
	 * when binding.
	 */
	class PicListener implements View.OnClickListener{
		
		private ArrayList<ImageUrlItem> imageUrls;
		
		PicListener(ArrayList<ImageUrlItem> imageUrls){
			this.imageUrls = imageUrls;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.task_progress_pic_image_1:
				startShowPicActivity(imageUrls, 0);
				break;
			case R.id.task_progress_pic_image_2:
				startShowPicActivity(imageUrls, 1);
				break;
			case R.id.task_progress_pic_image_3:
				startShowPicActivity(imageUrls, 2);
				break;
			}
		}
	}
	
	/**
	 * Reply thumbnails use the URL as the cache key, the tag and the sole URI, decode as RGB_565
	 * with corners rounded by 6, and use pic_down_default as the stub, failure and empty-URI
	 * image; results go to TaskListener.
	 */
	private void displayImage(ImageView item_pic_image,String url){
		
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url) 
		.setUri(new String[]{url}).build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.pic_down_default)
		.showImageForEmptyUri(R.drawable.pic_down_default)
		.showStubImage(R.drawable.pic_down_default)
		.cacheOnDisc(true)
		.setRoundPixels(6)
		.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	/**
	 * Both times are in seconds. Within a day and on the same calendar day, a gap under 60 s gives
	 * the just-now text, under an hour gives whole minutes (150 s shows 2), and anything longer
	 * gives hour:minute. A different day within 24 h is shown as yesterday.
	 */
	private void onShowTime(TextView item_time_text,int time){
		
		int sys_time = mApplication.getCurrSystermTime();
		DateInfo info = mDateLogic.getDateInfo((long)time*1000);
		int Time = sys_time - time;
		
		if (Time < 86400) {//一天
			if (mDateInfo.getDay() == info.getDay()) {
				if (sys_time - time < 60) {
					item_time_text.setText("刚刚");
				}else if (sys_time - time < 3600) {
					item_time_text.setText((sys_time - time) /60+"分钟前");
				}else {
					item_time_text.setText(info.getHours()+":"+info.getMinutes());
				}
			}else {
				item_time_text.setText("昨天 "+info.getHours()+":"+info.getMinutes());
			}
		}else if (Time < (86400*2)) {//昨天
			if (mDateInfo.getDay() == (info.getDay()+1)) {
				item_time_text.setText("昨天 "+info.getHours()+":"+info.getMinutes());
			}else {
				item_time_text.setText(info.getMonth()+"月"+info.getDays()+"日 "+info.getHours()+":"+info.getMinutes());
			}
		}else {
			item_time_text.setText(info.getMonth()+"月"+info.getDays()+"日 "+info.getHours()+":"+info.getMinutes());
		}
	}
	
	private void onShowTaskInfo(ViewHolder mViewHolder,View view){
		
		mViewHolder.executors_text.setText(mLogic.getTaskItem().getExecutorName());
		// The end time is in seconds, so it is scaled to milliseconds before formatting.
		mViewHolder.end_time_text.setText(mDateLogic.getDate(mLogic.getTaskItem().getEndTime()*1000, "yyyy-MM-dd HH:mm"));
		if (mLogic.getTaskItem().isAcute()) {
			mViewHolder.acute_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.acute_image.setVisibility(View.GONE);
		}
		mViewHolder.task_title_text.setText(mLogic.getTaskItem().getTitle());
		mViewHolder.task_content_text.setText(mLogic.getTaskItem().getContent());
		
		onShowState(mViewHolder.task_state_text, mLogic.getTaskItem());
		
		// The shared picAdapter is reloaded with this task's pictures every time the header is
		// bound.
		if (mLogic.getTaskItem().getImageUrls().size() > 0) {
			mViewHolder.task_pic_grid.setVisibility(View.VISIBLE);
			// The load listener is tied to this grid, so finished thumbnails are looked up inside
			// it rather than in the whole list.
			MyPicLoadListener loadListener = new MyPicLoadListener(mViewHolder.task_pic_grid);
			picAdapter.setPicList(mLogic.getTaskItem().getImageUrls());
			picAdapter.setLoadListener(loadListener);
			mViewHolder.task_pic_grid.setAdapter(picAdapter);
			mViewHolder.task_pic_grid.setOnItemClickListener(new MyPicItemListener());
		} else {
			mViewHolder.task_pic_grid.setVisibility(View.GONE);
		}
	}
	
	private void onShowState(TextView item_state_text,TaskItem item){
		
		// State 0 is handled here; state 1 shows completed_task_text, state 2 shows
		// failure_task_text, and any other value leaves the text as a recycled view had it. Both
		// executor branches behave the same: a positive status shows doing_text, otherwise the
		// remaining or overdue time.
		if (item.getTaskCloseState() == 0) {
			if (item.getExecutorId() == mApplication.getUserInfo().getUserId()) {
				if (item.getTaskStatus() > 0) {
					item_state_text.setText(R.string.doing_text);
					item_state_text.setTextColor(mApplication.getResources().getColor(R.color.text_787878));
					item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
				} else {
					onShowTimeState(item_state_text,item);
				}
			} else {
				if (item.getTaskStatus() > 0) {
					item_state_text.setText(R.string.doing_text);
					item_state_text.setTextColor(mApplication.getResources().getColor(R.color.text_787878));
					item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
				} else {
					onShowTimeState(item_state_text,item);
				}
			}
		} else if (item.getTaskCloseState() == 1) {
			item_state_text.setText(R.string.completed_task_text);
			item_state_text.setTextColor(mApplication.getResources().getColor(R.color.text_787878));
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ok, 0, 0, 0);
		} else if (item.getTaskCloseState() == 2) {
			item_state_text.setText(R.string.failure_task_text);
			item_state_text.setTextColor(mApplication.getResources().getColor(R.color.text_787878));
			item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_no, 0, 0, 0);
		}
	}
	
	private void onShowTimeState(TextView item_state_text,TaskItem item){
		
		// Does nothing unless an end time is set. The absolute gap is split into whole days,
		// leftover hours and leftover minutes; for example, 93780 s gives day 1, hour 26-24 = 2
		// and min 1563-1440-120 = 3, so one day is shown. The largest nonzero unit wins, shown
		// with the delay text and icon once now is past the end time, and with the surplus text
		// otherwise.
		if (item.getEndTime() > 0) {
			int sys_time = mApplication.getCurrSystermTime();
			long time = Math.abs(sys_time - item.getEndTime());
			
			long day = time/(24*3600);
			long hour = time/3600 - 24*day;
			long min = time/60 - 24*day*60 - 60*hour;
			
			if(day > 0){
				if (sys_time > item.getEndTime()) {
					item_state_text.setText(mApplication.getString(R.string.delay_day_text, day));
					item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
				}else{
					item_state_text.setText(mApplication.getString(R.string.surplus_day_text, day));
					item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
				}
			}else{
				if(hour > 0){
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(R.string.delay_hour_text, hour));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
					}else{
						item_state_text.setText(mApplication.getString(R.string.surplus_hour_text, hour));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
					}
				}else{
					// Under an hour, the minute count is at least 1, so a 30 s gap shows 1 rather
					// than 0.
					min = min <= 0 ? 1 : min;
					if (sys_time > item.getEndTime()) {
						item_state_text.setText(mApplication.getString(R.string.delay_minute_text, min));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.task_delay_logo, 0, 0, 0);
					}else{
						item_state_text.setText(mApplication.getString(R.string.surplus_minute_text, min));
						item_state_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_ing, 0, 0, 0);
					}
				}
			}
		}
	}
	
	class TaskListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			
			// The key of the finished load is searched among all list rows; when no view carries
			// that tag, the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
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
	
	/**
	 * Wraps the URL list and start index in a parcelable PicData under the picData key for
	 * ShowBigGalleryActivity.
	 */
	private void startShowPicActivity(ArrayList<ImageUrlItem> imageUrls,int index){
		Intent mIntent = new Intent(mTaskInfo,ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(imageUrls);
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		mIntent.putExtras(mBundle);
		mTaskInfo.startActivity(mIntent);
	}
	
	class MyPicItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// Reads the list back from the grid's own adapter, which holds the copy made in
			// setPicList.
			ArrayList<ImageUrlItem> list = ((PicAdapter)parent.getAdapter()).getPicList();
			
			startShowPicActivity(list, position);
		}
	}
	
	/**
	 * Grid adapter for the header's pictures; one instance is reused across binds.
	 */
	class PicAdapter extends BaseAdapter{

		private ArrayList<ImageUrlItem> applyPicList = new ArrayList<ImageUrlItem>();
		private MyPicLoadListener listener;
		
		public void setPicList(ArrayList<ImageUrlItem> applyPicList){
			// Copies rather than keeps the caller's list, so later changes to the task's list
			// reach the grid only through the next setPicList.
			this.applyPicList.clear();
			this.applyPicList.addAll(applyPicList);
		}
		
		public void setLoadListener(MyPicLoadListener listener){
			this.listener = listener;
		}
		
		public ArrayList<ImageUrlItem> getPicList(){
			return applyPicList;
		}
		
		@Override
		public int getCount() {
			return applyPicList.size();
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
			
			PicViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new PicViewHolder();
				convertView = View.inflate(mTaskInfo, R.layout.gallery_work_pic_item, null);
				mViewHolder.pic_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
				mViewHolder.pic_image.setLayoutParams(params);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (PicViewHolder) convertView.getTag();
			}
			
			ImageUrlItem item = applyPicList.get(position);
			displayImage(mViewHolder.pic_image,item.getSmall_pic_url());
			
			return convertView;
		}
		
		/**
		 * Same loader setup as the reply thumbnails but without rounded corners, and it reports to
		 * the grid listener set by setLoadListener.
		 */
		private void displayImage(ImageView item_pic_image,String url){
			
			DisplayImageData data = new DisplayImageData.Builder()
			.setKey(url)
			.setPictureType(DisplayImageData.PictureType.PREVIEW)
			.setTag(url) 
			.setUri(new String[]{url}).build();
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(R.drawable.pic_down_default)
			.showImageForEmptyUri(R.drawable.pic_down_default)
			.showStubImage(R.drawable.pic_down_default)
			.cacheOnDisc(true)
			.build();
			
			ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
		}
	}
	
	class PicViewHolder{
		ImageView pic_image;
	}
	
	/**
	 * Scoped to one grid, so a finished load only updates a matching cell inside that grid.
	 */
	class MyPicLoadListener implements ImageLoadingListener {

		private MyGridView gridView;

		public MyPicLoadListener(MyGridView gridView) {
			this.gridView = gridView;
		}

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {

			if (gridView != null) {
				ImageView imageView = (ImageView) gridView.findViewWithTag(tag);
				if (imageView != null) {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {

		}
	}
	
	/**
	 * One holder type serves every row kind; getView fills only the fields of the row's own
	 * layout.
	 */
	class ViewHolder{
		TextView executors_text;
		ImageView acute_image;
		TextView task_content_text;
		TextView task_state_text;
		TextView end_time_text;
		TextView task_title_text;
		MyGridView task_pic_grid;
		
		TextView reply_text;
		TextView replyer_name_text;
		TextView reply_time_text;
		
		LinearLayout reply_pic_layout;
		ImageView reply_pic_1;
		ImageView reply_pic_2;
		ImageView reply_pic_3;
		ImageView reply_bottom_line;
		
		LinearLayout file_layout;
		ImageView file_logo_img;
		TextView file_name_text;
		TextView file_size_text;
	}
}
