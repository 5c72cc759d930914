/*
 * Lazily builds three Retrofit instances on first use, caches them in private fields, and creates
 * service proxies from them. Each instance has its own OkHttp client with a logging interceptor.
 * The main and string instances share BASE_URL but differ in converter: Gson parses JSON into
 * model classes, while Scalars hands back raw bodies as strings. The login instance targets
 * BASE_URL_LOGIN with Gson and logs only headers. Each accessor call returns a fresh proxy over
 * the cached instance.
 */
package com.quabevik.livescore.services

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetworkClient {
    private var retrofit: Retrofit? = null
    private var mainRetrofit: Retrofit? = null
    private var loginRetrofit: Retrofit? = null


    fun mainService(): MainService {
        if(mainRetrofit == null) {
            val interceptor = HttpLoggingInterceptor()
            val builder = OkHttpClient.Builder()
            // BODY level logs complete request and response bodies, so large score payloads appear
            // in full in the log.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(interceptor)
            mainRetrofit = Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build()
        }
        // create() builds a new proxy every time. The Retrofit instance and its OkHttp client are
        // reused across calls.
        return mainRetrofit!!.create(MainService::class.java)
    }

    /**
     * With the Scalars converter, declared String return types receive the response body text
     * unparsed.
     */
    fun stringService(): StringService {
        if (retrofit == null) {
            val interceptor = HttpLoggingInterceptor()
            val builder = OkHttpClient.Builder()
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(interceptor)
            retrofit =
                Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create()).baseUrl(ApiConstants.BASE_URL).client(builder.build()).build()
            return retrofit!!.create(StringService::class.java)
        }
        return retrofit!!.create(StringService::class.java)

    }


    fun loginService(): LoginApiService {
        if(loginRetrofit == null) {
            val interceptor = HttpLoggingInterceptor()
            val builder = OkHttpClient.Builder()
            // Request bodies carry passwords, so only headers are logged
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
            builder.addInterceptor(interceptor)
            loginRetrofit = Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL_LOGIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build()
        }
        return loginRetrofit!!.create(LoginApiService::class.java)
    }
}
