/*
 * Binds SplashActivity's login screen views. Four display views are assigned directly to the
 * activity's fields. The two login buttons are also wired to the activity's onViewClicked through
 * debouncing listeners and kept here so that unbind can detach them. After unbind the activity's
 * view fields are null, and a repeated unbind throws IllegalStateException.
 */
package com.evralia.walletplay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect a second call.
   */
  private SplashActivity target;

  private View facebookLoginView;

  private View googleLoginView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'mLoginLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mCircularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressbar, "field 'mCircularProgressBar'", ProgressBar.class);
    target.mProgressValueTV = Utils.findRequiredViewAsType(source, R.id.tvProgressValue, "field 'mProgressValueTV'", TextView.class);
    // Both buttons forward to the same handler, which tells them apart by view id; each one is
    // found once, then cast for its field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'mFacebookLoginTV' and method 'onViewClicked'");
    target.mFacebookLoginTV = Utils.castView(view, R.id.btnFacebook, "field 'mFacebookLoginTV'", TextView.class);
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGoogleSignIn, "field 'mGoogleLoginTV' and method 'onViewClicked'");
    target.mGoogleLoginTV = Utils.castView(view, R.id.btnGoogleSignIn, "field 'mGoogleLoginTV'", TextView.class);
    googleLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginLayout = null;
    target.mProgressBar = null;
    target.mCircularProgressBar = null;
    target.mProgressValueTV = null;
    target.mFacebookLoginTV = null;
    target.mGoogleLoginTV = null;

    // Detaching the listeners keeps a late tap on either button from calling into an activity
    // whose fields are already null.
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
    googleLoginView.setOnClickListener(null);
    googleLoginView = null;
  }
}
