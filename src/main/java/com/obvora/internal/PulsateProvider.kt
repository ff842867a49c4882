/*
 * Builds and holds the SDK's single object graph for the process. The first getDI(application) or
 * start creates a Graph and stores it in mComponent; getDI() afterwards just returns it, and each
 * accessor of the graph builds its object on demand from the Room database, the network module and
 * the shared repositories and use cases. Objects that several managers need, such as the user use
 * cases, the data manager and the HTTP client, are built once per graph and passed to all of them.
 * start replaces the graph outright and then runs initWithDefaults on it.
 */
package com.obvora.internal

import android.app.Application
import androidx.room.Room
import com.google.gson.Gson
import com.obvora.internal.common.PulsateNetworkConnectionMonitor
import com.obvora.internal.dagger.component.PulsateDaggerComponent
import com.obvora.internal.dagger.module.PulsateBaseNetworkModule
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.network.PulsateRequestInterceptor
import com.obvora.internal.data.network.PulsateRequestManager
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.data.room.beacon.PulsateBeaconRepo
import com.obvora.internal.data.room.geofence.PulsateGeofenceRepo
import com.obvora.internal.data.room.inbox.PulsateInboxRepo
import com.obvora.internal.data.room.location.PulsateLocationRepo
import com.obvora.internal.data.room.logs.PulsateLogsRepo
import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.analytics.PulsateAnalyticsManager
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.domain.use_case.PulsateAnalyticsUseCases
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateDeleteAllAnalytics
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateGetAllAnalytics
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateInsertAnalytics
import com.obvora.internal.features.debug.PulsateDebugDataManager
import com.obvora.internal.features.debug.PulsateDebugManager
import com.obvora.internal.features.fcm.PulsateFcmManager
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.feed.feed.data.PulsateFeedRepo
import com.obvora.internal.features.feed.feed.domain.use_case.PulsateFeedUseCases
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.features.inapp.PulsateInAppManagerPrivate
import com.obvora.internal.features.location.PulsateLocationManagerPrivate
import com.obvora.internal.features.location.beacon.PulsateBeaconManager
import com.obvora.internal.features.location.geofence.PulsateGeofenceManager
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI
import com.obvora.internal.features.newrelic.domain.use_case.PulsateNewRelicUseCases
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithType
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithUid
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateGetAllNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateInsertNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateUploadAndDeleteNewRelic
import com.obvora.internal.features.session.PulsateSessionManager
import com.obvora.internal.features.session.PulsateSessionManagerPrivate
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.settings.use_case.actions.PulsateGetSettings
import com.obvora.internal.features.settings.use_case.actions.PulsateUpdateSettings
import com.obvora.internal.features.user.PulsateUserManager
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.features.user.use_case.cases.PulsateGetActiveUserAlias
import com.obvora.internal.features.user.use_case.cases.PulsateSetActiveUserAlias
import com.obvora.internal.features.user.use_case.cases.actions.PulsateDeleteUserActions
import com.obvora.internal.features.user.use_case.cases.actions.PulsateGetUserActions
import com.obvora.internal.features.user.use_case.cases.actions.PulsateInsertUserAction
import com.obvora.internal.features.user.use_case.cases.data.PulsateGetUserData
import com.obvora.internal.features.user.use_case.cases.data.PulsateUpdateUserData
import com.obvora.internal.features.user.use_case.cases.updates.PulsateDeleteUserUpdates
import com.obvora.internal.features.user.use_case.cases.updates.PulsateGetUserUpdates
import com.obvora.internal.features.user.use_case.cases.updates.PulsateInsertUserUpdates
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import com.obvora.internal.pulsate.PulsateManager
import com.obvora.internal.pulsate.PulsateManagerCoroutineHelper
import com.obvora.internal.util.PulsateUtils

/**
 * The SDK's object graph, built by hand. Every object is made on first use, so managers that look
 * up others through getDI() while they are being made find them.
 */
object PulsateProvider {

    @Volatile
    private var mComponent: Graph? = null

    /** The graph of the running SDK; getDI(application) must have been called once before. */
    @JvmStatic
    fun getDI(): PulsateDaggerComponent =
        mComponent ?: throw IllegalStateException("The SDK is not initialised: call PulsateProvider.getDI(application) first")

    /** The graph for this application, made on the first call. */
    @JvmStatic
    fun getDI(application: Application): PulsateDaggerComponent =
        mComponent ?: synchronized(this) {
            // Second check under the lock: when two threads both pass the first null check, only
            // the one that enters first builds a Graph and the other returns it. Once a graph is
            // set, the application argument of later calls is ignored.
            mComponent ?: Graph(application).also { mComponent = it }
        }

