/*
 * An OkHttp interceptor that sets a form-urlencoded content-type header on every outgoing request,
 * keeping its method and body, and passes the request on down the chain.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FormContentTypeInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any existing content-type value instead of adding a second one.
        request = request.newBuilder()
                .header("content-type", "application/x-www-form-urlencoded")
                .method(request.method(), request.body())
                .build();
        return chain.proceed(request);
    }
}
