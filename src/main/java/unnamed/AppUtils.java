/*
 * Collects static helpers that the screens call directly, keeping no state between calls. Network
 * facts are read from the active network at call time, and device facts come from telephony,
 * Settings.Secure and Build. Sharing builds ACTION_SEND intents aimed at one package or at the
 * system chooser, and handleShareAction checks the target, reports the share through
 * GameApiClient, then sends. showNotification sets up a channel, a tap target and a picture or
 * text style, then posts under one fixed id. The file helpers need Pic2WordApplication.instance to
 * be set before they run.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evralia.walletplay.Pic2WordApplication;
import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.SplashActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Static helpers: network state, toasts and dialogs, device details, sharing, notifications,
 * string and array helpers, the log file and the cache folder. The members without a Context
 * use the application's.
 */
public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Gives false both when there is no active network and when one exists but is not yet
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" or another type's name; "" without a network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Unlike isNetworkAvailable, this does not require the network to be connected, so a
        // network that is still connecting already reports its type.
        if (info == null) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // The null guard keeps the result non-null; for example, ethernet gives its type
                // name, "ETHERNET".
                return info.getTypeName() == null ? "" : info.getTypeName();
        }
    }

    /**
     * The network's country code, as the telephony service reports it (may be null or "").
     */
    public static String getNetworkCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkCountryIso();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoInternetDialog(Context context) {
        showOkDialog(context, R.string.dialog_no_internet_title, R.string.internet_error_connection);
    }

    public static void showInternetMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showNoCoinsDialog(Activity activity) {
        showOkDialog(activity, R.string.dialog_no_coins_title, R.string.dialog_no_coins_message);
    }

    /**
     * Shown once the two practice levels are done.
     */
    public static void showLevel2CompleteDialog(Activity activity) {
        showOkDialog(activity, R.string.dialog_level2_complete_title, R.string.dialog_level2_complete_message);
    }

    /**
     * Both arguments are string resource ids. The OK button has no listener, so it only closes the
     * dialog.
     */
    private static void showOkDialog(Context context, int title, int message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The telephony device id, or the android id where the device gives none.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the device id throws SecurityException when the phone-state permission is
            // missing; that case is reported and then falls through to the android id below.
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            ErrorReporter.report(e);
        }
        // Both null and "" from telephony lead to the android id.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = getAndroidId(context);
        }
        return deviceId;
    }

    /**
     * For example "Google Pixel 6"; the maker is left out when the model already starts with it.
     */
    public static String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check ignores case: maker "Abc" with model "ABC 5" gives "ABC 5", while model "Z9"
        // gives "Abc Z9".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * "" when the version name is unknown.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
            return "";
        }
    }

    /**
     * Package names of the installed apps that are not part of the system.
     */
    public static ArrayList<String> getUserAppPackageNames(Context context) {
        ArrayList<String> packageNames = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // Keeps only apps whose FLAG_SYSTEM bit is clear.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageNames.add(info.packageName);
            }
        }
        return packageNames;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // The package manager throws NameNotFoundException for a package that is not
            // installed, and that exception is the false answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the text to the one app; a toast tells when that app is not there.
     */
    public static void shareToApp(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Restricts the intent to that one app; if it cannot take the text, startActivity throws
        // and the toast is shown instead.
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, context.getString(R.string.share_app_missing));
        }
    }

    /**
     * Shares a game's text: shareType 1 to Facebook, 2 to WhatsApp (only when installed), any
     * other through the system chooser. The share is reported with the game id.
     */
    public static void handleShareAction(Activity activity, int shareType, String gameId, String shareText) {
        // WhatsApp is checked before reporting, so a share that cannot happen is not reported.
        // Facebook is not checked here; if it is missing, the report is still sent and shareToApp
        // shows the toast.
        if (shareType == 2 && !isPackageInstalled(activity, "com.whatsapp")) {
            showToast(activity, activity.getString(R.string.share_app_missing));
            return;
        }
        // The share type is reported as a string, so type 2 is sent as "2".
        new GameApiClient().reportGame(activity, "SHARE", String.valueOf(shareType), gameId);
        if (shareType == 1) {
            shareToApp(activity, "com.facebook.katana", shareText);
        } else if (shareType == 2) {
            shareToApp(activity, "com.whatsapp", shareText);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
        }
    }

    /**
     * Offers the stored invite text to any app that can send text.
     */
    public static void inviteFriends(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The invite text is read from preferences at the time of the call.
        intent.putExtra(Intent.EXTRA_TEXT, AppPreferences.getInstance().getInviteText(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
    }

    /**
     * Opens the system settings page of this app.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Shows a notification that opens the splash ("splash") or the main screen. With an image url
     * whose image can be fetched, the picture is shown too.
     */
    public static void showNotification(Context context, String message, String target, String title, String imageUrl) {
        // Channels exist only from Android O, hence the version check. Android keeps an existing
        // channel with the same id, so creating it on every call keeps it present.
        String channelId = "my_channel_01";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "channel1", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Any target other than "splash", including null, opens the main screen. NEW_TASK is
        // needed because the context may not be an activity.
        Intent intent = new Intent(context, "splash".equals(target) ? SplashActivity.class : SliderMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated to the newest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_new)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // A null or empty url skips the download, and a null bitmap falls back to the text style.
        Bitmap picture = (imageUrl == null || imageUrl.isEmpty()) ? null : BitmapFileUtils.downloadBitmap(imageUrl);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title));
        }
        // The fixed id 1 makes each notification replace the previous one instead of stacking.
        manager.notify(1, builder.build());
    }

    /**
     * One string per character; null for null or "".
     */
    public static String[] splitIntoChars(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Works per UTF-16 char, so a character outside the basic plane becomes two halves; "ab"
        // gives {"a", "b"}. Callers must handle the null result.
        String[] chars = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = String.valueOf(text.charAt(i));
        }
        return chars;
    }

    /**
     * Sets every value that already occurred earlier in the array to -1, in place. For example
     * {2, 0, 2, 1, 0} becomes {2, 0, -1, 1, -1}.
     */
    public static int[] markDuplicates(int[] values) {
        // Compares each value with every earlier one, so the cost grows with the square of the
        // length. Earlier values are compared after they have been marked, so a later -1 also
        // counts as a duplicate.
        for (int i = 1; i < values.length; i++) {
            for (int j = 0; j < i; j++) {
                if (values[j] == values[i]) {
                    values[i] = -1;
                    break;
                }
            }
        }
        return values;
    }

    /**
     * Appends the text and a line break to log.txt in the app's files folder.
     */
    public static void appendToLogFile(String text) {
        // The writer is opened in append mode, so each call adds a line and never truncates the
        // file.
        File logFile = new File(Pic2WordApplication.instance.getFilesDir(), "log.txt");
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Deletes everything inside the app's cache folder; the folder itself stays.
     */
    public static void clearCacheFolder() {
        deleteContents(Pic2WordApplication.instance.getCacheDir());
    }

    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null for a path that is not a folder or cannot be read, which ends this
        // branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders are emptied first because File.delete does not remove a folder that
                // still has contents.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
