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

import hx.b_2

import ix.i_2

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import w40.g_2

import x40.a_2

internal class PulsateRequestManager(
    private val mApplication: Application, private var mOkHttpClient: OkHttpClient,
    private val mInterceptor: PulsateRequestInterceptor
) {

    private lateinit var mRetrofit: Retrofit
    private lateinit var mPulsateUserApiInterface: PulsateUserApiInterface
    private lateinit var mPulsateInboxApiInterface: PulsateInboxApiInterface

    init {
        createAPI()
    }

    private fun createAPI() {
        mRetrofit = Retrofit.Builder()
            .baseUrl("https://app.service.example")
            .g(mOkHttpClient)
            .b(a_2.b(PulsateUtils.gson))
            .a(g_2.d())
            .build()

        mPulsateUserApiInterface = mRetrofit.create(PulsateUserApiInterface::class.java)
        mPulsateInboxApiInterface = mRetrofit.create(PulsateInboxApiInterface::class.java)
    }

    private fun createInterceptors(): List<Interceptor> {
        val listOfInterceptors = ArrayList<Interceptor>()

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
        loggingInterceptor.c(HttpLoggingInterceptor.Level.BODY)

        listOfInterceptors.add(loggingInterceptor)
        listOfInterceptors.add(PulsateDebugHttpLogger())

        return listOfInterceptors
    }

    fun addInterceptors(interceptors: List<Interceptor>) {
        val builderOfOkHttp = mOkHttpClient.newBuilder()
        builderOfOkHttp.T().clear()

        val defaultInterceptors = createInterceptors()

        for (interceptor in defaultInterceptors) {
            builderOfOkHttp.a(interceptor)
        }

        for (interceptor in interceptors) {
            builderOfOkHttp.a(interceptor)
        }

        builderOfOkHttp.a(mInterceptor)

        mOkHttpClient = builderOfOkHttp.build()

        // Create the API with new client.
        createAPI()
    }

    // User Interface Apis
    fun getData(requestParams: Map<String, String>): i_2<PulsateGetData> =
        mPulsateUserApiInterface.getData(requestParams)
            .z { it }
            .I(sx.a_2.b())
            .A(b_2.e())

    fun startSession(startSessionBody: PulsateStartSessionBody): i_2<PulsateStartAndGetData> =
        mPulsateUserApiInterface.startSession(startSessionBody)
            .z { it }
            .I(sx.a_2.b())
            .A(b_2.e())

    fun endSession(updateDataBody: PulsateUpdateDataBody): i_2<Any> =
        mPulsateUserApiInterface.endSession(updateDataBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun sendCustomEvents(
        customEventsBody: PulsateSendCustomEventsBody
    ): i_2<PulsateInAppNotification> =
        mPulsateUserApiInterface.sendCustomEvents(customEventsBody)
            .z { it }
            .I(sx.a_2.b())
            .A(b_2.e())

    fun updateUser(updateDataBody: PulsateUpdateDataBody): i_2<Any> =
        mPulsateUserApiInterface.updateUser(updateDataBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    suspend fun updateUserKotlin(updateDataBody: PulsateUpdateDataBody) {
        mPulsateUserApiInterface.updateUserKotlin(updateDataBody)
    }

    fun sendBeaconEvent(sendBeaconEventsBody: PulsateSendBeaconEventsBody): i_2<Any> =
        mPulsateUserApiInterface.sendBeaconEvents(sendBeaconEventsBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun logoutCurrentUser(logoutBody: PulsateLogoutBody): i_2<Any> =
        mPulsateUserApiInterface.logoutCurrentUser(logoutBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun setLocationSettings(setLocationTrackingBody: PulsateSetLocationTrackingBody): i_2<Any> =
        mPulsateUserApiInterface.setLocationSettings(setLocationTrackingBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun sendGeofenceEvent(sendGeofenceEventsBody: PulsateSendGeofenceEventsBody): i_2<Any> =
        mPulsateUserApiInterface.sendGeofenceEvent(sendGeofenceEventsBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun setPushPreferences(setPushPreferencesBody: PulsateSetPushPreferencesBody): i_2<Any> =
        mPulsateUserApiInterface.setPushPreferences(setPushPreferencesBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun setPrivacy(setPrivacyBody: PulsateSetPrivacyBody): i_2<Any> =
        mPulsateUserApiInterface.setPrivacy(setPrivacyBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    // Inbox APIs
    fun getInbox(requestParams: Map<String, String>): i_2<PulsateFeed> =
        mPulsateInboxApiInterface.getInbox(requestParams)
            .z { it }
            .f(500, TimeUnit.MILLISECONDS)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun getUnreadMessages(requestParams: Map<String, String>): i_2<PulsateFeed> =
        mPulsateInboxApiInterface.getInbox(requestParams)
            .z { it }
            .I(sx.a_2.b())
            .A(b_2.e())

    fun getInboxItem(requestParams: Map<String, String>): i_2<PulsateFeedItem> =
        mPulsateInboxApiInterface.getInboxItem(requestParams)
            .z { it }
            .f(500, TimeUnit.MILLISECONDS)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun archiveInboxItem(archiveBody: PulsateArchiveBody): i_2<Any> =
        mPulsateInboxApiInterface.archiveInboxItem(archiveBody)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun sendMessage(sendMessageBody: PulsateSendMessageBody): i_2<PulsateMessage> =
        mPulsateInboxApiInterface.sendMessage(sendMessageBody)
            .z { it }
            .f(500, TimeUnit.MILLISECONDS)
            .I(sx.a_2.b())
            .A(b_2.e())

    fun sendNewThread(createNewThreadBody: PulsateCreateNewThreadBody): i_2<PulsateCreateThread> =
        mPulsateInboxApiInterface.sendNewThread(createNewThreadBody)
            .z { it }
            .I(sx.a_2.b())
            .A(b_2.e())

    fun getThreadMessages(requestParams: Map<String, String>): i_2<PulsateGetMessage> =
        mPulsateInboxApiInterface.getThreadMessages(requestParams)
            .z { it }
            .f(500, TimeUnit.MILLISECONDS)
            .I(sx.a_2.b())
            .A(b_2.e())

}
