/*
 * Shows a row of level buttons from a list of level labels and marks the label that matches the
 * stored gift level with a gift icon in place of its number. Each bind reads the gift level from
 * AppPreferences, then chooses the background, icon and text visibility and installs a click
 * listener. Clicking a button that shows the gift calls the OnGiftClickListener; any other click
 * is only logged.
 */
package com.evralia.walletplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evralia.walletplay.R;

import java.util.ArrayList;

import timber.log.Timber;
import unnamed.AppPreferences;

public class LevelProgressRecyclerViewAdapter
        extends RecyclerView.Adapter<LevelProgressRecyclerViewAdapter.LevelProgressRecyclerViewHolder> {

    private Context context;
    private ArrayList<String> levelNumbers;
    private OnGiftClickListener listener;

    public LevelProgressRecyclerViewAdapter(
            Context context, ArrayList<String> levelNumbers, OnGiftClickListener listener) {
        this.context = context;
        // The caller's list is kept itself rather than copied, and it may be null, which
        // getItemCount reports as no rows.
        this.levelNumbers = levelNumbers;
        this.listener = listener;

    }

    public LevelProgressRecyclerViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the layout parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_level_progress, parent, false);
        return new LevelProgressRecyclerViewHolder(view);
    }

    /**
     * Position 0 always gets the red circle, whether or not it holds the gift. Other positions
     * get the layout's own circle back, as a recycled row may have shown position 0.
     */
    public void onBindViewHolder(final LevelProgressRecyclerViewHolder holder, final int position) {
        holder.mLevelNumberTV.setText(levelNumbers.get(position));
        if (position == 0) {
            // The gift shows when the stored gift level equals this row's label as strings: with
            // gift level "4", the row labelled "4" shows the gift and all others show their
            // numbers. The null check keeps equals from running when the preference is missing.
            if (AppPreferences.getInstance().getGiftLevel(context) != null
                    && AppPreferences.getInstance().getGiftLevel(context)
                        .equals(levelNumbers.get(position))) { // show gift
                holder.mGiftIcon.setVisibility(View.VISIBLE);
                holder.mButtonRL.setBackgroundResource(R.drawable.bg_level_circle_red);
                holder.mLevelNumberTV.setVisibility(View.GONE);
            } else {    // show number
                holder.mGiftIcon.setVisibility(View.GONE);
                holder.mButtonRL.setBackgroundResource(R.drawable.bg_level_circle_red);
                holder.mLevelNumberTV.setVisibility(View.VISIBLE);
                holder.mLevelNumberTV.setTextColor(Color.parseColor("#FCEBEC"));
            }
        } else {
            // Set before the branch because both outcomes use the black circle here.
            holder.mButtonRL.setBackgroundResource(R.drawable.circle_black);
            if (AppPreferences.getInstance().getGiftLevel(context) != null
                    && AppPreferences.getInstance().getGiftLevel(context)
                        .equals(levelNumbers.get(position))) { // show gift
                holder.mGiftIcon.setVisibility(View.VISIBLE);
                holder.mLevelNumberTV.setVisibility(View.GONE);
            } else {    // show number
                holder.mGiftIcon.setVisibility(View.GONE);
                holder.mLevelNumberTV.setVisibility(View.VISIBLE);
                holder.mLevelNumberTV.setTextColor(Color.parseColor("#ABA3B5"));
            }
        }
        // The arrow is hidden by label, not by position: for labels ["3", "2", "1"] only the third
        // row loses its arrow. Every other row sets it visible again, since a recycled row may
        // have hidden it.
        if (levelNumbers.get(position).equals("1")) {
            holder.mLeftArrow.setVisibility(View.GONE);
        } else {
            holder.mLeftArrow.setVisibility(View.VISIBLE);
        }
        // A fresh listener replaces the previous one on each bind. It reads the gift icon's
        // visibility at click time, so it follows whatever the latest bind decided.
        holder.mButtonRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.mGiftIcon.getVisibility() == View.VISIBLE) {
                    // With no listener supplied, gift clicks do nothing.
                    if (listener != null) {
                        listener.onGiftClick();
                    }
                } else {
                    Timber.d("Clicked on number: %s",
                            levelNumbers.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (levelNumbers != null) {
            return levelNumbers.size();
        } else {
            return 0;
        }
    }

    public static class LevelProgressRecyclerViewHolder extends
            RecyclerView.ViewHolder {

        @BindView(R.id.tvNumber)
        TextView mLevelNumberTV;

        @BindView(R.id.ivGiftIcon)
        ImageView mGiftIcon;

        @BindView(R.id.ivLockIcon)
        ImageView mLockIconIV;

        @BindView(R.id.leftArrow)
        View mLeftArrow;

        @BindView(R.id.rlButton)
        RelativeLayout mButtonRL;

        LevelProgressRecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnGiftClickListener {
        void onGiftClick();
    }

}
