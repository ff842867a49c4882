package com.banking.bankinglibrary.activities

import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.MessagesFragment
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The user's messages, opened from the header's notification button.
 */
class MessagesActivity : IFSActivityController() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setActionBarTitle(getString(R.string.messages_title))
        if (savedInstanceState == null) {
            showFragment(MessagesFragment(), R.id.dynamic_content, false)
        }
    }

    override fun getFragmentIdMap(): Map<Class<out BaseFragment>, Int> =
        mapOf(MessagesFragment::class.java to R.id.dynamic_content)
}
