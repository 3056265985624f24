/*
 * Drives the app under Robolectric as a user would, through App: start logs in, helpers find views
 * by shown text in the top screen or last dialog, tap them, and run app.idle or app.until so
 * queued work settles before the next step. Screen classes come by name through App.appClass and
 * app methods through call. Results of screens started for a result are handed over by hand unless
 * deliversResults finds App doing it, and photos feeds MediaStore queries from a static file list.
 */
package com.quadalix.cn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.oa.R;

import teamstub.App;

/**
 * Test support of the collaboration jobs: the steps a user takes from the main screen (a work
 * tile, a list row, a view by its text). App classes are named by string, so these tests compile
 * while parts of the app do not.
 */
public final class CollabJobs {

	private CollabJobs() {
	}

	/** The app from its start, logged in with the seed account: the main screen on top. */
	public static App start() {
		App app = App.launch();
		app.login();
		return app;
	}

	/** The logged-in user's id and team (TeamApplication.getUserInfo()). */
	public static int userId(App app) {
		// The Integer casts unbox, so a null id fails here with an exception.
		return (Integer) call(call(app.application, "getUserInfo"), "getUserId");
	}

	public static int teamId(App app) {
		return (Integer) call(call(app.application, "getUserInfo"), "getTeamId");
	}

