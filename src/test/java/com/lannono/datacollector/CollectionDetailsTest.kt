/*
 * Checks that CollectionDetails.Builder lists collectors in the order the collect calls were made.
 * It also checks that userId is null even though UserInfo got "u1", and that a whitespace-only
 * user id or an empty second argument makes build throw.
 */
package com.lannono.datacollector

import com.lannono.sdk.authentication.domain.model.transactioncontext.CollectorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class CollectionDetailsTest {
    @Test
    fun builderCollectsTheRequestedTypes() {
        val details = CollectionDetails.Builder(CollectionDetails.UserInfo("u1", ""), "s1", "t1")
            .collectDeviceInfo()
            .collectLocation()
            .build()
        assertEquals(listOf(CollectorType.MOBILE_DEVICE, CollectorType.MOBILE_LOCATION), details.collectors)
        assertNull(details.userId)
    }

    @Test
    fun builderRejectsBlankIds() {
        assertThrows(IllegalArgumentException::class.java) {
            // A whitespace-only id is rejected too, not just an empty one.
            CollectionDetails.Builder(CollectionDetails.UserInfo(" ", null), "s1", "t1").build()
        }
        assertThrows(IllegalArgumentException::class.java) {
            CollectionDetails.Builder(CollectionDetails.UserInfo("u1", null), "", "t1").build()
        }
    }
}
