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

	/** The app's process-wide singletons; the test runner keeps them from one test to the next. */
	private static final String[] SINGLETONS = { "com.quadalix.authority.AuthorityManager",
			"com.quadalix.cn.apply.data.ApplyModel",
			"com.quadalix.cn.apply.model.ApplyXmlManeger",
			"com.quadalix.cn.crop.BitmapManager",
			"com.quadalix.cn.file.FileRecvCheckLoader",
			"com.quadalix.cn.locationsign.LocSignUserManager",
			"com.quadalix.cn.login.AlarmLogic",
			"com.quadalix.cn.main.WorkInfoLogic",
			"com.quadalix.cn.memorandum.MemorandumNotice",
			"com.quadalix.cn.news.FaceInfo",
			"com.quadalix.cn.news.NewFileAsyncLogic",
			"com.quadalix.cn.relation.RelationData",
			"com.quadalix.cn.sign.WorkDayConfig",
			"com.quadalix.cn.teammanager.TeamUserManager",
			"com.quadalix.cn.track.TrackManage",
			"com.quadalix.cn.track.TrackUserManager",
			"com.quadalix.file.DownFileLoader",
			"com.quadalix.file.LocSignDownFileLoader",
			"com.quadalix.net.Heartbeat",
			"com.quadalix.picselect.PicDataLogic",
			"com.quadalix.versionmodul.VersionFactory",
			"org.talbenor.log.TeamToast",
			"org.talbenor.logic.ContactCountIcon",
			"org.talbenor.logic.TextLogic",
			"org.talbenor.logic.TransToSpellLogic",
			"org.talbenor.sql.DataBaseHelper",
			"org.talbenor.system.AndroidSystem",
			"org.talbenor.system.SystemConfig",
			"org.talbenor.system.UserConfig" };

	/**
	 * Forgets the singletons an earlier test of this JVM left (they hold that test's Application,
	 * its closed database and its data), as a new app process would start without them.
	 */
	public static void freshProcess() {
		for (String name : SINGLETONS) {
			try {
				Class<?> c = Class.forName(name);
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m) || f.getType().isPrimitive())
						continue;
					if (f.getType() == c || f.getType().getName().startsWith("android.database")
							|| f.getType().getName().equals("org.talbenor.sql.SQLiteOpenDataBaseHelper")) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(name, e);
			}
		}
	}

	/** The app from its start, logged in with the seed account (a system admin). */
	public static App start() {
		return start(App.ACCOUNT, App.PASSWORD);
	}

	/** The app from its start, logged in with another account. */
	public static App start(String account, String password) {
		App app = toLogin();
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

	/** The app from its start, on the login screen (past the first-run guide). */
	public static App toLogin() {
		freshProcess();
		App app = App.launch();
		imageLoaderReady(app);
		Class<?> login = App.appClass("com.quadalix.cn.login.LoginActivity");
		Class<?> guide = App.appClass("com.quadalix.WelcomeActivity");
		Class<?> main = App.appClass("com.quadalix.cn.main.MainFragmentActivity");
		app.until("the login screen", () -> login.isInstance(app.top()) || guide.isInstance(app.top())
				|| main.isInstance(app.top()));
		if (main.isInstance(app.top())) {
			// An account an earlier run stored logged in by itself: log it out.
			app.click(com.quadalix.oa.R.id.main_set_layout);
			app.click(com.quadalix.oa.R.id.sign_out_text);
			dialogClickText(app, app.top().getString(com.quadalix.oa.R.string.ok_text));
		}
		app.passGuide();
		app.waitFor(login);
		return app;
	}

	/** Taps the entry showing text in the dialog shown last (a list dialog). */
	public static void dialogClickText(App app, String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View v = d == null ? null : find(d.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no dialog entry \"" + text + "\"");
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		app.idle();
	}

	/** Taps the entry showing text of a popup menu (a MenuCreate) held in a field of the screen. */
	public static void menuClickText(App app, String menuField, String text) {
		try {
			java.lang.reflect.Field f = app.top().getClass().getDeclaredField(menuField);
			f.setAccessible(true);
			Object menu = f.get(app.top());
			java.lang.reflect.Field w = menu.getClass().getDeclaredField("window");
			w.setAccessible(true);
			View content = ((android.widget.PopupWindow) w.get(menu)).getContentView();
			View v = find(content, text);
			while (!v.hasOnClickListeners())
				v = (View) v.getParent();
			v.performClick();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		app.idle();
	}

	/** Taps position pos of a grid or list (its item click, as a finger on that cell). */
	public static void clickItem(App app, int viewId, int pos) {
		AdapterView<?> v = (AdapterView<?>) app.top().findViewById(viewId);
		v.performItemClick(v.getChildAt(pos - v.getFirstVisiblePosition()), pos, v.getItemIdAtPosition(pos));
		app.idle();
	}

	/** Types into an EditText of the top screen as a user does: the field takes the focus first. */
	public static void typeIn(App app, int viewId, String text) {
		android.widget.EditText e = (android.widget.EditText) app.top().findViewById(viewId);
		e.requestFocus();
		e.setText(text);
		app.idle();
	}

	/** A finger tap (down, up) on a view that reads touches itself, such as a SlipButton. */
	public static void tap(App app, View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		app.idle();
	}

	/** The logged-in user's id (TeamApplication.getUserInfo().getUserId()). */
	public static int userId(App app) {
		return (Integer) App.call(App.call(app.application, "getUserInfo"), "getUserId");
	}

	/**
	 * Hands the result a finished screen set to the screen that started it for a result (the
	 * phone does this; the test runner does not).
	 */
	public static void deliverResult(App app, Activity caller, Activity finished) {
		app.until(finished.getClass().getSimpleName() + " closed", () -> app.top() == caller);
		org.robolectric.shadows.ShadowActivity r = org.robolectric.Shadows.shadowOf(finished);
		org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), r.getResultCode(), r.getResultIntent());
		app.idle();
	}

	/** The server's tables the account jobs write. */
	private static final String[] TABLES = { "groups", "join_requests", "relations", "feedback", "reset_mails" };

	/**
	 * Notes the stand-in server's data (teams, staff, departments, managers, the account tables);
	 * the returned task puts it back, so later tests of this JVM find the seed's team unchanged.
	 */
	public static Runnable keepServerData() {
		teamstub.Server server = teamstub.Server.start();
		final java.util.List<teamstub.Store> stores = new java.util.ArrayList<teamstub.Store>(server.stores());
		final java.util.List<String[]> saved = new java.util.ArrayList<String[]>();
		for (teamstub.Store st : stores) {
			String[] row = new String[3 + TABLES.length];
			row[0] = new org.json.JSONArray(st.staff()).toString();
			row[1] = new org.json.JSONArray(st.departments()).toString();
			row[2] = new org.json.JSONArray(st.managers()).toString();
			for (int i = 0; i < TABLES.length; i++)
				row[3 + i] = st.table(TABLES[i]).toString();
			saved.add(row);
		}
		return () -> {
			try {
				server.stores().retainAll(stores);
				for (int k = 0; k < stores.size(); k++) {
					teamstub.Store st = stores.get(k);
					String[] row = saved.get(k);
					restore(st.staff(), row[0]);
					restore(st.departments(), row[1]);
					org.json.JSONArray m = new org.json.JSONArray(row[2]);
					st.managers().clear();
					for (int i = 0; i < m.length(); i++)
						st.managers().add(m.getInt(i));
					for (int i = 0; i < TABLES.length; i++) {
						org.json.JSONArray t = st.table(TABLES[i]), old = new org.json.JSONArray(row[3 + i]);
						while (t.length() > 0)
							t.remove(0);
						for (int j = 0; j < old.length(); j++)
							t.put(old.get(j));
					}
					st.touch();
				}
			} catch (org.json.JSONException e) {
				throw new AssertionError(e);
			}
		};
	}

	private static void restore(java.util.List<org.json.JSONObject> list, String json) throws org.json.JSONException {
		org.json.JSONArray a = new org.json.JSONArray(json);
		list.clear();
		for (int i = 0; i < a.length(); i++)
			list.add(a.getJSONObject(i));
	}

	/**
	 * The image loader as the Application sets it up at its start, where a relaunch within one test
	 * finds it without its loader.
	 */
	static void imageLoaderReady(App app) {
		try {
			com.quadalix.imageloader.ImageLoader loader = com.quadalix.imageloader.ImageLoader.getInstance();
			java.lang.reflect.Field f = loader.getClass().getDeclaredField("mLogic");
			f.setAccessible(true);
			if (f.get(loader) != null)
				return;
			org.talbenor.data.TeamApplication ta = (org.talbenor.data.TeamApplication) app.application;
			loader.init(new com.quadalix.imageloader.ImageLoaderConfiguration.Builder(ta)
					.threadPriority(Thread.NORM_PRIORITY - 1).UIPriority(Thread.NORM_PRIORITY - 2)
					.setHandler(ta.getHandler()).discCache(org.talbenor.logic.FileLogic.PIC_FILE).build());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
