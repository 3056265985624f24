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

	/** Clicks the view of this id in the list row of the top screen that shows text. */
	public static void clickInRow(App app, String text, int id) {
		app.until("a row showing \"" + text + "\"", () -> shows(app, text));
		View v = find(app.top().getWindow().getDecorView(), text);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		v.findViewById(id).performClick();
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

	/**
	 * An apply the server keeps as if the claimer had submitted it (content: the form's JSON with
	 * URL-encoded values, as the app sends it); the team's first manager (Anna) closes it.
	 */
	public static org.json.JSONObject seedApply(int type, int claimer, int approver, int approverStatus, String content)
			throws org.json.JSONException {
		int now = teamstub.Store.now();
		org.json.JSONObject a = new org.json.JSONObject().put("apply_id", teamstub.Store.nextId()).put("template_type", type)
				.put("claimer", claimer).put("approver", approver).put("approver_status", approverStatus).put("closer", 1001)
				.put("closer_status", 0).put("content", content).put("pic_info_list", new org.json.JSONArray())
				.put("added_file_list", new org.json.JSONArray()).put("create_time", now).put("update_time", now)
				.put("approver_list", new org.json.JSONArray().put(approver)).put("copy_user_list", new org.json.JSONArray())
				.put("progress", new org.json.JSONArray()).put("read_by", new org.json.JSONArray().put(claimer));
		teamstub.Server.start().store().table("applies").put(a);
		return a;
	}

	/**
	 * A data-report form of Anna's team in force, with columns Sales (元) and Visits (次) and one
	 * node "Head office" that reporter reports for; Anna administers it.
	 */
	public static org.json.JSONObject seedForm(String title, int reporter) throws org.json.JSONException {
		org.json.JSONArray cols = new org.json.JSONArray()
				.put(new org.json.JSONObject().put("column_id", 1).put("column_name", "Sales").put("column_unit", "元"))
				.put(new org.json.JSONObject().put("column_id", 2).put("column_name", "Visits").put("column_unit", "次"));
		org.json.JSONArray nodes = new org.json.JSONArray().put(new org.json.JSONObject().put("node_id", teamstub.Store.nextId())
				.put("node_name", "Head office").put("report_uid", reporter));
		org.json.JSONObject f = new org.json.JSONObject().put("form_id", teamstub.Store.nextId()).put("parent_team_id", 10001)
				.put("title", title).put("report_time", "24:00").put("creator", 1001).put("create_time", teamstub.Store.now())
				.put("check_flag", 1).put("columns", cols).put("admins", new org.json.JSONArray().put(1001)).put("nodes", nodes)
				.put("teams", new org.json.JSONArray()).put("values", new org.json.JSONObject());
		teamstub.Server.start().store().table("nb_forms").put(f);
		return f;
	}

	/** Lets the replies still on their way arrive (one second). */
	public static void settle(App app) {
		long end = System.currentTimeMillis() + 1000;
		app.until("a second", () -> System.currentTimeMillis() > end);
	}

	/** Taps the right-hand (OK) button of the prompt dialog shown last. */
	public static void confirm(App app) {
		app.until("a prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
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