    /**
     * Starts the SDK for the app's process (its Application's onCreate): a new graph for this
     * application, initialised with defaults. Under test every test is a new process; the graph a
     * former Application made is dropped.
     */
    @JvmStatic
    fun start(application: Application): PulsateDaggerComponent {
        // Unlike getDI(application), this builds a new Graph even when one exists, and mComponent
        // stops pointing to the older one. The lock covers only the swap; initWithDefaults runs
        // after it, so another thread can fetch the new graph from getDI() before its
        // initialisation ends.
        val component = synchronized(this) { Graph(application).also { mComponent = it } }
        // This first pulsate() call builds Pulsate with its analytics manager, New Relic manager
        // and network monitor, which in turn pulls in the data manager, the request stack, the
        // HTTP client and the database.
        component.pulsate().initWithDefaults()
        return component
    }

    /**
     * Each by lazy property uses Kotlin's default synchronized mode, so it is built once per Graph
     * even when accessors run on several threads, and its dependencies are built first, on that
     * first access.
     */
    private class Graph(private val mApplication: Application) : PulsateDaggerComponent {
        /**
         * Made eagerly with the graph, since Gson, the interceptors, the client and the Retrofit
         * base below all come from it.
         */
        private val mNetworkModule = PulsateBaseNetworkModule()

        private val mGson by lazy { mNetworkModule.provideGson() }
        /**
         * Opened on the first repository or use-case access; fallbackToDestructiveMigration lets
         * Room recreate the tables instead of failing when the schema version changes without a
         * migration, which loses what the SDK had stored.
         */
        private val mDatabase by lazy {
            Room.databaseBuilder(mApplication, PulsateAppDatabase::class.java, PulsateAppDatabase.DATABASE_NAME)
                .fallbackToDestructiveMigration(true)
                .build()
        }

        /**
         * These four repositories are each built once and shared: the user, settings and analytics
         * repos go both to their use cases and to mRoomManager, and mFeedRepo backs both the feed
         * use cases and the inbox repo.
         */
        private val mUserRepo by lazy { PulsateUserRepo(mDatabase.pulsateUserDao()) }
        private val mSettingsRepo by lazy { PulsateSettingsRepo(mDatabase.pulsateSettingsDao()) }
        private val mFeedRepo by lazy { PulsateFeedRepo(mDatabase.pulsateFeedDao()) }
        private val mAnalyticsRepo by lazy { PulsateAnalyticsRepo(mDatabase.pulsateAnalyticsDao()) }

        /**
         * This one instance is passed to the room manager, data manager and the location, inbox,
         * session, user, in-app and FCM managers, so all of them work through the same object.
         */
        private val mUserUseCases by lazy {
            PulsateUserUseCases(
                PulsateGetUserData(mUserRepo),
                PulsateUpdateUserData(mDatabase, mUserRepo),
                PulsateGetUserActions(mUserRepo),
                PulsateInsertUserAction(mDatabase, mUserRepo),
                PulsateDeleteUserActions(mUserRepo),
                PulsateGetUserUpdates(mUserRepo),
                PulsateInsertUserUpdates(mUserRepo),
                PulsateDeleteUserUpdates(mUserRepo),
                PulsateGetActiveUserAlias(mUserRepo),
                PulsateSetActiveUserAlias(mUserRepo)
            )
        }
        private val mSettingsUseCases by lazy {
            PulsateSettingsUseCases(PulsateGetSettings(mSettingsRepo), PulsateUpdateSettings(mDatabase, mSettingsRepo))
        }
        private val mFeedUseCases by lazy { PulsateFeedUseCases(mFeedRepo) }
        private val mAnalyticsUseCases by lazy {
            PulsateAnalyticsUseCases(
                PulsateInsertAnalytics(mAnalyticsRepo),
                PulsateGetAllAnalytics(mAnalyticsRepo),
                PulsateDeleteAllAnalytics(mAnalyticsRepo)
            )
        }

        /**
         * The beacon, geofence, location and logs repos are made only here, so within this graph
         * the room manager holds their only instances.
         */
        private val mRoomManager by lazy {
            PulsateRoomManager(
                mDatabase,
                PulsateBeaconRepo(mDatabase.pulsateBeaconDao()),
                PulsateGeofenceRepo(mDatabase.pulsateGeofenceDao()),
                PulsateLocationRepo(mDatabase.pulsateLocationDao()),
                PulsateInboxRepo(mFeedRepo),
                mSettingsRepo,
                mUserRepo,
                mUserUseCases,
                mAnalyticsRepo,
                PulsateLogsRepo(mDatabase.pulsateLogsDao())
            )
        }
        private val mUtils by lazy { PulsateUtils(mApplication, mRoomManager) }

        /**
         * One interceptor object serves twice: it is wrapped into the client's interceptor chain
         * and also handed to the request manager.
         */
        private val mRequestInterceptor by lazy { mNetworkModule.providePulsateRequestInterceptor(mRoomManager, mUtils) }
        /**
         * mClient is shared by the request manager and the New Relic Retrofit below, so both send
         * through one OkHttp client and its interceptors.
         */
        private val mClient by lazy {
            mNetworkModule.provideBaseClient(mNetworkModule.providePulsateBaseInterceptors(mApplication, mRequestInterceptor))
        }
        private val mRequestManager by lazy { PulsateRequestManager(mApplication, mClient, mRequestInterceptor) }
        private val mDataManager by lazy { PulsateDataManager(mApplication, mRoomManager, mRequestManager, mUserUseCases) }

