/*
 * Supplies the rows of the ListView for picking one staff member while browsing a department tree.
 * Row 0 is a header holding the search box and the department path, which
 * SelectUserLogic.addGroupView draws. Each later row shows one entry of the logic's tree id list,
 * either a department or a staff member with a selected or not-selected mark. One TrackListener
 * handles header clicks, passing them to the activity or the logic, and also receives image-loader
 * callbacks. The header's path layout is kept so onChangedGroupView can redraw the path without
 * refreshing the whole list.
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

class SelectUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SelectUserLogic mLogic;
	private TeamApplication mApplication;
	private TrackListener listener;
	private SelectUserActivity mTrack;
	private ListView mListView;
	/**
	 * Path container from the most recent bind of row 0; it stays null until the header has been
	 * drawn once, which onChangedGroupView checks.
	 */
	private LinearLayout group_layout;
	
	protected SelectUserAdapter(SelectUserActivity activity,SelectUserLogic logic,ListView listView){
		this.mTrack=activity;
		this.mLogic=logic;
		this.mListView=listView;
		inflater=LayoutInflater.from(mTrack);
		mApplication = (TeamApplication) mTrack.getApplication();
		listener=new TrackListener();
	}

	/**
	 * With three tree entries the list has four rows, and getView maps positions 1 to 3 onto tree
	 * indices 0 to 2.
	 */
	@Override
	public int getCount() {
		// first row is the header with the search box and department path
		return mLogic.getTreeData().getTreeIdListSize()+1;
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
	 * Only position 0 is type 0. Because getViewTypeCount reports two types, the ListView recycles
	 * header and item views separately, so a convertView handed back always has the layout
	 * inflated for its type.
	 */
	@Override
	public int getItemViewType(int position) {
		int type=0;
		switch (position) {
		case 0:
			type=0;
			break;
		default:
			type=1;
			break;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder=null;
		// Child views are looked up once per inflated row and stored in the view's tag, so a
		// recycled row reuses them without another findViewById.
		if(convertView==null){
			mViewHolder=new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:		
				convertView=inflater.inflate(R.layout.list_track_top_item,null);
				mViewHolder.group_layout=(LinearLayout)convertView.findViewById(R.id.group_layout);
				mViewHolder.search_layout=(LinearLayout)convertView.findViewById(R.id.search_layout);
				break;
			default:
				convertView=inflater.inflate(R.layout.list_add_depart_item,null);
				mViewHolder.item_select_image=(ImageView)convertView.findViewById(R.id.item_select_image);
				mViewHolder.item_pic_image=(ImageView)convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_name_text=(TextView)convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_position_text=(TextView)convertView.findViewById(R.id.item_position_text);
				mViewHolder.item_margin_line=(ImageView)convertView.findViewById(R.id.item_margin_line);
				mViewHolder.item_bottom_line=(ImageView)convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case 0:
			// The header is rebound on every call, and addGroupView removes all old segments
			// before adding new ones, so the path is never duplicated.
			group_layout=mViewHolder.group_layout;
			mViewHolder.search_layout.setOnClickListener(listener);
			mLogic.addGroupView(mViewHolder.group_layout,listener);
			break;
		default:
			// Only the last row, at getCount()-1, shows the full-width bottom line; every other
			// row shows the indented margin line.
			if(position==getCount()-1){
				mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.item_margin_line.setVisibility(View.GONE);
			}else{
				mViewHolder.item_bottom_line.setVisibility(View.GONE);
				mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// Subtract one to skip the header row.
			onDepartItem(mViewHolder,position-1);
			break;
		}
		return convertView;
	}

	/**
	 * Department rows hide the position text and the select mark and show a fixed logo. The
	 * picture's tag is reset to an empty string because onLoadingComplete finds image views by
	 * their tag.
	 */
	private void onDepartItem(ViewHolder mHolder, int i) {
		TreeItem mTreeItem = mLogic.getTreeData().getTreeIdListItem(i);
		if(mTreeItem.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(mTreeItem.getId());
			mHolder.item_position_text.setVisibility(View.GONE);
			mHolder.item_name_text.setText(mItem.getDepartName());
			mHolder.item_pic_image.setTag("");
			mHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			mHolder.item_select_image.setVisibility(View.GONE);
		}else{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(mTreeItem.getId());
			mHolder.item_select_image.setVisibility(View.VISIBLE);
			// A staff row is marked selected when its id equals the logic's current user_id; all
			// other staff rows get the not-selected mark.
			if(mTreeItem.getId() == mLogic.getUser_id()){
				mHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			mHolder.item_position_text.setVisibility(View.VISIBLE);
			mHolder.item_name_text.setText(mItem.getUserName());
			mHolder.item_position_text.setText(mItem.getUserPosition());
			displayImage(mHolder.item_pic_image,mItem.getUserUrl());
		}
	}

	/**
	 * The URL serves as the cache key, the tag and the only URI. The default head picture shows
	 * while loading, on failure and for an empty URI. Bitmaps use RGB_565 and are cached on disk,
	 * and results go to the shared listener.
	 */
	private void displayImage(ImageView imageView, String url) {
		DisplayImageData mData = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(mData, imageView, options,
				listener);
	}
	
	/**
	 * Redraws only the path in the header. Before row 0 has been bound it does nothing, and the
	 * next header bind draws the path anyway.
	 */
	protected void onChangedGroupView() {
		if(group_layout != null){
			mLogic.addGroupView(group_layout, listener);
		}
	}
	
	class TrackListener implements ImageLoadingListener,View.OnClickListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		/**
		 * Finds the ImageView in the list whose tag equals the loaded tag; if no view in the list
		 * carries that tag, the lookup returns null and the bitmap is dropped.
		 */
		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			ImageView mImageView = (ImageView)mListView.findViewWithTag(Tag);
			if(mImageView!=null){
				mImageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int progress, int max) {

		}

		/**
		 * Shows a bitmap when the loader supplies one, otherwise the resource id it passes.
		 */
		@Override
		public void onLoadingDefault(ImageView view, Bitmap mMap, int mResId) {
			if(mMap!=null){
				view.setImageBitmap(mMap);
			}else{
				view.setImageResource(mResId);
			}
		}

		/**
		 * A tap on the search box starts the activity's top animation. A tap on a path segment
		 * passes that segment's "index_N" tag, set by addGroupView, to the logic.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.search_layout:
				mTrack.onShowTopAnimation();
				break;
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}

	}
	
	
	/**
	 * Header rows fill only the two layout fields, and item rows fill only the image and text
	 * fields.
	 */
	class ViewHolder{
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
