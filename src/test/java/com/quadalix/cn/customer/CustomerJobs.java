package com.quadalix.cn.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import teamstub.App;
import teamstub.Store;

/**
 * Test support of the customer jobs: the app from its start, a CRM tile of the Work tab, views by
 * their text, and the server's customer records. App screens are named by string, so these tests
 * compile while parts of the app do not.
 */
public final class CustomerJobs {
	static final String PKG = "com.quadalix.cn.customer.";

	private CustomerJobs() {
	}

	/** The app from its start, logged in with the seed account (Anna, 1001): the main screen on top. */
	public static App start() {
		App app = App.launch();
		app.login();
		return app;
	}

	/** Opens the Work tab and taps the CRM tile named by the string resource; returns the screen. */
	public static Activity openTile(App app, int textRes, String screen) {
		app.click(R.id.main_work_layout);
		clickText(app, app.top().getString(textRes));
		return screen(app, screen);
	}

	/** Waits for the screen (class name below com.quadalix.cn.customer) to be on top. */
	public static Activity screen(App app, String screen) {
		return (Activity) app.waitFor(App.appClass(PKG + screen));
	}

	/** Types into an edit as the user does: the edit has the focus while the text changes. */
	public static void type(App app, int editId, String text) {
		EditText edit = (EditText) app.top().findViewById(editId);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.setText(text);
		app.idle();
	}

	/** Taps the shown view with this text: its row if it is in a list, else the view. */
	public static void clickText(App app, String text) {
		app.until("a view showing \"" + text + "\"", () -> find(app.top().getWindow().getDecorView(), text) != null);
		tap(app, find(app.top().getWindow().getDecorView(), text));
	}

	/** Taps the row showing text in the popup menu shown last. */
	public static void clickPopupText(App app, String text) {
		app.until("a popup row \"" + text + "\"", () -> {
			PopupWindow w = shadowOf(app.application).getLatestPopupWindow();
			return w != null && w.isShowing() && find(w.getContentView(), text) != null;
		});
		tap(app, find(shadowOf(app.application).getLatestPopupWindow().getContentView(), text));
	}

	/** Taps the view showing text in the dialog shown last. */
	public static void clickDialogText(App app, String text) {
		app.until("a dialog button \"" + text + "\"", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
		tap(app, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	/** Taps a view: the nearest one listening for clicks, else its row if it sits in a list, else the view itself. */
	public static void tap(App app, View v) {
		for (View c = v; c != null && !(c instanceof AdapterView); c = c.getParent() instanceof View ? (View) c.getParent() : null)
			if (c.hasOnClickListeners()) {
				c.performClick();
				app.idle();
				return;
			}
		View child = v;
		View parent = (View) v.getParent();
		while (parent != null && !(parent instanceof AdapterView)) {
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

	/**
	 * The picker screen (started by caller for a result) has been answered by a tap: waits until
	 * it closes and hands its result to the caller, as the phone does.
	 */
	public static void deliverResult(App app, Activity caller, Activity picker) {
		app.until(picker.getClass().getSimpleName() + " closes", () -> picker.isFinishing() || picker.isDestroyed());
		org.robolectric.shadows.ShadowActivity shadow = shadowOf(picker);
		shadowOf(caller).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		app.idle();
	}

	/** Whether the top screen shows a view with this text. */
	public static boolean shows(App app, String text) {
		return find(app.top().getWindow().getDecorView(), text) != null;
	}

	/** Prints the top screen's views (type, visibility, height, text, id): for finding why a wait failed. */
	public static void dump(View v, String indent) {
		System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " h=" + v.getHeight()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
				+ (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	static View find(View root, String text) {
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

	/** The server's record of the first team's table row whose key has this value, or null. */
	public static JSONObject row(App app, String table, String key, Object value) throws Exception {
		JSONArray t = app.server.store().table(table);
		for (int i = 0; i < t.length(); i++)
			if (String.valueOf(value).equals(t.getJSONObject(i).opt(key) + ""))
				return t.getJSONObject(i);
		return null;
	}

	/** A customer stored on the server, as one created by an earlier request. */
	public static JSONObject addCustomer(App app, String name, int leader) throws Exception {
		int now = Store.now();
		JSONObject c = new JSONObject().put("ctm_id", Store.nextId()).put("ctm_name", name).put("ctm_status", 2).put("ctm_type", 0)
				.put("ctm_level", 1).put("leader_id", leader).put("pool_id", 0).put("create_time", now).put("update_time", now)
				.put("joined", new JSONArray()).put("marks", new JSONArray());
		app.server.store().table("customers").put(c);
		return c;
	}
}
