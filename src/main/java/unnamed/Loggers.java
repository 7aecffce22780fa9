package unnamed;

/**
 * The loggers the payment steps share.
 */
public final class Loggers {
	public static final Logger DEFAULT = new Logger("Payment");
}
