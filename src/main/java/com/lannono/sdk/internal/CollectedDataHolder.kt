package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/** The current collection's data, and the builder of the results the collection answers with. */
class CollectedDataHolder<T> {
    @Volatile
    var state: CollectionSnapshot<T>? = null

    fun resultBuilder(type: RequirementResultType) = ExternalAuthenticator.Builder(type)
}
