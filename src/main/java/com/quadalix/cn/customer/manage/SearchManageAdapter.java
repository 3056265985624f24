/*
 * Feeds depart_data_list. Position 0 is a header holding the breadcrumb strip and the search
 * entry, and each later position shows one TreeItem from the logic's TreeData, offset by one.
 * Department rows show a fixed logo and a name. Staff rows show name, position, a selected mark
 * when the id equals getUser_id, and an avatar fetched through ImageLoader. The header's
 * group_layout is kept so onChangedGroupView can redraw the crumbs without a full refresh.
 * TrackListener handles image callbacks and clicks on the search entry and the crumbs.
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

class SearchManageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private SearchManageActivity mTrack;
	private TeamApplication mApplication;
	private SearchManageLogic mLogic;
	private ListView mListView;
	private TrackListener listener;
	private LinearLayout group_layout;
	
	protected SearchManageAdapter(SearchManageActivity mTrack, SearchManageLogic mLogic, ListView mListView){
		this.mTrack = mTrack;
		this.mLogic = mLogic;
		this.mListView = mListView;
		this.inflater = LayoutInflater.from(mTrack);
		this.mApplication = (TeamApplication)mTrack.getApplication();
		listener = new TrackListener();
	}

	@Override
	public int getCount() {
		// One extra for the header, so an empty tree still yields a count of 1.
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
	
	/**
	 * Two view types keep recycled header and item views apart; getViewTypeCount must stay at 2 to
	 * match.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		switch(position){
		case 0:
			type = 0;break;
		default:
			type = 1;break;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view gets a fresh holder and a recycled one reuses its holder. The binding below
		// runs in both cases.
		if(convertView == null){
			holder = new ViewHolder();
			switch(getItemViewType(position)){
			case 0:
				convertView = inflater.inflate(R.layout.list_track_top_item, null);
				holder.group_layout = (LinearLayout)convertView.findViewById(R.id.group_layout);
				holder.search_layout = (LinearLayout)convertView.findViewById(R.id.search_layout);
				break;
			default:
				convertView = inflater.inflate(R.layout.list_add_depart_item, null);
				holder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
				holder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
				holder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
				holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
				holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
			switch(getItemViewType(position)){
			case 0:
				// Remembers the header's strip so onChangedGroupView can rebuild the crumbs later.
				group_layout = holder.group_layout;
				holder.search_layout.setOnClickListener(listener);
				mLogic.addGroupView(holder.group_layout, listener);break;
			default:
				// The last row shows the full bottom line and the others the margin line. Example:
				// three tree items give a count of 4, so position 3 is last and binds tree item 2.
				if(position == (getCount() - 1)){
					holder.item_bottom_line.setVisibility(View.VISIBLE);
					holder.item_margin_line.setVisibility(View.GONE);
				}else{
					holder.item_bottom_line.setVisibility(View.GONE);
					holder.item_margin_line.setVisibility(View.VISIBLE);
				}
				onDepartItem(holder, position - 1);break;
			}
		return convertView;
	}
	
	private void onDepartItem(ViewHolder mViewHolder, int position){
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		if(item.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			// Clears any earlier tag on a recycled view, because onLoadingComplete picks its
			// target with findViewWithTag.
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			mViewHolder.item_select_image.setVisibility(View.GONE);
		}else{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			mViewHolder.item_select_image.setVisibility(View.VISIBLE);
			if(item.getId() == mLogic.getUser_id()){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());
		}
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url}).build();
		// RGB_565 uses two bytes per pixel and has no alpha. The default head shows while loading,
		// for an empty uri and on failure, and results are cached on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	protected void onChangedGroupView(){
		// Null until the header row has been bound at least once; until then there is no strip to
		// redraw.
		if(group_layout != null){
			mLogic.addGroupView(group_layout, listener);
		}
	}
	
	class ViewHolder{
		LinearLayout group_layout;
		LinearLayout search_layout;
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	class TrackListener implements 
	ImageLoadingListener,
	View.OnClickListener
	{

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The view is looked up by tag because its row may have been recycled; if no view
			// carries the tag, the bitmap is not shown.
			ImageView imageView = (ImageView)mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Shows the supplied bitmap when there is one, otherwise the given resource.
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
				mTrack.onShowTopAnimation();break;
			case R.id.group_name_text:
				// Hands the crumb's "index_n" tag to the logic, which decides where to jump in the
				// trail.
				mLogic.onClickGroupView(v.getTag().toString());break;
			}
		}
		
	}
}
