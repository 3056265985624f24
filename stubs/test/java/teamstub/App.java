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
 *   Server.start().push(userId, text, type, id);     // a push message (push port 56800)
 *
 * Seed accounts: anna@harbour.example / anna-pass (user 1001, admin of team 10001 "Harbour
 * Trading"); ben@harbour.example / ben-pass (1002 in 10001 and 2001 in 10002: two teams);
 * cara@ (1003), dan@ (1004) with <name>-pass. Activities a screen starts (from any context) are
 * created by Robolectric and stacked; finished ones are destroyed and the one below resumes. The
 * app does its network on threads and posts to the main looper, so every wait idles the main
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

public final class App {
	/** The seed's first account (first team, system admin). */
	public static final String ACCOUNT = "anna@harbour.example", PASSWORD = "anna-pass";
	/** Longest wait for one step, in ms. */
	public static final long TIMEOUT = 20000;

	public final Server server;
	/** The app's Application (org.talbenor.data.TeamApplication). */
	public final Application application;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Boolean> resumed = new ArrayList<Boolean>();
	private ServiceController<? extends Service> push;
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

	/** Calls a public no-argument method of the app by name. */
	public static Object call(Object target, String method) {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (Exception e) {
			throw new AssertionError(method + ": " + e, e);
		}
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
		app.bindPush();
		app.clock = System.currentTimeMillis();
		app.start(appClass("com.quadalix.Welcome").asSubclass(Activity.class), intent);
		app.idle();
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

	private <T extends Activity> void start(Class<T> cls, Intent intent) {
		intent.setClass(application, cls);
		pauseTop();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, Math.min(now - clock, 1000))));
		clock = now;
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(application).getNextStartedActivity()) != null) {
				try {
					start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing() || c.get().isDestroyed()) {
					if (!c.get().isDestroyed())
						(resumed.get(i) ? c.pause().stop() : c).destroy();
					stack.remove(i);
					resumed.remove(i);
					changed = true;
				}
			}
			int t = stack.size() - 1;
			if (t >= 0 && !background && !resumed.get(t)) {
				stack.get(t).restart().resume();
				resumed.set(t, true);
				changed = true;
			}
			if (!changed)
				return;
		}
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

	/** Clicks a view of the top activity. */
	public void click(int viewId) {
		View v = top().findViewById(viewId);
		if (v == null)
			throw new AssertionError("no view " + top().getResources().getResourceEntryName(viewId) + " on "
					+ top().getClass().getSimpleName());
		v.performClick();
		idle();
	}

	/** Types into an EditText of the top activity. */
	public void type(int viewId, String text) {
		((EditText) top().findViewById(viewId)).setText(text);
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
		if (push != null)
			push.destroy();
		shadowOf(Looper.getMainLooper()).idle();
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
