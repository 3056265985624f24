/*
 * Starts gallery, multi-select and camera activities, then turns the chosen image into two
 * JPEG-style files in the temp folder, a 150x150 thumbnail and a full image. Each file is returned
 * as a {small, big} path pair. Camera capture writes to FileLogic.PIC_FILE_TEMP through a
 * FileProvider uri. Results are either sent on to CropImage with request code 1 or decoded here,
 * where large images are down-sampled and rotated by the degree that mPictureLogic reads from the
 * file.
 */
package com.quadalix.cn.pic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.quadalix.cn.crop.CropImage;
import com.quadalix.oa.R;
import com.quadalix.picselect.PicSelectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class BitmapLogic {

	private FileLogic mFileLogic;
	private PictureLogic mPictureLogic;
	private AndroidSystem mAndroidSystem;
	
	public static final int Logo_Data = 101;
	public static final int Pic_Data_Type = 102;
	// 用于设置相册数据类型
	public static final int Data_Ablum = 20001;
	// 用于拍照
	public static final int Data_Takepic = 20002;

	public static final String IMAGE_NAMES = "image-names";
	public static final String IMAGE_PATH = "image-path";
	public static final String IMAGE_TYPE = "image-type";
	public static final String SMALL_STRING = "small";
	public static final String BIG_STRING = "big";

	public BitmapLogic() {
		mFileLogic = new FileLogic();
		mPictureLogic = new PictureLogic();
		mAndroidSystem = AndroidSystem.getIntent();
	}

	public void takePicture(Activity mActivity,int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
			intent.setType("image/*");   
			mActivity.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * Results come back with the fixed request code 52225; maxNum travels as the "Key_MaxNum"
	 * extra.
	 */
	public void takePicMultiselect(Activity mActivity,int maxNum) {
		Intent intent = new Intent(mActivity, PicSelectActivity.class);
		intent.putExtra("Key_MaxNum", maxNum);
		mActivity.startActivityForResult(intent, 52225);
	}

	/**
	 * Makes sure the temp folder and file exist before the camera writes into them. The return
	 * value is the file name, or null when the file cannot be created.
	 */
	public String takePhoto(Activity mActivity, int requestCode) {
		try {
			File filePath = new File(FileLogic.PIC_TEMP_FILE);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			File file = new File(FileLogic.PIC_FILE_TEMP);
			if (!file.exists()) {
				file.createNewFile();
			}
			Uri imageUri = FileProvider.getUriForFile(mActivity,mActivity.getString(R.string.fileprovider_authority), file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// On API 21 and up the flag alone covers EXTRA_OUTPUT. On 16 to 20 the uri is attached
			// as ClipData so that the flag applies to it. Below 16, write permission is granted by
			// hand to every package that can handle the intent.
			if (Build.VERSION.SDK_INT >= 21){
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}else if (Build.VERSION.SDK_INT >= 16){
				ClipData clip = ClipData.newUri(mActivity.getContentResolver(), "A photo", imageUri);
				intent.setClipData(clip);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					mActivity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
			}
		
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			mActivity.startActivityForResult(intent, requestCode);
			return file.getName();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Like takePhoto, but pins the intent to a camera activity from a system app when one is
	 * found; otherwise the intent is left open to any camera app.
	 */
	public String takePhotoToSys(Activity mActivity, int requestCode) {
		try {
			File filePath = new File(FileLogic.PIC_TEMP_FILE);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			File file = new File(FileLogic.PIC_FILE_TEMP);
			if (!file.exists()) {
				file.createNewFile();
			}
			Intent intent = new Intent();
			ResolveInfo ri = isIntentAvailable(mActivity);
			if (ri != null) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);  // 启动指定的程序
			}
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = FileProvider.getUriForFile(mActivity,mActivity.getString(R.string.fileprovider_authority), file);
			if (Build.VERSION.SDK_INT >= 21){
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}else if (Build.VERSION.SDK_INT >= 16){
				ClipData clip = ClipData.newUri(mActivity.getContentResolver(), "A photo", imageUri);
				intent.setClipData(clip);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					mActivity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 指定存储路径，这样就可以保存原图了
			mActivity.startActivityForResult(intent, requestCode);
			return file.getName();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns the first capture activity whose package is in the system app list and that has a
	 * launch intent, or null if none qualifies.
	 */
	private ResolveInfo isIntentAvailable(Activity mActivity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);  // 查询所有可用的拍照应用
        List<String> apps = mAndroidSystem.getAllSysApps(mActivity);
        for (int i=0;i<list.size();i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            if (apps.contains(packageName)) {
                Intent intent_camera = packageManager.getLaunchIntentForPackage(packageName);  // 获得系统的拍照应用
                if (intent_camera != null) {
                    return info;
                }
            }
        }
        return null;
    }
	
	/**
	 * Both files are written at quality 80 under names of "big" or "small" plus the current time
	 * in milliseconds. The thumbnail is recycled here but the caller's bitmap is not. Returns null
	 * if either bitmap or either write is null.
	 */
	public String[] startUpPhotoZoom(Bitmap bigBitemap) {
		Bitmap smallBitemap = mPictureLogic.zoomSampleBitmap(bigBitemap, 150, 150);
		if (bigBitemap != null && smallBitemap != null) {
			File mFile = new File(FileLogic.PIC_TEMP_FILE);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			File bigFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE, BitmapLogic.BIG_STRING + System.currentTimeMillis(), 80, bigBitemap);
			File smallFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE, BitmapLogic.SMALL_STRING + System.currentTimeMillis(), 80, smallBitemap);
			smallBitemap.recycle();
			if (bigFile != null && smallFile != null) {
				return new String[] { smallFile.getPath(), bigFile.getPath() };
			}
		}
		return null;
	}

	public void onResultAblum(Activity mActivity,Intent data,int image_type) {
		String img_path = onResultAblum(mActivity,data);
		if(img_path != null) {
			Intent intent2 = new Intent(mActivity, CropImage.class);
			intent2.putExtra(BitmapLogic.IMAGE_PATH, img_path);
			intent2.putExtra(BitmapLogic.IMAGE_TYPE, image_type);
			mActivity.startActivityForResult(intent2, 1);
		}
	}
	
	public String onResultAblum(Activity mActivity,Intent data) {
		String uriStr = null;
		if (null != data) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = mActivity.managedQuery(uri, proj, null,null, null);
			uriStr = uri.toString();
			int index = uriStr.indexOf("sdcard");
			if (index != -1) {
				uriStr = uriStr.substring(index);
			} else if (actualimagecursor != null) {
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				uriStr = actualimagecursor.getString(actual_image_column_index);
			}
		}
		return uriStr;
	}
	
	/**
	 * The camera has already written to the fixed temp file, so its path goes straight to the crop
	 * screen.
	 */
	public void onResultTake(Activity mActivity,int image_type) {
		Intent intent2 = new Intent(mActivity, CropImage.class);
		intent2.putExtra(BitmapLogic.IMAGE_PATH, FileLogic.PIC_FILE_TEMP);
		intent2.putExtra(BitmapLogic.IMAGE_TYPE, image_type);
		mActivity.startActivityForResult(intent2, 1);
	}
	
	/**
	 * The first decode reads only the size. The sample size is the pixel count divided by 1048576,
	 * rounded: 4000x3000 gives 12000000 / 1048576 ≈ 11.44, so 11. Any result of 1 or less keeps
	 * full size.
	 */
	private Bitmap getPathBitmap(Context mContext,String Path) {
		Bitmap mBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Path, options);
		// 计算缩放比例
		float a = (float) options.outHeight * (float) options.outWidth;
		float samsize = a / (float) (1024 * 1024);
		int samsizeInt = Math.round(samsize);
		if (samsizeInt > 1) {
			options.inSampleSize = samsizeInt;
		}
		
		options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

		mBitmap = BitmapFactory.decodeFile(Path, options);
		int degree = mPictureLogic.readPictureDegree(Path);
		// If the file cannot be decoded directly, the path is tried as a content uri; this is
		// skipped for the camera temp file, and errors leave the bitmap null.
		if (mBitmap == null && !Path.equals(FileLogic.PIC_FILE_TEMP)) {
			try {
				mBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),Uri.parse(Path));
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		if (mBitmap != null) {
			mBitmap = mPictureLogic.rotatePicture(mBitmap, degree);
		}
		return mBitmap;
	}
	
	/**
	 * Picks a decode route from the height-to-width ratio. Images between about 1:3 and 3:1 go
	 * through the sampled getPathBitmap at the given quality. Long or wide images, such as
	 * 1000x4000 (ratio 4), are decoded at full size in RGB_565 and saved at quality 90.
	 */
	public  String[] getPathAblumBitmap(Context mContext,String Path,int quality) {
		Bitmap mBitmap;
		String[] ss;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
        
		BitmapFactory.decodeFile(Path, options);
		// If the size could not be read, the width is 0 and the ratio becomes infinite or NaN;
		// both fail the range test and take the full-size route.
		float bite = (float)options.outHeight / options.outWidth;
		if(bite < 3.0f && bite > 0.33){
			mBitmap = getPathBitmap(mContext, Path);
			ss = onBitmapToFile(mBitmap, quality);
		}else{
			options.inJustDecodeBounds = false;
	        options.inPurgeable = true;
	        options.inInputShareable = true;
	        try {
				mBitmap = BitmapFactory.decodeFile(Path,options);
				int size = getBitmapSize(mBitmap);
				ss = onBitmapToFile(mBitmap, 90);
				// Above 17000000 bytes of pixel data, the original path is returned as the big
				// image in place of the re-encoded copy.
				if(ss != null && size > 17000000){
					ss[1] = Path;
				}
			}catch (Throwable e){
				mBitmap = getPathBitmap(mContext,Path);
				ss = onBitmapToFile(mBitmap, quality);
			}
		}
		return ss;
	}
	
	/**
	 * getByteCount exists from API 12; older systems use row bytes times height, which gives the
	 * same figure.
	 */
	private int getBitmapSize(Bitmap bitmap){    
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1){    
	    	return bitmap.getByteCount();    
	    }    
	    return bitmap.getRowBytes() * bitmap.getHeight();     
	}
	
	/**
	 * Returns null when no path could be resolved from the result intent.
	 */
	public String[] onResultAblumPic(Activity mActivity,Intent data,int quality) {
		String Path = onResultAblum(mActivity,data);
		if(TextUtils.isEmpty(Path)) {
			return null;
		}else {
			return getPathAblumBitmap(mActivity,Path,quality);
		}
	}
	
	public String[] onResultPic(Context mContext,String Path,int quality) {
		Bitmap mBitmap = getPathBitmap(mContext,Path);
		return onBitmapToFile(mBitmap,quality);
	}

	/**
	 * Recycles both the thumbnail and the bitmap passed in, so the caller must not use that bitmap
	 * after this call. Both files share the quality setting, and the pair is returned as {small,
	 * big}.
	 */
	public String[] onBitmapToFile(Bitmap mBitmap,int quality) {
		if (mBitmap != null) {
			File mFile = new File(FileLogic.PIC_TEMP_FILE);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			String small = SMALL_STRING + System.currentTimeMillis();
			String big = BIG_STRING + System.currentTimeMillis();
			// 放置在本地
			Bitmap smallBitemap = mPictureLogic.zoomSampleBitmap(mBitmap, 150,150);
			File smallFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE,small, quality, smallBitemap);
			File bigFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE,big, quality, mBitmap);
			smallBitemap.recycle();
			mBitmap.recycle();
			return new String[] { smallFile.getPath(), bigFile.getPath() };
		}
		return null;
	}

}
