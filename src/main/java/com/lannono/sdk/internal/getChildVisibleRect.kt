package com.lannono.sdk.internal

import io.reactivex.Completable

/** An operation keyed by a string that completes or fails. */
internal interface getChildVisibleRect {
    fun dispatchDisplayHint(value: String): Completable
}
