/*
 * Exercises the wallet screen, the coin store and PaymentActivity on a user from signedIn(), whose
 * wallet starts at 50 and coins at 100. Most steps go through Device actions, and
 * server.lastUser() and server.received(...) show what reached the server. Some tests instead
 * build WalletActivity or PaymentActivity directly with Robolectric and run the main looper
 * themselves, so they control timing and lifecycle. A final test checks that ProductDTO keeps its
 * fields through a Parcel.
 */
package com.evralia.walletplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evralia.walletplay.activity.PaymentActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.WalletActivity;
import com.evralia.walletplay.network.pojo.ProductDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;
import unnamed.AppConstants;
import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, buying coins and an ad offer's credit, and the rules they rest on. */
public class WalletTest extends DeviceTest {

    /**
     * Searches the whole decor view, so views inside the window's frame are found as well as those
     * in the content.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void walletRedeemsAServerPackAndShowsARefusalsText() throws Exception {
        Device device = signedIn();
        device.act("click llPaytmBalance");
        Activity wallet = device.top();
        assertTrue(wallet instanceof WalletActivity);
        // The redeem threshold is ₹20.0 and the new user holds 50, so redeeming is open.
        assertEquals("*You need at least ₹20.0 in your wallet to redeem", text(wallet, R.id.tvPaytmMessage));
        device.act("type etPaytmNumber 9876543210");
        device.act("type etVerifyNumber 9876543210");
        device.act("click spinnerPaytmAmount 2");
        device.act("click btnPaytmRedeem");
        // The pack on row 2 is ₹10: 50 − 10 leaves 40.0 on the server, on screen and in the
        // confirmation text.
        assertEquals(40.0, server.lastUser().paytm, 0);
        assertEquals("9876543210", server.received("user/redeem/").get(0).params.get("msisdn"));
        assertEquals("40.0", text(wallet, R.id.tvCreditsValue));
        assertEquals("Your request to send ₹10 to 9876543210 is received",
                text(device.dialogs().get(0).getWindow().getDecorView(), android.R.id.message));
        device.act("click button1");
        // A pack above the balance the server keeps: it refuses with 503 and its text.
        device.act("click spinnerPaytmAmount 4");
        assertEquals("Your wallet balance is too low for this amount", toastOf(device, "click btnPaytmRedeem"));
        assertEquals(40.0, server.lastUser().paytm, 0);
        // Back on the main screen, the toolbar shows the balance the wallet stored.
        device.act("click ivBack");
        // The main screen reads the balance the wallet stored, formatted with the currency symbol
        // as ₹40.0.
        assertEquals("₹40.0", text(device.top(), R.id.tvPaytmBalance));
    }

    /** A pack chosen while the spinner shows no row, and a redeem whose reply comes after the screen was destroyed. */
    @Test
    public void walletTakesASelectionWithoutItsRowAndAReplyAfterItWasDestroyed() throws Exception {
        signedIn();
        // Built directly rather than through the Device, so the test can destroy the activity
        // while the redeem is still running.
        ActivityController<WalletActivity> screen = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = screen.get();
        Spinner packs = wallet.findViewById(R.id.spinnerPaytmAmount);
        // Packs arrive after setup; more than two rows means the server's packs have been added
        // after the hint row.
        BackgroundJobsTest.waitFor(() -> packs.getCount() > 2);
        // The listener is called with a null view, so it must work from the position alone;
        // position 1 is the first pack after the hint row.
        packs.getOnItemSelectedListener().onItemSelected(packs, null, 1, 1);
        ((EditText) wallet.findViewById(R.id.etPaytmNumber)).setText("9876543210");
        ((EditText) wallet.findViewById(R.id.etVerifyNumber)).setText("9876543210");
        // The latest dialog before the redeem. If it is still the latest at the end, the reply
        // that came after the destroy showed no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        wallet.findViewById(R.id.btnPaytmRedeem).performClick();
        screen.pause().stop().destroy();
        // The reply still stores the new balance (50 − 10 = 40.0) even though its screen is gone.
        BackgroundJobsTest.waitFor(() -> "40.0".equals(AppPreferences.getInstance().getPaytmBalance(app)));
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void walletTurnsAwayIncompleteMismatchedAndUnderThresholdRequests() throws Exception {
        Device device = signedIn();
        device.act("click llPaytmBalance");
        Activity wallet = device.top();
        View redeem = wallet.findViewById(R.id.btnPaytmRedeem);
        // A nine-digit number keeps Redeem disabled. A ten-digit one that differs from the verify
        // field enables it, but the click is refused as a mismatch.
        device.act("type etPaytmNumber 987654321");
        device.act("type etVerifyNumber 9876543210");
        device.act("click spinnerPaytmAmount 2");
        assertFalse(redeem.isEnabled());
        device.act("type etPaytmNumber 9876543211");
        assertTrue(redeem.isEnabled());
        assertEquals(app.getString(R.string.number_verification_not_same), toastOf(device, "click btnPaytmRedeem"));

        // Under the threshold (₹20) every pack is refused, within the balance or above it.
        device.act("type etPaytmNumber 9876543210");
        // 15 is under the ₹20 threshold, so both the ₹10 pack on row 2 and the pack on row 3 are
        // refused with the same message.
        AppPreferences.getInstance().setPaytmBalance(app, "15");
        assertEquals(app.getString(R.string.insufficient_amount_message), toastOf(device, "click btnPaytmRedeem"));
        device.act("click spinnerPaytmAmount 3");
        assertEquals(app.getString(R.string.insufficient_amount_message), toastOf(device, "click btnPaytmRedeem"));

        // The hint row is no pack: Redeem is disabled, and a tap on it asks for the details.
        AppPreferences.getInstance().setPaytmBalance(app, "50");
        device.act("click spinnerPaytmAmount 1");
        assertFalse(redeem.isEnabled());
        redeem.performClick();
        // The disabled button's click may post its toast; running the looper lets the assertion
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.incomplete_details_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, redeem.getVisibility());
        // None of these turned-away requests reached the server.
        assertTrue(server.received("user/redeem/").isEmpty());
    }

