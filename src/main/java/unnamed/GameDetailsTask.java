package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evralia.walletplay.fragments.PicPlayFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fetches the next levels from the server (execute(userId, otp, level)), downloads each level's
 * four images and stores the level, in level order, as GameImageDownloadTask does. Started from a
 * PicPlayFragment, it reports the progress in percent and ends with onLevelsLoaded.
 */
public class GameDetailsTask extends AsyncTask<String, Integer, String> {

    private static final String LEVEL_DETAILS_URL = "https://wordgame.example/wordgame/api/v1/game/levelDetails/";

    private Context context;
    private PicPlayFragment fragment;

    public GameDetailsTask(Context context) {
        this.context = context;
    }

    public GameDetailsTask(PicPlayFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    /**
     * Returns "" when every level was stored, otherwise what went wrong.
     */
    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> form = new HashMap<>();
        form.put("userId", params[0]);
        form.put("otp", params[1]);
        form.put("level", params[2]);
        publishProgress(0);
        String reply = new HttpPoster().postForm(ServerConfig.resolve(LEVEL_DETAILS_URL), form);

        ArrayList<JSONObject> games = new ArrayList<>();
        try {
            JSONArray details = new JSONObject(reply).getJSONArray("pic2wordGameDetails");
            for (int i = 0; i < details.length(); i++) {
                games.add(details.getJSONObject(i));
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
            publishProgress(100);
            return reply.isEmpty() ? "no reply" : reply;
        }
        Collections.sort(games, new LevelComparator());

        String errorCode = "";
        GameDatabaseHelper db = new GameDatabaseHelper(context);
        int steps = games.size() * 4;
        try {
            for (int i = 0; i < games.size(); i++) {
                JSONObject game = games.get(i);
                String level = game.getString("level");
                Bitmap[] bitmaps = new Bitmap[4];
                String[] imageNames = new String[4];
                for (int k = 0; k < 4; k++) {
                    bitmaps[k] = BitmapFileUtils.downloadBitmap(game.getString("imageUrl" + (k + 1)));
                    publishProgress((i * 4 + k + 1) * 100 / steps);
                    // A level is stored only with all four images; a missing one ends the run.
                    if (bitmaps[k] == null || bitmaps[k].getByteCount() == 0) {
                        errorCode = "image " + (k + 1) + " of level " + level + " missing";
                        break;
                    }
                }
                if (!errorCode.isEmpty()) {
                    break;
                }
                for (int k = 0; k < 4; k++) {
                    imageNames[k] = BitmapFileUtils.saveBitmap(bitmaps[k], "imageview" + (k + 1) + "-" + level, "PIC2WordGame");
                }
                db.insertPicPlay(game.getString("list"), game.getString("word"), level, game.getString("coins"),
                        imageNames[0], imageNames[1], imageNames[2], imageNames[3], game.getString("helpCoins"), "", 0);
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
            errorCode = "invalid level details";
        }
        publishProgress(100);
        return errorCode;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (fragment != null) {
            fragment.updateProgressBar(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        if (fragment != null) {
            fragment.onLevelsLoaded(new GameDatabaseHelper(context).getPicPlays(), errorCode);
        }
    }
}
