/*
 * Runs the app's main screen, where the toolbar shows two balances, a drawer opens, and the body
 * swaps one fragment at a time. onCreate wires the toolbar and drawer, shows home and starts
 * AnimationService. The balances always come from AppPreferences, the state this screen shares
 * with the rest of the app, so onResume and the credit callback only redraw from there. The coin
 * store goes through WalletRepository twice: fetchInAppProductDetails fills a dialog of products
 * and ad offers, and a tapped offer calls sendVideoCredit, which stores the returned balances
 * before redrawing. The notifications dialog is kept in a field so dismissNotifications can close
 * it later.
 */
package com.evralia.walletplay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evralia.walletplay.R;
import com.evralia.walletplay.adapter.RewardedAdsRecyclerViewAdapter;
import com.evralia.walletplay.fragments.Fragment_Settings;
import com.evralia.walletplay.fragments.InviteFriend;
import com.evralia.walletplay.fragments.LandingScreenFragment;
import com.evralia.walletplay.network.response.GetInAppDetailsResponseDTO;
import com.evralia.walletplay.network.response.VideoAdBalanceResponseDTO;
import com.evralia.walletplay.util.AnimationService;

import java.util.HashMap;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.CoinProductAdapter;
import unnamed.GameDatabaseHelper;
import unnamed.NotificationAdapter;
import unnamed.ResultCallback;
import unnamed.WalletRepository;

/**
 * Main screen. The toolbar shows the coin balance and the Paytm balance; the body shows one
 * fragment at a time in R.id.container_body (0 home, 1 settings, 2 invite friends). The coin
 * balance opens the coin store, the Paytm balance the wallet. The drawer leads to invite friends
 * and the notifications list. Starts AnimationService, whose broadcasts the puzzle listens to.
 */
public class SliderMenuActivity extends AppCompatActivity {

    /**
     * The toolbar and drawer fields are read by setupDrawer and refreshBalances, so they must hold
     * their views before onCreate reaches setupDrawer.
     */
    TextView mCoinBalanceTV;
    TextView mPaytmBalanceTV;
    LinearLayout mPaytmBalanceLayout;
    Toolbar mToolbar;
    DrawerLayout mDrawerLayout;
    ImageView mCoinImage;

