package requests

import io.reactivex.Completable

/** Runs a request the gateway holds for this device, by its id. */
interface RequestProcessor {
    fun processRequest(requestId: String): Completable
}
