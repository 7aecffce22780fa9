/*
 * Connects an InviteFriend instance to its layout. The constructor finds the redeem button and
 * seven share rows with required lookups and routes their clicks to onViewClicked. It fills the
 * four text views with optional lookups. The clickable views are also held here so that unbind can
 * remove their listeners; unbind then nulls the fragment's fields and this binding's references,
 * and throws if it runs a second time.
 */
package com.evralia.walletplay.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InviteFriend_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null so that a repeated unbind can be detected.
   */
  private InviteFriend target;

  /**
   * Kept for unbind. The seven share rows have no matching field in the fragment, so these are
   * their only references.
   */
  private View redeemButtonView;
  private View whatsappContainerView;
  private View facebookContainerView;
  private View othersContainerView;
  private View twitterContainerView;
  private View messengerContainerView;
  private View imoContainerView;
  private View smsContainerView;

  public InviteFriend_ViewBinding(final InviteFriend target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException with the description string if the id is
    // missing or the view is not a Button. A layout that lacks any clickable row therefore fails
    // at bind time, not on a tap.
    view = Utils.findRequiredView(source, R.id.btnPaytmRedeem, "field 'mBtnPaytmRedeem' and method 'onViewClicked'");
    target.mBtnPaytmRedeem = Utils.findRequiredViewAsType(view, R.id.btnPaytmRedeem, "field 'mBtnPaytmRedeem'", Button.class);
    redeemButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text views are optional: a missing id leaves the field null here instead of throwing
    // during binding.
    target.mInviteValueTV = Utils.findOptionalViewAsType(source, R.id.tvInviteValue, "field 'mInviteValueTV'", TextView.class);
    target.mInviteDescriptionTV = Utils.findOptionalViewAsType(source, R.id.tvInviteDescription, "field 'mInviteDescriptionTV'", TextView.class);
    target.mInviteCurrencySymbolTV = Utils.findOptionalViewAsType(source, R.id.tvInviteCurrency, "field 'mInviteCurrencySymbolTV'", TextView.class);
    target.mInvitePaytmBalance = Utils.findOptionalViewAsType(source, R.id.tvInvitePaytmBalance, "field 'mInvitePaytmBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llWhatsappContainer, "method 'onViewClicked'");
    whatsappContainerView = view;
    // Every listener is a DebouncingOnClickListener, which ignores further clicks until the next
    // main-thread frame, so a quick double tap shares once or opens the wallet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFacebookContainer, "method 'onViewClicked'");
    facebookContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOthersContainer, "method 'onViewClicked'");
    othersContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTwitterContainer, "method 'onViewClicked'");
    twitterContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMessengerContainer, "method 'onViewClicked'");
    messengerContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llIMOContainer, "method 'onViewClicked'");
    imoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSMSContainer, "method 'onViewClicked'");
    smsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared through the local copy of the target, because the instance field is
    // already null at this point.
    target.mBtnPaytmRedeem = null;
    target.mInviteValueTV = null;
    target.mInviteDescriptionTV = null;
    target.mInviteCurrencySymbolTV = null;
    target.mInvitePaytmBalance = null;

    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
    whatsappContainerView.setOnClickListener(null);
    whatsappContainerView = null;
    facebookContainerView.setOnClickListener(null);
    facebookContainerView = null;
    othersContainerView.setOnClickListener(null);
    othersContainerView = null;
    twitterContainerView.setOnClickListener(null);
    twitterContainerView = null;
    messengerContainerView.setOnClickListener(null);
    messengerContainerView = null;
    imoContainerView.setOnClickListener(null);
    imoContainerView = null;
    smsContainerView.setOnClickListener(null);
    smsContainerView = null;
  }
}
