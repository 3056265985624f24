/* Stand-in server (test code): the answers to the requests of opportunities, clues, contracts and repayments. */
package teamstub;

public class SalesPart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
