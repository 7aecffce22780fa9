/*
 * Exercises the payment model: an HttpAction is built with declared params and executed against a
 * JDK HttpServer on a free loopback port, and both the request it sends and what it reads from the
 * reply are checked. ServiceConfig is checked for its round trip through a Bundle, its flow type,
 * its DCB step queue and its validation messages. Each test sets status and reply before executing
 * a step, and the handler records every request in arrival order. Bundles are passed through a
 * Parcel, as they are between screens. JUnit makes a new instance per test, so session and the
 * recorded lists start fresh each time.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mp.lib.PaymentException;
import mp.lib.model.Action;
import mp.lib.model.Action.Param;
import mp.lib.model.Price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A payment request step (HttpAction) against a local server, and the sales service settings. */
@RunWith(RobolectricTestRunner.class)
public class PaymentStepTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Each request the local server got: "METHOD path" and its params (query string and form body). */
    private final List<String> requests = new ArrayList<>();
    /**
     * params.get(i) belongs to requests.get(i), because the handler fills both in the same order.
     */
    private final List<Map<String, String>> params = new ArrayList<>();
    private HttpServer server;
    private String base;
    /**
     * Status and body of every answer until a test changes them.
     */
    private int status = 200;
    private String reply = "<response/>";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            // The whole body is read, byte by byte, before the exchange is answered.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            String query = ex.getRequestURI().getRawQuery();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            // Query and body are joined with "&" so both land in one map. When either side is
            // empty, form skips the empty piece this leaves.
            params.add(form((query == null ? "" : query) + "&" + body.toString("UTF-8")));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // A zero length would mean chunked encoding to the JDK server. The replies used here
            // are never empty, so the given length always matches the body.
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) throws java.io.UnsupportedEncodingException {
        // A TreeMap sorts its keys, which gives toString the fixed order the assertions compare
        // against.
        Map<String, String> map = new TreeMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // Every pair must contain "=". Without one, eq is -1 and substring(0, -1) throws.
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** A bundle as it comes back after being passed between screens (written to a parcel and read). */
    private static Bundle parcelled(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Gives the copy a class loader for rebuilding app classes stored in it, such as the
        // serialized Price list.
        copy.setClassLoader(PaymentStepTest.class.getClassLoader());
        return copy;
    }

    private ServiceConfig service() {
        Bundle b = new Bundle();
        b.putString("SERVICEID", "svc-1");
        // APPID becomes the in-app secret ("inAppSecret=secret" in toString). The signature check
        // appends it to the signed text.
        b.putString("APPID", "secret");
        b.putString("NAME", "Coins");
        b.putString("ENGLISHINFO", "You buy 100 coins");
        b.putString("LOCALLEGAL", "Charged to your phone bill");
        // A single price, which toBundle later reports as PRICE_COUNT 1.
        b.putSerializable("PRICES", new ArrayList<>(Collections.singletonList(new Price("10.00", "INR"))));
        return new ServiceConfig(app, b);
    }

    /**
     * The session supplies the values for params left empty: service id "svc-1", product name "100
     * coins" and multiplier 1.5, which is sent as "1.50".
     */
    private final ServiceSession session = new ServiceSession("svc-1", "pay-7", null, "100 coins", "user-9", 1.5, "10.00", "INR");

    /** The step the tests run: declared params, one already set, one whose value only the extras give. */
    private HttpAction step() {
        // Of these params, only user_id has a preset value and msisdn an empty one. price_code
        // gets no value from the session or the extras and is absent from the sent form. sig is
        // filled with the signature.
        HttpAction action = new HttpAction(app, base + "/charge", "POST", "charge", 1);
        action.addParam(new Param("service_id", null, true, null));
        action.addParam(new Param("Product_Name", null, false, null));
        action.addParam(new Param("multiplier", null, false, null));
        action.addParam(new Param("user_id", "preset", false, null));
        action.addParam(new Param("price_code", null, true, null));
        action.addParam(new Param("msisdn", "", true, null));
        action.addParam(new Param("sig", null, false, null));
        return action;
    }

    private static String md5(String s) throws Exception {
        // %032x pads the hex digest to 32 digits, keeping leading zeros that BigInteger alone
        // would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void stepSendsFilledSignedParamsAndReadsTheNextStep() throws Exception {
        // The ccb_uuid has surrounding spaces to show that it is trimmed. The next_action element
        // declares the following step, with one required pin param.
        reply = "<response><data><ccb_uuid> u-42 </ccb_uuid><next_url>" + base + "/confirm</next_url><next_name>confirm</next_name>"
                + "<next_action type=\"http_request\" url=\"" + base + "/confirm\" method=\"GET\" name=\"confirm\">"
                + "<param key=\"pin\" value=\"\" required=\"true\"/></next_action></data></response>";
        ServiceConfig service = service();
        HttpAction charge = step();
        // Setting this step as the service's credit-card action is what lets the reply's ccb_uuid
        // reach the session; compare referenceIsKeptOnlyInTheCreditCardFlow.
        service.setCcbAction(charge);
        Map<String, String> extras = new HashMap<>();
        extras.put("msisdn", "9876543210");
        // This extra does not override the service id: the sent service_id is still "svc-1".
        extras.put("service_id", "other");
        charge.execute(service, session, extras, null);

        assertEquals("[POST /charge]", requests.toString());
        Map<String, String> sent = new TreeMap<>(params.get(0));
        String sig = sent.remove("sig");
        // sig is removed before comparing. price_code is absent because no source gave it a value,
        // and msisdn comes from the extras.
        assertEquals("{Product_Name=100 coins, msisdn=9876543210, multiplier=1.50, service_id=svc-1, user_id=preset}", sent.toString());
        // The signed text joins key=value pairs with no separator, in the order msisdn,
        // multiplier, Product_Name, service_id, user_id, then adds the secret. That order ignores
        // case. A case-sensitive TreeMap would put Product_Name first, since 'P' sorts before
        // lowercase letters.
        assertEquals(md5("msisdn=9876543210multiplier=1.50Product_Name=100 coinsservice_id=svc-1user_id=presetsecret"), sig);
        assertEquals(base + "/confirm", charge.getNextUrl());
        assertEquals("confirm", charge.getNextName());
        // " u-42 " has lost its surrounding spaces.
        assertEquals("u-42", session.getCcbUuid());

        // The next step runs as the reply declared it.
        reply = "<response/>";
        Map<String, String> pin = new HashMap<>();
        pin.put("pin", "1234");
        charge.getNextAction().execute(service, session, pin, null);
        assertEquals("GET /confirm", requests.get(1));
        // For a GET the pin goes in the query string, which the handler parses like a body. Only
        // the declared param is sent.
        assertEquals("{pin=1234}", params.get(1).toString());
    }

    @Test
    public void referenceIsKeptOnlyInTheCreditCardFlow() throws Exception {
        reply = "<response><ccb_uuid>u-42</ccb_uuid></response>";
        // This step is not the service's credit-card action, so the session's reference stays
        // null.
        step().execute(service(), session, null, null);
        assertNull(session.getCcbUuid());
    }

    @Test
    public void failedRepliesArePaymentExceptions() throws Exception {
        // A 500 status, a reply that is not well-formed XML, and an unreachable server all end in
        // PaymentException code 8.
        status = 500;
        expectPaymentException(step(), 8);
        status = 200;
        reply = "<response><next_url>";
        expectPaymentException(step(), 8);
        server.stop(0);
        expectPaymentException(step(), 8);
    }

    private void expectPaymentException(Action action, int code) {
        try {
            action.execute(service(), session, null, null);
            // fail throws AssertionError, which is not a PaymentException, so returning normally
            // fails the test.
            fail("no PaymentException");
        } catch (PaymentException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void stepBundleRoundTripSendsTheSameRequest() throws Exception {
        HttpAction original = step();
        Map<String, String> extras = new HashMap<>();
        extras.put("msisdn", "9876543210");
        // The original runs with the msisdn extra. The copy runs with none and must still send the
        // same form, so the filled values travel in the bundle.
        original.execute(service(), session, extras, null);
        Action copy = ActionUtils.fromBundle(app, service(), parcelled(original.toBundle()));
        assertEquals("charge", copy.getName());
        copy.execute(service(), session, null, null);
        assertEquals(requests.get(0), requests.get(1));
        assertEquals(params.get(0), params.get(1));
    }

    private static Action named(String name) {
        // These steps are only named and queued, never executed, so their URL is never contacted.
        return new HttpAction(RuntimeEnvironment.getApplication(), "http://127.0.0.1/" + name, "GET", name, 1);
    }

    @Test
    public void serviceSettingsRoundTripWithTheirSteps() throws Exception {
        ServiceConfig service = service();
        service.setTimeout(90);
        service.setCcbAction(named("card"));
        service.addDcbAction(named("sms"));
        service.addDcbAction(named("pin"));
        service.setFlowType(1);
        ServiceConfig copy = new ServiceConfig(app, parcelled(service.toBundle()));

        // Only the prefix is compared. englishLegal and localInfo were never given, so they read
        // null.
        assertTrue(copy.toString(), copy.toString().startsWith("MpService [inAppSecret=secret, englishInfo=You buy 100 coins, "
                + "englishLegal=null, serviceId=svc-1, localInfo=null, localLegal=Charged to your phone bill, name=Coins, prices={10.00 INR}"));
        assertEquals(90, copy.getTimeout());
        assertEquals("card", copy.getCcbAction().getName());
        // Although setFlowType(1) was called, a credit-card action is set, so the flow type reads
        // back as 4.
        assertEquals(4, copy.getFlowType());
        assertEquals(2, copy.getDcbActionCount());
        // validate passes with two DCB steps. pollDcbAction then hands them out in the order they
        // were added and gives null once the queue is empty.
        copy.validate();
        assertEquals("sms", copy.pollDcbAction().getName());
        assertEquals("pin", copy.pollDcbAction().getName());
        assertNull(copy.pollDcbAction());
    }

    @Test
    public void flowTypeAndTheStepQueueKeptWhenSaved() throws Exception {
        ServiceConfig service = service();
        service.setFlowType(1);
        service.addDcbAction(named("sms"));
        assertEquals(1, service.getFlowType());
        service.setCcbAction(named("card"));
        // Setting a credit-card action makes the flow type 4, and clearing it with null brings
        // back the 1 set before.
        assertEquals(4, service.getFlowType());
        service.setCcbAction(null);
        assertEquals(1, service.getFlowType());

        // Saving does not use up the DCB queue: the step is still there afterwards and is saved
        // again in the second bundle.
        assertEquals(1, service.toBundle().getInt("PRICE_COUNT"));
        assertEquals(1, service.getDcbActionCount());
        service.validate();
        Bundle again = service.toBundle();
        assertEquals(1, again.getInt("PRICE_COUNT"));
        // Each DCB step is stored as a nested bundle under "DCB_" followed by its index, starting
        // at 0.
        assertEquals("sms", ActionUtils.fromBundle(app, service, again.getBundle("DCB_0")).getName());
    }

    @Test
    public void validationErrors() {
        // Each case takes one required value away from a valid bundle, or sets IS_DCB to 1 with no
        // DCB steps. It then expects code -4 and the message prefixed with "Service validation
        // error: ".
        String[][] cases = {
                {"SERVICEID", "service field serviceId is empty"},
                {"APPID", "service field inAppSecret is empty"},
                {"ENGLISHINFO", "service info text should be specified"},
                {"LOCALLEGAL", "service legal text should be specified"},
                {"IS_DCB", "if dcb active, service dcb actions can't be empty"},
        };
        for (String[] c : cases) {
            // A fresh bundle each round, so only one value is missing at a time.
            Bundle bundle = service().toBundle();
            if (c[0].equals("IS_DCB")) bundle.putInt("IS_DCB", 1);
            else bundle.remove(c[0]);
            try {
                new ServiceConfig(app, bundle).validate();
                fail("valid without " + c[0]);
            } catch (PaymentException e) {
                assertEquals(-4, e.getCode());
                assertEquals("Service validation error: " + c[1], e.getMessage());
            }
        }
    }
}
