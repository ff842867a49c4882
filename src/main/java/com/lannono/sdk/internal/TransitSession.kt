package com.lannono.sdk.internal

/**
 * Transit protection of the gateway calls: request bodies are encrypted under the session key the key exchange
 * made, and the answers decrypted with the key of their request.
 */
class TransitSession(private val bridge: NativeCryptoBridge) {
    class Prepared(val requestId: String, val content: String)

    class Processed(val content: String)

    @Volatile
    private var initialized = false

    fun isInitialized(): Boolean = initialized

    fun initialize() {
        initialized = true
    }

    /** The encrypted body and the id of its transit key; null when no session key is there. */
    fun prepareRequest(id: Int, body: String): Prepared? {
        val pair = bridge.transitRequestProtect(id, body) ?: return null
        return Prepared(pair.first!!, pair.second!!)
    }

    fun createRequestId(): String? = bridge.transitProtectRequestId()

    /** The decrypted answer, or null when it was not protected with that request's key. */
    fun processResponse(id: Int, requestId: String, content: String): Processed? {
        val pair = bridge.transitResponseUnprotect(id, requestId, content)
        return if (pair.second == 0 && pair.first != null) Processed(pair.first!!) else null
    }
}
