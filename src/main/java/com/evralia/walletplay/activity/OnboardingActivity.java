/*
 * Runs the first-launch tutorial as five pages on top of TutorialActivity, each with its own
 * layout and the same purple background. The selected and unselected dot drawables and the label
 * "Play" replace the library defaults. When the tutorial ends, the onboarding flag is saved,
 * SliderMenuActivity starts and this screen closes.
 */
package com.evralia.walletplay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.zalledor.tutorial.library.TutorialActivity;
import com.evralia.walletplay.R;

import unnamed.AppPreferences;
import unnamed.TutorialStep;

public class OnboardingActivity extends TutorialActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the page list and pager, so addPage can only be called after it.
        super.onCreate(savedInstanceState);
        // context must be set before the pages are built, because ContextCompat.getColor reads it.
        initialize();
        // Set before any addPage call, so that the indicator rebuild inside addPage already uses
        // these drawables.
        setUnselectedIndicatorRes(R.drawable.intro_circle_unselected);
        setSelectedIndicatorRes(R.drawable.intro_circle_selected);

        addPage(new TutorialStep.Builder()
                .setLayoutRes(R.layout.fragment_intro_1)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.generic_purple))
                .build());

        addPage(new TutorialStep.Builder()
                .setLayoutRes(R.layout.fragment_intro_2)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.generic_purple))
                .build());

        addPage(new TutorialStep.Builder()
                .setLayoutRes(R.layout.fragment_intro_3)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.generic_purple))
                .build());

        addPage(new TutorialStep.Builder()
                .setLayoutRes(R.layout.fragment_intro_4)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.generic_purple))
                .build());

        addPage(new TutorialStep.Builder()
                .setLayoutRes(R.layout.fragment_intro_5)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.generic_purple))
                .build());

        // Set after the pages are added. It takes effect because updateControls reads finishText
        // each time a page is selected, including the last one.
        setFinishText("Play");
    }

    private void initialize() {
        context = this;
    }

    /**
     * This override is reached through navigate, both past the last page and by going back from
     * the first page.
     */
    @Override
    public void finishTutorial() {
        // The flag is saved before the next screen starts.
        AppPreferences.getInstance().setOnboardDone(context, true);
        startActivity(new Intent(context, SliderMenuActivity.class));
        // Finishing removes the tutorial from the back stack, so back from SliderMenuActivity does
        // not return here.
        finish();
    }
}
