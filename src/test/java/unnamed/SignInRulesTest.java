/*
 * Checks under Robolectric three things sign-in depends on: AesCrypto's deterministic round trip,
 * CampaignParams reading utm_ fields from the stored referrer, and GameImageDownloadTask fetching
 * level pictures from the local AppServer and storing the levels. AppServer answers
 * "/images/<level>-<n>.png" with a generated PNG and any other image path with 404, which is how
 * the download test makes one level fail. The CampaignParams static cache is cleared through
 * reflection before and after its test.
 */
package unnamed;

import android.app.Application;

import com.evralia.walletplay.dto.PicPlayDTO;
import com.evralia.walletplay.network.response.Pic2wordGameDetailsDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The rules the sign-in rests on: AesCrypto, the campaign fields and the level download. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test instance creates a server, but only the download test starts it. stop() does
     * nothing when the server was never started.
     */
    private final AppServer server = new AppServer();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aesCryptoRoundTripsAndRejectsWhatItDidNotEncrypt() {
        // The inputs are: empty, a short number, exactly one 16-byte block, and several blocks
        // containing a non-ASCII character.
        for (String s : new String[]{"", "1001", "a sixteen-byte!!", "₹12.50 and more than one block of text"}) {
            String cipher = AesCrypto.encryptString(app, s);
            assertNotEquals(s, cipher);
            assertEquals(s, AesCrypto.decryptString(app, cipher));
        }
        // The same text always gives the same cipher (the key is also the IV), as the server expects.
        assertEquals(AesCrypto.encryptString(app, "TREE"), AesCrypto.encryptString(null, "TREE"));
        // In Base64, 15 bytes pad to one 16-byte block, giving 24 characters. 16 bytes add a whole
        // padding block, 32 bytes, giving 44 characters.
        assertEquals(24, AesCrypto.encryptString(app, "0123456789abcde").length());
        assertEquals(44, AesCrypto.encryptString(app, "0123456789abcdef").length());
        // Text that encryptString did not produce decrypts to null rather than throwing.
        assertNull(AesCrypto.decryptString(app, "bm90IGEgY2lwaGVy"));
    }

    @Test
    public void campaignParamsReadTheStoredReferrer() {
        // The cache is static and could hold a referrer left by an earlier test.
        ReflectionHelpers.setStaticField(CampaignParams.class, "referrerCache", null);
        AppPreferences prefs = AppPreferences.getInstance();
        // Nothing stored: every field is null, and the empty referrer is read again next time.
        assertNull(new CampaignParams(app).getSource());
        // The referrer shows the parsing rules: the first utm_source wins, a value keeps any "="
        // after the first, an empty value stays "", and a key that is absent gives null.
        prefs.setReferrer(app, "utm_medium=cpc&utm_source=play&utm_content=a=b&utm_campaign=&utm_source=other");
        CampaignParams params = new CampaignParams(app);
        assertEquals("play", params.getSource());
        assertEquals("cpc", params.getMedium());
        assertEquals("a=b", params.getContent());
        assertEquals("", params.getCampaign());
        assertNull(params.getTerm());
        // Once read with text, the referrer is kept for every instance.
        prefs.setReferrer(app, "utm_source=changed");
        assertEquals("play", new CampaignParams(app).getSource());
        ReflectionHelpers.setStaticField(CampaignParams.class, "referrerCache", null);
    }

    /**
     * Records each progress value before passing it on, so the whole sequence can be compared.
     */
    private static class RecordingTask extends GameImageDownloadTask {
        final List<Integer> progress = new ArrayList<>();

        RecordingTask(ArrayList<Pic2wordGameDetailsDTO> games) {
            super(RuntimeEnvironment.getApplication(), true, games);
        }

        @Override
        protected void updateProgress(Integer... values) {
            progress.add(values[0]);
            super.updateProgress(values);
        }
    }

    private static Pic2wordGameDetailsDTO game(int level, String thirdImage) {
        // Pictures 1, 2 and 4 always have the "/images/<level>-<n>.png" form that AppServer
        // serves. Only the third is chosen by the caller.
        String url = "https://wordgame.example/images/" + level + "-";
        return new Pic2wordGameDetailsDTO(level, url + "1.png", url + "2.png", thirdImage, url + "4.png",
                AesCrypto.encryptString(null, "WORD"), "WORDABCDEFGH", 10, 5, "");
    }

    @Test
    public void levelDownloadReportsProgressAndStopsAtAMissingImage() throws Exception {
        System.setProperty("walletplay.server", server.start());
        GameDatabaseHelper db = new GameDatabaseHelper(app);
        db.createTables();

        RecordingTask one = new RecordingTask(new ArrayList<>(Arrays.asList(game(7, "https://wordgame.example/images/7-3.png"))));
        assertEquals("success", one.downloadGameImages());
        // With one level of four pictures, progress goes 0 and then up by 25 (100 / 4) to 100.
        assertEquals(Arrays.asList(0, 25, 50, 75, 100), one.progress);

        // The second of three levels misses its third picture: the download fails there, the first stays stored.
        RecordingTask three = new RecordingTask(new ArrayList<>(Arrays.asList(game(1, "https://wordgame.example/images/1-3.png"),
                game(2, "https://wordgame.example/images/missing.png"), game(3, "https://wordgame.example/images/3-3.png"))));
        assertEquals("fail", three.downloadGameImages());
        // Here each step is 8, that is 100 / 12 rounded down. The jump from 32 to 33 puts the
        // value at 100 / 3 after the first of three levels, and the run stops at 57 without
        // reaching 100.
        assertEquals(Arrays.asList(0, 8, 16, 24, 32, 33, 41, 49, 57), three.progress);
        List<String> stored = new ArrayList<>();
        for (PicPlayDTO row : db.getPicPlays()) stored.add(row.getLevel());
        // Level 7 remains from the first download and level 1 was added. Neither level 2 nor level
        // 3 is stored.
        assertEquals(Arrays.asList("1", "7"), stored);
        // The missing picture is requested only once, with no retry.
        assertEquals(1, server.received("/images/missing.png").size());
    }
}
