/* Stand-in (test code) for the native codec libteamassist behind com.welsalor.teamjni.ClientAPI:
 * a Robolectric shadow of ClientAPI's native methods, framing packets as teamstub.Packets says.
 * Registered in src/test/resources/robolectric.properties. */
package teamstub;

import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.welsalor.teamjni.ClientAPI")
public class ShadowClientAPI {

	@Implementation
	protected boolean InitLib(int type_char) {
		return true;
	}

	@Implementation
	protected void DeinitLib() {
	}

	@Implementation
	protected boolean CreateLoginPacket(OUT_REQUEST_DATA out_data, int msg_id, String uname, String login_json) {
		return put(out_data, Packets.request(msg_id, uname == null ? "" : uname, login_json));
	}

	@Implementation
	protected boolean CreatePacket(OUT_REQUEST_DATA out_data, int msg_id, String json_str) {
		return put(out_data, Packets.request(msg_id, null, json_str));
	}

	@Implementation
	protected boolean GetRspJson(byte[] data, int data_len, @ClassName("com.welsalor.teamjni.OUT_JSON_DATA") Object out_data) {
		Packets.Packet p = Packets.decode(data, data_len);
		if (p == null || p.kind != Packets.REPLY)
			return false;
		// The native side fills the Java object's members, as JNI would.
		set(out_data, "requst_id", int.class, p.msgId);
		set(out_data, "json_array", Object[].class, p.json.toArray(new String[0]));
		return true;
	}

	private static boolean put(OUT_REQUEST_DATA out, byte[] packet) {
		out.InitByteBuffer(packet.length);
		out.PutByteToByteBuffer(packet);
		return true;
	}

	private static void set(Object target, String name, Class<?> type, Object value) {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(setter) && m.getParameterTypes().length == 1
						&& (m.getParameterTypes()[0] == type || m.getParameterTypes()[0].isInstance(value))) {
					m.invoke(target, value);
					return;
				}
			}
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (Exception e) {
			throw new IllegalStateException("OUT_JSON_DATA has no member " + name, e);
		}
	}
}
