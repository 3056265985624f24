/* Stand-in server (test code): one request handler. */
package teamstub;

import org.json.JSONObject;

/** Answers one request; the returned object is sent back under the request's message id (null: no reply). */
public interface Handler {
	JSONObject handle(Session session, JSONObject request) throws Exception;
}
