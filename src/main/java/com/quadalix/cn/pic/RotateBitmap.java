/*
 * Pairs a bitmap with a rotation so callers can get its displayed size and the matrix that turns
 * it in place.
 */
package com.quadalix.cn.pic;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with a rotation in degrees (a multiple of 90), and its size as shown after rotating.
 */
public class RotateBitmap {

	private Bitmap mBitmap;
	private int mRotation;

	public RotateBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
		this.mRotation = 0;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public int getRotation() {
		return mRotation;
	}

	public void setRotation(int rotation) {
		this.mRotation = rotation;
	}

	public boolean isOrientationChanged() {
		// 90 and 270 swap width and height, while 0 and 180 do not; -90 gives -1 and also swaps.
		return (mRotation / 90) % 2 != 0;
	}

	public int getWidth() {
		// Throws NullPointerException while no bitmap is set, so callers check getBitmap first.
		return isOrientationChanged() ? mBitmap.getHeight() : mBitmap.getWidth();
	}

	public int getHeight() {
		return isOrientationChanged() ? mBitmap.getWidth() : mBitmap.getHeight();
	}

	/** The matrix that turns the bitmap about its centre and moves it back to the origin. */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (mRotation != 0) {
			int cx = mBitmap.getWidth() / 2;
			int cy = mBitmap.getHeight() / 2;
			matrix.preTranslate(-cx, -cy);
			matrix.postRotate(mRotation);
			// Example: a 400x200 bitmap at 90 degrees has its centre (200, 100) moved to the
			// origin, is rotated, then is moved to (100, 200), the centre of its 200x400 rotated
			// size.
			matrix.postTranslate(getWidth() / 2, getHeight() / 2);
		}
		return matrix;
	}
}
