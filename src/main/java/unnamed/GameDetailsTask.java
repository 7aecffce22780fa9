/*
 * Runs in the background through AsyncTask. It posts the user, otp and level as a form, reads the
 * pic2wordGameDetails array from the reply, sorts it with LevelComparator and maps each entry to a
 * Pic2wordGameDetailsDTO with Gson. An inner GameImageDownloadTask handles images and storage, and
 * its progress is forwarded as this task's own. On the main thread, progress goes to the
 * fragment's progress bar, and at the end all stored levels from GameDatabaseHelper go to
 * onLevelsLoaded together with the error text.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.evralia.walletplay.fragments.PicPlayFragment;
import com.evralia.walletplay.network.response.Pic2wordGameDetailsDTO;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fetches the next levels from the server (execute(userId, otp, level)), and has
 * GameImageDownloadTask download each level's four images and store the level, in level order. Started from a
 * PicPlayFragment, it reports the progress in percent and ends with onLevelsLoaded.
 */
public class GameDetailsTask extends AsyncTask<String, Integer, String> {

    /**
     * Passed through ServerConfig.resolve before every request.
     */
    private static final String LEVEL_DETAILS_URL = "https://wordgame.example/wordgame/api/v1/game/levelDetails/";

    private Context context;
    private PicPlayFragment fragment;

    /**
     * With only a context, fragment stays null, so neither progress nor the result is delivered
     * anywhere.
     */
    public GameDetailsTask(Context context) {
        this.context = context;
    }

    public GameDetailsTask(PicPlayFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    /**
     * Returns "" when the levels were handled, otherwise what went wrong.
     */
    @Override
    protected String doInBackground(String... params) {
        // params must hold user id, otp and level in that order; fewer than three throws.
        HashMap<String, String> form = new HashMap<>();
        form.put("userId", params[0]);
        form.put("otp", params[1]);
        form.put("level", params[2]);
        // Resets the bar to 0 before the request.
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
            // A reply that is not the expected JSON is itself returned as the error text, and an
            // empty one becomes "no reply". The bar is set to 100 first, so it does not stay
            // partly filled.
            return reply.isEmpty() ? "no reply" : reply;
        }
        Collections.sort(games, new LevelComparator());

        // The images are downloaded and the levels stored by GameImageDownloadTask's own loop, its
        // progress passed on.
        ArrayList<Pic2wordGameDetailsDTO> levels = new ArrayList<>();
        Gson gson = new Gson();
        for (JSONObject game : games) {
            levels.add(gson.fromJson(game.toString(), Pic2wordGameDetailsDTO.class));
        }
        // The anonymous subclass overrides updateProgress so the download's progress reaches this
        // task's publishProgress.
        new GameImageDownloadTask(context, false, levels) {
            @Override
            protected void updateProgress(Integer... progress) {
                GameDetailsTask.this.publishProgress(progress);
            }
        }.downloadGameImages();
        // Sent once downloadGameImages returns.
        publishProgress(100);
        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (fragment != null) {
            // Only the first value is used, as a percentage from 0 to 100.
            fragment.updateProgressBar(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String errorCode) {
        if (fragment != null) {
            // All levels stored in the database are read, even after an error, so the fragment
            // receives what was saved earlier together with the error text; "" means success.
            fragment.onLevelsLoaded(new GameDatabaseHelper(context).getPicPlays(), errorCode);
        }
    }
}
