// Stand-in for the carrier-billing payment library (mp.lib), which no registry serves: its
// exception for a failed payment step, holding only what the app's code passes in.
package mp.lib;

/**
 * A payment step or setting that failed. The code tells which failure it was (the app uses -4 for
 * a service setting that does not validate and 8 for a request the server did not answer with 200).
 */
public class PaymentException extends Exception {

	private static final long serialVersionUID = 1L;

	private final boolean fatal;
	private final int code;

	/**
	 * @param fatal true when the payment cannot go on after this failure
	 * @param code the failure's code
	 * @param message the failure's text
	 */
	public PaymentException(boolean fatal, int code, String message) {
		super(message);
		this.fatal = fatal;
		this.code = code;
	}

	public boolean isFatal() {
		return fatal;
	}

	public int getCode() {
		return code;
	}
}
