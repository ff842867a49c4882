package com.obvora.internal.data.model.location

import com.google.android.gms.maps.model.LatLng

/**
 * A polygonal geofence; path holds its corners as [lng, lat] pairs, polygonCenter their mean.
 */
data class PulsatePolygonalGeofence(
    override val id: String,
    override val name: String,
    val path: List<List<Double>>
) : PulsateFence(id, name) {

    val polygonCenter: LatLng
        get() = LatLng(path.map { it[1] }.average(), path.map { it[0] }.average())

    fun locationToString(): String = "Center: ${polygonCenter.latitude}, ${polygonCenter.longitude}"

    fun pathToString(): String = path.joinToString("\n") { "${it[1]}, ${it[0]}" }
}