    @Test
    public void buyingCoinsWithTheWalletBringsTheServersBalancesToTheMainScreen() throws Exception {
        Device device = signedIn();
        device.act("click llCoinBalance");
        // The coin store opens as a dialog, so its views are looked up in the dialog's window.
        View store = device.dialogs().get(0).getWindow().getDecorView();
        ListView products = store.findViewById(R.id.lvCoinProducts);
        assertEquals(3, products.getCount());
        // Row 1 is the 250-coin product priced at ₹20; the Payment test's product() helper mirrors
        // it.
        assertEquals("250", text(products.getChildAt(1), R.id.tvProductName));
        assertEquals("₹20", text(products.getChildAt(1), R.id.tvBuy));
        assertEquals(2, ((android.support.v7.widget.RecyclerView) store.findViewById(R.id.rvRewardedAds)).getAdapter().getItemCount());
        device.act("click rlHeaderContainer 2");
        assertTrue(device.top() instanceof PaymentActivity);
        device.act("click rlWallet");
        device.act("click tvPay");
        Activity main = device.top();
        assertTrue(main instanceof SliderMenuActivity);
        // Paying from the wallet: coins go from 100 + 250 = 350, and the wallet from 50 − 20 = 30,
        // both taken from the server's reply.
        assertEquals("350", text(main, R.id.tvCoinBalance));
        assertEquals("₹30", text(main, R.id.tvPaytmBalance));
        assertEquals(350, server.lastUser().coins);
        assertEquals("WALLET", server.received("product/purchase/").get(0).params.get("purchaseMedium"));
    }

    @Test
    public void anAdOffersCreditShowsInTheBalances() throws Exception {
        Device device = signedIn();
        device.act("click llCoinBalance");
        device.act("click rlAdContainer 2");
        // The ad's id goes to the server, which credits 50 coins (100 → 150) and leaves the wallet
        // at ₹50.
        assertEquals("2", server.received("ad/video/").get(0).params.get("id"));
        assertEquals(150, server.lastUser().coins);
        assertEquals("150", text(device.top(), R.id.tvCoinBalance));
        assertEquals("₹50", text(device.top(), R.id.tvPaytmBalance));
    }

