/*
 * Drives the app's background paths in Robolectric against the stub AppServer, using the server
 * and app inherited from DeviceTest. It covers push messages sent to the messaging service on a
 * worker thread, token refresh, the connectivity broadcast, the timer-based help reminder and the
 * pending-request queue. Much of this work runs on other threads and posts back to the main
 * looper. So waitFor idles that looper until a condition holds, and the assertions then read the
 * server's recorded requests, the notification shadow, broadcasts and the database.
 */
package com.evralia.walletplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.dto.NotificationDTO;
import com.evralia.walletplay.fragments.PicPlayFragment;
import com.evralia.walletplay.util.AnimationService;
import com.evralia.walletplay.util.firebase.FireBaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import stubs.host.AppServer;
import stubs.host.Device;
import timber.log.Timber;
import unnamed.AesCrypto;
import unnamed.AppPreferences;
import unnamed.GameApiClient;
import unnamed.GameDatabaseHelper;
import unnamed.PendingSyncTask;
import unnamed.RootChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, token refresh, connectivity change, help reminder, pending sync. */
public class BackgroundJobsTest extends DeviceTest {

    /**
     * Starts the app and taps btnGoogleSignIn. That registers a user, which the tests then read
     * back as server.lastUser().
     */
    private Device signIn() throws Exception {
        Device device = new Device(server);
        device.act("start");
        device.act("click btnGoogleSignIn");
        return device;
    }

