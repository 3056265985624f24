/*
 * Feeds the main track list. Row 0 is a top view holding the group path container and a search
 * entry. Every following row is one TreeItem from the logic's tree data, drawn either as a
 * department or as a staff member with avatar and selection mark. Two view types keep recycled top
 * and item rows apart. The inner listener loads avatars, opens search through the activity's slide
 * animation and passes taps on group names to the logic as the tapped view's tag string.
 */
package com.quadalix.cn.track.manage;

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

class TrackManageAdapter extends BaseAdapter {

	private TrackManageActivity mSign;
	private TrackManageLogic mLogic;
	private ListView mListView;
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	
	private ItemListener listener;
	/**
	 * Remembers the group container of the last bound top row, so onChangedGroupView can refresh
	 * it without rebinding the list. It stays null until row 0 is first bound.
	 */
	private LinearLayout group_layout;

	protected TrackManageAdapter(TrackManageActivity mSign, TrackManageLogic mLogic, ListView mListView) {
		this.mSign = mSign;
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mSign);
		mApplication = (TeamApplication) mSign.getApplication();
		
		listener = new ItemListener();
	}

	@Override
	public int getCount() {
		// Adds one row for the top view; 5 tree ids give 6 rows, and tree item i sits at row i +
		// 1.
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
		// Row 0 is type 0 and all others are type 1. This must stay in step with getViewTypeCount
		// and the inflate switch in getView.
		int mType;
		switch (position) {
		case 0:
			mType = 0;
			break;

		default:
			mType = 1;
			break;
		}
		return mType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// The layout inflated depends on the row type, and holder fields of the other type stay
		// null. Holders are only reused for rows of the same type, so those fields are never read.
		if (convertView == null) {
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
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case 0:
			// Each bind of row 0 stores its container and has the logic rebuild the group views
			// into it.
			group_layout = mViewHolder.group_layout;
			mViewHolder.search_layout.setOnClickListener(listener);
			mLogic.addGroupView(mViewHolder.group_layout, listener);
			break;

		default:
			// Only the last row shows the full bottom line, and the others show the margin line.
			if (position == getCount() - 1) {
				mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.item_margin_line.setVisibility(View.GONE);
			} else {
				mViewHolder.item_bottom_line.setVisibility(View.GONE);
				mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// Subtracting the top row gives the tree index; row 1 maps to tree item 0.
			onDepartItem(mViewHolder, position - 1);
			break;
		}
		return convertView;
	}

	/**
	 * Departments get a fixed logo, no position text and no selection mark. Staff rows get
	 * position, avatar and the selected mark when the id equals the logic's user id.
	 */
	private void onDepartItem(ViewHolder mViewHolder, int position) {
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		if (item.isDepart()) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			// Replaces any url tag left from a staff row, so a pending avatar load no longer finds
			// this view and cannot cover the department logo.
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);

			mViewHolder.item_select_image.setVisibility(View.GONE);
		} else {
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());

			mViewHolder.item_select_image.setVisibility(View.VISIBLE);
			if (item.getId() == mLogic.getUserId()) {
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());
		}
	}
	
	/**
	 * Same loading setup as the search list: the url is key, tag and only uri, with the default
	 * head image for stub, failure and empty url.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	/**
	 * Called after the group path changes; does nothing before the top row has been bound.
	 */
	protected void onChangedGroupView() {
		if (group_layout != null) {
			mLogic.addGroupView(group_layout, listener);
		}
	}
	
	class ItemListener implements ImageLoadingListener, View.OnClickListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The row is found by tag because it may have been rebound while loading; if no view
			// carries the tag, the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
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

		@Override
		public void onClick(View v) {
			// The search row starts the activity's slide-up animation, which opens search when it
			// ends. A group name view's tag string is passed to the logic to choose that group.
			switch (v.getId()) {
			case R.id.search_layout:
				mSign.onShowTopAnimation();
				break;
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}
	}

	/**
	 * Holds the views of both row types; which fields are filled depends on the type the row was
	 * inflated for.
	 */
	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		ImageView item_margin_line;
		ImageView item_bottom_line;
		TextView item_name_text;
		TextView item_position_text;
		LinearLayout group_layout;
		LinearLayout search_layout;
	}
}
