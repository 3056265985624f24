/*
 * Feeds the copy list with apply rows held in the application's shared ApplyData, filtered by the
 * current model type. CopyFragment builds it with its list view, calls onSift when the filter
 * changes and reads getModelType when a row is tapped. getView turns each position into a row id,
 * then into an ApplyItem and the applicant's staff record, and fills a recycled row. Avatar loads
 * report back through PicLoader, which finds the target image in the list by its tag.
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

class CopyAdapter extends BaseAdapter {

	private CopyFragment fragment;
	private TeamApplication ta;
	private DateLogic mLogic;
	private ListView listView;
	/**
	 * Current filter, starting at 0; the row count and the row lookups both read it, so changing
	 * it reshapes the whole list.
	 */
	private int modelType;

	protected CopyAdapter(CopyFragment fragment,ListView listView){
		this.fragment = fragment;
		this.listView = listView;
		ta = (TeamApplication) fragment.getActivity().getApplication();
		mLogic = new DateLogic(ta);
	}

	/**
	 * Only a real change redraws the list and refreshes the fragment's empty text; passing the
	 * current type again does nothing.
	 */
	protected void onSift(int modelType) {
		if (this.modelType != modelType) {
			this.modelType = modelType;
			notifyDataSetChanged();
			fragment.showNoRet();
		}
	}

	protected int getModelType() {
		return modelType;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the shared data for this model type, so it stays in
		// step with the getDataListItem call in getView.
		return ta.getApplyData().getDataSize(3, modelType);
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
	public View getView(int position, View mView, ViewGroup parent) {
		ViewHolder hold;
		// A new row is inflated once and its views are cached in a ViewHolder stored as its tag;
		// recycled rows reuse that holder.
		if(mView == null){
			hold = new ViewHolder();
			mView = View.inflate(fragment.getActivity(),R.layout.activity_apply_list_item, null);
			hold.item_pic_image = (ImageView) mView.findViewById(R.id.item_pic_image);
			hold.newly_flag = (ImageView) mView.findViewById(R.id.newly_flag);
			hold.item_type_text = (TextView) mView.findViewById(R.id.item_type_text);
			hold.item_name_text = (TextView) mView.findViewById(R.id.item_name_text);
			hold.item_state_text = (TextView) mView.findViewById(R.id.item_state_text);
			hold.item_time_text = (TextView) mView.findViewById(R.id.item_time_text);
			hold.item_margin_line = (ImageView) mView.findViewById(R.id.item_margin_line);
			hold.item_bottom_line = (ImageView) mView.findViewById(R.id.item_bottom_line);
			mView.setTag(hold);
		}else{
			hold = (ViewHolder) mView.getTag();
		}

		// Only the last row shows the full bottom line and the others show the margin line; with 4
		// rows, position 3 gets the bottom line.
		if (position == getCount() - 1) {
			hold.item_margin_line.setVisibility(View.GONE);
			hold.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			hold.item_margin_line.setVisibility(View.VISIBLE);
			hold.item_bottom_line.setVisibility(View.GONE);
		}

		long rowId = ta.getApplyData().getDataListItem(3, modelType, position);
		final ApplyItem applyItem = ta.getApplyData().getItemMap(rowId);
		ModelData modelData = ApplyModel.getIntence().getModelData(applyItem.getModelType());
		hold.item_type_text.setText(modelData.getModelName());

		String name = applyItem.getApplyerName();
		int userId = applyItem.getApplyerId();
		StaffItem sItem = ta.getDepartData().getStaffMap(userId);
		// A blank applicant name falls back to the staff record's name, then to the user id as
		// text. The result is stored back on the item so later binds skip this step.
		if (name == null || name.trim().length() == 0) {
			name = sItem.getUserName();
			if (name == null || name.trim().length() == 0) {
				name = "" + userId;
			}
			applyItem.setApplyerName(name);
		}

		displayImage(hold.item_pic_image, sItem.getUserUrl(), position, new PicLoader());

		hold.item_name_text.setText("申请人:" + name);
		int[] arr = getStatusResId(applyItem);
		hold.item_state_text.setText(arr[0]);
		hold.item_state_text.setCompoundDrawablesWithIntrinsicBounds(arr[1], 0, 0, 0);

		hold.item_time_text.setText(mLogic.onDateTime(applyItem.getUpdate_time(), ta.getSystermTime()));

		// An isRead of 0 shows the new flag; any other value hides the flag but keeps its space
		// (INVISIBLE).
		if(applyItem.getIsRead() == 0){
			hold.newly_flag.setVisibility(View.VISIBLE);
		}else{
			hold.newly_flag.setVisibility(View.INVISIBLE);
		}

		return mView;
	}

	private void displayImage(ImageView item_pic_image, String url, int position, ImageLoadingListener listener) {
		// The load is keyed by url and tagged url_position, for example a.jpg_2 for row 2.
		// PicLoader uses that tag to find the view.
		DisplayImageData imageData = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url + "_" + position)
				.setUri(new String[]{url})
				.build();
		// Decodes as RGB_565 with disc caching, and shows the default head image while loading, on
		// failure and for an empty url.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(imageData, item_pic_image, options, listener);
	}

	/**
	 * Maps applyStatus to a string and an icon. 2 gives the back text with apply_no, 3 gives the
	 * confirming text with apply_ing, and unknown values fall back to the same pair as 0.
	 */
	private int[] getStatusResId(ApplyItem applyItem){
		int status = applyItem.getApplyStatus();
		int[] arr = new int[2];
		switch (status) {
			case 0:
				arr[0] = R.string.apply_status_approvaling;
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
				arr[0] = R.string.apply_status_confirming;
				arr[1] = R.drawable.apply_ing;
				break;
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

	class PicLoader implements ImageLoadingListener {

		public void onLoadingStarted(String tag) {

		}

		public void onLoadingFailed(String tag) {

		}

		public void onLoadingComplete(String tag, Bitmap mBitmap) {
			// If no view in the list carries this tag, for example a row recycled for another
			// position, the bitmap is dropped.
			ImageView view = (ImageView) listView.findViewWithTag(tag);
			if(view != null){
				view.setImageBitmap(mBitmap);
			}
		}

		public void onLoadingDefault(ImageView view,Bitmap mBitmap, int defaultId) {
			// A null bitmap shows the given default resource instead.
			if(mBitmap != null){
				view.setImageBitmap(mBitmap);
			}else{
				view.setImageResource(defaultId);
			}
		}

		public void onProgressUpdate(String tag, int pro, int sum) {

		}

	}

}
