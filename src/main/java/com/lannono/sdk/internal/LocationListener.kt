package com.lannono.sdk.internal

/** Hears how [LocationFragment]'s location step ended. */
interface LocationListener {
    fun onLocation(report: LocationReport)

    fun onCancelled()
}
