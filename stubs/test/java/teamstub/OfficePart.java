/* Stand-in server (test code): the answers to the office part's requests. */
package teamstub;

public class OfficePart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
