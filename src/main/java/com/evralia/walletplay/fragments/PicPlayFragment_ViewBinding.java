/*
 * Fills the view fields of a PicPlayFragment from its layout and routes clicks on the ivPurchase
 * image to onViewClicked. Only ivPurchase is looked up as required, so a layout without it fails
 * at bind time. The seven other lookups are optional and leave their fields null when an id is
 * absent. unbind nulls every field, removes the listener, and throws if it runs twice.
 */
package com.evralia.walletplay.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PicPlayFragment_ViewBinding implements Unbinder {
  private PicPlayFragment target;

  private View hintView;

  public PicPlayFragment_ViewBinding(final PicPlayFragment target, View source) {
    this.target = target;

    View view;
    target.mLevelTV = Utils.findOptionalViewAsType(source, R.id.tvLevel, "field 'mLevelTV'", TextView.class);
    target.mLevelProgressRV = Utils.findOptionalViewAsType(source, R.id.rvLevelNumbers, "field 'mLevelProgressRV'", RecyclerView.class);
    target.mTutorialMessageTV = Utils.findOptionalViewAsType(source, R.id.tvTutorialMessage, "field 'mTutorialMessageTV'", TextView.class);
    // The same view fills mHintIV and receives the listener; the stored hintView reference lets
    // unbind remove it. The debouncing listener makes a quick double tap reach onViewClicked only
    // once.
    view = Utils.findRequiredView(source, R.id.ivPurchase, "field 'mHintIV' and method 'onViewClicked'");
    target.mHintIV = Utils.findRequiredViewAsType(view, R.id.ivPurchase, "field 'mHintIV'", ImageView.class);
    hintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTutorialContainerRL = Utils.findOptionalViewAsType(source, R.id.rlTutorialLayout, "field 'mTutorialContainerRL'", RelativeLayout.class);
    target.mPicPlayFrag = Utils.findOptionalViewAsType(source, R.id.rlPicPlayFrag, "field 'mPicPlayFrag'", RelativeLayout.class);
    target.mHelpCharactersLayout = Utils.findOptionalViewAsType(source, R.id.layout_help_characters, "field 'mHelpCharactersLayout'", RelativeLayout.class);
    target.mResultContainerRL = Utils.findOptionalViewAsType(source, R.id.rlResultContainer, "field 'mResultContainerRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PicPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelTV = null;
    target.mLevelProgressRV = null;
    target.mTutorialMessageTV = null;
    target.mHintIV = null;
    target.mTutorialContainerRL = null;
    target.mPicPlayFrag = null;
    target.mHelpCharactersLayout = null;
    target.mResultContainerRL = null;

    hintView.setOnClickListener(null);
    hintView = null;
  }
}
