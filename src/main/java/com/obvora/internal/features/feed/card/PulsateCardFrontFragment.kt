/*
 * Shows whichever campaign card is selected in the activity-shared inbox view model. Each time an
 * item is delivered, a card is kept in mCard, its title and front blocks are bound, and a front
 * impression stamped in epoch seconds is recorded. Every button block leads to onCallToAction.
 * That method stores the click on a background scope, passes the front destination to the shared
 * call-to-action handler and, for a card_back destination on a card that has a back, navigates to
 * the back fragment. The binding exists only between onCreateView and onDestroyView.
 */
package com.obvora.internal.features.feed.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvora.R
import com.obvora.databinding.ActivityCardFrontFragmentBinding
import com.obvora.databinding.CardItemDividerBinding
import com.obvora.databinding.CardItemHeadingBinding
import com.obvora.databinding.CardItemHeadlineBinding
import com.obvora.databinding.CardItemImageBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.PulsateCardImpression
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront
import com.obvora.internal.features.feed.PulsateInboxViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The front of a campaign card: its title in the toolbar and its blocks (heading, headline, text,
 * image, divider) in a list. A button block runs the card's front call to action; a card_back
 * destination then turns the card over.
 */
class PulsateCardFrontFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment reads the item that the inbox screens set with
     * setSelectedInboxItem.
     */
    private val mInboxViewModel: PulsateInboxViewModel by activityViewModels()
    /** Not tied to the screen: a click's action is still stored when its call to action closes the screen. */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Failures of the insert coroutine are reported here rather than thrown, and the SupervisorJob
     * keeps one failure from cancelling later launches.
     */
    private val mHandler = CoroutineExceptionHandler { _, e ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
    }
    /**
     * Null before onCreateView and after onDestroyView; the observer checks it before touching
     * views.
     */
    private var _mBinding: ActivityCardFrontFragmentBinding? = null
    /**
     * The card last delivered by the observer; onCallToAction reads it and does nothing while it
     * is null.
     */
    private var mCard: PulsateFeedItemCard? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityCardFrontFragmentBinding.inflate(inflater, container, false)
        _mBinding = binding
        binding.menuBackArrow.setOnClickListener { activity?.onBackPressed() }
        binding.activityCardFrontContent.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view lifecycle, so a re-created view gets the current value again and
        // rebinds. Items that are not cards are ignored, which leaves the previous card on screen.
        mInboxViewModel.selectedFeedItemLiveData.observe(viewLifecycleOwner) { item ->
            val card = item as? PulsateFeedItemCard ?: return@observe
            val binding = _mBinding ?: return@observe
            mCard = card
            binding.categoryTextview.text = card.title
            // A new adapter for each delivered card, so the whole block list is rebuilt instead of
            // diffed.
            binding.activityCardFrontContent.recyclerView.adapter = BlockAdapter(card.front)
            // Counted once per card while the inbox is open.
            PulsateProvider.getDI().inboxManager().addCardImpression(
                PulsateCardImpression(card.campaignGuid, "card_front_impression", "campaign", (System.currentTimeMillis() / 1000).toString())
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _mBinding = null
    }

    /**
     * The result does not depend on which button block was pressed: every button uses the card's
     * single frontCallToActionAttrs. Nothing happens when the card has no front call to action.
     */
    private fun onCallToAction() {
        val card = mCard ?: return
        val attrs = card.frontCallToActionAttrs ?: return
        val userUseCases = PulsateProvider.getDI().userUseCases()
        // Launched on Dispatchers.IO and not awaited, so the stored action and the call-to-action
        // handling below run in no fixed order.
        mScope.launch(mHandler) {
            userUseCases.insertUserAction(card.campaignGuid, "card_front_button_click_one", "campaign", false)
        }
        PulsateProvider.getDI().utils().handleCallToAction(
            PulsateConstants.CTAOrigin.FRONT_OF_CARD,
            card.campaignGuid,
            "0",
            attrs.destination,
            attrs.destinationType,
            attrs.inAppEvents.map { it.value }.toMutableList()
        )
        // For any other destination type, or a card without a back, the handler call above is the
        // only effect.
        if (attrs.destinationType == "card_back" && card.back != null) {
            findNavController().navigate(R.id.pulsateCardBackFragment)
        }
    }

    /**
     * Maps each block's type string to a view type: headline 1, image 2, divider 3, button 4, and
     * 0 for any other string. For example, a block of type "image" gets view type 2 and the image
     * layout.
     */
    private inner class BlockAdapter(private val mBlocks: List<PulsateInAppFront>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int = when (mBlocks[position].type) {
            "headline" -> 1
            "image" -> 2
            "divider" -> 3
            "button" -> 4
            else -> 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = when (viewType) {
                1 -> CardItemHeadlineBinding.inflate(inflater, parent, false).root
                2 -> CardItemImageBinding.inflate(inflater, parent, false).root
                3 -> CardItemDividerBinding.inflate(inflater, parent, false).root
                // Built in code rather than inflated, so onBindViewHolder casts itemView straight
                // to Button for view type 4.
                4 -> Button(parent.context)
                else -> CardItemHeadingBinding.inflate(inflater, parent, false).root
            }
            // The holder keeps no references, so onBindViewHolder rebinds the layout from itemView
            // on every bind.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val block = mBlocks[position]
            when (holder.itemViewType) {
                1 -> CardItemHeadlineBinding.bind(holder.itemView).itemTextHeader.text = block.content
                2 -> CardItemImageBinding.bind(holder.itemView).apply {
                    Glide.with(itemImage).load(block.url).into(itemImage)
                }
                // Dividers carry no content to bind.
                3 -> Unit
                4 -> (holder.itemView as Button).apply {
                    text = block.content
                    // Set again on every bind, so a recycled button always calls onCallToAction
                    // for the fragment's current mCard.
                    setOnClickListener { onCallToAction() }
                }
                else -> CardItemHeadingBinding.bind(holder.itemView).itemTextHeading.text = block.content
            }
        }

        override fun getItemCount(): Int = mBlocks.size
    }
}
