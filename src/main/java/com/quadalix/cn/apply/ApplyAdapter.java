/*
 * Feeds ApplyFragment's list from the application's shared apply data, filtered by a model type
 * that onSift sets. For each position the adapter looks up a row id, then that row's ApplyItem and
 * ModelData. It binds them to a recycled row: the model name, the checker or approver name, the
 * status text and icon, the relative update time, the avatar and the unread dot. Avatars load
 * through ImageLoader. PicLoader places each loaded bitmap by finding the list's view whose tag
 * matches the reported URI.
 */
package com.quadalix.cn.apply;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyModel;
import com.quadalix.cn.apply.data.ModelData;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class ApplyAdapter extends BaseAdapter{
	
	private ApplyFragment fragment;
	private ListView listView;
	private TeamApplication ta;
	private DateLogic mLogic;
	private int modelType;

	protected ApplyAdapter(ApplyFragment fragment, ListView listView){
		this.fragment = fragment;
		this.listView = listView;
		this.ta = (TeamApplication) fragment.getActivity().getApplication();
		// Starts at -1, so the first onSift call with any other type changes the filter and
		// refreshes the list.
		this.modelType = -1;
		this.mLogic = new DateLogic(ta);
	}

	protected void onSift(int modelType){
		// Refreshes only when the type really changes, so picking the same filter twice does
		// nothing. The empty hint is updated after the list so it reflects the new count.
		if(this.modelType != modelType){
			this.modelType = modelType;
			notifyDataSetChanged();
			fragment.showNoRet();
		}
	}

	protected int getModelType(){
		return modelType;
	}

	@Override
	public int getCount() {

		// The count is read live from the shared apply data every time, so a reload of that data
		// changes it. The first argument is 1 in every lookup in this adapter and in the fragment.
		return ta.getApplyData().getDataSize(1, modelType);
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
		ViewHolder holder = null ;
		// A new row is inflated and its child views are cached in a ViewHolder stored as the tag.
		// Recycled rows reuse that holder instead of searching for the views again.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(fragment.getActivity(), R.layout.activity_apply_list_item, null);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.newly_flag = (ImageView) convertView.findViewById(R.id.newly_flag);
			holder.item_type_text = (TextView) convertView.findViewById(R.id.item_type_text);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_state_text = (TextView) convertView.findViewById(R.id.item_state_text);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both visibilities are set on every bind because a recycled row keeps the state it had
		// for its previous position. Only the last row shows the bottom line instead of the margin
		// line.
		if(position == getCount()-1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		// Lookup chain: position to row id, row id to ApplyItem, then the item's model type to
		// ModelData. The fragment's click handler uses the same call with the same arguments, so a
		// tap opens the row that was drawn.
		long rowId = ta.getApplyData().getDataListItem(1, modelType, position);
		ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);
		ModelData modelData = ApplyModel.getIntence().getModelData(applyItem.getModelType());

		holder.item_type_text.setText(modelData.getModelName()); /*审批名称*/

		String hearUrl = null;
		// With approval status 1 and a non-zero closer id, the row shows the checker; otherwise it
		// shows the approver. A name falls back from the stored name, to the staff record's name,
		// to the id as text; for example, closer 1024 with both names blank shows 1024. The
		// resolved name is written back to the item, so later binds skip the staff lookup.
		if(applyItem.getApprovalStatus() == 1 && applyItem.getCloserId() != 0){
			int userId = applyItem.getCloserId();
			StaffItem sItem = ta.getDepartData().getStaffMap(userId);
			String closerName = applyItem.getCloserName();
			if(closerName == null || closerName.trim().length() == 0){
				closerName = sItem.getUserName();
				if(closerName == null || closerName.trim().length() == 0)
					closerName = userId + "";
				applyItem.setCloserName(closerName);
			}
			hearUrl = sItem.getUserUrl();

			holder.item_name_text.setText("核对人:" + closerName);

		}else{

			int userId = applyItem.getApprovalId();
			String approvalName = applyItem.getApprovalName();
			StaffItem sItem = ta.getDepartData().getStaffMap(userId);
			if(approvalName == null || approvalName.trim().length() == 0){
				approvalName = sItem.getUserName();
				if(approvalName == null || approvalName.trim().length() == 0)
					approvalName = userId + "";
				applyItem.setApprovalName(approvalName);
			}
			holder.item_name_text.setText("审批人:" + approvalName);/*审批人*/

			hearUrl = sItem.getUserUrl();
		}

		// The status text and icon come as a pair, and the icon is drawn to the left of the text.
		int arr[] = getStatusResId(applyItem);
		holder.item_state_text.setText(arr[0]); /*审批状态*/
		holder.item_state_text.setCompoundDrawablesWithIntrinsicBounds(arr[1], 0, 0, 0);
		holder.item_time_text.setText(mLogic.onDateTime(applyItem.getUpdate_time(), ta.getSystermTime())); //审批时间
		displayImage(holder.item_pic_image,hearUrl,position,new PicLoader());

		// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
		// between read and unread items.
		if(applyItem.getIsRead() == 0){
			holder.newly_flag.setVisibility(View.VISIBLE); /*新标签红点*/
		}else{
			holder.newly_flag.setVisibility(View.INVISIBLE); 
		}
		return convertView;
	}
	class ViewHolder{

		ImageView item_pic_image;
		ImageView newly_flag;
		TextView item_type_text;
		TextView item_name_text;
		TextView item_state_text;
		TextView item_time_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	/**
	 * Builds the load request with the avatar URL as key and URI, and a tag made of the URL plus
	 * the position. The default head image shows while loading, on failure and for an empty URL.
	 * The bitmap decodes as RGB_565 and is cached on disk.
	 */
	private void displayImage(ImageView item_pic_image, String url, int position,
							  ImageLoadingListener loadingListener) {
		DisplayImageData displayImageData = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url + "_" + position)
				.setUri(new String[] { url }).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).build(); // 设置下载的图片是否缓存在SD卡中

		ImageLoader.getInstance().displayImage(displayImageData, item_pic_image, options, loadingListener);
	}

	class PicLoader implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri) {

		}

		@Override
		public void onLoadingFailed(String imageUri) {

		}

		@Override
		public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
			// The bitmap is applied only if a view whose tag equals the reported URI is still in
			// the list. If that row has been scrolled away and recycled, findViewWithTag returns
			// null and the bitmap is dropped.
			ImageView item_pic_image = (ImageView) listView.findViewWithTag(imageUri);
			if (item_pic_image != null) {
				item_pic_image.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView item_pic_image, Bitmap mBitmap, int resId) {
			// Shows the supplied bitmap when there is one, otherwise the given resource.
			if (mBitmap != null) {
				item_pic_image.setImageBitmap(mBitmap);
			} else {
				item_pic_image.setImageResource(resId);
			}
		}

		@Override
		public void onProgressUpdate(String imageUri, int loadedSize, int totalSize) {

		}
	}
	/**
	 * 0	未处理
	 * 1	通过
	 * 2	拒绝
	 * 3    待核对
	 */
	private int[] getStatusResId(ApplyItem applyItem){
		int result=0;
		int status = applyItem.getApplyStatus();
		// Any status outside 0 to 3 falls back to the same text as 0.
		switch(status){
			case 0:
				result = R.string.apply_status_approvaling;
				break;
			case 1:
				result = R.string.apply_status_ok;
				break;
			case 2:
				result = R.string.apply_status_back;
				break;
			case 3:
				result = R.string.apply_status_confirming;
				break;
			default:
				result = R.string.apply_status_approvaling;
				break;
		}
		int[] arr = new int[2];
		arr[0] = result;

		// The icon follows the chosen text. Pending and to-be-checked share apply_ing; for
		// example, status 2 gives apply_status_back with apply_no.
		if(result==R.string.apply_status_approvaling){
			arr[1] = R.drawable.apply_ing;
		}else if(result==R.string.apply_status_confirming){
			arr[1] = R.drawable.apply_ing;
		}else if(result==R.string.apply_status_ok){
			arr[1] = R.drawable.apply_ok;
		}else if(result==R.string.apply_status_back){
			arr[1] = R.drawable.apply_no;
		}else{
			arr[1] = R.drawable.apply_ing;
		}

		return arr;
	}


}
