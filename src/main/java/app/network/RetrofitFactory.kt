/*
 * Builds a Retrofit service for a base URL. Each call creates a new OkHttp client with 15-second
 * timeouts, the error fallback interceptor and header logging, and JSON is parsed with
 * Global.GSON.
 */
package app.network

import com.live.qiusubasdk.data.Global

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RetrofitFactory {

    //使用异常兜底拦截器
    public fun <T> create2(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Global.GSON))
            .client(OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(ErrorFallbackInterceptor())
                .addNetworkInterceptor(
                    HttpLoggingInterceptor().apply {
                        // As a network interceptor, the logger records only exchanges that reach
                        // the network, so it never sees the fallback responses.
                        level = HttpLoggingInterceptor.Level.HEADERS
                    })
                .build())
            .build().create(service)
    }

}
