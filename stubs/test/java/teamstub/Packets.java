/* Stand-in (test code): the packet framing of the native codec libteamassist, shared by the
 * ClientAPI shadow (app side) and the stand-in server. Not the real wire format; ours:
 *   header, 10 bytes: "PCHC" (bytes 0-3), kind (byte 4: 0 request, 1 login request, 2 reply),
 *                     bytes 5-7 zero, total length incl. header big-endian (bytes 8-9);
 *   request body:     message id (4 bytes), [login: password length (2 bytes) + UTF-8 password],
 *                     then the JSON text in UTF-8 to the end;
 *   reply body:       message id (4 bytes), count (2 bytes), then per JSON string its length
 *                     (4 bytes) and UTF-8 text. */
package teamstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Packets {
	public static final int HEAD = 10;
	public static final int REQUEST = 0, LOGIN = 1, REPLY = 2;

	/** One decoded packet. */
	public static final class Packet {
		public int kind;
		public int msgId;
		public String password;
		public List<String> json = new ArrayList<String>();
	}

	private Packets() {
	}

	public static byte[] request(int msgId, String password, String json) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		try {
			out.writeInt(msgId);
			if (password != null) {
				byte[] p = password.getBytes(StandardCharsets.UTF_8);
				out.writeShort(p.length);
				out.write(p);
			}
			out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return frame(password != null ? LOGIN : REQUEST, body.toByteArray());
	}

	public static byte[] reply(int msgId, List<String> jsons) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		try {
			out.writeInt(msgId);
			out.writeShort(jsons.size());
			for (String s : jsons) {
				byte[] b = s.getBytes(StandardCharsets.UTF_8);
				out.writeInt(b.length);
				out.write(b);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return frame(REPLY, body.toByteArray());
	}

	private static byte[] frame(int kind, byte[] body) {
		int total = HEAD + body.length;
		if (total > 0xFFFF)
			throw new IllegalArgumentException("packet too long: " + total);
		ByteBuffer b = ByteBuffer.allocate(total);
		b.put(new byte[] { 'P', 'C', 'H', 'C', (byte) kind, 0, 0, 0, (byte) (total >> 8), (byte) total });
		b.put(body);
		return b.array();
	}

	/** Decodes a whole packet (header included); null if it is not one. */
	public static Packet decode(byte[] data, int len) {
		if (data == null || len < HEAD + 4 || data[0] != 'P' || data[1] != 'C' || data[2] != 'H' || data[3] != 'C')
			return null;
		int total = ((data[8] & 0xFF) << 8) | (data[9] & 0xFF);
		if (total > len || total < HEAD + 4)
			return null;
		ByteBuffer b = ByteBuffer.wrap(data, HEAD, total - HEAD);
		Packet p = new Packet();
		p.kind = data[4];
		p.msgId = b.getInt();
		if (p.kind == REPLY) {
			int n = b.getShort() & 0xFFFF;
			for (int i = 0; i < n; i++) {
				byte[] s = new byte[b.getInt()];
				b.get(s);
				p.json.add(new String(s, StandardCharsets.UTF_8));
			}
		} else {
			if (p.kind == LOGIN) {
				byte[] s = new byte[b.getShort() & 0xFFFF];
				b.get(s);
				p.password = new String(s, StandardCharsets.UTF_8);
			}
			byte[] s = new byte[b.remaining()];
			b.get(s);
			p.json.add(new String(s, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** Reads one packet from a stream; null at the end of the stream or on a bad header. */
	public static Packet read(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		byte[] head = new byte[HEAD];
		try {
			din.readFully(head);
		} catch (java.io.EOFException e) {
			return null;
		}
		int total = ((head[8] & 0xFF) << 8) | (head[9] & 0xFF);
		if (total < HEAD)
			return null;
		byte[] all = new byte[total];
		System.arraycopy(head, 0, all, 0, HEAD);
		din.readFully(all, HEAD, total - HEAD);
		return decode(all, total);
	}
}
