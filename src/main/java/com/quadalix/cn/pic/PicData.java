/*
 * A Parcelable holder for a list of image url items plus an index, so a picture set and a chosen
 * position can be passed between screens.
 */
package com.quadalix.cn.pic;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class PicData implements Parcelable{

	private int index = 0;
	/**
	 * setImageUrls replaces this list with the caller's own list rather than copying its items.
	 */
	private ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>(5);
	
	public ArrayList<ImageUrlItem> getImageUrls() {
		return imageUrls;
	}
	
	public int getImageUrlsSize() {
		return imageUrls.size();
	}
	
	/**
	 * Out-of-range indexes give null here, while removeImageUrls throws for them, as
	 * ArrayList.remove does.
	 */
	public ImageUrlItem getImageUrlsItem(int index) {
		return index >= 0 && index < getImageUrlsSize() ? imageUrls.get(index) : null;
	}

	public void setImageUrls(ArrayList<ImageUrlItem> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public ImageUrlItem removeImageUrls(int index){
		return imageUrls.remove(index);
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is index, then the list; createFromParcel must read them back in the same
		// order.
		dest.writeInt(index);
		dest.writeTypedList(imageUrls);
	}

	public static final Parcelable.Creator<PicData> CREATOR = new Parcelable.Creator<PicData>() {

		@Override
		public PicData createFromParcel(Parcel source) {
	
			PicData item = new PicData();
			item.index = source.readInt();
			// Fills the list that a new PicData already creates, using ImageUrlItem's own creator
			// for each element.
			source.readTypedList(item.imageUrls, ImageUrlItem.CREATOR);
			return item;
		}

		@Override
		public PicData[] newArray(int size) {
			return new PicData[size];
		}
	};
	
}
