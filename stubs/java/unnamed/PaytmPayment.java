// Stand-in for the Paytm payment gateway: no payment is taken, so every payment is declined,
// unless a test's own call set the next transaction with setTestTransaction.
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class PaytmPayment {

    private static PaytmPayment instance;

    private static String testTransactionId;
    private static String testOrderId;

    public static synchronized PaytmPayment getInstance() {
        if (instance == null) {
            instance = new PaytmPayment();
        }
        return instance;
    }

    /** Test hook: the next startPayment succeeds with these ids (used once). */
    public static synchronized void setTestTransaction(String transactionId, String orderId) {
        testTransactionId = transactionId;
        testOrderId = orderId;
    }

    public void startPayment(Context context, double amount, PaytmCallback callback) {
        String transactionId;
        String orderId;
        synchronized (PaytmPayment.class) {
            transactionId = testTransactionId;
            orderId = testOrderId;
            testTransactionId = null;
            testOrderId = null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TXNAMOUNT", String.valueOf(amount));
        if (transactionId != null) {
            bundle.putString("STATUS", "TXN_SUCCESS");
            bundle.putString("RESPCODE", "01");
            bundle.putString("TXNID", transactionId);
            bundle.putString("ORDERID", orderId);
            callback.onTransactionSuccess(bundle);
        } else {
            bundle.putString("STATUS", "TXN_FAILURE");
            bundle.putString("RESPCODE", "227");
            bundle.putString("RESPMSG", "Payment declined");
            callback.onTransactionFailure("Payment declined", bundle);
        }
    }
}
