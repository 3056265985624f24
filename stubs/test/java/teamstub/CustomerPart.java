/* Stand-in server (test code): the answers to the customer part's requests. */
package teamstub;

public class CustomerPart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