    /**
     * Holds the most recently built notifications dialog and is replaced on each
     * showNotifications; it stays null until the first one, which dismissNotifications checks.
     */
    private Dialog notificationsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_menu);
        ButterKnife.bind(this);
        // The toolbar becomes the action bar before setupDrawer changes its navigation icon.
        setSupportActionBar(mToolbar);
        setupDrawer();
        // showFragment also looks up the back icon, so the layout must already be set here.
        showFragment(0);
        // Runs on every creation, including after a configuration change; a service that is
        // already running just receives another start command.
        startService(new Intent(this, AnimationService.class));
    }

    /**
     * The stored balances are shown on every resume, so changes made elsewhere (a redeem in the
     * wallet, a purchase) appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from preferences only, with no server call.
        refreshBalances();
    }

    /**
     * The toolbar's menu button opens the drawer; it opens and closes without sliding.
     */
    private void setupDrawer() {
        mToolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        mToolbar.setNavigationContentDescription(R.string.drawer_open);
        mToolbar.setNavigationOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START, false));
        // The menu button gets an id, so it can be found like the toolbar's other views.
        for (int i = 0; i < mToolbar.getChildCount(); i++) {
            // The navigation ImageButton exists only after setNavigationIcon above, so this loop
            // must run after that call; every ImageButton child gets the same id.
            if (mToolbar.getChildAt(i) instanceof ImageButton) {
                mToolbar.getChildAt(i).setId(R.id.ivMenu);
            }
        }
        findViewById(R.id.tvDrawerInviteFriends).setOnClickListener(v -> {
            // The drawer is closed without animation before the body changes, so the new content
            // is not hidden behind it.
            mDrawerLayout.closeDrawer(GravityCompat.START, false);
            showFragment(2);
        });
        findViewById(R.id.tvDrawerNotifications).setOnClickListener(v -> {
            mDrawerLayout.closeDrawer(GravityCompat.START, false);
            showNotifications();
        });
    }

    /**
     * Routes taps by view id, and an id not listed does nothing. Back always returns straight to
     * home rather than to the fragment shown before.
     */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llPaytmBalance:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case R.id.llCoinBalance:
                showCoinStore();
                break;
            case R.id.ivSettings:
                showFragment(1);
                break;
            case R.id.ivBack:
                showFragment(0);
                break;
        }
    }

    /**
     * 0 shows home, 1 settings, 2 invite friends. The back icon shows everywhere but at home.
     */
    public void showFragment(int position) {
        // Each call creates a new fragment, so the state of the replaced one is lost.
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new Fragment_Settings();
                break;
            case 2:
                fragment = new InviteFriend();
                break;
            default:
                fragment = new LandingScreenFragment();
                break;
        }
        // Nothing is added to the back stack, so the system back key does not step through these
        // screens. commit takes effect later, on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        // Any position other than 1 or 2 shows home, but only 0 hides the back icon; for example,
        // 5 shows home with back still visible.
        findViewById(R.id.ivBack).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the back icon without changing the fragment; only showFragment(0) hides it again.
     */
    public void showBackButton() {
        findViewById(R.id.ivBack).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the stored coin balance, and the currency symbol joined to the stored Paytm balance.
     */
    public void refreshBalances() {
        AppPreferences prefs = AppPreferences.getInstance();
        mCoinBalanceTV.setText(prefs.getBalance(this));
        // Plain concatenation with no space: a symbol "$" and a balance "12.50" show as "$12.50".
        mPaytmBalanceTV.setText(prefs.getCurrencySymbol(this) + prefs.getPaytmBalance(this));
    }

    /**
     * Plays the raw sound once, unless sound is switched off in the settings.
     */
    public void playSound(int rawRes) {
        if (!AppPreferences.getInstance().isSoundEnabled(this)) {
            return;
        }
        // MediaPlayer.create gives null when the resource cannot be prepared, hence the check
        // below. Each call makes its own player, so sounds played in quick succession overlap.
        MediaPlayer player = MediaPlayer.create(this, rawRes);
        if (player != null) {
            // Each player frees itself when it finishes, so no reference to it needs to be kept.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * The server's coin products (a tap opens PaymentActivity for request 101) and its ad offers
     * (a tap credits the offer).
     */
    private void showCoinStore() {
        HashMap<String, String> params = new HashMap<>();
        // The request names the user by the id and otp stored in preferences.
        params.put("userId", AppPreferences.getInstance().getUserId(this));
        params.put("otp", AppPreferences.getInstance().getOtp(this));
        WalletRepository.Companion.getInstance().fetchInAppProductDetails(this, params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The reply can arrive after the user has left, and showing a dialog for a
                // finishing activity can fail, so the result is dropped instead.
                if (isFinishing()) {
                    return;
                }
                // The cast relies on the repository handing this call a
                // GetInAppDetailsResponseDTO.
                GetInAppDetailsResponseDTO details = (GetInAppDetailsResponseDTO) result;
                Dialog dialog = new Dialog(SliderMenuActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_coin_store);
                ListView products = dialog.findViewById(R.id.lvCoinProducts);
                products.setAdapter(new CoinProductAdapter(SliderMenuActivity.this, null, details.getProductDetails()));
                RecyclerView offers = dialog.findViewById(R.id.rvRewardedAds);
                offers.setLayoutManager(new LinearLayoutManager(SliderMenuActivity.this));
                offers.setAdapter(new RewardedAdsRecyclerViewAdapter(SliderMenuActivity.this, details.getAdDetails(),
                        (id, value) -> sendVideoCredit(id, value)));
                // Close only dismisses; opening the store again fetches the products and builds a
                // new dialog.
                dialog.findViewById(R.id.tvCoinStoreClose).setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The error code and message are ignored, so the user sees only the generic
                // message.
                AppUtils.showToast(SliderMenuActivity.this, getString(R.string.default_error_message));
            }
        });
    }

    private void sendVideoCredit(String id, long value) {
        // The value is sent as its decimal string, so 50 becomes "50".
        WalletRepository.Companion.getInstance().sendVideoCredit(this, id, String.valueOf(value), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                VideoAdBalanceResponseDTO balances = (VideoAdBalanceResponseDTO) result;
                // The returned balances replace the stored ones rather than being added to them.
                // They are stored before refreshBalances because it reads preferences.
                AppPreferences.getInstance().setBalance(SliderMenuActivity.this, balances.getBalance());
                AppPreferences.getInstance().setPaytmBalance(SliderMenuActivity.this, balances.getVcbalance());
                refreshBalances();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AppUtils.showToast(SliderMenuActivity.this, getString(R.string.default_error_message));
            }
        });
    }

    /**
     * The stored notifications, newest first.
     */
    private void showNotifications() {
        // A new dialog is built on every open and replaces the field's previous one.
        notificationsDialog = new Dialog(this);
        notificationsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationsDialog.setContentView(R.layout.dialog_notifications);
        ListView list = notificationsDialog.findViewById(R.id.lvNotifications);
        // While the adapter is empty, the list shows tvNoNotifications instead.
        list.setEmptyView(notificationsDialog.findViewById(R.id.tvNoNotifications));
        list.setAdapter(new NotificationAdapter(this, new GameDatabaseHelper(this).getNotifications()));
        notificationsDialog.findViewById(R.id.tvNotificationsClose).setOnClickListener(v -> dismissNotifications());
        notificationsDialog.show();
    }

    public void dismissNotifications() {
        // Covers both the case where no dialog was ever opened and the case where it is already
        // closed, so this can be called at any time.
        if (notificationsDialog != null && notificationsDialog.isShowing()) {
            notificationsDialog.dismiss();
        }
    }
}
