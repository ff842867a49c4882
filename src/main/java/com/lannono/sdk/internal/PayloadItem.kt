package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

/** One entry of a [SelectionPayload]'s list: its id and the text shown for it. */
class PayloadItem(val id: String?, val displayName: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayloadItem> {
            override fun createFromParcel(source: Parcel) = PayloadItem(source.readString(), source.readString())

            override fun newArray(size: Int): Array<PayloadItem?> = arrayOfNulls(size)
        }
    }
}
