/*
 * Rewrites a URL's scheme and host to the base read from a system property. The URL is left
 * unchanged when the property is unset or empty.
 */
package unnamed;

/**
 * The one setting that points the app at its server. Unset, every URL stays as written. Set (the
 * system property "walletplay.server", e.g. "http://127.0.0.1:8080"), it replaces the scheme and
 * host of each URL, so that one local server answers every path.
 */
public class ServerConfig {

    public static String resolve(String url) {
        String base = System.getProperty("walletplay.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", base);
    }
}
