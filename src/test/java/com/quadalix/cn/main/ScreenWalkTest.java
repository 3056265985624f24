/*
 * Walks the app with synthetic touches from launch through the guide, the login screen and the
 * main tabs to screens reached from the team, work and settings tabs, checking that every
 * clickable view on each screen can be hit by a finger. touch climbs to the nearest ancestor with
 * a click listener, fails if fault finds a problem, then sends a down and an up event at the
 * view's centre. check walks the view tree with collect and gathers every fault before failing
 * once. fault checks visibility, size and bounds, and uses taker to test that a hit at the centre
 * lands on the view or inside it; views in scrolling containers skip the bounds and hit checks.
 */
package com.quadalix.cn.main;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import teamstub.App;

/**
 * A phone of 360 x 740 dp, walked by touch from the app's start: the guide, the login screen,
 * the main screen's four tabs and the screens the Team, Work and Settings tabs open. On each screen
 * every control (a view that takes clicks) has a size, lies on the screen and gets a touch at
 * its centre; each step touches the control at its place on the screen, as a finger does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class ScreenWalkTest {
	private App app;

	@After
	public void stop() {
		if (app != null)
			app.stop();
	}

	@Test
	public void everyControlWithinThreeTouchesOfTheStartIsShownAndTakesATouch() {
		app = App.launch();
		app.until("the guide", () -> app.top().getClass().getSimpleName().equals("WelcomeActivity"));
		ViewPager guide = (ViewPager) app.top().findViewById(R.id.showwelom_page);
		// Jumps to the last guide page without animation, which is where the start button is.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		app.idle();
		touch(app.top().findViewById(R.id.btn_img));
		Activity login = app.waitFor("com.quadalix.cn.login.LoginActivity");
		check(login);
		app.type(R.id.login_account_edit, App.ACCOUNT);
		app.type(R.id.login_password_edit, App.PASSWORD);
		touch(login.findViewById(R.id.login_text));
		Activity main = app.waitFor("com.quadalix.cn.main.MainFragmentActivity");
		// Lets the main screen finish its layout before the tabs are touched.
		app.settle();
		// Each tab is checked right after its touch, so check sees the page the pager is showing.
		for (int tab : new int[] { R.id.main_team_layout, R.id.main_news_layout, R.id.main_set_layout, R.id.main_work_layout }) {
			touch(main.findViewById(tab));
			check(main);
		}
		touch(main.findViewById(R.id.main_team_layout));
		for (int row : new int[] { R.id.group_chat_layout, R.id.team_manager_layout }) {
			// The rows are looked up from the window's root and must be the shown ones, because
			// the pager also holds views of other tabs.
			touch(App.visible(main.getWindow().getDecorView(), row));
			check(app.top());
			// Returns to the main screen so the next row starts from the same tab.
			app.backToMain();
		}
		touch(main.findViewById(R.id.main_work_layout));
		for (int tile : new int[] { R.string.crm_customer, R.string.work_daily_text, R.string.work_apply_text }) {
			touch(app.find(main.getString(tile)));
			check(app.top());
			app.backToMain();
		}
		touch(main.findViewById(R.id.main_set_layout));
		touch(app.find(main.getString(R.string.about_text)));
		check(app.waitFor("com.quadalix.cn.set.AboutActivity"));
	}

	/** A finger's tap at the centre of the view (or of its clickable parent) on the screen. */
	private void touch(View v) {
		// A label or image inside a clickable row hands the touch up, so a TextView in a layout
		// with a listener becomes that layout. If no ancestor has a listener, the search stops at
		// the topmost View.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		Activity screen = app.top();
		int[] at = centre(v);
		// Checked before touching, so a view that cannot be hit is reported with its reason
		// instead of a later wait running out.
		String fault = fault(screen.getWindow().getDecorView(), v);
		if (fault != null)
			fail(name(v) + " on " + screen.getClass().getSimpleName() + ": " + fault);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, not a long press.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		app.settle();
	}

	/** Fails on a control of the screen's current page that is 0 px, off the screen or covered. */
	private void check(Activity screen) {
		View root = screen.getWindow().getDecorView();
		StringBuilder faults = new StringBuilder();
		collect(root, root, faults);
		if (faults.length() > 0)
			fail(screen.getClass().getSimpleName() + ":" + faults);
	}

	private void collect(View root, View v, StringBuilder faults) {
		// Hidden views and empty adapter views are skipped together with their children; && binds
		// tighter than ||, so the count test applies only to adapter views.
		if (v.getVisibility() != View.VISIBLE || v instanceof AdapterView && ((AdapterView<?>) v).getCount() == 0)
			return;
		if (v.hasOnClickListeners()) {
			String fault = fault(root, v);
			if (fault != null)
				faults.append("\n  ").append(name(v)).append(": ").append(fault);
		}
		// A ViewPager keeps off-screen pages as children. Only the page whose left edge equals the
		// pager's scrollX is on screen; with 360 px pages and scrollX 720, that is the child at
		// left 720.
		if (v instanceof ViewPager) {
			// only the page on the screen
			ViewPager pager = (ViewPager) v;
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getLeft() == pager.getScrollX())
					collect(root, pager.getChildAt(i), faults);
		} else if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(root, ((ViewGroup) v).getChildAt(i), faults);
	}

	/** Why a finger can't tap the view, or null. */
	private static String fault(View root, View v) {
		if (!v.isShown())
			return "not shown";
		if (v.getWidth() == 0 || v.getHeight() == 0)
			return "0 px (" + v.getWidth() + "x" + v.getHeight() + ")";
		// Inside a scroll view or an adapter view a control may lie off screen until it is
		// scrolled to, so the bounds and hit checks are skipped.
		if (scrolls(v))
			return null;
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Bounds are measured against the decor view, so a view reaching one pixel past the right
		// edge fails.
		if (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight())
			return "off the screen at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight();
		int[] c = centre(v);
		View hit = taker(root, c[0], c[1]);
		// Passes when the view that took the hit is v or lies inside v, found by walking up from
		// the hit.
		for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			if (p == v)
				return null;
		return "a touch at its centre goes to " + (hit == null ? "nothing" : name(hit));
	}

	/** The view that takes a touch at x,y, as the framework hands it down (topmost child first). */
	private static View taker(View v, int x, int y) {
		// Views that are invisible or gone take no touch.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight())
			return null;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View t = taker(((ViewGroup) v).getChildAt(i), x, y);
				if (t != null)
					return t;
			}
		// A group whose children all miss may take the touch itself; a view that is neither
		// clickable nor long-clickable yields null, so the search moves on to the siblings below
		// it.
		return v.isClickable() || v.isLongClickable() ? v : null;
	}

	private static boolean scrolls(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView)
				return true;
		return false;
	}

	private static int[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Integer division: a view 101 px wide at x 10 has its centre at 60.
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	private static String name(View v) {
		// Views without a positive id are shown by their class name only.
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
		return v.getClass().getSimpleName() + (id == null ? "" : " #" + id);
	}
}
