/*
 * Drives the app through a Device built over the shared server field, clicking splash buttons and
 * then checking which screen is on top, which toast showed, what the server received, and what
 * AppPreferences and GameDatabaseHelper now hold. A sign-in outcome is queued on
 * SignInStandInActivity before a click, a refused permission is set up with the deny action, and
 * network loss is set through the ConnectivityManager shadow. Each test begins with a start
 * action, so the SplashActivity of a new user is its first screen. The returning-user test then
 * starts again to take the launch path instead of registration.
 */
package com.evralia.walletplay;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evralia.walletplay.activity.OnboardingActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.SplashActivity;
import com.evralia.walletplay.dto.PicPlayDTO;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.host.AppServer;
import stubs.host.Device;
import unnamed.AesCrypto;
import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.CampaignParams;
import unnamed.GameDatabaseHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user signs in with Google or Facebook, refuses a permission, comes back. */
public class SignInTest extends DeviceTest {
    /**
     * Shared singleton, so reads here see what the app's own code stored during a test.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();
    private Device device;

    /**
     * True when the splash is idle again: the login layout is visible and the progress bar is
     * gone. Each failure path below asserts this, so the user can tap a sign-in button again.
     */
    private boolean buttonsShown(SplashActivity splash) {
        return splash.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE
                && splash.findViewById(R.id.progressbar).getVisibility() == View.GONE;
    }

    @Test
    public void googleSignInRegistersSavesTheAccountAndDownloadsTheLevels() throws Exception {
        device = new Device(server);
        // Fixes ANDROID_ID so the androidId and deviceId parameters can be compared with a known
        // value further down.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        device.act("start");
        SplashActivity splash = (SplashActivity) device.top();
        // The install referrer, as stored once the splash has cleared the old data.
        prefs.setReferrer(app, "utm_source=play&utm_medium=organic&utm_campaign=spring");
        // Clears the static referrerCache so the utm fields sent at registration are read from the
        // referrer stored just above, not from any value CampaignParams already held.
        ReflectionHelpers.setStaticField(CampaignParams.class, "referrerCache", null);
        device.act("click btnGoogleSignIn");

        assertTrue(device.top() instanceof OnboardingActivity);
        assertEquals("Congrats for successful Registration!!", ShadowToast.getTextOfLatestToast());
        // Three levels of four pictures: the last step reports 33*2 + 8*4.
        assertEquals("98%", ((TextView) splash.findViewById(R.id.tvProgressValue)).getText().toString());
        // The server's record of the user it just created; its id and otp must match what the app
        // saved.
        AppServer.User user = server.lastUser();
        assertEquals(user.id, prefs.getUserId(app));
        assertEquals(user.otp, prefs.getOtp(app));
        // The starting balances here (100 coins, 50 in the wallet) are the figures the wallet
        // tests later subtract from and add to.
        assertEquals("100", prefs.getBalance(app));
        assertEquals("50", prefs.getPaytmBalance(app));
        assertEquals("₹", prefs.getCurrencySymbol(app));
        assertEquals(String.valueOf(AppServer.GIFT_LEVEL), prefs.getGiftLevel(app));
        assertEquals("Invite and earn 10", prefs.getInviteHeader(app));
        assertTrue(prefs.isAlreadyLogin(app));
        // One row per level, in level order; the loop compares each with the matching
        // AppServer.level(i + 1).
        List<PicPlayDTO> levels = new GameDatabaseHelper(app).getPicPlays();
        assertEquals(3, levels.size());
        for (int i = 0; i < 3; i++) {
            AppServer.Level sent = AppServer.level(i + 1);
            assertEquals(String.valueOf(i + 1), levels.get(i).getLevel());
            // The answer is stored encrypted, so it is decrypted before it is compared with the
            // word the server sent.
            assertEquals(sent.word, AesCrypto.decryptString(app, levels.get(i).getAnswer()));
            assertEquals(sent.letters, levels.get(i).getCharacters());
            // The fourth picture must exist on disk with some content, which shows the images were
            // downloaded and not only their paths saved.
            assertTrue(new File(levels.get(i).getImage4()).length() > 0);
        }

        // The registration parameters: device details, campaign fields, the Google token; no null.
        Map<String, String> p = server.received("/user/register/").get(0).params;
        assertEquals("google", p.get("loginMedium"));
        // Only the token's length is fixed here, so its content may differ from run to run.
        assertEquals(36, p.get("accessToken").length());
        assertEquals("", p.get("name"));
        assertEquals("1", p.get("deviceType"));
        assertEquals("play", p.get("utm_source"));
        assertEquals("organic", p.get("utm_medium"));
        assertEquals("spring", p.get("utm_campaign"));
        assertEquals("", p.get("utm_term"));
        assertEquals("a1b2c3d4e5f60718", p.get("androidId"));
        assertEquals("a1b2c3d4e5f60718", p.get("deviceId"));
        assertEquals(android.os.Build.VERSION.RELEASE, p.get("androidVersion"));
        // These values depend on the device and build, so only their presence is checked: each key
        // must map to a non-null value.
        for (String key : new String[]{"networkType", "operator", "appVersion", "country", "email",
                "deviceName", "deviceToken", "source", "utm_content", "advertisingId"}) {
            assertNotNull(key, p.get(key));
        }
    }

