/*
 * Sells one coin product passed in through the intent, offering up to three payment methods.
 * onCreate binds the views and shows the product, turning each method's row on or off from the
 * product's flags. Tapping a row checks only that method, and Pay then starts the matching flow:
 * PurchaseManager for Google Play, PaytmPayment, or a local wallet balance check. Each successful
 * flow writes the shared transactionId and purchaseToken fields and then calls notifyServer, which
 * sends them through WalletRepository. A successful server reply stores the new balances and
 * closes the screen with RESULT_OK. onActivityResult must forward billing results, because
 * PurchaseManager only finishes a purchase through handleActivityResult.
 */
package com.evralia.walletplay.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralia.walletplay.R;
import com.evralia.walletplay.dto.ProductPurchaseResponse;
import com.evralia.walletplay.network.pojo.ProductDTO;

import java.util.HashMap;

import unnamed.AppConstants;
import timber.log.Timber;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.PaytmCallback;
import unnamed.PaytmPayment;
import unnamed.PurchaseManager;
import unnamed.ResultCallback;
import unnamed.WalletRepository;

public class PaymentActivity extends AppCompatActivity {

    private Context context;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ivBack)
    ImageView mBackButton;
    @BindView(R.id.llPaytmBalance)
    LinearLayout mPaytmBalanceLL;
    @BindView(R.id.llCoinBalance)
    LinearLayout mCoinBalanceLL;
    @BindView(R.id.tvDivider)
    TextView mTvHeaderDivider;
    @BindView(R.id.tvHeading)
    TextView mHeadingTV;
    @BindView(R.id.tvProductName)
    TextView mProductNameTV;
    @BindView(R.id.tvProductValue)
    TextView mProductValueTV;
    @BindView(R.id.tvPay)
    TextView mPayButton;
    @BindView(R.id.rlPaytm)
    RelativeLayout mPaytmContainerRL;
    @BindView(R.id.rlWallet)
    RelativeLayout mWalletContainerRL;
    @BindView(R.id.rlGooglePlay)
    RelativeLayout mGooglePlayContainerRL;
    @BindView(R.id.rbPaytm)
    RadioButton mPaytmRadioButton;
    @BindView(R.id.rbWallet)
    RadioButton mWalletRadioButton;
    @BindView(R.id.rbGooglePlay)
    RadioButton mGooglePlayRadioButton;
    @BindView(R.id.tvThresholdMessage)
    TextView mThresholdMessageTV;
    @BindView(R.id.dividerPaytm)
    View mDividerPaytm;
    @BindView(R.id.dividerWallet)
    View mDividerWallet;
    @BindView(R.id.dividerGooglePlay)
    View mDividerGooglePlay;
    @BindView(R.id.tvWalletValue)
    TextView mWalletValueTV;

    /**
     * This is null when the intent has no extra under AppConstants.inAppDtoKey. In that case
     * bindProduct leaves every product view as the layout set it.
     */
    private ProductDTO product;

    private ProgressDialog progressDialog;
    /**
     * Created on the first Google Play payment and reused after that. onActivityResult forwards
     * results only once it exists.
     */
    private PurchaseManager inAppBillingHelper;
    /**
     * The payment callbacks write this field and the next two, and notifyServer and
     * sendPurchaseToServer read them. They carry state from one payment attempt to the next.
     */
    private String transactionId;
    private String purchaseToken;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setupViews();
    }

    private void setupViews() {
        context = this;
        ButterKnife.bind(this);
        // setSupportActionBar must run first, or getSupportActionBar would return null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mCoinBalanceLL.setVisibility(View.GONE);
        mPaytmBalanceLL.setVisibility(View.GONE);
        mTvHeaderDivider.setVisibility(View.GONE);
        mHeadingTV.setVisibility(View.VISIBLE);
        mHeadingTV.setText(context.getString(R.string.payment_screen_title));

        Intent mIntent = getIntent();
        if (mIntent != null) {
            product = mIntent.getParcelableExtra(AppConstants.inAppDtoKey);
            bindProduct();
        }
    }

    private void bindProduct() {
        String thresholdMessage = "*You need atleast " + AppPreferences.getInstance().getCurrencySymbol(context) + AppPreferences.getInstance().getPaytmThreshold(context) + " to purchase coins";


        if (product != null) {
            // A method's row and its divider are shown or hidden together, so a disabled method
            // leaves no stray separator.
            if (product.getPaytmEnabled()) {
                mPaytmContainerRL.setVisibility(View.VISIBLE);
                mDividerPaytm.setVisibility(View.VISIBLE);
            } else {
                mPaytmContainerRL.setVisibility(View.GONE);
                mDividerPaytm.setVisibility(View.GONE);
            }

            if (product.getGooglePlayEnabled()) {
                mGooglePlayContainerRL.setVisibility(View.VISIBLE);
                mDividerGooglePlay.setVisibility(View.VISIBLE);
            } else {
                mGooglePlayContainerRL.setVisibility(View.GONE);
                mDividerGooglePlay.setVisibility(View.GONE);
            }

            if (product.getWalletEnabled()) {
                mWalletContainerRL.setVisibility(View.VISIBLE);
                mDividerWallet.setVisibility(View.VISIBLE);
            } else {
                mWalletContainerRL.setVisibility(View.GONE);
                mDividerWallet.setVisibility(View.GONE);
            }

            // Built from the product's currency and the stored balance string. For example, "₹"
            // and "120" become "(₹120)".
            mWalletValueTV.setText("(" + product.getCurrency() + AppPreferences.getInstance().getPaytmBalance(context) + ")");

            // Concatenating with an empty string passes setText a String. An int would be read as
            // a resource id.
            mProductNameTV.setText("" + product.getCoins());
            mProductValueTV.setText(product.getCurrency() + product.getPrice());
            // Pay stays disabled until one of the three methods is checked.
            updatePayButton();
        }
    }

    private void updatePayButton() {
        if (mWalletRadioButton.isChecked() || mPaytmRadioButton.isChecked() || mGooglePlayRadioButton.isChecked()) {
            //Enable pay button
            mPayButton.setEnabled(true);
        } else {
            mPayButton.setEnabled(false);
        }
    }

    @OnClick({R.id.ivBack, R.id.tvPay, R.id.rlPaytm, R.id.rlWallet, R.id.rlGooglePlay})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.rlPaytm:
                // Clearing all three buttons before checking one keeps at most one method
                // selected, which the if/else chain under tvPay relies on.
                clearRadioSelection();
                mPaytmRadioButton.setChecked(true);
                updatePayButton();
                break;
            case R.id.rlWallet:
                clearRadioSelection();
                mWalletRadioButton.setChecked(true);
                updatePayButton();
                break;
            case R.id.rlGooglePlay:
                clearRadioSelection();
                mGooglePlayRadioButton.setChecked(true);
                updatePayButton();
                break;
            case R.id.tvPay:
                // Every method needs the network, so the check comes before the branch. Without a
                // connection, only the dialog is shown.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (mGooglePlayRadioButton.isChecked()) {
                        if (inAppBillingHelper == null) {
                            inAppBillingHelper = new PurchaseManager(this);
                        }

                        inAppBillingHelper.start(product.getProductId(), inAppBillingListener);
                    } else if (mPaytmRadioButton.isChecked()) {
                        // The dialog stays up until notifyServer or onPurchaseFailed hides it.
                        showProgress();
                        PaytmPayment.getInstance().startPayment(context, Double.parseDouble(product.getPrice()), paytmCallback);
                    } else if (mWalletRadioButton.isChecked()) {
                        // The balance is stored as a string. A null or empty value gets the
                        // generic error toast instead of being parsed.
                        if (AppPreferences.getInstance().getPaytmBalance(context) != null && !AppPreferences.getInstance().getPaytmBalance(context).isEmpty()) {
                            // The price and the balance are compared as doubles. For example, a
                            // balance of "50" against a price of "49.99" goes ahead, while "40"
                            // shows the low-balance toast.
                            if (Double.parseDouble(AppPreferences.getInstance().getPaytmBalance(context)) >= Double.parseDouble(product.getPrice())) {
                                showProgress();
                                // A wallet payment has no gateway id, so the current time in
                                // milliseconds serves as the transaction id.
                                transactionId = String.valueOf(System.currentTimeMillis());
                                // The token is set only while it is null. The first wallet payment
                                // makes it equal to transactionId, and later attempts keep
                                // whatever token an earlier payment left behind.
                                if (purchaseToken == null) {
                                    purchaseToken = transactionId;
                                }
                                notifyServer("WALLET");
                            } else {
                                Toast.makeText(context, "Wallet balance is less than the coin value. Try another payment method", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Something went wrong.Please try again in some time.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AppUtils.showNoInternetDialog(context);
                }
                break;
        }
    }

    private void clearRadioSelection() {
        mPaytmRadioButton.setChecked(false);
        mWalletRadioButton.setChecked(false);
        mGooglePlayRadioButton.setChecked(false);
    }

    /**
     * Each call builds a new dialog and replaces the reference. hideProgress can therefore only
     * dismiss the most recent one.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading… Please wait");
        progressDialog.show();
    }

    private void hideProgress() {
        // The isFinishing check skips dismissing while the activity is finishing, and the null
        // check covers flows that never showed a dialog.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only the dialog is hidden here. medium and message are not read, so each caller shows its
     * own toast.
     */
    private void onPurchaseFailed(String medium, String message) {
        hideProgress();
    }

    /**
     * The ids are copied into the fields before notifyServer runs, because notifyServer reads the
     * fields, not these parameters.
     */
    private PurchaseManager.PurchaseCallback inAppBillingListener = new PurchaseManager.PurchaseCallback() {

        @Override
        public void onPurchased(String transactionId, String packageName, String purchaseToken, String itemId,
                                String mDeviceId) {
            Timber.d("--- onInAppBillingPurchaseSuccess() called --- with transactionId: "
                    + transactionId + ", payload: " + packageName);
            PaymentActivity.this.transactionId = transactionId;
            PaymentActivity.this.purchaseToken = purchaseToken;
            notifyServer("GPLAY");
        }
    };

    /**
     * The dialog is hidden before anything else. A null transactionId shows the refund message and
     * skips the server call.
     */
    private void notifyServer(String medium) {
        Timber.d("Notifying server about successful purchase");
        hideProgress();
        if (transactionId == null) {
            Timber.d("Purchase Transaction Id is null, return");
            Toast.makeText(context, getString(R.string.monetisation_transaction_refund_message), Toast.LENGTH_SHORT).show();
        } else {
            sendPurchaseToServer(String.valueOf(product.getId()), transactionId, purchaseToken, medium);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code go to the billing helper. Any other request code is
        // handled by super alone.
        if (requestCode == 10001) {
            // Pass on the activity result to the helper for handling
            Timber.d("in-app Billing response");
            if (inAppBillingHelper != null) {
                inAppBillingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private PaytmCallback paytmCallback = new PaytmCallback() {
        @Override
        public void onTransactionSuccess(Bundle bundle) {
            Timber.i("onTransactionSuccess :" + bundle);
            // The transaction id is read from TXNID. ORDERID is stored both as orderId and as
            // purchaseToken, which sendPurchaseToServer later sends as "orderId".
            String paytmTransactionId = bundle.getString("TXNID");

            orderId = bundle.getString("ORDERID");
            purchaseToken = orderId;
            Timber.d("Paytm Transaction id: " + paytmTransactionId);
            // A missing or empty TXNID shows the refund message and does not notify the server.
            if (paytmTransactionId == null || paytmTransactionId.equals("")) {
                Timber.d("Paytm is successful but we couldn't find paytm transaction id in paytm response bundle. Ideally this shouldn't happen");
                Toast.makeText(context, getString(R.string.monetisation_transaction_refund_message), Toast.LENGTH_SHORT).show();
            } else {
                transactionId = paytmTransactionId;
                notifyServer("PAYTM");
            }
        }

        @Override
        public void onTransactionFailure(String inErrorMessage, Bundle bundle) {
            Timber.i("onTransactionFailure :%s", inErrorMessage);
            if (bundle == null) {
                Timber.d("Response bundle is null");
                onPurchaseFailed("PAYTM", "Response null");
                Toast.makeText(context, getString(R.string.monetisation_transaction_failed), Toast.LENGTH_SHORT).show();
            } else {
                Timber.d("BundleResponse: %s", bundle.toString());
                // Only these two RESPCODE values take the cancellation path. Any other code with a
                // non-null bundle is only logged.
                if (bundle.getString("RESPCODE").equals("14112") || bundle.getString("RESPCODE").equals("14113")) {
                    Timber.d("User cancelled paytm transaction.");
                    onPurchaseFailed("PAYTM", "USER_CANCELLED_TRANSACTION");
                    Toast.makeText(context, getString(R.string.monetisation_transaction_cancelled), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onClientAuthenticationFailed(String clientAuthenticationFailureMessage) {
            Timber.i("clientAuthenticationFailed : %s", clientAuthenticationFailureMessage);
            Toast.makeText(context, getString(R.string.monetisation_authentication_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNetworkUnavailable() {
            Timber.i("No Network Available");
            Toast.makeText(context, getString(R.string.monetisation_network_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onErrorLoadingWebPage(int inCode, String inErrorMessage, String inFailingUrl) {
            Timber.i("onErrorLoadingWebPage :" + inCode + inErrorMessage);
            Toast.makeText(context, getString(R.string.monetisation_gateway_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUiError(String s) {
            Timber.i("someUIErrorOccurred :" + s);
            Toast.makeText(context, getString(R.string.monetisation_gateway_error), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onBackPressedCancelTransaction() {
            Timber.i("-- onBackPressedCancelTransaction --");
            onPurchaseFailed("PAYTM", "USER_CANCELLED_TRANSACTION");
            Toast.makeText(context, getString(R.string.monetisation_transaction_cancelled), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Every request carries orderId set to purchaseToken. The "purchaseToken" key is added only
     * when the medium is "GPLAY". For a first wallet payment, transactionId and orderId hold the
     * same timestamp.
     */
    private void sendPurchaseToServer(String inAppId, String TransactionId, String purchaseToken, String purchaseMedium) {
        AppPreferences prefs = AppPreferences.getInstance();
        HashMap request = new HashMap<>();
        request.put("userId", prefs.getUserId(context));
        // The empty-string prefix sends the OTP as a String, whatever type getOtp returns.
        request.put("otp", "" + prefs.getOtp(PaymentActivity.this));
        request.put("productId", inAppId);
        request.put("transactionId", TransactionId);
        request.put("orderId", purchaseToken);
        if (purchaseMedium.equals("GPLAY")) {
            request.put("purchaseToken", purchaseToken);
        }
        request.put("purchaseMedium", purchaseMedium);

        // The server reports the result through this callback, and the screen only closes on
        // success.
        WalletRepository.Companion.getInstance().updateInAppTransaction(request, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                ProductPurchaseResponse updateResponse = (ProductPurchaseResponse) response;
                if (updateResponse != null) {
                    // Only non-empty values overwrite the stored balances. vcBalance goes into the
                    // Paytm balance preference, which is the value the wallet check and the wallet
                    // label read.
                    if (updateResponse.getBalance() != null && !updateResponse.getBalance().isEmpty()) {
                        AppPreferences.getInstance().setBalance(context, updateResponse.getBalance());
                    }
                    if (updateResponse.getVcBalance() != null && !updateResponse.getVcBalance().isEmpty()) {
                        AppPreferences.getInstance().setPaytmBalance(context, updateResponse.getVcBalance());
                    }
                    if (updateResponse.getMessage() != null && !updateResponse.getMessage().isEmpty()) {
                        Toast.makeText(context, updateResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // A null response leaves the screen open with no message.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the activity stays open, so the user can pick a method and pay again.
                Timber.e("sendUpdateInAppTransactionRequest:%s", errorMessage);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }

        });
    }
}
