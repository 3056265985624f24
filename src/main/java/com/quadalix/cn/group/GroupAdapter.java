/*
 * Backs the group chat list: each row shows a group's combined avatar and its name with member
 * count, read by position from the application's shared group data. getView recycles rows through
 * a ViewHolder kept in the view tag, then passes the avatar to the shared ImageLoader under a key
 * built from all member picture URLs. Finished images come back through GroupListener, which finds
 * the target ImageView in the ListView by tag, so a result whose tag matches no view in the list
 * is dropped.
 */
package com.quadalix.cn.group;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class GroupAdapter extends BaseAdapter{

	private ListView mListView;
	
	private LayoutInflater inflater;
	private TeamApplication mApplication;
	
	private GroupListener listener;
	
	public GroupAdapter(GroupActivity mGroup,ListView mListView){
		this.mListView = mListView;
		listener = new GroupListener();
		mApplication = (TeamApplication)mGroup.getApplication();
		inflater = LayoutInflater.from(mGroup);
	}
	
	@Override
	public int getCount() {
		// The row count comes straight from the shared group list, so the list needs
		// notifyDataSetChanged whenever that data changes.
		return mApplication.getGroupData().getGroupListSize();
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
			convertView = inflater.inflate(R.layout.list_group_item, null);
			holder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
			holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Only the last row shows the full-width bottom line; others show the margin line. Both
		// branches set both views because recycled rows keep the visibility from their previous
		// position.
		if(position == getCount() - 1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else{
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		// Position maps to a group id through the ordered list, and the id maps to the GroupItem
		// through the map.
		int GroupId = mApplication.getGroupData().getGroupListItem(position);
		GroupItem item = mApplication.getGroupData().getGroupMap(GroupId);
		// The label is the name followed by the staff count in brackets, e.g. "Design(4)";
		// String.valueOf turns a null name into the text null.
		holder.item_name_text.setText(new StringBuilder(
				String.valueOf(item.getGroupName())).append("(")
				.append(item.getStaffListSize()).append(")").toString());
		
		displayImage(holder.item_pic_image,item);
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image,GroupItem mGroupItem){
		
		String[] GroupUrls = mGroupItem.getGroupUrls(mApplication.getDepartData());
		
		String key = "";
		// The cache key is every URL prefixed by a comma, e.g. URLs a and b give ",a,b", so the
		// same member pictures in the same order share one cached combination.
		for(int i = 0; i < GroupUrls.length; i++) key += "," + GroupUrls[i];
		
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(key)
		.setPictureType(DisplayImageData.PictureType.COMBINATION)
		.setTag(new StringBuilder().append(mGroupItem.getGroupId()).toString())
		.setUri(GroupUrls)
		.build();
		
		// The placeholder and empty-URI images are the group logo, while a failed load falls back
		// to the default user head.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.team_group_logo)
		.showStubImage(R.drawable.team_group_logo)
		.cacheOnDisc(true)
		.setRoundPixels(6)
		.build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class ViewHolder{
		ImageView item_pic_image;
		TextView item_name_text;
		ImageView item_bottom_line;
		ImageView item_margin_line;
	}
	
	class GroupListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {

			// The lookup returns null when no view in the list carries this tag, and the bitmap is
			// then not applied.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			

		}

		@Override
		public void onLoadingDefault(ImageView imageView,
				Bitmap mBitmap, int imageRes) {
			
			// Shows a ready bitmap when the loader has one, otherwise the resource id it supplied.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
		
	}
}
