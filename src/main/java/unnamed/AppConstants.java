/*
 * Holds process-wide in-memory state, preference key names and a few helpers that persist flags to
 * a SharedPreferences file named after the package. The static flags, counters and friend
 * collections live only in memory, so they reset when the process restarts. setGuestUser,
 * setFbUser and clearPrefs write through getPrefs instead. The key names here are also used by
 * AppPreferences, which stores them in its own "MyPreference" file, not in the package-named one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evralia.walletplay.dto.Friend;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConstants {

    public static String publicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static String adMobType="ADMOB";
    public static String unityType="UNITY";
    public static String inAppDtoKey="inapp_dto";


	public static int counter=0;
    public static boolean isDialogShown=false;
    public static boolean isAdLoaded=false;
    public static boolean isInterstitialShown=false;
    public static boolean isRewardPending=false;
    public static boolean isNetworkAvailable=false;
    public static boolean isPurchaseRestored=false;
    public static String soundEnabledKey="isSoundEnabled";

    public static String addDisplayKey="add_display";
    public static String addDisplayAfterLevelKey="add_display_after_level";

    public static boolean isRated=false;
    public static boolean isTutorialShown=false;
    public static boolean isPurchaseFlow=false;

    public static int levelCounter=0;
    
    public static String fbNameKey="fbname";
    public static String fbFirstNameKey="fbfirstname";
    public static String fbIdKey="fbid";
    public static String fbEmailKey="fbemail";
    public static String fbUrlKey="fburl";
    public static String isLoginKey="islogin";


    /**
     * Every helper below goes through this method, so they all share one file keyed by the package
     * name, separate from the "MyPreference" and "settings" files AppPreferences uses.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously on the calling thread and returns only after the disk write,
     * unlike the apply() calls in AppPreferences.
     */
    public static void setGuestUser(Context ctx, boolean isGuestUser) {
        getPrefs(ctx).edit().putBoolean("isGuestUser", isGuestUser).commit();
    }

    public static void setFbUser(Context ctx, boolean isFbUser) {
        getPrefs(ctx).edit().putBoolean("isFbUser", isFbUser).commit();
    }

    /**
     * Wipes only the package-named file; values kept by AppPreferences in "MyPreference" and
     * "settings" survive this call.
     */
    public static void clearPrefs(Context ctx) {
        getPrefs(ctx).edit().clear().commit();
    }

    /**
     * Nothing in this class keeps friends, friendsById and friendCache in step, so code that
     * changes one list must update the others itself.
     */
    public static ArrayList<Friend> friends = new ArrayList<Friend>();
    public static HashMap<String, Friend> friendsById = new HashMap<String, Friend>();
    public static ArrayList<Friend> friendCache = new ArrayList<Friend>();
    
    public static final String[] requiredPermissions = new String[] {
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE"
    };
}
