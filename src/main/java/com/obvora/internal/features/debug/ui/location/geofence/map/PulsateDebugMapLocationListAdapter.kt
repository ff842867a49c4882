/*
 * Shows stored location history, one plain TextView row per entry with time, coordinates and
 * accuracy. A tapped entry is emitted through a subject that the screen reads through the getter.
 * setPulsateLocationHistory replaces the list and redraws every row.
 */
package com.obvora.internal.features.debug.ui.location.geofence.map

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.features.debug.PulsateDebugUtils
import io.reactivex.rxjava3.subjects.PublishSubject

/** The debug map's location history list: a tap shows the location on the map. */
class PulsateDebugMapLocationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mHistory = mutableListOf<PulsateLocationHistoryDBO>()
    private val mOnShowLocationClickSubject = PublishSubject.create<PulsateLocationHistoryDBO>()

    fun getOnShowLocationClickSubject(): PublishSubject<PulsateLocationHistoryDBO> = mOnShowLocationClickSubject

    fun setPulsateLocationHistory(history: List<PulsateLocationHistoryDBO>) {
        mHistory.clear()
        mHistory.addAll(history)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val location = mHistory[position]
        (holder.itemView as TextView).text =
            "${PulsateDebugUtils.getReadableTime(location.timeMillis)} ${location.latitude}, ${location.longitude} ±${location.accuracy} m"
        // Set again for each bind, so a recycled row sends the entry it currently shows, not the
        // one it was first created for.
        holder.itemView.setOnClickListener { mOnShowLocationClickSubject.onNext(location) }
    }

    override fun getItemCount(): Int = mHistory.size
}
