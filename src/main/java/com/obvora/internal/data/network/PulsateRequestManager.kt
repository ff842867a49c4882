/*
 * Wraps the Retrofit user and inbox APIs behind Rx and coroutine calls, and can rebuild the HTTP
 * client with a new interceptor chain. The constructor builds Retrofit from the client it is
 * given. addInterceptors rebuilds the client from that client and replaces mRetrofit and both API
 * interfaces together. Each Rx call maps the response DTO to a domain model where the endpoint has
 * one, runs the request on the io scheduler and delivers results on the Android main thread. An
 * Observable built before addInterceptors keeps the old interface and client.
 */
package com.obvora.internal.data.network

import android.app.Application

import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.data.model.feed.thread.PulsateCreateThread
import com.obvora.internal.data.model.session.PulsateGetData
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.dto.request.PulsateLogoutBody
import com.obvora.internal.data.network.dto.request.PulsateSetLocationTrackingBody
import com.obvora.internal.data.network.dto.request.PulsateSetPrivacyBody
import com.obvora.internal.data.network.dto.request.PulsateSetPushPreferencesBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendCustomEventsBody
import com.obvora.internal.data.network.dto.request.event.PulsateSendGeofenceEventsBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateCreateNewThreadBody
import com.obvora.internal.data.network.dto.request.inbox.PulsateSendMessageBody
import com.obvora.internal.data.network.dto.request.session.PulsateStartSessionBody
import com.obvora.internal.data.network.dto.request.updateuser.PulsateUpdateDataBody
import com.obvora.internal.data.network.interfaces.PulsateInboxApiInterface
import com.obvora.internal.data.network.interfaces.PulsateUserApiInterface
import com.obvora.internal.features.debug.network.PulsateDebugHttpLogger
import com.obvora.internal.util.PulsateUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

import retrofit2.converter.gson.GsonConverterFactory

/**
 * mOkHttpClient is used exactly as passed until addInterceptors runs, so mInterceptor is not part
 * of any request chain before that first call.
 */
