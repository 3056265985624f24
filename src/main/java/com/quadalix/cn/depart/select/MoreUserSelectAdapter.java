/*
 * Feeds the department/staff ListView: row 0 is a header holding group views and a search entry,
 * and each later row shows one tree entry from the logic's tree data. Names, positions and
 * selection state come from the application's department data and the logic's optional and select
 * lists. Staff photos load through ImageLoader, and TrackListener applies them by finding the
 * row's ImageView by tag. The same TrackListener also routes header clicks, starting the
 * activity's search animation or passing a group's tag to the logic.
 */
package com.quadalix.cn.depart.select;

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

class MoreUserSelectAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private MoreUserSelectLogic mLogic;
	private TeamApplication mApplication;
	private MoreUserSelectActivity mActivity;
	private TrackListener listener;
	private LinearLayout group_layout;
	private ListView mListView;

	protected MoreUserSelectAdapter(MoreUserSelectActivity mActivity,MoreUserSelectLogic mLogic,ListView mListView) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		listener = new TrackListener();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so 5 tree items give 6 rows.
		return mLogic.getTreeData().getTreeIdListSize() + 1;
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
		int viewType;
		// Only position 0 is the header type; every other position is a tree row.
		switch(position){
		default:
			viewType = 1;
			break;
		case 0:
			viewType = 0;
			break;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Because getViewTypeCount returns 2, a recycled convertView always has the same layout,
		// and so the same holder fields, as the requested type.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			default:
				convertView = inflater.inflate(R.layout.list_add_depart_item, null);
				mViewHolder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
				mViewHolder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
				mViewHolder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
				mViewHolder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
				break;
			case 0:
				convertView = inflater.inflate(R.layout.list_track_top_item, null);
				mViewHolder.group_layout = (LinearLayout)convertView.findViewById(R.id.group_layout);
				mViewHolder.search_layout = (LinearLayout)convertView.findViewById(R.id.search_layout);
				break;
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}	
		switch (getItemViewType(position)) {
		default:
			// Only the last row shows the full-width bottom line; every other row shows the inset
			// margin line.
			if(position == getCount() - 1){
				mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.item_margin_line.setVisibility(View.GONE);
			}else{
				mViewHolder.item_bottom_line.setVisibility(View.GONE);
				mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// Shifts past the header so the helper works with tree indexes.
			onDepartItem(mViewHolder, position - 1);
			break;
		case 0:
			// Kept so onChangedGroupView can rebuild the group views without redrawing the whole
			// list.
			group_layout = mViewHolder.group_layout;
			mViewHolder.search_layout.setOnClickListener(listener);
			// The group views are rebuilt on every bind of the header, not only when it is first
			// inflated.
			mLogic.addGroupView(mViewHolder.group_layout, listener);
			break;
		}

		return convertView;
	}

	private void onDepartItem(ViewHolder mViewHolder,int position){
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		CreateItemListener listener = new CreateItemListener(item,position);
		mViewHolder.item_select_image.setOnClickListener(listener);
		if(item.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			// The empty tag keeps a recycled department row from matching a staff URL in
			// onLoadingComplete.
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			// For departments, 1 means selected, 0 not selected and 2 not optional; any other
			// value leaves the icon from the recycled view unchanged.
			if(item.getSelect() == 1){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if(item.getSelect() == 0){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if(item.getSelect() == 2){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
		}else{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			mViewHolder.item_select_image.setVisibility(View.VISIBLE);
			// Optional-list membership is checked first, so an id in both lists shows as not
			// optional.
			if(mLogic.getTreeData().containsOptionalList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}else if(mLogic.getTreeData().containsSelectList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			displayImage(mViewHolder.item_pic_image,mItem.getUserUrl());
		}
	}

	/**
	 * Does nothing until the header has been bound at least once.
	 */
	protected void onChangedGroupView(){
		if(group_layout != null){
			mLogic.addGroupView(group_layout,listener);
		}
	}

	/**
	 * position is already the tree index, the same index the activity passes to onItemClick for a
	 * row tap.
	 */
	class CreateItemListener implements View.OnClickListener{

		private TreeItem item;
		private int position;

		public CreateItemListener(TreeItem item,int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(item.isDepart()){
				mLogic.onItemClickDepart(item);
			}else{
				mLogic.onItemClick(position);
			}
		}

	}

	class ViewHolder{
		ImageView item_select_image,item_pic_image,item_margin_line,item_bottom_line;
		TextView item_name_text,item_position_text;

		LinearLayout group_layout;
		LinearLayout search_layout;
	}

	private void displayImage(ImageView item_pic_image,String url){
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url})
		.build();

		// RGB_565 uses 2 bytes per pixel instead of 4, and the default head image covers loading,
		// failure and empty URLs.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default)
		.cacheOnDisc(true)
		.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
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
			// If the row was recycled for another entry, no view carries this tag, and the bitmap
			// is not applied.
			ImageView imageView = (ImageView)mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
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
			switch(v.getId()){
			case R.id.search_layout:
				mActivity.onShowTopAnimation();
				break;
			case R.id.group_name_text:
				// The tag set on the group view is passed to the logic as a string.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}


	}
}
