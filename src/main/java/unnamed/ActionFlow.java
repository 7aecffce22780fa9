package unnamed;

/**
 * The run of a payment's steps.
 */
public final class ActionFlow {

	/**
	 * Handed to each step the flow runs.
	 */
	public interface Listener {
	}
}
