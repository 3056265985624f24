/*
 * Holds what ImageLoader needs at run time: the application object, two fixed-size thread pools, a
 * cache directory, a Handler for callbacks and a list of preview URIs being fetched. Builder
 * writes into one instance and build returns that instance, so any setter not called leaves its
 * field null.
 */
package com.quadalix.imageloader;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class ImageLoaderConfiguration {

	public TeamApplication mContext;
	private ExecutorService mPriorityService;
	private ExecutorService mUIService;
	private String cacheDir;
	private Handler mHandler;
	private ArrayList<String> mPriorityList;

	public static class Builder{

		/**
		 * Created eagerly, so each setter mutates the same object and repeated build calls return
		 * it.
		 */
		private ImageLoaderConfiguration config = new ImageLoaderConfiguration();
		
		public Builder(TeamApplication mContext){
			config.mContext = mContext;
			config.mPriorityList = new ArrayList<String>();
		}

		public ImageLoaderConfiguration build(){
			return config;
		}
		public Builder threadPriority(int threadPriority){
			// ImageLoader submits its network work to this pool.
			config.mPriorityService = Executors.newFixedThreadPool(threadPriority);
			return this;
		}
		public Builder UIPriority(int UIPriority){
			// ImageLoader submits its file-stage work to this pool.
			config.mUIService = Executors.newFixedThreadPool(UIPriority);
			return this;
		}
		public Builder discCache(String cacheDir){
			config.cacheDir = cacheDir;
			return this;
		}
		public Builder setHandler(Handler mHandler){
			config.mHandler = mHandler;
			return this;
		}
	}
	
	protected ExecutorService getThreadPriority() {
		return mPriorityService;
	}
	protected String getCacheDir() {
		return cacheDir;
	}
	protected Handler getHandler(){
		return mHandler;
	}
	protected ExecutorService getUIPriority() {
		return mUIService;
	}
	/**
	 * ArrayList compares with equals, and remove drops only the first matching entry.
	 */
	protected boolean containsPriorityList(String url){
		return mPriorityList.contains(url);
	}
	protected void addPriorityList(String url){
		mPriorityList.add(url);
	}
	protected void removePriorityList(String url){
		mPriorityList.remove(url);
	}
}
