/*
 * Binds the views of a payment screen into fields of a PaymentActivity and sends clicks on five of
 * them to the activity's onViewClicked method. The constructor finds each view by id under the
 * given root, casts it to the field's type and stores it on the activity. The clickable views are
 * also kept here so their listeners can be removed later. unbind may run only once after
 * construction: it clears every view field on the activity, detaches the listeners and drops this
 * object's own references.
 */
package com.evralia.walletplay.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats null as the sign that the bindings are already
   * cleared.
   */
  private PaymentActivity activity;

  /**
   * Kept only so unbind can detach its listener; the other four View fields below serve the same
   * purpose.
   */
  private View payButtonView;

  private View paytmContainerView;

  private View walletContainerView;

  private View googlePlayContainerView;

  private View backButtonView;

  /**
   * The root view must contain every id looked up here. Butter Knife's required lookups throw
   * IllegalStateException, quoting the description string, when an id is missing or has the wrong
   * type. Fields assigned before such a failure stay assigned.
   */
  public PaymentActivity_ViewBinding(PaymentActivity activity, View view) {
    this.activity = activity;

    activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mHeadingTV = Utils.findRequiredViewAsType(view, R.id.tvHeading, "field 'mHeadingTV'", TextView.class);
    // The lookup and the cast are split because the raw View is needed both for the field and for
    // the listener. For the same reason, the description names both the field and the method.
    View pay = Utils.findRequiredView(view, R.id.tvPay, "field 'mPayButton' and method 'onViewClicked'");
    activity.mPayButton = Utils.castView(pay, R.id.tvPay, "field 'mPayButton'", TextView.class);
    payButtonView = pay;
    // The debouncing listener filters rapid repeated clicks, so a quick double tap on Pay does not
    // reach onViewClicked twice in a row.
    payButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five clickable views share this one handler, so the activity must tell them apart by
        // the view it receives, for example by its id.
        activity.onViewClicked(clickedView);
      }
    });
    activity.mWalletRadioButton = Utils.findRequiredViewAsType(view, R.id.radioButtonWallet, "field 'mWalletRadioButton'", RadioButton.class);
    activity.mPaytmRadioButton = Utils.findRequiredViewAsType(view, R.id.radioButtonPaytm, "field 'mPaytmRadioButton'", RadioButton.class);
    activity.mGooglePlayRadioButton = Utils.findRequiredViewAsType(view, R.id.radioButtonGooglePlay, "field 'mGooglePlayRadioButton'", RadioButton.class);
    activity.mProductNameTV = Utils.findRequiredViewAsType(view, R.id.tvProductName, "field 'mProductNameTV'", TextView.class);
    activity.mProductValueTV = Utils.findRequiredViewAsType(view, R.id.tvProductValue, "field 'mProductValueTV'", TextView.class);
    activity.mWalletValueTV = Utils.findRequiredViewAsType(view, R.id.tvBalance, "field 'mWalletValueTV'", TextView.class);
    activity.mThresholdMessageTV = Utils.findRequiredViewAsType(view, R.id.tvThresholdText, "field 'mThresholdMessageTV'", TextView.class);
    View paytm = Utils.findRequiredView(view, R.id.rlPaytm, "field 'mPaytmContainerRL' and method 'onViewClicked'");
    activity.mPaytmContainerRL = Utils.castView(paytm, R.id.rlPaytm, "field 'mPaytmContainerRL'", RelativeLayout.class);
    paytmContainerView = paytm;
    // The Paytm row container, not its radio button, receives the click; none of the three radio
    // buttons gets a listener here.
    paytmContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    View wallet = Utils.findRequiredView(view, R.id.rlWallet, "field 'mWalletContainerRL' and method 'onViewClicked'");
    activity.mWalletContainerRL = Utils.castView(wallet, R.id.rlWallet, "field 'mWalletContainerRL'", RelativeLayout.class);
    walletContainerView = wallet;
    walletContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    View googlePlay = Utils.findRequiredView(view, R.id.rlGooglePlay, "field 'mGooglePlayContainerRL' and method 'onViewClicked'");
    activity.mGooglePlayContainerRL = Utils.castView(googlePlay, R.id.rlGooglePlay, "field 'mGooglePlayContainerRL'", RelativeLayout.class);
    googlePlayContainerView = googlePlay;
    googlePlayContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    // The dividers are bound as plain View, so no cast is needed.
    activity.mDividerGooglePlay = Utils.findRequiredView(view, R.id.viewDividerGooglePlay, "field 'mDividerGooglePlay'");
    activity.mDividerPaytm = Utils.findRequiredView(view, R.id.viewDividerPaytm, "field 'mDividerPaytm'");
    activity.mDividerWallet = Utils.findRequiredView(view, R.id.viewDividerWallet, "field 'mDividerWallet'");
    activity.mPaytmBalanceLL = Utils.findRequiredViewAsType(view, R.id.llPaytmBalance, "field 'mPaytmBalanceLL'", LinearLayout.class);
    activity.mCoinBalanceLL = Utils.findRequiredViewAsType(view, R.id.llCoinBalance, "field 'mCoinBalanceLL'", LinearLayout.class);
    activity.mTvHeaderDivider = Utils.findRequiredViewAsType(view, R.id.tvDivider, "field 'mTvHeaderDivider'", TextView.class);
    View back = Utils.findRequiredView(view, R.id.ivBack, "field 'mBackButton' and method 'onViewClicked'");
    activity.mBackButton = Utils.castView(back, R.id.ivBack, "field 'mBackButton'", ImageView.class);
    backButtonView = back;
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.activity is nulled; a second call finds
    // null and throws.
    PaymentActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling these means the activity no longer holds views of the unbound layout.
    activity.mToolbar = null;
    activity.mHeadingTV = null;
    activity.mPayButton = null;
    activity.mWalletRadioButton = null;
    activity.mPaytmRadioButton = null;
    activity.mGooglePlayRadioButton = null;
    activity.mProductNameTV = null;
    activity.mProductValueTV = null;
    activity.mWalletValueTV = null;
    activity.mThresholdMessageTV = null;
    activity.mPaytmContainerRL = null;
    activity.mWalletContainerRL = null;
    activity.mGooglePlayContainerRL = null;
    activity.mDividerGooglePlay = null;
    activity.mDividerPaytm = null;
    activity.mDividerWallet = null;
    activity.mPaytmBalanceLL = null;
    activity.mCoinBalanceLL = null;
    activity.mTvHeaderDivider = null;
    activity.mBackButton = null;

    // Each anonymous listener captures the activity, so removing it breaks the link from the view
    // back to the activity before the view reference itself is dropped.
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    paytmContainerView.setOnClickListener(null);
    paytmContainerView = null;
    walletContainerView.setOnClickListener(null);
    walletContainerView = null;
    googlePlayContainerView.setOnClickListener(null);
    googlePlayContainerView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
