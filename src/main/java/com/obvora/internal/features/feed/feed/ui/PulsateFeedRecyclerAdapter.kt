/*
 * Lists a conversation's messages in rows built in code, each a FrameLayout holding one TextView.
 * setMessageData replaces the whole list with a copy sorted by createdAt, and clear empties it.
 * Both redraw every row. Because holders are recycled between admin and user messages, each bind
 * sets the text and also the side the bubble sits on.
 */
package com.obvora.internal.features.feed.feed.ui

import android.app.Application
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.messages.PulsateMessage

/**
 * The messages of a conversation, oldest first: the app team's on the left with the sender's
 * name, the user's own on the right.
 */
class PulsateFeedRecyclerAdapter(
    private val mApplication: Application,
    private val mInflater: LayoutInflater,
    private val mPulsateDataManager: PulsateDataManager
) : RecyclerView.Adapter<PulsateFeedRecyclerAdapter.MessageViewHolder>() {

    private val mMessages = mutableListOf<PulsateMessage>()

    class MessageViewHolder(val mContainer: FrameLayout, val mText: TextView) : RecyclerView.ViewHolder(mContainer)

    fun setMessageData(messages: List<PulsateMessage>) {
        mMessages.clear()
        // sortedBy is stable, so messages with equal createdAt keep the order they arrived in.
        mMessages.addAll(messages.sortedBy { it.createdAt })
        notifyDataSetChanged()
    }

    fun clear() {
        mMessages.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val text = TextView(parent.context)
        // 12 dp in pixels; for example, a density of 3.0 gives 36 px.
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        container.addView(text)
        return MessageViewHolder(container, text)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = mMessages[position]
        holder.mText.text = if (message.isAdmin) "${message.senderName}\n${message.content}" else message.content
        // New layout params on each bind move a recycled row to the correct side: START for admin
        // messages, END for the user's.
        holder.mText.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            if (message.isAdmin) Gravity.START else Gravity.END
        )
    }

    override fun getItemCount(): Int = mMessages.size
}
