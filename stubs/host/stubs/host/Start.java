// Stand-in of the device for the start command: runs the app the way Robolectric hosts it, against
// the local stand-in of the app's server, and takes the user's commands from standard input.
package stubs.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppServer server = new AppServer();
        try {
            Device device = new Device(server);
            device.act("start");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line.trim());
                    device.act(line.trim());
                }
            }
        } finally {
            server.stop();
        }
    }
}
