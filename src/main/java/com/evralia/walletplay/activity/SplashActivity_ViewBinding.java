package com.evralia.walletplay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import unnamed.ViewClickListener;
import unnamed.ViewFinder;

/**
 * Binds the splash layout into SplashActivity's fields. Both login buttons route clicks to
 * onViewClicked, which switches on the view id.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View facebookLoginView;

  private View googleLoginView;

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.mLoginLayout = ViewFinder.findRequiredViewAsType(source, R.id.layout_login, "field 'mLoginLayout'", LinearLayout.class);
    target.mProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mCircularProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.circularProgressbar, "field 'mCircularProgressBar'", ProgressBar.class);
    target.mProgressValueTV = ViewFinder.findRequiredViewAsType(source, R.id.tvProgressValue, "field 'mProgressValueTV'", TextView.class);
    // Found untyped first so the same view can be cast into its field and also take the listener.
    // Lookups are required, so a layout without this id fails at bind time rather than on click.
    view = ViewFinder.findRequiredView(source, R.id.btnFacebook, "field 'mFacebookLoginTV' and method 'onViewClicked'");
    target.mFacebookLoginTV = ViewFinder.castView(view, R.id.btnFacebook, "field 'mFacebookLoginTV'", TextView.class);
    facebookLoginView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This id must match the btnGoogleSignIn case in onViewClicked, or the click is silently
    // ignored.
    view = ViewFinder.findRequiredView(source, R.id.btnGoogleSignIn, "field 'mGoogleLoginTV' and method 'onViewClicked'");
    target.mGoogleLoginTV = ViewFinder.castView(view, R.id.btnGoogleSignIn, "field 'mGoogleLoginTV'", TextView.class);
    googleLoginView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

}
