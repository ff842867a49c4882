/*
 * Holds the settings one data collector run needs and moves them through an Android Parcel.
 * writeToParcel and createFromParcel must handle fields in the same order: mode name, timeout,
 * location accuracy, type list, then a presence flag and the key/value pairs of the attribute map.
 */
package com.lannono.sdk.internal

import android.os.Parcel
import android.os.Parcelable
import com.lannono.datacollector.CollectionMode

data class DataCollectorRequirementData(
    val mode: CollectionMode = CollectionMode.POLICY_DRIVEN,
    val timeout: Long,
    val locationAccuracy: Int,
    val requirementsCollectorTypes: List<String>? = null,
    val additionalCollectorAttributes: Map<String, String>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(mode.name)
            writeLong(timeout)
            writeInt(locationAccuracy)
            writeStringList(requirementsCollectorTypes)
            // A flag of 0 marks a null map, while 1 is followed by the entry count and alternating
            // keys and values, so an empty map writes 1 then 0.
            if (additionalCollectorAttributes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(additionalCollectorAttributes.size)
                for (entry in additionalCollectorAttributes.entries) {
                    writeString(entry.key)
                    writeString(entry.value)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<DataCollectorRequirementData> {
        override fun createFromParcel(parcel: Parcel): DataCollectorRequirementData {
            // The mode is stored by its enum name, so valueOf throws if the parcel holds a name
            // CollectionMode lacks.
            val mode = CollectionMode.valueOf(parcel.readString()!!)
            val timeout = parcel.readLong()
            val location = parcel.readInt()
            val requirementsCollectorTypes = parcel.createStringArrayList()
            val additionalCollectorAttributes = if (parcel.readInt() == 0) null else let {
                val size = parcel.readInt()
                // A LinkedHashMap keeps entries in the order they were written; for size 2 the
                // loop reads key, value, key, value.
                LinkedHashMap<String, String>(size).also { map ->
                    repeat((0 until size).count()) {
                        map[parcel.readString()!!] = parcel.readString()!!
                    }
                }
            }
            return DataCollectorRequirementData(
                mode = mode,
                timeout = timeout,
                locationAccuracy = location,
                requirementsCollectorTypes = requirementsCollectorTypes,
                additionalCollectorAttributes = additionalCollectorAttributes
            )
        }

        override fun newArray(size: Int): Array<DataCollectorRequirementData?> {
            return arrayOfNulls(size)
        }
    }
}
