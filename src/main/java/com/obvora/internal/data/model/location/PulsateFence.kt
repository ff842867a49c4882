package com.obvora.internal.data.model.location

/** What circular and polygonal geofences share: the server's guid and the fence's name. */
abstract class PulsateFence(
    open val id: String,
    open val name: String
)
