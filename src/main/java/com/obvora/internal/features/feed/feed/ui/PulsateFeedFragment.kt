/*
 * Builds the inbox screen in code: a new-talk button above a SwipeRefreshLayout that wraps the
 * item list. It mirrors the feed view model's state into mItems and redraws everything on each
 * change. The refreshing flag drives the spinner. A row tap becomes a PulsateFeedClickEvent with a
 * type code for the feed view model, and navigation comes back as an (item, action id) pair. That
 * pair sets the selected item on the shared inbox view model before navigating. Reaching the
 * list's end asks the view model for more pages.
 */
package com.obvora.internal.features.feed.feed.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvora.R
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemLoading
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.features.feed.PulsateInboxViewModel
import com.obvora.internal.features.feed.feed.model.PulsateFeedClickEvent

/**
 * The inbox list: campaign cards and talks, newest first, with pull to refresh, more pages on
 * scrolling to the end, and a button for a new talk (when the app enables it).
 */
class PulsateFeedFragment : Fragment() {

    /**
     * Both view models are activity-scoped, so their state outlives this fragment's view and is
     * shared with the card and thread screens.
     */
    private val mFeedViewModel: PulsateFeedViewModel by activityViewModels()
    private val mInboxViewModel: PulsateInboxViewModel by activityViewModels()
    /**
     * A local copy of the latest state's items, cleared and refilled on each state change.
     */
    private val mItems = mutableListOf<PulsateFeedItem>()
    /**
     * Held only while the view exists; after onDestroyView, setNewThreadButtonEnabled does
     * nothing.
     */
    private var mNewThreadButton: Button? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Each row is a horizontal LinearLayout. The text is child 0 and takes the spare width through
     * weight 1, Reply is child 1 and Archive is child 2; onBindViewHolder relies on these indexes.
     */
    private val mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            // 16 dp in pixels; for example, a density of 2.0 gives 32 px on each side.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(padding, padding, padding, padding)
            val row = LinearLayout(parent.context)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // The order of this list fixes Reply at child index 1 and Archive at child index 2.
            listOf(R.string.pulsate_reply_button_label, R.string.pulsate_archive_button_label).forEach { label ->
                row.addView(Button(parent.context).apply { setText(label) })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = mItems[position]
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as TextView).text = when (item) {
                is PulsateFeedItemCard -> item.title
                is PulsateFeedItemTalk -> "${item.subject}\n${item.lastMessage}"
                is PulsateFeedItemLoading -> getString(R.string.pulsate_inbox_loading)
                else -> ""
            }
            // Reads bindingAdapterPosition when the click happens, not when the row is bound, so
            // the position follows later moves. It is RecyclerView.NO_POSITION if the row is no
            // longer bound.
            fun send(eventType: Int) =
                mFeedViewModel.handlePulsateInboxClickEvent(PulsateFeedClickEvent(item, eventType, holder.bindingAdapterPosition))
            // A talk opens its thread (2), a card runs its front call to action (3); a card's Reply
            // opens its reply thread (2), Archive archives a card or talk (1).
            row.getChildAt(0).setOnClickListener { send(if (item is PulsateFeedItemTalk) 2 else 3) }
            row.getChildAt(1).visibility = if (item is PulsateFeedItemCard) View.VISIBLE else View.GONE
            row.getChildAt(1).setOnClickListener { send(2) }
            // Loading rows and any other item types show only their text.
            row.getChildAt(2).visibility = if (item is PulsateFeedItemCard || item is PulsateFeedItemTalk) View.VISIBLE else View.GONE
            row.getChildAt(2).setOnClickListener { send(1) }
        }

        override fun getItemCount(): Int = mItems.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false at the bottom. RecyclerView also calls
                    // onScrolled with dx and dy of 0 after a layout, so a list too short to fill
                    // the screen requests more on every layout. Calls can therefore repeat, and
                    // the isNotEmpty check only holds them back until the first items arrive.
                    if (!recyclerView.canScrollVertically(1) && mItems.isNotEmpty()) mFeedViewModel.getMoreFeedItems()
                }
            })
        }
        val swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            addView(recyclerView)
            // The spinner is cleared by the isRefreshingLiveData observer, not here.
            setOnRefreshListener { mFeedViewModel.refreshFeed() }
        }
        val newThreadButton = Button(context).apply {
            text = getString(R.string.pulsate_new_message_title_label)
            setOnClickListener {
                // A talk with guid "-1" is one being composed: the thread screen asks for a category.
                mInboxViewModel.setSelectedInboxItem(PulsateFeedItemTalk("-1", "", 0, "", "", 0L))
                findNavController().navigate(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment)
            }
            // Sets only the starting visibility; setNewThreadButtonEnabled changes it later.
            visibility = if (PulsateInboxManager.mIsNewThreadButtonEnabled) View.VISIBLE else View.GONE
        }
        mSwipeRefreshLayout = swipeRefreshLayout
        mNewThreadButton = newThreadButton
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(newThreadButton)
            // A height of 0 with weight 1 lets the refresh list fill all the space below the
            // button.
            addView(swipeRefreshLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mFeedViewModel.getInboxStateLiveData().observe(viewLifecycleOwner) { state ->
            mItems.clear()
            mItems.addAll(state.mFeedItems)
            mAdapter.notifyDataSetChanged()
        }
        mFeedViewModel.isRefreshingLiveData().observe(viewLifecycleOwner) { refreshing ->
            mSwipeRefreshLayout?.isRefreshing = refreshing
        }
        // The item is selected even when navigation is skipped. Navigation happens only if the
        // current destination defines the action, because navigate throws for an action it cannot
        // resolve.
        mFeedViewModel.getNavigationDestinationLiveData().observe(viewLifecycleOwner) { navigation ->
            val destination = navigation.second
            mInboxViewModel.setSelectedInboxItem(navigation.first)
            if (findNavController().currentDestination?.getAction(destination) != null) findNavController().navigate(destination)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mNewThreadButton = null
        mSwipeRefreshLayout = null
    }

    /** A push arrived for guid while the feed is shown: that row is reloaded. */
    fun update(guid: String, isTalk: Boolean) {
        // Maps the boolean to the type string, "talk" for true and "campaign" for false, and
        // passes the guid in both id arguments.
        mFeedViewModel.updateFeedItem(guid, guid, if (isTalk) "talk" else "campaign", false)
    }

    fun setNewThreadButtonEnabled(enabled: Boolean) {
        mNewThreadButton?.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
