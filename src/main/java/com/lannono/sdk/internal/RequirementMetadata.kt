/*
 * A Parcelable holder of one optional transaction id: writeToParcel writes it and CREATOR reads it
 * back, so any new field must be written and read in the same order.
 */
package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * What a requirement carries about the transaction it belongs to.
 */
class RequirementMetadata(val transactionId: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id is written as null and read back as null.
        dest.writeString(transactionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequirementMetadata> {
            override fun createFromParcel(source: Parcel) = RequirementMetadata(source.readString())

            override fun newArray(size: Int) = arrayOfNulls<RequirementMetadata>(size)
        }
    }
}
