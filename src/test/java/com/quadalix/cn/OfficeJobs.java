package com.quadalix.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import teamstub.App;

/**
 * Test support of the office jobs: the steps a user takes from the main screen (a work tile, a
 * list row, a view by its text, a popup menu's row, a picker's answer).
 */
public final class OfficeJobs {

	private OfficeJobs() {
	}

	/** The app from its start, logged in with the seed account (Anna, 1001): the main screen on top. */
	public static App start() {
		App app = App.launch();
		app.login();
		return app;
	}

	/** Opens the Work tab and taps the tile named by the string resource; returns the screen. */
	public static <T> T openWorkItem(App app, int textRes, Class<T> screen) {
		app.click(R.id.main_work_layout);
		clickText(app, app.top().getString(textRes));
		return app.waitFor(screen);
	}

	/** The shown view (TextView) under root whose text is text, or null. */
	public static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Whether the top screen shows text. */
	public static boolean shows(App app, String text) {
		return find(app.top().getWindow().getDecorView(), text) != null;
	}

	/** Taps the view showing text on the top screen: its list row if it is in a list, else the view. */
	public static void clickText(App app, String text) {
		app.until("a view showing \"" + text + "\"", () -> shows(app, text));
		tap(app, find(app.top().getWindow().getDecorView(), text));
	}

	/**
	 * Taps a view as a finger does: the nearest view (itself or a parent) that listens for clicks,
	 * else its row if it sits in a list, else the view itself.
	 */
	public static void tap(App app, View v) {
		View child = v;
		View parent = (View) v.getParent();
		if (v.hasOnClickListeners()) {
			v.performClick();
			app.idle();
			return;
		}
		while (parent != null && !(parent instanceof AdapterView)) {
			if (parent.hasOnClickListeners()) {
				parent.performClick();
				app.idle();
				return;
			}
			child = parent;
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		if (parent != null) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int pos = list.getPositionForView(child);
			list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		app.idle();
	}

	/** The content of the popup window shown last (menus of the office screens). */
	public static View popup(App app) {
		PopupWindow w = shadowOf(app.application).getLatestPopupWindow();
		if (w == null || !w.isShowing())
			throw new AssertionError("no popup shown");
		return w.getContentView();
	}

	/** Taps the row showing text in the popup shown last. */
	public static void clickPopupText(App app, String text) {
		app.until("a popup row \"" + text + "\"", () -> find(popup(app), text) != null);
		tap(app, find(popup(app), text));
	}

	/** Rows of a list, without its header and footer views. */
	public static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The picker on top answered its caller through its own code (setResult, finish): hands the
	 * answer to the caller, as the phone does.
	 */
	public static void deliver(App app, Activity caller, Activity picker) {
		app.until("the picker closes", () -> picker.isFinishing() || picker.isDestroyed());
		ShadowActivity sp = shadowOf(picker);
		shadowOf(caller).receiveResult(picker.getIntent(), sp.getResultCode(), sp.getResultIntent());
		app.idle();
	}

	/** The text of the last toast, "" if none. */
	public static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	/** Calls a public method of an app object by name and argument count. */
	public static Object call(Object target, String method, Object... args) {
		try {
			for (java.lang.reflect.Method m : target.getClass().getMethods())
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length)
					return m.invoke(target, args);
		} catch (Exception e) {
			throw new AssertionError(method + ": " + e, e);
		}
		throw new AssertionError("no method " + method);
	}
}
