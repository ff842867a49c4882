package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable
import com.lannono.sdk.authentication.domain.model.transactioncontext.payment.Payment

/**
 * The payment a host-supplied screen shows, carried in the screen's arguments.
 */
class PaymentData(val payment: Payment) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(com.google.gson.Gson().toJson(payment))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentData> {
            override fun createFromParcel(source: Parcel) =
                PaymentData(com.google.gson.Gson().fromJson(source.readString(), Payment::class.java))

            override fun newArray(size: Int) = arrayOfNulls<PaymentData>(size)
        }
    }
}
