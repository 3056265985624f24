/* Stand-in server (test code): the answers to the requests of attendance, field check-in, location and tracking. */
package teamstub;

public class FieldPart implements Part {
	@Override
	public void register(Dispatch dispatch) {
	}
}
