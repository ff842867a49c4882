/*
 * Wraps one possibly null user entry from business payment approvals as an approval list row and
 * keeps six per-row UI flags beside it: dialog, buttons, approval, decline, viponly and processed.
 * The row can be passed in a Parcel. writeToParcel writes the user and then the flags in a fixed
 * order, and the Parcel constructor reads them back in that same order. isSameItem matches rows by
 * approvalItemId, but hashCode uses the whole user object.
 */
package com.banking.bankinglibrary.adapters.approval

import android.os.Parcel
import android.os.Parcelable
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import v5.ApprovalRow

class ApprovalRowUser(var user: BusinessPaymentApprovalsDataContainer.User?) :
    ApprovalRow, Parcelable {
    private var showDialog = false
    private var showButtons = false
    private var approval = false
    private var decline = false
    private var viponly = false

    private var processed = false

    /**
     * The user is read first, inside the delegated primary constructor call, and the flags are
     * read after it. The read order must stay exactly the same as the write order in
     * writeToParcel, or the restored flags will land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(
            ApprovalRowUser::class.java.classLoader
        )
    ) {
        // Any nonzero byte reads as true. writeToParcel only writes 1 for true and 0 for false.
        showDialog = parcel.readByte() != 0.toByte()
        showButtons = parcel.readByte() != 0.toByte()
        approval = parcel.readByte() != 0.toByte()
        decline = parcel.readByte() != 0.toByte()
        viponly = parcel.readByte() != 0.toByte()
        processed = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The user must be written before the flag bytes, because the Parcel constructor reads it
        // first.
        parcel.writeParcelable(user, flags)
        parcel.writeByte(if (showDialog) 1.toByte() else 0)
        parcel.writeByte(if (showButtons) 1.toByte() else 0)
        parcel.writeByte(if (approval) 1.toByte() else 0)
        parcel.writeByte(if (decline) 1.toByte() else 0)
        parcel.writeByte(if (viponly) 1.toByte() else 0)
        parcel.writeByte(if (processed) 1.toByte() else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun rowTypeName(): String {
        return "USER"
    }

    override fun getType(): Int {
        return 2
    }

    /**
     * Every ApprovalRowUser returns 2L, so rowId is the same for every user row.
     */
    override fun rowId(): Long {
        return 2L
    }

    override fun item(): Any? {
        return user
    }

    override fun hashCode(): Int {
        // A null user gives a hash of 0.
        return user?.hashCode() ?: 0
    }

    override fun isShowDialog(): Boolean {
        return showDialog
    }

    override fun isProcessed(): Boolean {
        return processed
    }

    override fun setShowDialog(showDialog: Boolean) {
        this.showDialog = showDialog
    }

    override fun setProcessed(processed: Boolean) {
        this.processed = processed
    }

    override fun isSameItem(o: Any?): Boolean {
        if (this === o) return true
        // The class must match exactly, so subclasses never count as the same item.
        if (o == null || o.javaClass != ApprovalRowUser::class.java) return false
        val approvalRow = o as ApprovalRowUser
        // This uses Kotlin's null-safe String?.equals, so two rows whose users or ids are both
        // null count as the same item.
        return user?.approvalItemId.equals(
            approvalRow.user?.approvalItemId
        )
    }

    override fun isShowButtons(): Boolean {
        return showButtons
    }

    override fun setShowButtons(showButtons: Boolean) {
        this.showButtons = showButtons
    }

    override fun isApproval(): Boolean {
        return approval
    }

    override fun isDecline(): Boolean {
        return decline
    }

    override fun isViponly(): Boolean {
        return viponly
    }

    override fun setApproval(approval: Boolean) {
        this.approval = approval
    }

    override fun setDecline(decline: Boolean) {
        this.decline = decline
    }

    override fun setViponly(viponly: Boolean) {
        this.viponly = viponly
    }

    override fun approvalType(): String {
        // Returns an empty string when the user or its approvalType is null.
        return user?.approvalType ?: ""
    }

    override fun approvalItemId(): String {
        // Returns an empty string when the user or its approvalItemId is null.
        return user?.approvalItemId ?: ""
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ApprovalRowUser> =
            object : Parcelable.Creator<ApprovalRowUser> {
                override fun createFromParcel(parcel: Parcel): ApprovalRowUser {
                    return ApprovalRowUser(parcel)
                }

                override fun newArray(size: Int): Array<ApprovalRowUser?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
