package com.lannono.sdk.internal

import io.reactivex.Single

/**
 * Looks up, for a session, the region the SDK's requests go to.
 */
interface LocationApi {
    fun getLocation(sessionId: String): Single<Response>

    interface Response {
        fun getLocation(): String
    }
}
