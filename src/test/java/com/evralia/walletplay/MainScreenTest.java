/*
 * Checks the first-run walkthrough and the main screen it leads to. Before each test a fresh
 * Device is started against the test's server and the Google sign-in button is tapped, which
 * leaves OnboardingActivity on top. Tests then either page through the walkthrough or press Cancel
 * ("prev") to reach SliderMenuActivity. The helpers read from whatever Device.top() returns when
 * they are called, so they must run after the command that changes the screen. The permission test
 * builds a TutorialActivity directly instead of going through the device.
 */
package com.evralia.walletplay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evralia.walletplay.activity.OnboardingActivity;
import com.evralia.walletplay.activity.SliderMenuActivity;
import com.evralia.walletplay.activity.WalletActivity;
import com.evralia.walletplay.fragments.Fragment_Settings;
import com.evralia.walletplay.fragments.InviteFriend;
import com.evralia.walletplay.fragments.LandingScreenFragment;
import com.evralia.walletplay.fragments.PicPlayFragment;
import com.zalledor.tutorial.library.TutorialActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.host.Device;
import unnamed.AppPreferences;
import unnamed.GameDatabaseHelper;
import unnamed.PermissionStep;
import unnamed.TutorialStep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding after the first sign-in, then the main screen and where it leads. */
public class MainScreenTest extends DeviceTest {
    /**
     * Replaced before every test by signIn.
     */
    private Device device;

    /**
     * Stops on the onboarding screen, unlike DeviceTest.signedIn, so the onboarding test can still
     * see the first page.
     */
    @Before
    public void signIn() throws Exception {
        device = new Device(server);
        device.act("start");
        device.act("click btnGoogleSignIn");
    }

    private String text(int id) {
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }

    /**
     * Casts top() to SliderMenuActivity, so this only works while the main screen is on top;
     * fragments swap inside its body container without changing the activity.
     */
    private Object fragment() {
        return ((SliderMenuActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The walkthrough's permission page lets the user on only once every permission it asks for is granted. */
    @Test
    public void aPermissionPageWaitsForAllItsPermissions() {
        // setup() runs create, start and resume, so the ViewPager exists before the pages are
        // added.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        tutorial.addPage(new PermissionStep(R.layout.fragment_intro_1, Color.BLUE, asked));
        tutorial.addPage(new TutorialStep.Builder().setLayoutRes(R.layout.fragment_intro_2).build());
        ViewPager pages = tutorial.findViewById(R.id.viewPager);
        // The shadow's grants and the result arrays change together. After the first result only
        // CAMERA is granted and the pager stays at index 0. After the second result both are
        // granted and it moves to index 1. This shows the page waits for every permission it asked
        // for, not just any one of them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tutorial.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, pages.getCurrentItem());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        tutorial.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void onboardingShowsFivePagesAndItsLabelsThenTheMainScreen() {
        assertTrue(device.top() instanceof OnboardingActivity);
        // The indicator holds one dot per page, so five children mean five pages.
        assertEquals(5, ((ViewGroup) device.top().findViewById(R.id.indicatorLayout)).getChildCount());
        assertEquals("Cancel", text(R.id.prev));
        assertEquals("Next", text(R.id.next));
        // The whole rendering is kept, so going forward and back must give exactly the first page
        // again.
        String first = device.render();
        device.act("click next");
        assertEquals("Back", text(R.id.prev));
        device.act("click prev");
        assertEquals(first, device.render());
        // The set keeps only distinct renderings, so two pages that rendered alike would leave its
        // size below 5.
        Set<String> pages = new HashSet<>(Collections.singleton(first));
        for (int page = 2; page <= 5; page++) {
            device.act("click next");
            pages.add(device.render());
            assertEquals("Back", text(R.id.prev));
            // Only the last page labels the button Play; one more tap then leaves the walkthrough.
            assertEquals(page == 5 ? "Play" : "Next", text(R.id.next));
        }
        assertEquals(5, pages.size());
        // The onboarding flag is still unset on the last page and is set by the final tap.
        assertFalse(AppPreferences.getInstance().isOnboardDone(app));
        device.act("click next");
        assertTrue(device.top() instanceof SliderMenuActivity);
        assertTrue(AppPreferences.getInstance().isOnboardDone(app));
    }

    @Test
    public void mainScreenShowsBalancesAndFirstLevelAndLeadsOn() {
        // Cancel on the first page also sets the onboarding flag, as the next assertion checks.
        device.act("click prev");
        assertTrue(device.top() instanceof SliderMenuActivity);
        assertTrue(AppPreferences.getInstance().isOnboardDone(app));
        assertEquals("100", text(R.id.tvCoinBalance));
        assertEquals("₹50", text(R.id.tvPaytmBalance));
        assertEquals("1", text(R.id.tv_level_pic_play));
        // The first stored level's first picture, as the server drew it.
        Bitmap shown = ((BitmapDrawable) ((ImageView) device.top().findViewById(R.id.image1)).getDrawable()).getBitmap();
        // The shown bitmap and the freshly decoded file are separate objects, so they are compared
        // at one pixel, (5, 5), rather than by identity.
        Bitmap stored = BitmapFactory.decodeFile(
                new GameDatabaseHelper(app).getPicPlays().get(0).getImage1());
        assertEquals(stored.getPixel(5, 5), shown.getPixel(5, 5));

        // Settings and back swap fragments in the same activity, so fragment() is checked here,
        // not top().
        device.act("click ivSettings");
        assertTrue(fragment() instanceof Fragment_Settings);
        device.act("click ivBack");
        assertTrue(fragment() instanceof LandingScreenFragment);
        device.act("click llCoinBalance");
        // The coin balance opens one dialog, whose rendering must contain a tvBuy button reading
        // ₹10; back closes it.
        assertEquals(1, device.dialogs().size());
        assertTrue(device.render().contains("tvBuy \"₹10\""));
        device.act("back");
        // The other balance opens WalletActivity as a separate screen, which back leaves again.
        device.act("click llPaytmBalance");
        assertTrue(device.top() instanceof WalletActivity);
        device.act("back");
        // The drawer must be reopened with ivMenu before each drawer item is tapped.
        device.act("click ivMenu");
        device.act("click tvDrawerInviteFriends");
        assertTrue(fragment() instanceof InviteFriend);
        device.act("click ivMenu");
        device.act("click tvDrawerNotifications");
        // Notifications open as a dialog; a new user has none stored, so the empty-list view is
        // rendered. Back closes the dialog, then ivBack leaves the invite fragment.
        assertTrue(device.render().contains("tvNoNotifications"));
        device.act("back");
        device.act("click ivBack");
        // The play button opens the puzzle at level 1, the same level the landing screen showed
        // earlier.
        device.act("click btnFourPicPlay");
        assertTrue(fragment() instanceof PicPlayFragment);
        assertEquals("1", text(R.id.tvLevel));
    }
}
