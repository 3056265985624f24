/*
 * Renders the rows of a collaboration detail list: an optional first row for the collaboration
 * itself, followed by its new replies, all read through MicroCollaborationInfoNewlyLogic. Each row
 * is built in getView from one CollaborationData, filling in the avatar, name, content with
 * related-user links, a picture grid or single picture, file attachment, location and time.
 * Content measurement waits until a MyTextView reports its width through onLineCountCallBack,
 * which stores the width and refreshes the list. One MyListener per bound row handles that row's
 * clicks and image-loading callbacks, and shrinkFlag keeps each row's expanded or collapsed state
 * across rebinds.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.UserNameClickableSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

/**
 * Registers itself on every content view as the width callback, so the first measured width
 * reaches onLineCountCallBack.
 */
class MicroCollaborationInfoNewlyAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack {

	/**
	 * Expanded state per row, keyed by reply id, or by -1 for the collaboration row. A true value
	 * means the full text is shown. Insertion order is kept but not relied on here.
	 */
	private LinkedHashMap<Integer, Boolean> shrinkFlag;
	private FileListDialog fileListDialog;
	private MicroCollaborationInfoNewlyLogic logic;
	private MicroCollaborationInfoNewly infoNewly;
	private TeamApplication ta;
	private DateLogic mDateLogic;
	private FileLogic fileLogic;
	private ListView listView;
	private final String timePattern;
	
	/**
	 * Width in pixels used to lay out content for line counting. It stays 0 until a MyTextView
	 * reports a width, and until then no content text is laid out.
	 */
	private int textWidth;
	
	public MicroCollaborationInfoNewlyAdapter(MicroCollaborationInfoNewly infoNewly,
			MicroCollaborationInfoNewlyLogic logic, ListView listView) {
		this.infoNewly = infoNewly;
		this.logic = logic;
		this.timePattern = "yyyy-MM-dd HH:mm";
		this.listView = listView;
		this.mDateLogic = new DateLogic(infoNewly);
		this.shrinkFlag = new LinkedHashMap<Integer, Boolean>();
		this.fileLogic = new FileLogic();
		this.fileListDialog = new FileListDialog(infoNewly);
		this.ta = (TeamApplication)infoNewly.getApplication();
	}

	/**
	 * Only the first positive width is kept. The refresh makes getView run again so that
	 * onShowContent can now measure lines. Later calls change nothing.
	 */
	@Override
	public void onLineCountCallBack(MyTextView view, int width) {
		if (textWidth <= 0) {
			textWidth = width;
			notifyDataSetChanged();
		}
	}

	/**
	 * The collaboration row adds one to the reply count. For example, with the detail shown and 3
	 * replies the count is 4, and without it the count is 3.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (logic.isShowDetailInfo()) {
			count = 1;
		}
		count += logic.getReplyShowListSize();
		return count;
	}

	/**
	 * With the detail shown, position 0 is the collaboration and position p maps to reply p-1. For
	 * example, position 2 gives reply 1. Otherwise positions map straight to replies.
	 */
	@Override
	public CollaborationData getItem(int position) {
		CollaborationData data = null;
		if (logic.isShowDetailInfo()) {
			if (position == 0) {
				data = logic.getInfoData();
			}else {
				data = logic.getReplyData(position - 1);
			}
		}else {
			data = logic.getReplyData(position);
		}
		return data;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Reuses a recycled row through its ViewHolder tag, then rebinds every part from the item at
	 * this position, so no state from the previous item survives that this method sets.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(infoNewly, R.layout.list_item_micro_collaboration_detail_reply, null);

			holder.userName_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.user_head_image = (ImageView)convertView.findViewById(R.id.user_head_image);
			holder.content_text = (MyTextView)convertView.findViewById(R.id.content_text);
			holder.shrink_text = (TextView)convertView.findViewById(R.id.shrink_text);
			holder.one_pic_image = (ImageView)convertView.findViewById(R.id.one_pic_image);
			holder.pic_include = convertView.findViewById(R.id.pic_include);
			holder.location_text = (TextView)convertView.findViewById(R.id.location_text);
			holder.file_layout = (LinearLayout)convertView.findViewById(R.id.file_layout);
			holder.file_logo_img = (ImageView)convertView.findViewById(R.id.file_logo_img);
			holder.file_name_text = (TextView)convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView)convertView.findViewById(R.id.file_size_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);

