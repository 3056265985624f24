/*
 * Turns a DisplayImageData request into a Bitmap by reading a SQLite blob, an MD5-named cache
 * file, a local path or an HTTP download. Results are kept in an in-memory map of soft references,
 * keyed by the request key, or by the URL for downloads. The on* methods choose which URI in the
 * array to use and what width bound to pass. onShowFile and onShowNet do the reading, rounding,
 * scaling and caching. Downloads report progress through ImageLoader.onUpdata and, depending on
 * the options, store their raw bytes in SQLite or on disc.
 */
package com.quadalix.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.logic.TextLogic;

public class DisplayImageLogic {

	private FileLogic mFileLogic;
	private PictureLogic mPictureLogic;
	private ImageLoaderConfiguration config;
	/**
	 * Soft references let the VM drop bitmaps under memory pressure, so lookups treat cleared or
	 * recycled entries as misses.
	 */
	private LinkedHashMap<String, SoftReference<Bitmap>> imageCache;
	private ImageLoader mImageLoader;
	
	
	public DisplayImageLogic(ImageLoaderConfiguration config,ImageLoader mImageLoader)
	{
		this.config = config;
		this.mImageLoader = mImageLoader;
		this.mFileLogic = new FileLogic();
		this.mPictureLogic = new PictureLogic();
		this.imageCache = new LinkedHashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Reports whether the cache holds a live, unrecycled bitmap for the key; options is not read.
	 */
	protected boolean loadDrawable(DisplayImageData data,DisplayImageOptions options)
	{
		if(imageCache.containsKey(data.getKey())){
			SoftReference<Bitmap> softReference = imageCache.get(data.getKey());
			if(softReference!=null&&softReference.get()!=null&&!softReference.get().isRecycled())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same check as the boolean overload, but returns the cached bitmap or null; imageView is not
	 * read.
	 */
	protected Bitmap loadDrawable(DisplayImageData data,ImageView imageView)
	{
		if(imageCache.containsKey(data.getKey())){
			SoftReference<Bitmap> softReference = imageCache.get(data.getKey());
			if(softReference!=null&&softReference.get()!=null&&!softReference.get().isRecycled())
			{
				return softReference.get();
			}
		}
		return null;
	}
	
	/**
	 * Width bound is twice showWidth, so 240 gives 480; anything not above 0 falls back to 960.
	 */
	protected Bitmap onPreviewFile(DisplayImageData mData,DisplayImageOptions options)
	{
		Bitmap bitmap = null;
		if(mData.getUri()!=null&&mData.getUri().length>0)
		{
			String filePath = mData.getUri()[0];
			float w = options.getShowWidth() * 2;
			// Written as !(w > 0) so that NaN also takes the default.
			if(!(w > 0))
				w = 960;
			bitmap = onShowFile(mData.getKey(), filePath, options, (int)w);
		}
		return bitmap;
	}
	
	/**
	 * Reads the first URI straight from its path, skipping the SQLite and cache-file lookups that
	 * onShowFile does, then rounds, scales and caches the same way.
	 */
	protected Bitmap onCameraFile(DisplayImageData mData,DisplayImageOptions options)
	{
		if(mData.getUri()!=null&&mData.getUri().length>0)
		{
			String filePath = mData.getUri()[0];
			float w = options.getShowWidth() * 2;
			if(!(w > 0))
				w = 960;
			Bitmap bitmap = mFileLogic.onReadOptionsFile(filePath, (int)w, options.getBitmapConfig());
			if(bitmap != null) {
				if(options.getRoundPixels() > 0){
					bitmap = mPictureLogic.getRoundedCornerBitmap(bitmap, options.getRoundPixels());
				}
				if(options.getShowWidth() != 0){
					// showWidth is a float, so this is float division: 240 on a 480-wide bitmap
					// gives 0.5.
					float sc = options.getShowWidth() / bitmap.getWidth();
					bitmap = mPictureLogic.zoomMaxSampleBitmap(bitmap, sc, sc);
				}
				imageCache.put(mData.getKey(), new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}
		return null;
	}
	
	/**
	 * Needs at least two URIs and returns null with only one; it uses the second if non-empty,
	 * else the first, with a fixed bound of 1900.
	 */
	protected Bitmap onDetailsFile(DisplayImageData mData,DisplayImageOptions options)
	{
		Bitmap bitmap = null;
		if(mData.getUri()!=null&&mData.getUri().length>1)
		{
			String bigUri = mData.getUri()[1];
			if(!TextUtils.isEmpty(bigUri)){
				bitmap = onShowFile(mData.getKey(), bigUri,options,1900);
			}else{
				String filePath = mData.getUri()[0];
				bitmap = onShowFile(mData.getKey(), filePath,options,1900);
			}
		}

		return bitmap;
	}
	
	/**
	 * Progress for the first URI goes to listener under the request tag; onShowNet caches the
	 * result under the URL, not the key.
	 */
	protected Bitmap onPreviewNet(DisplayImageData mData,DisplayImageOptions options,ImageLoadingListener listener)
	{
		Bitmap bitmap = null;
		if(mData.getUri()!=null&&mData.getUri().length>0)
		{
			String Uri = mData.getUri()[0];
			bitmap = onShowNet(Uri,mData.getTag(),options,listener);
		}
		return bitmap;
	}
	
	/**
	 * Downloads only the second URI; an empty second URI gives null with no fallback to the first.
	 */
	protected Bitmap onDetailsNet(DisplayImageData mData,DisplayImageOptions options,ImageLoadingListener listener)
	{
		Bitmap bitmap = null;
		if(mData.getUri()!=null&&mData.getUri().length>1)
		{
			String bigUri = mData.getUri()[1];
			if(!TextUtils.isEmpty(bigUri)){
				bitmap = onShowNet(bigUri,mData.getTag(),options,listener);
			}
		}
		return bitmap;
	}

	/**
	 * One URI returns that image alone; two to four are drawn as 68x68 tiles on a 160x160
	 * light-grey canvas, and tiles that fail to load use the failure resource.
	 */
	public Bitmap onCombinationNet(DisplayImageData mData, DisplayImageOptions options, ImageLoadingListener listener)
	{
		Bitmap bitmap = null;
		if(mData.getUri()!=null&&mData.getUri().length>0)
		{
			// Caps the tile count at four; extra URIs are ignored.
			int length = 4;
			if(mData.getUri().length>length){
				length = 4;
			}else{
				length = mData.getUri().length;
			}
			if(length == 1)
			{
				bitmap = getBitmap(mData.getKey(),mData.getUri()[0],options,960);
			}
			else{
				bitmap = Bitmap.createBitmap(160,160, options.getBitmapConfig());
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setColor(0xFFF3F2F2);
				canvas.drawColor(0xFFF3F2F2);
				paint.setAntiAlias(true);
				// Tile origins: with two tiles, (8,8) then (84,84); with three, (46,8), then
				// 46+76=122>88 wraps to (8,84), then (84,84); with four, (8,8), (84,8), 160 wraps
				// to (8,84), then (84,84).
				int Width = 68;
				int Height = 68;
				int index_X = 8;
				if(length == 3){
					index_X = 46;
				}
				int index_Y = 8;
				for(int i = 0;i < length;i++)
				{
					Bitmap itemBitmap = getBitmap(mData.getKey(),mData.getUri()[i],options,960);
					if(itemBitmap == null){
						itemBitmap = BitmapFactory.decodeResource(config.mContext.getResources(), options.getImageFailRes());
					}
					// The fixed 0..68 source rect below assumes the item is 68x68 after this call.
					itemBitmap = mPictureLogic.zoomSampleBitmap(itemBitmap, Width, Height);
					Rect src = new Rect(0, 0, Width, Height);
					Rect dst = new Rect(index_X,index_Y,index_X + Width,index_Y + Height);
					canvas.drawBitmap(itemBitmap, src, dst, paint);	
					if(length == 2){
						index_X = 84;
						index_Y = 84;
					}else{
						index_X += 76;
						if(index_X > 88)
						{
							index_X = 8;
							index_Y = 84;
						}
					}
				}
				if(bitmap!=null){
					if(options.getRoundPixels()>0){
						bitmap = mPictureLogic.getRoundedCornerBitmap(bitmap, options.getRoundPixels());
					}
					// Each tile loaded through onShowFile was stored under this same key; this put
					// replaces it with the composite.
					imageCache.put(mData.getKey(), new SoftReference<Bitmap>(bitmap));
				}
				
			}
		}
		return bitmap;
	}

	/**
	 * Tries local sources first, then downloads with an empty tag and no listener; returns null
	 * for an empty uri or when both fail.
	 */
	private Bitmap getBitmap(String key,String uri,DisplayImageOptions options,int width)
	{
		Bitmap itemBitmap = null;
		if(!TextUtils.isEmpty(uri))
		{
			itemBitmap = onShowFile(key, uri, options, width);
			if(itemBitmap == null)
			{
				itemBitmap = onShowNet(uri, "", options,null);
			}
		}
		return itemBitmap;
	}
	
	/**
	 * Searches in order: a SQLite blob for the current user and team, then the MD5-named cache
	 * file, then the path itself if it contains FileLogic.ROOT_FILE. A SQLite hit ends the search
	 * even if it does not decode. length is the width bound for file reads only.
	 */
	protected Bitmap onShowFile(String key,String filePath,DisplayImageOptions options,int length)
	{
		if(!TextUtils.isEmpty(filePath))
		{
			byte[] data = config.mContext.getSQLiteHelper()
					.queryUrlToPic(config.mContext,
							config.mContext.getUserInfo().getUserId(),
							config.mContext.getUserInfo().getTeamId(),
							filePath);
			Bitmap bitmap = null;
			if(data != null){
				bitmap = mFileLogic.onReadOptionsData(data);
			}else{
				String picName = TextLogic.getIntent().getMD5(filePath);
				// The path is plain concatenation, so the cache dir string must end with a
				// separator.
				File mFile = new File(config.getCacheDir()+picName);
				if(mFile.exists())
				{
					bitmap = mFileLogic.onReadOptionsFile(config.getCacheDir()+picName, length, options.getBitmapConfig());
				}
				if(bitmap == null){
					if(filePath.indexOf(FileLogic.ROOT_FILE) != -1)
					{
						bitmap = mFileLogic.onReadOptionsFile(filePath, length, options.getBitmapConfig());
					}
				}
			}	

			// Rounding comes before scaling, so the radius is in pixels of the decoded bitmap.
			if(bitmap!=null){
				if(options.getRoundPixels()>0){
					bitmap = mPictureLogic.getRoundedCornerBitmap(bitmap, options.getRoundPixels());
				}
				if(options.getShowWidth() != 0){
					float sc = options.getShowWidth() / bitmap.getWidth();
					bitmap = mPictureLogic.zoomMaxSampleBitmap(bitmap, sc, sc);
				}
				imageCache.put(key, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}
		return null;
	}
	
	/**
	 * Returns null for an empty path, a failed download or data that does not decode; otherwise it
	 * rounds, optionally saves the raw bytes, scales, and caches under the URL.
	 */
	private Bitmap onShowNet(String httpPath, String tag,DisplayImageOptions mOptions,ImageLoadingListener lintner)
	{
		if(!TextUtils.isEmpty(httpPath))
		{
			byte[] data = onDownLoadHttpFile(httpPath, tag, lintner);
			if(data==null)
				return null;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;// 不加载像素
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// A bounds-only pass fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Height-to-width ratio. Images between roughly 1:3 and 3:1 are subsampled up front.
			// Others decode at full size first and retry subsampled when that runs out of memory.
			float bite = options.outHeight/(float)(options.outWidth);
			Bitmap bm;
			if(bite<3&&bite>0.33)
			{
				// Pixel count over 2048*2048, truncated: 4000x3000 gives 12000000/4194304 = 2.
				int samsizeInt = (options.outHeight)*(options.outWidth)/2048/2048;
				if (samsizeInt < 1)
					samsizeInt = 1;

				options.inSampleSize = samsizeInt;
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;

				bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}else{
				
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				
				// An OutOfMemoryError at full size triggers one retry with the computed sample
				// size; a second failure propagates.
				try {
					bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				} catch (OutOfMemoryError e) {
					int samsizeInt = (options.outHeight)*(options.outWidth)/2048/2048;
					if (samsizeInt < 1)
						samsizeInt = 1;
					options.inSampleSize = samsizeInt;
					bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
			}
			
			
			if(bm!=null){
				if(mOptions.getRoundPixels()>0){
					bm = mPictureLogic.getRoundedCornerBitmap(bm, mOptions.getRoundPixels());
				}
				// SQLite takes priority, so with both flags set nothing is written to disc.
				if(mOptions.isCacheOnSql())
				{
					config.mContext.getSQLiteHelper().insertUrlToPic(config.mContext,config.mContext.getUserInfo().getTeamId(),
							config.mContext.getUserInfo().getUserId(), httpPath, data);
				}else if(mOptions.isCacheOnDisc()){
					String picName = TextLogic.getIntent().getMD5(httpPath);
					mFileLogic.onWriteFile(config.getCacheDir(), picName, data);
				}
				if(mOptions.getShowWidth() != 0){
					float sc = mOptions.getShowWidth() / bm.getWidth();
					bm = mPictureLogic.zoomMaxSampleBitmap(bm, sc, sc);
				}
				
				imageCache.put(httpPath, new SoftReference<Bitmap>(bm));
				return bm;
			}
		}
		return null;
	}
	
	/**
	 * GET with 6-second connect and read timeouts, buffering the whole body in memory. Returns
	 * bytes only on HTTP 200; other codes and IOExceptions give null, and an opened connection is
	 * disconnected in finally.
	 */
	private byte[] onDownLoadHttpFile(String httpUrl , String tag,ImageLoadingListener lintner){

	    URL url;
	    HttpURLConnection conn = null;
		try {
		    url = new URL(httpUrl);
		    conn = (HttpURLConnection) url.openConnection();
		    conn.setConnectTimeout(6000);
		    conn.setReadTimeout(6000);
		    conn.connect();
		    
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){	    	
		    	 InputStream inStream = conn.getInputStream();//通过输入流获取图片数据
			     ByteArrayOutputStream outstream = new ByteArrayOutputStream();//通过输出流获取图片数据
			     byte[] buffer = new byte[1024];
			     int len = 0;
			     // A missing or negative Content-Length is reported to listeners as a total of 0.
			     int all = conn.getContentLength();
			     if(all <= 0){
			    	all = 0; 
			     }
			     while((len = inStream.read(buffer)) != -1){
			        outstream.write(buffer, 0, len);
			        // Called after each read of up to 1024 bytes, with the running byte count; the
			        // listener may be null when called from getBitmap.
			        mImageLoader.onUpdata(lintner, tag, outstream.size(), all);
			     }
			     outstream.close();
			     inStream.close();
			     return outstream.toByteArray();
		    }
		} catch (IOException e) {
			return null;
		}finally{
			if(conn != null)
				conn.disconnect();
		}
	    return null;
	}
	
}
