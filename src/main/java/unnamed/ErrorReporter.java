/*
 * Sends every caught exception to two places: the Timber log and the Crashlytics report.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Where caught exceptions go: each is logged and handed to the crash reports.
 */
public class ErrorReporter {

    public static void report(Throwable throwable) {
        Timber.e(throwable);
        Crashlytics.logException(throwable);
    }

    public static void logException(Exception exception) {
        report(exception);
    }

    /**
     * Adds suppressed to the exceptions that throwable suppressed.
     */
    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        // The exception is recorded on throwable, which changes it in place.
        throwable.addSuppressed(suppressed);
    }
}
