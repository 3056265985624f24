/*
 * Binds the logic object's current list of tree items to list rows, one row per item. Department
 * rows show a fixed logo and a three-state selection icon, and staff rows show name, position,
 * avatar and a selected or unselected icon. Tapping a row's selection icon calls back into the
 * logic object, which changes the selection, rebuilds the item list and asks the activity to
 * refresh, so the adapter holds no selection state of its own. Avatars load through the shared
 * ImageLoader, and finished loads are matched to a row by searching the ListView for the view
 * tagged with the image's tag.
 */
package com.quadalix.cn.task;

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

public class CreateTaskUserAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Single source of row data: both the row count and each row's content are read from its
	 * TreeData at bind time.
	 */
	private CreateTaskUserLogic mLogic;
	private TeamApplication mApplication;
	private CreateGroupListener listener;
	/**
	 * Kept only so the image-loading callback can search the visible rows for the view carrying a
	 * finished image's tag.
	 */
	private ListView mListView;
	
	public CreateTaskUserAdapter(CreateTaskUserActivity context, CreateTaskUserLogic mLogic, ListView mListView) {
		super();
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(context);
		mApplication = (TeamApplication) context.getApplication();
		listener = new CreateGroupListener();
	}

	@Override
	public int getCount() {
		// The row count is the size of the logic's tree id list, which is rebuilt after every
		// selection or navigation change.
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are resolved by position through the logic's TreeData, so no item object or id is
		// exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the holder stored as the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the full-width bottom line, and every other row shows the margin
		// line instead; with 5 rows, position 4 gets the bottom line and positions 0 to 3 the
		// margin line.
		if (position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		final TreeItem  item = mLogic.getTreeData().getTreeIdListItem(position);
		
		// Every visibility, text, image and listener is set on both branches because a recycled
		// view may last have shown the other kind of row.
		if (item.isDepart()) 
		{
			DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
			
			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(mItem.getDepartName());
			// Clears the picture view's tag so a recycled row that showed an avatar no longer
			// carries that avatar's tag once it shows the department logo.
			holder.item_pic_image.setTag("");
			holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			
			// The select value comes from the logic's department check: 1 means all selectable
			// staff below are chosen, 0 means some are not, 2 means there are none to choose.
			if (item.getSelect() == 1) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if (item.getSelect() == 0) {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if (item.getSelect() == 2) {
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
			
			holder.item_select_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The logic reads the item's current select value to decide whether to select
					// or clear the whole department subtree.
					mLogic.onDepart(item);
				}
			});
		}
		else 
		{
			StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(mItem.getUserName());
			holder.item_position_text.setText(mItem.getUserPosition());
			displayImage(holder.item_pic_image, mItem.getUserUrl());
			
			// Staff state is read from the shared select list rather than the item, so a change
			// made from search or the selected-picture strip shows here after the next notify.
			if (mLogic.getTreeData().containsSelectList(item.getId())) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			
			holder.item_select_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position captured at bind time is passed back, and the logic re-reads
					// the item at that position from its current list.
					mLogic.onItemClick(position);
				}
			});
		}
		
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String url) {
		// The URL serves as cache key, tag and only URI; RGB_565 decoding is used, results are
		// cached on disc, and the default head image stands in while loading, on failure and for
		// an empty URL.
		DisplayImageData data  = new DisplayImageData.Builder().setKey(url).
				setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{url}).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
				showImageOnFail(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default).
				showStubImage(R.drawable.user_head_default).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}
	
	class CreateGroupListener implements ImageLoadingListener{
		@Override
		public void onLoadingStarted(String Tag) {
			
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// The view is found again by tag because by the time loading ends the row may have
			// scrolled off or been rebound, in which case nothing is set.
			ImageView view = (ImageView) mListView.findViewWithTag(Tag);
			if (view != null) {
				view.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingFailed(String Tag) {
			
		}
		
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the bitmap handed over when there is one, otherwise the drawable resource id
			// supplied with it.
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else {
				imageView.setImageResource(imageRes);
			}
		}
		
		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {
			
		}
		
	}
	
	class ViewHolder{
		
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_bottom_line;
		ImageView item_margin_line;
	}
	
}
