/* Stand-in server (test code): the answers to the collab part's requests. */
package teamstub;

public class CollabPart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
