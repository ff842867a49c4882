package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable
import com.lannono.sdk.authentication.ui.common.presentation.HideButton

/**
 * What the PIN pad screen shows: which buffer takes the digits ([customPinPad]: the native
 * library's PIN buffer), their count, whether they are shown, the hidden buttons, the reject
 * button's text ([keypadStyle]), what delete does, the texts, and the step of a PIN's creation.
 * As the pad's [AttemptState]: the confirmation step goes with the PIN to the authenticator, and a
 * confirmation or a data-collecting screen records the PIN's behaviour before submitting it.
 */
class PinPadConfiguration(
    @JvmField val customPinPad: Boolean,
    @JvmField val pinLength: Int,
    @JvmField val keypadEnabled: Boolean,
    @JvmField val hiddenButtons: List<HideButton>?,
    @JvmField val keypadStyle: Int,
    @JvmField val deleteClearsAll: Boolean,
    @JvmField val titleRes: Int,
    @JvmField val subtitleRes: Int,
    @JvmField val isPinCreation: Boolean,
    @JvmField val isConfirmation: Boolean,
    @JvmField val dataCollectionEnabled: Boolean
) : Parcelable, AttemptState {

    override val consecutive get() = isConfirmation
    override val identical get() = dataCollectionEnabled
    override val pending get() = deleteClearsAll

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeBooleanArray(booleanArrayOf(customPinPad, keypadEnabled, deleteClearsAll, isPinCreation, isConfirmation, dataCollectionEnabled))
        parcel.writeIntArray(intArrayOf(pinLength, keypadStyle, titleRes, subtitleRes))
        parcel.writeStringList(hiddenButtons?.map { it.name })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PinPadConfiguration> {
            override fun createFromParcel(parcel: Parcel): PinPadConfiguration {
                val flags = parcel.createBooleanArray()!!
                val values = parcel.createIntArray()!!
                val hidden = parcel.createStringArrayList()?.map { HideButton.valueOf(it) }
                return PinPadConfiguration(flags[0], values[0], flags[1], hidden, values[1], flags[2],
                    values[2], values[3], flags[3], flags[4], flags[5])
            }

            override fun newArray(size: Int): Array<PinPadConfiguration?> = arrayOfNulls(size)
        }
    }
}
