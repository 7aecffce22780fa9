/*
 * Plays the picture-word puzzle end to end through Device commands. Levels are put straight into
 * GameDatabaseHelper, and the reached level and balance are set in AppPreferences before Play is
 * tapped. Answer cells and letter tiles are read back as strings with "_" for an empty view. Tap
 * commands name a letter and which of the views showing it to tap, counting the answer cells
 * before the tiles, which is how solve numbers its taps. Server requests are checked by path.
 */
package com.evralia.walletplay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evralia.walletplay.adapter.LevelProgressRecyclerViewAdapter;
import com.evralia.walletplay.dto.PicPlayDTO;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.AppServer;
import stubs.host.Device;
import unnamed.AesCrypto;
import unnamed.AppPreferences;
import unnamed.BitmapFileUtils;
import unnamed.GameDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Play a puzzle, hints, level complete, more levels; from the main screen's Play. */
public class PuzzleTest extends DeviceTest {
    /**
     * The shared instance, so values set here are the ones the app reads.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();
    /**
     * Set by signIn; levelStripRowsShowTheirOwnLevelWhenReused never signs in and leaves it null.
     */
    private Device device;

    /** Letters fill cells and go back, a wrong word turns red, the right one opens the result. */
    @Test
    public void playTheFirstLevels() throws Exception {
        signIn();
        device.act("click btnFourPicPlay");
        Activity main = device.top();
        // Level 1 (TREE) comes with three letters placed; the strip marks the gift level 5.
        assertEquals("1", text(main, R.id.tvLevel));
        assertEquals("TRE_", cells());
        // The hint icon stays idle while the reached level is 0.
        device.act("click ivPurchase");
        assertTrue(device.dialogs().isEmpty());
        RecyclerView strip = main.findViewById(R.id.rvLevelNumbers);
        // Strip positions start at 0 for level 1, so position 1 shows "2". Position 4, level 5,
        // carries the gift icon and position 3 does not.
        assertEquals("2", ((TextView) strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivGiftIcon).getVisibility());
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivGiftIcon).getVisibility());
        // A tapped picture is enlarged, a tap on it closes it.
        device.act("click imageView1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_large_image).getVisibility());
        device.act("click iv_large_image");
        assertEquals(View.GONE, main.findViewById(R.id.iv_large_image).getVisibility());

        // The cells already hold one E, so "E 2" is the first E tile, which fills the last cell.
        device.act("click E 2");
        // The result dialog shows the level's 10 coins, and the balance goes from 100 to 110.
        assertEquals("10", text(topDialog(), R.id.tv_level));
        assertEquals("110", text(main, R.id.tvCoinBalance));
        device.act("click btnContinue");

        // Level 2 (RAIN) comes with its first letter; a wrong word turns red.
        assertEquals("R___", cells());
        // Tiles fill the empty cells left to right, so I, A, N give RIAN.
        device.act("click I 1");
        device.act("click A 1");
        device.act("click N 1");
        assertEquals("RIAN", cells());
        int red = ContextCompat.getColor(app, R.color.red_color);
        // A full wrong word turns the cells red and opens no result dialog.
        assertEquals(red, cell(1).getCurrentTextColor());
        assertTrue(device.dialogs().isEmpty());
        // Tapped cells give their letters back; the rest turns white again.
        device.act("click I 1");
        device.act("click A 1");
        assertEquals("R__N", cells());
        // Cell 3 still holds N but turns white again once the word is no longer full.
        assertEquals(ContextCompat.getColor(app, R.color.white_color), cell(3).getCurrentTextColor());
        device.act("click A 1");
        device.act("click I 1");
        assertEquals("RAIN", cells());
        assertEquals("10", text(topDialog(), R.id.tv_level));
        assertEquals("120", text(main, R.id.tvCoinBalance));
    }

    /** A hint is free up to level 10, costs the level's help coins above it, and needs the coins. */
    @Test
    public void hintsRevealOneRightLetter() throws Exception {
        signIn();
        storeLevels(10, 11);
        // With level 9 reached, Play opens level 10, where the hint is free and the balance stays
        // 100.
        prefs.setPic2WordLevel(app, "9");
        device.act("click btnFourPicPlay");
        device.act("click ivPurchase");
        assertEquals("Use a free hint to reveal one letter?", text(topDialog(), R.id.tvHintContent));
        device.act("click btnHintYes");
        // Exactly one cell is filled, so the hint revealed one letter.
        assertEquals(1, cells().replace("_", "").length());
        assertEquals("100", text(device.top(), R.id.tvCoinBalance));
        // solve skips the revealed cell and fills the rest.
        solve("ORANGE");
        device.act("click btnContinue");

        assertEquals("11", text(device.top(), R.id.tvLevel));
        device.act("click ivPurchase");
        // Level 11 charges its help coins, 5. Solving level 10 brought the balance to 110, so the
        // hint leaves 105.
        assertTrue(text(topDialog(), R.id.tvHintContent).contains("5 coins"));
        device.act("click btnHintYes");
        String shown = cells();
        // The only filled cell is the revealed one; it must hold PLANET's letter at that index,
        // shown in green.
        int at = indexOfLetter(shown);
        assertEquals("PLANET".charAt(at), shown.charAt(at));
        assertEquals(ContextCompat.getColor(app, R.color.green_text_color), cell(at).getCurrentTextColor());
        assertEquals("105", prefs.getBalance(app));
        assertEquals("105", text(device.top(), R.id.tvCoinBalance));
        // help_used stores the revealed cell's index as text, and helpEdr/ receives the level and
        // the revealed letter.
        assertEquals(String.valueOf(at), new GameDatabaseHelper(app).getPicPlays().get(0).getHelp_used());
        AppServer.Received help = server.received("helpEdr/").get(0);
        assertEquals("11", help.params.get("level"));
        assertEquals(String.valueOf("PLANET".charAt(at)), help.params.get("helpData"));

        // Too few coins: the no-coins dialog, nothing spent or shown.
        prefs.setBalance(app, "3");
        device.act("click ivPurchase");
        device.act("click btnHintYes");
        assertTrue(device.render().contains("Not enough coins"));
        assertEquals("3", prefs.getBalance(app));
        assertEquals(shown, cells());
        // The used hint is shown again when the puzzle is reopened.
        device.act("click button1");
        // button1 dismisses the no-coins dialog. Leaving and reopening reloads the level, and the
        // stored help_used brings the revealed letter back.
        device.act("click ivBack");
        device.act("click btnFourPicPlay");
        assertEquals(shown, cells());
    }

    /** A hint on a full wrong answer puts that cell's letter back on its tile, which then places again. */
    @Test
    public void aHintOnAFullWrongAnswerGivesItsLetterBack() throws Exception {
        signIn();
        // The tiles are the word's six letters plus six others, with no four-letter help.
        storeOwnLevel("PLANETBCDFGH", "PLANET", 0);
        device.act("click btnFourPicPlay");
        solve("TENALP");
        device.act("click ivPurchase");
        device.act("click btnHintYes");
        // TENALP matches PLANET in no position, so after the hint only the hinted cell matches.
        // Emptying the others must leave one letter. The letter the hint displaced must be back on
        // a tile for solve to place it again.
        for (int i = 0; i < 6; i++) {
            if (cells().charAt(i) != "PLANET".charAt(i)) cell(i).performClick();
        }
        assertEquals(1, cells().replace("_", "").length());
        solve("PLANET");
        assertEquals("10", text(topDialog(), R.id.tv_level));
    }

    /** Four-letter help stored for a level: it takes away four letters that are not in the word. */
    @Test
    public void storedFourLetterHelpRemovesOnlyOtherLetters() throws Exception {
        signIn();
        storeOwnLevel("XYABCDEFGHTR", "ABCDEFTR", 1);
        device.act("click btnFourPicPlay");
        StringBuilder tiles = new StringBuilder();
        ViewGroup rows = device.top().findViewById(R.id.linear_words_list1);
        for (int r = 0; r < rows.getChildCount(); r++) tiles.append(letters((ViewGroup) rows.getChildAt(r)));
        // With help2 set to 1, X, Y, G and H, the four tiles not in the word, show empty; every
        // letter of the word stays.
        assertEquals("__ABCDEF__TR", tiles.toString());
    }

    /** The level strip's recycled rows: the number comes back after the gift, the red circle only at the start. */
    @Test
    public void levelStripRowsShowTheirOwnLevelWhenReused() {
        // Set before the adapter is built, so position 1, level "6", is the gift row.
        prefs.setGiftLevel(app, "6");
        LevelProgressRecyclerViewAdapter strip = new LevelProgressRecyclerViewAdapter(app, new ArrayList<>(Arrays.asList("5", "6", "7")), null);
        // One holder is bound to three positions in turn, as recycling does. After the gift row,
        // position 2 must show its number again and hide the icon.
        LevelProgressRecyclerViewAdapter.LevelProgressRecyclerViewHolder row = strip.onCreateViewHolder(new FrameLayout(app), 0);
        // Read before any bind, as the layout's own circle colour; after the last bind the circle
        // must be back to it.
        int layoutCircle = ((GradientDrawable) row.itemView.findViewById(R.id.rlButton).getBackground()).getColor().getDefaultColor();
        strip.onBindViewHolder(row, 0);
        strip.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ivGiftIcon).getVisibility());
        strip.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvNumber).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ivGiftIcon).getVisibility());
        assertEquals(layoutCircle, ((GradientDrawable) row.itemView.findViewById(R.id.rlButton).getBackground()).getColor().getDefaultColor());
    }

    /** Coins, reached level, level report, row and images gone; the gift dialog; Continue; rating. */
    @Test
    public void completeTheGiftLevel() throws Exception {
        signIn();
        // Levels 5 and 6 are stored and level 4 is reached, so Play opens level 5, the gift level.
        storeLevels(5, 6);
        prefs.setPic2WordLevel(app, "4");
        device.act("click btnFourPicPlay");
        String image = new GameDatabaseHelper(app).getPicPlays().get(0).getImage1();
        solve("MUSIC");
        assertTrue(device.render().contains("Congratulations! You won a gift of 50 coins"));
        assertEquals("10", text(topDialog(), R.id.tv_level));
        assertEquals("110", text(device.top(), R.id.tvCoinBalance));
        assertEquals("5", prefs.getPic2WordLevel(app));
        // levelCrossEdr/ gets the level, its coins and the word encrypted with AesCrypto, which
        // decrypts back to MUSIC; the server's user also holds 110 coins.
        AppServer.Received report = server.received("levelCrossEdr/").get(0);
        assertEquals("5", report.params.get("level"));
        assertEquals("10", report.params.get("coins"));
        assertEquals("MUSIC", AesCrypto.decryptString(app, report.params.get("word")));
        assertEquals(110, server.lastUser().coins);
        // The solved level's row and its picture files are deleted, leaving only level 6.
        assertEquals("[6]", storedLevels());
        assertFalse(new File(image).exists());
        // One Continue for each of the two dialogs shown on the gift level.
        device.act("click btnContinue");
        device.act("click btnContinue");
        assertEquals("6", text(device.top(), R.id.tvLevel));
        // With one level left the next ones were fetched.
        assertEquals("[6, 7, 8]", storedLevels());
        // Solving level 6 and continuing brings up the rating prompt.
        solve("LIGHT");
        device.act("click btnContinue");
        assertTrue(device.render().contains("Rate us"));
    }

    /** With the last stored level solved, the next levels come from the server and play goes on. */
    @Test
    public void nextLevelsComeFromTheServer() throws Exception {
        signIn();
        // Only level 3 is stored and level 2 is reached, so after BOOK nothing is left and
        // Continue requests level 4 from the server.
        storeLevels(3);
        prefs.setPic2WordLevel(app, "2");
        device.act("click btnFourPicPlay");
        solve("BOOK");
        device.act("click btnContinue");
        assertEquals("4", server.received("levelDetails/").get(0).params.get("level"));
        // The bar at 100 and its container gone mean loading finished before the level was shown.
        assertEquals(100, ((ProgressBar) device.top().findViewById(R.id.progressbar)).getProgress());
        assertEquals(View.GONE, device.top().findViewById(R.id.include_progressbar).getVisibility());
        assertEquals("4", text(device.top(), R.id.tvLevel));
        // This server level shows no letters placed in advance.
        assertEquals("____", cells());
        solve("FISH");
        assertEquals("10", text(topDialog(), R.id.tv_level));
        // Level 4 was solved and deleted; the fetched levels 5 and 6 remain.
        assertEquals("[5, 6]", storedLevels());
    }

    // ---- helpers

    private void signIn() throws Exception {
        device = new Device(server);
        device.act("start");
        device.act("click btnGoogleSignIn");
        device.act("click prev");
    }

    /** Stores only these levels, as the server gives them, with their pictures from the server. */
    private void storeLevels(int... levels) {
        GameDatabaseHelper db = new GameDatabaseHelper(app);
        // Every stored level is deleted first, so only the given ones remain; called with no
        // levels it just empties the store, as storeOwnLevel does.
        for (PicPlayDTO p : db.getPicPlays()) db.deletePicPlayLevel(Integer.parseInt(p.getLevel()));
        for (int n : levels) {
            AppServer.Level l = AppServer.level(n);
            String[] images = new String[4];
            for (int k = 0; k < 4; k++) {
                // Picture k of level n is downloaded from the server's images/n-k.png and saved
                // under the name imageview, then k, a dash and n; the saved paths go into the row.
                images[k] = BitmapFileUtils.saveBitmap(BitmapFileUtils.downloadBitmap(System.getProperty("walletplay.server")
                        + "/images/" + n + "-" + (k + 1) + ".png"), "imageview" + (k + 1) + "-" + n, "PIC2WordGame");
            }
            // The word is stored encrypted with AesCrypto, the same scheme completeTheGiftLevel
            // decrypts from the report; the final 0 leaves the four-letter help unused.
            db.insertPicPlay(l.letters, AesCrypto.encryptString(app, l.word), String.valueOf(n), String.valueOf(l.coins),
                    images[0], images[1], images[2], images[3], String.valueOf(l.helpCoins), "", 0);
        }
    }

    /** Stores only level 12, with these tiles, word and four-letter help (1 when used), as the level to play. */
    private void storeOwnLevel(String letters, String word, int help2) {
        storeLevels();
        // The picture paths "a" to "d" name no files.
        new GameDatabaseHelper(app).insertPicPlay(letters, AesCrypto.encryptString(app, word), "12", "10",
                "a", "b", "c", "d", "5", "", help2);
        // Level 11 reached, so Play opens level 12.
        prefs.setPic2WordLevel(app, "11");
    }

    private String storedLevels() {
        List<String> stored = new ArrayList<>();
        for (PicPlayDTO p : new GameDatabaseHelper(app).getPicPlays()) stored.add(p.getLevel());
        // Level numbers in stored order, such as "[6, 7, 8]".
        return stored.toString();
    }

    /** Taps, for each empty cell in turn, a letter tile with the word's letter there. */
    private void solve(String word) {
        for (int i = 0; i < word.length(); i++) {
            // Prefilled or hinted cells are skipped, so solve also works on partly filled answers.
            if (cells().charAt(i) != '_') continue;
            String letter = String.valueOf(word.charAt(i));
            // Views showing the letter in the cells come before the tiles. For TRE_ and E there is
            // one, so the tap is "E 2", the first E tile.
            int inCells = cells().length() - cells().replace(letter, "").length();
            device.act("click " + letter + " " + (inCells + 1));
        }
    }

    private static int indexOfLetter(String cells) {
        // Index of the first filled cell, or -1 when all are empty.
        for (int i = 0; i < cells.length(); i++) if (cells.charAt(i) != '_') return i;
        return -1;
    }

    private TextView cell(int i) {
        return (TextView) ((ViewGroup) device.top().findViewById(R.id.linear_result)).getChildAt(i);
    }

    /** The answer cells' letters, "_" for an empty cell. */
    private String cells() {
        return letters(device.top().findViewById(R.id.linear_result));
    }

    /** The letters of a row of cells or tiles, "_" for an empty one. */
    private static String letters(ViewGroup row) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            CharSequence t = ((TextView) row.getChildAt(i)).getText();
            // An empty view reads as "_", so four cells holding only R give "R___".
            s.append(t.length() == 0 ? "_" : t);
        }
        return s.toString();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = device.dialogs();
        // The last dialog in the list is taken as the one on top; it throws if no dialog is
        // showing.
        return dialogs.get(dialogs.size() - 1);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
