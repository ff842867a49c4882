package com.obvora.external.pulsate.listener

/**
 * Receives the inbox badge count; the count it returns is what the SDK keeps (so the app may
 * adjust it).
 */
interface IPulsateBadgeUpdateListener {
    fun onBadgeUpdate(badgeCount: Int): Int
}
