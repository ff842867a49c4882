package com.lannono.sdk.internal

import java.lang.ref.WeakReference

/** A screen of the PIN authenticators' steps. */
interface PinFragment

/** A PIN pad screen: Back reads its configuration and may ask it for the reject options. */
interface PinEntryFragment : PinFragment {
    fun getConfiguration(): PinPadConfiguration

    fun showRejectOptions()
}

/** The PIN screen shown last, which Back acts on. */
object PinFragmentHolder {
    @JvmField
    var dispatchDisplayHint: WeakReference<PinFragment> = WeakReference(null)
}
