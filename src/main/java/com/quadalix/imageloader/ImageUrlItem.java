/*
 * Picture address pair that can be passed either as a Parcelable or as a Serializable. The Parcel
 * form writes the big URL and then the small one, and the Parcel constructor reads them back in
 * that same order. A new field must go at the same position in both methods, or every later value
 * shifts.
 */
package com.quadalix.imageloader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picture as the server lists it: the address of its full-size and of its small copy.
 */
public class ImageUrlItem implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both start empty, so a new item never returns null; a Parcel that carried a null string can
	 * still put null here.
	 */
	private String big_pic_url = "";
	private String small_pic_url = "";

	public ImageUrlItem() {
	}

	protected ImageUrlItem(Parcel in) {
		big_pic_url = in.readString();
		small_pic_url = in.readString();
	}

	public static final Creator<ImageUrlItem> CREATOR = new Creator<ImageUrlItem>() {
		@Override
		public ImageUrlItem createFromParcel(Parcel in) {
			return new ImageUrlItem(in);
		}

		@Override
		public ImageUrlItem[] newArray(int size) {
			return new ImageUrlItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(big_pic_url);
		dest.writeString(small_pic_url);
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public String getSmall_pic_url() {
		return small_pic_url;
	}

	public void setSmall_pic_url(String small_pic_url) {
		this.small_pic_url = small_pic_url;
	}
}
