/*
 * Sets my profile photo through the album path: the settings screen opens a popup, the album
 * choice starts a pick intent, and the test answers that intent itself with a PNG written to the
 * cache folder. The crop screen then opens on that file, the picture is turned right and saved,
 * and the signed-in user's record is polled until a head picture URL appears whose file the server
 * holds.
 */
package com.quadalix.cn.crop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import teamstub.App;

/** Pick a photo from the album, crop and turn it, upload it as my profile photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void cropAndUploadPhoto() throws Exception {
		app = CollabJobs.start();
		app.click(R.id.main_set_layout);
		app.click(R.id.user_data_layout);
		Activity info = CollabJobs.waitFor(app, "com.quadalix.cn.depart.UserInfoActivity");
		app.click(R.id.update_pic_text);
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.album_text).performClick();
		// The phone's album answers with a picture.
		Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(pick);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// A plain 300×200 bitmap is enough for the crop screen to load and frame.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		app.idle();
		CollabJobs.waitFor(app, "com.quadalix.cn.crop.CropImage");
		// The crop view gets its highlight only after loading, so the test waits for one before
		// rotating and saving.
		app.until("the crop frame is set", () -> app.top().findViewById(R.id.image) != null
				&& !((CropImageView) app.top().findViewById(R.id.image)).mHighlightViews.isEmpty());
		app.click(R.id.rotateto_right_image);
		app.click(R.id.corp_save_text);
		JSONObject anna = app.server.store().user(1001);
		app.until("the profile photo is updated", () -> anna.optString("head_pic").length() > 0);
		String url = anna.getString("head_pic");
		assertTrue(url, app.server.file(url.substring(url.lastIndexOf('/') + 1)) != null);
	}
}
