/*
 * Receives ImageLoader events: onLoadingDefault runs on the calling thread during displayImage,
 * and the others are posted through the configuration's Handler.
 */
package com.quadalix.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadingListener{

	static final int Started = 1;
	static final int Failed = 2;
	static final int Success = 3;
	static final int Update = 4;

	void onLoadingStarted(String Tag);
	void onLoadingFailed(String Tag);
	void onLoadingComplete(String Tag, Bitmap loadedImage);
	void onLoadingDefault(ImageView imageView, Bitmap loadedImage, int res);
	void onProgressUpdate(String Tag, int size, int length);
}
