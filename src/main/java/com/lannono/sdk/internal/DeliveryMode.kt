/*
 * Builds the SDK's HTTP stack for one gateway domain and three Retrofit clients that run over it.
 * initialise first builds an OkHttpClient with a fixed chain of application interceptors, a
 * logging network interceptor, a per-call timeout and custom DNS. It then builds the default,
 * Gson-backed and no-redirect Retrofit clients on top of that client. getLocation chooses the
 * DomainInfo, runs initialise and publishes the Gson client to JsonProvider. The interceptor
 * instances are fields created once, so each call to initialise puts the same instances into fresh
 * clients.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

open class DeliveryMode(
    private val settingsStore: SettingsStore,
    token: TokenProvider,
    selectable: TokenInterceptorOptions
) {

    @JvmField
    val tokenInterceptor: TokenInterceptor = TokenInterceptor(token, selectable)
    private val clientSetup: ClientSetup = ClientSetup(ClientSetupDefaults())
    private val locationResult: LocationResult = LocationResult(AuthSession(0))
    private val errorCallbackWithDetails: ErrorCallbackWithDetails = ErrorCallbackWithDetails()

    @JvmField
    var apiClient: Retrofit? = null

    @JvmField
    var gsonApiClient: Retrofit? = null

    @JvmField
    var noRedirectApiClient: Retrofit? = null

    /**
     * Replaced on each initialise; the no-redirect client is derived from it.
     */
    private var okHttpClient: OkHttpClient? = null


    /**
     * Throws SdkException; the Retrofit fields keep their previous values if this fails before
     * they are assigned.
     */
    @Throws(SdkException::class)
    internal fun initialise(domainInfo: DomainInfo) {
        Dependencies.ensureInitialised()
        val gson = Dependencies.gson()

        // OkHttp runs application interceptors in the order they were added, so
        // SettingsInterceptor sees each request first and RequestInterceptor last.
        // LoggingInterceptor is a network interceptor, so it sees each network hop, including
        // redirects.
        val cancelProvider = HttpClientConfig(domainInfo)
        cancelProvider.interceptors.add(SettingsInterceptor(this.settingsStore))
        cancelProvider.interceptors.add(this.tokenInterceptor)
        cancelProvider.interceptors.add(this.errorCallbackWithDetails)
        cancelProvider.interceptors.add(this.locationResult)
        cancelProvider.interceptors.add(RequestInterceptor())
        cancelProvider.networkInterceptors.add(LoggingInterceptor())
        // In OkHttp a zero connect, write or read timeout means no limit, so only the whole-call
        // timeout from the options bounds a request.
        cancelProvider.clientBuilder
            .connectTimeout(0L, TimeUnit.SECONDS)
            .writeTimeout(0L, TimeUnit.SECONDS)
            .readTimeout(0L, TimeUnit.SECONDS)
            .callTimeout(cancelProvider.options.timeoutSeconds, TimeUnit.SECONDS)
        cancelProvider.clientBuilder.dns(ExternalAuthFragmentCompanion(ClientEventHandler()))

        // The interceptors are collected in lists first and only take effect once these loops copy
        // them into the builder, which must happen before build.
        for (interceptor in cancelProvider.interceptors) {
            cancelProvider.clientBuilder.addInterceptor(interceptor)
        }

        for (interceptor in cancelProvider.networkInterceptors) {
            cancelProvider.clientBuilder.addNetworkInterceptor(interceptor)
        }

        // In test mode the security configurator is not installed, so those clients are built
        // without it.
        if (!SdkEnvironment.isTestMode()) {
            cancelProvider.securityConfigurator.install(cancelProvider.options)
        }

        okHttpClient = cancelProvider.clientBuilder.build()

        // Retrofit tries converter factories in the order they were added: scalars handles String
        // and primitive types, then ResponseConverterFactory, with Gson last as the catch-all.
        val retrofitRoot = Retrofit.Builder()
            .baseUrl(domainInfo.baseUrl)
            .client(okHttpClient!!)
            .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // apiClient and gsonApiClient share one OkHttpClient. They differ only in the retrofit2.converter.gson.GsonConverterFactory
        // converter, which the second builds from the shared Gson.
        apiClient = retrofitRoot

        gsonApiClient = Retrofit.Builder()
            .baseUrl(domainInfo.baseUrl)
            .client(okHttpClient!!)
            .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        // newBuilder keeps the base client's interceptors, timeouts and connection pool and only
        // turns redirects off, so 3xx responses come back to the caller.
        val advRootOkHttp = okHttpClient!!.newBuilder()
            .followRedirects(false)
            .build()

        noRedirectApiClient = Retrofit.Builder()
            .baseUrl(domainInfo.baseUrl)
            .client(advRootOkHttp)
            .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
            .addConverterFactory(ResponseConverterFactory())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /** The headers every call carries. */
    @JvmField
    val getAuthenticatorId: RequestHeaders = RequestHeaders(settingsStore)

    /**
     * Points the clients at the gateway of these settings (the default domain when there are none), and the SDK's
     * other gateway services with them.
     */
    fun getLocation(settings: NetworkSettings?) {
        // With null settings, the default domain comes from the Psd2FailureCode resolved through
        // Dependencies.
        val domainInfo = if (settings == null) (Dependencies.resolve(arrayOf(), -1709244026, 1709244032, 0) as Psd2FailureCode).defaultDomainInfo()
        else DomainInfo(settings.endpoint, settings.pinningCertHashes, settings.callTimeout)
        initialise(domainInfo)
        // This runs after initialise, so the client handed to JsonProvider has already been built.
        JsonProvider.instance().retrofit = gsonApiClient
    }

    fun requireApiClient(): Retrofit? {
        val initialised = apiClient != null
        // The check is only enforced when the app is debuggable or its info is unknown.
        val info = AppInfoHolder.applicationInfo
        // For example, in a release app whose flags lack FLAG_DEBUGGABLE, calling this before
        // initialise returns null instead of throwing.
        if (info != null && (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return apiClient
        }
        if (!initialised) {
            throw AssertionError("ApiClient is not initialised. Call initialise first.")
        }
        return apiClient
    }
}
