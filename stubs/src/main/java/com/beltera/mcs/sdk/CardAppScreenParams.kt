// Stands in for the card-controls vendor SDK (com.beltera.mcs), which no registry serves: which SDK screen
// the host is asked to show, passed in a Bundle.
package com.beltera.mcs.sdk

import android.os.Parcel
import android.os.Parcelable

class CardAppScreenParams(val screenId: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(screenId)
    }

    companion object CREATOR : Parcelable.Creator<CardAppScreenParams> {
        override fun createFromParcel(source: Parcel) = CardAppScreenParams(source.readString())
        override fun newArray(size: Int) = arrayOfNulls<CardAppScreenParams>(size)
    }
}
