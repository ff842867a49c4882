package com.lannono.sdk.internal

import android.content.Context
import android.os.SystemClock
import com.google.gson.Gson
import com.lannono.sdk.initialization.Configuration
import com.lannono.util.HexConverter
import io.reactivex.Single

// The parts of a session that SessionComponent configures (its dependencies and what it makes of them). Nothing in
// the first commit creates the dependencies; those whose members it calls have them, the others hold what they
// are made with.

internal class SessionDependencies(
    val apiClients: DeliveryMode,
    val sessionParameters: SessionParameters,
    val serviceModule: ServiceModule,
    val configurationStore: ConfigurationStore,
    val requestContext: RequestContext
)

class SessionParameters

/** The state the gateway repositories share, and the token provider of those built on BaseRemoteRepository. */
class RequestContext : AppStateStore(), AuthenticationTokenProvider

/** Where the session's configuration is kept: in [storage], under [storageKey]. */
internal class ConfigurationStore(val storage: Storage, val storageKey: String) {
    /** A key-value store that holds the configuration as JSON. */
    class Storage(private val values: KeyValueStore) {
        fun read(key: String): Configuration = Gson().fromJson(values.getValue(key), Configuration::class.java)
    }
}

/** The session's token: the subscriber id the native library keeps, which the gateway's calls name. */
internal class TokenDataSource(
    private val store: ConfigurationStore,
    private val presenter: AuthUiPresenter,
    private val device: DeviceInfo,
    private val authenticators: AuthenticatorProvider,
    private val service: TokenService,
    private val context: RequestContext,
    private val parameters: SessionParameters?
) : TokenProvider {
    override fun getToken(): Single<String> = Single.fromCallable { ServiceLocator.createCryptoEngine().getSubscriberId(0) ?: "" }
}

/** The gateway's token calls (the first commit names none). */
interface TokenService

/** ComponentFactory's product 14: a data collector whose value is the session's token. */
internal class SessionTokenCollector(private val tokens: TokenProvider) : DataCollector() {
    override fun getName() = "sessionToken"

    override fun call(): Any = tokens.getToken().blockingGet()

    override fun collect(callback: CollectorCallback) {
        val start = SystemClock.elapsedRealtime()
        callback.onResult(call())
        callback.onTiming(name, SystemClock.elapsedRealtime() - start)
    }
}

internal class CollectionRepository(private val service: CollectionDetailsUserInfo, context: RequestContext) :
    OutcomeStoringRepository(context)

class SecureStateHolder

internal class IdentifierHasher(private val state: SecureStateHolder, private val converter: HexConverter)

internal class IdentifierProvider(private val store: ConfigurationStore?, private val hasher: IdentifierHasher)

internal class DeviceCallbacks(private val device: DeviceInfo, private val authenticators: AuthenticatorRegistry)

internal class DeviceManager(
    private val context: Context?,
    private val configuration: Configuration,
    private val callbacks: DeviceCallbacks,
    private val identifiers: IdentifierProvider
)

internal class SubmissionTracker(private val controller: AuthFlowController?, private val presenter: AuthUiPresenter)

class UiLifecycle

class SessionGuard

class LifecycleTracker
