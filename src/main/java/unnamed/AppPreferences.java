/*
 * Typed getters and setters over two SharedPreferences files: "settings" for the already-logged-in
 * flag and "MyPreference" for everything else. Each method opens its file by name from the passed
 * Context on every call, so the singleton holds no data of its own. Setters use apply(), which
 * updates memory at once and writes to disk in the background, so a read right after a write sees
 * the new value. UserSessionStore writes several of the same keys into "MyPreference". Defaults
 * differ per key, so a missing value can come back as "", "0", "1", "null", null, 6, true or false
 * depending on the getter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static AppPreferences instance;

    /**
     * Created lazily on first call; because the only field is this reference, any instance reads
     * and writes the same files.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    /**
     * Yields "" rather than null when no id is saved, so callers should test for emptiness;
     * UserSessionStore writes the same "user_id" key.
     */
    public String getUserId(Context context) {

        return context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("user_id", "");

    }

    public void saveUserId(Context context, String user_id) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("user_id", user_id).apply();

    }

    public void savePackages(Context context, String packages) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("packages", packages).apply();

    }

    /**
     * getString throws ClassCastException if "otp" holds a non-string value; it is reported and
     * turned into null, so callers may see null as well as "".
     */
    public String getOtp(Context ctx) {

        try {
            return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("otp", "");
        } catch (ClassCastException e) {
            ErrorReporter.report(e);
            return null;
        }

    }

    public void saveOtp(Context context, String otp) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("otp", otp).apply();

    }

    public String getGameSharingText(Context context) {

        return context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("share_game1", "");

    }

    public void saveGameSharingText(Context context, String gameSharingText) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("share_game1", gameSharingText).apply();

    }

    /**
     * Any exception while reading, including a stored value of another type, is reported and gives
     * false, the same as when nothing is stored.
     */
    public boolean isAddDisplay(Context context) {

        boolean isAdDisplay = false;

        try {
            isAdDisplay = context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getBoolean(AppConstants.addDisplayKey, false);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return isAdDisplay;

    }

    public void setAddDisplay(Context context, boolean isAddDisplay) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putBoolean(AppConstants.addDisplayKey, isAddDisplay).apply();

    }

    /**
     * Kept as text with default "1", so callers needing a number must parse it; a non-numeric
     * saved value is returned unchanged.
     */
    public String getAddDisplayAfterLevel(Context context) {

        return context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString(AppConstants.addDisplayAfterLevelKey, "1");

    }

    public void setAddDisplayAfterLevel(Context context, String displayAfterLevel) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().
                putString(AppConstants.addDisplayAfterLevelKey, displayAfterLevel).apply();

    }

    public String getInviteHeader(Context context) {

        return context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("invite_header", "");

    }

    public void setInviteHeader(Context context, String inviteHeader) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("invite_header", inviteHeader).apply();

    }

    public void setInviteBottom(Context context, String inviteBottom) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("invite_bottom", inviteBottom).apply();

    }

    public String getInviteDisplay(Context context) {

        return context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("invite_display", "");

    }

    public void setInviteDisplay(Context context, String inviteDisplay) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("invite_display", inviteDisplay).apply();

    }

    public String getReferrer(Context context) {

        return context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("referrer", "");

    }

    public void setReferrer(Context context, String referrer) {

        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();

    }

    public String getInviteText(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("invite_text", "");

    }

    public void setInviteText(Context ctx, String inviteText) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("invite_text", inviteText).apply();

    }

    /**
     * Default is the string "0"; the key must match "pic2WordLevel" exactly, including case,
     * because UserSessionStore writes the same key.
     */
    public String getPic2WordLevel(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("pic2WordLevel", "0");

    }

    public void setPic2WordLevel(Context ctx, String pic2wordLevel) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("pic2WordLevel", pic2wordLevel).apply();

    }

    public String getPaytmBalance(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("paytmBalance", "");

    }

    public void setPaytmBalance(Context ctx, String paytmBalance) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("paytmBalance", paytmBalance).apply();

    }

    /**
     * Balance is text; "" means nothing stored, not a zero balance.
     */
    public String getBalance(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("balance", "");
    }

    public void setBalance(Context ctx, String balance) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("balance", balance).apply();
    }

    public void setWordSearchLevel(Context ctx, String wordsearchLevel) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("wordsearchlevel", wordsearchLevel).apply();

    }

    public String getName(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("name", "");
    }

    public void setName(Context ctx, String name) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("name", name).apply();
    }

    public void setDob(Context ctx, String dob) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("dob", dob).apply();
    }

    public void setMobile(Context ctx, String mobile) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("mobile", mobile).apply();
    }

    public boolean isAppPurchaseEnabled(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getBoolean("isAppPurchaseEnabled", false);
    }

    public void setAppPurchaseEnabled(Context ctx, boolean isEnabled) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putBoolean("isAppPurchaseEnabled", isEnabled).apply();
    }

    /**
     * Defaults to true, so sound stays on until a false value is saved under
     * AppConstants.soundEnabledKey.
     */
    public boolean isSoundEnabled(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getBoolean(AppConstants.soundEnabledKey, true);
    }

    public void setSoundEnabled(Context ctx, boolean isEnabled) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putBoolean(AppConstants.soundEnabledKey, isEnabled).apply();
    }

    public void setGender(Context ctx, String gender) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("gender", gender).apply();
    }

    public void setProfileType(Context context, String profile_type) {
        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("profile_type", profile_type).apply();
    }

    public void setCountryCode(Context context, String countryCode) {
        context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("countryCode", countryCode).apply();
    }

    public String getCurrencySymbol(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("currencySymbol", "");
    }

    public void setCurrencySymbol(Context ctx, String currencySymbol) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("currencySymbol", currencySymbol).apply();
    }

    /**
     * Stored as a float with default 0; unlike getOtp, a value of another type under this key is
     * not caught here, so the ClassCastException reaches the caller.
     */
    public float getPaytmThreshold(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getFloat("paytmThreshold", 0F);
    }

    public void setPaytmThreshold(Context ctx, float balance) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putFloat("paytmThreshold", balance).apply();
    }

    /**
     * Uses the key name from AppConstants but reads "MyPreference", not the package-named file
     * that AppConstants.getPrefs opens.
     */
    public String getFbName(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString(AppConstants.fbNameKey, "");
    }

    /**
     * Login state is a string under AppConstants.isLoginKey, separate from the boolean
     * isAlreadyLogin flag kept in "settings".
     */
    public void setLoggedIn(Context ctx, String isLogin) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString(AppConstants.isLoginKey, isLogin).apply();
    }

    /**
     * Empties both files this class uses; apply() clears memory at once and writes in the
     * background. The package-named file from AppConstants is not touched.
     */
    public void clearPreferences(Context ctx) {
        SharedPreferences customSharedPreference = ctx.getSharedPreferences("MyPreference",
                Context.MODE_PRIVATE);
        SharedPreferences sharedPreference = ctx.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        customSharedPreference.edit().clear().apply();
        sharedPreference.edit().clear().apply();
    }

    /**
     * Returns null, not "", when no gift level is stored.
     */
    public String getGiftLevel(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("gift_level", null);
    }

    public void setGiftLevel(Context ctx, String giftLevel) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("gift_level", giftLevel).apply();
    }

    public void setGiftId(Context ctx, String giftId) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("gift_id", giftId).apply();
    }

    /**
     * The default is the four-letter text "null", not a null reference, so a missing value is not
     * detected by a null check.
     */
    public String getGiftText(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("gift_text", "null");
    }

    public void setGiftText(Context ctx, String giftText) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("gift_text", giftText).apply();
    }

    public String getCongratsText(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("congrats_text", "null");
    }

    public void setCongratsText(Context ctx, String congratsText) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("congrats_text", congratsText).apply();
    }

    /**
     * Falls back to 6 when the key is absent; this class has no setter for "rate_us_level".
     */
    public int getRateUsLevel(Context ctx) {

        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getInt("rate_us_level", 6);

    }

    public boolean isOnboardDone(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getBoolean("is_onboard_done", false);
    }

    public void setOnboardDone(Context ctx, boolean onboardDone) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putBoolean("is_onboard_done", onboardDone).apply();
    }

    public void setTutorialDone(Context ctx, boolean tutorialDone) {

        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putBoolean("is_tutorial_done", tutorialDone).apply();
    }

    /**
     * Null when no token has been saved.
     */
    public String getFirebaseToken(Context ctx) {
        return ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).getString("firebaseToken", null);
    }

    public void setFirebaseToken(Context ctx, String firebaseToken) {
        ctx.getSharedPreferences("MyPreference", Context.MODE_PRIVATE).edit().putString("firebaseToken", firebaseToken).apply();
    }

    /**
     * Reads the "settings" file rather than "MyPreference"; the boxed Boolean is filled by
     * getBoolean, defaulting to false.
     */
    public Boolean isAlreadyLogin(Context ctx) {
        return ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("isAlreadyLogin", false);
    }

    public void setAlreadyLogin(Context ctx, boolean alreadyLogin) {
        ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("isAlreadyLogin", alreadyLogin).apply();
    }
}
