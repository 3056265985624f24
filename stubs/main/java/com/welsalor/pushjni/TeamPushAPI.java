/* Stand-in for the native push client behind com.welsalor.pushjni.TeamPushAPI: a plain Java
 * client of the stand-in server's push port. It sends one line {"user_id","passwd","app_id",
 * "branch","time"}, expects "OK", then reads one push message (XML) per line. */
package com.welsalor.pushjni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TeamPushAPI {

	private Socket socket;
	private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<String>();

	/** Connects and logs in to the push server; false if it cannot. */
	public synchronized boolean onInitLib(int userId, String passwd, int appId, int branch, int time, String ip, int port) {
		onDeinitLib();
		if (ip == null || ip.length() == 0)
			return false;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(ip, port), 10000);
			JSONObject login = new JSONObject();
			login.put("user_id", userId);
			login.put("passwd", passwd == null ? "" : passwd);
			login.put("app_id", appId);
			login.put("branch", branch);
			login.put("time", time);
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			out.println(login.toString());
			final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			if (!"OK".equals(in.readLine())) {
				s.close();
				return false;
			}
			socket = s;
			Thread reader = new Thread("push-reader") {
				public void run() {
					try {
						String line;
						while ((line = in.readLine()) != null)
							messages.add(line);
					} catch (IOException e) {
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The next push message, waiting up to 30 s for one; "" if none came (or on interrupt). */
	public String onGetPushMsg() {
		try {
			String m = messages.poll(30, TimeUnit.SECONDS);
			return m == null ? "" : m;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "";
		}
	}

	public synchronized void onDeinitLib() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}
}
