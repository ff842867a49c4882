/*
 * Parcels a tree of challenge entries: the three strings first, then the child list, read back in
 * the same order. Children are written with writeTypedList and rebuilt with this same creator, so
 * nesting of any depth round-trips.
 */
package com.lannono.arocontroller.authentication.model

import android.os.Parcel
import android.os.Parcelable
import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * One entry of the challenge data the policy engine sends with an authenticator requirement;
 * entries nest through authenticatorChallengeData.
 */
data class AuthenticatorChallengeData(
    val id: String?,
    val displayName: String?,
    val displayValue: String?,
    val authenticatorChallengeData: List<AuthenticatorChallengeData>?
) : Parcelable, JsonModel {

    override fun describeContents(): Int = 0

    /**
     * The field order here must match createFromParcel exactly; a new field has to go at the same
     * position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayName)
        dest.writeString(displayValue)
        // A null child list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(authenticatorChallengeData)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthenticatorChallengeData> =
            object : Parcelable.Creator<AuthenticatorChallengeData> {
                // Passing this creator makes the child entries decode the same way as their
                // parent.
                override fun createFromParcel(source: Parcel) = AuthenticatorChallengeData(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.createTypedArrayList(this)
                )

                override fun newArray(size: Int): Array<AuthenticatorChallengeData?> = arrayOfNulls(size)
            }
    }
}
