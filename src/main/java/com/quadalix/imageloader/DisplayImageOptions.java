/*
 * Holds the display settings that DisplayImageLogic reads: placeholder and failure resources,
 * cache targets, corner radius, target width and pixel format. The Builder writes into one
 * instance that build() returns, preset to RGB_565.
 */
package com.quadalix.imageloader;

import android.graphics.Bitmap;

public class DisplayImageOptions {
	
	private int stubImageRes;
	private int imageRes;
	/**
	 * Drawn in place of a tile that fails to load in combination thumbnails.
	 */
	private int imageFailRes;
	private boolean isCacheOnDisc;
	/**
	 * When both cache flags are set, downloads are stored only in SQLite.
	 */
	private boolean isCacheOnSql;
	/**
	 * Values above 0 round the corners, before any scaling.
	 */
	private int roundPixels;
	/**
	 * At 0, bitmaps keep their decoded width; otherwise they are scaled by showWidth over their
	 * width, and preview and camera file reads use twice it as a bound.
	 */
	private float showWidth;
	private Bitmap.Config bitmapConfig;
	
	private DisplayImageOptions()
	{
		
	}
	
	public int getStubImageRes() {
		return stubImageRes;
	}

	public int getImageRes() {
		return imageRes;
	}

	public int getImageFailRes() {
		return imageFailRes;
	}

	public boolean isCacheOnDisc() {
		return isCacheOnDisc;
	}


	public boolean isCacheOnSql() {
		return isCacheOnSql;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}


	public int getRoundPixels() {
		return roundPixels;
	}

	
	public float getShowWidth() {
		return showWidth;
	}

	public static class Builder{
		private DisplayImageOptions options = new DisplayImageOptions();
		
		public Builder()
		{
			options.bitmapConfig = Bitmap.Config.RGB_565;
		}
		
		public DisplayImageOptions build()
		{
			return options;
		}
		
		public Builder showStubImage(int stubImageRes)
		{
			options.stubImageRes = stubImageRes;
			return this;
		}
		
		public Builder showImageForEmptyUri(int imageRes)
		{
			options.imageRes = imageRes;
			return this;
		}
		
		public Builder showImageOnFail(int imageFailRes)
		{
			options.imageFailRes = imageFailRes;
			return this;
		}
		
		public Builder cacheOnDisc(boolean isCacheOnDisc)
		{
			options.isCacheOnDisc = isCacheOnDisc;
			return this;
		}



		public Builder cacheOnSql(boolean isCacheOnSql) {
			options.isCacheOnSql = isCacheOnSql;
			return this;
		}

		
		public Builder bitmapConfig(Bitmap.Config bitmapConfig)
		{
			options.bitmapConfig = bitmapConfig;
			return this;
		}
		
		public Builder setRoundPixels(int roundPixels)
		{
			options.roundPixels = roundPixels;
			return this;
		}
		
		public Builder setShowWidth(float showWidth)
		{
			options.showWidth = showWidth;
			return this;
		}
	}
}
