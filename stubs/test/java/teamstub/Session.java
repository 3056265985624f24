/* Stand-in server (test code): one client connection. */
package teamstub;

import org.json.JSONObject;

/** The connection a request came on; the server core fills this in (logged-in user, pushes). */
public interface Session {
	/** The store of the team this session logged into (null before login). */
	Store store();

	/** The logged-in user's id, 0 before login. */
	int userId();

	/** Sends an extra packet to this client under msgId. */
	void send(int msgId, JSONObject json);

	/** Sends a packet to every logged-in client of the team of this session, user 0 meaning all. */
	void sendToUser(int userId, int msgId, JSONObject json);

	/** Pushes a notification text through the push port (56800) to the user's push client. */
	void push(int userId, String text, int messageType, int messageId);
}