    @Test
    public void googleErrorPathsShowTheirToasts() throws Exception {
        device = new Device(server);
        device.act("start");
        SplashActivity splash = (SplashActivity) device.top();

        // An outcome applies only to the next sign-in; after it is used, a click succeeds again,
        // as the Facebook test's third click shows.
        SignInStandInActivity.setNextOutcome("error");
        device.act("click btnGoogleSignIn");
        assertEquals("Google Sign in failed. Try again", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsShown(splash));
        // A failed Google sign-in must stop before registration, so the server has no register
        // call yet.
        assertTrue(server.received("/user/register/").isEmpty());

        // Makes the next register call fail on the server side. The call is still recorded, which
        // is why the count below is 1.
        server.failRegister = true;
        device.act("click btnGoogleSignIn");
        assertEquals("Registration Failure", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsShown(splash));
        assertFalse(prefs.isAlreadyLogin(app));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back at the end of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        device.act("click btnGoogleSignIn");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Still one register call: the offline click was stopped in the app and never reached the
        // server.
        assertEquals(1, server.received("/user/register/").size());
        // Without network the splash of a new user closes.
        device.act("start");
        assertNull(device.top());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Only the first start asked for /register/medium/; the offline start closed before making
        // that call.
        assertEquals(1, server.received("/register/medium/").size());
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void facebookSignInCancelErrorAndSuccess() throws Exception {
        device = new Device(server);
        device.act("start");
        SplashActivity splash = (SplashActivity) device.top();

        // Cancel and error must each leave the splash idle with no registration; the third click
        // has no queued outcome and succeeds.
        SignInStandInActivity.setNextOutcome("cancel");
        device.act("click btnFacebook");
        assertEquals("Facebook Login Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsShown(splash));
        SignInStandInActivity.setNextOutcome("error");
        device.act("click btnFacebook");
        assertEquals("Facebook Login Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsShown(splash));
        assertTrue(server.received("/user/register/").isEmpty());

        device.act("click btnFacebook");
        assertTrue(device.top() instanceof OnboardingActivity);
        Map<String, String> p = server.received("/user/register/").get(0).params;
        assertEquals("fb", p.get("loginMedium"));
        // The token sent must be the Facebook SDK's current access token, not one built by the
        // app.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), p.get("accessToken"));
        assertEquals(server.lastUser().id, prefs.getUserId(app));
        assertEquals(3, new GameDatabaseHelper(app).getPicPlays().size());
    }

    @Test
    public void refusedPermissionOffersRetryThenSettings() throws Exception {
        device = new Device(server);
        device.act("start");
        SplashActivity splash = (SplashActivity) device.top();

        // Set before the click, so the permission request made by the sign-in button is refused.
        device.act("deny");
        device.act("click btnGoogleSignIn");
        // The first refusal shows a dialog whose positive button offers Retry.
        assertEquals("Retry", text(device.dialogs().get(0).findViewById(R.id.tvPositive)));
        // Retry asks again; refused again, the system stops asking and only the settings remain.
        device.act("deny");
        device.act("click tvPositive");
        // Still a single dialog: the settings dialog takes the place of the Retry dialog rather
        // than being stacked on it.
        assertEquals(1, device.dialogs().size());
        View settings = device.dialogs().get(0).findViewById(R.id.tvPositive);
        assertEquals("GO TO SETTINGS", text(settings));
        settings.performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        // The app-details settings screen for this package is opened, and the splash finishes
        // behind it.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getData().toString());
        assertTrue(splash.isFinishing());
        assertTrue(server.received("/user/register/").isEmpty());

        // Back from the settings with the permissions given, the sign-in goes on.
        device.act("start");
        device.act("click btnGoogleSignIn");
        assertTrue(device.top() instanceof OnboardingActivity);
    }

    @Test
    public void permissionBranches() throws Exception {
        device = new Device(server);
        device.act("start");
        SplashActivity splash = (SplashActivity) device.top();
        // A cancelled request gives empty results: nothing happens.
        splash.onRequestPermissionsResult(100, new String[0], new int[0]);
        device.act("screen");
        assertTrue(device.dialogs().isEmpty());
        assertTrue(buttonsShown(splash));

        // Only the permissions not yet granted are asked for.
        String[] all = AppConstants.requiredPermissions;
        // Every permission but the first is granted, so the request that follows must name only
        // all[0].
        shadowOf(app).grantPermissions(Arrays.copyOfRange(all, 1, all.length));
        device.act("deny");
        device.act("click btnGoogleSignIn");
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{all[0]}, asked.requestedPermissions);
        assertEquals("Retry", text(device.dialogs().get(0).findViewById(R.id.tvPositive)));
        // Granted meanwhile, Retry goes on to the sign-in without asking again.
        shadowOf(app).grantPermissions(all[0]);
        device.act("click tvPositive");
        // The same request object as before means Retry started no new permission request once
        // all[0] was granted.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertTrue(device.top() instanceof OnboardingActivity);
    }

    @Test
    public void returningUserSyncsSavesTheDetailsAndMovesOn() throws Exception {
        device = new Device(server);
        device.act("start");
        device.act("click btnGoogleSignIn");
        AppServer.User user = server.lastUser();
        // Server-side balances are changed so the appLaunch sync can be seen in the preferences:
        // 340 coins and 12.5 in the wallet.
        user.coins = 340;
        user.paytm = 12.5;
        HashMap<String, String> report = new HashMap<>();
        report.put("userId", user.id);
        report.put("type", "2");
        // Queues a pending report (HashMap.toString form, type 2). The next start must send it to
        // /reportEdr/ and empty the queue.
        new GameDatabaseHelper(app).insertPendingAllData(report.toString(),
                "https://wordgame.example/wordgame/api/v1/game/reportEdr/");

        // Onboarding not done yet: the splash leads to it again.
        device.act("start");
        assertTrue(device.top() instanceof OnboardingActivity);
        assertEquals("2", server.received("/reportEdr/").get(0).params.get("type"));
        assertTrue(new GameDatabaseHelper(app).getPendingAllData().isEmpty());
        assertEquals(1, server.received("/user/appLaunch/").size());
        assertEquals("340", prefs.getBalance(app));
        assertEquals("12.5", prefs.getPaytmBalance(app));
        // The launch call identifies the user by the otp saved at registration.
        assertEquals(user.otp, server.received("/user/appLaunch/").get(0).params.get("otp"));

        // After this click on the onboarding screen, the next start goes to SliderMenuActivity
        // instead of onboarding again.
        device.act("click prev");
        user.coins = 360;
        device.act("start");
        assertTrue(device.top() instanceof SliderMenuActivity);
        assertEquals("360", text(device.top().findViewById(R.id.tvCoinBalance)));
        // One user and one register call after three starts, so the returning starts only synced
        // and did not register again.
        assertEquals(1, server.users.size());
        assertEquals(1, server.received("/user/register/").size());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
