package com.lannono.sdk.internal

/** Names the rejected biometric attempts of a prompt in the SDK's log; only its name is read. */
internal class BiometricAttemptLogger
