package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * Settings a host-supplied authentication screen is configured with, by name.
 */
class ExternalAuthConfiguration(val settings: Map<String, String>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(settings.size)
        settings.forEach { (key, value) -> dest.writeString(key); dest.writeString(value) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExternalAuthConfiguration> {
            override fun createFromParcel(source: Parcel) =
                ExternalAuthConfiguration((0 until source.readInt()).associate { source.readString()!! to source.readString()!! })

            override fun newArray(size: Int) = arrayOfNulls<ExternalAuthConfiguration>(size)
        }
    }
}
