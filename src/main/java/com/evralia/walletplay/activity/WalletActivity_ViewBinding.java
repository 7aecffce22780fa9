/*
 * Connects a WalletActivity to the views of its inflated layout and later disconnects it. The
 * constructor looks up each view by id in the given source view and stores it in the matching
 * field of the activity. It also attaches debounced click listeners to the redeem button and the
 * toolbar back icon, and both call the same activity method. unbind reverses this by nulling every
 * field and removing both listeners, and it may run only once per binding object.
 */
package com.evralia.walletplay.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WalletActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as cleared, which makes a second
     * unbind throw.
     */
    private WalletActivity target;

    /**
     * Kept so unbind can remove the redeem button's listener; the activity field holds the same
     * view typed as a TextView.
     */
    private View paytmRedeemView;

    private View toolbarBackView;

    /**
     * Each required lookup throws IllegalStateException naming the field when the id is absent
     * from source or the view has another class, so the layout must contain every id below with a
     * matching widget type.
     */
    public WalletActivity_ViewBinding(final WalletActivity target, View source) {
        this.target = target;

        target.mPaytmProgressBar = Utils.findRequiredViewAsType(source, R.id.paytmProgressBar, "field 'mPaytmProgressBar'", ProgressBar.class);
        target.mWalletValue = Utils.findRequiredViewAsType(source, R.id.tvCreditsValue, "field 'mWalletValue'", TextView.class);
        // Looked up as a plain View first because it serves two purposes: it is cast for the field
        // and also receives the click listener.
        View view = Utils.findRequiredView(source, R.id.btnPaytmRedeem, "field 'mPaytmRedeemButton' and method 'onViewClicked$pic2word_release'");
        target.mPaytmRedeemButton = Utils.castView(view, R.id.btnPaytmRedeem, "field 'mPaytmRedeemButton'", TextView.class);
        this.paytmRedeemView = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a quick double tap reaches the activity once. The anonymous class captures
        // target, which is why unbind must clear this listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both listeners pass the clicked view, so the activity's single handler must tell
                // the redeem button from the back icon by that view.
                target.onViewClicked$pic2word_release(p0);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.walletProgressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.walletScrollView, "field 'mScrollView'", ScrollView.class);
        target.mPaytmLinearLayout = Utils.findRequiredViewAsType(source, R.id.llPaytm, "field 'mPaytmLinearLayout'", LinearLayout.class);
        target.mPaytmAmountSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerPaytmAmount, "field 'mPaytmAmountSpinner'", Spinner.class);
        target.mPaytmNumberET = Utils.findRequiredViewAsType(source, R.id.etPaytmNumber, "field 'mPaytmNumberET'", EditText.class);
        target.mPaytmVerifyNumberET = Utils.findRequiredViewAsType(source, R.id.etVerifyNumber, "field 'mPaytmVerifyNumberET'", EditText.class);
        target.mPaytmThresholdTV = Utils.findRequiredViewAsType(source, R.id.tvPaytmMessage, "field 'mPaytmThresholdTV'", TextView.class);
        target.mPaytmCountryCodeTV = Utils.findRequiredViewAsType(source, R.id.tvCountryCodePaytm, "field 'mPaytmCountryCodeTV'", TextView.class);
        target.mVerifyPaytmCountryCodeTV = Utils.findRequiredViewAsType(source, R.id.tvCountryCodePaytmVerify, "field 'mVerifyPaytmCountryCodeTV'", TextView.class);
        target.mServiceMessage = Utils.findRequiredViewAsType(source, R.id.tvServiceMessage, "field 'mServiceMessage'", TextView.class);
        target.mCurrencySymbolTV = Utils.findRequiredViewAsType(source, R.id.tvCurrencySymbol, "field 'mCurrencySymbolTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'mToolbarBackIV' and method 'onViewClicked$pic2word_release'");
        target.mToolbarBackIV = Utils.castView(view, R.id.ivBack, "field 'mToolbarBackIV'", ImageView.class);
        this.toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked$pic2word_release(p0);
            }
        });
        target.mToolbarCoinBalanceLL = Utils.findRequiredViewAsType(source, R.id.llCoinBalance, "field 'mToolbarCoinBalanceLL'", LinearLayout.class);
        target.mToolbarPaytmBalanceLL = Utils.findRequiredViewAsType(source, R.id.llPaytmBalance, "field 'mToolbarPaytmBalanceLL'", LinearLayout.class);
        target.mToolbarHeadingTV = Utils.findRequiredViewAsType(source, R.id.tvHeading, "field 'mToolbarHeadingTV'", TextView.class);
        target.mToolbarDividerTV = Utils.findRequiredViewAsType(source, R.id.tvDivider, "field 'mToolbarDividerTV'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field before any other work means a second call finds
        // null and throws instead of clearing again.
        final WalletActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPaytmProgressBar = null;
        target.mWalletValue = null;
        target.mPaytmRedeemButton = null;
        target.mProgressBar = null;
        target.mScrollView = null;
        target.mPaytmLinearLayout = null;
        target.mPaytmAmountSpinner = null;
        target.mPaytmNumberET = null;
        target.mPaytmVerifyNumberET = null;
        target.mPaytmThresholdTV = null;
        target.mPaytmCountryCodeTV = null;
        target.mVerifyPaytmCountryCodeTV = null;
        target.mServiceMessage = null;
        target.mCurrencySymbolTV = null;
        target.mToolbarBackIV = null;
        target.mToolbarCoinBalanceLL = null;
        target.mToolbarPaytmBalanceLL = null;
        target.mToolbarHeadingTV = null;
        target.mToolbarDividerTV = null;

        // Removing the listener drops the view's reference to the captured activity; without it
        // the view would keep the activity reachable after unbind.
        paytmRedeemView.setOnClickListener(null);
        paytmRedeemView = null;

        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
