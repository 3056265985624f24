/*
 * Adapter that turns each reply held by the logic into a row showing the replier name, content,
 * time and avatar. Rows reuse their views through a ViewHolder stored as the view tag. Name and
 * content are worked out on first display and written back onto the reply item, so later redraws
 * skip that work. Avatars go through the shared image loader, whose callbacks all land in one
 * listener.
 */
package com.quadalix.cn.customer.business.progress;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.SendReplyLogic;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class BusProgressNewlyReplyAdapter extends BaseAdapter {

	private BusProgressNewlyReplyLogic mLogic;

	private BusProgressNewlyReply reply;
	private TeamApplication ta;
	private ListView listView;
	private DateLogic mDateLogic;
	private NewReplyListener listener;
	
	protected BusProgressNewlyReplyAdapter(BusProgressNewlyReply reply, BusProgressNewlyReplyLogic mLogic, ListView listView) {
		this.reply = reply;
		this.mLogic = mLogic;
		this.listView = listView;
		ta = (TeamApplication) reply.getApplication();
		listener = new NewReplyListener();
		mDateLogic = new DateLogic(reply);
	}

	@Override
	public int getCount() {
		// The count comes straight from the logic, so notifyDataSetChanged after a load is enough
		// to show new rows.
		return mLogic.getNewlyMsgSize();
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(reply, R.layout.list_new_daily_item, null);

			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_content_text = (TextView) convertView.findViewById(R.id.item_content_text);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The adapter position is handed to the logic, which maps it to a reply id and then to the
		// item.
		ReportReplyItem mItem = mLogic.getReplyItem(position);
		
		StaffItem mStaffItem = ta.getDepartData().getStaffMap(mItem.getReplyerId());

		String replyerName = mItem.getReplyerName();
		// The name falls back in order: the stored replier name, then the staff record's user
		// name, then the user id as text. A blank or whitespace-only value counts as missing, and
		// the result is saved back on the item.
		if (replyerName == null || replyerName.trim().length() == 0) {
			replyerName = mStaffItem.getUserName();
			if (replyerName == null || replyerName.trim().length() == 0) {
				replyerName = mStaffItem.getUserId() + "";
			}
			mItem.setReplyerName(replyerName);
		}
		
		mViewHolder.item_name_text.setText(replyerName);
		
		CharSequence contentCS = mItem.getReplyContentCS();
		// Content is formatted once through SendReplyLogic and cached on the item for later
		// redraws.
		if(contentCS == null){
			contentCS = SendReplyLogic.getReplyShowContent(ta, mItem.getReplyContent());
			mItem.setReplyContentCS(contentCS);
		}
		mViewHolder.item_content_text.setText(contentCS);
		// Reply time is in seconds, so it is widened to long before multiplying by 1000 to avoid
		// int overflow; for example, 1500000000 becomes 1500000000000 ms.
		mViewHolder.item_time_text.setText(mDateLogic.getDate(((long)mItem.getReplyTime()) * 1000, "MM月dd日  HH:mm"));
		
		displayImage(mViewHolder.item_pic_image, mStaffItem.getUserUrl());

		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url){
		// The URL serves as the cache key, the tag and the only URI. Every avatar is decoded as
		// RGB_565 and cached on disk. The default head image is shown on failure, on an empty URI
		// and while loading.
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[] { url })
		.build();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default).showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
		.build();
		
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}	

	private class NewReplyListener implements ImageLoadingListener{

		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Looks the image view up in the list by the tag string and leaves things as they are
			// when no row currently carries that tag.
			ImageView imageView = (ImageView)listView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the supplied bitmap when there is one, otherwise the given resource id.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}
		
	}
	
	private class ViewHolder {
		public ImageView item_pic_image;
		public TextView item_time_text, item_name_text, item_content_text;
	}

}
