/* Stand-in server (test code): one part of the app's requests. */
package teamstub;

/** A part registers the message ids it answers; each part keeps its own data. */
public interface Part {
	void register(Dispatch dispatch);
}
