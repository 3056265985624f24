/*
 * Adapter for the approval list, where each row is an ApplyItem read live from the application's
 * apply data and filtered by the current modelType. A row position is resolved to a row id, then
 * to the ApplyItem, to its ModelData for the type name and to the applicant's StaffItem for name
 * and avatar. onSift changes the filter and refreshes both the list and the fragment's empty
 * label. The avatar loader's completion callback finds its ImageView through the ListView by tag.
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

class ApprovalAdapter extends BaseAdapter {
	
	private ApprovalFragment fragment;
	private TeamApplication ta;
	/**
	 * Filter passed to the apply data store; it stays 0 until onSift sets another value.
	 */
	private int modelType;
	private ListView listView;
	private DateLogic mLogic;

	protected ApprovalAdapter(ApprovalFragment fragment, ListView listView) {
		this.fragment = fragment;
		this.listView = listView;
		ta = (TeamApplication) this.fragment.getActivity().getApplication();
		mLogic = new DateLogic(ta);
	}
	
	protected void onSift(int modelType){
		
		// If the filter is unchanged, nothing is refreshed and the empty label is not rechecked.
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
		// Read from the shared store on every call, so the ListView sees changes there only after
		// notifyDataSetChanged.
		return ta.getApplyData().getDataSize(2, modelType);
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
		ViewHolder holder;
		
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

		// The last row shows the full-width bottom line instead of the margin separator.
		if(position == getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		long rowId = ta.getApplyData().getDataListItem(2, modelType, position);
		ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);
		ModelData modelData = ApplyModel.getIntence().getModelData(applyItem.getModelType());
		
		holder.item_type_text.setText(modelData.getModelName());
		
		String name = applyItem.getApplyerName();
		int userId = applyItem.getApplyerId();
		StaffItem sItem = ta.getDepartData().getStaffMap(userId);
		
		// Name fallback: the stored name, then the staff directory name, then the user id as text,
		// so id 57 gives "57". The result is written back into the ApplyItem so later binds skip
		// the lookup.
		if(name == null || name.trim().length() == 0){
			name = sItem.getUserName();
			if(name == null || name.trim().length() == 0){
				name = userId + "";
			}

			applyItem.setApplyerName(name);
		}

		displayImage(holder.item_pic_image, sItem.getUserUrl(), position, new PicLoader());
		
		holder.item_name_text.setText("申请人:" + name);
		
		int[] arr = getStatusResId(applyItem);
		holder.item_state_text.setText(arr[0]);
		holder.item_state_text.setCompoundDrawablesWithIntrinsicBounds(arr[1], 0, 0, 0);
		// The update time is shown relative to the application's system time through DateLogic.
		holder.item_time_text.setText(mLogic.onDateTime(applyItem.getUpdate_time(), ta.getSystermTime()));

		if(applyItem.getIsRead() == 0){
			holder.newly_flag.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the flag's space, so the row layout does not shift between read and
			// unread items.
			holder.newly_flag.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private void displayImage(ImageView item_pic_image, String url, int position, ImageLoadingListener listener){

		// The tag joins the url and the position, so "u" at position 4 gives "u_4" and two rows
		// with the same avatar url get distinct tags.
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url + "_" + position)
		.setUri(new String[]{url})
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

	class PicLoader implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {

			// The bitmap is applied only if a view carrying this tag is still found in the list;
			// otherwise it is dropped.
			ImageView imageView = (ImageView) listView.findViewWithTag(tag);

			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Uses a bitmap the loader already holds, or else the given fallback resource.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {

		}

	}

	/**
	 * Returns a pair: index 0 is the status string resource and index 1 is the icon drawable shown
	 * to the left of it.
	 */
	private int[] getStatusResId(ApplyItem applyItem){

		int status = applyItem.getApplyStatus();
		int myId = ta.getUserInfo().getUserId();
		int[] arr = new int[2];

		switch (status) {
		case 0:
			// For status 0 and 3 the text depends on the current user. Status 0 with getApprovalId
			// equal to the user's id gives apply_status_approval, otherwise
			// apply_status_approvaling, and status 3 does the same check against getCloserId.
			if(applyItem.getApprovalId() == myId){
				arr[0] = R.string.apply_status_approval;
			}else{
				arr[0] = R.string.apply_status_approvaling;
			}
			arr[1] = R.drawable.apply_ing;
			break;
		case 1:
			arr[0] = R.string.apply_status_ok;
			arr[1] = R.drawable.apply_ok;
			break;
		case 2:
			arr[0] = R.string.apply_status_back;
			arr[1] = R.drawable.apply_no;
			break;
		case 3:
			if(applyItem.getCloserId() == myId){
				arr[0] = R.string.apply_status_confirm;
			}else{
				arr[0] = R.string.apply_status_confirming;
			}
			arr[1] = R.drawable.apply_ing;
			break;
		// Any other status is shown the same way as status 0 for a user who is not the approver.
		default:
			arr[0] = R.string.apply_status_approvaling;
			arr[1] = R.drawable.apply_ing;
			break;
		}

		return arr;
	}

	class ViewHolder {
		ImageView item_pic_image;
		ImageView newly_flag;
		TextView item_type_text;
		TextView item_name_text;
		TextView item_state_text;
		TextView item_time_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
