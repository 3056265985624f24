/*
 * Feeds a ListView whose first row is a header holding the department breadcrumb bar and a search
 * entry. The remaining rows show the current department's staff and sub-departments from
 * JoinedUserLogic's tree list, and list row n (n ≥ 1) maps to tree-list index n − 1. One shared
 * CreateGroupListener routes breadcrumb clicks to the logic and search clicks to the activity, and
 * hands finished avatar loads back to the ImageView found by tag. group_layout keeps the
 * last-bound header container so the breadcrumb can be rebuilt without a full list refresh.
 */
package com.quadalix.cn.customer.info;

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

public class JoinedUserAdapter extends BaseAdapter {

	private JoinedUserActivity mCreate;
	private LayoutInflater inflater;
	private JoinedUserLogic mLogic;
	private CreateGroupListener listener;
	/**
	 * Header breadcrumb container captured in getView; it stays null until row 0 has been bound
	 * once, which onChangedGroupView checks.
	 */
	private LinearLayout group_layout;
	private ListView mListView;
	private TeamApplication mApplication;

	public JoinedUserAdapter(JoinedUserActivity mCreate, JoinedUserLogic mLogic, ListView mListView){

		this.mLogic = mLogic;
		this.mCreate = mCreate;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mCreate);
		mApplication = (TeamApplication) mCreate.getApplication();
		listener = new CreateGroupListener();
	}

	/**
	 * A single instance acts as the image-loading callback for every avatar and as the click
	 * handler for breadcrumb entries and the search bar, dispatching clicks by view id.
	 */
	class CreateGroupListener implements ImageLoadingListener, View.OnClickListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {

			// Avatars are tagged with their URL in displayImage, so a late load only reaches a
			// visible row still tagged with that URL; a recycled row now tagged with another URL
			// or "" is not found and keeps its image.
			ImageView mImageView = (ImageView) mListView.findViewWithTag(Tag);
			if (mImageView != null) {
				mImageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.group_name_text:
					// The tag is the "index_i" string set on each breadcrumb entry by
					// JoinedUserLogic.addGroupView.
					mLogic.onClickGroupView(v.getTag().toString());
					break;
				case R.id.search_layout:
					mCreate.onShowTopAnimation();
					break;

				default:
					break;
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
	}

	/**
	 * Rebuilds the breadcrumb in place after the up list changes; before the header row has been
	 * bound there is nothing to rebuild.
	 */
	protected void onChangedGroupView(){
		if (group_layout != null) {
			mLogic.addGroupView(group_layout, listener);
		}
	}

	@Override
	public int getCount() {
		// One extra row for the header: with 5 tree items the list has 6 rows.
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
	 * Row 0 is type 0 (header) and every other row type 1; with getViewTypeCount returning 2, a
	 * recycled view only comes back for a row of its own type, so the holder fields used below are
	 * always the populated ones.
	 */
	public int getItemViewType(int position) {
		int p = 1;
		switch (position) {
			case 0:
				p = 0;
				break;

			default:
				break;
		}
		return p;
	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated with no parent, so layout params on the XML root views are not
		// applied.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
				case 0:
					convertView = inflater.inflate(R.layout.list_track_top_item, null);
					holder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
					holder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
					break;

				default:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.list_add_depart_item, null);
					holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
					holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
					holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
					holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
					holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
					holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
					break;
			}
			// The holder travels with the view, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (getItemViewType(position)) {
			case 0:
				// Remembering the header container lets onChangedGroupView redraw the breadcrumb
				// later without rebinding the row.
				group_layout = holder.group_layout;
				holder.search_layout.setOnClickListener(listener);
				// The breadcrumb children are cleared and re-added on every bind of row 0.
				mLogic.addGroupView(holder.group_layout, listener);
				break;
			default:
				// Only the last row shows the full-width bottom line. With getCount() 6, row 5
				// shows it and rows 1 to 4 show the inset margin line.
				if (position == (getCount()-1)) {
					holder.item_bottom_line.setVisibility(View.VISIBLE);
					holder.item_margin_line.setVisibility(View.GONE);
				}else{
					holder.item_bottom_line.setVisibility(View.GONE);
					holder.item_margin_line.setVisibility(View.VISIBLE);
				}
				// Shift by one to skip the header row.
				onDepartItem(holder, position - 1);
				break;
		}

		return convertView;
	}

	class ViewHolder{
		ImageView item_bottom_line, item_margin_line, item_select_image, item_pic_image;
		TextView item_name_text, item_position_text;
		LinearLayout group_layout, search_layout;
	}

	/**
	 * Departments use the select state stored by JoinedUserLogic.isDepartSelect (1 all selected, 0
	 * partial, 2 nothing selectable). Staff state is read live from the optional and select lists,
	 * with the optional list taking precedence.
	 */
	private void onDepartItem(ViewHolder mViewHolder, int position){

		final TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		if (item.isDepart()) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			// Clearing the tag stops a pending avatar load for a staff URL that last used this
			// recycled row from overwriting the department logo.
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			if (item.getSelect() == 1) {
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if(item.getSelect() == 0){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if(item.getSelect() == 2){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
			// A fresh listener on each bind captures the current item, so a recycled row never
			// acts on the item it showed before.
			mViewHolder.item_select_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mLogic.onDepart(item);
				}
			});
		}else{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.VISIBLE);
			mViewHolder.item_name_text.setText(mItem.getUserName());
			mViewHolder.item_position_text.setText(mItem.getUserPosition());
			displayImage(mViewHolder.item_pic_image, mItem.getUserUrl());
			if (mLogic.getTreeData().containsOptionalList(item.getId())) {
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}else if(mLogic.getTreeData().containsSelectList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			mViewHolder.item_select_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// position is already the tree-list index, as JoinedUserLogic.onItemClick
					// expects.
					mLogic.onItemClick(position);
				}
			});
		}
	}

	/**
	 * The URL serves as cache key, request URI and view tag; the tag links the load back to the
	 * lookup in onLoadingComplete. The default head image covers the stub, failure and empty-URL
	 * cases, and RGB_565 uses half the bytes per pixel of ARGB_8888.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		DisplayImageData mDID = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url})
				.build();
		DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(mDID, item_pic_image, mImageOptions, listener);
	}
}
