/* Test support (test code): runs the app as a phone would, against the stand-in server.
 *
 *   @After public void stop() { if (app != null) app.stop(); }   // always: ends the run
 * Each test starts with the server's data as in stubs/seed.json (set data up before launch).
 *   App app = App.launch();            // server up, the manifest's Application, then Welcome
 *   MainFragmentActivity main = app.login();   // guide, login screen, seed account, main screen
 *   app.click(R.id.some_button);       // a view of the top activity (app.type(id, text) for fields)
 *   SomeActivity s = app.waitFor(SomeActivity.class);  // follows the activities screens start
 *   app.until("the list is filled", () -> list.getCount() > 0);   // waits, idling the looper
 *   Store team = Server.start().store();   // the server's data (first team of stubs/seed.json)
 *   app.background(); app.foreground();    // Home and back
 *   app.close(); App.launch();         // leave the app and start it again (same process)
 *   App.loginElsewhere(teamId, account, password);   // the account logs in on another phone
 *   App app = App.start();             // launch() and login() in one (App.toLogin(): to the login screen)
 *   app.clickText("Sales");            // the view showing a text: nearest clickable view or list row
 *                                      // (clickPopupText, clickDialogText, clickRow, shows, waitText)
 *   app.waitClosed(picker);            // a screen closed; its opener got its result
 *   Intent camera = app.outside(); app.answer(screen, camera, RESULT_OK, data);   // another app
 *   app.stop(); App.launch();          // the process ended: a new one (Application created again)
 *   Server.start().push(userId, text, type, id);     // a push message (push port 56800)
 *
 * Seed accounts: anna@harbour.example / annapass (user 1001, admin of team 10001 "Harbour
 * Trading"); ben@harbour.example / benpass (1002 in 10001 and 2001 in 10002: two teams);
 * cara@ (1003), dan@ (1004) with <name>pass. Activities a screen starts (from any context) are
 * created by Robolectric and stacked; finished ones are destroyed and the one below resumes, and
 * gets the result of a screen it started for a result (a copy made as the screen closes). Started
 * intents that name no screen of this app (camera, album, call, viewer, installer) are recorded
 * (outside()) as a phone hands them to its other apps. The app does its network on threads and posts to the main looper, so every wait idles the main
 * looper (its clock moving with real time) in a loop bounded by TIMEOUT. App classes are named
 * by string (appClass) so this file compiles whatever part of the app is built.
 */
package teamstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quadalix.oa.R;
import com.quadalix.oa.push.INotificationService;
import com.quadalix.oa.push.PushServiceConnection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Drives the app through Robolectric the way a phone would, keeping its own stack of activity
 * controllers, with a parallel list of resumed flags, in place of the system's task. idle() is the
 * loop everything else goes through. It runs the main looper, opens activities that the app
 * started, tears down finished ones and resumes the new top. When a screen closes, its result is
 * queued for whichever screen started it for a result (see callers and results). That result is
 * handed over only when its opener is back on top. Clicks, typing and waits all end in idle(), and
 * stop() clears static state so that the next launch acts as a new process.
 */
public final class App {
	/** The seed's first account (first team, system admin). */
	public static final String ACCOUNT = "anna@harbour.example", PASSWORD = "annapass";
	/** Longest wait for one step, in ms. */
	public static final long TIMEOUT = 20000;

	public final Server server;
	/** The app's Application (org.talbenor.data.TeamApplication). */
	public final Application application;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Boolean> resumed = new ArrayList<Boolean>();
	private ServiceController<? extends Service> push;
	/** For each started screen: the screen that started it for a result and its request. */
	private final java.util.Map<Activity, Object[]> callers = new java.util.IdentityHashMap<Activity, Object[]>();
	/** Results waiting for their screen to come back on top: {request intent, code, data copy}. */
	private final java.util.Map<Activity, List<Object[]>> results = new java.util.IdentityHashMap<Activity, List<Object[]>>();
	private final List<Intent> outside = new ArrayList<Intent>();
	/** The Application whose run stop() ended: launching it again is a new process. */
	private static Application ended;
	private long clock = System.currentTimeMillis();
	private boolean background;

	private App() {
		server = Server.start();
		application = RuntimeEnvironment.getApplication();
	}

