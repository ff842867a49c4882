package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener

/**
 * The messages list's header: how many new messages there are. Opening it marks them read.
 */
class MessagesFragment : BaseFragment() {
    private var countView: TextView? = null

    companion object {
        private var shown: MessagesFragment? = null

        /**
         * Hears the messaging SDK's unread count for the signed-in user: each message it adds raises
         * the new-message count.
         */
        @JvmStatic
        fun unreadCountListener() = object : IPulsateBadgeUpdateListener {
            private var unread = 0

            override fun onBadgeUpdate(badgeCount: Int): Int {
                repeat(badgeCount - unread) { IFSActivityController.incrementNewNotificationCount() }
                unread = badgeCount
                return badgeCount
            }
        }

        /**
         * Redraws the fragment on screen, if any, after the message count changed.
         */
        @JvmStatic
        fun refreshMessages() {
            shown?.showCount()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).also { countView = it }

    override fun onResume() {
        super.onResume()
        shown = this
        showCount()
        IFSActivityController.setNewNotificationCount(0)
    }

    override fun onPause() {
        shown = null
        super.onPause()
    }

    private fun showCount() {
        val count = IFSActivityController.getNewNotificationCount()
        countView?.text = resources.getQuantityString(R.plurals.messages_new_count, count, count)
    }
}
