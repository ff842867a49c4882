package mobilecashapi

import com.banking.bankinglibrary.data.SessionRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the mobile cash service which institution and user each request is for.
 */
class SessionInterceptor(private val sessionRepository: SessionRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("Institution-Id", sessionRepository.getInstitutionId())
                .header("Institution-User-Id", sessionRepository.getInstitutionUserId())
                .build()
        )
}
