/*
 * Queues game events for upload. Each method puts the event's fields into a HashMap, stores the
 * map's toString text and the target endpoint URL as a pending row through GameDatabaseHelper, and
 * closes the helper. It then starts a PendingSyncTask to send what is pending. Because HashMap
 * keeps no key order, the stored text may list its keys in any order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class GameApiClient {

    /**
     * Reads params by position: 0 user id, 1 otp, 4 coins, 5 level, 6 word; 2 and 3 are not read,
     * but at least seven values are needed or indexing throws.
     */
    public void submitLevelCross(Activity context, String... params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", params[0]);
        map.put("otp", params[1]);
        map.put("coins", params[4]);
        map.put("level", params[5]);
        map.put("word", params[6]);
        GameDatabaseHelper db = new GameDatabaseHelper(context);
        db.insertPendingAllData(map.toString(), "https://wordgame.example/wordgame/api/v1/game/levelCrossEdr/");
        db.close();
        // The sync task gets 1 only when a gift level is stored and equals the decrypted level
        // param, otherwise 0; the map itself holds the level exactly as passed.
        if (AppPreferences.getInstance().getGiftLevel(context) != null && AesCrypto.decryptString(context, params[5]).equals(AppPreferences.getInstance().getGiftLevel(context)))
            new PendingSyncTask(context, 1).execute("");
        else
            new PendingSyncTask(context, 0).execute("");
    }


    /**
     * Needs at least eight params and reads indexes 0, 1, 5, 6 and 7.
     */
    public void submitHelp(Activity context, String... params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", params[0]);
        map.put("otp", params[1]);
        map.put("level", params[5]);
        map.put("helpData", params[6]);
        map.put("helpType", params[7]);
        GameDatabaseHelper db = new GameDatabaseHelper(context);
        db.insertPendingAllData(map.toString(), "https://wordgame.example/wordgame/api/v1/game/helpEdr/");
        db.close();
        new PendingSyncTask(context, 0).execute("");
    }


    public void postData(String url, Context context, HashMap<String, String> data) {
        GameDatabaseHelper db = new GameDatabaseHelper(context);
        db.insertPendingAllData(data.toString(), url);
        db.close();
        new PendingSyncTask(context, 0).execute("");
    }

    public void reportGame(Context context, String... param) {
        HashMap<String, String> map = new HashMap<>();
        // Unlike the other event methods, user id and otp come from preferences here, and only
        // param[0] is read.
        map.put("userId", AppPreferences.getInstance().getUserId(context));
        map.put("otp", AppPreferences.getInstance().getOtp(context));
        map.put("type", param[0]);
        GameDatabaseHelper db = new GameDatabaseHelper(context);
        db.insertPendingAllData(map.toString(), "https://wordgame.example/wordgame/api/v1/game/reportEdr/");
        db.close();
        new PendingSyncTask(context, 0).execute("");
    }
}
