package unnamed

import java.util.concurrent.TimeUnit

object ServiceFactory {
    /**
     * Builds a new client with 50-second settings and both interceptors on each call. Nothing is
     * cached between calls.
     */
    fun <S> createService(requestClass: Class<S>): S {

        val okHttpClient = awd.a()
                .b((50).toLong(), TimeUnit.SECONDS)
                .a((50).toLong(), TimeUnit.SECONDS)
                .a(RequestInterceptor() as awa)
                .a(FormContentTypeInterceptor() as awa)
                .a()
        val builder = azr.a()
                .a("https://api.example/service/api/" as String)
                .a(okHttpClient)
                .a((azu.a()) as azj.a)
                .a((agx.a()) as azh.a)
                .a()
        return builder.a(requestClass)
    }
}