			holder.content_text.setCalculateLineCountCallBack(this);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener per bind captures this position and row view, so clicks and image
		// callbacks act on the item currently shown.
		MyListener listener = new MyListener(position, convertView);
		CollaborationData data = getItem(position);
		// The avatar comes from the staff directory by the item's user id, not from the item
		// itself.
		StaffItem userItem = ta.getDepartData().getStaffMap(data.getUserId());
		displayImage(holder.user_head_image, userItem.getUserUrl(), listener, 0, R.drawable.user_head_default);

		holder.userName_text.setText(data.getUserName());
		onShowPic(holder.one_pic_image, holder.pic_include, data, listener);
		onShowFile(holder.file_layout, holder.file_logo_img, holder.file_name_text, holder.file_size_text, data);
		// createTime is in seconds, so it is multiplied by 1000 to get the milliseconds that
		// DateLogic formats with timePattern.
		holder.time_text.setText(mDateLogic.getDate((data.getCreateTime() * 1000L),timePattern));

		// the first row shows the collaboration itself, keyed by -1 for the expand state
		if (position == 0 && logic.isShowDetailInfo()) {

			onShowContent(holder.content_text, holder.shrink_text, data, -1);
			holder.location_text.setVisibility(View.GONE);
		}else {

			onShowContent(holder.content_text, holder.shrink_text, data, data.getId());
			String lon = data.getLongitude();
			String lat = data.getLatitude();
			// The location line appears only when both coordinates are non-blank. A blank address
			// with valid coordinates shows a fixed fallback label instead.
			if (lon == null || lon.trim().length() <= 0 
					|| lat == null || lat.trim().length() <= 0) {

				holder.location_text.setVisibility(View.GONE);
			}else {

				String addr = data.getDetail_addr();
				if (addr == null || addr.trim().length() == 0) {
					holder.location_text.setText("未知路段");
				}else {
					holder.location_text.setText(addr);
				}

				holder.location_text.setVisibility(View.VISIBLE);
			}
		}


		// Listeners are set on every bind, including hidden views, and MyListener.onClick checks
		// the coordinates and file count again before acting.
		holder.location_text.setOnClickListener(listener);
		holder.shrink_text.setOnClickListener(listener);
		holder.file_layout.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Shrinks a text view's font until its single-line text fits the first reported width. The
	 * size is computed once; after a non-zero result, later callbacks return early.
	 */
	class TitleSizeChangeListener implements MyTextView.CalculateLineCountCallBack{

		private int textWidth;
		private float size;

		@Override
		public void onLineCountCallBack(MyTextView textView, int width) {
			if (textWidth <= 0) {
				this.textWidth = width;
			}

			if (textWidth <= 0 || size != 0) {
				return;
			}

			TextPaint tp = textView.getPaint();
			String text = textView.getText().toString();
			size = changeTextSize(tp, text);
		}

		/**
		 * Measures the text bounds and lowers the size by 1 per recursion while it is wider than
		 * textWidth. For example, text 310px wide at size 20 with textWidth 300 steps to 19, then
		 * measures again, until it fits.
		 */
		private float changeTextSize(TextPaint tp,String text) {
			Rect rect = new Rect();
			tp.getTextBounds(text, 0, text.length(), rect);
			int len = (rect.right - rect.left);
			if (len > textWidth) {
				tp.setTextSize(tp.getTextSize()-1);
				return changeTextSize(tp,text);
			}else {
				return tp.getTextSize();
			}
		}
	}

