/*
 * A Parcelable with no state, so it can travel in a Bundle or Intent without carrying any values.
 */
package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * Settings a host-supplied authentication screen is configured with.
 */
class ExternalAuthConfiguration : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes nothing, which matches createFromParcel: that reads nothing back and builds a fresh
     * instance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExternalAuthConfiguration> {
            override fun createFromParcel(source: Parcel) = ExternalAuthConfiguration()

            override fun newArray(size: Int) = arrayOfNulls<ExternalAuthConfiguration>(size)
        }
    }
}
