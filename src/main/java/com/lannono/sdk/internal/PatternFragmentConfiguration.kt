/*
 * Parcelable settings for a pattern screen. It maps its own fields onto PatternConfiguration:
 * description becomes the subtitle format, numberOfDots its argument, and isAuthentication the
 * collectsData flag. writeToParcel and ConfigCreator agree on six ints in a fixed order, with
 * booleans stored as 1 or 0.
 */
package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable

data class PatternFragmentConfiguration(
    override val title: Int,
    val description: Int,
    val rejectButtonLabel: Int,
    val numberOfDots: Int,
    override val isConfirmation: Boolean,
    val isAuthentication: Boolean
) : PatternConfiguration {
    override val subtitleFormat: Int get() = description
    override val subtitleArgument: Any? get() = numberOfDots
    override val rejectButtonText: Int get() = rejectButtonLabel
    override val collectsData: Boolean get() = isAuthentication

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(title)
        parcel.writeInt(description)
        parcel.writeInt(rejectButtonLabel)
        parcel.writeInt(numberOfDots)
        // Booleans are written as ints; createFromParcel treats any non-zero value as true.
        parcel.writeInt(if (isConfirmation) 1 else 0)
        parcel.writeInt(if (isAuthentication) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class ConfigCreator : Parcelable.Creator<PatternFragmentConfiguration> {
        override fun createFromParcel(parcel: Parcel): PatternFragmentConfiguration {
            // The reads must follow writeToParcel's order, because swapping two reads would
            // silently exchange resource ids.
            return PatternFragmentConfiguration(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PatternFragmentConfiguration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PatternFragmentConfiguration> = ConfigCreator()
    }
}
