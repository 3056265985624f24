/* Stand-in server (test code): the app's login, logic, push and HTTP file servers, run inside the
 * test JVM. Ports: 49850 login and logic (server.example, tcp.example), 56800 push
 * (server.teamwork.example), 49851 HTTP upload/download (server.example); stubs/hosts maps the
 * names to 127.0.0.1. Data comes from stubs/seed.json; answers come from the <Name>Part classes. */
package teamstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Server implements Closeable {
	public static final int PORT = 49850, PUSH_PORT = 56800, HTTP_PORT = 49851;
	public static final String LOGIC_HOST = "tcp.example";
	public static final String HTTP_BASE = "http://server.example:" + HTTP_PORT;
	private static final String HOLDER = "teamstub.server";
	private static Server instance;

	private final List<Store> stores = new ArrayList<Store>();
	private volatile Dispatch dispatch;
	private final List<Conn> conns = Collections.synchronizedList(new ArrayList<Conn>());
	private final List<PushClient> pushClients = Collections.synchronizedList(new ArrayList<PushClient>());
	private final Map<Integer, List<String>> pendingPush = new HashMap<Integer, List<String>>();
	private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** The app update the server publishes (the seed's "update"). */
	private volatile JSONObject update = new JSONObject();
	private final Object lock = new Object();
	private ServerSocket logic, push;
	private HttpServer http;
	private volatile boolean closed;

	/** Starts the server once (later calls return the running one). */
	public static synchronized Server start() {
		// A server of another sandbox may have closed this one (see below): start anew.
		if (instance != null && instance.closed)
			instance = null;
		if (instance == null) {
			// A server started by another Robolectric sandbox (another class loader) holds the
			// ports: close it first.
			Object old = System.getProperties().get(HOLDER);
			if (old instanceof Closeable) {
				try {
					((Closeable) old).close();
				} catch (IOException e) {
				}
			}
			// Another test JVM on this machine may hold the ports: wait for it (up to 10 min).
			long end = System.currentTimeMillis() + 600000;
			while (instance == null) {
				try {
					instance = new Server();
				} catch (java.net.BindException e) {
					if (System.currentTimeMillis() > end)
						throw new IllegalStateException("stand-in server ports are taken", e);
					log("ports taken by another process, waiting");
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {
						throw new IllegalStateException(e1);
					}
				} catch (IOException e) {
					throw new IllegalStateException("stand-in server did not start", e);
				}
			}
			System.getProperties().put(HOLDER, instance);
		}
		instance.newTest();
		return instance;
	}

	private Object lastApp;

	/**
	 * Each test starts from the seed's data: the first call from a test's main thread with a new
	 * Application (Robolectric makes one per test) resets the server.
	 */
	private void newTest() {
		try {
			if (!android.os.Looper.getMainLooper().isCurrentThread())
				return;
			Object app = org.robolectric.RuntimeEnvironment.getApplication();
			if (lastApp != null && app != lastApp)
				reset();
			lastApp = app;
		} catch (Throwable e) {
		}
	}

	private Server() throws IOException {
		load();
		InetAddress local = InetAddress.getByName(LOGIC_HOST);
		try {
			logic = new ServerSocket();
			logic.setReuseAddress(true);
			logic.bind(new InetSocketAddress(local, PORT));
			push = new ServerSocket();
			push.setReuseAddress(true);
			push.bind(new InetSocketAddress(local, PUSH_PORT));
			http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
		} catch (IOException e) {
			if (logic != null)
				logic.close();
			if (push != null)
				push.close();
			throw e;
		}
		http.createContext("/upload", this::upload);
		http.createContext("/download/", this::download);
		http.start();
		daemon("teamstub-logic", this::acceptLogic);
		daemon("teamstub-push", this::acceptPush);
	}

	/** Data from stubs/seed.json (with the published update's package file) and fresh parts. */
	private void load() throws IOException {
		JSONObject seed;
		try {
			seed = new JSONObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
			update = seed.has("update") ? seed.getJSONObject("update") : new JSONObject();
		} catch (Exception e) {
			throw new IOException("stubs/seed.json: " + e, e);
		}
		String pkg = update.optString("file");
		if (!pkg.isEmpty())
			files.put(pkg, Files.readAllBytes(new File(seedFile().getParentFile(), pkg).toPath()));
		JSONArray teams = seed.optJSONArray("teams");
		Dispatch d = new Dispatch();
		for (Part p : new Part[] { new CorePart(), new AccountPart(), new CollabPart(), new CustomerPart(),
				new SalesPart(), new OfficePart(), new FieldPart() })
			p.register(d);
		synchronized (lock) {
			// The seed's teams keep their Store objects (refilled); teams made since are dropped.
			List<Store> kept = new ArrayList<Store>();
			for (int i = 0; i < teams.length(); i++) {
				JSONObject t = teams.optJSONObject(i);
				Store st = store(t.optInt("team_id"));
				if (st == null)
					st = new Store(t);
				else
					st.load(t);
				kept.add(st);
			}
			stores.clear();
			stores.addAll(kept);
			dispatch = d;
		}
	}

	/**
	 * Back to the seed's data (done when a new test starts, see newTest()): teams,
	 * parts' tables, pending pushes, stored files and the log of received requests; the open
	 * connections are closed.
	 */
	public void reset() {
		// A new test is a new phone: connections the last test's app left open (its process is
		// gone) must not take this test's data, such as offline messages and pushes.
		for (Conn c : new ArrayList<Conn>(conns))
			c.close();
		for (PushClient c : new ArrayList<PushClient>(pushClients))
			c.close();
		files.clear();
		try {
			load();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		synchronized (pendingPush) {
			pendingPush.clear();
		}
		received.clear();
	}

	private static File seedFile() {
		File f = new File("stubs/seed.json");
		if (!f.exists())
			f = new File(System.getProperty("user.dir"), "../stubs/seed.json");
		return f;
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	static void log(String text) {
		System.out.println("teamstub: " + text);
	}

	@Override
	public void close() throws IOException {
		closed = true;
		logic.close();
		push.close();
		http.stop(0);
		synchronized (conns) {
			for (Conn c : conns)
				c.close();
		}
		synchronized (pushClients) {
			for (PushClient c : pushClients)
				c.close();
		}
	}

	// ---- data -------------------------------------------------------------------------------

	/** The first team of the seed. */
	public Store store() {
		return stores.get(0);
	}

	/** The team with this id, null if none. */
	public Store store(int teamId) {
		for (Store s : stores)
			if (s.teamId == teamId)
				return s;
		return null;
	}

	public List<Store> stores() {
		return stores;
	}

	/**
	 * The app update the server publishes in reply 104: last_version (the app's version code),
	 * version_notice, and file (its package, served under the download URL). Tests may change it.
	 */
	public JSONObject update() {
		return update;
	}

	/** Requests received so far with this message id (their JSON, oldest first). */
	public List<JSONObject> received(int msgId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (received) {
			for (JSONObject r : received)
				if (r.optInt("msg_id") == msgId)
					out.add(r.optJSONObject("json"));
		}
		return out;
	}

	/** The logged-in connections of a user of a team. */
	List<Conn> connsOf(Store store, int userId) {
		List<Conn> out = new ArrayList<Conn>();
		synchronized (conns) {
			for (Conn c : conns)
				if (c.store == store && c.userId != 0 && (userId == 0 || c.userId == userId))
					out.add(c);
		}
		return out;
	}

	/** Whether the user of the team has a logged-in connection now. */
	public boolean online(Store store, int userId) {
		return !connsOf(store, userId).isEmpty();
	}

	/** Number of open client connections (login and logic). */
	public int connections() {
		return conns.size();
	}

	/** Sends msgId to every logged-in client of the user (0: all users) of a team. */
	public void sendToUser(Store store, int userId, int msgId, JSONObject json) {
		for (Conn c : connsOf(store, userId))
			c.send(msgId, json);
	}

	// ---- logic and login server (49850) -----------------------------------------------------

	private void acceptLogic() {
		while (!closed) {
			try {
				Socket s = logic.accept();
				Conn c = new Conn(s);
				conns.add(c);
				daemon("teamstub-conn", c);
			} catch (IOException e) {
				if (!closed)
					log("accept: " + e);
			}
		}
	}

	/** One client connection; the login handler binds it to a team and user. */
	final class Conn implements Session, Runnable {
		private final Socket socket;
		private OutputStream out;
		volatile Store store;
		volatile int userId;
		/** The device (login's mac_str) of the logged-in client. */
		volatile String device = "";

		Conn(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				InputStream in = socket.getInputStream();
				Packets.Packet p;
				while ((p = Packets.read(in)) != null)
					handle(p);
			} catch (IOException e) {
			} finally {
				close();
			}
		}

		private void handle(Packets.Packet p) {
			JSONObject req;
			try {
				String text = p.json.isEmpty() ? "" : p.json.get(0).trim();
				req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				if (p.password != null)
					req.put("login_passwd", p.password);
				JSONObject rec = new JSONObject();
				rec.put("msg_id", p.msgId);
				rec.put("json", req);
				received.add(rec);
			} catch (Exception e) {
				log("request " + p.msgId + " is not JSON: " + p.json);
				return;
			}
			Handler h = dispatch.get(p.msgId);
			if (h == null) {
				log("no answer for request " + p.msgId + " " + req);
				return;
			}
			JSONObject reply;
			try {
				synchronized (lock) {
					reply = h.handle(this, req);
				}
			} catch (Exception e) {
				log("request " + p.msgId + " " + req + " failed: " + e);
				e.printStackTrace();
				return;
			}
			if (reply != null)
				send(p.msgId, reply);
		}

		/** Binds this connection to a logged-in user (the login handlers call it). */
		void login(Store store, int userId) {
			this.store = store;
			this.userId = userId;
		}

		@Override
		public Store store() {
			return store;
		}

		@Override
		public int userId() {
			return userId;
		}

		@Override
		public void send(int msgId, JSONObject json) {
			byte[] data = Packets.reply(msgId, Collections.singletonList(json.toString()));
			try {
				synchronized (this) {
					if (out == null)
						out = socket.getOutputStream();
					out.write(data);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		@Override
		public void sendToUser(int userId, int msgId, JSONObject json) {
			Server.this.sendToUser(store, userId, msgId, json);
		}

		@Override
		public void push(int userId, String text, int messageType, int messageId) {
			Server.this.push(userId, text, messageType, messageId);
		}

		void close() {
			conns.remove(this);
			userId = 0;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	// ---- push server (56800) ----------------------------------------------------------------
	// The push client (TeamPushAPI stand-in) sends one line {"user_id", "passwd"}, gets "OK" or
	// "FAIL", then receives one push message (XML, one line) per line.

	private void acceptPush() {
		while (!closed) {
			try {
				final Socket s = push.accept();
				daemon("teamstub-push-conn", () -> pushLogin(s));
			} catch (IOException e) {
				if (!closed)
					log("push accept: " + e);
			}
		}
	}

	private void pushLogin(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			JSONObject login = new JSONObject(in.readLine());
			int userId = login.optInt("user_id");
			boolean ok = false;
			for (Store st : stores) {
				JSONObject u = st.user(userId);
				ok |= u != null && u.optString("password").equals(login.optString("passwd"));
			}
			out.println(ok ? "OK" : "FAIL");
			if (!ok) {
				s.close();
				return;
			}
			PushClient c = new PushClient(userId, s, out);
			List<String> pending;
			synchronized (pendingPush) {
				pushClients.add(c);
				pending = pendingPush.remove(userId);
			}
			if (pending != null)
				for (String m : pending)
					c.send(m);
			while (in.readLine() != null) {
			}
			c.close();
		} catch (Exception e) {
			try {
				s.close();
			} catch (IOException e1) {
			}
		}
	}

	private final class PushClient {
		final int userId;
		final Socket socket;
		final PrintWriter out;

		PushClient(int userId, Socket socket, PrintWriter out) {
			this.userId = userId;
			this.socket = socket;
			this.out = out;
		}

		synchronized void send(String line) {
			out.println(line);
		}

		void close() {
			pushClients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Number of push clients of a user connected now. */
	public int pushClients(int userId) {
		int n = 0;
		synchronized (pushClients) {
			for (PushClient c : pushClients)
				n += c.userId == userId ? 1 : 0;
		}
		return n;
	}

	/**
	 * Pushes a notification to the user's push clients, or keeps it until one connects. The app
	 * reads message, push_time, m_id (message id), mg_t (message type) and g_id (group id).
	 */
	public void push(int userId, String text, int messageType, int messageId) {
		String xml = "<push><message>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", " ")
				+ "</message><push_time>" + Store.now() + "</push_time><m_id>" + messageId + "</m_id><mg_t>"
				+ messageType + "</mg_t><g_id>0</g_id></push>";
		List<PushClient> targets = new ArrayList<PushClient>();
		synchronized (pendingPush) {
			synchronized (pushClients) {
				for (PushClient c : pushClients)
					if (c.userId == userId)
						targets.add(c);
			}
			if (targets.isEmpty()) {
				List<String> l = pendingPush.get(userId);
				if (l == null)
					pendingPush.put(userId, l = new ArrayList<String>());
				l.add(xml);
			}
		}
		for (PushClient c : targets)
			c.send(xml);
	}

	// ---- HTTP files (49851) -----------------------------------------------------------------

	/** Upload URL handed out in reply 104. */
	public static String uploadUrl() {
		return HTTP_BASE + "/upload";
	}

	/** Download URL prefix handed out in reply 104; a stored file is this plus its name. */
	public static String downloadUrl() {
		return HTTP_BASE + "/download/";
	}

	/** Stores a file for download under this name (e.g. an update package). */
	public void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** A stored upload by its name, null if none. */
	public byte[] file(String name) {
		return files.get(name);
	}

	/**
	 * Stores each file part of a multipart POST under a new name and answers
	 * {"result":"true","userId":..., <part name>: <stored name>, <file name>: <stored name>}.
	 */
	private void upload(HttpExchange ex) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (b < 0)
				throw new IOException("not multipart");
			String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
			Map<String, String> fields = new HashMap<String, String>();
			for (Multipart part : Multipart.parse(body, boundary)) {
				if (part.fileName == null) {
					fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				} else {
					String ext = part.fileName.lastIndexOf('.') >= 0 ? part.fileName.substring(part.fileName.lastIndexOf('.')) : "";
					String stored = "f" + Store.nextId() + ext;
					files.put(stored, part.data);
					reply.put(part.name, stored);
					reply.put(part.fileName, stored);
				}
			}
			reply.put("result", "true");
			reply.put("userId", fields.containsKey("userId") ? fields.get("userId").trim() : "0");
		} catch (Exception e) {
			log("upload failed: " + e);
			try {
				reply.put("result", "false");
			} catch (Exception e1) {
			}
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/download/".length());
		byte[] data = files.get(name);
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			o.write(buf, 0, n);
		return o.toByteArray();
	}

	/** One part of a multipart/form-data body. */
	static final class Multipart {
		String name, fileName;
		byte[] data;

		static List<Multipart> parse(byte[] body, String boundary) {
			List<Multipart> parts = new ArrayList<Multipart>();
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				start += 2; // CRLF
				int next = indexOf(body, delim, start);
				if (next < 0)
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				Multipart m = new Multipart();
				m.name = param(head, "name");
				m.fileName = param(head, "filename");
				int dataEnd = next - 2; // CRLF before the delimiter
				m.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
				parts.add(m);
				pos = next;
			}
			return parts;
		}

		private static String param(String head, String key) {
			for (String line : head.split("\r\n")) {
				if (!line.toLowerCase().startsWith("content-disposition"))
					continue;
				for (String item : line.split(";")) {
					item = item.trim();
					if (item.startsWith(key + "="))
						return item.substring(key.length() + 1).replace("\"", "");
				}
			}
			return null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j])
						continue outer;
				return i;
			}
			return -1;
		}
	}
}
