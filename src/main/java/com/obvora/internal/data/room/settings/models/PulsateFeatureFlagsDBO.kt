package com.obvora.internal.data.room.settings.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Switches the SDK applies once at start (one row). */
@Entity(tableName = "pulsate_feature_flags")
data class PulsateFeatureFlagsDBO(
    @PrimaryKey
    val uid: Long,
    var hasCleanedDatabase: Boolean,
    var shouldVacuumDB: Boolean
)
