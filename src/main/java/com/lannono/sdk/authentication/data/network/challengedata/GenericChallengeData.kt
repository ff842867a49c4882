/*
 * Holds one challenge entry (id, display name and display value) plus an optional list of nested
 * entries of the same type. It moves these entries across Android Parcels and builds them from a
 * list of AuthenticatorChallengeData. writeToParcel and GenericChallengeDataCreator share one
 * field order, with a 0/1 marker before the nested list, so the two must change together.
 * fromChallengeData turns the first list element into the top entry and the remaining elements
 * into its children. It maps them with the mapper set up once in the companion's init.
 */
package com.lannono.sdk.authentication.data.network.challengedata

import android.os.Parcel
import android.os.Parcelable
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.sdk.common.data.network.model.JsonModel
import com.lannono.sdk.internal.ChallengeDataMapper
import com.lannono.sdk.internal.Decoder

data class GenericChallengeData(
    val id: String?,
    val displayName: String?,
    val displayValue: String?,
    var genericChallengeData: List<GenericChallengeData>?
) : Parcelable, JsonModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayName)
        dest.writeString(displayValue)
        // A marker of 0 means a null list. A marker of 1 means a count follows, then that many
        // entries. An empty list writes 1 then 0, so it reads back as an empty list rather than
        // null.
        if (genericChallengeData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(genericChallengeData!!.size)
            for (genericData in genericChallengeData!!) {
                // Children are written recursively with the same layout, so nesting at any depth
                // survives the round trip.
                genericData.writeToParcel(dest, flags)
            }
        }
    }

    class GenericChallengeDataCreator : Parcelable.Creator<GenericChallengeData> {
        override fun createFromParcel(source: Parcel): GenericChallengeData {
            val id = source.readString()
            val displayName = source.readString()
            val displayValue = source.readString()
            var genericChallengeData: MutableList<GenericChallengeData>? = null
            // Reads must follow writeToParcel's order exactly: three strings, the marker, the
            // size, then each child.
            if (source.readInt() != 0) {
                val size = source.readInt()
                genericChallengeData = ArrayList(size)
                for (i in 0 until size) {
                    // Each child is read through CREATOR, mirroring the recursive write.
                    genericChallengeData.add(CREATOR.createFromParcel(source))
                }
            }
            return GenericChallengeData(id, displayName, displayValue, genericChallengeData)
        }

        override fun newArray(size: Int): Array<GenericChallengeData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericChallengeData> = GenericChallengeDataCreator()

        private val challengeDataMapper: ChallengeDataMapper

        /**
         * Runs once, on first use of the companion, before fromChallengeData can run.
         * Decoder.getLocation is called before Decoder.printStackTrace supplies the mapper.
         */
        init {
            Decoder.getLocation()
            challengeDataMapper = Decoder.printStackTrace()
        }

        @JvmStatic
        fun fromChallengeData(challengeDataList: List<AuthenticatorChallengeData>): GenericChallengeData? {
            // Empty input gives null. For elements A, B and C, the result is A's mapping with
            // children [B, C]. A single element yields an empty child list, not null.
            return if (challengeDataList.isNotEmpty()) {
                val genericChallenge =
                    ChallengeDataMapper.map(challengeDataList[0], challengeDataMapper.converter)
                val genericChallengeDataList: MutableList<GenericChallengeData> = ArrayList()
                for (i in 1 until challengeDataList.size) {
                    val challenge = challengeDataList[i]
                    val genericData = ChallengeDataMapper.map(challenge, challengeDataMapper.converter)
                    genericChallengeDataList.add(genericData)
                }
                // Replaces whatever child list the mapping produced for the first element.
                genericChallenge.genericChallengeData = genericChallengeDataList
                genericChallenge
            } else {
                null
            }
        }
    }
}
