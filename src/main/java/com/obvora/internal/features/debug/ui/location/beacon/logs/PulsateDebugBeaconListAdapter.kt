/*
 * Shows beacon logs as plain TextView rows built in code and emits a long-pressed log through a
 * subject for the screen to copy. setBeaconLogList replaces the whole list and redraws every row.
 */
package com.obvora.internal.features.debug.ui.location.beacon.logs

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.PulsateDebugUtils
import io.reactivex.rxjava3.subjects.PublishSubject

/** Beacon event logs, one row each; a long press copies the log. */
class PulsateDebugBeaconListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mLogs = mutableListOf<PulsateBeaconLogDBO>()

    val onCopyBeaconLogClickSubject: PublishSubject<PulsateBeaconLogDBO> = PublishSubject.create()

    fun setBeaconLogList(logs: List<PulsateBeaconLogDBO?>) {
        mLogs.clear()
        // The beacon view model's LiveData type allows null entries, and they are dropped here, so
        // positions count only real logs.
        mLogs.addAll(logs.filterNotNull())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val log = mLogs[position]
        (holder.itemView as TextView).text =
            "${PulsateDebugUtils.getReadableTime(log.eventTime)} ${log.event} ${log.uuid} ${log.major} ${log.minor} - ${log.status}"
        // The listener is set again on each bind, so a recycled row reports the log now bound to
        // it. Returning true consumes the long press.
        holder.itemView.setOnLongClickListener {
            onCopyBeaconLogClickSubject.onNext(log)
            true
        }
    }

    override fun getItemCount(): Int = mLogs.size
}
