/*
 * Gives every screen that extends it a tinted status bar on API 19 and later. onCreate makes the
 * status bar translucent and puts a coloured view under it. onContentChanged then makes the
 * subclass's layout root fit the system windows, so its content starts below that bar. Below API
 * 19 neither step runs.
 */
package com.quadalix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quadalix.oa.R;

/**
 * Base of the app's Activity screens: a translucent status bar tinted with the title colour
 * (from API 19), as MyFragmentActivity does for the fragment screens.
 */
public class SystemBarActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.activity_title_bg);//通知栏所需颜色
		}
	}

	/**
	 * The screen's layout keeps clear of the translucent status bar (the tint shows there).
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// onContentChanged can run before any content view is set; the null and child-count checks
		// skip that case instead of failing on getChildAt.
		if (Build.VERSION.SDK_INT >= 19 && content != null && content.getChildCount() > 0) {
			View root = content.getChildAt(0);
			root.setFitsSystemWindows(true);
			if (Build.VERSION.SDK_INT >= 20) {
				// From API 20 the insets may already have been dispatched before this root
				// existed, so they are requested again for the new root to take its padding.
				root.requestApplyInsets();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
