/*
 * Lists fences for the debug map as rows built in code: a label followed by Copy and Trigger
 * buttons. Each row reports its fence through one of three subjects: a tap on the row to show the
 * fence, and one subject per button. The screen subscribes through the getters. setPulsateFences
 * replaces the list and redraws all rows.
 */
package com.obvora.internal.features.debug.ui.location.geofence.map

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.model.location.PulsateGeofence
import io.reactivex.rxjava3.subjects.PublishSubject

/** The debug map's fence list: a tap shows the fence on the map, its buttons copy or trigger it. */
class PulsateDebugMapListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mFences = mutableListOf<PulsateFence>()
    private val mOnShowFenceClickSubject = PublishSubject.create<PulsateFence>()
    private val mOnCopyFenceClickSubject = PublishSubject.create<PulsateFence>()
    private val mOnTriggerFenceClickSubject = PublishSubject.create<PulsateFence>()

    fun getOnShowFenceClickSubject(): PublishSubject<PulsateFence> = mOnShowFenceClickSubject

    fun getOnCopyFenceClickSubject(): PublishSubject<PulsateFence> = mOnCopyFenceClickSubject

    fun getOnTriggerFenceClickSubject(): PublishSubject<PulsateFence> = mOnTriggerFenceClickSubject

    fun setPulsateFences(fences: List<PulsateFence>) {
        mFences.clear()
        mFences.addAll(fences)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
            addView(TextView(parent.context))
            addView(Button(parent.context).apply { text = "Copy" })
            addView(Button(parent.context).apply { text = "Trigger" })
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fence = mFences[position]
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).text =
            if (fence is PulsateGeofence) "${fence.name} (${fence.radius} m)" else fence.name
        // All three listeners are reset on every bind, so a recycled row reports the fence now at
        // its position.
        row.setOnClickListener { mOnShowFenceClickSubject.onNext(fence) }
        row.getChildAt(1).setOnClickListener { mOnCopyFenceClickSubject.onNext(fence) }
        row.getChildAt(2).setOnClickListener { mOnTriggerFenceClickSubject.onNext(fence) }
    }

    override fun getItemCount(): Int = mFences.size
}
