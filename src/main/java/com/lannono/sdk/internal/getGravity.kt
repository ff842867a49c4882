package com.lannono.sdk.internal

import io.reactivex.Single

/** A yes/no device check over the integrity source; what it checks is not known, so it answers with an error. */
class getGravity(private val source: ValueTransformer) : setTitle {
    override fun getAuthenticatorId(): Single<Boolean> =
        Single.error(UnsupportedOperationException("getGravity: what it checks is not known"))
}
