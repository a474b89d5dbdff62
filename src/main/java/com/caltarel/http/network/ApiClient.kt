package com.caltarel.http.network

import com.caltarel.R
import com.caltarel.http.ApiService
import com.caltarel.http.network.interceptor.QueryParameterInterceptor
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.UrlManager
import com.caltarel.utils.SPUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Retrofit client of the app's REST API. The base URL is the custom host stored in
 * settings (SettingActivity writes it; the start and the tests point it at the backend
 * replacement) or else the host UrlManager selects; the client is rebuilt when that URL changes.
 */
object ApiClient {
    private var builtFor: String? = null
    private var apiService: ApiService? = null

    @JvmStatic
    @Synchronized
    fun getApiService(): ApiService {
        val url = baseUrl()
        if (apiService == null || url != builtFor) {
            apiService = retrofit(url).create(ApiService::class.java)
            builtFor = url
        }
        return apiService!!
    }

    /** The custom host when one is set, else UrlManager's selected host; always ends with '/'. */
    @JvmStatic
    fun baseUrl(): String {
        val custom = SPUtil.getInstance().getStringByResId(R.string.sp_custom_host, "")
        val host = if (custom.isNotEmpty()) custom else UrlManager.getApiHosts()[UrlManager.getNetHost()]
        return if (host.endsWith("/")) host else "$host/"
    }

    /** Retrofit over the shared OkHttp stack: JSON through Gson, calls as RxJava2 Observables. */
    internal fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /** Sends the app version in the "version" header, and the login token in "token" once the user has signed in. */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val token = SPUtil.getInstance().getStringByResId(R.string.sp_token, "")
                    val request = chain.request().newBuilder().header("version", DataManager.getAppVersion()).build()
                    chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("token", token).build())
                })
                .addInterceptor(QueryParameterInterceptor())
                .build()
    }
}
