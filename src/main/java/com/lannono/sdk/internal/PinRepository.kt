package com.lannono.sdk.internal

import io.reactivex.Single

/**
 * The user's PIN as the native library keeps it: the PIN held while it is typed is stored as the user's
 * (creation), compared with the kept one, and answers a requirement's challenge.
 */
class PinRepository(private val crypto: NativeCryptoBridge) {

    /** Whether the PIN typed again is the one just stored. */
    fun isPinConfirmed(): Boolean = crypto.pinIsSameAsStoredPin()

    /** Whether the typed PIN is the kept one, for a challenge that needs no screen. */
    fun verifyPin(status: Int, challengeId: String, requirementId: String?): Boolean =
        crypto.passcodeRequiresPin(status) && crypto.pinIsSameAsStoredPin()

    /** Binds the stored PIN to the requirement: the bind request the library makes. */
    fun setY(status: Int, requirementId: String?): Single<String> =
        Single.fromCallable { crypto.authBindRequestCreate(status, requirementId ?: "", false) }

    /** The answer to the requirement's challenge with the kept PIN's key. */
    fun dispatchDisplayHint(status: Int, challengeId: String, key: String, requirementId: String?): Single<String> =
        Single.fromCallable { crypto.authChallengeRespond(status, key, requirementId ?: "", challengeId) }

    /** Whether a PIN is still kept. */
    fun getCounty(): Single<Boolean> = Single.fromCallable { crypto.getUserPinLength() > 0 }
}
