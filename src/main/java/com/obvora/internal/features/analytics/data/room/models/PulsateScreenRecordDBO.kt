package com.obvora.internal.features.analytics.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Locale

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "pulsate_screen_record")
data class PulsateScreenRecordDBO(
    @PrimaryKey(autoGenerate = true)
    var uid: Long? = null,

    // Screen name
    @Expose
    @SerializedName("name")
    val name : String,

    // Start time in seconds
    @Expose
    @SerializedName("start_at")
    var startAt: Long,

    // End time in seconds
    @Expose
    @SerializedName("end_at")
    var endAt: Long,

    // Time spent in seconds
    @Expose
    @SerializedName("time_spent")
    var timeSpent: Double
) {
    // Set end time
    fun setEndAt() {
        // End time in seconds
        val endAt = System.currentTimeMillis() / 1000

        // Time spent in seconds
        this.timeSpent = (endAt - startAt).toDouble()
        // timeSpent uses whole seconds, so it is always a whole number: startAt 100 with the clock
        // at 105900 ms gives endAt 105 and timeSpent 5.0.
        this.endAt = endAt
    }

    // Get readable time
    fun getReadableTime(): String {
        // Date format
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Readable time; the stored times are seconds, the formatter expects milliseconds
        val readableTime = "${dateFormat.format(startAt * 1000)} - ${dateFormat.format(endAt * 1000)}"
        // Uses the device's default time zone and locale, so the same record can read differently
        // on other devices.
        return readableTime
    }
}
