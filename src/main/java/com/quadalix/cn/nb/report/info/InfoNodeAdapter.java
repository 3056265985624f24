/*
 * Lists the report's nodes, one row per node id in the report item, showing the node name, the
 * reporting staff member's name and that member's avatar. Each row resolves the node through the
 * report item's node map, then resolves the reporter through the application's staff data by the
 * node's reporter uid. Avatars are loaded through the shared image loader, and the inner listener
 * writes finished bitmaps into whichever view in the list carries the matching tag.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;

import org.talbenor.data.TeamApplication;

public class InfoNodeAdapter extends BaseAdapter {
	
	private MyNBManagerInfoActivity mManagerInfo;
	private MyNBManagerInfoLogic mLogic;
	/**
	 * The list that the image listener searches by tag when a load completes.
	 */
	private MyListView mGridView;
	private TeamApplication mApplication;
	private InfoNodeListener listener;
	
	public InfoNodeAdapter(MyNBManagerInfoActivity mManagerInfo,
			MyNBManagerInfoLogic mLogic, MyListView mGridView) {
		this.mManagerInfo = mManagerInfo;
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApplication = (TeamApplication) mManagerInfo.getApplication();
		this.listener = new InfoNodeListener();
	}

	@Override
	public int getCount() {
		return mLogic.getReportItem().getNodeListSize();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mManagerInfo,R.layout.list_item_forminfo_team, null);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.node_name_text = (TextView) convertView.findViewById(R.id.team_name_text);
			holder.node_user_text = (TextView) convertView.findViewById(R.id.team_id_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the full bottom line, and every other row shows the margin line.
		// Both lines are set on every bind so a recycled view never keeps the wrong one.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int node_id = mLogic.getReportItem().getNodeListItem(position);
		// Both lookups assume the id list and the maps agree, since item and mItem are used
		// without a null check.
		NBNodeItem item = mLogic.getReportItem().getNodeMap(node_id);
		holder.node_name_text.setText(item.getNode_name());
		StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getReport_uid());
		// The fixed label comes before the reporter's name.
		holder.node_user_text.setText("上报人：" + mItem.getUserName());
		displayImage(holder.item_pic_image, mItem.getUserUrl());
		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// The avatar URL is the cache key, the tag and the only URI, with the default head image
		// for a failed load, an empty URI and the wait before loading.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options,listener);
	}
	
	class ViewHolder {
		ImageView item_pic_image;
		TextView node_name_text;
		TextView node_user_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
	
	private class InfoNodeListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// No bitmap is set when no view in the list carries the tag.
			ImageView imageView = (ImageView) mGridView.findViewWithTag(Tag);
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
			// Uses the supplied bitmap if there is one, otherwise the resource id.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}
	}

}
