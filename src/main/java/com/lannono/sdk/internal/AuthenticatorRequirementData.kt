/*
 * Carries the inputs for one authentication requirement and moves them across Android Parcels. The
 * inputs are a mechanism mode, challenge items, an optional class name and mechanism type, a
 * request challenge, a last bound value and two string maps. writeToParcel and the CREATOR's
 * createFromParcel must stay in step: fields are written and read back in the same fixed order. An
 * int flag comes before each nullable value that the Parcel format cannot carry as null by itself.
 * equals and hashCode both cover all eight properties, so two instances with the same contents
 * compare equal and hash alike.
 */
package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.authentication.model.MechanismType
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Represents authentication requirement data
 * @property className class name handed to the external authenticator factory together with the mechanism type and mode
 * @property mechanismMode mechanism mode that will be used for external authentication sessions.
 */
class AuthenticatorRequirementData(
    @JvmField val mechanismMode: MechanismMode,
    @JvmField val challengeData: List<AuthenticatorChallengeData>,
    @JvmField val className: String? = null,
    @JvmField val mechanismType: MechanismType? = null,
    @JvmField val requestChallenge: String? = null,
    @JvmField val lastBound: Long? = null,
    @JvmField var additionalContext: Map<String, String>? = null,
    @JvmField val additionalAttributes: Map<String, String>? = null
) : Parcelable {

    /**
     * Returns 0, so no special contents such as file descriptors are declared; the flags value in
     * writeToParcel is only passed on to each challenge item.
     */
    override fun describeContents(): Int = 0

    /**
     * Compares property by property; lists compare element by element, and maps compare by their
     * entries regardless of insertion order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AuthenticatorRequirementData) return false

        if (mechanismMode != other.mechanismMode) return false
        if (challengeData != other.challengeData) return false
        if (className != other.className) return false
        if (mechanismType != other.mechanismType) return false
        if (requestChallenge != other.requestChallenge) return false
        if (lastBound != other.lastBound) return false
        if (additionalContext != other.additionalContext) return false
        if (additionalAttributes != other.additionalAttributes) return false

        return true
    }

    /**
     * Folds the properties in the same order as equals, multiplying by 31 at each step, and a null
     * adds 0. For example, with mode hash 2 and list hash 5, the first two steps give 31 * 2 + 5 =
     * 67. Because additionalContext is a var, assigning a new map changes the hash.
     */
    override fun hashCode(): Int {
        var result = mechanismMode.hashCode()
        result = 31 * result + challengeData.hashCode()
        result = 31 * result + (className?.hashCode() ?: 0)
        result = 31 * result + (mechanismType?.hashCode() ?: 0)
        result = 31 * result + (requestChallenge?.hashCode() ?: 0)
        result = 31 * result + (lastBound?.hashCode() ?: 0)
        result = 31 * result + (additionalContext?.hashCode() ?: 0)
        result = 31 * result + (additionalAttributes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthenticatorRequirementData(mechanismMode=$mechanismMode," +
                " challengeData=$challengeData, classname=$className," +
                " mechanismType=$mechanismType, requestChallenge=$requestChallenge," +
                " lastBound=$lastBound, additionalContext=$additionalContext," +
                " additionalAttributes=$additionalAttributes)"
    }

    /**
     * Write order: mode name, item count, items, className, flag plus type name, requestChallenge,
     * flag plus lastBound, flag plus context map, flag plus attributes map.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by its name and read back with valueOf, so the name must exist on the
        // reading side or valueOf throws.
        parcel.writeString(mechanismMode.name)

        // The count tells the reader how many parcelables follow; an empty list writes 0 and no
        // items.
        parcel.writeInt(challengeData.size)
        challengeData.forEach {
            parcel.writeParcelable(it, flags)
        }

        // writeString accepts null directly, so strings need no presence flag.
        parcel.writeString(className)

        // Flag 0 means absent and nothing else is written; flag 1 is followed by the type name.
        if (mechanismType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(mechanismType.name)
        }

        parcel.writeString(requestChallenge)

        if (lastBound == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastBound)
        }

        // additionalContext is a var, so Kotlin cannot smart-cast it after the null check, hence
        // the !!; a map is written as its size, then key and value for each entry.
        if (additionalContext == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(additionalContext!!.size)
            additionalContext!!.entries.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        // This property is a val, so the null check smart-casts it and no !! is needed.
        if (additionalAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(additionalAttributes.size)
            additionalAttributes.entries.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up for
     * Parcelable types.
     */
    companion object CREATOR : Parcelable.Creator<AuthenticatorRequirementData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AuthenticatorRequirementData {
            // A missing mode string makes the !! throw.
            val mechanismMode    = MechanismMode.valueOf(parcel.readString()!!)
            val challengeDataCnt = parcel.readInt()
            // readParcelable returns a nullable value, so the list is built with nullable elements
            // and cast at the end.
            val challengeData    = ArrayList<AuthenticatorChallengeData?>(challengeDataCnt)
            repeat(challengeDataCnt) {
                // This class's class loader is used to resolve the parcelled challenge item class.
                challengeData.add(parcel.readParcelable(AuthenticatorRequirementData::class.java.classLoader))
            }
            val className = parcel.readString()

            // Each flag is read before its value, mirroring writeToParcel; 0 yields null without
            // consuming further data.
            val mechanismType = if (parcel.readInt() == 0) {
                null
            } else {
                MechanismType.valueOf(parcel.readString()!!)
            }

            val requestChallenge = parcel.readString()

            val lastBound = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }

            val additionalContext = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // LinkedHashMap keeps entries in written order; in each assignment the key is read
                // before the value, matching the write order.
                val map  = LinkedHashMap<String?, String?>(size)
                repeat (size) {
                    map[parcel.readString()] = parcel.readString()
                }
                map
            }

            val additionalAttributes = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val map  = LinkedHashMap<String?, String?>(size)
                repeat (size) {
                    map[parcel.readString()] = parcel.readString()
                }
                map
            }

            // The casts are unchecked: null elements or keys read from the parcel are not rejected
            // here.
            return AuthenticatorRequirementData(
                mechanismMode,
                challengeData as List<AuthenticatorChallengeData>,
                className,
                mechanismType,
                requestChallenge,
                lastBound,
                additionalContext as Map<String, String>?,
                additionalAttributes as Map<String, String>?
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<AuthenticatorRequirementData?> {
            return arrayOfNulls(size)
        }
    }
}
