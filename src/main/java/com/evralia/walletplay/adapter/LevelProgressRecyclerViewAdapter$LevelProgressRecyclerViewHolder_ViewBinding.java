/*
 * Fills the five view fields of a LevelProgressRecyclerViewHolder from a row's item view and
 * clears them again on unbind, which may be called only once; a second call throws
 * IllegalStateException.
 */
package com.evralia.walletplay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.Utils;

public class LevelProgressRecyclerViewAdapter$LevelProgressRecyclerViewHolder_ViewBinding implements Unbinder {
    private LevelProgressRecyclerViewAdapter.LevelProgressRecyclerViewHolder target;

    public LevelProgressRecyclerViewAdapter$LevelProgressRecyclerViewHolder_ViewBinding(
            LevelProgressRecyclerViewAdapter.LevelProgressRecyclerViewHolder target, View source) {
        this.target = target;

        // Any id missing from the row layout, or bound to a widget of another type, makes
        // construction throw, so the row view must provide all five.
        target.mLevelNumberTV = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'mLevelNumberTV'", TextView.class);
        target.mGiftIcon = Utils.findRequiredViewAsType(source, R.id.ivGiftIcon, "field 'mGiftIcon'", ImageView.class);
        target.mLockIconIV = Utils.findRequiredViewAsType(source, R.id.ivLockIcon, "field 'mLockIconIV'", ImageView.class);
        // Fetched without a cast, as the field is a plain View and the arrow may be any widget
        // type.
        target.mLeftArrow = Utils.findRequiredView(source, R.id.leftArrow, "field 'mLeftArrow'");
        target.mButtonRL = Utils.findRequiredViewAsType(source, R.id.rlButton, "field 'mButtonRL'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        final LevelProgressRecyclerViewAdapter.LevelProgressRecyclerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLevelNumberTV = null;
        target.mGiftIcon = null;
        target.mLockIconIV = null;
        target.mLeftArrow = null;
        target.mButtonRL = null;
    }
}
