/*
 * Re-posts every queued request from GameDatabaseHelper on a background thread, deletes the rows
 * the server accepts and returns their count as text. onPostExecute then runs on the main thread.
 * Only in mode 1 does it ask WalletRepository for the launch details, decrypt and store them in
 * AppPreferences and UserSessionStore, and then hand control back to the starting activity. The
 * activity is held as context throughout, and its type decides what happens once the details are
 * done.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.SplashActivity;
import com.evralia.walletplay.dto.PendingAllDataDTO;
import com.evralia.walletplay.network.response.GetDetailsResponseDTO;
import com.evralia.walletplay.network.response.InviteDetailsDTO;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Posts every queued request to its url and deletes the ones the server takes. Mode 1 then also
 * fetches the account details and saves them; a SplashActivity moves on afterwards and a
 * SliderMenuActivity shows the new balances.
 */
public class PendingSyncTask extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * Only 1 starts the details fetch. Any other value just sends the queue and logs the count.
     */
    private int mode;

    public PendingSyncTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected String doInBackground(String... params) {
        GameDatabaseHelper db = new GameDatabaseHelper(context);
        HttpPoster poster = new HttpPoster();
        int sent = 0;
        for (PendingAllDataDTO row : db.getPendingAllData()) {
            // A row with no url or body cannot be posted. It is skipped, and it stays in the queue
            // for the next run.
            if (row.getUrl() == null || row.getData() == null) {
                continue;
            }
            String result = poster.postForm(row.getUrl(), toMap(row.getData()));
            // A refused post gives only the status code's digits, a failed one "".
            if (!result.isEmpty() && !result.matches("\\d+")) {
                // A row is deleted only when the reply has text other than digits. Refused or
                // failed rows stay queued and are posted again on the next run.
                db.deletePendingAllData(row.getId());
                sent++;
            }
        }
        // The count is used only in onPostExecute's log line.
        return String.valueOf(sent);
    }

    /**
     * Reads back a body stored as HashMap.toString(), e.g. "{level=5, userId=a=}" gives level "5"
     * and userId "a=". A piece without '=' belongs to the value before it, which held ", ".
     */
    private HashMap<String, String> toMap(String data) {
        HashMap<String, String> map = new HashMap<>();
        String body = data.trim();
        if (body.startsWith("{")) {
            body = body.substring(1);
        }
        if (body.endsWith("}")) {
            body = body.substring(0, body.length() - 1);
        }
        if (body.isEmpty()) {
            return map;
        }
        String lastKey = null;
        // A value that itself held ", " is split here. For example, "{msg=Hi, there, type=3}"
        // gives the pieces "msg=Hi", "there" and "type=3", and the branch below glues msg back to
        // "Hi, there".
        for (String piece : body.split(", ")) {
            int equals = piece.indexOf('=');
            if (equals < 0) {
                if (lastKey != null) {
                    map.put(lastKey, map.get(lastKey) + ", " + piece);
                }
                continue;
            }
            // Only the first '=' separates key from value, so a value keeps any later '='
            // characters.
            lastKey = piece.substring(0, equals);
            map.put(lastKey, piece.substring(equals + 1));
        }
        return map;
    }

    @Override
    protected void onPostExecute(String sent) {
        Timber.d("Pending requests sent: %s", sent);
        // Modes other than 1 stop after the log, with no fetch and no screen change.
        if (mode != 1) {
            return;
        }
        // Both callbacks end in onDetailsDone, so the screen moves on even when the fetch fails.
        WalletRepository.Companion.getInstance().fetchAppLaunchDetails(context, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                saveDetails((GetDetailsResponseDTO) result);
                onDetailsDone();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Timber.d("App launch details failed: %s %s", errorCode, errorMsg);
                onDetailsDone();
            }
        });
    }

    /**
     * Saves the same fields, the same way, as SplashActivity.saveUserData does after a
     * registration. userId, otp, balance and vcBalance arrive encrypted.
     */
    private void saveDetails(GetDetailsResponseDTO details) {
        AppPreferences prefs = AppPreferences.getInstance();
        // userId, otp and both balances are decrypted with the context before they are stored
        // anywhere.
        String userId = AesCrypto.decryptString(context, details.getUserId());
        String otp = AesCrypto.decryptString(context, details.getOtp());
        String balance = AesCrypto.decryptString(context, details.getBalance());
        String paytmBalance = AesCrypto.decryptString(context, details.getVcBalance());

        InviteDetailsDTO invite = details.getInviteDetails();
        prefs.setInviteText(context, invite.getInviteText());
        prefs.setInviteBottom(context, invite.getBottomText());
        prefs.setInviteDisplay(context, invite.getDisplayText());
        prefs.setInviteHeader(context, invite.getHeadingText());
        prefs.saveGameSharingText(context, details.getGameSharingText());

        prefs.setGiftLevel(context, String.valueOf(details.getGiftLevel()));
        prefs.setGiftText(context, details.getGiftText());
        prefs.setGiftId(context, String.valueOf(details.getGiftId()));
        prefs.setCongratsText(context, details.getGiftSuccessText());
        prefs.setAddDisplay(context, details.getAddDisplayEnable());
        prefs.setAddDisplayAfterLevel(context, String.valueOf(details.getAddDisplayFromLevel()));
        prefs.setAppPurchaseEnabled(context, details.getAppPurchaseEnable());

        prefs.saveOtp(context, otp);
        // The decrypted otp is stored twice: through saveOtp and in the session. The verified flag
        // and pic2word level are stored as text.
        new UserSessionStore(context).saveUserSession(userId, String.valueOf(details.getVerified()), otp, balance,
                String.valueOf(details.getPic2wordLevel()), "0", "0", "0", "0", invite.getInviteText(),
                details.getGameSharingText());
        // The decrypted balance goes into the session above and into preferences here.
        prefs.setBalance(context, balance);
        prefs.setPaytmBalance(context, paytmBalance);
    }

    /**
     * Only a SplashActivity or SliderMenuActivity context gets a follow-up. Any other context,
     * such as the application context, gets none.
     */
    private void onDetailsDone() {
        if (context instanceof SplashActivity) {
            ((SplashActivity) context).goToNextScreen();
        } else if (context instanceof SliderMenuActivity) {
            ((SliderMenuActivity) context).refreshBalances();
        }
    }
}
