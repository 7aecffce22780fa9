// Stand-in for the Paytm payment SDK's transaction callback: how a payment ended.
package unnamed;

import android.os.Bundle;

public interface PaytmCallback {
    void onTransactionSuccess(Bundle bundle);

    void onTransactionFailure(String inErrorMessage, Bundle bundle);

    void onClientAuthenticationFailed(String clientAuthenticationFailureMessage);

    void onNetworkUnavailable();

    void onErrorLoadingWebPage(int inCode, String inErrorMessage, String inFailingUrl);

    void onUiError(String s);

    void onBackPressedCancelTransaction();
}
