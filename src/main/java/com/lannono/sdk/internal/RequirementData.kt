/*
 * Carries one requirement (id, optional metadata, optional authenticator and data-collector data,
 * and mode) and moves it through a Parcel by hand. writeToParcel and the creator must agree field
 * for field in this order: id, metadata, a 0/1 presence flag plus body for each optional data
 * block, then the mode's enum name. userInput is not parcelled, so it is null after reading.
 */
package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable
import com.lannono.arocontroller.model.RequirementMode

data class RequirementData(
    val requirementId: String,
    val metadata: RequirementMetadata? = null,
    val authenticatorRequirementData: AuthenticatorRequirementData? = null,
    val dataCollectorRequirementData: DataCollectorRequirementData? = null,
    val requirementMode: RequirementMode = RequirementMode.POLICY_DRIVEN
) : Parcelable {
    /** What the user entered in answer, which a presenter checks before it answers (not parcelled). */
    @JvmField
    var userInput: UserInput? = null

    /** The transaction's metadata as an external authenticator's screen reads it (the requirement has no external session). */
    val authenticatorMetadata: ExternalAuthRecord? get() = metadata?.let { ExternalAuthRecord(it.transactionId, null) }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requirementId)
        parcel.writeParcelable(metadata, flags)
        // A 0 flag means absent, with no body after it. A 1 means the nested object's fields
        // follow inline, and the creator reads them through that type's CREATOR.
        if (authenticatorRequirementData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            authenticatorRequirementData.writeToParcel(parcel, flags)
        }
        if (dataCollectorRequirementData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dataCollectorRequirementData.writeToParcel(parcel, flags)
        }
        // The mode is stored by name, and on reading valueOf throws for any name RequirementMode
        // lacks.
        parcel.writeString(requirementMode.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequirementData> = RequirementDataCreator()
    }

    class RequirementDataCreator : Parcelable.Creator<RequirementData> {
        override fun createFromParcel(parcel: Parcel): RequirementData {
            // Reads must follow the write order exactly. Each `!!` throws if the id or mode string
            // comes back null.
            return RequirementData(
                requirementId = parcel.readString()!!,
                metadata = parcel.readParcelable(RequirementData::class.java.classLoader),
                authenticatorRequirementData = if (parcel.readInt() == 0) null else AuthenticatorRequirementData.CREATOR.createFromParcel(
                    parcel
                ),
                dataCollectorRequirementData = if (parcel.readInt() != 0) DataCollectorRequirementData.CREATOR.createFromParcel(
                    parcel
                ) else null,
                requirementMode = RequirementMode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<RequirementData?> {
            return arrayOfNulls(size)
        }
    }
}
