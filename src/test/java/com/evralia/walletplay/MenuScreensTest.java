/*
 * Exercises the settings, feedback, invite and notifications screens through Device commands, and
 * tests a few adapters and helpers directly. Requests the app makes are checked with
 * server.received(path), whose entries carry the sent params. Network loss is simulated by setting
 * the shadow ConnectivityManager's active network to null. The saved network is restored
 * afterwards so later steps run online. startedBy captures the Intent an activity start asks for,
 * then lets the device catch up with the "screen" command.
 */
package com.evralia.walletplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evralia.walletplay.activity.FeedbackActivity;
import com.evralia.walletplay.activity.OnboardingActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.WalletActivity;
import com.evralia.walletplay.activity.WebViewActivity;
import com.evralia.walletplay.dto.NotificationDTO;
import com.evralia.walletplay.fragments.InviteFriend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.host.AppServer;
import stubs.host.Device;
import unnamed.AppPreferences;
import unnamed.GameDatabaseHelper;
import unnamed.HintArrayAdapter;
import unnamed.NotificationAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, settings, invite friends and the notifications list, and their rules. */
public class MenuScreensTest extends DeviceTest {

    /** Taps the view and returns the screen the app asked to open (null: none), before the device opens it. */
    private static Intent startedBy(Device device, View view) {
        // Clearing first means a null peek afterwards proves this click started nothing, rather
        // than an earlier start being left over.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        // peek, unlike getNext, leaves the intent queued for the device's following command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        device.act("screen");
        return started;
    }

    private void setNetwork(NetworkInfo network) {
        // App code asking getActiveNetworkInfo sees this value; null reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void aRecreatedFeedbackScreenKeepsOneForm() {
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // recreate destroys and rebuilds the activity. A single child in the container shows the
        // form is not added again on top of the restored one.
        feedback.recreate();
        assertEquals(1, ((ViewGroup) feedback.get().findViewById(R.id.fragmentContainer)).getChildCount());
    }

    @Test
    public void feedbackAfterALowRatingReachesTheServerWithItsTypeAndText() throws Exception {
        Device device = signedIn();
        device.act("click ivSettings");
        device.act("click rlRateUsContainer");
        // Two stars is a low rating: submit opens the feedback screen rather than the store. The
        // rating is sent to user/rate/ as the float text "2.0".
        device.act("click ratingbar 2");
        device.act("click btn_submit");
        assertTrue(device.top() instanceof FeedbackActivity);
        assertEquals("2.0", server.received("user/rate/").get(0).params.get("rate"));
        // An empty form is refused with the error toast and the screen stays open.
        assertEquals(app.getString(R.string.error_feedback), toastOf(device, "click tv_submit"));
        device.act("type et_text The pictures are lovely");
        // Spinner position 2 is sent as its label, "Problem", not as the index.
        device.act("click spn_feedback 2");
        assertEquals(app.getString(R.string.valueable_feedback_text), toastOf(device, "click tv_submit"));
        assertTrue(device.top() instanceof SliderMenuActivity);
        AppServer.Received sent = server.received("user/feedback/").get(0);
        assertEquals("Problem", sent.params.get("feedbackType"));
        assertEquals("The pictures are lovely", sent.params.get("text"));
        // userId is the id the server holds for the signed-in user.
        assertEquals(server.lastUser().id, sent.params.get("userId"));
    }

