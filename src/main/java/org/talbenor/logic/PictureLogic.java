/*
 * Stateless bitmap helpers: dp and pixel conversion by screen density, scaling and rotating
 * through a Matrix passed to Bitmap.createBitmap, corner rounding by masking, reading the EXIF
 * rotation so rotatePicture can undo it, and a byte copy of a file into the public Pictures
 * folder.
 */
package org.talbenor.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: dp to pixels, scaling, rotating, rounding corners, EXIF rotation and saving a
 * picture to the album.
 */
public class PictureLogic {

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 11 dp at density
		// 1.5 is 16.5, plus 0.5 gives 17 pixels.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The bitmap scaled to exactly width x height pixels.
	 */
	public Bitmap zoomSampleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			// A null bitmap or a non-positive size returns the same object, not a copy.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// Factors come from target over source: 200x100 to 100x100 gives 0.5 across and 1.0 down.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The bitmap scaled by the factors scaleX and scaleY (0.5 halves it).
	 */
	public Bitmap zoomMaxSampleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		if (bitmap == null || scaleX <= 0 || scaleY <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The bitmap turned clockwise by degree degrees.
	 */
	public Bitmap rotatePicture(Bitmap bitmap, int degree) {
		// Multiples of 360 return the input object; negative degrees turn it anticlockwise.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// At 90 or 270 degrees the result has its width and height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The rotation the camera wrote in the picture's EXIF data: 0, 90, 180 or 270.
	 */
	public int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as normal, and mirrored orientations fall to the default of 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file or path reports no rotation.
			return 0;
		}
	}

	/**
	 * A copy of the bitmap with corners rounded by roundPx pixels.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The opaque rounded rectangle is the mask; with SRC_IN the next draw keeps bitmap pixels
		// only where it lies, leaving the corners transparent.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Copies the picture at path into the public Pictures folder. False when it can't.
	 */
	public boolean savePicToAlbum(String path) {
		File src = new File(path);
		if (!src.isFile()) {
			return false;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		String name = src.getName();
		// A name without a dot gets .jpg; a file of the same name already in the folder is
		// overwritten.
		if (name.indexOf('.') < 0) {
			name = name + ".jpg";
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(new File(dir, name));
			byte[] buffer = new byte[8192];
			int len;
			// read gives -1 at the end of the file, which ends the loop.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
