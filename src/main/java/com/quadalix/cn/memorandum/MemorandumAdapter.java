/*
 * Binds each memorandum row from the ids and items held by MemorandumLogic's data: a label, a
 * reminder, content that collapses past five lines, one image or a grid of up to nine, a location
 * and an update time. Text is only placed in a row once a MyTextView reports its usable width
 * through onLineCountCallBack; that callback stores the width and rebinds every row. Whether a row
 * is expanded is kept per rowId in shrinkFlag, so the state survives view recycling. The row menu
 * and the delete prompt carry the rowId as a decimal string tag, which their callbacks parse back
 * before calling into the activity. Images load through ImageLoader with the url as tag, and a
 * finished load finds its view again by that tag.
 */
package com.quadalix.cn.memorandum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.DialogItemData;
import com.quadalix.dialog.DialogNoTitle;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;

public class MemorandumAdapter extends BaseAdapter implements PromptDialog.OnPromptListener, DialogNoTitle.DialogItemClick,
		MyTextView.CalculateLineCountCallBack {

	private MemorandumActivity mActivity;
	private MemorandumLogic mLogic;
	private MemorandumDateLogic dateLogic;
	private ListView mListView;
	/**
	 * Expanded state per rowId; a true value means the content shows all lines.
	 */
	private LinkedHashMap<Long, Boolean> shrinkFlag;

	private final int viewId_Edit = 2561;
	private final int viewId_Delete = 2562;

	private DialogNoTitle dialogNoTitle;
	private PromptDialog mPromptDialog;

	/**
	 * Width in pixels for a single picture, converted from 150 dip.
	 */
	private final int onePicWidth;

	/**
	 * Content width reported by the first MyTextView callback. Until it is positive, onShowContent
	 * leaves the text unset.
	 */
	private int textWidth;

	public MemorandumAdapter(MemorandumActivity mActivity, MemorandumLogic mLogic, ListView mListView) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mListView = mListView;

		dateLogic = new MemorandumDateLogic(mActivity);
		shrinkFlag = new LinkedHashMap<Long, Boolean>();
		onePicWidth = new PictureLogic().dip2px(mActivity, 150);
		mPromptDialog = new PromptDialog(mActivity, this);
		initMenuDialog();
	}

	private void initMenuDialog() {
		ArrayList<DialogItemData> items = new ArrayList<DialogItemData>();
		DialogItemData edit = new DialogItemData();
		edit.setItemId(viewId_Edit);
		edit.setItemShowText(R.string.memorandum_menu_edit);
		items.add(edit);
		DialogItemData delet = new DialogItemData();
		delet.setItemId(viewId_Delete);
		delet.setItemShowText(R.string.memorandum_menu_detele);
		items.add(delet);
		dialogNoTitle = new DialogNoTitle(mActivity, this, items);
	}

	@Override
	public void onLineCountCallBack(MyTextView textView,int Width) {
		// Only the first positive width is kept. The notifyDataSetChanged call then rebinds all
		// rows so that their text can be measured and set. A zero or negative width leaves
		// textWidth unset, so a later callback can still provide it.
		if (textWidth <= 0) {
			textWidth = Width;
			notifyDataSetChanged();
		}
	}

	@Override
	public void itemClick(int id, String tag) {
		dialogNoTitle.cancelDialog();
		try {
			// The tag is the rowId as a string, set by the menu click; for example, row 42 gives
			// tag "42". A tag that is not a number is silently ignored.
			long rowId = Long.parseLong(tag);
			switch (id) {
			case viewId_Edit:
				mActivity.onCreateOrEditMemorandum(rowId);
				break;
			case viewId_Delete:

				// The rowId string becomes the prompt's tag, so the confirm button can recover
				// which row to delete.
				mPromptDialog.showDialog(rowId + "", R.string.memorandum_menu_detele_tips, R.string.cancel_text,
						R.string.delete_text);
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {

		}
	}

	@Override
	public void onPromptLeftListener(String tag) {
		mPromptDialog.cancelDialog();
	}

	/**
	 * The confirm button deletes the row named by the tag. If the tag cannot be parsed, a failure
	 * toast is shown instead.
	 */
	@Override
	public void onPromptRightListener(String tag) {
		mPromptDialog.cancelDialog();
		try {
			long rowId = Long.parseLong(tag);
			mActivity.onDeleteMemorandum(rowId);
		} catch (NumberFormatException e) {
			TeamToast.getToast(mActivity).showToast(R.string.memorandum_detele_ret_failed);
		}
	}

	@Override
	public int getCount() {
		// One row for each id in the data's ordered id list.
		return mLogic.getMemorandumData().getMemorandumListSize();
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

		ViewHolder holder = null;
		// A new row view caches its children in a ViewHolder. The width callback is set up only
		// then, once per inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_memorandum_item, null);
			holder.item_lebel_text = (TextView) convertView.findViewById(R.id.item_lebel_text);
			holder.item_remind_text = (TextView) convertView.findViewById(R.id.item_remind_text);
			holder.item_menu_img = (ImageView) convertView.findViewById(R.id.item_menu_img);
			holder.item_content_text = (MyTextView) convertView.findViewById(R.id.item_content_text);
			holder.item_content_shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
			holder.one_pic_image = (ImageView) convertView.findViewById(R.id.one_pic_image);
			holder.more_pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_include);
			holder.item_location_layout = (LinearLayout) convertView.findViewById(R.id.item_location_layout);
			holder.item_location_text = (TextView) convertView.findViewById(R.id.item_location_text);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			
			holder.item_content_text.setCalculateLineCountCallBack(this);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener is made on every bind, so clicks on a recycled view refer to the
		// position being shown now.
		MyListener listener = new MyListener(position, convertView);

		long RowId = mLogic.getMemorandumData().getMemorandumListItem(position);
		// getmMemorandumMap creates an empty item when the id is unknown, so item is never null
		// here.
		MemorandumItem item = mLogic.getMemorandumData().getmMemorandumMap(RowId);
		String lebelStr = item.getLebel();
		holder.item_lebel_text.setText(lebelStr);

		if (TextUtils.isEmpty(lebelStr.trim())) {
			holder.item_lebel_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.memorandum_item_lebel_no, 0, 0,
					0);
		} else {
			holder.item_lebel_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.memorandum_item_lebel_has, 0, 0,
					0);
		}

		// A zero remind flag hides the reminder text but keeps its space (INVISIBLE). Otherwise
		// the text is shown only for a positive notice time.
		if (item.getIsRemind() == 0) {
			holder.item_remind_text.setVisibility(View.INVISIBLE);
		} else {
			long noticeTime = item.getNoticeTime();
			if (noticeTime > 0) {
				holder.item_remind_text.setVisibility(View.VISIBLE);
				holder.item_remind_text.setText(dateLogic.getRemindTime(noticeTime));
				// If MemorandumNotice reports a time at or past this reminder, the overdue icon is
				// used; for an earlier time the normal clock icon is used.
				if (MemorandumNotice.getIntent(mActivity).getNoticeTime() >= noticeTime) {
					holder.item_remind_text.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.memorandum_item_time_over, 0, 0, 0);
				} else {
					holder.item_remind_text
							.setCompoundDrawablesWithIntrinsicBounds(R.drawable.memorandum_item_time, 0, 0, 0);
				}
			}
		}

		onShowContent(holder.item_content_text, holder.item_content_shrink, item);
		
		onShowPic(holder.one_pic_image,holder.more_pic_layout,item,listener);

		// An empty or blank location hides only the text. The surrounding layout still receives
		// the click listener below.
		String location = item.getLocation();
		if (TextUtils.isEmpty(location.trim())) {
			holder.item_location_text.setVisibility(View.GONE);
		} else {
			holder.item_location_text.setVisibility(View.VISIBLE);
			holder.item_location_text.setText(location);
		}
		
		holder.item_time_text.setText(dateLogic.getUpdateTimeStr(item.getUpdateTime()));

		holder.item_menu_img.setOnClickListener(listener);
		holder.item_content_shrink.setOnClickListener(listener);
		holder.item_location_layout.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Picks a layout by picture count. With zero pictures both are hidden. With one picture a
	 * single image is shown at onePicWidth. With two or more, the pictures fill a three-by-three
	 * grid in reading order, and any beyond nine are not shown.
	 */
	private void onShowPic(ImageView one_pic_image, LinearLayout more_pic_layout, MemorandumItem item,
			MyListener listener) {

		int picSize = item.getImageUrls().size();
		if (picSize < 1) {
			more_pic_layout.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.GONE);
		} else if (picSize == 1) {
			more_pic_layout.setVisibility(View.GONE);
			one_pic_image.setVisibility(View.VISIBLE);
			one_pic_image.setOnClickListener(listener);
			displayImage(one_pic_image, item.getImageUrls().get(0).getSmall_pic_url(),
					listener, onePicWidth, R.drawable.pic_down_default);
		} else {
			one_pic_image.setVisibility(View.GONE);
			more_pic_layout.setVisibility(View.VISIBLE);

			int[] imageIds = new int[] { R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image,
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image };
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) more_pic_layout.findViewById(imageIds[i]);
				// Every grid cell gets the listener; hidden cells cannot be clicked, so only the
				// filled cells open the gallery.
				image.setOnClickListener(listener);

				if (i < picSize) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, item.getImageUrls().get(i).getSmall_pic_url(),
							listener, 0, R.drawable.pic_down_default);
				} else {
					// Clearing the tag keeps a hidden, recycled cell from matching an old url in
					// findViewWithTag when a load completes.
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The url serves as cache key, tag and only uri. The default drawable is used for the stub,
	 * for failure and for an empty uri. A showWidth of 0 is passed for grid cells, and images are
	 * decoded as RGB_565 with disk caching on.
	 */
	private void displayImage(ImageView item_pic_image, String url, ImageLoadingListener listener,float showWidth,
			int defaltDrawabel) {

		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url }).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(defaltDrawabel).showImageForEmptyUri(defaltDrawabel).setShowWidth(showWidth)
				.showStubImage(defaltDrawabel).cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	/**
	 * Content is shown only when it is not blank, and its text is set only after textWidth is
	 * known. Text longer than five lines gets an expand or retract toggle driven by shrinkFlag.
	 */
	private void onShowContent(MyTextView content, TextView shrink, MemorandumItem item) {

		shrink.setVisibility(View.GONE);

		String str = item.getContent();

		if (!TextUtils.isEmpty(str.trim())) {

			content.setVisibility(View.VISIBLE);

			if (textWidth > 0) {
				// A line count of 0 or less means the content has not been measured yet. The count
				// is measured once at textWidth and cached on the item, so later binds skip the
				// layout.
				int lineCount = item.getLineCount();
				
				if (!TextUtils.isEmpty(str.trim()) && lineCount <= 0) {
					Layout layout = content.createWorkingLayout(str, textWidth);
  					lineCount = layout.getLineCount();
					item.setLineCount(lineCount);
				}
				
				// For example, 8 lines with the flag false shows 5 lines and the expand label;
				// with the flag true all 8 lines show with the retract label.
				if (lineCount > 5) {
					shrink.setVisibility(View.VISIBLE);
					if (getShrinkFlag(item.getRowId())) {
						content.setMaxLines(Integer.MAX_VALUE);
						shrink.setText(R.string.content_retract);
					} else {
						content.setMaxLines(5);
						shrink.setText(R.string.content_expand);
					}
				} else {
					shrink.setVisibility(View.GONE);
				}
				content.setText(str);
			}
		} else {
			content.setVisibility(View.GONE);
		}

	}

	/**
	 * An unknown rowId is stored as collapsed (false) on first read, so the map lookup below
	 * always finds a value.
	 */
	private boolean getShrinkFlag(long rowId) {
		if (!shrinkFlag.containsKey(rowId)) {
			putShrinkFlag(rowId, false);
		}
		return shrinkFlag.get(rowId);
	}

	private void putShrinkFlag(long rowId, boolean isShrink) {
		shrinkFlag.put(rowId, isShrink);
	}

	/**
	 * Opens the gallery with all of the row's image urls and the tapped picture's index, passed as
	 * a parcelable PicData under "picData".
	 */
	private void onStartShowBig(int index,int position) {
		
		long RowId = mLogic.getMemorandumData().getMemorandumListItem(position);
		MemorandumItem item = mLogic.getMemorandumData().getmMemorandumMap(RowId);
		
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageUrls());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		mActivity.startActivity(intent);
	}

	/**
	 * Holds the position and row view from the bind that created it. The same object handles this
	 * row's clicks and its image load events.
	 */
	private class MyListener implements View.OnClickListener, ImageLoadingListener {

		private int position;
		private View convertView;

		private MyListener(int position, View convertView) {
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.one_pic_image:
				// The single image and the first grid cell both open the gallery at index 0, and
				// each further cell opens at its place in reading order.
				onStartShowBig(0, position);
				break;
			case R.id.one_row_one_image:
				onStartShowBig(0, position);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1, position);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2, position);
				break;
			case R.id.twe_row_one_image:
				onStartShowBig(3, position);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4, position);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5, position);
				break;
			case R.id.tree_row_one_image:
				onStartShowBig(6, position);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7, position);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8, position);
				break;
			case R.id.item_content_shrink:
				MyTextView content = (MyTextView) convertView.findViewById(R.id.item_content_text);
				TextView shrink = (TextView) convertView.findViewById(R.id.item_content_shrink);
				long rowId = mLogic.getMemorandumData().getMemorandumListItem(position);
				MemorandumItem item = mLogic.getMemorandumData().getmMemorandumMap(rowId);
				// Flips the row's flag, then updates only this row's content and toggle directly
				// instead of rebinding the whole list. The selection uses position + 1, the same
				// one-row offset the activity uses.
				putShrinkFlag(rowId, !getShrinkFlag(rowId));
				content.setText(item.getContent());
				if (getShrinkFlag(rowId)) {
					content.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				} else {
					content.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
				mListView.setSelection(position + 1);
				break;
			case R.id.item_menu_img:
				long rowIdMenu = mLogic.getMemorandumData().getMemorandumListItem(position);
				// The menu dialog receives the rowId as a string tag, which itemClick parses back.
				dialogNoTitle.showDialog(rowIdMenu + "");
				break;
			case R.id.item_location_layout:
				long rowIdLc = mLogic.getMemorandumData().getMemorandumListItem(position);
				MemorandumItem itemLc = mLogic.getMemorandumData().getmMemorandumMap(rowIdLc);

				// Without a longitude the tap opens the editor for this row. Otherwise both
				// coordinates are parsed and the map is opened, and any value that cannot be
				// parsed ends the tap silently.
				if (TextUtils.isEmpty(itemLc.getLongitude().trim())) {
					mActivity.onCreateOrEditMemorandum(rowIdLc);
				} else {

					try {
						double longitude = Double.parseDouble(itemLc.getLongitude());
						double latitude = Double.parseDouble(itemLc.getLatitude());
						
						String address = itemLc.getLocation();
						
						Intent intent = new Intent(mActivity,MapActivity.class);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("addressName", address);
						mActivity.startActivity(intent);
					} catch (NumberFormatException e) {

					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// The view is searched for by url tag across the whole list, because the row's view
			// may have been recycled since the load began. A null result means no visible view
			// shows that url now.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses a bitmap the loader already has; without one it shows the given resource.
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

	private class ViewHolder {
		TextView item_lebel_text;
		TextView item_remind_text;
		TextView item_location_text;
		TextView item_content_shrink;
		TextView item_time_text;
		ImageView item_menu_img;
		ImageView one_pic_image;

		LinearLayout item_location_layout;
		LinearLayout more_pic_layout;
		MyTextView item_content_text;
	}
}
