/*
 * Feeds the main department list from the logic's tree data, where each position maps to a tree
 * item that is either a department or a staff member. Department rows show the name and a fixed
 * logo with the selection mark hidden. Staff rows show name, position, avatar and a mark that
 * reads selected when the id equals the logic's staff id. Details come from the application's
 * depart and staff maps. Avatars load through the shared ImageLoader, whose listener writes each
 * bitmap into the row still tagged with its URL.
 */
package com.quadalix.cn.apply.selectuser;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

class ApplySelectUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ApplySelectUserLogic mLogic;
	private TeamApplication mApplication;
	private CreateGroupListener listener;
	private ListView mListView;

	public ApplySelectUserAdapter(ApplySelectUserActivity mCreateGroup,
			ApplySelectUserLogic mLogic, ListView mListView) {
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mCreateGroup);
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		listener = new CreateGroupListener();
	}

	@Override
	public int getCount() {
		// Read from the logic on every call, so changes to the tree show up after
		// notifyDataSetChanged.
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		ImageView item_select_image;
		ImageView item_bottom_line;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent. The holder is cached in the row's tag so recycled rows skip
			// the lookups.
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView) convertView
					.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView
					.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView
					.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row gets the full bottom line. Both lines are set in each branch because
		// recycled rows keep their old state.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}

		// The tree item decides the row type and which map its id is looked up in.
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);

		if (item.isDepart()) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(mItem.getDepartName());
			// Replaces any URL tag left by a recycled staff row. A late avatar load then cannot
			// find this view through findViewWithTag and overwrite the department logo.
			holder.item_pic_image.setTag("");
			holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			// INVISIBLE keeps the mark's space in the layout. The staff branch sets it back to
			// VISIBLE on recycled rows.
			holder.item_select_image.setVisibility(View.INVISIBLE);
		} else {
			holder.item_select_image.setVisibility(View.VISIBLE);
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			// For example, staff id 12 with getStaffId() returning 12 shows selected_logo, while
			// any other staff row shows not_selected_logo.
			if (item.getId() == mLogic.getStaffId()) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(mItem.getUserName());
			holder.item_position_text.setText(mItem.getUserPosition());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
		}
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// The url is the cache key, the tag and the only URI. onLoadingComplete matches the bitmap
		// to a view by this tag.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options,
				listener);
	}

	class CreateGroupListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// If the row has been recycled for a different URL, no view matches the tag and the
			// bitmap is not applied.
			ImageView imageView =  (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Shows the given bitmap when present, otherwise the supplied drawable resource.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

	}

}
