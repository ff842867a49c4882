/*
 * Builds and holds one MobileCashRepository and one SessionRepository, each created on first
 * access. The repository's network service carries a SessionInterceptor bound to that same session
 * repository.
 */
package com.banking.bankinglibrary.business

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.data.MobileCashRepository
import com.banking.bankinglibrary.data.SessionRepository
import com.banking.bankinglibrary.utils.Utils
import mobilecash.MobileCashService
import mobilecashapi.SessionInterceptor
import network.RetrofitCache
import okhttp3.Interceptor

object MobileCashProvider {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still yield a single
     * instance.
     */
    private val repositoryLazy = lazy { createRepository() }
    private val sessionRepoLazy = lazy { createSessionRepository() }

    val repository get() = repositoryLazy.value
    val sessionRepository get() = sessionRepoLazy.value

    private fun createRepository(): MobileCashRepository {
        // Reading sessionRepository here creates the session repository first if needed, so the
        // interceptor and the view model defaults share one instance. The !! throws if the base
        // URL string resource resolves to null.
        val service = RetrofitCache.getService(
            MobileCashService::class.java,
            Utils.getStringResource(R.string.mobile_cash_base_url)!!,
            arrayOf<Interceptor>(SessionInterceptor(sessionRepository))
        ) as MobileCashService
        return MobileCashRepository(service)
    }

    private fun createSessionRepository() = SessionRepository()
}
