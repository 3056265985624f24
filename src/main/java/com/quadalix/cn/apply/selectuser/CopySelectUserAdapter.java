/*
 * Builds the rows of the department tree list from the logic's current tree id list, which the
 * logic owns and the adapter only reads. A row shows either a department, with a fixed icon, or a
 * staff member, with name, position and an avatar that loads in the background. The tick image of
 * each row shows its pick state and, when tapped, sends that row back to the logic. Loaded avatars
 * reach their row by looking up the image view tagged with the picture url.
 */
package com.quadalix.cn.apply.selectuser;

import android.annotation.SuppressLint;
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

class CopySelectUserAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	
	private CopySelectUserLogic mLogic;

	private TeamApplication mApplication;
	private ListView mListView;

	private CreateGroupListener listener;
	
	protected CopySelectUserAdapter(CopySelectUserActivity mCreateGroup, CopySelectUserLogic mLogic, ListView mListView){
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mCreateGroup);
		mApplication = (TeamApplication) mCreateGroup.getApplication();
		listener = new CreateGroupListener();
	}
	@Override
	public int getCount() {
		// Rows are read by position straight from the logic's tree data, so getItem and getItemId
		// return fixed values and are never used to find a row.
		return mLogic.getTreeData().getTreeIdListSize();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			mHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			mHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			mHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			mHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the full-width bottom line; other rows show the indented one.
		// For example, with 5 rows, position 4 gets the bottom line.
		if (position == this.getCount()-1) {
			mHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mHolder.item_margin_line.setVisibility(View.GONE);
		} else {
			mHolder.item_bottom_line.setVisibility(View.GONE);
			mHolder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// A new listener is made on every bind so a recycled row acts on its current item and
		// position, not on the one it first showed.
		CopySelectItemListener listener = new CopySelectItemListener(item, position);
		mHolder.item_select_image.setOnClickListener(listener);
		
		if (item.isDepart()) {
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			mHolder.item_position_text.setVisibility(View.GONE);
			mHolder.item_name_text.setText(mItem.getDepartName());
			// The url tag is cleared on department rows. A late avatar load for a staff member who
			// once used this recycled view then cannot find it and overwrite the department icon.
			mHolder.item_pic_image.setTag("");
			mHolder.item_pic_image.setImageResource(R.drawable.depart_logo);
			// The select state maps 1 to selected, 0 to not selected and 2 to the not-optional
			// icon. Any other value leaves the previous icon in place.
			if (item.getSelect() == 1) {
				mHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else if (item.getSelect() == 0){
				mHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			} else if (item.getSelect() == 2) {
				mHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
		} else {
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			// The not-optional check comes first, so a staff member in both lists shows as not
			// optional.
			if (mLogic.getTreeData().containsOptionalList(item.getId())) {
				mHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			} else if (mLogic.getTreeData().containsSelectList(item.getId())) {
				mHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				mHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			mHolder.item_position_text.setVisibility(View.VISIBLE);
			mHolder.item_name_text.setText(mItem.getUserName());
			mHolder.item_position_text.setText(mItem.getUserPosition());
			displayImage(mHolder.item_pic_image, mItem.getUserUrl());
		}
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		// The url serves as cache key, tag and only source, so the tag set on the view matches the
		// Tag given back in onLoadingComplete.
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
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
	private class ViewHolder {
		
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		
		ImageView item_margin_line;
		ImageView item_bottom_line;
		
	}
	
	private class CopySelectItemListener implements View.OnClickListener {
		
		private TreeItem item;
		private int position;
		
		public CopySelectItemListener(TreeItem item, int position){
			this.item = item;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// A department is passed as the item itself, while a staff member goes by position,
			// the same path as tapping the row in the activity.
			if (item.isDepart()) {
				mLogic.onItemClickDepart(item);
			} else {
				mLogic.onItemClick(position);
			}
				
		}

	}
	
	private class CreateGroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The image view is found by the url it was tagged with, so recycled rows are skipped
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// When the loader supplies a bitmap it is used; otherwise the given resource is shown,
			// such as the default head image.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}
		
	}
	
}
