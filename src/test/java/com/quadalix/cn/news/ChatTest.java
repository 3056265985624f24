/*
 * Covers receiving, answering and sending chat messages with the stub app and server. Offline
 * messages are seeded into offline_messages before login, so the client has to fetch them at
 * start. Sending goes out as type-109 requests, each with its own message_type, and sent() filters
 * them by that type. The long test sends four attachments and then logs in as Cara on the same
 * phone to open what she received.
 */
package com.quadalix.cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.talbenor.logic.FileLogic;

import teamstub.App;
import teamstub.FieldPart;
import teamstub.Server;
import teamstub.Store;

/**
 * A message that came while I was away is fetched at login and its conversation listed;
 * a long press deletes the conversation.
 * I answer it in the conversation; the colleague, not online, gets it later. I send a
 * colleague a picture, a voice clip, a place and a file; she sees them when she logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// Clears any position set with App.position, so the next test starts without it.
		App.noPosition();
	}

	/**
	 * Seeds one text message (mtype 10) from user 1002 to 1001, with encoded name and content and
	 * sdate 30 below Store.now().
	 */
	static void seedMessage(String text) throws Exception {
		Store st = Server.start().store();
		st.table("offline_messages").put(new JSONObject().put("to", 1001).put("sid", 1002)
				.put("sname", Store.enc("Ben Cole")).put("spic", "").put("mtype", 10).put("scontent", Store.enc(text))
				.put("sdate", Store.now() - 30).put("voice_sec", 0).put("small_pic", "").put("big_pic", "")
				.put("latitude", "").put("longitude", "").put("title", "").put("file_size", "").put("mid", Store.nextId()));
	}

	@Test
	public void offlineMessageIsListed() throws Exception {
		seedMessage("Lunch at one?");
		app = CollabJobs.start();
		CollabJobs.shows(app, "Lunch at one?");
		CollabJobs.shows(app, "Ben Cole");
		// The conversation is deleted from the list by a long press.
		CollabJobs.longClickText(app, "Lunch at one?");
		CollabJobs.dialogClickText(app, app.top().getString(R.string.delete_chat_text));
		app.until("the conversation is gone",
				() -> CollabJobs.find(app.top().getWindow().getDecorView(), "Lunch at one?") == null);
	}

	@Test
	public void answerInConversation() throws Exception {
		seedMessage("Are you in?");
		app = CollabJobs.start();
		CollabJobs.clickText(app, "Are you in?");
		CollabJobs.waitFor(app, "com.quadalix.cn.news.StaffNewsActivity");
		CollabJobs.shows(app, "Are you in?");
		app.type(R.id.msg_content_edit, "Yes, room 2");
		app.click(R.id.send_text);
		// The reply goes out as one type-109 request; recv_id 1002 addresses it to Ben.
		app.until("the message is sent", () -> app.server.received(109).size() == 1);
		JSONObject sent = app.server.received(109).get(0);
		assertEquals(1002, sent.getInt("recv_id"));
		// Ben is offline, so the reply is expected in offline_messages for user 1002, searched as
		// text.
		app.until("Ben gets it later", () -> app.server.store().table("offline_messages").toString()
				.contains("\"to\":1002"));
		CollabJobs.shows(app, "Yes, room 2");
	}

	@Test
	public void sendPictureVoicePlaceAndFile() throws Exception {
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		app = CollabJobs.start();
		app.click(R.id.main_team_layout);
		CollabJobs.clickText(app, "Sales");
		CollabJobs.clickText(app, "Cara Diaz");
		app.click(R.id.send_msg_text);
		Activity chat = CollabJobs.waitFor(app, "com.quadalix.cn.news.StaffNewsActivity");

		// A picture from the phone's album.
		File photo = new File(app.application.getCacheDir(), "photo.png");
		// A 120 by 90 one-colour bitmap, saved as PNG in the cache dir, gives the album a real
		// image file to return.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		app.click(R.id.add_image);
		GridView menu = (GridView) chat.findViewById(R.id.menu_grid);
		// The first menu item starts an intent outside the app; the test captures it and answers
		// with the photo's file Uri.
		Intent album = CollabJobs.outside(app, () -> CollabJobs.clickItem(menu, 0));
		CollabJobs.answerOutside(app, chat, album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		app.until("the picture is sent", () -> sent(20).size() == 1);
		String big = Store.dec(sent(20).get(0).getString("big_pic"));
		// The last path segment is the stored file name, so ".../ab.png" gives "ab.png", and that
		// file must not be empty.
		assertTrue(big, app.server.file(big.substring(big.lastIndexOf('/') + 1)).length > 0);

		// A voice clip: hold the talk button, move, let go (the phone's recorder makes 3 s).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
		app.click(R.id.audio_image);
		View talk = chat.findViewById(R.id.msg_audio_text);
		assertTrue(talk.isShown());
		// Down, a real pause, a move and up at the same point make a short hold on the talk
		// button.
		touch(talk, MotionEvent.ACTION_DOWN, 100);
		Thread.sleep(150);
		touch(talk, MotionEvent.ACTION_MOVE, 100);
		touch(talk, MotionEvent.ACTION_UP, 100);
		app.until("the voice clip is sent", () -> sent(30).size() == 1);
		assertEquals(4, sent(30).get(0).getInt("voice_sec"));

		// The place the phone is at, picked on the map.
		app.click(R.id.add_image);
		CollabJobs.clickItem(menu, 2);
		app.idle();
		Activity map = CollabJobs.waitFor(app, "com.quadalix.cn.location.LocationMapActivity");
		com.amap.api.maps2d.AMap pick = ((com.amap.api.maps2d.MapView) map.findViewById(R.id.map)).getMap();
		// The place is ready once a map marker's snippet equals the seeded address.
		app.until("the place is named", () -> {
			for (com.amap.api.maps2d.model.Marker m : pick.getMapScreenMarkers())
				if (FieldPart.ADDRESS.equals(m.getSnippet()))
					return true;
			return false;
		});
		app.click(R.id.ok_text);
		// The map must be finishing before the test checks that the chat is back.
		app.until("the map closes", () -> map.isFinishing());
		CollabJobs.returned(app, chat, map);
		app.until("the place is sent", () -> sent(40).size() == 1);

		// A document kept on the phone.
		File doc = new File(FileLogic.FILE_RECV_FILE, "budget.pdf");
		doc.getParentFile().mkdirs();
		java.nio.file.Files.write(doc.toPath(), "%PDF-1.4 budget".getBytes("UTF-8"));
		app.click(R.id.add_image);
		CollabJobs.clickItem(menu, 3);
		app.idle();
		Activity files = CollabJobs.waitFor(app, "com.quadalix.cn.file.FileMainActivity");
		CollabJobs.clickText(app, "budget.pdf");
		app.click(R.id.file_send_text);
		CollabJobs.returned(app, chat, files);
		app.until("the file is sent", () -> sent(50).size() == 1);
		assertEquals("budget.pdf", Store.dec(sent(50).get(0).getString("title")));

		// Cara logs in on this phone and sees the four messages.
		app.click(R.id.back_image);
		// Backs out one screen at a time until the main activity, matched by simple class name, is
		// on top.
		while (!app.top().getClass().getSimpleName().equals("MainFragmentActivity"))
			CollabJobs.back(app);
		app.click(R.id.main_set_layout);
		app.click(R.id.sign_out_text);
		String prompt = app.top().getString(R.string.log_out_prompt);
		// The sign-out prompt is found among all shown dialogs by its text, and only its right
		// button is clicked.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.dialog_prompt_text);
			if (d.isShowing() && t != null && prompt.contentEquals(t.getText()))
				d.findViewById(R.id.dialog_right_text).performClick();
		}
		app.idle();
		app.login("cara@harbour.example", "carapass");
		CollabJobs.clickText(app, "Anna Berg");
		Activity got = CollabJobs.waitFor(app, "com.quadalix.cn.news.StaffNewsActivity");
		android.widget.ListView rows = (android.widget.ListView) got.findViewById(R.id.news_data_list);
		// Waits for at least five rows before looking for each message.
		app.until("the four messages", () -> rows.getCount() >= 5);
		// "4''" is the voice clip's length label and matches voice_sec 4.
		scrollTo(app, rows, () -> CollabJobs.find(rows, "4''") != null);
		scrollTo(app, rows, () -> shown(got, R.id.item_pic_image));
		scrollTo(app, rows, () -> shown(got, R.id.item_location_image));
		got.findViewById(R.id.item_location_image).performClick();
		app.idle();
		Activity route = CollabJobs.waitFor(app, "com.quadalix.cn.location.NavigationActivity");
		assertEquals(FieldPart.ADDRESS, route.getIntent().getStringExtra("addressName"));
		CollabJobs.back(app);
		scrollTo(app, rows, () -> CollabJobs.find(rows, "budget.pdf") != null);
		CollabJobs.clickText(app, "budget.pdf");
		Activity file = CollabJobs.waitFor(app, "com.quadalix.cn.file.FileRecvCheck");
		// The file screen must receive the file message's decoded content as "File_url".
		assertEquals(Store.dec(sent(50).get(0).getString("content")), file.getIntent().getStringExtra("File_url"));
	}

	/** The messages of a type that the app sent (109). */
	private List<JSONObject> sent(int type) {
		// Reads every type-109 request on each call, so later calls also see messages sent since.
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (JSONObject m : app.server.received(109))
			if (m.optInt("message_type") == type)
				out.add(m);
		return out;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Builds an event at x 10 and the given y, timed now; it is recycled after dispatch
		// because obtained events are pooled.
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Scrolls the list row by row until cond holds (the user looks through the conversation). */
	private static void scrollTo(App app, android.widget.ListView list, java.util.function.BooleanSupplier cond) {
		// Stops at the first row where cond holds; if it never holds, the assert after the loop
		// fails.
		for (int i = 0; i < list.getCount() && !cond.getAsBoolean(); i++) {
			// Selecting row i scrolls it into view, and idling lets the list lay out before cond
			// is checked again.
			list.setSelection(i);
			app.idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	private static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing view gives false rather than an exception.
		return v != null && v.isShown();
	}
}
