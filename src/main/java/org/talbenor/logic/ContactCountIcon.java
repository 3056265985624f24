/*
 * Rebuilds the app's launcher shortcut with a badge: installShortCut builds the launch intent for
 * Welcome, asks getCountIcon for the app icon with the count painted on it, and broadcasts both to
 * the launcher, which replaces the shortcut of the same name.
 */
package org.talbenor.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quadalix.Welcome;

/**
 * The launcher shortcut of the app with a count badge: installShortCut(context, n) puts the
 * shortcut in place again with n drawn on its icon (no badge for 0).
 */
public class ContactCountIcon {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private static ContactCountIcon mContactCountIcon;

	public static synchronized ContactCountIcon getIntence() {
		if (mContactCountIcon == null) {
			mContactCountIcon = new ContactCountIcon();
		}
		return mContactCountIcon;
	}

	public void installShortCut(Context context, int count) {
		Intent launch = new Intent(context, Welcome.class);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		// Tells launchers that honour this extra not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		Bitmap icon = getCountIcon(context, count);
		if (icon != null) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		}
		context.sendBroadcast(shortcut);
	}

	/**
	 * The app icon with count drawn in a red circle at its top right; null without an icon.
	 */
	public Bitmap getCountIcon(Context context, int count) {
		int iconRes = context.getApplicationInfo().icon;
		// An icon id of 0 means the app has no icon; decodeResource also gives null for resources
		// it can't decode as a bitmap.
		Bitmap src = iconRes == 0 ? null : BitmapFactory.decodeResource(context.getResources(), iconRes);
		if (src == null) {
			return null;
		}
		// Decoded bitmaps are immutable, so a mutable ARGB copy is made before a Canvas draws on
		// it.
		Bitmap icon = src.copy(Bitmap.Config.ARGB_8888, true);
		if (count > 0) {
			Canvas canvas = new Canvas(icon);
			int size = icon.getWidth();
			// For a 96-pixel icon the radius is 19.2, so the circle is centred at (76.8, 19.2) and
			// touches the top and right edges.
			float radius = size / 5f;
			Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
			circle.setColor(Color.RED);
			canvas.drawCircle(size - radius, radius, radius, circle);
			Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
			text.setColor(Color.WHITE);
			text.setTextSize(radius * 1.2f);
			text.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(count > 99 ? "99+" : String.valueOf(count), size - radius, radius * 1.4f, text);
		}
		return icon;
	}
}
