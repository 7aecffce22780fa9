/*
 * Sends one GET or POST with form-encoded params and tries again while no answer arrives,
 * multiplying the timeout after each failed try. sendRequest loops over send. send opens the
 * connection and keeps it in the volatile connection field for the whole exchange, then clears it
 * in finally, so cancel on another thread can disconnect the running request. Any HTTP status
 * counts as an answer. Only an IOException leads to another try, and the last one is kept in
 * Response.error.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one HTTP request and keeps the connection while it runs, so that cancel can break it off.
 */
public class HttpTask {
	private final Context context;
	/**
	 * Volatile because cancel reads it from another thread. It is null between requests and holds
	 * the open connection only while send runs.
	 */
	private volatile HttpURLConnection connection;

	public HttpTask(Context context) {
		this.context = context;
	}

	/**
	 * What to send: the params go in the query string of a GET and in a form body of a POST.
	 */
	public static class Request {
		final String url;
		final Map<String, String> params;
		final int attempts;
		final int timeoutMs;
		final int backoffMultiplier;
		final String method;

		/**
		 * @param attempts how many times to try while no answer comes (1 tries once)
		 * @param timeoutMs the connect and read timeout of the first try
		 * @param backoffMultiplier each further try gets the timeout of the one before times this
		 * @param method "GET" or "POST"
		 */
		public Request(String url, Map<String, String> params, int attempts, int timeoutMs, int backoffMultiplier, String method) {
			this.url = url;
			this.params = params;
			this.attempts = attempts;
			this.timeoutMs = timeoutMs;
			this.backoffMultiplier = backoffMultiplier;
			this.method = method;
		}
	}

	/**
	 * What came back. error is set when no answer came; otherwise statusCode holds the HTTP status
	 * and body the text of the reply (null when it had none).
	 */
	public static class Response {
		public int statusCode;
		public String body;
		public IOException error;
	}

	/**
	 * Calls send up to request.attempts times. A value of 0 or less still gives one try, because
	 * the limit is checked only after a failure. With timeoutMs 5000 and multiplier 2, the tries
	 * wait 5000, 10000 and 20000 ms. A cancelled try also ends in an IOException, so it counts as
	 * a failure and is tried again while tries remain.
	 */
	protected Response sendRequest(Request request) {
		Response response = new Response();
		int timeoutMs = request.timeoutMs;
		for (int attempt = 1; ; attempt++) {
			try {
				send(request, timeoutMs, response);
				// Clears the error that an earlier failed try left in the same Response.
				response.error = null;
				return response;
			} catch (IOException e) {
				response.error = e;
				if (attempt >= request.attempts) {
					return response;
				}
				// Reached only when another try will follow, so the last failure leaves the
				// timeout unchanged.
				timeoutMs *= request.backoffMultiplier;
			}
		}
	}

	private void send(Request request, int timeoutMs, Response response) throws IOException {
		// Without a network the connection could only fail, so the try fails at once.
		if (!AppUtils.isNetworkAvailable(context)) {
			throw new IOException("No network connection");
		}
		String query = buildQuery(request.params);
		boolean post = "POST".equalsIgnoreCase(request.method);
		String url = request.url;
		// A GET carries the params in the URL. It uses & when the URL already has a query: "x?a=1"
		// with param b=2 gives "x?a=1&b=2". With no params the URL stays as given.
		if (!post && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Published before any setup or I/O, so cancel can also break off the connect and the
		// read.
		connection = con;
		try {
			con.setConnectTimeout(timeoutMs);
			con.setReadTimeout(timeoutMs);
			con.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				byte[] form = query.getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The fixed length lets the body stream without buffering and sets Content-Length
				// to the byte count of the UTF-8 form.
				con.setFixedLengthStreamingMode(form.length);
				OutputStream out = con.getOutputStream();
				out.write(form);
				out.close();
			}
			response.statusCode = con.getResponseCode();
			// A status of 400 or more sends its body on the error stream. getErrorStream can give
			// null when there is none, and read turns that into a null body.
			response.body = read(response.statusCode < 400 ? con.getInputStream() : con.getErrorStream());
		} finally {
			// Cleared before the disconnect, so a cancel arriving later finds null and leaves this
			// finished connection alone.
			connection = null;
			con.disconnect();
		}
	}

	/**
	 * Encodes each key and value as UTF-8 and joins the pairs with & in the map's iteration order.
	 * For example, {a=1, b=x y} gives "a=1&b=x+y". An empty map gives an empty string, which adds
	 * nothing to a GET and sends an empty POST body.
	 */
	private static String buildQuery(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Reads the whole stream into memory in 4096-byte chunks and decodes it as UTF-8. The stream
	 * is closed in finally, even when a read throws.
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Breaks off the request that is running, which then ends with an IOException as its error.
	 */
	public void cancel() {
		HttpURLConnection con = connection;
		if (con != null) {
			con.disconnect();
		}
	}
}
