/*
 * Sets up a feedback screen. It inflates the layout, hides the two balance blocks and the divider
 * in the shared toolbar, shows the heading "Feedback" and adds a FeedbackFragment to the
 * container. The back icon closes the screen.
 */
package com.evralia.walletplay.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evralia.walletplay.R;

import unnamed.FeedbackFragment;

public class FeedbackActivity extends AppCompatActivity {

    private Context context;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.llPaytmBalance)
    LinearLayout mPaytmBalanceLL;
    @BindView(R.id.llCoinBalance)
    LinearLayout mCoinBalanceLL;
    @BindView(R.id.tvHeading)
    TextView mToolbarHeading;
    @BindView(R.id.tvDivider)
    TextView mToolbarDivider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupViews();
    }

    private void setupViews() {
        // Binding has to come after setContentView, because the annotated fields are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        // Kept so that later code can use the activity as a Context.
        context = this;
        mCoinBalanceLL.setVisibility(View.GONE);
        mPaytmBalanceLL.setVisibility(View.GONE);
        mToolbarDivider.setVisibility(View.GONE);
        mToolbarHeading.setVisibility(View.VISIBLE);
        mToolbarHeading.setText("Feedback");
        // A recreated screen gets its feedback fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            // This runs only on a fresh start. Without the null check, each recreation would stack
            // a second fragment on top of the restored one.
            FeedbackFragment fragment = new FeedbackFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragmentContainer, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * The generated binding class wires this method to the back icon. It still checks the id,
     * since the same method signature can be bound to several views.
     */
    @OnClick(R.id.ivBack)
    void onViewClicked(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }
}
