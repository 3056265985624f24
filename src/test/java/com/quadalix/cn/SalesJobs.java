package com.quadalix.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.quadalix.oa.R;

import teamstub.App;
import teamstub.Store;

/**
 * Test support of the sales jobs (opportunities, clues, contracts, repayments): the steps a user
 * takes from the main screen, and the server's records they lead to.
 */
public final class SalesJobs {

	private SalesJobs() {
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

	/** The shown TextView under root whose text is text, or null. */
	public static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))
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

	public static boolean shows(App app, String text) {
		return find(app.top().getWindow().getDecorView(), text) != null;
	}

	/** Taps the view showing text on the top screen: its list row if it is in a list, else the view. */
	public static void clickText(App app, String text) {
		app.until("a view showing \"" + text + "\"", () -> shows(app, text));
		View v = find(app.top().getWindow().getDecorView(), text);
		// A view with its own click listener (a tile, a button) takes the tap; else its list row does.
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

	/** A picker on top answered through its own code (setResult, finish): hands the answer to its caller. */
	public static void deliver(App app, Activity caller, Activity picker) {
		app.until("the picker closes", () -> picker.isFinishing() || picker.isDestroyed());
		ShadowActivity sp = shadowOf(picker);
		shadowOf(caller).receiveResult(picker.getIntent(), sp.getResultCode(), sp.getResultIntent());
		app.idle();
	}

	/** Taps the row showing text in the popup menu shown last. */
	public static void clickPopupText(App app, String text) {
		app.until("a menu row \"" + text + "\"", () -> {
			android.widget.PopupWindow w = shadowOf(app.application).getLatestPopupWindow();
			return w != null && w.isShowing() && find(w.getContentView(), text) != null;
		});
		View v = find(shadowOf(app.application).getLatestPopupWindow().getContentView(), text);
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
			if (c.hasOnClickListeners() || c.getParent() instanceof AdapterView) {
				if (c.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) c.getParent();
					int pos = list.getPositionForView(c);
					list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
				} else
					c.performClick();
				break;
			}
		app.idle();
	}

	/** Taps the button showing text in the dialog shown last. */
	public static void clickDialogText(App app, String text) {
		app.until("a dialog button \"" + text + "\"", () -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
		View v = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null)
			if (c.hasOnClickListeners()) {
				c.performClick();
				break;
			}
		app.idle();
	}

	/** Types into a field of the top screen as a user does: the field has the focus while its text changes. */
	public static void type(App app, int editId, String text) {
		android.widget.EditText e = (android.widget.EditText) app.top().findViewById(editId);
		e.requestFocus();
		e.setText(text);
		app.idle();
	}

	/** The text of the last toast, "" if none. */
	public static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	/** Calls a method of an app object by name and argument count (also non-public ones). */
	public static Object call(Object target, String method, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			for (java.lang.reflect.Method m : c.getDeclaredMethods())
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target, args);
					} catch (Exception e) {
						throw new AssertionError(method + ": " + e, e);
					}
				}
		throw new AssertionError("no method " + method);
	}

	/** A field of an app object (also a private one). */
	public static Object field(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
			} catch (Exception e) {
				throw new AssertionError(name + ": " + e, e);
			}
		throw new AssertionError("no field " + name);
	}

	/** A customer of the seed team owned by Anna, as the customer part's server keeps it. */
	public static int addCustomer(App app, String name) throws org.json.JSONException {
		int now = Store.now();
		int id = Store.nextId();
		app.server.store().table("customers").put(new JSONObject().put("ctm_id", id).put("ctm_name", name).put("ctm_status", 0)
				.put("ctm_type", 0).put("ctm_level", 1).put("leader_id", 1001).put("pool_id", 0).put("create_time", now)
				.put("update_time", now).put("joined", new JSONArray()).put("marks", new JSONArray()));
		return id;
	}

	/** An opportunity of a customer owned by Anna, as the sales part's server keeps it. */
	public static int addBusiness(App app, int ctmId, String name) throws org.json.JSONException {
		int now = Store.now();
		int id = Store.nextId();
		app.server.store().table("businesses").put(new JSONObject().put("business_id", id).put("ctm_id", ctmId).put("leader", 1001)
				.put("business_name", name).put("presell", "5000").put("business_note", "").put("deal_date", 1799971200L)
				.put("sell_step", 1).put("create_time", now).put("update_time", now).put("marks", new JSONArray())
				.put("contacters", new JSONArray()));
		return id;
	}

	/** A contract of a customer's opportunity owned by Anna, as the sales part's server keeps it. */
	public static int addContract(App app, int ctmId, int busId, String name) throws org.json.JSONException {
		int now = Store.now();
		int id = Store.nextId();
		app.server.store().table("contracts").put(new JSONObject().put("con_id", id).put("ctm_id", ctmId).put("bus_id", busId)
				.put("leader", 1001).put("executor", 1001).put("contract_name", name).put("con_status", 0).put("repay_status", 0)
				.put("con_num", "C-" + id).put("total_money", "120000.00").put("start_time", 1798761600L).put("end_time", 1830297600L)
				.put("deal_date", 1798761600L).put("cus_signer", "").put("our_signer", "").put("con_note", "Two cranes")
				.put("create_time", now).put("update_time", now).put("contacters", new JSONArray())
				.put("pic_info_list", new JSONArray()).put("added_file_list", new JSONArray()));
		return id;
	}

	/** Goes back (Back on each screen) to the main screen. */
	public static void backToMain(App app) {
		Class<?> main = App.appClass("com.quadalix.cn.main.MainFragmentActivity");
		while (!main.isInstance(app.top())) {
			app.top().finish();
			app.idle();
		}
	}

	/** The server's record of a table whose key is id, or null. */
	public static JSONObject record(App app, String table, String key, int id) throws org.json.JSONException {
		JSONArray t = app.server.store().table(table);
		for (int i = 0; i < t.length(); i++)
			if (t.getJSONObject(i).optInt(key) == id)
				return t.getJSONObject(i);
		return null;
	}
}
