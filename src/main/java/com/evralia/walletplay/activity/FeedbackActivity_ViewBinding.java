/*
 * Connects FeedbackActivity's annotated fields and click method to real views. The constructor
 * finds each required view in the source view, casts it and stores it in the target field. It then
 * routes back-icon clicks to onViewClicked. unbind reverses every assignment and can only run
 * once.
 */
package com.evralia.walletplay.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evralia.walletplay.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;
    private View backButton;

    /**
     * Each findRequired call throws if the id is absent from source or has the wrong type, so a
     * layout missing any of these views fails here rather than later with a null field.
     */
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mPaytmBalanceLL = Utils.findRequiredViewAsType(source, R.id.llPaytmBalance, "field 'mPaytmBalanceLL'", LinearLayout.class);
        target.mCoinBalanceLL = Utils.findRequiredViewAsType(source, R.id.llCoinBalance, "field 'mCoinBalanceLL'", LinearLayout.class);
        target.mToolbarHeading = Utils.findRequiredViewAsType(source, R.id.tvHeading, "field 'mToolbarHeading'", TextView.class);
        target.mToolbarDivider = Utils.findRequiredViewAsType(source, R.id.tvDivider, "field 'mToolbarDivider'", TextView.class);
        this.backButton = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick, so one
        // burst of taps calls finish only once.
        this.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared first. A second unbind sees null and throws
        // instead of clearing twice.
        FeedbackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mToolbar = null;
            target.mPaytmBalanceLL = null;
            target.mCoinBalanceLL = null;
            target.mToolbarHeading = null;
            target.mToolbarDivider = null;
            // The listener is removed so the view stops holding a reference back to the activity.
            this.backButton.setOnClickListener(null);
            this.backButton = null;
        }
    }
}