    @Test
    public void settingsKeepTheSoundChoiceOpenTheirPagesAndSendAHighRating() throws Exception {
        Device device = signedIn();
        SliderMenuActivity main = (SliderMenuActivity) device.top();
        // A one-element array, because the lambda may only capture effectively final locals yet
        // has to count.
        int[] players = {0};
        // Every MediaPlayer created bumps the count, so one played sound means one new player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        main.playSound(R.raw.touch);
        assertEquals(1, players[0]);
        device.act("click ivSettings");
        // Unticking the box turns the stored sound flag off. After that playSound creates no
        // player, so the count stays at 1.
        device.act("click cbSound");
        assertFalse(AppPreferences.getInstance().isSoundEnabled(app));
        main.playSound(R.raw.touch);
        assertEquals(1, players[0]);

        device.act("click rlFaqContainer");
        assertTrue(device.top() instanceof WebViewActivity);
        // The FAQ page opens in the in-app WebViewActivity, with its address in the "url" extra.
        assertEquals("https://app.example/faq/FAQ.html", device.top().getIntent().getStringExtra("url"));
        device.act("back");
        // Saved so the network can be restored after the offline check.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setNetwork(null);
        // Offline, Terms shows the connection error dialog and opens no page; back closes the
        // dialog.
        device.act("click rlTermsContainer");
        assertEquals(app.getString(R.string.internet_error_connection),
                text(device.dialogs().get(0).getWindow().getDecorView(), android.R.id.message));
        assertTrue(device.top() instanceof SliderMenuActivity);
        device.act("back");
        setNetwork(network);

        device.act("click rlRateUsContainer");
        // Five stars relabel the dialog's button "Rate Us". Tapping it opens the store listing for
        // this package instead of the feedback form, and the rating is still sent as "5.0".
        device.act("click ratingbar 5");
        assertEquals("Rate Us", text(device.dialogs().get(0).getWindow().getDecorView(), R.id.btn_submit));
        Intent store = startedBy(device, device.dialogs().get(0).findViewById(R.id.btn_submit));
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals("5.0", server.received("user/rate/").get(0).params.get("rate"));

        // How to play reopens the onboarding walkthrough.
        device.act("click rlHowToPlayContainer");
        assertTrue(device.top() instanceof OnboardingActivity);
    }

