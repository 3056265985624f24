/* Stand-in server (test code): message id to handler. */
package teamstub;

import java.util.HashMap;
import java.util.Map;

public class Dispatch {
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

	public void on(int msgId, Handler handler) {
		handlers.put(msgId, handler);
	}

	public Handler get(int msgId) {
		return handlers.get(msgId);
	}
}
