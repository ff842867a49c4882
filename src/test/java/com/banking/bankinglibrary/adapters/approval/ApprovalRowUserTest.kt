/*
 * Writes an ApprovalRowUser to an Android Parcel and reads it back, checking that the copy keeps
 * the user's item id and type along with its approval and processed flags. It also checks that
 * isSameItem matches rows by approval item id, and that a row with no user reports an empty item
 * id.
 */
package com.banking.bankinglibrary.adapters.approval

import android.os.Parcel
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApprovalRowUserTest {
    @Test
    fun aRowKeepsItsUserAndFlagsThroughAParcelAndMatchesByApprovalItem() {
        val row = ApprovalRowUser(User("AP-7", "ACCESS")).apply { setApproval(true); setProcessed(true) }
        val parcel = Parcel.obtain()
        row.writeToParcel(parcel, 0)
        // Rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0)
        val copy = ApprovalRowUser.CREATOR.createFromParcel(parcel)

        assertEquals("AP-7", copy.approvalItemId())
        assertEquals("ACCESS", copy.approvalType())
        assertTrue(copy.isApproval() && copy.isProcessed() && !copy.isDecline())
        assertTrue(row.isSameItem(copy))
        assertFalse(row.isSameItem(ApprovalRowUser(User("AP-8", "ACCESS"))))
        assertEquals("", ApprovalRowUser(null).approvalItemId())
    }
}
