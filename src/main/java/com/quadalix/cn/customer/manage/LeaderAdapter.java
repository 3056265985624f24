/*
 * Adapts the logic's tree list for the department ListView. Row 0 is a header holding the group
 * path and a search bar, and every later row is a department or a staff member, looked up by id in
 * the application's DepartData. Two view types keep recycled rows from being bound to the wrong
 * layout. Staff avatars load through ImageLoader, with the URL set as the ImageView's tag, so the
 * completion callback can find the right view by tag. TrackListener handles image callbacks, taps
 * on the search bar (which starts the activity's top animation) and taps on group names.
 */
package com.quadalix.cn.customer.manage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

@SuppressWarnings("deprecation")
class LeaderAdapter extends BaseAdapter{

	private LeaderActivity mTrack;
	private TrackListener listener;
	private LeaderLogic mLogic;
	private ListView mListView;
	private TeamApplication mApplication;
	private LayoutInflater inflater;
	
	/**
	 * Holds the header's group container from the last bind, so onChangedGroupView can rebuild the
	 * group path without rebinding the whole list.
	 */
	private LinearLayout group_layout;
	
	protected LeaderAdapter(LeaderActivity mTrack, LeaderLogic mLogic, ListView mListView){
		this.mTrack = mTrack;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mTrack);
		mApplication = (TeamApplication) mTrack.getApplication();
		listener = new TrackListener();
	}

	@Override
	public int getCount() {
		// One extra row for the header; for example, 5 tree items give 6 rows.
		int size = mLogic.getTreeData().getTreeIdListSize() + 1;
		return size;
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
		// Row 0 is type 0 (the header) and all other rows are type 1, which matches the 2 reported
		// by getViewTypeCount.
		int pos;
		switch (position) {
		case 0:
			pos = 0;
			break;
		default:
			pos = 1;
			break;
		}
		return pos;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A holder is made only when a row is inflated and is kept in the view's tag; a recycled
		// view reuses its holder, because its type always matches this position.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = inflater.inflate(R.layout.list_track_top_item, null);
				mViewHolder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
				mViewHolder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
				break;
			default:
				convertView = inflater.inflate(R.layout.list_add_depart_item, null);
				mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				mViewHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				mViewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		switch (getItemViewType(position)) {
		case 0:
			group_layout = mViewHolder.group_layout;
			mViewHolder.search_layout.setOnClickListener(listener);
			// The group path is rebuilt into the header each time it is bound.
			mLogic.addGroupView(mViewHolder.group_layout, listener);
			break;
		default:
			// The last row shows the full-width bottom line and hides the indented one; with 6
			// rows, only position 5 does this.
			if(position == getCount() - 1){
				mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.item_margin_line.setVisibility(View.GONE);
			}else{
				mViewHolder.item_bottom_line.setVisibility(View.GONE);
				mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// Subtracts one to skip the header, so the row maps to its tree index.
			onDepartItem(mViewHolder, position - 1);
			break;
		}
		return convertView;
	}

	private void onDepartItem(ViewHolder mViewHolder, int position){
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		if(item.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mViewHolder.item_select_image.setVisibility(View.GONE);
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			// Replacing the tag detaches a recycled view from any staff URL it carried, so a late
			// load for that URL no longer finds this department row.
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
		}else{
			mViewHolder.item_select_image.setVisibility(View.VISIBLE);
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());
			// The row whose staff id equals the logic's current user_id shows the selected mark;
			// every other staff row shows the unselected one.
			if(mItem.getUserId() == mLogic.getUser_id()){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}

	}

	private void displayImage(ImageView item_pic_image, String url){
		// The URL serves as the cache key, the view tag and the only URI, so onLoadingComplete can
		// find the view by tag.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).
				setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		// The default head image covers the loading, empty-URI and failure states; bitmaps are
		// decoded as RGB_565 and cached on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
				showImageOnFail(R.drawable.user_head_default).
				showImageForEmptyUri(R.drawable.user_head_default).
				showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	protected void onChangedGroupView(){
		if(group_layout != null){
			mLogic.addGroupView(group_layout, listener);
		}
	}

	class TrackListener implements ImageLoadingListener, View.OnClickListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Searches the whole list by tag; if the row has since been recycled with another tag,
			// nothing is found and the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Uses the bitmap the loader already has if one is given, and otherwise the fallback
			// resource.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_layout:
				mTrack.onShowTopAnimation();
				break;
			case R.id.group_name_text:
				// Group name views carry a tag, and its string form tells the logic which group
				// was tapped.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			default:
				break;
			}
		}

	}

	class ViewHolder{
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
		LinearLayout group_layout;
		LinearLayout search_layout;
	}

}
