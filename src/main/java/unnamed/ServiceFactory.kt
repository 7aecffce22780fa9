package unnamed

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ServiceFactory {
    /**
     * Builds a new client with 50-second settings and both interceptors on each call. Nothing is
     * cached between calls.
     */
    fun <S> createService(requestClass: Class<S>): S {

        val okHttpClient = OkHttpClient.Builder()
                .readTimeout((50).toLong(), TimeUnit.SECONDS)
                .connectTimeout((50).toLong(), TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor() as Interceptor)
                .addInterceptor(FormContentTypeInterceptor() as Interceptor)
                .build()
        val builder = Retrofit.Builder()
                .baseUrl(ServerConfig.resolve("https://api.example/service/api/") as String)
                .client(okHttpClient)
                .addCallAdapterFactory((RxJava2CallAdapterFactory.create()) as CallAdapter.Factory)
                .addConverterFactory((GsonConverterFactory.create()) as Converter.Factory)
                .build()
        return builder.create(requestClass)
    }
}
