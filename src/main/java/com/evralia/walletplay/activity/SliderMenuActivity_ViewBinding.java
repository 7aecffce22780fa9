/*
 * Binds SliderMenuActivity to its inflated layout. The constructor finds each required view by id
 * and stores six of them in the activity's fields. It also attaches a debouncing click listener to
 * four views, and all four listeners forward to the activity's single onViewClicked handler. Those
 * four clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners later. unbind clears the activity's fields and the listeners, and any second call
 * throws.
 */
package com.evralia.walletplay.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SliderMenuActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value here marks the bindings as already cleared.
   */
  private SliderMenuActivity target;

  private View paytmBalanceLayoutView;

  private View coinBalanceLayoutView;

  private View settingsView;

  private View backView;

  public SliderMenuActivity_ViewBinding(final SliderMenuActivity target, View source) {
    this.target = target;

    View view;
    target.mCoinBalanceTV = Utils.findRequiredViewAsType(source, R.id.tvCoinBalance, "field 'mCoinBalanceTV'", TextView.class);
    target.mPaytmBalanceTV = Utils.findRequiredViewAsType(source, R.id.tvPaytmBalance, "field 'mPaytmBalanceTV'", TextView.class);
    // This view is both a field and a click source, so it is found untyped first, then cast for
    // the field and kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.llPaytmBalance, "field 'mPaytmBalanceLayout' and method 'onViewClicked'");
    target.mPaytmBalanceLayout = Utils.castView(view, R.id.llPaytmBalance, "field 'mPaytmBalanceLayout'", LinearLayout.class);
    paytmBalanceLayoutView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so rapid double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mCoinImage = Utils.findRequiredViewAsType(source, R.id.ivCoinImage, "field 'mCoinImage'", ImageView.class);
    // The coin balance row has no matching field on the activity, so this object only keeps it to
    // remove its listener in unbind.
    view = Utils.findRequiredView(source, R.id.llCoinBalance, "method 'onViewClicked'");
    coinBalanceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSettings, "method 'onViewClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SliderMenuActivity target = this.target;
    // Reading and nulling target first makes a second unbind fail at once instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinBalanceTV = null;
    target.mPaytmBalanceTV = null;
    target.mPaytmBalanceLayout = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mCoinImage = null;

    // Each listener is removed before its reference is dropped, so the view stops calling back
    // into the activity after unbind.
    paytmBalanceLayoutView.setOnClickListener(null);
    paytmBalanceLayoutView = null;
    coinBalanceLayoutView.setOnClickListener(null);
    coinBalanceLayoutView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