    @Test
    public void inviteFriendsShowsTheInviteAndSharesAsItsRowsSay() throws Exception {
        Device device = signedIn();
        device.act("click ivMenu");
        device.act("click tvDrawerInviteFriends");
        View screen = device.top().getWindow().getDecorView();
        assertEquals("10", text(screen, R.id.tvInviteValue));
        assertEquals("Invite your friends and earn for every friend who joins", text(screen, R.id.tvInviteDescription));
        assertEquals("₹50", text(screen, R.id.tvInvitePaytmBalance));

        // WhatsApp: nothing while it is not installed; once it is, a report and the share.
        assertNull(startedBy(device, screen.findViewById(R.id.llWhatsappContainer)));
        // No report is sent until the share can really happen.
        assertTrue(server.received("reportEdr/").isEmpty());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Adding a package named com.whatsapp to the shadow package manager is what switches the
        // click to the share path.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Intent share = startedBy(device, screen.findViewById(R.id.llWhatsappContainer));
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the invite text held in AppPreferences, and the click reports an
        // INVITE event to reportEdr/.
        assertEquals(AppPreferences.getInstance().getInviteText(app), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("INVITE", server.received("reportEdr/").get(0).params.get("type"));

        // Facebook checks the network first.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setNetwork(null);
        // Offline, no activity starts and exactly one dialog shows; back dismisses it before the
        // network is restored.
        assertNull(startedBy(device, screen.findViewById(R.id.llFacebookContainer)));
        assertEquals(1, device.dialogs().size());
        device.act("back");
        setNetwork(network);

        // SMS on a phone without an SMS app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, an intent no installed activity handles throws
        // ActivityNotFoundException, which the app answers with this toast. Checking is switched
        // off again right after, so later starts resolve.
        assertEquals("App not present", toastOf(device, "click llSMSContainer"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Redeem leads to WalletActivity.
        device.act("click btnPaytmRedeem");
        assertTrue(device.top() instanceof WalletActivity);
    }

    @Test
    public void notificationsListTheStoredRowsAndAGiftRowsTapRemovesItsType() throws Exception {
        Device device = signedIn();
        GameDatabaseHelper db = new GameDatabaseHelper(app);
        // A type "3" gift is stored. The two notifications with type "3" belong to it; the "99"
        // row stands apart.
        db.saveGift("", "3", "", "A gift for you", "", "");
        db.addNotification("", "Your gift is waiting", "3");
        // This row alone has an image address, so its iv_custom is visible; rows with an empty
        // image keep it GONE.
        db.addNotification(System.getProperty("walletplay.server") + "/images/1-1.png", "New levels are here", "99");
        db.addNotification("", "Open your gift", "3");
        device.act("click ivMenu");
        device.act("click tvDrawerNotifications");
        ListView list = device.dialogs().get(0).findViewById(R.id.lvNotifications);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i), R.id.tv_notification));
        // Rows come newest first, the reverse of the insertion order.
        assertEquals(Arrays.asList("Open your gift", "New levels are here", "Your gift is waiting"), rows);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_custom).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_custom).getVisibility());
        // Rows stored today read Today, and the greeting uses the server's name for the signed-in
        // user.
        assertEquals("Today", text(list.getChildAt(0), R.id.tv_date));
        assertEquals("Dear " + server.lastUser().name, text(list.getChildAt(0), R.id.tv_welcome_user));

        // Tapping a gift row closes the dialog and deletes every notification of type "3", both
        // gift rows, leaving only the "99" row.
        device.act("click layout_notification 1");
        assertTrue(device.dialogs().isEmpty());
        List<NotificationDTO> left = db.getNotifications();
        assertEquals(1, left.size());
        assertEquals("99", left.get(0).getType());
    }

    private static String date(Calendar day) {
        // Day, then the 1-based month, then the year, unpadded and joined by dashes; day 5 of
        // month index 2 gives "5-3-" followed by the year.
        return day.get(Calendar.DATE) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
    }

    @Test
    public void notificationDatesReadTodayYesterdayOrTheDate() {
        List<String> dates = new ArrayList<>();
        // 0, 1 and 10 days back cover Today, Yesterday and a plain date; Calendar.add rolls over
        // month and year boundaries.
        for (int back : new int[]{0, 1, 10}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -back);
            dates.add(date(day));
        }
        ArrayList<NotificationDTO> rows = new ArrayList<>();
        for (String d : dates) rows.add(new NotificationDTO("", "text", d, "2"));
        NotificationAdapter adapter = new NotificationAdapter(app, rows);
        // A null convertView makes getView inflate a fresh row for each position.
        assertEquals("Today", text(adapter.getView(0, null, null), R.id.tv_date));
        assertEquals("Yesterday", text(adapter.getView(1, null, null), R.id.tv_date));
        // Older dates are shown exactly as stored.
        assertEquals(dates.get(2), text(adapter.getView(2, null, null), R.id.tv_date));
    }

    @Test
    public void inviteDigitsAreTheFirstRunOfDigits() {
        // Only the first run of digits counts: "Get 50 coins, 10 more" gives "50". Text with no
        // digits, an empty string or null all give "".
        assertEquals("10", InviteFriend.extractDigits("Invite and earn 10"));
        assertEquals("50", InviteFriend.extractDigits("Get 50 coins, 10 more"));
        assertEquals("", InviteFriend.extractDigits("abc"));
        assertEquals("", InviteFriend.extractDigits(""));
        assertEquals("", InviteFriend.extractDigits(null));
    }

    @Test
    public void theFeedbackTypesLastItemIsAHiddenHint() {
        // The array's last entry is the prompt. The adapter hides it by reporting one item fewer.
        // getView at that hidden index still works, showing the prompt only as hint text over
        // empty text.
        String[] types = app.getResources().getStringArray(R.array.feedback);
        HintArrayAdapter adapter = new HintArrayAdapter(app, R.layout.spinner_textview, types);
        assertEquals(types.length - 1, adapter.getCount());
        TextView first = (TextView) adapter.getView(0, null, null);
        assertEquals(types[0], first.getText().toString());
        TextView hint = (TextView) adapter.getView(adapter.getCount(), null, null);
        assertEquals("", hint.getText().toString());
        assertEquals(types[types.length - 1], hint.getHint().toString());
    }
}
