/*
 * Judges whether the device looks rooted using four checks in turn: build tags, known su file
 * paths, a "which su" lookup and an installed-package query. It returns true as soon as one check
 * succeeds. Each check logs its outcome through Timber.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import timber.log.Timber;

public class RootChecker {

    /**
     * @param ctx App context
     * @return true, if rooted.
     */
    public static boolean isDeviceRooted(Context ctx) {
        // Because || short-circuits, the later checks run only if every earlier check returned
        // false; this includes the one that starts a process.
        return checkTestKeys() || checkSuBinaries() || checkWhichSu() || checkSuperSuPackage(ctx);
    }

    /**
     * Testkeys indicate that your phone was signed with test keys rather than the official build keys.
     *
     * @return true, if rooted
     */
    private static boolean checkTestKeys() {
        String buildTags = Build.TAGS;
        // Null build tags count as not rooted.
        boolean isDeviceRooted = buildTags != null && buildTags.contains("test-keys");
        Timber.d("checkTestKeys() - isDeviceRooted: " + isDeviceRooted);
        return isDeviceRooted;
    }

    /**
     * Superuser
     *
     * @return true, if rooted
     */
    private static boolean checkSuBinaries() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};

        for (String path : paths) {
            // Stops at the first path that exists; exists() also returns false for a path it
            // cannot read.
            if (new File(path).exists()) {
                Timber.d("checkSuBinaries() - isDeviceRooted: " + true);
                return true;
            }
        }
        Timber.d("checkSuBinaries() - isDeviceRooted: " + false);
        return false;
    }


    private static boolean checkWhichSu() {
        Process process = null;
        try {
            // Any output line counts as finding su. Any Throwable, for example when no binary
            // exists at that path, counts as not rooted.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) {
                Timber.d("checkWhichSu() - isDeviceRooted: true");
                return true;
            } else {
                Timber.d("checkWhichSu() - isDeviceRooted: false");
                return false;
            }
        } catch (Throwable t) {
            Timber.d("checkWhichSu() - isDeviceRooted: false");
            return false;
        } finally {
            // Runs in finally so the child process is ended on both the return and exception
            // paths.
            if (process != null) process.destroy();
        }
    }

    private static boolean checkSuperSuPackage(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // Only NameNotFoundException is caught; it means the package is not installed.
            pm.getPackageInfo("eu.chainfire.supersu", PackageManager.GET_ACTIVITIES);
            Timber.d("checkSuperSuPackage() - isDeviceRooted: true");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d("checkSuperSuPackage() - isDeviceRooted: false");
            return false;
        }
    }
}