	/** The app's class of this name (looked up by name while parts of the app do not compile). */
	public static Class<?> appClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("app class missing: " + name, e);
		}
	}

	/** Calls a method of an app object (also a non-public one) by name and argument count. */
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

	/** The app's own push service connection (TeamApplication.getConnection()). */
	private PushServiceConnection connection() {
		return (PushServiceConnection) call(application, "getConnection");
	}

	/** Starts the server and the app from its launcher activity (Welcome), as a phone does. */
	public static App launch() {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** As launch(), with the given intent for Welcome (e.g. a notification's). */
	public static App launch(Intent intent) {
		App app = new App();
		if (ended == app.application) {
			// A new process of the app: its Application starts again (stop() cleared the singletons).
			ended = null;
			// Unlike a new process on a phone, this reruns onCreate on the same Application
			// object, so its instance fields still hold what the last run left in them.
			app.application.onCreate();
		}
		app.bindPush();
		app.clock = System.currentTimeMillis();
		return begun(app, () -> {
			app.open(appClass("com.quadalix.Welcome").asSubclass(Activity.class), intent);
			app.idle();
		});
	}

	/**
	 * Runs the steps that bring a new app to where the test wants it. When they fail, the test
	 * never gets the app to stop, so its run ends here and the next test starts anew.
	 */
	private static App begun(App app, Runnable steps) {
		try {
			steps.run();
		} catch (RuntimeException | Error e) {
			app.stop();
			throw e;
		}
		return app;
	}

	/**
	 * The Application bound PushService while Robolectric created it; Robolectric only binds real
	 * services with -Drobolectric.bindRealServices=true. Without it, the phone's part is done
	 * here: create the service and hand its binder to the app's connection.
	 */
	private void bindPush() {
		shadowOf(Looper.getMainLooper()).idle();
		PushServiceConnection connection = connection();
		if (connection == null || connection.getNotificationService() != null)
			return;
		Class<? extends Service> cls = appClass("com.quadalix.oa.push.PushService").asSubclass(Service.class);
		Intent intent = new Intent(application, cls).putExtra("Type", 1);
		push = Robolectric.buildService(cls, intent).create();
		IBinder binder = push.get().onBind(intent);
		connection.onServiceConnected(new ComponentName(application, cls), binder);
	}

	/** The app from its start, logged in with the seed account (a system admin): main screen on top. */
	public static App start() {
		return start(ACCOUNT, PASSWORD);
	}

	/** The app from its start, logged in with this account. */
	public static App start(String account, String password) {
		App app = toLogin();
		return begun(app, () -> app.login(account, password));
	}

	/**
	 * The app from its start, on the login screen (past the first-run guide; an account an
	 * earlier run of this test left logged in signs out first).
	 */
	public static App toLogin() {
		App app = launch();
		Class<?> login = appClass("com.quadalix.cn.login.LoginActivity");
		Class<?> guide = appClass("com.quadalix.WelcomeActivity");
		Class<?> main = appClass("com.quadalix.cn.main.MainFragmentActivity");
		return begun(app, () -> {
			app.until("the login screen", () -> login.isInstance(app.top()) || guide.isInstance(app.top()) || main.isInstance(app.top()));
			if (main.isInstance(app.top())) {
				app.click(R.id.main_set_layout);
				app.click(R.id.sign_out_text);
				app.clickDialogText(app.top().getString(R.string.ok_text));
			}
			app.passGuide();
			app.waitFor(login);
		});
	}

	private <T extends Activity> void open(Class<T> cls, Intent intent) {
		Activity caller = stack.isEmpty() ? null : top();
		intent.setClass(application, cls);
		pauseTop();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		int code = requestCode(intent);
		if (caller != null && code >= 0)
			callers.put(top(), new Object[] { caller, intent });
		resumed.add(true);
		if (background)
			pauseTop();
	}

	private void pauseTop() {
		int i = stack.size() - 1;
		if (i >= 0 && resumed.get(i)) {
			stack.get(i).pause().stop();
			resumed.set(i, false);
		}
	}

	/** The activity on top. */
	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs what is posted to the main looper, starts started activities, drops finished ones. */
	@SuppressWarnings("unchecked")
	public void idle() {
		// The looper's clock moves with real time, so the app's delayed posts come due.
		long now = System.currentTimeMillis();
		// Elapsed time is capped at one second per call. After a five-second gap between idles,
		// the looper moves only 1000 ms, so a delayed post due later than that is not run yet, as
		// it would be on a phone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(now - clock, 1000))));
		clock = now;
		// At most 50 rounds per call. A phone has no such bound, so a longer chain of screens
		// opening or closing one another carries over to the next idle.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(application).getNextStartedActivity()) != null) {
				Class<?> cls = null;
				try {
					if (next.getComponent() != null && next.getComponent().getPackageName().equals(application.getPackageName()))
						cls = Class.forName(next.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				if (cls == null || !Activity.class.isAssignableFrom(cls)) {
					// Another app's screen (camera, album, dialler, viewer, installer): the phone's part.
					outside.add(next);
					continue;
				}
				open((Class<? extends Activity>) cls, next);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing() || c.get().isDestroyed()) {
					returned(c.get());
					if (!c.get().isDestroyed())
						(resumed.get(i) ? c.pause().stop() : c).destroy();
					stack.remove(i);
					resumed.remove(i);
					changed = true;
				}
			}
			int t = stack.size() - 1;
			if (t >= 0 && !background && !resumed.get(t)) {
				stack.get(t).restart();
				List<Object[]> r = results.remove(stack.get(t).get());
				if (r != null)
					for (Object[] one : r)
						shadowOf(stack.get(t).get()).receiveResult((Intent) one[0], (Integer) one[1], (Intent) one[2]);
				stack.get(t).resume();
				resumed.set(t, true);
				changed = true;
			}
			if (!changed)
				return;
		}
	}

	/** The request code a screen was started with (-1: not for a result). */
	private static int requestCode(Intent intent) {
		try {
			Object si = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
			java.lang.reflect.Method m = si.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
			m.setAccessible(true);
			Object tr = m.invoke(si, intent);
			java.lang.reflect.Field f = tr.getClass().getDeclaredField("requestCode");
			f.setAccessible(true);
			return f.getInt(tr);
		} catch (ReflectiveOperationException | RuntimeException e) {
			// When the reflection fails, the screen counts as not started for a result. open()
			// then records no caller, and its result is never delivered, unlike on a phone.
			return -1;
		}
	}

	/**
	 * A screen closes: the result it set goes to the screen that started it for a result, as a
	 * copy made now (through a Parcel, as the phone passes it), handed over when that screen is
	 * back on top.
	 */
	private void returned(Activity finished) {
		Object[] c = callers.remove(finished);
		if (c == null || ((Activity) c[0]).isFinishing() || ((Activity) c[0]).isDestroyed())
			return;
		org.robolectric.shadows.ShadowActivity f = shadowOf(finished);
		Intent data = f.getResultIntent();
		if (data != null) {
			android.os.Parcel p = android.os.Parcel.obtain();
			data.writeToParcel(p, 0);
			p.setDataPosition(0);
			data = Intent.CREATOR.createFromParcel(p);
			data.setExtrasClassLoader(finished.getClassLoader());
			p.recycle();
		}
		results.computeIfAbsent((Activity) c[0], k -> new ArrayList<Object[]>()).add(new Object[] { c[1], f.getResultCode(), data });
	}

	/** The requests to other apps (intents naming no screen of this app) started so far, oldest first. */
	public List<Intent> outsideRequests() {
		return outside;
	}

	/** Waits for a request to another app (camera, album, dialler, viewer, installer) and returns the last. */
	public Intent outside() {
		until("a request to another app", () -> !outside.isEmpty());
		return outside.get(outside.size() - 1);
	}

	/**
	 * Another app answers the request (from outside()) the screen made for a result; the screen
	 * gets the answer when it is back on top, as from a screen of this app.
	 */
	public void answer(Activity caller, Intent request, int resultCode, Intent data) {
		results.computeIfAbsent(caller, k -> new ArrayList<Object[]>()).add(new Object[] { request, resultCode, data });
		// Pausing the caller makes the next idle() take the restart path, which hands over the
		// queued answer and resumes it, as a phone does when another app's screen closes.
		if (!stack.isEmpty() && top() == caller && resumed.get(stack.size() - 1)) {
			pauseTop();
		}
		idle();
	}

	/** Waits until the top activity is a cls, and returns it. */
	public <T> T waitFor(final Class<T> cls) {
		until("screen " + cls.getSimpleName(), () -> !stack.isEmpty() && cls.isInstance(top()));
		return cls.cast(top());
	}

	/** Waits until cond holds, idling the main looper; fails naming what did not happen. */
	public void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; on top: "
						+ (stack.isEmpty() ? "nothing" : top().getClass().getSimpleName()));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The shown view (a TextView) under root whose text is text, or null. */
	public static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))
			return root;
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** The shown view of the top screen whose text is text, or null. */
	public View find(String text) {
		return find(top().getWindow().getDecorView(), text);
	}

	/** Whether the top screen shows text. */
	public boolean shows(String text) {
		return find(text) != null;
	}

	/** Waits until the top screen shows text. */
	public void waitText(String text) {
		until("\"" + text + "\" shown", () -> shows(text));
	}

	/** Taps the view showing text on the top screen (see tap). */
	public void clickText(String text) {
		waitText(text);
		tap(find(text));
	}

	/**
	 * Taps a view as a finger does: the nearest view (itself or a parent below any list) that
	 * listens for clicks, else its row if it sits in a list, else the view itself.
	 */
	public void tap(View v) {
		for (View c = v; c != null && !(c instanceof AdapterView); c = c.getParent() instanceof View ? (View) c.getParent() : null)
			if (c.hasOnClickListeners()) {
				// performClick calls only the click listener. No touch events are dispatched, so
				// an OnTouchListener or onTouchEvent on the way never sees this tap, unlike a
				// finger.
				c.performClick();
				idle();
				return;
			}
		View child = v;
		View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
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
		idle();
	}

	/** A finger's touch (down, up) on a view that reads touches itself, such as a slip switch. */
	public void touch(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		// Both events land at (1, 1), the view's top-left corner, whatever its size.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Taps the view showing text in the popup window shown last (a menu). */
	public void clickPopupText(String text) {
		until("a popup row \"" + text + "\"", () -> {
			android.widget.PopupWindow w = shadowOf(application).getLatestPopupWindow();
			return w != null && w.isShowing() && find(w.getContentView(), text) != null;
		});
		tap(find(shadowOf(application).getLatestPopupWindow().getContentView(), text));
	}

	/** Taps the view showing text in the dialog shown last (a button or a list entry). */
	public void clickDialogText(String text) {
		until("a dialog entry \"" + text + "\"", () -> {
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
		tap(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	/** Taps the right-hand (OK) button of the prompt dialog shown last. */
	public void confirm() {
		until("a prompt", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		idle();
	}

	/** The list row (a direct child of a list) of the top screen that shows text. */
	public View rowOf(String text) {
		View v = find(text);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	/** Clicks the view of this id in the list row of the top screen that shows text. */
	public void clickInRow(String text, int id) {
		waitText(text);
		rowOf(text).findViewById(id).performClick();
		idle();
	}

	/** The shown view of this id under root (where several views have the id), or null. */
	public static View visible(View root, int id) {
		if (root.getId() == id && root.isShown())
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View f = visible(((android.view.ViewGroup) root).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps adapter position pos of a list of the top screen (waiting for it, laid out first). */
	public void clickRow(int listId, int pos) {
		android.widget.ListView list = (android.widget.ListView) top().findViewById(listId);
		until("row " + pos, () -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
		// The list is laid out at a fixed 720 by 4000 px whatever the screen's size, so the number
		// of rows that get child views here may differ from a phone.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		clickItem(listId, pos);
	}

	/** Taps position pos of a grid or list of the top screen (its item click, as a finger on that cell). */
	public void clickItem(int viewId, int pos) {
		AdapterView<?> v = (AdapterView<?>) top().findViewById(viewId);
		// Only the item click is performed. The cell is not pressed or selected, and a pos that
		// has no laid-out child passes null as the view.
		v.performItemClick(v.getChildAt(pos - v.getFirstVisiblePosition()), pos, v.getItemIdAtPosition(pos));
		idle();
	}

	/** Rows of a list, without its header and footer views. */
	public static int count(android.widget.ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Presses the back key on the top screen. */
	public void back() {
		// Calls onBackPressed directly, so dispatchKeyEvent or onKeyDown overrides that handle the
		// back key are skipped, unlike a key press on a phone.
		top().onBackPressed();
		idle();
	}

	/** Goes back (each screen finishing) to the main screen. */
	public void backToMain() {
		Class<?> main = appClass("com.quadalix.cn.main.MainFragmentActivity");
		while (!main.isInstance(top())) {
			top().finish();
			idle();
		}
	}

	/** Opens the Work tab and taps the tile named by the string resource; returns the screen. */
	public <T> T openWorkItem(int textRes, Class<T> screen) {
		click(R.id.main_work_layout);
		clickText(top().getString(textRes));
		return waitFor(screen);
	}

	/** Opens the Work tab and taps the tile named by the string resource; returns the screen (a class name). */
	public Activity openWorkItem(int textRes, String screen) {
		click(R.id.main_work_layout);
		clickText(top().getString(textRes));
		return waitFor(screen);
	}

	/** Waits for the screen of this class name on top. */
	public Activity waitFor(String screen) {
		return (Activity) waitFor(appClass(screen));
	}

	/**
	 * Waits until the screen has closed (its result, if its opener asked for one, has gone to
	 * the opener once that is back on top).
	 */
	public void waitClosed(Activity screen) {
		until(screen.getClass().getSimpleName() + " closed", () -> !activities().contains(screen));
	}

	/** Lets the replies still on their way arrive (one second). */
	public void settle() {
		long end = System.currentTimeMillis() + 1000;
		until("a second", () -> System.currentTimeMillis() > end);
	}

	/** The text of the last toast, "" if none. */
	public static String toast() {
		String t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	/** Waits until the last toast is the string resId. */
	public void toastIs(int resId) {
		String want = application.getString(resId);
		until("toast \"" + want + "\" (last: \"" + toast() + "\")", () -> want.equals(toast()));
	}

	/** The logged-in user's id (TeamApplication.getUserInfo().getUserId()). */
	public int userId() {
		return (Integer) call(call(application, "getUserInfo"), "getUserId");
	}

	/** Clicks a view of the top activity. */
	public void click(int viewId) {
		View v = top().findViewById(viewId);
		if (v == null)
			throw new AssertionError("no view " + top().getResources().getResourceEntryName(viewId) + " on "
					+ top().getClass().getSimpleName());
		v.performClick();
		idle();
	}

	/** Types into an EditText of the top activity as a user does: the field has the focus while its text changes. */
	public void type(int viewId, String text) {
		EditText edit = (EditText) top().findViewById(viewId);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		// The whole text is set in one change, so a TextWatcher sees a single edit where a
		// keyboard gives one per character, and no IME is involved.
		edit.setText(text);
		idle();
	}

	/** Logs in with the seed account from the login screen and returns the main screen. */
	public <T extends Activity> T login() {
		return login(ACCOUNT, PASSWORD);
	}

	/**
	 * Logs in on the login screen (waiting for it) and returns the main screen
	 * (MainFragmentActivity).
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T login(String account, String password) {
		final Class<?> login = appClass("com.quadalix.cn.login.LoginActivity");
		final Class<?> guide = appClass("com.quadalix.WelcomeActivity");
		until("the login screen", () -> !stack.isEmpty() && (login.isInstance(top()) || guide.isInstance(top())));
		passGuide();
		waitFor(login);
		type(R.id.login_account_edit, account);
		type(R.id.login_password_edit, password);
		click(R.id.login_text);
		return (T) waitFor(appClass("com.quadalix.cn.main.MainFragmentActivity"));
	}

	/** On the first-run guide (WelcomeActivity): swipes to its last page and presses its button. */
	public void passGuide() {
		if (!appClass("com.quadalix.WelcomeActivity").isInstance(top()))
			return;
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) top().findViewById(R.id.showwelom_page);
		// The page is set without a swipe, so touch-based page listeners on the pager do not see a
		// drag.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle();
		click(R.id.btn_img);
	}

	/** The user leaves the app (Home): the top activity pauses and stops. */
	public void background() {
		background = true;
		pauseTop();
		idle();
	}

	/** The user comes back to the app. */
	public void foreground() {
		background = false;
		idle();
	}

	/** Ends this test's run of the app (close(), then as if its process ended). For @After. */
	public void stop() {
		close();
		resetSingletons();
		ended = application;
		noPosition();
	}

	/** The phone's position, as the location device (the AMap stand-in) reads it. */
	public static void position(double latitude, double longitude, String address) {
		System.setProperty("amap.location.latitude", String.valueOf(latitude));
		System.setProperty("amap.location.longitude", String.valueOf(longitude));
		System.setProperty("amap.location.address", address);
	}

	/** The location device finds no position. */
	public static void noPosition() {
		System.clearProperty("amap.location.latitude");
		System.clearProperty("amap.location.longitude");
		System.clearProperty("amap.location.address");
	}

	/**
	 * The user leaves the app for good while its process lives on: the app's own network
	 * shutdown, its activities destroyed, the push service stopped. App.launch() starts it again.
	 */
	public void close() {
		try {
			Object tcp = call(application, "getTcpManager");
			if (tcp != null)
				call(tcp, "onDestroyTcp");
			INotificationService service = connection() == null ? null : connection().getNotificationService();
			if (service != null)
				service.stopLogin();
		} catch (Exception e) {
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				ActivityController<? extends Activity> c = stack.get(i);
				if (!c.get().isDestroyed())
					(resumed.get(i) ? c.pause().stop() : c).destroy();
			} catch (RuntimeException e) {
			}
		}
		stack.clear();
		resumed.clear();
		callers.clear();
		results.clear();
		if (push != null)
			push.destroy();
		// Robolectric still hands a broadcast queued before the screens went to the receivers they
		// unregistered; a phone drops it, so what such a delivery throws ends here.
		for (int tries = 0; tries < 10; tries++) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
				break;
			} catch (RuntimeException e) {
			}
		}
		// The app closes its sockets on a thread; wait for the server to see them go.
		long end = System.currentTimeMillis() + 5000;
		while (server.connections() > 0 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private static List<java.lang.reflect.Field> singletons;

	/**
	 * A phone ends the app's process; in one test JVM the app's static singletons would carry
	 * this run's database, preferences and data into the next test. They are lazily created
	 * (getInstance/getIntence), so clearing them lets the next run create its own.
	 */
	private static void resetSingletons() {
		if (singletons == null) {
			singletons = new ArrayList<java.lang.reflect.Field>();
			try {
				java.net.URL u = App.class.getClassLoader().getResource("org/talbenor/data/TeamApplication.class");
				java.nio.file.Path root = java.nio.file.Paths.get(u.toURI()).getParent().getParent().getParent().getParent();
				List<java.nio.file.Path> files = new ArrayList<java.nio.file.Path>();
				for (String pkg : new String[] { "org/talbenor", "com/quadalix", "com/welsalor" })
					if (java.nio.file.Files.isDirectory(root.resolve(pkg)))
						try (java.util.stream.Stream<java.nio.file.Path> w = java.nio.file.Files.walk(root.resolve(pkg))) {
							w.filter(f -> f.toString().endsWith(".class")).forEach(files::add);
						}
				for (java.nio.file.Path f : files) {
					String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
					if (name.startsWith("com.quadalix.oa.R"))
						continue;
					try {
						Class<?> c = Class.forName(name, false, App.class.getClassLoader());
						for (java.lang.reflect.Field fd : c.getDeclaredFields()) {
							int m = fd.getModifiers();
							Class<?> t = fd.getType();
							// Only static, non-final fields are cleared, and only those typed as
							// their own class, a Context, a database, an open helper or
							// preferences. Other static state, including static final fields and
							// other static collections, survives between runs, which a new process
							// on a phone would not keep.
							if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)
									&& (t == c || android.content.Context.class.isAssignableFrom(t)
											|| android.database.sqlite.SQLiteDatabase.class.isAssignableFrom(t)
											|| android.database.sqlite.SQLiteOpenHelper.class.isAssignableFrom(t)
											|| android.content.SharedPreferences.class.isAssignableFrom(t))) {
								fd.setAccessible(true);
								singletons.add(fd);
							}
						}
					} catch (Throwable e) {
					}
				}
			} catch (Exception e) {
				Server.log("cannot list the app's classes: " + e);
			}
		}
		for (java.lang.reflect.Field f : singletons) {
			try {
				f.set(null, null);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Another phone (device "other-phone") logs in with this account on the logic server; returns
	 * its open connection, for the test to close.
	 */
	public static java.net.Socket loginElsewhere(int teamId, String account, String password) throws Exception {
		java.net.Socket s = new java.net.Socket(Server.LOGIC_HOST, Server.PORT);
		org.json.JSONObject login = new org.json.JSONObject().put("team_id", teamId)
				.put("login_user_name", Store.enc(account)).put("mac_str", "other-phone");
		s.getOutputStream().write(Packets.request(100, password, login.toString()));
		Packets.read(s.getInputStream());
		return s;
	}

	/** The activities started and not finished, bottom first. */
	public List<Activity> activities() {
		List<Activity> out = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> c : stack)
			out.add(c.get());
		return out;
	}
}
