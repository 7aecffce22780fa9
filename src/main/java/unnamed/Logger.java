package unnamed;

import android.util.Log;

/**
 * Writes a payment step's messages to the system log under one tag.
 */
public final class Logger {
	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	void error(String message) {
		Log.e(tag, message);
	}
}
