package com.lannono.sdk.internal

/**
 * Where [DataCollectionController] reports its collection requirement's end: a result, or the
 * failure that stops the flow. (The first commit names it `ProviderStateCoordinator`, the name the
 * build's call-status loader has.)
 */
interface CollectionResultListener {
    fun complete(result: RequirementResult)

    fun fail(error: Throwable)
}
