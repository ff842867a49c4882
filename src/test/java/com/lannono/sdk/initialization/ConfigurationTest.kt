/*
 * Tests Configuration.Builder. A valid build trims the gateway URL and adds a trailing slash, and
 * it keeps the pinning hash list and the PIN length. Each kind of bad input throws
 * IllegalArgumentException.
 */
package com.lannono.sdk.initialization

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConfigurationTest {
    /**
     * Sixty-four hex characters, a shape the builder accepts; the value xyz below is refused.
     */
    private val hash = "ab".repeat(32)

    @Test
    fun builderMakesAConfigurationWithANormalisedGateway() {
        val config = Configuration.Builder("org", "key")
            .gatewayUrl(" https://gateway.test/api ")
            .addTlsPinningHash(hash)
            .pinLength(6)
            .build()
        // The spaces around the URL are trimmed and a slash is appended.
        assertEquals("https://gateway.test/api/", config.endpoint)
        assertEquals(listOf(hash), config.pinningCertHashes)
        assertEquals(6, config.pinLength)
        assertEquals("org", config.organizationId)
    }

    @Test
    fun builderRejectsBadInput() {
        assertThrows(IllegalArgumentException::class.java) { Configuration.Builder("", "key") }
        val builder = Configuration.Builder("org", "key")
        assertThrows(IllegalArgumentException::class.java) { builder.addTlsPinningHash("xyz") }
        // Four hashes added at once are refused.
        assertThrows(IllegalArgumentException::class.java) { builder.addTlsPinningHashes(List(4) { hash }) }
        // A PIN length of 7 is refused, while 6 is accepted in the test above.
        assertThrows(IllegalArgumentException::class.java) { builder.pinLength(7) }
        builder.addTlsPinningHash(hash)
        // This builder has one valid hash but no gateway URL, and it still fails to build.
        assertThrows(IllegalArgumentException::class.java) { builder.build() }
    }
}
