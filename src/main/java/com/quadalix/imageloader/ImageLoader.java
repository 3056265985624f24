/*
 * Shows images in ImageViews through one shared instance: init must run first, since only it sets
 * the configuration and the DisplayImageLogic that every later call uses. displayImage asks the
 * logic for a bitmap synchronously and, on a miss, queues background work. COMBINATION requests go
 * straight to the network pool. Other types go to the file pool, whose runnable can hand off to
 * the network pool. Background results reach the listener through the configuration's Handler, so
 * callbacks run on that Handler's thread.
 */
package com.quadalix.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageLoader {

	private static ImageLoader imageLoader;
	private ImageLoaderConfiguration config;
	private DisplayImageLogic mLogic;

	private ImageLoader(){}

	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static ImageLoader getInstance(){
		if(imageLoader == null)
			imageLoader = new ImageLoader();
		return imageLoader;
	}

	public void init(ImageLoaderConfiguration config){
		this.config = config;
		mLogic = new DisplayImageLogic(config, this);
	}

	public void displayImage(DisplayImageData data, ImageView imageView, DisplayImageOptions options, ImageLoadingListener mListener){

		// The view's tag is set before loading, and loadDrawable receives the view along with the
		// data.
		imageView.setTag(data.getTag());
		Bitmap mBitmap = mLogic.loadDrawable(data, imageView);

		// Called on every request on the caller's thread, before any background work, even when
		// the bitmap is null, along with the options' resource id.
		mListener.onLoadingDefault(imageView, mBitmap, options.getImageRes());

		// Background work is queued only when no bitmap came back synchronously.
		if(mBitmap == null){
			switch (data.getPictureType()) {
				case COMBINATION:{
					Runnable mRunnable = new BitmapToNetRunnable(data, options, mListener);
					config.getThreadPriority().submit(mRunnable);
				}break;
				default:{
					Runnable mRunnable = new BitmapToFileRunnable(data, options, mListener);
					config.getUIPriority().submit(mRunnable);
				}break;
			}
		}
	}

	/**
	 * Posting to the Handler moves the callback off the worker thread; a null listener gets no
	 * events.
	 */
	private void onShowStart(final ImageLoadingListener listener, final String Tag){

		if(listener != null)
			config.getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadingStarted(Tag);
				}
			});
	}

	private void onShowComplete(final ImageLoadingListener listener, final String Tag, final Bitmap loadedImage){

		if(listener != null)
			config.getHandler().post(new CompleteRunnable(listener, Tag, loadedImage));
	}

	class CompleteRunnable implements Runnable{

		private ImageLoadingListener listener;
		private String Tag;
		private Bitmap loadedImage;

		public CompleteRunnable(ImageLoadingListener mListener, String Tag, Bitmap loadedImage){

			this.listener = mListener;
			this.Tag = Tag;
			this.loadedImage = loadedImage;
		}

		@Override
		public void run() {

			// A null bitmap is reported as a failure rather than a completion.
			if(loadedImage == null)
				listener.onLoadingFailed(Tag);
			else
				listener.onLoadingComplete(Tag, loadedImage);
		}
	}

	/**
	 * Protected, so code in the package can post progress through the same Handler.
	 */
	protected void onUpdata(final ImageLoadingListener listener, final String Tag, final int size, final int length){

		if(listener != null)
			config.getHandler().post(new UpdataRunnable(listener, Tag, size, length));
	}

	class UpdataRunnable implements Runnable{

		private ImageLoadingListener listener;
		private String Tag;
		private int size;
		private int length;

		public UpdataRunnable(ImageLoadingListener listener, String Tag, int size, int length){

			this.listener = listener;
			this.Tag = Tag;
			this.size = size;
			this.length = length;
		}

		@Override
		public void run() {

			listener.onProgressUpdate(Tag, size, length);
		}
	}

	/**
	 * Runs on the UI-priority pool and tries local sources first, escalating to the network for
	 * PREVIEW and DETAILS misses.
	 */
	class BitmapToFileRunnable implements Runnable{

		private DisplayImageData data;
		private DisplayImageOptions options;
		private ImageLoadingListener listener;

		public BitmapToFileRunnable(DisplayImageData data, DisplayImageOptions options, ImageLoadingListener mListener){

			this.data = data;
			this.options = options;
			this.listener = mListener;
		}

		@Override
		public void run() {

			switch (data.getPictureType()) {
				case PREVIEW:{
					Bitmap mBitmap = mLogic.onPreviewFile(data, options);

					if(mBitmap == null){
						// The first URI guards against duplicate fetches: if a preview fetch for
						// it is already queued, nothing is submitted and this request gets no
						// callback. For example, two views missing on the same URI produce one
						// network task.
						if(!config.containsPriorityList(data.getUri()[0])){
							config.addPriorityList(data.getUri()[0]);
							Runnable mRunnable = new BitmapToNetRunnable(data, options, listener);
							config.getThreadPriority().submit(mRunnable);
						}
					}
					else
						onShowComplete(listener, data.getTag(), mBitmap);
				}break;
				case DETAILS:{
					Bitmap mBitmap = mLogic.onDetailsFile(data, options);

					// DETAILS misses always go to the network with no duplicate check.
					if(mBitmap == null){
						Runnable mRunnable = new BitmapToNetRunnable(data, options, listener);
						config.getThreadPriority().submit(mRunnable);
					}
					else
						onShowComplete(listener, data.getTag(), mBitmap);
				}break;
				case CAMERA:{
					Bitmap mBitmap = mLogic.onCameraFile(data, options);

					// A CAMERA miss ends here, with no network attempt and no callback.
					if(mBitmap != null)
						onShowComplete(listener, data.getTag(), mBitmap);
				}break;
			}
		}
	}

	class BitmapToNetRunnable implements Runnable{

		private DisplayImageData data;
		private DisplayImageOptions options;
		private ImageLoadingListener listener;

		public BitmapToNetRunnable(DisplayImageData data, DisplayImageOptions options, ImageLoadingListener mListener){

			this.data = data;
			this.options = options;
			this.listener = mListener;
		}

		@Override
		public void run() {

			// The start event is posted before the fetch, so listeners see it ahead of complete or
			// failed.
			onShowStart(listener, data.getTag());
			switch (data.getPictureType()) {
				case PREVIEW:{
					Bitmap mBitmap = mLogic.onPreviewNet(data, options, listener);
					onShowComplete(listener, data.getTag(), mBitmap);
					// Removing the URI after completion lets a later preview miss for it fetch
					// again.
					config.removePriorityList(data.getUri()[0]);
				}break;
				case DETAILS:{
					Bitmap mBitmap = mLogic.onDetailsNet(data, options, listener);
					onShowComplete(listener, data.getTag(), mBitmap);
				}break;
				case COMBINATION:{
					Bitmap mBitmap = mLogic.onCombinationNet(data, options, listener);
					onShowComplete(listener, data.getTag(), mBitmap);
				}break;
			}
		}
	}
}
