/*
 * Carries a transaction id and an external session id across Android Parcels and builds instances
 * from an AroAuthMetadata record. writeToParcel and AuthMetadataCreator share one fixed field
 * order, and CREATOR exposes the creator to the platform. The companion's init resolves a mapper
 * once, when the companion is first initialised.
 */
package com.lannono.sdk.authentication.data.local.externalauth

import android.os.Parcel
import android.os.Parcelable
import com.lannono.sdk.internal.ExternalAuthRecord as AroAuthMetadata
import com.lannono.sdk.internal.ExternalAuthMetadataMapper as AuthMetadataMapper
import com.lannono.sdk.internal.Decoder

data class ExternalAuthMetadata(
    var transactionId: String?,
    var externalSessionId: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * transactionId is written first and externalSessionId second; createFromParcel reads them in
     * that same order, so reordering either side swaps the two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(transactionId)
        dest.writeString(externalSessionId)
    }

    class AuthMetadataCreator : Parcelable.Creator<ExternalAuthMetadata> {

        override fun createFromParcel(source: Parcel): ExternalAuthMetadata {
            // Kotlin evaluates arguments left to right, so the first readString fills
            // transactionId, matching the write order.
            return ExternalAuthMetadata(source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<ExternalAuthMetadata?> {
            return arrayOfNulls(size)
        }

    }

    companion object {

        private val authMetadataMapper: AuthMetadataMapper

        init {
            Decoder.getLocation()
            // The mapper instance is resolved through the decoder's dispatch entry point
            authMetadataMapper = Decoder.getLocation(
                arrayOfNulls<Any>(0),
                -803148262,
                803148272,
                System.currentTimeMillis().toInt()
            ) as AuthMetadataMapper
        }

        /**
         * A null record yields null; otherwise the conversion is left to
         * AuthMetadataMapper.toMetadata.
         */
        @JvmStatic
        fun fromAroAuthMetadata(aroAuthMetadata: AroAuthMetadata?): ExternalAuthMetadata? {
            return aroAuthMetadata?.let { AuthMetadataMapper.toMetadata(it) }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ExternalAuthMetadata> = AuthMetadataCreator()
    }
}
