package com.lannono.sdk.internal

/** An authenticator that only collects data; while one is active, errors end the UI presenter's flow. */
internal interface CollectionAuthenticator : AuthenticatorHandler
