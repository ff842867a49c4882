package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * The payment an approval screen shows (logo, title, message, the paying account as its
 * description, and one row per payment field), carried in the screen's arguments.
 */
class ApprovalData(
    val title: String?,
    val description: String?,
    val message: String?,
    val logoUrl: String?,
    val items: List<ApprovalAuthenticatorData>?
) : Parcelable {

    class Builder {
        var title: String? = null
        var description: String? = null
        var message: String? = null
        var logoUrl: String? = null
        var items: List<ApprovalAuthenticatorData>? = null

        fun build() = ApprovalData(title, description, message, logoUrl, items)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(title, description, message, logoUrl).forEach(dest::writeString)
        dest.writeInt(items?.size ?: -1)
        items?.forEach { row ->
            listOf(row.title, row.accountNumberKey, row.accountNumberValue, row.sortCodeKey, row.sortCodeValue, row.amount)
                .forEach(dest::writeString)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApprovalData> {
            override fun createFromParcel(source: Parcel): ApprovalData {
                val texts = List(4) { source.readString() }
                val count = source.readInt()
                val items = if (count < 0) null else List(count) {
                    ApprovalAuthenticatorData().apply {
                        title = source.readString()
                        accountNumberKey = source.readString()
                        accountNumberValue = source.readString()
                        sortCodeKey = source.readString()
                        sortCodeValue = source.readString()
                        amount = source.readString()
                    }
                }
                return ApprovalData(texts[0], texts[1], texts[2], texts[3], items)
            }

            override fun newArray(size: Int) = arrayOfNulls<ApprovalData>(size)
        }
    }
}
