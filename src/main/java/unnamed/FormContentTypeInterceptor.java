package unnamed;

import java.io.IOException;

public class FormContentTypeInterceptor implements RequestInterceptor {

    @Override
    public HttpResponse intercept(RequestInterceptor.RequestChain chain) throws IOException {
        HttpRequest request = chain.request();
        request = request.newBuilder()
                .header("content-type", "application/x-www-form-urlencoded")
                .method(request.method(), request.body())
                .build();
        return chain.proceed(request);
    }
}
