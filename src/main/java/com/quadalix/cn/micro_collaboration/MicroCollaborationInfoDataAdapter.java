/*
 * Binds one collaboration record from MicroCollaborationInfoDataLogic into a single list row,
 * showing its title, author, time, content with related users, pictures and attached files. Until
 * MyTextView reports a text width through onLineCountCallBack, the content text is left unset.
 * After that, the line count is measured once and cached on the record, and decides whether an
 * expand or retract toggle appears. The isShrink flag is shared by getView and MyListener, so a
 * rebind keeps the user's chosen state. Clicks on the toggle and on the file block go to
 * MyListener, which either flips the content height or opens the file viewer or the file list
 * dialog.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.UserNameClickableSpan;

import java.util.ArrayList;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

class MicroCollaborationInfoDataAdapter extends BaseAdapter implements MyTextView.CalculateLineCountCallBack {

	private MicroCollaborationInfoDataActivity dataActivity;
	private MicroCollaborationInfoDataLogic mLogic;
	private ListView data_list;
	/**
	 * True means the full content is shown and the toggle offers to retract. False, the default,
	 * limits the content to 5 lines.
	 */
	private boolean isShrink;
	/**
	 * Stays 0 until the first positive width arrives through onLineCountCallBack. Content text and
	 * line measurement are skipped while it is 0.
	 */
	private int textWidth;
	private FileListDialog fileListDialog;

	public MicroCollaborationInfoDataAdapter(MicroCollaborationInfoDataActivity dataActivity, MicroCollaborationInfoDataLogic mLogic, ListView data_list){
		this.dataActivity = dataActivity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		fileListDialog = new FileListDialog(dataActivity);
	}

	/**
	 * Only the first positive width is kept, and later calls are ignored. notifyDataSetChanged
	 * makes getView run again, so the content can now be set and measured.
	 */
	@Override
	public void onLineCountCallBack(MyTextView textView, int textWidth) {
		if(this.textWidth <= 0){
			this.textWidth = textWidth;
			notifyDataSetChanged();
		}
	}

	/**
	 * Always one row, since the adapter shows a single collaboration record.
	 */
	@Override
	public int getCount() {
		return 1;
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

		// New rows cache their child views in a ViewHolder and register the adapter as the content
		// text's width callback. Recycled rows reuse the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(dataActivity, R.layout.list_item_micro_collaboration_infodata, null);
			holder.title_text = (MyTextView)convertView.findViewById(R.id.title_text);
			holder.userName_text = (TextView)convertView.findViewById(R.id.user_name_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.info_layout = (LinearLayout)convertView.findViewById(R.id.info_layout);
			holder.content_text = (MyTextView)convertView.findViewById(R.id.content_text);
			holder.shrink_text = (TextView)convertView.findViewById(R.id.shrink_text);
			holder.one_pic_image = (ImageView)convertView.findViewById(R.id.one_pic_image);
			holder.pic_include = convertView.findViewById(R.id.pic_include);
			holder.file_layout = (LinearLayout)convertView.findViewById(R.id.file_layout);
			holder.file_logo_img = (ImageView)convertView.findViewById(R.id.file_logo_img);
			holder.file_name_text = (TextView)convertView.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView)convertView.findViewById(R.id.file_size_text);

			holder.content_text.setCalculateLineCountCallBack(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// A fresh listener is bound on every call, so it always refers to the row view currently
		// being bound.
		MyListener listener = new MyListener(convertView);
		holder.shrink_text.setOnClickListener(listener);
		holder.file_layout.setOnClickListener(listener);

		holder.title_text.setText(mLogic.getCollaborationData().getTitle());
		holder.userName_text.setText(mLogic.getCollaborationData().getUserName());
		// The stored time is scaled by 1000 before formatting, treating it as seconds. For
		// example, 1700000000 becomes 1700000000000 ms.
		long createTime = mLogic.getCollaborationData().getCreateTime() * 1000L;
		holder.time_text.setText(new DateLogic(dataActivity).getDate(createTime, "yyyy-MM-dd HH:mm"));

		onShowContent(holder.info_layout, holder.content_text, holder.shrink_text, mLogic.getCollaborationData().getContent());
		onShowPic(holder.info_layout, holder.one_pic_image, holder.pic_include);
		showFile(holder.info_layout, holder.file_layout, holder.file_logo_img, holder.file_name_text, holder.file_size_text);

		return convertView;
	}

	private void onShowContent(LinearLayout info_layout, MyTextView content_text, TextView shrink_text, String content){
		// Both views are hidden only when the text is blank and there are no related users. Users
		// alone still make the block visible.
		if((content == null || content.trim().length() == 0) && mLogic.getCollaborationData().getUserList().size() <= 0){
			content_text.setVisibility(View.GONE);
			shrink_text.setVisibility(View.GONE);
		}else{
			content_text.setVisibility(View.VISIBLE);
			info_layout.setVisibility(View.VISIBLE);
			if(textWidth > 0){
				// The content is set and the user spans are appended before caching, so the cached
				// CharSequence and its line count include the user names.
				content_text.setText(mLogic.getCollaborationData().getContent());
				onShowRelateUser(content_text);
				mLogic.getCollaborationData().setContentCs(content_text.getText());
				CharSequence str = mLogic.getCollaborationData().getContentCs();
				int lineCount = mLogic.getCollaborationData().getLineCount();
				// The line count is measured only when none is cached yet, using a layout built at
				// the reported width. The result is stored on the record, so later binds skip the
				// measurement.
				if(str != null && str.length() > 0 && lineCount <= 0){
					Layout layout = content_text.createWorkingLayout(str, textWidth);
					lineCount = layout.getLineCount();
					mLogic.getCollaborationData().setLineCount(lineCount);
				}
				// For example, a count of 7 shows the toggle. It limits the text to 5 lines with
				// the expand label unless isShrink is set. A count of 5 or fewer hides the toggle.
				if(lineCount > 5){
					shrink_text.setVisibility(View.VISIBLE);
					if(isShrink){
						content_text.setMaxLines(Integer.MAX_VALUE);
						shrink_text.setText(R.string.content_retract);
					}else{
						content_text.setMaxLines(5);
						shrink_text.setText(R.string.content_expand);
					}
				}else{
					shrink_text.setVisibility(View.GONE);
				}
				// The text is reset after setMaxLines so the new line limit takes effect on the
				// cached spanned content.
				content_text.setText(mLogic.getCollaborationData().getContentCs());
			}else{
				shrink_text.setVisibility(View.GONE);
			}
		}
	}

	private void onShowPic(LinearLayout info_layout, ImageView one_pic_image, View pic_include){
		onShowPic(one_pic_image, pic_include, info_layout);
	}

	private void showFile(LinearLayout info_layout, LinearLayout file_layout, ImageView file_logo_img, TextView file_name_text, TextView file_size_text){
		onShowFile(file_layout, file_logo_img, file_name_text, file_size_text, info_layout);
	}

	/**
	 * Holds the row view so the click handler can find that row's content and toggle views.
	 */
	class MyListener implements View.OnClickListener{

		private View convertView;

		public MyListener(View convertView){
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.shrink_text:
					// Flips the shared flag and updates the row at once, with the same max lines
					// and label that onShowContent would apply on a rebind.
					isShrink = isShrink ? false : true;
					MyTextView textView = (MyTextView) convertView.findViewById(R.id.content_text);
					TextView shrink = (TextView) convertView.findViewById(R.id.shrink_text);
					if(isShrink){
						textView.setMaxLines(Integer.MAX_VALUE);
						shrink.setText(R.string.content_retract);
					}else{
						textView.setMaxLines(5);
						shrink.setText(R.string.content_expand);
					}
					textView.setText(mLogic.getCollaborationData().getContentCs());
					break;
				// Each picture view id maps to a zero-based picture index, 0 to 8, which is passed
				// to onStartShowBig.
				case R.id.one_pic_image:
				case R.id.one_row_one_image:
					mLogic.onStartShowBig(0);
					break;
				case R.id.one_row_twe_image:
					mLogic.onStartShowBig(1);
					break;
				case R.id.one_row_tree_image:
					mLogic.onStartShowBig(2);
					break;
				case R.id.twe_row_one_image:
					mLogic.onStartShowBig(3);
					break;
				case R.id.twe_row_twe_image:
					mLogic.onStartShowBig(4);
					break;
				case R.id.twe_row_tree_image:
					mLogic.onStartShowBig(5);
					break;
				case R.id.tree_row_one_image:
					mLogic.onStartShowBig(6);
					break;
				case R.id.tree_row_twe_image:
					mLogic.onStartShowBig(7);
					break;
				case R.id.tree_row_tree_image:
					mLogic.onStartShowBig(8);
					break;
				case R.id.file_layout:
					// With one file, it opens FileRecvCheck with the file's path, size and name as
					// extras. With more than one, it shows the list dialog. With none, it does
					// nothing.
					if(mLogic.getCollaborationData().getFileList().size() == 1){
						Intent intent = new Intent(dataActivity, FileRecvCheck.class);
						FileItemData data = mLogic.getCollaborationData().getFileList().get(0);
						intent.putExtra("File_url", data.getFilePath());
						intent.putExtra("File_size", data.getFileSize());
						intent.putExtra("File_name", data.getFileName());
						dataActivity.startActivity(intent);
					}else if(mLogic.getCollaborationData().getFileList().size() > 1){
						fileListDialog.showDialog(mLogic.getCollaborationData().getFileList());
					}
					break;
			}
		}
	}

	class PicClickListener implements View.OnClickListener, ImageLoadingListener{

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		/**
		 * Finds the finished view by the tag passed to the loader, here the picture URL. The
		 * bitmap is set only if a view with that tag is still in the list.
		 */
		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			ImageView imageView = (ImageView) data_list.findViewWithTag(tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		/**
		 * Falls back to the resource id when no bitmap is supplied.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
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
	 * Appends each related user as a clickable span covering that user's click string, then a
	 * trailing space. LinkMovementMethod is needed for the spans to receive taps.
	 */
	private void onShowRelateUser(TextView textView) {
		for(int i = 0; i < mLogic.getCollaborationData().getUserList().size(); i++ ){
			UserItem userItem = mLogic.getCollaborationData().getUserList().get(i);
			UserNameClickableSpan cSpan = new UserNameClickableSpan(dataActivity, userItem);
			String clickStr = cSpan.getClickStr();
			SpannableString ss = new SpannableString(clickStr);
			ss.setSpan(cSpan, 0, clickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.append(ss);
		}
		textView.append(" ");
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		mLogic.getCollaborationData().setContentCs(textView.getText());
	}

	private void onShowPic(ImageView one_pic_image, View pic_include, LinearLayout info_layout) {
		PicClickListener listener = new PicClickListener();
		// With two or more pictures, the 3x3 grid is used and the single view is hidden. Only nine
		// slots exist, so with 12 pictures only the first 9 are shown.
		if (mLogic.getCollaborationData().getPicList().size() > 1) {
			info_layout.setVisibility(View.VISIBLE);
			one_pic_image.setVisibility(View.GONE);
			pic_include.setVisibility(View.VISIBLE);
			int[] imageIds = new int[] {R.id.one_row_one_image, R.id.one_row_twe_image, R.id.one_row_tree_image, 
					R.id.twe_row_one_image, R.id.twe_row_twe_image, R.id.twe_row_tree_image, R.id.tree_row_one_image,
					R.id.tree_row_twe_image, R.id.tree_row_tree_image};
			for (int i = 0; i < imageIds.length; i++) {
				ImageView image = (ImageView)pic_include.findViewById(imageIds[i]);
				image.setOnClickListener(listener);
				if (i < mLogic.getCollaborationData().getPicList().size()) {
					image.setVisibility(View.VISIBLE);
					displayImage(image, mLogic.getCollaborationData().getPicList().get(i).getSmall_pic_url(), listener, 0, R.drawable.pic_down_default);
				} else {
					// Unused slots get an empty tag and are hidden, so a recycled slot keeps no
					// earlier URL tag for onLoadingComplete to match.
					image.setTag("");
					image.setVisibility(View.GONE);
				}
			}
		} else {
			if (mLogic.getCollaborationData().getPicList().size() > 0) {
				info_layout.setVisibility(View.VISIBLE);
				pic_include.setVisibility(View.GONE);
				one_pic_image.setVisibility(View.VISIBLE);
				one_pic_image.setOnClickListener(listener);
				// A single picture is loaded at a 150 dp width converted to pixels. Grid slots
				// pass 0 instead.
				displayImage(one_pic_image, mLogic.getCollaborationData().getPicList().get(0).getSmall_pic_url(), listener, new PictureLogic().dip2px(dataActivity, 150), R.drawable.pic_down_default);
			} else {
				pic_include.setVisibility(View.GONE);
				one_pic_image.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The URL serves as cache key, tag and only URI. The same drawable is used as stub, failure
	 * and empty-URI image, and images are decoded as RGB_565 and cached on disk.
	 */
	private void displayImage(ImageView pic_image, String url, ImageLoadingListener listener, float showWidth, int defaltDrawabel) {
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url)
				.setUri(new String[] {url})
				.build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(defaltDrawabel)
				.showImageForEmptyUri(defaltDrawabel)
				.setShowWidth(showWidth)
				.showStubImage(defaltDrawabel)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, pic_image, options, listener);
	}

	private void onShowFile(LinearLayout file_layout, ImageView logo_img, TextView name_text, TextView size_text, LinearLayout info_layout){
		ArrayList<FileItemData> list = mLogic.getCollaborationData().getFileList();
		if(list.size() <= 0){
			file_layout.setVisibility(View.GONE);
		}else{
			info_layout.setVisibility(View.VISIBLE);
			FileLogic fileLogic = new FileLogic();
			file_layout.setVisibility(View.VISIBLE);
			// For several files, it shows a generic logo, a count message and the summed size. For
			// example, files of 100 and 250 bytes give a formatted 350.
			if(list.size() != 1){
				logo_img.setImageResource(R.drawable.file_type_logo_all);
				name_text.setText(dataActivity.getString(R.string.file_num_tips, list.size()));
				long size = 0;
				for(int i = 0; i < list.size(); i++){
					size += list.get(i).getFileSize();
				}
				size_text.setText(fileLogic.getFormetFileSize(size));
			}else{
				FileItemData fileItem = list.get(0);
				// File type codes 0 to 3 pick the doc, xls, ppt or pdf logo, and any other code
				// uses the generic one.
				switch(fileItem.getFileType()){
					case 0:
						logo_img.setImageResource(R.drawable.file_type_logo_doc);
						break;
					case 1:
						logo_img.setImageResource(R.drawable.file_type_logo_xls);
						break;
					case 2:
						logo_img.setImageResource(R.drawable.file_type_logo_ppt);
						break;
					case 3:
						logo_img.setImageResource(R.drawable.file_type_logo_pdf);
						break;
					default:
						logo_img.setImageResource(R.drawable.file_type_logo_other);
						break;
				}
				name_text.setText(fileItem.getFileName());
				size_text.setText(fileLogic.getFormetFileSize(fileItem.getFileSize()));
			}
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder {
		MyTextView title_text;
		TextView userName_text;
		TextView time_text;
		LinearLayout info_layout;
		MyTextView content_text;
		TextView shrink_text;
		ImageView one_pic_image;
		View pic_include;
		LinearLayout file_layout;
		ImageView file_logo_img;
		TextView file_name_text;
		TextView file_size_text;
	}
}
