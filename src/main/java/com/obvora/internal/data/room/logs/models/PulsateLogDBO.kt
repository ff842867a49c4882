package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored SDK log line; message starts with its PulsateLogTag. isJobLog marks background-job lines. */
@Entity(tableName = "pulsate_log")
data class PulsateLogDBO(
    val logDate: String,
    val message: String,
    val isJobLog: Boolean = false,
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0
)
