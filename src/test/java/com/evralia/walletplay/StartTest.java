package com.evralia.walletplay;

import android.os.Looper;
import android.view.View;

import com.evralia.walletplay.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the application starts and the splash of a new user shows the server's sign-in buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppServer server = new AppServer();

    @Before
    public void startServer() throws Exception {
        System.setProperty("walletplay.server", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("walletplay.server");
    }

    @Test
    public void newUserSeesSignInButtonsTheServerAllows() throws Exception {
        server.fbLoginEnabled = false;
        assertTrue(RuntimeEnvironment.getApplication() instanceof Pic2WordApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View login = splash.findViewById(R.id.layout_login);
        for (int i = 0; i < 100 && login.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnGoogleSignIn).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btnFacebook).getVisibility());
    }
}
