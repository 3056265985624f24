/* Stand-in server (test code): one request handler. */
package teamstub;

import org.json.JSONObject;

/**
 * Answers one request; the returned object is sent back under the request's message id (null: no
 * reply). An empty request body arrives as {}. A login packet's password (the codec's own
 * argument, never in the app's JSON) arrives as the member "login_passwd".
 */
public interface Handler {
	JSONObject handle(Session session, JSONObject request) throws Exception;
}
