/*
 * Fills the four view fields of a RewardedAdsRecyclerViewHolder from a row's item view and nulls
 * them on unbind, which throws IllegalStateException if called a second time.
 */
package com.evralia.walletplay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.Utils;

public class RewardedAdsRecyclerViewAdapter$RewardedAdsRecyclerViewHolder_ViewBinding implements Unbinder {
    private RewardedAdsRecyclerViewAdapter.RewardedAdsRecyclerViewHolder target;

    public RewardedAdsRecyclerViewAdapter$RewardedAdsRecyclerViewHolder_ViewBinding(
            RewardedAdsRecyclerViewAdapter.RewardedAdsRecyclerViewHolder target, View source) {
        this.target = target;

        target.mAdNameTV = Utils.findRequiredViewAsType(source, R.id.tvAdName, "field 'mAdNameTV'", TextView.class);
        // The id rlAdContainer must resolve to a LinearLayout, as the field type demands; a view
        // of another class makes the lookup throw instead of binding.
        target.mAdContainerLL = Utils.findRequiredViewAsType(source, R.id.rlAdContainer, "field 'mAdContainerLL'", LinearLayout.class);
        target.mCoinValueTV = Utils.findRequiredViewAsType(source, R.id.tvAdsCoinValue, "field 'mCoinValueTV'", TextView.class);
        target.mCoinImage = Utils.findRequiredViewAsType(source, R.id.ivAdsCoinImage, "field 'mCoinImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        final RewardedAdsRecyclerViewAdapter.RewardedAdsRecyclerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes the next unbind call throw.
        this.target = null;

        target.mAdNameTV = null;
        target.mAdContainerLL = null;
        target.mCoinValueTV = null;
        target.mCoinImage = null;
    }
}
