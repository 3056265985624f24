/*
 * Logs in as 1001, sends the app to the background and pushes a message through the server. It
 * then checks that the NotificationManager shadow holds a notification whose text is the message.
 */
package com.quadalix.oa.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;

/** A push message becomes a notification while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	private App app;

	@After
	public void stop() {
		if (app != null)
			app.stop();
	}

	@Test
	public void pushBecomesNotification() {
		app = App.launch();
		app.login();
		// The order is part of the test: the push client is connected first, then the app goes to
		// the background, and only then is the message pushed.
		app.until("the push client", () -> Server.start().pushClients(1001) > 0);
		app.background();
		Server.start().push(1001, "Ben Cole: lunch at one?", 10, 77);
		NotificationManager nm = (NotificationManager) app.application.getSystemService(Context.NOTIFICATION_SERVICE);
		app.until("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Ben Cole: lunch at one?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
