package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One queued change of a profile attribute (name, type of change, value, value type, Unix
 * seconds), sent as is in the user update body.
 */
@Entity(tableName = "pulsate_user_update_data")
data class PulsateUserUpdateDBO(
    @Expose @SerializedName("name")
    val name: String,
    @Expose @SerializedName("update_type")
    val updateType: String,
    @Expose @SerializedName("value")
    val value: String,
    @Expose @SerializedName("value_type")
    val valueType: String,
    @Expose @SerializedName("ts")
    val ts: Long,
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0
)
