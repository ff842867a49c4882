package com.lannono.sdk.internal

/** The requirement an [AuthenticatorSlot] holds: its id and its data. */
data class SlotEntry<T>(val requirementId: String?, val value: T?)