    /** Runs the main looper until the condition holds (background work finishing), by default at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 20000);
    }

    /**
     * Idling between checks runs the callbacks and onPostExecute calls posted to the main thread.
     * The 20 ms sleep gives background threads time. After the deadline, one last idle and check
     * either pass or fail with "timed out".
     */
    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Delivers a push message as Firebase does: on a worker thread of the service. */
    static void deliver(FireBaseMessagingService service, String... keysAndValues) throws Exception {
        Map<String, String> data = new HashMap<>();
        // Arguments pair up in order as key then value, so "title","Hello" becomes title=Hello. An
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        FutureTask<Void> handled = new FutureTask<>(() -> service.onMessageReceived(new RemoteMessage(data)), null);
        new Thread(handled).start();
        // get blocks until the handler returns and rethrows anything it threw inside an
        // ExecutionException. A throwing handler therefore fails the test here.
        handled.get();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushMessagesVerifyRevealStoreAndNotify() throws Exception {
        signIn();
        AppServer.User user = server.lastUser();
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // A type 0 message carries the user's otp as its text. The server marks the user verified
        // on another thread, hence the wait.
        deliver(service, "JSON", "{\"type\":\"0\",\"text\":\"" + user.otp + "\"}");
        waitFor(() -> user.verified);
        Intent otp = shadowOf(app).getBroadcastIntents().stream().filter(i -> "otp".equals(i.getAction())).findFirst().get();
        assertEquals(user.otp, otp.getStringExtra("otp"));
        // The otp broadcast must be limited to the app's own package.
        assertEquals(app.getPackageName(), otp.getPackage());

        // Level 1's word is TREE: positions 0 and 2 are T and E.
        deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"Letters #1-0,2@ shown\"}");
        // Used help positions are stored as concatenated digits, so positions 0 and 2 become "02".
        // The #1-0,2@ marker in the text is replaced by the letters it reveals.
        assertEquals("02", new GameDatabaseHelper(app).getPicPlays().get(0).getHelp_used());
        assertEquals("Letters TE shown", last().extras.getString(Notification.EXTRA_TEXT));

        deliver(service, "JSON", "{\"type\":\"99\",\"text\":\"New levels added\"}");
        Notification news = last();
        assertEquals("New levels added", news.extras.getString(Notification.EXTRA_TEXT));
        // The notification must name a channel that was actually created.
        assertNotNull(manager.getNotificationChannel(news.getChannelId()));
        int count = shown().size();
        deliver(service, "JSON", "{\"type\":\"99\",\"text\":\"See this\",\"imageUrl\":\"http://127.0.0.1/p.png\"}");
        // A message with an imageUrl adds no notification by the time delivery returns.
        assertEquals(count, shown().size());

        deliver(service, "JSON", "{\"type\":\"7\",\"text\":\"A gift of 20 coins\"}");
        // Type 7 is stored as a gift under its own type.
        assertTrue(new GameDatabaseHelper(app).hasGift("7"));
        assertEquals("A gift of 20 coins", last().extras.getString(Notification.EXTRA_TEXT));
        // A tap on the newest gift's notification opens the main screen with that gift's type.
        deliver(service, "JSON", "{\"type\":\"8\",\"text\":\"A gift of 30 coins\"}");
        assertEquals("8", shadowOf(last().contentIntent).getSavedIntent().getStringExtra("type"));

        deliver(service, "title", "Hello", "body", "Come back and play");
        assertEquals("Hello", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", last().extras.getString(Notification.EXTRA_TEXT));

        // Rows are written off the delivering thread, so the test waits for four. A row without an
        // image prints as "99 " or "7 ", with an empty image, while the image message keeps its
        // URL.
        waitFor(() -> new GameDatabaseHelper(app).getNotifications().size() == 4);
        List<String> rows = new ArrayList<>();
        for (NotificationDTO row : new GameDatabaseHelper(app).getNotifications()) rows.add(row.getType() + " " + row.getImage());
        assertTrue(rows.toString(), rows.contains("99 ") && rows.contains("99 http://127.0.0.1/p.png") && rows.contains("7 "));
    }

    private Notification last() {
        List<Notification> all = shown();
        return all.get(all.size() - 1);
    }

    @Test
    public void refreshedTokenIsStoredAndSentOnceSignedIn() throws Exception {
        // The token arrives before sign-in. The checks below show it travels with the
        // registration, and nothing goes to deviceToken/.
        Device device = new Device(server);
        device.act("start");
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        assertEquals("token-1", AppPreferences.getInstance().getFirebaseToken(app));
        device.act("click btnGoogleSignIn");
        assertTrue(server.received("deviceToken/").isEmpty());
        assertEquals("token-1", server.lastUser().deviceToken);

        // After sign-in, a new token reaches the server's user record without another sign-in.
        service.onNewToken("token-2");
        assertEquals("token-2", AppPreferences.getInstance().getFirebaseToken(app));
        assertEquals("token-2", server.lastUser().deviceToken);
    }

    @Test
    public void connectivityChangeSendsPendingAndFetchesNextLevel() throws Exception {
        signIn();
        GameDatabaseHelper db = new GameDatabaseHelper(app);
        // Stored as HashMap.toString() text, the form PendingSyncTask.toMap reads back.
        HashMap<String, String> report = new HashMap<>();
        report.put("userId", server.lastUser().id);
        report.put("type", "3");
        db.insertPendingAllData(report.toString(), "https://wordgame.example/wordgame/api/v1/game/reportEdr/");

        // One connectivity broadcast must both send the queued report and fetch levels until six
        // are stored.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> new GameDatabaseHelper(app).getPicPlays().size() == 6);
        // The level fetched next is "4".
        assertEquals("4", server.received("levelDetails/").get(0).params.get("level"));
        assertEquals("3", server.received("reportEdr/").get(0).params.get("type"));
        // The row disappears only once the server has accepted the report.
        waitFor(() -> new GameDatabaseHelper(app).getPendingAllData().isEmpty());
    }

    @Test
    public void pendingRowsReachTheirUrlAndRefusedOnesStay() throws Exception {
        new Device(server);
        // No sign-in happens in this test, so the tables are created directly.
        new GameDatabaseHelper(app).createTables();
        HashMap<String, String> feedback = new HashMap<>();
        feedback.put("message", "Nice game, more levels please");
        feedback.put("type", "Suggestion");
        new GameApiClient().postData("https://game.example/game/api/v1/user/feedback/", app, feedback);
        waitFor(() -> new GameDatabaseHelper(app).getPendingAllData().isEmpty());
        // The queued feedback reaches the server with exactly the params it was given, and its row
        // is gone.
        assertEquals(feedback, server.received("feedback/").get(0).params);
        HashMap<String, String> other = new HashMap<>();
        other.put("a", "1");
        // The stub server refuses this path, so its row must stay queued after the post.
        new GameApiClient().postData("https://game.example/game/api/v1/user/unknown/", app, other);
        waitFor(() -> server.received("unknown/").size() == 1);
        waitFor(() -> new GameDatabaseHelper(app).getPendingAllData().size() == 1);
        assertEquals("https://game.example/game/api/v1/user/unknown/", new GameDatabaseHelper(app).getPendingAllData().get(0).getUrl());
        // Mode 0 only sends the queue. The refused row is posted a second time, and the feedback
        // sent earlier is not posted again.
        new PendingSyncTask(app, 0).execute("");
        waitFor(() -> server.received("unknown/").size() == 2);
        assertEquals(1, server.received("feedback/").size());
    }

    @Test
    public void openPuzzleReceivesTheHelpReminder() throws Exception {
        Device device = signIn();
        // "prev" followed by btnFourPicPlay opens the puzzle on the main screen.
        device.act("click prev");
        device.act("click btnFourPicPlay");
        assertTrue(device.top() instanceof SliderMenuActivity);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "bounceAnimation".equals(i.getAction())));
        // The help reminder's receiver must be the one registered by a PicPlayFragment inner
        // class.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("bounceAnimation")).stream()
                .anyMatch(r -> r.getClass().getEnclosingClass() == PicPlayFragment.class));
    }

    /** The service as the app starts it, noting when it sends (and sending no more after two). */
    public static class TimedAnimationService extends AnimationService {
        /**
         * Static, because Robolectric builds the service itself. CopyOnWriteArrayList lets the
         * timer thread add while the test thread reads.
         */
        static final List<Long> sent = new CopyOnWriteArrayList<>();

        @Override
        public void sendBroadcast(Intent intent) {
            // Overrides the send, so no broadcast is delivered. Only the first two bounceAnimation
            // times are noted.
            if (sent.size() < 2 && "bounceAnimation".equals(intent.getAction())) sent.add(System.nanoTime());
        }
    }

    @Test
    public void helpReminderRepeatsEveryTenSeconds() throws Exception {
        Robolectric.buildService(TimedAnimationService.class).create().startCommand(0, 1);
        // 12 s leaves room for one 10 s period after the first send.
        waitFor(() -> TimedAnimationService.sent.size() == 2, 12000);
        long gap = (TimedAnimationService.sent.get(1) - TimedAnimationService.sent.get(0)) / 1000000;
        // nanoTime differences divided by 1,000,000 give milliseconds: a gap of 10,020,000,000 ns
        // is 10020 ms and passes, while 9,800 ms fails.
        assertTrue("gap " + gap, gap >= 9900 && gap < 10500);
    }

    private static long timers() {
        // Counts live threads named "Timer-", the default name of java.util.Timer threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void helpReminderKeepsOneTimerAndStopsWithTheService() throws Exception {
        long before = timers();
        // Two start commands must still leave just one timer thread running.
        ServiceController<AnimationService> reminder = Robolectric.buildService(AnimationService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        waitFor(() -> timers() == before + 1, 2000);
        reminder.destroy();
        waitFor(() -> timers() == before, 2000);
    }

    @Test
    public void rootCheckerChecks() throws Exception {
        // Build.TAGS is static and shared by every test, so it is saved here and restored in
        // finally.
        String tags = Build.TAGS;
        try {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
            // Release keys with no listed root package mean the device is not rooted.
            assertFalse(RootChecker.isDeviceRooted(app));
            PackageInfo superSu = new PackageInfo();
            superSu.packageName = "eu.chainfire.supersu";
            // Installing a package with that name alone makes the device count as rooted.
            shadowOf(app.getPackageManager()).installPackage(superSu);
            assertTrue(RootChecker.isDeviceRooted(app));
            shadowOf(app.getPackageManager()).removePackage("eu.chainfire.supersu");
            // test-keys in the build tags also counts as rooted.
            ReflectionHelpers.setStaticField(Build.class, "TAGS", "dev-keys,test-keys");
            assertTrue(RootChecker.isDeviceRooted(app));

            // On a rooted device an otp message takes the gift path: no verification, no "otp" broadcast.
            new GameDatabaseHelper(app).createTables();
            deliver(Robolectric.buildService(FireBaseMessagingService.class).create().get(),
                    "JSON", "{\"type\":\"0\",\"text\":\"123456\"}");
            // The otp message is stored as a gift under type "0".
            assertTrue(new GameDatabaseHelper(app).hasGift("0"));
            assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "otp".equals(i.getAction())));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
    }

    /** Stores APPLE as the current level with the given help positions used. */
    private void storeLevel(String helpUsed) {
        GameDatabaseHelper db = new GameDatabaseHelper(app);
        db.createTables();
        // Deleting level 12 first means each call leaves a single level-12 row with exactly the
        // help given.
        db.deletePicPlayLevel(12);
        db.insertPicPlay("APXPLYEL", AesCrypto.encryptString(null, "APPLE"), "12", "10", "a", "b", "c", "d", "5", helpUsed, 0);
    }

    private String helpUsed() {
        return new GameDatabaseHelper(app).getPicPlays().get(0).getHelp_used();
    }

    @Test
    public void hintPositionsFromPushText() throws Exception {
        FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
        storeLevel("0");
        // Position 0 is used already: only 2 and 3 are revealed (P and L).
        deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"Free letters #1-0,2,3@ for you\"}");
        // Newly revealed positions are appended to the used ones in order, so "0" becomes "023".
        assertEquals("023", helpUsed());
        assertEquals("Free letters PL for you", last().extras.getString(Notification.EXTRA_TEXT));

        // Nothing new to reveal, another flag, or every letter revealed: help and notifications stay.
        int count = shown().size();
        deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"#1-2,3@\"}");
        deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"#0-1@\"}");
        // With 0, 2 and 3 used, adding 1 and 4 would cover all five letters of APPLE.
        deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"#1-1,4@\"}");
        assertEquals("023", helpUsed());
        assertEquals(count, shown().size());

        // A gift of type 2 reveals a position not used yet (3 or 4 of APPLE when 0, 1 and 2 are).
        for (int i = 0; i < 10; i++) {
            storeLevel("012");
            deliver(service, "JSON", "{\"type\":\"2\",\"text\":\"A free letter\"}");
            assertTrue(helpUsed(), helpUsed().equals("0123") || helpUsed().equals("0124"));
        }
    }

    @Test
    public void faultyPushIsReportedNotThrown() throws Exception {
        List<Throwable> reported = new CopyOnWriteArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Only log calls that carry a throwable are counted, so plain debug lines do not
                // change the total.
                if (t != null) reported.add(t);
            }
        };
        Timber.plant(tree);
        try {
            FireBaseMessagingService service = Robolectric.buildService(FireBaseMessagingService.class).create().get();
            storeLevel("");
            // The four messages are truncated JSON, a missing type, a marker without its closing
            // @, and position 7, beyond APPLE's five letters. Each must be logged once with a
            // throwable and must leave the help empty.
            deliver(service, "JSON", "{\"type\":\"98\",\"text\":");
            deliver(service, "JSON", "{\"text\":\"no type\"}");
            deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"#1-2 without end\"}");
            deliver(service, "JSON", "{\"type\":\"98\",\"text\":\"#1-7@\"}");
            assertEquals(4, reported.size());
            assertEquals("", helpUsed());
        } finally {
            // Uprooted in finally, so the tree does not collect logs from later tests.
            Timber.uproot(tree);
        }
    }
}