	/**
	 * Takes the first public method with this name and argument count, without checking argument
	 * types; an invoke failure and a missing method both end the test as AssertionError.
	 */
	static Object call(Object target, String method, Object... args) {
		try {
			for (java.lang.reflect.Method m : target.getClass().getMethods())
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length)
					return m.invoke(target, args);
		} catch (Exception e) {
			throw new AssertionError(method + ": " + e, e);
		}
		throw new AssertionError("no method " + method);
	}

	/** Opens the Work tab and taps the tile named by the string resource; returns the screen. */
	public static <T> T openWorkItem(App app, int textRes, String screen) {
		app.click(R.id.main_work_layout);
		// The tile's label comes from the top screen's resources and is then found by its shown
		// text.
		String text = app.top().getString(textRes);
		clickText(app, text);
		return waitFor(app, screen);
	}

	/**
	 * Opens the Work tab's "more" screen (every module, shown or hidden on the tab) and taps the
	 * module named by the string resource; returns the screen.
	 */
	public static <T> T openMoreItem(App app, int textRes, String screen) {
		app.click(R.id.main_work_layout);
		app.click(R.id.more_text);
		// Waiting for the more screen first keeps the text search off the screen below it.
		waitFor(app, "com.quadalix.cn.work.more.ActivityWorkMore");
		clickText(app, app.top().getString(textRes));
		return waitFor(app, screen);
	}

	public static <T> T waitFor(App app, String screen) {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) App.appClass(screen);
		return app.waitFor(cls);
	}

	/** Taps the visible view showing text: its list row if it is in a list, else the view. */
	public static void clickText(App app, String text) {
		app.until("a view showing \"" + text + "\"", () -> find(app.top().getWindow().getDecorView(), text) != null);
		View v = find(app.top().getWindow().getDecorView(), text);
		View child = v;
		View parent = (View) v.getParent();
		// Climbs from the text view until a view has its own click listener or the parent is an
		// AdapterView, in which case child is the row.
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

	/** Long-presses the list row showing text. */
	public static void longClickText(App app, String text) {
		app.until("a view showing \"" + text + "\"", () -> find(app.top().getWindow().getDecorView(), text) != null);
		View child = find(app.top().getWindow().getDecorView(), text);
		View parent = (View) child.getParent();
		// The text must sit in an AdapterView; the loop stops with child as the row directly under
		// it.
		while (!(parent instanceof AdapterView)) {
			child = parent;
			parent = (View) parent.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) parent;
		int pos = list.getPositionForView(child);
		list.getOnItemLongClickListener().onItemLongClick(list, child, pos, list.getItemIdAtPosition(pos));
		app.idle();
	}

	/** Taps the view showing text in the dialog shown last (the view or the item holding it). */
	public static void dialogClickText(App app, String text) {
		View v = find(dialog().getWindow().getDecorView(), text);
		// Climbs to the nearest ancestor with a click listener; the text must be in the dialog
		// shown last.
		while (v != null && !v.hasOnClickListeners())
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		v.performClick();
		app.idle();
	}

	/** The shown view (TextView) whose text is text, or null. */
	public static View find(View root, String text) {
		// Hidden and gone views are skipped with all their children; the search is depth first, so
		// the first match in child order wins.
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

	/** Waits until the list of the top screen has at least n rows. */
	public static ListView list(App app, int listId, int n) {
		app.until("list with " + n + " rows", () -> {
			View v = app.top().findViewById(listId);
			// The list may appear or fill later, so both its presence and its row count are
			// checked on each poll.
			return v instanceof ListView && count((ListView) v) >= n;
		});
		return (ListView) app.top().findViewById(listId);
	}

	/** Rows of a list, without its header and footer views. */
	public static int count(ListView list) {
		ListAdapter a = list.getAdapter();
		// An adapter of 12 items with one header and one footer gives 10.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps row i (after the header views) of a list of the top screen. */
	public static void clickRow(App app, int listId, int i) {
		ListView list = list(app, listId, i + 1);
		int pos = i + list.getHeaderViewsCount();
		// Child views exist only for visible rows, so the row must be on screen.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		app.idle();
	}

	/**
	 * The screen on top (a picker the caller started for a result) answers with resultCode and
	 * data and closes; the caller gets the answer.
	 */
	public static void answer(App app, Activity caller, int resultCode, android.content.Intent data) {
		Activity picker = app.top();
		picker.setResult(resultCode, data);
		picker.finish();
		app.idle();
		// Without App delivering the result, it is handed to the caller through its Robolectric
		// shadow; the idle before lets the picker's finish be processed first.
		if (!deliversResults())
			org.robolectric.Shadows.shadowOf(caller).receiveResult(picker.getIntent(), resultCode, data);
		app.idle();
	}

	/**
	 * Cached for the whole test run; null until deliversResults first looks.
	 */
	private static Boolean delivers;

	/** Whether the test support (App) hands a closed screen's result to its caller by itself. */
	static boolean deliversResults() {
		if (delivers == null) {
			delivers = false;
			// A method named outsideRequests on App marks support that delivers results itself.
			for (java.lang.reflect.Method m : App.class.getMethods())
				delivers |= m.getName().equals("outsideRequests");
		}
		return delivers;
	}

	/**
	 * A screen the caller started for a result has finished: its result reaches the caller, as
	 * the phone hands it over (Robolectric does not; newer test support does it itself), as a copy
	 * made through a Parcel (the caller gets its own objects, not the finished screen's).
	 */
	public static void returned(App app, Activity caller, Activity finished) {
		if (deliversResults()) {
			// App hands over the result; only the closing is awaited.
			app.until("the screen closes", () -> !app.activities().contains(finished));
			app.idle();
			return;
		}
		org.robolectric.shadows.ShadowActivity f = org.robolectric.Shadows.shadowOf(finished);
		android.content.Intent data = f.getResultIntent();
		if (data != null) {
			// Writing and reading the Intent through a Parcel gives the caller fresh extras, and
			// the class loader lets its Parcelable extras be read back with the app's classes.
			android.os.Parcel p = android.os.Parcel.obtain();
			data.writeToParcel(p, 0);
			p.setDataPosition(0);
			data = android.content.Intent.CREATOR.createFromParcel(p);
			data.setExtrasClassLoader(caller.getClassLoader());
			p.recycle();
		}
		org.robolectric.Shadows.shadowOf(caller).receiveResult(finished.getIntent(), f.getResultCode(), data);
		app.idle();
	}

	/**
	 * Runs tap, which asks one of the phone's own apps (album, camera, file viewer) for something;
	 * returns that request and takes it off the started screens (it names no screen of this app).
	 */
	public static android.content.Intent outside(App app, Runnable tap) {
		tap.run();
		android.content.Intent request = org.robolectric.Shadows.shadowOf(app.application).getNextStartedActivity();
		// getNextStartedActivity also takes the request off Robolectric's queue; an explicit
		// component would mean a screen of this app.
		if (request == null || request.getComponent() != null)
			throw new AssertionError("no request to another app: " + request);
		return request;
	}

	/** The phone's app answers a request (from outside()) of the caller. */
	public static void answerOutside(App app, Activity caller, android.content.Intent request, int resultCode,
			android.content.Intent data) {
		org.robolectric.Shadows.shadowOf(caller).receiveResult(request, resultCode, data);
		app.idle();
	}

	/**
	 * The phone's picture store (the system's media provider) holds these picture files: it
	 * answers the app's MediaStore queries (path, size, type, date) with them.
	 */
	public static void photos(java.io.File... files) {
		// Files are set before the provider is registered so its first query sees them; a later
		// call replaces them for all queries.
		Photos.files = files;
		org.robolectric.Robolectric.setupContentProvider(Photos.class, android.provider.MediaStore.AUTHORITY);
	}

	/** Stand-in of the system's media provider for photos(). */
	public static class Photos extends android.content.ContentProvider {
		static java.io.File[] files = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			for (java.io.File f : files) {
				// The type comes from the extension alone: .png, else image/jpeg.
				String mime = f.getName().endsWith(".png") ? "image/png" : "image/jpeg";
				// Selection arguments are read as allowed types: with args ["image/png"] jpeg
				// files are left out; null args keeps every file.
				if (args != null && !java.util.Arrays.asList(args).contains(mime))
					continue;
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String col = projection[i];
					// Only the four known columns get values; date_modified is in seconds, the
					// others null.
					row[i] = col.equals("_data") ? f.getPath() : col.equals("_size") ? (Object) f.length()
							: col.equals("mime_type") ? mime : col.equals("date_modified") ? (Object) (f.lastModified() / 1000) : null;
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps item i of a grid or list of the top screen. */
	public static void clickItem(AdapterView<?> list, int i) {
		// i counts from the first adapter position, and the item must be visible to have a child
		// view.
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
	}

	/** The dialog shown last (e.g. an input dialog), whose views the next steps use. */
	public static android.app.Dialog dialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Types into and clicks views of the dialog shown last. */
	public static void dialogType(int viewId, String text) {
		((android.widget.EditText) dialog().findViewById(viewId)).setText(text);
	}

	public static void dialogClick(App app, int viewId) {
		dialog().findViewById(viewId).performClick();
		app.idle();
	}

	/** Waits until the top screen shows text. */
	public static void shows(App app, String text) {
		app.until("\"" + text + "\" shown", () -> find(app.top().getWindow().getDecorView(), text) != null);
	}

	/** The server record of a table with this id (first int member) or this text (title). */
	public static org.json.JSONObject find(org.json.JSONArray table, Object key) {
		for (int i = 0; i < table.length(); i++) {
			org.json.JSONObject o = table.optJSONObject(i);
			// Matches the record's JSON text, not a field: for {"id":12,"title":"A"} key 12 hits
			// ":12," and key A hits "\"A\"", so a key name equal to the text also matches, while
			// an int that is the last member is followed by } and not found.
			if (o != null && (o.toString().contains(":" + key + ",") || o.toString().contains("\"" + key + "\"")))
				return o;
		}
		return null;
	}

	/**
	 * Waits until the top screen's WebView got its page address and tells it the page has
	 * finished loading (Robolectric's WebView loads nothing); returns the address.
	 */
	public static String pageLoaded(App app, int webViewId) {
		android.webkit.WebView web = (android.webkit.WebView) app.top().findViewById(webViewId);
		// The page counts as loaded once loadUrl has recorded an address.
		app.until("a page is loaded", () -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null);
		String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
		// onPageFinished is called by hand so the screen's page-finished code runs.
		org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
		app.idle();
		return url;
	}

	/** Presses the back key on the top screen. */
	public static void back(App app) {
		Activity a = app.top();
		a.onBackPressed();
		app.idle();
	}
}
