/*
 * Binds rows of the collaboration list from MicroCollaborationLogic: the count and the items come
 * from its show list. Each row shows the title, the read flag, the starter's name, a relative time
 * and the starter's avatar. Rows reuse inflated views through a ViewHolder stored as the view's
 * tag. Avatars load through the shared ImageLoader, and PicLoader puts finished bitmaps into
 * whichever list view carries the load's tag.
 */
package com.quadalix.cn.micro_collaboration;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class MicroCollaborationAdapter extends BaseAdapter{

	private DateLogic dateLogic;
	private MicroCollaboration collaboration;
	private MicroCollaborationLogic logic;
	private CustomListView listView;
	private TeamApplication ta;
	private PicLoader picLoader; 
	public MicroCollaborationAdapter(MicroCollaboration collaboration, MicroCollaborationLogic logic, CustomListView listView){
		this.collaboration = collaboration;
		this.logic = logic;
		this.dateLogic = new DateLogic(collaboration);
		this.listView = listView;
		ta = (TeamApplication) collaboration.getApplication();
		picLoader = new PicLoader();
	}
	
	@Override
	public int getCount() {
		return logic.getShowListSize();
	}

	@Override
	public CollaborationData getItem(int position) {
		return logic.getShowData(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated and its child views are looked up once; recycled views take
		// the holder from their tag and skip those lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(collaboration, R.layout.list_item_micro_collaboration, null);
			
			holder.user_pic_image = (ImageView)convertView.findViewById(R.id.user_pic_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			holder.readFlagImg = (ImageView) convertView.findViewById(R.id.read_flag_img);
			holder.userNameText = (TextView) convertView.findViewById(R.id.userName_text);
			holder.timeText= (TextView) convertView.findViewById(R.id.time_text);
			holder.bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the bottom line, and every other row shows the margin line, so
		// with 3 rows positions 0 and 1 get the margin line and position 2 gets the bottom line.
		if (position == getCount()-1) {
			holder.bottom_line.setVisibility(View.VISIBLE);
			holder.bottom_margin_line.setVisibility(View.GONE);
		}else {
			holder.bottom_line.setVisibility(View.GONE);
			holder.bottom_margin_line.setVisibility(View.VISIBLE);
		}
		 
		CollaborationData	data = getItem(position);
		
		holder.titleText.setText(data.getTitle());
		
		// Both branches set visibility because a recycled view may still carry the previous row's
		// state.
		if(data.getReadFlag() > 0){
			holder.readFlagImg.setVisibility(View.VISIBLE);
		}
		else{
			holder.readFlagImg.setVisibility(View.INVISIBLE);
		}
		
		holder.userNameText.setText("发起人："+data.getUserName());
		// The update time is formatted against the time held by the application object.
		holder.timeText.setText(dateLogic.onDateTime(data.getUpdateTime(), ta.getSystermTime()));
		
		// The avatar URL comes from the staff record for the row's user id in the department data.
		StaffItem sItem = ta.getDepartData().getStaffMap(data.getUserId());
		displayImage(holder.user_pic_image, sItem.getUserUrl(), position, picLoader);
		
		return convertView;
	}

	private void displayImage(ImageView user_pic_image,
			String url, int position,
			ImageLoadingListener listener) {
		// The URL serves as the cache key, the tag and the only URI, so the completion callback
		// can match the row by it.
		DisplayImageData viewData = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).
				setTag(url).setUri(new String[]{url}).build();
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888. The default head image shows
		// while loading, on failure and for an empty URL, and results are cached on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
				showImageOnFail(R.drawable.user_head_default).
				showImageForEmptyUri(R.drawable.user_head_default).
				showStubImage(R.drawable.user_head_default).
				cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(viewData, user_pic_image, options, listener);
		
	}

	class ViewHolder{
		ImageView user_pic_image;
		TextView titleText;
		ImageView readFlagImg;
		TextView userNameText;
		TextView timeText;
		ImageView  bottom_margin_line,bottom_line;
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

			// If no view in the list carries this tag, the loaded bitmap is not shown anywhere.
			ImageView imageView = (ImageView) listView.findViewWithTag(tag);
			
			if (imageView != null) {
				
				imageView.setImageBitmap(loadedImage);
			}
			
		}

		@Override
		public void onProgressUpdate(String tag, int loadedCount, int totalCount) {
			
		}

		@Override
		public void onLoadingDefault(ImageView imageView,
				Bitmap mBitmap, int loadImage) {
			// Shows the given bitmap when there is one, and otherwise the given drawable resource
			// id.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(loadImage);
			}
		}
		
	}
}
