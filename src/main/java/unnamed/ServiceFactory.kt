/*
 * Builds a Retrofit implementation of any endpoint interface, such as AuthService or
 * RewardService. Each call builds its own OkHttpClient, with 50-second read and connect timeouts
 * and two interceptors, then wraps it in Retrofit with RxJava2 call adapters and Gson conversion.
 */
package unnamed

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ServiceFactory {
    fun <S> createService(requestClass: Class<S>): S {

        val okHttpClient = OkHttpClient.Builder()
                .readTimeout(50L, TimeUnit.SECONDS)
                .connectTimeout(50L, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor())
                .addInterceptor(FormContentTypeInterceptor())
                .build()
        // Retrofit appends relative paths such as v2/user/register/ to this base URL.
        // RxJava2CallAdapterFactory.create() runs each call on whichever scheduler the caller
        // subscribes on.
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerConfig.resolve("https://api.example/service/api/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit.create(requestClass)
    }
}