	/**
	 * An empty file list hides the attachment row. Several files show a generic icon, a count and
	 * the summed size. A single file shows its type icon, name and size.
	 */
	private void onShowFile(LinearLayout file_layout, ImageView file_logo_img,
			TextView file_name_text, TextView file_size_text, CollaborationData data) {
		ArrayList<FileItemData> list = data.getFileList();
		if (list.size() <= 0) {
			file_layout.setVisibility(View.GONE);
		}else {
			file_layout.setVisibility(View.VISIBLE);
			if (list.size() != 1) {
				file_logo_img.setImageResource(R.drawable.file_type_logo_all);
				file_name_text.setText(infoNewly.getString(R.string.file_num_tips, list.size()));

				// Sizes are added as long, so the total does not overflow int for large
				// attachments.
				long size = 0;
				for (int i = 0; i < list.size(); i++) {
					size += list.get(i).getFileSize();
				}
				file_size_text.setText(fileLogic.getFormetFileSize(size));
			}else {
				FileItemData fileItem = list.get(0);
				// File types 0 to 3 get the doc, xls, ppt and pdf icons, and any other value gets
				// the generic one.
				switch (fileItem.getFileType()) {
				
				case 0:
					file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
					break;
				case 1:
					file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
					break;
				case 2:
					file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
					break;
				case 3:
					file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
					break;
				default:
					file_logo_img.setImageResource(R.drawable.file_type_logo_other);
					break;
				}

				file_name_text.setText(fileItem.getFileName());
				file_size_text.setText(fileLogic.getFormetFileSize(fileItem.getFileSize()));
			}
		}
	}

