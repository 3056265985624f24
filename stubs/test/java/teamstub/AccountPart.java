/* Stand-in server (test code): the answers to the account part's requests. */
package teamstub;

public class AccountPart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