        /**
         * The repo is made inside this lazy block, so the manager's five use cases share that
         * single repo; mDatabase, mClient and mDataManager are built here if nothing has touched
         * them yet.
         */
        private val mNewRelicManager by lazy {
            val repo = PulsateNewRelicRepo(
                // The log upload goes through the SDK's client too: its token, and the server URL setting.
                PulsateNewRelicAPI(mNetworkModule.provideBaseRetrofit().newBuilder().client(mClient).build()),
                mDatabase.pulsateNewRelicDao()
            )
            PulsateNewRelicManager(
                mDataManager,
                PulsateNewRelicUseCases(
                    PulsateInsertNewRelic(repo),
                    PulsateGetAllNewRelic(repo),
                    PulsateDeleteNewRelicWithUid(repo),
                    PulsateDeleteNewRelicWithType(repo),
                    PulsateUploadAndDeleteNewRelic(repo)
                )
            )
        }

        private val mLifecycleManager by lazy { PulsateLifecycleManager() }
        private val mNetworkConnectionMonitor by lazy { PulsateNetworkConnectionMonitor(mApplication) }

        /**
         * The beacon and geofence managers exist only inside this object; PulsateManager and the
         * debug data manager both receive this same location manager.
         */
        private val mLocationManager by lazy {
            PulsateLocationManagerPrivate(
                PulsateBeaconManager(mApplication, mDataManager, mUserUseCases),
                PulsateGeofenceManager(mApplication, mDataManager),
                mDataManager,
                mUserUseCases
            )
        }
        private val mInboxManager by lazy { PulsateInboxManager(mApplication, mDataManager, mNewRelicManager, mUserUseCases) }

        /**
         * inAppManager is built once here and given both to PulsateUserManager and to
         * PulsateManager, so the two act on one in-app manager; likewise sessionManagerPrivate is
         * shared by the session manager and its coroutine helper.
         */
        private val mPulsateManager by lazy {
            val inAppManager = PulsateInAppManager(
                PulsateInAppManagerPrivate(mApplication, mDataManager, mUserUseCases),
                mUserUseCases,
                mSettingsUseCases,
                mDataManager
            )
            val sessionManagerPrivate = PulsateSessionManagerPrivate(mApplication, mDataManager)
            PulsateManager(
                mApplication,
                PulsateSessionManager(
                    sessionManagerPrivate,
                    PulsateManagerCoroutineHelper(mDataManager, sessionManagerPrivate),
                    mLifecycleManager,
                    mUtils,
                    mUserUseCases,
                    mSettingsUseCases
                ),
                PulsateUserManager(mApplication, inAppManager, mDataManager, mUserUseCases),
                inAppManager,
                PulsateFcmManager(mDataManager, mUserUseCases),
                mLocationManager,
                mInboxManager,
                mLifecycleManager,
                mDataManager,
                mUserUseCases
            )
        }
        /**
         * The debug manager reuses the graph's location and request managers rather than building
         * its own.
         */
        private val mDebugManager by lazy {
            PulsateDebugManager(mApplication, PulsateDebugDataManager(mLocationManager), mRequestManager, mDataManager, mSettingsUseCases)
        }
        private val mPulsate by lazy {
            Pulsate(mApplication, PulsateAnalyticsManager(mAnalyticsUseCases), mNewRelicManager, mNetworkConnectionMonitor)
        }

        /**
         * Each accessor returns its lazy property, building it on the first call and returning the
         * same instance afterwards.
         */
        override fun pulsate(): Pulsate = mPulsate
        override fun application(): Application = mApplication
        override fun pulsateManager(): PulsateManager = mPulsateManager
        override fun dataManager(): PulsateDataManager = mDataManager
        override fun pulsateDebugManager(): PulsateDebugManager = mDebugManager
        override fun inboxManager(): PulsateInboxManager = mInboxManager
        override fun locationManager(): PulsateLocationManagerPrivate = mLocationManager
        override fun networkConnectionMonitor(): PulsateNetworkConnectionMonitor = mNetworkConnectionMonitor
        override fun pulsateLifecycleManager(): PulsateLifecycleManager = mLifecycleManager
        override fun pulsateNewRelicManager(): PulsateNewRelicManager = mNewRelicManager
        override fun userUseCases(): PulsateUserUseCases = mUserUseCases
        override fun feedUseCases(): PulsateFeedUseCases = mFeedUseCases
        override fun settingsUseCases(): PulsateSettingsUseCases = mSettingsUseCases
        override fun gson(): Gson = mGson
        override fun utils(): PulsateUtils = mUtils
    }
}
