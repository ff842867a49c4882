package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.MessagesFragment
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.obvora.external.pulsate.factory.PulsateFactory

/**
 * The user's messages, opened from the header's notification button: the new-message count, with the
 * messaging SDK's feed (its cards and talks) opened over it.
 */
class MessagesActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarTitle(getString(R.string.messages_title))
        if (savedInstanceState == null) {
            showFragment(MessagesFragment(), R.id.dynamic_content, false)
            PulsateFactory.getInstance().showFeed()
        }
    }

    override fun getFragmentIdMap(): Map<Class<out BaseFragment>, Int> =
        mapOf(MessagesFragment::class.java to R.id.dynamic_content)
}
