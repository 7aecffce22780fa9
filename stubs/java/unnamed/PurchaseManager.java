// Stand-in for Google Play in-app billing: nothing is bought, so start reports no purchase, unless
// a test's own call set one with setTestPurchase (or hands a purchase result to
// handleActivityResult).
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class PurchaseManager {

    public static final String EXTRA_TRANSACTION_ID = "transactionId";
    public static final String EXTRA_PURCHASE_TOKEN = "purchaseToken";

    private static String testTransactionId;
    private static String testPurchaseToken;

    private final Activity activity;
    private String itemId;
    private PurchaseCallback callback;

    public interface PurchaseCallback {
        void onPurchased(String transactionId, String packageName, String purchaseToken, String itemId, String deviceId);
    }

    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next start buys the product with these ids (used once). */
    public static synchronized void setTestPurchase(String transactionId, String purchaseToken) {
        testTransactionId = transactionId;
        testPurchaseToken = purchaseToken;
    }

    public void start(String productId, PurchaseCallback callback) {
        this.itemId = productId;
        this.callback = callback;
        String transactionId;
        String purchaseToken;
        synchronized (PurchaseManager.class) {
            transactionId = testTransactionId;
            purchaseToken = testPurchaseToken;
            testTransactionId = null;
            testPurchaseToken = null;
        }
        if (transactionId != null) {
            deliver(transactionId, purchaseToken);
        }
    }

    /** A RESULT_OK carrying a transaction id and purchase token is a purchase of the started item. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || resultCode != Activity.RESULT_OK || data == null
                || data.getStringExtra(EXTRA_TRANSACTION_ID) == null) {
            return false;
        }
        deliver(data.getStringExtra(EXTRA_TRANSACTION_ID), data.getStringExtra(EXTRA_PURCHASE_TOKEN));
        return true;
    }

    private void deliver(String transactionId, String purchaseToken) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onPurchased(transactionId, activity.getPackageName(), purchaseToken, itemId, deviceId);
    }
}
