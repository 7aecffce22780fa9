/*
 * Checks, under Robolectric, several rules the game relies on: LevelComparator's ordering,
 * requests that GameApiClient queues in GameDatabaseHelper and a later sync sends to the local
 * AppServer, HttpPoster.postForm's single retry against a scripted JDK HttpServer, and the
 * database's capped notifications and per-level help. Tests that need a server put its base URL in
 * the system property walletplay.server before the code under test runs. stopServers then shuts
 * down whichever server was started. AsyncTask work is captured in a list and run by hand, so
 * queueing and sending happen in a fixed order.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.evralia.walletplay.dto.NotificationDTO;
import com.evralia.walletplay.dto.PendingAllDataDTO;
import com.evralia.walletplay.dto.PicPlayDTO;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import stubs.host.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that playing rests on: level order, queued requests, posting with retries, stored help and notifications. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private HttpServer scripted;

    @After
    public void stopServers() {
        // Either field stays null when a test did not use that server. stop(0) closes the JDK
        // server without waiting for open exchanges.
        if (server != null) server.stop();
        if (scripted != null) scripted.stop(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void levelComparatorOrdersByNumberAndLeavesBadLevelsInPlace() throws Exception {
        List<JSONObject> levels = new ArrayList<>();
        // Levels are strings, so as text "10" would sort before "9". The expected "2 9 10" shows
        // the comparator compares them as numbers.
        for (String n : new String[]{"10", "9", "2"}) levels.add(new JSONObject().put("level", n));
        Collections.sort(levels, new LevelComparator());
        assertEquals("2 9 10", levels.get(0).getString("level") + " " + levels.get(1).getString("level") + " " + levels.get(2).getString("level"));

        LevelComparator comparator = new LevelComparator();
        JSONObject three = new JSONObject().put("level", "3");
        // A level that is not a number, or a missing level, compares as equal (0). Because
        // Collections.sort is stable, such entries keep their relative place.
        assertEquals(0, comparator.compare(new JSONObject().put("level", "x"), three));
        assertEquals(0, comparator.compare(three, new JSONObject()));
    }

    @Test
    public void queuedRequestsCarryTheirFieldsAndAreSentOnce() throws Exception {
        server = new AppServer();
        // start() picks a free loopback port and returns its base URL, which the test hands over
        // through this property.
        System.setProperty("walletplay.server", server.start());
        // Creates the tables that the queued rows are written to and read from.
        new GameDatabaseHelper(app).createTables();
        // Gift level "5" equals AppServer.GIFT_LEVEL. The second level cross below sends level 5
        // to reach it.
        AppPreferences.getInstance().setGiftLevel(app, "5");
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are added to tasks instead of running, so the rows can be inspected while
        // still pending and each sync then run by hand.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The word is passed already encrypted. Both the queued row and the server's record must
        // carry that same cipher text, because AppServer does not decrypt word.
        String word = AesCrypto.encryptString(app, "FISH");

        // submitLevelCross is given encrypted values. Its row keeps only userId, otp, coins, level
        // and word, so the third and fourth arguments ("1" and "100") do not appear in it.
        new GameApiClient().submitLevelCross(activity, enc("1001"), enc("123456"), enc("1"), enc("100"), enc("10"), enc("4"), word);
        // submitHelp is given plain values. Its row keeps userId, otp, level "11", helpData and
        // helpType, and leaves out "5", "95" and "1".
        new GameApiClient().submitHelp(activity, "1001", "123456", "5", "95", "1", "11", "P", "HELP_1");
        List<PendingAllDataDTO> rows = new GameDatabaseHelper(app).getPendingAllData();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getUrl().endsWith("/wordgame/api/v1/game/levelCrossEdr/"));
        // The stored data is compared with a HashMap's toString, so the expected map is built the
        // same way to get the same key order.
        assertEquals(map("userId", enc("1001"), "otp", enc("123456"), "coins", enc("10"), "level", enc("4"), "word", word).toString(), rows.get(0).getData());
        assertTrue(rows.get(1).getUrl().endsWith("/wordgame/api/v1/game/helpEdr/"));
        assertEquals(map("userId", "1001", "otp", "123456", "level", "11", "helpData", "P", "helpType", "HELP_1").toString(), rows.get(1).getData());

        // The first task sends both; the second finds nothing left.
        for (Runnable task : tasks) task.run();
        // Idling the main looper runs whatever the tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new GameDatabaseHelper(app).getPendingAllData().size());
        // For levelCrossEdr, AppServer decrypts userId, otp, level and coins before recording
        // them, so they read as plain text here while word stays encrypted.
        AppServer.Received cross = server.received("levelCrossEdr/").get(0);
        assertEquals(Arrays.asList("1001", "123456", "4", "10", word), Arrays.asList(cross.params.get("userId"),
                cross.params.get("otp"), cross.params.get("level"), cross.params.get("coins"), cross.params.get("word")));
        assertEquals("P", server.received("helpEdr/").get(0).params.get("helpData"));
        // Two requests in all: no queued row is sent twice, and the level-4 cross does not fetch
        // account details.
        assertEquals(2, server.received.size());

        // At the gift level the sync also fetches the account details.
        tasks.clear();
        // Level 5 matches the gift level set above, and the test expects this sync to call
        // appLaunch as well.
        new GameApiClient().submitLevelCross(activity, enc("1001"), enc("123456"), enc("1"), enc("110"), enc("10"), enc("5"), word);
        for (Runnable task : tasks) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        // appLaunch may arrive after the tasks have returned, so this waits up to 100 × 50 ms = 5
        // s for it.
        for (int i = 0; i < 100 && server.received("appLaunch/").isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, server.received("appLaunch/").size());
    }

    @Test
    public void postFormRetriesOnceOn500AndOnShortRepliesAndGivesTheRetrysAnswer() throws Exception {
        // Each entry is {status, body} for the next request. When the deque is empty the server
        // answers 200 with the success JSON.
        Deque<Object[]> replies = new ArrayDeque<>();
        List<String> bodies = new ArrayList<>();
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scripted.createContext("/", ex -> {
            // Every request body is recorded so the test can count attempts and compare their
            // content.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object[] reply = replies.isEmpty() ? new Object[]{200, "{\"status\":\"success\"}"} : replies.poll();
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            // The JDK server reads a length of 0 as chunked encoding and -1 as no body, so an
            // empty body must be sent as -1.
            ex.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        scripted.start();
        // url names another host, but the counts in bodies show every attempt reaches the scripted
        // server.
        System.setProperty("walletplay.server", "http://127.0.0.1:" + scripted.getAddress().getPort());
        String url = "https://wordgame.example/wordgame/api/v1/game/helpEdr/";
        HashMap<String, String> form = map("level", "11", "helpData", "P");
        String taken = "{\"status\":\"success\"}";

        // One 500, then the default success: one retry is made with an identical body, and the
        // retry's answer is returned.
        replies.add(new Object[]{500, "error"});
        assertEquals(taken, new HttpPoster().postForm(url, form));
        assertEquals(2, bodies.size());
        assertEquals(bodies.get(0), bodies.get(1));

        replies.add(new Object[]{500, "error"});
        replies.add(new Object[]{500, "error"});
        // Two 500s: the retry fails too, and postForm returns the status code as text after two
        // attempts, never a third.
        assertEquals("500", new HttpPoster().postForm(url, form));
        assertEquals(4, bodies.size());

        // A 200 whose body is only "ok" counts as a short reply. It is retried, and the retry's
        // default success is returned.
        replies.add(new Object[]{200, "ok"});
        assertEquals(taken, new HttpPoster().postForm(url, form));
        assertEquals(6, bodies.size());

        replies.add(new Object[]{200, "ok"});
        replies.add(new Object[]{200, "ok"});
        // When the retry is short as well, its own text "ok" is returned.
        assertEquals("ok", new HttpPoster().postForm(url, form));
        assertEquals(8, bodies.size());

        replies.add(new Object[]{404, "Not found"});
        // A 404 is not retried. The code comes back as text after a single attempt, so the count
        // rises by one to 9.
        assertEquals("404", new HttpPoster().postForm(url, form));
        assertEquals(9, bodies.size());
    }

    @Test
    public void databaseKeepsTenNewestNotificationsAndHelpPerLevel() {
        GameDatabaseHelper db = new GameDatabaseHelper(app);
        db.createTables();
        // Twelve notifications are added, but only the newest ten are kept, listed newest first.
        for (int i = 1; i <= 12; i++) db.addNotification("", "message " + i, "99");
        List<NotificationDTO> notifications = db.getNotifications();
        assertEquals(10, notifications.size());
        assertEquals("message 12", notifications.get(0).getText());
        // Index 9 is "message 3", so messages 1 and 2, the two oldest, were dropped.
        assertEquals("message 3", notifications.get(9).getText());

        db.insertPicPlay("ABCDEFGHIJKL", enc("PLANET"), "11", "10", "a", "b", "c", "d", "5", "", 0);
        db.insertPicPlay("ABCDEFGHIJKL", enc("SILVER"), "12", "10", "a", "b", "c", "d", "5", "", 0);
        // Targets level "11" only. Its row reads "40" afterwards, while level 12's help_used stays
        // "".
        db.updateHelpUsed("fourPicOneWord", "40", "11");
        List<PicPlayDTO> levels = db.getPicPlays();
        // These indexes hold only if getPicPlays returns level 11 before level 12.
        assertEquals("40", levels.get(0).getHelp_used());
        assertEquals("", levels.get(1).getHelp_used());
    }

    private static String enc(String s) {
        // SignInRulesTest checks that a null context gives the same cipher as a real one, which is
        // what lets expected values be built here without a context.
        return AesCrypto.encryptString(null, s);
    }

    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> m = new HashMap<>();
        // Arguments come in key, value pairs. An odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }
}
