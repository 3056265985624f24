/*
 * Plain holder for a device picture; the path starts empty and the size at 0, so an unfilled item
 * reads as an empty zero-byte entry.
 */
package com.quadalix.picselect;

/**
 * One picture found on the device: its path and size in bytes.
 */
public class ImageItem {

	private String image_path = "";
	private long image_size = 0;

	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public long getImage_size() {
		return image_size;
	}
	public void setImage_size(long image_size) {
		this.image_size = image_size;
	}
}
