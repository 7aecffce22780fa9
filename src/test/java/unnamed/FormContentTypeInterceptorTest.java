/*
 * Starts a local HTTP server that records each request's method, URI and Content-Type header, then
 * sends two calls to it. The first is an AuthService call made through ServiceFactory, with the
 * walletplay.server property pointing at the local server. The second is a plain OkHttp GET sent
 * with FormContentTypeInterceptor and a JSON content type. Both must arrive with one
 * form-urlencoded Content-Type.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;

/** The API calls reach the server as forms, whatever content type a request had. */
@RunWith(RobolectricTestRunner.class)
public class FormContentTypeInterceptorTest {

    @Test
    public void everyApiCallCarriesOneFormContentType() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port; the actual one is read back from getAddress()
        // when base is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().get("Content-Type"));
            // A length of -1 sends an empty body, so both calls return at once.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The previous value is kept and put back in the finally block, or cleared if there was
        // none, so other tests see the property unchanged.
        String before = System.getProperty("walletplay.server");
        System.setProperty("walletplay.server", base);
        try {
            ServiceFactory.INSTANCE.createService(AuthService.class)
                    .verifyUser(Collections.singletonMap("otp", "123456")).blockingFirst();
            new OkHttpClient.Builder().addInterceptor(new FormContentTypeInterceptor()).build()
                    .newCall(new Request.Builder().url(base + "/any").header("Content-Type", "application/json").build())
                    .execute().close();
        } finally {
            server.stop(0);
            if (before == null) System.clearProperty("walletplay.server");
            else System.setProperty("walletplay.server", before);
        }
        // The otp is sent in the query string of a POST, and the header list holds a single form
        // content type.
        assertEquals("POST /service/api/v1/user/verify/?otp=123456 [application/x-www-form-urlencoded]", seen.get(0));
        // The JSON content type set on the request was replaced rather than added to: there is
        // still only one value.
        assertEquals("GET /any [application/x-www-form-urlencoded]", seen.get(1));
    }
}
