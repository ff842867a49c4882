/*
 * Shows the back of whichever card PulsateInboxViewModel holds as selected; that view model is
 * shared with the activity and the other inbox screens. Each time the selection delivers a card,
 * the view fills in the initials, the message and three fixed buttons, hides any slot the card has
 * no button for, and asks its own view model to record an impression. A button click stores a
 * numbered user action in the background and passes the button's destination to the call-to-action
 * utility.
 */
package com.obvora.internal.features.feed.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.obvora.R
import com.obvora.databinding.ActivityCardBackFragmentBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardButton
import com.obvora.internal.features.feed.PulsateInboxViewModel
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The back of a campaign card: the team member's initials and personal message, and up to three
 * call-to-action buttons. The reply icon opens the card's thread.
 */
class PulsateCardBackFragment : Fragment() {

    private val mInboxViewModel: PulsateInboxViewModel by activityViewModels()
    private val mCardBackViewModel: PulsateCardBackViewModel by viewModels()
    /** Not tied to the screen: a click's action is still stored when its call to action closes the screen. */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mHandler = CoroutineExceptionHandler { _, e ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
    }
    /**
     * Non-null only between onCreateView and onDestroyView. The observer checks for null, so it
     * never writes into a destroyed view.
     */
    private var _mBinding: ActivityCardBackFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityCardBackFragmentBinding.inflate(inflater, container, false)
        _mBinding = binding
        binding.menuBackArrow.setOnClickListener { activity?.onBackPressed() }
        // Navigates by destination id instead of an action, because this screen declares no
        // actions of its own in the inbox graph.
        binding.menuImageReply.setOnClickListener { findNavController().navigate(R.id.pulsateCardThreadFragment) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mInboxViewModel.selectedFeedItemLiveData.observe(viewLifecycleOwner) { item ->
            val card = item as? PulsateFeedItemCard ?: return@observe
            val binding = _mBinding ?: return@observe
            val back = card.back
            binding.textAdminAvatar.text = PulsateUtils.getInitials(back?.adminName ?: "")
            binding.textPersonalMessage.text = back?.personalMessage ?: ""
            val buttons = binding.activityCardBackContent.let { listOf(it.buttonLeft, it.buttonMid, it.buttonRight) }
            buttons.forEachIndexed { index, button ->
                val cardButton = back?.buttons?.getOrNull(index)
                button.visibility = if (cardButton == null) View.GONE else View.VISIBLE
                button.text = cardButton?.text ?: ""
                // A hidden slot's listener does nothing, because its cardButton is null.
                button.setOnClickListener { cardButton?.let { onButtonClick(card, index, it) } }
            }
            // An impression is recorded every time the observer delivers a card, including when
            // LiveData redelivers the current card to a recreated view.
            mCardBackViewModel.recordImpression(card)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _mBinding = null
    }

    private fun onButtonClick(card: PulsateFeedItemCard, index: Int, button: PulsateCardButton) {
        // A button without call-to-action attributes does nothing: no action is stored and nothing
        // is opened.
        val attrs = button.callToActionAttrs ?: return
        val userUseCases = PulsateProvider.getDI().userUseCases()
        // Index 0 to 2 maps to one to three; for example, the right button gives
        // card_back_button_click_three. The list has exactly three entries to match the three
        // button slots.
        val action = "card_back_button_click_" + listOf("one", "two", "three")[index]
        mScope.launch(mHandler) {
            userUseCases.insertUserAction(card.campaignGuid, action, "campaign", false)
        }
        PulsateProvider.getDI().utils().handleCallToAction(
            PulsateConstants.CTAOrigin.BACK_OF_CARD,
            card.campaignGuid,
            "0",
            attrs.destination,
            attrs.destinationType,
            attrs.inAppEvents.map { it.value }.toMutableList()
        )
    }
}
