/*
 * Two flows around pictures. In the first, a PNG is uploaded to the test server over HTTP and its
 * download address is seeded as an offline chat message, which is then opened full-screen from the
 * chat. In the second, three PNG files are written into two phone folders, and the community post
 * screen opens the picker, narrows it to the Camera album and ticks two photos, one from the grid
 * and one from the preview. One photo is then dropped in the full-screen gallery, and the test
 * checks that the stored post carries one picture whose file exists on the server.
 */
package com.quadalix.cn.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/**
 * A picture received in a chat opens full-screen; photos picked from an album of the phone
 * go with a board post, after one is looked at full-screen and dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureViewTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void openPictureFullScreen() throws Exception {
		Server.start();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 PNG is encoded in memory, so the chat row and the gallery have a real image
		// to decode.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// upload returns a full download address; it goes into the message as its content and as
		// both picture addresses.
		String url = upload(png.toByteArray());
		Server.start().store().table("offline_messages").put(new JSONObject().put("to", 1001).put("sid", 1002)
				.put("sname", Store.enc("Ben Cole")).put("spic", "").put("mtype", 20).put("scontent", Store.enc(url))
				.put("sdate", Store.now() - 30).put("voice_sec", 0).put("small_pic", Store.enc(url)).put("big_pic", Store.enc(url))
				.put("latitude", "").put("longitude", "").put("title", "").put("file_size", "").put("mid", Store.nextId()));
		app = CollabJobs.start();
		CollabJobs.clickText(app, "Ben Cole");
		CollabJobs.waitFor(app, "com.quadalix.cn.news.StaffNewsActivity");
		// The picture view may exist before it is shown, so the test waits for both conditions
		// before tapping it.
		app.until("the picture is shown", () -> app.top().findViewById(R.id.item_pic_image) != null
				&& app.top().findViewById(R.id.item_pic_image).isShown());
		View pic = app.top().findViewById(R.id.item_pic_image);
		pic.performClick();
		app.idle();
		CollabJobs.waitFor(app, "com.quadalix.cn.pic.ShowBigGalleryActivity");
		// The title reads position over count: the first of one picture.
		assertEquals("1/1", ((TextView) app.top().findViewById(R.id.gallery_title_text)).getText().toString());
	}

	@Test
	public void pickPhotosForPost() throws Exception {
		File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
		File shots = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		// Two photos go into DCIM/Camera and one into Pictures/Screenshots, so the picker first
		// lists 3 and the Camera album lists 2.
		CollabJobs.photos(photo(camera, "quay.png"), photo(camera, "crane.png"), photo(shots, "screen.png"));
		app = CollabJobs.start();
		CollabJobs.openMoreItem(app, R.string.community_text, "com.quadalix.cn.community.CommunityListActivty");
		CollabJobs.shows(app, "Notice board");
		app.click(R.id.create_text);
		Activity create = CollabJobs.waitFor(app, "com.quadalix.cn.community.CommunityCreateActivty");
		// Item 0 of add_grid opens a popup; Robolectric's application shadow hands back the latest
		// popup so its album entry can be clicked.
		CollabJobs.clickItem((AdapterView<?>) create.findViewById(R.id.add_grid), 0);
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.album_text).performClick();
		app.idle();
		Activity select = CollabJobs.waitFor(app, "com.quadalix.picselect.PicSelectActivity");
		GridView grid = (GridView) select.findViewById(R.id.pic_grid);
		assertEquals(3, grid.getAdapter().getCount());

		// The Camera album: tick the first photo, open the second and tick it there.
		app.click(R.id.album_text);
		Activity albums = CollabJobs.waitFor(app, "com.quadalix.picselect.PicDirListActivity");
		CollabJobs.clickText(app, "Camera");
		CollabJobs.returned(app, select, albums);
		assertEquals("Camera", ((TextView) select.findViewById(R.id.title_text)).getText().toString());
		// The adapter count can be right before the grid has laid out its cells, so the test waits
		// for both before touching the cells.
		app.until("the album's two photos", () -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
		// Tapping the selection mark ticks the first photo without opening it, while clicking item
		// 1 opens the preview.
		grid.getChildAt(0).findViewById(R.id.item_selected_image).performClick();
		CollabJobs.clickItem(grid, 1);
		app.idle();
		Activity preview = CollabJobs.waitFor(app, "com.quadalix.picselect.PicPreViewActivity");
		// In the preview, select_image ticks the second photo and ok_text confirms the pick.
		app.click(R.id.select_image);
		app.click(R.id.ok_text);
		CollabJobs.returned(app, select, preview);
		// The test waits for the picker to finish so that the post screen has received the two
		// picks.
		app.until("the picker closes", () -> select.isFinishing());
		CollabJobs.returned(app, create, select);

		// Both are on the post; the first is looked at full-screen and dropped.
		GridView pics = (GridView) create.findViewById(R.id.pic_grid);
		app.until("two photos on the post", () -> pics.getAdapter().getCount() == 2 && pics.getChildCount() == 2);
		CollabJobs.clickItem(pics, 0);
		app.idle();
		Activity gallery = CollabJobs.waitFor(app, "com.quadalix.cn.pic.ShowBigGalleryActivity");
		// 1/2: the first of the two picked photos. After the delete the title drops to 1/1.
		assertEquals("1/2", ((TextView) gallery.findViewById(R.id.gallery_title_text)).getText().toString());
		app.click(R.id.gallery_delete_text);
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.gallery_title_text)).getText().toString());
		app.click(R.id.gallery_back_image);
		CollabJobs.returned(app, create, gallery);
		// Back on the post, only one photo is left in the grid.
		assertEquals(1, pics.getAdapter().getCount());

		app.type(R.id.title_edit, "New crane");
		app.type(R.id.content_edit, "Arrived today");
		app.click(R.id.submit_text);
		app.until("the post is stored", () -> app.server.store().table("bbs_posts").length() == 1);
		org.json.JSONArray sent = app.server.store().table("bbs_posts").getJSONObject(0).getJSONArray("pic_info_list");
		assertEquals(1, sent.length());
		String big = Store.dec(sent.getJSONObject(0).getString("big_pic"));
		// The last path segment of the decoded big_pic address is used as the server's file name;
		// for an address ending in /a.png it is a.png. The address is the failure message.
		assertTrue(big, app.server.file(big.substring(big.lastIndexOf('/') + 1)).length > 0);
	}

	/** A picture file of the phone's camera or screenshots. */
	private static File photo(File dir, String name) throws Exception {
		// The folders may not exist in the test storage; the result of mkdirs is ignored.
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// The fill colour comes from the name's hash with the alpha byte forced to 0xff, so every
		// file is opaque and different names usually give different pixels.
		b.eraseColor(name.hashCode() | 0xff000000);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Puts a file on the stand-in's HTTP server as the sender's upload did. */
	static String upload(byte[] data) throws Exception {
		String boundary = "pictest";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Server.uploadUrl()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The multipart body is built by hand: one part named file1 between boundary lines, with
		// CRLF line ends as multipart requires.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"p.png\"\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		// The closing delimiter is the boundary followed by two dashes.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		c.getOutputStream().write(body.toByteArray());
		// Reading the response sends the request and waits for the reply, a JSON object whose
		// file1 value is appended to the download address.
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		return Server.downloadUrl() + new JSONObject(reply).getString("file1");
	}
}
