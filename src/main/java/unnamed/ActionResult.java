package unnamed;

/**
 * The outcome of an action an ActionListener launched.
 */
public final class ActionResult {

	/**
	 * What the action reports back to its listener.
	 */
	public static final class Data {
	}
}
