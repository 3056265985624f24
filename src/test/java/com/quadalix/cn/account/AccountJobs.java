package com.quadalix.cn.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import teamstub.App;

/**
 * Test support of the account and team jobs: steps a user takes on a screen (a view by its text,
 * a list row, the last toast).
 */
public final class AccountJobs {

	private AccountJobs() {
	}

	/** The app from its start, logged in with the seed account (a system admin). */
	public static App start() {
		App app = App.launch();
		app.login();
		return app;
	}

	/** The app from its start, logged in with another account. */
	public static App start(String account, String password) {
		App app = App.launch();
		app.login(account, password);
		return app;
	}

	/** The text of the last toast, "" if none. */
	public static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	/** Waits until the last toast is the string resId. */
	public static void toastIs(App app, int resId) {
		String want = app.application.getString(resId);
		app.until("toast \"" + want + "\" (last: \"" + toast() + "\")", () -> want.equals(toast()));
	}

	/** Taps the shown view whose text is text: its list row if it is in a list, else the view. */
	public static void clickText(App app, String text) {
		app.until("a view showing \"" + text + "\"", () -> find(app.top().getWindow().getDecorView(), text) != null);
		View v = find(app.top().getWindow().getDecorView(), text);
		View child = v;
		View parent = (View) v.getParent();
		while (parent != null && !(parent instanceof AdapterView) && !child.hasOnClickListeners()) {
			child = parent;
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		if (child.hasOnClickListeners()) {
			child.performClick();
		} else if (parent != null) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int pos = list.getPositionForView(child);
			list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		app.idle();
	}

	/** The shown TextView whose text is text, or null. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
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

	/** Waits until the top screen shows text. */
	public static void shows(App app, String text) {
		app.until("\"" + text + "\" shown", () -> find(app.top().getWindow().getDecorView(), text) != null);
	}

	/** Taps adapter position pos of a list of the top screen (laid out first). */
	public static void clickRow(App app, int listId, int pos) {
		ListView list = (ListView) app.top().findViewById(listId);
		app.until("row " + pos, () -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		app.idle();
	}

	/** Presses the back key on the top screen. */
	public static void back(App app) {
		Activity a = app.top();
		a.onBackPressed();
		app.idle();
	}
}
