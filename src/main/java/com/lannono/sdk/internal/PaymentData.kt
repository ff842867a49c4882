package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * The payment a host-supplied screen shows, carried in the screen's arguments.
 */
class PaymentData : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentData> {
            override fun createFromParcel(source: Parcel) = PaymentData()

            override fun newArray(size: Int) = arrayOfNulls<PaymentData>(size)
        }
    }
}
