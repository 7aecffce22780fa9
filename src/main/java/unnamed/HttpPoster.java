/*
 * Sends form-encoded POST requests over HttpURLConnection to addresses resolved through
 * ServerConfig. postForm returns the response body, or the status code as text when there is no
 * body. It retries once on a 500 and once on a short 200 body, using static counters that are
 * reset in its finally block. postFormResult reports only "success" or "fail". buildQueryString
 * builds the request body for both methods.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

public class HttpPoster {
    /**
     * Both counters are static, so they are shared by every instance and by nested retry calls.
     */
    static int retryCount = 0;
    static int retryAgainCount = 0;

    public String postForm(String url, HashMap<String, String> postData) {
        Log.e("params", postData.toString());
        Log.e("urls", url);
        // The method returns this empty string unchanged when any exception occurs, such as a
        // timeout or a malformed url.
        String result = "";
        String line;
        URL urlconnection = null;
        try {

            urlconnection = new URL(ServerConfig.resolve(url));

            HttpURLConnection con = (HttpURLConnection) urlconnection.openConnection();


            // After 15 seconds with no connection or no data, a SocketTimeoutException is thrown
            // and caught below, and the method returns "".
            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            OutputStream output = con.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));

            writer.write(buildQueryString(postData));
            writer.flush();
            writer.close();
            output.close();

            // getResponseCode sends the request that was written above and waits for the status.
            int responseCode = con.getResponseCode();
            Log.e("response code is", responseCode + "");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                retryCount = 0;
                // The body is read with the platform default charset. Lines are joined without
                // separators, so line breaks are dropped.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                while ((line = in.readLine()) != null) {
                    result += line;
                }
                in.close();
                Log.e("response", result);
                Log.e("response", result.length() + "");
            }
            // A 500 retries only when retryCount is 0. The nested call sees retryCount as 1 and
            // does not retry again, so there is at most one extra attempt.
            if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR && retryCount == 0) {

                retryCount = retryCount + 1;
                result = postForm(url, postData);
            }

            // A 200 body shorter than 10 characters retries once. The nested call resets
            // retryCount on its own 200, but retryAgainCount is then 2, which fails the
            // less-than-2 test and stops any further call.
            if (responseCode == HttpURLConnection.HTTP_OK && result.length() < 10 && retryCount == 0) {
                retryCount = retryCount + 1;
                retryAgainCount = retryAgainCount + 1;
                if (retryAgainCount < 2)
                    result = postForm(url, postData);
                Log.e("called again in post", "called again in post");


            } else {
                // When the body is empty, as with any status other than 200, the status code is
                // returned as text, for example "404".
                retryCount = 0;
                if (result.matches("") || result == null)
                    result = responseCode + "";


            }


        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            // Resetting here means every call that finishes, including each nested retry, leaves
            // both counters at 0.
            retryCount = 0;
            retryAgainCount = 0;

        }
        return result;


    }


    /**
     * Never reads the response body. Status 200 gives "success", any other status gives "fail",
     * and an exception leaves "".
     */
    public String postFormResult(String url, HashMap<String, String> postData) {

        Timber.d(postData.toString());
        String result = "";
        try {


            URL urlconnection = new URL(ServerConfig.resolve(url));

            HttpURLConnection con = (HttpURLConnection) urlconnection.openConnection();


            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            OutputStream os = con.getOutputStream();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            writer.write(buildQueryString(postData));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = "success";

            } else {
                result = "fail";
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }


        return result;
    }

    /**
     * Entries come in HashMap iteration order, so parameter order is not fixed. URLEncoder encodes
     * a space as "+", so {a="x y", b="1"} can give "a=x+y&b=1". A null value makes encode throw
     * NullPointerException.
     */
    private String buildQueryString(HashMap<String, String> postData) throws UnsupportedEncodingException {
        StringBuilder queryBuilder = new StringBuilder();

        boolean firstParam = true;
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            // The flag skips the separator before the first pair, so the body never starts with
            // "&".
            if (firstParam) {
                firstParam = false;
            } else {
                queryBuilder.append("&");
            }
            queryBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            queryBuilder.append("=");
            queryBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return queryBuilder.toString();
    }
}
