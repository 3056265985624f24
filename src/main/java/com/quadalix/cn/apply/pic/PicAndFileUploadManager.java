/*
 * Runs an attachment panel inside an included layout: one "add" cell opens a menu, and the choice
 * starts a multi-select album, the camera or a file picker. The owning activity must forward its
 * onActivityResult here; the results are then appended to the caller's picUrls and filePaths
 * lists. Those same list objects back PicAdapter, FileAdapter and PicAndFileUpload, so every part
 * sees one shared state. MyListener routes grid clicks, menu choices and upload completion.
 * SelectedInterface is told when the picture or file limits are reached.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;
import com.quadalix.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class PicAndFileUploadManager {

	private Activity mActivity;
	
	/**
	 * Square cell size computed in the constructor and shared by every picture cell and the add
	 * cell, so all of them line up in the grid.
	 */
	private LinearLayout.LayoutParams params;
	
	private ImageView line_img;
	
	private LinearLayout pic_layout;
	
	private FrameLayout add_layout;
	
	private MyGridView pic_grid;
	
	/**
	 * Each adapter is created only when its matching flags are passed to the constructor;
	 * otherwise the field stays null.
	 */
	private PicAdapter picAdapter;
	private FileAdapter fileAdapter;
	
	private PicAndFileMenu picSelectedMenu;
	private PicAndFileUpload mUpload;
	
	private FileLogic fileLogic;
	private TeamToast toast;
	private BitmapLogic bitLogic;
	
	private UploadInterface uploadListener;
	private SelectedInterface selectedListener;
	private PicLoadListener picLoadListener;
	
	/**
	 * These are the caller's lists, not copies, and mUpload receives the same references, so any
	 * change made here is visible to all three.
	 */
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	
	/**
	 * Holds filePaths entries whose stored path was resolved to a local path in takeFile, so the
	 * picker result can reuse the original item.
	 */
	private ArrayList<FileItemData> tempFilePaths;
	
	/**
	 * Maps the MD5 of a stored file path to a local path, reloaded from FileDataConfig on each
	 * takeFile.
	 */
	private LinkedHashMap<String, String> fileConfigMap;
	
	/**
	 * fileNumMax is fixed at 10. fileSizeMax is in megabytes, since takeFile multiplies it by 1024
	 * * 1024 before sending it.
	 */
	private final int picNumMax , fileNumMax = 10,
				fileSizeMax;
	
	public PicAndFileUploadManager(Activity mActivity , View include , int picNumClus , int picNumMax , 
			ArrayList<ImageUrlItem> picUrls , int fileSizeMax , ArrayList<FileItemData> filePaths , 
			UploadInterface uploadListener, boolean isPhoto, boolean isAlbum, boolean isFile){
		this.mActivity = mActivity;
		this.picNumMax = picNumMax;
		this.fileSizeMax = fileSizeMax;
		this.uploadListener = uploadListener;
		this.picUrls = picUrls;
		this.filePaths = filePaths;
		line_img = (ImageView) include.findViewById(R.id.line_img);
		pic_layout = (LinearLayout) include.findViewById(R.id.pic_layout);
		pic_grid = (MyGridView) include.findViewById(R.id.pic_grid);
		MyListView file_list = (MyListView) include
				.findViewById(R.id.file_list);
		add_layout = (FrameLayout) include.findViewById(R.id.add_layout);
		
		MyGridView add_grid = (MyGridView) include.findViewById(R.id.add_grid);
		
		// A ColorDrawable of 0 is fully transparent, so the grids and the list show no press
		// highlight.
		ColorDrawable cd = new ColorDrawable(0);
		pic_grid.setSelector(cd);
		add_grid.setSelector(cd);
		file_list.setSelector(cd);
		
		// One listener serves all three views; onItemClick tells them apart by the parent's id.
		MyListener listener = new MyListener();
		pic_grid.setOnItemClickListener(listener);
		add_grid.setOnItemClickListener(listener);		
		file_list.setOnItemClickListener(listener);
		PictureLogic mPictureLogic = new PictureLogic();
		// Leaves an 11dp gap on both sides of every column. Example: with 4 columns this is 55dp;
		// if dip2px gives 110 px on a 1080 px screen, each cell is (1080 - 110) / 4 = 242 px, and
		// integer division drops any remainder.
		int space = mPictureLogic.dip2px(mActivity, (picNumClus + 1) * 11);
		int sw = mActivity.getResources().getDisplayMetrics().widthPixels;
		int ItemWidth = (sw - space)/picNumClus;
		
		params = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
		
		fileLogic = new FileLogic();
		toast = TeamToast.getToast(mActivity);
		bitLogic = new BitmapLogic();
		picLoadListener = new PicLoadListener();
		
		// The menu reports choices back through listener.onMenuItemClick, and the uploader reports
		// completion through listener.onUploadComplete.
		picSelectedMenu = new PicAndFileMenu(mActivity, listener, isPhoto, isAlbum, isFile);
		mUpload = new PicAndFileUpload(mActivity, picUrls, filePaths, listener);
		
		fileConfigMap = new LinkedHashMap<String , String>();
		tempFilePaths = new ArrayList<FileItemData>();
		
		AddAdapter addAdapter = new AddAdapter();
		add_grid.setAdapter(addAdapter);
		if(isPhoto || isAlbum){
			picAdapter = new PicAdapter();
			pic_grid.setAdapter(picAdapter);
		}
		if(isFile){
			fileAdapter = new FileAdapter();
			file_list.setAdapter(fileAdapter);
		}
	}
	
	public void onHideUpload(){
		add_layout.setVisibility(View.GONE);
	}
	
	public void onShowUpload(){
		add_layout.setVisibility(View.VISIBLE);
	}
	
	public void onSetSelectedInterface(SelectedInterface listener){
		this.selectedListener = listener;
	}
	
	public void topPadding(boolean isPadding){
		if(isPadding){
			line_img.setVisibility(View.VISIBLE);
		}else{
			line_img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Branches are tested in order and only the first match runs. Because resultCode 1003 is
	 * tested before the request-code branches, such a result always takes the gallery path. In
	 * each picture branch, name[0] becomes the small URL and name[1] the big one; a result with
	 * fewer than two entries is dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// multi-select album result
		if(requestCode == 52225 && resultCode == 52226 && data != null){
			ArrayList<String> list = data.getStringArrayListExtra("Key_SelectedPicUrls");
			if(list != null && list.size() > 0){
				// A path that fails to convert is skipped while the rest are still added, and the
				// grid refreshes once after the loop.
				for(int i = 0; i < list.size(); i++){
					String[] name = bitLogic.getPathAblumBitmap(mActivity
							, list.get(i), 100);
					if (name != null && name.length >= 2) {
						
						ImageUrlItem mItem = new ImageUrlItem();
						mItem.setSmall_pic_url(name[0]);
						mItem.setBig_pic_url(name[1]);
						picUrls.add(mItem);
					}
				}
				updatePicShow();
			}
		}else if (resultCode == 1003) {
			// returned from the big picture gallery, possibly with pictures removed
			if (data != null) {
				PicData mPicData = data.getParcelableExtra("picData");
				// Clearing the list and refilling it, rather than replacing it, keeps the same
				// list object shared by the adapter, the uploader and the caller.
				picUrls.clear();
				picUrls.addAll(mPicData.getImageUrls());
				updatePicShow();
			}
		} else if (requestCode == 20001) {
			if (data != null) {
				String[] name = bitLogic.onResultAblumPic(mActivity,
						data, 100);
				if (name != null && name.length >= 2) {
					
					ImageUrlItem mItem = new ImageUrlItem();
					mItem.setSmall_pic_url(name[0]);
					mItem.setBig_pic_url(name[1]);
					picUrls.add(mItem);
					updatePicShow();
				}
			}
		} else if (requestCode == 20002) {
			// camera result
			if (resultCode != 0) {
				String[] name = bitLogic.onResultPic(mActivity, FileLogic.PIC_FILE_TEMP, 100);
				if (name != null && name.length >= 2) {
					
					ImageUrlItem mItem = new ImageUrlItem();
					mItem.setSmall_pic_url(name[0]);
					mItem.setBig_pic_url(name[1]);
					picUrls.add(mItem);
					updatePicShow();
				}
			}
		} else if (resultCode == 100211) {
			// file picker result; already uploaded files are matched back through their local path
			if (data != null) {
				// filePaths is rebuilt from the picker's returned list, so files deselected in the
				// picker disappear. Example: a stored path "abc/doc.pdf" whose MD5 maps to
				// "/sdcard/doc.pdf" is matched when the picker returns "/sdcard/doc.pdf", and the
				// original item comes back unchanged.
				filePaths.clear();
				ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
				if(paths != null && paths.size() > 0){
					for(int i = 0; i < paths.size(); i++){
						WordItem wi = paths.get(i);
						int hasIdx = -1;
						for(int j = 0; j < tempFilePaths.size(); j++){
							String filePath = fileConfigMap.get(TextLogic.getIntent().getMD5(tempFilePaths.get(j).getFilePath()));
							if(filePath.equals(wi.path)){
								hasIdx = j;
								break;
							}
						}
						if(hasIdx >= 0){
							// Removing the match from tempFilePaths stops a repeated returned path
							// from reusing the same item.
							filePaths.add(tempFilePaths.remove(hasIdx));
						}else{
							FileItemData itemData = new FileItemData();
							itemData.setFilePath(wi.path);
							itemData.setFileSize(wi.size);
							itemData.setFileType(wi.file_type);
							itemData.setFileName(wi.name);
							filePaths.add(itemData);
						}
					}
					tempFilePaths.clear();
				}
				// This refreshes the adapter directly; onFileSelectedFull is fired only through
				// updateFileShow.
				fileAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void onUploadFile(){
		mUpload.onUpload();
	}
	
	public void cancelDialog(){
		mUpload.cancelDialog();
	}
	
	/**
	 * Reports "full" once the count reaches picNumMax (for example 9 of 9), refreshes the grid and
	 * shows pic_layout only while there are pictures.
	 */
	public void updatePicShow(){
		if(selectedListener != null){
			selectedListener.onPicSelectedFull(picUrls.size() >= picNumMax);
		}
		picAdapter.notifyDataSetChanged();
		if(picUrls.size() > 0){
			pic_layout.setVisibility(View.VISIBLE);
		}else{
			pic_layout.setVisibility(View.GONE);
		}
	}
	
	public void updateFileShow(){
		if(selectedListener != null){
			selectedListener.onFileSelectedFull(filePaths.size() >= fileNumMax);
		}
		fileAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The tag is set to the URL so that PicLoadListener.onLoadingComplete can find the ImageView
	 * again with findViewWithTag. RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888
	 * needs.
	 */
	private void displayImage(ImageView picImage, String picUrl) {

		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(picUrl)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(picUrl).setUri(new String[] { picUrl }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.pic_down_default)
				.showImageForEmptyUri(R.drawable.pic_down_default)
				.showStubImage(R.drawable.pic_down_default).cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(data, picImage, options,
				picLoadListener);
	}
	
	/**
	 * Converts filePaths into WordItems for the picker. A path that does not start with "/" is
	 * looked up by its MD5; if a non-blank local path is found, the picker gets that path and the
	 * item is kept in tempFilePaths for matching in onActivityResult.
	 */
	private void takeFile(){
		fileConfigMap.clear();
		fileConfigMap.putAll(new FileDataConfig().readXML_MD5Path());
		tempFilePaths.clear();
		
		Intent intent = new Intent(mActivity, FileMainActivity.class);
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		for(int i = 0; i < filePaths.size(); i++){
			FileItemData fid = filePaths.get(i);
			WordItem item = new WordItem();
			item.name = fid.getFileName();
			item.size = fid.getFileSize();
			item.path = fid.getFilePath();
			if(!fid.getFilePath().startsWith("/")){
				String filePath = fileConfigMap.get(TextLogic.getIntent().getMD5(fid.getFilePath()));
				if(filePath != null && filePath.trim().length() > 0){
					item.path = filePath;
					tempFilePaths.add(fid);
				}
			}
			item.file_type = fid.getFileType();
			paths.add(item);
		}
		intent.putParcelableArrayListExtra("paths", paths);
		// MaxSize is sent in bytes, and the long literals keep the multiplication from overflowing
		// an int. Example: 5 becomes 5 * 1024 * 1024 = 5242880.
		intent.putExtra("MaxSize", fileSizeMax * 1024L * 1024L);
		intent.putExtra("isNews", false);
		mActivity.startActivityForResult(intent, 1);
		
	}
	
	/**
	 * Removes by the position captured when the row was bound.
	 */
	private void deleteFile(int position){
		filePaths.remove(position);
		fileAdapter.notifyDataSetChanged();
	}
	
	private void onHideInputKeyboard(){
		AndroidSystem.getIntent().onHideInputKeyboard(mActivity, line_img);
	}
	
	public interface SelectedInterface{
		public void onPicSelectedFull(boolean isFull);
		public void onFileSelectedFull(boolean isFull);
	}
	
	public interface UploadInterface{
		public void onUploadComplete();
	}
	
	private class MyListener implements AdapterView.OnItemClickListener ,PicAndFileMenu.OnMenuItemClickListener ,
			UploadInterface{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The keyboard is hidden before any screen or menu opens.
			onHideInputKeyboard();
			switch(parent.getId()){
			case R.id.add_grid:
				picSelectedMenu.showMenu("");
				break;
			// The gallery gets the whole list and the tapped index; its return with resultCode
			// 1003 replaces picUrls.
			case R.id.pic_grid:
				Intent intent = new Intent(mActivity,
						ShowBigGalleryActivity.class);
				PicData itemData = new PicData();
				itemData.setImageUrls(picUrls);
				itemData.setIndex(position);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("picData", itemData);
				intent.putExtra("add", true);
				intent.putExtras(mBundle);
				mActivity.startActivityForResult(intent, 1);
				break;
			// Opens a preview of the tapped file by path, size and name; no result is expected
			// back.
			case R.id.file_list:
				FileItemData itemData2 = filePaths.get(position);
				intent = new Intent(mActivity, FileRecvCheck.class);
				intent.putExtra("File_url", itemData2.getFilePath());
				intent.putExtra("File_size", itemData2.getFileSize());
				intent.putExtra("File_name", itemData2.getFileName());
				mActivity.startActivity(intent);
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			if(index == 2){
				takeFile();
			}else{
				if(picUrls.size() < picNumMax){
					if (index == 0) {
						bitLogic.takePicMultiselect(mActivity, picNumMax - picUrls.size());
					} else if (index == 1) {
						bitLogic.takePhoto(mActivity,
								20002);
					}
				}else{
					toast.showToast("最多添加" + picNumMax + "张图片");
				}
			}
			
		}
		@Override
		public void onUploadComplete() {
			if(uploadListener != null){
				uploadListener.onUploadComplete();
			}
		}
		
	}
	
	/**
	 * Always exactly one cell, and a new view is inflated on each call with no recycling.
	 */
	private class AddAdapter extends BaseAdapter{

		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			ImageView picImg = (ImageView) view.findViewById(R.id.pic_data_image);
			picImg.setLayoutParams(params);
			picImg.setImageResource(R.drawable.reply_add_pic_selecteor);
			
			return view;
		}
		
	}
	
	/**
	 * The count reads picUrls live, so notifyDataSetChanged is enough after the list changes.
	 */
	private class PicAdapter extends BaseAdapter{

		public int getCount() {
			return picUrls.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
				holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
				holder.picImg.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The image is reloaded on every bind because a recycled view may still hold another
			// URL.
			displayImage(holder.picImg, picUrls.get(position).getSmall_pic_url());
			
			return convertView;
		}
		
		private class ViewHolder{
			ImageView picImg;
		}
		
	}
	
	private class FileAdapter extends BaseAdapter{

		public int getCount() {
			return filePaths.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.include_file_item, null);
				holder.file_logo_img = (ImageView) convertView
						.findViewById(R.id.file_logo_img);
				holder.file_delete_img = (ImageView) convertView
						.findViewById(R.id.file_delete_img);
				holder.file_name_text = (TextView) convertView
						.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView
						.findViewById(R.id.file_size_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			FileItemData itemData = filePaths.get(position);
			// Type codes 0 to 3 select the doc, xls, ppt and pdf icons, and any other value gets
			// the generic icon.
			switch (itemData.getFileType()) {
			case 0:
				holder.file_logo_img
						.setImageResource(R.drawable.file_type_logo_doc);
				break;
			case 1:
				holder.file_logo_img
						.setImageResource(R.drawable.file_type_logo_xls);
				break;
			case 2:
				holder.file_logo_img
						.setImageResource(R.drawable.file_type_logo_ppt);
				break;
			case 3:
				holder.file_logo_img
						.setImageResource(R.drawable.file_type_logo_pdf);
				break;
			default:
				holder.file_logo_img
						.setImageResource(R.drawable.file_type_logo_other);
				break;
			}
			holder.file_name_text.setText(itemData.getFileName());
			holder.file_size_text.setText(fileLogic
					.getFormetFileSize(itemData.getFileSize()));
			// A new click listener is attached on every bind so that a recycled row deletes its
			// current position, not the one it was first built for.
			holder.file_delete_img.setOnClickListener(new MyListener(position));
			
			return convertView;
		}
		
		private class MyListener implements View.OnClickListener{

			private int position;
			
			public MyListener(int position){
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				deleteFile(position);
			}
			
		}
		
		private class ViewHolder{
			ImageView file_logo_img, file_delete_img;

			TextView file_name_text, file_size_text;
		}
		
	}
	
	/**
	 * Only completion and default images are handled; start, failure and progress do nothing.
	 */
	private class PicLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {
		}

		@Override
		public void onLoadingFailed(String tag) {
		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// The search is limited to pic_grid. If the view has since been rebound to another
			// URL, its tag no longer matches and the bitmap is dropped.
			ImageView imageView = (ImageView) pic_grid.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
				int imageRes) {
			// Uses the supplied bitmap when there is one, and otherwise the given placeholder
			// resource.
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
	
}
