package com.banking.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import melrovan.HomepageToolbarBinding

/** The home page's top bar (homepage_toolbar): logo or title, notifications badge and profile icon. */
class HomePageToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The items a user can pick on the bar. */
    enum class ToolbarItem {
        NOTIFICATIONS,
        PROFILE
    }

    val binding: HomepageToolbarBinding = HomepageToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setOnItemSelected(listener: (ToolbarItem) -> Unit) {
        binding.notificationBadge.root.setOnClickListener { listener(ToolbarItem.NOTIFICATIONS) }
        binding.moreScreenIcon.setOnClickListener { listener(ToolbarItem.PROFILE) }
    }

    fun setTitle(title: String?) {
        binding.toolbarTitle.text = title
    }

    /** The count of new messages on the notifications icon; hidden at 0. */
    fun setNotificationCount(count: Int) {
        val counter = binding.notificationBadge.counter.root
        counter.text = count.toString()
        counter.visibility = if (count > 0) VISIBLE else GONE
    }
}
