/*
 * Lists rewarded ads from a list of AdProductDTO. Each row shows the ad's details text and, when
 * the value is positive, a coin icon with that value. Tapping a row's container passes the ad's id
 * and value to the OnAdClickListener.
 */
package com.evralia.walletplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evralia.walletplay.R;
import com.evralia.walletplay.network.response.AdProductDTO;

import java.util.ArrayList;

public class RewardedAdsRecyclerViewAdapter
        extends RecyclerView.Adapter<RewardedAdsRecyclerViewAdapter.RewardedAdsRecyclerViewHolder> {

    private Context context;
    private ArrayList<AdProductDTO> ads;
    private OnAdClickListener listener;

    public RewardedAdsRecyclerViewAdapter(
            Context context, ArrayList<AdProductDTO> ads, OnAdClickListener listener) {
        this.context = context;
        this.ads = ads;
        this.listener = listener;
    }

    @Override
    public RewardedAdsRecyclerViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_rewarded_ads, parent, false);
        return new RewardedAdsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RewardedAdsRecyclerViewHolder holder, int position) {
        // Final so the click listener below can capture the ad at this position.
        final AdProductDTO ad = ads.get(position);
        holder.mAdNameTV.setText(ad.getDetails());
        // Both branches set visibility because recycled rows keep their last state: a value of 50
        // shows the coin and "50", while 0 or a negative value hides both views.
        if (ad.getValue() > 0) {
            holder.mCoinImage.setVisibility(View.VISIBLE);
            holder.mCoinValueTV.setVisibility(View.VISIBLE);
            holder.mCoinValueTV.setText(String.valueOf(ad.getValue()));
        } else {
            holder.mCoinImage.setVisibility(View.GONE);
            holder.mCoinValueTV.setVisibility(View.GONE);
        }

        holder.mAdContainerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the listener given to the constructor to be non-null.
                listener.onAdClick(ad.getId(), ad.getValue());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The ads list must not be null; an empty list gives zero rows through either branch.
        if (ads.size() > 0) {
            return ads.size();
        } else {
            return 0;
        }
    }

    public static class RewardedAdsRecyclerViewHolder extends
            RecyclerView.ViewHolder {

        @BindView(R.id.tvAdName)
        TextView mAdNameTV;

        @BindView(R.id.rlAdContainer)
        LinearLayout mAdContainerLL;

        @BindView(R.id.tvAdsCoinValue)
        TextView mCoinValueTV;

        @BindView(R.id.ivAdsCoinImage)
        ImageView mCoinImage;

        RewardedAdsRecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnAdClickListener {
        void onAdClick(String id, long value);
    }

}