class PulsateRequestManager(
    private val mApplication: Application, private var mOkHttpClient: OkHttpClient,
    private val mInterceptor: PulsateRequestInterceptor
) {

    /**
     * These three are lateinit, but init assigns them through createAPI, so they are always set
     * before any public method can read them.
     */
    private lateinit var mRetrofit: Retrofit
    private lateinit var mPulsateUserApiInterface: PulsateUserApiInterface
    private lateinit var mPulsateInboxApiInterface: PulsateInboxApiInterface

    init {
        createAPI()
    }

    /**
     * Builds against whatever mOkHttpClient holds now, so it must run again after the client is
     * replaced. The shared PulsateUtils.gson instance converts bodies, and the RxJava3 adapter
     * lets interface methods return Observables.
     */
    private fun createAPI() {
        mRetrofit = Retrofit.Builder()
            .baseUrl("https://app.service.example")
            .client(mOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create(PulsateUtils.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()

        // Both interfaces come from the same Retrofit instance, so they always share one client
        // and base URL.
        mPulsateUserApiInterface = mRetrofit.create(PulsateUserApiInterface::class.java)
        mPulsateInboxApiInterface = mRetrofit.create(PulsateInboxApiInterface::class.java)
    }

    /**
     * Returns a new list on each call: a Chucker capture interceptor, a body-level logger and the
     * debug logger, added in that order.
     */
    private fun createInterceptors(): List<Interceptor> {
        val listOfInterceptors = ArrayList<Interceptor>()

        // The collector posts no notification and uses FOREVER retention, so captured transactions
        // are not pruned by age.
        listOfInterceptors.add(
            ChuckerInterceptor.Builder(mApplication)
                .collector(
                    ChuckerCollector(
                        context = mApplication,
                        showNotification = false,
                        retentionPeriod = RetentionManager.Period.FOREVER
                    )
                )
                .build()
        )

        val loggingInterceptor = HttpLoggingInterceptor()
        // BODY logs request and response lines, headers and full bodies.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        listOfInterceptors.add(loggingInterceptor)
        listOfInterceptors.add(PulsateDebugHttpLogger())

        return listOfInterceptors
    }

    /**
     * Final application-interceptor order is the defaults, then the caller's list in order, then
     * mInterceptor. OkHttp runs application interceptors in the order they were added.
     */
    fun addInterceptors(interceptors: List<Interceptor>) {
        val builderOfOkHttp = mOkHttpClient.newBuilder()
        // Clearing first means repeated calls replace the chain instead of stacking it. For
        // example, calling twice with [A] leaves Chucker, logger, debug logger, A, mInterceptor,
        // with no duplicates. Only application interceptors are cleared. Network interceptors on
        // the original client are carried over by newBuilder.
        builderOfOkHttp.interceptors().clear()

        val defaultInterceptors = createInterceptors()

        for (interceptor in defaultInterceptors) {
            builderOfOkHttp.addInterceptor(interceptor)
        }

        for (interceptor in interceptors) {
            builderOfOkHttp.addInterceptor(interceptor)
        }

        // Because it is added last, the default and caller interceptors see each request before
        // mInterceptor changes it.
        builderOfOkHttp.addInterceptor(mInterceptor)

        // newBuilder keeps the old client's other settings, such as timeouts and connection pool,
        // and changes only the interceptors set here.
        mOkHttpClient = builderOfOkHttp.build()

        // Create the API with new client.
        createAPI()
    }

    // User Interface Apis
    fun getData(requestParams: Map<String, String>): Observable<PulsateGetData> =
        mPulsateUserApiInterface.getData(requestParams)
            .map { it.asDomainModel() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Like getData, the DTO is mapped to a domain model on the io thread before observeOn switches
     * to the main thread. The subscriber therefore only ever receives PulsateStartAndGetData or an
     * error.
     */
    fun startSession(startSessionBody: PulsateStartSessionBody): Observable<PulsateStartAndGetData> =
        mPulsateUserApiInterface.startSession(startSessionBody)
            .map { it.asDomainModel() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * No mapping is done, so the raw converted response is emitted as Any. The other
     * Observable<Any> calls below behave the same way.
     */
    fun endSession(updateDataBody: PulsateUpdateDataBody): Observable<Any> =
        mPulsateUserApiInterface.endSession(updateDataBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun sendCustomEvents(
        customEventsBody: PulsateSendCustomEventsBody
    ): Observable<PulsateInAppNotification> =
        mPulsateUserApiInterface.sendCustomEvents(customEventsBody)
            .map { it.asDomainModel() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun updateUser(updateDataBody: PulsateUpdateDataBody): Observable<Any> =
        mPulsateUserApiInterface.updateUser(updateDataBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * This has no Rx scheduling. Threading comes from the calling coroutine and Retrofit's suspend
     * support, and the response value is discarded.
     */
    suspend fun updateUserKotlin(updateDataBody: PulsateUpdateDataBody) {
        mPulsateUserApiInterface.updateUserKotlin(updateDataBody)
    }

    fun sendBeaconEvent(sendBeaconEventsBody: PulsateSendBeaconEventsBody): Observable<Any> =
        mPulsateUserApiInterface.sendBeaconEvents(sendBeaconEventsBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun logoutCurrentUser(logoutBody: PulsateLogoutBody): Observable<Any> =
        mPulsateUserApiInterface.logoutCurrentUser(logoutBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun setLocationSettings(setLocationTrackingBody: PulsateSetLocationTrackingBody): Observable<Any> =
        mPulsateUserApiInterface.setLocationSettings(setLocationTrackingBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun sendGeofenceEvent(sendGeofenceEventsBody: PulsateSendGeofenceEventsBody): Observable<Any> =
        mPulsateUserApiInterface.sendGeofenceEvent(sendGeofenceEventsBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun setPushPreferences(setPushPreferencesBody: PulsateSetPushPreferencesBody): Observable<Any> =
        mPulsateUserApiInterface.setPushPreferences(setPushPreferencesBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun setPrivacy(setPrivacyBody: PulsateSetPrivacyBody): Observable<Any> =
        mPulsateUserApiInterface.setPrivacy(setPrivacyBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    // Inbox APIs
    fun getInbox(requestParams: Map<String, String>): Observable<PulsateFeed> =
        mPulsateInboxApiInterface.getInbox(requestParams)
            .map { it.asDomainModel() }
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * This hits the same getInbox endpoint as getInbox but without the 500 ms delay, so results
     * arrive as soon as they are mapped.
     */
    fun getUnreadMessages(requestParams: Map<String, String>): Observable<PulsateFeed> =
        mPulsateInboxApiInterface.getInbox(requestParams)
            .map { it.asDomainModel() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * delay(500, MILLISECONDS) holds each mapped item for 500 ms on the computation scheduler
     * before observeOn moves it to the main thread. Errors are not delayed: a failed request
     * reaches the subscriber right away, while a success takes network time plus 500 ms.
     */
    fun getInboxItem(requestParams: Map<String, String>): Observable<PulsateFeedItem> =
        mPulsateInboxApiInterface.getInboxItem(requestParams)
            .map { it.asDomainModel() }
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Archiving returns the unmapped response, so callers can only tell success from error.
     */
    fun archiveInboxItem(archiveBody: PulsateArchiveBody): Observable<Any> =
        mPulsateInboxApiInterface.archiveInboxItem(archiveBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The sent message is mapped to a PulsateMessage and held for 500 ms, like getInboxItem.
     */
    fun sendMessage(sendMessageBody: PulsateSendMessageBody): Observable<PulsateMessage> =
        mPulsateInboxApiInterface.sendMessage(sendMessageBody)
            .map { it.asDomainModel() }
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * This is mapped to PulsateCreateThread and emitted without the 500 ms delay that sendMessage
     * adds.
     */
    fun sendNewThread(createNewThreadBody: PulsateCreateNewThreadBody): Observable<PulsateCreateThread> =
        mPulsateInboxApiInterface.sendNewThread(createNewThreadBody)
            .map { it.asDomainModel() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The messages are mapped to PulsateGetMessage, then delayed 500 ms on success only, as in
     * getInboxItem.
     */
    fun getThreadMessages(requestParams: Map<String, String>): Observable<PulsateGetMessage> =
        mPulsateInboxApiInterface.getThreadMessages(requestParams)
            .map { it.asDomainModel() }
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
