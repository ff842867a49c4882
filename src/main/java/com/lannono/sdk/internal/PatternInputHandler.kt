package com.lannono.sdk.internal

import io.reactivex.Single

/**
 * The pattern as the native library holds it while it is drawn on the 3x3 grid: the first pattern
 * of an enrolment is kept to confirm the second against, and binds the pattern authenticator; the
 * kept pattern answers an authentication.
 */
class PatternInputHandler(private val crypto: NativeCryptoBridge) {
    private val cells = ArrayList<Pair<Int, Int>>()

    fun startCapture() {
        cells.clear()
        crypto.patternDefineGrid(3, 3)
    }

    fun select(row: Int, column: Int) {
        if (crypto.patternMoveTo(row, column)) cells += row to column
    }

    /** Takes the cell off the path: the library's path is drawn again without it. */
    fun deselect(row: Int, column: Int) {
        cells.remove(row to column)
        crypto.patternReset()
        cells.forEach { crypto.patternMoveTo(it.first, it.second) }
    }

    fun clear() {
        cells.clear()
        crypto.patternReset()
    }

    /** Starts the enrolment again: the pattern kept for the confirmation is dropped. */
    fun reset() {
        clear()
        crypto.patternClearSavedPattern()
    }

    /** No kept pattern matches the one drawn: it is kept for the confirmation. */
    fun onMismatch() {
        crypto.patternSaveForLocalVerification()
    }

    fun isConfirmed(): Boolean = crypto.patternIsSameAsSavedPattern()

    /** The number of cells a pattern must stay below. */
    fun length(): Int = crypto.patternMaxPathLength()

    /** Binds the pattern authenticator of login type [status] for the request: the library's bind request. */
    fun enrol(status: Int, requestId: String): Single<String> =
        Single.fromCallable { crypto.authBindRequestCreate(status, requestId, false) }

    /** Answers the request with the authenticator's key, once the drawn pattern is the kept one. */
    fun authenticate(status: Int, authenticatorId: String?, credentialId: String?, requestId: String): Single<String> =
        Single.fromCallable {
            check(crypto.patternIsSameAsSavedPattern()) { "The pattern is not the enrolled one" }
            crypto.authChallengeRespond(status, authenticatorId!!, credentialId!!, requestId)
        }

    /** Whether the authenticator's key is bound here and answers the request. */
    fun verify(status: Int, authenticatorId: String, requestId: String): Single<Boolean> =
        Single.fromCallable { crypto.authChallengeRespond(status, authenticatorId, "", requestId) != null }
}
