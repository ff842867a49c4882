package com.lannono.sdk.internal

/** The SDK's initialized state as its views read it. */
class SdkInitializer private constructor() {

    /** The requirement service over the gateway client; null until the SDK has set the client up. */
    val session: TransactionApi?
        get() = SdkComponents.Holder.instance.withTimestamp?.getAuthenticatorId?.serviceFactory?.create(TransactionApi::class.java)

    companion object {
        private val INSTANCE = SdkInitializer()

        @JvmStatic
        fun getInstance(): SdkInitializer = INSTANCE
    }
}
