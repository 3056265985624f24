/*
 * Draws a coloured strip behind the translucent status bar. The constructor sizes a plain view to
 * the platform's status-bar dimension, keeps it GONE and adds it last to the activity's decor
 * view, so it lies above the content at the top. On API 20 and later a listener on the decor view
 * resizes it whenever the window's top inset changes. Callers then enable it and give it a colour,
 * either by resource or by value.
 */
package com.quadalix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a plain view, as tall as the status bar the
 * window reports, laid over the top of the window's decor view. It stays hidden until setStatusBarTintEnabled.
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		// The system's status bar height is taken first; from API 20 the insets the window gives the
		// decor view tell how tall the status bar it draws under is, even when the content consumes them.
		int height = getStatusBarHeight(activity);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 20) {
			decorViewGroup.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					// The same params object is edited in place and set again to ask for a new
					// layout; doing it only when the height differs avoids a layout pass on every
					// inset dispatch.
					if (params.height != insets.getSystemWindowInsetTop()) {
						params.height = insets.getSystemWindowInsetTop();
						mStatusBarTintView.setLayoutParams(params);
					}
					// The insets are passed on to the decor view's own handling, so the default
					// behaviour is kept and the listener only observes them.
					return v.onApplyWindowInsets(insets);
				}
			});
		}
		decorViewGroup.addView(mStatusBarTintView);
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, so the height falls
		// back to 0 and the strip stays empty until insets arrive.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public boolean isStatusBarTintEnabled() {
		return mStatusBarTintEnabled;
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}
}
