/*
 * Connects a Fragment_Settings instance to its inflated layout. The constructor looks up each view
 * by id, stores it in the fragment's package-private fields, and wires clicks on the five
 * containers and the how-to-play row to onViewClicked. Each clickable view is also kept in a field
 * here so that unbind can detach its listener and null out both sides. unbind may run once per
 * binding; a second call throws.
 */
package com.evralia.walletplay.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Fragment_Settings_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private Fragment_Settings target;

  /**
   * Kept so that unbind can remove the listener. For the how-to-play row this is the only
   * reference, because the fragment has no field for it.
   */
  private View faqContainerView;
  private View termsContainerView;
  private View privacyContainerView;
  private View aboutContainerView;
  private View rateUsContainerView;
  private View howToPlayContainerView;

  public Fragment_Settings_ViewBinding(final Fragment_Settings target, View source) {
    this.target = target;

    View view;
    // The checkbox lookup is optional: if the layout has no cbSound, the field stays null instead
    // of failing. The container lookups below are required and throw IllegalStateException, naming
    // the field and method from the description string, when a view is missing.
    target.mSoundSettingsCB = Utils.findOptionalViewAsType(source, R.id.cbSound, "field 'mSoundSettingsCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rlFaqContainer, "field 'mFAQContainer' and method 'onViewClicked'");
    target.mFAQContainer = Utils.findRequiredViewAsType(view, R.id.rlFaqContainer, "field 'mFAQContainer'", RelativeLayout.class);
    faqContainerView = view;
    // DebouncingOnClickListener drops further clicks until the next main-thread frame, so a fast
    // double tap reaches onViewClicked once and does not open two activities or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTermsContainer, "field 'mTermsContainer' and method 'onViewClicked'");
    target.mTermsContainer = Utils.findRequiredViewAsType(view, R.id.rlTermsContainer, "field 'mTermsContainer'", RelativeLayout.class);
    termsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlPrivacyContainer, "field 'mPrivacyContainer' and method 'onViewClicked'");
    target.mPrivacyContainer = Utils.findRequiredViewAsType(view, R.id.rlPrivacyContainer, "field 'mPrivacyContainer'", RelativeLayout.class);
    privacyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAboutContainer, "field 'mAboutUsContainer' and method 'onViewClicked'");
    target.mAboutUsContainer = Utils.findRequiredViewAsType(view, R.id.rlAboutContainer, "field 'mAboutUsContainer'", RelativeLayout.class);
    aboutContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRateUsContainer, "field 'mRateUsContainer' and method 'onViewClicked'");
    target.mRateUsContainer = Utils.findRequiredViewAsType(view, R.id.rlRateUsContainer, "field 'mRateUsContainer'", RelativeLayout.class);
    rateUsContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlHowToPlayContainer, "method 'onViewClicked'");
    howToPlayContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Fragment_Settings target = this.target;
    // A null target means unbind has already run; failing here stops a second clear from passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSoundSettingsCB = null;
    target.mFAQContainer = null;
    target.mTermsContainer = null;
    target.mPrivacyContainer = null;
    target.mAboutUsContainer = null;
    target.mRateUsContainer = null;

    // The listeners are removed through this binding's own references, because the how-to-play row
    // cannot be reached through the fragment.
    faqContainerView.setOnClickListener(null);
    faqContainerView = null;
    termsContainerView.setOnClickListener(null);
    termsContainerView = null;
    privacyContainerView.setOnClickListener(null);
    privacyContainerView = null;
    aboutContainerView.setOnClickListener(null);
    aboutContainerView = null;
    rateUsContainerView.setOnClickListener(null);
    rateUsContainerView = null;
    howToPlayContainerView.setOnClickListener(null);
    howToPlayContainerView = null;
  }
}
