package com.quadalix.cn.pic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** M16: a picture received in a chat opens full-screen. */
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
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = upload(png.toByteArray());
		Server.start().store().table("offline_messages").put(new JSONObject().put("to", 1001).put("sid", 1002)
				.put("sname", Store.enc("Ben Cole")).put("spic", "").put("mtype", 20).put("scontent", Store.enc(url))
				.put("sdate", Store.now() - 30).put("voice_sec", 0).put("small_pic", Store.enc(url)).put("big_pic", Store.enc(url))
				.put("latitude", "").put("longitude", "").put("title", "").put("file_size", "").put("mid", Store.nextId()));
		app = CollabJobs.start();
		CollabJobs.clickText(app, "Ben Cole");
		CollabJobs.waitFor(app, "com.quadalix.cn.news.StaffNewsActivity");
		app.until("the picture is shown", () -> app.top().findViewById(R.id.item_pic_image) != null
				&& app.top().findViewById(R.id.item_pic_image).isShown());
		View pic = app.top().findViewById(R.id.item_pic_image);
		pic.performClick();
		app.idle();
		CollabJobs.waitFor(app, "com.quadalix.cn.pic.ShowBigGalleryActivity");
		assertEquals("1/1", ((TextView) app.top().findViewById(R.id.gallery_title_text)).getText().toString());
	}

	/** Puts a file on the stand-in's HTTP server as the sender's upload did. */
	static String upload(byte[] data) throws Exception {
		String boundary = "pictest";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Server.uploadUrl()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"p.png\"\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		c.getOutputStream().write(body.toByteArray());
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		return Server.downloadUrl() + new JSONObject(reply).getString("file1");
	}
}
