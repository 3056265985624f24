/*
 * Backs the department list. Row 0 is a header holding the group area and the search entry, and
 * each later row shows one entry of the logic's tree id list, either as a department or as a staff
 * member, with a selection icon. Tapping the icon passes department rows to onDepart and staff
 * rows to onItemClick with their tree index. The last bound header's group layout is kept so
 * onChangedGroupView can rebuild the group views without a full refresh. One CreateGroupListener
 * serves as the image callback and as the click handler for the search row and group views.
 */
package com.quadalix.cn.report.daily.user;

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

class DailyCreateUserAdapter extends BaseAdapter{

	private TeamApplication mApplication;
	private DailyCreateUserLogic mLogic;
	private CreateGroupListener listener;
	private DailyCreateUserActivity mCreate;
	private LayoutInflater inflater;
	private ListView mListView;
	private LinearLayout group_layout;

	protected DailyCreateUserAdapter(DailyCreateUserActivity mCreate, DailyCreateUserLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mCreate = mCreate;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mCreate);
		mApplication = (TeamApplication) mCreate.getApplication();
		listener = new CreateGroupListener();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty tree still yields 1.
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
	 * Two view types keep recycling from handing the header view to a tree row or the reverse;
	 * this must agree with getViewTypeCount returning 2.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType;
		switch (position) {
		case 0:
			viewType = 0;
			break;
		default:
			viewType = 1;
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
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();

			switch (getItemViewType(position)) {
			case 0:

				convertView = inflater.inflate(R.layout.list_track_top_item, null);

				mViewHolder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);

				mViewHolder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);

				break;

			default:

				mViewHolder = new ViewHolder();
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

			// Keeps the header's group container so onChangedGroupView can refill it later.
			group_layout = mViewHolder.group_layout;

			mViewHolder.search_layout.setOnClickListener(listener);

			// The group views are rebuilt on every header bind, with this adapter's listener
			// handling their clicks.
			mLogic.addGroupView(mViewHolder.group_layout, listener);

			break;

		default:

			// The last row gets the full bottom line instead of the indented margin line; for
			// example, 3 tree items give a count of 4, so position 3 is last.
			if(position == getCount() - 1){
				mViewHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mViewHolder.item_margin_line.setVisibility(View.GONE);
			}else{
				mViewHolder.item_bottom_line.setVisibility(View.GONE);
				mViewHolder.item_margin_line.setVisibility(View.VISIBLE);
			}

			// Shifts past the header, so position 1 binds tree index 0.
			onDepartItem(mViewHolder, position - 1);
			break;
		}
		return convertView;
	}

	private class ViewHolder{
		LinearLayout group_layout,search_layout;
		ImageView item_select_image,item_pic_image,item_margin_line,item_bottom_line;
		TextView item_name_text,item_position_text;
	}

	private void onDepartItem(ViewHolder mViewHolder, final int position){
		final TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// Department rows hide the position text and show a fixed logo. The image tag is set to ""
		// to replace any earlier tag, so findViewWithTag lookups by url do not hit this reused
		// row.
		if(item.isDepart()){
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mViewHolder.item_position_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mItem.getDepartName());
			mViewHolder.item_pic_image.setTag("");
			mViewHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			// A select value of 1 shows selected, 0 shows not selected and 2 shows not optional;
			// any other value leaves the icon as it was.
			if(item.getSelect() == 1){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if(item.getSelect() == 0){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if(item.getSelect() == 2){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
			// A new listener is set on every bind, replacing the one from a recycled row and
			// capturing this row's item.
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
			// The optional list is checked first, so an id that is in both lists shows as not
			// optional.
			if(mLogic.getTreeData().containsOptionalList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}else if(mLogic.getTreeData().containsSelectList(item.getId())){
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else{
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			mViewHolder.item_select_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the already shifted tree index, which matches the position minus one
					// used for list item clicks.
					mLogic.onItemClick(position);
				}
			});
		}
	}

	/**
	 * Same loading setup as the selected-user strip: the url is the key, tag and sole uri; the
	 * default head covers stub, failure and empty cases; pixels are RGB_565; and results are
	 * cached on disc.
	 */
	private void displayImage(ImageView item_pic_image, String url) {
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{
						url,
				})
				.build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	/**
	 * Does nothing until the header row has been bound at least once.
	 */
	protected void onChangedGroupView() {
		if(group_layout != null){
			mLogic.addGroupView(group_layout,  listener);
		}
	}

	private class CreateGroupListener implements ImageLoadingListener,View.OnClickListener{

		@Override
		public void onLoadingStarted(String Tag) {}

		@Override
		public void onLoadingFailed(String Tag) {}

		@Override
		public void onLoadingComplete(String Tag,Bitmap loadedImage) {
			// Looks in the list for a view tagged with the loaded tag; if no row currently
			// matches, the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView,Bitmap mBitmap,int imageRes) {
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag,int offset, int len) {}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_layout:
				mCreate.onShowTopAnimation();
				break;

			case R.id.group_name_text:
				// The group view's tag is converted to a string and passed to the logic as the
				// group key.
				String group = v.getTag().toString();
				mLogic.onClickGroupView(group);
				break;
			default:
				break;
			}
		}
	}
}
