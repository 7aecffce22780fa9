package unnamed;

/**
 * Short calls for logging through the default logger.
 */
public final class Log2 {

	public static void error(String message) {
		Loggers.DEFAULT.error(message);
	}
}
