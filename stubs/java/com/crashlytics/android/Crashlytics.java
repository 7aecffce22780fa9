// Stand-in for Crashlytics (crash reports): a Fabric kit that reports nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /**
     * Records nothing; Crashlytics keeps the throwable as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
    }
}
