/*
 * Shared singleton for the picture picker: it loads JPEG and PNG paths from MediaStore into one
 * ImageData and keeps the user's selection, capped at maxSelectNum. Screens reach the same
 * instance through getIntence, so loaded data and the selection carry across activities until
 * cleared.
 */
package com.quadalix.picselect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

class PicDataLogic {
	
	private ImageData mImageData;
	private static PicDataLogic mLogic;
	
	private ArrayList<String> selectFilePath;
	
	/**
	 * Stays 0 until setMaxSelectNum is called, and with 0 every new selection is refused.
	 */
	private int maxSelectNum;
	
	private PicDataLogic(){
		mImageData = new ImageData();
		selectFilePath = new ArrayList<String>();
	}
	
	public synchronized static PicDataLogic getIntence(){
		if(mLogic == null){
			mLogic = new PicDataLogic();
		}
		return mLogic;
	}

	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}
	
	public void clearCache(){
		selectFilePath.clear();
	}
	
	public ImageData getImageData(){
		return mImageData;
	}
	
	/**
	 * Clears the selection, then rebuilds the index from external storage, newest modified first.
	 * Column 0 is the file path and column 1 the size, following the projection order.
	 */
	public void getSysImageData(Context context){
		clearCache();
		ContentResolver mResolver = context.getContentResolver();
		String[] projection = new String[] {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE
		};
		String selection = MediaStore.Images.Media.MIME_TYPE + "= ? or "
				+ MediaStore.Images.Media.MIME_TYPE + "= ?";
		String[] selectionArgs = new String[] {
				"image/jpeg", "image/png"
		};
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED  + " desc";
		Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, selection, selectionArgs, sortOrder);
		mImageData.clearImageList();
		// When the query returns no rows, the index stays empty after clearImageList.
		if(cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				String key = cursor.getString(0);
				long size = cursor.getLong(1);
				ImageItem mItem = mImageData.getImageMap(key);
				mItem.setImage_path(key);
				mItem.setImage_size(size);
			}
		}
		cursor.close();
	}
	
	public ArrayList<String> getShowImageList(String title){
		if(title == null || title.trim().length() == 0){
			return getImageData().getImageList();
		}else{
			return getImageData().getImageDirList(title);
		}
	}

	public ArrayList<String> getSelectFilePath() {
		return selectFilePath;
	}
	
	/**
	 * Toggles a path: a selected one is removed, and an unselected one is added only while below
	 * the cap. Returns true when the selection changed; with a cap of 3 and three selected, a
	 * fourth path returns false.
	 */
	public boolean onItemClick(String image_path){
		boolean isSelect = false;
		if(selectFilePath.contains(image_path)){
			selectFilePath.remove(image_path);
			isSelect = true;
		}else{
			if(selectFilePath.size() < maxSelectNum){
				selectFilePath.add(image_path);
				isSelect = true;
			}
		}
		return isSelect;
	}
	
	private void reSetSelectedPicUrl(ArrayList<String> newImgList){
		selectFilePath.clear();
		selectFilePath.addAll(newImgList);
	}
	
	public boolean containsPicSelected(String picUrl){
		return selectFilePath.contains(picUrl);
	}
	
	/**
	 * Replaces the whole selection with the "Key_SelectedPicUrls" list from the result;
	 * requestCode and resultCode are not checked.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		ArrayList<String> newImgList = data.getStringArrayListExtra("Key_SelectedPicUrls");
		reSetSelectedPicUrl(newImgList);
	}

}
