/*
 * Base class for the device-level tests. Each test instance gets its own AppServer and the
 * Robolectric application, and the server is stopped after every test. The helpers wrap the
 * command strings that Device.act accepts, so subclasses read as sequences of taps. toastOf counts
 * toasts before and after a command, so it fails unless that command shows exactly one.
 */
package com.evralia.walletplay;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.evralia.walletplay.activity.SliderMenuActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AppServer;
import stubs.host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app on the stand-in device against the stand-in server, as the tests drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    /**
     * JUnit makes a new instance for every test method, so each test starts with a fresh server
     * and no requests recorded from earlier tests.
     */
    protected final AppServer server = new AppServer();
    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs even when the test fails, so the server never outlives its test.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** A new user signed in with Google, on the main screen (100 coins, ₹50). */
    protected Device signedIn() throws Exception {
        Device device = new Device(server);
        device.act("start");
        device.act("click btnGoogleSignIn");
        // On the onboarding screen "prev" is the Cancel button, which skips the walkthrough and
        // lands on the main screen.
        device.act("click prev");
        assertTrue(device.top() instanceof SliderMenuActivity);
        return device;
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the one toast the command shows. */
    protected static String toastOf(Device device, String command) {
        // A command that shows no toast would otherwise return the text of an earlier toast, so
        // the count is checked first.
        int shown = ShadowToast.shownToastCount();
        device.act(command);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }
}
