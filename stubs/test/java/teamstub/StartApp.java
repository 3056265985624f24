/* The start runner (test code; README "Start"): launches the app as a phone would against the
 * stand-in server (Welcome, the login screen, log in with the seed account, the main screen),
 * saves a PNG of each screen it reaches under <build dir>/screens/ and prints their names.
 * Run with: mvn -B test -Dtest=StartApp  (not named *Test, so the normal test run skips it). */
package teamstub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
	private int count;

	@Test
	public void start() throws Exception {
		App app = App.launch();
		try {
			shoot(app.top());
			app.until("the splash to pass", () -> !app.top().getClass().getSimpleName().equals("Welcome"));
			shoot(app.top()); // the first-run guide
			app.passGuide();
			app.waitFor(App.appClass("com.quadalix.cn.login.LoginActivity"));
			shoot(app.top());
			Activity main = app.login();
			long end = System.currentTimeMillis() + 3000; // the sync replies fill the main screen
			app.until("the main screen settles", () -> System.currentTimeMillis() > end);
			shoot(main);
		} finally {
			app.stop();
		}
	}

	private void shoot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// <build dir>/test-classes/com/android/tools/test_config.properties -> <build dir>/screens
		java.net.URL config = StartApp.class.getClassLoader().getResource("com/android/tools/test_config.properties");
		File build = config != null && "file".equals(config.getProtocol())
				? new File(config.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile()
				: new File("target");
		File dir = new File(build, "screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
