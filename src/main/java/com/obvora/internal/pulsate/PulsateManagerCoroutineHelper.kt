/*
 * Turns Rx-based session and data calls into suspend functions that report success or failure as a
 * PulsateResource instead of throwing. Each await method logs its entry, subscribes to a stream
 * inside suspendCoroutine, and resumes the caller from the Observer callbacks. A completed stream
 * becomes Success(true) and a stream error becomes Error wrapping the throwable. Session start is
 * the exception: the resource it emits is passed on unchanged. The Disposable from onSubscribe is
 * never stored.
 */
package com.obvora.internal.pulsate

import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.session.PulsateSessionManagerPrivate
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class PulsateManagerCoroutineHelper(
        private val pulsateDataManager: PulsateDataManager,
        private val pulsateSessionManagerPrivate: PulsateSessionManagerPrivate
) {

    /**
     * Each await method calls this before it subscribes, so the entry is logged even when the
     * stream later fails.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_PULSATE_MANAGER,
                PulsateLogTag.PULSATE_MANAGER,
                message)
    }

    /**
     * Suspends until endSessionUpdateData finishes. Emitted items are ignored, so the result is
     * Success(true) on completion or Error on failure. No scheduler is applied here, so the
     * continuation resumes on whatever thread the data manager's stream signals on.
     */
    suspend fun awaitEndSession(): PulsateResource<Boolean> {
        log("PulsateManagerCoroutineHelper - awaitEndSession()")
        return suspendCoroutine { continuation ->
            pulsateDataManager
                    .endSessionUpdateData()
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(t: Any) {}

                        override fun onError(e: Throwable) {
                            continuation.resume(PulsateResource.Error(e))
                        }

                        // Completion alone signals success; the true value carries no data from
                        // the stream.
                        override fun onComplete() {
                            continuation.resume(PulsateResource.Success(true))
                        }
                    })
        }
    }

    /**
     * Starts a session with the given alias flag and 0 as the second argument. The work is
     * subscribed on the io scheduler and observed on the Android main thread, so the coroutine
     * resumes from a main-thread callback.
     */
    suspend fun awaitSessionStart(aliasChanged: Boolean): PulsateResource<PulsateStartAndGetData> {
        log("PulsateManagerCoroutineHelper - awaitSessionStart(aliasChanged == $aliasChanged)")
        return suspendCoroutine { continuation ->
            pulsateSessionManagerPrivate
                    .start(aliasChanged, 0).toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<PulsateResource<PulsateStartAndGetData>> {
                        override fun onSubscribe(d: Disposable) {}

                        // The resource built by the session manager is returned as is, so it may
                        // itself be an Error; only a stream-level failure is wrapped in onError
                        // below.
                        override fun onNext(resource: PulsateResource<PulsateStartAndGetData>) {
                            continuation.resume(resource)
                        }

                        override fun onError(e: Throwable) {
                            continuation.resume(PulsateResource.Error(e))
                        }

                        override fun onComplete() {}
                    })
        }
    }

    /**
     * Logs out the current user and suspends until that completes.
     */
    suspend fun awaitLogoutCurrentUser(): PulsateResource<Boolean> {
        log("PulsateManagerCoroutineHelper - awaitLogoutCurrentUser()")
        return suspendCoroutine { continuation ->
            pulsateDataManager
                .logoutCurrentUser()
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: Any) {}

                    override fun onError(e: Throwable) {
                        continuation.resume(PulsateResource.Error(e))
                    }

                    override fun onComplete() {
                        continuation.resume(PulsateResource.Success(true))
                    }
                })
        }
    }
}
