/*
 * Checks that the application class is Pic2WordApplication and that, for a new user, the splash
 * shows only the sign-in buttons the server allows.
 */
package com.evralia.walletplay;

import android.view.View;

import com.evralia.walletplay.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The application starts and the splash of a new user shows the server's sign-in buttons. */
public class StartTest extends DeviceTest {

    @Test
    public void newUserSeesSignInButtonsTheServerAllows() throws Exception {
        // With Facebook login turned off on the server, the splash must hide btnFacebook but still
        // show the Google button.
        server.fbLoginEnabled = false;
        Device device = new Device(server);
        device.act("start");
        assertTrue(RuntimeEnvironment.getApplication() instanceof Pic2WordApplication);
        SplashActivity splash = (SplashActivity) device.top();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnGoogleSignIn).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.btnFacebook).getVisibility());
    }
}
