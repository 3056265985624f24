/*
 * Carries one image request (URIs, tag, picture type and key), filled through the nested Builder,
 * which writes into a single instance that build() returns.
 */
package com.quadalix.imageloader;

public class DisplayImageData{
	
	public static enum PictureType{
		PREVIEW,DETAILS,COMBINATION,CAMERA;
	}
	
	/**
	 * Index 0 is the main or preview URI; DisplayImageLogic reads index 1 as the larger image for
	 * details views.
	 */
	private String[] uri;
	private String tag;
	private PictureType mPictureType;
	private String key;

	
	private DisplayImageData()
	{
		
	}
	
	public String getTag()
	{
		return tag;
	}
	
	public String[] getUri()
	{
		return uri;
	}

	public PictureType getPictureType() {
		return mPictureType;
	}
	
	
	
	public String getKey() {
		return key;
	}


	public static class Builder{
		
		/**
		 * build() returns this same object each time, so a setter called after build still changes
		 * the built data.
		 */
		private DisplayImageData data = new DisplayImageData();
		public DisplayImageData build()
		{
			return data;
		}
		
		public Builder setTag(String tag)
		{
			data.tag = tag;
			return this;
		}
		
		public Builder setUri(String[] uri)
		{
			data.uri = uri;
			return this;
		}

		public Builder setPictureType(PictureType mPictureType) {
			data.mPictureType = mPictureType;
			return this;
		}

		public Builder setKey(String key) {
			data.key = key;
			return this;
		}
		
		
		
	}
	
}
