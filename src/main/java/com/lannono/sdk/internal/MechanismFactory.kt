package com.lannono.sdk.internal

import io.reactivex.Single

/** Makes the payload a collection requirement's collectors fill, stamped with the time it starts. */
class MechanismFactory {
    fun createMechanism(request: RequirementData): Single<CollectionPayload> = Single.fromCallable {
        CollectionPayload().apply { setTimestamp(System.currentTimeMillis()) }
    }
}
