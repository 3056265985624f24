/* Stand-in server (test code): the answers to the core part's requests. */
package teamstub;

public class CorePart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
