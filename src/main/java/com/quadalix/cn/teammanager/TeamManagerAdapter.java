/*
 * List adapter that draws TeamManagerLogic's tree data, one row per entry. Each row is either a
 * department or a staff member, looked up by id in the application's department data. Department
 * rows show a fixed logo and a clickable detail image that passes the department id back to the
 * logic. Staff rows show name, position and an avatar loaded asynchronously by ImageLoader. When a
 * load completes, the listener finds its target view by tag inside the ListView, so an image only
 * lands on a row that still carries that tag.
 */
package com.quadalix.cn.teammanager;

import android.graphics.Bitmap;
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

class TeamManagerAdapter extends BaseAdapter {

	private TeamManagerActivity activity;
	private TeamManagerLogic mLogic;
	private TeamManagerLoadingListener mListener;
	private TeamApplication mApplication;
	private ListView mListView;

	protected TeamManagerAdapter (TeamManagerActivity activity,  TeamManagerLogic mLogic, ListView mListView) {
		this.activity = activity;
		this.mLogic = mLogic;
		this.mListView = mListView;
		this.mListener = new TeamManagerLoadingListener();
		this.mApplication = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		// The row count comes straight from the tree id list, so notifyDataSetChanged must follow
		// any change to it.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New row views are inflated once and their child views cached in a holder; recycled views
		// reuse that holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.activity_team_manager_list_item, null);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_detail_image = (ImageView) convertView.findViewById(R.id.item_detail_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row swaps the margin line for a full bottom line; for example, with 5 rows
		// only position 4 does.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		if (item.isDepart()) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(mItem.getDepartName());
			// Resets the reused view's tag, so a late avatar load from an earlier staff row using
			// this view no longer matches in onLoadingComplete.
			holder.item_pic_image.setTag("");
			holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			holder.item_detail_image.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind so that it carries this row's department
			// id, not the id of a recycled row.
			holder.item_detail_image.setOnClickListener(new ItemListener(mItem.getDepartId()));
		} else {
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(mItem.getUserName());
			holder.item_position_text.setText(mItem.getUserPosition());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
			// INVISIBLE rather than GONE keeps the image's space, so staff and department rows
			// stay aligned.
			holder.item_detail_image.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// The avatar URL serves as the cache key, the tag and the only URI.
		DisplayImageData data = new DisplayImageData
				.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[]{url})
				.build();

		// RGB_565 halves the memory per pixel compared with ARGB_8888. The default head image is
		// shown while loading, on failure and for an empty URL.
		DisplayImageOptions options = new DisplayImageOptions
				.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.setRoundPixels(6)
				.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, mListener);
	}

	class TeamManagerLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// Searches the list's current children for the URL tag; if the row was scrolled away
			// or reused, none matches and the bitmap is discarded.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses a ready bitmap when the loader provides one, otherwise the fallback resource.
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

	private class ViewHolder {
		private ImageView item_pic_image;
		private ImageView item_detail_image;
		private TextView item_name_text;
		private TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	private class ItemListener implements View.OnClickListener {
		private int departId;

		/**
		 * Captures the department id of the row being bound; onClick sends it to the logic.
		 */
		private ItemListener(int departId) {
			this.departId = departId;
		}

		@Override
		public void onClick(View v) {
			mLogic.onClickDepart(departId);
		}
	}
}
