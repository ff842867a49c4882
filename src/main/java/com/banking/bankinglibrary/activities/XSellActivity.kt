package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The cross-sell screen shown instead of the login screen after a logout, where the institution
 * has one.
 */
class XSellActivity : IFSActivityController() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        setContentWithHeader(TextView(this).apply { text = getString(R.string.xsell_message) }, false)
    }
}
