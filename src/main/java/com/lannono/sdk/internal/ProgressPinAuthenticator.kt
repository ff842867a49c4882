package com.lannono.sdk.internal

/** A PIN authenticator whose screen shows progress: the PIN pad keeps its entry while the app is paused. */
interface ProgressPinAuthenticator