	/**
	 * More than one picture uses the 3x3 grid, one picture uses the single larger view, and none
	 * hides both. The grid has nine cells, so pictures past the ninth are not shown in the row.
	 */
	private void onShowPic(ImageView one_pic_image, View pic_include, CollaborationData data, MyListener listener) {
		if (data.getPicList().size() > 1) {
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);

			// The cell ids are in row-major order, so cell i shows picture i. MyListener maps the
			// same ids back to indexes 0 to 8.
			int[] imageIds = {
					R.id.one_row_one_image,R.id.one_row_twe_image,R.id.one_row_tree_image,
					R.id.twe_row_one_image,R.id.twe_row_twe_image,R.id.twe_row_tree_image,
					R.id.tree_row_one_image,R.id.tree_row_twe_image,R.id.tree_row_tree_image
			};

			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView) pic_include.findViewById(imageIds[i]);
				image.setOnClickListener(listener);
				if (i < data.getPicList().size()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, data.getPicList().get(i).getSmall_pic_url(), listener, 0, R.drawable.pic_down_default);
				}else {
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		}else {
			if (data.getPicList().size() > 0) {
				pic_include.setVisibility(View.GONE);
				one_pic_image.setVisibility(View.VISIBLE);
				one_pic_image.setOnClickListener(listener);
				// A single picture is limited to 150dp converted to pixels, while avatars and grid
				// cells pass 0.
				displayImage(one_pic_image, data.getPicList().get(0).getSmall_pic_url(), listener, new PictureLogic().dip2px(ta, 150), R.drawable.pic_down_default);
			}else {
				pic_include.setVisibility(View.GONE);
				one_pic_image.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The url serves as the cache key, the tag and the only uri. The same drawable is used as
	 * stub, failure and empty-uri image. RGB_565 halves memory per pixel compared with ARGB_8888.
	 */
	private void displayImage(ImageView pic_image, String url, ImageLoadingListener listener, float showWidth, int defaltDrawabel){

		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(defaltDrawabel)
		.showImageForEmptyUri(defaltDrawabel)
		.setShowWidth(showWidth)
		.showStubImage(defaltDrawabel)
		.cacheOnDisc(true).build();

		ImageLoader.getInstance().displayImage(data, pic_image, options,listener);
	}

	/**
	 * Hides the content only when the text is blank and there are no related users. The reply_id
	 * selects the expand state in shrinkFlag.
	 */
	private void onShowContent(MyTextView content_text, TextView shrink_text, CollaborationData data, int reply_id) {

		String content = data.getContent();
		if ((content == null || content.trim().length() == 0)
				&& data.getUserList().size() <= 0) {
			content_text.setVisibility(View.GONE);
			shrink_text.setVisibility(View.GONE);
		}else {
			content_text.setVisibility(View.VISIBLE);
			// Before a width is known, the view is made visible but no text is set and no toggle
			// is offered. The refresh from onLineCountCallBack brings the code back here.
			if (textWidth > 0) {
				content_text.setText(data.getContent());
				onShowRelateUser(content_text, data);
				// The spanned text, including user links, is stored on the item so that the toggle
				// in MyListener can restore it without rebuilding the spans.
				data.setContentCs(content_text.getText());
				String str = data.getContentCs().toString();

				// The line count is cached on the item after the first measurement, so layout runs
				// once per item rather than on every bind.
				int lineCount = data.getLineCount();
				if (!TextUtils.isEmpty(str.trim()) && lineCount <= 0) {
					Layout layout = content_text.createWorkingLayout(str, textWidth);
					lineCount = layout.getLineCount();
					data.setLineCount(lineCount);
				}

				// Only content longer than five lines gets the toggle. For example, an 8-line
				// reply starts at 5 lines with the expand label; after a toggle it shows all 8
				// with the retract label.
				if (lineCount > 5) {
					shrink_text.setVisibility(View.VISIBLE);
					if (getShrinkFlag(reply_id)) {
						content_text.setMaxLines(Integer.MAX_VALUE);
						shrink_text.setText(R.string.content_retract);
					}else {
						content_text.setMaxLines(5);
						shrink_text.setText(R.string.content_expand);
					}
				}else {
					shrink_text.setVisibility(View.GONE);
				}

				content_text.setText(data.getContentCs());
			}else {
				shrink_text.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Appends one clickable name span per related user after the current text, then a trailing
	 * space. Because it appends, it must run right after the content text is set.
	 */
	private void onShowRelateUser(TextView textView, CollaborationData data){
		for (int i = 0; i < data.getUserList().size(); i++) {
			UserItem userItem = data.getUserList().get(i);
			UserNameClickableSpan cSpan = new UserNameClickableSpan(infoNewly, userItem);
			String clickStr = cSpan.getClickStr();
			SpannableString ss = new SpannableString(clickStr);
			ss.setSpan(cSpan, 0, clickStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.append(ss);
		}
		textView.append(" ");

		// Without LinkMovementMethod the spans would be drawn but would not receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * An unseen reply id is stored as false, so every row starts collapsed.
	 */
	private boolean getShrinkFlag(int reply_id) {
		if (!shrinkFlag.containsKey(reply_id)) {
			putShrinkFlag(reply_id, false);
		}

		return shrinkFlag.get(reply_id);
	}

	private void putShrinkFlag(int reply_id, boolean isShrink) {
		shrinkFlag.put(reply_id, isShrink);
	}

	/**
	 * Serves both as the click handler for the row's views and as the image-loading listener for
	 * its pictures.
	 */
	class MyListener implements View.OnClickListener, ImageLoadingListener{
		private View convertView;
		private int position;
		
		private MyListener(int position, View convertView) {
			this.convertView = convertView;
			this.position = position;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.location_text:
				CollaborationData data = getItem(position);
				String lon = data.getLongitude();
				String lat = data.getLatitude();
				if (lon == null || lon.trim().length() <= 0 
						|| lat == null || lat.trim().length() <= 0) {
					return;
				}

				// Coordinates are stored as strings. A non-numeric value is caught and nothing
				// opens.
				try {
					double longitude = Double.parseDouble(lon);
					double latitude = Double.parseDouble(lat);
					String address = data.getDetail_addr();
					Intent intent = new Intent(infoNewly, MapActivity.class);
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("addressName", address);
					infoNewly.startActivity(intent);
				} catch (NumberFormatException e) {}

				break;
				
			// One file opens the file viewer with its path, size and name. Several files open a
			// list dialog, and none does nothing.
			case R.id.file_layout:
				data = getItem(position);
				if (data.getFileList().size() == 1) {
					Intent intent = new Intent(infoNewly, FileRecvCheck.class);
					FileItemData fileItem = data.getFileList().get(0);
					intent.putExtra("File_url", fileItem.getFilePath());
					intent.putExtra("File_size", fileItem.getFileSize());
					intent.putExtra("File_name", fileItem.getFileName());
					infoNewly.startActivity(intent);
				}else if (data.getFileList().size() > 1) {
					fileListDialog.showDialog(data.getFileList());
				}
				break;

			// The single picture and the first grid cell both open the gallery at index 0.
			case R.id.one_pic_image:
			case R.id.one_row_one_image:
				onStartShowBig(0,position);
				break;
			case R.id.one_row_twe_image:
				onStartShowBig(1,position);
				break;
			case R.id.one_row_tree_image:
				onStartShowBig(2,position);
				break;

			case R.id.twe_row_one_image:
				onStartShowBig(3,position);
				break;
			case R.id.twe_row_twe_image:
				onStartShowBig(4,position);
				break;
			case R.id.twe_row_tree_image:
				onStartShowBig(5,position);
				break;

			case R.id.tree_row_one_image:
				onStartShowBig(6,position);
				break;
			case R.id.tree_row_twe_image:
				onStartShowBig(7,position);
				break;
			case R.id.tree_row_tree_image:
				onStartShowBig(8,position);
				break;

			case R.id.shrink_text:
				MyTextView textView = (MyTextView)convertView.findViewById(R.id.content_text);
				TextView shrink = (TextView)convertView.findViewById(R.id.shrink_text);

				data = getItem(position);

				// Uses the same keying as getView, with -1 for the collaboration row and the reply
				// id otherwise, so the toggle and the bind read the same flag.
				int reply_id = -1;
				if (position == 0 && logic.isShowDetailInfo()) {
					reply_id = -1;
				}else {
					reply_id = data.getId();
				}

				// Flips the flag, then restores the stored spanned text and applies the matching
				// line limit and label directly, without rebinding the row.
				putShrinkFlag(reply_id, !getShrinkFlag(reply_id));
				textView.setText(data.getContentCs());
				if (getShrinkFlag(reply_id)) {
					textView.setMaxLines(Integer.MAX_VALUE);
					shrink.setText(R.string.content_retract);
				}else {
					textView.setMaxLines(5);
					shrink.setText(R.string.content_expand);
				}
				// Scrolls the list to position + 1 after the row changes height.
				listView.setSelection(position + 1);
				break;
			}
		}

		public void onLoadingStarted(String Tag) {}
		public void onLoadingFailed(String Tag) {}

		/**
		 * Looks up the view by the tag passed to the loader. If the row has since been recycled to
		 * another image, no view matches and the bitmap is dropped.
		 */
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			ImageView imageView = (ImageView) listView.findViewWithTag(Tag);

			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		/**
		 * Shows the cached bitmap when there is one, otherwise the given resource.
		 */
		public void onLoadingDefault(ImageView imageView,Bitmap mBitmap,int imageRes)
		{
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			}else {
				imageView.setImageResource(imageRes);
			}
		}

		public void onProgressUpdate(String Tag, int offset, int len) {}

		/**
		 * Opens the full-size gallery with all of the item's pictures and the tapped index, passed
		 * as a parcelable PicData.
		 */
		private void onStartShowBig(int index,int position){
			CollaborationData data = getItem(position);
			Intent intent = new Intent(infoNewly, ShowBigGalleryActivity.class);
			PicData picData = new PicData();
			picData.setImageUrls(data.getPicList());
			picData.setIndex(index);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("picData", picData);
			intent.putExtras(mBundle);
			infoNewly.startActivity(intent);

		}
	}

	/**
	 * Holds the row's looked-up views. It is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		TextView userName_text,shrink_text,location_text,time_text,file_name_text,file_size_text;
		ImageView user_head_image,one_pic_image,file_logo_img,bottom_line;
		MyTextView content_text,title_text;
		View pic_include;
		LinearLayout file_layout;
	}
}
