/*
 * Binds one post type's posts to list rows. It reads the count and each position's post id through
 * CommunityListLogic, so the filter chosen there decides both. Each row shows the title, read and
 * reply counts, the creator name and date, and an avatar that ImageLoader loads with corners
 * rounded to 8dp. The completion listener looks up the ImageView in the list by the tag sent with
 * the request and does nothing when no view carries that tag.
 */
package com.quadalix.cn.community;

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
import org.talbenor.logic.PictureLogic;

class ListPageFragmentAdapter extends BaseAdapter {
	
	private ListPageFragment fragment = null;
	private CommunityListLogic logic = null;
	private TeamApplication ta = null; 
	private DateLogic dateLogic = null; 
	
	/**
	 * Corner radius in pixels for 8dp on this screen; it is also part of the image cache key, so
	 * the same url at another radius is cached separately.
	 */
	private final int round;
	private final int type_id;
	private CustomListView listView = null;
	private MyListener listener = null;
	
	public ListPageFragmentAdapter(ListPageFragment fragment, CommunityListLogic logic, 
			CustomListView listView) {
		this.fragment = fragment;
		this.logic = logic;
		this.listView = listView;
		this.ta = (TeamApplication) fragment.getActivity().getApplication();
		this.type_id = fragment.getType_id();
		this.listener = new MyListener();
		this.dateLogic = new DateLogic(fragment.getActivity());
		PictureLogic pictureLogic = new PictureLogic();
		this.round = pictureLogic.dip2px(fragment.getActivity(), 8.0f);
	}

	@Override
	public int getCount() {
		return logic.getBBSListSize(type_id);
	}

	/**
	 * Rows are resolved by position through the logic, so items and ids are not used.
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(fragment.getActivity(), R.layout.list_item_bbs, null);
			holder.item_pic = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_read = (TextView) convertView.findViewById(R.id.item_read);
			holder.item_reply = (TextView) convertView.findViewById(R.id.item_reply);
			holder.item_name_date = (TextView) convertView.findViewById(R.id.item_name_date);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The last row swaps the margin line for the bottom line; every other row has the margin
		// line.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		// The position maps to a post id through the current filter's id list, and that id maps to
		// the post data held by the manager.
		int post_id = logic.getBBSId(type_id, position);
		BBSInfoData bbsData = logic.getBBSInfoData(post_id);
		
		// fall back to the creator's staff avatar when the post has no head picture
		String picUrl = bbsData.getHead_pic();
		if (picUrl == null || picUrl.trim().length() == 0) {
			int userId = bbsData.getCreator_id();
			StaffItem sItem = ta.getDepartData().getStaffMap(userId);
			picUrl = sItem.getUserUrl();
		}
		displayImage(holder.item_pic, picUrl, position);
		
		// A non-zero top value gets a leading icon; zero clears it explicitly, because a recycled
		// row may still carry the icon.
		if (bbsData.getTop() == 0) {
			holder.item_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			holder.item_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xssj_9, 0, 0, 0);
		}
		holder.item_title.setText(bbsData.getTitle());
		holder.item_read.setText(bbsData.getRead_num() + "");
		holder.item_reply.setText(bbsData.getReply_num() + "");
		// Create time is in seconds, and multiplying by 1000L as a long gives milliseconds without
		// int overflow; for example 1700000000 becomes 1700000000000.
		holder.item_name_date.setText(bbsData.getCreator_name()+" "
				+ dateLogic.getTimeYMD(bbsData.getCreate_time() * 1000L));
		
		return convertView;
	}
	
	/**
	 * The key joins the url and the radius for caching; the tag joins the url and the position, so
	 * two rows with the same avatar get distinct tags, such as "u_3" and "u_4".
	 */
	private void displayImage(ImageView item_pic_image, String url, int position) {
		
		DisplayImageData data = new DisplayImageData.Builder().setKey(url + "_" + round)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url + "_" + position).setUri(new String[] { url }).build();
		// Failure, an empty uri and a pending load all show the default head picture; RGB_565 uses
		// two bytes per pixel, against four for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default).cacheOnDisc(true).setRoundPixels(round).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class MyListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		/**
		 * The view is looked up by tag at completion time; if no view in the list carries the tag,
		 * the bitmap is not applied.
		 */
		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			ImageView imageView = (ImageView)listView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int current, int total) {

		}

	}
	
	class ViewHolder {
		ImageView item_pic, item_margin_line, item_bottom_line;
		TextView item_title, item_read, item_reply, item_name_date;
	}

}