    /**
     * The flags choose which payment rows PaymentActivity shows: Paytm, wallet and Google Play, in
     * that order.
     */
    private static ProductDTO product(boolean paytm, boolean wallet, boolean googlePlay) {
        return new ProductDTO(2L, "coins_250", "₹", 250L, 0, "20", paytm, wallet, googlePlay);
    }

    /**
     * Passes the product in the intent under AppConstants.inAppDtoKey and runs the activity up to
     * resumed.
     */
    private static PaymentActivity payment(ProductDTO product) {
        return Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra(AppConstants.inAppDtoKey, product))
                .setup().get();
    }

    /** A tap as the user makes it: the click, then the work it leaves on the main thread. */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs what the click posted, such as toasts and radio-button updates, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(Activity screen, int id) {
        return ((Checkable) screen.findViewById(id)).isChecked();
    }

    @Test
    public void paymentOffersTheProductsMethodsAndPaysFromTheWalletOnlyWhenItCoversThePrice() throws Exception {
        // Only building a Device is needed here; the payment screens are built directly with
        // Robolectric.
        new Device(server);
        AppPreferences prefs = AppPreferences.getInstance();
        PaymentActivity screen = payment(product(false, true, true));
        assertEquals(View.GONE, screen.findViewById(R.id.rlPaytm).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlWallet).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlGooglePlay).getVisibility());
        // Pay stays disabled until a payment method is picked.
        assertFalse(screen.findViewById(R.id.tvPay).isEnabled());
        tap(screen, R.id.rlGooglePlay);
        tap(screen, R.id.rlWallet);
        assertTrue(checked(screen, R.id.radioButtonWallet));
        // Choosing the wallet after Google Play unchecks Google Play, so only one method is
        // selected at a time.
        assertFalse(checked(screen, R.id.radioButtonGooglePlay));
        assertTrue(screen.findViewById(R.id.tvPay).isEnabled());

        // 19.5 is below the price of 20, so the wallet cannot pay and the user is told to choose
        // another method.
        prefs.setPaytmBalance(app, "19.5");
        tap(screen, R.id.tvPay);
        assertEquals("Wallet balance is less than the coin value. Try another payment method", ShadowToast.getTextOfLatestToast());
        prefs.setPaytmBalance(app, "");
        tap(screen, R.id.tvPay);
        assertEquals("Something went wrong.Please try again in some time.", ShadowToast.getTextOfLatestToast());

        // Google Play answers unpaid: nothing goes to the server and the screen stays.
        tap(screen, R.id.rlGooglePlay);
        tap(screen, R.id.tvPay);
        // An unpaid Google Play answer must leave the screen open.
        assertFalse(screen.isFinishing());

        // So does Paytm: its wait shows until the user leaves.
        PaymentActivity paytm = payment(product(true, false, false));
        // A product without wallet payment hides the wallet row.
        assertEquals(View.GONE, paytm.findViewById(R.id.rlWallet).getVisibility());
        tap(paytm, R.id.rlPaytm);
        tap(paytm, R.id.tvPay);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertFalse(paytm.isFinishing());
        // Neither unpaid path reached the purchase endpoint.
        assertTrue(server.received("product/purchase/").isEmpty());
    }

    @Test
    public void aProductSurvivesAParcelRoundTrip() {
        // A filled product and a default-constructed one both round-trip, so the write and read
        // orders match even when fields are unset.
        for (ProductDTO product : new ProductDTO[]{product(true, false, true), new ProductDTO()}) {
            Parcel parcel = Parcel.obtain();
            product.writeToParcel(parcel, 0);
            // Rewinds the parcel, which writing left at its end, so reading starts at the first
            // field.
            parcel.setDataPosition(0);
            assertEquals(product, ProductDTO.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }
}
