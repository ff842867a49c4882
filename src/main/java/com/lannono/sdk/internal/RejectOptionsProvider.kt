package com.lannono.sdk.internal

/** An authenticator that shows its own reject options in place of its PIN pad screen's. */
interface RejectOptionsProvider {
    fun showRejectOptions()
}
