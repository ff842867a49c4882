/*
 * Shows geofence logs as plain TextView rows built in code and emits a long-pressed log through a
 * subject for the screen to copy. setPulsateGeofenceLogs replaces the list and redraws every row.
 */
package com.obvora.internal.features.debug.ui.location.geofence.logs

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.features.debug.PulsateDebugUtils
import io.reactivex.rxjava3.subjects.PublishSubject

/** Geofence event logs, one row each; a long press copies the log. */
class PulsateDebugGeofenceLogListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLogs = mutableListOf<PulsateGeofenceLogDBO>()

    val onCopyGeofenceLogClickSubject: PublishSubject<PulsateGeofenceLogDBO> = PublishSubject.create()

    fun setPulsateGeofenceLogs(logs: List<PulsateGeofenceLogDBO>) {
        mLogs.clear()
        // No null filtering is needed here, because the list type already excludes null entries.
        mLogs.addAll(logs)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val log = mLogs[position]
        (holder.itemView as TextView).text =
            "${PulsateDebugUtils.getReadableTime(log.eventTime)} ${log.transition} ${log.name} ${log.guid} - ${log.status}"
        // Set on every bind so a recycled row reports the log it now shows. Returning true marks
        // the long press as handled, so no click follows it.
        holder.itemView.setOnLongClickListener {
            onCopyGeofenceLogClickSubject.onNext(log)
            true
        }
    }

    override fun getItemCount(): Int = mLogs.size
}
