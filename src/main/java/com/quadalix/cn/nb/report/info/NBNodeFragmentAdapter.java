/*
 * Binds each node id in NBNodeFragmentLogic's list to a row with the node name, the reporting
 * user's avatar and name, and a delete button. The node is looked up in the host
 * NBManagerNodeActivity's report item and the user in the application's department data, so both
 * need an entry for every listed id. Avatars load through the shared ImageLoader, which shows a
 * default head for the stub, an empty URL or a failure. MyLoadingListener places the finished
 * bitmaps. Delete taps go back to the fragment, which asks for confirmation.
 */
package com.quadalix.cn.nb.report.info;

import android.graphics.Bitmap;
import android.text.TextUtils;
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

class NBNodeFragmentAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;

	private TeamApplication mApplication;
	private NBNodeFragmentLogic mLogic;
	
	private MyLoadingListener listener;

	private NBManagerNodeActivity mActivity;
	private ListView list_view;
	private NBNodeFragment mNode;
	
	public NBNodeFragmentAdapter(NBNodeFragment mNode, NBNodeFragmentLogic mLogic, ListView list_view) {
		super();
		this.mNode = mNode;
		this.mLogic = mLogic;
		this.list_view = list_view;
		// The fragment must be attached to an NBManagerNodeActivity when the adapter is built, or
		// this cast fails.
		this.mActivity = (NBManagerNodeActivity) mNode.getActivity();
		
		mApplication = (TeamApplication) mActivity.getApplication();
		
		inflater = LayoutInflater.from(mActivity);
		listener = new MyLoadingListener();
	}

	/**
	 * The row count follows the logic's list directly, so a change there shows after
	 * notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return mLogic.getNodeList().size();
	}

	/**
	 * Rows are addressed by their position in the node-id list, not through getItem or getItemId.
	 */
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
		ViewHolder holder;
		// A new row inflates the layout once and caches its views in a ViewHolder; a recycled row
		// reuses that holder from its view tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_nb_create_node, null);
			holder.item_delete_btn = (TextView) convertView.findViewById(R.id.item_delete_btn);
			holder.item_user_image = (ImageView) convertView.findViewById(R.id.item_user_image);
			
			holder.item_node_name_text = (TextView) convertView.findViewById(R.id.item_node_name_text);
			holder.item_user_name_text = (TextView) convertView.findViewById(R.id.item_user_name_text);
			
			holder.item_bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_bottom_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			
			holder.item_delete_btn.setText("删除");
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The last row shows item_bottom_line and hides item_bottom_margin_line, and every other
		// row does the reverse. For example, with 3 nodes only position 2 shows item_bottom_line.
		if(position == getCount() - 1){
			holder.item_bottom_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int node_id = mLogic.getNodeList().get(position);
		NBNodeItem item = mActivity.getReportItem().getNodeMap(node_id);
		StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getReport_uid());
		
		displayImage(holder.item_user_image, mItem.getUserUrl());
		holder.item_node_name_text.setText(item.getNode_name());
		
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getReport_uid());
		// When the staff entry has no name, the report uid is shown as text instead.
		if(TextUtils.isEmpty(mStaffItem.getUserName())){
			holder.item_user_name_text.setText(""+item.getReport_uid());
		}else{
			holder.item_user_name_text.setText(mStaffItem.getUserName());
		}
		
		// Each bind creates a fresh listener holding this row's node id, so a recycled row deletes
		// the node it now shows.
		ItemListener listener = new ItemListener(node_id);
		holder.item_delete_btn.setOnClickListener(listener);
		
		return convertView;
	}
	
	class ItemListener implements View.OnClickListener{
		private int node_id;
		
		public ItemListener(int node_id) {
			super();
			this.node_id = node_id;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.item_delete_btn:
				mNode.onShowDialog(node_id+"");
				break;
			}
		}
		
	}
	
	/**
	 * The URL serves as the cache key, the tag and the only URI. Images are decoded as RGB_565,
	 * cached on disc and given round pixels of 6.
	 */
	private void displayImage(ImageView user_img, String url){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[] { url }).build();
	
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true).setRoundPixels(6).build();

		ImageLoader.getInstance().displayImage(data, user_img, options, listener);
	}
	
	class MyLoadingListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		/**
		 * Looks in the list for the view carrying the loaded tag; if no view has it, the bitmap is
		 * not shown.
		 */
		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			ImageView imageView = (ImageView) list_view.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		/**
		 * Uses the bitmap passed in when there is one, and otherwise the given resource image.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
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
	
	class ViewHolder{
		
		ImageView item_bottom_line, item_bottom_margin_line, item_user_image;
				
		TextView item_delete_btn, item_node_name_text, item_user_name_text;
	}

}
