/*
 * getService builds a new Retrofit on each call, always on the one shared OkHttpClient, with Gson
 * for bodies and the base URL from serverUrl. The URL is fixed when the service is built, so a
 * service made before a server change keeps the old address.
 */
package com.velnovio.data_module

import com.velnovio.data_module.global.UserLiveData
import com.velnovio.proxy.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services on the chosen server. The system property `app.server.url`, when
 * set, points them at another server (such as one on this machine).
 */
open class BaseRetrofitClient {
    fun <T> getService(serviceClass: Class<T>): T {
        val url = serverUrl()
        // Retrofit needs a base URL that ends in a slash; for example, host/v1 becomes host/v1/,
        // so a relative path like api/cloud/list is added after v1 instead of replacing it.
        return Retrofit.Builder()
            .client(client)
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }

    companion object {
        /** One client (its connection pool and threads) for every service. */
        private val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("app_type", AppConfig.getAppApiConfig().appType)
                // Headers are read on every request: app_type from the current config, and the
                // token only when a user with a token is signed in, so signing in or out also
                // affects services that were already built.
                UserLiveData.instance.value?.token?.let { request.header("token", it) }
                chain.proceed(request.build())
            }
            .build()

        /** The server the app talks to: the one set by `app.server.url`, else the configured one. */
        @JvmStatic
        fun serverUrl(): String = System.getProperty("app.server.url") ?: AppConfig.getAppApiConfig().serverUrl
    }
}
