package com.banking.nydig.flow.base.controller

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.nydig.R

/**
 * The crypto screens' base: their own toolbar and panels in the app's screen frame, a loading
 * indicator, and the two ways a screen gives up (a warning over its content, or leaving with an
 * error message).
 */
abstract class BaseController : IFSActivityController() {

    /** Loads the screen's data again; by default the screen starts over. */
    open fun refreshData() {
        recreate()
    }

    fun reload() {
        refreshData()
    }

    /** Builds the buy panel once the trade configs are known; screens without one ignore it. */
    open fun setupBuyPanel() {}

    fun setPanelHeading(heading: String) {
        setActionBarTitle(heading)
    }

    fun setHeaderTitle(title: String) {
        setActionBarTitle(title)
    }

    /** Makes the screen's own toolbar the action bar, with a back arrow when asked. */
    fun setupToolbar(toolbar: Toolbar, showBack: Boolean = false) {
        this.toolbar = toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    fun setToolbar(toolbar: Toolbar) {
        setupToolbar(toolbar, true)
    }

    fun attachPanel(panel: View) {
        setContentWithHeader(panel, false)
    }

    fun setContentLayout(view: View, replace: Boolean = false) {
        setContentWithHeader(view, replace)
    }

    fun setContentView(view: View, replace: Boolean) {
        setContentWithHeader(view, replace)
    }

    fun showLoadingIndicator() {
        showLoadingDialog()
    }

    /** A dialog shown just before is still being added; it is added first so it can be dismissed. */
    fun hideLoadingIndicator() {
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.executePendingTransactions()
        }
        dismissLoadingDialog()
    }

    fun showProgress() = showLoadingIndicator()

    fun hideProgress() = hideLoadingIndicator()

    /** Covers the screen with a message that its content could not be shown. */
    fun showWarningOverlay() {
        hideLoadingIndicator()
        val frame = findViewById<ViewGroup>(android.R.id.content)
        if (frame.findViewById<View>(R.id.nydig_warning_overlay) == null) {
            frame.addView(TextView(this).apply {
                id = R.id.nydig_warning_overlay
                setText(R.string.nydig_warning_overlay)
                gravity = Gravity.CENTER
                setBackgroundColor(Color.WHITE)
                isClickable = true
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /** Leaves the screen, telling the user the trade could not go on. */
    fun dismissWithError() {
        hideLoadingIndicator()
        Toast.makeText(this, R.string.nydig_error, Toast.LENGTH_LONG).show()
        finish()
    }
}
