package com.quadalix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.talbenor.data.TeamApplication;

import teamstub.App;

/**
 * The alarms that keep the logged-in connection alive while the phone sleeps: the 30 s heartbeat
 * alarm while logged in, and the 300 s reconnect alarm while a reconnect is pending (both handled
 * by AlarmReceiver); each goes away when it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveAlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private App running;

	@After
	public void tearDown() {
		if (running != null)
			running.stop();
	}

	@Test
	public void heartbeatAlarmWhileLoggedIn() {
		Heartbeat.getIntent(app).onRegisterReceiver();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(30000L, alarm.getIntervalMs());
		assertEquals("alarm.work.heartbeat.action", shadowOf(alarm.operation).getSavedIntent().getAction());

		Heartbeat.getIntent(app).onUnregisterReceiver();
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void reconnectAlarmWhileReconnecting() {
		TcpRestartThread restart = new TcpRestartThread(app, null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(300000L, alarm.getIntervalMs());
		assertEquals("alarm.work.restart.action", shadowOf(alarm.operation).getSavedIntent().getAction());

		restart.onStop();
		assertNull(alarms.getNextScheduledAlarm());
	}

	/** Answers handled while no check runs leave the next connection check free to send its heartbeat. */
	@Test
	public void connectionCheckAfterLogin() {
		running = App.start();
		TcpManager tcp = ((TeamApplication) running.application).getTcpManager();
		running.until("no connection check running", () -> tcp.SyncSignalType == TcpManager.SyncSignalIdleType);
		int sent = running.server.received(1).size();
		tcp.onStartStateTcp();
		running.until("a heartbeat sent", () -> running.server.received(1).size() > sent);
	}
}
