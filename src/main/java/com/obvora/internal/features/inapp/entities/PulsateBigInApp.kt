/*
 * make wraps a non-null notification. showInApp inflates the card, walks the front blocks in order
 * and adds headline, image and text rows to the scroll child, filling the three fixed buttons from
 * button blocks. It then attaches the card to the parent view. mBinding marks the message as
 * shown. remove takes the card down only once and reports whether it did, so a close or a
 * swapActivity notifies the listener at most once. A button reports onClick, not onDismiss.
 */
package com.obvora.internal.features.inapp.entities

import android.app.Activity
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.obvora.databinding.BigInAppItemHeadlineBinding
import com.obvora.databinding.BigInAppItemImageBinding
import com.obvora.databinding.BigInAppItemTextBinding
import com.obvora.databinding.BigInAppMessageWhiteBinding
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType

/**
 * A big in-app: a card over the screen with the message's headline, text and image blocks and up
 * to three buttons. The close icon dismisses it, a button opens it.
 */
class PulsateBigInApp private constructor(
    private val mInAppNotification: PulsateInAppNotification,
    private val mApplication: Application,
    private val mParentView: ViewGroup,
    private val mListener: IPulsateInAppListener
) : IPulsateInApp {

    /**
     * Non-null only while the card is attached to mParentView.
     */
    private var mBinding: BigInAppMessageWhiteBinding? = null

    /** The manager calls this from a background thread: the view is added on the activity's UI thread. */
    override fun showInApp(activity: Activity) = activity.runOnUiThread {
        val inflater = LayoutInflater.from(activity)
        val binding = BigInAppMessageWhiteBinding.inflate(inflater, mParentView, false)
        val buttons = listOf(binding.buttonInappLeft, binding.buttonInappMid, binding.buttonInappRight)
        // All three buttons start hidden; only as many appear as there are button blocks, and
        // button blocks beyond the third are ignored.
        buttons.forEach { it.visibility = View.GONE }
        var buttonIndex = 0
        for (block in mInAppNotification.front) {
            // Rows keep the order of the blocks. Any type other than headline, image or button,
            // such as "text", becomes a text row.
            when (block.type) {
                "headline" -> binding.scrollViewChild.addView(
                    BigInAppItemHeadlineBinding.inflate(inflater, binding.scrollViewChild, false).apply {
                        itemTextHeader.text = block.content
                    }.root
                )
                "image" -> binding.scrollViewChild.addView(
                    BigInAppItemImageBinding.inflate(inflater, binding.scrollViewChild, false).apply {
                        Glide.with(activity).load(block.url).into(itemImage)
                    }.root
                )
                "button" -> if (buttonIndex < buttons.size) {
                    // Computed before the index is incremented. The first button sends CLICK_ONE,
                    // while the second and third both send CLICK_TWO.
                    val clickType = if (buttonIndex == 0) PulsateClickType.PULSATE_IN_APP_CLICK_ONE else PulsateClickType.PULSATE_IN_APP_CLICK_TWO
                    buttons[buttonIndex++].apply {
                        text = block.content
                        visibility = View.VISIBLE
                        setOnClickListener {
                            // The card is removed before the listener hears of the click, and
                            // onClick is sent even if the card was already removed.
                            remove()
                            mListener.onClick(mInAppNotification, clickType)
                        }
                    }
                }
                else -> binding.scrollViewChild.addView(
                    BigInAppItemTextBinding.inflate(inflater, binding.scrollViewChild, false).apply {
                        itemText.text = block.content
                    }.root
                )
            }
        }
        binding.imageClose.setOnClickListener { dismiss(PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION) }
        // Attached last, so the card appears fully built. mBinding is set only after this, so an
        // earlier remove returns false.
        mParentView.addView(binding.root)
        mBinding = binding
    }

    override fun swapActivity() {
        // Goes through dismiss, so the listener hears of an activity swap only if the card was
        // still shown.
        dismiss(PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP)
    }

    private fun dismiss(type: PulsateDismissType) {
        if (remove()) mListener.onDismiss(mInAppNotification, type)
    }

    /**
     * Returns false when nothing is shown, which keeps repeated dismisses from calling onDismiss
     * twice.
     */
    private fun remove(): Boolean {
        val binding = mBinding ?: return false
        mBinding = null
        mParentView.removeView(binding.root)
        return true
    }

    /**
     * The constructor is private, so every instance is created here.
     */
    companion object {
        /** Null when there is no message to show. */
        fun make(
            inAppNotification: PulsateInAppNotification?,
            application: Application,
            parentView: ViewGroup,
            listener: IPulsateInAppListener
        ): PulsateBigInApp? = inAppNotification?.let { PulsateBigInApp(it, application, parentView, listener) }
    }
}
