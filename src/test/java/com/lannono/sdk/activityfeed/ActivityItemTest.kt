/*
 * Writes an ActivityItem into a Parcel and reads it back through CREATOR, checking that result,
 * timestamp, type and detail map come through unchanged.
 */
package com.lannono.sdk.activityfeed

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityItemTest {
    @Test
    fun anItemSurvivesTheParcelTrip() {
        val item = ActivityItem("t1", ResultType.DENIED, 42L, "org", "Org", "PAYMENT", "svc", null, hashMapOf("k" to "v"))
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it must be rewound before CREATOR reads from
        // the start.
        parcel.setDataPosition(0)
        val back = ActivityItem.CREATOR.createFromParcel(parcel)
        assertEquals(ResultType.DENIED, back.result)
        assertEquals(42L, back.completedTimestamp)
        assertEquals("PAYMENT", back.activityType)
        assertEquals(mapOf("k" to "v"), back.activityDetails)
    }
}
