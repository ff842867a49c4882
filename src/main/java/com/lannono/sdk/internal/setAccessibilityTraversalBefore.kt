package com.lannono.sdk.internal

import io.reactivex.Single

/** A yes/no device check over the integrity source; what it checks is not known, so it answers with an error. */
class setAccessibilityTraversalBefore(private val source: ValueTransformer) : getMeasureAllChildren {
    override fun dispatchDisplayHint(): Single<Boolean> =
        Single.error(UnsupportedOperationException("setAccessibilityTraversalBefore: what it checks is not known"))
}
