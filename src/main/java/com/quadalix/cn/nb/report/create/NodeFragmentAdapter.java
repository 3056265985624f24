/*
 * Binds the node list held by NodeFragmentLogic to rows of a ListView, one row per NBNodeItem,
 * showing the reporting user's avatar, the node name and the user name. The adapter keeps no list
 * of its own. Count and items are read from the logic object on every call, so changes made there
 * appear after a notifyDataSetChanged. Avatars are requested through the shared ImageLoader, and
 * each finished bitmap is placed by looking its tag up in the list view. Tapping a row's delete
 * button removes that node through the logic and refreshes the list.
 */
package com.quadalix.cn.nb.report.create;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class NodeFragmentAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private TeamApplication mApplication;
	/**
	 * One listener instance is shared by every image request this adapter makes.
	 */
	private MyLoadingListener listener;
	private NodeFragmentLogic mLogic;
	/**
	 * Kept so that finished image loads can find their target view by tag.
	 */
	private ListView list_view;
	
	public NodeFragmentAdapter(NodeFragment mNode,NodeFragmentLogic logic,ListView list_view){
		this.mLogic = logic;
		this.list_view = list_view;
		mApplication = (TeamApplication) mNode.getActivity().getApplication();
		inflater = LayoutInflater.from(mNode.getActivity());
		listener = new MyLoadingListener();
	}
	
	@Override
	public int getCount() {
		return mLogic.getNodeList().size();
	}

	@Override
	public NBNodeItem getItem(int position) {
		return mLogic.getNodeList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each row is inflated once and its child views are cached in a ViewHolder stored as the
		// row's tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_nb_create_node, null);
			holder.item_delete_btn = (TextView) convertView.findViewById(R.id.item_delete_btn);
			holder.item_user_image = (ImageView) convertView.findViewById(R.id.item_user_image);
			holder.item_node_name_text = (TextView) convertView.findViewById(R.id.item_node_name_text);
			holder.item_user_name_text = (TextView) convertView.findViewById(R.id.item_user_name_text);
			holder.item_bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_bottom_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both lines are set on every bind because a recycled row keeps its old visibility. With
		// three nodes, only position 2 gets the full bottom line, and positions 0 and 1 get the
		// indented one.
		if (position == getCount()-1) {
			holder.item_bottom_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		NBNodeItem item = getItem(position);
		// The avatar URL comes from the staff record found by the node's report user id.
		StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getReport_uid());
		displayImage(holder.item_user_image, mItem.getUserUrl());
		holder.item_node_name_text.setText(item.getNode_name());
		holder.item_user_name_text.setText(item.getUser_name());

		// The listener captures the position at bind time. After a delete, the data-set change
		// rebinds the rows, so each button then holds its new position; deleting position 1 of
		// three leaves two rows bound to positions 0 and 1.
		ItemListener listener = new ItemListener(position);
		holder.item_delete_btn.setOnClickListener(listener);
		return convertView;
	}
	
	/**
	 * Each request is keyed and tagged by its URL. The default head drawable is shown while
	 * loading, on failure and for an empty URI, and bitmaps are decoded as RGB_565, cached on disk
	 * and drawn with rounded corners.
	 */
	private void displayImage(ImageView user_img,String url){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).setRoundPixels(6).build();
		ImageLoader.getInstance().displayImage(data, user_img, options, listener);
	}

	class ItemListener implements View.OnClickListener{

		private int position;

		public ItemListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.item_delete_btn:
				mLogic.removeNodeItem(position);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	class ViewHolder{
		TextView item_delete_btn;
		ImageView item_user_image;
		TextView item_node_name_text;
		TextView item_user_name_text;

		ImageView item_bottom_margin_line;
		ImageView item_bottom_line;
	}
	
	class MyLoadingListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String tag) {
		}

		@Override
		public void onProgressUpdate(String tag, int current, int total) {
		}

		@Override
		public void onLoadingFailed(String tag) {
		}

		/**
		 * A default bitmap from the loader is shown if it has one; otherwise the stub resource id
		 * passed in is used.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap defaultBitmap, int stubDefault) {
			if (defaultBitmap != null) {
				imageView.setImageBitmap(defaultBitmap);
			} else {
				imageView.setImageResource(stubDefault);
			}
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap bitmap) {
			// If no view in the list currently carries this tag, findViewWithTag returns null and
			// the bitmap is not shown.
			ImageView imageView = (ImageView)list_view.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			} 
		}
	}
}
