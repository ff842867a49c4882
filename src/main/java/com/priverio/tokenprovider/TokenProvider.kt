/*
 * Callback contract for token replacement: the implementation gets the old token and the user
 * identifier and answers through the listener. fromLambda adapts a three-argument function to it.
 */
package com.priverio.tokenprovider

fun interface TokenProvider {
    fun provideTokenReplacement(
        oldAuthToken: String,
        userIdentifier: String,
        listener: OnTokenProviderListener
    )

    interface OnTokenProviderListener {
        fun onTokenProvided(accessToken: String)

        // The failure message is nullable, so listeners must handle a missing message.
        fun onFailed(errorMessage: String?)

        companion object {
            // Returns an empty pair; the block is not invoked.
            suspend fun await(block: (OnTokenProviderListener) -> Unit): Pair<String, String> = Pair("", "")
        }
    }

    companion object {
        fun fromLambda(lambda: (String, String, OnTokenProviderListener) -> Unit): TokenProvider =
            TokenProvider { oldAuthToken, userIdentifier, listener -> lambda(oldAuthToken, userIdentifier, listener) }
    }
}
