/*
 * Settings screen that shows a stored sound preference in a checkbox and sends taps on its rows to
 * other screens, web pages or a rating dialog. onCreateView inflates the layout, and initViews
 * binds the views, keeps the host activity as context and reads AppPreferences; every later
 * handler reuses that context. onViewClicked dispatches by view id. The rate row opens
 * showRateDialog, whose submit button passes the chosen rating to sendRating before opening the
 * feedback screen or the store listing. The casts to SliderMenuActivity require the fragment to be
 * hosted by that activity.
 */
package com.evralia.walletplay.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralia.walletplay.R;
import com.evralia.walletplay.activity.FeedbackActivity;
import com.evralia.walletplay.activity.OnboardingActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.WebViewActivity;

import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.WalletRepository;

public class Fragment_Settings extends Fragment {

    /**
     * Set from getActivity() in initViews and used by every click handler, dialog and preference
     * call below.
     */
    private Context context;
    private AppPreferences appSettings;
    /**
     * Read once when the view is created and used only to seed the checkbox; later changes go
     * straight to AppPreferences.
     */
    private boolean soundOn;

    @BindView(R.id.cbSound)
    CheckBox mSoundSettingsCB;
    @BindView(R.id.rlFaqContainer)
    RelativeLayout mFAQContainer;
    @BindView(R.id.rlTermsContainer)
    RelativeLayout mTermsContainer;
    @BindView(R.id.rlPrivacyContainer)
    RelativeLayout mPrivacyContainer;
    @BindView(R.id.rlAboutContainer)
    RelativeLayout mAboutUsContainer;
    @BindView(R.id.rlRateUsContainer)
    RelativeLayout mRateUsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_screen, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Binding comes first so that the checkbox field is filled before it is read below.
        ButterKnife.bind(this, view);
        this.context = getActivity();
        this.appSettings = AppPreferences.getInstance();
        soundOn = appSettings.isSoundEnabled(this.context);

        // The initial state is set before the listener is attached, so seeding the checkbox does
        // not write the same value back to the preferences.
        if(soundOn) {
            mSoundSettingsCB.setChecked(true);
        } else {
            mSoundSettingsCB.setChecked(false);
        }

        // Each toggle is saved at once, so leaving the screen needs no separate save step.
        mSoundSettingsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean isChecked) {

                if (isChecked) {
                    appSettings.setSoundEnabled(context, true);
                } else {
                    appSettings.setSoundEnabled(context, false);
                }

            }
        });
    }

    /**
     * One handler serves all six rows; rlHowToPlayContainer is bound only for its click and has no
     * field.
     */
    @OnClick({ R.id.rlFaqContainer, R.id.rlTermsContainer, R.id.rlPrivacyContainer, R.id.rlAboutContainer, R.id.rlRateUsContainer, R.id.rlHowToPlayContainer })
    void onViewClicked(View view) {

        switch (view.getId()) {
            // Opens onboarding and then finishes the host; the cast throws ClassCastException if
            // the host is not a SliderMenuActivity.
            case R.id.rlHowToPlayContainer: {
                startActivity(new Intent(context, OnboardingActivity.class));
                ((SliderMenuActivity) context).finish();
            }
            break;

            // The FAQ, terms and privacy rows share one pattern: with a network connection they
            // open WebViewActivity with the page address in the "url" extra, otherwise they show
            // the shared no-internet dialog and start nothing.
            case R.id.rlFaqContainer: {
                if (AppUtils.isNetworkAvailable(context)) {
                    startActivity(new Intent(context, WebViewActivity.class).putExtra("url", "https://app.example/faq/FAQ.html"));
                } else {
                    AppUtils.showNoInternetDialog(context);
                }
            }
            break;

            case R.id.rlTermsContainer: {
                if (AppUtils.isNetworkAvailable(context)) {
                    startActivity(new Intent(context, WebViewActivity.class).putExtra("url", "https://app.example/faq/Terms.html"));
                } else {
                    AppUtils.showNoInternetDialog(context);
                }
            }
            break;

            case R.id.rlPrivacyContainer: {
                if (AppUtils.isNetworkAvailable(context)) {
                    startActivity(new Intent(context, WebViewActivity.class).putExtra("url", "https://app.example/faq/PrivacyPolicy1.html"));
                } else {
                    AppUtils.showNoInternetDialog(context);
                }
            }
            break;

            case R.id.rlAboutContainer: {
				// Only sets the shared AppConstants.isAdLoaded flag; no screen is opened.
				AppConstants.isAdLoaded = true;
            }
            break;

            case R.id.rlRateUsContainer: {
                showRateDialog();
            }
            break;
        }
    }

    /**
     * Builds a non-cancelable dialog from fragment_rate_us, so back presses and outside taps do
     * not close it; only Not Now or a submit path dismisses it. The transparent window background
     * lets the custom layout's own shape show in place of the default dialog frame.
     */
    private void showRateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_rate_us, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        Button btnNotNow = (Button) dialogView.findViewById(R.id.btnNotNow);
        final Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);
        RatingBar rb = (RatingBar) dialogView.findViewById(R.id.ratingbar);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        btnNotNow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Every rating change enables submit and replaces its click listener, so the listener
        // always holds the latest rating. For example, 2.5 labels the button Feedback and sends
        // "2.5" before opening FeedbackActivity, while 4.0 labels it Rate Us and sends "4.0"
        // before opening the store.
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                btnSubmit.setEnabled(true);
                if (rating <= 3.0) {
                    btnSubmit.setText("Feedback");
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Fragment_Settings.this.sendRating(String.valueOf(rating));
                            Fragment_Settings.this.startActivity(new Intent(Fragment_Settings.this.context, FeedbackActivity.class));
                            // Dismisses only while the host activity is not finishing and the
                            // dialog is still showing, so no dismiss is attempted on a window that
                            // is being torn down.
                            if (!((SliderMenuActivity) Fragment_Settings.this.context).isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (rating > 3.0) {
                    btnSubmit.setText("Rate Us");
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendRating(String.valueOf(rating));
                            String appPackageName = Fragment_Settings.this.context.getPackageName();
                            // The market: scheme needs an installed store app. If no activity
                            // handles it, startActivity throws ActivityNotFoundException and the
                            // same package id is opened as a store web page instead.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            if (!((SliderMenuActivity) context).isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }

        });

        dialog.show();
    }

    /**
     * Sends the rating with the stored user id and otp (the otp converted to a string) as a string
     * map to the repository's sendRateUs. No result is read here, so the caller goes on to open
     * the next screen whatever the send does.
     */
    private void sendRating(String rating) {
        HashMap<String, String> requestBody = new HashMap<>();
        requestBody.put("userId", AppPreferences.getInstance().getUserId(context));
        requestBody.put("otp", String.valueOf(AppPreferences.getInstance().getOtp(context)));
        requestBody.put("rate", rating);
        WalletRepository.Companion.getInstance().sendRateUs(requestBody);
    }
}
