/*
 * Wires the btnFourPicPlay button of a LandingScreenFragment layout to its onViewClicked through a
 * debouncing listener, failing at bind time if the button is missing. unbind removes that listener
 * and may run only once.
 */
package com.evralia.walletplay.fragments;

import android.view.View;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LandingScreenFragment_ViewBinding implements Unbinder {
  private LandingScreenFragment target;

  /**
   * Held so that unbind can detach the listener; the fragment keeps no field for this button.
   */
  private View playButtonView;

  public LandingScreenFragment_ViewBinding(final LandingScreenFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnFourPicPlay, "method 'onViewClicked'");
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LandingScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
