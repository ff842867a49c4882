package com.obvora.internal.features.location.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofencingEvent
import com.obvora.internal.PulsateProvider

/** Receives the geofence transitions Play services reports and hands them to the location manager. */
class PulsateGeofenceTransitionsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = GeofencingEvent.fromIntent(intent) ?: return
        if (event.hasError()) return
        PulsateProvider.getDI(context.applicationContext as android.app.Application)
            .locationManager().handleGeofencingEvent(event)
    }
}
